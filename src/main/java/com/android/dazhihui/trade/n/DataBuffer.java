/*
 * Grows a byte array as values are appended, and reads values back through a cursor over the same
 * array. An instance is either filled by writing or built over received bytes for reading. All
 * numbers pass through one shared routine whose byte order depends on hl. hl must be set before
 * the first put or get it should affect.
 */
package com.android.dazhihui.trade.n;

import java.io.UnsupportedEncodingException;

/**
 * Binary reader/writer, little-endian unless setHL(true) switches it to big-endian (Storage's
 * records). A string is a 2-byte byte count and UTF-8 bytes (null is ""); an array is a 2-byte
 * count and its elements (null is an empty array). encodeString/decodeString are the bare UTF-8
 * text of a DataHolder, with no length.
 */
public class DataBuffer {
	private byte[] buf;
	/**
	 * len counts the bytes written or supplied. offset is the read cursor, which get keeps within
	 * len.
	 */
	private int len;
	private int offset;
	private boolean hl;

	public DataBuffer() {
		buf = new byte[64];
	}

	public DataBuffer(byte[] data) {
		buf = data;
		len = data.length;
	}

	public void setHL(boolean hl) {
		this.hl = hl;
	}

	public static byte[] encodeString(String s) {
		try {
			return (s == null ? "" : s).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decodeString(byte[] b) {
		try {
			return new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void put(byte[] b) {
		if (len + b.length > buf.length) {
			// Capacity at least doubles, so many small appends copy rarely. For example, a 64-byte
			// buffer that receives 100 bytes grows to 128.
			byte[] n = new byte[Math.max(buf.length * 2, len + b.length)];
			System.arraycopy(buf, 0, n, 0, len);
			buf = n;
		}
		System.arraycopy(b, 0, buf, len, b.length);
		len += b.length;
	}

	private void putNumber(long v, int size) {
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++) {
			// Byte i holds bits 8i to 8i+7 of v, and hl reverses their placement. putShort(0x1234)
			// writes 34 12, or 12 34 after setHL(true). Bits beyond size bytes are dropped.
			b[hl ? size - 1 - i : i] = (byte) (v >> (8 * i));
		}
		put(b);
	}

	public void putByte(int v) {
		putNumber(v, 1);
	}

	public void putShort(int v) {
		putNumber(v, 2);
	}

	public void putInt(int v) {
		putNumber(v, 4);
	}

	public void putShorts(int[] v) {
		int n = v == null ? 0 : v.length;
		putShort(n);
		for (int i = 0; i < n; i++) {
			putShort(v[i]);
		}
	}

	public void putString(String s) {
		byte[] b = encodeString(s);
		putShort(b.length);
		put(b);
	}

	public void putStrings(String[] s) {
		int n = s == null ? 0 : s.length;
		putShort(n);
		for (int i = 0; i < n; i++) {
			putString(s[i]);
		}
	}

	public void putStrings2(String[][] s) {
		int n = s == null ? 0 : s.length;
		putShort(n);
		for (int i = 0; i < n; i++) {
			putStrings(s[i]);
		}
	}

	public byte[] get(int n) {
		// Throws before copying, so a short read leaves offset unchanged.
		if (n > len - offset) {
			throw new ArrayIndexOutOfBoundsException(offset + n);
		}
		byte[] b = new byte[n];
		System.arraycopy(buf, offset, b, 0, n);
		offset += n;
		return b;
	}

	/** A signed number of size bytes. */
	private int getNumber(int size) {
		byte[] b = get(size);
		int v = 0;
		for (int i = 0; i < size; i++) {
			v |= (b[hl ? size - 1 - i : i] & 0xFF) << (8 * i);
		}
		// The shifts sign-extend from the top bit read. For example, the bytes FF FF give -1, not
		// 65535, which is why the count readers mask with 0xFFFF.
		return v << (32 - 8 * size) >> (32 - 8 * size);
	}

	public int getByte() {
		return getNumber(1);
	}

	public boolean getBoolean() {
		return getByte() != 0;
	}

	public int getShort() {
		return getNumber(2);
	}

	public int getInt() {
		return getNumber(4);
	}

	public int[] getShorts() {
		// The mask reads a count of up to 65535 as a non-negative length.
		int[] v = new int[getShort() & 0xFFFF];
		for (int i = 0; i < v.length; i++) {
			v[i] = getShort();
		}
		return v;
	}

	public String getString() {
		return decodeString(get(getShort() & 0xFFFF));
	}

	public String[] getStrings() {
		String[] s = new String[getShort() & 0xFFFF];
		for (int i = 0; i < s.length; i++) {
			s[i] = getString();
		}
		return s;
	}

	public String[][] getStrings2() {
		String[][] s = new String[getShort() & 0xFFFF][];
		for (int i = 0; i < s.length; i++) {
			s[i] = getStrings();
		}
		return s;
	}

	public byte[] getData() {
		return getData(0);
	}

	/** The content from byte from to the end. */
	public byte[] getData(int from) {
		// Copies from the start of the array whatever the read offset is, and only up to len, so
		// unused capacity is not returned.
		byte[] b = new byte[len - from];
		System.arraycopy(buf, from, b, 0, b.length);
		return b;
	}

	public int getOffset() {
		return offset;
	}
}
