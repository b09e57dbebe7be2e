package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.view.MinuteScreen;

/**
 * Intraday chart (分时图): price and average lines against the previous close, volume bars, the
 * index advance/decline bars, an optional Level-2 pane and a cursor with a value box.
 * Modes: 0 big, 1 beside the words panel, 2 big with the Level-2 pane, 3 small with the Level-2
 * pane, 4 futures big, 5 futures small, 6 the MK_Height strip above tables and pages. The big
 * modes (0, 2, 4) carry a caption row with high, low, open and previous close.
 * The static helpers at the end are the drawing code shared with KlineCtrl and InterestCtrol.
 */
public class MinuteCtrl extends Control {
	public int totalPoint = 241;
	public Rectangle recBtn4;
	public Rectangle recStockLeft;
	public Rectangle recStockRight;
	static final int UP = Drawer.COLOR_RISE, DOWN = Drawer.COLOR_FALL;
	static final int[] LINE_COLORS = { 0xffffffff, 0xffffff00, 0xffff00ff, 0xff00ffff };
	private static final String[] L2_NAME = { "分时DDX", "成交单数", "买卖总量" };
	private static final String[] CUR_LABELS = { "时间", "价格", "均价", "涨幅", "成交量" };
	/** One record per minute slot: time HHMM, price, volume, average price. */
	private int[][] data;
	private int len;
	/** The position of the last 2942 block, where the 2965 bars of the same reply start. */
	private int position;
	private int[] upDown;
	private int upDownLen;
	private int[][] ddx, tradeVol, buySell;
	private int level2Kind;
	private int closePrice, high, low, amount, infoTime, stockType, decLen, mode, index = -1;
	private String[] bigData = { "", "", "", "" };
	private int[] bigColor = new int[4];
	private int cx, cw, top, priceH, volTop, volH, subTop, subH;
	private boolean pressedVol;

	public MinuteCtrl(Context context) {
		super(context);
		setDataLen(totalPoint);
	}

	public void setDataLen(int n) {
		totalPoint = n;
		data = new int[n][];
		upDown = new int[n];
		len = upDownLen = 0;
	}

	public void setRect(Rectangle r) {
		super.setRect(r);
		if (application.orientation == 0) {
			recBtn4 = recStockLeft = recStockRight = null;
		}
		layout();
	}

	public void setMode(int m) {
		mode = m;
		layout();
	}

	public int getMode() {
		return mode;
	}

	private boolean big() {
		return mode == 0 || mode == 2 || mode == 4;
	}

	private void layout() {
		int th = Drawer.NUMBER_HEIGHT + 4;
		cx = x + 1;
		cw = Math.max(width - 2, 2);
		top = y + (big() ? th : 0);
		if (mode == 6) {
			priceH = Math.min(height, Globe.MK_Height) - 1;
			volH = subH = 0;
		} else {
			int h = y + height - th - top;
			subH = (mode == 2 || mode == 3) ? h * 3 / 10 : 0;
			volH = (h - subH) / 4;
			priceH = h - volH - subH;
		}
		volTop = top + priceH;
		subTop = volTop + volH;
	}

	/**
	 * Block 2942, read from the requested position on:
	 * B tag (0), B type (as in 2939), B decimals, S position (the first record's minute slot, an
	 * echo of the request), S n; n x (I time HHMM, I price, I volume, I average price).
	 * Slot 0 is the opening minute. A price of 0 (no trade yet) takes the previous slot's values.
	 */
	public void setData_New(int pos, byte[] b, byte dec) {
		StructResponse r = new StructResponse(b);
		r.readByte();
		r.readByte();
		r.readByte();
		r.readShort();
		int n = r.readShort();
		decLen = dec;
		position = pos;
		for (int i = 0; i < n; i++) {
			int[] rec = { r.readInt(), r.readInt(), r.readInt(), r.readInt() };
			int p = pos + i;
			if (p >= totalPoint)
				continue;
			if (rec[1] == 0) {
				rec[1] = p > 0 && data[p - 1] != null ? data[p - 1][1] : closePrice;
				rec[3] = p > 0 && data[p - 1] != null ? data[p - 1][3] : closePrice;
			}
			data[p] = rec;
		}
		len = Math.min(totalPoint, Math.max(pos == 0 ? 0 : len, pos + n));
		for (int i = 0; i < len; i++) {
			if (data[i] == null)
				data[i] = new int[] { 0, i > 0 ? data[i - 1][1] : closePrice, 0, i > 0 ? data[i - 1][3] : closePrice };
		}
	}

	/** The slot to ask for next: the last one held, which may still change. */
	public int getPosition() {
		return len > 0 ? len - 1 : 0;
	}

	public int realDataLen() {
		return len;
	}

	/** Block 2965 values (S n; n x B), one signed byte per minute from the position of the 2942 block. */
	public void setDataIndexUpDown(int[] v) {
		for (int i = 0; i < v.length && position + i < totalPoint; i++) {
			upDown[position + i] = v[i];
		}
		upDownLen = Math.min(totalPoint, Math.max(position == 0 ? 0 : upDownLen, position + v.length));
	}

	/**
	 * Blocks 2922, 2923 and 2924 share one layout: I position (the first minute slot), S n;
	 * n x k signed ints. 2922 (分时DDX) k = 1: the day's running DDX, 3 decimals. 2923 (成交单数)
	 * k = 2: active buy trades, active sell trades in that minute. 2924 (买卖总量) k = 2: running
	 * active buy volume, running active sell volume since the open.
	 */
	private int[][] merge(int[][] old, byte[] b, int k) {
		StructResponse r = new StructResponse(b);
		int pos = r.readInt();
		int n = r.readShort();
		int[][] d = new int[Math.min(totalPoint, Math.max(old == null ? 0 : old.length, pos + n))][];
		if (old != null)
			System.arraycopy(old, 0, d, 0, Math.min(old.length, d.length));
		for (int i = 0; i < n; i++) {
			int[] v = new int[k];
			for (int j = 0; j < k; j++)
				v[j] = r.readIntWithSign();
			if (pos + i < d.length)
				d[pos + i] = v;
		}
		for (int i = 0; i < d.length; i++) {
			if (d[i] == null)
				d[i] = i > 0 ? d[i - 1].clone() : new int[k];
		}
		return d;
	}

	public void setDataDDX(byte[] b) {
		ddx = merge(ddx, b, 1);
	}

	public void setDataTradeVol(byte[] b) {
		tradeVol = merge(tradeVol, b, 2);
	}

	public void setDataBuySellVol(byte[] b) {
		buySell = merge(buySell, b, 2);
	}

	public void setLevel2Kind(int k) {
		level2Kind = k;
	}

	public int[][] getLevel2DDX() {
		return ddx;
	}

	public int[][] getLevel2TRADEVOL() {
		return tradeVol;
	}

	public int[][] getLevel2BUYSELL() {
		return buySell;
	}

	public void setClosePrice(int v) {
		closePrice = v;
	}

	public void setMaxMin(int up, int dp) {
		high = up;
		low = dp;
	}

	/** The day's total volume, shown over the volume bars. */
	public void setAmount(int v) {
		amount = v;
	}

	/** Block 2957: the HHMM time of the stock's latest news item, 0 for none; marked with the landmine icon. */
	public void setInfoTime(int t) {
		infoTime = t;
	}

	public void setStockType(int t) {
		stockType = t;
	}

	public void setFutureStaticData(int[] d) {
		decLen = d[1];
	}

	public void setBigModeData(String h, String l, String open, String close) {
		bigData = new String[] { h, l, open, close };
	}

	public void setBigModeColor(int h, int l, int open, int close) {
		bigColor = new int[] { h, l, open, close };
	}

	/**
	 * The K-line button and the previous/next stock arrows sit in the strip above the words panel,
	 * which only the landscape layout leaves free.
	 */
	public void addKlineButton() {
		Rectangle w = Globe.recMinuteWords;
		int bw = w.width / 3, bh = Math.max(w.y - 2, Drawer.NUMBER_HEIGHT + 4);
		recStockLeft = new Rectangle(w.x, 0, bw, bh);
		recBtn4 = new Rectangle(w.x + bw, 0, bw, bh);
		recStockRight = new Rectangle(w.x + bw * 2, 0, bw, bh);
	}

	public void setIndex(int i) {
		if (len == 0)
			return;
		// As in FundLineCtrl: left from -1 gives the last minute, past the last hides the cursor.
		if (i < -1)
			i = len - 1;
		else if (i >= len)
			i = -1;
		index = i;
	}

	private float step() {
		return (cw - 1) / (float) (totalPoint - 1);
	}

	public void onDraw(Canvas g) {
		g.save();
		BaseFuction.setClip(x, y, width, height, g);
		if (big())
			paintCaption(g);
		frame(g, cx, top, cw, priceH, mode == 6 ? 2 : 4, 4);
		if (len > 0 && data != null) {
			paintPrice(g);
			if (volH > 0)
				paintVolume(g);
			if (subH > 0)
				paintLevel2(g);
			if (mode != 6) {
				paintTime(g);
				paintCursor(g);
			}
		}
		g.restore();
		if (recBtn4 != null) {
			paintButton(g, recStockLeft, Globe.img_leftArrow, null);
			paintButton(g, recBtn4, null, "K线");
			paintButton(g, recStockRight, Globe.img_rightArrow, null);
		}
	}

	private void paintButton(Canvas g, Rectangle r, android.graphics.Bitmap b, String s) {
		BaseFuction.fillRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2, 0xff303030, g);
		if (b != null) {
			BaseFuction.drawBitmap(b, r.x + (r.width - b.getWidth()) / 2, r.y + (r.height - b.getHeight()) / 2, g);
		} else {
			BaseFuction.mPaint2.setColor(0xffffffff);
			Drawer.paintWords(g, s, r.x + r.width / 2, r.y + (r.height - Drawer.NUMBER_HEIGHT) / 2, 17);
		}
	}

	private void paintCaption(Canvas g) {
		String[] names = { "高", "低", "开", "收" };
		int cell = width / 4;
		for (int i = 0; i < 4; i++) {
			BaseFuction.mPaint2.setColor(0xffc0c0c0);
			Drawer.paintWords(g, names[i], x + cell * i + 2, y + 2, 20);
			BaseFuction.mPaint2.setColor(bigColor[i]);
			Drawer.drawNumber(g, bigData[i], x + cell * (i + 1) - 2, y + 2, 24);
		}
	}

	private void paintPrice(Canvas g) {
		int d = 0;
		if (high > 0 && low > 0)
			d = Math.max(Math.abs(high - closePrice), Math.abs(low - closePrice));
		double[][] s = new double[2][len];
		for (int i = 0; i < len; i++) {
			s[0][i] = data[i][1];
			s[1][i] = data[i][3];
			d = Math.max(d, Math.max(Math.abs(data[i][1] - closePrice), Math.abs(data[i][3] - closePrice)));
		}
		if (d == 0)
			d = Math.max(1, closePrice / 100);
		int max = closePrice + d, min = closePrice - d;
		float st = step();
		// Index advance/decline bars (block 2965) grow up in red or down in green from the close line.
		if (stockType == 0 && upDownLen > 0) {
			int m = 1;
			for (int i = 0; i < upDownLen; i++)
				m = Math.max(m, Math.abs(upDown[i]));
			int mid = top + priceH / 2;
			for (int i = 0; i < upDownLen; i++) {
				int hh = upDown[i] * (priceH / 4) / m;
				BaseFuction.mPaint4.setColor(hh > 0 ? UP : DOWN);
				BaseFuction.drawLine(cx + (int) (i * st), mid, cx + (int) (i * st), mid - hh, g);
			}
		}
		drawSeries(g, s, LINE_COLORS, -1, null, 0, len, cx, st, top, priceH, max, min);
		if (infoTime != 0 && Globe.img_Landmine != null) {
			int i = len - 1;
			while (i > 0 && data[i][0] > infoTime)
				i--;
			BaseFuction.drawBitmap(Globe.img_Landmine, cx + (int) (i * st) - Globe.img_Landmine.getWidth() / 2, top + 1, g);
		}
		if (mode == 6)
			return;
		int bottom = top + priceH - Drawer.NUMBER_HEIGHT - 1;
		int[] v = { max, closePrice, min };
		int[] yy = { top + 1, top + (priceH - Drawer.NUMBER_HEIGHT) / 2, bottom };
		for (int i = 0; i < 3; i++) {
			BaseFuction.mPaint2.setColor(i == 0 ? UP : i == 2 ? DOWN : 0xffffffff);
			Drawer.drawNumber(g, Drawer.formatPrice(v[i], decLen), cx + 1, yy[i], 20);
			Drawer.drawNumber(g, Drawer.formatRate(v[i], closePrice), cx + cw - 2, yy[i], 24);
		}
	}

	private void paintVolume(Canvas g) {
		frame(g, cx, volTop, cw, volH, 2, 4);
		double[][] s = new double[1][len];
		int[] c = new int[len];
		for (int i = 0; i < len; i++) {
			s[0][i] = Drawer.parseLong(data[i][2]);
			c[i] = data[i][1] >= (i > 0 ? data[i - 1][1] : closePrice) ? UP : DOWN;
		}
		double[] m = range(s, 0, len, true);
		drawSeries(g, s, LINE_COLORS, 0, c, 0, len, cx, step(), volTop + 1, volH - 1, m[0], 0);
		BaseFuction.mPaint2.setColor(0xffc0c0c0);
		Drawer.drawNumber(g, Drawer.formatVolumn((long) m[0]), cx + 1, volTop + 1, 20);
		if (amount != 0)
			Drawer.drawNumber(g, "总" + Drawer.formatVolumn(amount), cx + cw - 2, volTop + 1, 24);
	}

	private void paintLevel2(Canvas g) {
		frame(g, cx, subTop, cw, subH, 2, 4);
		int[][] d = level2Kind == 0 ? ddx : level2Kind == 1 ? tradeVol : buySell;
		BaseFuction.mPaint2.setColor(0xffc0c0c0);
		Drawer.paintWords(g, L2_NAME[level2Kind], cx + 1, subTop + 1, 20);
		if (d == null || d.length == 0)
			return;
		int n = d.length, k = d[0].length;
		double[][] s = new double[k][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < k; j++)
				s[j][i] = d[i][j];
		int[] colors = k == 1 ? LINE_COLORS : new int[] { UP, DOWN };
		double[] m = range(s, 0, n, true);
		drawSeries(g, s, colors, -1, null, 0, n, cx, step(), subTop + Drawer.NUMBER_HEIGHT + 2, subH - Drawer.NUMBER_HEIGHT - 3, m[0], m[1]);
		int at = index >= 0 && index < n ? index : n - 1;
		int tx = cx + cw - 2;
		for (int j = k - 1; j >= 0; j--) {
			String t = level2Kind == 0 ? Drawer.format(d[at][0], 3) : Drawer.formatVolumn(d[at][j]);
			BaseFuction.mPaint2.setColor(colors[j]);
			Drawer.drawNumber(g, t, tx, subTop + 1, 24);
			tx -= BaseFuction.stringWidthWithSize(t, Drawer.NUMBER_HEIGHT) + Drawer.NUMBER_WIDTH;
		}
	}

	private void paintTime(Canvas g) {
		int ty = top + priceH + volH + subH + 1;
		BaseFuction.mPaint2.setColor(0xffc0c0c0);
		if (((MinuteScreen) application).getMarket() <= 1 && totalPoint == 241) {
			Drawer.drawNumber(g, "9:30", cx, ty, 20);
			Drawer.drawNumber(g, "11:30", cx + (int) (120 * step()), ty, 17);
			Drawer.drawNumber(g, "15:00", cx + cw, ty, 24);
		} else {
			Drawer.drawNumber(g, hhmm(data[0][0]), cx, ty, 20);
			Drawer.drawNumber(g, hhmm(data[len - 1][0]), cx + cw, ty, 24);
		}
	}

	private void paintCursor(Canvas g) {
		if (index < 0 || index >= len)
			return;
		int[] d = data[index];
		int xx = cx + (int) (index * step());
		BaseFuction.mPaint4.setColor(0xffa0a0a0);
		BaseFuction.drawLine(xx, top, xx, subTop + subH - 1, g);
		String[] t = { hhmm(d[0]), Drawer.formatPrice(d[1], decLen), Drawer.formatPrice(d[3], decLen), Drawer.formatRate(d[1], closePrice),
				Drawer.formatVolumn(d[2]) };
		int[] c = { 0xffffffff, Drawer.getColor(d[1], closePrice), Drawer.getColor(d[3], closePrice), Drawer.getColor(d[1], closePrice), 0xffffff00 };
		cursorBox(g, xx, cx, cw, top, CUR_LABELS, t, c);
	}

	private int slotAt(int px) {
		return Math.max(0, Math.min(len - 1, Math.round((px - cx) / step())));
	}

	public void onPressed(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			setIndex(index - 1);
		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			setIndex(index + 1);
	}

	public void onPointerPressed(int px, int py) {
		pressedVol = volH > 0 && py >= volTop && py < subTop;
		onPointerDragged(px, py);
	}

	public void onPointerDragged(int px, int py) {
		if (len > 0 && mode != 6 && py >= top && py < volTop + volH + subH && !(pressedVol && py >= volTop))
			index = slotAt(px);
	}

	/**
	 * A tap on the volume bars switches between the big chart and the chart beside the words
	 * panel, through the screen's own mode rules (portrait only).
	 */
	public void onPointerReleased(int px, int py) {
		if (pressedVol && py >= volTop && py < subTop && mode < 6 && application.orientation == 0) {
			MinuteScreen ms = (MinuteScreen) application;
			if (big())
				ms.goToSmallMode();
			else
				ms.goToFullMode();
			ms.setMWC(ms.getMode());
		}
		pressedVol = false;
	}

	public void cleanUp() {
		len = 0;
		upDownLen = 0;
		ddx = tradeVol = buySell = null;
	}

	// ---- drawing shared with KlineCtrl and InterestCtrol ----

	static String hhmm(int t) {
		int m = t % 100;
		return t / 100 + (m < 10 ? ":0" : ":") + m;
	}

	/** Frame plus dotted grid lines: rows-1 across and cols-1 down, one pixel every 3 px. */
	static void frame(Canvas g, int fx, int fy, int fw, int fh, int rows, int cols) {
		BaseFuction.mPaint.setColor(0xffc00000);
		BaseFuction.drawRect(fx, fy, fw - 1, fh - 1, g);
		BaseFuction.mPaint4.setColor(0xffa00000);
		for (int i = 1; i < rows; i++)
			for (int t = fx + 1; t < fx + fw - 1; t += 3)
				BaseFuction.drawLine(t, fy + fh * i / rows, t, fy + fh * i / rows, g);
		for (int i = 1; i < cols; i++)
			for (int t = fy + 1; t < fy + fh - 1; t += 3)
				BaseFuction.drawLine(fx + fw * i / cols, t, fx + fw * i / cols, t, g);
	}

	/** Highest and lowest value of all series over [from, to), NaN skipped; zero kept inside when asked. */
	static double[] range(double[][] s, int from, int to, boolean zero) {
		double max = zero ? 0 : -Double.MAX_VALUE, min = zero ? 0 : Double.MAX_VALUE;
		for (double[] v : s)
			for (int i = Math.max(from, 0); i < to && i < v.length; i++) {
				if (Double.isNaN(v[i]))
					continue;
				max = Math.max(max, v[i]);
				min = Math.min(min, v[i]);
			}
		if (max < min)
			max = min = 0;
		return new double[] { max, min };
	}

	static int yOf(double v, int top, int h, double max, double min) {
		if (max <= min)
			return top + h / 2;
		return top + h - 1 - (int) ((v - min) * (h - 1) / (max - min));
	}

	/**
	 * Draws series s[k] over the items [from, to): item i sits at x0 + (i - from) * step. Series
	 * bar is drawn as bars from zero (coloured by barColors, or red/green by sign), the others
	 * as lines in colors[k]; NaN values are gaps.
	 */
	static void drawSeries(Canvas g, double[][] s, int[] colors, int bar, int[] barColors, int from, int to, float x0, float step, int top, int h,
			double max, double min) {
		int zero = yOf(Math.max(min, Math.min(max, 0)), top, h, max, min);
		int bw = Math.max(1, (int) (step * 0.7f));
		for (int k = 0; k < s.length; k++) {
			int px = 0, py = 0;
			boolean has = false;
			for (int i = from; i < to && i < s[k].length; i++) {
				double v = s[k][i];
				if (Double.isNaN(v)) {
					has = false;
					continue;
				}
				int xx = (int) (x0 + (i - from) * step), yy = yOf(v, top, h, max, min);
				if (k == bar) {
					int c = barColors != null ? barColors[i] : v >= 0 ? UP : DOWN;
					BaseFuction.fillRect(xx - bw / 2, Math.min(yy, zero), bw, Math.abs(zero - yy) + 1, c, g);
				} else {
					BaseFuction.mPaint4.setColor(colors[k % colors.length]);
					if (has)
						BaseFuction.drawLine(px, py, xx, yy, g);
					px = xx;
					py = yy;
					has = true;
				}
			}
		}
	}

	/** The cursor's value box, put in the half of the chart away from the cursor. */
	static void cursorBox(Canvas g, int cursorX, int cx, int cw, int top, String[] labels, String[] texts, int[] colors) {
		int rh = Drawer.NUMBER_HEIGHT + 2;
		int bw = Drawer.NUMBER_HEIGHT * 2 + Drawer.NUMBER_WIDTH * 9 + 6;
		int bx = cursorX > cx + cw / 2 ? cx + 1 : cx + cw - bw - 1;
		int bh = rh * labels.length + 4;
		BaseFuction.fillRect(bx, top + 1, bw, bh, 0xff404040, g);
		BaseFuction.mPaint.setColor(0xffa0a0a0);
		BaseFuction.drawRect(bx, top + 1, bw, bh, g);
		for (int i = 0; i < labels.length; i++) {
			int yy = top + 3 + rh * i;
			BaseFuction.mPaint2.setColor(0xffc0c0c0);
			Drawer.paintWords(g, labels[i], bx + 2, yy, 20);
			BaseFuction.mPaint2.setColor(colors[i]);
			Drawer.drawNumber(g, texts[i], bx + bw - 2, yy, 24);
		}
	}
}
