package com.android.dazhihui.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.Socket;
import java.util.Calendar;

import org.junit.Test;

import standin.QuoteServer;

/** Quote frames built by Request, answered by the quote stand-in, read back by Response. */
public class QuoteWireTest {

	@Test
	public void initAndTimeThenKeepAlive() throws Exception {
		// The second argument is the address the init reply lists second, as the assertion on its
		// second string array checks.
		int port = QuoteServer.start(0, "127.0.0.1:7001");
		Socket socket = new Socket("127.0.0.1", port);
		socket.setSoTimeout(5000);
		StructRequest init = new StructRequest(1000);
		init.writeString("1.0");
		init.writeString("866312345678901234567R");
		init.writeString("Gphone");
		init.writeByte(0);
		Request request = new Request(new StructRequest[] { init, new StructRequest(2963) }, 100);
		init.cloese();

		Response resp = exchange(socket, request);
		StructResponse in = new StructResponse(resp.getData(1000));
		assertArrayEquals(new String[] { "127.0.0.1:" + port }, in.readStrings());
		assertArrayEquals(new String[] { "127.0.0.1:7001" }, in.readStrings());
		// The time block's first short is compared with the clock's current year, not a fixed
		// number.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), new StructResponse(resp.getData(2963)).readShort());
		assertNull(resp.getData(2936));

		// A Request with no blocks is the keep-alive, answered with an empty 2925 block and no
		// init block.
		Response beat = exchange(socket, new Request(100));
		assertEquals(0, beat.getData(2925).length);
		assertNull(beat.getData(1000));
		socket.close();
	}

	/** Sends the request and re-frames the reply the way SocketClient.readResponsedata does. */
	private static Response exchange(Socket socket, Request request) throws Exception {
		socket.getOutputStream().write(request.getContent());
		StructResponse in = new StructResponse(socket.getInputStream());
		StructRequest frame = new StructRequest();
		// A '}' mark ends the frame and is copied too, so Response sees the closing byte.
		for (int mark = in.readByte(); ; mark = in.readByte()) {
			frame.writeByte(mark);
			if (mark == '}') {
				break;
			}
			int attr;
			frame.writeShort(in.readShort());
			frame.writeShort(attr = in.readShort());
			// attr 8 to 15 gives lenType 1: attr 9 gives 1, attr 0 or 16 gives 0. The same lenType
			// goes to the read and the write, so the length is copied in the form it came in.
			int lenType = (attr & ~7) == 8 ? 1 : 0;
			frame.writeByteArray(in.readByteArray(lenType), lenType);
		}
		Response resp = new Response();
		resp.analysisData(frame.getBytes());
		return resp;
	}
}
