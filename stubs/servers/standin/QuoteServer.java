package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the quote (market data) server that the app reaches at
 * GameConstCustom.HTTP_SERVER and then at the quote host its 1000 reply names. It reads request
 * frames ('{' section (':' section)* '}', a section being id, attr, length and body, all
 * little-endian) and answers each with one frame holding one section per comm id it knows:
 * a function is one case in answer(). Data: init.txt in the standin.data folder.
 * Start: java -cp target/test-classes standin.QuoteServer PORT [TRADE_HOST:PORT]
 * (the trade host may also come from the system property standin.trade).
 */
public class QuoteServer implements Wire.Conn {
	private String self;
	private final String trade;
	private final long clockShift;

	private QuoteServer(String trade, long clockShift) {
		this.trade = trade;
		this.clockShift = clockShift;
	}

	/** Listens on 127.0.0.1:port (0 = any) and returns the bound port; see below. */
	public static int start(int port, String trade) throws IOException {
		return start("127.0.0.1", port, trade);
	}

	/**
	 * Listens on host:port (host an address of this machine, port 0 = any) and returns the bound
	 * port. trade is the trade stand-in's "host:port". The system property standin.clock ("HH:mm")
	 * sets the market clock to that time of day at start, running on from there; by default it is
	 * the machine's clock.
	 */
	public static int start(String host, int port, String trade) throws IOException {
		long shift = 0;
		String clock = System.getProperty("standin.clock");
		if (clock != null) {
			Calendar c = Calendar.getInstance();
			long now = c.getTimeInMillis();
			String[] hm = clock.split(":");
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
			c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
			c.set(Calendar.SECOND, 0);
			shift = c.getTimeInMillis() - now;
		}
		QuoteServer q = new QuoteServer(trade, shift);
		int bound = Wire.listen(host, port, q);
		q.self = host + ":" + bound;
		return bound;
	}

	public static void main(String[] args) throws Exception {
		String trade = args.length > 1 ? args[1] : System.getProperty("standin.trade");
		if (trade == null) {
			System.err.println("usage: QuoteServer PORT TRADE_HOST:PORT (or -Dstandin.trade=HOST:PORT)");
			System.exit(2);
		}
		Wire.serveForever("quote stand-in", start(Integer.parseInt(args[0]), trade));
	}

	public void serve(InputStream in, OutputStream out) throws IOException {
		SHIFT.set(clockShift);
		while (true) {
			Wire.Out reply = new Wire.Out();
			int mark = in.read();
			for (; mark == '{' || mark == ':'; mark = in.read()) {
				Wire.In head = new Wire.In(Wire.read(in, 4));
				int id = head.u16();
				int attr = head.u16();
				int len = (attr & ~7) == 8 ? new Wire.In(Wire.read(in, 4)).u32() : new Wire.In(Wire.read(in, 2)).u16();
				Wire.Out body = new Wire.Out();
				if (answer(id, new Wire.In(Wire.read(in, len)), body)) {
					section(reply, id, body.bytes());
				}
			}
			if (mark != '}') {
				return;
			}
			for (Map.Entry<Integer, byte[]> e : EXTRA.get().entrySet()) {
				section(reply, e.getKey(), e.getValue());
			}
			EXTRA.get().clear();
			if (reply.b.size() == 0) {
				section(reply, 0, new byte[0]); // nothing known: an id-0 section, which the client drops
			}
			out.write(reply.u8('}').bytes());
			out.flush();
		}
	}

	/**
	 * Sections an area adds, while it answers, to the reply being built on its connection's thread,
	 * one per id: another id than the one asked (2943 for a search that matches several) or a
	 * notice the server pushes (2952).
	 */
	private static final ThreadLocal<Map<Integer, byte[]>> EXTRA = new ThreadLocal<Map<Integer, byte[]>>() {
		protected Map<Integer, byte[]> initialValue() {
			return new LinkedHashMap<Integer, byte[]>();
		}
	};

	private static final ThreadLocal<Long> SHIFT = new ThreadLocal<Long>();

	/** The market clock of the stand-in answering on this thread (areas answer on its connection's thread). */
	static long now() {
		return System.currentTimeMillis() + (SHIFT.get() == null ? 0 : SHIFT.get());
	}

	static void also(int id, byte[] body) {
		EXTRA.get().put(id, body);
	}

	private static void section(Wire.Out frame, int id, byte[] body) {
		frame.u8(frame.b.size() == 0 ? '{' : ':').u16(id);
		if (body.length > 32767) {
			frame.u16(8).u32(body.length);
		} else {
			frame.u16(0).u16(body.length);
		}
		frame.raw(body);
	}

	/** Writes the answer to one section into out; false when the comm id is not served. */
	private boolean answer(int id, Wire.In req, Wire.Out out) throws IOException {
		if (UNANSWERED.contains(id)) {
			return false;
		}
		switch (id) {
		case 1000:
			init(req, out);
			return true;
		case 2925: // keep-alive: an empty section, and the notices QuoteServices pushes
			QuoteServices.keepAlive();
			return true;
		case 2963: // the log-in: the time, and the stock-pond menu (2949) with it
			time(out);
			Wire.Out ponds = new Wire.Out();
			QuoteMarket.ponds(ponds);
			also(2949, ponds.bytes());
			return true;
		default:
			for (Area a : AREAS) {
				if (a.answer(id, req, out)) {
					return true;
				}
			}
			return false;
		}
	}

	/** A group of comm ids served in a file of its own (a job's part of the stand-in). */
	interface Area {
		/** Writes the answer to one section into out; false when the comm id is not its own. */
		boolean answer(int id, Wire.In req, Wire.Out out) throws IOException;
	}

	/** Comm ids left unanswered: only a test's own call adds any, to try the client's time-outs. */
	public static final Set<Integer> UNANSWERED = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

	private static final Area[] AREAS = { new QuoteMarket(), new QuoteCharts(), new QuoteFunds(), new QuoteServices() };

	/** 1000 request: Str version, Str systemId, Str platform, B isVIP. */
	private void init(Wire.In req, Wire.Out out) throws IOException {
		String version = req.str();
		String newVersion = Wire.value("init.txt", "version", version);
		out.strs(self).strs(trade);
		out.str(Wire.value("init.txt", "bulletin", "")).str(newVersion).str(Wire.value("init.txt", "updateurl", ""));
		out.u8(version.length() > 0 && !version.equals(newVersion) ? 1 : 0).u8(0).u8(0);
	}

	/** 2963: S year, B month, B day, B hour, B minute, B second. */
	private void time(Wire.Out out) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis() + clockShift);
		out.u16(c.get(Calendar.YEAR)).u8(c.get(Calendar.MONTH) + 1).u8(c.get(Calendar.DAY_OF_MONTH));
		out.u8(c.get(Calendar.HOUR_OF_DAY)).u8(c.get(Calendar.MINUTE)).u8(c.get(Calendar.SECOND));
	}
}
