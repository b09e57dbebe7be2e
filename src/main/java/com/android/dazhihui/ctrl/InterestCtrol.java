package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;

import com.android.dazhihui.Rectangle;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

/**
 * Attention level (关注度): the stock's attention per day against its sector's, on one scale up to
 * getMaxData(). Type 0 draws paired bars, type 1 lines. A tap picks a day and shows both values.
 * Block 2960 (reply to: Str code, S days): S n; n x (I date YYYYMMDD, I value), oldest first;
 * value is the day's attention count. Block 2962 (same request): Str sector name, S n;
 * n x (I date, I value), the sector's average per stock.
 */
public class InterestCtrol extends Control {
	private static final int STOCK = 0xffffff00, REGION = 0xff00ffff;
	private int type, max, index = -1;
	private String stockName = "", regionName = "";
	private int[][] stock = new int[0][], region = new int[0][];
	private int cx, cw, top, ch;

	public InterestCtrol(Context context) {
		super(context);
	}

	public void setRect(Rectangle r) {
		super.setRect(r);
		init();
	}

	public void setType(int t) {
		type = t;
	}

	public void setStockName(String s) {
		stockName = s;
	}

	private static int[][] read(StructResponse r) {
		int[][] d = new int[r.readShort()][2];
		for (int i = 0; i < d.length; i++) {
			d[i][0] = r.readInt();
			d[i][1] = r.readInt();
		}
		return d;
	}

	public void setStockData(byte[] b) {
		stock = read(new StructResponse(b));
	}

	public void setRegionData(byte[] b) {
		StructResponse r = new StructResponse(b);
		regionName = r.readString();
		region = read(r);
	}

	/** Lays out the legend row on top, the scale column on the left and the date row below. */
	public void init() {
		int th = Drawer.NUMBER_HEIGHT + 4;
		cx = x + Drawer.NUMBER_WIDTH * 6;
		cw = Math.max(x + width - 2 - cx, 1);
		top = y + th + 2;
		ch = Math.max(height - th * 2 - 4, 1);
		if (index >= count())
			index = -1;
	}

	public int getMaxData() {
		max = 0;
		for (int[] d : stock)
			max = Math.max(max, d[1]);
		for (int[] d : region)
			max = Math.max(max, d[1]);
		return max;
	}

	private int count() {
		return Math.max(stock.length, region.length);
	}

	private int[][] days() {
		return stock.length >= region.length ? stock : region;
	}

	public void onPointerPressed(int px, int py) {
		int n = count();
		if (n > 0 && px >= cx && px < cx + cw && py >= top && py < top + ch)
			index = index == (px - cx) * n / cw ? -1 : (px - cx) * n / cw;
	}

	public void onDraw(Canvas g) {
		g.save();
		BaseFuction.setClip(x, y, width, height, g);
		BaseFuction.fillRect(x + 2, y + 6, 8, 8, STOCK, g);
		BaseFuction.mPaint2.setColor(STOCK);
		Drawer.paintWords(g, stockName, x + 12, y + 2, 20);
		BaseFuction.fillRect(x + width / 2, y + 6, 8, 8, REGION, g);
		BaseFuction.mPaint2.setColor(REGION);
		Drawer.paintWords(g, regionName, x + width / 2 + 10, y + 2, 20);
		MinuteCtrl.frame(g, cx, top, cw, ch, 4, 1);
		int m = Math.max(max, 1), n = count();
		BaseFuction.mPaint2.setColor(0xffc0c0c0);
		for (int i = 0; i <= 4; i++)
			Drawer.drawNumber(g, String.valueOf(m - m * i / 4), cx - 2, top + (ch - Drawer.NUMBER_HEIGHT) * i / 4, 24);
		if (n == 0) {
			g.restore();
			return;
		}
		float step = cw / (float) n;
		double[][] s = new double[2][n];
		for (int i = 0; i < n; i++) {
			s[0][i] = i < stock.length ? stock[i][1] : Double.NaN;
			s[1][i] = i < region.length ? region[i][1] : Double.NaN;
		}
		if (type == 0) {
			int bw = Math.max(1, (int) (step * 0.35f));
			for (int k = 0; k < 2; k++)
				for (int i = 0; i < n; i++) {
					if (Double.isNaN(s[k][i]))
						continue;
					int yy = MinuteCtrl.yOf(s[k][i], top, ch, m, 0);
					BaseFuction.fillRect(cx + (int) (i * step + step / 2) - (k == 0 ? bw : 0), yy, bw, top + ch - yy, k == 0 ? STOCK : REGION, g);
				}
		} else {
			MinuteCtrl.drawSeries(g, s, new int[] { STOCK, REGION }, -1, null, 0, n, cx + step / 2, step, top, ch, m, 0);
		}
		int[][] d = days();
		BaseFuction.mPaint2.setColor(0xffc0c0c0);
		for (int i = 0; i < n; i += Math.max(1, (int) Math.ceil(Drawer.NUMBER_WIDTH * 6 / step)))
			Drawer.drawNumber(g, day(d[i][0]), cx + (int) (i * step + step / 2), top + ch + 2, 17);
		if (index >= 0 && index < n) {
			int xx = cx + (int) (index * step + step / 2);
			BaseFuction.mPaint4.setColor(0xffa0a0a0);
			BaseFuction.drawLine(xx, top, xx, top + ch - 1, g);
			String[] t = { day(d[index][0]), index < stock.length ? String.valueOf(stock[index][1]) : "--",
					index < region.length ? String.valueOf(region[index][1]) : "--" };
			MinuteCtrl.cursorBox(g, xx, cx, cw, top, new String[] { "日期", "个股", "板块" }, t, new int[] { 0xffffffff, STOCK, REGION });
		}
		g.restore();
	}

	private static String day(int d) {
		String md = String.valueOf(10000 + d % 10000).substring(1);
		return md.substring(0, 2) + "/" + md.substring(2);
	}

	public void cleanUp() {
	}
}
