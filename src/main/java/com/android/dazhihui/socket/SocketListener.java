package com.android.dazhihui.socket;

import com.android.dazhihui.http.Response;

/**
 * Owner of a SocketHandler. connectSuccess, exception and timeout arrive on worker threads;
 * completed arrives on the looper that built the handler.
 */
public interface SocketListener {
	void connectSuccess(SocketHandler handler);

	void completed(Response response);

	void exception(Exception e, SocketHandler handler);

	void timeout(SocketHandler handler);
}
