package standin;

import static standin.TradeOrders.parse;
import static standin.TradeOrders.round;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the trade stand-in (TradeServer): fund trading, from tradefunds.txt (funds with net
 * values, risk grades and status; the risk questionnaire and levels; per client account: fund
 * accounts, holdings, earlier orders, risk level). The client's side is trade/Fund*.java and
 * IFundEntrust.java. The client is TradeOrders' account of the request's session, whose cash,
 * stocks and risk level (Account.risk, 0 never evaluated: the log-in's 1322 and 1580) it keeps.
 * 11916 funds (1090 code or all) · 11906 holdings (1090 code or all) · 11908 orders (1022/1023
 * dates, 1214 "1" open ones only) · 11912 confirmed orders (1022/1023) · 11926 fund accounts ·
 * 11918 order {1026 "0" subscribe / "1" purchase: 1093 amount, "2" redeem: 1111 shares} ·
 * 11928 switch {1090 out, 1285 in, 1111} · 11924 dividend mode {1090, 1284} · 11930 cancel {1042}
 * · 11932 on-exchange order {1026 0/1/2, 1021, 1019, 1036, 1093 or 1111} · 12076 questions
 * (1352 start, 1353 count) · 12078 levels · 12068 evaluation {1333 "count,answers,score,A,"}.
 * Tables page with 1206/1277 and give the total in 1289. An order takes effect when placed
 * (the cash or the available shares are held back) and stays open, cancellable, through its
 * day; at the first request of a later day it is confirmed at the fund's net value (on-exchange:
 * the last price): purchases give shares, redemptions cash, switches the other fund's shares.
 */
class TradeFunds implements TradeServer.Area {
	private static final String FILE = "tradefunds.txt";
	private static final String SOH = "\u0001";
	private static final String OPEN = "已报", DONE = "已确认", CANCELLED = "已撤单";
	/** 1283 of an order kind, the index of the kind. */
	private static final String[] KINDS = { "认购", "申购", "赎回", "转换", "场内认购", "场内申购", "场内赎回" };
	private static final String[] GRADES = { "", "低风险", "中低风险", "中风险", "中高风险", "高风险" };

	private static Map<String, String[]> funds;
	private static List<String[]> levels, quiz;
	private static final String FIDS = ",11916,11906,11908,11912,11926,11918,11928,11924,11930,11932,12076,12078,12068,";
	private static final Map<String, Client> CLIENTS = new HashMap<String, Client>();
	private static final List<Order> ORDERS = new ArrayList<Order>();
	private static int lastNo = 500000;

	/** A fund row of the data: fund code name company nav grade status total. */
	private static final int NAME = 2, COMPANY = 3, NAV = 4, GRADE = 5, STATUS = 6, TOTAL = 7;

	static final class Holding {
		String code, mode;
		double shares, avail;
	}

	static final class Client {
		final Map<String, Holding> holdings = new LinkedHashMap<String, Holding>();
		final List<String[]> accounts = new ArrayList<String[]>();
	}

	static final class Order {
		String no, client, date, time, code, to = "", account = "", status = DONE;
		int kind;
		/** nav: the net value or price of the confirmation; cost: the cost price of stocks held back. */
		double amount, shares, nav, cost;
	}

	public String answer(String fid, Map<String, String> req) throws IOException {
		if (!FIDS.contains("," + fid + ",")) {
			return null;
		}
		synchronized (TradeOrders.class) {
			load();
			TradeOrders.Account a = TradeOrders.account(req);
			if (a == null) {
				return TradeServer.fail(fid, "会话已失效，请重新登录");
			}
			String id = a.id;
			Client c = client(id);
			settle();
			switch (fid) {
			case "11916":
				return page(fid, req, new String[] { "1090", "1091", "1123", "1323", "1094", "1089", "1286", "1259" }, fundRows(req.get("1090")));
			case "11906":
				return page(fid, req, new String[] { "1090", "1091", "1092", "1098", "1065", "1123", "1284" }, holdingRows(c, req.get("1090")));
			case "11908":
				return page(fid, req, new String[] { "1042", "1038", "1039", "1090", "1091", "1283", "1093", "1111", "1043" }, orderRows(id, req, "1".equals(req.get("1214")) ? OPEN : null));
			case "11912":
				return page(fid, req, new String[] { "1042", "1045", "1090", "1091", "1283", "1047", "1049", "1094" }, orderRows(id, req, DONE));
			case "11926":
				return page(fid, req, new String[] { "1089", "1019", "1043", "1218" }, accountRows(c));
			case "11918":
				return order(fid, a, c, req);
			case "11928":
				return switchOrder(fid, a, c, req);
			case "11924":
				return dividend(fid, c, req);
			case "11930":
				return cancel(fid, a, req.get("1042"));
			case "11932":
				return exchangeOrder(fid, a, req);
			case "12076":
				return questions(fid, req);
			case "12078": {
				List<String[]> rows = new ArrayList<String[]>();
				for (String[] l : levels) {
					rows.add(new String[] { l[1], l[2], l[3], l[4] });
				}
				return TradeServer.ok(fid) + TradeServer.table(new String[] { "1322", "1336", "1354", "1355" }, rows.toArray(new String[0][]));
			}
			case "12068":
				return evaluate(fid, a, req.get("1333"));
			default:
				return null;
			}
		}
	}

	/** Changes the RMB balance with a money-flow row naming the fund. */
	private static void addCash(TradeOrders.Account a, double amount, String business, String code, String name) {
		Map<String, String> r = TradeOrders.addCash(a, "0", amount, business);
		r.put("1036", code);
		r.put("1037", name);
	}

	// ---- orders ----

	private static String order(String fid, TradeOrders.Account a, Client c, Map<String, String> req) throws IOException {
		String kind = req.get("1026");
		String[] f = funds.get(req.get("1090"));
		if (f == null) {
			return TradeServer.fail(fid, "无此基金代码。");
		}
		if ("2".equals(kind)) {
			Holding h = c.holdings.get(f[1]);
			double shares = parse(req.get("1111"));
			String err = shares <= 0 ? "赎回份额无效。" : f[STATUS].equals("认购期") ? "该基金尚在认购期，不能赎回。"
					: h == null ? "您没有持有该基金。" : shares > h.avail + 1e-9 ? "可用份额不足，可赎回 " + f2(h.avail) + " 份。" : null;
			if (err != null) {
				return TradeServer.fail(fid, err);
			}
			h.avail -= shares;
			return placed(fid, newOrder(a.id, 2, f, shares, 0));
		}
		int k = "0".equals(kind) ? 0 : "1".equals(kind) ? 1 : -1;
		double amount = parse(req.get("1093"));
		String err = k < 0 ? "委托类别无效。" : amount <= 0 ? KINDS[k] + "金额无效。"
				: k == 0 && !f[STATUS].equals("认购期") ? "该基金不在认购期，不能认购。"
				: k == 1 && !f[STATUS].equals("正常") ? "该基金" + f[STATUS] + "，不能申购。" : buyable(a, c, f);
		double avail = TradeOrders.available(a, "0");
		if (err == null && amount > avail + 1e-9) {
			err = "可用资金不足，可用 " + f2(avail) + " 元。";
		}
		if (err != null) {
			return TradeServer.fail(fid, err);
		}
		addCash(a, -amount, "基金" + KINDS[k], f[1], f[NAME]);
		return placed(fid, newOrder(a.id, k, f, 0, amount));
	}

	/** Why the client may not buy the fund, or null: a fund account of its company, a risk level as high as its grade. */
	private static String buyable(TradeOrders.Account a, Client c, String[] f) {
		boolean account = false;
		for (String[] t : c.accounts) {
			account |= t[2].equals(f[COMPANY]);
		}
		int grade = Integer.parseInt(f[GRADE]);
		if (!account) {
			return "您尚未开立" + f[COMPANY] + "的基金账户。";
		}
		if (a.risk == 0) {
			return "您尚未进行基金风险承受能力测评，请先测评。";
		}
		if (grade > a.risk) {
			return "该基金风险等级为" + GRADES[grade] + "，高于您的风险承受能力（" + levels.get(a.risk - 1)[2] + "），不能购买。";
		}
		return null;
	}

	private static String switchOrder(String fid, TradeOrders.Account a, Client c, Map<String, String> req) {
		String[] from = funds.get(req.get("1090"));
		String[] to = funds.get(req.get("1285"));
		Holding h = from == null ? null : c.holdings.get(from[1]);
		double shares = parse(req.get("1111"));
		String err = h == null ? "您没有持有该转出基金。" : to == null ? "无此转入基金代码。" : to == from ? "转入基金不能与转出基金相同。"
				: !to[COMPANY].equals(from[COMPANY]) ? "只能转换为同一基金公司的基金。"
				: !to[STATUS].equals("正常") ? "转入基金" + to[STATUS] + "，不能转换。" : shares <= 0 ? "转换份额无效。"
				: shares > h.avail + 1e-9 ? "可用份额不足，可转换 " + f2(h.avail) + " 份。" : buyable(a, c, to);
		if (err != null) {
			return TradeServer.fail(fid, err);
		}
		h.avail -= shares;
		Order o = newOrder(a.id, 3, from, shares, 0);
		o.to = to[1];
		return placed(fid, o);
	}

	private static String dividend(String fid, Client c, Map<String, String> req) {
		Holding h = c.holdings.get(req.get("1090"));
		String mode = req.get("1284");
		if (h == null) {
			return TradeServer.fail(fid, "您没有持有该基金。");
		}
		if (!"0".equals(mode) && !"1".equals(mode)) {
			return TradeServer.fail(fid, "分红方式无效。");
		}
		h.mode = mode;
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1208" },
				new String[][] { { funds.get(h.code)[NAME] + "的分红方式已设为" + (mode.equals("0") ? "红利再投资。" : "现金分红。") } });
	}

	/** 11932: on-exchange funds trade through the shareholder account of their exchange. */
	private static String exchangeOrder(String fid, TradeOrders.Account a, Map<String, String> req) throws IOException {
		String kind = req.get("1026");
		int k = "0".equals(kind) ? 4 : "1".equals(kind) ? 5 : "2".equals(kind) ? 6 : -1;
		String account = req.get("1019");
		String[] sec = TradeOrders.security(req.get("1036"));
		double qty = parse(req.get(k == 6 ? "1111" : "1093"));
		String err = k < 0 ? "委托类别无效。" : sec == null || !("," + sec[12] + ",").matches(".*,(14|15|16|24),.*") ? "该代码不是场内基金。"
				: account == null || !account.equals(a.holder(TradeOrders.type(sec))) ? "股东账号与基金的交易所不符。"
				: qty <= 0 || k == 6 && qty % 100 != 0 ? KINDS[k] + (k == 6 ? "份额须为100份的整数倍。" : "金额无效。") : null;
		TradeOrders.Holding h = sec == null ? null : TradeOrders.holding(a, sec[1]);
		if (err == null && k == 6) {
			long sellable = TradeOrders.sellable(a, sec[1]);
			err = qty > sellable ? "可用份额不足，可赎回 " + Math.max(0, sellable) + " 份。" : null;
		} else if (err == null && qty > TradeOrders.available(a, "0") + 1e-9) {
			err = "可用资金不足，可用 " + f2(TradeOrders.available(a, "0")) + " 元。";
		}
		if (err != null) {
			return TradeServer.fail(fid, err);
		}
		Order o = newOrder(a.id, k, new String[] { "", sec[1].substring(2) }, k == 6 ? qty : 0, k == 6 ? 0 : qty);
		o.account = account;
		o.to = sec[1];
		if (k == 6) {
			o.cost = h.cost;
			TradeOrders.addHolding(a, sec[1], -(long) qty, 0, false);
		} else {
			addCash(a, -qty, KINDS[k], o.code, sec[2]);
		}
		return placed(fid, o);
	}

	private static Order newOrder(String id, int kind, String[] f, double shares, double amount) {
		Order o = new Order();
		o.no = String.valueOf(++lastNo);
		o.client = id;
		Date now = new Date();
		o.date = new SimpleDateFormat("yyyyMMdd").format(now);
		o.time = new SimpleDateFormat("HH:mm:ss").format(now);
		o.kind = kind;
		o.code = f[1];
		o.shares = shares;
		o.amount = amount;
		o.status = OPEN;
		ORDERS.add(o);
		return o;
	}

	private static String placed(String fid, Order o) {
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1042", "1208" },
				new String[][] { { o.no, KINDS[o.kind] + "委托已提交，合同号：" + o.no } });
	}

	/** 11930: an open order is undone; a confirmed or cancelled one stays. */
	private static String cancel(String fid, TradeOrders.Account a, String no) throws IOException {
		for (Order o : ORDERS) {
			if (o.client.equals(a.id) && o.no.equals(no)) {
				if (!o.status.equals(OPEN)) {
					return TradeServer.fail(fid, "该委托" + o.status + "，不能撤单。");
				}
				if (o.kind == 2 || o.kind == 3) {
					client(a.id).holdings.get(o.code).avail += o.shares;
				} else if (o.kind == 6) {
					TradeOrders.addHolding(a, o.to, (long) o.shares, o.cost * o.shares, true);
				} else {
					addCash(a, o.amount, KINDS[o.kind] + "撤单", o.code, name(o));
				}
				o.status = CANCELLED;
				return TradeServer.ok(fid) + TradeServer.table(new String[] { "1208" }, new String[][] { { "合同号 " + no + " 已撤单。" } });
			}
		}
		return TradeServer.fail(fid, "无此委托：" + no);
	}

	/** Confirms the open orders of earlier days. */
	private static void settle() throws IOException {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		for (Order o : ORDERS) {
			if (!o.status.equals(OPEN) || o.date.compareTo(today) >= 0) {
				continue;
			}
			o.status = DONE;
			TradeOrders.Account a = TradeOrders.find(o.client);
			if (o.kind >= 4) {
				o.nav = TradeOrders.lastPrice(o.to);
				if (o.kind == 6) {
					o.amount = round(o.shares * o.nav);
					addCash(a, o.amount, KINDS[6], o.code, name(o));
				} else {
					o.shares = Math.floor(o.amount / o.nav / 100) * 100;
					TradeOrders.addHolding(a, o.to, (long) o.shares, o.amount, true);
				}
				continue;
			}
			o.nav = Double.parseDouble(funds.get(o.code)[NAV]);
			Client c = client(o.client);
			if (o.kind <= 1) {
				o.shares = round(o.amount / o.nav);
				add(c, o.code, o.shares);
			} else {
				o.amount = round(o.shares * o.nav);
				add(c, o.code, -o.shares);
				if (o.kind == 2) {
					addCash(a, o.amount, "基金" + KINDS[2], o.code, name(o));
				} else {
					add(c, o.to, round(o.amount / Double.parseDouble(funds.get(o.to)[NAV])));
				}
			}
		}
	}

	/** Adds confirmed shares (negative: takes away shares held back already). */
	private static void add(Client c, String code, double shares) {
		Holding h = c.holdings.get(code);
		if (h == null) {
			h = new Holding();
			h.code = code;
			h.mode = "0";
			c.holdings.put(code, h);
		}
		h.shares += shares;
		if (shares > 0) {
			h.avail += shares;
		}
		if (h.shares < 0.005) {
			c.holdings.remove(code);
		}
	}

	/** The name of an order's fund. */
	private static String name(Order o) throws IOException {
		return o.kind >= 4 ? TradeOrders.security(o.to)[2] : funds.get(o.code)[NAME];
	}
	// ---- risk evaluation ----

	private static String questions(String fid, Map<String, String> req) {
		int start = Math.max(0, (int) parse(req.get("1352")));
		int count = (int) parse(req.get("1353"));
		int options = 0;
		for (String[] q : quiz) {
			options = Math.max(options, q.length - 2);
		}
		String[] keys = new String[2 + 2 * options];
		keys[0] = "1360";
		keys[1] = "1381";
		for (int j = 0; j < options; j++) {
			keys[2 + j] = String.valueOf(1361 + j);
			keys[2 + options + j] = String.valueOf(1371 + j);
		}
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = start; i < quiz.size() && i < start + count; i++) {
			String[] q = quiz.get(i);
			String[] row = new String[keys.length];
			java.util.Arrays.fill(row, "");
			row[0] = q[1];
			row[1] = String.valueOf(q.length - 2);
			for (int j = 0; j < q.length - 2; j++) {
				int colon = q[2 + j].lastIndexOf(':');
				row[2 + j] = (char) ('A' + j) + "." + q[2 + j].substring(0, colon);
				row[2 + options + j] = q[2 + j].substring(colon + 1);
			}
			rows.add(row);
		}
		return TradeServer.ok(fid) + "1289=" + quiz.size() + SOH + TradeServer.table(keys, rows.toArray(new String[0][]));
	}

	/**
	 * 1333 "count,answers,score,A," with answers "A(20);C(8);..." (a cancel: "0,,0,, " or a blank
	 * fourth field): the score is counted again from the letters and the level is the one whose
	 * range holds it; a cancel gives the lowest level.
	 */
	private static String evaluate(String fid, TradeOrders.Account a, String result) {
		String[] p = (result == null ? "" : result).split(",", -1);
		int level = 1, score = 0;
		if (p.length >= 4 && p[3].trim().length() > 0) {
			String[] answers = p[1].length() == 0 ? new String[0] : p[1].split(";");
			if (answers.length != quiz.size()) {
				return TradeServer.fail(fid, "测评未完成，请回答全部 " + quiz.size() + " 道题。");
			}
			for (int i = 0; i < answers.length; i++) {
				int j = answers[i].charAt(0) - 'A';
				String[] q = quiz.get(i);
				if (j < 0 || j >= q.length - 2) {
					return TradeServer.fail(fid, "第 " + (i + 1) + " 题的答案无效。");
				}
				score += Integer.parseInt(q[2 + j].substring(q[2 + j].lastIndexOf(':') + 1));
			}
			for (String[] l : levels) {
				if (score >= Integer.parseInt(l[3]) && score <= Integer.parseInt(l[4])) {
					level = Integer.parseInt(l[1]);
				}
			}
		}
		a.risk = level;
		return TradeServer.ok(fid) + TradeServer.table(new String[] { "1208", "1322" }, new String[][] {
				{ "测评结果已提交，得分 " + score + "，您的风险承受能力为：" + levels.get(level - 1)[2] + "。", String.valueOf(level) } });
	}

	// ---- tables ----

	private static List<String[]> fundRows(String code) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] f : funds.values()) {
			if (code == null || code.length() == 0 || code.equals(f[1])) {
				rows.add(new String[] { f[1], f[NAME], f[STATUS], GRADES[Integer.parseInt(f[GRADE])], f[NAV], f[COMPANY], "金额", f[TOTAL] });
			}
		}
		return rows;
	}

	private static List<String[]> holdingRows(Client c, String code) {
		List<String[]> rows = new ArrayList<String[]>();
		for (Holding h : c.holdings.values()) {
			if (code == null || code.length() == 0 || code.equals(h.code)) {
				String[] f = funds.get(h.code);
				rows.add(new String[] { h.code, f[NAME], f2(h.shares), f2(h.avail), f2(h.shares * Double.parseDouble(f[NAV])), f[STATUS], h.mode });
			}
		}
		return rows;
	}

	/** The client's orders, newest first, of one status (null: all) and within 1022..1023 when given. */
	private static List<String[]> orderRows(String id, Map<String, String> req, String status) throws IOException {
		String from = req.get("1022"), to = req.get("1023");
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = ORDERS.size() - 1; i >= 0; i--) {
			Order o = ORDERS.get(i);
			if (!o.client.equals(id) || status != null && !status.equals(o.status)
					|| from != null && from.length() > 0 && o.date.compareTo(from) < 0 || to != null && to.length() > 0 && o.date.compareTo(to) > 0) {
				continue;
			}
			String name = name(o);
			String amount = o.amount > 0 ? f2(o.amount) : "", shares = o.shares > 0 ? f2(o.shares) : "";
			if (DONE.equals(status)) {
				rows.add(new String[] { o.no, o.date, o.code, name, KINDS[o.kind], shares, amount, String.format(Locale.ROOT, "%.4f", o.nav) });
			} else {
				rows.add(new String[] { o.no, o.date, o.time, o.code, name, KINDS[o.kind] + (o.kind == 3 ? "至" + o.to : ""), amount, shares, o.status });
			}
		}
		return rows;
	}

	private static List<String[]> accountRows(Client c) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] a : c.accounts) {
			rows.add(new String[] { a[2], a[3], "正常", a[4] });
		}
		return rows;
	}

	/** Header 1289 (all rows) and the rows 1206 .. 1206 + 1277 - 1. */
	private static String page(String fid, Map<String, String> req, String[] keys, List<String[]> rows) {
		int start = Math.max(0, (int) parse(req.get("1206")));
		int count = (int) parse(req.get("1277"));
		int end = count <= 0 ? rows.size() : Math.min(rows.size(), start + count);
		List<String[]> part = start < end ? rows.subList(start, end) : new ArrayList<String[]>();
		return TradeServer.ok(fid) + "1289=" + rows.size() + SOH + TradeServer.table(keys, part.toArray(new String[0][]));
	}

	// ---- data ----

	private static void load() throws IOException {
		if (funds != null) {
			return;
		}
		Map<String, String[]> f = new LinkedHashMap<String, String[]>();
		for (String[] r : Wire.rows(FILE, "fund", 8)) {
			f.put(r[1], r);
		}
		levels = Wire.rows(FILE, "level", 5);
		quiz = Wire.rows(FILE, "quiz", 20);
		for (String[] r : Wire.rows(FILE, "forder", 9)) {
			Order o = new Order();
			o.no = String.valueOf(++lastNo);
			o.client = r[1];
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, -Integer.parseInt(r[2]));
			o.date = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
			o.time = r[3];
			o.kind = Integer.parseInt(r[4]);
			o.code = r[5];
			o.amount = Double.parseDouble(r[6]);
			o.shares = Double.parseDouble(r[7]);
			o.to = r.length > 8 ? r[8] : "";
			o.nav = Double.parseDouble(f.get(o.code)[NAV]);
			ORDERS.add(o);
		}
		funds = f;
	}

	/** The client's state, read from the data at its first use. */
	private static Client client(String id) {
		Client c = CLIENTS.get(id);
		if (c == null) {
			c = new Client();
			try {
				for (String[] r : Wire.rows(FILE, "taacct", 5)) {
					if (r[1].equals(id)) {
						c.accounts.add(r);
					}
				}
				for (String[] r : Wire.rows(FILE, "fhold", 5)) {
					if (r[1].equals(id)) {
						Holding h = new Holding();
						h.code = r[2];
						h.shares = h.avail = Double.parseDouble(r[3]);
						h.mode = r[4];
						c.holdings.put(h.code, h);
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			CLIENTS.put(id, c);
		}
		return c;
	}

	private static String f2(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}
}
