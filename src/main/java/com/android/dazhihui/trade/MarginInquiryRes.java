/*
 * Shows one of eleven margin-trading query results as a paged table, choosing the query from the
 * integer category passed in the launching intent. init() reads the category, picks the matching
 * header and field-code arrays and a title, fires the matching request, then sets up the title bar
 * and table. httpCompleted() turns each response row into a string grid and a colour grid and
 * hands both to the table. Scrolling to either edge calls sendTable(), which moves new_beginID and
 * re-sends the same query. Network failures are flagged in httpException() and reported later by
 * update().
 */
package com.android.dazhihui.trade;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.welrolia.shortcut.R;

import java.util.Vector;

public class MarginInquiryRes extends WindowsManager
{
	/**
	 * Each header array falls back to built-in labels when the matching TradeLoginGuangFa static
	 * is null; the choice is made once, when the activity instance is constructed, so later
	 * changes to those statics do not affect an open screen.
	 */
	private String[] mFundsQueryHeaders = (TradeLoginGuangFa.Headers12133 == null) ? new String[] { "资金余额", "可用资金", "融券卖出资金当前余额", "融券卖出金额可用", "浮动盈亏", "资金帐号", "币种" }
		: TradeLoginGuangFa.Headers12133;

	private String[] mStockQueryHeader = (TradeLoginGuangFa.Headers12131 == null) ? new String[] { "币种", "帐号类别", "交易所名称", "股东代码", "证券代码", "证券名称", "持仓数量", "证券数量", "可卖数量", "股份可用冻结数", "成本价格", "浮动盈亏", "实现盈亏", "最新市值", "当前价", "百 元利息" } : TradeLoginGuangFa.Headers12131;

	private String[] mDayEntrusrQueryHeader = (TradeLoginGuangFa.Headers12139 == null) ? new String[] { "证券名称", "证券代码", "买卖说明", "状态说明", "委托数量", "委托价格", " 成交数量", "成交价格", "撤单数量", "委托时间", "成交时间", "委托金额", "成交金额", "委托编号", "资金帐号", "币种", "交易所名称", "股东代码", "可否撤单" } : TradeLoginGuangFa.Headers12139;

	private String[] mDayTurnoverQueryHeader = (TradeLoginGuangFa.Headers12143 == null) ? new String[] { "证券名称", "证券代码", "买卖说明", "成交价格", "成交数量", "撤单数量", "成交金额", "委托时间", "成交时间", "委托编号", "成交编号", "撤单数量", "委托数量", "委托价格", "资金帐号", "币种", "交易所名称", "股东代码" } : TradeLoginGuangFa.Headers12143;

	private String[] mBalanceQueryHeader = (TradeLoginGuangFa.Headers12123 == null) ? new String[] { "币种", "资金帐号", "维持担保比例", "总 资 产", "总负债", "资金余额", "可用资金", "资金可用数冻结数", "融券卖出资金", "融券卖出金额可用冻结", "担保证券市值 ", "应付融资款", "融资息费", "融资负债合计", "应付融券市值", "融券息费", "融券负债合计", "可取资金", "补仓金额", "授信额度", "授信可用额度", "融资授信额度", "融资可用额度 ", "融券授信额度", "融券可用额度", "总盈亏" }
		: TradeLoginGuangFa.Headers12123;

	private String[] mFinaceQueryHeader = (TradeLoginGuangFa.Headers12127 == null) ? new String[] { "证券名称", "证券代码", "发生日期", "资金帐号", "币种", "委托编号", "交易所名称", "融资股份余额", "融资股份可用数", "应付融资款余额", "当前应付融资款", "融资预计利息", "融资未成交数量", "融资未成交金额", " 浮动盈亏" }
		: TradeLoginGuangFa.Headers12127;

	private String[] mSecuritiesQueryHeader = (TradeLoginGuangFa.Headers12029 == null) ? new String[] { "证券名称", "证券代码", "发生日期", "当前价", "最新市值", "融券成本", "浮动盈亏", "总盈亏", "应还券总量", "应还券当前量", "应还冻结量", "融券卖出资金当前余额", "融券卖出冻结资金 ", "股东代码", "资金帐号", "币种", "交易所名称", "委托编号" } : TradeLoginGuangFa.Headers12029;

	private String[] mWithdrawalsHeader = (TradeLoginGuangFa.Headers12141 == null) ? new String[] { "证券名称", "证券代码", "买卖说明", "状态说明", "委托数量", "委托价格", "成交数量", "成交价格", "撤单数量", "委托时间", "成交时间", "委托金额", "成交金额", "委托编号", "资金帐号", "币种", "交易所名称", "股东代码" } : TradeLoginGuangFa.Headers12141;

	private String[] mCanMarSouHeader = (TradeLoginGuangFa.Headers12155 == null) ? new String[] { "证券代码", "证券名称", "专户余券", "交易所名称" } : TradeLoginGuangFa.Headers12155;

	private String[] mCollateraHeader = (TradeLoginGuangFa.Headers12153 == null) ? new String[] { "证券代码", "证券名称", "股票折算率", "融资保证金比例", "融券保证金比例", " 备注信息", "交易所名称" } : TradeLoginGuangFa.Headers12153;

	private String[] mBiaoStoHeader = (TradeLoginGuangFa.Headers12051 == null) ? new String[] { "证券代码", "证券名称", "专户余券", "融资允许", "融券允许", "融资保证金比例", "融券保证金比例", "交易所名称", "帐号类别" } : TradeLoginGuangFa.Headers12051;

	private String[] hzcxStoHeader = (TradeLoginGuangFa.Headers12181 == null) ? new String[] { "证券代码", "证券名称", "专户余券", "融资允许", "融券允许", "融资保证金比例", "融券保证金比例", "交易所名称", "帐号类别" } : TradeLoginGuangFa.Headers12181;

	/**
	 * Field arrays pair with the header arrays by position: column j of a row is read from
	 * response field fields[j], so each field array must hold at least as many entries as its
	 * header array (the defaults match, e.g. seven and seven for the funds query).
	 */
	private String[] mFundsQueryFields = (TradeLoginGuangFa.fields12133 == null) ? new String[] { "1077", "1078", "1471", "1490", "1064", "1017", "1028" } : TradeLoginGuangFa.fields12133;

	private String[] mStockQueryFields = (TradeLoginGuangFa.fields12131 == null) ? new String[] { "1028", "1021", "1004", "1019", "1036", "1037", "1132", "1060", "1061", "1559", "1062", "1064", "1231", "1065", "1181", "1560" } : TradeLoginGuangFa.fields12131;

	private String[] mDayEntrusrQueryFields = (TradeLoginGuangFa.fields12139 == null) ? new String[] { "1037", "1036", "1027", "1043", "1040", "1041", "1047", "1048", "1054", "1039", "1046", "1044", "1049", "1042", "1017", "1028", "1004", "1019", "1214" } : TradeLoginGuangFa.fields12139;

	private String[] mDayTurnoverQueryFields = (TradeLoginGuangFa.fields12143 == null) ? new String[] { "1037", "1036", "1027", "1048", "1047", "1054", "1049", "1039", "1046", "1042", "1050", "1054", "1040", "1041", "1017", "1028", "1004", "1019" } : TradeLoginGuangFa.fields12143;

	private String[] mBalanceQueryFields = (TradeLoginGuangFa.fields12123 == null) ? new String[] { "1028", "1017", "1496", "1087", "1497", "1077", "1078", "1479", "1492", "1491", "1480", "1498", "1499", "1500", "1501", "1502", "1503", "1079", "1504", "1505", "1506", "1475", "1476", "1485", "1486", "1467" } : TradeLoginGuangFa.fields12123;

	private String[] mFinaceQueryFields = (TradeLoginGuangFa.fields12127 == null) ? new String[] { "1037", "1036", "1218", "1017", "1028", "1042", "1004", "1509", "1510", "1511", "1512", "1513", "1514", "1478", "1064" } : TradeLoginGuangFa.fields12127;

	private String[] mSecuritiesQueryFields = (TradeLoginGuangFa.fields12029 == null) ? new String[] { "1037", "1036", "1218", "1181", "1065", "1466", "1064", "1467", "1468", "1469", "1470", "1471", "1472", "1019", "1017", "1028", "1004", "1042" } : TradeLoginGuangFa.fields12029;

	private String[] mWithdrawalFields = (TradeLoginGuangFa.fields12141 == null) ? new String[] { "1037", "1036", "1027", "1043", "1040", "1041", "1047", "1048", "1054", "1039", "1046", "1044", "1049", "1042", "1017", "1028", "1004", "1019" } : TradeLoginGuangFa.fields12141;

	private String[] mCanMarSouFields = (TradeLoginGuangFa.fields12155 == null) ? new String[] { "1036", "1037", "1464", "1004" } : TradeLoginGuangFa.fields12155;

	private String[] mCollateraFields = (TradeLoginGuangFa.fields12153 == null) ? new String[] { "1036", "1037", "1567", "1477", "1487", "1273", "1004" } : TradeLoginGuangFa.fields12153;

	private String[] mBiaoStoFields = (TradeLoginGuangFa.fields12051 == null) ? new String[] { "1036", "1037", "1464", "1494", "1495", "1477", "1487", "1004", "1021" } : TradeLoginGuangFa.fields12051;

	private String[] hzcxStoFields = (TradeLoginGuangFa.fields12181 == null) ? new String[] { "1036", "1037", "1464", "1494", "1495", "1477", "1487", "1004", "1021" } : TradeLoginGuangFa.fields12181;

	/**
	 * Current header and field arrays for mCategory, set once in init().
	 */
	private String[] headers;
	private String[] fields;
	private CustomTitle mCustomTitle;
	private TableLayoutTrade mTableLayout;
	private String title = "";
	/**
	 * Rows requested per page; starts at the global default and becomes 10 after the first
	 * scroll-driven reload.
	 */
	private int number = Globe.Table_Number;
	protected DataHolder holder;
	/**
	 * Start row of the page being requested; old_beginID keeps the start of the previous page so
	 * httpCompleted() can tell which way the user paged.
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;
	private byte turn = 1;

	/**
	 * Category code from the intent (501 to 511); also used as screenId for every request.
	 */
	private int mCategory;

	int keyCode;
	/**
	 * Row colour chosen from a field "1026" cell; it is an instance field, so it keeps its last
	 * value between rows and responses.
	 */
	int color;

	protected boolean showHeader = true;
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;
	public String[][] data = null;
	public int[][] colors = null;
	/**
	 * Flag from the intent; for category 509 it selects the title and is sent as field "1026" of
	 * the request.
	 */
	private int int1206 = 0;
	private boolean myStocksColorSetting = false;
	/**
	 * sendException is raised by each send and cleared on completion; catchException is raised
	 * only if a failure arrives while a send is pending, and update() reports it.
	 */
	private boolean catchException = false;
	private boolean sendException = false;
	private FrameLayout m_FrameLayout;
	private int curPage;
	private int totalPage;
	private String sdate;
	private String edate;
	private int type;
	private int totalNumber;

	@Override
	public void init()
	{
		// int1206 must be read before getCurrHeader(), because the category 509 title depends on
		// it.
		Bundle bundle = getIntent().getExtras();
		setContentView(R.layout.entrustable_taday);
		mCategory = bundle.getInt("margin_trading_mark");
		int1206 = bundle.getInt("int1206", 0);
		screenId = mCategory;
		// Only categories 501 to 511 yield non-null headers, so margin_trading_mark must be one of
		// them for headers[0] below.
		headers = getCurrHeader(mCategory);
		fields = getCurrFields(mCategory);
		// The request goes out before the title bar is bound; title was already filled in by
		// getCurrHeader() on the line above.
		sendQuery(mCategory);
		mCustomTitle = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle(title);

		mTableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);

		// The first header names the column the table treats as the stock name.
		mTableLayout.setStockName(headers[0]);
		mTableLayout.setHasTwoRow(false);

	}

	/**
	 * Returns the header array for a category and, as a side effect, sets title; unknown
	 * categories leave title unchanged and return null.
	 */
	public String[] getCurrHeader(int mCategory)
	{
		String[] strHeader = null;
		switch (mCategory)
		{
			case 501:
				title = "资金查询";
				strHeader = mFundsQueryHeaders;
				break;
			case 502:
				title = "股份查询";
				strHeader = mStockQueryHeader;
				break;
			case 503:
				title = "当日委托查询";
				strHeader = mDayEntrusrQueryHeader;
				break;
			case 504:
				title = "当日成交查询";
				strHeader = mDayTurnoverQueryHeader;
				break;
			case 505:
				title = "资产负债查询";
				strHeader = mBalanceQueryHeader;
				break;
			case 506:
				title = "融资情况查询";
				strHeader = mFinaceQueryHeader;
				break;
			case 507:
				title = "融券情况查询";
				strHeader = mSecuritiesQueryHeader;
				break;
			case 508:
				title = "融券券源查询";
				strHeader = mCanMarSouHeader;
				break;
			// Same header array for both 509 titles; only the wording depends on int1206 == 1.
			case 509:
				if (int1206 == 1)
					title = "可融资标的";
				else
					title = "可融券标的";
				strHeader = mBiaoStoHeader;
				break;
			case 510:
				title = "担保品查询";
				strHeader = mCollateraHeader;

				break;
			case 511:
				title = "可划转担保品查询";
				strHeader = hzcxStoHeader;

				break;
			default:
				break;
		}
		return strHeader;
	}

	/**
	 * Returns the field-code array for a category, or null when none matches; unlike
	 * getCurrHeader() it also maps 401 to the withdrawal fields.
	 */
	public String[] getCurrFields(int mCategory)
	{
		String[] strFields = null;
		switch (mCategory)
		{
			case 401:
				strFields = this.mWithdrawalFields;
				break;
			case 501:
				strFields = mFundsQueryFields;
				break;
			case 502:
				strFields = mStockQueryFields;
				break;
			case 503:
				strFields = mDayEntrusrQueryFields;
				break;
			case 504:
				strFields = mDayTurnoverQueryFields;
				break;
			case 505:
				strFields = mBalanceQueryFields;
				break;
			case 506:
				strFields = mFinaceQueryFields;
				break;
			case 507:
				strFields = mSecuritiesQueryFields;
				break;
			case 508:
				strFields = mCanMarSouFields;
				break;
			case 509:
				strFields = mBiaoStoFields;
				break;
			case 510:
				strFields = mCollateraFields;
				break;
			case 511:
				strFields = hzcxStoFields;
				break;
			default:
				break;
		}
		return strFields;
	}

	/**
	 * Dispatches to the request builder for the category; unknown categories send nothing, so no
	 * response ever fills the table.
	 */
	private void sendQuery(int mCategory)
	{
		switch (mCategory)
		{
			case 501:
				sendFundsQuery();
				break;
			case 502:
				sendStockQuery();
				break;
			case 503:
				sendDayEntrusrQuery();
				break;
			case 504:
				sendDayTurnoverQuery();
				break;
			case 505:
				sendBalanceQuery();
				break;
			case 506:
				sendFinaceQuery();
				break;
			case 507:
				sendSecuritiesQuery();
				break;
			case 508:
				sendCanMarSouQuery();
				break;
			case 509:
				sendBiaoStockQuery();
				break;
			case 510:
				sendColStockQuery();
				break;
			case 511:
				sendhzcxStockQuery();
				break;

			default:
				break;
		}
	}

	/**
	 * Every builder below follows the same steps: get a margin DataHolder for a request code, set
	 * its fields, wrap its bytes in a single TradePack, and send it with screenId, marking
	 * sendException so a failure is reported. The value 2 passed to sendRequest is one of the two
	 * ids httpCompleted() accepts.
	 */
	private void sendFundsQuery()
	{
		// Funds and balance queries send no start row or count, so they always return a single
		// unpaged result.
		DataHolder dh = TradeHelper.getMarginDataHolder("12132").setString("1028", "0").setString("1552", "1").setString("1552", "1");
		TradePack[] tradePack = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(tradePack, 21000, screenId);
		sendRequest(request, 2);
		sendException = true;
	}

	private void sendStockQuery()
	{
		// Paged queries send new_beginID under "1206" and number under "1277"; sendTable() changes
		// both before re-sending.
		DataHolder dh = TradeHelper.getMarginDataHolder("12130").setString("1019", "").setString("1036", "").setInt("1206", new_beginID).setInt("1277", number).setString("1552", "1").setString("1552", "1");
		TradePack[] tradePack = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(tradePack, 21000, screenId);
		sendRequest(request, 2);
		sendException = true;
	}

	private void sendDayEntrusrQuery()
	{
		DataHolder dh = TradeHelper.getMarginDataHolder("12138").setInt("1206", new_beginID).setInt("1277", number).setString("1036", "").setString("1026", "2").setString("1552", "1");
		TradePack[] tradePack = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(tradePack, 21000, screenId);
		sendRequest(request, 2);
		sendException = true;
	}

	private void sendDayTurnoverQuery()
	{
		// Besides the paging pair this query also sends new_beginID as text under "1217".
		DataHolder dh = TradeHelper.getMarginDataHolder("12142").setInt("1206", new_beginID).setInt("1277", number).setString("1217", new_beginID + "").setString("1036", "")
				.setString("1026", "2").setString("1552", "1");
		TradePack[] tradePack = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(tradePack, 21000, screenId);
		sendRequest(request, 2);
		sendException = true;
	}

	private void sendBalanceQuery()
	{
		DataHolder dh = TradeHelper.getMarginDataHolder("12122").setString("1028", "0").setString("1552", "1");
		TradePack[] tradePack = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(tradePack, 21000, screenId);
		sendRequest(request, 2);
		sendException = true;
	}

	private void sendFinaceQuery()
	{
		DataHolder dh = TradeHelper.getMarginDataHolder("12126").setInt("1206", new_beginID).setInt("1277", number).setString("1028", "0").setString("1552", "1");
		TradePack[] tradePack = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(tradePack, 21000, screenId);
		sendRequest(request, 2);
		sendException = true;
	}

	private void sendSecuritiesQuery()
	{
		DataHolder dh = TradeHelper.getMarginDataHolder("12028").setString("1019", "").setString("1036", "").setInt("1206", new_beginID).setInt("1277", number).setString("1552", "1");
		TradePack[] tradePack = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(tradePack, 21000, screenId);
		sendRequest(request, 2);
		sendException = true;
	}

	private void sendCanMarSouQuery()
	{
		DataHolder dh = TradeHelper.getMarginDataHolder("12154").setInt("1206", new_beginID).setInt("1277", number).setString("1552", "1");
		TradePack[] tradePack = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(tradePack, 21000, screenId);
		sendRequest(request, 2);
		sendException = true;
	}

	private void sendBiaoStockQuery()
	{
		// int1206 is sent as an int, so the same flag that picks the 509 title also shapes the
		// request.
		DataHolder dh = TradeHelper.getMarginDataHolder("12050").setInt("1206", new_beginID).setInt("1277", number).setInt("1026", int1206).setString("1552", "1");
		TradePack[] tradePack = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(tradePack, 21000, screenId);
		sendRequest(request, 2);
		sendException = true;
	}

	private void sendColStockQuery()
	{
		DataHolder dh = TradeHelper.getMarginDataHolder("12152").setInt("1206", new_beginID).setInt("1277", number) .setString("1552", "1");
		TradePack[] tradePack = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(tradePack, 21000, screenId);
		sendRequest(request, 2);
		sendException = true;
	}

	private void sendhzcxStockQuery()
	{
		// number is sent twice, under "1277" and "1214".
		DataHolder dh = TradeHelper.getMarginDataHolder("12180").setInt("1206", new_beginID).setInt("1277", number).setInt("1214", number).setString("1552", "1");
		TradePack[] tradePack = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(tradePack, 21000, screenId);
		sendRequest(request, 2);
		sendException = true;
	}

	/**
	 * Re-requests a neighbouring page when the table reports an edge; any pending auto request is
	 * dropped first so it cannot overwrite the new page.
	 */
	@Override
	public void sendTable(int handleType)
	{
		// 2: scrolled to the top, 3: scrolled to the bottom
		if (handleType == 2)
		{
			// Already at row 0 means there is no earlier page, so nothing is sent.
			if (new_beginID != 0)
			{
				delAutoRequest(autoRequest);

				number = 10;
				// Steps back ten rows, clamped at zero: beginId 25 gives 15, beginId 7 gives 0.
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
				sendQuery(mCategory);
			}
		}
		else if (handleType == 3)
		{
			Vector<String[]> data = mTableLayout.getData();
			if (data != null)
			{
				// Only pages forward when the table says more rows exist; the next page starts
				// right after the last shown row, e.g. endId 49 gives 50.
				if (mTableLayout.hasMoreInfo())
				{
					delAutoRequest(autoRequest);
					new_beginID = mTableLayout.getEndId() + 1;
					number = 10;
					sendQuery(mCategory);
				}
			}

		}

	}

	/**
	 * Lets callers set the next start row; it takes effect on the next sendQuery().
	 */
	public void setBeginID(int _beginID)
	{
		new_beginID = _beginID;
	}

	@Override
	public void httpCompleted(Response response)
	{
		// Cleared first so the table stops expecting more rows even if the response is rejected
		// below.
		mTableLayout.setMoreInfo(false);
		TradePack[] tpks = response.getTradePack();
		// Responses with this request id are ignored entirely, leaving sendException set.
		if (response.getTradeRuestId() == -1369)
			return;
		if (tpks == null)
		{
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else
		{
			// Only request ids 2 and 3 are turned into table data; other ids just clear
			// sendException.
			if (response.getTradeRuestId() == 2 || response.getTradeRuestId() == 3)
			{
				if (tpks == null)
				{
					Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				TradePack tpk = tpks[0];
				DataHolder dh = DataHolder.getFrom(tpk.getData());

				// A server-side failure shows the server's own message and leaves the table as it
				// was.
				if (!dh.isOK())
				{
					Toast toast = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}

				// An empty result shows the "no data" toast from showToast(2) and keeps the old
				// rows.
				if (dh.getRowCount() == 0)
				{
					showToast(2);
					return;
				}
				count = dh.getRowCount();

				data = new String[count][headers.length];
				colors = new int[count][headers.length];
				if (count > 0)
				{
					// Total row count reported by the server under "1289"; the table uses it for
					// paging.
					totalCount = dh.getInt("1289");
					data = new String[count][headers.length];
					for (int i = 0; i < count; i++)
					{
						for (int j = 0; j < headers.length; j++)
						{

							try
							{
								// A missing field or failed read puts "-" in the cell instead of
								// aborting the row.
								data[i][j] = dh.getString(i, fields[j]).trim();
							}
							catch (Exception e)
							{
								data[i][j] = "-";
							}

							// When a row has a "1026" field, its value picks the row colour: "0"
							// red, "1" green, anything else white.
							if (fields[j].equals("1026"))
							{
								if (data[i][j].equals("0"))
								{
									color = Color.RED;
								}
								else if (data[i][j].equals("1"))
								{
									color = Color.GREEN;
								}
								else
								{

									color = Color.WHITE;
								}

								myStocksColorSetting = true;
							}

						}
						for (int j = 0; j < headers.length; j++)
						{

							// Column 0 is always yellow; every other column gets color, with the
							// initial 0 turned into white.
							if (j == 0)
								colors[i][0] = Color.YELLOW;
							else
							{
								if (color == 0)
									color = Color.WHITE;
								colors[i][j] = color;
							}
						}
					}
					holder = dh;
					mTableLayout.setAllLength(totalCount);
					// The start row is stored with the data so later getBeginId() and getEndId()
					// calls line up with what was requested.
					mTableLayout.setSendId(new_beginID);

					mTableLayout.setFields(fields);
					mTableLayout.setData(1, data, colors);
					mTableLayout.forceSend(false);
					// Keeps the visible row steady across a page change: paging forward moves up
					// one item once the table holds 50 or more rows, paging back always moves down
					// one.
					if (new_beginID != old_beginID)
					{
						if (new_beginID > old_beginID)
						{
							if (mTableLayout.getDataLen() >= 50)
							{
								mTableLayout.moveUpOneItem();
							}
						}
						else
						{
							mTableLayout.moveDownOneItem();
						}
					}
					// Recorded only after a successful load, so a failed page is compared against
					// the last page that actually arrived.
					old_beginID = new_beginID;

				}
			}

			sendException = false;
		}
	}

	/**
	 * Refills colors from TradeHelper.getCellColor for the first count rows; colors must already
	 * hold at least count rows of headers.length entries.
	 */
	protected void setValue(DataHolder dh)
	{
		for (int i = 0; i < count; i++)
		{
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++)
			{
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}

	@Override
	public boolean clickSpecItem()
	{
		return false;
	}

	/**
	 * Opens a detail screen for the selected row, listing every column as "header: value" on its
	 * own line.
	 */
	@Override
	public void goToMinute()
	{
		if (count == 0)
			return;
		int index = mTableLayout.getSelection();
		int len = mTableLayout.getDataLen();

		// A selection outside the loaded rows, including -1 for none, does nothing.
		if (index < 0 || index >= len)
		{
			return;
		}

		Vector<String[]> dataVec = mTableLayout.getData();
		String[] values = dataVec.get(index);
		String str;
		StringBuffer infoStr = new StringBuffer();

		for (int i = 0; i < values.length; i++)
		{
			str = values[i];
			if (str == null)
			{
				str = "-";
			}
			// Null cells print as "-"; each row must have no more values than headers, since
			// headers[i] is indexed by the value position.
			infoStr.append("\n").append(headers[i].trim()).append(": ").append(str.trim());
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", infoStr.toString());

		// The text goes to the Cancel screen under the key "str".
		changeTo(Cancel.class, bundle);
	}

	/**
	 * Shows a centred short toast: 0 for waiting, 1 for timeout, 2 for no data; other values show
	 * nothing.
	 */
	public void showToast(int isSearch)
	{
		if (isSearch == 0)
		{
			Toast toast = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		if (isSearch == 1)
		{
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		if (isSearch == 2)
		{
			Toast toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			// The search key opens the stock search screen and is still passed on to the base
			// class.
			changeTo(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning false declines every touch event here, leaving touch handling to the views.
		return false;
	}

	@Override
	public void LongPressControl(MotionEvent event)
	{

	}

	@Override
	public void onCreateOptionMenu(Menu menu)
	{

	}

	@Override
	public void onOptionMenuSelect(int id)
	{
		switch (id)
		{
			// The first menu item shows the detail view of the selected row.
			case R.id.tradetable_menuitem1:
				goToMinute();
				break;
		}
	}

	@Override
	public void update()
	{
		// A failure flagged by httpException() is shown here, once, and then cleared.
		if (catchException)
		{
			showToast(1);
			catchException = false;
		}

		if (mTableLayout != null)
		{

			// postInvalidate can be called off the UI thread and just schedules a redraw of the
			// table.
			mTableLayout.postInvalidate();
		}
	}

	@Override
	public void clean()
	{

	}

	@Override
	public void destroy()
	{

	}

	@Override
	public void httpException(Exception e)
	{
		// Only failures that arrive while a send is pending are reported; the flag is cleared so
		// one failure produces one toast.
		if (sendException)
		{
			catchException = true;
			sendException = false;
		}
	}
}
