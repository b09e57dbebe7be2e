package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;

import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

/**
 * The quote words panel beside or under the intraday chart. For stocks the mode picks the page: 0
 * the basic quote, 2 five levels, 3 ticks, 1 and 4 the full-width page (ten levels and the
 * order queues), 5 the DDE panel of block 2930. Indexes always show their quote; futures show
 * page one in mode 0 and page two otherwise. Values arrive formatted, with their colours.
 */
public class MinuteWordsCtrl extends Control {
	public String[] sFutureOneDetail = new String[10];
	public String[] sFutureTwoDetail = new String[10];
	public int[] iFutureOneColor = new int[10];
	public int[] iFutureTwoColor = new int[10];
	private static final String[] STOCK = { "今开", "均价", "涨跌", "涨幅", "总手", "现手", "换手", "量比", "内盘", "外盘", "最高", "最低", "昨收" };
	private static final String[] INDEX = { "开盘", "涨跌", "涨幅", "金额", "最高", "最低", "委卖", "委买", "均价", "加权", "上涨", "平盘", "下跌" };
	/** Labels of the 12 block-2930 slots, in MinuteScreen's reading order. */
	private static final String[] SIX = { "大买单数", "买入均价", "大卖单数", "卖出均价", "DDX", "特大买入", "特大卖出", "大单买入", "大单卖出", "中单买入", "中单卖出",
			"小单净额" };
	private static final String[] FUT_ONE = { "最新", "涨跌", "涨幅", "结算", "昨结", "卖价", "卖量", "买价", "买量", "金额" };
	private static final String[] FUT_TWO = { "总量", "现手", "持仓", "增仓", "外盘", "内盘", "最高", "最低", "今开", "量比" };
	private static final String NUM = "一二三四五六七八九十";
	private int mode, type;
	private int[] fsd = new int[8];
	private String[] one;
	private int[] oneC;
	private String[] five, buy10, sell10, six;
	private int[] fiveC, buyC, sellC;
	private String[][] ticks;
	private int[] tickC, tickC2;
	private String[] sellData, sellList, buyData, buyList;

	public MinuteWordsCtrl(Context context) {
		super(context);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int m) {
		mode = m;
	}

	public void setType(int t) {
		type = t;
	}

	public void setFutureStaticData(int[] d) {
		fsd = d;
	}

	public void setModeOneData(String[] d, int[] c) {
		one = d;
		oneC = c;
	}

	/** Five levels: pairs 0-4 are ask5 to ask1, pairs 5-9 bid1 to bid5. */
	public void setModeTwoData(String[] d, int[] c) {
		five = d;
		fiveC = c;
	}

	/** Ten levels: sell rows run ask10 to ask1, buy rows bid1 to bid10; two strings (price, volume) a row. */
	public void setBuySellTenItem(String[] buy, int[] cb, String[] sell, int[] cs) {
		buy10 = buy;
		buyC = cb;
		sell10 = sell;
		sellC = cs;
	}

	public void setModeThreeData(String[][] d, int[] c1, int[] c2) {
		ticks = d;
		tickC = c1;
		tickC2 = c2;
	}

	/** Best ask and bid (price, order count) and the volumes queued there. */
	public void setTradeList(String[] sd, String[] sl, String[] bd, String[] bl) {
		sellData = sd;
		sellList = sl;
		buyData = bd;
		buyList = bl;
	}

	public void setModeSixData(String[] d) {
		six = d;
	}

	/**
	 * Futures quote from block 2940: d = last, open, high, low, volume, amount, inner volume,
	 * current volume, open interest, margin, previous open interest, settlement, volume ratio;
	 * d2 = price/volume pairs, asks then bids. Prices compare with the previous settlement
	 * (futureStaticData[7]) or, when it is 0, the previous close.
	 */
	public void setFutureMoveData(int[] d, int[] d2) {
		int dec = fsd[1], ref = fsd[7] != 0 ? fsd[7] : fsd[3];
		int n = d2.length / 2, ask = n / 2 - 1, bid = n / 2;
		int c = Drawer.getColor(d[0], ref);
		setF(sFutureOneDetail, iFutureOneColor, 0, Drawer.formatPrice(d[0], dec), c);
		setF(sFutureOneDetail, iFutureOneColor, 1, Drawer.formatDelta(d[0], ref, dec), c);
		setF(sFutureOneDetail, iFutureOneColor, 2, Drawer.formatRate(d[0], ref), c);
		setF(sFutureOneDetail, iFutureOneColor, 3, Drawer.formatPrice(d[11], dec), Drawer.getColor(d[11], ref));
		setF(sFutureOneDetail, iFutureOneColor, 4, Drawer.formatPrice(ref, dec), 0xffffffff);
		setF(sFutureOneDetail, iFutureOneColor, 5, ask >= 0 ? Drawer.formatPrice(d2[ask * 2], dec) : "--", ask >= 0 ? Drawer.getColor(d2[ask * 2], ref) : 0xffffffff);
		setF(sFutureOneDetail, iFutureOneColor, 6, ask >= 0 ? Drawer.formatVolumn(d2[ask * 2 + 1]) : "--", 0xffffff00);
		setF(sFutureOneDetail, iFutureOneColor, 7, bid < n ? Drawer.formatPrice(d2[bid * 2], dec) : "--", bid < n ? Drawer.getColor(d2[bid * 2], ref) : 0xffffffff);
		setF(sFutureOneDetail, iFutureOneColor, 8, bid < n ? Drawer.formatVolumn(d2[bid * 2 + 1]) : "--", 0xffffff00);
		setF(sFutureOneDetail, iFutureOneColor, 9, Drawer.formatVolumn(d[5]), 0xff00ffff);
		setF(sFutureTwoDetail, iFutureTwoColor, 0, Drawer.formatVolumn(d[4]), 0xffffff00);
		setF(sFutureTwoDetail, iFutureTwoColor, 1, Drawer.formatVolumn(d[7]), 0xffffff00);
		setF(sFutureTwoDetail, iFutureTwoColor, 2, Drawer.formatVolumn(d[8]), 0xffffff00);
		setF(sFutureTwoDetail, iFutureTwoColor, 3, String.valueOf(d[8] - d[10]), Drawer.getColor(d[8], d[10]));
		setF(sFutureTwoDetail, iFutureTwoColor, 4, Drawer.formatVolumn(d[4] - d[6]), MinuteCtrl.UP);
		setF(sFutureTwoDetail, iFutureTwoColor, 5, Drawer.formatVolumn(d[6]), MinuteCtrl.DOWN);
		setF(sFutureTwoDetail, iFutureTwoColor, 6, Drawer.formatPrice(d[2], dec), Drawer.getColor(d[2], ref));
		setF(sFutureTwoDetail, iFutureTwoColor, 7, Drawer.formatPrice(d[3], dec), Drawer.getColor(d[3], ref));
		setF(sFutureTwoDetail, iFutureTwoColor, 8, Drawer.formatPrice(d[1], dec), Drawer.getColor(d[1], ref));
		setF(sFutureTwoDetail, iFutureTwoColor, 9, Drawer.formatPrice(d[12], 2), 0xffffff00);
	}

	private static void setF(String[] s, int[] c, int i, String v, int color) {
		s[i] = v;
		c[i] = color;
	}

	public void onDraw(Canvas g) {
		if (width <= 0 || height <= 0)
			return;
		g.save();
		BaseFuction.setClip(x, y, width, height, g);
		BaseFuction.mPaint.setColor(0xffc00000);
		BaseFuction.drawRect(x, y, width - 1, height - 1, g);
		int half = width / 2;
		if (type == 0) {
			list(g, x, y, width, INDEX, one, oneC);
		} else if (type == 7 || type == 8 || type == 17) {
			list(g, x, y, width, mode == 0 ? FUT_ONE : FUT_TWO, mode == 0 ? sFutureOneDetail : sFutureTwoDetail, mode == 0 ? iFutureOneColor
					: iFutureTwoColor);
		} else if (mode == 0) {
			list(g, x, y, width, STOCK, one, oneC);
		} else if (mode == 2) {
			levels(g, x, width, false);
		} else if (mode == 3) {
			paintTicks(g);
		} else if (mode == 5) {
			list(g, x, y, width, SIX, six, null);
		} else {
			levels(g, x, half, sell10 != null);
			if (sellData != null || buyData != null)
				paintQueue(g, x + half, half);
			else
				list(g, x + half, y, half, STOCK, one, oneC);
		}
		g.restore();
	}

	private static int rh() {
		return Drawer.NUMBER_HEIGHT + 4;
	}

	/** One row: the label on the left, then one value right-aligned at the end, or two values in two columns. */
	private void row(Canvas g, int rx, int ry, int rw, String label, String a, int ca, String b, int cb) {
		BaseFuction.mPaint2.setColor(0xffc0c0c0);
		Drawer.paintWords(g, label, rx + 2, ry, 20);
		BaseFuction.mPaint2.setColor(ca);
		Drawer.drawNumber(g, a == null ? "--" : a, b == null ? rx + rw - 3 : rx + rw * 2 / 3 - 2, ry, 24);
		if (b != null) {
			BaseFuction.mPaint2.setColor(cb);
			Drawer.drawNumber(g, b, rx + rw - 3, ry, 24);
		}
	}

	private void list(Canvas g, int lx, int ly, int lw, String[] labels, String[] v, int[] c) {
		for (int i = 0; i < labels.length; i++) {
			row(g, lx, ly + 2 + rh() * i, lw, labels[i], v == null ? null : v[i], c == null ? 0xffffff00 : c[i], null, 0);
		}
	}

	/** Ten levels (ask10 down to bid10) when held and asked for, else five levels. */
	private void levels(Canvas g, int lx, int lw, boolean ten) {
		int n = ten ? 10 : 5, ry = y + 2;
		for (int i = 0; i < n * 2; i++) {
			boolean sell = i < n;
			int lv = sell ? n - 1 - i : i - n;
			String label = (sell ? "卖" : "买") + NUM.charAt(lv);
			String p = null, v = null;
			int c = 0xffffffff;
			if (ten) {
				String[] s = sell ? sell10 : buy10;
				int k = sell ? i : i - n;
				p = s[k * 2];
				v = s[k * 2 + 1];
				c = (sell ? sellC : buyC)[k];
			} else if (five != null && five.length >= 20) {
				p = five[i * 2];
				v = five[i * 2 + 1];
				c = fiveC[i];
			}
			row(g, lx, ry, lw, label, p, c, v == null ? "--" : v, 0xffffff00);
			ry += rh();
			if (i == n - 1) {
				BaseFuction.mPaint4.setColor(0xffc00000);
				BaseFuction.drawLine(lx + 1, ry - 1, lx + lw - 2, ry - 1, g);
			}
		}
	}

	/** The latest ticks that fit, oldest at the top: time, price, volume. */
	private void paintTicks(Canvas g) {
		if (ticks == null)
			return;
		int fit = (height - 4) / rh(), from = Math.max(0, ticks.length - fit);
		for (int i = from; i < ticks.length; i++) {
			int ry = y + 2 + rh() * (i - from);
			BaseFuction.mPaint2.setColor(0xffc0c0c0);
			Drawer.drawNumber(g, ticks[i][0], x + 2, ry, 20);
			BaseFuction.mPaint2.setColor(tickC[i]);
			Drawer.drawNumber(g, ticks[i][1], x + width * 2 / 3 - 2, ry, 24);
			BaseFuction.mPaint2.setColor(tickC2[i]);
			Drawer.drawNumber(g, ticks[i][2], x + width - 3, ry, 24);
		}
	}

	/** The best ask and bid with their order counts, each followed by its queued volumes, three a row. */
	private void paintQueue(Canvas g, int qx, int qw) {
		int ry = y + 2;
		for (int s = 0; s < 2; s++) {
			String[] d = s == 0 ? sellData : buyData, l = s == 0 ? sellList : buyList;
			int c = s == 0 ? MinuteCtrl.DOWN : MinuteCtrl.UP;
			row(g, qx, ry, qw, s == 0 ? "卖一" : "买一", d == null ? null : d[0], c, d == null ? "--" : d[1] + "笔", 0xffffff00);
			ry += rh();
			for (int i = 0; l != null && i < l.length && ry < y + height - rh(); i++) {
				BaseFuction.mPaint2.setColor(0xffffffff);
				Drawer.drawNumber(g, l[i], qx + qw * (i % 3 + 1) / 3 - 3, ry, 24);
				if (i % 3 == 2 || i == l.length - 1)
					ry += rh();
			}
			BaseFuction.mPaint4.setColor(0xffc00000);
			BaseFuction.drawLine(qx + 1, ry, qx + qw - 2, ry, g);
			ry += 2;
		}
	}

	public void cleanUp() {
	}
}
