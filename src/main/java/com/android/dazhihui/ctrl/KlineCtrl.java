package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.view.KlineScreen;

import java.util.Vector;

/**
 * K-line chart: a header (name, period, latest price), candles with MA5/10/20, ex-rights marks and
 * buy/sell points, and an indicator pane. Modes 0-8 are VOL, MACD, KDJ, RSI, BIAS, CCI, WR, BOLL
 * and DMA, computed here from the bars; 9-12 the Level-2 series DDX, DDY, DDZ and main funds;
 * 13 the buy/sell points over the candles with VOL below; 100 the MK_Height strip left above the
 * web page (the next setRect restores the previous mode).
 *
 * Block 2944 (reply to: Str code, B kind, I position, S count): S n; n x (I date, I open, I high,
 * I low, I close, I volume, I amount in 10 000), oldest first. Prices carry the decimals of 2939.
 * date is YYYYMMDD for day, week and month bars (the period's last trading day) and MMDDHHMM for
 * minute bars. position 0 asks for the newest count bars, any other value for the count bars
 * before that date (KlineScreen.goToNextKline sends the oldest held date from getPosition()).
 * A page shorter than count means there is nothing older.
 * Blocks 2918 DDX, 2919 DDY, 2920 DDZ (S n; n x (I date, sI value, 3 decimals)), 2928 main funds
 * (S n; n x (I date, sI net inflow in 10 000)) and 2933 buy/sell points (S n; n x (I date, I kind:
 * 0 buy, 1 sell, I price)) answer Str code, I position, S count with the same paging rule.
 */
public class KlineCtrl extends Control {
	public Rectangle recJia, recJian;
	/** Set by reset(): the next bars replace the held ones and show the newest. */
	public boolean isReset;
	/** True while an older page is on its way. */
	public boolean isReadData;
	private static final int MAX = 100;
	private static final int DELAY = 5;
	private static final String[][] NAMES = { { "VOL", "MA5", "MA10" }, { "MACD", "DIF", "DEA" }, { "K", "D", "J" }, { "RSI6", "RSI12", "RSI24" },
			{ "BIAS6", "BIAS12", "BIAS24" }, { "CCI" }, { "WR10", "WR6" }, { "MID", "UP", "LOW" }, { "DDD", "AMA" }, { "DDX", "MA5" }, { "DDY", "MA5" },
			{ "DDZ", "MA5" }, { "主力", "MA5" } };
	private static final String[] MA_NAMES = { "MA5", "MA10", "MA20" };
	private static final String[] BOX = { "日期", "开盘", "最高", "最低", "收盘", "涨幅", "成交量", "换手" };
	private int[][] raw, kd, ddx, ddy, ddz, supl, bs;
	private int[] exTime, exMul, exAdd;
	private int decLen, exType, kind = 7, mode, lastMode, close, price, zg, zd, totalVol, stockType;
	private boolean isMin, more, loadingOlder;
	private String code = "", name = "";
	private int showNum, start, index = -1;
	private long hideAt;
	private int cx, cw, mainTop, mainH, subTop, subH;

	public KlineCtrl(Context context) {
		super(context);
	}

	public void setRect(Rectangle r) {
		super.setRect(r);
		if (mode == 100)
			mode = lastMode;
		reSize();
	}

	public void reSize() {
		int th = Drawer.NUMBER_HEIGHT + 4;
		cx = x + 1;
		cw = Math.max(width - 2, 20);
		if (showNum == 0 || showNum > cw / 2)
			showNum = Math.max(10, cw / 6);
		if (mode == 100) {
			mainTop = y;
			mainH = Globe.MK_Height - 1;
			subH = 0;
		} else {
			mainTop = y + th;
			int h = height - th * 2;
			mainH = h * 3 / 5;
			subH = h - mainH;
		}
		subTop = mainTop + mainH;
		int bw = Globe.img_jia != null ? Globe.img_jia.getWidth() : th;
		int bh = Globe.img_jia != null ? Globe.img_jia.getHeight() : th;
		recJian = new Rectangle(cx + cw - bw - 2, mainTop + th, bw, bh);
		recJia = new Rectangle(recJian.x - bw - 4, mainTop + th, bw, bh);
		setStart(start);
	}

	public void setName(String c, String n) {
		code = c;
		name = n;
	}

	public void setKind(int k) {
		kind = k;
	}

	public void setIsMin(boolean b) {
		isMin = b;
	}

	public void setClose(int v) {
		close = v;
	}

	public void setPrice(int v) {
		price = v;
	}

	public void setZgZd(int h, int l) {
		zg = h;
		zd = l;
	}

	/** Circulating shares from 2939, the base of the turnover shown in the cursor box. */
	public void setTotalVol(int v) {
		totalVol = v;
	}

	public void setStockType(int t) {
		stockType = t;
	}

	public int getMaxSize() {
		return MAX;
	}

	public void cleanData() {
		raw = kd = ddx = ddy = ddz = supl = bs = null;
		index = -1;
		more = loadingOlder = isReadData = false;
	}

	public void reset() {
		isReset = true;
		start = 0;
		index = -1;
		hideAt = 0;
	}

	public boolean isEmpty() {
		return raw == null || raw.length == 0;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int m) {
		if (m == 100 && mode != 100)
			lastMode = mode;
		mode = m;
		reSize();
	}

	/** The date to ask older bars from, while the server has more; empty otherwise. */
	public Vector<Integer> getPosition() {
		Vector<Integer> v = new Vector<Integer>();
		if (more && !isEmpty())
			v.addElement(raw[0][0]);
		return v;
	}

	/** Seconds the cursor still shows; while above 0 the screen hides its sub-menu. */
	public int getDelayTime() {
		long left = hideAt - System.currentTimeMillis();
		return left > 0 ? (int) ((left + 999) / 1000) : 0;
	}

	public void setDelayTime(int t) {
		hideAt = t > 0 ? System.currentTimeMillis() + t * 1000L : 0;
	}

	/**
	 * Ex-rights events of block 2958 (S n; n x (I date, sI multiply, sI add)), applied in reply
	 * order: price' = price * multiply / 10000 + add (add in price units). Forward adjustment
	 * (exRightsType 1) changes the bars before each date, backward (2) the bars from it on.
	 */
	public void setExrights(int[] time, int[] multiply, int[] add) {
		exTime = time;
		exMul = multiply;
		exAdd = add;
	}

	private static int[][] rows(byte[] b, int k) {
		StructResponse r = new StructResponse(b);
		int[][] d = new int[r.readShort()][k];
		for (int i = 0; i < d.length; i++)
			for (int j = 0; j < k; j++)
				d[i][j] = j == 0 ? r.readInt() : r.readIntWithSign();
		return d;
	}

	public void setData(byte[] b, int dec, int exRightsType) {
		decLen = dec;
		exType = exRightsType;
		int[][] d = rows(b, 7);
		int n = d.length;
		boolean newest = isEmpty() || start + showNum >= raw.length;
		if (isEmpty() || isReset || (!loadingOlder && n > 1)) {
			if (n == 0)
				return;
			raw = d;
			more = n >= MAX;
			newest = true;
		} else if (loadingOlder) {
			int[][] t = new int[n + raw.length][];
			System.arraycopy(d, 0, t, 0, n);
			System.arraycopy(raw, 0, t, n, raw.length);
			raw = t;
			more = n >= MAX;
			start += n;
			if (index >= 0)
				index += n;
		} else if (n == 1) {
			if (raw[raw.length - 1][0] == d[0][0]) {
				raw[raw.length - 1] = d[0];
			} else {
				int[][] t = new int[raw.length + 1][];
				System.arraycopy(raw, 0, t, 0, raw.length);
				t[raw.length] = d[0];
				raw = t;
			}
		}
		isReset = loadingOlder = isReadData = false;
		kd = new int[raw.length][];
		for (int i = 0; i < raw.length; i++) {
			kd[i] = raw[i].clone();
			for (int e = 0; exType != 0 && !isMin && exTime != null && e < exTime.length; e++) {
				if (exType == 1 ? kd[i][0] < exTime[e] : kd[i][0] >= exTime[e])
					for (int j = 1; j <= 4; j++)
						kd[i][j] = (int) ((long) kd[i][j] * exMul[e] / 10000 + exAdd[e]);
			}
		}
		setStart(newest ? kd.length - showNum : start);
	}

	private static int[][] transpose(int[][] d) {
		int[][] t = new int[2][d.length];
		for (int i = 0; i < d.length; i++) {
			t[0][i] = d[i][0];
			t[1][i] = d[i][1];
		}
		return t;
	}

	public void setDataDDX(byte[] b, int dec) {
		ddx = transpose(rows(b, 2));
	}

	public void setDataDDY(byte[] b, int dec) {
		ddy = transpose(rows(b, 2));
	}

	public void setDataDDZ(byte[] b, int dec) {
		ddz = transpose(rows(b, 2));
	}

	public void setDataSUPL(byte[] b, int dec) {
		supl = rows(b, 2);
	}

	public void setDataBS(byte[] b, int dec) {
		bs = rows(b, 3);
	}

	public int[][] getDDX() {
		return ddx;
	}

	public int[][] getDDY() {
		return ddy;
	}

	public int[][] getDDZ() {
		return ddz;
	}

	public int[][] getSUPL() {
		return supl;
	}

	public int[][] getBS() {
		return bs;
	}

	private int count() {
		return kd == null ? 0 : kd.length;
	}

	private void setStart(int s) {
		start = Math.max(0, Math.min(s, count() - showNum));
	}

	private int end() {
		return Math.min(count(), start + showNum);
	}

	private float bw() {
		return cw / (float) showNum;
	}

	/** 6 zooms in (fewer, wider bars), 5 zooms out; the newest shown bar stays in place. */
	public void moveScreen(int m) {
		int e = end();
		showNum = m == 6 ? Math.max(10, showNum * 4 / 5) : Math.min(cw / 2, showNum * 5 / 4 + 1);
		setStart(e - showNum);
		if (m == 5 && start == 0 && e - showNum < 0)
			requestOlder();
	}

	public void CtrlFlingUp() {
		moveScreen(6);
	}

	public void CtrlFlingDown() {
		moveScreen(5);
	}

	private void requestOlder() {
		if (more && !isReadData && !isEmpty()) {
			isReadData = true;
			loadingOlder = true;
			((KlineScreen) application).goToNextKline(5);
		}
	}

	// ---- indicators, one routine each, over all bars ----

	private double[] col(int j) {
		double[] v = new double[count()];
		double p = j <= 4 ? Math.pow(10, decLen) : 1;
		for (int i = 0; i < v.length; i++)
			v[i] = (j == 5 ? Drawer.parseLong(kd[i][j]) : kd[i][j]) / p;
		return v;
	}

	private static double[] ma(double[] v, int p) {
		double[] m = new double[v.length];
		for (int i = 0; i < v.length; i++) {
			double s = 0;
			for (int k = i - p + 1; k <= i; k++)
				s += k < 0 ? Double.NaN : v[k];
			m[i] = s / p;
		}
		return m;
	}

	/** Smoothed average: weight w of n on the new value (EMA is w = 2 of n + 1). */
	private static double[] sma(double[] v, int n, int w) {
		double[] m = new double[v.length];
		for (int i = 0; i < v.length; i++)
			m[i] = i == 0 ? v[0] : (w * v[i] + (n - w) * m[i - 1]) / n;
		return m;
	}

	private static double ext(double[] v, int i, int n, boolean max) {
		double r = v[i];
		for (int k = Math.max(0, i - n + 1); k <= i; k++)
			r = max ? Math.max(r, v[k]) : Math.min(r, v[k]);
		return r;
	}

	private double[][] vol() {
		double[] v = col(5);
		return new double[][] { v, ma(v, 5), ma(v, 10) };
	}

	private double[][] macd() {
		double[] c = col(4), e12 = sma(c, 13, 2), e26 = sma(c, 27, 2), dif = new double[c.length], bar = new double[c.length];
		for (int i = 0; i < c.length; i++)
			dif[i] = e12[i] - e26[i];
		double[] dea = sma(dif, 10, 2);
		for (int i = 0; i < c.length; i++)
			bar[i] = 2 * (dif[i] - dea[i]);
		return new double[][] { bar, dif, dea };
	}

	private double[][] kdj() {
		double[] c = col(4), h = col(2), l = col(3), k = new double[c.length], d = new double[c.length], j = new double[c.length];
		for (int i = 0; i < c.length; i++) {
			double hh = ext(h, i, 9, true), ll = ext(l, i, 9, false);
			double rsv = hh == ll ? 50 : (c[i] - ll) / (hh - ll) * 100;
			k[i] = ((i == 0 ? 50 : k[i - 1]) * 2 + rsv) / 3;
			d[i] = ((i == 0 ? 50 : d[i - 1]) * 2 + k[i]) / 3;
			j[i] = 3 * k[i] - 2 * d[i];
		}
		return new double[][] { k, d, j };
	}

	private double[] rsi(double[] c, int n) {
		double[] up = new double[c.length], ab = new double[c.length];
		for (int i = 1; i < c.length; i++) {
			up[i] = Math.max(c[i] - c[i - 1], 0);
			ab[i] = Math.abs(c[i] - c[i - 1]);
		}
		double[] u = sma(up, n, 1), a = sma(ab, n, 1), r = new double[c.length];
		for (int i = 0; i < c.length; i++)
			r[i] = a[i] == 0 ? Double.NaN : u[i] / a[i] * 100;
		return r;
	}

	private double[] bias(double[] c, int n) {
		double[] m = ma(c, n), r = new double[c.length];
		for (int i = 0; i < c.length; i++)
			r[i] = (c[i] - m[i]) / m[i] * 100;
		return r;
	}

	private double[][] cci() {
		double[] h = col(2), l = col(3), c = col(4), tp = new double[c.length], r = new double[c.length];
		for (int i = 0; i < c.length; i++)
			tp[i] = (h[i] + l[i] + c[i]) / 3;
		double[] m = ma(tp, 14);
		for (int i = 0; i < c.length; i++) {
			double md = 0;
			for (int k = i - 13; k <= i; k++)
				md += k < 0 ? Double.NaN : Math.abs(tp[k] - m[i]) / 14;
			r[i] = md == 0 ? 0 : (tp[i] - m[i]) / (0.015 * md);
		}
		return new double[][] { r };
	}

	private double[] wr(int n) {
		double[] h = col(2), l = col(3), c = col(4), r = new double[c.length];
		for (int i = 0; i < c.length; i++) {
			double hh = ext(h, i, n, true), ll = ext(l, i, n, false);
			r[i] = hh == ll ? 0 : (hh - c[i]) / (hh - ll) * 100;
		}
		return r;
	}

	private double[][] boll() {
		double[] c = col(4), mid = ma(c, 20), up = new double[c.length], low = new double[c.length];
		for (int i = 0; i < c.length; i++) {
			double s = 0;
			for (int k = i - 19; k <= i; k++)
				s += k < 0 ? Double.NaN : (c[k] - mid[i]) * (c[k] - mid[i]) / 20;
			up[i] = mid[i] + 2 * Math.sqrt(s);
			low[i] = mid[i] - 2 * Math.sqrt(s);
		}
		return new double[][] { mid, up, low };
	}

	private double[][] dma() {
		double[] c = col(4), a = ma(c, 10), b = ma(c, 50), ddd = new double[c.length];
		for (int i = 0; i < c.length; i++)
			ddd[i] = a[i] - b[i];
		return new double[][] { ddd, ma(ddd, 10) };
	}

	/** A Level-2 series (dates, values) matched to the bars by date, scaled by 10^-dec. */
	private double[][] level2(int[] dates, int[] values, int dec) {
		double[] v = new double[count()];
		int k = 0;
		for (int i = 0; i < v.length; i++) {
			while (dates != null && k < dates.length && dates[k] < kd[i][0])
				k++;
			v[i] = dates != null && k < dates.length && dates[k] == kd[i][0] ? values[k] / Math.pow(10, dec) : Double.NaN;
		}
		return new double[][] { v, ma(v, 5) };
	}

	private double[][] indicator() {
		double[] c;
		switch (mode) {
		case 1:
			return macd();
		case 2:
			return kdj();
		case 3:
			c = col(4);
			return new double[][] { rsi(c, 6), rsi(c, 12), rsi(c, 24) };
		case 4:
			c = col(4);
			return new double[][] { bias(c, 6), bias(c, 12), bias(c, 24) };
		case 5:
			return cci();
		case 6:
			return new double[][] { wr(10), wr(6) };
		case 7:
			return boll();
		case 8:
			return dma();
		case 9:
		case 10:
		case 11: {
			int[][] d = mode == 9 ? ddx : mode == 10 ? ddy : ddz;
			return level2(d == null ? null : d[0], d == null ? null : d[1], 3);
		}
		case 12: {
			int[][] t = supl == null ? null : transpose(supl);
			return level2(t == null ? null : t[0], t == null ? null : t[1], 0);
		}
		default:
			return vol();
		}
	}

	// ---- drawing ----

	public void onDraw(Canvas g) {
		g.save();
		BaseFuction.setClip(x, y, width, height, g);
		int th = Drawer.NUMBER_HEIGHT + 4, cap = mode == 100 ? 0 : Drawer.NUMBER_HEIGHT + 2;
		if (mode != 100)
			paintHeader(g);
		MinuteCtrl.frame(g, cx, mainTop, cw, mainH, 4, 4);
		if (subH > 0)
			MinuteCtrl.frame(g, cx, subTop, cw, subH, 2, 4);
		if (!isEmpty() && kd != null) {
			int s = start, e = end(), cur = getDelayTime() > 0 && index >= s && index < e ? index : -1;
			int at = cur >= 0 ? cur : e - 1;
			float bw = bw(), x0 = cx + bw / 2;
			// price pane: candles, MA lines, ex-rights marks, buy/sell points
			double[] c = col(4);
			double[][] mas = { ma(c, 5), ma(c, 10), ma(c, 20) };
			double p = Math.pow(10, decLen), max = 0, min = Double.MAX_VALUE;
			for (int i = s; i < e; i++) {
				max = Math.max(max, kd[i][2] / p);
				min = Math.min(min, kd[i][3] / p);
				for (double[] m : mas) {
					if (!Double.isNaN(m[i])) {
						max = Math.max(max, m[i]);
						min = Math.min(min, m[i]);
					}
				}
			}
			int pTop = mainTop + cap, pH = mainH - cap - 1;
			paintCandles(g, s, e, x0, bw, pTop, pH, max * p, min * p);
			MinuteCtrl.drawSeries(g, mas, MinuteCtrl.LINE_COLORS, -1, null, s, e, x0, bw, pTop, pH, max, min);
			if (mode != 100) {
				caption(g, mainTop + 1, MA_NAMES, mas, at, decLen, null);
				BaseFuction.mPaint2.setColor(0xffc0c0c0);
				Drawer.drawNumber(g, Drawer.formatPrice((int) Math.round(max * p), decLen), cx + 1, pTop, 20);
				Drawer.drawNumber(g, Drawer.formatPrice((int) Math.round(min * p), decLen), cx + 1, pTop + pH - Drawer.NUMBER_HEIGHT, 20);
				paintButton(g, recJia, Globe.img_jia, "+");
				paintButton(g, recJian, Globe.img_jian, "-");
			}
			if (subH > 0) {
				double[][] ind = indicator();
				int bar = mode == 0 || mode == 13 || mode == 1 || mode >= 9 ? 0 : -1;
				int[] colors = null;
				if (bar == 0 && (mode == 0 || mode == 13)) {
					colors = new int[kd.length];
					for (int i = 0; i < colors.length; i++)
						colors[i] = kd[i][4] >= kd[i][1] ? Drawer.COLOR_RISE : Drawer.COLOR_FALL;
				}
				double[] ir = MinuteCtrl.range(ind, s, e, bar == 0);
				MinuteCtrl.drawSeries(g, ind, bar == 0 ? new int[] { 0, 0xffffffff, 0xffffff00 } : MinuteCtrl.LINE_COLORS, bar, colors, s, e, x0, bw,
						subTop + cap, subH - cap - 1, ir[0], ir[1]);
				int dec = mode == 0 || mode == 13 ? -1 : mode == 1 || mode == 7 || mode == 8 ? decLen : mode >= 9 && mode <= 11 ? 3 : mode == 12 ? 0 : 2;
				caption(g, subTop + 1, NAMES[mode == 13 ? 0 : mode], ind, at, dec, bar == 0 ? new int[] { 0xffffffff, 0xffffffff, 0xffffff00 } : null);
				BaseFuction.mPaint2.setColor(0xffc0c0c0);
				int dy = subTop + subH + 2;
				Drawer.drawNumber(g, date(kd[s][0]), cx, dy, 20);
				Drawer.drawNumber(g, date(kd[e - 1][0]), cx + cw, dy, 24);
			}
			if (cur >= 0)
				paintCursor(g, cur, x0 + (cur - s) * bw);
		}
		g.restore();
	}

	private void paintHeader(Canvas g) {
		BaseFuction.mPaint2.setColor(0xffffffff);
		String[] kinds = { "", "1分", "5分", "15分", "30分", "60分", "", "日K", "周K", "月K" };
		String t = (name == null || name.length() == 0 ? code : name) + " " + (kind > 0 && kind < kinds.length ? kinds[kind] : "") + (exType == 1 ? " 前复权" : exType == 2 ? " 后复权" : "");
		Drawer.paintWords(g, t, x + 2, y + 2, 20);
		if (price == 0)
			return;
		BaseFuction.mPaint2.setColor(Drawer.getColor(price, close));
		String ps = Drawer.formatPrice(price, decLen) + " " + Drawer.formatRate(price, close);
		Drawer.drawNumber(g, ps, x + width - 2, y + 2, 24);
		int left = x + width - 2 - BaseFuction.stringWidthWithSize(ps, Drawer.NUMBER_HEIGHT) - Drawer.NUMBER_WIDTH;
		String hl = "高" + Drawer.formatPrice(zg, decLen) + " 低" + Drawer.formatPrice(zd, decLen);
		if (left - BaseFuction.stringWidthWithSize(hl, Drawer.NUMBER_HEIGHT) > x + 2 + BaseFuction.stringWidthWithSize(t, Drawer.NUMBER_HEIGHT)) {
			BaseFuction.mPaint2.setColor(0xffc0c0c0);
			Drawer.paintWords(g, hl, left, y + 2, 24);
		}
	}

	private void paintButton(Canvas g, Rectangle r, Bitmap b, String s) {
		if (b != null) {
			BaseFuction.drawBitmap(b, r.x, r.y, g);
		} else {
			BaseFuction.mPaint.setColor(0xffa0a0a0);
			BaseFuction.drawRect(r.x, r.y, r.width, r.height, g);
			BaseFuction.mPaint2.setColor(0xffffffff);
			Drawer.drawNumber(g, s, r.x + r.width / 2, r.y + 2, 17);
		}
	}

	private void paintCandles(Canvas g, int s, int e, float x0, float bw, int top, int h, double max, double min) {
		int body = Math.max(1, (int) (bw * 0.7f));
		for (int i = s; i < e; i++) {
			int[] k = kd[i];
			int xx = (int) (x0 + (i - s) * bw), yo = MinuteCtrl.yOf(k[1], top, h, max, min), yc = MinuteCtrl.yOf(k[4], top, h, max, min);
			int c = Drawer.getColor(k[4], k[1]);
			BaseFuction.mPaint4.setColor(c);
			BaseFuction.drawLine(xx, MinuteCtrl.yOf(k[2], top, h, max, min), xx, Math.min(yo, yc), g);
			BaseFuction.drawLine(xx, Math.max(yo, yc), xx, MinuteCtrl.yOf(k[3], top, h, max, min), g);
			if (k[4] > k[1]) {
				BaseFuction.mPaint.setColor(c);
				BaseFuction.drawRect(xx - body / 2, yc, body, yo - yc, g);
			} else {
				BaseFuction.fillRect(xx - body / 2, yo, body, Math.max(1, yc - yo), c, g);
			}
			// An ex-rights date falls on this bar when it lies after the previous bar's date.
			for (int n = 0; !isMin && exTime != null && n < exTime.length; n++) {
				if (k[0] >= exTime[n] && (i == 0 || kd[i - 1][0] < exTime[n]))
					BaseFuction.fillRect(xx - 2, top + h - 5, 5, 5, 0xffffff00, g);
			}
		}
		for (int n = 0; (mode == 13 || mode == 100) && bs != null && n < bs.length; n++) {
			for (int i = s; i < e; i++) {
				if (kd[i][0] != bs[n][0])
					continue;
				Bitmap b = bs[n][1] == 0 ? Globe.img_bPoint : Globe.img_sPoint;
				int xx = (int) (x0 + (i - s) * bw), yy = MinuteCtrl.yOf(bs[n][1] == 0 ? kd[i][3] : kd[i][2], top, h, max, min);
				if (b != null)
					BaseFuction.drawBitmap(b, xx - b.getWidth() / 2, bs[n][1] == 0 ? yy + 1 : yy - b.getHeight() - 1, g);
			}
		}
	}

	/** Series names with their values at bar i, side by side from the left edge. */
	private void caption(Canvas g, int cy, String[] names, double[][] v, int i, int dec, int[] colors) {
		int tx = cx + 2;
		for (int k = 0; k < names.length && k < v.length; k++) {
			double d = v[k][i];
			String t = names[k] + (Double.isNaN(d) ? "" : " " + (dec < 0 ? Drawer.formatVolumn((long) d) : Drawer.format((int) Math.round(d * Math.pow(10, dec)), dec)));
			BaseFuction.mPaint2.setColor(colors != null ? colors[k] : MinuteCtrl.LINE_COLORS[k]);
			Drawer.drawNumber(g, t, tx, cy, 20);
			tx += BaseFuction.stringWidthWithSize(t, Drawer.NUMBER_HEIGHT) + Drawer.NUMBER_WIDTH;
		}
	}

	private void paintCursor(Canvas g, int i, float xx) {
		BaseFuction.mPaint4.setColor(0xffa0a0a0);
		BaseFuction.drawLine((int) xx, mainTop, (int) xx, subTop + subH - 1, g);
		int[] k = kd[i];
		int pc = i > 0 ? kd[i - 1][4] : k[1];
		boolean turn = totalVol > 0 && stockType != 0;
		String[] labels = new String[turn ? 8 : 7], t = new String[labels.length];
		int[] c = new int[labels.length];
		System.arraycopy(BOX, 0, labels, 0, labels.length);
		t[0] = date(k[0]);
		c[0] = 0xffffffff;
		for (int j = 1; j <= 4; j++) {
			t[j] = Drawer.formatPrice(k[j], decLen);
			c[j] = Drawer.getColor(k[j], pc);
		}
		t[5] = Drawer.formatRate(k[4], pc);
		c[5] = c[4];
		t[6] = Drawer.formatVolumn(k[5]);
		c[6] = 0xffffff00;
		if (turn) {
			t[7] = Drawer.formatPercent(k[5], totalVol);
			c[7] = 0xffffff00;
		}
		MinuteCtrl.cursorBox(g, (int) xx, cx, cw, mainTop + Drawer.NUMBER_HEIGHT + 2, labels, t, c);
	}

	private String date(int d) {
		if (!isMin)
			return String.valueOf(d);
		String md = String.valueOf(10000 + d / 10000).substring(1);
		return md + " " + MinuteCtrl.hhmm(d % 10000);
	}

	// ---- input ----

	private void showCursor(int i) {
		index = Math.max(start, Math.min(end() - 1, i));
		setDelayTime(DELAY);
	}

	public void onPressed(int keyCode) {
		if (isEmpty())
			return;
		boolean shown = getDelayTime() > 0 && index >= start && index < end();
		switch (keyCode) {
		case 21: // DPAD left: at the first shown bar the view scrolls, and at the first held bar older bars are asked for
			if (shown && index == start) {
				if (start > 0)
					setStart(start - 1);
				else
					requestOlder();
			}
			showCursor(shown ? index - 1 : end() - 1);
			break;
		case 22: // DPAD right
			if (shown && index == end() - 1 && end() < count())
				setStart(start + 1);
			showCursor(shown ? index + 1 : end() - 1);
			break;
		case 19: // DPAD up
			moveScreen(6);
			break;
		case 20: // DPAD down
			moveScreen(5);
			break;
		}
	}

	public void onPointerPressed(int px, int py) {
		if (isEmpty() || mode == 100 || recJia.contains(px, py) || recJian.contains(px, py))
			return;
		if (py < mainTop) // the header, which names the ex-rights kind, opens their choice
			((KlineScreen) application).showList();
		else if (subH > 0 && py >= subTop && py < subTop + Drawer.NUMBER_HEIGHT + 2) {
			nextIndicator();
		} else if (py >= mainTop && py < subTop + subH) {
			showCursor(start + (int) ((px - cx) / bw()));
		}
	}

	/**
	 * Dragging moves the cursor; within one bar of either edge the view scrolls, and past the
	 * oldest held bar older bars are asked for.
	 */
	public void onPointerDragged(int px, int py) {
		if (isEmpty() || mode == 100 || py < mainTop || py >= subTop + subH || recJia.contains(px, py) || recJian.contains(px, py))
			return;
		if (px < cx + bw()) {
			if (start > 0)
				setStart(start - 1);
			else
				requestOlder();
		} else if (px > cx + cw - bw() && end() < count()) {
			setStart(start + 1);
		}
		showCursor(start + (int) ((px - cx) / bw()));
	}

	/** Tapping the indicator caption steps through VOL to DMA; the indicator menu follows when shown. */
	private void nextIndicator() {
		if (mode > 8)
			return;
		mode = (mode + 1) % 9;
		KlineScreen ks = (KlineScreen) application;
		if (ks.getSubMenuId() == 3)
			ks.setSubMenuIndex(mode);
	}

	public void cleanUp() {
		cleanData();
	}
}
