package com.android.dazhihui.http;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.socket.SocketConstants;
import com.android.dazhihui.socket.SocketHandler;
import com.android.dazhihui.socket.SocketListener;

/**
 * The first request of a start (1000), on its own connection to Globe.serHangIP2:serHangPort.
 * The reply goes the way of every reply (Globe.base), a failure to the screen's httpException.
 */
public class NetFirstInit implements SocketListener {
	private WindowsManager screen;
	private Request request;
	private SocketHandler handler;

	/** Built on the UI thread, so the reply arrives there. */
	public NetFirstInit(WindowsManager screen, Request request) {
		this.screen = screen;
		this.request = request;
		handler = new SocketHandler(this);
	}

	public void sendTets() {
		handler.connect();
	}

	public void cleanUp() {
		handler.cleanup();
	}

	public void connectSuccess(SocketHandler h) {
		h.sendData(request.getContent());
	}

	public void completed(Response response) {
		cleanUp();
		Globe.base.completed(response);
	}

	public void exception(final Exception e, SocketHandler h) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				screen.httpException_Base(e);
				screen.httpException(e);
			}
		});
	}

	public void timeout(SocketHandler h) {
		exception(new Exception(SocketConstants.EXCEPTION_SOCKET_TIMEOUT), h);
	}
}
