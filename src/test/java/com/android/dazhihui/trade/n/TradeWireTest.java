package com.android.dazhihui.trade.n;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;

import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;

import standin.TradeServer;

/** Trade frames built by Request/TradePack, answered by the trade stand-in, read back by Response. */
public class TradeWireTest {
	private static final String MOBILE = "13800138000"; // bound in stubs/servers/data/accounts.txt

	@After
	public void dropKey() {
		TradePack.setKey(null, 0);
	}

	@Test
	public void bindingHandshakeAndEncryptedPack() throws Exception {
		Socket socket = connect();
		// 13054 as InitVerifedguangfa sends it, its 2007 decoded as transPassword does
		DataHolder bind = DataHolder.getFrom(pack(socket, new TradePack(15, new DataHolder("13054").setString("2002", MOBILE).getData()), 20000).getData());
		assertTrue(bind.isOK());
		String enc2007 = bind.getString("2007");
		String password = "";
		for (int i = 0; i < enc2007.length() / 2; i++) {
			password += Integer.parseInt(enc2007.substring(2 * i, 2 * i + 2), 16) ^ (MOBILE.charAt(i % MOBILE.length()) - '0');
		}

		// the type-13 handshake as TradeLoginGuangFa.send and httpCompleted (id 6) do it
		byte[] random = TradePack.randomBytes(16);
		DataBuffer db = new DataBuffer();
		db.put(TradePack.toBytes("示例证券", 20));
		db.putInt(0);
		db.put(TradePack.toBytes(MOBILE, 20));
		db.put(random);
		db.putInt(0x01020304);
		byte[] reply = pack(socket, new TradePack(13, db.getData()), 20000).getData();
		DataHolder.getFrom(reply); // the login screen parses the binary reply too
		DataBuffer in = new DataBuffer(reply);
		assertTrue(in.getBoolean());
		byte[] sRandom = in.get(16);
		byte[] enc = in.get(16);
		int seqId = in.getInt();
		byte[] key = MD5.getMD5(concat(sRandom, password.getBytes("UTF-8"), random));
		assertTrue(TradePack.match(sRandom, AES.decrypt(enc, key)));
		assertFalse(TradePack.match(sRandom, AES.decrypt(enc, MD5.getMD5(concat(sRandom, "000000".getBytes("UTF-8"), random)))));
		TradePack.setKey(key, seqId);

		// a business pack (default type) is now encrypted both ways
		assertTrue(DataHolder.getFrom(pack(socket, new TradePack(new DataHolder("13056").getData()), 21000).getData()).isOK());
		socket.close();
	}

	@Test
	public void badCrcFrameIsDropped() throws Exception {
		Socket socket = connect();
		byte[] frame = frame(socket, new TradePack(15, new DataHolder("13056").getData()), 20000);
		TradePack[] packs = parse(frame, 20000).getTradePack();
		assertNotNull(DataHolder.getFrom(packs[0].getData()).getString("1208"));
		frame[frame.length - 1] ^= 1;
		assertNull(parse(frame, 20000).getTradePack());
		socket.close();
	}

	private static Socket connect() throws Exception {
		Socket socket = new Socket("127.0.0.1", TradeServer.start(0));
		socket.setSoTimeout(5000);
		return socket;
	}

	private static TradePack pack(Socket socket, TradePack p, int commId) throws Exception {
		return parse(frame(socket, p, commId), commId).getTradePack()[0];
	}

	/** Sends one pack and reads one whole reply frame: 22-byte header (body length last), body. */
	private static byte[] frame(Socket socket, TradePack p, int commId) throws Exception {
		socket.getOutputStream().write(new Request(new TradePack[] { p }, commId, 0).getContent());
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] head = new byte[22];
		in.readFully(head);
		int len = (head[18] & 0xFF) | (head[19] & 0xFF) << 8 | (head[20] & 0xFF) << 16 | head[21] << 24;
		byte[] frame = concat(head, new byte[len]);
		in.readFully(frame, 22, len);
		return frame;
	}

	/** As SocketHandler does: tag with the trade request's comm id, then analysisData. */
	private static Response parse(byte[] frame, int commId) {
		Response resp = new Response();
		resp.setCommId(commId);
		resp.analysisData(frame);
		return resp;
	}

	private static byte[] concat(byte[]... parts) {
		DataBuffer db = new DataBuffer();
		for (byte[] p : parts) {
			db.put(p);
		}
		return db.getData();
	}
}
