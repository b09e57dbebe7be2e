package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

import java.util.Vector;

/**
 * The scrolling quote table. A header row names the columns, and its top-left cell shows the list
 * caption. The name column stays put while the other columns scroll sideways. The table holds a
 * window of rows that starts at row beginId of the whole list: the screen pages it through
 * sendTable(2) (earlier rows) and sendTable(3) (later rows), which the table calls when the user
 * drags past its first or last row. The last column of a row is the stock code; in two-row mode it
 * is shown under the name instead of in a column of its own.
 */
public class TableLayout extends View {
	/** Most rows that moveUpOneItem and moveDownOneItem keep. */
	private static final int MAX_ROWS = 50;

	protected WindowsManager application;

	private String[] headers = new String[0];
	private boolean[] canClick;
	private int headColum;
	private String stockName = "";
	private boolean scroll;
	private int itemNum;
	private boolean hasTwoRow = true;
	private byte[] showIds;
	private int showCount;
	private byte turn;

	private Vector<String[]> data = new Vector<String[]>();
	private Vector<int[]> colors = new Vector<int[]>();
	private Vector<String> codes = new Vector<String>();
	private Vector<Integer> ids = new Vector<Integer>();
	private boolean hasRegion;
	private String[] regionData;
	private int[] regionColors;
	private String[][][] d3Data;
	private int[][][] d3Color;

	private int beginId;
	private int sendId;
	protected int allLength;
	private boolean moreInfo;
	// Set while a page asked for through sendTable has not come back (forceSend(false)).
	private boolean sending;
	private boolean loading;
	private int selection = -1;

	// The first data row shown, and the first scrolled column shown (display position, from 1).
	private int topRow;
	private int firstCol = 1;
	// Column widths by display position; null when they must be measured again.
	private int[] colWidth;

	private int touchSlop;
	private float downX, downY, lastX, lastY, accX, accY;
	private boolean dragged, overTop, overBottom;

	public TableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		application = (WindowsManager) context;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	// ---------------- set-up

	public void setHeaders(String[] headers) {
		this.headers = headers;
		colWidth = null;
		firstCol = 1;
		postInvalidate();
	}

	public String[] getHeaders() {
		return headers;
	}

	/** Which columns sort on a header tap, by column; null means none. */
	public void setCanClick(boolean[] canClick) {
		this.canClick = canClick;
	}

	/** Marks the sorted column, by display position. */
	public void setHeadColum(int col) {
		headColum = col;
		postInvalidate();
	}

	/** The caption in the top-left cell. */
	public void setStockName(String name) {
		stockName = name;
		postInvalidate();
	}

	/** Shows the scroll bar. */
	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	/** The number of columns seen at once, each an equal share of the width; 0 sizes them by text. */
	public void setItemNum(int num) {
		itemNum = num;
		colWidth = null;
	}

	/** Two-row mode puts the code (the last column) under the name. */
	public void setHasTwoRow(boolean two) {
		hasTwoRow = two;
		colWidth = null;
		postInvalidate();
	}

	/** Shows only the first count columns of ids, in that order (the chosen hot-key columns). */
	public void setCanShowItem(byte[] ids, int count) {
		showIds = ids;
		showCount = count;
		colWidth = null;
		firstCol = 1;
		postInvalidate();
	}

	/** The sort direction drawn on the sorted header: 0 descending, 1 ascending. */
	public void setTurn(byte turn) {
		this.turn = turn;
		postInvalidate();
	}

	/** The view's size comes from the layout params that the screens set with this call. */
	public void setRect(Rectangle r) {
		init();
	}

	/** Lays the columns out again, after a rotation or a change of columns. */
	public void init() {
		colWidth = null;
		postInvalidate();
	}

	/** Shows a loading line until rows arrive. */
	public void addLoadItem() {
		loading = true;
		postInvalidate();
	}

	/** Pins the sector's own row under the header (setRegionData fills it). */
	public void addRegion() {
		hasRegion = true;
	}

	public void revertXPosition() {
		firstCol = 1;
		accX = 0;
		postInvalidate();
	}

	public void revertYPosition() {
		topRow = 0;
		accY = 0;
		postInvalidate();
	}

	public void revertAllPosition() {
		revertXPosition();
		revertYPosition();
	}

	// ---------------- data

	public void setData(int type, String[][] rows, int[][] color) {
		setData(type, rows, color, null);
	}

	/**
	 * Type 0 refreshes the held window: the rows replace it and it keeps its start. Any other type
	 * puts a page that starts at row setSendId of the list into the window: next to or over the held
	 * rows it joins them, else it becomes the window. ids, when given, is a per-row sector id.
	 */
	public void setData(int type, String[][] rows, int[][] color, int[] id) {
		if (rows == null) {
			return;
		}
		if (type == 0 && data.size() > 0) {
			clearRows();
			for (int i = 0; i < rows.length; i++) {
				putRow(data.size(), true, rows, color, id, i);
			}
			// a refresh keeps the window: more rows follow it while the list is longer
			moreInfo = beginId + data.size() < allLength;
		} else {
			if (data.size() == 0 || sendId > getEndId() + 1 || sendId + rows.length < beginId) {
				clearRows();
				beginId = sendId;
				topRow = 0;
				selection = -1;
			}
			int front = 0;
			for (int i = 0; i < rows.length; i++) {
				int pos = sendId + i - beginId;
				if (pos < 0) {
					front++;
				} else {
					putRow(pos, pos >= data.size(), rows, color, id, i);
				}
			}
			// Rows before the held ones go in front; the view keeps showing the same rows.
			for (int i = front - 1; i >= 0; i--) {
				putRow(0, true, rows, color, id, i);
			}
			if (front > 0) {
				beginId = sendId;
				topRow += front;
				if (selection >= 0) {
					selection += front;
				}
			}
		}
		loading = false;
		colWidth = null;
		postInvalidate();
	}

	private void putRow(int pos, boolean insert, String[][] rows, int[][] color, int[] id, int i) {
		String[] row = rows[i];
		if (!insert) {
			removeRow(pos);
		}
		data.insertElementAt(row, pos);
		colors.insertElementAt(color == null ? null : color[i], pos);
		codes.insertElementAt(row.length > 0 ? row[row.length - 1] : "", pos);
		ids.insertElementAt(Integer.valueOf(id == null ? 0 : id[i]), pos);
	}

	private void removeRow(int pos) {
		data.removeElementAt(pos);
		colors.removeElementAt(pos);
		codes.removeElementAt(pos);
		ids.removeElementAt(pos);
	}

	private void clearRows() {
		data.removeAllElements();
		colors.removeAllElements();
		codes.removeAllElements();
		ids.removeAllElements();
	}

	/** Drops the rows past MAX_ROWS at the top, after a later page came in, and shows one row more. */
	public void moveUpOneItem() {
		while (data.size() > MAX_ROWS) {
			removeRow(0);
			beginId++;
			topRow--;
			selection = selection > 0 ? selection - 1 : -1;
		}
		topRow = Math.max(topRow, 0) + 1;
		postInvalidate();
	}

	/** Drops the rows past MAX_ROWS at the bottom, after an earlier page came in, and shows one row more. */
	public void moveDownOneItem() {
		while (data.size() > MAX_ROWS) {
			if (selection == data.size() - 1) {
				selection = -1;
			}
			removeRow(data.size() - 1);
		}
		if (topRow > 0) {
			topRow--;
		}
		postInvalidate();
	}

	public void removeData() {
		clearRows();
		beginId = 0;
		topRow = 0;
		selection = -1;
		colWidth = null;
		postInvalidate();
	}

	public void setThreeDimensionData(String[][][] d, int[][][] c, int[] id) {
		d3Data = d;
		d3Color = c;
	}

	public String[][][] getD3Data() {
		return d3Data;
	}

	public int[][][] getD3Color() {
		return d3Color;
	}

	public void setRegionData(String[] row, int[] color) {
		regionData = row;
		regionColors = color;
		colWidth = null;
		postInvalidate();
	}

	public String[] getRegionData() {
		return regionData;
	}

	public String getRegionCode() {
		return regionData == null ? null : regionData[regionData.length - 1];
	}

	public Vector<String[]> getData() {
		return data;
	}

	public Vector<int[]> getColors() {
		return colors;
	}

	public Vector<String> getCode() {
		return codes;
	}

	public Vector<Integer> getIds() {
		return ids;
	}

	public int getDataLen() {
		return data.size();
	}

	public int getBeginId() {
		return beginId;
	}

	public int getEndId() {
		return beginId + data.size() - 1;
	}

	/** The row of the list where the next setData page starts. */
	public void setSendId(int id) {
		sendId = id;
	}

	/** The length of the whole list, for the scroll bar. */
	public void setAllLength(int len) {
		allLength = len;
	}

	public void setMoreInfo(boolean more) {
		moreInfo = more;
	}

	public boolean hasMoreInfo() {
		return moreInfo;
	}

	/** false when the page asked for has come back, so that the next one may be asked for. */
	public void forceSend(boolean b) {
		sending = b;
	}

	/** The tapped row, an index into getData(); -1 for none. */
	public int getSelection() {
		return selection;
	}

	// ---------------- layout

	/** The columns shown, in display order. */
	private int[] columns() {
		int[] c;
		if (showIds != null) {
			c = new int[Math.min(showCount, showIds.length)];
			for (int i = 0; i < c.length; i++) {
				c[i] = showIds[i];
			}
		} else {
			c = new int[hasTwoRow && headers.length > 1 ? headers.length - 1 : headers.length];
			for (int i = 0; i < c.length; i++) {
				c[i] = i;
			}
		}
		return c;
	}

	private int rowHeight() {
		return hasTwoRow ? Drawer.NUMBER_HEIGHT * 2 + 10 : Drawer.NUMBER_HEIGHT + 12;
	}

	private int headHeight() {
		return Drawer.NUMBER_HEIGHT + 12;
	}

	private int bodyTop() {
		return headHeight() + (hasRegion ? rowHeight() : 0);
	}

	private int visibleRows() {
		return Math.max(1, (getHeight() - bodyTop()) / rowHeight());
	}

	private static int textWidth(String s) {
		return s == null ? 0 : BaseFuction.stringWidthWithSize(s, Drawer.NUMBER_HEIGHT);
	}

	/** Each column as wide as its widest text, the spare width shared out; or equal shares of itemNum. */
	private int[] widths(int[] cols) {
		if (colWidth != null && colWidth.length == cols.length) {
			return colWidth;
		}
		int[] w = new int[cols.length];
		int total = 0;
		for (int i = 0; i < cols.length; i++) {
			if (itemNum > 0) {
				w[i] = getWidth() / itemNum;
				continue;
			}
			int m = textWidth(i == 0 ? "四个汉字" : headers[cols[i]] + "↓");
			for (int r = -1; r < data.size(); r++) {
				String[] row = r < 0 ? regionData : data.elementAt(r);
				if (row != null && cols[i] < row.length) {
					m = Math.max(m, textWidth(row[cols[i]]));
					if (i == 0 && hasTwoRow) {
						m = Math.max(m, textWidth(row[row.length - 1]));
					}
				}
			}
			w[i] = m + Drawer.NUMBER_HEIGHT;
			total += w[i];
		}
		if (itemNum <= 0 && total < getWidth()) {
			for (int i = 0; i < w.length; i++) {
				w[i] += (getWidth() - total) / w.length;
			}
		}
		colWidth = w;
		return w;
	}

	/** The last first-column at which the scrolled columns still fill the width. */
	private int maxFirstCol(int[] cw) {
		int room = getWidth() - cw[0];
		int k = cw.length;
		while (k > 1 && room - cw[k - 1] >= 0) {
			room -= cw[k - 1];
			k--;
		}
		return Math.max(1, Math.min(k, cw.length - 1));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		colWidth = null;
	}

	// ---------------- drawing

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		BaseFuction.fillRect(0, 0, w, h, 0xff000000, canvas);
		int[] cols = columns();
		if (cols.length == 0) {
			return;
		}
		int[] cw = widths(cols);
		int n = visibleRows();
		topRow = Math.max(0, Math.min(topRow, data.size() - n));
		firstCol = Math.min(firstCol, maxFirstCol(cw));
		int rh = rowHeight();
		int hh = headHeight();

		// Header: the caption over the names, then the column names; the sorted one carries an arrow.
		BaseFuction.fillRect(0, 0, w, hh, 0xff1c2438, canvas);
		String[] head = new String[headers.length];
		int[] headColor = new int[headers.length];
		for (int i = 0; i < cols.length; i++) {
			int c = cols[i];
			if (c >= headers.length) {
				continue;
			}
			head[c] = i == 0 ? stockName : headers[c];
			headColor[c] = 0xffc8c8c8;
			if (i == headColum && canClick != null && c < canClick.length && canClick[c]) {
				head[c] += turn == 0 ? "↓" : "↑";
				headColor[c] = 0xffffff00;
			}
		}
		drawRow(canvas, head, headColor, null, cols, cw, 0, hh);

		int y = hh;
		if (hasRegion) {
			BaseFuction.fillRect(0, y, w, rh, 0xff302818, canvas);
			if (regionData != null) {
				drawRow(canvas, regionData, regionColors, getRegionCode(), cols, cw, y, rh);
			}
			y += rh;
		}
		BaseFuction.mPaint4.setColor(0xff383838);
		for (int r = topRow; r < data.size() && r < topRow + n; r++) {
			if (r == selection) {
				BaseFuction.fillRect(0, y, w, rh, 0xff203c6c, canvas);
			}
			drawRow(canvas, data.elementAt(r), colors.elementAt(r), codes.elementAt(r), cols, cw, y, rh);
			y += rh;
			BaseFuction.drawLine(0, y - 1, w, y - 1, canvas);
		}
		if (data.size() == 0 && loading) {
			BaseFuction.mPaint2.setColor(0xffc8c8c8);
			Drawer.paintWords2(canvas, "正在加载...", w / 2, y + 6, 17);
		}

		if (scroll) {
			int total = Math.max(allLength, beginId + data.size());
			int top = bodyTop();
			int room = h - top;
			if (total > n && room > 0) {
				int bh = Math.max(room * n / total, 8);
				int by = top + Math.min((room - bh) * (beginId + topRow) / (total - n), room - bh);
				BaseFuction.fillRect(w - 4, by, 3, bh, 0xff8090b0, canvas);
			}
		}
	}

	/** One row: the name cell (with the code under it in two-row mode), then the scrolled cells. */
	private void drawRow(Canvas canvas, String[] row, int[] color, String code, int[] cols, int[] cw, int y, int rh) {
		if (code != null && hasTwoRow) {
			paintCell(canvas, cell(row, cols[0]), colorAt(color, cols[0]), 0, y, cw[0], rh / 2, true);
			paintCell(canvas, code, colorAt(color, row.length - 1), 0, y + rh / 2, cw[0], rh / 2, true);
		} else {
			paintCell(canvas, cell(row, cols[0]), colorAt(color, cols[0]), 0, y, cw[0], rh, true);
		}
		int x = cw[0];
		for (int i = firstCol; i < cols.length && x < getWidth(); i++) {
			paintCell(canvas, cell(row, cols[i]), colorAt(color, cols[i]), x, y, Math.min(cw[i], getWidth() - x), rh, false);
			x += cw[i];
		}
	}

	private static String cell(String[] row, int c) {
		return c < row.length ? row[c] : null;
	}

	private static int colorAt(int[] color, int c) {
		return color != null && c < color.length && color[c] != 0 ? color[c] : 0xffffffff;
	}

	private void paintCell(Canvas canvas, String text, int color, int x, int y, int w, int h, boolean left) {
		if (text == null) {
			return;
		}
		canvas.save();
		BaseFuction.setClip(x, y, w, h, canvas);
		BaseFuction.mPaint2.setColor(color);
		Drawer.paintWords2(canvas, text, left ? x + 4 : x + w / 2, y + (h - Drawer.NUMBER_HEIGHT) / 2, left ? 20 : 17);
		canvas.restore();
	}

	// ---------------- touch

	/**
	 * A drag scrolls by rows and columns; one that goes on past the first or last row asks the
	 * screen for the page before or after. A tap sorts by a header, opens the sector row, or selects
	 * a row and opens it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			accX = 0;
			accY = 0;
			dragged = overTop = overBottom = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
				dragged = true;
			}
			if (dragged) {
				drag(lastX - x, lastY - y);
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				tap((int) x, (int) y);
			} else if (overBottom) {
				askPage(3);
			} else if (overTop) {
				askPage(2);
			}
			break;
		}
		return true;
	}

	private void drag(float dx, float dy) {
		int[] cols = columns();
		if (cols.length == 0) {
			return;
		}
		int[] cw = widths(cols);
		int rh = rowHeight();
		accY += dy;
		while (accY >= rh) {
			accY -= rh;
			if (topRow < data.size() - visibleRows()) {
				topRow++;
			} else {
				overBottom = true;
			}
		}
		while (accY <= -rh) {
			accY += rh;
			if (topRow > 0) {
				topRow--;
			} else {
				overTop = true;
			}
		}
		accX += dx;
		int step = cw[Math.min(firstCol, cw.length - 1)];
		if (accX >= step) {
			accX = 0;
			if (firstCol < maxFirstCol(cw)) {
				firstCol++;
			}
		} else if (accX <= -step) {
			accX = 0;
			if (firstCol > 1) {
				firstCol--;
			}
		}
		postInvalidate();
	}

	/** 2 asks for the rows before the window, 3 for those after it, one page at a time. */
	private void askPage(int type) {
		if (sending || (type == 3 ? !hasMoreInfo() : beginId <= 0)) {
			return;
		}
		sending = true;
		application.sendTable(type);
	}

	private void tap(int x, int y) {
		int hh = headHeight();
		int rh = rowHeight();
		if (y < hh) {
			int[] cols = columns();
			if (cols.length == 0) {
				return;
			}
			int[] cw = widths(cols);
			int i = 0;
			if (x >= cw[0]) {
				int cx = cw[0];
				i = firstCol;
				while (i < cols.length && cx + cw[i] <= x) {
					cx += cw[i];
					i++;
				}
			}
			if (i < cols.length && canClick != null && cols[i] < canClick.length && canClick[cols[i]]) {
				headColum = i;
				application.seqTable(cols[i]);
			}
		} else if (hasRegion && y < hh + rh) {
			if (regionData != null) {
				application.goToRegion();
			}
		} else {
			int r = topRow + (y - bodyTop()) / rh;
			if (r < data.size()) {
				selection = r;
				postInvalidate();
				if (!application.clickSpecItem()) {
					application.goToMinute();
				}
			}
		}
	}
}
