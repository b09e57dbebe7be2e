package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the brokerage trade server that the app reaches at the trade host of the quote
 * server's 1000 reply. It follows the wire choices written at the top of the app's
 * trade.n.TradePack and trade.n.DataHolder: 22-byte little-endian frames with a CRC32 (a frame
 * whose CRC does not match is dropped), type 13 the handshake, 15 plain DataHolder text, 0
 * DataHolder text AES-encrypted with the key of the session named by the cookie. Every frame gets
 * exactly one reply frame, in order; type-0 text that the session's key does not read (a wrong
 * mobile password) is refused in plain type-15 text, which the client reads without a key. A
 * function is one case in answer(), on the DataHolder function number (21004). Data: accounts.txt
 * in the standin.data folder.
 * Start: java -cp target/test-classes standin.TradeServer PORT
 */
public class TradeServer implements Wire.Conn {
	private static final String SOH = "\u0001";
	private static final SecureRandom RANDOM = new SecureRandom();
	/** Session keys by session id (the cookie). */
	private static final Map<Integer, byte[]> SESSIONS = new ConcurrentHashMap<Integer, byte[]>();
	/** Heartbeats (requests without a function number) answered so far. */
	public static final AtomicInteger HEARTS = new AtomicInteger();

	/** Listens on 127.0.0.1:port (0 = any) and returns the bound port. */
	public static int start(int port) throws IOException {
		return Wire.listen(port, new TradeServer());
	}

	public static void main(String[] args) throws Exception {
		Wire.serveForever("trade stand-in", start(Integer.parseInt(args[0])));
	}

	public void serve(InputStream in, OutputStream out) throws IOException {
		for (byte[] head; (head = Wire.read(in, 22)) != null;) {
			Wire.In h = new Wire.In(head);
			int crc = h.u32();
			h.u8(); // zlib: never set
			int type = h.u8();
			int cookie = h.u32();
			int synId = h.u32();
			int rawLen = h.u32();
			byte[] body = Wire.read(in, h.u32());
			if (crc32(Arrays.copyOfRange(head, 4, 22), body) != crc) {
				continue;
			}
			byte[] key = type == 0 ? SESSIONS.get(cookie) : null;
			byte[] reply;
			if (type == 13) {
				reply = handshake(new Wire.In(body));
			} else {
				String text = new String(key == null ? body : Arrays.copyOf(aes(Cipher.DECRYPT_MODE, body, key), rawLen), StandardCharsets.UTF_8);
				Map<String, String> req = parse(text);
				if (key != null && rawLen > 0 && !req.containsKey("21004")) {
					// The session's key does not read it: the client made its key with another mobile password.
					key = null;
					type = 15;
					reply = fail("", "通讯密码错误").getBytes(StandardCharsets.UTF_8);
				} else {
					reply = answer(req).getBytes(StandardCharsets.UTF_8);
				}
			}
			byte[] sent = key == null ? reply : aes(Cipher.ENCRYPT_MODE, Arrays.copyOf(reply, (reply.length + 15) / 16 * 16), key);
			Wire.Out rest = new Wire.Out().u8(0).u8(type).u32(cookie).u32(synId).u32(reply.length).u32(sent.length).raw(sent);
			out.write(new Wire.Out().u32(crc32(rest.bytes(), new byte[0])).raw(rest.bytes()).bytes());
			out.flush();
		}
	}

	/** The DataHolder text answering one request; the function number is 21004 (none: heartbeat). */
	private String answer(Map<String, String> req) throws IOException {
		String fid = req.containsKey("21004") ? req.get("21004") : "";
		switch (fid) {
		case "": // heartbeat
			HEARTS.incrementAndGet();
			return ok(fid);
		case "13056": { // how to bind a mobile: the SMS text and the help number
			String[] s = Wire.rows("accounts.txt", "service", 3).get(0);
			return ok(fid) + table(new String[] { "1208", "2007" }, new String[][] { { s[1], s[2] } });
		}
		case "13054": { // bind a mobile: its password, each digit XOR the mobile's digit, in hex
			String mobile = req.get("2002");
			String password = password(mobile);
			if (password == null) {
				return fail(fid, "手机号码未登记");
			}
			StringBuilder enc = new StringBuilder();
			for (int i = 0; i < password.length(); i++) {
				int m = mobile.charAt(i % mobile.length()) - '0';
				enc.append(String.format("%02X", (password.charAt(i) - '0') ^ m));
			}
			return ok(fid) + table(new String[] { "2007" }, new String[][] { { enc.toString() } });
		}
		default:
			for (Area a : AREAS) {
				String reply = a.answer(fid, req);
				if (reply != null) {
					return reply;
				}
			}
			return fail(fid, "不支持的功能号 " + fid);
		}
	}

	/** A group of function numbers served in a file of its own (a job's part of the stand-in). */
	interface Area {
		/** The DataHolder text answering the request, or null when the function number is not its own. */
		String answer(String fid, Map<String, String> req) throws IOException;
	}

	private static final Area[] AREAS = { new TradeOrders(), new TradeFunds(), new TradeMargin(), new TradeTransfers() };

	/**
	 * Type 13. Request: broker[20] | int 0 | mobile[20] | client random[16] | int nonce. Reply:
	 * ok byte | server random[16] | AES(server random, key)[16] | int session id, with
	 * key = MD5(server random | mobile password | client random).
	 */
	private byte[] handshake(Wire.In req) throws IOException {
		req.raw(24);
		String mobile = new String(req.raw(20), StandardCharsets.UTF_8).replace("\u0000", "");
		byte[] client = req.raw(16);
		String password = password(mobile);
		if (password == null) {
			return new byte[37];
		}
		byte[] server = new byte[16];
		RANDOM.nextBytes(server);
		byte[] key;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(server);
			md5.update(password.getBytes(StandardCharsets.UTF_8));
			key = md5.digest(client);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		int session;
		do {
			session = RANDOM.nextInt() & 0x7FFFFFFF;
		} while (session == 0 || SESSIONS.containsKey(session));
		SESSIONS.put(session, key);
		return new Wire.Out().u8(1).raw(server).raw(aes(Cipher.ENCRYPT_MODE, server, key)).u32(session).bytes();
	}

	/** The mobile password bound to a mobile number, or null. */
	private static String password(String mobile) throws IOException {
		String registered = TradeTransfers.mobilePassword(mobile);
		if (registered != null) {
			return registered;
		}
		for (String[] r : Wire.rows("accounts.txt", "mobile", 3)) {
			if (r[1].equals(mobile)) {
				return r[2];
			}
		}
		return null;
	}

	private static Map<String, String> parse(String text) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String p : text.split(SOH)) {
			int eq = p.indexOf('=');
			if (eq > 0) {
				m.put(p.substring(0, eq), p.substring(eq + 1));
			}
		}
		return m;
	}

	static String ok(String fid) {
		return "21004=" + fid + SOH + "21008=0" + SOH;
	}

	static String fail(String fid, String message) {
		return "21004=" + fid + SOH + "21008=-1" + SOH + "1208=" + message + SOH;
	}

	/** One table: 21000=rows, 21001=columns, then the cells row by row. */
	static String table(String[] keys, String[][] rows) {
		StringBuilder sb = new StringBuilder("21000=" + rows.length + SOH + "21001=" + keys.length + SOH);
		for (String[] row : rows) {
			for (int i = 0; i < keys.length; i++) {
				sb.append(keys[i]).append('=').append(row[i]).append(SOH);
			}
		}
		return sb.toString();
	}

	private static int crc32(byte[] a, byte[] b) {
		CRC32 c = new CRC32();
		c.update(a);
		c.update(b);
		return (int) c.getValue();
	}

	private static byte[] aes(int mode, byte[] data, byte[] key) throws IOException {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
			c.init(mode, new SecretKeySpec(key, "AES"));
			return c.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
