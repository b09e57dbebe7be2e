/*
 * Drives the app's margin-trading screens under Robolectric through AppHost, logging in as test
 * clients and checking toasts, table rows and the session flags kept in TradeHelper. Each test
 * builds a new AppHost in start, usually through margin, then walks menus with item, which taps a
 * list row or a view by its text and waits for the expected Activity and for its waiting dialog to
 * close. trade fills the MarginTransaction form and returns the latest toast. number takes the
 * order number out of that toast, and row, tapRow and cancelRow find and cancel that order in a
 * table.
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppHost;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.widget.TableLayout;
import com.welrolia.shortcut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Margin trading, from the log-in to the credit trades, collateral transfers and queries. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MarginTest {
	/**
	 * Created anew in start, so each test runs its own app.
	 */
	private AppHost host;

	/** Starts the app with a bound mobile and no trade session; the main menu is on top. */
	private void start() throws Exception {
		host = new AppHost();
		// Set before launch, so the value is already in place when the app starts.
		Storage.TIMEOUTS[0] = 20;
		host.launch(new String[] { "13800138000", "135790", "示例证券" });
	}

	/** Fills the log-in form that an item (if any) opens and sends it; the screen on top after it. */
	private Activity logIn(String item, String account) {
		// A null item means the form is already opening, as after a dialog's 登录 button.
		if (item != null) {
			host.tap(host.find(item));
		}
		Activity a = host.await(TradeLoginGuangFa.class, 10);
		host.settle(2);
		set(a, R.id.accountlogin_sp1, account);
		set(a, R.id.accountlogin_password, "111111");
		set(a, R.id.accountlogin_yanzhengma, get(a, R.id.random_num));
		// The verification field was filled from random_num, the code the form itself shows, so
		// the check passes.
		host.tap(a.findViewById(R.id.accountlogin_button3));
		host.settle(3);
		// Returns whatever is on top after the log-in, so callers can tell a menu from a message
		// or another form.
		return host.current();
	}

	/** The app started and client 10001001 logged in to margin trading from the main menu. */
	private void margin() throws Exception {
		start();
		assertTrue(logIn("融资融券", "10001001") instanceof MarginMenuScreen);
	}

	private static void set(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String get(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens a list item (a margin menu's row by its text, else the view showing it) and waits for its screen. */
	private Activity item(String name, Class<? extends Activity> c) {
		// Kept so the wait below needs a different Activity, not just any Activity of class c.
		Activity before = host.current();
		View list = host.current().findViewById(R.id.MarainInquiry_List);
		if (list instanceof ListView) {
			ListView l = (ListView) list;
			for (int i = 0; i < l.getCount(); i++) {
				// Each row's view is built fresh from the adapter and searched for the text; every
				// matching row is clicked, not only the first.
				View row = l.getAdapter().getView(i, null, l);
				if (find(row, name) != null) {
					l.performItemClick(row, i, l.getItemIdAtPosition(i));
				}
			}
		} else {
			// Without the margin menu list, the name goes to AppHost.find.
			host.tap(host.find(name));
		}
		// Up to 100 polls of 0.1 second, about 10 seconds, until a new Activity of class c is on
		// top.
		for (int i = 0; i < 100 && (host.current() == before || !c.isInstance(host.current())); i++) {
			host.settle(0.1);
		}
		Activity a = host.current();
		// The name is the message, so a failure shows which entry did not open.
		assertTrue(name, a != before && c.isInstance(a));
		// its first reply has come when the waiting dialog is gone
		for (int i = 0; i < 20 && AppHost.windows().size() > 1; i++) {
			// Up to 20 half-second waits while more than one window is up.
			host.settle(0.5);
		}
		host.settle(1);
		return a;
	}

	/** The view under root that shows this text. */
	private static View find(View root, String text) {
		// Depth-first: the root is checked before its children and the first match in child order
		// wins. The whole shown text must equal text.
		if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		// Null when neither the root nor any view under it shows the text.
		return null;
	}

	private void back() {
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(1);
	}

	/**
	 * Fills the MarginTransaction on top: the code (then waits for the quote and the available
	 * quantity), the price if given, the quantity or amount into field, and confirms; the toast it
	 * leaves. The form closes itself after an accepted order.
	 */
	private String trade(String code, String price, int field, String qty) {
		Activity t = host.current();
		if (code != null) {
			set(t, R.id.margin_StockCode, code);
			host.settle(3);
		}
		// A null price leaves the price field as the form filled it.
		if (price != null) {
			set(t, R.id.margin_StockPrice, price);
		}
		set(t, field, qty);
		// Clicked directly rather than tapped; the 确定 tapped next answers the dialog this click
		// brings up.
		t.findViewById(R.id.margin_certain).performClick();
		host.settle(1);
		host.tap(host.find("确定"));
		host.settle(3);
		// The latest toast of the whole run, so an order that shows none returns an earlier toast.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String number(String toast) {
		assertTrue(toast, toast.contains("合同号为："));
		// Everything after the first full-width colon: a toast ending in "合同号为：12345" gives
		// "12345".
		return toast.substring(toast.indexOf("：") + 1);
	}

	/** The index of the first row of a table that holds part, -1 if none. */
	private static int row(Activity a, int id, String part) {
		int i = 0;
		for (String[] r : ((TableLayout) a.findViewById(id)).getData()) {
			// Cells are joined with " | " before matching, so part may span a cell border, as
			// "1000.00 | " does in the bank transfer test.
			if (String.join(" | ", r).contains(part)) {
				return i;
			}
			i++;
		}
		return -1;
	}

	/** Taps row r of a trade table. */
	private void tapRow(Activity a, int id, int r) {
		View t = a.findViewById(id);
		int[] at = new int[2];
		t.getLocationInWindow(at);
		// Each row is NUMBER_HEIGHT plus 12 high, and the touch lands mid-row one row down: with
		// rh 40, row 0 is touched 60 below the table's top.
		int rh = Drawer.NUMBER_HEIGHT + 12;
		// The touch goes to the root view, so the table's place in the window is added, and x
		// lands 20 in from its left edge.
		host.touch(t.getRootView(), at[0] + 20, at[1] + rh * (r + 1) + rh / 2);
		host.settle(2);
	}

	/** Cancels the row of a cancel table that holds the number; the message shown. */
	private String cancelRow(Activity a, String number) {
		int r = row(a, R.id.funkstock_tableLayout, number);
		assertTrue(number, r >= 0);
		tapRow(a, R.id.funkstock_tableLayout, r);
		// The first 确定 confirms the cancel. The texts are taken before the second 确定, which closes
		// the result message.
		host.tap(host.find("确定"));
		host.settle(2);
		String shown = AppHost.texts().toString();
		host.tap(host.find("确定"));
		host.settle(2);
		return shown;
	}

	@Test
	public void marginLogInOpensTheMenuAndItsExitEndsTheSession() throws Exception {
		margin();
		assertTrue(TradeHelper.MarginFlag);
		// The credit session holds two shareholder accounts.
		assertEquals(2, TradeHelper.Margin_STOCK_ACCOUNTS.length);
		Activity menu = host.current();
		// Each item is opened from the margin menu and finished again, so the next one is picked
		// from the menu.
		Object[][] items = { { "委托撤单", MarCancelTable.class }, { "银证转账", TransferMenu.class }, { "委托设置", TradeChecklistMenu.class } };
		for (Object[] i : items) {
			@SuppressWarnings("unchecked")
			Activity a = item((String) i[0], (Class<? extends Activity>) i[1]);
			if (a instanceof TradeChecklistMenu) { // the password change is answered in the credit session
				// The old password 000000 differs from the 111111 used at the log-in, so the
				// change is refused.
				Activity p = item("修改交易密码", AccountPass.class);
				set(p, R.id.et2, "000000");
				set(p, R.id.et3, "654321");
				set(p, R.id.et4, "654321");
				host.tap(p.findViewById(R.id.btn));
				host.settle(3);
				assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
				p.finish();
			}
			a.finish();
			host.settle(1);
		}
		assertEquals(1, TradeHelper.MarginOrLogin_Flag);
		// 退出 and its 确定 end the margin session: the flag clears and the menu finishes.
		host.tap(host.find("退出"));
		host.settle(1);
		host.tap(host.find("确定"));
		host.settle(1);
		assertFalse(TradeHelper.MarginFlag);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void collateralTransferLogsInTheOrdinarySessionThenCancels() throws Exception {
		margin();
		// Without an ordinary session the transfer asks for its log-in (flag 3), which opens MarColTransfer.
		host.tap(host.find("担保品划转"));
		host.settle(1);
		host.tap(host.find("登录"));
		assertTrue(logIn(null, "10001001") instanceof MarColTransfer);
		assertTrue(TradeHelper.LoginFlag && TradeHelper.MarginFlag);

		Activity t = item("担保品划转", MarginTransaction.class);
		set(t, R.id.margin_StockCode, "600000");
		host.settle(3);
		// The quantity available before the transfer must be back after the cancel.
		long before = Long.parseLong(get(t, R.id.margin_can));
		// Code and quote are already in place, so trade only fills the quantity.
		String number = number(trade(null, null, R.id.margin_StockQuanyity, "100"));

		Activity list = item("担保品划转撤单", MarDirectCancelTable.class);
		assertTrue(cancelRow(list, number).contains("撤单成功"));
		list.finish();
		host.settle(1);
		t = item("担保品划转", MarginTransaction.class);
		set(t, R.id.margin_StockCode, "600000");
		host.settle(3);
		assertEquals(before, Long.parseLong(get(t, R.id.margin_can)));
	}

	@Test
	public void aBankTransferOfTheCreditSessionMovesTheCreditAccountsMoney() throws Exception {
		margin();
		item("银证转账", TransferMenu.class);
		Activity form = item("银行转证券", BankTransfer.class);
		// The balance before the transfer. The funds query must later show it plus 1000 with two
		// decimals: 5000.5 is looked for as "6000.50 | ".
		double before = Double.parseDouble(get(form, R.id.tf_tx4));
		set(form, R.id.tf_tx3, "888888");
		set(form, R.id.tf_tx5, "1000");
		host.tap(form.findViewById(R.id.tf_btn));
		host.settle(1);
		host.tap(host.find("转账"));
		host.settle(2);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("转账成功"));
		back();
		item("综合查询", MarComQuiry.class);
		Activity funds = item("资金查询", MarginInquiryRes.class);
		assertTrue(row(funds, R.id.entrustable_tableLayout, String.format("%.2f | ", before + 1000)) >= 0);
	}

	@Test
	public void collateralBuyStaysOpenUntilCancelled() throws Exception {
		margin();
		item("担保品交易", MarColTrade.class);
		item("普通买入", MarginTransaction.class);
		// Below the last price (7.63) the buy stays open.
		String number = number(trade("600000", "7.50", R.id.margin_StockQuanyity, "100"));
		back();
		// MarEntCancel is opened directly, and its 委托撤单 item leads to the cancel table.
		host.open(MarEntCancel.class, new Intent());
		Activity list = item("委托撤单", MarCancelTable.class);
		assertTrue(cancelRow(list, number).contains("撤单成功"));
		// The same table no longer holds the order once the cancel went through.
		assertEquals(-1, row(list, R.id.funkstock_tableLayout, number));
	}

	@Test
	public void collateralSellFillsAndIsAmongTodaysTrades() throws Exception {
		margin();
		item("担保品交易", MarColTrade.class);
		Activity t = item("普通卖出", MarginTransaction.class);
		set(t, R.id.margin_StockCode, "600036");
		host.settle(3);
		// The sell needs at least 100 available shares of 600036.
		assertTrue(Long.parseLong(get(t, R.id.margin_can)) >= 100);
		String number = number(trade(null, null, R.id.margin_StockQuanyity, "100"));
		back();
		item("综合查询", MarComQuiry.class);
		Activity trades = item("当日成交查询", MarginInquiryRes.class);
		assertTrue(row(trades, R.id.entrustable_tableLayout, number) >= 0);
	}

	/** The amount due that the cash-repay screen shows, once its answer is in. */
	private double due(Activity a) {
		// Up to 20 half-second waits until margin_need is filled, since parseDouble throws on an
		// empty string.
		for (int i = 0; i < 20 && get(a, R.id.margin_need).length() == 0; i++) {
			host.settle(0.5);
		}
		return Double.parseDouble(get(a, R.id.margin_need));
	}

	@Test
	public void financingBuySellToRepayAndCashRepayLowerTheDebt() throws Exception {
		margin();
		item("信用交易", MarCreTrade.class);
		item("融资买入", MarginTransaction.class);
		number(trade("600000", null, R.id.margin_StockQuanyity, "1000"));
		item("卖券还款", MarginTransaction.class);
		number(trade("600036", null, R.id.margin_StockQuanyity, "100"));
		Activity cash = item("现金还款", MarginTransaction.class);
		double due = due(cash);
		assertTrue(due > 0);
		// 100 goes into margin_also. Reopening the screen must show the due lowered by exactly
		// 100.
		assertTrue(trade(null, null, R.id.margin_also, "100").contains("合同号"));
		cash = item("现金还款", MarginTransaction.class);
		assertEquals(due - 100, due(cash), 0.001);
		// Two backs leave the cash-repay form and the 信用交易 menu for the margin menu.
		back();
		back();
		item("综合查询", MarComQuiry.class);
		item("合约查询", MarContrQue.class);
		Activity contracts = item("融资情况查询", MarginInquiryRes.class);
		assertTrue(row(contracts, R.id.entrustable_tableLayout, "浦发银行") >= 0);
	}

	@Test
	public void shortSellBuyToReturnAndReturnHeldShares() throws Exception {
		margin();
		item("信用交易", MarCreTrade.class);
		item("融券卖出", MarginTransaction.class);
		number(trade("600000", null, R.id.margin_StockQuanyity, "200"));
		Activity back = item("买券还券", MarginTransaction.class);
		set(back, R.id.margin_StockCode, "600000");
		host.settle(3);
		// The quantity of 600000 still owed, at least the 200 just sold short.
		long owed = Long.parseLong(get(back, R.id.margin_can));
		assertTrue(owed >= 200);
		number(trade(null, null, R.id.margin_StockQuanyity, "100"));
		Activity held = item("现券还券", MarginTransaction.class);
		set(held, R.id.margin_StockCode, "601398");
		host.settle(3);
		long most = Long.parseLong(get(held, R.id.margin_can));
		assertTrue(most >= 100);
		// The held-shares return takes its quantity in margin_also, not margin_StockQuanyity.
		number(trade(null, null, R.id.margin_also, "100"));
		back = item("买券还券", MarginTransaction.class);
		set(back, R.id.margin_StockCode, "600000");
		host.settle(3);
		// Only the buy-to-return of 100 must lower the 600000 figure; the 601398 return leaves it
		// as it was.
		assertEquals(owed - 100, Long.parseLong(get(back, R.id.margin_can)));
	}

	@Test
	public void everyQueryListsTheCreditAccount() throws Exception {
		margin();
		item("综合查询", MarComQuiry.class);
		// Each pair is a query and a text its table must hold.
		String[][] queries = { { "资金查询", "60001001" }, { "股份查询", "招商银行" }, { "资产负债查询", "60001001" },
				{ "融券券源查询", "浦发银行" }, { "担保品证券查询", "招商银行" } };
		for (String[] q : queries) {
			Activity a = item(q[0], MarginInquiryRes.class);
			assertTrue(q[0], row(a, R.id.entrustable_tableLayout, q[1]) >= 0);
			back();
		}
		item("标的证券查询", MarComQuiry_Ex.class);
		Activity a = item("可融券标的", MarginInquiryRes.class);
		// 贵州茅台 must be missing from the short-sell list but present in the financing list.
		assertEquals(-1, row(a, R.id.entrustable_tableLayout, "贵州茅台"));
		back();
		a = item("可融资标的", MarginInquiryRes.class);
		assertTrue(row(a, R.id.entrustable_tableLayout, "贵州茅台") >= 0);
		back();
		// The second back leaves MarComQuiry_Ex for the 综合查询 screen.
		back();
		item("合约查询", MarContrQue.class);
		a = item("融券情况查询", MarginInquiryRes.class);
		assertTrue(row(a, R.id.entrustable_tableLayout, "工商银行") >= 0);
		back();
		back();
		String[][] history = { { "历史委托查询", "担保品买入" }, { "历史成交查询", "融资买入" }, { "资金流水查询", "担保品买入" } };
		for (String[] q : history) {
			a = item(q[0], MarHisTable.class);
			// The history tables use entrustable_tableLayout_h, not entrustable_tableLayout.
			assertTrue(q[0], row(a, R.id.entrustable_tableLayout_h, q[1]) >= 0);
			back();
		}
	}

	@Test
	public void creditLimitsRefuseAFinancingBuyAboveTheLineAndRepayingMoreThanOwed() throws Exception {
		margin();
		item("信用交易", MarCreTrade.class);
		Activity t = item("融资买入", MarginTransaction.class);
		// The refused order leaves the form on top, since only an accepted order closes it.
		assertTrue(trade("600519", null, R.id.margin_StockQuanyity, "1000").startsWith("融资额度不足"));
		assertTrue(host.current() == t);
		back();
		Activity cash = item("现金还款", MarginTransaction.class);
		double due = Double.parseDouble(get(cash, R.id.margin_need));
		// One more than the due is refused, and the form again stays open.
		assertTrue(trade(null, null, R.id.margin_also, String.valueOf(due + 1)).startsWith("还款金额超过应还金额"));
		assertTrue(host.current() == cash);
	}

	@Test
	public void marginLogInOnAnotherAccountEndsTheOrdinarySessionFirst() throws Exception {
		start();
		assertTrue(logIn("在线交易", "10001001") instanceof TradeMenuNew);
		// From TradeMenu, 融资融券 logs in a different client, 10001002, while 10001001's ordinary
		// session is open.
		host.open(TradeMenu.class, new Intent());
		logIn("融资融券", "10001002");
		assertTrue(AppHost.texts().toString(), AppHost.texts().toString().contains("先前登录的账号为10001001"));
		// Until 确定 is tapped, the margin session is not open.
		assertFalse(TradeHelper.MarginFlag);
		host.tap(host.find("确定"));
		assertNotNull(host.await(MarginMenuScreen.class, 10));
		// After the confirmation the ordinary session is closed, and the credit accounts are those
		// of the second client.
		assertFalse(TradeHelper.LoginFlag);
		assertEquals("E100100202", TradeHelper.Margin_STOCK_ACCOUNTS[0][1]);
	}
}
