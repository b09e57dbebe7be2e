/*
 * Shows a sortable, paged table of market quotes, chosen by screenId; one id instead sends a
 * separate request, and another forwards to a stock list. goToTable builds the table. setInit and
 * sendCashRankingList then send a 2955 request built from the shared sort and paging fields.
 * httpCompleted decodes the reply into text and colour rows, hands them to the TableLayout, and
 * shifts the view. For a new window it also registers an auto-refresh for the visible range
 * through setCashRankingList. sendTable pages the window and seqTable changes the sort; both reset
 * or move new_beginID before resending. goToTable reads rec_table_2 and Globe.recTable, so
 * RectangleInit must have filled them before a table is built.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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

public class WorldMarketScreen extends WindowsManager {

	private TableLayout mTableLayout;// 表

	private GridViewAdapter adapter = null;

	/**
	 * Labels handed to the FlipperCtrl that only screen 5001 creates.
	 */
	private String[] listName = {"行情走势", "重点指数", "全球指数"};

	/**
	 * Ten columns whose indexes match the cells filled in httpCompleted: 0 is the name and 9 is
	 * the code. Its length also sizes every decoded row.
	 */
	private String headers[] = {"股票名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额",
			"最高", "最低", "代码"};

	/**
	 * Nine flags passed to the table; Java leaves them all false.
	 */
	boolean canClick[] = new boolean[9];

	private byte turn = 0;// 1ascending 0 decending
	private int number = 0;// number of records

	private BottomButton button;
	private TaskBar mTaskBar;// 按钮状态栏

	private int requestID = 0;// 请求的数据ID
	private int requestType = 1;
	/**
	 * new_beginID is the start row of the request in flight, old_beginID the start of the data
	 * last applied. httpCompleted compares them to choose between a refresh and a new window.
	 */
	private int seqID = 0;// 当前排序的ID
	private int new_beginID = 0;
	private int old_beginID = 0;

	/**
	 * Last key pressed; onKeyUp resets it to 0.
	 */
	int keyCode;

	private FlipperCtrl flipperCtrl;
	/**
	 * Shorter table area used by screen 5001 so the flipper fits underneath.
	 */
	private Rectangle rec_table_2;

	/**
	 * 初始化数据
	 */
	@Override
	public void init() {
		Intent intent = getIntent();
		// getExtras() must be non-null here. A saved state, when present, overrides the intent
		// value.
		screenId = intent.getExtras().getInt("screenId");
		if (savedInstanceState != null) {
			screenId = savedInstanceState.getInt("screenId");
		}
		adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids, GameConst.popupWin_Table_Names);
		// 5001 and 5002 build the table and differ only in request ID. 5005 sends its request
		// without building a table, so mTableLayout stays null. 1200 forwards and marks the screen
		// finished, and any other id does nothing.
		switch (screenId) {
			case 5001:
				goToTable(5001);
				setInit(102);
				break;
			case 5005:
				sendRMBList();
				break;
			case 1200:
				Bundle bd = new Bundle();
				bd.putInt("screenId", 1200);
				changeTo(StockListScreen.class, bd);
				isFinished = true;
				break;
			case 5002:
				goToTable(5002);
				setInit(104);
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored so init restores the same screen after the activity is recreated.
		outState.putInt("screenId", screenId);
	}
	@Override
	public void BitmapInit() {
	}

	@Override
	public void RectangleInit() {
		// Computed once and cached globally; later calls reuse it.
		if (Globe.mTaskHeight == 0) {
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}
		// Portrait subtracts the bottom button and task bar, which landscape hides, so landscape
		// uses the full height below the title.
		if (orientation == 0) {
			// 竖屏
			Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.BottomButton_H - Globe.mTaskHeight - Globe.Title_H);
			// The table leaves 30% of Globe.scale_h2_percent free below it. For example, scale_h2_percent = 400 reserves
			// 120 pixels, which the flipper rectangle then occupies directly under the table.
			rec_table_2 = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.BottomButton_H - Globe.mTaskHeight - Globe.scale_h2_percent * 30 / 100 - Globe.Title_H);
		} else {
			// 横屏
			Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.Title_H);
			rec_table_2 = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.scale_h2_percent * 30 / 100 - Globe.Title_H);
		}
		// The flipper starts right under rec_table_2. With Title_H 50 and a table height of 600
		// its top is at 650.
		Globe.rec_FlipperCtrl = new Rectangle(0, Globe.Title_H + rec_table_2.getHeight(),
				Globe.fullScreenWidth, Globe.scale_h2_percent * 30 / 100);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		switch (this.keyCode) {
			case KeyEvent.KEYCODE_MENU:
				openPopupwin();
				break;
			case KeyEvent.KEYCODE_BACK:// 返回键
				// When this is the only screen in the container, a dialog is shown instead of
				// finishing.
				if (Globe.ViewContainer.size() <= 1) {
					showDialog(0);
				} else {
					finish();
				}
				break;
			case KeyEvent.KEYCODE_SEARCH:
				changeTo(SearchStockScreen.class);
				break;
		}
		// Returns false for every key, including those handled above.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.Log("release=" + keyCode);
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed here.
		return true;
	}

	@Override
	public void goToMinute() {
		// Copies the selected code, its name (column 0), the index and the whole code list into
		// Globe, so the minute screen can step through neighbouring rows. A selection outside the
		// list does nothing.
		Vector<String> codes = mTableLayout.getCode();
		if (codes != null) {
			int id = mTableLayout.getSelection();
			int len = codes.size();
			if (id >= 0 && id < len) {
				Globe.stockCode = codes.elementAt(id);
				Globe.stockName = mTableLayout.getData().elementAt(id)[0];
				Globe.stockCodeArrayIndex = id;
				Globe.stockCodeArray = new String[len];
				for (int i = 0; i < codes.size(); i++) {
					Globe.stockCodeArray[i] = codes.elementAt(i);
				}
				changeTo(MinuteScreen.class);
				MinuteScreen.getOtherInstance(this);
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	//
	// 行情
	//
	// ////////////////////////////////////////////////////////////////////////////////////////
	private void setInit(int _requestID) {
		requestID = _requestID;
		sendCashRankingList(true);
	}

	/**
	 * Sends a one-off request for the window starting at new_beginID with number rows. The current
	 * auto request is removed first, and the write order must match the reply layout the server
	 * expects.
	 */
	private void sendCashRankingList(boolean showLoading) {
		StructRequest output = new StructRequest(2955);
		delAutoRequest(autoRequest);
		output.writeShort(requestID);// 请求数据ID
		output.writeShort(requestType);
		output.writeByte(seqID);// 排序ID
		output.writeByte(turn);// 升降顺序
		output.writeShort(new_beginID);
		output.writeShort(number);
		Request request = new Request(output, screenId);
		sendRequest(request, showLoading);
		// Closed only after the request has been handed to sendRequest.
		output.cloese();
	}

	/**
	 * Same layout as sendCashRankingList, but the range comes from the rows the table currently
	 * holds. It is kept in autoRequest so the next one-off send can remove it.
	 */
	public void setCashRankingList() {
		StructRequest output = new StructRequest(2955);
		output.writeShort(requestID);// 请求数据ID
		output.writeShort(requestType);
		output.writeByte(seqID);// 排序ID
		output.writeByte(turn);// 升降顺序
		output.writeShort(mTableLayout.getBeginId());
		output.writeShort(mTableLayout.getDataLen());
		Request request = new Request(output, screenId);
		setAutoRequest(request);
		autoRequest = request;
	}

	@Override
	public void sendTable(int type) {
		// Type 2 pages back by 10 rows, clamped at 0: begin 25 gives 15 and begin 7 gives 0. It
		// does nothing when new_beginID is already 0.
		if (type == 2) {
			// 当屏请求数据
			if (new_beginID == 0)return;
			delAutoRequest(autoRequest);
			number = 10;
			new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
		} else if (type == 3) {
			Vector<String[]> data = mTableLayout.getData();
			if (data == null) {
				return;
			}
			if(!mTableLayout.hasMoreInfo()) return;
			delAutoRequest(autoRequest);
			new_beginID = mTableLayout.getEndId() + 1;
			number = 10;
		} else {
			return;
		}
		sendCashRankingList(false);
	}

	/**
	 * 发送换汇
	 */
	private void sendRMBList() {
		// Sent once with a loading indicator and also registered as the auto request.
		StructRequest output = new StructRequest(2500);
		output.writeByte(0);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		setAutoRequest(request);
		output.cloese();
	}

	@Override
	public void httpException(Exception e) {
	}

	@Override
	public void httpCompleted(Response resp) {
		String[][] dataTmp;
		String[][] data;
		int[][] colorsTmp;
		int[][] colors;
		try {
			// Only a 2955 block is decoded; a reply without it changes nothing.
			byte[] tmp = resp.getData(2955);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				//请求ID
				in.readShort();
				// When positive, each record carries an extra short plus a volume int; otherwise
				// the volume stays 0.
				int Req_type = in.readShort();

				int total_num = in.readShort();
				int num = in.readShort();
				dataTmp = new String[num][headers.length];
				colorsTmp = new int[num][headers.length];

				int temp = 0, zindex = 0;
				boolean hasMoreInfo = false;
				// Example: start 0, 10 rows, total 35 gives true. Start 30 with 5 rows reaches 35,
				// which is not below 35, so false.
				if ((new_beginID + num) < total_num) {
					hasMoreInfo = true;
				}
				mTableLayout.setMoreInfo(hasMoreInfo);
				mTableLayout.setAllLength(total_num);
				// With temp at 0, i runs from num-1 down to 0 and the row index num-1-i runs from
				// 0 up, so rows keep arrival order. For num 3, i=2 fills row 0 and i=0 fills row
				// 2.
				for (int i = num - 1; i >= temp; i--) {
					// The code comes first on the wire but is stored in column 9. Every read below
					// must follow the record layout exactly, or all later fields shift.
					String code = in.readString();
					dataTmp[Math.abs(i - (num - 1)) + temp][0] = in.readString();
					colorsTmp[Math.abs(i - (num - 1)) + temp][0] = -25600;
					int decLen=in.readByte();// 小数位数
					in.readByte();// 保留
					int cp = in.readInt();// 前收盘 int
					in.readInt();// 今开
					int lp = in.readInt();// 现价 int
					int up = in.readInt();// 最高 int
					int dp = in.readInt();// 最低 int
					int cje = in.readInt();// 成交额 int
					int cjl = 0;
					if (Req_type > 0) {
						in.readShort();
						cjl = in.readInt();// 成交量 int
					}
					dataTmp[Math.abs(i - (num - 1)) + temp][1] = Drawer.formatPrice(lp,decLen);
					// The colour comes from comparing the current price with the previous close.
					// Rate and change reuse it.
					colorsTmp[Math.abs(i - (num - 1)) + temp][1] = Drawer.getColor(lp, cp);
					dataTmp[Math.abs(i - (num - 1)) + temp][2] = Drawer.formatRate(lp, cp);
					colorsTmp[Math.abs(i - (num - 1)) + temp][2] = colorsTmp[Math.abs(i - (num - 1)) + temp][1];
					dataTmp[Math.abs(i - (num - 1)) + temp][3] = Drawer.formatDelta(lp, cp, decLen);
					colorsTmp[Math.abs(i - (num - 1)) + temp][3] = colorsTmp[Math.abs(i - (num - 1)) + temp][1];

					dataTmp[Math.abs(i - (num - 1)) + temp][4] = Drawer.formatPrice(cp,decLen);
					colorsTmp[Math.abs(i - (num - 1)) + temp][4] = Color.WHITE;
					dataTmp[Math.abs(i - (num - 1)) + temp][5] = Functions.formatNumString(Drawer.parseLong(cjl));
					colorsTmp[Math.abs(i - (num - 1)) + temp][5] = Color.YELLOW;
					// The turnover is multiplied by 10000 before formatting, so the wire value
					// counts units of ten thousand.
					dataTmp[Math.abs(i - (num - 1)) + temp][6] = Functions.formatNumString(Drawer.parseLong(cje) * 10000L);
					colorsTmp[Math.abs(i - (num - 1)) + temp][6] = 0xff00ffff;
					dataTmp[Math.abs(i - (num - 1)) + temp][7] = Drawer.formatPrice(up, decLen);
					colorsTmp[Math.abs(i - (num - 1)) + temp][7] = Drawer.getColor(up, cp);
					dataTmp[Math.abs(i - (num - 1)) + temp][8] = Drawer.formatPrice(dp, decLen);
					colorsTmp[Math.abs(i - (num - 1)) + temp][8] = Drawer.getColor(dp, cp);
					dataTmp[Math.abs(i - (num - 1)) + temp][9] = code;
					colorsTmp[Math.abs(i - (num - 1)) + temp][9] = Color.YELLOW;
				}
				// When the whole result fits in this reply, the rows are copied into arrays of the
				// same size. Both branches then apply the rows the same way.
				if (total_num <= num) {
					data = new String[num][headers.length];
					colors = new int[num][headers.length];
					for (int x = 0; x < num; x++) {
						for (int y = 0; y < headers.length; y++) {
							data[x][y] = dataTmp[x][y];
							colors[x][y] = colorsTmp[x][y];
						}
					}
					mTableLayout.setSendId(new_beginID);
					// 0 means the start is unchanged and the table already has rows, as in a
					// refresh. 1 means a new window or an empty table. Only 1 registers a new
					// auto-refresh below.
					zindex = (new_beginID == old_beginID) && (mTableLayout.getDataLen() > 0) ? 0 : 1;
					mTableLayout.setData(zindex, data, colors);
					mTableLayout.forceSend(false);
					// Moving forward shifts the view up one item only once the table holds at
					// least 50 rows. Moving back shifts it down one item.
					if (new_beginID != old_beginID) {
						if (new_beginID > old_beginID) {
							if (mTableLayout.getDataLen() >= 50) {
								mTableLayout.moveUpOneItem();
							}
						} else if (new_beginID < old_beginID) {
							mTableLayout.moveDownOneItem();
						}
					}
					old_beginID = new_beginID;
					if (zindex == 1) {
						setCashRankingList();
					}
				} else {
					mTableLayout.setSendId(new_beginID);
					zindex = (new_beginID == old_beginID) && (mTableLayout.getDataLen() > 0) ? 0 : 1;
					mTableLayout.setData(zindex, dataTmp, colorsTmp);
					mTableLayout.forceSend(false);
					if (new_beginID != old_beginID) {
						if (new_beginID > old_beginID) {
							if (mTableLayout.getDataLen() >= 50) {
								mTableLayout.moveUpOneItem();
							}
						} else if (new_beginID < old_beginID) {
							mTableLayout.moveDownOneItem();
						}
					}
					old_beginID = new_beginID;
					if (zindex == 1) {
						setCashRankingList();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a decode failure the pending start falls back to the last applied one, so the
			// next page request is computed from the rows actually shown.
			new_beginID = old_beginID;
			mTableLayout.forceSend(false);
		}
	}

	/**
	 * 设置列表
	 *
	 * @param id
	 */
	public void goToTable(int id) {
		// Resetting both starts makes the first reply count as a new window, so it registers the
		// auto-refresh.
		new_beginID = 0;
		old_beginID = 0;
		screenId = id;
		setContentView(R.layout.table_layout);
		setFatherLayout(findViewById(R.id.table_layout));

		CustomTitle upbar = (CustomTitle) findViewById(R.id.table_upbar);// 标题栏
		mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		// 设置表范围
		if (screenId == 5001) {
			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
					rec_table_2.getWidth(), rec_table_2
					.getHeight());
			m_LayoutParams.setMargins(rec_table_2.getX(),
					rec_table_2.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams);

			LinearLayout rl = (LinearLayout) findViewById(R.id.table_row_2);
			flipperCtrl = new FlipperCtrl(this, listName);
			flipperCtrl.setContainer(rl);
			flipperCtrl.setRect(Globe.rec_FlipperCtrl);
			flipperCtrl.setAdapter();
			flipperCtrl.setSelection(2);

		} else {
			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
					Globe.recTable.getWidth(), Globe.recTable.getHeight());
			m_LayoutParams.setMargins(Globe.recTable.getX(),
					Globe.recTable.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams);
		}
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(canClick);
		mTableLayout.setHeadColum(2);
		// The first request asks for the globally configured row count; paging later asks for 10.
		number = Globe.Table_Number_;

		int rid = 5;
		button = (BottomButton) findViewById(R.id.table_button);// 按钮
		mTaskBar = (TaskBar) findViewById(R.id.table_btnbar);
		String name = null;
		// Only 5001 and 5002 get a name; any other id leaves the title null.
		switch (screenId) {
			case 5001:
				name = getString(R.string.wmzs);
				break;
			case 5002:
				name = getString(R.string.whsc);
				break;
		}
		mTableLayout.setStockName(name);
		upbar.setTitle(name);

		mTaskBar.setLeftId(-1);
		mTaskBar.setRightId(rid);
		if (orientation != 0) {
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		// Android reports portrait as 1 and landscape as 2, so subtracting 1 gives the
		// 0-for-portrait value that RectangleInit and goToTable test.
		orientation = config.orientation - 1;
		Functions.Log("orientation = " + orientation);
		// The areas are rebuilt before the layout below reuses them.
		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();
		// Screens that never build the table layout (such as 5005) have nothing to adjust.
		if (mTableLayout == null) {
			return;
		}

		if (config.orientation == 1) {
			button.setVisibility(View.VISIBLE);
			mTaskBar.setVisibility(View.VISIBLE);
		} else {// 横屏
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}

		if (screenId == 5001) {
			flipperCtrl.setRect(Globe.rec_FlipperCtrl);
			flipperCtrl.setSelection(2);
			// 设置表范围
			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
					rec_table_2.getWidth(), rec_table_2
					.getHeight());
			m_LayoutParams.setMargins(rec_table_2.getX(),
					rec_table_2.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams);
			mTableLayout.setRect(rec_table_2);
		} else {
			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
					Globe.recTable.getWidth(), Globe.recTable.getHeight());
			m_LayoutParams.setMargins(Globe.recTable.getX(),
					Globe.recTable.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams);
			mTableLayout.setRect(Globe.recTable);
		}
		// After resizing, the scroll position is reset, the table re-initialised and a loading row
		// added.
		mTableLayout.revertYPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {
	}

	@Override
	public void update() {
	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void switchMarket(int id) {
		// 0 opens list 1200 and 1 opens 1300, each closing this screen; other ids are ignored.
		if (id == 0) {
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1200);
			changeTo(StockListScreen.class, bd);
			finish();
		} else if (id == 1) {
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1300);
			changeTo(StockListScreen.class, bd);
			finish();
		}
	}

	@Override
	public void seqTable(int cid) {
		Functions.Log("seqtable id = " + cid);
		int id = 0;
		// Column 1 sorts by id 4, column 2 by id 1, and any other column by id 0.
		switch (cid) {
			case 1:
				id = 4;
				break;
			case 2:
				id = 1;
				break;
		}
		// A new column starts with turn 0, and the same column again flips it. Clicking column 2
		// twice gives seqID 1 with turn 0, then turn 1.
		if (id != seqID) {
			turn = 0;
		} else {
			turn = (byte) ((turn == 0) ? 1 : 0);
		}
		seqID = id;
		// Paging is reset and the old rows removed, so the reply fills the table from row 0.
		new_beginID = 0;
		old_beginID = 0;

		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		sendCashRankingList(true);
	}

	/**
	 * 打开快捷方式
	 */
	@Override
	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		int row = 2;
		// Two rows of 79 pixels give a 158-pixel-high popup across the full width.
		int height = row * 79;
		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int id) {
		Bundle bd;
		switch (id) {
			case 0:
				// Every entry except 4 removes the other screens except 1000 before switching.
				// Entry 4 does so only when it actually switches.
				removeScreenWithoutId(1000);
				bd = new Bundle();
				bd.putInt("screenId", 1110);
				changeTo(StockListScreen.class, bd);
				break;
			case 1:// 五日
				removeScreenWithoutId(1000);
				bd = new Bundle();
				bd.putInt("screenId", 4052);
				changeTo(FiveMinuteListScreen.class, bd);
				break;
			case 2:// 期货
				removeScreenWithoutId(1000);
				bd = new Bundle();
				bd.putInt("screenId", 4100);
				changeTo(FutruesScreen.class, bd);
				break;
			case 3:// 基金
				removeScreenWithoutId(1000);
				bd = new Bundle();
				bd.putInt("screenId", 2601);
				bd.putBoolean("isStock", true);
				changeTo(FundListScreen.class, bd);
				break;
			case 4:
				// Opens 5002 only when not already on it and Functions.LimitCheck(1, this) returns
				// true.
				if (screenId != 5002) {
					if (Functions.LimitCheck(1, this)) {
						removeScreenWithoutId(1000);
						bd = new Bundle();
						bd.putInt("screenId", 5002);
						changeTo(WorldMarketScreen.class, bd);
					}
				}
				break;
			case 5:// 沪港通
				removeScreenWithoutId(1000);
				changeTo(HKMarketScreen.class);
				break;
			case 6:// 债券
				removeScreenWithoutId(1000);
				bd = new Bundle();
				bd.putInt("screenId", 4007);
				changeTo(BondScreen.class, bd);
				break;
		}
	}

}
