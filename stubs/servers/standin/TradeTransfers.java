package standin;

import static standin.TradeOrders.parse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Part of the trade stand-in (TradeServer): bank transfers, internal transfers between a client's
 * fund accounts, warrant exercise, new-share allotments, the statement, three-board trading, the
 * branch offices of a region and the mobile registration by SMS, answered from transfers.txt and
 * securities.txt. A client's main fund account is its log-in account of TradeOrders, whose cash
 * and holdings move through TradeOrders' API (addCash also writes the money flow, which also holds
 * the bank transfers of transfers.txt); the banks, secondary accounts and records kept here live
 * as long as TradeOrders' Account object. Requests of the credit session (1552 "1") take the
 * client's credit account instead (TradeMargin's; its banks are the fund rows of its credit fund
 * account), whose money moves through TradeMargin.
 *
 * Function numbers, as the screens send them:
 * 12092 fund accounts: rows 1017, 1187, 1186, 1028, 1311, 1077 balance, 1078 available, 1079
 *   withdrawable, 1413 and 1415 "1" for the main account, "0" for a secondary one.
 * 11120 bank to securities {1186, 1017, 1028, 1188 bank password, 1192 amount}; 11122 securities
 *   to bank {1186, 1017, 1028, 1031 fund password, 1192}; 11126 bank balance {1186, 1017, 1028,
 *   1188} row 1077; 11124 bank transfer records {1022, 1023, paging}. The fund password (1031) is
 *   checked wherever it is sent, and must be sent when the client has one.
 * 12094 internal transfer {1405 out, 1406 in, 1028, 1192, 1031}; 12100 collection {1406, 1028,
 *   1031}: the cash of every secondary account of that currency into 1406; 12098 today's internal
 *   transfers {1028 "" all}; 12096 those between 1022 and 1023 {1028 "9" all}.
 * 11112 warrant exercise {1019, 1036, 1041 the exercise price, 1040 units}: a call pays the price
 *   for the underlying shares (sellable the next day), a put delivers them for it.
 * 11148 allotment numbers {1022, 1023}; 11164 the statement: the money flow {1022, 1023, 1028}.
 * 12072 three-board order {1026 64-69, 1019, 1036, 1041, 1040, 1059 seat, 1347 agreed sequence}:
 *   64-67 post a quote, kept as an open order of TradeOrders (it holds cash or shares and 11114
 *   cancels it); 68 and 69 confirm a trade with another member's sell or buy quote of that seat
 *   and sequence, at its price. 12074 the live quotes {1036, 1026, paging}.
 * 12056 branch offices of a region {1295, paging}, no session; 13028 registers a mobile for
 *   trading with the password 123456 (mobilePassword()).
 */
class TradeTransfers implements TradeServer.Area {
	private static final String FILE = "transfers.txt";
	private static final String[] CURRENCIES = { "人民币", "美元", "港币" };
	private static final String[] FUND_KEYS = { "1017", "1187", "1186", "1028", "1311", "1077", "1078", "1079", "1413", "1415" };
	private static final String[] TRANSFER_KEYS = { "1045", "1046", "1083", "1192", "1311", "1187", "1043", "1221", "1273", "1017", "1028" };
	private static final String[] INNER_KEYS = { "1045", "1046", "1028", "1221", "1080", "1405", "1406", "1409", "1410" };
	private static final String[] LUCKY_KEYS = { "1037", "1218", "1221", "1047", "1036", "1019" };
	private static final String[] CHECK_KEYS = { "1045", "1083", "1037", "1048", "1047", "1080", "1077", "1076", "1070", "1067", "1036", "1019" };
	private static final String[] QUOTE_KEYS = { "1346", "1036", "1037", "1040", "1041", "1026", "1059", "1018", "1024", "1248", "1347", "1348" };
	private static final String[] QUOTE_TYPES = { "意向买入", "意向卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出" };

	/** A fund account of a client and its bank. */
	static final class Fund {
		String id, currency, bankCode, bankName, bankPassword;
		boolean main;
		double bank, cash;
		/** The credit account whose money this is (the credit session's), else null. */
		TradeMargin.Credit credit;
	}

	/** What this area keeps of a client. */
	static final class Client {
		final List<Fund> funds = new ArrayList<Fund>();
		final List<Map<String, String>> transfers = new ArrayList<Map<String, String>>();
		final List<Map<String, String>> inner = new ArrayList<Map<String, String>>();
	}

	/** A three-board quote; owner and order are null for another member's. */
	static final class Quote {
		String seq, code, type, price, seat, name, phone, time;
		long qty;
		TradeOrders.Account owner;
		TradeOrders.Order order;
	}

	private static final Map<TradeOrders.Book<?>, Client> CLIENTS = new WeakHashMap<TradeOrders.Book<?>, Client>();
	private static final Map<String, String> REGISTERED = new HashMap<String, String>();
	private static List<Quote> quotes;
	private static int serial = 0;

	/** Adds the holdings of transfers.txt at the start, so that the quote and holdings queries see them. */
	TradeTransfers() {
		synchronized (TradeOrders.class) {
			try {
				for (String[] h : Wire.rows(FILE, "hold", 5)) {
					TradeOrders.Account a = TradeOrders.find(h[1]);
					if (a != null) {
						client(a, null);
					}
				}
			} catch (IOException e) {
				// read again at the client's first request
			}
		}
	}

	/** The password of a mobile registered by 13028, or null. */
	static synchronized String mobilePassword(String mobile) {
		return REGISTERED.get(mobile);
	}

	public String answer(String fid, Map<String, String> req) throws IOException {
		synchronized (TradeOrders.class) {
			switch (fid) {
			case "12056":
				return branches(fid, req);
			case "13028":
				return register(fid, req);
			case "12092":
			case "11120":
			case "11122":
			case "11126":
			case "11124":
			case "12094":
			case "12100":
			case "12098":
			case "12096":
			case "11112":
			case "11148":
			case "11164":
			case "12072":
			case "12074":
				break;
			default:
				return null;
			}
			TradeOrders.Account a = TradeOrders.account(req);
			boolean credit = "1".equals(req.get("1552"));
			TradeMargin.Credit m = a != null && credit ? TradeMargin.credit(a) : null;
			if (a == null || credit && m == null) {
				return TradeServer.fail(fid, "会话已失效，请重新登录");
			}
			Client c = client(a, m);
			switch (fid) {
			case "12092":
				return TradeOrders.page(fid, req, FUND_KEYS, fundRows(a, c));
			case "11120":
			case "11122":
				return bankTransfer(fid, req, a, c);
			case "11126":
				return bankBalance(fid, req, c);
			case "11124":
				return TradeOrders.page(fid, req, TRANSFER_KEYS, between(c.transfers, "1045", req));
			case "12094":
				return innerTransfer(fid, req, a, c);
			case "12100":
				return collect(fid, req, a, c);
			case "12098":
			case "12096":
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				String cur = req.get("1028") == null || req.get("1028").equals("9") ? "" : req.get("1028");
				for (Map<String, String> r : between(c.inner, "1045", req)) {
					if ((cur.length() == 0 || cur.equals(r.get("cur"))) && (fid.equals("12096") || r.get("1045").equals(now("yyyyMMdd")))) {
						rows.add(r);
					}
				}
				return TradeOrders.page(fid, req, INNER_KEYS, rows);
			case "11112":
				return exercise(fid, req, a);
			case "11148":
				return TradeOrders.page(fid, req, LUCKY_KEYS, between(luckyRows(a), "1218", req));
			case "11164":
				return TradeOrders.page(fid, req, CHECK_KEYS, between(statementRows(a, req), "1045", req));
			case "12072":
				return threeOrder(fid, req, a);
			default:
				return TradeOrders.page(fid, req, QUOTE_KEYS, quoteRows(req));
			}
		}
	}

	/**
	 * This area's state of a client, or of its credit account m (the credit session, 1552 "1"),
	 * made from transfers.txt when the client's Account (or m) is new.
	 */
	private static Client client(TradeOrders.Account a, TradeMargin.Credit m) throws IOException {
		Client c = CLIENTS.get(m == null ? a : m);
		if (c != null) {
			return c;
		}
		c = new Client();
		CLIENTS.put(m == null ? a : m, c);
		String id = m == null ? a.id : m.fund;
		for (String[] f : Wire.rows(FILE, "fund", 10)) {
			if (f[1].equals(id)) {
				Fund d = new Fund();
				d.id = f[2];
				d.main = f[3].equals("1");
				d.currency = f[4];
				d.bankCode = f[5];
				d.bankName = f[6];
				d.bankPassword = f[7];
				d.bank = Double.parseDouble(f[8]);
				d.cash = d.main ? 0 : Double.parseDouble(f[9]);
				d.credit = m;
				c.funds.add(d);
			}
		}
		for (String[] t : Wire.rows(FILE, "transfer", 8)) {
			if (t[1].equals(id)) {
				c.transfers.add(transferRow(date(t[2]), t[3], fund(c, t[4], t[5]), t[6].equals("0"), Double.parseDouble(t[7])));
			}
		}
		// Those of the main account are in its money flow as well, before today's rows, their
		// balances worked back from the cash.
		int n = 0;
		for (Map<String, String> t : c.transfers) {
			Fund d = fund(c, t.get("1017"), t.get("1028"));
			if (d.main && m == null) {
				double v = parse(t.get("1192"));
				a.flow.add(n++, row("1045", t.get("1045"), "1046", t.get("1046"), "1083", t.get("1083"), "1080",
						TradeOrders.money(t.get("1083").equals("银行转证券") ? v : -v), "1028", d.currency));
			}
		}
		Map<String, Double> after = new HashMap<String, Double>();
		for (int i = a.flow.size() - 1; i >= 0 && n > 0; i--) {
			Map<String, String> f = a.flow.get(i);
			double v = after.containsKey(f.get("1028")) ? after.get(f.get("1028")) : TradeOrders.cash(a, f.get("1028"));
			if (i < n) {
				f.put("1081", TradeOrders.money(v));
			}
			after.put(f.get("1028"), TradeOrders.round(v - parse(f.get("1080"))));
		}
		for (String[] t : Wire.rows(FILE, "inner", 8)) {
			if (t[1].equals(id)) {
				c.inner.add(innerRow(date(t[2]), t[3], fund(c, t[4], t[6]), fund(c, t[5], t[6]), Double.parseDouble(t[7])));
			}
		}
		for (String[] h : Wire.rows(FILE, "hold", 5)) {
			if (h[1].equals(id)) {
				long q = Long.parseLong(h[3]);
				TradeOrders.addHolding(a, h[2], q, q * Double.parseDouble(h[4]), true);
			}
		}
		return c;
	}

	private static Fund fund(Client c, String id, String currency) {
		for (Fund d : c.funds) {
			if (d.id.equals(id) && d.currency.equals(currency)) {
				return d;
			}
		}
		return null;
	}

	/** What may leave a fund account: the main one's available cash, a secondary one's cash, a credit account's withdrawable. */
	private static double transferable(TradeOrders.Account a, Fund d) throws IOException {
		return d.credit != null ? TradeMargin.withdrawable(d.credit) : d.main ? TradeOrders.available(a, d.currency) : d.cash;
	}

	private static void move(TradeOrders.Account a, Fund d, double delta, String business) {
		if (d.credit != null) {
			TradeMargin.addCash(d.credit, delta, business, null);
		} else if (d.main) {
			TradeOrders.addCash(a, d.currency, delta, business);
		} else {
			d.cash = TradeOrders.round(d.cash + delta);
		}
	}

	private static boolean fundPasswordOk(TradeOrders.Account a, Map<String, String> req) {
		return a.fundPassword.length() == 0 || a.fundPassword.equals(req.get("1031"));
	}

	private static List<Map<String, String>> fundRows(TradeOrders.Account a, Client c) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Fund d : c.funds) {
			String avail = TradeOrders.money(transferable(a, d));
			String main = d.main ? "1" : "0";
			rows.add(row("1017", d.id, "1187", d.bankName, "1186", d.bankCode, "1028", d.currency, "1311", currency(d.currency), "1077",
					TradeOrders.money(d.credit != null ? d.credit.cash : d.main ? TradeOrders.cash(a, d.currency) : d.cash), "1078", avail, "1079", avail, "1413", main, "1415", main));
		}
		return rows;
	}

	/** 11120 bank to securities, 11122 securities to bank. */
	private static String bankTransfer(String fid, Map<String, String> req, TradeOrders.Account a, Client c) throws IOException {
		boolean in = fid.equals("11120");
		Fund d = fund(c, req.get("1017"), req.get("1028"));
		if (d == null || !d.bankCode.equals(req.get("1186"))) {
			return TradeServer.fail(fid, "资金账号与银行不符");
		}
		if (in ? !d.bankPassword.equals(req.get("1188")) : !fundPasswordOk(a, req)) {
			return TradeServer.fail(fid, in ? "银行密码错误" : "资金密码错误");
		}
		double amount = parse(req.get("1192"));
		if (amount <= 0) {
			return TradeServer.fail(fid, "转账金额必须大于零");
		}
		if (amount > (in ? d.bank : transferable(a, d)) + 1e-9) {
			return TradeServer.fail(fid, in ? "银行余额不足" : "可取资金不足");
		}
		d.bank = TradeOrders.round(d.bank + (in ? -amount : amount));
		move(a, d, in ? amount : -amount, in ? "银行转证券" : "证券转银行");
		Map<String, String> r = transferRow(now("yyyyMMdd"), now("HH:mm:ss"), d, in, amount);
		c.transfers.add(r);
		return message(fid, "转账成功，流水号：" + r.get("1221"));
	}

	/** 11126: the bank balance, after the bank password. */
	private static String bankBalance(String fid, Map<String, String> req, Client c) {
		Fund d = fund(c, req.get("1017"), req.get("1028"));
		if (d == null || !d.bankCode.equals(req.get("1186"))) {
			return TradeServer.fail(fid, "资金账号与银行不符");
		}
		if (!d.bankPassword.equals(req.get("1188"))) {
			return TradeServer.fail(fid, "银行密码错误");
		}
		return TradeServer.ok(fid)
				+ TradeServer.table(new String[] { "1077", "1028", "1187" }, new String[][] { { TradeOrders.money(d.bank), d.currency, d.bankName } });
	}

	/** 12094: from one fund account of the client to another of the same currency. */
	private static String innerTransfer(String fid, Map<String, String> req, TradeOrders.Account a, Client c) throws IOException {
		Fund out = fund(c, req.get("1405"), req.get("1028"));
		Fund in = fund(c, req.get("1406"), req.get("1028"));
		double amount = parse(req.get("1192"));
		if (out == null || in == null) {
			return TradeServer.fail(fid, "资金账号不存在");
		}
		if (out == in) {
			return TradeServer.fail(fid, "转出账号与转入账号相同");
		}
		if (!fundPasswordOk(a, req)) {
			return TradeServer.fail(fid, "资金密码错误");
		}
		if (amount <= 0 || amount > transferable(a, out) + 1e-9) {
			return TradeServer.fail(fid, amount <= 0 ? "转出金额必须大于零" : "可转金额不足");
		}
		move(a, out, -amount, "资金内转");
		move(a, in, amount, "资金内转");
		Map<String, String> r = innerRow(now("yyyyMMdd"), now("HH:mm:ss"), out, in, amount);
		c.inner.add(r);
		return message(fid, "资金内转成功，流水号：" + r.get("1221"));
	}

	/** 12100: the cash of the secondary accounts of a currency into the account 1406. */
	private static String collect(String fid, Map<String, String> req, TradeOrders.Account a, Client c) {
		Fund to = fund(c, req.get("1406"), req.get("1028"));
		if (to == null) {
			return TradeServer.fail(fid, "归集账号不存在");
		}
		if (!fundPasswordOk(a, req)) {
			return TradeServer.fail(fid, "资金密码错误");
		}
		double total = 0;
		for (Fund d : c.funds) {
			if (d != to && !d.main && d.currency.equals(to.currency) && d.cash > 0) {
				double v = d.cash;
				move(a, d, -v, "资金归集");
				move(a, to, v, "资金归集");
				c.inner.add(innerRow(now("yyyyMMdd"), now("HH:mm:ss"), d, to, v));
				total += v;
			}
		}
		if (total == 0) {
			return TradeServer.fail(fid, "没有可归集的资金");
		}
		return message(fid, "资金归集成功，共归集" + TradeOrders.money(total) + "元");
	}

	/** 11112: exercises warrant units held in the shareholder account 1019. */
	private static String exercise(String fid, Map<String, String> req, TradeOrders.Account a) throws IOException {
		String[] s = TradeOrders.security(req.get("1036"), req.get("1003"));
		String[] w = null;
		for (String[] r : Wire.rows(FILE, "warrant", 6)) {
			if (s != null && r[1].equals(s[1])) {
				w = r;
			}
		}
		if (w == null) {
			return TradeServer.fail(fid, "该证券不是权证");
		}
		String holder = a.holder(TradeOrders.type(s));
		if (holder == null || !holder.equals(req.get("1019"))) {
			return TradeServer.fail(fid, "股东账号与证券市场不符");
		}
		double price = Double.parseDouble(w[4]);
		if (Math.abs(parse(req.get("1041")) - price) > 1e-6) {
			return TradeServer.fail(fid, "行权价格应为" + w[4]);
		}
		long units = (long) parse(req.get("1040"));
		if (units <= 0 || units > TradeOrders.sellable(a, s[1])) {
			return TradeServer.fail(fid, "可行权数量不足");
		}
		boolean call = w[3].equals("C");
		long shares = Math.round(units * Double.parseDouble(w[5]));
		double amount = TradeOrders.round(shares * price);
		if (call ? amount > TradeOrders.available(a, "0") + 1e-9 : shares > TradeOrders.sellable(a, w[2])) {
			return TradeServer.fail(fid, call ? "可用资金不足" : "标的证券可卖数量不足");
		}
		String[] u = TradeOrders.security(w[2]);
		TradeOrders.addHolding(a, s[1], -units, 0, false);
		TradeOrders.addHolding(a, w[2], call ? shares : -shares, amount, false);
		Map<String, String> f = TradeOrders.addCash(a, "0", call ? -amount : amount, "权证行权");
		f.put("1036", u[1].substring(2));
		f.put("1037", u[2]);
		f.put("1047", String.valueOf(shares));
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1042", "1208" }, new String[][] { { String.valueOf(300000 + ++serial), "行权委托已受理" } });
	}

	private static List<Map<String, String>> luckyRows(TradeOrders.Account a) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String[] l : Wire.rows(FILE, "lucky", 7)) {
			if (l[1].equals(a.id)) {
				rows.add(row("1037", l[4], "1218", date(l[2]), "1221", l[5], "1047", l[6], "1036", l[3].substring(2), "1019",
						a.holder(l[3].startsWith("SH") ? "3" : "2")));
			}
		}
		return rows;
	}

	/** The money flow of a currency (1028, all when empty) as statement rows. */
	private static List<Map<String, String>> statementRows(TradeOrders.Account a, Map<String, String> req) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		String cur = req.get("1028") == null ? "" : req.get("1028");
		for (Map<String, String> f : a.flow) {
			if (cur.length() == 0 || cur.equals(f.get("1028"))) {
				String qty = f.get("1047");
				String price = qty == null ? "" : TradeOrders.money(Math.abs(parse(f.get("1080"))) / Long.parseLong(qty));
				rows.add(row("1045", f.get("1045"), "1083", f.get("1083"), "1037", f.get("1037"), "1048", price, "1047", qty, "1080", f.get("1080"),
						"1077", f.get("1081"), "1076", "0.00", "1070", "0.00", "1067", "0.00", "1036", f.get("1036"), "1019", ""));
			}
		}
		return rows;
	}

	/** 12072: posts a three-board quote (64-67) or confirms a trade with another member's (68, 69). */
	private static String threeOrder(String fid, Map<String, String> req, TradeOrders.Account a) throws IOException {
		int type = (int) parse(req.get("1026"));
		String[] s = TradeOrders.security(req.get("1036"));
		if (s == null || !s[1].startsWith("SZ4")) {
			return TradeServer.fail(fid, "该证券不是三板证券");
		}
		String holder = a.holder(TradeOrders.type(s));
		if (type < 64 || type > 69 || holder == null || !holder.equals(req.get("1019"))) {
			return TradeServer.fail(fid, type < 64 || type > 69 ? "委托类别错误" : "股东账号与证券市场不符");
		}
		double p = parse(req.get("1041"));
		long q = (long) parse(req.get("1040"));
		if (p <= 0 || q <= 0) {
			return TradeServer.fail(fid, "委托价格或数量错误");
		}
		boolean buy = type % 2 == 0;
		Quote match = null;
		if (type >= 68) {
			for (Quote x : quotes()) {
				if (live(x) && x.seq.equals(req.get("1347")) && x.seat.equals(req.get("1059")) && x.code.equals(s[1].substring(2))
						&& Integer.parseInt(x.type) % 2 != type % 2) {
					match = x;
				}
			}
			if (match == null || match.owner == a) {
				return TradeServer.fail(fid, match == null ? "没有该席位和约定序号的对方报价" : "不能与本人的报价成交");
			}
			if (Math.abs(parse(match.price) - p) > 1e-6 || q > match.qty) {
				return TradeServer.fail(fid, q > match.qty ? "数量超过对方报价数量" : "成交价格须为对方报价" + match.price);
			}
		}
		double amount = TradeOrders.round(p * q);
		if (buy ? amount > TradeOrders.available(a, "0") + 1e-9 : q > TradeOrders.sellable(a, s[1])) {
			return TradeServer.fail(fid, buy ? "可用资金不足" : "可卖数量不足");
		}
		TradeOrders.Order o = new TradeOrders.Order();
		o.number = String.valueOf(300000 + ++serial);
		o.date = now("yyyyMMdd");
		o.time = now("HH:mm:ss");
		o.code = s[1];
		o.holder = holder;
		o.side = buy ? "0" : "1";
		o.price = TradeOrders.money(p);
		o.qty = q;
		a.orders.add(o);
		if (match == null) {
			Quote x = new Quote();
			x.seq = String.format("%04d", quotes().size() + 1);
			x.code = s[1].substring(2);
			x.type = String.valueOf(type);
			x.qty = q;
			x.price = o.price;
			x.seat = Wire.value(FILE, "seat", "");
			x.name = a.name;
			x.phone = a.mobile;
			x.time = o.time;
			x.owner = a;
			x.order = o;
			quotes.add(x);
		} else {
			o.filled = q;
			o.fillPrice = p;
			match.qty -= q;
			TradeOrders.addHolding(a, s[1], buy ? q : -q, amount, false);
			Map<String, String> f = TradeOrders.addCash(a, "0", buy ? -amount : amount, buy ? "三板买入" : "三板卖出");
			f.put("1036", s[1].substring(2));
			f.put("1037", s[2]);
			f.put("1047", String.valueOf(q));
			a.trades.add(row("1050", String.valueOf(300000 + ++serial), "1045", o.date, "1046", o.time, "1042", o.number, "1036", s[1].substring(2),
					"1037", s[2], "1026", o.side, "1027", buy ? "买入" : "卖出", "1047", String.valueOf(q), "1048", o.price, "1049",
					TradeOrders.money(amount), "1019", holder, "1003", "2", "1028", "0"));
		}
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1042", "1208" }, new String[][] { { o.number, match == null ? "报价已受理" : "成交确认已受理" } });
	}

	private static List<Quote> quotes() throws IOException {
		if (quotes == null) {
			quotes = new ArrayList<Quote>();
			for (String[] r : Wire.rows(FILE, "quote", 10)) {
				Quote x = new Quote();
				x.seq = r[1];
				x.code = r[2];
				x.type = r[3];
				x.qty = Long.parseLong(r[4]);
				x.price = r[5];
				x.seat = r[6];
				x.name = r[7];
				x.phone = r[8];
				x.time = r[9];
				quotes.add(x);
			}
		}
		return quotes;
	}

	/** Whether a quote may still be traded: shares left and its order not cancelled. */
	private static boolean live(Quote x) {
		return x.qty > 0 && (x.order == null || x.order.cancelled == 0);
	}

	/** 12074: the live quotes of a code (1036) and a type (1026), each empty for all. */
	private static List<Map<String, String>> quoteRows(Map<String, String> req) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		String code = req.get("1036") == null ? "" : req.get("1036");
		String type = req.get("1026") == null ? "" : req.get("1026");
		for (Quote x : quotes()) {
			if (live(x) && (code.length() == 0 || code.equals(x.code)) && (type.length() == 0 || type.equals(x.type))) {
				String[] s = TradeOrders.security(x.code);
				rows.add(row("1346", String.valueOf(800000 + quotes.indexOf(x) + 1), "1036", x.code, "1037", s == null ? "" : s[2], "1040",
						String.valueOf(x.qty), "1041", x.price, "1026", QUOTE_TYPES[Integer.parseInt(x.type) - 64], "1059", x.seat, "1018", x.name,
						"1024", x.phone, "1248", x.time, "1347", x.seq, "1348", now("HH:mm:ss")));
			}
		}
		return rows;
	}

	/** 12056: the branch offices of a region (1295); a region without any is unknown. */
	private static String branches(String fid, Map<String, String> req) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String[] b : Wire.rows(FILE, "branch", 4)) {
			if (b[1].equals(req.get("1295"))) {
				rows.add(row("1005", b[2], "1006", b[3]));
			}
		}
		if (rows.isEmpty()) {
			return TradeServer.fail(fid, "未知的地区代码" + req.get("1295"));
		}
		return TradeOrders.page(fid, req, new String[] { "1005", "1006" }, rows);
	}

	/** 13028: registers a mobile (2002) for trading; its password, 123456, goes to it by SMS. */
	private static String register(String fid, Map<String, String> req) {
		String mobile = req.get("2002");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return TradeServer.fail(fid, "手机号码错误");
		}
		synchronized (TradeTransfers.class) {
			REGISTERED.put(mobile, "123456");
		}
		return message(fid, "通讯密码已通过短信发送");
	}

	private static Map<String, String> transferRow(String date, String time, Fund d, boolean in, double amount) {
		return row("1045", date, "1046", time, "1083", in ? "银行转证券" : "证券转银行", "1192", TradeOrders.money(amount), "1311", currency(d.currency),
				"1187", d.bankName, "1043", "成功", "1221", String.valueOf(500000 + ++serial), "1273", "资金账号" + d.id, "1017", d.id, "1028", d.currency);
	}

	/** An internal transfer; 1028 is the currency's name, "cur" its code. */
	private static Map<String, String> innerRow(String date, String time, Fund out, Fund in, double amount) {
		return row("1045", date, "1046", time, "1028", currency(out.currency), "cur", out.currency, "1221", String.valueOf(600000 + ++serial),
				"1080", TradeOrders.money(amount), "1405", out.id, "1406", in.id, "1409", out.bankName, "1410", in.bankName);
	}

	/** The rows whose date (key) lies between 1022 and 1023, where the request gives them. */
	private static List<Map<String, String>> between(List<Map<String, String>> all, String key, Map<String, String> req) {
		return TradeOrders.between(all, key, req.get("1022"), req.get("1023"));
	}

	private static String message(String fid, String text) {
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1208" }, new String[][] { { text } });
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put(kv[i], kv[i + 1]);
		}
		return r;
	}

	private static String currency(String code) {
		int i = (int) parse(code);
		return i >= 0 && i < CURRENCIES.length ? CURRENCIES[i] : code;
	}

	/** A date of transfers.txt: yyyyMMdd, or -N days before today. */
	private static String date(String d) {
		if (!d.startsWith("-")) {
			return d;
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(d));
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
