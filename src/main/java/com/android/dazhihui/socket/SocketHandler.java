/*
 * Keeps one socket connection to either the quote server or the trade server, and passes each
 * reply to a SocketListener. connect() starts a ConnectThread that makes up to `retries` attempts,
 * each timed by a shared SocketMonitor. On success it installs the client and starts a reader
 * thread that runs run(). That thread polls readResponse every 100 ms and posts the bytes to
 * RefreshHandler, which builds a Response and calls the listener. socketState is shared by the
 * connect, reader and sender threads; reads add 2 and sends add 4 while they are in progress.
 * cleanup() stops all of this and marks the socket closed.
 */
package com.android.dazhihui.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.dazhihui.Globe;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.Timeable;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Logger;

import java.util.LinkedList;

public class SocketHandler implements Runnable, Timeable {
	// -2: closed, -1: connecting, >= 0: connected (+2 while reading, +4 while sending)
	private volatile int socketState;
	/**
	 * Timer length handed to SocketMonitor; zero or less makes startTimer, stopTimer and
	 * cancelTimer do nothing.
	 */
	private int timeout;
	/**
	 * Upper bound on connect attempts for one connect() call; the short constructors use 3.
	 */
	private int retries;
	/**
	 * Attempt number of the current connect loop; timeout() reads it to decide whether a timeout
	 * during connecting is final.
	 */
	private int connectCounter;
	private SocketClient socketClient = null;
	private SocketListener socketListener = null;
	private SocketMonitor monitor = null;
	private boolean isActiveReading = false;
	/**
	 * Set to null by connect() so the old reader loop ends at its next check.
	 */
	private volatile Thread readerThread = null;
	private ConnectThread connectThread = null;
	private LinkedList<Response> respBuf = new LinkedList<Response>();

	public SocketMonitor getMonitor() {
		return monitor;
	}

	/**
	 * Returns null before the first successful connection.
	 */
	public Request getSentTradeRequest() {
		if (socketClient == null) {
			return null;
		}
		return socketClient.getSentRequest();
	}

	/**
	 * Uses a 60 timeout and 3 connect attempts.
	 */
	public SocketHandler(SocketListener socketListener) {
		this(60, 3, socketListener);
	}

	public SocketHandler(int timeout, int retries, SocketListener socketListener) {
		this.timeout = timeout;
		this.retries = retries;
		this.socketListener = socketListener;
		socketState = -2;
	}

	// 0:行情通信
	// 1:交易通信
	private int mHandlerTypeId;

	/**
	 * Type 1 selects SocketClientTrade, the trade server address, and the copying of request ids
	 * into each Response.
	 */
	public boolean isTradeHandler() {
		if (mHandlerTypeId == 1)
			return true;
		return false;
	}

	public SocketHandler(SocketListener socketListener, int type) {
		this(60, 3, socketListener);
		mHandlerTypeId = type;
	}

	public void setSocketListener(SocketListener socketListener) {
		this.socketListener = socketListener;
	}

	/**
	 * Requires an installed client: socketClient is null before the first success and after
	 * connect() begins.
	 */
	public int getBufferSize() {
		return socketClient.getBufferSize();
	}

	public int getRemainBytes() {
		return socketClient.getRemainBytes();
	}

	private final String RESPONSE_KEY = "response_key";

	public void run() {
		// Runs until cleanup clears isActiveReading or a newer reader replaces this one; exceptions
		// are swallowed so one bad read does not end the loop.
		while (isActiveReading && Thread.currentThread() == readerThread) {
			try {
				byte[] data = readResponse();
				if (data != null && data.length > 0) {
					// Bytes are handed to the handler so that response parsing and listener
					// callbacks run on the handler's thread, not on the reader thread.
					Message msg = mRedrawHandler.obtainMessage(mHandlerTypeId, 1, 1, "Message order");
					Bundle bd = new Bundle();
					bd.putByteArray(RESPONSE_KEY, data);
					msg.setData(bd);
					mRedrawHandler.sendMessage(msg);
				}
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The caught exception is dropped; the listener only receives a new Exception whose message is
	 * the style string.
	 */
	private void handleException(Exception ex, String style) {
		if (socketListener != null) {
			socketListener.exception(new Exception(style), this);
		}
	}

	private void handleConnSucess() {
		if (socketListener != null) {
			socketListener.connectSuccess(this);
		}
	}

	/** The reader, writer and connect threads change socketState at once: no change may be lost. */
	private synchronized void addState(int d) {
		socketState += d;
	}

	public int getCurrentState() {
		return socketState;
	}

	/**
	 * A running attempt is only disabled, not interrupted; it closes its own socket when it
	 * finishes.
	 */
	public void connect() {
		if (connectThread != null && connectThread.isAlive()) {
			connectThread.disable();
		}
		if (socketClient != null) {
			socketClient.close();
			socketClient = null;
		}
		readerThread = null;
		connectThread = new ConnectThread(this);
		connectThread.start();
	}

	class ConnectThread extends Thread {
		SocketHandler socketHandler = null;
		/**
		 * Cleared by disable(); when it is false at the end of run, the new socket is closed
		 * instead of installed.
		 */
		boolean available = true;

		public ConnectThread(SocketHandler socket) {
			socketHandler = socket;
		}

		public void disable() {
			available = false;
		}

		public void run() {

			SocketClient socket;
			if (socketHandler.isTradeHandler()) {
				socket = new SocketClientTrade();
			} else {
				socket = new SocketClient();
			}
			connectCounter = 1;
			while (connectCounter <= retries && available) {
				try {
					// The timer runs during the blocking connect so that the monitor can call
					// timeout() if the attempt hangs.
					startTimer();
					socketState = -1;
					if (socketHandler.isTradeHandler()) {
						socket.connect(Globe.setTradeIP2, Globe.serTradePort);
					} else {
						socket.connect(Globe.serHangIP2, Globe.serHangPort);
					}
					Functions.Log("Now end connect");
					stopTimer();
					// Success counts only while the state is still -1; if a timeout's cleanup set
					// it to -2 during the connect, the socket is not adopted.
					if (socketState == -1) {
						socketState = 0;
						break;
					}
				} catch (Exception ex) {
					Functions.Log("connect error : " + ex.getMessage() + " Times: " + connectCounter);
					stopTimer();
					// With retries 3, attempts 1 and 2 fail and sleep 1 s each; a third failure
					// sets the state to -2 and reports SOCKET_ABNORMITY.
					if (connectCounter >= retries && available) {
						socketState = -2;
						handleException(ex, "SOCKET_ABNORMITY");
						Functions.Log("Socket Connect Failed!");
						return;
					}
					try {
						Thread.sleep(1000);
					} catch (Exception fex) {
					}
				} finally {
					connectCounter++;
				}
			}
			if (available) {
				Functions.Log("socketState = " + socketState);
				if (socketState == 0) {
					socketHandler.socketClient = socket;
					monitor.setResponseTime(System.currentTimeMillis());
					isActiveReading = true;
					// The reader starts only after socketClient is set, so its first
					// isSocketAvailable check sees the client.
					Thread currentThread = new Thread(socketHandler);
					readerThread = currentThread;
					currentThread.start();
					handleConnSucess();
					Functions.Log("Socket Connect OK.");
				} else {
					Functions.Log("Socket Connect Failed.");
				}
			} else {
				if (socket != null) {
					socket.close();
				}
			}
			// Clears the field only if connect() has not already replaced this thread with a newer
			// one.
			if (connectThread == this) {
				connectThread = null;
			}
		}
	}

	public boolean isSocketAvailable() {
		// Any value of 0 or more counts as open, including the +2 and +4 offsets for operations in
		// progress.
		return (socketState >= 0 && socketClient != null);
	}

	public byte[] readResponse() {
		byte[] result = null;
		if (isSocketAvailable()) {
			try {
				// While the read is in progress the state is raised by 2, and the finally block
				// always lowers it again.
				addState(2);
				startTimer();
				result = socketClient.readResponse();
				// The timer keeps running while part of a packet is still unread, so a stalled
				// packet can still time out.
				if (socketClient.getRemainBytes() == 0) {
					stopTimer();
				}
			} catch (Exception e) {
				stopTimer();
				if ("PACKAGE_ILLEGIMATE".equals(e.getMessage())) {
					handleException(e, "PACKAGE_ILLEGIMATE");
				} else {
					handleException(e, "SOCKET_ABNORMITY");
				}
			} finally {
				addState(-2);
			}
		}
		return result;
	}

	// 发送数据
	public void sendData(byte[] data) {
		if (!isSocketAvailable()) {
			Functions.Log("Socket is not available.");
		} else {
			if (data != null) {
				sendData(data, data.length);
			}
		}
	}

	// 发交易请求
	public void sendTradeRequest(Request request) {
		if (!isSocketAvailable()) {
			Logger.Log("Socket is not available.");
			return;
		} else {
			// A request with null content is dropped without any log or callback.
			if (request.getContent() != null) {
				if (!isSocketAvailable()) {
					Logger.Log("Socket is not available.");
					return;
				} else {
					try {
						addState(4);
						startTimer();
						socketClient.sendRequest(request);
						Logger.Log("Socket sent data " + request.getContent().length + " bytes.");
						stopTimer();
					} catch (Exception e) {
						synchronized (this) {
							// A failed send marks the socket closed; the finally block then leaves
							// -2 in place instead of subtracting 4.
							socketState = -2;
						}
						stopTimer();
						handleException(e, "SOCKET_ABNORMITY");
						Logger.Log("Socket send data failed.");
					} finally {
						// For example, connected 0 becomes 4 during the send and returns to 0
						// afterwards; after a failure it stays at -2.
						if (socketState > -2) {
							addState(-4);
						}
					}
				}
			}
		}
		return;
	}

	/**
	 * Returns true only after the client has accepted all `count` bytes without throwing.
	 */
	private boolean sendData(byte[] buffer, int count) {
		boolean result = false;
		if (!isSocketAvailable()) {
			Functions.Log("Socket is not available.");
		} else {
			try {
				addState(4);
				startTimer();
				socketClient.sendData(buffer, count);
				Functions.Log("Socket sent data " + count + " bytes.");
				stopTimer();
				result = true;
			} catch (Exception e) {
				synchronized (this) {
					socketState = -2;
				}
				stopTimer();
				handleException(e, "SOCKET_ABNORMITY");
				Functions.Log("Socket send data failed.");
			} finally {
				if (socketState > -2) {
					addState(-4);
				}
			}
		}
		return result;
	}

	/**
	 * Disables any running connect attempt and stops the reader loop. Dropping the monitor makes
	 * the next startTimer build a new one. The finally block sets the state to -2 even if close
	 * throws.
	 */
	public void cleanup() {
		try {
			Functions.Log("...Socket cleanup");
			Logger.Log("---> " + (isTradeHandler() ? "Trade " : "Hq ") + "Socket cleanup");
			if (connectThread != null && connectThread.isAlive()) {
				connectThread.disable();
			}
			cancelTimer();
			monitor = null;
			isActiveReading = false;

			if (socketClient != null) {
				socketClient.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			synchronized (this) {
				socketState = -2;
			}
		}
	}

	public void startTimer() {
		if (timeout > 0) {
			// The monitor is created on first use and then reused until cleanup clears it.
			monitor = getRequestTimer();
			monitor.startTimer();
		}
	}

	public void stopTimer() {
		if (timeout > 0) {
			if (monitor != null) {
				monitor.stopTimer();
			}
		}
	}

	public void cancelTimer() {
		if (timeout > 0) {
			if (monitor != null) {
				monitor.cancelTimer();
			}
		}
	}

	/**
	 * Called by SocketMonitor when a timed step runs too long; while connected, every timeout is
	 * passed to the listener.
	 */
	public void timeout() {
		Functions.Log("socket time out");
		if (isSocketAvailable()) {
			if (socketListener != null) {
				socketListener.timeout(this);
			}
		} else {
			// A timeout while connecting aborts the attempt only if that was the last allowed
			// attempt, and then the listener hears of it; earlier attempts go on and may retry.
			if (socketState == -1) {
				if (connectCounter >= retries) {
					cleanup();
					if (socketListener != null) {
						socketListener.timeout(this);
					}
				}
			}
		}
	}

	private SocketMonitor getRequestTimer() {
		if (monitor == null) {
			Functions.Log("SocketMonitor", "monitor start");
			monitor = new SocketMonitor(this, timeout);
			monitor.start();
		}
		return monitor;
	}

	/**
	 * Runs on the Looper of the thread that constructed this SocketHandler.
	 */
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				Bundle bd = msg.getData();
				byte[] data = null;
				if (bd != null)
					data = bd.getByteArray(RESPONSE_KEY);
				if (data != null && data.length > 0) {
					// Each non-empty reply refreshes the monitor's last response time.
					monitor.setResponseTime(System.currentTimeMillis());
					if (socketListener != null) {
						Response resp = new Response();
						if (isTradeHandler()) {
							// Copies ids from the last sent trade request so the listener can
							// match the reply to it; a request must have been sent first.
							resp.setCommId(getSentTradeRequest().getCommId());
							resp.setScreenId(getSentTradeRequest().getScreenId());
							resp.setTradeRuestId(getSentTradeRequest().getTradeRuestId());
						}
						resp.analysisData(data);
						socketListener.completed(resp);
					}
					data = null;
					Functions.Log("数据到达");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * A Handler built this way binds to the constructing thread's Looper, so SocketHandler has to
	 * be created on a thread that has one.
	 */
	private RefreshHandler mRedrawHandler = new RefreshHandler();

}
