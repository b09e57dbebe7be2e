package com.android.dazhihui.http;

/** Something a watchdog (SocketMonitor) can time out. */
public interface Timeable {
	void timeout();
}
