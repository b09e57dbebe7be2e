package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the quote stand-in (QuoteServer): branch offices, users, the friend recommendation, SMS
 * alerts, and the notices the server pushes. Data: services.txt (cities, branch offices, users) and
 * securities.txt (the ticker). Replies (requests as in the notes, B.2.1, B.2.2, B.2.13, B.2.14):
 * 1004 (I city): city 0: Str[] the cities' names; city k (1-based): S n; n x (Str name, Str address,
 *   Str phone ("" for none), Str map address, Str longitude, Str latitude) of its branches in the
 *   data's order; an unknown city has none.
 * 2948 (B 1 line number / 2 random id, Str value): Str phone, I user id; a new 11-digit line number
 *   becomes a new user (the highest id + 1); an unknown random id or another number gives "" and 0.
 * 2908 (Str my phone, Str[] friends' phones): B 0 when my phone is a user's and each friend's is 11
 *   digits starting with 1, else 1.
 * 2953 (I alert bits): I 0 when only the three alerts' bits (1, 2, 4) are set, else 1.
 * 2945 (empty): an empty section; the pending notices below go with it.
 * Notices: what a caller queues (forceExit: 2907 B code; warn: 2946 I id, Str text; tip:
 * 2600 I index, Str[] {text}) goes out with the next keep-alive (2925) or answer of this area, the
 * oldest of each id in one reply. A keep-alive with nothing queued carries the ticker 2207: S n;
 * n x (Str name, B decimals, I last (at the market clock, as QuoteCharts serves it), I prevClose,
 * I amount in 10 000 yuan) of the key indices (list 17).
 */
public class QuoteServices implements QuoteServer.Area {
	private static final String FILE = "services.txt";
	/** Users by phone: {phone, id, random id}; those of the data and those 2948 adds. */
	private static final Map<String, String[]> USERS = new HashMap<String, String[]>();
	/** Queued notices: {id, body}, oldest first. */
	private static final List<Object[]> NOTICES = new ArrayList<Object[]>();

	public boolean answer(int id, Wire.In req, Wire.Out out) throws IOException {
		switch (id) {
		case 1004:
			branches(req.u32(), out);
			break;
		case 2948:
			user(req.u8(), req.str(), out);
			break;
		case 2908:
			recommend(req, out);
			break;
		case 2953:
			out.u32((req.u32() & ~7) == 0 ? 0 : 1);
			break;
		case 2945:
			break;
		default:
			return false;
		}
		notices();
		return true;
	}

	/** The server forces the client out: 1 logged in elsewhere, 2 failed verification. */
	public static void forceExit(int code) {
		queue(2907, new Wire.Out().u8(code).bytes());
	}

	/** A warning from the server's back office. */
	public static void warn(int id, String text) {
		queue(2946, new Wire.Out().u32(id).str(text).bytes());
	}

	/** A real-time stock tip; text is "message" or "message$host:port:path" (a page path.html). */
	public static void tip(int index, String text) {
		queue(2600, new Wire.Out().u32(index).strs(text).bytes());
	}

	private static void queue(int id, byte[] body) {
		synchronized (NOTICES) {
			NOTICES.add(new Object[] { Integer.valueOf(id), body });
		}
	}

	/** Called for a keep-alive (2925) on the connection's thread. */
	static void keepAlive() throws IOException {
		if (!notices()) {
			ticker();
		}
	}

	/** Adds the oldest queued notice of each id to the reply being built; false when none is queued. */
	private static boolean notices() {
		List<Integer> ids = new ArrayList<Integer>();
		synchronized (NOTICES) {
			for (Iterator<Object[]> it = NOTICES.iterator(); it.hasNext();) {
				Object[] n = it.next();
				if (!ids.contains(n[0])) {
					ids.add((Integer) n[0]);
					QuoteServer.also((Integer) n[0], (byte[]) n[1]);
					it.remove();
				}
			}
		}
		return !ids.isEmpty();
	}

	private static void ticker() throws IOException {
		List<String[]> keys = new ArrayList<String[]>();
		for (String[] f : Wire.rows("securities.txt", "sec", 13)) {
			if (("," + f[12] + ",").contains(",17,")) {
				keys.add(f);
			}
		}
		Wire.Out out = new Wire.Out().u16(keys.size());
		for (String[] f : keys) {
			int dec = Integer.parseInt(f[4]);
			int last = QuoteCharts.last(QuoteMarket.securities().get(f[1]));
			out.str(f[2]).u8(dec).u32(last).u32(price(f[5], dec)).u32((int) (Double.parseDouble(f[11]) / 10000));
		}
		QuoteServer.also(2207, out.bytes());
	}

	private static int price(String p, int dec) {
		return (int) Math.round(Double.parseDouble(p) * Math.pow(10, dec));
	}

	private void branches(int city, Wire.Out out) throws IOException {
		List<String[]> cities = Wire.rows(FILE, "city", 2);
		if (city == 0) {
			out.u16(cities.size());
			for (String[] c : cities) {
				out.str(c[1]);
			}
			return;
		}
		List<String[]> mine = new ArrayList<String[]>();
		if (city <= cities.size()) {
			for (String[] b : Wire.rows(FILE, "branch", 8)) {
				if (b[1].equals(cities.get(city - 1)[1])) {
					mine.add(b);
				}
			}
		}
		out.u16(mine.size());
		for (String[] b : mine) {
			out.str(b[2]).str(b[6]).str(b[3].equals("-") ? "" : b[3]).str(b[7]).str(b[4]).str(b[5]);
		}
	}

	private static Map<String, String[]> users() throws IOException {
		if (USERS.isEmpty()) {
			for (String[] u : Wire.rows(FILE, "user", 4)) {
				USERS.put(u[1], new String[] { u[1], u[2], u.length > 3 ? u[3] : "" });
			}
		}
		return USERS;
	}

	private void user(int sign, String value, Wire.Out out) throws IOException {
		String[] found = null;
		synchronized (USERS) {
			Map<String, String[]> all = users();
			if (sign == 1 && value.matches("1\\d{10}")) {
				found = all.get(value);
				if (found == null) {
					int max = 0;
					for (String[] u : all.values()) {
						max = Math.max(max, Integer.parseInt(u[1]));
					}
					found = new String[] { value, String.valueOf(max + 1), "" };
					all.put(value, found);
				}
			} else if (sign == 2) {
				for (String[] u : all.values()) {
					if (u[2].length() > 0 && u[2].equals(value)) {
						found = u;
					}
				}
			}
		}
		out.str(found == null ? "" : found[0]).u32(found == null ? 0 : Integer.parseInt(found[1]));
	}

	private void recommend(Wire.In req, Wire.Out out) throws IOException {
		String mine = req.str();
		boolean ok;
		synchronized (USERS) {
			ok = users().containsKey(mine);
		}
		for (int n = req.u16(); n > 0; n--) {
			ok &= req.str().matches("1\\d{10}");
		}
		out.u8(ok ? 0 : 1);
	}
}
