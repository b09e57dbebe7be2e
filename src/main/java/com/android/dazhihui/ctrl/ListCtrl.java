package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

/**
 * The big-order monitor list of the intraday screen. Solid mode shows an index's big trades
 * (rows {time, name, flag, volume, code}, block 2932); dotted mode shows the stock's own big
 * orders (rows {time, flag, volume}, block 2931). The flag is the order kind, numbered like the
 * ten counters of block 2931 (see ListTable): 0 medium, 1 big and 2 huge buy, 3 medium, 4 big and
 * 5 huge sell, 6 other buy, 7 other sell, 8 institution buying, 9 institution selling. Rows
 * scroll by dragging; a tap selects a row and asks the screen to open it (goToMinute).
 */
public class ListCtrl extends Control {

	private static final String[] KIND = {"中买单", "大买单", "特大买单", "中卖单", "大卖单", "特大卖单", "买单", "卖单", "机构吃货", "机构吐货"};
	private static final int[] KIND_COLOR = {0xFFFE8789, 0xFFFE4644, 0xffff0000, 0xFF89FE89, 0xFF42FF46, 0xff00ff00, 0xffff0000, 0xff00ff00, 0xFFFF5254, 0xFF52FF52};

	private boolean solid;
	private String[][] data;
	private int selectIndex = -1;
	private int offset;
	private int downY, lastY;
	private boolean moved;

	public ListCtrl(Context context, WindowsManager application) {
		super(context);
	}

	public void setSolidModeData(String[][] rows) {
		solid = true;
		setRows(rows);
	}

	public void setDottdModeData(String[][] rows) {
		solid = false;
		setRows(rows);
	}

	/**
	 * The newest order is the last row. A list shown at its end, or shown for the first time,
	 * stays at its end when new rows arrive.
	 */
	private void setRows(String[][] rows) {
		boolean atEnd = data == null || offset >= maxOffset();
		data = rows;
		if (atEnd || offset > maxOffset()) {
			offset = maxOffset();
		}
		if (selectIndex >= rows.length) {
			selectIndex = -1;
		}
		postInvalidate();
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	private int rowHeight() {
		return Drawer.NUMBER_HEIGHT + 6;
	}

	private int visibleRows() {
		return Math.max(1, (height - rowHeight()) / rowHeight());
	}

	private int maxOffset() {
		return data == null ? 0 : Math.max(0, data.length - visibleRows());
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rect == null) {
			return;
		}
		canvas.save();
		BaseFuction.setClip(x, y, width, height, canvas);
		int rh = rowHeight();
		String[] head = solid ? new String[] {"时间", "名称", "类型", "成交量"} : new String[] {"时间", "类型", "成交量"};
		int cw = width / head.length;
		BaseFuction.mPaint2.setColor(0xffc0c0c0);
		for (int i = 0; i < head.length; i++) {
			Drawer.paintWords2(canvas, head[i], x + cw * i + cw / 2, y + 3, 17);
		}
		BaseFuction.mPaint4.setColor(0xffa00000);
		BaseFuction.drawLine(x, y + rh - 1, x + width, y + rh - 1, canvas);
		if (data != null) {
			int n = Math.min(data.length - offset, visibleRows());
			for (int r = 0; r < n; r++) {
				String[] row = data[offset + r];
				int yy = y + rh * (r + 1);
				if (offset + r == selectIndex) {
					BaseFuction.fillRect(x, yy, width, rh, 0xff303060, canvas);
				}
				int kind = parseKind(solid ? row[2] : row[1]);
				String kindName = kind >= 0 ? KIND[kind] : "--";
				int kindColor = kind >= 0 ? KIND_COLOR[kind] : 0xffffffff;
				String[] cells = solid ? new String[] {row[0], row[1], kindName, row[3]} : new String[] {row[0], kindName, row[2]};
				for (int i = 0; i < cells.length; i++) {
					// Time in white, the name in yellow, kind and volume in the kind's colour.
					BaseFuction.mPaint2.setColor(i == 0 ? 0xffffffff : (solid && i == 1) ? 0xffffff00 : kindColor);
					Drawer.paintWords2(canvas, cells[i] == null ? "--" : cells[i], x + cw * i + cw / 2, yy + 3, 17);
				}
			}
			// Scroll bar on the right edge when the rows do not fit.
			if (data.length > visibleRows()) {
				int area = height - rh;
				int bh = Math.max(4, area * visibleRows() / data.length);
				int by = y + rh + (area - bh) * offset / maxOffset();
				BaseFuction.fillRect(x + width - 3, by, 3, bh, 0xff808080, canvas);
			}
		}
		canvas.restore();
	}

	private int parseKind(String s) {
		try {
			int k = Integer.parseInt(s);
			return k >= 0 && k < KIND.length ? k : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	public void onPointerPressed(int x, int y) {
		downY = y;
		lastY = y;
		moved = false;
	}

	public void onPointerDragged(int x, int y) {
		int rh = rowHeight();
		if (Math.abs(y - downY) > rh / 2) {
			moved = true;
		}
		// Dragging down by one row height shows the row above.
		int rows = (y - lastY) / rh;
		if (rows != 0) {
			offset = Math.max(0, Math.min(maxOffset(), offset - rows));
			lastY += rows * rh;
			postInvalidate();
		}
	}

	public void onPointerReleased(int x, int y) {
		if (moved || data == null || rect == null || !rect.contains(x, y)) {
			return;
		}
		int r = (y - this.y - rowHeight()) / rowHeight();
		if (y - this.y >= rowHeight() && r < visibleRows() && offset + r < data.length) {
			selectIndex = offset + r;
			postInvalidate();
			application.goToMinute();
		}
	}

	public void cleanUp() {
		data = null;
	}
}
