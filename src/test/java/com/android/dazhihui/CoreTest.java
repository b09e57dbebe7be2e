/*
 * Robolectric tests for the shared helpers every screen uses: number formatting, the paid-feature
 * check against the Globe.limits bit mask and limitsTime, RmsAdapter defaults and persistence,
 * favourites that survive a restart, and how Base delivers repeating, trade and back-to-back
 * replies. Globe fields are static and shared between tests, so each test sets what it reads and
 * some reset it afterwards. The Probe screen gives every test one place that collects what Base
 * hands back.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;

import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BulletScreen;
import com.welrolia.shortcut.dzh;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules every screen rests on: number formats, paid features, favourites, RMS, and Base's requests. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CoreTest {

	/** A screen that only records what Base hands it. */
	public static class Probe extends WindowsManager {
		/**
		 * Filled only by httpCompleted; the request test clears it between phases so each
		 * assertion counts only that phase's replies.
		 */
		final List<Response> replies = new ArrayList<Response>();

		public void init() {
			// Every Request below is built with this screenId, which is how Base finds the screen
			// that should receive the reply.
			screenId = 1200;
		}

		public void httpCompleted(Response r) {
			replies.add(r);
		}

		public void httpException(Exception e) {
		}

		public void onCreateOptionMenu(Menu menu) {
		}

		public void onOptionMenuSelect(int id) {
		}

		public void clean() {
		}

		public void update() {
		}

		public void destroy() {
		}
	}

	@Test
	public void numbersAreFormattedAsTheQuoteTablesShowThem() {
		// Worked number: 12345 with 2 decimals gives "123.45".
		assertEquals("123.45", Drawer.formatPrice(12345, 2));
		// The rate is measured against the second argument: 1010 over 1000 gives "+1.00%", and a
		// base of 0 gives "--" instead of a division.
		assertEquals("+1.00%", Drawer.formatRate(1010, 1000));
		assertEquals("-0.50%", Drawer.formatRate(995, 1000));
		assertEquals("--", Drawer.formatRate(995, 0));
		assertEquals("888", Drawer.formatVolumn(888));
		// Beyond four digits the value is shown in 万 with two decimals, 12345 giving "1.23万",
		// while 45670000 shows as the whole number "4567万".
		assertEquals("1.23万", Drawer.formatVolumn(12345));
		assertEquals("4567万", Drawer.formatVolumn(45670000));
		assertEquals("1.23亿", Functions.formatNumString(123456789L));
		assertTrue(Drawer.getColor(1010, 1000) != Drawer.getColor(990, 1000));
	}

	@Test
	public void paidFeaturesNeedTheirBitAndAnUnexpiredDate() throws Exception {
		AppHost host = new AppHost();
		Probe wm = (Probe) host.open(Probe.class, new Intent());
		// Clearing both globals means no feature bit is set, so feature 1 must be refused.
		Globe.limits = 0;
		Globe.limitsTime = null;
		assertFalse(Functions.LimitCheck(1, wm));
		// Only bit 4 is set, so feature 4 passes and feature 2 does not.
		Globe.limits = 1L << 4;
		assertTrue(Functions.LimitCheck(4, wm));
		assertFalse(Functions.LimitCheck(2, wm));
		// With an entry in slot 4 of limitsTime, the same bit 4 is refused, which is the expiry
		// half of the rule in the test's name.
		Globe.limitsTime = new int[] { 0, 0, 0, 0, 20000101 };
		assertFalse(Functions.LimitCheck(4, wm));
		// Restored so later tests start with no paid features.
		Globe.limits = 0;
		Globe.limitsTime = null;
	}

	@Test
	public void rmsReadsMissingKeysAsDefaultsAndStaysUsableAfterClose() {
		RmsAdapter rms = new RmsAdapter(RuntimeEnvironment.getApplication());
		// Missing keys read as 0 for numbers and null for strings and arrays.
		assertEquals(0, rms.getInt("TIME_RANK"));
		assertEquals(0L, rms.getLong("LIMITS"));
		assertNull(rms.getString("SERIP"));
		assertNull(rms.getByteArray("STOCK_FREE"));
		assertNull(rms.getBoolArray("HOTKEY_CHECK"));
		rms.put("TIME_RANK", 15);
		rms.put("HOTKEY_TITLE", new String[] { "名称", "最新" });
		// Reads after close still return the stored values.
		rms.close();
		assertEquals(15, rms.getInt("TIME_RANK"));
		assertEquals("最新", rms.getStringArray("HOTKEY_TITLE")[1]);
	}

	@Test
	public void favouritesAreSavedAndReadBackAtTheNextStart() throws Exception {
		AppHost host = new AppHost();
		host.open(Probe.class, new Intent());
		// A fresh empty list; adding the same code twice returns false the second time.
		Globe.vecFreeStock = new Vector<String>();
		assertTrue(Functions.addFreeStock("SZ000001"));
		assertFalse(Functions.addFreeStock("SZ000001"));
		assertTrue(Functions.addFreeStock("SH600036"));
		Functions.saveFreeStock();
		// The in-memory list is emptied so the restart has to reload it from storage.
		Globe.vecFreeStock = new Vector<String>();
		host.open(dzh.class, new Intent(Intent.ACTION_MAIN));
		assertNotNull(host.await(BulletScreen.class, 20));
		// The reloaded list keeps insertion order.
		assertEquals("[SZ000001, SH600036]", Globe.vecFreeStock.toString());
	}

	@Test
	public void baseResendsAutoRequestsAndRoutesQuoteAndTradeReplies() throws Exception {
		AppHost host = new AppHost();
		// getAdsPort splits an address into host at index 0 and port at index 1.
		String[] trade = Functions.getAdsPort(AppHost.tradeAddress());
		Globe.setTradeIP = AppHost.tradeAddress();
		Globe.setTradeIP2 = trade[0];
		Globe.serTradePort = Integer.parseInt(trade[1]);
		Globe.serHangIP2 = "127.0.0.1";
		Globe.serHangPort = Integer.parseInt(Functions.getAdsPort(GameConstCustom.HTTP_SERVER[0])[1]);
		// With TIME_RANK 1 the auto request repeats, so 3.5 of settling is expected to yield three
		// to five replies, a range that allows for timing.
		Globe.TIME_RANK = 1;
		Probe wm = (Probe) host.open(Probe.class, new Intent());
		Request auto = new Request(new StructRequest(2963), wm.screenId);
		wm.setAutoRequest(auto);
		wm.sendRequest(auto);
		host.settle(3.5);
		int quote = wm.replies.size();
		assertTrue("auto replies: " + quote, quote >= 3 && quote <= 5);
		assertNotNull(wm.replies.get(0).getData(2963));
		// Quote replies carry -1369 as their trade id, which sets them apart from trade replies
		// such as the 7 below.
		assertEquals(-1369, wm.replies.get(0).getTradeRuestId());

		// The auto request is removed so that only the trade reply is counted.
		wm.delAutoRequest(auto);
		wm.replies.clear();
		wm.sendRequest(new Request(new TradePack[] { new TradePack(new DataHolder("13056").getData()) }, 21000, wm.screenId), 7);
		host.settle(1.5);
		assertEquals(1, wm.replies.size());
		assertEquals(7, wm.replies.get(0).getTradeRuestId());
		assertTrue(DataHolder.getFrom(wm.replies.get(0).getTradePack()[0].getData()).isOK());

		// two replies read before the main thread takes the first: both reach the screen
		wm.replies.clear();
		wm.sendRequest(new Request(new StructRequest(2963), wm.screenId));
		wm.sendRequest(new Request(new StructRequest(2963), wm.screenId));
		// A real sleep lets both replies arrive off the main thread before settle drains the main
		// looper.
		Thread.sleep(1500);
		host.settle(0.5);
		assertEquals(2, wm.replies.size());
	}
}
