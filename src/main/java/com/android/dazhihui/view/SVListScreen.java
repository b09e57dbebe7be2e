/*
 * Shows a fund-flow table in one of two modes chosen by the "screenId" extra: with 4200 it lists
 * regions, and with any other value it lists the members of region screenId - 4200 under a header
 * row for that region. init reads the extras, lays out the period flipper and the table, and sends
 * the first 2955 request, always paired with a 2963 time request. httpCompleted parses each reply
 * into three per-period grids, shows the selected period, pages the table, and re-arms a periodic
 * refresh built from the table's current window. Period switches, column sorts and paging all
 * reset or move new_beginID and resend. Navigation passes state to the next screen through Globe
 * fields and Bundle extras.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.GameConst;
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
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.welrolia.shortcut.R;

import java.util.Vector;

public class SVListScreen extends WindowsManager {

	/**
	 * Grid adapter for the popup menu, built in init and passed to layoutPopupwin each time the
	 * popup opens.
	 */
	private GridViewAdapter adapter = null;
	
	private TableLayout mTableLayout = null;
	
	private FlipperCtrl flipperCtrl;
	
	/**
	 * Column order here fixes the third index of the data and colors grids in httpCompleted: 0
	 * name, 1 net, 2 share of turnover, 3 inflow, 4 outflow, 5 turnover, 6 change, 7 turnover
	 * rate, 8 code.
	 */
	String[] headers = {"名称", "净额", "占成交额", "流入", "流出", "成交额", "涨幅", "换手率", "代码"};
	
	/**
	 * Holds the key last pressed; onKeyUp sets it back to 0.
	 */
	int keyCode;
	
	/**
	 * Page size written into each 2955 request; init, switchMarket and sendTable set it to 10, and
	 * httpCompleted caps the reported total to it.
	 */
	private int number = 0;
	
	private BottomButton button;
	
	private TaskBar mTaskBar;
	
	private String name;
	
	/**
	 * Sort id sent with each request; 17, 18 and 19 go with periods 0, 1 and 2, so the start value
	 * 17 matches the default period.
	 */
	private int seqID = 17;
	
	/**
	 * Only column 1 is made clickable in the constructor, and seqTable maps only cid 1 to a sort
	 * id.
	 */
	boolean[] canClick = new boolean[8];

	// 请求的数据掩码
	private int requestType = 5136;
	
	/**
	 * Total row count from the last reply, after it is capped to number.
	 */
	private int totalNumber;
	
	private int new_beginID = 0;// 记录最新起始点
	
	private int old_beginID = 0;// 记录更新前起始点

	/**
	 * Sort direction sent with each request; seqTable flips it between 0 and 1, and a period
	 * switch resets it to 0.
	 */
	private byte turn = 0;
	
	private String[] flipperName = new String[]{"最近1天", "最近1周", "最近1月"};
	
	/**
	 * Selects which of the three grids is shown and which flipper label is selected: 0 day, 1
	 * week, 2 month.
	 */
	private int mPeriodId = 0;
	
	/**
	 * Row index received as the "region" extra; detail screens use it with mPeriodId to pick the
	 * region header from Globe.svregion_data.
	 */
	private int regionId = 0;

	public SVListScreen() {
		canClick[1] = true;
	}
	
	@Override
	public void update() {

	}

	@Override
	public void clean() {

	}
	
	/**
	 * 重置板块ID
	 */
	@Override
	public void destroy() {
		// Only the region list clears Globe.regionId, which goToMinute set for the detail screen
		// it opened.
		switch (screenId) {
		case 4200:
			Globe.regionId = 0;
			break;
		default:
			break;
		}
	}

	@Override
	public void httpException(Exception e) {
		
	}

	@Override
	public void httpCompleted(Response resp) {
		try {
			// Fund-flow reply; a null result means this response holds no table block and only the
			// time block is checked.
			byte[] bytes = resp.getData(2955);
			int[] sub_colors = null;
			if (bytes != null) {
				StructResponse input = new StructResponse(bytes);
				String code = null;
				input.readShort(); // 第一个参数,无用
				// This mask echoes the request's mask, and its bits 4, 10 and 12 each decide
				// whether an optional block follows in every record.
				int reqType = input.readShort(); // 第二个参数　请求的数据的掩码请求方式
				totalNumber = input.readShort();// 板块的总个数
				int count = input.readShort(); // 	板块的数据个数
				// Records are stored in arrival order: with count 3, curCount is 2 and i runs 2,
				// 1, 0, so Math.abs(i - curCount) gives rows 0, 1, 2.
				int curCount = count - 1;
				String[][][] data;
				int[][][] colors;
				if (screenId == 4200) {
					// One grid per period, indexed [period][row][column]; the index screen also
					// keeps a sub-region id per row in sub_colors.
					data = new String[3][count][headers.length];	
					colors = new int[3][count][headers.length];
					sub_colors = new int[count];
				} else {
					data = new String[3][count][headers.length];	
					colors = new int[3][count][headers.length];
				}

				// The reported total is capped to the page size before the table is told the full
				// length, so a total of 57 with number 10 becomes 10.
				if(totalNumber > number){
					totalNumber = number;
				}
				mTableLayout.setAllLength(totalNumber);
				for (int i = curCount; i >= 0; i--) {
					// Fields are read in fixed wire order, so every read and skip below must stay
					// in place; one missing read shifts every later field and row.
					code = input.readString();// 代码
					data[0][Math.abs(i - curCount) + 0][0] = input.readString();// 名称
					colors[0][Math.abs(i - curCount) + 0][0] = -25600;
					// Name and code do not depend on the period, so the period-0 values are copied
					// into grids 1 and 2.
					data[1][Math.abs(i - curCount) + 0][0] = data[0][Math.abs(i - curCount) + 0][0];//名字每个板块都一样
					colors[1][Math.abs(i - curCount) + 0][0] = colors[0][Math.abs(i - curCount) + 0][0];
					data[2][Math.abs(i - curCount) + 0][0] = data[0][Math.abs(i - curCount) + 0][0];//名字每个板块都一样
					colors[2][Math.abs(i - curCount) + 0][0] = colors[0][Math.abs(i - curCount) + 0][0];
					input.readByte();
					input.readByte();
					int cp = input.readInt();
					input.readInt();
					int lp = input.readInt();
					input.readInt();
					input.readInt();
					long cje = Drawer.parseLong(input.readInt());// 成交金额
					if(screenId == 4200){
						// Only the index reply carries this extra short per record, and it is read
						// before the optional blocks.
						sub_colors[Math.abs(i - curCount) + 0] = input.readShort();	//子板块 
					}
					// All flow totals stay 0 when the mask lacks bit 12, so net amounts and
					// percentages then come out as 0.
					long drlr = 0, drlc = 0, r5lr = 0, r5lc = 0, c5je = 0, r30lr = 0, r30lc = 0, c30je = 0;
					int hs = 0;
					if((reqType >>> 4 & 0x1) != 0){
						hs = input.readShort();
					}
					int zf7 = 0, hs7 = 0, zf30 = 0, hs30 = 0;
					if((reqType >>> 10 & 0x1) != 0){
						zf7 = input.readInt();
						hs7 = input.readInt();
						zf30 = input.readInt();
						hs30 = input.readInt();
					}
					if((reqType >>> 12 & 0x1) != 0){
						int drlr_ = 0, drlc_ = 0, r5lr_ = 0, r5lc_ = 0, c5je_ = 0, r30lr_ = 0, r30lc_ = 0, c30je_ = 0;
						drlr_= input.readInt();   // 当日流入
					    drlc_= input.readInt();   // 当日流出
					    r5lr_= input.readInt();	    // 5日流入
					    r5lc_= input.readInt();	    // 5日流出
					    c5je_= input.readInt();	    // 5日金额
					    r30lr_= input.readInt();	    // 30日流入
					    r30lc_= input.readInt();	    // 30日流出
					    c30je_= input.readInt(); 	// 30日金额
					    drlr = Drawer.parseLongWithSign(drlr_);
						drlc = Drawer.parseLongWithSign(drlc_);
						r5lr = Drawer.parseLongWithSign(r5lr_);
						r5lc = Drawer.parseLongWithSign(r5lc_);
						c5je = Drawer.parseLongWithSign(c5je_);
						r30lr = Drawer.parseLongWithSign(r30lr_);
						r30lc = Drawer.parseLongWithSign(r30lc_);
						c30je = Drawer.parseLongWithSign(c30je_);
					}
					// Net amount is inflow minus outflow for each period, e.g. inflow 300 and
					// outflow 120 give 180; a negative result sets the colour from
					// Drawer.getColor.
					long je = (drlr - drlc);
					long je5 = (r5lr - r5lc);
					long je30 = (r30lr - r30lc);
					
					// Share of turnover uses the absolute net amount, so the sign shows only
					// through the colour copied from column 1.
					String zcje = Drawer.formatPercent(Math.abs(je), cje);// 净额占成交额的百分比
					String zcje5 = Drawer.formatPercent(Math.abs(je5), c5je);
					String zcje30 = Drawer.formatPercent(Math.abs(je30), c30je);
					
					data[0][Math.abs(i - curCount) + 0][1] = Functions.formatNumString2(je); // 净额
					colors[0][Math.abs(i - curCount) + 0][1] = Drawer.getColor(je);
					data[1][Math.abs(i - curCount) + 0][1] = Functions.formatNumString2(je5); // 净额
					colors[1][Math.abs(i - curCount) + 0][1] = Drawer.getColor(je5);
					data[2][Math.abs(i - curCount) + 0][1] = Functions.formatNumString2(je30); // 净额
					colors[2][Math.abs(i - curCount) + 0][1] = Drawer.getColor(je30);
					
					//流入
					data[0][Math.abs(i - curCount) + 0][3] = Functions.formatNumString2(drlr);
					colors[0][Math.abs(i - curCount) + 0][3] = -65536;
					data[1][Math.abs(i - curCount) + 0][3] = Functions.formatNumString2(r5lr);
					colors[1][Math.abs(i - curCount) + 0][3] = -65536;
					data[2][Math.abs(i - curCount) + 0][3] = Functions.formatNumString2(r30lr);
					colors[2][Math.abs(i - curCount) + 0][3] = -65536;
					//流出
					data[0][Math.abs(i - curCount) + 0][4] = Functions.formatNumString2(drlc);
					colors[0][Math.abs(i - curCount) + 0][4] = -16711936;
					data[1][Math.abs(i - curCount) + 0][4] = Functions.formatNumString2(r5lc);
					colors[1][Math.abs(i - curCount) + 0][4] = -16711936;
					data[2][Math.abs(i - curCount) + 0][4] = Functions.formatNumString2(r30lc);
					colors[2][Math.abs(i - curCount) + 0][4] = -16711936;
					//净额百分比
					data[0][Math.abs(i - curCount) + 0][2] = zcje;
					colors[0][Math.abs(i - curCount) + 0][2] = colors[0][Math.abs(i - curCount) + 0][1];
					data[1][Math.abs(i - curCount) + 0][2] = zcje5;
					colors[1][Math.abs(i - curCount) + 0][2] = colors[1][Math.abs(i - curCount) + 0][1];
					data[2][Math.abs(i - curCount) + 0][2] = zcje30;
					colors[2][Math.abs(i - curCount) + 0][2] = colors[2][Math.abs(i - curCount) + 0][1];
					//成交金额
					data[0][Math.abs(i - curCount) + 0][5] = Functions.formatNumString(10000 * cje);
					colors[0][Math.abs(i - curCount) + 0][5] = -16711681;
					data[1][Math.abs(i - curCount) + 0][5] = Functions.formatNumString(10000 * c5je);
					colors[1][Math.abs(i - curCount) + 0][5] = -16711681;
					data[2][Math.abs(i - curCount) + 0][5] = Functions.formatNumString(10000 * c30je);
					colors[2][Math.abs(i - curCount) + 0][5] = -16711681;
					//换手率
					data[0][Math.abs(i - curCount) + 0][7] = Drawer.formatRate4(hs + 10000, 10000);
					colors[0][Math.abs(i - curCount) + 0][7] = -16711681;
					data[1][Math.abs(i - curCount) + 0][7] = Drawer.formatRate4(hs7 + 10000, 10000);
					colors[1][Math.abs(i - curCount) + 0][7] = -16711681;
					data[2][Math.abs(i - curCount) + 0][7] = Drawer.formatRate4(hs30 + 10000, 10000);
					colors[2][Math.abs(i - curCount) + 0][7] = -16711681;
					//涨幅
					data[0][Math.abs(i - curCount) + 0][6] = Drawer.formatRate4(lp, cp);
					colors[0][Math.abs(i - curCount) + 0][6] = Drawer.getColor(lp, cp);
					data[1][Math.abs(i - curCount) + 0][6] = Drawer.formatRate4(zf7 + 10000, 10000);
					colors[1][Math.abs(i - curCount) + 0][6] = Drawer.getColor(zf7 + 10000, 10000);
					data[2][Math.abs(i - curCount) + 0][6] = Drawer.formatRate4(zf30 + 10000, 10000);
					colors[2][Math.abs(i - curCount) + 0][6] = Drawer.getColor(zf30 + 10000, 10000);
					
					data[0][Math.abs(i - curCount) + 0][8] = code;
					colors[0][Math.abs(i - curCount) + 0][8] = -256;
					data[1][Math.abs(i - curCount) + 0][8] = code;
					colors[1][Math.abs(i - curCount) + 0][8] = -256;
					data[2][Math.abs(i - curCount) + 0][8] = code;
					colors[2][Math.abs(i - curCount) + 0][8] = -256;
				}
				if (screenId == 4200) {
					// Index branch: all three period grids are kept in the table for goToMinute,
					// and the selected period is shown.
					mTableLayout.setSendId(new_beginID);
					int type = 0;
					// Type 1 marks a new page or an empty table; only that case re-arms the
					// periodic refresh below.
					if (new_beginID != old_beginID
							|| mTableLayout.getDataLen() <= 0) {
						type = 1;
					}	
					mTableLayout.setThreeDimensionData(data, colors, sub_colors);
					mTableLayout.setData(type, data[mPeriodId], colors[mPeriodId], sub_colors);
					mTableLayout.forceSend(false);
					// After paging, the view is nudged one row: forward by moveUpOneItem only once
					// 50 or more rows are loaded, backward by moveDownOneItem.
					if (new_beginID != old_beginID) {
						if (new_beginID > old_beginID) {
							if (mTableLayout.getDataLen() >= 50)
							mTableLayout.moveUpOneItem();
						} else {
							mTableLayout.moveDownOneItem();
						}
					}
					// old_beginID must follow new_beginID here, or the next periodic reply would
					// be taken as a page change and move the view again.
					old_beginID = new_beginID;
					if (type == 1) {
						setRegionIndex(105);
					}
				} else {
					mTableLayout.setSendId(new_beginID);

					int type = 0;
					if (new_beginID != old_beginID
							|| mTableLayout.getDataLen() <= 0) {
						type = 1;
					}	
					mTableLayout.setData(type, data[mPeriodId], colors[mPeriodId]);
					// Detail branch: the region header comes from the grids the index screen
					// stored in Globe, indexed by period and the row passed in as "region".
					mTableLayout.setRegionData(Globe.svregion_data[mPeriodId][regionId], Globe.svregion_colors[mPeriodId][regionId]);
					mTableLayout.forceSend(false);
					if (new_beginID != old_beginID) {
						if (new_beginID > old_beginID) {
							if (mTableLayout.getDataLen() >= 50)
							mTableLayout.moveUpOneItem();
						} else {
							mTableLayout.moveDownOneItem();
						}
					}
					old_beginID = new_beginID;
					if (type == 1) {
						setRegionDetail(screenId - 4200);
					}				
				}
			}

			// Server time reply; refreshing stops before 9:00 and from 15:30 onward, so 15:29
			// keeps polling and 15:30 does not.
			bytes = resp.getData(2963);
			// 非交易时间停止定时发送请求
			if (bytes != null) {
				StructResponse input = new StructResponse(bytes);
				input.readShort();
				input.readByte();
				input.readByte();
				Globe.hour = input.readByte();
				Globe.minute = input.readByte();
				Globe.second = input.readByte();
				if (Globe.hour < 9 || Globe.hour > 15 || (Globe.hour == 15 && Globe.minute >= 30)) {
					delAutoRequest(autoRequest);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the selected row: on the index screen it starts a detail SVListScreen, otherwise it
	 * opens the minute chart for that stock.
	 */
	@Override
	public void goToMinute() {
		@SuppressWarnings("unchecked")
		Vector<String> codes = mTableLayout.getCode();
		if (codes != null) {
			int id = mTableLayout.getSelection();
			int len = codes.size();
			if (id >= 0 && id < len){
				switch (screenId) {
				case 4200:
					Globe.stockCode = codes.elementAt(id);
					// The row's name, region id and all three period grids go into Globe so the
					// detail screen can build its header row.
					Globe.stockName = mTableLayout.getData().elementAt(id)[0];
					Globe.regionId = mTableLayout.getIds().elementAt(id);
					Globe.svregion_data = mTableLayout.getD3Data();
					Globe.svregion_colors = mTableLayout.getD3Color();
					
					Bundle bd = new Bundle();
					// Detail screen ids are 4200 plus the region id, which the new screen turns
					// back into the id it sends with screenId - 4200.
					bd.putInt("screenId", Globe.regionId+screenId);
					bd.putInt("type", mPeriodId);
					bd.putInt("region", id);
					changeTo(SVListScreen.class, bd);
					// A region id of 0 also ends this screen after starting the new one.
					if (Globe.regionId == 0) {
						finish();
					}
					break;
				default:
					Globe.stockCodeArrayIndex = 0;
					Globe.stockCode = codes.elementAt(id);
					Globe.stockName = mTableLayout.getData().elementAt(id)[0];
					Globe.regionId = 0;
					
					// The whole visible code list becomes Globe.stockCodeArray with the selected
					// row as index, so the minute screen can step through the list.
					Globe.stockCodeArrayIndex = id;
					Globe.stockCodeArray = new String[len];
					for (int i = 0; i < codes.size(); i++) {
						Globe.stockCodeArray[i] = codes.elementAt(i);
					}
					 
					changeTo(MinuteScreen.class);
					MinuteScreen.getOtherInstance(this);
					break;
				}
			}
		}
	}
	
	/**
	 * Opens the minute chart for the region header: the region code goes at index 0 and the list
	 * codes follow, so 3 listed codes make an array of 4.
	 */
	@Override
	public void goToRegion(){
		@SuppressWarnings("unchecked")
		Vector<String> codes = mTableLayout.getCode();
		if (codes == null) {
			return;
		}
		String[] regionData = mTableLayout.getRegionData();
		if (regionData == null) {
			return;
		}
		int len = codes.size() + 1;
		Globe.stockCode = mTableLayout.getRegionCode();
		Globe.stockName = regionData[0];
		Globe.regionId = 0;
		
		Globe.stockCodeArrayIndex = 0;
		Globe.stockCodeArray = new String[len];
		Globe.stockCodeArray[0] = Globe.stockCode;
		for (int i = 1; i < codes.size() + 1; i++) {
			Globe.stockCodeArray[i] = codes.elementAt(i-1);
		}
			 
		changeTo(MinuteScreen.class);
		MinuteScreen.getOtherInstance(this);
	}

	@Override
	public void BitmapInit() {

	}

	/**
	 * Builds the table and flipper rectangles from global screen sizes; onConfigurationChanged
	 * runs it again after a rotation.
	 */
	@Override
	public void RectangleInit() {
		// 设置任务栏高度
		if (Globe.mTaskHeight == 0) {
			// Task bar height is computed once from the button image height and icon scale plus 4,
			// and later calls reuse it.
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}

		/**
		 * recTable 判断横竖屏
		 */
		if (orientation == 0) {
			// In portrait the table loses the flipper strip (30% of scale_h2_percent), the bottom button and
			// the task bar. In landscape it loses only the strip. The flipper rectangle is then
			// placed directly under the table.
			Globe.recTable = new Rectangle(0, Globe.Title_H,
					Globe.fullScreenWidth, (Globe.fullScreenHeight - 
							Globe.scale_h2_percent * 30 / 100 - Globe.BottomButton_H - Globe.mTaskHeight
							- Globe.Title_H));
		} else {
			Globe.recTable = new Rectangle(0, Globe.Title_H,
					Globe.fullScreenWidth, (Globe.fullScreenHeight - Globe.Title_H - Globe.scale_h2_percent * 30/100));
		}
		/**
		 * 周期选择rec_FlipperCtrl
		 */
		Globe.rec_FlipperCtrl = new Rectangle(0, Globe.Title_H + Globe.recTable.getHeight(), Globe.fullScreenWidth, Globe.scale_h2_percent * 30 / 100);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the screen id so a recreated screen keeps its mode.
		outState.putInt("screenId", screenId);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void init() {

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// Extras decide the mode, the starting period and, for detail screens, the header row
		// index.
		screenId = bd.getInt("screenId");
		mPeriodId = bd.getInt("type");
		regionId = bd.getInt("region");
		adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids,
				GameConst.popupWin_Table_Names);

		new_beginID = 0;
		old_beginID = 0;// 记录上次开始的位置
		
		setContentView(R.layout.table_layout);
		setFatherLayout(findViewById(R.id.table_layout));
		// 顶部布局
		((CustomTitle) findViewById(R.id.table_upbar)).setTitle("SV资金流");

		/**
		 * 周期选择
		 */
		LinearLayout rl;
		rl = (LinearLayout) findViewById(R.id.table_row_2);
		flipperCtrl = new FlipperCtrl(this, flipperName);
		flipperCtrl.setContainer(rl);
		flipperCtrl.setRect(Globe.rec_FlipperCtrl);
		flipperCtrl.setAdapter();
		// The flipper must exist before switchMarket runs, since that method sets its selection.
		flipperCtrl.setSelection(mPeriodId);
		
		// -----------------------------------------------------
		mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(canClick);
		// Sets 1 as the table's head column; the other TableLayout setters here set headers,
		// clickable columns and scrolling.
		mTableLayout.setHeadColum(1);
		mTableLayout.setScroll(true);
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams
				.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		// ------------------------------------------------------------

		number = 10;

		int lid = 14;
		int rid = 5;

		button = (BottomButton) findViewById(R.id.table_button);
		mTaskBar = (TaskBar) findViewById(R.id.table_btnbar);
		mTaskBar.setLeftId(lid);
		mTaskBar.setRightId(rid);

		// The index screen asks for the region list with the fixed id 105; a detail screen adds
		// its region header row first and then asks for its members.
		switch (screenId) {
		case 4200: // 板块-->板块
			sendRegionIndex(105, true);
			name = "板块名称";
			break;
		default:
			name = Globe.stockName;
			
			mTableLayout.addRegion();
			sendRegionDetail(screenId - 4200, true);
			break;
		}
		mTableLayout.setStockName(name);
		// In landscape the bottom button and task bar are hidden, matching the landscape table
		// height from RectangleInit.
		if (orientation != 0) {
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2, so portrait maps to 0, the
		// value RectangleInit and init test.
		orientation = newConfig.orientation - 1;
		Functions.Log("orientation = " + orientation);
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
		flipperCtrl.setRect(Globe.rec_FlipperCtrl);
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams
				.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
		// The table gets new bounds, its region row again on detail screens, then a reset scroll
		// position, re-initialisation and a loading row.
		mTableLayout.setRect(Globe.recTable);
		if (screenId != 4200) {
			mTableLayout.addRegion();
			
		}
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.revertYPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();
	}
	
	/**
	 * 周期切换
	 */
	@Override
	public void switchMarket(int id) {
		// A period switch drops loaded rows and the paging window, resets the direction and picks
		// the period's sort id before the fresh request.
		mPeriodId = id;
		new_beginID = 0;
		old_beginID = 0;
		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		turn = 0;
		number = 10;
		mTableLayout.setTurn(turn);
		if (mPeriodId == 0) {
			seqID = 17;
		}else if (mPeriodId == 1) {
			seqID = 18;
		}else{
			seqID = 19;
		}
		if (screenId == 4200) {
			sendRegionIndex(105, true);
		} else {
			sendRegionDetail(screenId - 4200, true);
		}
		flipperCtrl.setSelection(mPeriodId);
	}
	
	/**
	 * 排序
	 */
	@Override
	public void seqTable(int cid) {
		Functions.Log("seqtable id = " + cid);
		int id = 0;
		switch (cid) {
		case 1:
			if (mPeriodId == 0) {
				id = 17;
			}else if (mPeriodId == 1) {
				id = 18;
			}else{
				id = 19;
			}
			break;
		default:
			break;
		}
		if (id != seqID) {
			turn = 0;
		} else {
			turn = turn == 0 ? (byte) 1 : (byte) 0;
		}
		seqID = id;
		new_beginID = 0;
		old_beginID = 0;
		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		mTableLayout.setTurn(turn);

		if (screenId == 4200) {
			sendRegionIndex(105, true);
		} else {
			sendRegionDetail(screenId - 4200, true);
		}
	}
	
	/**
	 * Sends a one-off region list request for rows from new_beginID, number rows long; any
	 * periodic request is removed first so it cannot overwrite the new page.
	 */
	@SuppressWarnings("deprecation")
	private void sendRegionIndex(int id, boolean showDialog) {
		delAutoRequest(autoRequest);
		mTableLayout.setTurn(turn);
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2955);
		output[0].writeShort(id);
		output[0].writeShort(requestType);
		output[0].writeByte(seqID);
		output[0].writeByte(turn);
		output[0].writeShort(new_beginID);
		output[0].writeShort(number);
		output[1] = new StructRequest(2963);

		Request request = new Request(output, screenId);
		sendRequest(request, showDialog);
	}

	/**
	 * 发送选择子板块的Request
	 * 
	 * @param id
	 *            子板块ID
	 */
	@SuppressWarnings("deprecation")
	private void sendRegionDetail(int id, boolean showDialog) {
		delAutoRequest(autoRequest);
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2955);
		output[0].writeShort(id);
		output[0].writeShort(requestType);
		output[0].writeByte(seqID);// 排序id
		output[0].writeByte(turn);// 升降序
		output[0].writeShort(new_beginID);
		output[0].writeShort(number);
		output[1] = new StructRequest(2963);

		Request request = new Request(output, screenId);
		sendRequest(request, showDialog);
	}

	/**
	 * Builds the periodic refresh from the table's own window, its begin id and loaded row count,
	 * instead of new_beginID and number, so polling refreshes the rows on screen.
	 */
	@SuppressWarnings({ "deprecation" })
	private void setRegionIndex(int id) {
		delAutoRequest(autoRequest);// 取消上一次的请求
		mTableLayout.setTurn(turn);
		// 自动请求
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2955);
		output[0].writeShort(id);
		output[0].writeShort(requestType);
		output[0].writeByte(seqID);
		output[0].writeByte(turn);
		output[0].writeShort(mTableLayout.getBeginId());
		output[0].writeShort(mTableLayout.getDataLen());
		output[1] = new StructRequest(2963);

		Request request = new Request(output, screenId);
		setAutoRequest(request);
		autoRequest = request;
	}

	/**
	 * Periodic counterpart of sendRegionDetail, built from the table's loaded window like
	 * setRegionIndex.
	 */
	@SuppressWarnings("deprecation")
	private void setRegionDetail(int id) {
		delAutoRequest(autoRequest);// 取消上一次的请求
		// 自动请求
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2955);
		output[0].writeShort(id);
		output[0].writeShort(requestType);
		output[0].writeByte(seqID);
		output[0].writeByte(turn);
		output[0].writeShort(mTableLayout.getBeginId());
		output[0].writeShort(mTableLayout.getDataLen());
		output[1] = new StructRequest(2963);

		Request request = new Request(output, screenId);
		setAutoRequest(request);
		autoRequest = request;
	}

	@Override
	public void sendTable(int type) {
		// Page up is skipped at the top; otherwise the window starts 10 rows earlier, not below 0,
		// e.g. a begin id of 25 gives 15 and 5 gives 0.
		if (type == 2) { // 上翻
			if (new_beginID != 0) {
				delAutoRequest(autoRequest);
				number = 10;
				new_beginID = mTableLayout.getBeginId()
						- number > 0 ? mTableLayout.getBeginId()
						- number : 0;
						if (screenId == 4200) { // 板块-->板块
							sendRegionIndex(105, false);
						} else {// 板块细节
							sendRegionDetail(screenId - 4200, false);
						}
			}
		} else if (type == 3) { // 下翻
			@SuppressWarnings("unchecked")
			Vector<String[]> data = mTableLayout.getData();
			if (data == null) {
				return;
			}
			// Page down asks for 10 rows starting just after the last loaded row, and only while
			// the table reports more rows.
			if (mTableLayout.hasMoreInfo()) {
				delAutoRequest(autoRequest);
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				if (screenId == 4200) { // 板块-->板块
					sendRegionIndex(105, false);
				} else {// 板块细节
					sendRegionDetail(screenId - 4200, false);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 系统
		// 键盘事件
		// 的监听
		this.keyCode = keyCode;
		switch (this.keyCode) {
		// 设置按钮
		case KeyEvent.KEYCODE_MENU:
			openPopupwin();
			break;

		// 搜索键
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.Log("release=" + keyCode);
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Touches reaching the activity are all consumed here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	// 显示popupwin
	@Override
	public void openPopupwin() {
		int row = 2;
		// Popup height is 79 per row for two rows, 158 in all, at full screen width.
		int h = row * 79;
		layoutPopupwin(Globe.fullScreenWidth, h, adapter);
		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int id) {
		// Items other than 5 remove the other screens except 1000 before moving on; item 5 does so
		// only when LimitCheck passes.
		switch (id) {
		case 0:// 行情
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
			break;
		case 1:// 股市行情
			removeScreenWithoutId(1000);
			Globe.canShowFXJ = false;
			// Bit 13 of Globe.limits enables the FXJ entry, and with the stock-pond flag it picks
			// one of four sub-menu ids: both give 1001, only FXJ 1004, only stock pond 1005,
			// neither 1003.
			if (((Globe.limits >>> 13) & 0x01) == 1) {
				Globe.canShowFXJ = true;
			}

			bd = new Bundle();
			if (Globe.canShowStockPond && Globe.canShowFXJ) {
				bd.putInt("screenId", 1001);
			} else if (!Globe.canShowStockPond && Globe.canShowFXJ) {
				bd.putInt("screenId", 1004);
			} else if (Globe.canShowStockPond && !Globe.canShowFXJ) {
				bd.putInt("screenId", 1005);
			} else {
				bd.putInt("screenId", 1003);
			}

			changeTo(SubMenuScreen.class, bd);
			break;
		case 2:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bd);
			break;
		case 3:// 期货
			removeScreenWithoutId(1000);	
			bd = new Bundle();
			bd.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, bd);
			break;
		case 4:// 基金	
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 2601);
			bd.putBoolean("isStock", true);
			changeTo(FundListScreen.class, bd);
			break;
		case 5: // 外汇、全球指数
			if(Functions.LimitCheck(1,this)){
				removeScreenWithoutId(1000);
				bd = new Bundle();
				bd.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, bd);
			}
			break;
			
		case 6: // 港股、美股
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
			break;
		case 7:// 转债
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4007);
			changeTo(BondScreen.class, bd);
			break;
		default:
			break;
		}
	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}
	
	
}
