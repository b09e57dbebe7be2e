/*
 * Shows one table of figures for the stock in Globe.stockCode. setScreen inflates the layout, sets
 * up the TableLayout's columns and size, then sends a type-2313 request. httpCompleted reads every
 * data block found in the reply (types 2300, 2301, 2313, 2314, 2312 and 2310) and turns each table
 * block into parallel text and colour grids for the table. The fields new_beginID and old_beginID,
 * shared by every block handler, decide whether the table replaces or adds rows and which way it
 * scrolls. RectangleInit and onConfigurationChanged size the table for the current orientation,
 * and the popup menu hands off to other market screens.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.ctrl.FlipperCtrl;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.welrolia.shortcut.R;

/**
 * A WindowsManager screen. The base class drives the lifecycle hooks below (init, RectangleInit,
 * httpCompleted, popup handling) and supplies screenId, orientation and sendRequest.
 */
public class FundShare extends WindowsManager {
	private TableLayout mTableLayout;
	private BottomButton button;
	private TaskBar mTaskBar;// 底部 排序 过滤用
	private Rectangle rec_table_2;// 横屏时大盘指数，表格区域
	private FlipperCtrl flipperCtrl;
	private FrameLayout menuFrameLayout;
	private GridViewAdapter adapter = null;
	private String[] listName = null;
	private int index;
	private int[] screenIDArrayMoney = { 2612, 2614, 2615, 2616 }; // 资金
	private int[] screenIDArrayStock = { 2611, 2613 }; // 股本

	private boolean isStock;// true:股本结构，false:资金持股
	private byte turn = 0;
	/**
	 * Page size copied from Globe.Table_Number_ in setScreen. The 2313, 2314 and 2312 handlers
	 * compare a block's row count against it to size their arrays.
	 */
	private int number;

	/**
	 * Start index of the page being requested. Every handler adds it to the received row count to
	 * decide whether a next page exists.
	 */
	private int new_beginID = 0;
	/**
	 * Start index of the page last handed to the table. Each handler sets it equal to new_beginID
	 * once the rows are applied, so the next reply compares against the page now on screen.
	 */
	private int old_beginID = 0;

	@Override
	public void init() {
		// Opens on screen 2614 with isStock true, which sends the first request at once.
		setScreen(2614, true);
	}

	/**
	 * Needs Globe.recTable to be set already, because the table's size and margins come from it.
	 * Sending the request is the last step, so the table exists when the reply arrives.
	 */
	public void setScreen(int screenId, boolean isStock) {
		this.screenId = screenId;
		setContentView(R.layout.table_layout3);
		setFatherLayout(findViewById(R.id.table3_layout));
		this.mTaskBar = (TaskBar) findViewById(R.id.table3_btnbar);
		this.mTableLayout = (TableLayout) findViewById(R.id.table3_tableLayout);
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				Globe.recTable.getWidth(),
				Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(),
				Globe.recTable.getY(), 0, 0);
		this.isStock = isStock;
		// The first header string also becomes the table's stock-name label below.
		String[] headers4 = getResources().getStringArray(R.array.fund_table_header_4);
		mTableLayout.setHeaders(headers4);
		mTableLayout.setCanClick(null);
		mTableLayout.setHeadColum(0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setStockName(headers4[0]);
		mTableLayout.setScroll(true);
		mTableLayout.setHasTwoRow(false);
		number = Globe.Table_Number_;
		button = (BottomButton) findViewById(R.id.table3_button);
		mTaskBar.setLeftId(-1);
		mTaskBar.setRightId(-1);
		// orientation 0 = portrait
		if (orientation != 0) {
			// Uses the same rule as onConfigurationChanged: the bottom button and task bar show
			// only in portrait (orientation 0).
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}
		this.sendFEBD();
	}

	/* **************** 协议发送区 ************** */
	private void sendFEBD() {
		// Request type 2313 carries only the current stock code. It is tagged with screenId so the
		// reply returns to this screen, and the stream is closed only after sendRequest has taken
		// it.
		StructRequest output = new StructRequest(2313);
		output.writeString(Globe.stockCode); // 股票代码
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		output.cloese();
	}

	@Override
	public void RectangleInit() {
		// The task bar height is worked out once and cached in Globe: the scaled button height
		// plus 4.
		if (Globe.mTaskHeight == 0) {
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}
		// In portrait the table loses the bottom button, the task bar, the title and the tab
		// host's title strip. For example, a height of 800 minus 60, 50, 40 and 30 leaves 620. In
		// landscape those two bars are hidden, so only the titles are taken off.
		if (orientation == 0) {
			Globe.recTable = new Rectangle(
					0,
					0,
					Globe.fullScreenWidth,
					Globe.fullScreenHeight
							- Globe.BottomButton_H
							- Globe.mTaskHeight
							- Globe.Title_H
							- FundTabHost.tilteHeight);
			// Leaves 30% of Globe.scale_h2_percent below the table for the flipper; a scale_h2_percent of 800 reserves
			// 240.
			rec_table_2 = new Rectangle(0, Globe.Title_H,
					Globe.fullScreenWidth, Globe.fullScreenHeight
							- Globe.BottomButton_H - Globe.mTaskHeight
							- Globe.Title_H - Globe.scale_h2_percent * 30 / 100);
		} else {
			// Landscape version: the button and task bar heights are not subtracted because
			// setScreen and onConfigurationChanged hide both views.
			Globe.recTable = new Rectangle(0, 0, Globe.fullScreenWidth,
					Globe.fullScreenHeight - Globe.Title_H - FundTabHost.tilteHeight);
			rec_table_2 = new Rectangle(0, Globe.Title_H,
					Globe.fullScreenWidth, Globe.fullScreenHeight
							- Globe.Title_H - Globe.scale_h2_percent * 30 / 100);
		}
		// The flipper starts right below rec_table_2 and takes the same 30% slice. In portrait it
		// therefore ends at fullScreenHeight minus the button and task bar heights, and in
		// landscape at the full height.
		Globe.rec_FlipperCtrl = new Rectangle(0,
				Globe.Title_H + rec_table_2.getHeight(),
				Globe.fullScreenWidth, Globe.scale_h2_percent * 30 / 100);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the popup and the search key goes to the search screen.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			openPopupwin();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			break;
		default:
			break;
		}
		// Returns false for every key, including the two handled ones, so the event is reported as
		// not consumed.
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration reports portrait as 1 and landscape as 2. Subtracting 1 gives 0 for
		// portrait, the value setScreen and RectangleInit test for.
		orientation = newConfig.orientation - 1;
		Functions.Log("orientation = " + orientation);
		// Window, bitmaps, then rectangles. RectangleInit must finish before the layout below,
		// which reads the new Globe.recTable and rec_table_2.
		windowInit();
		BitmapInit();
		RectangleInit();
		// openPopupwin sizes the popup from fullScreenWidth, so an open popup would keep the old
		// width and is closed instead.
		closePopupwin();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			button.setVisibility(View.VISIBLE);
			mTaskBar.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}
		// Screen 2611 keeps its current layout. Screens 2601 and 2602 use rec_table_2, which
		// leaves room for the flipper, and every other id (2614 from init, for example) fills
		// Globe.recTable.
		if (screenId != 2611) {
			if (screenId == 2601 || screenId == 2602) {
				RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
						rec_table_2.getWidth(),
						rec_table_2.getHeight());
				m_LayoutParams.setMargins(rec_table_2.getX(),
						rec_table_2.getY(), 0, 0);
				mTableLayout.setRect(rec_table_2);
				mTableLayout.setLayoutParams(m_LayoutParams);
				// After resizing, the scroll position is reset, the table rebuilt and its loading
				// row added again, in that order.
				mTableLayout.revertYPosition();
				mTableLayout.init();
				mTableLayout.addLoadItem();
			} else {
				RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
						Globe.recTable.getWidth(),
						Globe.recTable.getHeight());
				m_LayoutParams.setMargins(Globe.recTable.getX(),
						Globe.recTable.getY(), 0, 0);
				mTableLayout.setRect(Globe.recTable);
				mTableLayout.setLayoutParams(m_LayoutParams);
				mTableLayout.revertYPosition();
				mTableLayout.init();
				mTableLayout.addLoadItem();
			}
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int number) {
	}

	@Override
	public void update() {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves screenId so the state bundle records which table this screen was showing.
		outState.putInt("screenId", screenId);
	}

	@Override
	public void destroy() {
	}

	@Override
	public void clean() {
	}

	@Override
	public void httpCompleted(Response response) {
		StructResponse input = null;
		// 判断收到的是什么请求
		try {
			byte[] tmp = response.getData(2300);
			if (tmp != null) {
				input = new StructResponse(tmp);
				// The row count is read as a short. Rows follow in wire order, and dataMin + |ii -
				// dataMax| maps the loop's falling ii back to rising rows: with 3 rows, ii 2, 1, 0
				// fill rows 0, 1, 2.
				int dataLen = input.readShort();
				int headlen = mTableLayout.getHeaders().length;
				String[][] sDataContent = new String[dataLen][headlen];
				int[][] sDataColor = new int[dataLen][headlen];
				int dataMin = 0;
				int dataMax = dataLen - 1;
				for (int ii = dataMax; ii >= dataMin; --ii) {
					// The code comes first on the wire but is written to column 6 at the end of
					// the row. The fields must be read in exactly this order.
					String stockCode = input.readString();
					// 0 名称
					sDataContent[dataMin + (Math.abs(ii - dataMax))][0] = input
							.readString();
					sDataColor[dataMin + (Math.abs(ii - dataMax))][0] = -25600;
					int price_Decimal = input.readByte();
					int preClose = input.readInt();
					int lastPrice = input.readInt();
					// 1 最新
					sDataContent[dataMin + (Math.abs(ii - dataMax))][1] = Drawer
							.formatPrice(preClose, price_Decimal);
					sDataColor[dataMin + (Math.abs(ii - dataMax))][1] = Drawer
							.getColor(preClose, lastPrice);
					// 2 涨幅
					sDataContent[dataMin + (Math.abs(ii - dataMax))][2] = Drawer
							.formatRate(preClose, lastPrice);
					sDataColor[dataMin + (Math.abs(ii - dataMax))][2] = sDataColor[dataMin + (Math
							.abs(ii - dataMax))][1];
					// 3 持资金
					sDataContent[dataMin + (Math.abs(ii - dataMax))][3] = Drawer
							.formatPrice(input.readInt(), price_Decimal);
					sDataColor[dataMin + (Math.abs(ii - dataMax))][3] = -1;
					// 4 持股本
					sDataContent[dataMin + (Math.abs(ii - dataMax))][4] = ""
							+ input.readInt();
					sDataColor[dataMin + (Math.abs(ii - dataMax))][4] = -1;
					// 5 价格
					sDataContent[dataMin + (Math.abs(ii - dataMax))][5] = Drawer
							.formatPrice(lastPrice, price_Decimal);
					sDataColor[dataMin + (Math.abs(ii - dataMax))][5] = -1;
					sDataContent[dataMin + (Math.abs(ii - dataMax))][6] = stockCode;
					sDataColor[dataMin + (Math.abs(ii - dataMax))][6] = -256;
				}
				// The total row count follows the rows. A next page exists when start plus rows
				// received is below it: start 0 with 20 of 50 rows sets the flag, start 30 with 20
				// of 50 does not.
				int iAllLength = input.readShort();
				boolean flags = false;
				if (new_beginID + dataLen < iAllLength) {
					flags = true;
				}// 是否还有下一页
				mTableLayout.setMoreInfo(flags);
				mTableLayout.setAllLength(iAllLength);
				mTableLayout.setSendId(new_beginID);
				// Flag 0 is passed only when the same start index arrives again and the table
				// already holds rows; otherwise 1. The first reply passes 1 because the table is
				// still empty.
				byte setData = 1;
				setData = (byte) ((new_beginID == (old_beginID))
						&& (mTableLayout.getDataLen() > 0) ? 0 : 1);
				mTableLayout.setData(setData, sDataContent, sDataColor);
				mTableLayout.forceSend(false);
				// A later page moves the table up one item, but only once it holds at least 50
				// rows. An earlier page always moves it down one item.
				if (new_beginID != (old_beginID)) {
					int a = new_beginID - (old_beginID);
					if (a > 0) {
						if (mTableLayout.getDataLen() >= 50) {
							mTableLayout.moveUpOneItem();
						}
					} else {
						mTableLayout.moveDownOneItem();// 数据显示一半时下翻
					}
				}
				old_beginID = new_beginID;
			}
			// ----- 请求是否持股排行----------
			tmp = response.getData(2301);
			// Same paging steps as block 2300, but each row carries open and buy prices. The wire
			// order puts the raw int into column 5 before the buy price goes into column 4.
			if (tmp != null) {
				input = new StructResponse(tmp);
				int dataLen = input.readShort();
				int headlen = mTableLayout.getHeaders().length;
				String[][] sDataContent = new String[dataLen][headlen];
				int[][] sDataColor = new int[dataLen][headlen];
				int dataMin = 0;
				int dataMax = dataLen - 1;
				for (int ii = dataMax; ii >= dataMin; --ii) {
					String stockCode = input.readString();
					sDataContent[dataMin + (Math.abs(ii - dataMax))][0] = input
							.readString();
					sDataColor[dataMin + (Math.abs(ii - dataMax))][0] = -25600;
					int price_Decimal = input.readByte();
					int preClose = input.readInt();
					int lastPrice = input.readInt();
					int kaiPrice = input.readInt();
					int buyPrice = input.readInt();
					sDataContent[dataMin + (Math.abs(ii - dataMax))][1] = Drawer
							.formatPrice(preClose, price_Decimal);
					sDataColor[dataMin + (Math.abs(ii - dataMax))][1] = -1;
					sDataContent[dataMin + (Math.abs(ii - dataMax))][2] = Drawer
							.formatPrice(lastPrice, price_Decimal);
					sDataColor[dataMin + (Math.abs(ii - dataMax))][2] = -1;
					sDataContent[dataMin + (Math.abs(ii - dataMax))][3] = Drawer
							.formatPrice(kaiPrice, price_Decimal);
					sDataColor[dataMin + (Math.abs(ii - dataMax))][3] = -1;
					sDataContent[dataMin + (Math.abs(ii - dataMax))][5] = ""
							+ input.readInt();
					sDataColor[dataMin + (Math.abs(ii - dataMax))][5] = -1;
					sDataContent[dataMin + (Math.abs(ii - dataMax))][4] = Drawer
							.formatPrice(buyPrice, price_Decimal);
					sDataColor[dataMin + (Math.abs(ii - dataMax))][4] = -1;
					sDataContent[dataMin + (Math.abs(ii - dataMax))][6] = stockCode;
					sDataColor[dataMin + (Math.abs(ii - dataMax))][6] = -256;
				}
				int iAllLength = input.readShort();
				boolean flags = false;
				if (new_beginID + dataLen < iAllLength) {
					flags = true;
				}// 是否还有下一页
				mTableLayout.setMoreInfo(flags);
				mTableLayout.setAllLength(iAllLength);
				mTableLayout.setSendId(new_beginID);
				byte setData = 1;
				setData = (byte) ((new_beginID == (old_beginID))
						&& (mTableLayout.getDataLen() > 0) ? 0 : 1);
				mTableLayout.setData(setData, sDataContent, sDataColor);
				mTableLayout.forceSend(false);
				if (new_beginID != (old_beginID)) {
					int a = new_beginID - (old_beginID);
					if (a > 0) {
						if (mTableLayout.getDataLen() >= 50) {
							mTableLayout.moveUpOneItem();
						}
					} else {
						mTableLayout.moveDownOneItem();// 数据显示一半时下翻
					}
				}
				old_beginID = new_beginID;
			}
			// 资金流向
			tmp = response.getData(2313);
			if (tmp != null) {
				input = new StructResponse(tmp);
				// The arrays get one extra row when the count equals the page size and another
				// when the start index is past 0. With number 20, 20 rows and start 0, that gives
				// 21 rows, and the extra rows stay null.
				int all = input.readShort();
				int realNum = all;
				if (all == number) {
					realNum = realNum + 1;
				}
				if (new_beginID > 0) {
					realNum = realNum + 1;
				}
				// This block always reports that there is no next page and uses its own row count
				// as the total.
				mTableLayout.setMoreInfo(false);
				mTableLayout.setAllLength((all));
				String[][] sDataContent = new String[realNum][mTableLayout
						.getHeaders().length];
				int[][] sDataColor = new int[realNum][mTableLayout
						.getHeaders().length];
				int dataMin = 0;
				int dataMax = all - 1;
				// j is the base column and stays 0, so the six values fill columns 0 to 5.
				int j = 0;
				for (int i = dataMax; i >= dataMin; --i) {
					int bid = input.readInt();
					int ask = input.readInt();
					int bidVol = input.readInt();
					int askVol = input.readInt();
					sDataContent[dataMin + (Math.abs(i - dataMax))][j] = (bid)
							+ "";
					sDataColor[dataMin + (Math.abs(i - dataMax))][j] = -1;
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 1] = (ask)
							+ "";
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 1] = -1;
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 2] = (bidVol)
							+ "";
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 2] = -1;
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 3] = (askVol)
							+ "";
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 3] = -1;
					// Column 4 is ask + bidVol - askVol and column 5 is bidVol - askVol. With ask
					// 100, bidVol 30 and askVol 10 they show 120 and 20.
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 4] = (ask
							+ bidVol - askVol)
							+ "";
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 4] = -1;
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 5] = (bidVol - askVol)
							+ "";
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 5] = -1;
				}
				mTableLayout.setSendId(new_beginID);
				byte setData = 1;
				setData = (byte) ((new_beginID == (old_beginID))
						&& (mTableLayout.getDataLen() > 0) ? 0 : 1);
				mTableLayout.setData(setData, sDataContent, sDataColor);
				mTableLayout.forceSend(false);
				{
					old_beginID = new_beginID;
				}
			}
			tmp = response.getData(2314);
			if (tmp != null) {
				input = new StructResponse(tmp);
				// Same sizing and paging as block 2313, but each row holds five ints.
				int all = input.readShort();
				int realNum = all;
				if (all == number) {
					realNum = realNum + 1;
				}
				if (new_beginID > 0) {
					realNum = realNum + 1;
				}
				mTableLayout.setMoreInfo(false);
				mTableLayout.setAllLength((all));
				String[][] sDataContent = new String[realNum][mTableLayout
						.getHeaders().length];
				int[][] sDataColor = new int[realNum][mTableLayout
						.getHeaders().length];
				int dataMin = 0;
				int dataMax = all - 1;
				int j = 0;
				for (int i = dataMax; i >= dataMin; --i) {
					int bid = input.readInt();
					int ask = input.readInt();
					int buy = input.readInt();
					int buyVol = input.readInt();
					int sellVol = input.readInt();
					sDataContent[dataMin + (Math.abs(i - dataMax))][j] = (bid)
							+ "";
					sDataColor[dataMin + (Math.abs(i - dataMax))][j] = -1;
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 1] = (ask)
							+ "";
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 1] = -1;
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 2] = (buy)
							+ "";
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 2] = -1;
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 3] = (buyVol)
							+ "";
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 3] = -1;
					// Columns 4 and 6 give buyVol and sellVol as percentages of their sum, using
					// Drawer.formatPercent.
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 4] = Drawer
							.formatPercent(buyVol, buyVol + sellVol);
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 4] = -1;
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 5] = (sellVol)
							+ "";
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 5] = -1;
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 6] = Drawer
							.formatPercent(sellVol, buyVol + sellVol);
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 6] = -1;
				}
				mTableLayout.setSendId(new_beginID);
				byte setData = 1;
				setData = (byte) ((new_beginID == (old_beginID))
						&& (mTableLayout.getDataLen() > 0) ? 0 : 1);
				mTableLayout.setData(setData, sDataContent, sDataColor);
				mTableLayout.forceSend(false);
				{
					old_beginID = new_beginID;
				}
			}
			tmp = response.getData(2312);
			if (tmp != null) {
				input = new StructResponse(tmp);
				// Same sizing as block 2313. Each row starts with a code for column 6 and a name
				// for column 0, followed by four ints.
				int all = input.readShort(); // 行数
				int num = all;
				if (all == number) {
					num = num + 1;
				}
				if (new_beginID > 0) {
					num = num + 1;
				}
				mTableLayout.setMoreInfo(false);
				mTableLayout.setAllLength((all));
				String[][] sDataContent = new String[num][mTableLayout
						.getHeaders().length];
				int[][] sDataColor = new int[num][mTableLayout.getHeaders().length];
				int dataMin = 0;
				int dataMax = all - 1;
				int j = 0;
				for (int i = dataMax; i >= dataMin; --i) {
					String code = input.readString();// 代码
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 6] = code;
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 6] = -1;// 代码

					String name = input.readString();// 当前中文名称
					sDataContent[dataMin + (Math.abs(i - dataMax))][j] = name;
					sDataColor[dataMin + (Math.abs(i - dataMax))][j] = -25600;// 中文名称
					int olddata = input.readInt();// 上日持仓
					int newdata = input.readInt();// 当日持仓
					int zhang = input.readInt();// 涨仓比
					int jie = input.readInt();// 结算家数
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 1] = (newdata)
							+ "";
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 1] = -1;// 当日持仓
					// The ratio and count are formatted with Drawer.format(value, 2) and a percent
					// sign is added. Column 5 gives the rate of change from olddata to newdata.
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 2] = Drawer
							.format(zhang, 2) + "%";
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 2] = -1;// 涨仓比
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 3] = Drawer
							.format(jie, 2) + "%";
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 3] = -1;// 结算家数
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 4] = (olddata)
							+ "";
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 4] = -1;// 上日持仓
					sDataContent[dataMin + (Math.abs(i - dataMax))][j + 5] = Drawer
							.formatRate(newdata, olddata);
					sDataColor[dataMin + (Math.abs(i - dataMax))][j + 5] = -1;// 增仓率
				}
				mTableLayout.setSendId(new_beginID);
				byte setData = 1;
				setData = (byte) ((new_beginID == (old_beginID))
						&& (mTableLayout.getDataLen() > 0) ? 0 : 1);
				mTableLayout.setData(setData, sDataContent, sDataColor);
				mTableLayout.forceSend(false);
				{
					old_beginID = new_beginID;
				}
			}
			// ----- 请求基金代码----------
			tmp = response.getData(2310);
			StructResponse namein = null;
			if (tmp != null) {
				namein = new StructResponse(tmp);
				namein.readString();
				namein.readString();
				namein.readByte();
				namein.readByte();
				response.getData(2311);
			}
		} catch (Exception e) {
			e.printStackTrace();
			old_beginID = new_beginID;
			mTableLayout.forceSend(false);
		}
	}

	/** 获取当前windowId */
	public int getScreenId() {
		return this.screenId;
	}

	/** 获取当前请求股票类型 */
	public boolean getStockType() {
		return this.isStock;
	}

	@Override
	public void httpException(Exception e) {

	}

	/**
	 * 菜单弹出框
	 */
	@Override
	public void openPopupwin() {
		// The popup spans the full screen width and is two popUpWin_Height rows tall.
		int width = Globe.fullScreenWidth;
		int height = 2 * Globe.popUpWin_Height;
		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	/**
	 * 弹出菜单按选项处理
	 */
	@Override
	public void popWinItemSelected(final int itemId) {
		// Each handled choice calls removeScreenWithoutId(1000) before changeTo, passing the
		// target screen id in a Bundle. Item 4 and unknown ids fall to default and do nothing.
		switch (itemId) {
		case 0:
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
			break;
		case 1:// 切换市场
			Globe.canShowFXJ = false;
			// Bit 13 of Globe.limits turns FXJ on: limits 0x2000 shifted right 13 and masked with
			// 1 gives 1. The four combinations with canShowStockPond then pick submenu screen
			// 1001, 1004, 1005 or 1003.
			if ((int) ((Globe.limits >>> 13) & 1) == 1) {
			    Globe.canShowFXJ = true;
			}
			Bundle bundle = new Bundle();
			if (Globe.canShowStockPond && Globe.canShowFXJ) {
				bundle.putInt("screenId", 1001);
			} else if (!Globe.canShowStockPond && Globe.canShowFXJ) {
				bundle.putInt("screenId", 1004);
			} else if (Globe.canShowStockPond && !Globe.canShowFXJ) {
				bundle.putInt("screenId", 1005);
			} else {
				// 都没有
				bundle.putInt("screenId", 1003);
			}
			removeScreenWithoutId(1000);
			changeTo(SubMenuScreen.class, bundle);
			break;
		case 2:
			removeScreenWithoutId(1000);
			Bundle bundle2 = new Bundle();
			bundle2.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bundle2);
			break;
		case 3:
			removeScreenWithoutId(1000);
			Bundle bundle7 = new Bundle();
			bundle7.putInt("screenId", 4100);
			changeTo(FutruesScreen.class,bundle7);
			break;
		case 5:// 切换到全球市场
			// The world market opens only when Functions.LimitCheck(1, this) passes. Otherwise the
			// screen stays as it is.
			if (Functions.LimitCheck(1, this)) {
				removeScreenWithoutId(1000);
				Bundle bundle5 = new Bundle();
				bundle5.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, bundle5);
			}
			break;
		case 6:// 切换到港股市场
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
			break;
		case 7:// 切换到债券市场
			removeScreenWithoutId(1000);
			Bundle bundle1 = new Bundle();
			bundle1.putInt("screenId", 4007);
			changeTo(BondScreen.class, bundle1);
			break;
		default:
			break;
		}
	}
}
