package com.android.dazhihui.socket;

/**
 * Watchdog of one SocketHandler. While armed by startTimer it checks every MONITOR_INTERVAL and,
 * once the armed time passes the timeout (seconds), disarms and calls handler.timeout().
 */
public class SocketMonitor extends Thread {
	private SocketHandler handler;
	private long timeout;
	// 0 while disarmed
	private volatile long startTime = 0;
	private volatile long responseTime = 0;
	private volatile boolean running = true;

	public SocketMonitor(SocketHandler handler, int timeout) {
		this.handler = handler;
		this.timeout = timeout * 1000L;
		setDaemon(true);
	}

	public void startTimer() {
		startTime = System.currentTimeMillis();
	}

	public void stopTimer() {
		startTime = 0;
	}

	/** Ends the thread; the handler makes a new monitor on its next start. */
	public void cancelTimer() {
		running = false;
		startTime = 0;
		interrupt();
	}

	/** Time of the last reply, in ms. */
	public void setResponseTime(long time) {
		responseTime = time;
	}

	public void run() {
		while (running) {
			try {
				Thread.sleep(SocketConstants.MONITOR_INTERVAL);
			} catch (InterruptedException e) {
			}
			long start = startTime;
			if (running && start != 0 && System.currentTimeMillis() - start >= timeout) {
				startTime = 0;
				handler.timeout();
			}
		}
	}
}
