package com.android.dazhihui.http;

import com.android.dazhihui.trade.n.QuotePack;
import com.android.dazhihui.trade.n.TradePack;

import java.util.HashMap;
import java.util.Map;

/**
 * One received packet. When commId is a trade one (20000 COMM_KEY_D, 21000 COMM_KEY_C, set by the
 * trade SocketHandler before analysisData) the bytes are one trade frame, read by
 * TradePack.fromFrame (null packs when the CRC does not match); otherwise they are a quote frame
 * whose sections are kept by id, a 1902 section also being the QuotePack.
 */
public class Response {
	public int responseCode;
	public String nextUrl;
	private int commId;
	private int screenId;
	private int tradeRuestId = -1369; // not a trade reply
	private Map<Integer, byte[]> bodies = new HashMap<Integer, byte[]>();
	private Map<Integer, Integer> attrs = new HashMap<Integer, Integer>();
	private TradePack[] tradePacks;
	private QuotePack[] quotePacks;

	public void analysisData(byte[] data) {
		if (commId == 20000 || commId == 21000) {
			TradePack p = TradePack.fromFrame(data);
			tradePacks = p == null ? null : new TradePack[] { p };
			return;
		}
		StructResponse in = new StructResponse(data);
		try {
			for (int mark = in.readByte(); mark == '{' || mark == ':'; mark = in.readByte()) {
				int id = in.readShort();
				int attr = in.readShort();
				bodies.put(id, in.readByteArray((attr & ~7) == 8 ? 1 : 0));
				attrs.put(id, attr);
			}
		} catch (RuntimeException e) {
			// a cut frame keeps the sections read so far
		}
		if (bodies.containsKey(1902)) {
			quotePacks = new QuotePack[] { new QuotePack(1902, bodies.get(1902)) };
		}
	}

	/** The body of section id, null when absent (empty when present but empty). */
	public byte[] getData(int id) {
		return bodies.get(id);
	}

	/** The attr of section id, -1 when absent. */
	public int getTab(int id) {
		Integer a = attrs.get(id);
		return a == null ? -1 : a;
	}

	public TradePack[] getTradePack() {
		return tradePacks;
	}

	public QuotePack[] getQuotePack() {
		return quotePacks;
	}

	public int getCommId() {
		return commId;
	}

	public void setCommId(int commId) {
		this.commId = commId;
	}

	public int getScreenId() {
		return screenId;
	}

	public void setScreenId(int screenId) {
		this.screenId = screenId;
	}

	public int getTradeRuestId() {
		return tradeRuestId;
	}

	public void setTradeRuestId(int id) {
		tradeRuestId = id;
	}
}
