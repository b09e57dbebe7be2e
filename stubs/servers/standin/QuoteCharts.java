package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.QuoteMarket.Sec;

/**
 * Part of the quote stand-in (QuoteServer): the stock views (intraday, K-line, detail, attention,
 * commentary) and the quote user's registration. Data: charts.txt (stored minute and daily bars,
 * ex-rights events, commentary, users) and securities.txt.
 * The day: minute slot 0 is 9:30, slots 1-120 are 9:31-11:30 and 121-240 13:01-15:00; answers
 * hold the slots up to the answering QuoteServer's market clock: after 15:00 the whole day, and
 * before 9:30 or on a weekend the whole day of the weekday before, which is then today. A
 * security without "min" rows moves in straight lines from its open through its low and high
 * (high and low when it falls) to its last price, on a U-shaped volume; without "day" rows it
 * has 250 past days on a plain wave ending at its previous close. Each minute trades as
 * three ticks (1/2, 1/3 and the rest of its volume), buy-sell-buy after an uptick, sell-buy-sell
 * after a downtick. The order book stands one price unit apart around the last price. A tick is
 * medium, big, huge or an institution's order from 0.6, 1.2, 1.8 or 2.2 times the day's average
 * tick amount. Indices have no ticks or book: their members are the A and B shares of their market.
 * Volumes on the wire are in lots (100 shares; 1 for futures and FX) but the 2917 queue's, which
 * are shares; amounts are in 10 000 yuan. An unknown code is not answered.
 * Replies (requests as in the notes, B.2.5-B.2.9, B.2.11; signed shorts where a count can be negative):
 * 2942: B 0, B type, B decimals, S position, S n; n x (I HHMM, I price, I volume, I average price) from position.
 * 2944: S n; n x (I date, I open, I high, I low, I close, I volume, I amount), see KlineCtrl.
 * 2958: S n; n x (I date, sI multiply, sI add): type 0 forward (oldest first), 1 backward (newest first).
 * 2204: I prevClose, S 10; ask5..ask1, bid1..bid5 as (I price, I volume).
 * 2915: I bid total, I ask total, I bid average price, I ask average price (levels 1-10), S 10; ask10..ask6, bid6..bid10.
 * 2917: I prevClose, B 2; (B 0 bid1 / 1 ask1, I price, I orders, I[] order volumes).
 * 2206: S up, S flat, S down (ticks against the tick before; an index: members against their close),
 *       I average price, I volume-weighted price, I bid total, I ask total (members' for an index).
 * 2941: B tag (1 futures), I index of the first tick, S n; n x (I HHMMSS, I price | bit 31 for a buy, I volume
 *       [, I open interest]). Position 0 (or below): the newest |count|; count < 0: the |count| before
 *       position; count > 0: |count| from position.
 * 2957: I HHMM of today's latest commentary item so far, 0 for none.
 * 2965: S n; n x B, from position: (rising - falling members) * 100 / members at each slot.
 * 2922 / 2923 / 2924: as MinuteCtrl: running DDX, the slot's buy and sell ticks, running buy and sell volume.
 *       DDX = net big volume (big, huge, institution) / (50 x the day's volume) in %, 3 decimals.
 * 2930: I big buys, I their average price, I big sells, I their average price, sS DDX, I huge buy, I huge sell,
 *       I big buy, I big sell, I medium buy, I medium sell, sI small net (volumes).
 * 2931: S x 10 (medium, big, huge buy; medium, big, huge sell; small buy, small sell: % of volume, 2 dp;
 *       institution buys, sells: counts), S total, S n; n x (B kind as ListCtrl, S HHMM, I volume), newest
 *       first, from begin (the request's S begin, S count).
 * 2932: S total, S n; n x (Str code, Str name, B kind, S HHMM, I volume), the members' orders, newest first.
 * 2929: S n; n x (Str code, Str name, I points (2 dp), sS change (1/10000)), biggest contribution first;
 *       a member weighs its share of the members' amount (SH: SH000001's points, SZ: SZ399001's).
 * 2918 / 2919 / 2920: S n; n x (I date, sI value, 3 dp): DDX, DDY (sell minus buy ticks over ticks x 10),
 *       DDZ (net huge volume over volume, %). 2928: (I date, sI net big amount). 2933: (I date, I 0 buy /
 *       1 sell, I close) where MA5 crosses MA10. Day bars, paged like 2944.
 * 2960: S n; n x (I YYYYMMDD, I attention = the day's amount in million yuan), oldest first, the last
 *       days asked; 2962: Str block name, the same for the block's members' average (no block: "", 0).
 * 2600: S total, S index (1-based), Str[] items oldest first ("H:MM text" today, "M/D H:MM text" before),
 *       of items 0..total-1 of the code and type, today's up to the clock; index < 0: the newest |number|;
 *       number < 0: the |number| before index; number > 0: |number| from index.
 * 2903 (req B 0 register / 1 login, Str name, Str password, Str phone): B result (0 ok), I user id, Str phone, Str message.
 */
class QuoteCharts implements QuoteServer.Area {
	private static final String FILE = "charts.txt";
	/** Users registered while the stand-in runs, by name: {password, phone, id}. */
	private static final Map<String, String[]> USERS = new HashMap<String, String[]>();

	public boolean answer(int id, Wire.In req, Wire.Out out) throws IOException {
		switch (id) {
		case 2903:
			register(req, out);
			return true;
		case 2929:
			return contribution("" + (char) req.u8() + (char) req.u8(), req, out);
		case 2932:
			return bigTrades(req.str(), s16(req), s16(req), out);
		case 2942: case 2944: case 2958: case 2204: case 2206: case 2915: case 2917: case 2941: case 2957:
		case 2965: case 2922: case 2923: case 2924: case 2930: case 2931: case 2918: case 2919: case 2920:
		case 2928: case 2933: case 2960: case 2962: case 2600:
			Map<String, Sec> all = QuoteMarket.securities();
			Sec s = all.get(req.str());
			return s != null && chart(id, s, all, req, out);
		default:
			return false;
		}
	}

	private boolean chart(int id, Sec s, Map<String, Sec> all, Wire.In req, Wire.Out out) throws IOException {
		if (id == 2942) {
			minutes(s, req.u16(), out);
		} else if (id == 2944) {
			int kind = req.u8(), pos = req.u32();
			kline(s, kind, pos, req.u16(), out);
		} else if (id == 2958) {
			exrights(s, req.u8(), out);
		} else if (id == 2957) {
			out.u32(latestInfo(s));
		} else if (id == 2960 || id == 2962) {
			attention(id, s, all, req.u16(), out);
		} else if (id == 2600) {
			info(s, s16(req), s16(req), s16(req), out);
		} else if (s.type == 0) {
			if (id == 2206) {
				indexBreadth(s, all, out);
			} else if (id == 2965) {
				upDown(s, all, req.u16(), out);
			} else {
				return false; // an index has no ticks, book or orders
			}
		} else if (id == 2941) {
			int pos = req.u32();
			ticks(s, pos, s16(req), out);
		} else if (id == 2918 || id == 2919 || id == 2920 || id == 2928 || id == 2933) {
			int pos = req.u32();
			level2Days(id, s, pos, req.u16(), out);
		} else if (id == 2922 || id == 2923 || id == 2924) {
			level2Minutes(id, s, req.u32(), out);
		} else if (id == 2930) {
			dde(s, out);
		} else if (id == 2931) {
			stockBigTrades(s, req.u16(), req.u16(), out);
		} else if (id == 2965) {
			return false;
		} else {
			book(id, s, out);
		}
		return true;
	}

	private static int s16(Wire.In in) {
		return (short) in.u16();
	}

	// ---- securities, clock and dates

	private static int px(String v, int dec) {
		return (int) Math.round(Double.parseDouble(v) * Math.pow(10, dec));
	}

	private static boolean inList(Sec s, String... ids) {
		for (String l : s.lists)
			for (String id : ids)
				if (l.equals(id))
					return true;
		return false;
	}

	/** The A and B shares of the index's market (its code's first two letters). */
	private static List<Sec> members(String market, Map<String, Sec> all) {
		List<Sec> r = new ArrayList<Sec>();
		for (Sec m : all.values())
			if (m.type == 1 && m.code.startsWith(market) && inList(m, "0", "1", "11", "12", "21", "22", "25"))
				r.add(m);
		return r;
	}

	/** The market clock; before 9:30 or on a weekend the close (15:00) of the weekday before. */
	private static Calendar now() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(QuoteServer.now());
		if (c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE) < 930 || weekend(c)) {
			do
				c.add(Calendar.DAY_OF_MONTH, -1);
			while (weekend(c));
			c.set(Calendar.HOUR_OF_DAY, 15);
			c.set(Calendar.MINUTE, 0);
		}
		return c;
	}

	private static boolean weekend(Calendar c) {
		return c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
	}

	private static int hhmmNow() {
		Calendar c = now();
		return c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
	}

	/** The slot of the market clock. */
	private static int slotNow() {
		int m = hhmmNow() / 100 * 60 + hhmmNow() % 100;
		return m < 570 ? 0 : m <= 690 ? m - 570 : m < 780 ? 120 : m < 900 ? m - 660 : 240;
	}

	private static int slotTime(int i) {
		int m = i <= 120 ? 570 + i : 660 + i;
		return m / 60 * 100 + m % 60;
	}

	private static int ymd(Calendar c) {
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/** Today, then n - 1 weekdays back. */
	private static int[] dates(int n) {
		int[] d = new int[n];
		Calendar c = now();
		for (int i = 0; i < n; i++) {
			if (i > 0)
				do
					c.add(Calendar.DAY_OF_MONTH, -1);
				while (weekend(c));
			d[i] = ymd(c);
		}
		return d;
	}

	// ---- minutes, days and ticks

	/** The day's 241 slots {HHMM, price, volume in shares}: the stored rows, or the plain path. */
	private static int[][] fullDay(Sec s) throws IOException {
		return fullDay(s, Wire.rows(FILE, "min", 5));
	}

	/** s's day from the stored minutes min (charts.txt's "min" rows), or derived without them. */
	private static int[][] fullDay(Sec s, List<String[]> min) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] f : min)
			if (f[1].equals(s.code))
				rows.add(f);
		if (rows.size() < 241)
			return derive(s.open, s.high, s.low, s.last, s.vol, s.lot);
		int[][] d = new int[241][];
		for (int i = 0; i < 241; i++)
			d[i] = new int[] { Integer.parseInt(rows.get(i)[2]), px(rows.get(i)[3], s.dec), Integer.parseInt(rows.get(i)[4]) };
		return d;
	}

	private static int[][] today(Sec s) throws IOException {
		int[][] d = fullDay(s);
		int[][] t = new int[slotNow() + 1][];
		System.arraycopy(d, 0, t, 0, t.length);
		return t;
	}

	/** The price of the last slot served at the market clock: the quote snapshots' last price. */
	static int last(Sec s) throws IOException {
		int[][] t = today(s);
		return t[t.length - 1][1];
	}

	/** Sets each security's last price as last(Sec) gives it, reading the stored minutes once. */
	static void last(Collection<Sec> secs) throws IOException {
		List<String[]> min = Wire.rows(FILE, "min", 5);
		int slot = slotNow();
		for (Sec s : secs)
			s.last = fullDay(s, min)[slot][1];
	}

	/** Open, then low at slot 60 and high at 180 (the other way round on a falling day), then close. */
	private static int[][] derive(int o, int h, int l, int c, long vol, int lot) {
		int[] at = { 0, 60, 180, 240 }, p = { o, c >= o ? l : h, c >= o ? h : l, c };
		int[][] d = new int[241][];
		double sum = 0;
		for (int i = 0; i <= 240; i++)
			sum += 2 + Math.cos(Math.PI * i / 120);
		long left = vol;
		for (int i = 0; i <= 240; i++) {
			int k = i < 60 ? 0 : i < 180 ? 1 : 2;
			int price = (int) Math.round(p[k] + (p[k + 1] - p[k]) * (i - at[k]) / (double) (at[k + 1] - at[k]));
			long v = i == 240 ? left : (long) (vol * (2 + Math.cos(Math.PI * i / 120)) / sum / lot) * lot;
			left -= v;
			d[i] = new int[] { slotTime(i), price, (int) v };
		}
		return d;
	}

	/**
	 * Day bars {date, open, high, low, close, volume in shares, amount in yuan}, oldest first, the
	 * last one today's so far.
	 */
	private static List<long[]> daily(Sec s) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] f : Wire.rows(FILE, "day", 9))
			if (f[1].equals(s.code))
				rows.add(f);
		int n = rows.isEmpty() ? 250 : rows.size();
		int[] dates = dates(n + 1);
		List<long[]> d = new ArrayList<long[]>();
		for (int k = n; k >= 1; k--) {
			if (!rows.isEmpty()) {
				String[] f = rows.get(k - 1);
				d.add(new long[] { dates[Integer.parseInt(f[2])], px(f[3], s.dec), px(f[4], s.dec), px(f[5], s.dec), px(f[6], s.dec),
						Long.parseLong(f[7]), Long.parseLong(f[8]) });
				continue;
			}
			long c = wave(s.pc, k), o = Math.round(wave(s.pc, k + 1) * (1 + 0.004 * Math.sin(k)));
			long v = (long) (s.vol * (0.8 + 0.4 * Math.abs(Math.sin(k / 3.0))) / s.lot) * s.lot;
			long a = s.open + s.last == 0 ? 0 : (long) (s.amt * (v / (double) Math.max(1, s.vol)) * (o + c) / (s.open + s.last));
			d.add(new long[] { dates[k], o, Math.round(Math.max(o, c) * 1.008), Math.round(Math.min(o, c) * 0.992), c, v, a });
		}
		int[][] t = today(s);
		long[] bar = { dates[0], t[0][1], t[0][1], t[0][1], 0, 0, 0 };
		for (int[] m : t) {
			bar[2] = Math.max(bar[2], m[1]);
			bar[3] = Math.min(bar[3], m[1]);
			bar[4] = m[1];
			bar[5] += m[2];
		}
		bar[6] = s.vol == 0 ? 0 : (long) (s.amt * (bar[5] / (double) s.vol));
		d.add(bar);
		return d;
	}

	/** The close k days back: a plain wave through the previous close at k = 1. */
	private static long wave(int pc, int k) {
		return Math.round(pc * (1 + 0.06 * (Math.sin(k / 9.0) - Math.sin(1 / 9.0)) + 0.02 * (Math.cos(k / 2.0) - Math.cos(0.5))));
	}

	/** The ticks of the slots given: {HHMMSS, price, volume in lots, 1 buy / 0 sell, slot}. */
	private static List<int[]> ticks(Sec s, int[][] m) {
		List<int[]> t = new ArrayList<int[]>();
		for (int i = 0; i < m.length; i++) {
			int prev = i == 0 ? s.pc : m[i - 1][1], v = m[i][2] / s.lot;
			boolean up = m[i][1] > prev || m[i][1] == prev && i % 2 == 0;
			int[] vols = { v / 2, v / 3, v - v / 2 - v / 3 };
			for (int k = 0; k < 3; k++)
				if (vols[k] > 0)
					t.add(new int[] { m[i][0] * 100 + k * 20, m[i][1], vols[k], up == (k != 1) ? 1 : 0, i });
		}
		return t;
	}

	/** The day's average tick amount (volume x price), the base of the order sizes. */
	private static double avgTick(Sec s, int[][] full) {
		double a = 0;
		for (int[] m : full)
			a += (double) m[2] / s.lot * m[1];
		return a / (3 * full.length);
	}

	/** -1 small, else ListCtrl's kind: 0-2 medium, big, huge buy, 3-5 the sells, 8/9 an institution's. */
	private static int kind(int[] t, double avg) {
		double r = (double) t[2] * t[1] / avg;
		int k = r >= 2.2 ? 8 : r >= 1.8 ? 2 : r >= 1.2 ? 1 : r >= 0.6 ? 0 : -1;
		return k < 0 ? -1 : k == 8 ? (t[3] == 1 ? 8 : 9) : t[3] == 1 ? k : k + 3;
	}

	private static boolean big(int k) {
		return k == 1 || k == 2 || k == 4 || k == 5 || k == 8 || k == 9;
	}

	// ---- 2942, 2944, 2958

	private void minutes(Sec s, int pos, Wire.Out out) throws IOException {
		int[][] m = today(s);
		out.u8(0).u8(s.type).u8(s.dec).u16(pos).u16(Math.max(0, m.length - pos));
		double pv = 0, v = 0;
		for (int i = 0; i < m.length; i++) {
			pv += (double) m[i][1] * m[i][2];
			v += m[i][2];
			if (i >= pos)
				out.u32(m[i][0]).u32(m[i][1]).u32(m[i][2] / s.lot).u32(v == 0 ? m[i][1] : (int) Math.round(pv / v));
		}
	}

	private void kline(Sec s, int kind, int pos, int count, Wire.Out out) throws IOException {
		List<long[]> d = daily(s), bars = new ArrayList<long[]>();
		if (kind >= 7) {
			long key = -1;
			for (long[] b : d) {
				long k = kind == 7 ? b[0] : kind == 9 ? b[0] / 100 : monday(b[0]);
				if (k != key || bars.isEmpty())
					bars.add(b.clone());
				else
					merge(bars.get(bars.size() - 1), b);
				key = k;
			}
		} else {
			int per = kind == 1 ? 1 : kind == 2 ? 5 : kind == 3 ? 15 : kind == 4 ? 30 : 60;
			for (int k = 0; k < d.size() && !enough(bars, pos, count); k++) {
				long[] day = d.get(d.size() - 1 - k);
				int[][] m = k == 0 ? today(s) : derive((int) day[1], (int) day[2], (int) day[3], (int) day[4], day[5], s.lot);
				bars.addAll(0, minuteBars(m, per, (int) (day[0] % 10000), day));
			}
		}
		List<long[]> page = page(bars, pos, count);
		out.u16(page.size());
		for (long[] b : page)
			out.u32((int) b[0]).u32((int) b[1]).u32((int) b[2]).u32((int) b[3]).u32((int) b[4]).u32((int) Math.min(b[5] / s.lot, 0xFFFFFFFFL))
					.u32((int) (b[6] / 10000));
	}

	private static long monday(long ymd) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set((int) (ymd / 10000), (int) (ymd / 100 % 100) - 1, (int) (ymd % 100));
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		return ymd(c);
	}

	/** Adds bar b to the period bar p: p keeps its open, takes b's date and close. */
	private static void merge(long[] p, long[] b) {
		p[0] = b[0];
		p[2] = Math.max(p[2], b[2]);
		p[3] = Math.min(p[3], b[3]);
		p[4] = b[4];
		p[5] += b[5];
		p[6] += b[6];
	}

	private static boolean enough(List<long[]> bars, int pos, int count) {
		return pos == 0 ? bars.size() >= count : find(bars, pos) >= count;
	}

	private static int find(List<long[]> bars, long key) {
		for (int i = 0; i < bars.size(); i++)
			if (bars.get(i)[0] == key)
				return i;
		return -1;
	}

	/** The newest count bars (position 0), else the count bars before the one dated position. */
	private static List<long[]> page(List<long[]> bars, int pos, int count) {
		int end = bars.size();
		if (pos != 0) {
			end = find(bars, pos);
			for (int i = 0; end < 0 && i < bars.size(); i++)
				if (bars.get(i)[0] > pos)
					end = i;
			if (end < 0)
				end = bars.size();
		}
		return bars.subList(Math.max(0, end - count), end);
	}

	/** A day's minutes in bars of per slots (the opening slot joins the first), dated MMDDHHMM. */
	private static List<long[]> minuteBars(int[][] m, int per, int mmdd, long[] day) {
		List<long[]> r = new ArrayList<long[]>();
		int g = -1;
		for (int i = 0; i < m.length; i++) {
			int gi = i == 0 ? 0 : i <= 120 ? (i - 1) / per : 120 / per + (i - 121) / per;
			long a = day[5] == 0 ? 0 : (long) (day[6] * (double) m[i][2] / day[5]);
			long[] b = { mmdd * 10000L + m[i][0], m[i][1], m[i][1], m[i][1], m[i][1], m[i][2], a };
			if (gi != g)
				r.add(b);
			else
				merge(r.get(r.size() - 1), b);
			g = gi;
		}
		return r;
	}

	private void exrights(Sec s, int type, Wire.Out out) throws IOException {
		List<String[]> ev = new ArrayList<String[]>();
		for (String[] f : Wire.rows(FILE, "exr", 5))
			if (f[1].equals(s.code))
				ev.add(f);
		int[] dates = dates(daily(s).size());
		// oldest first for the forward adjustment, newest first for the backward one
		Collections.sort(ev, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return Integer.parseInt(b[2]) - Integer.parseInt(a[2]);
			}
		});
		if (type == 1)
			Collections.reverse(ev);
		out.u16(ev.size());
		double unit = Math.pow(10, s.dec);
		for (String[] f : ev) {
			double cash = Double.parseDouble(f[3]), ratio = 1 + Double.parseDouble(f[4]);
			out.u32(dates[Integer.parseInt(f[2])]);
			if (type == 0)
				out.u32((int) Math.round(10000 / ratio)).u32((int) Math.round(-cash / ratio * unit));
			else
				out.u32((int) Math.round(10000 * ratio)).u32((int) Math.round(cash * unit));
		}
	}

	// ---- order book and ticks

	/** Ten levels {ask1..ask10 price, volume, bid1..bid10 price, volume} around the last price. */
	private static int[][] levels(Sec s, int[][] t) {
		int[] m = t[t.length - 1];
		int p = m[1], base = Math.max(1, m[2] / s.lot / 8), i = t.length;
		int[][] l = new int[20][];
		for (int k = 1; k <= 10; k++) {
			l[k - 1] = new int[] { p + k, base * (2 + (k * 3 + i) % 4) };
			l[9 + k] = new int[] { Math.max(1, p - k + 1), base * (2 + (k * 5 + i) % 4) };
		}
		return l;
	}

	private void book(int id, Sec s, Wire.Out out) throws IOException {
		int[][] t = today(s), l = levels(s, t);
		if (id == 2204) {
			out.u32(s.pc).u16(10);
			for (int k = 4; k >= 0; k--)
				out.u32(l[k][0]).u32(l[k][1]);
			for (int k = 10; k < 15; k++)
				out.u32(l[k][0]).u32(l[k][1]);
		} else if (id == 2915) {
			long bv = 0, av = 0, bp = 0, ap = 0;
			for (int k = 0; k < 10; k++) {
				av += l[k][1];
				ap += (long) l[k][0] * l[k][1];
				bv += l[10 + k][1];
				bp += (long) l[10 + k][0] * l[10 + k][1];
			}
			out.u32((int) bv).u32((int) av).u32((int) (bp / bv)).u32((int) (ap / av)).u16(10);
			for (int k = 9; k >= 5; k--)
				out.u32(l[k][0]).u32(l[k][1]);
			for (int k = 15; k < 20; k++)
				out.u32(l[k][0]).u32(l[k][1]);
		} else if (id == 2917) {
			out.u32(s.pc).u8(2);
			for (int side = 0; side < 2; side++) {
				int[] lv = l[side == 0 ? 10 : 0];
				int shares = lv[1] * s.lot, n = 3 + lv[1] % 5;
				out.u8(side).u32(lv[0]).u32(n).u16(n);
				for (int k = 0; k < n; k++)
					out.u32(shares / n + (k == 0 ? shares % n : 0));
			}
		} else {
			int[] c = new int[3];
			int prev = s.pc;
			for (int[] k : ticks(s, t)) {
				c[k[1] > prev ? 0 : k[1] == prev ? 1 : 2]++;
				prev = k[1];
			}
			long bv = 0, av = 0;
			for (int k = 0; k < 10; k++) {
				av += l[k][1];
				bv += l[10 + k][1];
			}
			out.u16(c[0]).u16(c[1]).u16(c[2]).u32(mean(t)).u32(vwap(t)).u32((int) bv).u32((int) av);
		}
	}

	private static int mean(int[][] t) {
		long sum = 0;
		for (int[] m : t)
			sum += m[1];
		return (int) (sum / t.length);
	}

	private static int vwap(int[][] t) {
		double pv = 0, v = 0;
		for (int[] m : t) {
			pv += (double) m[1] * m[2];
			v += m[2];
		}
		return v == 0 ? mean(t) : (int) Math.round(pv / v);
	}

	private void ticks(Sec s, int pos, int count, Wire.Out out) throws IOException {
		List<int[]> t = ticks(s, today(s));
		boolean fut = s.lot == 1 && s.type != 6;
		int n = Math.abs(count), from = pos <= 0 ? t.size() - n : count < 0 ? pos - n : pos;
		from = Math.max(0, Math.min(from, t.size()));
		int to = Math.min(t.size(), pos > 0 && count < 0 ? Math.min(pos, from + n) : from + n);
		out.u8(fut ? 1 : 0).u32(from).u16(to - from);
		long oi = s.vol;
		for (int i = 0; i < to; i++) {
			int[] k = t.get(i);
			oi += k[3] == 1 ? k[2] / 2 : -k[2] / 3;
			if (i < from)
				continue;
			out.u32(k[0]).u32(k[1] | (k[3] == 1 ? 0x80000000 : 0)).u32(k[2]);
			if (fut)
				out.u32((int) oi);
		}
	}

	// ---- level 2 on the intraday screen

	/** Per slot: {buy ticks, sell ticks, buy volume, sell volume, net big volume}, running where said. */
	private void level2Minutes(int id, Sec s, int pos, Wire.Out out) throws IOException {
		int[][] t = today(s);
		double avg = avgTick(s, fullDay(s));
		long[][] slot = new long[t.length][5];
		for (int[] k : ticks(s, t)) {
			long[] a = slot[k[4]];
			a[k[3] == 1 ? 0 : 1]++;
			a[k[3] == 1 ? 2 : 3] += k[2];
			if (big(kind(k, avg)))
				a[4] += k[3] == 1 ? k[2] : -k[2];
		}
		pos = Math.max(0, Math.min(pos, t.length));
		out.u32(pos).u16(t.length - pos);
		long buy = 0, sell = 0, net = 0;
		for (int i = 0; i < t.length; i++) {
			buy += slot[i][2];
			sell += slot[i][3];
			net += slot[i][4];
			if (i < pos)
				continue;
			if (id == 2922)
				out.u32(ddx(net, s));
			else if (id == 2923)
				out.u32((int) slot[i][0]).u32((int) slot[i][1]);
			else
				out.u32((int) buy).u32((int) sell);
		}
	}

	/** DDX in thousandths of a percent: net big volume (lots) over 50 times the day's volume. */
	private static int ddx(long net, Sec s) {
		return s.vol == 0 ? 0 : (int) Math.round(net * s.lot * 100000.0 / (50.0 * s.vol));
	}

	private void dde(Sec s, Wire.Out out) throws IOException {
		int[][] t = today(s);
		double avg = avgTick(s, fullDay(s));
		long[] v = new long[10], n = new long[2], pv = new long[2];
		long small = 0;
		for (int[] k : ticks(s, t)) {
			int kd = kind(k, avg);
			if (kd < 0) {
				small += k[3] == 1 ? k[2] : -k[2];
				continue;
			}
			v[kd] += k[2];
			if (big(kd)) {
				n[1 - k[3]]++;
				pv[1 - k[3]] += (long) k[1] * k[2];
			}
		}
		long bb = v[1] + v[2] + v[8], bs = v[4] + v[5] + v[9];
		out.u32((int) n[0]).u32(bb == 0 ? 0 : (int) (pv[0] / bb)).u32((int) n[1]).u32(bs == 0 ? 0 : (int) (pv[1] / bs));
		out.u16(ddx(bb - bs, s));
		out.u32((int) (v[2] + v[8])).u32((int) (v[5] + v[9])).u32((int) v[1]).u32((int) v[4]).u32((int) v[0]).u32((int) v[3]).u32((int) small);
	}

	private void stockBigTrades(Sec s, int begin, int count, Wire.Out out) throws IOException {
		double avg = avgTick(s, fullDay(s));
		long[] v = new long[8];
		int[] inst = new int[2];
		long total = 0;
		List<int[]> rows = new ArrayList<int[]>();
		for (int[] k : ticks(s, today(s))) {
			int kd = kind(k, avg);
			total += k[2];
			v[kd < 0 ? 7 - k[3] : kd >= 8 ? (kd == 8 ? 2 : 5) : kd] += k[2];
			if (kd >= 8)
				inst[kd - 8]++;
			if (kd >= 0)
				rows.add(0, new int[] { kd, k[0] / 100, k[2] });
		}
		for (int i = 0; i < 8; i++)
			out.u16(total == 0 ? 0 : (int) (v[i] * 10000 / total));
		out.u16(inst[0]).u16(inst[1]).u16(rows.size());
		rows = rows.subList(Math.min(begin, rows.size()), Math.min(rows.size(), begin + count));
		out.u16(rows.size());
		for (int[] r : rows)
			out.u8(r[0]).u16(r[1]).u32(r[2]);
	}

	private boolean bigTrades(String market, int begin, int count, Wire.Out out) throws IOException {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Sec m : members(market, QuoteMarket.securities())) {
			double avg = avgTick(m, fullDay(m));
			for (int[] k : ticks(m, today(m))) {
				int kd = kind(k, avg);
				if (kd >= 0)
					rows.add(new Object[] { m, kd, k });
			}
		}
		Collections.sort(rows, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return ((int[]) b[2])[0] - ((int[]) a[2])[0];
			}
		});
		List<Object[]> page = rows.subList(Math.min(begin, rows.size()), Math.min(rows.size(), begin + count));
		out.u16(rows.size()).u16(page.size());
		for (Object[] r : page) {
			int[] k = (int[]) r[2];
			out.str(((Sec) r[0]).code).str(((Sec) r[0]).name).u8((Integer) r[1]).u16(k[0] / 100).u32(k[2]);
		}
		return true;
	}

	// ---- indices

	private boolean contribution(String market, Wire.In req, Wire.Out out) throws IOException {
		req.u8();
		int begin = req.u16(), count = req.u16();
		Map<String, Sec> all = QuoteMarket.securities();
		Sec index = all.get(market.equals("SH") ? "SH000001" : market.equals("SZ") ? "SZ399001" : "");
		List<Sec> mem = members(market, all);
		if (index == null)
			return false;
		double amt = 0;
		for (Sec m : mem)
			amt += m.amt;
		final Map<Sec, long[]> v = new HashMap<Sec, long[]>();
		for (Sec m : mem) {
			int[][] t = today(m);
			double chg = (t[t.length - 1][1] - m.pc) / (double) m.pc;
			v.put(m, new long[] { Math.round(index.pc * m.amt / amt * chg), Math.round(chg * 10000) });
		}
		Collections.sort(mem, new Comparator<Sec>() {
			public int compare(Sec a, Sec b) {
				return Long.signum(v.get(b)[0] - v.get(a)[0]);
			}
		});
		List<Sec> page = mem.subList(Math.min(begin, mem.size()), Math.min(mem.size(), begin + count));
		out.u16(page.size());
		for (Sec m : page)
			out.str(m.code).str(m.name).u32((int) v.get(m)[0]).u16((int) v.get(m)[1]);
		return true;
	}

	/** Each member's price at each slot so far, against its previous close: {rising, flat, falling} per slot. */
	private static int[][] breadth(Sec index, Map<String, Sec> all) throws IOException {
		int[][] r = new int[slotNow() + 1][3];
		for (Sec m : members(index.code.substring(0, 2), all)) {
			int[][] t = today(m);
			for (int i = 0; i < t.length; i++)
				r[i][t[i][1] > m.pc ? 0 : t[i][1] == m.pc ? 1 : 2]++;
		}
		return r;
	}

	private void upDown(Sec s, Map<String, Sec> all, int pos, Wire.Out out) throws IOException {
		int[][] b = breadth(s, all);
		pos = Math.min(pos, b.length);
		out.u16(b.length - pos);
		for (int i = pos; i < b.length; i++) {
			int n = b[i][0] + b[i][1] + b[i][2];
			out.u8(n == 0 ? 0 : (b[i][0] - b[i][2]) * 100 / n);
		}
	}

	private void indexBreadth(Sec s, Map<String, Sec> all, Wire.Out out) throws IOException {
		int[][] b = breadth(s, all), t = today(s);
		long bv = 0, av = 0;
		for (Sec m : members(s.code.substring(0, 2), all)) {
			int[][] l = levels(m, today(m));
			for (int k = 0; k < 10; k++) {
				av += l[k][1];
				bv += l[10 + k][1];
			}
		}
		int[] now = b[b.length - 1];
		out.u16(now[0]).u16(now[1]).u16(now[2]).u32(mean(t)).u32(vwap(t)).u32((int) bv).u32((int) av);
	}

	// ---- level 2 on the K-line screen

	private void level2Days(int id, Sec s, int pos, int count, Wire.Out out) throws IOException {
		List<long[]> d = daily(s), rows = new ArrayList<long[]>();
		int[][] today = today(s);
		for (int i = 0; i < d.size(); i++) {
			long[] b = d.get(i);
			long value;
			if (id == 2933) {
				int x = cross(d, i) - cross(d, i - 1);
				if (x == 0 || i < 11)
					continue;
				value = x > 0 ? 0 : 1;
			} else {
				int[][] full = i == d.size() - 1 ? fullDay(s) : derive((int) b[1], (int) b[2], (int) b[3], (int) b[4], b[5], s.lot);
				value = dayFlow(id, s, i == d.size() - 1 ? today : full, full, b);
			}
			rows.add(new long[] { b[0], value, b[4] });
		}
		List<long[]> page = page(rows, pos, count);
		out.u16(page.size());
		for (long[] r : page) {
			out.u32((int) r[0]).u32((int) r[1]);
			if (id == 2933)
				out.u32((int) r[2]);
		}
	}

	/** 1 while MA5 is above MA10 at day i, else 0. */
	private static int cross(List<long[]> d, int i) {
		if (i < 10)
			return 0;
		double a = 0, b = 0;
		for (int k = 0; k < 10; k++) {
			if (k < 5)
				a += d.get(i - k)[4] / 5.0;
			b += d.get(i - k)[4] / 10.0;
		}
		return a > b ? 1 : 0;
	}

	private static long dayFlow(int id, Sec s, int[][] t, int[][] full, long[] day) {
		double avg = avgTick(s, full);
		long net = 0, huge = 0, buys = 0, sells = 0, amt = 0;
		for (int[] k : ticks(s, t)) {
			int kd = kind(k, avg), sign = k[3] == 1 ? 1 : -1;
			if (k[3] == 1)
				buys++;
			else
				sells++;
			if (big(kd)) {
				net += sign * k[2];
				amt += sign * (long) k[2] * k[1];
			}
			if (kd == 2 || kd == 5 || kd >= 8)
				huge += sign * k[2];
		}
		long vol = Math.max(1, day[5] / s.lot);
		if (id == 2918)
			return Math.round(net * 100000.0 / (50.0 * vol));
		if (id == 2919)
			return buys + sells == 0 ? 0 : (sells - buys) * 10000 / (buys + sells);
		if (id == 2920)
			return huge * 100000 / vol;
		return Math.round(amt * s.lot / Math.pow(10, s.dec) / 10000);
	}

	// ---- attention, commentary, users

	private void attention(int id, Sec s, Map<String, Sec> all, int days, Wire.Out out) throws IOException {
		List<Sec> group = new ArrayList<Sec>();
		String block = "";
		if (id == 2960) {
			group.add(s);
		} else {
			for (String l : s.lists) {
				Sec b = all.get("BK" + l);
				if (b != null && block.length() == 0) {
					block = b.name;
					for (Sec m : all.values())
						if (m.type == 1 && inList(m, l))
							group.add(m);
				}
			}
			out.str(block);
		}
		long[][] sum = null;
		for (Sec m : group) {
			List<long[]> d = daily(m);
			d = d.subList(Math.max(0, d.size() - days), d.size());
			if (sum == null)
				sum = new long[d.size()][2];
			for (int i = 0; i < d.size() && i < sum.length; i++) {
				sum[i][0] = d.get(i)[0];
				sum[i][1] += d.get(i)[6] / 1000000;
			}
		}
		out.u16(sum == null ? 0 : sum.length);
		for (int i = 0; sum != null && i < sum.length; i++)
			out.u32((int) sum[i][0]).u32((int) (sum[i][1] / group.size()));
	}

	/** The code's items of that type, oldest first: earlier days' all, today's up to the clock. */
	private static List<String[]> items(Sec s, int type) throws IOException {
		List<String[]> r = new ArrayList<String[]>();
		int now = hhmmNow();
		for (String[] f : Wire.rows(FILE, "info", 6))
			if (f[1].equals(s.code) && (type < 0 || Integer.parseInt(f[2]) == type) && (!f[3].equals("0") || Integer.parseInt(f[4]) <= now))
				r.add(f);
		Collections.sort(r, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				int k = Integer.parseInt(b[3]) - Integer.parseInt(a[3]);
				return k != 0 ? k : Integer.parseInt(a[4]) - Integer.parseInt(b[4]);
			}
		});
		return r;
	}

	private static int latestInfo(Sec s) throws IOException {
		int t = 0;
		for (String[] f : items(s, -1))
			if (f[3].equals("0"))
				t = Math.max(t, Integer.parseInt(f[4]));
		return t;
	}

	private void info(Sec s, int type, int index, int number, Wire.Out out) throws IOException {
		List<String[]> it = items(s, type);
		int n = Math.abs(number), total = it.size();
		int from = index < 0 ? total - n : number < 0 ? index - n : index;
		int to = index < 0 ? total : number < 0 ? index : index + n;
		from = Math.max(0, from);
		to = Math.max(from, Math.min(total, to));
		out.u16(total).u16(from + 1).u16(to - from);
		int[] dates = dates(total == 0 ? 1 : Integer.parseInt(it.get(0)[3]) + 1);
		for (String[] f : it.subList(from, to)) {
			int d = dates[Integer.parseInt(f[3])], t = Integer.parseInt(f[4]);
			out.str((f[3].equals("0") ? "" : d / 100 % 100 + "/" + d % 100 + " ") + t / 100 + ":" + String.valueOf(100 + t % 100).substring(1) + " " + f[5]);
		}
	}

	private void register(Wire.In req, Wire.Out out) throws IOException {
		int kind = req.u8();
		String name = req.str(), pass = req.str(), phone = req.str();
		synchronized (USERS) {
			if (USERS.isEmpty())
				for (String[] f : Wire.rows(FILE, "user", 5))
					USERS.put(f[1], new String[] { f[2], f[3].equals("-") ? "" : f[3], f[4] });
			String[] u = USERS.get(name);
			if (kind == 0 && u != null) {
				out.u8(1).u32(0).str("").str("用户名已被注册");
			} else if (kind == 0) {
				u = new String[] { pass, phone, String.valueOf(10001 + USERS.size()) };
				USERS.put(name, u);
				out.u8(0).u32(Integer.parseInt(u[2])).str(phone).str("注册成功");
			} else if (u == null || !u[0].equals(pass)) {
				out.u8(1).u32(0).str("").str(u == null ? "用户不存在" : "密码错误");
			} else {
				out.u8(0).u32(Integer.parseInt(u[2])).str(u[1]).str("登录成功");
			}
		}
	}
}
