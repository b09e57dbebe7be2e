package com.android.dazhihui.util;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.InitScreen;

import java.net.URL;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Vector;

/**
 * Static helpers shared by the screens: logging, the paid-feature check, the favourites and
 * recent lists with their record store, link handling and text formatting.
 */
public class Functions {
	private static final String TAG = "dzh";

	/** Debug log, written only in log mode (Globe.debug). */
	public static void Log(String msg) {
		Log(TAG, msg);
	}

	public static void Log(String tag, String msg) {
		if (!Globe.debug) {
			return;
		}
		try {
			android.util.Log.d(tag, String.valueOf(msg));
		} catch (Throwable t) {
			System.out.println(tag + ": " + msg);
		}
	}

	/**
	 * The paid-feature gate. Feature n is granted when bit n of Globe.limits (from the 2936 log-in
	 * reply) is set and, when Globe.limitsTime has a non-zero entry n, today (yyyyMMdd, the
	 * server's date from 2963 once known) is not past that date. Otherwise the screen shows why
	 * and the feature stays closed. limits 0 (not logged in, or nothing bought) grants nothing.
	 */
	public static boolean LimitCheck(int bit, WindowsManager wm) {
		if (((Globe.limits >>> bit) & 1) == 0) {
			wm.showTip("您没有使用该功能的权限");
			return false;
		}
		int[] times = Globe.limitsTime;
		if (times != null && bit < times.length && times[bit] > 0 && today() > times[bit]) {
			wm.showTip("您使用该功能的权限已到期");
			return false;
		}
		return true;
	}

	private static int today() {
		if (Globe.year > 0) {
			return Globe.year * 10000 + Globe.month * 100 + Globe.day;
		}
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/** "host:port" to {host, port}; always two elements. */
	public static String[] getAdsPort(String ads) {
		String[] r = new String[] { "", "0" };
		if (ads == null) {
			return r;
		}
		int i = ads.lastIndexOf(':');
		if (i < 0) {
			r[0] = ads.trim();
		} else {
			r[0] = ads.substring(0, i).trim();
			r[1] = ads.substring(i + 1).trim();
		}
		return r;
	}

	// ---------------- favourites (Globe.vecFreeStock) and recent list (Globe.vecLaterStock)

	/** Adds a code unless it is there already or the list is full; true only when added. */
	public static boolean addFreeStock(String code) {
		if (code == null || Globe.vecFreeStock.contains(code)
				|| Globe.vecFreeStock.size() >= GameConst.MAX_MINE_STOCK_NUM) {
			return false;
		}
		Globe.vecFreeStock.addElement(code);
		Globe.MineStockSum = Globe.vecFreeStock.size();
		return true;
	}

	public static boolean existFreeStock(String code) {
		return Globe.vecFreeStock.contains(code);
	}

	/** Removes a code and stores the list at once (the callers do not save after it). */
	public static void delFreeStock(String code) {
		Globe.vecFreeStock.removeElement(code);
		saveFreeStock();
	}

	public static void delAllFreeStock() {
		Globe.vecFreeStock.removeAllElements();
		saveFreeStock();
	}

	/** Replaces the favourites with the given codes (e.g. after a synchronisation). */
	public static void UpdateStock(String[] codes) {
		Globe.vecFreeStock.removeAllElements();
		Globe.MineStockSum = 0;
		if (codes != null) {
			for (int i = 0; i < codes.length; i++) {
				addFreeStock(codes[i]);
			}
		}
	}

	/**
	 * Stores the favourites as a StructRequest vector under STOCK_FREE (InitScreen.readRMS reads
	 * it back with readVector) and their count under MINESTOCK_SUM.
	 */
	public static void saveFreeStock() {
		Globe.MineStockSum = Globe.vecFreeStock.size();
		RmsAdapter rms = getRms();
		if (rms == null) {
			return;
		}
		StructRequest out = new StructRequest();
		out.writeVector(Globe.vecFreeStock);
		rms.put("STOCK_FREE", out.getBytes());
		rms.close();
		rms.put(GameConst.MINESTOCK_SUM, Globe.MineStockSum);
		rms.close();
		out.cloese();
	}

	/** Stores the recent list under STOCK_LATER, as MinuteScreen does. */
	public static void saveLaterStock() {
		RmsAdapter rms = getRms();
		if (rms == null) {
			return;
		}
		StructRequest out = new StructRequest();
		out.writeVector(Globe.vecLaterStock);
		rms.put("STOCK_LATER", out.getBytes());
		rms.close();
		out.cloese();
	}

	// The store of the current screen, or InitScreen's before any screen is up.
	private static RmsAdapter getRms() {
		Context c = WindowsManager.getInstance();
		if (c != null) {
			return new RmsAdapter(c);
		}
		return InitScreen.rms;
	}

	/** "SH600000" to the display code "600000". */
	public static String getRealCode(String code) {
		if (code == null || code.length() <= 2) {
			return code;
		}
		return code.substring(2);
	}

	// ---------------- screens and process

	public static void removeAllScreen() {
		Vector<WindowsManager> v = new Vector<WindowsManager>(Globe.ViewContainer);
		for (int i = 0; i < v.size(); i++) {
			WindowsManager wm = v.elementAt(i);
			if (!wm.isFinishing()) {
				wm.finish();
			}
		}
	}

	public static void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// ---------------- links

	/**
	 * Follows a link. With a WebView the URL, resolved against base when relative, loads in that
	 * view; without one the browser screen opens on it.
	 */
	public static void goNextUrl(WindowsManager wm, WebView view, String url, String base) {
		if (url == null) {
			return;
		}
		if (view != null) {
			String u = url;
			if (base != null && base.length() > 0 && url.indexOf("://") < 0) {
				try {
					u = new URL(new URL(base), url).toString();
				} catch (Exception e) {
					u = url;
				}
			}
			view.loadUrl(u);
		} else {
			Bundle bd = new Bundle();
			bd.putString("nexturl", url);
			wm.changeTo(BrowserScreen.class, bd);
		}
	}

	/** The URL with the user's id added as a query parameter. */
	public static String getLoginUserUrl(String url) {
		if (url == null) {
			return null;
		}
		String sep = url.indexOf('?') < 0 ? "?" : "&";
		return url + sep + "userid=" + Globe.userId;
	}

	public static String decode(String s, String enc) {
		try {
			return URLDecoder.decode(s, enc);
		} catch (Exception e) {
			return s;
		}
	}

	public static int findPattern(String s, String p) {
		return s == null || p == null ? -1 : s.indexOf(p);
	}

	public static int findTag(String s, char c) {
		return s == null ? -1 : s.indexOf(c);
	}

	// ---------------- text

	/** Amounts and volumes in 万/亿 units, e.g. "1.23亿", "4567万", "888". */
	public static String formatNumString(long v) {
		return Drawer.formatVolumn(v);
	}

	/** The same for a number in text; text that is not a number comes back as it was. */
	public static String formatNumString(String s) {
		try {
			return formatNumString(Long.parseLong(s.trim()));
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * A signed amount given in units of 10000 (the money-flow figures, which share their unit with
	 * the traded amount that callers multiply by 10000 themselves).
	 */
	public static String formatNumString2(long v) {
		return formatNumString(v * 10000L);
	}

	/** Server text made ready for display: one kind of line break, no outer blanks. */
	public static String formatSpecString(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("\r\n", "\n").replace('\r', '\n').trim();
	}

	/**
	 * Wraps text to lines of widthPx, counting charPx per ASCII character and twice that per other
	 * character, and keeps at most maxLines lines, ending a cut text with "...".
	 */
	public static String formatString(String s, int widthPx, int charPx, int maxLines) {
		if (s == null || charPx <= 0) {
			return s;
		}
		int perLine = Math.max(2, widthPx / charPx);
		StringBuilder sb = new StringBuilder();
		int used = 0;
		int lines = 1;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\n') {
				if (lines >= maxLines) {
					sb.append("...");
					return sb.toString();
				}
				sb.append(c);
				lines++;
				used = 0;
				continue;
			}
			int w = c < 0x80 ? 1 : 2;
			if (used + w > perLine) {
				if (lines >= maxLines) {
					sb.append("...");
					return sb.toString();
				}
				sb.append('\n');
				lines++;
				used = 0;
			}
			sb.append(c);
			used += w;
		}
		return sb.toString();
	}
}
