package com.android.dazhihui.trade.n;

/** Standard CRC-32 (the JDK's) as a signed int, as the trade frame header carries it. */
public class CRC32 {
	public static int getCRC32(byte[] data) {
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(data, 0, data.length);
		return (int) crc.getValue();
	}
}
