/*
 * Drives the app's service screens end to end under Robolectric. Each test calls launch to clear
 * the shared Globe and screen statics and get past the opening notice, then opens a screen and
 * taps views by their text. It then checks what is shown, the Intents started for other apps,
 * saved preferences and Globe fields. Two shadows declared here replace platform answers:
 * CityGeocoder sets the address that reverse geocoding returns, and Received sets the byte counts
 * the traffic service reads. Tests that need a location call AppHost.location before launch and
 * set CityGeocoder.address after it, because launch clears the address.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.TrafficStats;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.dazhihui.AppHost;
import com.android.dazhihui.Globe;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.thread.DischargeService;
import com.android.dazhihui.trade.DischargeDisplay;
import com.android.dazhihui.trade.Storage;
import com.welrolia.shortcut.R;
import com.welrolia.shortcut.dzh;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.QuoteServices;

/**
 * News, the service centre, branch offices, settings, traffic statistics and the server's
 * notices, through the real screens with the stand-ins running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = { ServicesTest.CityGeocoder.class, ServicesTest.Received.class })
public class ServicesTest {

	/** Reverse geocoding answers the address a test sets (Robolectric's own answers none). */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Read on each geocoding call; null makes getFromLocation return an empty list, and launch
		 * resets it to null.
		 */
		static String address;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			List<Address> r = new ArrayList<Address>();
			if (address != null) {
				Address a = new Address(Locale.CHINA);
				a.setAddressLine(0, address);
				r.add(a);
			}
			return r;
		}
	}

	/** The bytes this app has received, as a test sets them (Robolectric's own are "unsupported"). */
	@Implements(TrafficStats.class)
	public static class Received {
		/**
		 * Written by the test and read by the traffic service, whose work the tests wait for in
		 * real time; volatile makes each write visible to the reader, and -1 holds until a test
		 * sets a value.
		 */
		static volatile long bytes = -1;
		/** Added after each reading, as if that much arrived before the next. */
		static volatile long step;

		@Implementation
		protected static long getUidRxBytes(int uid) {
			// The value is taken before step is added, so with bytes 1000 and step 2048 the
			// readings run 1000, 3048, 5096, each 2048 above the last.
			long b = bytes;
			bytes += step;
			return b;
		}
	}

	// The statics cleared first keep a city, a map choice or an address from one test out of the
	// next.
	private static AppHost launch() throws Exception {
		Globe.allCity = null;
		Globe.mCity = null;
		Globe.mCityPosition = -1;
		SalesBaiduSearchScreen.geoBaiduPoint = null;
		Storage.MAP_TYPE = -1;
		CityGeocoder.address = null;
		AppHost host = new AppHost();
		// Waits up to 20 for the bulletin screen the start shows, then confirms it so each test
		// begins past it.
		host.open(dzh.class, new Intent(Intent.ACTION_MAIN));
		assertNotNull(host.await(BulletScreen.class, 20));
		host.tap(host.find("确定"));
		host.settle(1);
		return host;
	}

	/** Runs what the taps posted (clicks, dialog buttons) without following new Activities. */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view showing text once what is pending has run (a dialog is laid out first), and runs the click. */
	private static void tap(AppHost host, String text) {
		idle();
		host.tap(host.find(text));
		idle();
	}

	/** Lets the app run until text shows, for at most seconds; whether it shows. */
	private static boolean showsSoon(AppHost host, String text, double seconds) {
		// Steps of 0.1 s, so 3 seconds allows at most 30 steps; the loop stops as soon as the text
		// appears, and the check is repeated so a text that shows on the last step still counts.
		for (int i = 0; i < seconds * 10 && !shows(text); i++) {
			host.settle(0.1);
		}
		return shows(text);
	}

	/** The next Activity the app started and nobody followed: here another app's (dialler, map). */
	private static Intent started() {
		// Each call takes one Intent off the queue, so a later call sees the next start or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// Matches a whole element of AppHost.texts, not part of one; settings uses texts().toString()
	// where a fragment must match.
	private static boolean shows(String text) {
		return AppHost.texts().contains(text);
	}

	// The news centre opens in a WebView whose client keeps links in the same view, resolves
	// relative ones against the current page and dials only the hotline; the back and forward
	// buttons and the back key move through the WebView history before leaving the screen.
	@Test
	public void news() throws Exception {
		AppHost host = launch();
		host.open(MainMenuScreen.class, new Intent());
		host.tap(host.find("资讯中心"));
		Activity b = host.await(BrowserScreen.class, 3);
		WebView wv = (WebView) b.findViewById(R.id.browser_webview);
		ShadowWebView sw = shadowOf(wv);
		assertEquals("http://203.0.113.10:8080/app/wml/index.html", sw.getLastLoadedUrl());
		// a link loads in the same view, resolved against the page; its dzhyduiname titles the page
		WebViewClient client = sw.getWebViewClient();
		// True means the client handled the link itself by loading the resolved address; the
		// onPageStarted call after it is what puts the dzhyduiname value in the title checked
		// next.
		assertTrue(client.shouldOverrideUrlLoading(wv, "news/2.html?dzhyduiname=%E8%A6%81%E9%97%BB"));
		assertEquals("http://203.0.113.10:8080/app/wml/news/2.html?dzhyduiname=%E8%A6%81%E9%97%BB", sw.getLastLoadedUrl());
		client.onPageStarted(wv, sw.getLastLoadedUrl(), null);
		idle();
		assertTrue(shows("要闻"));
		// the hotline link dials; other tel: links do nothing
		client.shouldOverrideUrlLoading(wv, "tel:02155501234");
		assertEquals("tel:02155501234", started().getData().toString());
		client.shouldOverrideUrlLoading(wv, "tel:01000000001");
		// Null because the dial Intent of the line before was already taken off the queue, and
		// this number started nothing.
		assertNull(started());
		// back, forward, refresh
		sw.pushEntryToHistory("http://news.example/1.html");
		sw.pushEntryToHistory("http://news.example/2.html");
		tap(host, "后退");
		assertEquals("http://news.example/1.html", wv.getUrl());
		tap(host, "前进");
		assertEquals("http://news.example/2.html", wv.getUrl());
		// The reload count goes from 0 to 1 on this tap, with no other reload in between.
		host.tap(b.findViewById(R.id.browser_btnbar).findViewById(5)); // the task bar's refresh
		idle();
		assertEquals(1, sw.getReloadInvocations());
		// The first back key moves from the second history entry to the first; the second finds no
		// history left and leaves for the main menu.
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals("http://news.example/1.html", wv.getUrl());
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.settle(1) instanceof MainMenuScreen);
		// a page opened with a name keeps it as its title
		Intent it = new Intent().putExtra("nexturl", "http://news.example/a.html").putExtra("names", "公司新闻");
		// With nexturl and names extras, the title comes from names rather than from a link
		// parameter.
		host.open(BrowserScreen.class, it);
		assertTrue(shows("公司新闻"));
	}

	// With isTableF10 at 0 the F10 menu item loads the stock's page into the minute screen's own
	// WebView, its path built from the market prefix and the digits of stockCode.
	@Test
	public void stockNewsAndF10() throws Exception {
		AppHost host = launch();
		Globe.isTableF10 = 0;
		Globe.stockCode = "SH600000";
		host.open(MinuteScreen.class, new Intent());
		host.settle(1);
		host.key(KeyEvent.KEYCODE_MENU);
		idle();
		host.popup("F10");
		WebView wv = (WebView) host.current().findViewById(R.id.minute_webview);
		assertEquals("http://news.example/wap/news/stock/SH/600000/trader-index.html", shadowOf(wv).getLastLoadedUrl());
		// links load in the view, resolved against the page; the hotline dials
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// The relative link replaces the file name of the loaded page and keeps its directory.
		assertTrue(client.shouldOverrideUrlLoading(wv, "f10/2.html"));
		assertEquals("http://news.example/wap/news/stock/SH/600000/f10/2.html", shadowOf(wv).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(wv, "tel:01000000000");
		// Dialling leaves the minute screen current; the dial Intent is only recorded, since
		// nothing follows it.
		assertEquals(Intent.ACTION_DIAL, started().getAction());
		assertTrue(host.current() instanceof MinuteScreen);
	}

	// Walks the service centre list: a phone line asks before dialling, a website opens
	// BrowserScreen, and recommending a friend confirms the number and then sends a text from the
	// phone.
	@Test
	public void serviceCentre() throws Exception {
		AppHost host = launch();
		host.open(MainMenuScreen.class, new Intent());
		host.tap(host.find("服务中心"));
		host.settle(1);
		host.tap(host.find("1 、示例证券专线"));
		tap(host, "拨打");
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getData().toString());
		host.tap(host.find("3 、示例网站 "));
		assertTrue(host.settle(1) instanceof BrowserScreen);
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(1);
		host.tap(host.find("2 、推荐好友"));
		assertTrue(host.settle(1) instanceof ToldFriendScreen);
		host.type("13700137000");
		tap(host, "tf_btn1");
		assertTrue(shows("手机将发送一条推荐短信给您的好友：13700137000"));
		tap(host, "发送");
		// Robolectric's SmsManager shadow keeps the last message sent, so its destination and body
		// can be checked after the send.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13700137000", sms.getDestinationAddress());
		assertTrue(sms.getText().contains("推荐您体验示例手机证券"));
		assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
	}

	/** A phone that sends no SMS. */
	@Implements(SmsManager.class)
	public static class NoSms {
		/**
		 * Every send throws, so the recommendation cannot go out as a text from the phone; the
		 * test using this shadow expects the server's answer in the toast instead.
		 */
		@Implementation
		protected void sendTextMessage(String to, String from, String text, PendingIntent sent, PendingIntent delivered) {
			throw new UnsupportedOperationException("no SMS on this phone");
		}
	}

	// The line number is read during launch: with it set, the user gets id 10086 and the number
	// lands in Globe.phoneNumber; it is cleared right after launch.
	@Test
	@Config(shadows = { NoSms.class })
	public void theServerTellsTheFriend() throws Exception {
		// the user the server knows by the line number
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("13800138000");
		// Emptied first, so the asserted id can only come from this launch.
		Globe.userId = "";
		AppHost host = launch();
		shadowOf(tm).setLine1Number(null);
		assertEquals("10086", Globe.userId);
		assertEquals("13800138000", Globe.phoneNumber);
		host.open(ToldFriendScreen.class, new Intent());
		host.type("13700137000");
		tap(host, "tf_btn1");
		tap(host, "发送");
		host.settle(1);
		assertEquals("推荐成功，系统会用短信息形式通知您的好友。", ShadowToast.getTextOfLatestToast());
		// a number the server cannot text
		host.type("23700137000");
		tap(host, "tf_btn1");
		tap(host, "发送");
		host.settle(1);
		assertEquals("推荐失败，您的号码有误，或者您还不是注册用户。", ShadowToast.getTextOfLatestToast());
	}

	// Registering from the login button stores the phone number in Globe and shows the new user
	// name; after that the same button shows the user id instead of the form.
	@Test
	public void register() throws Exception {
		// Starts empty, and with it the login button leads to RegisterScreen, as the next
		// assertion checks.
		Globe.userName = "";
		AppHost host = launch();
		host.open(MainMenuScreen.class, new Intent());
		tap(host, "denglu_button");
		assertTrue(host.settle(1) instanceof RegisterScreen);
		tap(host, "免费注册");
		((EditText) host.find("regaccunt_et1")).setText("j12user");
		((EditText) host.find("regaccunt_et2")).setText("pw1234");
		((EditText) host.find("regaccunt_phone")).setText("13600136000");
		tap(host, "注册");
		host.settle(1);
		assertTrue(shows("用户名：j12user"));
		assertEquals("13600136000", Globe.phoneNumber);
		// the user button shows who is in
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(1);
		tap(host, "denglu_button");
		host.settle(1);
		assertTrue(shows("用户编号：" + Globe.userId));
	}

	// Finds branch offices around a fixed point and across a city, and opens one in a map app. The
	// point is set before launch and the geocoded address after it; the screen then fills
	// Globe.mCity and Globe.mCityPosition, here position 2.
	@Test
	public void branchOffices() throws Exception {
		AppHost.location(31.2304, 121.4737);
		AppHost host = launch();
		CityGeocoder.address = "上海市黄浦区人民大道1号";
		host.open(ServeCenter.class, new Intent());
		host.tap(host.find("4 、营业部查询"));
		assertTrue(showsSoon(host, "周边查询", 3));
		// The city is filled in later; this waits at most 30 steps of 0.1 s for mCityPosition to
		// leave the -1 set by launch.
		for (int i = 0; i < 30 && Globe.mCityPosition < 0; i++) {
			host.settle(0.1);
		}
		assertEquals("上海", Globe.mCity);
		assertEquals(2, Globe.mCityPosition);
		host.tap(host.find("周边查询"));
		// within 5000 m, the nearest first
		assertTrue(showsSoon(host, "示例证券上海南京西路营业部", 5));
		ListView list = (ListView) host.current().findViewById(R.id.search_type_list);
		assertEquals(3, list.getAdapter().getCount());
		// The texts follow the list order, so the branch about 1598 m away coming before the one
		// about 2859 m away shows the list is sorted by distance.
		assertTrue(AppHost.texts().indexOf("约1598米") < AppHost.texts().indexOf("约2859米"));
		// two map apps: the chooser, and the remembered choice opens the map at once next time
		for (String pkg : new String[] { "com.google.android.apps.maps", "com.baidu.BaiduMap" }) {
			// The chooser lists installed map apps, so two packages with icons are added before a
			// branch is tapped.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(pkg);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg, new android.graphics.drawable.ColorDrawable(0xff336699));
		}
		host.tap(host.find("示例证券上海南京西路营业部"));
		assertTrue(host.settle(1) instanceof ChooseMapScreen);
		// Ticking the remember box before choosing saves the choice as Storage.MAP_TYPE 1, so the
		// next branch tapped opens that map app at once without ChooseMapScreen.
		tap(host, "rember_map_cb");
		host.tap(host.find("百度地图"));
		Intent map = started();
		assertEquals("com.baidu.BaiduMap", map.getPackage());
		// The map is asked for with a geo URI holding the branch's coordinates, with its address
		// as the query.
		assertEquals("geo:31.2290,121.4570?q=上海市静安区南京西路200号", map.getData().toString());
		assertEquals(1, Storage.MAP_TYPE);
		assertTrue(host.settle(1) instanceof NearbyBaiDuSalesScreen);
		host.tap(host.find("示例证券上海陆家嘴营业部"));
		assertEquals("com.baidu.BaiduMap", started().getPackage());
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(1);
		// the whole city, filtered by name
		host.tap(host.find("全市查询"));
		// Either branch name showing means the city list has loaded.
		assertTrue(showsSoon(host, "示例证券上海徐家汇营业部", 5) || shows("示例证券上海陆家嘴营业部"));
		assertTrue(shows("上海"));
		assertEquals(4, ((ListView) host.current().findViewById(R.id.search_city_sales_list)).getAdapter().getCount());
		// Typing narrows the four branches to the one whose name contains the typed text.
		host.type("徐家汇");
		assertEquals(1, ((ListView) host.current().findViewById(R.id.search_city_sales_list)).getAdapter().getCount());
		// another city from the title
		Spinner cities = (Spinner) host.current().findViewById(R.id.middle_spinner);
		// Another position of the title spinner picks another city, whose branches load on the
		// same screen.
		cities.setSelection(3);
		assertTrue(showsSoon(host, "示例证券深圳福田营业部", 3));
	}

	// Three failures, each ending in a toast on the current screen: no position fix, a city whose
	// branch list is empty (position 8), and a city name missing from the list.
	@Test
	public void noFixAndNoBranch() throws Exception {
		AppHost host = launch();
		// launch cleared SalesBaiduSearchScreen.geoBaiduPoint and this test has set no position
		// yet, so the nearby search has no point to search around.
		host.open(SalesBaiduSearchScreen.class, new Intent());
		host.tap(host.find("周边查询"));
		host.settle(1);
		assertTrue(host.current() instanceof SalesBaiduSearchScreen);
		assertEquals(host.current().getString(R.string.no_geopoint), ShadowToast.getTextOfLatestToast());
		// a city with no branch office
		AppHost.location(29.6500, 91.1300);
		CityGeocoder.address = "西藏自治区拉萨市城关区";
		host.open(SalesBaiduSearchScreen.class, new Intent());
		for (int i = 0; i < 30 && Globe.mCityPosition < 0; i++) {
			host.settle(0.1);
		}
		assertEquals(8, Globe.mCityPosition);
		host.tap(host.find("周边查询"));
		host.settle(3);
		assertEquals(host.current().getString(R.string.no_sales_nearby), ShadowToast.getTextOfLatestToast());
		// a city not in the list
		Globe.mCity = "乌鲁木齐";
		Globe.mCityPosition = -1;
		// mCity is set by hand with position -1, so CitySalesScreen must look the name up, and the
		// miss ends in the no_sales_city toast.
		host.open(CitySalesScreen.class, new Intent());
		assertEquals(host.current().getString(R.string.no_sales_city), ShadowToast.getTextOfLatestToast());
	}

	// Each settings item is opened by its list position and the choice lands in Globe: 1 refresh
	// rate, 5 first view, 6 F10 style, 10 clearing lists, 9 update check.
	@Test
	public void settings() throws Exception {
		AppHost host = launch();
		host.open(MainMenuScreen.class, new Intent());
		host.tap(host.find("设置"));
		host.settle(1);
		ListView settings = (ListView) host.current().findViewById(R.id.mainmenu_list);
		// refresh rates
		settings.performItemClick(null, 1, 1);
		idle();
		((Spinner) host.find("刷新频率设置").getRootView().findViewById(1)).setSelection(4);
		tap(host, "确定");
		// Spinner position 4 gives a TIME_RANK of 30, which is also saved through RmsAdapter, so a
		// new adapter reads it back.
		assertEquals(30, Globe.TIME_RANK);
		assertEquals(30, new RmsAdapter(host.current()).getInt("TIME_RANK"));
		// first view
		settings.performItemClick(null, 5, 5);
		tap(host, "我的自选");
		tap(host, "确定");
		assertEquals(1, Globe.firstView);
		// F10: the classic pages
		settings.performItemClick(null, 6, 6);
		tap(host, "传统F10信息");
		tap(host, "确定");
		assertEquals(1, Globe.isTableF10);
		// clear the lists
		Globe.vecFreeStock.addElement("SH600000");
		settings.performItemClick(null, 10, 10);
		tap(host, "清除自选列表，最新浏览");
		// Clearing takes two confirmations before vecFreeStock is empty.
		tap(host, "确定");
		tap(host, "确定");
		assertEquals(0, Globe.vecFreeStock.size());
		// update check: the stand-in's version is ours; then a newer one is offered and fetched
		settings.performItemClick(null, 9, 9);
		assertTrue(host.settle(1) instanceof BulletScreen);
		assertTrue(AppHost.texts().toString().contains("您已经是最新版本"));
		tap(host, "确定");
		host.settle(1);
		// Globe.newVision is kept, set to 99.0 so the next check offers an upgrade whose button
		// opens Globe.updateUrl, and put back at the end because it is static and shared with
		// later tests.
		String ours = Globe.newVision;
		Globe.newVision = "99.0";
		settings.performItemClick(null, 9, 9);
		host.settle(1);
		tap(host, "升级");
		assertEquals(Globe.updateUrl, started().getData().toString());
		Globe.newVision = ours;
	}

	// DischargeService keeps mobile byte counters for the day, the month and all time in the
	// TrafficStats preferences, and on start compares last_date with today to decide which to
	// reset. Three starts check a new day, a new month, and the same month a year back; with
	// Globe.iswifi false the unprefixed day_bytes stays 0.
	@Test
	public void trafficAcrossADateChange() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// Day 1 of this month, or day 2 when today is the 1st, is a different day in the same
		// month and year.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("TrafficStats", Context.MODE_PRIVATE);
		p.edit().putString("last_date", day.format(c.getTime())).putLong("sim_day_bytes", 100).putLong("sim_month_bytes", 200)
				.putLong("sim_all_bytes", 300).commit();
		Globe.iswifi = false;
		// The first reading, 1000, is the baseline and the next is 3048, so 2048 is added to each
		// counter: the day from 0 to 2048, the month from 200 to 2248, all time from 300 to 2348.
		Received.bytes = 1000;
		Received.step = 2048;
		ServiceController<DischargeService> service = Robolectric.buildService(DischargeService.class).create().startCommand(0, 1);
		// another day of the same month: only today's counters start again
		assertEquals(0, p.getLong("sim_day_bytes", -1));
		assertEquals(200, p.getLong("sim_month_bytes", -1));
		// The counting happens off the test thread, so this sleeps in real time, at most 80 times
		// 100 ms, until the all-time total moves from 300.
		for (int i = 0; i < 80 && p.getLong("sim_all_bytes", 0) == 300; i++) {
			Thread.sleep(100);
		}
		service.destroy();
		assertEquals(2048, p.getLong("sim_day_bytes", -1));
		assertEquals(2248, p.getLong("sim_month_bytes", -1));
		assertEquals(2348, p.getLong("sim_all_bytes", -1));
		assertEquals(0, p.getLong("day_bytes", 0));
		// another month: this month's counters start again too
		c.add(Calendar.DAY_OF_MONTH, -40);
		// Forty days back is in an earlier month; the service is destroyed at once, so only the
		// resets are checked: the month to 0, all time kept at 2348.
		p.edit().putString("last_date", day.format(c.getTime())).commit();
		service = Robolectric.buildService(DischargeService.class).create().startCommand(0, 1);
		service.destroy();
		assertEquals(0, p.getLong("sim_month_bytes", -1));
		assertEquals(2348, p.getLong("sim_all_bytes", -1));
		// this month of last year: the month's counters start again, and today is noted
		Calendar lastYear = Calendar.getInstance();
		// Same month and day a year ago, so the month number matches and only the year differs;
		// the month still resets, and the service writes today into last_date.
		lastYear.add(Calendar.YEAR, -1);
		p.edit().putString("last_date", day.format(lastYear.getTime())).putLong("sim_month_bytes", 200).commit();
		service = Robolectric.buildService(DischargeService.class).create().startCommand(0, 1);
		service.destroy();
		assertEquals(0, p.getLong("sim_month_bytes", -1));
		assertEquals(day.format(new java.util.Date()), p.getString("last_date", ""));
	}

	// Launch starts DischargeService, and the display at settings position 12 shows the all-time
	// total: 2348 bytes over 1024 is about 2.29 KB. Clearing resets it to 0, and quitting stops
	// the service and writes today into last_date.
	@Test
	public void traffic() throws Exception {
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("TrafficStats", Context.MODE_PRIVATE);
		p.edit().putLong("sim_all_bytes", 2348).commit();
		// With step 0 every reading is 5000, so nothing is added to the 2348 before it is shown.
		Received.bytes = 5000;
		Received.step = 0;
		AppHost host = launch();
		Received.bytes = -1;
		assertEquals(DischargeService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		host.open(MainMenuScreen.class, new Intent());
		tap(host, "设置");
		((ListView) host.current().findViewById(R.id.mainmenu_list)).performItemClick(null, 12, 12);
		assertTrue(host.settle(1) instanceof DischargeDisplay);
		assertTrue(shows(" 2.29KB"));
		tap(host, "清空流量统计");
		tap(host, "确定");
		assertEquals(0, p.getLong("sim_all_bytes", -1));
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(1);
		// quitting stops the service and notes the day
		host.key(KeyEvent.KEYCODE_BACK);
		// The back keys end at the quit prompt, which the next tap confirms.
		host.key(KeyEvent.KEYCODE_BACK);
		tap(host, "确定");
		assertEquals(DischargeService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), p.getString("last_date", ""));
	}

	// Each QuoteServices call sets what the server answers next, and sendHeart on the current
	// screen asks for it. Warnings and the SMS setting reply show in WarnActivity, the ticker on a
	// screen with a task bar, and stock tips only while Globe.infoAutoShow is 0; a forced exit
	// finishes the screens.
	@Test
	public void notices() throws Exception {
		AppHost host = launch();
		Activity menu = host.open(MainMenuScreen.class, new Intent());
		// a warning from the server
		QuoteServices.warn(7, "系统将于今晚维护。");
		((WindowsManager) menu).sendHeart();
		assertNotNull(host.await(WarnActivity.class, 5));
		assertTrue(shows("系统将于今晚维护。"));
		tap(host, "确定");
		host.settle(1);
		// Confirming the warning keeps its id, 7, in Globe.warningId.
		assertEquals(7, Globe.warningId);
		// SMS alerts
		Globe.SMSMessageBoxChoice = 1;
		((MainMenuScreen) menu).showSettingDialog(4, "短信提示设置");
		// Set to 1 beforehand, the choice reads 5 once this item is confirmed and the reply
		// arrives.
		tap(host, "新股能量池短信提示");
		tap(host, "确定");
		assertNotNull(host.await(WarnActivity.class, 5));
		assertTrue(shows("短信提示设置成功。"));
		assertEquals(5, Globe.SMSMessageBoxChoice);
		tap(host, "确定");
		host.settle(1);
		// the ticker, on a screen with a task bar
		Activity browser = host.open(BrowserScreen.class, new Intent().putExtra("nexturl", "http://news.example/"));
		((WindowsManager) browser).sendHeart();
		assertTrue(showsSoon(host, "上证指数", 5));
		// stock tips: none while they do not pop up; each one's own text when they do
		Globe.infoAutoShow = 1;
		QuoteServices.tip(40, "浦发银行：早盘平开。");
		((WindowsManager) browser).sendHeart();
		host.settle(2);
		assertFalse(shows("浦发银行：早盘平开。"));
		Globe.infoAutoShow = 0;
		QuoteServices.tip(41, "浦发银行：开盘后小幅走高。");
		((WindowsManager) browser).sendHeart();
		assertTrue(showsSoon(host, "浦发银行：开盘后小幅走高。", 5));
		tap(host, "取消");
		// The part after the $ is host, port and path: only the text before it is shown, and
		// confirming opens BrowserScreen at that host and port with .html added to the path.
		QuoteServices.tip(42, "浦发银行：午后放量上攻。$news.example:80:/tip/42");
		((WindowsManager) browser).sendHeart();
		assertTrue(showsSoon(host, "浦发银行：午后放量上攻。", 5));
		tap(host, "确定");
		Activity page = host.settle(1);
		assertTrue(page instanceof BrowserScreen);
		assertEquals("http://news.example:80/tip/42.html", shadowOf((WebView) page.findViewById(R.id.browser_webview)).getLastLoadedUrl());
		QuoteServices.tip(43, "浦发银行：收盘前回落。$news.example:80:/tip/43");
		((WindowsManager) page).sendHeart();
		assertTrue(showsSoon(host, "浦发银行：收盘前回落。", 5));
		tap(host, "取消");
		QuoteServices.tip(44, "浦发银行：尾盘企稳。"); // no link: confirming it opens no page
		((WindowsManager) page).sendHeart();
		assertTrue(showsSoon(host, "浦发银行：尾盘企稳。", 5));
		tap(host, "确定");
		// The same Activity is still current, so confirming a tip without a link started no
		// screen.
		assertSame(page, host.settle(1));
		// forced out
		QuoteServices.forceExit(1);
		((WindowsManager) page).sendHeart();
		// The forced exit shows its message in WarnActivity and finishes the main menu opened at
		// the start of the test.
		assertNotNull(host.await(WarnActivity.class, 5));
		assertTrue(shows("您的账号已在其他地方登录，程序即将退出。"));
		assertTrue(menu.isFinishing());
	}

	// The same nearby search through SalesSearchScreen and NearbySalesScreen, which list the three
	// branches in reach just as the map-based pair does.
	@Test
	public void theTwinsOnThePlatformLocation() throws Exception {
		AppHost.location(31.2304, 121.4737);
		AppHost host = launch();
		CityGeocoder.address = "上海市黄浦区人民大道1号";
		host.open(SalesSearchScreen.class, new Intent());
		for (int i = 0; i < 30 && Globe.mCityPosition < 0; i++) {
			host.settle(0.1);
		}
		assertEquals(2, Globe.mCityPosition);
		tap(host, "周边查询");
		assertTrue(showsSoon(host, "示例证券上海南京西路营业部", 5));
		assertTrue(host.current() instanceof NearbySalesScreen);
		ListView list = (ListView) host.current().findViewById(R.id.search_type_list);
		assertEquals(3, list.getAdapter().getCount());
		// a smaller radius
		((Spinner) host.find("naerby_type")).setSelection(1);
		// Spinner position 1 is a smaller radius, which keeps only the branch shown first in the
		// full list.
		tap(host, "查询");
		host.settle(3);
		assertEquals(1, ((ListView) host.current().findViewById(R.id.search_type_list)).getAdapter().getCount());
		assertTrue(shows("示例证券上海南京西路营业部"));
	}
}
