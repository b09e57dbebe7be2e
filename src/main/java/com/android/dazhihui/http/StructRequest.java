package com.android.dazhihui.http;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Little-endian writer. StructRequest(type) holds the body of one quote section with comm id
 * type; StructRequest() is a plain buffer. A string is a 2-byte byte count and UTF-8 bytes (null
 * is ""); a string array is a 2-byte count and the strings.
 */
public class StructRequest {
	private int type;
	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	public StructRequest() {
	}

	public StructRequest(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void writeByte(int v) {
		out.write(v);
	}

	public void writeShort(int v) {
		out.write(v);
		out.write(v >> 8);
	}

	public void writeInt(int v) {
		writeShort(v);
		writeShort(v >> 16);
	}

	public void writeString(String s) {
		byte[] b;
		try {
			b = (s == null ? "" : s).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		writeShort(b.length);
		out.write(b, 0, b.length);
	}

	public void writeStrings(String[] s) {
		writeShort(s.length);
		for (int i = 0; i < s.length; i++) {
			writeString(s[i]);
		}
	}

	public void writeVector(Vector<String> v) {
		writeVector(v, 0, v.size());
	}

	/** Writes the slice of count elements starting at start (fewer when the vector ends). */
	public void writeVector(Vector<String> v, int start, int count) {
		int end = Math.min(v.size(), start + count);
		writeShort(Math.max(0, end - start));
		for (int i = start; i < end; i++) {
			writeString(v.elementAt(i));
		}
	}

	public void writeVectorReverse(Vector<String> v) {
		writeShort(v.size());
		for (int i = v.size() - 1; i >= 0; i--) {
			writeString(v.elementAt(i));
		}
	}

	/** lenType 0: a short length, 1: an int length; then the bytes. */
	public void writeByteArray(byte[] b, int lenType) {
		if (lenType == 1) {
			writeInt(b.length);
		} else {
			writeShort(b.length);
		}
		out.write(b, 0, b.length);
	}

	public byte[] getBytes() {
		return out.toByteArray();
	}

	/** Releases the buffer; a Request has already copied the bytes. */
	public void cloese() {
		out = new ByteArrayOutputStream();
	}
}
