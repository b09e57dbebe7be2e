package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the quote stand-in (QuoteServer): quote lists and rankings, search, quote snapshots, my
 * stocks' synchronisation, futures, stock ponds. Data: securities.txt and market.txt (fundamentals,
 * history, DDE and money flows by code, futures fields, the futures tree, stock ponds, notices).
 * Prices are ints in units of 10^-decimals, the last price that of the minute QuoteCharts serves at
 * the market clock; volumes in lots (100 shares; 1 for FX, futures and commodities), amounts in
 * 10 000 yuan; rates in hundredths of a percent; DDE values in thousandths.
 * An index's members are those of its index row's list, a block BKn's those of list n (its block id),
 * other indices' the A and B shares of their market; the figures an index has no ext row for come
 * from its members (sums of shares, volumes and flows; PE and PB of the summed values; its
 * 5-minute, 7-day and 30-day moves and DDE values the members' averages).
 * Replies (requests as in the notes, B.2-B.3):
 * 2955: S list, S mask (echoed), S total, S n; n x (Str code, Str name, B decimals, B 0, I prevClose,
 *   I open, I last, I high, I low, I amount, [list 105: S block id], then by mask bit: 0 S 0, I volume;
 *   3 S volume ratio (volume against the 5-day average, 2 dp); 4 S turnover; 5 sS 5-minute change;
 *   6 sS order imbalance (bid - ask) / (bid + ask); 7 B 1 at the price limit; 8 sI PE (0 without
 *   earnings), sI PB (2 dp);
 *   10 I 7-day change, I 7-day turnover, I 30-day change, I 30-day turnover; 11 sS DDX, sS DDY, sI DDZ,
 *   sI DDX60, sI DDY60, B red days of 10, B red days in a row; 12 I inflow, outflow (1 day, 5 days),
 *   I amount (5 days), I inflow, outflow, amount (30 days)). Lists 106 and 107 name their codes: one
 *   record each, in order, an unknown code as itself with zeros, 50 at most (total: the codes sent).
 *   Other lists page (count 0: all) in the order of the sort id (0 the data's order; ids as in the notes, 14 and 15 being DDY60 and red
 *   days when the mask asks for DDE, else PE and PB; order 0 descending, 1 ascending).
 * 2939: the code or, for search text, the one match: Str code, Str name, B type, B decimals, S lot,
 *   I prevClose, I limit up, I limit down (0 without a limit), I float shares, I total shares (lots;
 *   futures: 0 and the previous settlement); several matches answer 2943 instead (S n; n x (Str
 *   code, Str name, B type), 30 at most); none an empty 2939. Text matches a code that it begins, whose
 *   digits or whose name's initials (abbr rows of securities.txt) it begins, or whose name holds it.
 * 2940: B tag (1 futures), I last, I open, I high, I low, I volume, I amount, I inner volume (from how
 *   far the last price stands above the low), I last trade (the day's average trade of three a
 *   minute), I open interest, [tag 1: I 0, I previous open interest, sI settlement], S volume ratio,
 *   S 2; (I ask1 = last + one unit, I ask volume), (I bid1 = last, I bid volume).
 * 2964 (S begin, S count): S total, S n; n x (Str code, S members, I 0, I members' average price,
 *   I 0, I average shares (10^8, 2 dp), I market value (10^8 yuan, 2 dp), I its share of the A and B
 *   shares' value (2 dp), I PE (2 dp), S 0) for the key indices (list 17).
 * 2937: S 1, Str "", B 0, B 0, B 0, S n; the tree's root list (notes B.2.10). 2938: S total, S n;
 *   n x (Str code, Str name, B decimals, S 0, I last, I prevClose, I volume (10 000 lots), I high,
 *   I low, I open, I amount, I settlement, I previous settlement, I open interest, I previous one);
 *   sort 1 change (against the previous settlement), 2 last, 3 volume, 4 open interest, 5 its change.
 * 1902 (QuotePack: Str mobile, Str password, B mode, Str[] codes): B ok (0 without a mobile); modes 2
 *   and 0: Str[] the codes kept for the mobile. Mode 1 replaces them, mode 0 joins the sent ones in
 *   front of them.
 * 2949 (also sent with the log-in's 2963, QuoteServer): S n; n x (Str name, Str short name, S id,
 *   S m; m x (Str name, Str short name, S id, B type, I date of its latest pick)). 2950 (S pond, S begin, S count): S total, S n; n x (Str code, Str
 *   name, B decimals, I prevClose, I last, I pick price, I pick date), the latest pick first.
 * 2952, pushed with every answer of this area while limits (a test's own call) has bit 11: I id, Str
 *   "", S pond code, Str text of the latest warning; the pond code is (pond index + 1) x 100 plus the
 *   child's number as the client reads it back (its first pond counts 4, 1, 2, 3, 5, ...).
 * 2954 (S file, S 0): S file, Str page. 2500 (B 0): S n; n x (Str code, Str name, B decimals, I last,
 *   I prevClose) of the FX list (104).
 */
public class QuoteMarket implements QuoteServer.Area {
	private static final String FILE = "market.txt";
	private static volatile long limits;
	/** The codes kept by 1902, by mobile number. */
	private static final Map<String, List<String>> MINE = new HashMap<String, List<String>>();

	/** Sets the quote user's limits; only a test's own call does: bit 11 pushes stock-pond warnings. */
	public static void setLimits(long l) {
		limits = l;
	}

	public boolean answer(int id, Wire.In req, Wire.Out out) throws IOException {
		boolean done = true;
		switch (id) {
		case 2955:
			list(req, out);
			break;
		case 2939:
			done = search(req.str().trim().toUpperCase(), out);
			break;
		case 2940:
			done = move(req.str(), out);
			break;
		case 2964:
			important(req.u16(), req.u16(), out);
			break;
		case 2937:
			tree(out);
			break;
		case 2938:
			futureTable(req, out);
			break;
		case 1902:
			sync(req, out);
			break;
		case 2949:
			ponds(out);
			break;
		case 2950:
			pondTable(req.u16(), req.u16(), req.u16(), out);
			break;
		case 2954:
			done = text(req.u16(), out);
			break;
		case 2500:
			rmb(out);
			break;
		default:
			return false;
		}
		if ((limits >>> 11 & 1) != 0) {
			warning();
		}
		return done;
	}

	// ---- data

	/** A security: securities.txt (prices in units of 10^-decimals), then its market.txt rows (yuan, shares). */
	static final class Sec {
		String code, name, abbr;
		int type, dec, pc, open, high, low, last, lot, order;
		long vol, amt;
		List<String> lists;
		double flt, tot, eps, bvps, vol5, px5, bid, ask, c7, v7, c30, v30, settle, prevSettle, oi, prevOi;
		double[] dde = new double[7], flow = new double[8];
	}

	/** The securities of securities.txt in its order, without market.txt's figures (all that QuoteCharts needs). */
	static Map<String, Sec> securities() throws IOException {
		Map<String, Sec> m = new LinkedHashMap<String, Sec>();
		for (String[] f : Wire.rows("securities.txt", "sec", 13)) {
			Sec s = new Sec();
			s.code = f[1];
			s.name = f[2];
			s.type = Integer.parseInt(f[3]);
			s.dec = Integer.parseInt(f[4]);
			s.pc = px(f[5], s.dec);
			s.open = px(f[6], s.dec);
			s.high = px(f[7], s.dec);
			s.low = px(f[8], s.dec);
			s.last = px(f[9], s.dec);
			s.vol = Long.parseLong(f[10]);
			s.amt = Long.parseLong(f[11]);
			s.lists = Arrays.asList(f[12].split(","));
			s.lot = s.type == 6 || s.type == 7 || s.type == 8 || s.type == 17 ? 1 : 100;
			s.order = m.size();
			m.put(s.code, s);
		}
		for (String[] f : Wire.rows("securities.txt", "abbr", 3)) {
			m.get(f[1]).abbr = f[2];
		}
		return m;
	}

	private static Map<String, Sec> secs() throws IOException {
		Map<String, Sec> m = securities();
		QuoteCharts.last(m.values());
		// The known codes' market.txt rows, kind by kind: n numbers after the code.
		for (String kind : new String[] { "ext", "dde", "flow", "fut" }) {
			int n = kind.equals("ext") ? 12 : kind.equals("dde") ? 7 : kind.equals("flow") ? 8 : 4;
			for (String[] f : Wire.rows(FILE, kind, n + 2)) {
				Sec s = m.get(f[1]);
				if (s == null) {
					continue;
				}
				double[] v = nums(f, 2, n);
				if (kind.equals("dde")) {
					s.dde = v;
				} else if (kind.equals("flow")) {
					s.flow = v;
				} else if (kind.equals("fut")) {
					s.settle = v[0];
					s.prevSettle = v[1];
					s.oi = v[2];
					s.prevOi = v[3];
				} else {
					s.flt = v[0];
					s.tot = v[1];
					s.eps = v[2];
					s.bvps = v[3];
					s.vol5 = v[4];
					s.px5 = v[5];
					s.bid = v[6];
					s.ask = v[7];
					s.c7 = v[8];
					s.v7 = v[9];
					s.c30 = v[10];
					s.v30 = v[11];
				}
			}
		}
		for (Sec b : m.values()) {
			if (b.type == 0 && b.flt == 0) {
				block(b, constituents(m, b));
			}
		}
		return m;
	}

	/**
	 * The members of an index: a block's list, the list of its index row in market.txt, else (as
	 * QuoteCharts has them) the A and B shares of its market.
	 */
	private static List<Sec> constituents(Map<String, Sec> all, Sec idx) throws IOException {
		if (idx.code.startsWith("BK")) {
			return members(all, idx.code.substring(2));
		}
		for (String[] f : Wire.rows(FILE, "index", 3)) {
			if (f[1].equals(idx.code)) {
				return members(all, f[2]);
			}
		}
		List<Sec> r = new ArrayList<Sec>();
		for (Sec s : all.values()) {
			if (isShare(s) && s.code.startsWith(idx.code.substring(0, 2))) {
				r.add(s);
			}
		}
		return r;
	}

	/** A block's figures from its members'. */
	private static void block(Sec b, List<Sec> members) {
		double cap = 0, earn = 0, book = 0, r5 = 0, r7 = 0, r30 = 0;
		int n = 0;
		for (Sec s : members) {
			for (int i = 0; i < 8; i++) {
				b.flow[i] += s.flow[i];
			}
			if (s.flt == 0) {
				continue;
			}
			n++;
			double last = yuan(s.last, s.dec);
			b.flt += s.flt;
			b.tot += s.tot;
			b.vol5 += s.vol5;
			b.v7 += s.v7;
			b.v30 += s.v30;
			b.bid += s.bid;
			b.ask += s.ask;
			cap += last * s.tot;
			earn += s.eps * s.tot;
			book += s.bvps * s.tot;
			r5 += s.px5 / last;
			r7 += last / s.c7;
			r30 += last / s.c30;
			for (int i = 0; i < 7; i++) {
				b.dde[i] += s.dde[i];
			}
		}
		if (n == 0) {
			return;
		}
		double last = yuan(b.last, b.dec);
		b.eps = last * earn / cap;
		b.bvps = last * book / cap;
		b.px5 = last * r5 / n;
		b.c7 = last * n / r7;
		b.c30 = last * n / r30;
		for (int i = 0; i < 7; i++) {
			b.dde[i] = i < 5 ? b.dde[i] / n : Math.round(b.dde[i] / n);
		}
	}

	private static double[] nums(String[] f, int from, int n) {
		double[] v = new double[n];
		for (int i = 0; i < n && from + i < f.length; i++) {
			v[i] = Double.parseDouble(f[from + i]);
		}
		return v;
	}

	private static int px(String v, int dec) {
		return px(Double.parseDouble(v), dec);
	}

	private static int px(double yuan, int dec) {
		return (int) Math.round(yuan * Math.pow(10, dec));
	}

	private static double yuan(int v, int dec) {
		return v / Math.pow(10, dec);
	}

	/** The securities of a list, in the data's order. */
	private static List<Sec> members(Map<String, Sec> all, String list) {
		List<Sec> r = new ArrayList<Sec>();
		for (Sec s : all.values()) {
			if (s.lists.contains(list)) {
				r.add(s);
			}
		}
		return r;
	}

	/** A code unknown to the data: itself as its name, and zeros. */
	private static Sec unknown(String code) {
		Sec s = new Sec();
		s.code = code;
		s.name = code;
		s.dec = 2;
		s.lot = 100;
		s.lists = Collections.emptyList();
		return s;
	}

	// ---- figures

	/** Limit-up and limit-down prices of an A or B share (ST 5%, ChiNext 20%, else 10%); 0 for others. */
	private static int[] limitPrices(Sec s) {
		if (s.type != 1 || !(s.code.startsWith("SH") || s.code.startsWith("SZ"))) {
			return new int[] { 0, 0 };
		}
		int pct = s.name.contains("ST") ? 5 : s.code.startsWith("SZ30") ? 20 : 10;
		return new int[] { (int) Math.round(s.pc * (100 + pct) / 100.0), (int) Math.round(s.pc * (100 - pct) / 100.0) };
	}

	private static double rate(double a, double b) {
		return b == 0 ? 0 : (a - b) * 10000 / b;
	}

	private static double share(double a, double b) {
		return b == 0 ? 0 : a * 10000 / b;
	}

	/** Quantity k of s, k being a 2955 sort id (23, 24 PE and PB; 22 the amplitude). */
	private static double value(Sec s, int k) {
		double last = yuan(s.last, s.dec);
		switch (k) {
		case 1:
			return rate(s.last, s.pc);
		case 2:
			return s.vol / s.lot;
		case 3:
			return s.amt / 10000;
		case 4:
			return last;
		case 5:
			return rate(last, s.c7);
		case 6:
			return share(s.v7, s.flt);
		case 7:
			return rate(last, s.c30);
		case 8:
			return share(s.v30, s.flt);
		case 10: case 11: case 12: case 13: case 14:
			return s.dde[k - 10] * 1000;
		case 15: case 16:
			return s.dde[k - 10];
		case 17:
			return s.flow[0] - s.flow[1];
		case 18:
			return s.flow[2] - s.flow[3];
		case 19:
			return s.flow[5] - s.flow[6];
		case 20:
			return s.vol5 == 0 ? 0 : s.vol * 100 / s.vol5;
		case 21:
			return share(s.vol, s.flt);
		case 22:
			return share(s.high - s.low, s.pc);
		case 23:
			return s.eps <= 0 ? 0 : last / s.eps * 100; // no PE without earnings
		case 24:
			return s.bvps == 0 ? 0 : last / s.bvps * 100;
		case 25:
			return s.px5 == 0 ? 0 : rate(last, s.px5);
		case 26:
			return share(s.bid - s.ask, s.bid + s.ask);
		default:
			return 0;
		}
	}

	private static int v(Sec s, int k) {
		return (int) Math.round(value(s, k));
	}

	/** Sorts by key k (0: the data's order), order 0 descending, 1 ascending; ties keep the data's order. */
	private static void sort(List<Sec> rows, final int k, final int order) {
		if (k == 0) {
			return;
		}
		Collections.sort(rows, new Comparator<Sec>() {
			public int compare(Sec a, Sec b) {
				int c = Double.compare(value(a, k), value(b, k));
				return c != 0 ? (order == 1 ? c : -c) : a.order - b.order;
			}
		});
	}

	private static <T> List<T> page(List<T> rows, int begin, int count) {
		int from = Math.min(begin, rows.size());
		int to = count == 0 ? rows.size() : Math.min(rows.size(), from + count);
		return rows.subList(from, to);
	}

	// ---- 2955, 2964

	private void list(Wire.In req, Wire.Out out) throws IOException {
		Map<String, Sec> all = secs();
		int list = req.u16(), mask = req.u16();
		List<Sec> rows = new ArrayList<Sec>();
		int total;
		if (list == 106 || list == 107) {
			for (int i = req.u16(); i > 0; i--) {
				String code = req.str();
				rows.add(all.containsKey(code) ? all.get(code) : unknown(code));
			}
			total = rows.size();
			rows = page(rows, 0, 50);
		} else {
			int sort = req.u8(), order = req.u8(), begin = req.u16(), count = req.u16();
			rows = members(all, String.valueOf(list));
			if ((sort == 14 || sort == 15) && (mask >>> 11 & 1) == 0) {
				sort += 9; // PE and PB of the bond table
			}
			sort(rows, sort, order);
			total = rows.size();
			rows = page(rows, begin, count);
		}
		out.u16(list).u16(mask).u16(total).u16(rows.size());
		for (Sec s : rows) {
			record(s, mask, list == 105, out);
		}
	}

	private static void record(Sec s, int mask, boolean block, Wire.Out out) {
		out.str(s.code).str(s.name).u8(s.dec).u8(0).u32(s.pc).u32(s.open).u32(s.last).u32(s.high).u32(s.low).u32(v(s, 3));
		if (block) {
			out.u16(Integer.parseInt(s.code.substring(2)));
		}
		if ((mask & 0x1) != 0) {
			out.u16(0).u32(v(s, 2));
		}
		if ((mask & 0x8) != 0) {
			out.u16(v(s, 20));
		}
		if ((mask & 0x10) != 0) {
			out.u16(v(s, 21));
		}
		if ((mask & 0x20) != 0) {
			out.u16(v(s, 25));
		}
		if ((mask & 0x40) != 0) {
			out.u16(v(s, 26));
		}
		if ((mask & 0x80) != 0) {
			int[] lim = limitPrices(s);
			out.u8(lim[0] > 0 && (s.last >= lim[0] || s.last <= lim[1]) ? 1 : 0);
		}
		if ((mask & 0x100) != 0) {
			out.u32(v(s, 23)).u32(v(s, 24));
		}
		if ((mask & 0x400) != 0) {
			out.u32(v(s, 5)).u32(v(s, 6)).u32(v(s, 7)).u32(v(s, 8));
		}
		if ((mask & 0x800) != 0) {
			out.u16(v(s, 10)).u16(v(s, 11)).u32(v(s, 12)).u32(v(s, 13)).u32(v(s, 14)).u8(v(s, 15)).u8(v(s, 16));
		}
		if ((mask & 0x1000) != 0) {
			for (double f : s.flow) {
				out.u32((int) f);
			}
		}
	}

	/** The figures of the key indices' members. */
	private void important(int begin, int count, Wire.Out out) throws IOException {
		Map<String, Sec> all = secs();
		double allCap = 0;
		for (Sec s : all.values()) {
			if (isShare(s)) {
				allCap += yuan(s.last, s.dec) * s.tot;
			}
		}
		List<Sec> rows = members(all, "17");
		out.u16(rows.size());
		rows = page(rows, begin, count);
		out.u16(rows.size());
		for (Sec idx : rows) {
			int n = 0;
			double price = 0, shares = 0, cap = 0, earn = 0;
			for (Sec s : constituents(all, idx)) {
				if (s.flt > 0) {
					double last = yuan(s.last, s.dec);
					n++;
					price += last;
					shares += s.tot;
					cap += last * s.tot;
					earn += s.eps * s.tot;
				}
			}
			out.str(idx.code).u16(n).u32(0).u32(n == 0 ? 0 : (int) Math.round(price / n * Math.pow(10, idx.dec))).u32(0);
			out.u32(n == 0 ? 0 : (int) Math.round(shares / n / 1e6)).u32((int) Math.round(cap / 1e6));
			out.u32((int) Math.round(share(cap, allCap))).u32(earn == 0 ? 0 : (int) Math.round(cap / earn * 100)).u16(0);
		}
	}

	private static boolean isShare(Sec s) {
		if (s.type != 1) {
			return false;
		}
		for (String l : new String[] { "0", "1", "11", "12", "21", "22", "25" }) {
			if (s.lists.contains(l)) {
				return true;
			}
		}
		return false;
	}

	// ---- 2939, 2943, 2940, 2500

	private boolean search(String q, Wire.Out out) throws IOException {
		Map<String, Sec> all = secs();
		Sec s = all.get(q);
		if (s == null && q.length() > 0) {
			List<Sec> found = new ArrayList<Sec>();
			for (Sec c : all.values()) {
				if (c.code.startsWith(q) || c.code.substring(2).startsWith(q) || c.abbr.startsWith(q) || c.name.contains(q)) {
					found.add(c);
				}
			}
			if (found.size() > 1) {
				Wire.Out list = new Wire.Out();
				found = page(found, 0, 30);
				list.u16(found.size());
				for (Sec c : found) {
					list.str(c.code).str(c.name).u8(c.type);
				}
				QuoteServer.also(2943, list.bytes());
				return false;
			}
			s = found.isEmpty() ? null : found.get(0);
		}
		if (s != null) {
			int[] lim = limitPrices(s);
			boolean future = s.type == 7 || s.type == 8 || s.type == 17;
			out.str(s.code).str(s.name).u8(s.type).u8(s.dec).u16(s.lot).u32(s.pc).u32(lim[0]).u32(lim[1]);
			out.u32(future ? 0 : (int) (s.flt / s.lot)).u32(future ? px(s.prevSettle, s.dec) : (int) (s.tot / s.lot));
		}
		return true;
	}

	private boolean move(String code, Wire.Out out) throws IOException {
		Sec s = secs().get(code);
		if (s == null) {
			return false;
		}
		boolean future = s.type == 7 || s.type == 8 || s.type == 17;
		int vol = v(s, 2);
		int inner = s.high == s.low ? vol / 2 : (int) ((long) vol * (s.high - s.last) / (s.high - s.low));
		out.u8(future ? 1 : 0).u32(s.last).u32(s.open).u32(s.high).u32(s.low).u32(vol).u32(v(s, 3));
		out.u32(inner).u32(vol / (241 * 3)).u32((int) s.oi);
		if (future) {
			out.u32(0).u32((int) s.prevOi).u32(px(s.settle, s.dec));
		}
		out.u16(v(s, 20)).u16(2);
		out.u32(s.last + 1).u32((int) (s.ask / s.lot)).u32(s.last).u32((int) (s.bid / s.lot));
		return true;
	}

	private void rmb(Wire.Out out) throws IOException {
		List<Sec> fx = members(secs(), "104");
		out.u16(fx.size());
		for (Sec s : fx) {
			out.str(s.code).str(s.name).u8(s.dec).u32(s.last).u32(s.pc);
		}
	}

	// ---- 2937, 2938

	/** One entry of the futures tree: a node (table 0) and its children, or a table of codes. */
	private static final class Node {
		String name;
		int show, kind, table;
		String[] codes;
		List<Node> children = new ArrayList<Node>();
	}

	private static List<Node> tree() throws IOException {
		List<Node> root = new ArrayList<Node>();
		for (String[] f : Wire.rows(FILE, "tree", 8)) {
			Node n = new Node();
			n.name = f[2];
			n.show = Integer.parseInt(f[3]);
			n.kind = Integer.parseInt(f[4]);
			n.table = Integer.parseInt(f[5]);
			n.codes = f.length > 6 ? f[6].split(",") : new String[0];
			if (f[1].equals("0")) {
				root.add(n);
			} else {
				root.get(root.size() - 1).children.add(n);
			}
		}
		return root;
	}

	private void tree(Wire.Out out) throws IOException {
		List<Node> root = tree();
		out.u16(1).str("").u8(0).u8(0).u8(0).u16(root.size());
		for (Node n : root) {
			node(n, out);
		}
	}

	private static void node(Node n, Wire.Out out) {
		boolean inner = !n.children.isEmpty();
		out.str(n.name).u8(n.show).u8(n.kind).u8(inner ? 1 : 0).u16(inner ? n.children.size() : n.table);
		for (Node c : n.children) {
			node(c, out);
		}
	}

	private void futureTable(Wire.In req, Wire.Out out) throws IOException {
		int table = req.u16(), order = req.u8(), sort = req.u8(), begin = req.u16(), count = req.u16();
		Map<String, Sec> all = secs();
		List<Sec> rows = new ArrayList<Sec>();
		List<Node> nodes = new ArrayList<Node>();
		for (Node n : tree()) {
			nodes.add(n);
			nodes.addAll(n.children);
		}
		for (Node n : nodes) {
			if (n.children.isEmpty() && n.table == table) {
				for (String c : n.codes) {
					if (all.containsKey(c)) {
						rows.add(all.get(c));
					}
				}
			}
		}
		final int k = sort, o = order;
		if (k > 0) {
			Collections.sort(rows, new Comparator<Sec>() {
				public int compare(Sec a, Sec b) {
					int c = Double.compare(futureValue(a, k), futureValue(b, k));
					return c != 0 ? (o == 1 ? c : -c) : a.order - b.order;
				}
			});
		}
		out.u16(rows.size());
		rows = page(rows, begin, count);
		out.u16(rows.size());
		for (Sec s : rows) {
			out.str(s.code).str(s.name).u8(s.dec).u16(0).u32(s.last).u32(s.pc).u32(v(s, 2) / 10000);
			out.u32(s.high).u32(s.low).u32(s.open).u32(v(s, 3)).u32(px(s.settle, s.dec));
			out.u32(px(s.prevSettle, s.dec)).u32((int) s.oi).u32((int) s.prevOi);
		}
	}

	private static double futureValue(Sec s, int k) {
		switch (k) {
		case 1:
			return rate(s.last, s.prevSettle == 0 ? s.pc : px(s.prevSettle, s.dec));
		case 2:
			return yuan(s.last, s.dec);
		case 3:
			return s.vol;
		case 4:
			return s.oi;
		case 5:
			return s.oi - s.prevOi;
		default:
			return 0;
		}
	}

	// ---- 1902

	private void sync(Wire.In req, Wire.Out out) {
		String mobile = req.str();
		req.str();
		int mode = req.u8();
		List<String> sent = new ArrayList<String>();
		for (int i = req.u16(); i > 0; i--) {
			sent.add(req.str());
		}
		if (mobile.length() == 0) {
			out.u8(0);
			return;
		}
		synchronized (MINE) {
			List<String> kept = MINE.containsKey(mobile) ? MINE.get(mobile) : new ArrayList<String>();
			out.u8(1);
			if (mode != 1) {
				out.strs(kept.toArray(new String[kept.size()]));
			}
			if (mode == 1) {
				MINE.put(mobile, sent);
			} else if (mode == 0) {
				for (String c : kept) {
					if (!sent.contains(c)) {
						sent.add(c);
					}
				}
				MINE.put(mobile, sent);
			}
		}
	}

	// ---- 2949, 2950, 2952, 2954

	static void ponds(Wire.Out out) throws IOException {
		List<String[]> ponds = Wire.rows(FILE, "pond", 4);
		List<String[]> subs = Wire.rows(FILE, "sub", 6);
		out.u16(ponds.size());
		for (String[] p : ponds) {
			out.str(p[2]).str(p[3]).u16(Integer.parseInt(p[1]));
			List<String[]> mine = new ArrayList<String[]>();
			for (String[] s : subs) {
				if (s[1].equals(p[1])) {
					mine.add(s);
				}
			}
			out.u16(mine.size());
			for (String[] s : mine) {
				int latest = 0;
				for (String[] pick : picks(s[2])) {
					latest = Math.max(latest, Integer.parseInt(pick[4]));
				}
				out.str(s[3]).str(s[4]).u16(Integer.parseInt(s[2])).u8(Integer.parseInt(s[5])).u32(latest);
			}
		}
	}

	/** The picks of a child pond, the latest first. */
	private static List<String[]> picks(String pond) throws IOException {
		List<String[]> r = new ArrayList<String[]>();
		for (String[] f : Wire.rows(FILE, "pick", 5)) {
			if (f[1].equals(pond)) {
				r.add(f);
			}
		}
		Collections.sort(r, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return b[4].compareTo(a[4]);
			}
		});
		return r;
	}

	private void pondTable(int pond, int begin, int count, Wire.Out out) throws IOException {
		Map<String, Sec> all = secs();
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] f : picks(String.valueOf(pond))) {
			if (all.containsKey(f[2])) {
				rows.add(f);
			}
		}
		out.u16(rows.size());
		rows = page(rows, begin, count);
		out.u16(rows.size());
		for (String[] f : rows) {
			Sec s = all.get(f[2]);
			out.str(s.code).str(s.name).u8(s.dec).u32(s.pc).u32(s.last).u32(px(f[3], s.dec)).u32(Integer.parseInt(f[4]));
		}
	}

	/** Pushes the latest warning (the last warn row) with this reply. */
	private void warning() throws IOException {
		List<String[]> warns = Wire.rows(FILE, "warn", 4);
		if (warns.isEmpty()) {
			return;
		}
		String[] w = warns.get(warns.size() - 1);
		List<String[]> ponds = Wire.rows(FILE, "pond", 4);
		List<String[]> subs = Wire.rows(FILE, "sub", 6);
		int code = 0;
		for (String[] sub : subs) {
			if (sub[2].equals(w[2])) {
				int p = 0, c = 0;
				while (p < ponds.size() && !ponds.get(p)[1].equals(sub[1])) {
					p++;
				}
				for (String[] o : subs) {
					if (o == sub) {
						break;
					}
					if (o[1].equals(sub[1])) {
						c++;
					}
				}
				code = (p + 1) * 100 + (p > 0 ? c + 1 : c == 0 ? 4 : c < 4 ? c : c + 1);
			}
		}
		QuoteServer.also(2952, new Wire.Out().u32(Integer.parseInt(w[1])).str("").u16(code).str(w[3]).bytes());
	}

	private boolean text(int file, Wire.Out out) throws IOException {
		for (String[] f : Wire.rows(FILE, "text", 3)) {
			if (f[1].equals(String.valueOf(file))) {
				out.u16(file).str(f[2]);
				return true;
			}
		}
		return false;
	}
}
