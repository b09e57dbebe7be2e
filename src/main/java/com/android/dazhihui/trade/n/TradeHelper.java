package com.android.dazhihui.trade.n;

import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.Storage;
import com.android.dazhihui.trade.TradeLoginGuangFa;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * State of the trade sessions (ordinary and margin) and small helpers of the trade screens.
 */
public final class TradeHelper {
	/** Shareholder accounts: [i][0] type (1021), [i][1] account (1019). */
	public static String[][] STOCK_ACCOUNTS = new String[0][2];
	public static String[][] Margin_STOCK_ACCOUNTS = new String[0][2];
	public static boolean LoginFlag = false;
	public static boolean MarginFlag = false;
	/** True while a trade session is open: Base sends the trade heartbeat. */
	public static boolean canHeart = false;
	/** 0: ordinary menus, 1: margin menus. */
	public static int MarginOrLogin_Flag = 0;

	private static DataHolder DATA_HOLDER = null;
	private static DataHolder Margin_DATA_HOLDER = null;
	private static String tradeDate = null;
	// The pairs the login screens put in a session template.
	private static final String[] SESSION_KEYS = { "21010", "1205", "1207", "1203", "1005", "1016", "1030", "1750", "1552" };

	private TradeHelper() {
	}

	public static DataHolder getDataHolder(String fid) {
		return fill(new DataHolder(fid), DATA_HOLDER);
	}

	public static DataHolder getMarginDataHolder(String fid) {
		return fill(new DataHolder(fid), Margin_DATA_HOLDER);
	}

	private static DataHolder fill(DataHolder dh, DataHolder session) {
		if (session != null) {
			for (int i = 0; i < SESSION_KEYS.length; i++) {
				String v = session.getString(SESSION_KEYS[i]);
				if (v != null) {
					dh.setString(SESSION_KEYS[i], v);
				}
			}
		}
		return dh;
	}

	public static void setDataHolder(DataHolder dh) {
		DATA_HOLDER = dh;
	}

	public static void setMargin_DATA_HOLDER(DataHolder dh) {
		Margin_DATA_HOLDER = dh;
	}

	/** Drops the session of each kind whose flag is off (logout clears the flags first). */
	public static void clear() {
		if (!LoginFlag) {
			DATA_HOLDER = null;
			STOCK_ACCOUNTS = new String[0][2];
		}
		if (!MarginFlag) {
			Margin_DATA_HOLDER = null;
			Margin_STOCK_ACCOUNTS = new String[0][2];
		}
	}

	/** Server trade date (1215, yyyyMMdd) from the login reply; nothing reads the time (1216). */
	public static void setDateTime(String date, String time) {
		tradeDate = date;
	}

	/** yyyyMMdd: the server trade date, or today. */
	public static String getEndDate() {
		if (tradeDate != null && tradeDate.trim().length() == 8) {
			return tradeDate.trim();
		}
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** yyyyMMdd: one month before the end date. */
	public static String getBeginDate() {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(f.parse(getEndDate()));
		} catch (Exception e) {
		}
		c.add(Calendar.MONTH, -1);
		return f.format(c.getTime());
	}

	public static int getCellColor(int row, int col) {
		return col == 0 ? 0xFFFFFF00 : 0xFFFFFFFF;
	}

	/** Currency code (1028) to its name. */
	public static String getCurrencyName(String code) {
		if ("0".equals(code)) {
			return "人民币";
		} else if ("1".equals(code)) {
			return "美元";
		} else if ("2".equals(code)) {
			return "港币";
		}
		return code;
	}

	public static String trimnull(String s) {
		return s == null ? "" : s;
	}

	/** price when it is a positive number, else fallback. */
	public static String trimPriceJudge(String price, String fallback) {
		try {
			if (Double.parseDouble(price) > 0) {
				return price;
			}
		} catch (Exception e) {
		}
		return fallback;
	}

	public static String trimPrice(String price) {
		return trimPrice(price, 2);
	}

	public static String trimPrice(String price, int decimals) {
		try {
			return new BigDecimal(price.trim()).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return price;
		}
	}

	public static boolean hasLogined() {
		return LoginFlag || DATA_HOLDER != null;
	}

	public static boolean checkValidClientAccounts() {
		return STOCK_ACCOUNTS != null && STOCK_ACCOUNTS.length > 0;
	}

	public static void notifyInvalidAccount(WindowsManager wm) {
		wm.showTip("没有有效的股东账号");
	}

	/** Forgets the bound mobile account and opens the mobile binding. */
	public static void reEnterMobileLogin(WindowsManager wm) {
		Storage.MOBILE_ACCOUNT_QUANSHANG = new String[] { "", "", "" };
		Storage store = new Storage(wm);
		store.save(43);
		store.close();
		// By name: the legacy login screens stay out of what every screen compiles against.
		Intent intent = new Intent();
		intent.setClassName(wm, "com.android.dazhihui.trade.MobileLogin");
		wm.startActivity(intent);
	}

	/** Ends the sessions, closes their menus and opens the trade login again (after a password change). */
	public static void enterTrade(WindowsManager wm) {
		LoginFlag = false;
		MarginFlag = false;
		canHeart = false;
		Protector.getInstance().done();
		clear();
		Bundle bd = new Bundle();
		bd.putInt("flag", MarginOrLogin_Flag == 1 ? 1 : 0);
		wm.changeTo(TradeLoginGuangFa.class, bd);
		wm.removeScreenById(30022);
		wm.removeScreenById(300221);
		wm.removeScreenById(30501);
	}

	/** Keeps the first and last two characters. */
	public static String maskAccount(String account) {
		if (account == null) {
			return "";
		}
		int n = account.length();
		if (n <= 4) {
			return account;
		}
		StringBuffer sb = new StringBuffer(account.substring(0, 2));
		for (int i = 2; i < n - 2; i++) {
			sb.append('*');
		}
		return sb.append(account.substring(n - 2)).toString();
	}

	/** t[r][valCol] of the first row whose keyCol equals key, or "". */
	public static String getMatch(String[][] t, String key, int keyCol, int valCol) {
		if (t != null) {
			for (int r = 0; r < t.length; r++) {
				if (t[r][keyCol] != null && t[r][keyCol].equals(key)) {
					return t[r][valCol];
				}
			}
		}
		return "";
	}
}
