package com.android.dazhihui;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.socket.SocketConstants;
import com.android.dazhihui.socket.SocketHandler;
import com.android.dazhihui.socket.SocketListener;
import com.android.dazhihui.trade.n.TradeHelper;

import java.util.Vector;

/**
 * The request and refresh engine behind Globe.base: one quote and one trade connection, the auto
 * requests of the screens, the tick of 1000 / Globe.maxFrames ms and the heartbeats. Replies and
 * errors go to the current screen on the UI thread.
 */
public class Base implements SocketListener {
	/** The tick's handler; null while no tick runs. */
	public Handler myRefreshHandler;
	private WindowsManager wm;
	private Vector<Request> autoRequests = new Vector<Request>();
	/** The trade-request ids of the QuotePacks (1902) sent on the quote link, oldest first. */
	private Vector<Integer> quotePackIds = new Vector<Integer>();
	private Link hq = new Link(SocketConstants.HANDLER_TYPE_HQ);
	private Link trade = new Link(SocketConstants.HANDLER_TYPE_TRADE);
	private Handler ui = new Handler(Looper.getMainLooper());
	private int heartIndex = 0;

	public Base() {
		startHandler();
	}

	/** Registers the screen that replies, errors and the tick go to. */
	public void getInstance(WindowsManager wm) {
		this.wm = wm;
	}

	private WindowsManager screen() {
		return wm != null ? wm : WindowsManager.getInstance();
	}

	public void startHandler() {
		if (myRefreshHandler == null) {
			myRefreshHandler = new Handler(Looper.getMainLooper());
			myRefreshHandler.postDelayed(tick, 1000 / Globe.maxFrames);
		}
	}

	public void removeHandler() {
		if (myRefreshHandler != null) {
			myRefreshHandler.removeCallbacks(tick);
			myRefreshHandler = null;
		}
	}

	private Runnable tick = new Runnable() {
		public void run() {
			Handler h = myRefreshHandler;
			if (Globe.base != Base.this) {
				// Replaced: this loop ends.
				myRefreshHandler = null;
				return;
			}
			WindowsManager w = screen();
			if (w != null && !w.isFinishing()) {
				try {
					w.update();
					w.updateFlashIndex();
					w.setAllScreenFlashTime();
					if (++w.iFlashIndex >= Globe.maxFrames * w.iFlashTime) {
						w.iFlashIndex = 0;
						Object[] reqs = autoRequests.toArray();
						for (int i = 0; i < reqs.length; i++) {
							if (((Request) reqs[i]).getScreenId() == w.screenId) {
								sendRequest((Request) reqs[i]);
							}
						}
					}
					if (++heartIndex >= Globe.maxFrames * Globe.TIME_HEART) {
						heartIndex = 0;
						w.sendHeart();
						if (TradeHelper.canHeart) {
							w.sendRequest("");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Not reposted when removeHandler (or a new startHandler) ran meanwhile.
			if (h != null && myRefreshHandler == h) {
				h.postDelayed(this, 1000 / Globe.maxFrames);
			}
		}
	};

	/** Quote request. */
	public void sendRequest(Request request) {
		hq.send(request);
	}

	/** Trade request (TradePack or QuotePack); replies carry id as their trade-request id. */
	public void sendRequest(Request request, int id) {
		request.setTradeRuestId(id);
		if (request.getCommId() == GameConst.COMM_SYNCH_CODES) {
			// a QuotePack is the quote server's: its reply takes id in completed()
			quotePackIds.addElement(Integer.valueOf(id));
			hq.send(request);
			return;
		}
		trade.send(request);
	}

	public void setAutoRequest(Request request) {
		if (!autoRequests.contains(request)) {
			autoRequests.addElement(request);
		}
	}

	public void delAutoRequest(Request request) {
		autoRequests.removeElement(request);
	}

	/** Drops every auto request of the screen screenId. */
	public void delAutoRequest(int screenId) {
		for (int i = autoRequests.size() - 1; i >= 0; i--) {
			if (autoRequests.elementAt(i).getScreenId() == screenId) {
				autoRequests.removeElementAt(i);
			}
		}
	}

	/** Closes both connections and drops queued and auto requests; the next send reconnects. */
	public void cleanUp() {
		hq.close();
		trade.close();
		autoRequests.removeAllElements();
	}

	private Link linkOf(SocketHandler h) {
		if (h != null && h == hq.handler) {
			return hq;
		}
		if (h != null && h == trade.handler) {
			return trade;
		}
		return null;
	}

	private void dismiss(WindowsManager w) {
		if (w.m_Dialog != null) {
			w.m_Dialog.dismiss();
			w.m_Dialog = null;
		}
	}

	public void connectSuccess(SocketHandler handler) {
		Link l = linkOf(handler);
		if (l != null) {
			l.connecting = false;
			// Already off the UI thread here.
			l.drain(handler);
		}
	}

	/** Runs on the UI thread (the handlers are built there). */
	public void completed(Response response) {
		WindowsManager w = screen();
		if (w == null) {
			return;
		}
		if (response.getCommId() == 20000 || response.getCommId() == 21000) {
			trade.next();
		}
		// Replies to the trade heartbeat count as pushed frames, which the trade screens skip.
		if (response.getTradeRuestId() == GameConst.HEART_ID) {
			response.setTradeRuestId(-1369);
		}
		if (response.getQuotePack() != null && !quotePackIds.isEmpty()) {
			response.setTradeRuestId(quotePackIds.remove(0).intValue());
		}
		dismiss(w);
		w.httpCompleted_Base(response);
		w.httpCompleted(response);
		w.httpCompleted_Later(response);
	}

	public void exception(final Exception e, final SocketHandler handler) {
		ui.post(new Runnable() {
			public void run() {
				Link l = linkOf(handler);
				if (l == null) {
					return;
				}
				l.close();
				WindowsManager w = screen();
				if (w != null) {
					dismiss(w);
					w.httpException_Base(e);
					w.httpException(e);
				}
			}
		});
	}

	public void timeout(SocketHandler handler) {
		exception(new Exception(SocketConstants.EXCEPTION_SOCKET_TIMEOUT), handler);
	}

	/** One connection: its SocketHandler and the requests waiting to be written. */
	private class Link {
		private int type;
		volatile SocketHandler handler;
		volatile boolean connecting;
		/**
		 * True while a trade request waits for its reply: the SocketHandler tags a trade reply with
		 * the last request sent, so the next one goes only after it.
		 */
		volatile boolean waiting;
		private Vector<Request> queue = new Vector<Request>();

		Link(int type) {
			this.type = type;
		}

		/** On the UI thread: the SocketHandler binds its replies to this looper. */
		void send(Request request) {
			queue.addElement(request);
			if (handler == null) {
				handler = new SocketHandler(Base.this, type);
			}
			final SocketHandler h = handler;
			if (h.isSocketAvailable()) {
				write(h);
			} else if (!connecting) {
				connecting = true;
				h.connect();
			}
		}

		/** On the UI thread, once the trade request in flight is answered: the queued ones go on. */
		void next() {
			waiting = false;
			SocketHandler h = handler;
			if (h != null && h.isSocketAvailable()) {
				write(h);
			}
		}

		/** Writes leave the UI thread. */
		private void write(final SocketHandler h) {
			new Thread() {
				public void run() {
					drain(h);
				}
			}.start();
		}

		/** Writes the queued requests in order while h is this link's live connection. */
		void drain(SocketHandler h) {
			synchronized (this) {
				while (true) {
					Request r;
					synchronized (queue) {
						if (h != handler || !h.isSocketAvailable() || queue.isEmpty() || waiting) {
							return;
						}
						r = queue.remove(0);
					}
					if (type == SocketConstants.HANDLER_TYPE_TRADE) {
						waiting = true;
						h.sendTradeRequest(r);
					} else {
						h.sendData(r.getContent());
					}
				}
			}
		}

		void close() {
			SocketHandler h = handler;
			handler = null;
			connecting = false;
			waiting = false;
			queue.removeAllElements();
			if (type == SocketConstants.HANDLER_TYPE_HQ) {
				quotePackIds.removeAllElements();
			}
			if (h != null) {
				h.cleanup();
			}
		}
	}
}
