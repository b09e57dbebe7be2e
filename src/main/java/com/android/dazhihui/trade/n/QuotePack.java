package com.android.dazhihui.trade.n;

/**
 * One quote-protocol section carried as a pack (1902, the watch-list sync): Request writes it as
 * a section of a quote frame, and Response hands a reply's 1902 section back as a QuotePack.
 */
public class QuotePack {
	private int type;
	private byte[] data;

	public QuotePack(int type, byte[] data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}
}
