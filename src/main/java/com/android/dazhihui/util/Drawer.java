package com.android.dazhihui.util;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.Globe;

import java.util.Locale;

/**
 * Number formatting, rise/fall colours and anchored text painting for the quote screens.
 * Prices and other fixed-point values arrive as ints scaled by 10^dec. Rates and shares are
 * worked in hundredths of a percent.
 */
public class Drawer {
	/** Text size of numbers and table words; set by init(). */
	public static int NUMBER_HEIGHT = 16;
	/** Width allowed per narrow character at NUMBER_HEIGHT; set by init(). */
	public static int NUMBER_WIDTH = 12;

	public static final int COLOR_RISE = 0xffff0000;
	public static final int COLOR_FALL = 0xff00ff00;
	public static final int COLOR_EVEN = 0xffffffff;

	// Anchor bits of the mobile-Java Graphics API that the callers pass.
	private static final int HCENTER = 1;
	private static final int VCENTER = 2;
	private static final int RIGHT = 8;
	private static final int TOP = 16;
	private static final int BOTTOM = 32;

	/** Sizes the number font from the screen (Globe.gameFontHeight16, set by windowInit). */
	public static void init() {
		NUMBER_HEIGHT = Globe.gameFontHeight16 > 0 ? Globe.gameFontHeight16 : 16;
		NUMBER_WIDTH = NUMBER_HEIGHT * 3 / 4;
	}

	// ---------------- fixed-point numbers

	// v / 10^dec with exactly dec decimals, e.g. (1234, 2) gives "12.34" and (-5, 2) "-0.05".
	private static String dec(long v, int dec) {
		if (dec <= 0) {
			return String.valueOf(v);
		}
		long a = Math.abs(v);
		long p = 1;
		for (int i = 0; i < dec; i++) {
			p *= 10;
		}
		StringBuilder f = new StringBuilder(String.valueOf(a % p));
		while (f.length() < dec) {
			f.insert(0, '0');
		}
		return (v < 0 ? "-" : "") + (a / p) + "." + f;
	}

	private static String plus(long v, String s) {
		return v > 0 ? "+" + s : s;
	}

	public static String formatPrice(int v, int dec) {
		return dec(v, dec);
	}

	/** The same as formatPrice, for values that may be negative. */
	public static String format(int v, int dec) {
		return dec(v, dec);
	}

	public static String formatLeve2Price(int v, int dec) {
		return dec(v, dec);
	}

	/** a - b with its sign, "+" on a rise. */
	public static String formatDelta(int a, int b, int dec) {
		long d = (long) a - b;
		return plus(d, dec(d, dec));
	}

	/** a - b, only a fall signed. */
	public static String formatDelta2(int a, int b, int dec) {
		return dec((long) a - b, dec);
	}

	// (a - b) / b in hundredths of a percent, rounded.
	private static long rate(long a, long b) {
		return Math.round((a - b) * 10000.0 / b);
	}

	/** The change from b to a in percent, e.g. "+1.23%"; "--" when b is 0. */
	public static String formatRate(int a, int b) {
		if (b == 0) {
			return "--";
		}
		long r = rate(a, b);
		return plus(r, dec(r, 2)) + "%";
	}

	/** formatRate without "%", for table columns whose header carries it. */
	public static String formatRate4(int a, int b) {
		if (b == 0) {
			return "--";
		}
		long r = rate(a, b);
		return plus(r, dec(r, 2));
	}

	/** The change from b to a in hundredths of a percent, as a sort key. */
	public static long getRate(int a, int b) {
		if (b == 0) {
			return 0;
		}
		return ((long) a - b) * 10000L / b;
	}

	/** a as a share of b, e.g. "12.34%"; "--" when b is 0. */
	public static String formatPercent(int a, int b) {
		return formatPercent((long) a, (long) b);
	}

	public static String formatPercent(long a, long b) {
		if (b == 0) {
			return "--";
		}
		return dec(Math.round(a * 10000.0 / b), 2) + "%";
	}

	/** a against b in percent without "%", e.g. the amplitude (high - low) / close. */
	public static String formatPercent2(int a, int b) {
		if (b == 0) {
			return "--";
		}
		return dec(Math.round(a * 10000.0 / b), 2);
	}

	/** A value in hundredths of a percent, e.g. 1234 gives "12.34%" (big-order shares). */
	public static String formatRateHuge1000(int v) {
		return dec(v, 2) + "%";
	}

	/** A signed value in hundredths, for columns whose header carries the unit. */
	public static String formatRateHuge1000_2(int v) {
		return dec(v, 2);
	}

	/** An unsigned value in hundredths. */
	public static String formatRateHuge1000_3(int v) {
		return dec(parseLong(v), 2);
	}

	public static String formatNumberWithDecimal(float f, int dec) {
		return String.format(Locale.US, "%." + dec + "f", f);
	}

	// ---------------- volumes

	/** A count in 万/亿 units, e.g. 888, "1.23万", "123.5万", "4567万", "1.23亿". */
	public static String formatVolumn(long v) {
		long a = Math.abs(v);
		String s;
		if (a < 10000L) {
			s = String.valueOf(a);
		} else if (a < 100000000L) {
			s = unit(a, 10000L) + "万";
		} else {
			s = unit(a, 100000000L) + "亿";
		}
		return v < 0 ? "-" + s : s;
	}

	public static String formatVolumn(int v) {
		return formatVolumn((long) v);
	}

	// a / u with 2 decimals below 100, 1 below 1000, none from there on.
	private static String unit(long a, long u) {
		long h = a * 100 / u;
		if (h >= 100000) {
			return String.valueOf(h / 100);
		} else if (h >= 10000) {
			return dec(h / 10, 1);
		}
		return dec(h, 2);
	}

	/** A volume in lots of the given size. */
	public static String formatVolumnHand(int vol, int lot) {
		return String.valueOf(lot > 0 ? vol / lot : vol);
	}

	/** The unsigned 32-bit value (volumes and amounts). */
	public static long parseLong(int v) {
		return v & 0xFFFFFFFFL;
	}

	/** The signed value (net flows). */
	public static long parseLongWithSign(int v) {
		return v;
	}

	// ---------------- times

	/** yyyyMMdd as "MM/dd", HHmmss as "HH:mm:ss", HHmm as "HH:mm". */
	public static String formatTime(int t) {
		if (t >= 1000000) {
			return two(t / 100 % 100) + "/" + two(t % 100);
		} else if (t >= 10000) {
			return two(t / 10000) + ":" + two(t / 100 % 100) + ":" + two(t % 100);
		}
		return two(t / 100) + ":" + two(t % 100);
	}

	/** HHmmss (or HHmm) as "HH:mm:ss": the first five characters are the minute. */
	public static String formatTime2(int t) {
		if (t < 10000) {
			t *= 100;
		}
		return two(t / 10000) + ":" + two(t / 100 % 100) + ":" + two(t % 100);
	}

	private static String two(int v) {
		return v < 10 ? "0" + v : String.valueOf(v);
	}

	// ---------------- colours

	/** Red when a is above b, green below, white when equal. */
	public static int getColor(int a, int b) {
		return a > b ? COLOR_RISE : a < b ? COLOR_FALL : COLOR_EVEN;
	}

	public static int getColor(int v) {
		return getColor(v, 0);
	}

	public static int getColor(long v) {
		return v > 0 ? COLOR_RISE : v < 0 ? COLOR_FALL : COLOR_EVEN;
	}

	/** Compares two numbers in text; white when either is not a number. */
	public static int getColor(String a, String b) {
		try {
			double d = Double.parseDouble(a.trim()) - Double.parseDouble(b.trim());
			return d > 0 ? COLOR_RISE : d < 0 ? COLOR_FALL : COLOR_EVEN;
		} catch (Exception e) {
			return COLOR_EVEN;
		}
	}

	/** The colour of a trade direction sign: 0 (sell side) green, -1 (buy side) red. */
	public static int getColor2(int sign) {
		return sign == 0 ? COLOR_FALL : COLOR_RISE;
	}

	// ---------------- text painting with BaseFuction.mPaint2 at NUMBER_HEIGHT

	public static void paintWords(Canvas g, String s, int x, int y, int anchor) {
		drawAnchored(g, s, x, y, anchor);
	}

	public static void paintWords2(Canvas g, String s, int x, int y, int anchor) {
		drawAnchored(g, s, x, y, anchor);
	}

	public static void paintWords3(Canvas g, String s, int x, int y, int anchor) {
		drawAnchored(g, s, x, y, anchor);
	}

	public static void drawNumber(Canvas g, String s, int x, int y, int anchor) {
		drawAnchored(g, s, x, y, anchor);
	}

	private static void drawAnchored(Canvas g, String s, int x, int y, int anchor) {
		if (s == null) {
			return;
		}
		Paint p = BaseFuction.mPaint2;
		p.setTextSize(NUMBER_HEIGHT);
		if ((anchor & HCENTER) != 0) {
			p.setTextAlign(Paint.Align.CENTER);
		} else if ((anchor & RIGHT) != 0) {
			p.setTextAlign(Paint.Align.RIGHT);
		} else {
			p.setTextAlign(Paint.Align.LEFT);
		}
		Paint.FontMetrics fm = p.getFontMetrics();
		float by = y;
		if ((anchor & TOP) != 0) {
			by = y - fm.ascent;
		} else if ((anchor & BOTTOM) != 0) {
			by = y - fm.descent;
		} else if ((anchor & VCENTER) != 0) {
			by = y - (fm.ascent + fm.descent) / 2;
		}
		g.drawText(s, x, by, p);
	}
}
