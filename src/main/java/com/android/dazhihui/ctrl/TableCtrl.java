package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

/**
 * A small self-drawn table (the capital accounts of CapitalMerge). It fills its view, since the
 * screen never calls setRect. The first column stays put while the others scroll sideways; rows
 * scroll up and down. A row is selected with DPAD up/down or a tap; a tap, like DPAD centre in the
 * screen, opens the row through the screen's goToMinute.
 */
public class TableCtrl extends Control {

	private String[] headers = new String[0];
	private boolean canSort;
	private String[] fields;
	private String[][] data;
	private int[][] colors;
	private int[] colW;
	private int selectIndex = -1;
	private int offsetRow, offsetX;
	private int downX, downY, lastX, lastY;
	private boolean moved, keyDown;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TableCtrl(Context context) {
		super(context);
	}

	/**
	 * @param canSort true lets a tap on a header call the screen's seqTable(column).
	 */
	public void setHead(String[] headers, boolean canSort) {
		this.headers = headers;
		this.canSort = canSort;
		measure();
	}

	/** The protocol field ids of the columns, in header order. */
	public void setFields(String[] fields) {
		this.fields = fields;
	}

	public void setData(String[][] data, int[][] colors) {
		this.data = data;
		this.colors = colors;
		if (selectIndex < 0 || selectIndex >= data.length) {
			selectIndex = data.length > 0 ? 0 : -1;
		}
		offsetRow = Math.max(0, Math.min(offsetRow, data.length - visibleRows()));
		moveSelection(0);
		measure();
		postInvalidate();
	}

	public void clearData() {
		data = null;
		colors = null;
		selectIndex = -1;
		offsetRow = 0;
		postInvalidate();
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setRect(new Rectangle(0, 0, w, h));
	}

	/** Each column is as wide as its widest text plus a margin. */
	private void measure() {
		textPaint.setTextSize(Drawer.NUMBER_HEIGHT);
		colW = new int[headers.length];
		for (int j = 0; j < headers.length; j++) {
			float w = textPaint.measureText(headers[j]);
			for (int i = 0; data != null && i < data.length; i++) {
				if (j < data[i].length && data[i][j] != null) {
					w = Math.max(w, textPaint.measureText(data[i][j]));
				}
			}
			colW[j] = (int) w + Drawer.NUMBER_HEIGHT;
		}
	}

	private int rowHeight() {
		return Drawer.NUMBER_HEIGHT + 8;
	}

	private int visibleRows() {
		return Math.max(1, (height - rowHeight()) / rowHeight());
	}

	private int maxOffsetX() {
		int total = 0;
		for (int j = 0; j < colW.length; j++) {
			total += colW[j];
		}
		return Math.max(0, total - width);
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rect == null || headers.length == 0) {
			return;
		}
		int rh = rowHeight();
		BaseFuction.fillRect(x, y, width, rh, 0xff202040, canvas);
		int n = data == null ? 0 : Math.min(data.length - offsetRow, visibleRows());
		for (int r = 0; r < n; r++) {
			if (offsetRow + r == selectIndex) {
				BaseFuction.fillRect(x, y + rh * (r + 1), width, rh, 0xff303060, canvas);
			}
		}
		// The scrolling columns are clipped to the right of the fixed first column.
		int cx = x + colW[0] - offsetX;
		for (int j = 1; j < headers.length; j++) {
			if (cx + colW[j] > x + colW[0] && cx < x + width) {
				paintColumn(canvas, j, cx, n);
			}
			cx += colW[j];
		}
		paintColumn(canvas, 0, x, n);
		BaseFuction.mPaint4.setColor(0xff505050);
		for (int r = 1; r <= n; r++) {
			BaseFuction.drawLine(x, y + rh * r, x + width, y + rh * r, canvas);
		}
		BaseFuction.drawLine(x + colW[0], y, x + colW[0], y + rh * (n + 1), canvas);
	}

	private void paintColumn(Canvas canvas, int j, int cx, int n) {
		int rh = rowHeight();
		canvas.save();
		int left = Math.max(cx, j == 0 ? x : x + colW[0]);
		BaseFuction.setClip(left, y, cx + colW[j] - left, height, canvas);
		BaseFuction.mPaint2.setColor(0xffc0c0c0);
		Drawer.paintWords2(canvas, headers[j], cx + colW[j] / 2, y + 4, 17);
		for (int r = 0; r < n; r++) {
			int i = offsetRow + r;
			String s = j < data[i].length && data[i][j] != null ? data[i][j] : "-";
			BaseFuction.mPaint2.setColor(colors != null && i < colors.length && j < colors[i].length ? colors[i][j] : 0xffffffff);
			Drawer.paintWords2(canvas, s, cx + colW[j] / 2, y + rh * (r + 1) + 4, 17);
		}
		canvas.restore();
	}

	/** Moves the selection by n rows and keeps it in view. */
	private void moveSelection(int n) {
		if (data == null || data.length == 0) {
			return;
		}
		selectIndex = Math.max(0, Math.min(data.length - 1, selectIndex + n));
		if (selectIndex < offsetRow) {
			offsetRow = selectIndex;
		} else if (selectIndex >= offsetRow + visibleRows()) {
			offsetRow = selectIndex - visibleRows() + 1;
		}
		postInvalidate();
	}

	/**
	 * The screen passes some keys here twice per press, so a key acts once until it is released.
	 */
	public void onPressed(int keyCode) {
		if (keyDown) {
			return;
		}
		keyDown = true;
		switch (keyCode) {
		case 19: // DPAD up
			moveSelection(-1);
			break;
		case 20: // DPAD down
			moveSelection(1);
			break;
		case 21: // DPAD left
			offsetX = Math.max(0, offsetX - width / 3);
			postInvalidate();
			break;
		case 22: // DPAD right
			offsetX = Math.min(maxOffsetX(), offsetX + width / 3);
			postInvalidate();
			break;
		}
	}

	public void onReleased(int keyCode) {
		keyDown = false;
	}

	/**
	 * Touches come in the screen's content coordinates; this turns them into the view's own.
	 */
	private int[] toLocal(int px, int py) {
		int[] loc = new int[2];
		getLocationInWindow(loc);
		return new int[] {px - loc[0], py + Globe.beginY - loc[1]};
	}

	public void onPointerPressed(int px, int py) {
		int[] p = toLocal(px, py);
		downX = lastX = p[0];
		downY = lastY = p[1];
		moved = false;
	}

	public void onPointerDragged(int px, int py) {
		if (!isShown()) {
			return;
		}
		int[] p = toLocal(px, py);
		int rh = rowHeight();
		if (Math.abs(p[0] - downX) > rh / 2 || Math.abs(p[1] - downY) > rh / 2) {
			moved = true;
		}
		offsetX = Math.max(0, Math.min(maxOffsetX(), offsetX - (p[0] - lastX)));
		lastX = p[0];
		int rows = (p[1] - lastY) / rh;
		if (rows != 0 && data != null) {
			offsetRow = Math.max(0, Math.min(Math.max(0, data.length - visibleRows()), offsetRow - rows));
			lastY += rows * rh;
		}
		postInvalidate();
	}

	public void onPointerReleased(int px, int py) {
		if (moved || rect == null || !isShown()) {
			return;
		}
		int[] p = toLocal(px, py);
		if (!rect.contains(p[0], p[1])) {
			return;
		}
		int r = (p[1] - y) / rowHeight() - 1;
		if (r < 0) {
			if (canSort) {
				int col = 0;
				int xx = p[0] - colW[0] + offsetX;
				for (int j = 1; p[0] >= colW[0] && j < colW.length && xx >= 0; j++) {
					col = j;
					xx -= colW[j];
				}
				application.seqTable(col);
			}
		} else if (data != null && r < visibleRows() && offsetRow + r < data.length) {
			selectIndex = offsetRow + r;
			postInvalidate();
			application.goToMinute();
		}
	}

	public void cleanUp() {
		data = null;
		colors = null;
	}
}
