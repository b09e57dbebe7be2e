package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the quote stand-in (QuoteServer): the fund jobs, from funds.txt (stock names from
 * securities.txt).
 * 2300 / 2301 (stock / money funds) req: B kind, B order (0 best first, 1 worst first), S begin,
 * S count. Stock funds rank by the latest day's growth, money funds by the 7-day yield.
 * 2300 resp: S n; n x (Str code, Str name, B decimals, I nav, I prevNav, I cumulativeNav, I date); S total.
 * 2301 resp: S n; n x (Str code, Str name, B decimals, I income, I prevIncome, I change, I yield, I date); S total.
 * The rest take Str code. 2310: Str code, Str name, B type (0 stock, 1 money), B decimals (unknown
 * code: not served). 2311: S n; n x (I date, I nav, I cumulative), oldest first, 0 = missing.
 * 2312: S n; n x (Str code, Str name, I prevShares, I shares, I pctOfFund, I pctOfFloat (2 dp)).
 * 2313: S n; n x (I date, I start, I subscribed, I redeemed), newest first.
 * 2314: S n; n x (I date, I total, I holders, I institutional, I individual), newest first.
 * 2315: Str profile text (its lines joined by newlines).
 */
class QuoteFunds implements QuoteServer.Area {
	private static final String FILE = "funds.txt";

	public boolean answer(int id, Wire.In req, Wire.Out out) throws IOException {
		if (id == 2300 || id == 2301) {
			req.u8();
			list(id == 2301 ? 1 : 0, req.u8(), req.u16(), req.u16(), out);
			return true;
		}
		if (id < 2310 || id > 2315) {
			return false;
		}
		String code = req.str();
		String[] fund = fund(code);
		int dec = fund == null ? 0 : Integer.parseInt(fund[3]);
		switch (id) {
		case 2310:
			if (fund == null) {
				return false;
			}
			out.str(code).str(fund[4]).u8(Integer.parseInt(fund[2])).u8(dec);
			return true;
		case 2311:
			List<int[]> days = navs(code, dec);
			out.u16(days.size());
			for (int[] d : days) {
				out.u32(d[0]).u32(d[1]).u32(d[2]);
			}
			return true;
		case 2312:
			List<String[]> hold = of("hold", code, 7);
			out.u16(hold.size());
			for (String[] h : hold) {
				out.str(h[2]).str(name(h[2])).u32(Integer.parseInt(h[3])).u32(Integer.parseInt(h[4]));
				out.u32(scaled(h[5], 2)).u32(scaled(h[6], 2));
			}
			return true;
		case 2313:
		case 2314:
			List<String[]> rows = of(id == 2313 ? "share" : "struct", code, 7);
			Collections.sort(rows, new Comparator<String[]>() {
				public int compare(String[] a, String[] b) {
					return b[2].compareTo(a[2]);
				}
			});
			out.u16(rows.size());
			for (String[] r : rows) {
				for (int i = 2; i < r.length; i++) {
					out.u32(Integer.parseInt(r[i]));
				}
			}
			return true;
		default:
			StringBuilder text = new StringBuilder();
			for (String[] t : of("text", code, 3)) {
				text.append(text.length() > 0 ? "\n" : "").append(t[2]);
			}
			out.str(text.toString());
			return true;
		}
	}

	/** One page of the funds of a type, ranked; a row is code, name, decimals and the last two days. */
	private void list(int type, final int order, int begin, int count, Wire.Out out) throws IOException {
		List<Object[]> funds = new ArrayList<Object[]>();
		for (String[] f : Wire.rows(FILE, "fund", 5)) {
			if (Integer.parseInt(f[2]) == type) {
				int dec = Integer.parseInt(f[3]);
				List<int[]> days = new ArrayList<int[]>();
				for (int[] d : navs(f[1], dec)) {
					if (d[1] != 0) {
						days.add(d);
					}
				}
				if (!days.isEmpty()) {
					int[] last = days.get(days.size() - 1);
					int[] prev = days.get(Math.max(0, days.size() - 2));
					// The rank: the day's growth in 1/10000 for stock funds, the 7-day yield for money funds.
					long rank = type == 1 ? last[2] : (last[1] - prev[1]) * 10000L / prev[1];
					funds.add(new Object[] { f, last, prev, Long.valueOf(rank) });
				}
			}
		}
		Collections.sort(funds, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				int c = ((Long) b[3]).compareTo((Long) a[3]);
				return c != 0 ? (order == 0 ? c : -c) : ((String[]) a[0])[1].compareTo(((String[]) b[0])[1]);
			}
		});
		int end = Math.min(funds.size(), begin + count);
		out.u16(Math.max(0, end - begin));
		for (int i = begin; i < end; i++) {
			String[] f = (String[]) funds.get(i)[0];
			int[] last = (int[]) funds.get(i)[1], prev = (int[]) funds.get(i)[2];
			out.str(f[1]).str(f[4]).u8(Integer.parseInt(f[3])).u32(last[1]).u32(prev[1]);
			if (type == 1) {
				out.u32(last[1] - prev[1]);
			}
			out.u32(last[2]).u32(last[0]);
		}
		out.u16(funds.size());
	}

	private static String[] fund(String code) throws IOException {
		for (String[] f : Wire.rows(FILE, "fund", 5)) {
			if (f[1].equals(code)) {
				return f;
			}
		}
		return null;
	}

	/** The fund's days, oldest first: date and the two values scaled by dec (0 where missing). */
	private static List<int[]> navs(String code, int dec) throws IOException {
		List<int[]> days = new ArrayList<int[]>();
		for (String[] n : of("nav", code, 3)) {
			for (String day : n[2].split("\\s+")) {
				String[] v = day.split(",");
				days.add(new int[] { Integer.parseInt(v[0]), scaled(v[1], dec), scaled(v[2], dec) });
			}
		}
		return days;
	}

	/** The kind rows of one fund (its code the second field). */
	private static List<String[]> of(String kind, String code, int limit) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] r : Wire.rows(FILE, kind, limit)) {
			if (r[1].equals(code)) {
				rows.add(r);
			}
		}
		return rows;
	}

	private static String name(String code) throws IOException {
		for (String[] s : Wire.rows("securities.txt", "sec", 4)) {
			if (s[1].equals(code)) {
				return s[2];
			}
		}
		return code;
	}

	/** "1.2345" with dec 4 gives 12345; "-" (missing) gives 0. */
	private static int scaled(String v, int dec) {
		return v.equals("-") ? 0 : new BigDecimal(v).movePointRight(dec).intValue();
	}
}
