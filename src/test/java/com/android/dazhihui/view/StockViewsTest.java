package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.AppHost;
import com.android.dazhihui.GameConstCustom;
import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.ctrl.InterestCtrol;
import com.android.dazhihui.ctrl.KlineCtrl;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.trade.EntrustNew;
import com.android.dazhihui.trade.TradeLoginGuangFa;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TableLayoutMove;
import com.welrolia.shortcut.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.QuoteServer;

/** The stock views: intraday, K-line, detail, attention, commentary, the user prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockViewsTest {
	private AppHost host;

	@After
	public void grantNothing() {
		Globe.limits = 0;
	}

	@Test
	public void aStockFoundBySearchDrawsItsMorningAndSwitchesItsPanels() throws Exception {
		launch();
		Globe.vecFreeStock = new Vector<String>();
		MinuteScreen m = search("600000", "浦发银行");
		assertEquals(61, m.minuteCtrl.realDataLen()); // 9:30 to 10:30
		Bitmap b = draw(m.minuteCtrl);
		assertTrue(count(b, Drawer.COLOR_RISE) > 0 && count(b, Drawer.COLOR_FALL) > 0 && count(b, 0xffffffff) > 0);

		Rectangle r = m.minuteCtrl.rect;
		touch(r.x + r.width / 2, r.y + r.height / 3); // the cursor, past the last minute: on the last one
		assertEquals(60, field(m.minuteCtrl, "index"));
		touch(r.x + r.width / 2, r.y + r.height - Drawer.NUMBER_HEIGHT - 8); // the volume bars: the small chart
		assertEquals(0, m.getMode());
		Rectangle w = Globe.recMinuteWords;
		touch(w.x + w.width / 2, w.y + w.height / 2); // the words panel steps to its five levels
		assertEquals(2, m.getMode());

		host.tap(m.findViewById(3)); // the task bar: 加入自选, then 删除自选
		host.settle(0.5);
		assertEquals("[SH600000]", Globe.vecFreeStock.toString());
		host.tap(m.findViewById(4));
		host.settle(0.5);
		assertTrue(Globe.vecFreeStock.isEmpty());

		TradeHelper.LoginFlag = true; // logged in to trade: the trade popup
		try {
			host.tap(host.find("交易"));
			host.settle(0.5);
			host.popup("委托买入");
			assertEquals("600000", host.await(EntrustNew.class, 5).getIntent().getStringExtra("scode"));
			host.key(KeyEvent.KEYCODE_BACK);
			host.await(MinuteScreen.class, 5);
		} finally {
			TradeHelper.LoginFlag = false;
		}
		host.tap(host.find("交易")); // not logged in: the trade log-in
		assertNotNull(host.await(TradeLoginGuangFa.class, 5));
		assertEquals(5500, host.current().getIntent().getIntExtra("screenId", 0));
	}

	@Test
	public void anIndexFromItsListRowShowsItsQuoteContributionAndBigTrades() throws Exception {
		launch();
		go("行情走势");
		assertTrue(Globe.rec_FlipperCtrl.getY() + Globe.rec_FlipperCtrl.getHeight() <= host.current().findViewById(R.id.table_btnbar).getTop()); // the tabs clear of the task bar
		tapRow(0);
		MinuteScreen m = (MinuteScreen) host.await(MinuteScreen.class, 5);
		host.settle(2);
		assertEquals("SH000001", Globe.stockCode);
		assertEquals(61, m.minuteCtrl.realDataLen());
		host.menu("大盘报价");
		assertEquals(2040, host.await(StockDetailScreen.class, 5).getIntent().getIntExtra("screenId", 0));
		host.settle(2);
		assertTrue(AppHost.texts().contains("3040.66")); // the index's last at 10:30, its low then
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(1);

		stroke(250, 200, 50, 200); // the K-line: an index has no level 2
		KlineScreen k = (KlineScreen) host.await(KlineScreen.class, 5);
		host.settle(2);
		Globe.limits = 1 << 12;
		k.setDDE(0);
		assertEquals(0, ctrl(k).getMode());
		host.key(KeyEvent.KEYCODE_BACK);
		m = (MinuteScreen) host.await(MinuteScreen.class, 5);
		host.settle(2);

		m.showSubMenu(true); // the sub menu strip: 大单监控, then 指数贡献
		Rectangle s = Globe.rec_subMenu02;
		touch(s.x + s.width * 3 / 4, s.y + s.height / 2);
		host.settle(1.5);
		assertEquals(2, m.getKind());
		String[][] big = (String[][]) field(field(m, "listCtrl"), "data");
		assertTrue(big.length > 0 && big[0][1].length() > 0); // the members' big orders, with their names
		touch(s.x + s.width / 4, s.y + s.height / 2);
		host.settle(1.5);
		assertEquals(1, m.getKind());
		TableLayoutMove t = find(m.getWindow().getDecorView(), TableLayoutMove.class);
		assertTrue(t.getData().size() > 5);
		for (int i = 1; i < t.getData().size(); i++) { // the biggest contribution first
			assertTrue(Double.parseDouble(t.getData().get(i - 1)[2]) >= Double.parseDouble(t.getData().get(i)[2]));
		}
	}

	@Test
	public void aFutureShowsItsTicksAndItsUnderlyingShares() throws Exception {
		launch();
		MinuteScreen m = search("IF0001", "沪深300指数期货");
		assertEquals(4, m.minuteCtrl.getMode());
		Globe.moverid = 1; // back from the K-line: the next swipe shows the ticks
		stroke(250, 200, 50, 200);
		host.settle(1.5);
		assertEquals(1, m.getKind());
		TableLayoutMove t = find(m.getWindow().getDecorView(), TableLayoutMove.class);
		assertEquals(19, t.getData().size()); // 20 ticks, the first only the base of the second
		host.menu("标的股");
		assertEquals(4, m.getKind());
		assertTrue(t.getData().size() > 0);
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeTheArrowsStepThroughTheCodesFound() throws Exception {
		launch();
		search("银行", "招商银行"); // several banks
		String[] found = Globe.stockCodeArray;
		int i = Globe.stockCodeArrayIndex;
		Rectangle right = ((MinuteScreen) host.current()).minuteCtrl.recStockRight;
		touch(right.x + right.width / 2, right.y + right.height / 2);
		host.settle(2);
		assertEquals(found[(i + 1) % found.length], Globe.stockCode);
		Rectangle left = ((MinuteScreen) host.current()).minuteCtrl.recStockLeft;
		touch(left.x + left.width / 2, left.y + left.height / 2);
		touch(left.x + left.width / 2, left.y + left.height / 2);
		host.settle(2);
		assertEquals(found[(i + found.length - 1) % found.length], Globe.stockCode);
		assertTrue(((MinuteScreen) host.current()).minuteCtrl.realDataLen() > 0);
	}

	@Test
	public void anUnknownCodeWarnsAndCloses() throws Exception {
		launch();
		Globe.stockCode = "SH999999";
		host.open(MinuteScreen.class, new Intent());
		host.await(WarnActivity.class, 5);
		assertEquals(3, host.current().getIntent().getIntExtra("type", 0));
		host.tap(host.find("确定"));
		assertNotNull(host.await(MainMenuScreen.class, 5)); // the minute screen closed
	}

	@Test
	public void kLinePeriodsPagingBackAndExRights() throws Exception {
		KlineScreen k = kline();
		assertTrue(Globe.rec_subMenu01.getY() + Globe.rec_subMenu01.getHeight() <= k.findViewById(R.id.kline_btnbar).getTop()); // the period strip clear of the task bar
		KlineCtrl c = ctrl(k);
		assertEquals(100, bars(c).length);
		Bitmap b = draw(c); // rising and falling candles
		assertTrue(count(b, Drawer.COLOR_RISE) > 0 && count(b, Drawer.COLOR_FALL) > 0);
		host.tap(host.find("周K线"));
		host.settle(2);
		assertEquals(8, k.getKind());
		assertEquals(27, bars(c).length); // 130 days in 27 weeks
		host.tap(host.find("日K线"));
		host.settle(2);
		int oldest = c.getPosition().get(0);
		for (int i = 0; i < 3; i++) {
			stroke(160, 150, 160, 350); // fling down: fewer, narrower bars, then the page before
			host.settle(1);
		}
		host.settle(1);
		assertEquals(131, bars(c).length); // today and the 130 days before
		assertEquals(oldest, bars(c)[31][0]);
		assertTrue(c.getPosition().isEmpty()); // nothing older

		int[][] plain = bars(c);
		touch(c.rect.x + 20, c.rect.y + 3); // the header
		pickDialog("向前复权"); // the newest page again, adjusted
		int[][] fwd = bars(c);
		int p = plain.length - 25, f = fwd.length - 25; // the day before the ex-rights day of 0.41 a share, 23 days back
		assertEquals(plain[p][0], fwd[f][0]);
		assertEquals(plain[p][4] - 41, fwd[f][4]);
		assertEquals(plain[p + 1][4], fwd[f + 1][4]);
	}

	@Test
	public void levelTwoOverlaysNeedTheirLimitsAndTheCaptionStepsTheIndicators() throws Exception {
		KlineScreen k = kline();
		KlineCtrl c = ctrl(k);
		k.setDDE(0);
		assertEquals(0, c.getMode());
		assertTrue(AppHost.texts().contains("您没有使用该功能的权限") || c.getDDX() == null);
		Globe.limits = 1 << 12 | 1 << 9;
		k.setDDE(0);
		host.settle(2);
		assertEquals(9, c.getMode());
		assertEquals(100, c.getDDX()[0].length);
		k.setDDE(4);
		host.settle(2);
		assertEquals(13, c.getMode());
		assertTrue(c.getBS().length > 0);

		k.setDDE(13); // DMA: the caption steps on to VOL, then MACD
		Rectangle r = c.rect;
		int[] y = { 0 };
		Field f = KlineCtrl.class.getDeclaredField("subTop");
		f.setAccessible(true);
		y[0] = f.getInt(c) + 3;
		touch(r.x + 20, y[0]);
		assertEquals(0, c.getMode());
		touch(r.x + 20, y[0]);
		assertEquals(1, c.getMode());
	}

	@Test
	public void indicatorRulesOnKnownBars() throws Exception {
		KlineCtrl c = ctrl(kline());
		// 60 bars: close = 10 + 3 sin(i / 9) + ((7 i^2 mod 61) - 30) / 100, open the close before,
		// high and low a little outside; the values below were worked out apart from the app.
		int[][] b = new int[60][];
		for (int i = 0, prev = 1000; i < b.length; i++) {
			int cl = 1000 + (int) (300 * Math.sin(i / 9.0)) + i * i * 7 % 61 - 30;
			b[i] = new int[] { 20260101 + i, prev, Math.max(prev, cl) + 10 + i % 3 * 5, Math.min(prev, cl) - 8 - i % 4 * 3, cl, 10000 + i * 37 % 50 * 1000, 0 };
			prev = cl;
		}
		String[][] want = { { "VOL 4.30万", "MA5 3.90万", "MA10 3.65万" }, { "MACD 0.87", "DIF 0.35", "DEA -0.09" }, { "K 92.34", "D 90.81", "J 95.41" },
				{ "RSI6 89.94", "RSI12 77.60", "RSI24 63.21" }, { "BIAS6 7.96", "BIAS12 18.78", "BIAS24 32.13" }, { "CCI 127.71" }, { "WR10 6.01", "WR6 8.47" },
				{ "MID 8.30", "UP 10.80", "LOW 5.79" }, { "DDD -0.41", "AMA -1.74" } };
		assertCaptions(c, b, want);
		// flat bars take each rule's even case: RSV 50, no RSI, WR and CCI 0, the bands on the line
		for (int[] k : b)
			k[1] = k[2] = k[3] = k[4] = 1000;
		assertCaptions(c, b, new String[][] { {}, { "MACD 0.00", "DIF 0.00" }, { "K 50.00", "D 50.00", "J 50.00" }, { "RSI6" }, { "BIAS6 0.00" },
				{ "CCI 0.00" }, { "WR10 0.00" }, { "MID 10.00", "UP 10.00", "LOW 10.00" }, { "DDD 0.00" } });
	}

	/** Each indicator's caption over the bars, as drawn at the newest bar. */
	private static void assertCaptions(KlineCtrl c, int[][] bars, String[][] want) {
		StructRequest r = new StructRequest();
		r.writeShort(bars.length);
		for (int[] k : bars)
			for (int v : k)
				r.writeInt(v);
		c.setData(r.getBytes(), 2, 0);
		for (int m = 0; m < want.length; m++) {
			c.setMode(m);
			final Vector<String> drawn = new Vector<String>();
			c.onDraw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawText(String s, float x, float y, android.graphics.Paint p) {
					drawn.add(s);
				}
			});
			for (String w : want[m])
				assertTrue(w + " in " + drawn, drawn.contains(w));
		}
	}

	@Test
	public void detailAttentionAndCommentaryOfAStock() throws Exception {
		launch();
		search("600000", "浦发银行");
		host.menu("盘口信息");
		host.await(StockDetailScreen.class, 5);
		host.settle(2);
		assertTrue(AppHost.texts().contains("7.67")); // 卖一: the best ask, above the last minute's 7.66
		ListView ticks = find(host.current().getWindow().getDecorView(), ListView.class);
		assertEquals(19, ticks.getAdapter().getCount() - ticks.getFooterViewsCount()); // 20 ticks: the first only a base
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(1);

		host.menu("关注度");
		host.await(InterestLevelScreen.class, 5);
		host.settle(2);
		assertTrue(AppHost.texts().contains("关注度"));
		assertTrue(((InterestCtrol) field(host.current(), "interestCtrol")).getMaxData() > 0);
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(1);

		Intent i = new Intent();
		i.putExtra("stockinfo", 2200);
		host.open(StockInfoScreen.class, i);
		host.settle(2);
		ListView l = find(host.current().getWindow().getDecorView(), ListView.class);
		assertEquals(10, l.getAdapter().getCount());
		assertTrue(String.valueOf(l.getAdapter().getItem(0)).endsWith("浦发银行：盘中大单净买入，股价创日内新高。"));
		l.setSelection(9); // the last row shows: the older items come
		host.settle(2);
		assertEquals(12, l.getAdapter().getCount());
		assertTrue(String.valueOf(l.getAdapter().getItem(11)).endsWith("银行板块午前走强，成交温和放大。"));
	}

	@Test
	public void theFirstMinuteScreenPromptsForRegistration() throws Exception {
		launch();
		Globe.isShownWarnInMin = false;
		Globe.userName = "";
		search("600000", "浦发银行");
		host.await(RegisterScreen.class, 5);
		host.tap(host.find("免费注册"));
		host.settle(1);
		String name = "u" + System.nanoTime() % 1000000;
		text(R.id.regaccunt_et1, name);
		text(R.id.regaccunt_et2, "secret");
		text(R.id.regaccunt_phone, "13900001111");
		host.tap(host.find("注册"));
		host.settle(2);
		assertEquals(name, Globe.userName);
		assertTrue(AppHost.texts().contains("用户名：" + name));
		assertTrue(Globe.isShownWarnInMin);
	}

	// ---- the app and its stand-in

	/** Starts the app against a quote stand-in whose clock starts at 10:30, the mobile bound: the main menu. */
	private void launch() throws Exception {
		launch("10:30");
	}

	/** Starts the app against a quote stand-in whose clock starts at that time of day, the mobile bound. */
	private void launch(String clock) throws Exception {
		host = new AppHost();
		System.setProperty("standin.clock", clock);
		int port = QuoteServer.start(0, AppHost.tradeAddress());
		System.clearProperty("standin.clock");
		for (int i = 0; i < GameConstCustom.HTTP_SERVER.length; i++) {
			GameConstCustom.HTTP_SERVER[i] = System.getProperty("standin.host", "127.0.0.1") + ":" + port;
		}
		Globe.isShownWarnInMin = true;
		Globe.moverid = 0;
		host.launch(new String[] { "13800138000", "135790", "" });
	}

	/** The app started, 浦发银行 found and swiped from its minute chart to its K-line. */
	private KlineScreen kline() throws Exception {
		launch();
		search("600000", "浦发银行");
		stroke(250, 200, 50, 200);
		KlineScreen k = (KlineScreen) host.await(KlineScreen.class, 5);
		host.settle(2);
		return k;
	}

	/** Searches text and opens the row named so. */
	private MinuteScreen search(String text, String row) {
		host.key(KeyEvent.KEYCODE_SEARCH);
		host.settle(1);
		host.type(text);
		host.settle(2);
		host.tap(host.find(row));
		MinuteScreen m = (MinuteScreen) host.await(MinuteScreen.class, 5);
		host.settle(2);
		return m;
	}

	private void go(String text) {
		host.tap(host.find(text));
		host.settle(2);
	}

	private void text(int id, String s) {
		((EditText) host.current().findViewById(id)).setText(s);
	}

	/** Picks an item of the screen's list dialog (showMenuDialog). */
	private void pickDialog(String label) throws Exception {
		Dialog d = (Dialog) field(host.current(), "menuDialog");
		ListView l = find(d.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < l.getCount(); i++) {
			if (label.equals(l.getItemAtPosition(i))) {
				l.performItemClick(l.getChildAt(i), i, i);
				host.settle(2);
				return;
			}
		}
		throw new AssertionError("no dialog item " + label);
	}

	/** Taps row i of the quote table on screen, where the table draws it. */
	private void tapRow(int i) throws Exception {
		TableLayout t = find(host.current().getWindow().getDecorView(), TableLayout.class);
		int rh = (Integer) call(t, "rowHeight"), y = (Integer) call(t, "bodyTop") + rh * i + rh / 2;
		long now = SystemClock.uptimeMillis();
		t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		t.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 10, y, 0));
		host.settle(1);
	}

	private static Object call(Object o, String name) throws Exception {
		Method m = o.getClass().getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(o);
	}

	private static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static KlineCtrl ctrl(KlineScreen k) throws Exception {
		return (KlineCtrl) field(k, "klineCtrl");
	}

	/** The bars the K-line holds, adjusted as shown. */
	private static int[][] bars(KlineCtrl c) throws Exception {
		return (int[][]) field(c, "kd");
	}

	/** A touch (down, then up) on the current Activity. */
	private void touch(int x, int y) {
		long t = SystemClock.uptimeMillis();
		Activity a = host.current();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		host.settle(0.5);
	}

	/** A quick stroke from (x0, y0) to (x1, y1): a swipe or a fling. */
	private void stroke(int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		Activity a = host.current();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int k = 1; k <= 4; k++) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 4, y0 + (y1 - y0) * k / 4, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
		host.settle(0.5);
	}

	private static Bitmap draw(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	private static int count(Bitmap b, int color) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (b.getPixel(x, y) == color)
					n++;
		return n;
	}

	private static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v) && v.isShown()) {
			return c.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = find(((ViewGroup) v).getChildAt(i), c);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	@Test
	public void outsideTheSessionTheIntradayChartHoldsTheLastWholeSession() throws Exception {
		launch("16:00"); // after the close: today's whole day
		assertEquals(241, search("600000", "浦发银行").minuteCtrl.realDataLen());
		launch("08:00"); // before the open: the whole day of the weekday before
		assertEquals(241, search("600000", "浦发银行").minuteCtrl.realDataLen());
		stroke(250, 200, 50, 200);
		KlineScreen k = (KlineScreen) host.await(KlineScreen.class, 5);
		host.settle(2);
		int[][] b = bars(ctrl(k));
		Calendar c = Calendar.getInstance();
		do
			c.add(Calendar.DAY_OF_MONTH, -1);
		while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
		assertEquals(c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH), b[b.length - 1][0]);
	}
}
