/*
 * Shows a holdings table for the fund in Globe.stockCode as a WindowsManager screen. init calls
 * setScreen, which inflates the layout, sizes and configures the TableLayout, and sends one
 * request of type 2312 for that code. httpCompleted then parses every block present in the reply
 * (2300, 2301, 2313, 2314, 2312) into parallel text and color matrices and hands them to the
 * table. Paging state in new_beginID, old_beginID and number is shared between sendTable and
 * httpCompleted and decides whether rows replace or extend the table. RectangleInit fills the
 * shared Globe rectangles that setScreen and onConfigurationChanged use to place the table, and
 * the popup menu and keys switch to other screens.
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

import java.util.Vector;

//基金持仓 -----------------------------------------------------------------------------------------
public class FundHold extends WindowsManager {
	
	/**
	 * Adapter handed to layoutPopupwin each time the popup menu opens.
	 */
	private GridViewAdapter adapter = null;
	private String listName[] = null;
	
	/**
	 * Table that receives every parsed page; its header count sets the column count of each info
	 * and color matrix built in httpCompleted.
	 */
	private TableLayout mTableLayout;

	private TaskBar mTaskBar;
	private FlipperCtrl flipperCtrl;//指数对象
	private int index;
	//基金列表界面ID
	private int screenIDArrayMoney[] = { 2612, 2614, 2615, 2616 };
	private int screenIDArrayStock[] = { 2611, 2613 };
	/**
	 * Set from setScreen's stock argument and read back through getStockType.
	 */
	private boolean isStock;
	/**
	 * Table area used only when screenId is 2601 or 2602; RectangleInit computes it so a strip is
	 * left below it for the flipper.
	 */
	private Rectangle rec_table_2;
	private FrameLayout menuFrameLayout;
	
	
	
	private byte turn = 0;
	/**
	 * Start index of the rows asked for next; sendTable moves it and httpCompleted compares it
	 * with old_beginID.
	 */
	private int new_beginID = 0;
	/**
	 * Start index of the page last applied; when it differs from new_beginID the next page
	 * replaces the table and may shift it.
	 */
	private int old_beginID = 0;
	/**
	 * Page size: Globe.Table_Number_ after setScreen, 10 after paging; the 2313, 2314 and 2312
	 * parsers compare the returned row count with it.
	 */
	private int number;		//发送数量
	private BottomButton button;

	@Override
	public void init() {
		// Opens the holdings view in stock mode.
		setScreen(2613, true);
		
		
	}

	/**
	 * 切换界面方法
	 * @param _screenID		界面ID
	 * @param stock			true:持仓及成本价界面;false:货币、债券、单位净值界面
	 */
	public void setScreen(int _screenID,boolean stock) {
		
		// The request tag in sendCGLB and the branches in onConfigurationChanged all read
		// screenId, set here to 2613.
		screenId = 2613;
		setContentView(R.layout.table_layout3);
		
		setFatherLayout(findViewById(R.id.table3_layout));
		
		mTaskBar = (TaskBar) this.findViewById(R.id.table3_btnbar);
		mTableLayout = (TableLayout) findViewById(R.id.table3_tableLayout);
		// Globe.recTable must already hold the table area computed by RectangleInit, or these
		// getters have nothing to read.
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(),
				0, 0);
		
		
		this.isStock = stock;
		// Table title is the stock name followed by the cglb string in parentheses.
		String name = Globe.stockName + "(" + getString(R.string.cglb) + ")";

		String[] headers3 = getResources().getStringArray(
				R.array.fund_table_header_3);
		mTableLayout.setHeaders(headers3);
		// 不可点击
		mTableLayout.setCanClick(null);
		
		mTableLayout.setHeadColum(0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setStockName(name);// 名称
		mTableLayout.setScroll(true);// 有滚动条
		
		// Default page size, used until sendTable switches to pages of 10.
		number = Globe.Table_Number_;
		
		button = (BottomButton) findViewById(R.id.table3_button);

		
		mTaskBar.setLeftId(-1);
		mTaskBar.setRightId(-1);
		
		// orientation is 0 only in portrait (see onConfigurationChanged), so starting in landscape
		// hides the bottom button and task bar just as a later rotation would.
		if (orientation != 0) {
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}

		// Sent last, after headers are set, because httpCompleted sizes its matrices from
		// getHeaders().length.
		sendCGLB();

	}

	@Override
	public void update() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int itemId) {

	}

	/**
	 * Paging hook: type 2 moves the window toward earlier rows and type 3 toward later rows, each
	 * clearing the auto request queue and switching to pages of 10.
	 */
	@Override
	public void sendTable(int type) {
		if (type == 2) {
			// At index 0 there is nothing earlier, so type 2 does nothing.
			if (new_beginID != 0) {
				// 清除自动请求队列
				delAutoRequest(autoRequest);
				// 上拉，请求更加前面的数据
				number = 10;
				// Steps back one page and clamps at 0: begin id 25 gives 15, begin id 6 gives 0.
				new_beginID = (mTableLayout.getBeginId() - number > 0 ? mTableLayout
						.getBeginId() - number
						: 0);
				if(screenId != 2601){
					
				}
			}

		} else if (type == 3) {
			Vector<String[]> data = mTableLayout.getData();
			if (data != null) {
				// Only pages forward while the last reply said more rows exist.
				if (mTableLayout.hasMoreInfo()) {
					// 清除自动请求队列
					delAutoRequest(autoRequest);

					// The next page starts right after the last shown row: end id 49 gives 50.
					new_beginID = mTableLayout.getEndId() + 1;
					number = 10;
					
					if(screenId != 2601){
						
					}
				}
			}
		}

	}
	/**
	 * 发送请求
	 */
	private void sendCGLB() {
		// Asks for the 2312 list for the current stock code; the request is tagged with screenId.
		StructRequest output = new StructRequest(2312);
		output.writeString(Globe.stockCode);
		Request request = new Request(output, screenId);
		sendRequest(request,true);
		// Closed only after sendRequest has taken the request.
		output.cloese();
	}

	
	/**
	 * 请求成功调用
	 */
	@Override
	public void httpCompleted(Response _response) {
		try {
			byte[] data = _response.getData(2300);
			if (data != null) {
				StructResponse input = new StructResponse(data);
				short count = input.readShort();
				// Rows write column 6, so the header array needs at least seven entries or the
				// write throws into the catch.
				String[][] info = new String[count][mTableLayout
						.getHeaders().length];
				int[][] color = new int[count][mTableLayout.getHeaders().length];
				for (short i = 0; i < count; i++) {
					String code = input.readString();
					info[i][0] = input.readString();
					color[i][0] = -25600;
					// Per row the wire order is code, name, decimal count, last close, now, then
					// two more ints; prices are formatted with the row's decimal count.
					byte pointNum = input.readByte();
					int last_close = input.readInt();
					int now = input.readInt();
					info[i][1] = Drawer.formatPrice(last_close, pointNum);
					// Column 2 reuses column 1's color so the rate and last close are painted the
					// same way.
					color[i][1] = Drawer.getColor(last_close, now);
					info[i][2] = Drawer.formatRate(last_close, now);
					color[i][2] = color[i][1];
					info[i][3] = Drawer.formatPrice(input.readInt(), pointNum);
					color[i][3] = -1;
					info[i][4] = String.valueOf(input.readInt());
					color[i][4] = -1;
					info[i][5] = Drawer.formatPrice(now, pointNum);
					color[i][5] = -1;
					info[i][6] = code;
					color[i][6] = -256;
				}
				
				// Trailing total drives the more flag: start 0 with 20 rows of 35 leaves more;
				// start 20 with 15 rows reaches 35 and stops.
				int allLen = input.readShort();
				// 设置分页符
				if (new_beginID + count < allLen) {
					mTableLayout.setMoreInfo(true);
				} else {
					mTableLayout.setMoreInfo(false);
				}
				mTableLayout.setAllLength(allLen);
				
				mTableLayout.setSendId(new_beginID);

				// 点击刷新，清除原有数据
				if ((new_beginID != old_beginID)
						|| (mTableLayout.getDataLen() <= 0)) {
					mTableLayout.setData(1, info, color);// 清除原来数据
				} else {
					mTableLayout.setData(0, info, color);
				}

				mTableLayout.forceSend(false);

				if (new_beginID != old_beginID) {
					// Paging forward trims once 50 rows are held; paging back always shifts down.
					if (new_beginID > old_beginID) {
						if (mTableLayout.getDataLen() >= 50) {
							mTableLayout.moveUpOneItem();// 删除第一页的数据，然后向上移动,最大数据为50条
						}
					} else {
						mTableLayout.moveDownOneItem();// 向下移动
					}

				}
				// Recorded so the next reply can tell a new page from a refresh.
				old_beginID = new_beginID;
			}
			
			// Same paging flow as block 2300, but rows carry buy and sell prices and no rise or
			// fall coloring.
			data = _response.getData(2301);
			if (data != null) {
				StructResponse input = new StructResponse(data);
				short count = input.readShort();
				String[][] info = new String[count][mTableLayout
				                             .getHeaders().length];
				int[][] color = new int[count][mTableLayout.getHeaders().length];
				for (short i = 0; i < count; i++) {
					String code = input.readString();
					info[i][0] = input.readString();
					color[i][0] = -25600;
					byte pointNum = input.readByte();
					int last_close = input.readInt();
					int now = input.readInt();
					int buy = input.readInt();
					int sell = input.readInt();
					info[i][1] = Drawer.formatPrice(last_close, pointNum);
					color[i][1] = -1;
					info[i][2] = Drawer.formatPrice(now, pointNum);
					color[i][2] = -1;
					info[i][3] = Drawer.formatPrice(buy, pointNum);
					color[i][3] = -1;
					// The int after sell goes to column 5 before column 4 is filled, so reads
					// follow wire order, not column order.
					info[i][5] = String.valueOf(input.readInt());
					color[i][5] = -1;
					info[i][4] = Drawer.formatPrice(sell, pointNum);
					color[i][4] = -1;
					info[i][6] = code;
					color[i][6] = -256;
				}
				
				int allLen = input.readShort();
				// 设置分页符
				if (new_beginID + count < allLen) {
					mTableLayout.setMoreInfo(true);
				} else {
					mTableLayout.setMoreInfo(false);
				}
				mTableLayout.setAllLength(allLen);
				
				mTableLayout.setSendId(new_beginID);
				
				// 点击刷新，清除原有数据
				if ((new_beginID != old_beginID)
						|| (mTableLayout.getDataLen() <= 0)) {
					mTableLayout.setData(1, info, color);// 清除原来数据
				} else {
					mTableLayout.setData(0, info, color);
				}
				
				mTableLayout.forceSend(false);
				
				if (new_beginID != old_beginID) {
					if (new_beginID > old_beginID) {
						if (mTableLayout.getDataLen() >= 50) {
							mTableLayout.moveUpOneItem();// 删除第一页的数据，然后向上移动,最大数据为50条
						}
					} else {
						mTableLayout.moveDownOneItem();// 向下移动
					}
					
				}
				old_beginID = new_beginID;
			}
			
			
			// Rows are four ints; count adds a slot when a full page came back and another when
			// not at the start: number 10, length 10, start 20 gives 12 slots with the last two
			// rows null.
			data = _response.getData(2313);
			if (data != null) {
			StructResponse input = new StructResponse(data);
				short length = input.readShort();
				int count = length;
				if (length == number) {
					count = count + 1;
				}
				if (new_beginID > 0) {
					count = count + 1;
				}
				
				// This list turns paging off and reports its own row count as the total.
				mTableLayout.setMoreInfo(false);
				mTableLayout.setAllLength(length);
				String[][] info = new String[count][mTableLayout
				        				                     .getHeaders().length];
				int[][] color = new int[count][mTableLayout.getHeaders().length];
				int i;
				for (i = 0; i < length; i++) {
					int lp = input.readInt();
					int init = input.readInt();
					int buy = input.readInt();
					int sell = input.readInt();
					info[i][0] = String.valueOf(lp);
					color[i][0] = -1;
					info[i][1] = String.valueOf(init);
					color[i][1] = -1;
					info[i][2] = String.valueOf(buy);
					color[i][2] = -1;
					info[i][3] = String.valueOf(sell);
					color[i][3] = -1;
					// Column 4 is init plus buy minus sell and column 5 is buy minus sell: 100,
					// 30, 10 give 120 and 20.
					info[i][4] = String.valueOf(init + buy - sell);
					color[i][4] = -1;
					info[i][5] = String.valueOf(buy - sell);
					color[i][5] = -1;
				}
				mTableLayout.setSendId(new_beginID);
				
				// 点击刷新，清除原有数据
				if ((new_beginID != old_beginID)
						|| (mTableLayout.getDataLen() <= 0)) {
					mTableLayout.setData(1, info, color);// 清除原来数据
				} else {
					mTableLayout.setData(0, info, color);
				}
				
				mTableLayout.forceSend(false);
				old_beginID = new_beginID;
				
			}
			
			// Five ints per row; columns 4 and 6 show buy and sell volume as shares of their sum,
			// so 30 and 70 are each taken over 100.
			data = _response.getData(2314);
			if (data != null) {
			StructResponse input = new StructResponse(data);
				short length = input.readShort();
				int count = length;
				if (length == number) {
					count = count + 1;
				}
				if (new_beginID > 0) {
					count = count + 1;
				}
				
				mTableLayout.setMoreInfo(false);
				mTableLayout.setAllLength(length);
				String[][] info = new String[count][mTableLayout
				        				                     .getHeaders().length];
				int[][] color = new int[count][mTableLayout.getHeaders().length];
				int i;
				for (i = 0; i < length; i++) {
					int lp = input.readInt();
					int init = input.readInt();
					int buy = input.readInt();
					int buy_vol = input.readInt();
					int sell_vol = input.readInt();
					info[i ][0] = String.valueOf(lp);
					color[i][0] = -1;
					info[i ][1] = String.valueOf(init);
					color[i][1] = -1;
					info[i ][2] = String.valueOf(buy);
					color[i][2] = -1;
					info[i ][3] = String.valueOf(buy_vol);
					color[i][3] = -1;
					info[i ][4] = Drawer.formatPercent(buy_vol,buy_vol+sell_vol);
					color[i][4] = -1;
					info[i ][5] = String.valueOf(sell_vol);
					color[i][5] = -1;
					info[i ][6] = Drawer.formatPercent(sell_vol, buy_vol+sell_vol);
					color[i][6] = -1;
				}
				mTableLayout.setSendId(new_beginID);
				
				// 点击刷新，清除原有数据
				if ((new_beginID != old_beginID)
						|| (mTableLayout.getDataLen() <= 0)) {
					mTableLayout.setData(1, info, color);// 清除原来数据
				} else {
					mTableLayout.setData(0, info, color);
				}
				mTableLayout.forceSend(false);
				old_beginID = new_beginID;
				
			}
			
			// Reply to the request sent by sendCGLB; each row is code and name strings followed by
			// four ints.
			data = _response.getData(2312);
			if (data != null) {
			StructResponse input = new StructResponse(data);
				short length = input.readShort();
				int count = length;
				if (length == number) {
					count = count + 1;
				}
				if (new_beginID > 0) {
					count = count + 1;
				}
				
				mTableLayout.setMoreInfo(false);
				mTableLayout.setAllLength(length);
				String[][] info = new String[count][mTableLayout
				        				                     .getHeaders().length];
				int[][] color = new int[count][mTableLayout.getHeaders().length];
				int i;
				for (i = 0; i < length; i++) {
					// Code string lands in column 6 and the name in column 0, in wire order.
					info[i ][6] = input.readString();
					color[i][6] = -1;
					info[i ][0] = input.readString();
					color[i][0] = -25600;
					int last = input.readInt();
					int now = input.readInt();
					int pFund = input.readInt();
					int pStock = input.readInt();
					info[i ][1] = String.valueOf(now);
					color[i][1] = -1;
					// Both ratio ints are formatted with two decimals and a percent sign appended.
					info[i ][2] = Drawer.format(pFund, 2) + "%";
					color[i][2] = -1;
					info[i ][3] = Drawer.format(pStock, 2) + "%";
					color[i][3] = -1;
					info[i ][4] = String.valueOf(last);
					color[i][4] = -1;
					info[i ][5] = Drawer.formatRate(now, last);
					color[i][5] = -1;
				}
				mTableLayout.setSendId(new_beginID);
				
				// 点击刷新，清除原有数据
				if ((new_beginID != old_beginID)
						|| (mTableLayout.getDataLen() <= 0)) {
					mTableLayout.setData(1, info, color);// 清除原来数据
				} else {
					mTableLayout.setData(0, info, color);
				}
				mTableLayout.forceSend(false);
				old_beginID = new_beginID;
				
			}
			
			data = _response.getData(2310);
			if (data != null) {
			StructResponse input1 = new StructResponse(data);
				
				input1.readString();
				input1.readString();
				input1.readByte();
				input1.readByte();
				_response.getData(2311);
			}
			
		
		} catch (Exception e) {
			e.printStackTrace();
			old_beginID = new_beginID;
			mTableLayout.forceSend(false);
		}
	}

	@Override
	public void clean() {

	}

	@Override
	public void httpException(Exception e) {
	}

	// 按键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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

	/**
	 * 界面区域范围坐标
	 */
	@Override
	public void RectangleInit() {
		// 计算状态条高度
		if(Globe.mTaskHeight == 0){
			// Computed once while still 0: a button height of 40 at scale 1.5 gives 64.
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}
		// Portrait subtracts the bottom button and task bar, which are hidden in landscape and so
		// not subtracted there.
		if (orientation == 0) {
			
				// 报价表
				Globe.recTable = new Rectangle(0, 0, Globe.fullScreenWidth,
						Globe.fullScreenHeight - Globe.BottomButton_H
								- Globe.mTaskHeight
								- Globe.Title_H - FundTabHost.tilteHeight
								);
				Globe.rec_fund = new Rectangle(0,
						Globe.MainMenu_Bg.getHeight(), Globe.fullScreenWidth,
						Globe.fullScreenHeight - Globe.MainMenu_Bg.getHeight()
						-Globe.mTaskHeight
								- Globe.BottomButton_H); //基金对象
			
			
			
			// Leaves scale_h2_percent * 30 / 100 at the bottom for the flipper. scale_h2_percent 800 reserves 240.
			rec_table_2 =  new Rectangle(0 , Globe.Title_H, Globe.fullScreenWidth,
					Globe.fullScreenHeight - Globe.BottomButton_H
					- Globe.mTaskHeight
					- Globe.Title_H	- Globe.scale_h2_percent * 30 / 100);
			
		} else {// 横屏
			
			
				// 报价表
				Globe.recTable = new Rectangle(0, 0, Globe.fullScreenWidth,
						Globe.fullScreenHeight 
						- Globe.Title_H - FundTabHost.tilteHeight);
				Globe.rec_fund = new Rectangle(0,
						0, Globe.fullScreenWidth,
						Globe.fullScreenHeight); //基金对象
			
			rec_table_2 =  new Rectangle(0 , Globe.Title_H, Globe.fullScreenWidth,
					Globe.fullScreenHeight  - Globe.Title_H	- Globe.scale_h2_percent * 30 / 100);
			
		}
        // Flipper strip starts just below rec_table_2 and takes exactly the height reserved above.
        Globe.rec_FlipperCtrl = new Rectangle(0,
        		Globe.Title_H + rec_table_2.getHeight(), Globe.fullScreenWidth, Globe.scale_h2_percent * 30 / 100);
	}
	/**
	 * 屏幕翻转时需要自动调用的方法
	 */
	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		super.onConfigurationChanged(_newConfig);
		// Configuration portrait (1) gives 0 and landscape (2) gives 1, the values setScreen
		// tests.
		orientation = _newConfig.orientation - 1;
		Functions.Log("orientation = " + orientation);
		// Window, bitmaps and rectangles are recomputed first so the table below picks up the new
		// Globe.recTable.
		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();

		if (_newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			button.setVisibility(View.VISIBLE);
			mTaskBar.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}
		// Screen 2611 keeps its table as it is on rotation.
		if (screenId == 2611) {
			// 跳过
			return;
		}
		RelativeLayout.LayoutParams m_LayoutParams = null;
		// 按界面选择表格区域
		if ((screenId == 2601) || (screenId == 2602)) {
			m_LayoutParams = new RelativeLayout.LayoutParams(
					rec_table_2.getWidth(), rec_table_2.getHeight());
			m_LayoutParams.setMargins(rec_table_2.getX(),
					rec_table_2.getY(), 0, 0);
			mTableLayout.setRect(rec_table_2);
		} else {
			m_LayoutParams = new RelativeLayout.LayoutParams(
					Globe.recTable.getWidth(), Globe.recTable.getHeight());
			m_LayoutParams.setMargins(Globe.recTable.getX(),
					Globe.recTable.getY(), 0, 0);
			mTableLayout.setRect(Globe.recTable);
		}
		mTableLayout.setLayoutParams(m_LayoutParams);
		// After new bounds the table is reset and reinitialised for its new size.
		mTableLayout.revertYPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();
	}
	

	/**
	 * 保存当前的Activity状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under the same "screenId" key that the popup passes in its bundles.
		super.onSaveInstanceState(outState);
		// 将界面ID保存到bundle中
		outState.putInt("screenId", this.screenId);
	}
	
	/**
	 * 界面ID
	 */
	public int getScreenId() {
		
		return screenId;
	}
	/**
	 * 界面类型
	 */
	public boolean getStockType() {
		return isStock;
	}
	
	@Override
	public void openPopupwin() {
		int screenWidth = Globe.fullScreenWidth;
		// Popup spans the full width and two popup rows of height.
		int height = 2 * Globe.popUpWin_Height;
		layoutPopupwin(screenWidth, height, adapter);
		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int item) {
		
		// Each branch drops every screen except 1000 before switching, so the back stack does not
		// grow.
		switch (item) {
		case 0:
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
			break;
		case 1:
			Globe.canShowFXJ = false;// 是否显示风向决图标
			// Bit 13 of the limits grants the feature: limits 8192 sets it, 4096 does not.
			if (((Globe.limits >>> 13) & 1) == 1) {
				// 权限值中包含风向决权限
				Globe.canShowFXJ = true;
			}
			bd = new Bundle();
			// Both flags give 1001, only canShowFXJ gives 1004, only canShowStockPond gives 1005,
			// and neither gives 1003.
			if (Globe.canShowStockPond && Globe.canShowFXJ) {
				bd.putInt("screenId", 1001);
			} else if (Globe.canShowStockPond == false && Globe.canShowFXJ) {
				bd.putInt("screenId", 1004);
			} else if (Globe.canShowStockPond && Globe.canShowFXJ == false) {
				bd.putInt("screenId", 1005);
			} else {
				bd.putInt("screenId", 1003);
			}
			removeScreenWithoutId(1000);
			changeTo(SubMenuScreen.class, bd);
			break;
		case 2:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bd);
			break;
		case 3:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, bd);
			break;

		case 5:// 全球市场

			// Screens are removed only inside this check, so when LimitCheck fails the stack and
			// screen stay as they are.
			if (Functions.LimitCheck(1, this)) {
				removeScreenWithoutId(1000);
				bd = new Bundle();
				bd.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, bd);
			}
			break;

		case 6:// 香港市场
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
			break;

		case 7:

			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4007);
			changeTo(BondScreen.class, bd);
			break;
		}

	}

}
