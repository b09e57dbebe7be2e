/*
 * Every read goes through next() for single bytes or readBytesWithLength for runs, each taking
 * from the array at pos when built on an array, else from the stream. Shorts, ints and longs are
 * built from these low part first. Strings, string arrays, vectors and int arrays start with a
 * count read as an unsigned 16-bit value.
 */
package com.android.dazhihui.http;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Vector;

/**
 * Little-endian reader over a byte array or a stream, the mirror of StructRequest. Reads on a
 * stream block until the bytes arrive; reading past the end throws an UncheckedIOException
 * around an EOFException.
 */
public class StructResponse {
	private byte[] data;
	private int pos;
	private InputStream in;

	public StructResponse(byte[] data) {
		this.data = data;
	}

	public StructResponse(InputStream in) {
		this.in = in;
	}

	private int next() {
		int b;
		if (in == null) {
			// The array end is turned into -1 so both sources share the end check below; & 0xFF
			// gives 0..255.
			b = pos < data.length ? data[pos++] & 0xFF : -1;
		} else {
			try {
				b = in.read();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		if (b < 0) {
			throw new UncheckedIOException(new EOFException());
		}
		return b;
	}

	public byte readByte() {
		return (byte) next();
	}

	public short readShort() {
		// Java evaluates the left next() first, so it is the low byte: 0x34 then 0x12 gives
		// 0x1234, and 0xFF 0xFF gives -1 after the cast.
		return (short) (next() | next() << 8);
	}

	public int readInt() {
		// The low short is masked so its sign does not fill the high half: FF FF 01 00 gives
		// 0x0001FFFF, not -1.
		return (readShort() & 0xFFFF) | readShort() << 16;
	}

	public long readLong() {
		return (readInt() & 0xFFFFFFFFL) | (long) readInt() << 32;
	}

	public int readShortWithSign() {
		return readShort();
	}

	public int readIntWithSign() {
		return readInt();
	}

	public byte[] readBytesWithLength(int n) {
		byte[] b = new byte[n];
		if (in == null) {
			// The check comes before the copy, so a short array throws the EOF form and pos stays
			// where it was.
			if (n > data.length - pos) {
				throw new UncheckedIOException(new EOFException());
			}
			System.arraycopy(data, pos, b, 0, n);
			pos += n;
			return b;
		}
		// A stream read may return fewer bytes than asked, so it loops until all n are in.
		for (int i = 0, r; i < n; i += r) {
			try {
				r = in.read(b, i, n - i);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			if (r < 0) {
				throw new UncheckedIOException(new EOFException());
			}
		}
		return b;
	}

	/** lenType 0: a short length, 1: an int length; then the bytes. */
	public byte[] readByteArray(int lenType) {
		return readBytesWithLength(lenType == 1 ? readInt() : readShort() & 0xFFFF);
	}

	public String readString() {
		try {
			return new String(readByteArray(0), "UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String[] readStrings() {
		String[] s = new String[readShort() & 0xFFFF];
		for (int i = 0; i < s.length; i++) {
			s[i] = readString();
		}
		return s;
	}

	public Vector<String> readVector() {
		Vector<String> v = new Vector<String>();
		String[] s = readStrings();
		for (int i = 0; i < s.length; i++) {
			v.addElement(s[i]);
		}
		return v;
	}

	public int[] readInts() {
		int[] v = new int[readShort() & 0xFFFF];
		for (int i = 0; i < v.length; i++) {
			v[i] = readInt();
		}
		return v;
	}
}
