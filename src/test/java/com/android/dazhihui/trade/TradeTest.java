/*
 * Drives the trading screens end to end under Robolectric through one AppHost, with every reply
 * coming from the test's trade server. Each test calls start first, then logs in through login or
 * fill, which copy the captcha shown on the form back into it, or type a different value when a
 * refusal is wanted. The helpers item, order, tapRow and row open menu items, place orders, touch
 * table rows at computed points and search table data. query and yearLimit drive the date bar of
 * the history screens. Storage, TradeHelper and the server keep their state across tests, so a
 * test that changes a password changes it back before it ends.
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.dazhihui.AppHost;
import com.android.dazhihui.Globe;
import com.android.dazhihui.trade.n.Protector;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.widget.TableLayout;
import com.welrolia.shortcut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import standin.TradeServer;

/** Mobile binding, the trade log-in and menus, buying and selling, cancel, capital and today's queries. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TradeTest {
	/**
	 * Replaced by each start call, and every helper acts through it, so start must run before
	 * anything else in a test.
	 */
	private AppHost host;

	/** Starts the app (the mobile bound or not) and leaves it on the main menu. */
	private void start(boolean bound) throws Exception {
		host = new AppHost();
		Globe.ViewContainer.removeAllElements(); // screens of earlier tests
		// Gives the idle timeout 20, far beyond any test's length; idleTimeoutEndsTheSession
		// lowers it to 5, and there 4 idle minutes keep the session while 6 end it.
		Storage.TIMEOUTS[0] = 20;
		// With bound, a mobile number, its password and a broker name are passed in, and the test
		// goes on from the main menu; null leaves the binding screen InitVerifedguangfa to come
		// first.
		host.launch(bound ? new String[] { "13800138000", "135790", "示例证券" } : null);
	}

	/** From the main menu: 在线交易, then the log-in form filled and sent; the screen on top after it. */
	private Activity login(String account, String password, boolean rightCaptcha) {
		host.tap(host.find("在线交易"));
		return fill(account, password, rightCaptcha);
	}

	/**
	 * Used both by login and by tests that reach the log-in form another way (交易 then 委托交易, 融资融券,
	 * or after a password change). It returns the screen on top instead of asserting, so the
	 * caller checks for the menu (accepted) or the form (refused).
	 */
	private Activity fill(String account, String password, boolean rightCaptcha) {
		Activity a = host.await(TradeLoginGuangFa.class, 10);
		host.settle(2);
		set(a, R.id.accountlogin_sp1, account);
		set(a, R.id.accountlogin_password, password);
		// A wrong captcha is any value other than the one shown: 1000, or 1001 when the shown one
		// is 1000, so the wrong entry can never match by chance.
		String captcha = get(a, R.id.random_num);
		set(a, R.id.accountlogin_yanzhengma, rightCaptcha ? captcha : captcha.equals("1000") ? "1001" : "1000");
		host.tap(a.findViewById(R.id.accountlogin_button3));
		// Three seconds let the log-in request go out and its replies arrive before the top screen
		// is read.
		host.settle(3);
		return host.current();
	}

	private static void set(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String get(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens a trade-menu item and waits for its screen. */
	private Activity item(String name, Class<? extends Activity> c) {
		host.tap(host.find(name));
		Activity a = host.await(c, 10);
		assertNotNull(name, a);
		host.settle(2);
		return a;
	}

	/** Taps row r of a trade table. */
	private void tapRow(Activity a, int id, int r) {
		View t = a.findViewById(id);
		int[] at = new int[2];
		t.getLocationInWindow(at);
		// Each row counts as NUMBER_HEIGHT plus 12 pixels, and row 0 lies one row below the
		// table's top. So row r is touched at (r + 1) * rh + rh / 2: with rh 30, row 0 is at 45
		// pixels down and 20 pixels in from the left.
		int rh = Drawer.NUMBER_HEIGHT + 12;
		host.touch(t.getRootView(), at[0] + 20, at[1] + rh * (r + 1) + rh / 2);
		host.settle(2);
	}

	/** Places an order from the trade menu; the toast it leaves. */
	private String order(String menu, String code, String price, String qty) {
		// The code goes in first and gets three seconds, because the form fills its default price
		// and maximum quantity from the reply. A null price keeps that default.
		Activity e = item(menu, EntrustNew.class);
		set(e, R.id.entrust_et1, code);
		host.settle(3);
		if (price != null) {
			set(e, R.id.entrust_et2, price);
		}
		set(e, R.id.entrust_et3, qty);
		host.tap(e.findViewById(R.id.entrust_btn));
		host.settle(1);
		// 确定 accepts the confirmation dialog that the entrust button raised.
		host.tap(host.find("确定"));
		host.settle(3);
		// A form still on top after the order is backed out, so the next item call starts from the
		// trade menu.
		if (host.current() == e) {
			host.key(android.view.KeyEvent.KEYCODE_BACK);
			host.settle(1);
		}
		// Callers take the order number as the text after the full-width colon of this toast.
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Joins each row's cells with " | " and returns the first joined row that contains part, or
	 * null when no row does; the assertions compare against strings of this shape.
	 */
	private static String row(Activity a, int id, String part) {
		for (String[] r : ((TableLayout) a.findViewById(id)).getData()) {
			String s = String.join(" | ", r);
			if (s.contains(part)) {
				return s;
			}
		}
		return null;
	}

	@Test
	public void bindAtStartThenLogInAndOut() throws Exception {
		start(false);
		Activity bind = host.await(InitVerifedguangfa.class, 10);
		host.settle(2); // the 13056 reply first: a reply takes the id of the last request sent
		set(bind, R.id.et_mobileverifed, "13800138000");
		host.tap(bind.findViewById(R.id.btn_mobileverifed));
		assertNotNull(host.await(MainMenuScreen.class, 10));
		// Binding stores the mobile's password in MOBILE_ACCOUNT_QUANSHANG[1].
		assertEquals("135790", Storage.MOBILE_ACCOUNT_QUANSHANG[1]);

		assertTrue(login("10001001", "111111", true) instanceof TradeMenuNew);
		assertTrue(TradeHelper.LoginFlag);
		assertEquals(4, TradeHelper.STOCK_ACCOUNTS.length);
		// The account just logged in is remembered in ENTRUST_ACCOUNTS, which the log-in form
		// below shows again.
		assertEquals("10001001", Storage.ENTRUST_ACCOUNTS[0][2]);
		host.tap(host.find("退    出"));
		host.settle(1);
		host.tap(host.find("确定"));
		host.settle(1);
		assertFalse(TradeHelper.hasLogined());
		assertFalse(host.current() instanceof TradeMenuNew);

		// The log-in keeps the account; its drop-down removes it.
		host.tap(host.find("在线交易"));
		Activity a = host.await(TradeLoginGuangFa.class, 10);
		host.settle(2);
		assertEquals("10001001", get(a, R.id.accountlogin_sp1));
		host.tap(a.findViewById(R.id.btn_dropdown_sel));
		host.settle(1);
		// The drop-down list is read from the activity's mAccountList field. The delete button of
		// its first row, once confirmed, removes the only stored account and leaves
		// ENTRUST_ACCOUNTS null.
		android.widget.ListView list = (android.widget.ListView) ReflectionHelpers.getField(a, "mAccountList");
		list.getChildAt(0).findViewById(R.id.btn_del).performClick();
		host.settle(1);
		host.tap(host.find("确定"));
		host.settle(1);
		assertEquals(null, Storage.ENTRUST_ACCOUNTS);
	}

	@Test
	public void buyFillsAtOnceIntoCapitalHoldingsAndTrades() throws Exception {
		start(true);
		login("10001001", "111111", true);
		Activity cap = item("资金股份", CapitalandHoldingTable.class);
		// The fund balance is read before the buy so the deduction can be checked exactly.
		double cash = Double.parseDouble(get(cap, R.id.funkstock_zjye_f));
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.settle(1);

		// The default buy price is ask 1, above the last price: the order fills at the last price, 5.24,
		// and the shares are sellable the next day.
		String toast = order("委托买入", "601398", null, "1000");
		assertTrue(toast, toast.contains("合同号为：1"));
		cap = item("资金股份", CapitalandHoldingTable.class);
		// 1000 shares at 5.24 take 5240 from the balance.
		assertEquals(cash - 5240, Double.parseDouble(get(cap, R.id.funkstock_zjye_f)), 0.001);
		String held = row(cap, R.id.funkstock_tableLayout, "601398");
		// The columns are name, code, 1000 held, 0 sellable and 5.24 cost.
		assertTrue(held, held.startsWith("工商银行 | 601398 | 1000 | 0 | 5.24 |"));
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.settle(1);

		Activity trades = item("当日成交", BargainTable_today.class);
		assertNotNull(row(trades, R.id.entrustable_tableLayout, "工商银行 | 买入 | 1000 | 5.24 | 5240.00"));
		// Tapping the first trade row opens Cancel, which shows that trade's details.
		tapRow(trades, R.id.entrustable_tableLayout, 0);
		assertTrue(host.current() instanceof Cancel);
		assertTrue(get(host.current(), R.id.show).contains("成交价格: 5.24"));
	}

	@Test
	public void openOrderCancelsOnce() throws Exception {
		start(true);
		login("10001001", "111111", true);
		// Below the last price (7.63) the buy stays open.
		String toast = order("委托买入", "600000", "7.50", "200");
		String number = toast.substring(toast.indexOf("：") + 1);
		Activity stale = item("委托撤单", CancelTable.class);
		// The new order is taken to be the last row of the table.
		int r = ((TableLayout) stale.findViewById(R.id.funkstock_tableLayout)).getDataLen() - 1;
		assertTrue(row(stale, R.id.funkstock_tableLayout, number).contains("未成交"));

		// A second CancelTable is opened over the first. The first keeps the rows it fetched
		// before the cancel, so it can then try to cancel the same order again.
		Intent again = new Intent();
		host.open(CancelTable.class, again);
		host.settle(2);
		Activity fresh = host.current();
		tapRow(fresh, R.id.funkstock_tableLayout, r);
		host.tap(host.find("撤单"));
		host.settle(2);
		assertTrue(AppHost.texts().toString(), AppHost.texts().toString().contains("撤单成功"));
		host.tap(host.find("确定"));
		fresh.finish();
		host.settle(2);

		// The stale screen still lists the order as open, and cancelling it there is refused with
		// 该委托已撤单.
		tapRow(stale, R.id.funkstock_tableLayout, r);
		host.tap(host.find("撤单"));
		host.settle(2);
		assertEquals("该委托已撤单", ShadowToast.getTextOfLatestToast());
		stale.finish();
		host.settle(1);
		Activity today = item("当日委托", EntrustTable_today.class);
		assertTrue(row(today, R.id.entrustable_tableLayout, number).contains("已撤"));
	}

	@Test
	public void tradeMenusOpenEveryScreen() throws Exception {
		start(true);
		host.tap(host.find("交易"));
		assertNotNull(host.await(TradeMenu.class, 10));
		host.tap(host.find("委托交易"));
		assertTrue(fill("10001001", "111111", true) instanceof TradeMenuNew);
		// Each menu label is paired with the screen it must open; 历史查询 and 委托设置 both lead to
		// TradeChecklistMenu.
		Object[][] items = { { "资金股份", CapitalandHoldingTable.class }, { "委托买入", EntrustNew.class },
				{ "委托卖出", EntrustNew.class }, { "委托撤单", CancelTable.class }, { "当日成交", BargainTable_today.class },
				{ "当日委托", EntrustTable_today.class }, { "历史查询", TradeChecklistMenu.class },
				{ "银证转账", TransferMenu.class }, { "掌上基金", com.android.dazhihui.view.FundList.class },
				{ "权证行权", Warrant.class }, { "委托设置", TradeChecklistMenu.class } };
		for (Object[] it : items) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) it[1];
			item((String) it[0], c);
			host.key(android.view.KeyEvent.KEYCODE_BACK);
			// After each back the trade menu must be on top again within five seconds, or the next
			// label would not be found.
			assertNotNull((String) it[0], host.await(TradeMenuNew.class, 5));
		}

		// The trade popup of a stock's minute chart opens the order form with the code filled in.
		Globe.isShownWarnInMin = true;
		// The search key opens the code search, where 000001 is typed and its result row is
		// chosen.
		host.key(android.view.KeyEvent.KEYCODE_SEARCH);
		host.settle(1);
		host.type("000001");
		host.settle(2);
		host.tap(host.find("平安银行"));
		assertNotNull(host.await(MinuteScreen.class, 5));
		host.settle(2);
		host.tap(host.find("交易"));
		host.settle(1);
		// The popup of the trade functions (AppHost lists no popup windows): its second item, 委托卖出.
		GridView g = (GridView) ReflectionHelpers.getField(host.current(), "menuGrid");
		g.performItemClick(g.getChildAt(1), 1, 1);
		Activity e = host.await(EntrustNew.class, 10);
		host.settle(3);
		assertEquals("000001", get(e, R.id.entrust_et1));
		assertEquals("平安银行", get(e, R.id.entrust_symbol_name_text));
		// As a sell form, the maximum-quantity field shows the 2000 shares the account can sell.
		assertEquals("2000", get(e, R.id.entrust_num_value_txt));
	}

	@Test
	public void ordersAboveTheMaximumAreRefused() throws Exception {
		start(true);
		login("10001001", "111111", true);
		Activity e = item("委托买入", EntrustNew.class);
		set(e, R.id.entrust_et1, "600519");
		host.settle(3);
		long max = Long.parseLong(get(e, R.id.entrust_num_value_txt));
		// The largest buy the form offers is a whole number of 100-share lots.
		assertEquals(0, max % 100);
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.settle(1);
		// One lot above the maximum is refused for lack of funds.
		assertEquals("可用资金不足", order("委托买入", "600519", null, String.valueOf(max + 100)));
		// A sell of 101 is refused for lack of sellable shares.
		assertEquals("可卖数量不足", order("委托卖出", "600519", null, "101"));
	}

	@Test
	public void logInFailuresAndAccountOpening() throws Exception {
		start(true);
		assertTrue(login("10001001", "111111", false) instanceof TradeLoginGuangFa);
		assertEquals("　　验证码输入错误。", ShadowToast.getTextOfLatestToast());
		// Back returns from the refused form to the main menu, where login taps 在线交易 again.
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.settle(1);
		assertTrue(login("10001001", "000000", true) instanceof TradeLoginGuangFa);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.settle(1);

		// 10001003 has not opened trading from mobiles: 12120 opens it, then the log-in asks 12064 and 11154.
		login("10001003", "333333", true);
		// 同意 accepts the opening of mobile trading; 开通成功 must then be shown.
		host.tap(host.find("同意"));
		host.settle(3);
		assertTrue(AppHost.texts().toString(), AppHost.texts().toString().contains("开通成功"));
		host.tap(host.find("确定"));
		host.settle(3);
		// Here the form that is on top is filled directly instead of through fill, which would
		// wait for a new TradeLoginGuangFa.
		Activity a = host.current();
		set(a, R.id.accountlogin_sp1, "10001003");
		set(a, R.id.accountlogin_password, "333333");
		set(a, R.id.accountlogin_yanzhengma, get(a, R.id.random_num));
		host.tap(a.findViewById(R.id.accountlogin_button3));
		assertNotNull(host.await(TradeMenuNew.class, 10));
		// The first stock account, A100100303, comes from the replies that follow the opening.
		assertEquals("A100100303", TradeHelper.STOCK_ACCOUNTS[0][1]);
		assertTrue(TradeHelper.LoginFlag);
	}

	@Test
	public void idleTimeoutEndsTheSession() throws Exception {
		start(true);
		login("10001001", "111111", true);
		Storage.TIMEOUTS[0] = 5;
		View root = host.current().getWindow().getDecorView();
		// The app reads the wall clock: the last event is moved back instead of waiting.
		host.touch(root, 1, 1);
		ReflectionHelpers.setField(Protector.getInstance(), "lastTime", System.currentTimeMillis() - 4 * 60000);
		host.touch(root, 1, 1);
		assertTrue(TradeHelper.hasLogined());
		ReflectionHelpers.setField(Protector.getInstance(), "lastTime", System.currentTimeMillis() - 6 * 60000);
		host.touch(root, 1, 1);
		host.settle(1);
		assertEquals("交易超时，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(TradeHelper.hasLogined());
		assertFalse(host.current() instanceof TradeMenuNew);
	}

	/** A buy of 601857 that fills at 8.05 (no other test holds it); its order number. */
	private String filledBuy() {
		String toast = order("委托买入", "601857", null, "1000");
		return toast.substring(toast.indexOf("：") + 1);
	}

	private static String today() {
		// The history rows begin with the date in this yyyyMMdd form.
		return new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
	}

	@Test
	public void historyOrdersAndTradesHoldTodaysFill() throws Exception {
		start(true);
		login("10001001", "111111", true);
		String number = filledBuy();
		item("历史查询", TradeChecklistMenu.class);
		Activity h = item("历史委托", EntrustTable_history.class);
		String o = row(h, R.id.entrustable_tableLayout_h, number);
		// The row must show 1000 ordered, 1000 filled and the status 已成.
		assertTrue(o, o.startsWith(today() + " | 中国石油 | 买入 |") && o.contains("| 1000 | 1000 | 已成 |"));
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.settle(1);
		h = item("历史成交", BargainTable_history.class);
		String t = row(h, R.id.entrustable_tableLayout_h, number);
		// 1000 shares at 8.05 give the amount 8050.00.
		assertTrue(t, t.startsWith(today() + " | 中国石油 | 买入 | 8.05 | 1000 | 8050.00 |"));
	}

	@Test
	public void moneyFlowListsTheBuy() throws Exception {
		start(true);
		login("10001001", "111111", true);
		filledBuy();
		item("历史查询", TradeChecklistMenu.class);
		Activity m = item("资金流水", MoneyListTable.class);
		String f = row(m, R.id.entrustable_tableLayout_h, "-8050.00");
		// The cash flow shows the buy as -8050.00 of cash.
		assertTrue(f, f.startsWith(today() + " | 1000 | 证券买入 | -8050.00 |"));
	}

	/** Picks the date bar's dates, from and to days before end, in their pickers and presses 查询; the toast left. */
	private String query(Activity a, String end, int from, int to) throws Exception {
		int[] ids = { R.id.historysearch_et1, R.id.historysearch_et2 };
		int[] days = { from, to };
		for (int i = 0; i < 2; i++) {
			host.tap(a.findViewById(ids[i]));
			host.settle(0.3);
			Calendar c = Calendar.getInstance();
			// Each date is end less the given days, parsed with BargainTable_history.string2Date;
			// from goes to the first field and to to the second.
			c.setTime(BargainTable_history.string2Date(end));
			c.add(Calendar.DAY_OF_MONTH, -days[i]);
			// The tap on the field has just opened a date picker, which is the latest dialog.
			DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
			d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			host.tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
			host.settle(0.3);
		}
		host.tap(a.findViewById(R.id.historysearch_button1));
		host.settle(3);
		return ShadowToast.getTextOfLatestToast();
	}

	/** A history screen whose first range lists rows of this month takes ranges shorter than a year only. */
	private void yearLimit(Activity a) throws Exception {
		// The second field's current value, the end of the first range, is the base for every
		// range below.
		String end = get(a, R.id.historysearch_et2);
		TableLayout t = (TableLayout) a.findViewById(R.id.entrustable_tableLayout_h);
		assertTrue(t.getDataLen() > 0);
		// 364 days, long before the rows: asked and answered with none
		assertEquals("没有取到数据 ", query(a, end, 465, 101));
		assertEquals(0, t.getDataLen());
		// 365 days up to today: refused, and nothing asked (the rows would be back)
		assertEquals("　　查询日期错误，有效间隔为1年。", query(a, end, 365, 0));
		assertEquals(0, t.getDataLen());
		// Exactly 364 days up to end are accepted, and the rows come back.
		query(a, end, 364, 0);
		assertTrue(t.getDataLen() > 0);
	}

	@Test
	public void historyRangesOverAYearAreRefused() throws Exception {
		start(true);
		login("10001001", "111111", true);
		filledBuy();
		item("历史查询", TradeChecklistMenu.class);
		yearLimit(item("历史委托", EntrustTable_history.class));
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.settle(1);
		yearLimit(item("资金流水", MoneyListTable.class));

		// the margin history (its rows are of earlier days this month)
		for (int i = 0; i < 4 && !(host.current() instanceof MainMenuScreen); i++) {
			host.key(android.view.KeyEvent.KEYCODE_BACK);
			host.settle(1);
		}
		host.tap(host.find("融资融券"));
		// 融资融券 uses the same log-in form and leads to MarginMenuScreen.
		assertTrue(fill("10001001", "111111", true) instanceof MarginMenuScreen);
		item("综合查询", MarComQuiry.class);
		yearLimit(item("历史委托查询", MarHisTable.class));
	}

	@Test
	public void heartbeatsWhileLoggedInOnly() throws Exception {
		start(true);
		login("10001001", "111111", true);
		int before = TradeServer.HEARTS.get();
		// Waits one second at a time, for at most TIME_HEART + 2 seconds, and stops as soon as the
		// server's heartbeat count rises.
		for (int i = 0; i <= Globe.TIME_HEART + 1 && TradeServer.HEARTS.get() == before; i++) {
			host.settle(1);
		}
		assertTrue(TradeServer.HEARTS.get() > before);
		host.tap(host.find("退    出"));
		host.settle(1);
		host.tap(host.find("确定"));
		host.settle(1);
		before = TradeServer.HEARTS.get();
		// After log-out, more than one heartbeat interval passes without the count changing.
		host.settle(Globe.TIME_HEART + 2);
		assertEquals(before, TradeServer.HEARTS.get());
	}

	/** From the trade menu: 修改交易密码 with the old and new password; the toast it leaves. */
	private String changePassword(String old, String now) {
		// et3 and et4 both take the new password, as its entry and its confirmation.
		item("委托设置", TradeChecklistMenu.class);
		Activity p = item("修改交易密码", AccountPass.class);
		set(p, R.id.et2, old);
		set(p, R.id.et3, now);
		set(p, R.id.et4, now);
		host.tap(p.findViewById(R.id.btn));
		host.settle(3);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void passwordChangeThenLogInWithTheNewOne() throws Exception {
		start(true);
		login("10001002", "111111", true);
		assertEquals("原密码错误", changePassword("000000", "654321"));
		// Two backs leave AccountPass and then TradeChecklistMenu, so changePassword starts from
		// the trade menu again.
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.settle(1);
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.settle(1);
		assertEquals("交易密码修改成功", changePassword("111111", "654321"));
		// A successful change leaves the log-in form on top, where the old password is now refused
		// and the new one is accepted.
		assertTrue(fill("10001002", "111111", true) instanceof TradeLoginGuangFa);
		assertTrue(fill("10001002", "654321", true) instanceof TradeMenuNew);
		assertEquals("交易密码修改成功", changePassword("654321", "111111")); // as the other tests expect
	}

	@Test
	public void tuiShiBanSignsEachShareholderAccountOnce() throws Exception {
		start(true);
		login("10001001", "111111", true);
		item("委托设置", TradeChecklistMenu.class);
		TradeTuiShiBan b = (TradeTuiShiBan) item("风险警示板开通", TradeTuiShiBan.class);
		// Choosing 上海证券交易所 lists the accounts still to sign: A100100101 and C100100101, but not
		// 0100100101.
		host.tap(host.find("上海证券交易所"));
		host.settle(2);
		String shown = AppHost.texts().toString();
		assertTrue(shown, shown.contains("A100100101") && shown.contains("C100100101") && !shown.contains("0100100101"));
		host.tap(host.find("确定"));
		host.settle(1);
		host.tap(host.find("签署"));
		host.settle(2);
		shown = AppHost.texts().toString();
		assertTrue(shown, shown.contains("签署成功，已开通风险警示板：A100100101,C100100101"));
		// A second request, made straight on the screen after the signing, finds no account left
		// unsigned.
		b.requestTuiShiBanKaiTong("1", "3");
		host.settle(2);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("没有尚未开通风险警示板"));
		host.tap(host.find("确定")); // the signing message's button closes the screen
		host.settle(1);
		assertTrue(b.isFinishing());
	}
}
