package com.android.dazhihui.trade.n;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * One trade pack, and the trade frame codec (toFrame/fromFrame). Wire choices, made once for the
 * client and the trade stand-in (stubs/servers/standin/TradeServer):
 * - Frame: a 22-byte little-endian header, then the body: crc32 int (CRC32 of every byte after
 *   it) | zlib byte (always 0, nothing is compressed) | type byte | cookie int | synId int |
 *   rawLen int (payload length) | length int (body length). One pack per frame; a Request of
 *   several packs sends their frames back to back. A reply has its request's type, cookie, synId.
 * - Types: 13 handshake (binary, plain); 15 DataHolder text sent before any key (plain);
 *   TYPE_DATA 0 business DataHolder text (TradePack(byte[])).
 * - Encryption: once setKey(key, seqId) has run, type-0 bodies are AES-128/ECB/NoPadding of the
 *   payload padded with zeros to a multiple of 16, and rawLen gives the payload length back.
 *   Type-0 replies are decrypted the same way while a key is set. setKey(null, 0) drops the key.
 *   The server refuses a type-0 request that its session key does not read in a plain type-15 reply.
 * - Cookie: the seqId of the handshake reply (0 before any); the server keeps each session's key
 *   under it. synId: seqId + 1, + 2, ... per frame built; the server does not check it.
 * - Handshake, type 13. Request body (64 bytes): toBytes(broker, 20) | int 0 | toBytes(mobile, 20)
 *   | client random[16] | int nonce. Reply body (37 bytes): byte ok (1/0) | server random[16] |
 *   AES-encrypt(server random, key)[16] | int seqId, where key = MD5(server random | mobile
 *   password in UTF-8 | client random). On failure ok is 0 and the rest zeros.
 * - Text charset: UTF-8 (toBytes and the DataHolder text).
 */
public class TradePack {
	public static final int TYPE_DATA = 0;

	private static final SecureRandom RANDOM = new SecureRandom();
	private static byte[] key;
	private static int cookie;
	private static int synId;

	private int type;
	private byte[] data;

	public TradePack(byte[] data) {
		this(TYPE_DATA, data);
	}

	public TradePack(int type, byte[] data) {
		this.type = type;
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public static byte[] randomBytes(int n) {
		byte[] b = new byte[n];
		RANDOM.nextBytes(b);
		return b;
	}

	public static int randomInt() {
		return RANDOM.nextInt();
	}

	/** s in UTF-8, zero-padded or cut to len bytes. */
	public static byte[] toBytes(String s, int len) {
		try {
			return Arrays.copyOf(s.getBytes("UTF-8"), len);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void setKey(byte[] key16, int seqId) {
		key = key16;
		cookie = seqId;
		synId = seqId;
	}

	public static boolean match(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	/** This pack as one frame (header, CRC, body encrypted when a key is set). */
	public byte[] toFrame() {
		byte[] body = data;
		if (type == TYPE_DATA && key != null) {
			body = AES.encrypt(Arrays.copyOf(data, (data.length + 15) / 16 * 16), key);
		}
		DataBuffer rest = new DataBuffer();
		rest.putByte(0);
		rest.putByte(type);
		rest.putInt(cookie);
		rest.putInt(++synId);
		rest.putInt(data.length);
		rest.putInt(body.length);
		rest.put(body);
		DataBuffer frame = new DataBuffer();
		frame.putInt(CRC32.getCRC32(rest.getData()));
		frame.put(rest.getData());
		return frame.getData();
	}

	/** The pack of one frame, or null when its CRC does not match. */
	public static TradePack fromFrame(byte[] frame) {
		DataBuffer db = new DataBuffer(frame);
		int crc = db.getInt();
		if (CRC32.getCRC32(db.getData(db.getOffset())) != crc) {
			return null;
		}
		db.getByte(); // zlib
		int type = db.getByte();
		db.get(8); // cookie, synId
		int rawLen = db.getInt();
		byte[] body = db.get(db.getInt());
		if (type == TYPE_DATA && key != null) {
			body = Arrays.copyOf(AES.decrypt(body, key), rawLen);
		}
		return new TradePack(type, body);
	}
}
