package com.android.dazhihui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.TrafficStats;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.view.InitScreen;
import com.welrolia.shortcut.dzh;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import standin.QuoteServices;
import standin.Wire;

/**
 * The start command's session (start.sh; not one of the tests): runs the launcher with both
 * stand-ins and plays the user actions read from standard input, one a line, printing the toasts
 * it showed, the current Activity and the texts on screen after each:
 * tap TEXT|ID, touch X Y, swipe X1 Y1 X2 Y2, type TEXT|{ID}, back, menu, search, pick TEXT (a list,
 * spinner or options menu item), rotate, open CLASS [KEY=VALUE|KEY="VALUE" ...], wait SECONDS,
 * png FILE, location LAT LON, notice warn|tip TEXT, notice exit, quit. The app's services run, the
 * device counts what its sockets receive, and its geocoder knows the addresses of the quote
 * stand-in's branch offices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = { TabHostShadows.LocalActivities.class, TabHostShadows.PlainTabHost.class, TabHostShadows.PlainTabSpec.class,
		StartSession.Received.class, StartSession.Places.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSession {
	/** The notices pushed so far: each one's id (the app shows a tip only under a new one). */
	private static int notices;

	/** The bytes the app's sockets have received: all the stand-ins sent (Robolectric's own are "unsupported"). */
	@Implements(TrafficStats.class)
	public static class Received {
		@Implementation
		protected static long getUidRxBytes(int uid) {
			return Wire.sent();
		}
	}

	/** Reverse geocoding: the address of the branch office nearest the point (Robolectric's own answers none). */
	@Implements(Geocoder.class)
	public static class Places {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) throws IOException {
			List<Address> r = new ArrayList<Address>();
			float best = Float.MAX_VALUE;
			float[] d = new float[1];
			for (String[] b : Wire.rows("services.txt", "branch", 8)) {
				Location.distanceBetween(lat, lon, Double.parseDouble(b[5]), Double.parseDouble(b[4]), d);
				if (d[0] < best) {
					best = d[0];
					Address a = new Address(Locale.CHINA);
					a.setAddressLine(0, b[6]);
					r.clear();
					r.add(a);
				}
			}
			return r;
		}
	}

	@Test
	public void run() throws Exception {
		// the app's own prints (a raw request buffer among them) lose their control characters, so the session's lines stay readable
		System.setOut(new PrintStream(new FilterOutputStream(new FileOutputStream(FileDescriptor.out)) {
			@Override
			public void write(int b) throws IOException {
				if (b < 0 || b >= ' ' || b == '\n' || b == '\t') {
					out.write(b);
				}
			}
		}, true, "UTF-8"));
		AppHost host = new AppHost();
		host.runsServices = true;
		host.open(dzh.class, new Intent(Intent.ACTION_MAIN));
		host.await(InitScreen.class, 1);
		for (int i = 0; i < 100 && host.current() instanceof InitScreen; i++) {
			host.settle(0.1);
		}
		print(host);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			line = line.trim();
			if (line.length() == 0) {
				continue;
			}
			System.out.println("> " + line);
			try {
				act(host, line);
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			host.settle(1);
			print(host);
		}
	}

	private static void act(AppHost host, String line) throws Exception {
		String[] w = line.split("\\s+", 2);
		String arg = w.length > 1 ? w[1] : "";
		if (w[0].equals("tap") || w[0].equals("pick")) {
			View v = host.find(arg);
			if (v != null) {
				host.tap(v);
			} else if (!w[0].equals("pick") || !host.pick(arg) && !pickMenu(host.current(), arg)) {
				System.out.println("! nothing shows " + arg);
			}
		} else if (w[0].equals("touch")) {
			String[] xy = arg.split("\\s+");
			host.touch(host.current().getWindow().getDecorView(), Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
		} else if (w[0].equals("type") && arg.matches("\\{.+\\}")) {
			// {ID}: the text that the view of that id shows (a check number to type back)
			host.type(String.valueOf(((TextView) host.find(arg.substring(1, arg.length() - 1))).getText()));
		} else if (w[0].equals("type")) {
			host.type(arg);
		} else if (w[0].equals("back")) {
			host.key(KeyEvent.KEYCODE_BACK);
		} else if (w[0].equals("menu")) {
			host.key(KeyEvent.KEYCODE_MENU);
		} else if (w[0].equals("search")) {
			host.key(KeyEvent.KEYCODE_SEARCH);
		} else if (w[0].equals("open")) {
			open(host, arg.split("\\s+"));
		} else if (w[0].equals("wait")) {
			host.settle(Double.parseDouble(arg));
		} else if (w[0].equals("swipe")) {
			String[] p = arg.split("\\s+");
			host.swipe(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
		} else if (w[0].equals("rotate")) {
			host.rotate();
		} else if (w[0].equals("png")) {
			host.png(arg);
			System.out.println("saved " + arg);
		} else if (w[0].equals("location")) {
			String[] ll = arg.split("\\s+");
			AppHost.location(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
		} else if (w[0].equals("notice")) {
			// the quote stand-in pushes it with the next keep-alive
			String[] n = arg.split("\\s+", 2);
			if (n[0].equals("warn")) {
				QuoteServices.warn(++notices, n[1]);
			} else if (n[0].equals("tip")) {
				QuoteServices.tip(++notices, n[1]);
			} else if (n[0].equals("exit")) {
				QuoteServices.forceExit(1);
			} else {
				System.out.println("! unknown notice " + n[0]);
			}
		} else {
			System.out.println("! unknown action " + w[0]);
		}
	}

	/** An options-menu item picked by its title. */
	private static boolean pickMenu(Activity a, String title) {
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(String.valueOf(item.getTitle()))) {
				return a.onOptionsItemSelected(item);
			}
		}
		return false;
	}

	/** open CLASS [KEY=VALUE ...]: whole numbers go as int extras, true and false as boolean, "V" as the String V. */
	@SuppressWarnings("unchecked")
	private static void open(AppHost host, String[] a) throws Exception {
		String name = a[0].indexOf('.') < 0 ? "com.android.dazhihui.view." + a[0] : a[0];
		Intent intent = new Intent();
		for (int i = 1; i < a.length; i++) {
			String k = a[i].substring(0, a[i].indexOf('=')), v = a[i].substring(a[i].indexOf('=') + 1);
			if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) {
				intent.putExtra(k, v.substring(1, v.length() - 1));
			} else if (v.matches("-?\\d+")) {
				intent.putExtra(k, Integer.parseInt(v));
			} else if (v.equals("true") || v.equals("false")) {
				intent.putExtra(k, Boolean.parseBoolean(v));
			} else {
				intent.putExtra(k, v);
			}
		}
		host.open((Class<? extends Activity>) Class.forName(name), intent);
	}

	/** The toasts printed so far. */
	private static int toasts;

	private static void print(AppHost host) {
		Activity a = host.current();
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			System.out.println("toast: " + String.valueOf((Object) ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text")).replace('\n', ' '));
		}
		System.out.println("[" + (a == null ? "no activity" : a.getClass().getName()) + "]");
		for (String s : AppHost.texts()) {
			System.out.println("  " + s.replace('\n', ' '));
		}
		System.out.flush();
	}
}
