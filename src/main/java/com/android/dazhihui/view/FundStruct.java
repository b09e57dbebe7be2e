/*
 * Lays out a scrolling table screen and fills it from a structured request (type 0x090A) for the
 * stock code held in Globe. setScreen builds the views and sends the request, and httpCompleted
 * decodes whichever response blocks arrive (2300, 2301, 2312, 2313, 2314, 2310) into parallel text
 * and color grids for TableLayout. Paging works through two fields: sendTable moves new_beginID,
 * httpCompleted compares it with old_beginID to choose how rows are merged and scrolled, then
 * copies new into old. RectangleInit must fill Globe.recTable before setScreen reads it, and
 * onConfigurationChanged repeats that sizing whenever the orientation changes.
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

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * The screen id and orientation fields inherited from WindowsManager drive the branching in
 * setScreen, goToMinute, onConfigurationChanged and sendTable.
 */
public class FundStruct extends WindowsManager {

	private TaskBar mTaskBar;
	private TableLayout mTableLayout;
	
	private GridViewAdapter adapter = null;
	private String listName[] = null;

	private int screenIDArrayMoney[] = { 2612, 2614, 2615, 2616 };
	private int screenIDArrayStock[] = { 2611, 2613 };
	private BottomButton button;
	/**
	 * Shorter table area that leaves the flipper strip below it; onConfigurationChanged uses it
	 * only for screen ids 2601 and 2602.
	 */
	private Rectangle rec_table_2;
	/**
	 * Page size: copied from Globe.Table_Number_ in setScreen, set to 10 by sendTable, and
	 * compared with each response's row count in the 2312, 2313 and 2314 branches.
	 */
	private int number;
	private int index;
	private byte turn = 0;
	/**
	 * First row index of the window currently being asked for; sendTable moves it, and
	 * httpCompleted reads it when building rows.
	 */
	private int new_beginID = 0;
	private boolean isStock;
	/**
	 * First row index of the window last applied to the table; after every handled block, and in
	 * the catch path, it is made equal to new_beginID.
	 */
	private int old_beginID = 0;
	private FlipperCtrl flipperCtrl;
	private FrameLayout menuFrameLayout;

	@Override
	public void init() {
		// Opens on screen id 2615 with the stock flag set to true.
		setScreen(2615, true);
	}

	/**
	 * Rebuilds the whole content view, so any earlier TableLayout and TaskBar references are
	 * replaced, and then requests data for the current Globe.stockCode.
	 */
	public void setScreen(int screenID,boolean is) {
		screenId = screenID;
		setContentView(R.layout.table_layout3);
		setFatherLayout(findViewById(R.id.table3_layout));
		mTaskBar = (TaskBar) findViewById(R.id.table3_btnbar);
		mTableLayout = (TableLayout) findViewById(R.id.table3_tableLayout);

		// Sized from Globe.recTable, which RectangleInit builds; if that rectangle has not been
		// set, these calls have nothing to read.
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
		isStock = is;
		String strStockName = Globe.stockName + "(" + getString(R.string.cyrjg)+ ")";
		String tableHeader5[] = getResources().getStringArray(R.array.fund_table_header_5);
		mTableLayout.setHeaders(tableHeader5);
		mTableLayout.setCanClick(null);
		mTableLayout.setHeadColum(0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setStockName(tableHeader5[0]);
		mTableLayout.setScroll(true);
		mTableLayout.setHasTwoRow(false);
		// Resets the page size on every screen switch, which undoes the value of 10 that sendTable
		// may have set.
		number = Globe.Table_Number_;
		button = (BottomButton) findViewById(R.id.table3_button);
		mTaskBar.setLeftId(-1);
		mTaskBar.setRightId(-1);
		
		// orientation is 0 in portrait (see onConfigurationChanged), so any other value hides the
		// bottom button and task bar.
		if(orientation!=0){
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}
		
		sendCYJG();
	}
	
	/**
	 * Writes the stock code into a 0x090A request, tags it with the current screenId so the reply
	 * goes back to this screen, sends it, and then closes the request stream.
	 */
	private void sendCYJG(){
		//发送请求
		StructRequest output = new StructRequest(0x090A);
		output.writeString(Globe.stockCode);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		output.cloese();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Always returns false, even after handling MENU or SEARCH.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			openPopupwin();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			break;
		}

		return false;
	}

	@Override
	public void goToMinute() {
		// Uses the selected row to set Globe's stock code and name (the name comes from column 0),
		// then switches screens only when screenId is 2601 or 2602; an out-of-range selection
		// changes nothing.
		Vector<String> code = mTableLayout.getCode();

		if (code != null) {
			int selectIndex = mTableLayout.getSelection();
			int len = code.size();
			if (selectIndex >= 0 && selectIndex < len) {
				Globe.stockCode = code.elementAt(selectIndex);
				Globe.stockName = mTableLayout.getData().elementAt(selectIndex)[0];
				if(screenId==2601){
					setScreen(2611, true);
				}else if(screenId==2602){
					setScreen(2612, false);
				}
			}
		}

	}

	@Override
	public void RectangleInit() {

		// Computed once and cached in Globe; the extra 4 pixels sit on top of the scaled button
		// icon height.
		if (Globe.mTaskHeight == 0)
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;

		// Portrait: takes the bottom button, task bar, title and tab-host title heights off the
		// full screen height.
		if (orientation == 0) {
			Globe.recTable = new Rectangle(0, 0, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.BottomButton_H
					- Globe.mTaskHeight - Globe.Title_H - FundTabHost.tilteHeight);
			Globe.rec_fund = new Rectangle(0, Globe.MainMenu_Bg.getHeight(), Globe.fullScreenWidth, Globe.fullScreenHeight
					- Globe.MainMenu_Bg.getHeight() - Globe.mTaskHeight - Globe.BottomButton_H);
			// The bottom 30% of Globe.scale_h2_percent is left for the flipper. Multiplying before dividing
			// keeps precision, so 400 gives 120.
			rec_table_2 = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight
					- Globe.BottomButton_H - Globe.mTaskHeight - Globe.Title_H - Globe.scale_h2_percent * 30 / 100);
		} else {
			// Landscape hides the button and task bar, so only the title and tab-host title
			// heights are taken away.
			int offsetTitle = 0;
			Globe.recTable = new Rectangle(0, offsetTitle, Globe.fullScreenWidth, Globe.fullScreenHeight
					- Globe.Title_H - FundTabHost.tilteHeight);
			Globe.rec_fund = new Rectangle(0, 0, Globe.fullScreenWidth, Globe.fullScreenHeight);
			rec_table_2 = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight
					- Globe.Title_H - Globe.scale_h2_percent * 30 / 100);
		}
		// The flipper starts right below rec_table_2 and takes the same 30% slice that was removed
		// from that table's height.
		Globe.rec_FlipperCtrl = new Rectangle(0, Globe.Title_H + rec_table_2.getHeight(), Globe.fullScreenWidth,
				Globe.scale_h2_percent * 30 / 100);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Configuration.ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2, so portrait maps
		// to 0 and landscape maps to 1, which is the value RectangleInit tests.
		orientation = newConfig.orientation - 1;
		Functions.Log("orientation = " + orientation);
		// The rectangles must be rebuilt before the layout params below read them; otherwise the
		// table keeps the old orientation's size.
		windowInit();
		BitmapInit();
		RectangleInit();

		closePopupwin();

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			button.setVisibility(View.VISIBLE);
			mTaskBar.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}

		// Screen 2611 keeps its current table geometry; every other screen is resized to the new
		// rectangle and then reloaded.
		if (screenId!=2611) {
			RelativeLayout.LayoutParams m_LayoutParams;
			if(screenId==2601||screenId==2602){
				m_LayoutParams = new RelativeLayout.LayoutParams(rec_table_2.getWidth(), rec_table_2.getHeight());
				m_LayoutParams.setMargins(rec_table_2.getX(), rec_table_2.getY(), 0, 0);
				mTableLayout.setRect(rec_table_2);
			}else{
				m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
				m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
				mTableLayout.setRect(Globe.recTable);
			}
			mTableLayout.setLayoutParams(m_LayoutParams);
			// After the resize, scrolling is reset, the table is re-initialised and a loading row
			// is added until data arrives again.
			mTableLayout.revertYPosition();
			mTableLayout.init();
			mTableLayout.addLoadItem();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only screenId is saved; paging fields and table rows are not.
		outState.putInt("screenId", screenId);
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int index) {

	}

	@Override
	public void openPopupwin() {

		int popupwinWidth = Globe.fullScreenWidth;
		// Two rows tall, at Globe.popUpWin_Height per row.
		int popupwinHeight = (2) * Globe.popUpWin_Height;

		layoutPopupwin(popupwinWidth, popupwinHeight, adapter);

		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int position) {

		// Each handled item first clears the screen stack apart from id 1000 and then opens its
		// target; position 4, or any position not listed, does nothing.
		switch (position) {
		case 0:
			removeScreenWithoutId(1000);
			Bundle bd1 = new Bundle();
			bd1.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd1);
			break;
		case 1:
			Globe.canShowFXJ = false;
			// Bit 13 of Globe.limits grants the FXJ view; for example, limits of 0x2000 shifts to
			// 1, and that sets the flag.
			if (((Globe.limits >>> 13) & 0x1) == 1) {
				Globe.canShowFXJ = true;
			}
			Bundle bd = new Bundle();
			// The two flags choose one of four sub-menu ids: both set gives 1001, FXJ only gives
			// 1004, stock pond only gives 1005, and neither gives 1003.
			if (Globe.canShowStockPond && Globe.canShowFXJ) {
				bd.putInt("screenId", 1001);
			} else if (!Globe.canShowStockPond && Globe.canShowFXJ) {
				bd.putInt("screenId", 1004);
			} else if (Globe.canShowStockPond && !Globe.canShowFXJ) {
				bd.putInt("screenId", 1005);
			} else {
				bd.putInt("screenId", 1003);
			}

			removeScreenWithoutId(1000);
			changeTo(SubMenuScreen.class, bd);
			break;
		case 2:
			removeScreenWithoutId(1000);
			Bundle fivebd = new Bundle();
			fivebd.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, fivebd);
			break;
		case 3:
			removeScreenWithoutId(1000);
			Bundle futruesbd = new Bundle();
			futruesbd.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, futruesbd);
			break;
		case 5: {
			// The world market screen opens only if limit check 1 passes; if it fails, the stack
			// is left as it was.
			if (Functions.LimitCheck(1, this)) {
				removeScreenWithoutId(1000);
				Bundle wbd = new Bundle();
				wbd.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, wbd);
			}
			break;
		}
		case 6: {
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
			break;
		}
		case 7:
			removeScreenWithoutId(1000);
			Bundle bdbond = new Bundle();
			bdbond.putInt("screenId", 4007);
			changeTo(BondScreen.class, bdbond);
			break;
		}
	}

	@Override
	public void clean() {

	}

	@Override
	public void update() {

	}


	@Override
	public void httpCompleted(Response resp) {
		// A response can hold several blocks, and each one present is decoded in turn. Any read
		// failure jumps to the catch, which leaves the table as it was but still resets the paging
		// state.
		try {
			byte[] data;
			if ((data = resp.getData(2300)) != null) {
				StructResponse input = new StructResponse(data);
				// 个数
				int number = input.readShort();
				// One row for each record, with as many columns as the current headers;
				// setScreen's header array must have at least 7 entries, or column 6 overflows.
				String[][] items = new String[number][mTableLayout.getHeaders().length];
				int[][] color = new int[number][mTableLayout.getHeaders().length];

				int begin = 0;
				int end = number - 1;

				// The row index Math.abs(i - end) + begin equals end - i, so rows fill in wire
				// order: with 3 records, i = 2, 1, 0 gives rows 0, 1, 2.
				for (int i = end; i >= begin; i--) {
					String code = input.readString();
					items[Math.abs(i - end) + begin][0] = input.readString();
					color[Math.abs(i - end) + begin][0] = -25600;
					// Number of decimal places that formatPrice applies to every price in this
					// record.
					int digit = input.readByte();
					int last = input.readInt();
					int now = input.readInt();
					items[Math.abs(i - end) + begin][1] = Drawer.formatPrice(last, digit);
					color[Math.abs(i - end) + begin][1] = Drawer.getColor(last, now);
					items[Math.abs(i - end) + begin][2] = Drawer.formatRate(last, now);
					color[Math.abs(i - end) + begin][2] = color[Math.abs(i - end) + begin][1];
					items[Math.abs(i - end) + begin][3] = Drawer.formatPrice(input.readInt(), digit);
					color[Math.abs(i - end) + begin][3] = -1;
					items[Math.abs(i - end) + begin][4] = String.valueOf(input.readInt());
					color[Math.abs(i - end) + begin][4] = -1;
					items[Math.abs(i - end) + begin][5] = Drawer.formatPrice(now, digit);
					color[Math.abs(i - end) + begin][5] = -1;
					items[Math.abs(i - end) + begin][6] = code;
					color[Math.abs(i - end) + begin][6] = -256;
				}

				// Total record count on the server, which follows the rows; with new_beginID 0, 20
				// rows and a length of 50, more is true.
				int length = input.readShort();
				boolean more;
				if ((new_beginID + number) < length) {
					more = true;
				} else {
					more = false;
				}

				mTableLayout.setMoreInfo(more);
				mTableLayout.setAllLength(length);

				mTableLayout.setSendId(this.new_beginID);
				int mode;
				// Mode 0 reloads the same window in place when the table already has rows; mode 1
				// is used for a new window or an empty table.
				if(this.new_beginID==this.old_beginID&&mTableLayout.getDataLen()>0){
					mode = 0;
				}else{
					mode = 1;
				}
				mTableLayout.setData(mode, items, color);
				mTableLayout.forceSend(false);

				// After paging forward, the view moves up one item only when 50 or more rows are
				// held; after paging back, it always moves down one item.
				if (this.new_beginID != this.old_beginID) {
					if (this.new_beginID > this.old_beginID) {
						if (mTableLayout.getDataLen() >= 50) {
							mTableLayout.moveUpOneItem();
						}
					} else {
						mTableLayout.moveDownOneItem();
					}
				}
				this.old_beginID = this.new_beginID;
				
			}
			if ((data = resp.getData(2301)) != null) {
				StructResponse input = new StructResponse(data);
				// 个数
				int number = input.readShort();
				String[][] items = new String[number][mTableLayout.getHeaders().length];
				int[][] color = new int[number][mTableLayout.getHeaders().length];

				int begin = 0;
				int end = number - 1;

				for (int i = end; i >= begin; i--) {
					String code = input.readString();
					items[Math.abs(i - end) + begin][0] = input.readString();
					color[Math.abs(i - end) + begin][0] = -25600;
					int digit = input.readByte();
					// A 2301 record carries four prices (yesterday, last, open, now) before its
					// integer field, where a 2300 record carries only last and now.
					int yesterday = input.readInt();
					int last = input.readInt();
					int open = input.readInt();
					int now = input.readInt();
					items[Math.abs(i - end) + begin][1] = Drawer.formatPrice(yesterday, digit);
					color[Math.abs(i - end) + begin][1] = -1;
					items[Math.abs(i - end) + begin][2] = Drawer.formatPrice(last, digit);
					color[Math.abs(i - end) + begin][2] = -1;
					items[Math.abs(i - end) + begin][3] = Drawer.formatPrice(open, digit);
					color[Math.abs(i - end) + begin][3] = -1;
					// The integer read here goes into column 5, and now goes into column 4, so the
					// columns are filled out of wire order.
					items[Math.abs(i - end) + begin][5] = String.valueOf(input.readInt());
					color[Math.abs(i - end) + begin][5] = -1;
					items[Math.abs(i - end) + begin][4] = Drawer.formatPrice(now, digit);
					color[Math.abs(i - end) + begin][4] = -1;
					items[Math.abs(i - end) + begin][6] = code;
					color[Math.abs(i - end) + begin][6] = -256;
				}

				
				int length = input.readShort();
				boolean more;
				if ((new_beginID + number) < length) {
					more = true;
				} else {
					more = false;
				}

				mTableLayout.setMoreInfo(more);
				mTableLayout.setAllLength(length);

				mTableLayout.setSendId(this.new_beginID);
				int mode;
				if(this.new_beginID==this.old_beginID&&mTableLayout.getDataLen()>0){
					mode = 0;
				}else{
					mode = 1;
				}
				mTableLayout.setData(mode, items, color);
				mTableLayout.forceSend(false);

				if (this.new_beginID != this.old_beginID) {
					if (this.new_beginID > this.old_beginID) {
						if (mTableLayout.getDataLen() >= 50) {
							mTableLayout.moveUpOneItem();
						}
					} else {
						mTableLayout.moveDownOneItem();
					}
				}
				this.old_beginID = this.new_beginID;
				
			}
			if ((data = resp.getData(2313)) != null) {
				StructResponse input = new StructResponse(data);
				// 个数
				int number = input.readShort();
				// 判断是否有更多数据
				int len = number;
				// The extra rows keep room past the data: a full page (count equal to the page
				// size) adds one, and a non-zero start adds another, so 10 rows at beginId 20 with
				// a page size of 10 gives 12 rows.
				if (number == this.number) {
					len += 1;
				}

				if (this.new_beginID > 0) {
					len += 1;
				}
				// These blocks never report more data, and the total length is set to just this
				// block's count.
				mTableLayout.setMoreInfo(false);
				mTableLayout.setAllLength(number);

				String[][] items = new String[len][mTableLayout.getHeaders().length];
				int[][] color = new int[len][mTableLayout.getHeaders().length];

				int begin = 0;
				int end = number - 1;

				// Only the first number rows are filled; any padding rows from len stay null in
				// both grids.
				for (int i = end; i >= begin; i--) {
					int time = input.readInt();
					int last = input.readInt();
					int price = input.readInt();
					int yesterday = input.readInt();
					items[Math.abs(i - end) + begin][0] = String.valueOf(time);
					color[Math.abs(i - end) + begin][0] = -1;
					items[Math.abs(i - end) + begin][1] = String.valueOf(last);
					color[Math.abs(i - end) + begin][1] = -1;
					items[Math.abs(i - end) + begin][2] = String.valueOf(price);
					color[Math.abs(i - end) + begin][2] = -1;
					items[Math.abs(i - end) + begin][3] = String.valueOf(yesterday);
					color[Math.abs(i - end) + begin][3] = -1;
					// Worked example: last 10, price 12, yesterday 9 gives column 4 as 13 and
					// column 5 as 3, all shown as raw integers with no digit formatting.
					items[Math.abs(i - end) + begin][4] = String.valueOf(last+price-yesterday);
					color[Math.abs(i - end) + begin][4] = -1;
					items[Math.abs(i - end) + begin][5] = String.valueOf(price - yesterday);
					color[Math.abs(i - end) + begin][5] = -1;
				}

				mTableLayout.setSendId(this.new_beginID);
				int mode;
				if(this.new_beginID==this.old_beginID&&mTableLayout.getDataLen()>0){
					mode = 0;
				}else{
					mode = 1;
				}
				mTableLayout.setData(mode, items, color);
				mTableLayout.forceSend(false);

				// Unlike the 2300 and 2301 blocks, no scroll adjustment is made after a page
				// change here.
				this.old_beginID = this.new_beginID;
			}
			if ((data = resp.getData(2314)) != null) {
				StructResponse input = new StructResponse(data);
				// 个数
				int number = input.readShort();
				// 判断是否有更多数据
				int len = number;
				if (number == this.number) {
					len += 1;
				}

				if (this.new_beginID > 0) {
					len += 1;
				}
				mTableLayout.setMoreInfo(false);
				mTableLayout.setAllLength(number);

				String[][] items = new String[len][mTableLayout.getHeaders().length];
				int[][] color = new int[len][mTableLayout.getHeaders().length];

				int begin = 0;
				int end = number - 1;

				for (int i = end; i >= begin; i--) {
					int time = input.readInt();
					int last = input.readInt();
					int open = input.readInt();
					int now = input.readInt();
					int vol = input.readInt();
					items[Math.abs(i - end) + begin][0] = String.valueOf(time);
					color[Math.abs(i - end) + begin][0] = -1;
					items[Math.abs(i - end) + begin][1] = String.valueOf(last);
					color[Math.abs(i - end) + begin][1] = -1;
					items[Math.abs(i - end) + begin][2] = String.valueOf(open);
					color[Math.abs(i - end) + begin][2] = -1;
					items[Math.abs(i - end) + begin][3] = String.valueOf(now);
					color[Math.abs(i - end) + begin][3] = -1;
					// Columns 4 and 6 show now and vol each over their sum, now + vol, so now 30
					// and vol 10 are each measured against 40.
					items[Math.abs(i - end) + begin][4] = Drawer.formatPercent(now,now+vol);
					color[Math.abs(i - end) + begin][4] = -1;
					items[Math.abs(i - end) + begin][5] = String.valueOf(vol);
					color[Math.abs(i - end) + begin][5] = -1;
					items[Math.abs(i - end) + begin][6] = Drawer.formatPercent(vol,now+vol);
					color[Math.abs(i - end) + begin][6] = -1;
					
				}

				mTableLayout.setSendId(this.new_beginID);
				int mode;
				if(this.new_beginID==this.old_beginID&&mTableLayout.getDataLen()>0){
					mode = 0;
				}else{
					mode = 1;
				}
				mTableLayout.setData(mode, items, color);
				mTableLayout.forceSend(false);
				this.old_beginID = this.new_beginID;
			}
			if ((data = resp.getData(2312)) != null) {
				StructResponse input = new StructResponse(data);
				// 个数
				int number = input.readShort();
				// 判断是否有更多数据
				int len = number;
				if (number == this.number) {
					len += 1;
				}

				if (this.new_beginID > 0) {
					len += 1;
				}
				mTableLayout.setMoreInfo(false);
				mTableLayout.setAllLength(number);

				String[][] items = new String[len][mTableLayout.getHeaders().length];
				int[][] color = new int[len][mTableLayout.getHeaders().length];

				int begin = 0;
				int end = number - 1;

				for (int i = end; i >= begin; i--) {
					// A 2312 record starts with the code (stored in column 6), then the name,
					// before its four integers.
					items[Math.abs(i - end) + begin][6] = input.readString();
					color[Math.abs(i - end) + begin][6] = -1;

					items[Math.abs(i - end) + begin][0] = input.readString();
					color[Math.abs(i - end) + begin][0] = -25600;

					int yesterday = input.readInt();
					int price = input.readInt();
					int rate = input.readInt();
					int incomes = input.readInt();
					items[Math.abs(i - end) + begin][1] = String.valueOf(price);
					color[Math.abs(i - end) + begin][1] = -1;
					// rate and incomes are formatted to 2 decimal places with a percent sign
					// added.
					items[Math.abs(i - end) + begin][2] = Drawer.format(rate, 2) + "%";
					color[Math.abs(i - end) + begin][2] = -1;
					items[Math.abs(i - end) + begin][3] = Drawer.format(incomes, 2) + "%";
					color[Math.abs(i - end) + begin][3] = -1;
					items[Math.abs(i - end) + begin][4] = String.valueOf(yesterday);
					color[Math.abs(i - end) + begin][4] = -1;
					// The arguments are price, then yesterday, which is the reverse of the 2300
					// block's call order of last, then now.
					items[Math.abs(i - end) + begin][5] = Drawer.formatRate(price, yesterday);
					color[Math.abs(i - end) + begin][5] = -1;
				}

				mTableLayout.setSendId(this.new_beginID);
				int mode;
				if(this.new_beginID==this.old_beginID&&mTableLayout.getDataLen()>0){
					mode = 0;
				}else{
					mode = 1;
				}
				mTableLayout.setData(mode, items, color);
				mTableLayout.forceSend(false);

				this.old_beginID = this.new_beginID;
			}
			if ((data = resp.getData(2310)) != null) {
				StructResponse input = new StructResponse(data);
				// The 2310 block is read as two strings followed by two single bytes.
				String todayOpening= input.readString();
				String yesterdayOpening= input.readString();
				int allVol = input.readByte();
				int stopVol = input.readByte();
				resp.getData(2311);
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			// Syncing the paging fields and calling forceSend(false) here matches the end of a
			// successful branch, so the next window is measured from new_beginID.
			this.old_beginID = this.new_beginID;
			mTableLayout.forceSend(false);
		}
	}

	@Override
	public void httpException(Exception error) {

	}


	@Override
	public void destroy() {

	}

	@Override
	public void sendTable(int mode) {
		// Mode 2 pages backward by a fixed 10 rows, and only while the window does not already
		// start at 0; the auto-refresh request is dropped first.
		if(mode==2){
			if(new_beginID!=0){
				// 删除循环
				delAutoRequest(autoRequest);
				number = 10;
				// Clamped at zero: beginId 25 gives 15, and beginId 8 gives 0.
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
				if(screenId!=2601){
				}
			}
		}else if(mode==3){
			Vector<String[]> data = mTableLayout.getData();

			if (data != null) {
				// 滚到最后一条时
				if (mTableLayout.hasMoreInfo()) {
					// 删除循环
					delAutoRequest(autoRequest);
					// Mode 3 pages forward only when the table says more rows exist: the new
					// window starts one past the last row shown, and the auto-refresh is removed
					// first.
					new_beginID = mTableLayout.getEndId() + 1;
					number = 10;
					if(screenId!=2601){
					}
				}
			}
		}
	}
}
