/*
 * Runs the app's quote screens under Robolectric against QuoteServer instances and checks what
 * their tables and lists show: my stocks, search, browse history, market lists, rankings, futures
 * and stock ponds. Each test calls launch first, since every helper reads host and the current
 * Activity. Tests set static Globe fields such as vecFreeStock, vecLaterStock and limits before
 * navigating. One server per clock string is cached in SERVERS for the whole run. Taps on the
 * custom TableLayout are aimed at coordinates computed from its private rowHeight, bodyTop,
 * columns and widths methods, called by reflection.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppHost;
import com.android.dazhihui.GameConstCustom;
import com.android.dazhihui.Globe;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.Storage;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.widget.TableLayout;
import com.welrolia.shortcut.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.QuoteMarket;
import standin.QuoteServer;

/** My stocks, search, browse history and the market lists and rankings. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class QuoteListsTest {
	/** Quote stand-ins by market clock, started once. */
	private static final Map<String, Integer> SERVERS = new HashMap<String, Integer>();
	/**
	 * Replaced by each launch call; a test that launches twice works only with the second host
	 * afterwards.
	 */
	private AppHost host;

	/**
	 * The cached servers outlive a test, so a limit granted by one test, as in the stock-pond
	 * test, would still hold in the next one without this reset.
	 */
	@After
	public void grantNothing() {
		QuoteMarket.setLimits(0);
	}

	// ---- my stocks, search, browse history

	@Test
	public void myStocksShowTheCodesInOrderSortLocallyAndOpenARow() throws Exception {
		launch("15:30"); // after the close: the lists hold the closing prices
		// SH999999 gets no name in the reply, so its row shows the code itself in the name column.
		mine("SH600000", "SH999999", "SZ000001");
		go("自选股票");
		assertEquals(Arrays.asList("浦发银行", "SH999999", "平安银行"), column(0));
		tapHeader("涨幅%");
		// Sorting rewrites Globe.vecFreeStock in the sorted order, not just the rows drawn.
		assertEquals(Arrays.asList("SH600000", "SZ000001", "SH999999"), Globe.vecFreeStock);
		assertEquals(Arrays.asList("浦发银行", "平安银行", "SH999999"), column(0));
		tapRow(1);
		assertNotNull(host.await(MinuteScreen.class, 5));
		host.settle(1);
		assertEquals("SZ000001", Globe.stockCode);
		// Opening a row also appends its code to the browse history.
		assertEquals("SZ000001", Globe.vecLaterStock.lastElement());
	}

	@Test
	public void myStocksUploadMergeAndDownloadThroughTheQuoteServer() throws Exception {
		launch("10:30");
		// The number is "139" plus nanoTime modulo 10^8, at most eight digits, so each run uses an
		// account that is unlikely to hold codes already uploaded to the shared server.
		Storage.MOBILE_ACCOUNT_QUANSHANG = new String[] { "139" + System.nanoTime() % 100000000L, "1", "" };
		mine("SH600000", "SZ000001");
		go("自选股票");
		host.menu("上传自选");
		// The local list now differs from the uploaded one. The sync keeps the local codes first
		// and appends the server's missing ones: [SH600036, SH600000] plus SZ000001, with SH600000
		// kept once.
		mine("SH600036", "SH600000");
		host.menu("同步自选");
		host.settle(1);
		assertEquals(Arrays.asList("SH600036", "SH600000", "SZ000001"), Globe.vecFreeStock);
		assertEquals(Arrays.asList("招商银行", "浦发银行", "平安银行"), column(0));
		// An empty local list means every code in the next assertion must come from the download.
		mine();
		host.menu("下载自选");
		assertEquals(Arrays.asList("SH600036", "SH600000", "SZ000001"), Globe.vecFreeStock);
		assertEquals(3, column(0).size());
	}

	@Test
	public void editingMyStocksMovesDeletesAndClearsAtOnce() throws Exception {
		launch("10:30");
		mine("SH600000", "SZ000001", "SH600519");
		go("自选股票");
		host.menu("编辑自选");
		assertNotNull(host.await(StockAddMineListScreen.class, 5));
		host.settle(1);
		// Row 0 down turns [SH600000, SZ000001, SH600519] into [SZ000001, SH600000, SH600519]. Row
		// 2 up then gives [SZ000001, SH600519, SH600000].
		click(row(0).findViewById(R.id.listitem2_ImageDown));
		click(row(2).findViewById(R.id.listitem2_ImageUp));
		assertEquals(Arrays.asList("SZ000001", "SH600519", "SH600000"), Globe.vecFreeStock);
		// Deleting row 0 removes SZ000001 and stores the new count, 2, at once.
		click(row(0).findViewById(R.id.listitem2_btn));
		assertEquals(Arrays.asList("SH600519", "SH600000"), Globe.vecFreeStock);
		assertEquals(2, rms().getInt("MINESTOCK_SUM"));
		// The clear-all button asks first; 确定 empties the list.
		go("addmine_button");
		go("确定");
		assertTrue(Globe.vecFreeStock.isEmpty());
		host.key(KeyEvent.KEYCODE_BACK);
		assertNotNull(host.await(StockMineListScreen.class, 5));
		host.settle(2);
		assertTrue(column(0).isEmpty());
	}

	@Test
	public void chosenColumnsAreStoredAndShownInTheirOrder() throws Exception {
		launch("10:30");
		mine("SH600000");
		go("自选股票");
		// The view with id 13 on the my-stocks screen opens the column settings.
		host.tap(host.current().findViewById(13));
		assertNotNull(host.await(HotKeySettingScreen.class, 5));
		host.settle(1);
		host.find("最新").performClick();
		// The move is applied to the list as it stands after 最新 was unchecked.
		row(1).findViewById(R.id.listitem_ImageDown).performClick();
		host.key(KeyEvent.KEYCODE_BACK);
		assertNotNull(host.await(StockMineListScreen.class, 5));
		host.settle(1);
		List<String> shown = shownHeaders();
		assertFalse(shown.contains("最新"));
		assertEquals(Arrays.asList("名称", "涨跌", "涨幅%", "昨收"), shown.subList(0, 4));
		// The stored check flags hold the unchecked column, so the choice survives beyond this
		// screen.
		assertEquals(false, rms().getBoolArray("HOTKEY_CHECK_3")[0]);
	}

	@Test
	public void searchFindsOneOrSeveralCodesAddsToMyStocksAndOpensTheSecretPage() throws Exception {
		launch("10:30");
		mine("SZ000001");
		// Before anything is typed, the search list shows the browse history.
		Globe.vecLaterStock = new Vector<String>(Arrays.asList("SH600036"));
		host.key(KeyEvent.KEYCODE_SEARCH);
		assertNotNull(host.await(SearchStockScreen.class, 5));
		host.settle(1);
		assertEquals(Arrays.asList("600036 招商银行"), listRows());
		type("600000");
		assertEquals(Arrays.asList("600000 浦发银行"), listRows());
		// After this add, listRows still reads the row the same, because it skips the 已加入 label.
		row(0).findViewById(R.id.listele4_add).performClick();
		assertTrue(Globe.vecFreeStock.contains("SH600000"));
		type("0000");
		// Several markets share code 000001, so an index and a stock both match the digits.
		assertTrue(listRows().containsAll(Arrays.asList("000001 上证指数", "000001 平安银行", "000002 万科A")));
		type("03");
		assertEquals(Arrays.asList("000001 上证指数"), listRows());
		type("MAX911");
		// This input opens ScrectScreen instead of a result list.
		assertNotNull(host.await(ScrectScreen.class, 5));
		((EditText) host.find("sce_et")).setText("127.0.0.1:8888");
		click(host.find("保存"));
		// Saving writes the address to stored value SERIP.
		assertEquals("127.0.0.1:8888", rms().getString("SERIP"));
		host.key(KeyEvent.KEYCODE_BACK);
		assertNotNull(host.await(SearchStockScreen.class, 5));
		host.tap(host.find("上证指数"));
		assertNotNull(host.await(MinuteScreen.class, 5));
		assertEquals("SH000001", Globe.stockCode);
	}

	@Test
	public void browseHistoryShowsTheLatestFirstSortsAndClears() throws Exception {
		launch("10:30");
		Globe.vecLaterStock = new Vector<String>(Arrays.asList("SH600000", "SH600519", "SZ000001"));
		go("最新浏览");
		// History shows the latest first: [SH600000, SH600519, SZ000001] is drawn as 平安银行, 贵州茅台,
		// 浦发银行.
		assertEquals(Arrays.asList("平安银行", "贵州茅台", "浦发银行"), column(0));
		tapHeader("最新");
		List<String> once = column(0);
		tapHeader("最新");
		List<String> twice = column(0);
		// The test does not fix which direction the first tap sorts. Whichever of the two lists
		// starts with 贵州茅台 is checked as one order, and the other list as the reverse.
		assertEquals(Arrays.asList("贵州茅台", "平安银行", "浦发银行"), twice.get(0).equals("贵州茅台") ? twice : once);
		assertEquals(Arrays.asList("浦发银行", "平安银行", "贵州茅台"), twice.get(0).equals("贵州茅台") ? once : twice);
		host.menu("清空记录");
		assertTrue(Globe.vecLaterStock.isEmpty());
		assertTrue(column(0).isEmpty());
	}

	@Test
	public void myStocksPastFiftyCodesTheHundredLimitAndADuplicate() throws Exception {
		launch("10:30");
		String[] codes = new String[60];
		for (int i = 0; i < codes.length; i++) {
			// Only index 55 is a known code. The others run from SH910000 to SH910059 and get no
			// names.
			codes[i] = i == 55 ? "SH600519" : "SH9" + (10000 + i);
		}
		mine(codes);
		go("自选股票");
		host.settle(1);
		// All 60 rows show, more than the first page, which starts again at row 50.
		assertEquals(60, table().getDataLen());
		assertEquals("贵州茅台", column(0).get(55));
		host.settle(Globe.TIME_STOCK_MINE + 2); // an auto-refresh from row 0 after the page from row 50
		tapHeader("最新"); // the sort writes the list back from the codes that the replies filled
		assertTrue(Globe.vecFreeStock.contains("SH600519"));
		codes = new String[100];
		for (int i = 0; i < codes.length; i++) {
			// 100 codes fill the list to its limit; index 0, SH600000, is already in it.
			codes[i] = i == 0 ? "SH600000" : "SH9" + (10000 + i);
		}
		mine(codes);
		host.key(KeyEvent.KEYCODE_SEARCH);
		assertNotNull(host.await(SearchStockScreen.class, 5));
		type("600000");
		// A code already in my stocks offers no add button.
		assertEquals(View.GONE, row(0).findViewById(R.id.listele4_add).getVisibility());
		type("600036");
		row(0).findViewById(R.id.listele4_add).performClick();
		// The 101st code is refused with a warning, and the list keeps its 100 codes.
		assertNotNull(host.await(WarnActivity.class, 5));
		assertTrue(AppHost.texts().contains("自选股已满"));
		assertEquals(100, Globe.vecFreeStock.size());
		assertFalse(Globe.vecFreeStock.contains("SH600036"));
	}

	@Test
	public void anUnknownCodeInSearchLeavesTheListAndADownloadOfNothingEmptiesIt() throws Exception {
		launch("10:30");
		// A fresh account number has nothing uploaded, so the download below brings an empty list.
		Storage.MOBILE_ACCOUNT_QUANSHANG = new String[] { "138" + System.nanoTime() % 100000000L, "1", "" };
		mine("SH600000");
		host.key(KeyEvent.KEYCODE_SEARCH);
		assertNotNull(host.await(SearchStockScreen.class, 5));
		type("600000");
		type("ZZZ999");
		// An unknown code leaves the last results shown.
		assertEquals(Arrays.asList("600000 浦发银行"), listRows());
		host.key(KeyEvent.KEYCODE_BACK);
		assertNotNull(host.await(MainMenuScreen.class, 5));
		go("自选股票");
		host.menu("下载自选");
		assertTrue(Globe.vecFreeStock.isEmpty());
		assertTrue(column(0).isEmpty());
	}

	// ---- market lists and rankings

	@Test
	public void indicesAndKeyIndicesWithTheirTabs() throws Exception {
		launch("10:30");
		go("行情走势");
		assertEquals(Arrays.asList("上证指数", "深证成指", "沪深300", "创业板指", "上证50", "中证500", "中小板指"), column(0));
		go("重点指数");
		assertTrue(host.current() instanceof StockListScreen);
		String[] sh = table().getData().get(0);
		assertEquals("上证指数", sh[0]);
		assertEquals("22", sh[18]); // its members: the A and B shares of Shanghai
		assertEquals("SH000001", sh[19]);
		go("全球指数");
		assertTrue(host.current() instanceof WorldMarketScreen);
		assertTrue(column(0).containsAll(Arrays.asList("恒生指数", "道琼斯", "日经225")));
	}

	@Test
	public void rankingSortsBothWaysPagesToTheLastPageAndOpensABlock() throws Exception {
		launch("15:30"); // after the close: the lists hold the closing prices
		go("综合排名");
		assertEquals("汇川技术", column(0).get(0));
		assertEquals(20, table().getDataLen());
		tapHeader("涨幅%");
		assertEquals("ST返利", column(0).get(0));
		dragUp();
		// 20 rows first, then 10 more, then the last 8: 38 in all, with hasMoreInfo false after
		// the last page.
		assertEquals(30, table().getDataLen());
		assertTrue(table().hasMoreInfo());
		dragUp();
		assertEquals(38, table().getDataLen());
		assertFalse(table().hasMoreInfo());
		// The default list's first row ends last in the 涨幅% order.
		assertEquals("汇川技术", column(0).get(37));
		go("板块");
		assertEquals("新能源板块", column(0).get(0));
		tapRow(0);
		assertNotNull(host.await(CashRankingScreen.class, 5));
		host.settle(2);
		assertEquals(Arrays.asList("汇川技术", "比亚迪", "隆基绿能"), column(0));
		assertEquals("BK1005", table().getRegionCode());
		// -1 touches the block's own row above the members; it opens the block's minute screen.
		tapRow(-1);
		assertNotNull(host.await(MinuteScreen.class, 5));
		assertEquals("BK1005", Globe.stockCode);
	}

	@Test
	public void fiveMinuteBondHkAndWorldListsFromTheMenu() throws Exception {
		launch("15:30"); // after the close: the lists hold the closing prices
		go("综合排名");
		host.menu("5分钟涨幅");
		assertNotNull(host.await(FiveMinuteListScreen.class, 5));
		host.settle(2);
		assertEquals("恒瑞医药", column(0).get(0)); // the fastest 5-minute rise
		host.menu("债券");
		assertNotNull(host.await(BondScreen.class, 5));
		host.settle(2);
		assertEquals(Arrays.asList("南银转债", "国债2403", "21国债7"), column(0));
		go("深证国债");
		assertEquals(Arrays.asList("国债1608", "牧原转债"), column(0));
		host.menu("港股行情");
		assertNotNull(host.await(HKMarketScreen.class, 5));
		host.settle(2);
		assertEquals(Arrays.asList("国企指数", "恒生指数"), column(0));
		tab(3);
		assertEquals(Arrays.asList("腾讯控股", "中国移动", "汇丰控股"), column(0));
		// Opened directly with its screen id, not through a menu.
		open(WorldMarketScreen.class, 5002);
		assertEquals("美元人民币", column(0).get(0));
		assertEquals(4, column(0).size());
	}

	@Test
	public void futuresTreeTablesSortAndBackUpTheTree() throws Exception {
		launch("10:30");
		go("全球市场");
		// The first 股指期货 is the global-market menu item; the second is the node of the same name
		// in the futures tree.
		go("股指期货");
		assertNotNull(host.find("商品期货"));
		go("股指期货");
		assertEquals(Arrays.asList("沪深300指数期货"), column(0));
		go("上证50");
		assertEquals(Arrays.asList("上证50指数期货"), column(0));
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(1);
		go("商品期货");
		go("上海期货");
		assertTrue(AppHost.texts().contains("上海期货")); // the title names the table chosen
		assertEquals(Arrays.asList("沪铜连续", "沪金连续", "螺纹钢连续"), column(0));
		tapHeader("持仓");
		// The first tap orders by 持仓 one way, and the second tap reverses it.
		assertEquals(Arrays.asList("螺纹钢连续", "沪铜连续", "沪金连续"), column(0));
		tapHeader("持仓");
		assertEquals(Arrays.asList("沪金连续", "沪铜连续", "螺纹钢连续"), column(0));
		tapRow(0);
		assertNotNull(host.await(MinuteScreen.class, 5));
		assertEquals("SCAU0001", Globe.stockCode);
		// Each back steps up once: minute screen, table, 商品期货 node, then the tree's top.
		host.key(KeyEvent.KEYCODE_BACK);
		assertNotNull(host.await(FutruesScreen.class, 5));
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(1);
		assertNotNull(host.find("上海期货"));
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(1);
		assertNotNull(host.find("上海黄金"));
	}

	@Test
	public void blockMonitorAndItsConstituents() throws Exception {
		launch("15:30"); // after the close: the lists hold the closing prices
		go("板块监测");
		assertEquals("新能源板块", column(0).get(0));
		tapRow(1);
		assertNotNull(host.await(StockRegionListScreen.class, 5));
		host.settle(2);
		assertEquals(Arrays.asList("东方财富", "中国平安", "中信证券"), column(0));
	}

	@Test
	public void stageStatisticsDdeAndMoneyFlowRankings() throws Exception {
		launch("15:30"); // after the close: the lists hold the closing prices
		mine("SH600519", "SZ000001");
		open(PartstaticScreen.class, 4601);
		assertEquals("立讯精密", column(0).get(0)); // the best 7-day change
		tab(6);
		assertEquals(8, column(0).size());
		tab(7);
		// This tab lists my stocks alone, in the order mine set them.
		assertEquals(Arrays.asList("贵州茅台", "平安银行"), column(0));
		open(Level2RankingScreen.class, 4703);
		assertEquals(20, table().getDataLen());
		String first = column(0).get(0);
		tapHeader("当日ddx");
		assertFalse(first.equals(column(0).get(0)));
		Intent sv = new Intent();
		sv.putExtra("screenId", 4200);
		sv.putExtra("type", 0);
		sv.putExtra("region", 0);
		// SVListScreen is opened directly with screen id 4200 and type and region 0 in its Intent.
		host.open(SVListScreen.class, sv);
		host.settle(2);
		assertEquals(8, column(0).size());
		tapRow(0);
		host.settle(3);
		// Picking a row narrows the list to some, but not all, of the eight.
		assertTrue(column(0).size() > 0 && column(0).size() < 8);
	}

	@Test
	public void stockPondsFromTheDecisionMenuAndTheirWarning() throws Exception {
		launch("10:30");
		// Only bit 11 is set locally; the server grants nothing until setLimits below.
		Globe.limits = 1L << 11;
		// Zero means the warning has not been shown, so the first tap on a pond brings
		// WarnActivity.
		Globe.hasShownStockPondWarn = 0;
		// MainMenuIndex is padded to at least ten entries so that index 9 exists to be set.
		while (Globe.MainMenuIndex.size() < 10) {
			Globe.MainMenuIndex.add(new int[5]);
		}
		Globe.MainMenuIndex.set(9, new int[5]); // the stock-pond menu not yet loaded
		Intent i = new Intent();
		i.putExtra("screenId", 1001);
		host.open(SubMenuScreen.class, i);
		host.settle(2);
		assertEquals("超赢股池", Globe.a_stockPond_f[0].name);
		host.tap(host.find("超赢股池"));
		assertNotNull(host.await(WarnActivity.class, 5));
		host.tap(host.find("同意"));
		assertNotNull(host.await(StockPondScreen.class, 5));
		host.settle(2);
		assertEquals(Arrays.asList("汇川技术", "比亚迪", "隆基绿能"), column(0));
		QuoteMarket.setLimits(1L << 11);
		// Waiting past TIME_RANK lets the auto-refresh reach the server after its limits changed;
		// its answer brings the 确定 prompt tapped next.
		host.settle(Globe.TIME_RANK + 2);
		host.tap(host.find("确定"));
		host.settle(2);
		assertTrue(host.current() instanceof StockPondScreen);
		assertEquals(Arrays.asList("东方财富", "立讯精密"), column(0));
	}

	@Test
	public void autoRefreshStopsOutsideTradingHours() throws Exception {
		launch("10:30");
		go("综合排名");
		// At 10:30 the ranking queues auto-refresh requests; the 16:00 server gets none for the
		// same screen.
		assertTrue(autoRequested(4002));
		launch("16:00");
		go("综合排名");
		assertFalse(autoRequested(4002));
	}

	// ---- the app and its stand-in

	/** Starts the app against a quote stand-in whose clock reads hh:mm, the mobile bound: the main menu. */
	private void launch(String clock) throws Exception {
		host = new AppHost();
		Integer port = SERVERS.get(clock);
		if (port == null) {
			// The clock is passed through a system property read when the server starts. It is
			// cleared at once so later starts see no clock unless it is set again.
			System.setProperty("standin.clock", clock);
			port = QuoteServer.start(0, AppHost.tradeAddress());
			System.clearProperty("standin.clock");
			SERVERS.put(clock, port);
		}
		for (int i = 0; i < GameConstCustom.HTTP_SERVER.length; i++) {
			// Every HTTP_SERVER entry points at this port; the host comes from the standin.host
			// property, or 127.0.0.1.
			GameConstCustom.HTTP_SERVER[i] = System.getProperty("standin.host", "127.0.0.1") + ":" + port;
		}
		host.launch(new String[] { "13800138000", "135790", "" });
	}

	private static RmsAdapter rms() {
		// A new adapter on each call reads what the app has stored so far.
		return new RmsAdapter(RuntimeEnvironment.getApplication());
	}

	private static void mine(String... codes) {
		// Both fields are set together, so MineStockSum always equals the list's size.
		Globe.vecFreeStock = new Vector<String>(Arrays.asList(codes));
		Globe.MineStockSum = codes.length;
	}

	/** Taps what shows this text and lets the replies come. */
	private void go(String text) {
		host.tap(host.find(text));
		host.settle(2);
	}

	private void open(Class<? extends Activity> c, int screenId) {
		Intent i = new Intent();
		i.putExtra("screenId", screenId);
		host.open(c, i);
		host.settle(2);
	}

	private void click(View v) {
		v.performClick();
		host.settle(0.5);
	}

	/** Taps tab i of the strip under the table. */
	private void tab(int i) {
		com.android.dazhihui.widget.Gallery g = find(host.current().getWindow().getDecorView(), com.android.dazhihui.widget.Gallery.class);
		// The item click goes through the Gallery with a null view and position and id both i.
		g.performItemClick(null, i, i);
		host.settle(2);
	}

	private void type(String text) {
		host.type(text);
		host.settle(1.5);
	}

	private boolean autoRequested(int screenId) throws Exception {
		// autoRequests is a private Vector of Request on Globe.base, read by reflection.
		Field f = Globe.base.getClass().getDeclaredField("autoRequests");
		f.setAccessible(true);
		for (Object r : (Vector<?>) f.get(Globe.base)) {
			if (((Request) r).getScreenId() == screenId) {
				return true;
			}
		}
		return false;
	}

	private ListView list() {
		return find(host.current().getWindow().getDecorView(), ListView.class);
	}

	private View row(int i) {
		ListView l = list();
		// Child views index from the first visible position; a row not laid out gives null.
		return l.getChildAt(i - l.getFirstVisiblePosition());
	}

	/** The rows of the list on screen, each its texts shown joined by blanks. */
	private List<String> listRows() {
		List<String> rows = new ArrayList<String>();
		ListView l = list();
		for (int i = 0; i < l.getChildCount(); i++) {
			StringBuilder b = new StringBuilder();
			for (TextView t : all(l.getChildAt(i), TextView.class, new ArrayList<TextView>())) {
				// Hidden and empty texts and the 已加入 label are skipped, so a row reads the same
				// before and after an add.
				if (t.isShown() && t.getText().length() > 0 && !t.getText().toString().equals("已加入")) {
					b.append(b.length() > 0 ? " " : "").append(t.getText());
				}
			}
			rows.add(b.toString());
		}
		return rows;
	}

	private TableLayout table() {
		return find(host.current().getWindow().getDecorView(), TableLayout.class);
	}

	/** Column c of the table's rows. */
	private List<String> column(int c) {
		List<String> r = new ArrayList<String>();
		for (String[] row : table().getData()) {
			r.add(row[c]);
		}
		return r;
	}

	private static <T extends View> T find(View v, Class<T> c) {
		// all walks the tree depth-first, parent before children, so the first shown match is the
		// topmost one found.
		List<T> l = all(v, c, new ArrayList<T>());
		return l.isEmpty() ? null : l.get(0);
	}

	private static <T extends View> List<T> all(View v, Class<T> c, List<T> out) {
		if (c.isInstance(v) && v.isShown()) {
			out.add(c.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all(((ViewGroup) v).getChildAt(i), c, out);
			}
		}
		return out;
	}

	// ---- the table, touched where it draws its rows and headers

	private Object call(String name, Object... args) throws Exception {
		for (Method m : TableLayout.class.getDeclaredMethods()) {
			// Methods match by name and argument count alone; the first declared one that fits is
			// called.
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(table(), args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private void touch(int x, int y) {
		long now = SystemClock.uptimeMillis();
		table().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		table().dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps row i shown (-1: the block's own row above them). */
	private void tapRow(int i) throws Exception {
		int rh = (Integer) call("rowHeight");
		// y = bodyTop + rh * i + rh / 2 hits the middle of row i. With bodyTop 50 and rh 40, i = 1
		// gives 110 and i = -1 gives 30, above the body.
		touch(10, (Integer) call("bodyTop") + rh * i + rh / 2);
		host.settle(1);
	}

	/** The headers of the columns shown, in their order. */
	private List<String> shownHeaders() throws Exception {
		List<String> r = new ArrayList<String>();
		for (int c : (int[]) call("columns")) {
			r.add(table().getHeaders()[c]);
		}
		return r;
	}

	/** Taps the header of the column named so. */
	private void tapHeader(String name) throws Exception {
		int[] cols = (int[]) call("columns");
		int[] cw = (int[]) call("widths", (Object) cols);
		Field f = TableLayout.class.getDeclaredField("firstCol");
		f.setAccessible(true);
		// Column 0 stays fixed at the left, so x starts past its width, and the scrolled columns
		// begin at firstCol. With widths {100, 80, 80}, firstCol 1 and the name at index 2, x goes
		// 100, then 180, and the touch lands at 220.
		int x = cw[0];
		for (int i = f.getInt(table()); i < cols.length; i++) {
			if (table().getHeaders()[cols[i]].equals(name)) {
				// Headers are drawn in the top band, NUMBER_HEIGHT tall, so the touch goes just
				// below its middle.
				touch(x + cw[i] / 2, Drawer.NUMBER_HEIGHT / 2 + 2);
				host.settle(2);
				return;
			}
			x += cw[i];
		}
		throw new AssertionError("no column " + name);
	}

	/** A drag up past the last row: the table asks for the next page. */
	private void dragUp() throws Exception {
		int rh = (Integer) call("rowHeight");
		long now = SystemClock.uptimeMillis();
		int y = table().getHeight() - 5;
		table().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Sixty moves of one row height each carry the finger well past the last row before it
		// lifts.
		for (int i = 1; i <= 60; i++) {
			table().dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 10, y - i * rh, 0));
		}
		table().dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 10, y - 60 * rh, 0));
		host.settle(2);
	}

	@Test
	public void searchFindsASecurityByTheInitialsOfItsName() throws Exception {
		launch("10:30");
		host.key(KeyEvent.KEYCODE_SEARCH);
		assertNotNull(host.await(SearchStockScreen.class, 5));
		type("PFYH");
		assertEquals(Arrays.asList("600000 浦发银行"), listRows());
		type("ZGPA");
		assertEquals(Arrays.asList("601318 中国平安"), listRows());
	}
}
