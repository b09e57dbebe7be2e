package standin;

import static standin.TradeOrders.parse;
import static standin.TradeOrders.round;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the trade stand-in (TradeServer): margin trading, answered from margin.txt and the
 * clients, holdings and prices that TradeOrders shares. The margin log-in (11100 with 1552 "1")
 * takes a client's fund account and trade password and opens its credit account; every later
 * request names the client by the session pairs 1016 and 1030, as the ordinary ones do.
 *
 * Functions: 11100 log-in; 11110 / 11114 with 1552 "1" (collateral buy quantity, cancel; these
 * reach this area only when TradeOrders leaves them); 12134 collateral buy (1026 "0") and sell
 * ("1"); 12150 collateral transfer, 1026 "1" ordinary to credit (sent with the ordinary session),
 * "2" back; 12026 credit trades by 1026: 1 financing buy, 3 sell to repay, 5 cash repay (amount
 * in 1041), 2 short sell, 4 buy to return, 6 return held shares; 12124 what each of those may
 * take (1462, and 1568 the amount owed); 12130 holdings; 12132 funds; 12122 assets and debts;
 * 12126 / 12028 open financing and lending contracts; 12138 / 12140 today's and cancellable
 * orders; 12142 today's trades; 12154 lendable shares; 12050 targets (1026 1 financing, 2
 * lending); 12152 collateral securities; 12180 / 12182 collateral transfers and their cancel
 * (1214 "1": the cancellable ones only); 12144 / 12146 / 12148 orders, trades and money flow
 * between 1022 and 1023.
 *
 * Rules: orders fill as ordinary ones do (a buy at or above the last price, a sell at or below
 * it, fills at once at the last price; any other stays open until cancelled); bought shares are
 * sellable the next day. A financing buy takes the financing line, a short sale the lending line
 * and the broker's lendable shares; its proceeds stay apart for buying the shares back. Repaying
 * pays interest first, then principal, oldest contract first. Interest accrues by the day on
 * 360 days a year. A collateral transfer takes the shares off its source at once and adds them
 * to its target when the exchange is done with it (transferdelay seconds); until then it can be
 * cancelled. No fees are charged.
 */
class TradeMargin implements TradeServer.Area {
	/** Business codes, the 1026 of 12134 (prefixed C) and of 12026, and their names. */
	private static final Map<String, String> NAMES = new HashMap<String, String>();
	static {
		String[] n = { "C0", "担保品买入", "C1", "担保品卖出", "1", "融资买入", "3", "卖券还款", "5", "现金还款", "2", "融券卖出",
				"4", "买券还券", "6", "现券还券" };
		for (int i = 0; i < n.length; i += 2) {
			NAMES.put(n[i], n[i + 1]);
		}
	}

	/** A credit account: the order book of TradeOrders' kind with the margin's money, lines and contracts. */
	static final class Credit extends TradeOrders.Book<MOrder> {
		TradeOrders.Account client;
		String fund;
		double cash, shortCash, finLine, shortLine, finRate, shortRate;
		final List<Contract> contracts = new ArrayList<Contract>();
		final List<Transfer> transfers = new ArrayList<Transfer>();
	}

	/** A financing (fin) or lending contract: qty shares bought or sold short at price. */
	static final class Contract {
		String number, date, code;
		boolean fin;
		long qty, returned;
		double price, repaid, interestPaid;

		/** Principal owed: money for financing, the value at the sale price for lending. */
		double owed() {
			return fin ? round(price * qty - repaid) : round(price * (qty - returned));
		}

		double interest(double rate) {
			return Math.max(0, round(owed() * rate / 100 * days(date) / 360 - interestPaid));
		}
	}

	/** A credit order: TradeOrders' order with its business (kind, a key of NAMES) and its fill's number and time. */
	static final class MOrder extends TradeOrders.Order {
		String kind, fillNo, fillTime;

		MOrder(String kind) {
			this.kind = kind;
			side = kind.equals("6") ? "" : buy() ? "0" : "1";
		}

		boolean buy() {
			return kind.equals("C0") || kind.equals("1") || kind.equals("4");
		}

		/** TradeOrders' row with the business's name (1027) and the fill time (1046). */
		Map<String, String> row(String account) throws IOException {
			Map<String, String> r = super.row(account);
			r.put("1027", NAMES.get(kind));
			r.put("1046", filled > 0 ? fillTime : "");
			return r;
		}
	}

	static final class Transfer {
		String number, date, time, code, ordinary, credit;
		boolean in;
		long qty, at;
		double cost;
		/** 0 waiting for the exchange, 1 done, 2 cancelled. */
		int state;
	}

	private static Map<String, Credit> credits;
	/** Per target: collateral rate, financing ratio, lending ratio, financing 1/0, lending 1/0, remark. */
	private static Map<String, String[]> targets;
	/** Shares the broker can still lend, by code. */
	private static Map<String, Long> lendable;
	private static long transferDelay;
	private static int seq = 0;

	private static final String[] ORDER_KEYS = { "1042", "1038", "1039", "1036", "1037", "1026", "1027", "1041", "1040",
			"1047", "1048", "1054", "1043", "1044", "1049", "1046", "1019", "1021", "1003", "1004", "1028", "1017", "1214" };
	private static final String[] TRADE_KEYS = { "1050", "1045", "1046", "1039", "1042", "1036", "1037", "1026", "1027",
			"1047", "1048", "1049", "1054", "1040", "1041", "1294", "1019", "1003", "1004", "1028", "1017" };
	private static final String[] FLOW_KEYS = { "1045", "1046", "1083", "1028", "1311", "1080", "1077", "1020", "1036",
			"1037", "1048", "1047", "1049", "1076", "1070", "1067", "1069", "1341", "1342", "1343", "1344", "1345" };
	private static final String[] HOLD_KEYS = { "1028", "1021", "1004", "1019", "1036", "1037", "1132", "1060", "1061",
			"1559", "1062", "1064", "1231", "1065", "1181", "1560", "1003" };
	private static final String[] TARGET_KEYS = { "1036", "1037", "1464", "1494", "1495", "1477", "1487", "1567", "1273",
			"1004", "1021" };
	private static final String[] TRANSFER_KEYS = { "1042", "1036", "1037", "1083", "1040", "1047", "1043", "1021", "1004",
			"1019", "1661", "1405", "1406", "1038", "1039", "1214", "1464", "1494", "1495", "1477", "1487" };

	/** Loads margin.txt (and the clients) on first use. */
	private static void load() throws IOException {
		if (credits != null) {
			return;
		}
		TradeOrders.find(null);
		credits = new LinkedHashMap<String, Credit>();
		targets = new LinkedHashMap<String, String[]>();
		lendable = new HashMap<String, Long>();
		for (String[] f : Wire.rows("margin.txt", "credit", 8)) {
			Credit c = new Credit();
			c.client = TradeOrders.find(f[1]);
			c.fund = f[2];
			c.cash = Double.parseDouble(f[3]);
			c.finLine = Double.parseDouble(f[4]);
			c.shortLine = Double.parseDouble(f[5]);
			c.finRate = Double.parseDouble(f[6]);
			c.shortRate = Double.parseDouble(f[7]);
			credits.put(f[1], c);
		}
		for (String[] f : Wire.rows("margin.txt", "cholder", 4)) {
			credits.get(f[1]).holders.add(new String[] { f[2], f[3] });
		}
		for (String[] f : Wire.rows("margin.txt", "coll", 5)) {
			TradeOrders.Holding h = new TradeOrders.Holding();
			h.qty = h.sellable = Long.parseLong(f[3]);
			h.cost = Double.parseDouble(f[4]);
			credits.get(f[1]).holdings.put(f[2], h);
		}
		for (String[] f : Wire.rows("margin.txt", "target", 9)) {
			targets.put(f[1], new String[] { f[2], f[3], f[4], f[5], f[6], f[8] });
			lendable.put(f[1], Long.valueOf(f[7]));
		}
		transferDelay = Long.parseLong(Wire.value("margin.txt", "transferdelay", "60"));
		// Orders of earlier days: the contracts' own buys and short sales, and the other ones.
		List<String[]> past = new ArrayList<String[]>();
		for (String kind : new String[] { "fin", "short", "done" }) {
			for (String[] f : Wire.rows("margin.txt", kind, 10)) {
				String[] o = kind.equals("done") ? f : new String[] { f[0], f[1], f[2], f[3], f[4], kind.equals("fin") ? "1" : "2", f[6], f[5], f[5] };
				past.add(o);
			}
		}
		Collections.sort(past, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				int d = Integer.parseInt(b[2]) - Integer.parseInt(a[2]);
				return d != 0 ? d : a[3].compareTo(b[3]);
			}
		});
		for (String[] f : past) {
			Credit c = credits.get(f[1]);
			String[] s = TradeOrders.security(f[4]);
			MOrder o = new MOrder(f[5]);
			o.number = number();
			o.date = date(Integer.parseInt(f[2]));
			o.time = o.fillTime = f[3];
			o.code = s[1];
			o.holder = c.holder(TradeOrders.type(s));
			o.price = TradeOrders.price(s, Double.parseDouble(f[6]));
			o.qty = Long.parseLong(f[7]);
			o.filled = Long.parseLong(f[8]);
			o.cancelled = o.qty - o.filled;
			o.fillPrice = Double.parseDouble(f[6]);
			o.fillNo = o.filled > 0 ? number() : null;
			c.orders.add(o);
			if (o.kind.equals("1") || o.kind.equals("2")) {
				Contract k = contract(c, o);
				k.date = o.date;
				if (!k.fin) {
					c.shortCash += round(o.fillPrice * o.qty);
				}
			}
		}
		// The money flow of earlier days, its balances worked back from today's cash.
		for (Credit c : credits.values()) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			double after = c.cash;
			for (int i = c.orders.size() - 1; i >= 0; i--) {
				MOrder o = c.orders.get(i);
				if (o.filled == 0) {
					continue;
				}
				double delta = cashDelta(o.kind, round(o.fillPrice * o.filled));
				rows.add(0, flowRow(c, o.date, o.time, NAMES.get(o.kind), delta, after, o));
				after = round(after - delta);
			}
			c.flow.addAll(rows);
		}
	}

	/** What a fill of an earlier day did to the cash: financing buys and short sales move none. */
	private static double cashDelta(String kind, double amount) {
		return kind.equals("C0") ? -amount : kind.equals("C1") ? amount : 0;
	}

	/**
	 * The credit account of a client, or null (TradeTransfers' bank transfers of the credit session);
	 * its collateral transfers that the exchange is done with settled, as every answer reads them.
	 */
	static Credit credit(TradeOrders.Account a) throws IOException {
		load();
		Credit c = credits.get(a.id);
		if (c != null) {
			settleTransfers(c);
		}
		return c;
	}

	/** The credit account of a request's session pairs (1016, 1030), or null. */
	private static Credit session(Map<String, String> req) throws IOException {
		TradeOrders.Account a = TradeOrders.find(req.get("1016"));
		return a != null && a.password.equals(req.get("1030")) ? credits.get(a.id) : null;
	}

	/** The function numbers of this area; the first three only with 1552 "1" (the ordinary ones are TradeOrders'). */
	private static final String FIDS = " 11100 11110 11114 12134 12150 12026 12124 12130 12132 12122 12126 12028 12138 12140 12142 12154 12050 12152 12180 12182 12144 12146 12148 ";

	public String answer(String fid, Map<String, String> req) throws IOException {
		if (!FIDS.contains(" " + fid + " ") || fid.startsWith("111") && !"1".equals(req.get("1552"))) {
			return null;
		}
		synchronized (TradeOrders.class) {
			load();
			if (fid.equals("11100")) {
				return login(fid, req);
			}
			Credit c = session(req);
			if (c == null) {
				return TradeServer.fail(fid, "会话已失效，请重新登录");
			}
			settleTransfers(c);
			switch (fid) {
			case "11110":
				return quantity(fid, req, c, "C0");
			case "12124":
				return quantity(fid, req, c, req.get("1026"));
			case "12134":
				return order(fid, req, c, "C" + req.get("1026"));
			case "12026":
				return "5".equals(req.get("1026")) ? cashRepay(fid, req, c) : "6".equals(req.get("1026")) ? returnShares(fid, req, c) : order(fid, req, c, req.get("1026"));
			case "11114":
				return TradeOrders.cancel(fid, req, c);
			case "12150":
				return transfer(fid, req, c);
			case "12182":
				return cancelTransfer(fid, req, c);
			case "12130":
				return TradeOrders.page(fid, req, HOLD_KEYS, holdingRows(c, req));
			case "12132":
				return funds(fid, c);
			case "12122":
				return balance(fid, c);
			case "12126":
			case "12028":
				return TradeOrders.page(fid, req, CONTRACT_KEYS, contractRows(c, fid.equals("12126")));
			case "12138":
			case "12140":
				return TradeOrders.page(fid, req, ORDER_KEYS, TradeOrders.between(TradeOrders.orderRows(c, c.fund, fid.equals("12140")), "1038", today(), today()));
			case "12144":
				// Without 1022 it lists today's orders, as 12138 does.
				boolean dated = req.get("1022") != null;
				return TradeOrders.page(fid, req, ORDER_KEYS, TradeOrders.between(TradeOrders.orderRows(c, c.fund, false), "1038", dated ? req.get("1022") : today(),
						dated ? req.get("1023") : today()));
			case "12142":
				return TradeOrders.page(fid, req, TRADE_KEYS, TradeOrders.between(tradeRows(c), "1045", today(), today()));
			case "12146":
				return TradeOrders.page(fid, req, TRADE_KEYS, TradeOrders.between(tradeRows(c), "1045", req.get("1022"), req.get("1023")));
			case "12148":
				return TradeOrders.page(fid, req, FLOW_KEYS, TradeOrders.between(c.flow, "1045", req.get("1022"), req.get("1023")));
			case "12180":
				return TradeOrders.page(fid, req, TRANSFER_KEYS, transferRows(c, "1".equals(req.get("1214"))));
			default:
				return TradeOrders.page(fid, req, TARGET_KEYS, targetRows(fid, req));
			}
		}
	}

	/**
	 * 11100 with 1552 "1": the client by its fund account (or a credit shareholder account) and
	 * trade password. The reply has the ordinary log-in's shape: row 0 the session (1331 "10":
	 * the client keeps the column dictionary it has, or its own defaults), then the credit
	 * shareholder accounts.
	 */
	private String login(String fid, Map<String, String> req) throws IOException {
		String id = req.get("1016");
		Credit c = credits.get(id);
		for (Credit k : credits.values()) {
			for (String[] h : k.holders) {
				if (h[1].equals(id)) {
					c = k;
				}
			}
		}
		TradeOrders.Account a = c != null ? c.client : TradeOrders.find(id);
		if (a == null) {
			return TradeServer.fail(fid, "账号不存在");
		}
		if (!a.password.equals(req.get("1030"))) {
			return TradeServer.fail(fid, "密码错误");
		}
		if (c == null) {
			return TradeServer.fail(fid, "该账号未开通融资融券");
		}
		Date now = new Date();
		String v = req.get("21010");
		String[] keys = { "1016", "1017", "1207", "1005", "1018", "21010", "1215", "1216", "1563", "1562", "1322", "1331" };
		String[] row = { a.id, c.fund, String.valueOf(now.getTime() / 1000), a.branch, a.name, v == null || v.length() == 0 ? "0" : v,
				today(), new SimpleDateFormat("HHmmss").format(now), a.fundPassword.length() > 0 ? "1" : "0", "1",
				String.valueOf(a.risk), "10" };
		return TradeServer.ok(fid) + TradeServer.table(keys, new String[][] { row })
				+ TradeServer.table(new String[] { "1021", "1019" }, c.holders.toArray(new String[0][]));
	}

	// ---- money and limits ------------------------------------------------------------------

	/** The value of the open orders of one business. */
	private static double openValue(Credit c, String kind) {
		double v = 0;
		for (MOrder o : c.orders) {
			if (o.open() && o.kind.equals(kind)) {
				v += Double.parseDouble(o.price) * o.qty;
			}
		}
		return v;
	}

	/** Cash that may be spent: less the open collateral buys and what the open buys to return take beyond the short proceeds. */
	static double available(Credit c) {
		return round(c.cash - openValue(c, "C0") - Math.max(0, openValue(c, "4") - c.shortCash));
	}

	private static double debt(Credit c, boolean fin, boolean interest) {
		double v = 0;
		for (Contract k : c.contracts) {
			if (k.fin == fin) {
				v += interest ? k.interest(fin ? c.finRate : c.shortRate) : k.owed();
			}
		}
		return round(v);
	}

	private static double finAvailable(Credit c) {
		return round(Math.max(0, c.finLine - debt(c, true, false) - openValue(c, "1")));
	}

	private static double shortAvailable(Credit c) {
		return round(Math.max(0, c.shortLine - debt(c, false, false) - openValue(c, "2")));
	}

	/** The shares of a code lent out and not yet returned, less those open buys to return cover. */
	private static long owedShares(Credit c, String code, boolean lessOpen) {
		long n = 0;
		for (Contract k : c.contracts) {
			if (!k.fin && k.code.equals(code)) {
				n += k.qty - k.returned;
			}
		}
		for (MOrder o : c.orders) {
			if (lessOpen && o.open() && o.kind.equals("4") && o.code.equals(code)) {
				n -= o.qty;
			}
		}
		return Math.max(0, n);
	}

	private static long sellable(Credit c, String code) {
		TradeOrders.Holding h = c.holdings.get(code);
		long n = h == null ? 0 : h.sellable;
		for (MOrder o : c.orders) {
			if (o.open() && !o.buy() && o.code.equals(code) && !o.kind.equals("2")) {
				n -= o.qty;
			}
		}
		return Math.max(0, n);
	}

	private static double marketValue(Credit c) throws IOException {
		double v = 0;
		for (Map.Entry<String, TradeOrders.Holding> e : c.holdings.entrySet()) {
			v += TradeOrders.lastPrice(e.getKey()) * e.getValue().qty;
		}
		return round(v);
	}

	/** The lent shares' value at today's price and interest, plus financing with interest. */
	private static double totalDebt(Credit c) throws IOException {
		double v = debt(c, true, false) + debt(c, true, true) + debt(c, false, true);
		for (Contract k : c.contracts) {
			if (!k.fin) {
				v += TradeOrders.lastPrice(k.code) * (k.qty - k.returned);
			}
		}
		return round(v);
	}

	private static double assets(Credit c) throws IOException {
		return round(c.cash + c.shortCash + marketValue(c));
	}

	/** What may leave the credit account: the available cash, while debts are owed only what keeps the assets at 300% of them. */
	static double withdrawable(Credit c) throws IOException {
		double assets = assets(c), debt = totalDebt(c), avail = available(c);
		return debt > 0 ? Math.max(0, Math.min(avail, assets - debt * 3)) : avail;
	}

	/** Pays financing debt with up to amount: interest first, then principal, oldest contract first; returns what it took. */
	private static double repay(Credit c, double amount) {
		double left = amount;
		for (Contract k : c.contracts) {
			if (k.fin && left > 0) {
				double i = Math.min(left, k.interest(c.finRate));
				k.interestPaid += i;
				left -= i;
				double p = Math.min(left, k.owed());
				k.repaid += p;
				left -= p;
			}
		}
		closeContracts(c);
		return round(amount - left);
	}

	/** Settles qty lent shares of a code, oldest contract first; a contract settled pays its interest out of the cash. */
	private static void settleShares(Credit c, String code, long qty) {
		Long pool = lendable.get(code);
		lendable.put(code, (pool == null ? 0 : pool) + qty);
		for (Contract k : c.contracts) {
			if (!k.fin && k.code.equals(code) && qty > 0) {
				long n = Math.min(qty, k.qty - k.returned);
				double interest = k.interest(c.shortRate);
				k.returned += n;
				qty -= n;
				if (k.returned == k.qty && interest > 0) {
					addCash(c, -interest, "融券费用", null);
				}
			}
		}
		closeContracts(c);
		if (debt(c, false, false) == 0 && c.shortCash > 0) {
			double v = c.shortCash;
			c.shortCash = 0;
			addCash(c, v, "融券资金解冻", null);
		}
	}

	private static void closeContracts(Credit c) {
		for (int i = c.contracts.size() - 1; i >= 0; i--) {
			if (c.contracts.get(i).owed() <= 0) {
				c.contracts.remove(i);
			}
		}
	}

	private static Contract contract(Credit c, MOrder o) {
		Contract k = new Contract();
		k.number = o.number;
		k.date = today();
		k.code = o.code;
		k.fin = o.kind.equals("1");
		k.qty = o.filled;
		k.price = o.fillPrice;
		c.contracts.add(k);
		return k;
	}

	/** Changes the cash and writes a money-flow row, returned for the caller's own pairs. */
	static Map<String, String> addCash(Credit c, double delta, String business, MOrder o) {
		c.cash = round(c.cash + delta);
		Date now = new Date();
		Map<String, String> r = flowRow(c, today(), new SimpleDateFormat("HH:mm:ss").format(now), business, delta, c.cash, o);
		c.flow.add(r);
		return r;
	}

	private static Map<String, String> flowRow(Credit c, String date, String time, String business, double delta, double after, MOrder o) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("1045", date);
		r.put("1046", time);
		r.put("1083", business);
		r.put("1028", "0");
		r.put("1311", "人民币");
		r.put("1080", TradeOrders.money(delta));
		r.put("1077", TradeOrders.money(after));
		r.put("1020", c.client.name);
		for (String k : new String[] { "1076", "1070", "1067", "1069", "1341", "1342", "1343", "1344", "1345" }) {
			r.put(k, "0.00");
		}
		if (o != null) {
			r.put("1036", o.code.substring(2));
			r.put("1037", name(o.code));
			r.put("1048", TradeOrders.money(o.fillPrice));
			r.put("1047", String.valueOf(o.filled));
			r.put("1049", TradeOrders.money(o.fillPrice * o.filled));
		}
		return r;
	}

	// ---- orders ----------------------------------------------------------------------------

	/** 11110 and 12124: what one business may take of a code at 1041 (the last price when none): 1462 (11110: 1061). */
	private String quantity(String fid, Map<String, String> req, Credit c, String kind) throws IOException {
		String[] s = TradeOrders.security(trim(req.get("1036")), req.get("1003"));
		long n = 0;
		double p = parse(req.get("1041"));
		if (s != null && p <= 0) {
			p = Double.parseDouble(s[9]);
		}
		String[] t = s == null ? null : targets.get(s[1]);
		if ("5".equals(kind)) {
			double due = round(debt(c, true, false) + debt(c, true, true));
			return TradeServer.ok(fid) + TradeServer.table(new String[] { "1462", "1568" },
					new String[][] { { TradeOrders.money(available(c)), TradeOrders.money(due) } });
		} else if (s == null) {
			return TradeServer.fail(fid, "无此股票代码");
		} else if ("C0".equals(kind)) {
			n = lots(available(c) / p);
		} else if ("C1".equals(kind) || "3".equals(kind)) {
			n = sellable(c, s[1]);
		} else if ("1".equals(kind)) {
			n = t != null && t[3].equals("1") ? lots(finAvailable(c) / p) : 0;
		} else if ("2".equals(kind)) {
			Long pool = lendable.get(s[1]);
			n = t != null && t[4].equals("1") ? Math.min(pool, lots(shortAvailable(c) / p)) : 0;
		} else if ("4".equals(kind)) {
			n = owedShares(c, s[1], true);
		} else if ("6".equals(kind)) {
			n = Math.min(owedShares(c, s[1], true), sellable(c, s[1]));
		}
		return TradeServer.ok(fid) + TradeServer.table(new String[] { fid.equals("11110") ? "1061" : "1462" }, new String[][] { { String.valueOf(n) } });
	}

	/** 12134 and 12026 (1, 3, 2, 4): checks an order against its business's limits, keeps it and fills it when the rule says so. */
	private String order(String fid, Map<String, String> req, Credit c, String kind) throws IOException {
		if (!NAMES.containsKey(kind)) {
			return TradeServer.fail(fid, "业务类别错误");
		}
		String[] s = TradeOrders.security(trim(req.get("1036")), null);
		if (s == null || s[3].equals("0")) {
			return TradeServer.fail(fid, "无此股票代码");
		}
		String holder = c.holder(TradeOrders.type(s));
		if (holder == null || !holder.equals(req.get("1019"))) {
			return TradeServer.fail(fid, "信用股东账号与证券市场不符");
		}
		String[] t = targets.get(s[1]);
		if (!kind.startsWith("C") && (t == null || kind.equals("1") && !t[3].equals("1") || kind.equals("2") && !t[4].equals("1"))) {
			return TradeServer.fail(fid, "该证券不是" + (kind.equals("2") ? "融券" : "融资") + "标的证券");
		}
		if (kind.equals("C0") && (t == null || parse(t[0]) <= 0)) {
			return TradeServer.fail(fid, "该证券不是可充抵保证金证券");
		}
		double p = parse(req.get("1041"));
		long qty = (long) parse(req.get("1040"));
		MOrder o = new MOrder(kind);
		double value = p * qty;
		String error = TradeOrders.badOrder(s, p, qty, o.buy());
		error = error != null ? error : kind.equals("C0") && value > available(c) + 1e-9 ? "可用资金不足"
				: kind.equals("1") && value > finAvailable(c) + 1e-9 ? "融资额度不足，可用融资额度" + TradeOrders.money(finAvailable(c))
				: kind.equals("2") && value > shortAvailable(c) + 1e-9 ? "融券额度不足，可用融券额度" + TradeOrders.money(shortAvailable(c))
				: kind.equals("2") && qty > lendable.get(s[1]) ? "券源不足"
				: kind.equals("4") && qty > owedShares(c, s[1], true) ? "买券还券数量超过应还数量"
				: kind.equals("4") && value > c.cash + c.shortCash - openValue(c, "C0") - openValue(c, "4") + 1e-9 ? "可用资金不足"
				: (kind.equals("C1") || kind.equals("3")) && qty > sellable(c, s[1]) ? "可卖数量不足" : null;
		if (error != null) {
			return TradeServer.fail(fid, error);
		}
		o.number = number();
		o.date = today();
		o.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		o.code = s[1];
		o.holder = holder;
		o.price = TradeOrders.price(s, p);
		o.qty = qty;
		c.orders.add(o);
		double last = Double.parseDouble(s[9]);
		if (o.buy() ? p >= last : p <= last) {
			fill(c, o, last);
		}
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1042", "1208" }, new String[][] { { o.number, "委托已受理" } });
	}

	/** Fills the whole order at price: holdings, contracts, the lendable shares and the money. */
	private static void fill(Credit c, MOrder o, double price) {
		double amount = round(price * o.qty);
		o.filled = o.qty;
		o.fillPrice = price;
		o.fillNo = number();
		o.fillTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
		String name = NAMES.get(o.kind);
		if (o.kind.equals("C0") || o.kind.equals("1")) {
			TradeOrders.addHolding(c, o.code, o.qty, amount, false);
			addCash(c, o.kind.equals("C0") ? -amount : 0, name, o);
			if (o.kind.equals("1")) {
				contract(c, o);
			}
		} else if (o.kind.equals("C1") || o.kind.equals("3")) {
			TradeOrders.addHolding(c, o.code, -o.qty, 0, false);
			addCash(c, o.kind.equals("C1") ? amount : round(amount - repay(c, amount)), name, o);
		} else if (o.kind.equals("2")) {
			contract(c, o);
			c.shortCash = round(c.shortCash + amount);
			lendable.put(o.code, lendable.get(o.code) - o.qty);
			addCash(c, 0, name, o);
		} else {
			double fromShort = Math.min(c.shortCash, amount);
			c.shortCash = round(c.shortCash - fromShort);
			addCash(c, -round(amount - fromShort), name, o);
			settleShares(c, o.code, o.qty);
		}
	}

	/** 12026 1026 "5": repays financing with cash, at most what is owed and what is available. */
	private String cashRepay(String fid, Map<String, String> req, Credit c) {
		double amount = round(parse(req.get("1041")));
		double due = round(debt(c, true, false) + debt(c, true, true));
		if (amount <= 0) {
			return TradeServer.fail(fid, "还款金额须大于0");
		}
		if (amount > due + 1e-9) {
			return TradeServer.fail(fid, "还款金额超过应还金额" + TradeOrders.money(due));
		}
		if (amount > available(c) + 1e-9) {
			return TradeServer.fail(fid, "可用资金不足");
		}
		repay(c, amount);
		Map<String, String> r = addCash(c, -amount, NAMES.get("5"), null);
		String no = number();
		r.put("1042", no);
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1042", "1208" }, new String[][] { { no, "还款成功" } });
	}

	/** 12026 1026 "6": returns held shares for lent ones at once. */
	private String returnShares(String fid, Map<String, String> req, Credit c) throws IOException {
		String[] s = TradeOrders.security(trim(req.get("1036")), null);
		long qty = (long) parse(req.get("1040"));
		if (s == null || s[3].equals("0")) {
			return TradeServer.fail(fid, "无此股票代码");
		}
		if (qty <= 0 || qty > owedShares(c, s[1], true)) {
			return TradeServer.fail(fid, "还券数量超过应还数量");
		}
		if (qty > sellable(c, s[1])) {
			return TradeServer.fail(fid, "可用证券不足");
		}
		MOrder o = new MOrder("6");
		o.number = o.fillNo = number();
		o.date = today();
		o.time = o.fillTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
		o.code = s[1];
		o.holder = c.holder(TradeOrders.type(s));
		o.price = "0";
		o.qty = o.filled = qty;
		c.orders.add(o);
		TradeOrders.addHolding(c, s[1], -qty, 0, false);
		settleShares(c, s[1], qty);
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1042", "1208" }, new String[][] { { o.number, "还券成功" } });
	}

	// ---- collateral transfers --------------------------------------------------------------

	/** 12150: moves collateral between the client's ordinary (1661) and credit (1019) shareholder accounts. */
	private String transfer(String fid, Map<String, String> req, Credit c) throws IOException {
		boolean in = "1".equals(req.get("1026"));
		if (!in && !"2".equals(req.get("1026"))) {
			return TradeServer.fail(fid, "划转方向错误");
		}
		String[] s = TradeOrders.security(trim(req.get("1036")), null);
		if (s == null || s[3].equals("0")) {
			return TradeServer.fail(fid, "无此股票代码");
		}
		String type = TradeOrders.type(s);
		TradeOrders.Account a = c.client;
		if (!trim(req.get("1019")).equals(c.holder(type)) || !trim(req.get("1661")).equals(a.holder(type))) {
			return TradeServer.fail(fid, "股东账号与证券市场不符");
		}
		String[] t = targets.get(s[1]);
		if (in && (t == null || parse(t[0]) <= 0)) {
			return TradeServer.fail(fid, "该证券不是可充抵保证金证券");
		}
		long qty = (long) parse(req.get("1040"));
		if (qty <= 0 || qty > (in ? TradeOrders.sellable(a, s[1]) : sellable(c, s[1]))) {
			return TradeServer.fail(fid, "可转数量不足");
		}
		Transfer x = new Transfer();
		double value = Double.parseDouble(s[9]) * qty;
		double debt = totalDebt(c);
		if (!in && debt > 0 && (assets(c) - value) < debt * 3) {
			return TradeServer.fail(fid, "转出后维持担保比例低于300%，不能转出");
		}
		TradeOrders.Holding h = in ? TradeOrders.holding(a, s[1]) : c.holdings.get(s[1]);
		x.cost = h.cost;
		if (in) {
			TradeOrders.addHolding(a, s[1], -qty, 0, false);
		} else {
			TradeOrders.addHolding(c, s[1], -qty, 0, false);
		}
		x.number = number();
		x.date = today();
		x.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		x.code = s[1];
		x.in = in;
		x.qty = qty;
		x.at = System.currentTimeMillis();
		x.ordinary = a.holder(type);
		x.credit = c.holder(type);
		c.transfers.add(x);
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1042", "1208" }, new String[][] { { x.number, "划转已受理" } });
	}

	/** Adds the shares of the transfers the exchange is done with to their targets. */
	private static void settleTransfers(Credit c) {
		for (Transfer x : c.transfers) {
			if (x.state == 0 && System.currentTimeMillis() - x.at >= transferDelay * 1000) {
				x.state = 1;
				move(c, x, x.in);
			}
		}
	}

	/** Adds a transfer's shares to the credit account (toCredit) or to the ordinary one. */
	private static void move(Credit c, Transfer x, boolean toCredit) {
		if (toCredit) {
			TradeOrders.addHolding(c, x.code, x.qty, x.cost * x.qty, true);
		} else {
			TradeOrders.addHolding(c.client, x.code, x.qty, x.cost * x.qty, true);
		}
	}

	/** 12182: cancels a transfer still waiting for the exchange; its shares go back. */
	private String cancelTransfer(String fid, Map<String, String> req, Credit c) {
		for (Transfer x : c.transfers) {
			if (x.number.equals(req.get("1042"))) {
				if (x.state != 0) {
					return TradeServer.fail(fid, x.state == 1 ? "该划转已完成，不能撤单" : "该划转已撤单");
				}
				x.state = 2;
				move(c, x, !x.in);
				return TradeServer.ok(fid) + TradeServer.table(new String[] { "1208" }, new String[][] { { "撤单成功，合同号：" + x.number } });
			}
		}
		return TradeServer.fail(fid, "委托不存在");
	}

	// ---- the lists -------------------------------------------------------------------------

	private static List<Map<String, String>> holdingRows(Credit c, Map<String, String> req) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, TradeOrders.Holding> e : c.holdings.entrySet()) {
			String[] s = TradeOrders.security(e.getKey());
			TradeOrders.Holding h = e.getValue();
			String type = TradeOrders.type(s);
			if (!TradeOrders.matches(req.get("1019"), c.holder(type)) || !TradeOrders.matches(req.get("1036"), s[1].substring(2))) {
				continue;
			}
			double last = Double.parseDouble(s[9]);
			Map<String, String> r = TradeOrders.pairs(s);
			r.put("1028", "0");
			r.put("1019", c.holder(type));
			r.put("1132", String.valueOf(h.qty));
			r.put("1060", String.valueOf(h.qty));
			r.put("1061", String.valueOf(sellable(c, s[1])));
			r.put("1559", String.valueOf(h.sellable - sellable(c, s[1])));
			r.put("1062", TradeOrders.price(s, h.cost));
			r.put("1064", TradeOrders.money((last - h.cost) * h.qty));
			r.put("1231", "0.00");
			r.put("1065", TradeOrders.money(last * h.qty));
			r.put("1181", s[9]);
			r.put("1560", "0.00");
			rows.add(r);
		}
		return rows;
	}

	/** 12132: the credit account's money. */
	private String funds(String fid, Credit c) throws IOException {
		double pl = 0;
		for (Map.Entry<String, TradeOrders.Holding> e : c.holdings.entrySet()) {
			pl += (TradeOrders.lastPrice(e.getKey()) - e.getValue().cost) * e.getValue().qty;
		}
		String free = TradeOrders.money(Math.max(0, c.shortCash - openValue(c, "4")));
		String[] keys = { "1077", "1078", "1471", "1490", "1064", "1017", "1028" };
		String[] row = { TradeOrders.money(c.cash), TradeOrders.money(available(c)), TradeOrders.money(c.shortCash), free,
				TradeOrders.money(pl), c.fund, "0" };
		return TradeServer.ok(fid) + TradeServer.table(keys, new String[][] { row });
	}

	/** 12122: assets, debts, lines and the maintenance ratio (assets over debts; 130% calls for more, to 150%). */
	private String balance(String fid, Credit c) throws IOException {
		double assets = assets(c), debt = totalDebt(c), avail = available(c);
		double finOwed = debt(c, true, false), finInterest = debt(c, true, true), shortInterest = debt(c, false, true);
		double shortValue = round(debt - finOwed - finInterest - shortInterest);
		double pl = 0;
		for (Map.Entry<String, TradeOrders.Holding> e : c.holdings.entrySet()) {
			pl += (TradeOrders.lastPrice(e.getKey()) - e.getValue().cost) * e.getValue().qty;
		}
		for (Contract k : c.contracts) {
			if (!k.fin) {
				pl += (k.price - TradeOrders.lastPrice(k.code)) * (k.qty - k.returned);
			}
		}
		String m = TradeOrders.money(0);
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("1028", "0");
		r.put("1017", c.fund);
		r.put("1496", debt > 0 ? String.format("%.2f%%", assets / debt * 100) : "-");
		r.put("1087", TradeOrders.money(assets));
		r.put("1497", TradeOrders.money(debt));
		r.put("1077", TradeOrders.money(c.cash));
		r.put("1078", TradeOrders.money(avail));
		r.put("1479", TradeOrders.money(c.cash - avail));
		r.put("1492", TradeOrders.money(c.shortCash));
		r.put("1491", TradeOrders.money(Math.min(c.shortCash, openValue(c, "4"))));
		r.put("1480", TradeOrders.money(marketValue(c)));
		r.put("1498", TradeOrders.money(finOwed));
		r.put("1499", TradeOrders.money(finInterest));
		r.put("1500", TradeOrders.money(finOwed + finInterest));
		r.put("1501", TradeOrders.money(shortValue));
		r.put("1502", TradeOrders.money(shortInterest));
		r.put("1503", TradeOrders.money(shortValue + shortInterest));
		r.put("1079", TradeOrders.money(withdrawable(c)));
		r.put("1504", debt > 0 && assets < debt * 1.3 ? TradeOrders.money(debt * 1.5 - assets) : m);
		r.put("1505", TradeOrders.money(c.finLine + c.shortLine));
		r.put("1506", TradeOrders.money(finAvailable(c) + shortAvailable(c)));
		r.put("1475", TradeOrders.money(c.finLine));
		r.put("1476", TradeOrders.money(finAvailable(c)));
		r.put("1485", TradeOrders.money(c.shortLine));
		r.put("1486", TradeOrders.money(shortAvailable(c)));
		r.put("1467", TradeOrders.money(pl));
		return TradeServer.ok(fid) + TradeServer.table(r.keySet().toArray(new String[0]), new String[][] { r.values().toArray(new String[0]) });
	}

	private static final String[] CONTRACT_KEYS = { "1042", "1037", "1036", "1218", "1017", "1028", "1004", "1019", "1509",
			"1510", "1511", "1512", "1513", "1514", "1478", "1064", "1181", "1065", "1466", "1467", "1468", "1469", "1470",
			"1471", "1472" };

	/** 12126 / 12028: the open financing or lending contracts, oldest first. */
	private static List<Map<String, String>> contractRows(Credit c, boolean fin) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Contract k : c.contracts) {
			if (k.fin != fin) {
				continue;
			}
			String[] s = TradeOrders.security(k.code);
			double last = Double.parseDouble(s[9]);
			long shares = k.qty - k.returned;
			Map<String, String> r = TradeOrders.pairs(s);
			r.put("1042", k.number);
			r.put("1218", k.date);
			r.put("1017", c.fund);
			r.put("1028", "0");
			r.put("1019", c.holder(TradeOrders.type(s)));
			r.put("1181", s[9]);
			if (fin) {
				r.put("1509", String.valueOf(k.qty));
				r.put("1510", String.valueOf(Math.min(k.qty, sellable(c, k.code))));
				r.put("1511", TradeOrders.money(k.price * k.qty));
				r.put("1512", TradeOrders.money(k.owed()));
				r.put("1513", TradeOrders.money(k.interest(c.finRate)));
				r.put("1514", "0");
				r.put("1478", "0.00");
				r.put("1064", TradeOrders.money((last - k.price) * k.qty));
			} else {
				double interest = k.interest(c.shortRate);
				r.put("1065", TradeOrders.money(last * shares));
				r.put("1466", TradeOrders.price(s, k.price));
				r.put("1064", TradeOrders.money((k.price - last) * shares));
				r.put("1467", TradeOrders.money((k.price - last) * shares - interest));
				r.put("1468", String.valueOf(k.qty));
				r.put("1469", String.valueOf(shares));
				r.put("1470", String.valueOf(k.qty - shares));
				r.put("1471", TradeOrders.money(k.price * shares));
				r.put("1472", "0.00");
			}
			rows.add(r);
		}
		return rows;
	}

	/** The fills as rows, oldest first (held shares returned are no trades). */
	private static List<Map<String, String>> tradeRows(Credit c) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (MOrder o : c.orders) {
			if (o.filled > 0 && !o.kind.equals("6")) {
				Map<String, String> r = o.row(c.fund);
				r.put("1050", o.fillNo);
				r.put("1045", o.date);
				r.put("1054", "0");
				r.put("1294", "成交");
				rows.add(r);
			}
		}
		return rows;
	}

	/** 12180: today's collateral transfers, only those still waiting when cancellable. */
	private static List<Map<String, String>> transferRows(Credit c, boolean cancellable) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Transfer x : c.transfers) {
			if (!x.date.equals(today()) || cancellable && x.state != 0) {
				continue;
			}
			Map<String, String> r = targetRow(TradeOrders.security(x.code));
			r.put("1042", x.number);
			r.put("1083", x.in ? "担保品划入" : "担保品划出");
			r.put("1040", String.valueOf(x.qty));
			r.put("1047", String.valueOf(x.state == 1 ? x.qty : 0));
			r.put("1043", x.state == 0 ? "已报" : x.state == 1 ? "已成" : "已撤");
			r.put("1019", x.credit);
			r.put("1661", x.ordinary);
			r.put("1405", x.in ? c.client.id : c.fund);
			r.put("1406", x.in ? c.fund : c.client.id);
			r.put("1038", x.date);
			r.put("1039", x.time);
			r.put("1214", x.state == 0 ? "1" : "0");
			rows.add(r);
		}
		return rows;
	}

	/** 12154 lendable shares, 12050 targets (1026: 1 financing, 2 lending), 12152 collateral. */
	private static List<Map<String, String>> targetRows(String fid, Map<String, String> req) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, String[]> e : targets.entrySet()) {
			String[] t = e.getValue();
			boolean take = fid.equals("12154") ? t[4].equals("1") : fid.equals("12152") ? parse(t[0]) > 0
					: t["2".equals(req.get("1026")) ? 4 : 3].equals("1");
			if (take) {
				rows.add(targetRow(TradeOrders.security(e.getKey())));
			}
		}
		return rows;
	}

	private static Map<String, String> targetRow(String[] s) {
		Map<String, String> r = TradeOrders.pairs(s);
		String[] t = targets.get(s[1]);
		if (t != null) {
			r.put("1464", String.valueOf(lendable.get(s[1])));
			r.put("1494", t[3].equals("1") ? "是" : "否");
			r.put("1495", t[4].equals("1") ? "是" : "否");
			r.put("1477", t[1]);
			r.put("1487", t[2]);
			r.put("1567", t[0]);
			r.put("1273", t[5]);
		}
		return r;
	}

	// ---- small helpers ---------------------------------------------------------------------

	private static String name(String code) {
		try {
			return TradeOrders.security(code)[2];
		} catch (IOException e) {
			return "";
		}
	}

	private static String number() {
		return String.valueOf(300000 + ++seq);
	}

	private static String today() {
		return date(0);
	}

	private static String date(int daysAgo) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
	}

	/** Whole days from a yyyyMMdd date to today. */
	private static long days(String date) {
		try {
			long then = new SimpleDateFormat("yyyyMMdd").parse(date).getTime();
			long now = new SimpleDateFormat("yyyyMMdd").parse(today()).getTime();
			return Math.round((now - then) / 86400000.0);
		} catch (Exception e) {
			return 0;
		}
	}

	private static long lots(double shares) {
		return (long) (shares / 100) * 100;
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}
}
