package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.android.dazhihui.AppHost;
import com.android.dazhihui.TabHostShadows;
import com.android.dazhihui.Globe;
import com.android.dazhihui.ctrl.FundLineCtrl;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.widget.TableLayout;
import com.welrolia.shortcut.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

/** The fund screens against the quote stand-in's funds.txt. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = { TabHostShadows.LocalActivities.class, TabHostShadows.PlainTabHost.class, TabHostShadows.PlainTabSpec.class })
public class FundScreensTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the task bar as tall as start.sh shows it
	public void aStockFundRowOpensItsFiveTabs() throws Exception {
		AppHost host = list();
		assertTrue(AppHost.texts().contains("基金名称 | 单位净值 | 增长率 | 累计净值 | 净值日期 | 上期净值 | 代码"));
		// ranked by the day's growth, best first
		assertEquals("稳健成长混合 | 1.7068 | +3.64% | 2.5905 | 20240628 | 1.6468 | OF000011", rows(host, "table_tableLayout").get(0));
		assertEquals("纯债增利债券 | 1.7814 | +2.78% | 2.4714 | 20240628 | 1.7333 | OF000181", rows(host, "table_tableLayout").get(1));
		tapRow(host, 0);
		TabHost tabs = (TabHost) host.await(FundTabHost.class, 5).findViewById(R.id.tabhost);
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertTrue(AppHost.texts().contains("稳健成长混合"));
		assertTrue(TabHostShadows.LocalActivities.tab instanceof FundTrend);
		assertTrue(Globe.rec_fund.getY() + Globe.rec_fund.getHeight() <= TabHostShadows.LocalActivities.tab.findViewById(R.id.fundframe_btnbar).getTop()); // the chart clear of the task bar
		assertEquals(19, days().length);
		tab(host, tabs, 1);
		assertTrue(AppHost.texts().contains("基金类型：混合型\n成立日期：2012-05-18　基金管理人：演示基金管理有限公司\n"
				+ "投资目标：在控制风险的前提下，精选具有持续成长能力的上市公司，追求基金资产的长期稳健增值。\n"
				+ "业绩比较基准：沪深300指数收益率×60%＋中债综合指数收益率×40%"));
		tab(host, tabs, 2);
		assertEquals("贵州茅台 | 135000 | 9.85% | 0.11% | 120000 | +12.50% | SH600519", rows(host, "table3_tableLayout").get(0));
		assertEquals("海康威视 | 1380000 | 2.26% | 0.01% | 1200000 | +15.00% | SZ002415", rows(host, "table3_tableLayout").get(5));
		tab(host, tabs, 3);
		// newest first; end of period = start + subscribed - redeemed
		assertEquals("20240630 | 153060 | 21450 | 8730 | 165780 | 12720", rows(host, "table3_tableLayout").get(0));
		assertEquals("20231231 | 152340 | 18620 | 12450 | 158510 | 6170", rows(host, "table3_tableLayout").get(2));
		tab(host, tabs, 4);
		assertEquals("20240630 | 165780 | 192310 | 46890 | 28.28% | 118890 | 71.72%", rows(host, "table3_tableLayout").get(0));
	}

	@Test
	public void theStripSwitchesToMoneyFundsRankedByYield() throws Exception {
		AppHost host = list();
		host.tap(host.find("货币基金"));
		host.settle(2);
		assertTrue(AppHost.texts().contains("基金名称 | 万份收益 | 上期收益 | 增减 | 七日年化% | 日期 | 代码"));
		List<String> rows = rows(host, "table_tableLayout");
		assertEquals(5, rows.size());
		assertEquals("现金宝货币A | 0.7358 | 0.7839 | -0.0481 | 2.9547 | 20240628 | OF100011", rows.get(0));
		assertEquals("天天利货币 | 0.4512 | 0.4219 | 0.0293 | 1.6592 | 20240628 | OF100021", rows.get(4));
	}

	@Test
	public void theProfileMenuLeadsToTheSubViewsAndBackReturnsToTheList() throws Exception {
		AppHost host = list();
		FundListScreen list = (FundListScreen) host.current();
		tapRow(host, 0);
		TabHost tabs = (TabHost) host.await(FundTabHost.class, 5).findViewById(R.id.tabhost);
		tab(host, tabs, 1);
		// the tab offers the money-fund items; 新闻公告 closes the tabs and opens the news page
		assertTrue(pick(TabHostShadows.LocalActivities.tab, "新闻公告"));
		assertNotNull(host.await(FundTextScreen.class, 5));
		// opened from the stock list, it also offers 净值走势: the list screen shows its chart
		assertTrue(pick(host.current(), "净值走势"));
		host.settle(1);
		assertEquals(list, host.current());
		assertEquals(2611, list.getScreenId());
		// the bar over the chart: 走势, 概况, 持仓, 份额, 结构
		int slot = Globe.fullScreenWidth / 5;
		host.touch(list.getWindow().getDecorView(), slot * 2 + slot / 2, Globe.beginY + Globe.MainMenu_Bg.getHeight() / 2);
		host.settle(1);
		assertEquals(2613, list.getScreenId());
		assertEquals("贵州茅台 | 135000 | 9.85% | 0.11% | 120000 | +12.50% | SH600519", rows(host, "table2_tableLayout").get(0));
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(1);
		assertEquals(2601, list.getScreenId());
		assertEquals("稳健成长混合 | 1.7068 | +3.64% | 2.5905 | 20240628 | 1.6468 | OF000011", rows(host, "table_tableLayout").get(0));
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(list.isFinishing());
	}

	@Test
	public void aMissingNetValueIsFilledFromThePreviousDay() throws Exception {
		AppHost host = list();
		tapRow(host, 0);
		host.await(FundTabHost.class, 5);
		int[][] days = days();
		// 20240613 came without values: it takes 20240612's
		assertEquals(20240613, days[7][0]);
		assertEquals(15978, days[7][1]);
		assertEquals(24815, days[7][2]);
		assertEquals(15863, days[8][1]);
	}

	@Test
	public void aLastDayWithoutValuesTakesThePreviousDaysAndAFlatChartStillDraws() throws Exception {
		AppHost host = list();
		tapRow(host, 0);
		host.await(FundTabHost.class, 5);
		FundLineCtrl chart = (FundLineCtrl) ((FrameLayout) TabHostShadows.LocalActivities.tab.findViewById(R.id.fundframe_framelayout)).getChildAt(0);
		// a new fund's reply: 1.0000 on its first day, nothing yet on the last
		StructRequest r = new StructRequest();
		r.writeShort(2);
		for (int v : new int[] { 20240627, 10000, 10000, 20240628, 0, 0 })
			r.writeInt(v);
		chart.setData(r.getBytes(), (byte) 4);
		assertEquals(10000, days()[1][1]);
		assertEquals(10000, days()[1][2]);
		// every value the same: a flat chart, drawn
		chart.onDraw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void theMoneyFundsStartFromTheTopAfterTheStockFundsWerePaged() throws Exception {
		AppHost host = list();
		TableLayout t = (TableLayout) host.find("table_tableLayout");
		for (int i = 0; i < 6 && t.getDataLen() == 20; i++) {
			drag(t);
			host.settle(1);
		}
		assertEquals(25, t.getDataLen());
		host.tap(host.find("货币基金"));
		host.settle(2);
		List<String> rows = rows(host, "table_tableLayout");
		assertEquals(5, rows.size());
		assertEquals("现金宝货币A | 0.7358 | 0.7839 | -0.0481 | 2.9547 | 20240628 | OF100011", rows.get(0));
	}

	@Test
	public void draggingPastTheLastRowFetchesTheNextPage() throws Exception {
		AppHost host = list();
		TableLayout t = (TableLayout) host.find("table_tableLayout");
		assertEquals(20, t.getDataLen());
		for (int i = 0; i < 6 && t.getDataLen() == 20; i++) {
			drag(t);
			host.settle(1);
		}
		// rows 21 to 25 of the ranking follow row 20; no more pages
		List<String> rows = rows(host, "table_tableLayout");
		assertEquals(25, rows.size());
		assertEquals("均衡配置混合 | 2.4476 | -1.90% | 3.2248 | 20240628 | 2.4951 | OF000151", rows.get(19));
		assertEquals("中证500指数 | 1.0832 | -2.31% | 2.2079 | 20240628 | 1.1088 | OF000091", rows.get(20));
		assertEquals("港股通精选股票 | 1.0975 | -2.63% | 1.2207 | 20240628 | 1.1272 | OF000221", rows.get(24));
		assertFalse(t.hasMoreInfo());
	}

	/** Starts the app with a bound mobile number: the bulletin, then the main menu. */
	private static AppHost launch() throws Exception {
		AppHost host = new AppHost();
		host.launch(new String[] { "13800138000", "135790", "" });
		return host;
	}

	/** The main menu's 全球市场, then its list scrolled down to 基金: the stock fund list. */
	private static AppHost list() throws Exception {
		AppHost host = launch();
		host.tap(host.find("全球市场"));
		assertNotNull(host.await(SubMenuScreen.class, 5));
		View item = host.find("全球指数");
		while (!(item.getParent() instanceof AbsListView)) {
			item = (View) item.getParent();
		}
		((AbsListView) item.getParent()).setSelection(5);
		host.settle(1);
		host.tap(host.find("基金"));
		assertNotNull(host.await(FundListScreen.class, 5));
		host.settle(1);
		return host;
	}

	/** The rows of the table on top, as the screen shows them. */
	private static List<String> rows(AppHost host, String id) {
		List<String> rows = new ArrayList<String>();
		for (String[] r : ((TableLayout) host.find(id)).getData()) {
			rows.add(TextUtils.join(" | ", r));
		}
		return rows;
	}

	/** Taps tab i's icon. */
	private static void tab(AppHost host, TabHost tabs, int i) {
		host.tap(tabs.getTabWidget().getChildTabViewAt(i));
		host.settle(1);
	}

	/** The days the 走势 tab's chart holds: date, net value, cumulative net value. */
	private static int[][] days() {
		FrameLayout frame = (FrameLayout) TabHostShadows.LocalActivities.tab.findViewById(R.id.fundframe_framelayout);
		return (int[][]) ReflectionHelpers.getField((FundLineCtrl) frame.getChildAt(0), "data");
	}

	/** Taps data row i of the list (header and rows as TableLayout draws them, two-row mode). */
	private static void tapRow(AppHost host, int i) {
		TableLayout t = (TableLayout) host.find("table_tableLayout");
		int[] at = new int[2];
		t.getLocationInWindow(at);
		int rh = Drawer.NUMBER_HEIGHT * 2 + 10;
		host.touch(t.getRootView(), at[0] + 10, at[1] + Drawer.NUMBER_HEIGHT + 12 + i * rh + rh / 2);
		host.settle(1);
	}

	/** A finger dragged from the bottom of the view to its top. */
	private static void drag(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() - 2, 0));
		for (int y = v.getHeight() - 2; y > 2; y -= 10) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 2, 0));
	}

	/** An options-menu item of the Activity picked by its title. */
	private static boolean pick(Activity a, String title) {
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.isVisible() && title.equals(String.valueOf(item.getTitle()))) {
				a.onOptionsItemSelected(item);
				// as Activity.finish does for a tab (Robolectric's finish marks the tab alone)
				if (a.isFinishing() && a.getParent() != null) {
					a.getParent().finishFromChild(a);
				}
				return true;
			}
		}
		return false;
	}
}
