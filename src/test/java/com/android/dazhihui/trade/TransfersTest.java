/*
 * Exercises bank and internal transfers, warrant exercise, allotment numbers, three-board orders,
 * the older region-and-branch log-in, SMS registration and watch-list sync, all through AppHost.
 * Each test builds its own host with start, or with login, which clears the static LoginFlag and
 * MarginFlag first so that no session from an earlier test skips the log-in form. back, confirm
 * and quoteLeft work around host behaviours described in their comments. shown searches every text
 * that AppHost lists, and toast reads the latest toast after two seconds.
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.AppHost;
import com.android.dazhihui.Globe;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.MainMenuScreen;
import com.welrolia.shortcut.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Bank and internal transfers, warrants, allotments, three-board trading, the older log-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransfersTest {

	/** Starts the app with mobile 13800138000 bound; the main menu is on top. */
	private static AppHost start() throws Exception {
		AppHost host = new AppHost();
		host.launch(new String[] { "13800138000", "135790", "示例证券" });
		return host;
	}

	/** Logs client 10001001 in from the main menu; the trade menu is on top. */
	private static AppHost login() throws Exception {
		AppHost host = start();
		// The flags are static, so a session left by an earlier test would otherwise take the app
		// past the log-in form.
		TradeHelper.LoginFlag = false;
		TradeHelper.MarginFlag = false;
		host.tap(host.find("在线交易"));
		Activity a = host.await(TradeLoginGuangFa.class, 5);
		host.settle(2);
		text(a, R.id.accountlogin_sp1, "10001001");
		text(a, R.id.accountlogin_password, "111111");
		// The captcha shown on the form is copied back into its field.
		text(a, R.id.accountlogin_yanzhengma, text(a, R.id.random_num));
		host.tap(a.findViewById(R.id.accountlogin_button3));
		assertNotNull(host.await(TradeMenuNew.class, 10));
		return host;
	}

	private static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Back, given to the Activity on top: AppHost.key gives it to the last window shown, which may
	 * be one of an earlier test's Activities.
	 */
	private static void back(AppHost host) {
		// Both the key-down and the key-up go to the top Activity, since the Activity acts on back
		// only after the full press.
		host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.settle(1);
	}

	/** The text of the latest toast, once the app has had a moment. */
	private static String toast(AppHost host) {
		host.settle(2);
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean shown(String part) {
		// True when any listed text contains part, anywhere on screen or in a dialog.
		for (String t : AppHost.texts()) {
			if (t.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** From the trade menu to a screen of the transfer menu, its first reply in. */
	private static Activity transferScreen(AppHost host, String item, Class<? extends Activity> c) {
		// A TransferMenu already on top, as after back from one of its screens, is reused;
		// otherwise 银证转账 is tapped from the trade menu.
		if (host.await(TransferMenu.class, 3) == null) {
			host.tap(host.find("银证转账"));
			assertNotNull(host.await(TransferMenu.class, 5));
		}
		host.tap(host.find(item));
		Activity a = host.await(c, 5);
		assertNotNull(a);
		host.settle(2);
		return a;
	}

	/**
	 * Confirms a WarnActivity that the screen below started for a result, and hands the result back
	 * as Android does (AppHost does not yet).
	 */
	private static void confirm(AppHost host) {
		// The caller is read before the WarnActivity is awaited, while the screen that started it
		// is still the top one.
		Activity caller = host.current();
		Activity warn = host.await(WarnActivity.class, 5);
		assertNotNull(warn);
		host.tap(host.find("确定"));
		host.settle(1);
		// The request intent, result code and result intent of the warning are handed to the
		// caller, which then goes on as after a real result.
		shadowOf(caller).receiveResult(warn.getIntent(), shadowOf(warn).getResultCode(), shadowOf(warn).getResultIntent());
	}

	/** The quantity left of another member's three-board quote, from the quotes table of ThreeTradeMenu. */
	private static long quoteLeft(AppHost host, String member) {
		// "7.意向行情查询" lies below the fold of the test screen: the list is clicked as a tap would.
		((ListView) host.current().findViewById(R.id.TradeMenu_ListView)).performItemClick(null, 6, 6);
		assertNotNull(host.await(ThreeMarketTable.class, 5));
		host.settle(2);
		// The quote rows are joined with " | ", and the fourth field, index 3, is the quantity
		// left. The table is backed out before returning, so the three-board menu is on top again.
		for (String row : AppHost.texts()) {
			if (row.contains(" | " + member + " | ")) {
				back(host);
				assertNotNull(host.await(ThreeTradeMenu.class, 3));
				return Long.parseLong(row.split(" \\| ")[3]);
			}
		}
		// With no row for the member, the failure lists every shown text.
		throw new AssertionError(AppHost.texts().toString());
	}

	@Test
	public void bankToSecuritiesRaisesTheFundBalanceAndIsRecorded() throws Exception {
		AppHost host = login();
		Activity form = transferScreen(host, "银行转证券", BankTransfer.class);
		// tf_tx4 holds the fund balance; tf_tx3 takes the fund password and tf_tx5 the amount.
		double before = Double.parseDouble(text(form, R.id.tf_tx4));
		text(form, R.id.tf_tx3, "888888");
		text(form, R.id.tf_tx5, "1234");
		host.tap(form.findViewById(R.id.tf_btn));
		host.settle(1);
		// 转账 confirms the dialog raised by tf_btn.
		host.tap(host.find("转账"));
		assertTrue(toast(host).startsWith("转账成功"));
		form = transferScreen(host, "银行转证券", BankTransfer.class);
		// A new form reads the balance again, raised by exactly 1234.
		assertEquals(before + 1234, Double.parseDouble(text(form, R.id.tf_tx4)), 0.001);
		back(host);
		transferScreen(host, "转账查询", TransferTable.class);
		assertTrue(shown("银行转证券 | 1234.00 | 人民币 | 工商银行 | 成功"));
		// The date from getEndDate serves as both start and end, so the flow table lists today
		// only.
		String today = TradeHelper.getEndDate();
		host.open(MoneyCheckTable.class, new Intent().putExtra("sdate", today).putExtra("edate", today));
		host.settle(2);
		assertTrue(shown(today + " | 银行转证券 | "));
	}

	@Test
	public void aTransferAboveTheBankBalanceOrWithAWrongFundPasswordIsRefused() throws Exception {
		AppHost host = login();
		Activity form = transferScreen(host, "银行转证券", BankTransfer.class);
		text(form, R.id.tf_tx3, "888888");
		// This amount exceeds the bank balance.
		text(form, R.id.tf_tx5, "99999999");
		host.tap(form.findViewById(R.id.tf_btn));
		host.settle(1);
		host.tap(host.find("转账"));
		assertEquals("银行余额不足", toast(host));
		back(host);
		form = transferScreen(host, "证券转银行", BankTransfer.class);
		// 000000 is not the fund password, so the transfer is refused.
		text(form, R.id.tf_tx3, "000000");
		text(form, R.id.tf_tx5, "10");
		host.tap(form.findViewById(R.id.tf_btn));
		host.settle(1);
		host.tap(host.find("转账"));
		assertEquals("资金密码错误", toast(host));
	}

	@Test
	public void internalTransferAndCollectionMoveCashBetweenTheClientsAccounts() throws Exception {
		AppHost host = login();
		// Index 3 of the receiving-account spinner is the account the flow row later shows as
		// 10001011.
		Activity form = transferScreen(host, "资金内转", CapitalTransfer.class);
		((Spinner) form.findViewById(R.id.spinner_account_in)).setSelection(3);
		text(form, R.id.et_out_amount, "100");
		text(form, R.id.et_pswd, "222222");
		host.tap(form.findViewById(R.id.btn_confirm));
		confirm(host);
		assertEquals("您的资金内转请求已成功处理", toast(host));
		transferScreen(host, "当日内转流水", CapitalTransferTable.class);
		assertTrue(shown("100.00 | 10001001 | 10001011 | 工商银行 | 招商银行"));
		back(host);
		form = transferScreen(host, "资金归集", CapitalMerge.class);
		// The amount that can be collected is above zero before the collection, and it is 0 on a
		// new form after it.
		assertTrue(Double.parseDouble(text(form, R.id.et_valid_amount)) > 0);
		text(form, R.id.et_pswd, "222222");
		host.tap(form.findViewById(R.id.btn_confirm));
		confirm(host);
		assertTrue(toast(host).startsWith("资金归集成功"));
		form = transferScreen(host, "资金归集", CapitalMerge.class);
		assertEquals(0, Double.parseDouble(text(form, R.id.et_valid_amount)), 0.001);
	}

	@Test
	public void aLoneDecimalPointAsTheInternalTransferAmountIsRefused() throws Exception {
		AppHost host = login();
		Activity form = transferScreen(host, "资金内转", CapitalTransfer.class);
		// A lone decimal point is refused, and the form stays open.
		text(form, R.id.et_out_amount, ".");
		text(form, R.id.et_pswd, "222222");
		host.tap(form.findViewById(R.id.btn_confirm));
		assertEquals("请输入正确的转出金额", toast(host));
		assertTrue(host.current() == form && !form.isFinishing());
	}

	@Test
	public void aWarrantIsExercisedFromTheUnitsHeld() throws Exception {
		AppHost host = login();
		host.tap(host.find("权证行权"));
		Activity form = host.await(Warrant.class, 5);
		text(form, R.id.warrant_et1, "580901");
		host.settle(3);
		assertEquals("石化认购1", text(form, R.id.warrant_et2));
		// warrant_et4 shows the units held and warrant_et3 the exercise price. After 1000 are
		// exercised, a new form shows 1000 fewer units.
		long units = Long.parseLong(text(form, R.id.warrant_et4));
		assertTrue(units >= 1000);
		assertEquals("5.500", text(form, R.id.warrant_et3));
		text(form, R.id.warrant_et5, "1000");
		host.tap(form.findViewById(R.id.warrant_btn));
		host.settle(1);
		host.tap(host.find("行权"));
		assertTrue(toast(host).contains("委托请求提交成功"));
		host.tap(host.find("权证行权"));
		form = host.await(Warrant.class, 5);
		text(form, R.id.warrant_et1, "580901");
		host.settle(3);
		assertEquals(units - 1000, Long.parseLong(text(form, R.id.warrant_et4)));
	}

	@Test
	public void allotmentNumbersAreListedForTheChosenDates() throws Exception {
		AppHost host = login();
		// Opened with no extras, the form queries its default dates, which list 示例股份 and 样本医药 but
		// not 旧例电器.
		host.open(LuckyForm.class, new Intent());
		host.tap(host.current().findViewById(R.id.lf_btn));
		assertNotNull(host.await(LuckyTable.class, 5));
		host.settle(2);
		assertTrue(shown("示例股份"));
		assertTrue(shown("样本医药"));
		assertFalse(shown("旧例电器"));
	}

	@Test
	public void aThreeBoardTradeIsConfirmedAgainstAnotherMembersQuote() throws Exception {
		AppHost host = login();
		host.open(ThreeTradeMenu.class, new Intent());
		// The quantity left on the member's quote is read before the trade, so the drop of 1000
		// can be checked after it.
		long left = quoteLeft(host, "钱七");
		host.tap(host.find("5.成交确认买入"));
		Activity form = host.await(ThreeEntrust.class, 5);
		text(form, R.id.entrust_et1, "430011");
		host.settle(3);
		assertEquals("京华软件", text(form, R.id.entrust_tx2));
		text(form, R.id.entrust_et2, "3.30");
		text(form, R.id.entrust_et3, "1000");
		text(form, R.id.entrust_et5, "003501");
		text(form, R.id.entrust_et6, "0002");
		// "下单" lies at the foot of the test screen, where a touch at its centre misses.
		form.findViewById(R.id.entrust_btn).performClick();
		host.settle(1);
		host.tap(host.find("确定"));
		assertTrue(toast(host).contains("委托请求提交成功"));
		assertNotNull(host.await(ThreeTradeMenu.class, 3));
		assertEquals(left - 1000, quoteLeft(host, "钱七"));
	}

	@Test
	public void aThreeBoardConfirmationForACodeWithoutAQuoteGoesOutAndIsRefused() throws Exception {
		AppHost host = login();
		host.open(ThreeTradeMenu.class, new Intent());
		host.tap(host.find("5.成交确认买入"));
		Activity form = host.await(ThreeEntrust.class, 5);
		// no quote rows, so no quantity query picks the holder account before the order
		text(form, R.id.entrust_et1, "999999");
		// 999999 has no quote, and the form warns at once with 无此股票代码.
		assertEquals("无此股票代码.", toast(host));
		text(form, R.id.entrust_et2, "3.30");
		text(form, R.id.entrust_et3, "1000");
		form.findViewById(R.id.entrust_btn).performClick();
		host.settle(1);
		host.tap(host.find("确定"));
		// The order still goes out, the server refuses it, and the form stays on top.
		assertEquals("该证券不是三板证券", toast(host));
		assertTrue(host.current() == form);
	}

	@Test
	public void aThreeBoardSellFormShowsTheSharesHeldAfterItsPriceIsEdited() throws Exception {
		AppHost host = login();
		host.open(ThreeTradeMenu.class, new Intent());
		host.tap(host.find("2.意向卖出"));
		Activity form = host.await(ThreeEntrust.class, 5);
		text(form, R.id.entrust_et1, "430011");
		host.settle(3);
		// Leaving the edited price asks the quantity again (ThreeEntrust's focus listener).
		form.findViewById(R.id.entrust_et2).requestFocus();
		text(form, R.id.entrust_et2, "3.25");
		form.findViewById(R.id.entrust_et3).requestFocus();
		host.settle(2);
		// entrust_et5 then shows the 5000 shares held.
		assertEquals("5000", text(form, R.id.entrust_et5));
	}

	@Test
	public void theOlderLogInAddsAnAccountAtABranchOfTheChosenRegion() throws Exception {
		AppHost host = start();
		host.open(TradeLogin1.class, new Intent());
		// The log-in button of TradeLogin1 leads to the region list, then to the branches of 北京市.
		host.tap(host.current().findViewById(R.id.accountlogin_denglu_button));
		assertNotNull(host.await(RegionTable.class, 5));
		host.tap(host.find("1、北京市"));
		assertNotNull(host.await(DepartTable.class, 5));
		host.settle(2);
		host.tap(host.find("2、北京中关村营业部"));
		Activity a = host.await(TradeLogin2.class, 5);
		text(a, R.id.accountlogin_sp1, "10001001");
		host.tap(a.findViewById(R.id.accountlogin_button3));
		host.settle(1);
		// Choosing the branch and pressing the button stores the new account with the branch's
		// code, 0102.
		assertEquals("0102", Storage.ENTRUST_ACCOUNTS[0][1]);
		text(a, R.id.accountlogin_password, "111111");
		// The stored communication password is set wrong for one attempt, to bring out 通讯密码错误, and
		// is then put back to 135790.
		Storage.MOBILE_ACCOUNT_QUANSHANG[1] = "000000";
		host.tap(a.findViewById(R.id.accountlogin_button3));
		assertEquals("通讯密码错误", toast(host));
		Storage.MOBILE_ACCOUNT_QUANSHANG[1] = "135790";
		host.tap(a.findViewById(R.id.accountlogin_button3));
		assertNotNull(host.await(TradeMenuNew.class, 10));
		// The session stands: 在线交易 of the main menu opens the trade menu without a second log-in.
		back(host);
		host.tap(host.find("在线交易"));
		assertNotNull(host.await(TradeMenuNew.class, 5));
		// A region code with no branches gives the read-failure toast.
		host.open(DepartTable.class, new Intent().putExtra("region", "990000"));
		assertEquals("未知的地区代码990000　　读取失败", toast(host));
	}

	@Test
	public void aMobileRegisteredBySmsGetsTheDefaultPassword() throws Exception {
		AppHost host = start();
		host.open(InitVerifedBySmsPwd.class, new Intent());
		host.type("13700137000");
		host.tap(host.find("btn_mobileverifed"));
		assertNotNull(host.await(MainMenuScreen.class, 5));
		// Registering by SMS stores the default password 123456.
		assertEquals("123456", Storage.MOBILE_ACCOUNT_QUANSHANG[1]);
	}

	@Test
	public void theWatchListIsMergedWithTheOneUploaded() throws Exception {
		AppHost host = start();
		host.open(SynchCodes.class, new Intent());
		Spinner mode = (Spinner) host.current().findViewById(R.id.sc_spinner);
		// Selection 1 sends the local list of two codes. Selection 0 then merges the server's list
		// into the new local one, and the local code ends up first, followed by the two uploaded.
		Functions.UpdateStock(new String[] { "SH600000", "SZ000001" });
		mode.setSelection(1);
		host.settle(1);
		host.tap(host.find("sc_btn"));
		assertEquals("　　同步成功。", toast(host));
		Functions.UpdateStock(new String[] { "SH600036" });
		mode.setSelection(0);
		host.settle(1);
		host.tap(host.find("sc_btn"));
		assertEquals("　　同步成功。", toast(host));
		assertEquals(Arrays.asList("SH600036", "SH600000", "SZ000001"), new ArrayList<Object>(Globe.vecFreeStock));
	}
}
