package com.android.dazhihui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.Storage;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BulletScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.widget.TableLayout;
import com.welrolia.shortcut.R;
import com.welrolia.shortcut.dzh;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.QuoteServer;
import standin.TradeServer;

/**
 * The Android host of the start command and of the job tests: starts both stand-ins on this
 * machine, a quote stand-in on each address that the system property standin.host names
 * (comma-separated, 127.0.0.1 by default; the first serves trade too), points the entries of
 * GameConstCustom.HTTP_SERVER at them in that order (the last one for the rest), runs Activities
 * under Robolectric, following every Activity the app starts, and plays user actions: tap, touch,
 * swipe, type, key, pick, rotate, open, wait, png, and a position fix.
 */
public class AppHost {
	private static int tradePort;
	private static int[] quotePorts;
	private final Map<Activity, Activity> callers = new HashMap<Activity, Activity>();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private int startId;
	/** Whether the services the app starts run (the start command's; a test runs its own). */
	public boolean runsServices;
	/** The Activities under the top one that the device was turned over, and how it changed (rotate). */
	private final List<ActivityController<? extends Activity>> unturned = new ArrayList<ActivityController<? extends Activity>>();
	private int turned;

	private static AppHost live;

	public AppHost() throws Exception {
		live = this;
		String[] hosts = System.getProperty("standin.host", "127.0.0.1").split(",");
		if (quotePorts == null) {
			tradePort = TradeServer.start(0);
			quotePorts = new int[hosts.length];
			for (int i = 0; i < hosts.length; i++) {
				quotePorts[i] = QuoteServer.start(hosts[i], 0, hosts[0] + ":" + tradePort);
			}
		}
		for (int i = 0; i < GameConstCustom.HTTP_SERVER.length; i++) {
			int h = Math.min(i, hosts.length - 1);
			GameConstCustom.HTTP_SERVER[i] = hosts[h] + ":" + quotePorts[h];
		}
		// 主站选择 (SelectHostActivity) puts each host's time on its radio by its own private list of the
		// hosts' addresses, which on a phone are those of HTTP_SERVER: here too
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle saved) {
				if (a instanceof SelectHostActivity) {
					String[] ip = new String[GameConstCustom.HTTP_SERVER.length];
					for (int i = 0; i < ip.length; i++) {
						ip[i] = Functions.getAdsPort(GameConstCustom.HTTP_SERVER[i])[0];
					}
					ReflectionHelpers.setField(a, "HTTP_SERVER", ip);
				}
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityResumed(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle out) {
			}

			public void onActivityDestroyed(Activity a) {
			}
		});
		// each test has a fresh database, as after an install: the record ids Storage keeps start afresh too
		Arrays.fill((int[]) ReflectionHelpers.getStaticField(Storage.class, "ids"), -1);
		// networks that name their type, as a phone's do (Robolectric's default ones name none): mobile data up, no Wi-Fi
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
		shadowOf(cm).setActiveNetworkInfo(mobile);
	}

	private static NetworkInfo network(int type, String name, boolean up) {
		NetworkInfo n = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(n, "mTypeName", name);
		return n;
	}

	/** The trade stand-in's "host:port". */
	public static String tradeAddress() {
		return System.getProperty("standin.host", "127.0.0.1").split(",")[0] + ":" + tradePort;
	}

	/**
	 * Starts the app from the launcher as a user who has seen the first-use warning and has no trade
	 * session, with this mobile account bound (null: none), and passes the bulletin: with a mobile
	 * bound the main menu is on top.
	 */
	public void launch(String[] mobile) {
		RmsAdapter rms = new RmsAdapter(RuntimeEnvironment.getApplication());
		rms.put("FIRST_WARN", 1);
		rms.close();
		TradeHelper.LoginFlag = TradeHelper.MarginFlag = TradeHelper.canHeart = false;
		TradeHelper.clear();
		Storage.ENTRUST_ACCOUNTS = null;
		Storage.MOBILE_ACCOUNT_QUANSHANG = mobile;
		if (mobile != null) {
			Storage st = new Storage(RuntimeEnvironment.getApplication());
			st.save(43);
			st.close();
		}
		open(dzh.class, new Intent(Intent.ACTION_MAIN));
		if (await(BulletScreen.class, 30) == null) {
			throw new AssertionError("no bulletin");
		}
		tap(find("确定"));
		if (mobile != null && await(MainMenuScreen.class, 10) == null) {
			throw new AssertionError("no main menu");
		}
	}

	/** Starts an Activity as the launcher or another app would, then lets the app run for a second. */
	public Activity open(Class<? extends Activity> c, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), c);
		stack.add(Robolectric.buildActivity(c, intent).setup());
		return settle(1);
	}

	/** The Activity on top that is not finishing. */
	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Lets the app run for the given seconds while its socket threads answer. The looper's clock is
	 * kept level with the wall clock, which the app also reads (System.currentTimeMillis).
	 */
	public Activity settle(double seconds) {
		long started = System.currentTimeMillis();
		for (int i = 0; i < seconds * 10; i++) {
			follow();
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			long ahead = (i + 1) * 100 - (System.currentTimeMillis() - started);
			if (ahead > 0) {
				try {
					Thread.sleep(ahead);
				} catch (InterruptedException e) {
					return current();
				}
			}
			follow();
		}
		return current();
	}

	/** Lets the app run until an Activity of class c is on top, for at most the given seconds; that Activity or null. */
	public Activity await(Class<? extends Activity> c, double seconds) {
		for (int i = 0; i < seconds * 10 && !c.isInstance(current()); i++) {
			settle(0.1);
		}
		return c.isInstance(current()) ? current() : null;
	}

	/** Starts what the app asked to start and drops what it finished. */
	private void follow() {
		Application app = RuntimeEnvironment.getApplication();
		boolean changed = false;
		if (runsServices) {
			services();
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			Activity tab = TabHostShadows.LocalActivities.tab;
			if (tab != null && tab.isFinishing() && tab.getParent() == c.get() && !c.get().isFinishing()) {
				// a tab that finishes ends its tab host, as the Android host does
				c.get().finishFromChild(tab);
			}
			if (c.get().isFinishing()) {
				stack.remove(i);
				unturned.remove(c);
				Activity caller = callers.remove(c.get());
				if (caller != null && !caller.isFinishing()) {
					try {
						// its result goes back to the screen that started it for one
						shadowOf(caller).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
					} catch (RuntimeException notForResult) {
					}
				}
				c.pause().stop().destroy();
				changed = true;
			}
		}
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				// another app's job (the dialler, a map, a browser): this host runs none
				System.out.println("(started outside the app: " + next + ")");
				continue;
			}
			if ((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 && toFront(next)) {
				continue;
			}
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				Activity caller = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
				if (caller != null) {
					stack.get(stack.size() - 1).pause().stop();
				}
				ActivityController<? extends Activity> started = Robolectric.buildActivity(c, next);
				if (caller != null) {
					callers.put(started.get(), caller);
				}
				stack.add(started.setup());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			changed = false;
		}
		if (changed && !stack.isEmpty()) {
			stack.get(stack.size() - 1).restart().resume();
			if (unturned.remove(stack.get(stack.size() - 1))) {
				turn(stack.get(stack.size() - 1));
			}
		}
	}

	/** Runs the services the app started, each start command in turn, and ends those it stopped. */
	@SuppressWarnings("unchecked")
	private void services() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			String c = i.getComponent().getClassName();
			if (!services.containsKey(c)) {
				try {
					services.put(c, Robolectric.buildService((Class<? extends Service>) Class.forName(c), i).create());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			services.get(c).startCommand(0, ++startId);
		}
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null;) {
			ServiceController<? extends Service> s = services.remove(i.getComponent().getClassName());
			if (s != null) {
				s.destroy();
			}
		}
	}

	/** Gives the device a position fix from its GPS, as the platform's LocationManager reports one. */
	public static void location(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
	}

	/** Brings a running Activity of the intent's class to the top, as FLAG_ACTIVITY_REORDER_TO_FRONT asks; false when none runs. */
	private boolean toFront(Intent next) {
		for (int i = 0; i < stack.size() - 1; i++) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().getClass().getName().equals(next.getComponent().getClassName()) && !c.get().isFinishing()) {
				stack.get(stack.size() - 1).pause().stop();
				stack.remove(i);
				stack.add(c);
				c.newIntent(next).restart().resume();
				return true;
			}
		}
		return false;
	}

	/** The root views of every window on screen, the bottom one first. */
	@SuppressWarnings("unchecked")
	public static List<View> windows() {
		try {
			Class<?> g = Class.forName("android.view.WindowManagerGlobal");
			Object global = g.getMethod("getInstance").invoke(null);
			Field f = g.getDeclaredField("mViews");
			f.setAccessible(true);
			List<View> all = new ArrayList<View>((List<View>) f.get(global));
			// windows of the Activities under the top one are hidden behind it
			List<IBinder> hidden = new ArrayList<IBinder>();
			for (int i = 0; live != null && i < live.stack.size() - 1; i++) {
				Window w = live.stack.get(i).get().getWindow();
				hidden.add(w.getAttributes().token);
				hidden.add(w.getDecorView().getWindowToken());
			}
			List<View> shown = new ArrayList<View>();
			for (int layer = 0; layer < 4; layer++) {
				// application windows first, then dialogs, then panels and popups, then the rest, as the window manager stacks them
				for (View v : all) {
					WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
					int t = lp.type, l = t == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : t < 1000 ? 1 : t < 2000 ? 2 : 3;
					if (l == layer && v.isShown() && (lp.token == null || !hidden.contains(lp.token))) {
						shown.add(v);
					}
				}
			}
			return shown;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts on screen, window by window; a quote table gives its header and rows. */
	public static List<String> texts() {
		List<String> out = new ArrayList<String>();
		for (View w : windows()) {
			collect(w, out);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TableLayout) {
			TableLayout t = (TableLayout) v;
			if (t.getHeaders() != null) {
				out.add(join(t.getHeaders()));
			}
			for (String[] row : t.getData()) {
				out.add(join(row));
			}
		} else if (v instanceof TextView) {
			CharSequence s = ((TextView) v).getText();
			if (s != null && s.length() > 0) {
				out.add(s.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	private static String join(String[] a) {
		StringBuilder b = new StringBuilder();
		for (String s : a) {
			b.append(b.length() > 0 ? " | " : "").append(s);
		}
		return b.toString();
	}

	/** The view shown with this text (whole, then part) or with this id name, the top window first. */
	public View find(String key) {
		List<View> w = windows();
		for (int pass = 0; pass < 3; pass++) {
			for (int i = w.size() - 1; i >= 0; i--) {
				View v = find(w.get(i), key, pass);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private static View find(View v, String key, int pass) {
		if (!v.isShown()) {
			return null;
		}
		if (pass == 0 && v.getId() > 0 && key.equals(idName(v))) {
			return v;
		}
		if (v instanceof TextView) {
			String s = String.valueOf(((TextView) v).getText());
			if (pass == 1 ? s.equals(key) : pass == 2 && s.contains(key)) {
				return v;
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), key, pass);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static String idName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Taps a view as a finger would: down and up at its centre through its window's touch dispatch
	 * (a list row too, its click run), once it is scrolled wholly into view; a Gallery's item, and a
	 * row out of sight (on another page of the main menu), is picked.
	 */
	public void tap(View v) {
		boolean row = false;
		for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
			if (p.getParent() instanceof Gallery || p.getParent() instanceof AdapterView && !p.getGlobalVisibleRect(new Rect())) {
				// a tab strip: a touch starts its scroll animation, which re-posts itself under the paused clock
				AdapterView<?> g = (AdapterView<?>) p.getParent();
				g.performItemClick(p, g.getPositionForView(p), g.getItemIdAtPosition(g.getPositionForView(p)));
				return;
			}
			row |= p.getParent() instanceof AdapterView;
		}
		if (!v.isLaidOut()) {
			// shown this moment and not laid out yet: a finger would find it once it is
			shadowOf(Looper.getMainLooper()).idle();
		}
		Rect r = new Rect();
		if (!v.getLocalVisibleRect(r) || r.height() < v.getHeight()) {
			v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		}
		int[] at = new int[2];
		v.getLocationInWindow(at);
		touch(v.getRootView(), at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
		if (row) {
			// a list clicks its row once the pressed state has shown
			shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getPressedStateDuration() + 1, TimeUnit.MILLISECONDS);
		}
	}

	/** A touch (down, then up) at x, y of the window's root view; the Activity's window by default. */
	public void touch(View root, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0);
		if (root == current().getWindow().getDecorView()) {
			current().dispatchTouchEvent(down);
			current().dispatchTouchEvent(up);
		} else {
			root.dispatchTouchEvent(down);
			root.dispatchTouchEvent(up);
		}
	}

	/** A finger moved from x1, y1 to x2, y2 of the Activity's window: down, moves, up, over 150 ms. */
	public void swipe(int x1, int y1, int x2, int y2) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0);
			current().dispatchTouchEvent(e);
			e.recycle();
			if (i < 10) {
				shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.MILLISECONDS);
			}
		}
	}

	/**
	 * Turns the device between portrait and landscape; the Activity on top takes the change as
	 * Android gives it (started anew unless it handles the change itself), those under it when
	 * they come back on top.
	 */
	public void rotate() {
		Resources r = RuntimeEnvironment.getApplication().getResources();
		Configuration before = new Configuration(r.getConfiguration());
		RuntimeEnvironment.setQualifiers(before.orientation == Configuration.ORIENTATION_LANDSCAPE ? "+port" : "+land");
		turned = before.diff(r.getConfiguration());
		for (int i = 0; i < stack.size() - 1; i++) {
			if (!unturned.remove(stack.get(i))) {
				unturned.add(stack.get(i));
			}
		}
		turn(stack.get(stack.size() - 1));
	}

	private void turn(ActivityController<? extends Activity> c) {
		Activity before = c.get();
		Resources r = RuntimeEnvironment.getApplication().getResources();
		c.configurationChange(r.getConfiguration(), r.getDisplayMetrics(), turned);
		if (c.get() != before) {
			// started anew: its window goes on screen as a started one's does
			c.visible();
			if (callers.containsKey(before)) {
				callers.put(c.get(), callers.remove(before));
			}
		}
	}

	/**
	 * Picks the item showing this text (whole, then part) of a list or spinner on screen whose row
	 * is not shown: a list is scrolled to it and its row tapped, a spinner selects it. False when
	 * none has it.
	 */
	public boolean pick(String text) {
		List<AdapterView<?>> lists = new ArrayList<AdapterView<?>>();
		for (View w : windows()) {
			lists(w, lists);
		}
		for (int pass = 1; pass < 3; pass++) {
			for (AdapterView<?> list : lists) {
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					if (shows(list.getAdapter().getView(i, null, list), text, pass)) {
						list.setSelection(i);
						shadowOf(Looper.getMainLooper()).idle();
						if (!(list instanceof AbsSpinner)) {
							tap(list.getChildAt(i - list.getFirstVisiblePosition()));
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	private static void lists(View v, List<AdapterView<?>> out) {
		if (v instanceof AdapterView && v.isShown()) {
			out.add((AdapterView<?>) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Whether a row made for a list, not on screen yet, shows this text (pass 1 whole, 2 part). */
	private static boolean shows(View v, String text, int pass) {
		if (v instanceof TextView) {
			String s = String.valueOf(((TextView) v).getText());
			if (pass == 1 ? s.equals(text) : s.contains(text)) {
				return true;
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text, pass)) {
				return true;
			}
		}
		return false;
	}

	/** A key pressed and released, given to the top window. */
	public void key(int code) {
		List<View> w = windows();
		View top = w.isEmpty() ? null : w.get(w.size() - 1);
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
		if (top == null || top == current().getWindow().getDecorView()) {
			current().dispatchKeyEvent(down);
			current().dispatchKeyEvent(up);
		} else {
			top.dispatchKeyEvent(down);
			top.dispatchKeyEvent(up);
		}
	}

	/** Opens the screen's MENU popup and picks its item of this label. */
	public void menu(String label) {
		key(KeyEvent.KEYCODE_MENU);
		settle(0.5);
		popup(label);
	}

	/** Picks the item of this label in the MENU popup shown. */
	public void popup(String label) {
		GridView g = (GridView) ((PopupWindow) ReflectionHelpers.getField(current(), "popupWindow")).getContentView().findViewById(R.id.popup_gridview);
		for (int i = 0; i < g.getChildCount(); i++) {
			if (label.equals(String.valueOf(((TextView) g.getChildAt(i).findViewById(R.id.gridview_ele_tx)).getText()))) {
				g.performItemClick(g.getChildAt(i), i, i);
				settle(2);
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	/** Types text into the focused field, or the first field on screen. */
	public void type(String text) {
		List<View> w = windows();
		View top = w.isEmpty() ? current().getWindow().getDecorView() : w.get(w.size() - 1);
		View f = top.findFocus();
		if (!(f instanceof EditText)) {
			f = firstField(top);
		}
		if (f == null) {
			f = firstField(current().getWindow().getDecorView());
		}
		((EditText) f).setText(text);
	}

	private static EditText firstField(View v) {
		if (v instanceof EditText && v.isShown()) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = firstField(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/**
	 * Saves the screen, every window drawn in order, as a PNG, once the animations on screen (a
	 * list's rows coming in) have run, the app running meanwhile as in settle.
	 */
	public void png(String path) throws Exception {
		for (int i = 0; i < 50 && frame(); i++) {
			settle(0.1);
		}
		View root = current().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		for (View w : windows()) {
			// where the window manager places it: by its gravity and offsets within the screen
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
			int h = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK, v = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
			int x = h == Gravity.CENTER_HORIZONTAL ? (b.getWidth() - w.getWidth()) / 2 + lp.x : h == Gravity.RIGHT ? b.getWidth() - w.getWidth() - lp.x : lp.x;
			int y = v == Gravity.CENTER_VERTICAL ? (b.getHeight() - w.getHeight()) / 2 + lp.y : v == Gravity.BOTTOM ? b.getHeight() - w.getHeight() - lp.y : lp.y;
			c.save();
			c.translate(w == root ? 0 : x, w == root ? 0 : y);
			w.draw(c);
			c.restore();
		}
		OutputStream out = new FileOutputStream(path);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Draws each window as a frame does, at the looper's time; whether an animation on screen runs on. */
	private static boolean frame() {
		boolean animating = false;
		for (View w : windows()) {
			ReflectionHelpers.setField(ReflectionHelpers.getField(w, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			w.draw(new Canvas(Bitmap.createBitmap(Math.max(1, w.getWidth()), Math.max(1, w.getHeight()), Bitmap.Config.ARGB_8888)));
			animating |= animating(w);
		}
		return animating;
	}

	/** Whether v or a view in it runs an animation that has not ended (a drawing starts and moves it). */
	private static boolean animating(View v) {
		if (v.getAnimation() != null && !v.getAnimation().hasEnded()) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (animating(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
