package com.android.dazhihui.http;

import com.android.dazhihui.trade.n.QuotePack;
import com.android.dazhihui.trade.n.TradePack;

import java.io.ByteArrayOutputStream;

/**
 * One outgoing packet; its bytes are built once, at construction. A quote request is the frame
 * '{' section (':' section)* '}', a section being id short, attr short 0 (8 when the body is over
 * 32767 bytes, with an int length), length short and body, all little-endian. A trade request is
 * its packs' frames (TradePack.toFrame). Request(screenId) is the keep-alive: one empty 2925
 * section (COMM_LIVE_CONNECT).
 */
public class Request {
	private byte[] content;
	private int commId;
	private int screenId;
	private int tradeRuestId;
	private String url;

	public Request(StructRequest s, int screenId) {
		this(new StructRequest[] { s }, screenId);
	}

	public Request(StructRequest[] s, int screenId) {
		StructRequest frame = new StructRequest();
		for (int i = 0; i < s.length; i++) {
			if (s[i] != null) {
				if (frame.getBytes().length == 0) {
					commId = s[i].getType();
				}
				writeSection(frame, s[i].getType(), s[i].getBytes());
			}
		}
		this.content = close(frame);
		this.screenId = screenId;
	}

	public Request(int screenId) {
		this(new StructRequest(2925), screenId);
	}

	public Request(QuotePack[] packs, int commId, int screenId) {
		StructRequest frame = new StructRequest();
		for (int i = 0; i < packs.length; i++) {
			writeSection(frame, packs[i].getType(), packs[i].getData());
		}
		this.content = close(frame);
		this.commId = commId;
		this.screenId = screenId;
	}

	public Request(TradePack[] packs, int commId, int screenId) {
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		for (int i = 0; i < packs.length; i++) {
			byte[] f = packs[i].toFrame();
			frames.write(f, 0, f.length);
		}
		this.content = frames.toByteArray();
		this.commId = commId;
		this.screenId = screenId;
	}

	/** A 301/302 follow-up of the HTTP days; sockets never send it, so it has no content. */
	public Request(String url, int commId, int screenId) {
		this.url = url;
		this.commId = commId;
		this.screenId = screenId;
	}

	private static void writeSection(StructRequest frame, int id, byte[] body) {
		frame.writeByte(frame.getBytes().length == 0 ? '{' : ':');
		frame.writeShort(id);
		int lenType = body.length > 32767 ? 1 : 0;
		frame.writeShort(lenType == 1 ? 8 : 0);
		frame.writeByteArray(body, lenType);
	}

	private static byte[] close(StructRequest frame) {
		frame.writeByte('}');
		return frame.getBytes();
	}

	public byte[] getContent() {
		return content;
	}

	public int getCommId() {
		return commId;
	}

	public int getScreenId() {
		return screenId;
	}

	public int getTradeRuestId() {
		return tradeRuestId;
	}

	public void setTradeRuestId(int id) {
		tradeRuestId = id;
	}
}
