package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.AppHost;
import com.android.dazhihui.DateActivity;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.view.FundList;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Fund trading from TradeMenuNew's 掌上基金 against the trade stand-in (standin.TradeFunds,
 * tradefunds.txt): client 10001001 holds 100001 (5000), 100003 (12000) and 200001 (800), has fund
 * accounts at 长江基金 and 黄河基金 and risk level 3; client 10001002 was never evaluated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FundTradeTest {
	private AppHost host;

	@Test
	public void navValueFundAccountsAndOpening() throws Exception {
		login("10001001");
		item("净值走势");
		assertNotNull(host.await(FundListScreen.class, 3));
		item("基金账户");
		assertTrue(rows().contains("CJ0000012345"));
		assertTrue(rows().contains("HH0000067890"));
		// evaluated at the log-in (1580): opening an account goes to the counter
		item("基金开户");
		assertNotNull(host.await(WarnActivity.class, 2));
		assertTrue(AppHost.texts().toString().contains("营业部柜台"));
	}

	@Test
	public void fundInfoAndPurchaseThenOrders() throws Exception {
		login("10001001");
		item("基金信息");
		assertTrue(rows().contains("长江稳健债券 | 正常 | 中低风险 | 1.1260"));
		item("基金申购");
		type("fe_tx1", "100003");
		assertEquals("长江稳健债券", text("fe_tx2"));
		assertEquals("1.1260", text("fe_tx3"));
		String no = order("fe_tx6", "5000", "fe_btn", "确认");
		item("委托查询");
		assertTrue(rows().contains("长江稳健债券 | 已报 |  | 5000.00 | 申购"));
		assertTrue(rows().contains(no));
	}

	@Test
	public void cancelOpenOrderButNotTwice() throws Exception {
		login("10001001");
		item("基金认购");
		type("fe_tx1", "200002");
		String no = order("fe_tx6", "2000", "fe_btn", "确认");
		item("基金撤单");
		assertTrue(rows().startsWith("黄河新兴混合 | 已报"));
		tapRow(0);
		tap("撤单");
		host.settle(1.5);
		assertTrue(AppHost.texts().toString().contains("合同号 " + no + " 已撤单。"));
		// the message closed without reloading: the list still shows the order, a second cancel is refused
		host.key(KeyEvent.KEYCODE_BACK);
		tapRow(0);
		tap("撤单");
		host.settle(1.5);
		assertEquals("该委托已撤单，不能撤单。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void redeemHoldsBackShares() throws Exception {
		login("10001001");
		item("份额明细");
		double before = avail("长江稳健债券");
		item("基金赎回");
		type("fe_tx1", "100003");
		assertEquals(before, Double.parseDouble(text("fe_tx3")), 0.001);
		order("fe_tx4", "1000", "fe_btn", "确认");
		item("份额明细");
		assertEquals(before - 1000, avail("长江稳健债券"), 0.001);
	}

	@Test
	public void switchAndDividendMode() throws Exception {
		login("10001001");
		item("基金转换");
		type("fe_tx1", "100001");
		type("fe_tx4", "100002");
		assertEquals("长江货币A", text("fe_tx5"));
		order("fe_tx6", "500", "fe_btn", "确认");
		item("分红方式");
		type("fe_tx1", "200001");
		((Spinner) host.find("fe_spinner3")).setSelection(1);
		tap("fe_btn");
		tap("确认");
		host.settle(1.5);
		assertEquals("黄河价值股票的分红方式已设为现金分红。", ShadowToast.getTextOfLatestToast());
		item("分红方式");
		type("fe_tx1", "200001");
		assertEquals("现金分红", text("fe_tx3"));
	}

	@Test
	public void onExchangePurchaseAndRedeem() throws Exception {
		login("10001001");
		item("场内基金");
		tap("2.场内申购");
		assertNotNull(host.await(IFundEntrust.class, 2));
		type("if_tx2", "510300");
		assertEquals("沪深300ETF", text("if_tx3"));
		assertEquals("A100100101", ((Spinner) host.find("if_spinner1")).getSelectedItem());
		order("if_tx5", "3000", "if_btn", "确认");
		// the purchase brings shares only when confirmed on a later day
		item("场内基金");
		tap("3.场内赎回");
		type("if_tx2", "510300");
		assertEquals("0", text("if_tx4"));
		type("if_tx5", "100");
		tap("if_btn");
		tap("确认");
		host.settle(1.5);
		assertEquals("可用份额不足，可赎回 0 份。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void riskEvaluationStoresLevel() throws Exception {
		login("10001002");
		item("基金申购");
		type("fe_tx1", "100003");
		type("fe_tx6", "1000");
		tap("fe_btn");
		tap("确认");
		host.settle(1.5);
		assertEquals("您尚未进行基金风险承受能力测评，请先测评。", ShadowToast.getTextOfLatestToast());
		// not evaluated at the log-in (1580): opening an account asks for the evaluation first
		item("基金开户");
		tap("同意");
		assertEquals(1, Storage.FLAG_FC);
		tap("开始测评");
		FundRiskEvaluation quiz = (FundRiskEvaluation) host.await(FundRiskEvaluation.class, 3);
		host.settle(1.5);
		assertEquals("您的年龄是？", text("tvQuestion"));
		// the first option of each of the 5 questions: 20 + 2 + 0 + 2 + 2 = 26, 稳健型 (21 to 40)
		for (int i = 0; i < 5; i++) {
			tap("btnNext");
			host.settle(0.3);
		}
		Activity result = host.await(WarnActivity.class, 2);
		assertTrue(AppHost.texts().toString().contains("(2)稳健型"));
		tap("提交");
		// the result goes back to the evaluation as Android hands it over
		quiz.onActivityResult(110, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
		host.settle(1.5);
		assertTrue(AppHost.texts().toString().contains("您的风险承受能力为：稳健型"));
		purchase("100003", "1000");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("合同号为："));
	}

	@Test
	public void dateRangeTables() throws Exception {
		login("10001001");
		item("历史成交");
		assertNotNull(host.await(DateActivity.class, 2));
		assertEquals("基金历史查询", text("left_text"));
		tap("bf_btn");
		assertNotNull(host.await(FundBargainTable.class, 3));
		host.settle(1);
		assertTrue(rows().contains("黄河价值股票 | " + daysAgo(6) + " | 申购 | 800.00 | 1848.56 | 2.3107"));
		// nothing in the menus asks for these ranges: the date form opened with their ids
		Class<?>[] tables = { FundEntrustTable.class, LuckyTable.class, MoneyCheckTable.class };
		int[] ids = { 3087, 3069, 3091 };
		for (int i = 0; i < ids.length; i++) {
			host.open(DateActivity.class, new Intent().putExtra("screenId", ids[i]));
			tap("bf_btn");
			assertNotNull(host.await(tables[i].asSubclass(Activity.class), 3));
			host.settle(1);
			if (i == 0) {
				assertTrue(rows().contains("长江成长混合 | 已确认 | 5000.00 | 9261.50 | 申购 | " + daysAgo(14)));
			}
		}
	}

	@Test
	public void refusedWithoutAccountsBeyondHoldingsOrAboveRiskLevel() throws Exception {
		login("10001001");
		// no shareholder account: the on-exchange menu stays shut
		TradeHelper.STOCK_ACCOUNTS = new String[0][2];
		item("场内基金");
		assertEquals("没有有效的股东账号", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof FundList);
		// no fund account at the fund's company
		purchase("300002", "1000");
		assertEquals("您尚未开立泰山基金的基金账户。", ShadowToast.getTextOfLatestToast());
		// grade 4 above the client's level 3
		purchase("100001", "1000");
		assertEquals("该基金风险等级为中高风险，高于您的风险承受能力（平衡型），不能购买。", ShadowToast.getTextOfLatestToast());
		item("基金赎回");
		type("fe_tx1", "200001");
		type("fe_tx4", "800.01");
		tap("fe_btn");
		tap("确认");
		host.settle(1.5);
		assertEquals("可用份额不足，可赎回 800.00 份。", ShadowToast.getTextOfLatestToast());
	}

	// ---- the app's way there and its screens ----

	/** Launches the app with a bound mobile, logs in to trading and opens 掌上基金. */
	private void login(String account) throws Exception {
		host = new AppHost();
		host.launch(new String[] { "13800138000", "135790", "示例证券" });
		tap("在线交易");
		assertNotNull(host.await(TradeLoginGuangFa.class, 5));
		host.settle(2);
		((EditText) host.find("accountlogin_sp1")).setText(account);
		((EditText) host.find("accountlogin_password")).setText("111111");
		((EditText) host.find("accountlogin_yanzhengma")).setText(text("random_num"));
		tap("accountlogin_button3");
		assertNotNull(host.await(TradeMenuNew.class, 5));
		tap("掌上基金");
		assertNotNull(host.await(FundList.class, 2));
	}

	/** Goes back to 掌上基金 and picks an item of its list, scrolled into view or not. */
	private void item(String name) {
		for (int i = 0; i < 3 && !(host.current() instanceof FundList); i++) {
			if (host.current() instanceof TradeMenuNew) {
				tap("掌上基金");
			} else {
				host.key(KeyEvent.KEYCODE_BACK);
			}
			host.settle(1);
		}
		ListView list = (ListView) host.find("serveceter_listView1");
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(list.getItemAtPosition(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		host.settle(1.5);
	}

	private void tap(String key) {
		View v = host.find(key);
		assertNotNull(key + " not in " + AppHost.texts(), v);
		host.tap(v);
		host.settle(0.5);
	}

	private void type(String id, String value) {
		((EditText) host.find(id)).setText(value);
		host.settle(1);
	}

	private String text(String id) {
		View v = host.find(id);
		return String.valueOf(((TextView) v).getText());
	}

	/** Fills the amount or shares, confirms and returns the order number of the toast. */
	private String order(String field, String value, String button, String ok) {
		type(field, value);
		tap(button);
		tap(ok);
		host.settle(1.5);
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.contains("委托请求提交成功。合同号为："));
		return toast.substring(toast.indexOf('：') + 1);
	}

	private void purchase(String code, String amount) {
		item("基金申购");
		type("fe_tx1", code);
		type("fe_tx6", amount);
		tap("fe_btn");
		tap("确认");
		host.settle(1.5);
	}

	/** The rows of the screen's table, one a line, cells joined by " | ". */
	private String rows() {
		StringBuilder b = new StringBuilder();
		for (String[] r : ((TableLayout) host.find("entrustable_tableLayout")).getData()) {
			for (int i = 0; i < r.length; i++) {
				b.append(i > 0 ? " | " : "").append(r[i]);
			}
			b.append('\n');
		}
		return b.toString();
	}

	/** Taps a row of the screen's table as a finger would. */
	private void tapRow(int row) {
		int h = Drawer.NUMBER_HEIGHT + 12;
		host.touch(host.find("entrustable_tableLayout"), 10, h + row * h + h / 2);
		host.settle(0.5);
	}

	/** Available shares (份额明细, 1098) of a held fund. */
	private double avail(String name) {
		for (String r : rows().split("\n")) {
			if (r.startsWith(name + " | ")) {
				return Double.parseDouble(r.split(" \\| ")[2]);
			}
		}
		return 0;
	}

	private static String daysAgo(int days) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DATE, -days);
		return new java.text.SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}
}
