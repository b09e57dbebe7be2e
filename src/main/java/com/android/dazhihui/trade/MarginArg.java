/*
 * Holds the integer codes for margin trading operations and queries, and turns a code into display
 * text. getAction reduces a trade code to one of six base actions and returns that action's verb
 * and its matching availability label. getMarTitle maps trade, cancel and query codes to a screen
 * title. Both methods rebuild their lookup map on every call and share no state, so they can be
 * called in any order.
 */
package com.android.dazhihui.trade;

import java.util.HashMap;

public class MarginArg {
	public final static String MARK = "margin_trading_mark";

	/**
	 * Base action codes 1 to 6 are also indexes into ACTION and CAN, whose slot 0 is an empty
	 * string.
	 */
	public final static int BUY = 1;
	public final static int SELL = 2;
	public final static int IN = 3;
	public final static int OUT = 4;
	public final static int REPAYMENT = 5;
	public final static int ALSOCOUPONS = 6;
	/**
	 * The codes are grouped by hundreds: 1xx ordinary trades, 2xx collateral transfers, 3xx credit
	 * trades, 401 cancel, 5xx queries and 7xxx history queries.
	 */
	public final static int SIMPLE_BUY = 101;
	public final static int SIMPLE_SELL = 102;
	public final static int COLLATERAL_IN = 201;
	public final static int COLLATERAL_OUT = 202;
	public final static int CRE_LZ_BUY = 301;
	public final static int CRE_SELL_REPAYMENT = 302;
	public final static int CRE_CASH_REPAYMENT = 303;
	public final static int CRE_LQ_SELL = 304;
	public final static int CRE_BUY_ALSOCOUPONS = 305;
	public final static int CRE_XQ_ALSOCOUPONS = 306;

	public final static int WITHDRAWALS_ID = 401;

	public final static int QUE_FUNDS_ID = 501;
	public final static int QUE_STOCK_ID = 502;
	public final static int QUE_DAY_ENTRUSR = 503;
	public final static int QUE_DAY_TURNOVER = 504;
	public final static int QUE_BALANCE_ID = 505;
	public final static int QUE_FINACE_ID = 506;
	public final static int QUE_SECURITIES_ID = 507;
	public final static int QUE_CAN_MARSOU = 508;
	public final static int QUE_BIAO_STOCK = 509;
	public final static int QUE_COL_STOCK = 510;
	public final static int QUE_CANGOTO_STOCK = 511;

	public final static int QUE_HISTORY_ENTRUST = 7001;
	public final static int QUE_HISTORY_TURNOVER = 7002;
	public final static int QUE_HISTORY_FOUNDSFLOW = 7003;

	/**
	 * ACTION gives the verb and CAN the matching available-quantity label, both indexed by base
	 * action; for example, index 3 gives 转入 and 可转.
	 */
	public static final String ACTION[] = { "", "买入", "卖出", "转入", "转出", "还款", "还券" };
	public static final String CAN[] = { "", "可买", "可卖", "可转", "可转", "可用", "可用" };
	public static final String mMarginArray[] = { "普通买入", "普通卖出", "融资买入", "融券卖出", "卖券还款",
			"买券还券", "撤单", "资金查询", "股份查询", "当日委托查询", "当日成交查询", "资产负债查询", "融资情况查询",
			"融券情况查询", "银证转账", "历史查询", "退出" };

	/**
	 * 转换买入类型
	 */
	public static String[] getAction(int action) {
		// When action is 0, both slots stay null, because the strings are only written inside the
		// branch.
		String[] what = new String[2];
		String action_string = "";
		String can_buy = "";
		if (action != 0) {
			HashMap<Integer, Integer> bs = new HashMap<Integer, Integer>();
			bs.put(SIMPLE_BUY, BUY);
			bs.put(SIMPLE_SELL, SELL);
			bs.put(COLLATERAL_IN, IN);
			bs.put(COLLATERAL_OUT, OUT);
			bs.put(CRE_LZ_BUY, BUY);
			bs.put(CRE_SELL_REPAYMENT, REPAYMENT);
			bs.put(CRE_CASH_REPAYMENT, REPAYMENT);
			bs.put(CRE_LQ_SELL, SELL);
			bs.put(CRE_BUY_ALSOCOUPONS, ALSOCOUPONS);
			bs.put(CRE_XQ_ALSOCOUPONS, ALSOCOUPONS);
			// The action must be one of the ten keys above; any other nonzero code gets null from
			// the map, and unboxing that null throws NullPointerException. Example: CRE_LZ_BUY
			// (301) maps to BUY (1), which gives {"买入", "可买"}.
			int index = bs.get(action);
			action_string = ACTION[index];
			can_buy = CAN[index];
			what[0] = action_string;
			what[1] = can_buy;
		}
		return what;
	}

	/**
	 * 处理标题显示
	 */
	public static String getMarTitle(int mar) {
		String margin_string = "";
		HashMap<Integer, String> mardata = new HashMap<Integer, String>();
		mardata.put(SIMPLE_BUY, "普通买入");
		mardata.put(SIMPLE_SELL, "普通卖出");
		mardata.put(COLLATERAL_IN, "担保品转入");
		mardata.put(COLLATERAL_OUT, "担保品转出");

		mardata.put(CRE_LZ_BUY, "融资买入");
		mardata.put(CRE_SELL_REPAYMENT, "卖券还款");
		mardata.put(CRE_CASH_REPAYMENT, "现金还款");
		mardata.put(CRE_LQ_SELL, "融券卖出");
		mardata.put(CRE_BUY_ALSOCOUPONS, "买券还券");
		mardata.put(CRE_XQ_ALSOCOUPONS, "现券还券");

		mardata.put(WITHDRAWALS_ID, "撤单");
		mardata.put(QUE_FUNDS_ID, "资金查询");
		mardata.put(QUE_STOCK_ID, "股份查询");
		mardata.put(QUE_DAY_ENTRUSR, "当日委托查询");
		mardata.put(QUE_DAY_TURNOVER, "当日成交查询");
		mardata.put(QUE_BALANCE_ID, "资产负债查询");
		mardata.put(QUE_FINACE_ID, "融资情况查询");
		mardata.put(QUE_SECURITIES_ID, "融券情况查询");
		mardata.put(QUE_CAN_MARSOU, "融券券源查询");
		mardata.put(QUE_BIAO_STOCK, "标的证券查询");
		mardata.put(QUE_COL_STOCK, "担保品查询");

		mardata.put(QUE_HISTORY_ENTRUST, "历史委托查询");
		mardata.put(QUE_HISTORY_TURNOVER, "历史成交查询");
		mardata.put(QUE_HISTORY_FOUNDSFLOW, "资金流水");
		// A zero or negative code returns the empty string; a positive code with no entry, such as
		// QUE_CANGOTO_STOCK (511), returns null.
		if (mar > 0) {
			margin_string = mardata.get(mar);
		}

		return margin_string;
	}
}
