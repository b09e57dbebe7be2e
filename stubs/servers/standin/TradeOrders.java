package standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the trade stand-in (TradeServer): the log-in (12010, 11100, 12120, 12064, 11154, 13008,
 * 13006) and ordinary trading (11102 quote, 11110 / 11146 quantities and holdings, 11116 order,
 * 11134 / 11114 cancel, 11104 capital, 11132 today's orders, 11140 today's trades, 11136 / 11142 /
 * 11150 orders, trades and money flow between 1022 and 1023 (yyyyMMdd), 11108 password change,
 * 12332 / 12334 the board agreements of 1820 per shareholder account), answered from
 * accounts.txt and securities.txt. Orders fill by one rule: a buy priced at or above the last
 * price, or a sell at or below it, fills at once at the last price; any other order stays open
 * until it is cancelled. Bought shares become sellable the next day (T+1).
 *
 * Other areas share the accounts through the static API below: account(req) (the session pairs
 * 1016 fund account and 1030 trade password that the log-in hands the client), cash, available,
 * addCash (which writes a money-flow row), holding, sellable, addHolding, security and
 * lastPrice; orderRows, trades and flow hold today's orders, trades and money flow. Requests of
 * the credit session (1552 "1": the margin log-in 11100, 11110, 11114) are left to TradeMargin.
 *
 * Wire values: 1003 market "1" Shanghai, "2" Shenzhen; 1021 account type 2 SZ A, 3 SH A,
 * 4 SZ B, 5 SH B (0 the fund account, at log-in); 1028 currency 0 RMB, 1 USD (SH B), 2 HKD
 * (SZ B); 1043 status 未成交 / 已成 / 已撤; paged lists read 1206 start and 1277 count and give
 * 1289 the total; 1217 "1" lists today's orders and trades latest first.
 */
class TradeOrders implements TradeServer.Area {
	/** An order book: an Account's, or a credit account's (TradeMargin). */
	static class Book<O extends Order> {
		/** Shareholder accounts: {type 1021, account 1019}. */
		final List<String[]> holders = new ArrayList<String[]>();
		/** Holdings by code with market, e.g. SH600000. */
		final Map<String, Holding> holdings = new LinkedHashMap<String, Holding>();
		final List<O> orders = new ArrayList<O>();
		/** The money flow, rows of DataHolder pairs. */
		final List<Map<String, String>> flow = new ArrayList<Map<String, String>>();

		/** The shareholder account of a type (1021), or null. */
		String holder(String type) {
			for (String[] h : holders) {
				if (h[0].equals(type)) {
					return h[1];
				}
			}
			return null;
		}
	}

	/** A fund account of accounts.txt and its state while the stand-in runs. */
	static final class Account extends Book<Order> {
		final String id, name, branch, mobile;
		String password, fundPassword;
		/** Log-in hands the dictionary with the reply (else 12064 and 11154 fetch it). */
		boolean dictInLogin;
		/** False until 12120 opens trading from mobiles. */
		boolean opened;
		/** Fund risk level, 0 not evaluated. */
		int risk;
		/** Balance by currency (1028). */
		final Map<String, Double> cash = new LinkedHashMap<String, Double>();
		/** Today's trades (keys TRADE_KEYS; the money flow's are FLOW_KEYS). */
		final List<Map<String, String>> trades = new ArrayList<Map<String, String>>();
		/** Board agreements signed (12334), as board 1820 + ":" + shareholder account. */
		final List<String> signed = new ArrayList<String>();

		Account(String[] f) {
			id = f[1];
			password = f[2];
			fundPassword = f[3].equals("-") ? "" : f[3];
			name = f[4];
			branch = f[5];
			mobile = f[6];
			dictInLogin = f[7].equals("1");
			opened = f[8].equals("1");
			risk = Integer.parseInt(f[9]);
		}
	}

	static final class Holding {
		long qty;
		/** Sellable before the open sell orders are taken off. */
		long sellable;
		double cost;
	}

	static class Order {
		String number, date, time, code, holder, side, price;
		long qty, filled, cancelled;
		double fillPrice;

		boolean open() {
			return filled == 0 && cancelled == 0;
		}

		/** The order as a row (ORDER_KEYS, and TradeMargin's) of a fund account (1017). */
		Map<String, String> row(String account) throws IOException {
			String[] s = security(code);
			Map<String, String> r = pairs(s);
			r.put("1042", number);
			r.put("1038", date);
			r.put("1039", time);
			r.put("1026", side);
			r.put("1027", side.equals("0") ? "买入" : "卖出");
			r.put("1041", price);
			r.put("1040", String.valueOf(qty));
			r.put("1047", String.valueOf(filled));
			r.put("1048", filled > 0 ? price(s, fillPrice) : "0");
			r.put("1054", String.valueOf(cancelled));
			r.put("1043", open() ? "未成交" : filled > 0 ? "已成" : "已撤");
			r.put("1044", money(Double.parseDouble(price) * qty));
			r.put("1049", money(fillPrice * filled));
			r.put("1019", holder);
			r.put("1028", currency(s));
			r.put("1017", account);
			r.put("1214", open() ? "1" : "0");
			return r;
		}
	}

	private static final String[] ORDER_KEYS = { "1042", "1038", "1039", "1036", "1037", "1026", "1027", "1041",
			"1040", "1047", "1048", "1054", "1043", "1044", "1049", "1019", "1021", "1003", "1004", "1028", "1017", "1214" };
	static final String[] TRADE_KEYS = { "1050", "1045", "1046", "1042", "1036", "1037", "1026", "1027", "1047",
			"1048", "1049", "1019", "1003", "1028" };
	static final String[] FLOW_KEYS = { "1045", "1046", "1083", "1080", "1081", "1028", "1036", "1037", "1047" };
	private static final String[] HOLD_KEYS = { "1037", "1036", "1060", "1061", "1062", "1181", "1065", "1064",
			"1019", "1028", "1003", "1021" };

	private static Map<String, Account> accounts;
	private static int orderSeq = 0, tradeSeq = 0;

	// ---- The API of the trade areas -------------------------------------------------------

	/** The account of accounts.txt, or null; loads the file on first use. */
	static synchronized Account find(String id) throws IOException {
		if (accounts == null) {
			accounts = new LinkedHashMap<String, Account>();
			for (String[] f : Wire.rows("accounts.txt", "client", 10)) {
				accounts.put(f[1], new Account(f));
			}
			for (String[] f : Wire.rows("accounts.txt", "holder", 4)) {
				accounts.get(f[1]).holders.add(new String[] { f[2], f[3] });
			}
			for (String[] f : Wire.rows("accounts.txt", "cash", 4)) {
				accounts.get(f[1]).cash.put(f[2], Double.valueOf(f[3]));
			}
			for (String[] f : Wire.rows("accounts.txt", "hold", 5)) {
				Holding h = new Holding();
				h.qty = h.sellable = Long.parseLong(f[3]);
				h.cost = Double.parseDouble(f[4]);
				accounts.get(f[1]).holdings.put(f[2], h);
			}
		}
		return id == null ? null : accounts.get(id);
	}

	/**
	 * The account of a request's session pairs (1016 fund account, 1030 trade password), or null;
	 * the collateral transfers from its credit account that are done are in its holdings.
	 */
	static synchronized Account account(Map<String, String> req) throws IOException {
		Account a = find(req.get("1016"));
		if (a == null || !a.opened || !a.password.equals(req.get("1030"))) {
			return null;
		}
		TradeMargin.credit(a);
		return a;
	}

	/** The balance of a currency (1028: "0" RMB). */
	static synchronized double cash(Account a, String currency) {
		Double d = a.cash.get(currency);
		return d == null ? 0 : d;
	}

	/** The balance less what the open buy orders of that currency hold: what may be spent. */
	static synchronized double available(Account a, String currency) throws IOException {
		double v = cash(a, currency);
		for (Order o : a.orders) {
			if (o.open() && o.side.equals("0") && currency(security(o.code)).equals(currency)) {
				v -= Double.parseDouble(o.price) * o.qty;
			}
		}
		return round(v);
	}

	/**
	 * Changes a balance and writes the money-flow row (1045/1046 date and time, 1083 business
	 * name, 1080 amount, 1081 the balance after, 1028), returned so that the caller may add its
	 * own pairs (1036, 1037, 1047).
	 */
	static synchronized Map<String, String> addCash(Account a, String currency, double delta, String business) {
		double v = round(cash(a, currency) + delta);
		a.cash.put(currency, v);
		Date now = new Date();
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("1045", new SimpleDateFormat("yyyyMMdd").format(now));
		r.put("1046", new SimpleDateFormat("HH:mm:ss").format(now));
		r.put("1083", business);
		r.put("1080", money(delta));
		r.put("1081", money(v));
		r.put("1028", currency);
		a.flow.add(r);
		return r;
	}

	/** The holding of a code with its market (SH600000), or null. */
	static synchronized Holding holding(Account a, String code) {
		return a.holdings.get(code);
	}

	/** The shares of a code that may be sold now: the holding less today's buys and open sell orders. */
	static synchronized long sellable(Account a, String code) {
		Holding h = a.holdings.get(code);
		return h == null ? 0 : h.sellable - openSells(a, code);
	}

	/**
	 * Adds qty shares of a code with its market (negative: takes them off, sellable ones first)
	 * that cost amount in all; sellable says whether added shares may be sold today. A holding
	 * that reaches 0 shares goes.
	 */
	static synchronized void addHolding(Book<?> b, String code, long qty, double amount, boolean sellable) {
		Holding h = b.holdings.get(code);
		if (h == null) {
			h = new Holding();
			b.holdings.put(code, h);
		}
		if (qty > 0) {
			h.cost = (h.cost * h.qty + amount) / (h.qty + qty);
		}
		h.qty += qty;
		if (sellable || qty < 0) {
			h.sellable = Math.max(0, h.sellable + qty);
		}
		if (h.qty <= 0) {
			b.holdings.remove(code);
		}
	}

	/**
	 * The securities.txt row of a code: with its market (SH600000) or six digits, optionally
	 * with the 1003 market ("1" SH, "2" SZ); a tradable one wins over an index. null if none.
	 */
	static String[] security(String code, String market) throws IOException {
		String[] found = null;
		for (String[] s : Wire.rows("securities.txt", "sec", 13)) {
			String m = s[1].startsWith("SH") ? "1" : s[1].startsWith("SZ") ? "2" : null;
			if (s[1].equals(code) || m != null && s[1].substring(2).equals(code)
					&& (market == null || !market.equals("1") && !market.equals("2") || market.equals(m))) {
				if (found == null || found[3].equals("0")) {
					found = s;
				}
			}
		}
		return found;
	}

	static String[] security(String code) throws IOException {
		return security(code, null);
	}

	/** The last price of a code (as security() finds it), 0 when unknown. */
	static double lastPrice(String code) throws IOException {
		String[] s = security(code);
		return s == null ? 0 : Double.parseDouble(s[9]);
	}

	/** The account type (1021) that trades a security: 3 SH A, 2 SZ A, 5 SH B, 4 SZ B. */
	static String type(String[] s) {
		boolean sh = s[1].startsWith("SH");
		boolean b = (s[12] + ",").matches("(.*,)?(12|22),.*");
		return b ? (sh ? "5" : "4") : (sh ? "3" : "2");
	}

	/** The currency (1028) of a security: B shares trade in USD (SH) or HKD (SZ). */
	static String currency(String[] s) {
		String t = type(s);
		return t.equals("5") ? "1" : t.equals("4") ? "2" : "0";
	}

	/** The pairs of a security: code, name, market, exchange name, account type. */
	static Map<String, String> pairs(String[] s) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("1036", s[1].substring(2));
		r.put("1037", s[2]);
		r.put("1003", s[1].startsWith("SH") ? "1" : "2");
		r.put("1004", s[1].startsWith("SH") ? "上海" : "深圳");
		r.put("1021", type(s));
		return r;
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	// ---- The function numbers -------------------------------------------------------------

	public String answer(String fid, Map<String, String> req) throws IOException {
		synchronized (TradeOrders.class) {
			// The credit session's requests (1552 "1") are TradeMargin's, but for the quote and the
			// password change (the client's one trade password).
			if ("1".equals(req.get("1552")) && !fid.equals("11102") && !fid.equals("11108")) {
				return null;
			}
			switch (fid) {
			case "12010":
				return loginTypes(fid);
			case "11100":
			case "13006":
				return login(fid, req);
			case "12120":
				return openAccount(fid, req);
			case "13008":
				return mobileAccounts(fid, req);
			case "11102":
			case "11110":
			case "11146":
			case "11116":
			case "11134":
			case "11114":
			case "11104":
			case "11132":
			case "11140":
			case "12064":
			case "11154":
			case "11136":
			case "11142":
			case "11150":
			case "11108":
			case "12332":
			case "12334":
				break;
			default:
				return null;
			}
			Account a = account(req);
			if (a == null) {
				return TradeServer.fail(fid, "会话已失效，请重新登录");
			}
			switch (fid) {
			case "12064":
				return TradeServer.ok(fid) + TradeServer.table(new String[] { "1326" }, dictionary(req));
			case "11154":
				return page(fid, req, new String[] { "1021", "1019" }, holderRows(a));
			case "11102":
				return quote(fid, req);
			case "11110":
				return maxBuy(fid, req, a);
			case "11146":
				return page(fid, req, HOLD_KEYS, holdingRows(a, req));
			case "11116":
				return order(fid, req, a);
			case "11114":
				return cancel(fid, req, a);
			case "11104":
				return capital(fid, req, a);
			case "11136":
				return page(fid, req, ORDER_KEYS, between(orderRows(a, a.id, false), "1038", req.get("1022"), req.get("1023")));
			case "11142":
				return page(fid, req, TRADE_KEYS, between(a.trades, "1045", req.get("1022"), req.get("1023")));
			case "11150":
				List<Map<String, String>> flow = new ArrayList<Map<String, String>>();
				for (Map<String, String> r : between(a.flow, "1045", req.get("1022"), req.get("1023"))) {
					if (matches(req.get("1028"), r.get("1028"))) {
						flow.add(r);
					}
				}
				return page(fid, req, FLOW_KEYS, flow);
			case "11108":
				return password(fid, req, a);
			case "12332":
				return board(fid, req, a);
			case "12334":
				return sign(fid, req, a);
			default:
				List<Map<String, String>> rows = fid.equals("11140") ? new ArrayList<Map<String, String>>(a.trades) : orderRows(a, a.id, fid.equals("11134"));
				if ("1".equals(req.get("1217"))) {
					Collections.reverse(rows);
				}
				return page(fid, req, fid.equals("11140") ? TRADE_KEYS : ORDER_KEYS, rows);
			}
		}
	}

	/** 12010: the kinds of account one logs in with, the fund account and every shareholder type. */
	private String loginTypes(String fid) throws IOException {
		find(null);
		List<String> types = new ArrayList<String>();
		types.add("0");
		for (Account a : accounts.values()) {
			for (String[] h : a.holders) {
				if (!types.contains(h[0])) {
					types.add(h[0]);
				}
			}
		}
		String[][] rows = new String[types.size()][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new String[] { types.get(i) };
		}
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1021" }, rows);
	}

	/** The account named by 1016 as the log-in type 1021 reads it: a fund or a shareholder account. */
	private static Account byLogin(Map<String, String> req) throws IOException {
		String type = req.get("1021");
		String id = req.get("1016");
		if (type == null || type.equals("") || type.equals("0") || type.equals("1")) {
			return find(id);
		}
		for (Account a : accounts.values()) {
			if (id != null && id.equals(a.holder(type))) {
				return a;
			}
		}
		return null;
	}

	/**
	 * 11100: the trade password (1030) against the account; 13006: the mobile and its password
	 * (2002, 2007) against the account's bound mobile. The reply: row 0 the session (1016, 1207,
	 * 1005, 1215, 1216, 1563, 1562, 1580, 1322, 1331, 1329), then the shareholder accounts, then
	 * the dictionary rows (1326) when 1331 is "11"; 1331 "10" tells the client its dictionary
	 * (version 1329) is current, "" that it asks 12064 and 11154 itself.
	 */
	private String login(String fid, Map<String, String> req) throws IOException {
		find(null);
		Account a = byLogin(req);
		if (a == null) {
			return TradeServer.fail(fid, "账号不存在");
		}
		if (fid.equals("13006") ? !a.mobile.equals(req.get("2002")) || !mobileOk(a.mobile, req.get("2007"))
				: !a.password.equals(req.get("1030"))) {
			return TradeServer.fail(fid, "密码错误");
		}
		if (!a.opened) {
			return TradeServer.fail(fid, "该账号尚未开通手机委托") + "1459=1\u0001";
		}
		String version = Wire.value("accounts.txt", "dictversion", "1");
		String flags = !a.dictInLogin ? "" : "1" + (version.equals(req.get("1329")) ? "0" : "1");
		Date now = new Date();
		String[] keys = { "1016", "1207", "1005", "1018", "21010", "1215", "1216", "1563", "1562", "1580", "1322", "1331", "1329" };
		String[] row = { a.id, String.valueOf(now.getTime() / 1000), a.branch, a.name, marginFlag(req),
				new SimpleDateFormat("yyyyMMdd").format(now), new SimpleDateFormat("HHmmss").format(now),
				a.fundPassword.length() > 0 ? "1" : "0", "1", a.risk > 0 ? "1" : "0", String.valueOf(a.risk), flags,
				a.dictInLogin ? version : "" };
		String reply = TradeServer.ok(fid) + TradeServer.table(keys, new String[][] { row });
		if (a.dictInLogin) {
			reply += TradeServer.table(new String[] { "1021", "1019" }, a.holders.toArray(new String[0][]));
			if (flags.equals("11")) {
				reply += TradeServer.table(new String[] { "1326" }, dictionary(req));
			}
		}
		return reply;
	}

	/** 21010 as the client sent it (its margin flag), "0" when it sent none. */
	private static String marginFlag(Map<String, String> req) {
		String v = req.get("21010");
		return v == null || v.length() == 0 ? "0" : v;
	}

	/** The dictionary rows of accounts.txt whose names the request's 1325 list holds. */
	private static String[][] dictionary(Map<String, String> req) throws IOException {
		String names = req.get("1325") == null ? "" : req.get("1325");
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] d : Wire.rows("accounts.txt", "dict", 2)) {
			if (names.contains(d[1].substring(0, d[1].indexOf(',')))) {
				rows.add(new String[] { d[1] });
			}
		}
		return rows.toArray(new String[0][]);
	}

	/** 12120: opens trading from mobiles for an account whose trade password matches. */
	private String openAccount(String fid, Map<String, String> req) throws IOException {
		Account a = find(req.get("1016"));
		if (a == null || !a.password.equals(req.get("1030"))) {
			return TradeServer.fail(fid, "账号或密码错误");
		}
		a.opened = true;
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1208" }, new String[][] { { "开通成功，请重新登录" } });
	}

	/** 13008: the fund accounts bound to a mobile whose password (2007) matches. */
	private String mobileAccounts(String fid, Map<String, String> req) throws IOException {
		String mobile = req.get("2002");
		if (!mobileOk(mobile, req.get("2007"))) {
			return TradeServer.fail(fid, "手机号码或通讯密码错误");
		}
		find(null);
		List<String[]> rows = new ArrayList<String[]>();
		for (Account a : accounts.values()) {
			if (a.mobile.equals(mobile)) {
				rows.add(new String[] { "0", a.id, a.id, a.branch });
			}
		}
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1021", "1016", "1019", "1005" }, rows.toArray(new String[0][]));
	}

	/** Whether a mobile of accounts.txt has this password. */
	private static boolean mobileOk(String mobile, String password) throws IOException {
		for (String[] r : Wire.rows("accounts.txt", "mobile", 3)) {
			if (r[1].equals(mobile) && r[2].equals(password)) {
				return true;
			}
		}
		return false;
	}

	private static List<Map<String, String>> holderRows(Account a) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String[] h : a.holders) {
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("1021", h[0]);
			r.put("1019", h[1]);
			rows.add(r);
		}
		return rows;
	}

	/** Rows start (1206) to start + count (1277) of a list, its total in 1289. */
	static String page(String fid, Map<String, String> req, String[] keys, List<Map<String, String>> all) {
		int start = Math.max(0, number(req.get("1206"), 0));
		int count = number(req.get("1277"), all.size());
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = start; i < all.size() && i < start + count; i++) {
			String[] r = new String[keys.length];
			for (int k = 0; k < keys.length; k++) {
				String v = all.get(i).get(keys[k]);
				r[k] = v == null ? "" : v;
			}
			rows.add(r);
		}
		return TradeServer.ok(fid) + "1289=" + all.size() + "\u0001" + TradeServer.table(keys, rows.toArray(new String[0][]));
	}

	private static int number(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** A price with the security's decimals. */
	static String price(String[] s, double v) {
		return String.format("%." + s[4] + "f", v);
	}

	/** 11102: name, market, account type, prices, limits and five levels of a code; a warrant's exercise price (1041, transfers.txt). */
	private String quote(String fid, Map<String, String> req) throws IOException {
		String[] s = security(req.get("1036"), req.get("1003"));
		if (s == null || s[3].equals("0")) {
			return TradeServer.fail(fid, "无此股票代码");
		}
		double last = Double.parseDouble(s[9]), close = Double.parseDouble(s[5]);
		double tick = Math.pow(10, -Integer.parseInt(s[4]));
		long lot = Math.max(1, Long.parseLong(s[10]) / 100000);
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("1021", type(s));
		r.put("1003", s[1].startsWith("SH") ? "1" : "2");
		r.put("1036", s[1].substring(2));
		r.put("1037", s[2]);
		r.put("1028", currency(s));
		r.put("1181", s[9]);
		r.put("1178", s[5]);
		r.put("1172", price(s, close * 1.1));
		r.put("1173", price(s, close * 0.9));
		for (String[] w : Wire.rows("transfers.txt", "warrant", 6)) {
			if (w[1].equals(s[1])) {
				r.put("1041", w[4]);
			}
		}
		// Level i: bid 1 at the last price and asks from one tick above, volumes (hands) from the day's.
		for (int i = 0; i < 5; i++) {
			r.put(String.valueOf(1156 + i), price(s, last - i * tick));
			r.put(String.valueOf(1167 + i), price(s, last + (i + 1) * tick));
			r.put(String.valueOf(1193 + i), String.valueOf(lot * (i + 2)));
			r.put(String.valueOf(1198 + i), String.valueOf(lot * (6 - i)));
		}
		return TradeServer.ok(fid) + TradeServer.table(r.keySet().toArray(new String[0]), new String[][] { r.values().toArray(new String[0]) });
	}

	/**
	 * 11110: by the order type 1026, a buy's (even: 0, the three-board 64, 66, 68) the most one can
	 * buy at 1041 (the last price when none), in lots of 100; a sell's (odd) the shares one may sell.
	 */
	private String maxBuy(String fid, Map<String, String> req, Account a) throws IOException {
		String[] s = security(req.get("1036"), req.get("1003"));
		if (s == null) {
			return TradeServer.fail(fid, "无此股票代码");
		}
		double p = parse(req.get("1041"));
		if (p <= 0) {
			p = Double.parseDouble(s[9]);
		}
		double avail = available(a, currency(s));
		long max = (long) parse(req.get("1026")) % 2 == 1 ? sellable(a, s[1]) : (long) (avail / p / 100) * 100;
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1061", "1078" }, new String[][] { { String.valueOf(max), money(avail) } });
	}

	static double parse(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** What the open sell orders of a code hold back. */
	private static long openSells(Account a, String code) {
		long n = 0;
		for (Order o : a.orders) {
			if (o.open() && o.side.equals("1") && o.code.equals(code)) {
				n += o.qty;
			}
		}
		return n;
	}

	/** 11146: holdings, of one currency (1028), account (1019) and code (1036) when given. */
	private static List<Map<String, String>> holdingRows(Account a, Map<String, String> req) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, Holding> e : a.holdings.entrySet()) {
			String[] s = security(e.getKey());
			Holding h = e.getValue();
			String holder = a.holder(type(s));
			if (!matches(req.get("1028"), currency(s)) || !matches(req.get("1019"), holder)
					|| !matches(req.get("1036"), s[1].substring(2))) {
				continue;
			}
			double last = Double.parseDouble(s[9]);
			Map<String, String> r = pairs(s);
			r.put("1060", String.valueOf(h.qty));
			r.put("1061", String.valueOf(h.sellable - openSells(a, e.getKey())));
			r.put("1062", price(s, h.cost));
			r.put("1181", s[9]);
			r.put("1065", money(last * h.qty));
			r.put("1064", money((last - h.cost) * h.qty));
			r.put("1019", holder);
			r.put("1028", currency(s));
			rows.add(r);
		}
		return rows;
	}

	/** An empty or absent filter matches anything. */
	static boolean matches(String filter, String v) {
		return filter == null || filter.length() == 0 || filter.equals(v);
	}

	/** 11104: the capital of one currency (1028). */
	private String capital(String fid, Map<String, String> req, Account a) throws IOException {
		String cur = req.get("1028") == null || req.get("1028").length() == 0 ? "0" : req.get("1028");
		double value = 0;
		for (Map.Entry<String, Holding> e : a.holdings.entrySet()) {
			String[] s = security(e.getKey());
			if (currency(s).equals(cur)) {
				value += Double.parseDouble(s[9]) * e.getValue().qty;
			}
		}
		double balance = cash(a, cur), avail = available(a, cur);
		String[] keys = { "1028", "1017", "1077", "1078", "1479", "1079", "1065", "1087" };
		String[] row = { cur, a.id, money(balance), money(avail), money(balance - avail), money(avail), money(value), money(balance + value) };
		return TradeServer.ok(fid) + TradeServer.table(keys, new String[][] { row });
	}

	/** 11116: checks the order, keeps it and fills it when the rule says so; replies its number (1042). */
	private String order(String fid, Map<String, String> req, Account a) throws IOException {
		String side = req.get("1026");
		String[] s = security(req.get("1036"), req.get("1003"));
		if (s == null || s[3].equals("0")) {
			return TradeServer.fail(fid, "无此股票代码");
		}
		if (!"0".equals(side) && !"1".equals(side)) {
			return TradeServer.fail(fid, "买卖方向错误");
		}
		String holder = a.holder(type(s));
		if (holder == null || !holder.equals(req.get("1019"))) {
			return TradeServer.fail(fid, "股东账号与证券市场不符");
		}
		double p = parse(req.get("1041"));
		long qty = (long) parse(req.get("1040"));
		String error = badOrder(s, p, qty, side.equals("0"));
		error = error != null ? error : side.equals("0") && p * qty > available(a, currency(s)) + 1e-9 ? "可用资金不足"
				: side.equals("1") && qty > sellable(a, s[1]) ? "可卖数量不足" : null;
		if (error != null) {
			return TradeServer.fail(fid, error);
		}
		Order o = new Order();
		Date now = new Date();
		o.number = String.valueOf(100000 + ++orderSeq);
		o.date = new SimpleDateFormat("yyyyMMdd").format(now);
		o.time = new SimpleDateFormat("HH:mm:ss").format(now);
		o.code = s[1];
		o.holder = holder;
		o.side = side;
		o.price = price(s, p);
		o.qty = qty;
		a.orders.add(o);
		double last = Double.parseDouble(s[9]);
		if (side.equals("0") ? p >= last : p <= last) {
			fill(a, o, s, last);
		}
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1042", "1208" }, new String[][] { { o.number, "委托已受理" } });
	}

	/** What is wrong with an order's price (beyond 10% from the close) or quantity (a buy in lots of 100), or null. */
	static String badOrder(String[] s, double p, long qty, boolean buy) {
		double close = Double.parseDouble(s[5]);
		return p <= 0 || p > close * 1.1 + 1e-9 || p < close * 0.9 - 1e-9 ? "委托价格超出涨跌停范围"
				: qty <= 0 || buy && qty % 100 != 0 ? "委托数量错误，买入须为100股的整数倍" : null;
	}

	/** Fills the whole order at price: cash, holding, the trade row and the money flow. */
	private static void fill(Account a, Order o, String[] s, double price) throws IOException {
		boolean buy = o.side.equals("0");
		double amount = round(price * o.qty);
		o.filled = o.qty;
		o.fillPrice = price;
		addHolding(a, o.code, buy ? o.qty : -o.qty, amount, false);
		Map<String, String> f = addCash(a, currency(s), buy ? -amount : amount, buy ? "证券买入" : "证券卖出");
		f.put("1036", s[1].substring(2));
		f.put("1037", s[2]);
		f.put("1047", String.valueOf(o.qty));
		Map<String, String> t = pairs(s);
		t.put("1050", String.valueOf(200000 + ++tradeSeq));
		t.put("1045", f.get("1045"));
		t.put("1046", f.get("1046"));
		t.put("1042", o.number);
		t.put("1026", o.side);
		t.put("1027", buy ? "买入" : "卖出");
		t.put("1047", String.valueOf(o.qty));
		t.put("1048", price(s, price));
		t.put("1049", money(amount));
		t.put("1019", o.holder);
		t.put("1028", currency(s));
		a.trades.add(t);
	}

	/** A book's orders as rows of a fund account (1017), only the open ones when cancellable. */
	static List<Map<String, String>> orderRows(Book<?> b, String account, boolean cancellable) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Order o : b.orders) {
			if (!cancellable || o.open()) {
				rows.add(o.row(account));
			}
		}
		return rows;
	}

	/** The rows whose date (key, yyyyMMdd) lies between from and to (1022 and 1023), both included; null or "" is open. */
	static List<Map<String, String>> between(List<Map<String, String>> all, String key, String from, String to) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : all) {
			String d = r.get(key);
			if ((from == null || d.compareTo(from) >= 0) && (to == null || to.length() == 0 || d.compareTo(to) <= 0)) {
				rows.add(r);
			}
		}
		return rows;
	}

	/** 11108: changes the fund (1349 "1") or trade (1349 "0") password from the old one (1031) to 1033. */
	private String password(String fid, Map<String, String> req, Account a) {
		boolean fund = "1".equals(req.get("1349"));
		String old = fund ? a.fundPassword : a.password, now = req.get("1033");
		if (old.length() == 0 || !old.equals(req.get("1031"))) {
			return TradeServer.fail(fid, "原密码错误");
		}
		if (now == null || now.length() == 0) {
			return TradeServer.fail(fid, "新密码不能为空");
		}
		if (fund) {
			a.fundPassword = now;
		} else {
			a.password = now;
		}
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1208" }, new String[][] { { (fund ? "资金" : "交易") + "密码修改成功" } });
	}

	private static String boardName(String board) {
		return "0".equals(board) ? "退市整理板" : "风险警示板";
	}

	/**
	 * 12332: the shareholder accounts of an exchange (1021 "3" Shanghai: types 3 and 5, "2"
	 * Shenzhen: 2 and 4) that have not signed the agreement of board 1820 ("0" delisting, else
	 * risk warning): 1819 "1", their types comma-joined in 1021 and the agreement in 1208.
	 */
	private String board(String fid, Map<String, String> req, Account a) {
		String board = req.get("1820"), sh = "3".equals(req.get("1021")) ? "35" : "24";
		String types = "";
		for (String[] h : a.holders) {
			if (sh.contains(h[0]) && !a.signed.contains(board + ":" + h[1]) && !types.contains(h[0])) {
				types += (types.length() > 0 ? "," : "") + h[0];
			}
		}
		if (types.length() == 0) {
			return TradeServer.fail(fid, "您在该市场没有尚未开通" + boardName(board) + "的股东账号");
		}
		String text = "　　本人已阅读并理解《" + boardName(board) + "风险揭示书》，自愿承担" + boardName(board) + "证券交易的风险，签署后开通该板块交易。";
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1819", "1021", "1208" }, new String[][] { { "1", types, text } });
	}

	/** 12334: signs the agreement of board 1820 for the comma-joined accounts 1019 of types 1021. */
	private String sign(String fid, Map<String, String> req, Account a) {
		String board = req.get("1820");
		String[] ids = (req.get("1019") == null ? "" : req.get("1019")).split(",");
		String[] types = (req.get("1021") == null ? "" : req.get("1021")).split(",");
		if (ids[0].length() == 0 || ids.length != types.length) {
			return TradeServer.fail(fid, "您没有选择股东账号");
		}
		for (int i = 0; i < ids.length; i++) {
			if (!ids[i].equals(a.holder(types[i]))) {
				return TradeServer.fail(fid, "股东账号" + ids[i] + "不属于本账户");
			}
		}
		for (String id : ids) {
			if (!a.signed.contains(board + ":" + id)) {
				a.signed.add(board + ":" + id);
			}
		}
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1208" }, new String[][] { { "签署成功，已开通" + boardName(board) + "：" + String.join(",", ids) } });
	}

	/** 11114 (and TradeMargin's): cancels an open order of a book by its number (1042). */
	static String cancel(String fid, Map<String, String> req, Book<?> b) {
		for (Order o : b.orders) {
			if (o.number.equals(req.get("1042"))) {
				if (o.filled > 0) {
					return TradeServer.fail(fid, "该委托已成交，不能撤单");
				}
				if (o.cancelled > 0) {
					return TradeServer.fail(fid, "该委托已撤单");
				}
				o.cancelled = o.qty;
				return TradeServer.ok(fid) + TradeServer.table(new String[] { "1208" }, new String[][] { { "撤单成功，合同号：" + o.number } });
			}
		}
		return TradeServer.fail(fid, "委托不存在");
	}
}
