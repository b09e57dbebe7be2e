/*
 * Shows a sortable, pageable table of money-flow figures (ddx, ddy, ddz, 60-day values, red-day
 * counts, latest price and change) for one of nine stock lists, chosen by a screenId from 4701 to
 * 4709. init and goToTable build the table and the flipper strip, then send the first request.
 * Every request pairs a 2955 list query with a 2963 server-time query. httpCompleted turns each
 * row into display strings, colours and numeric sort keys, hands them to the TableLayout, and
 * re-registers a repeating auto request whenever the shown window of rows changes. sendTable pages
 * ten rows at a time, seqTable changes the sort column or direction, and the server time stops
 * auto refresh outside trading hours.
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

public class Level2RankingScreen extends WindowsManager {
	/**
	 * Sort direction sent with list requests. seqTable resets it to 0 for a new column and flips
	 * it between 0 and 1 when the same column is picked again.
	 */
	private byte turn;
	int keyCode;
	private TableLayout mTableLayout;
	private TaskBar mTaskBar;
	private FlipperCtrl flipperCtrl;
	private BottomButton button;
	private int number, totalNumber;// 需要的资金流向数量
	String[] headers = new String[] {
			"股票名称", "当日ddx", "当日ddy", "当日ddz", "60日ddx", "60日ddy", "10日飘红", "连续飘红",
			"最新", "涨幅%", "股票代码" };
	/**
	 * Sort id written as a byte in ranked-list requests. goToTable sets it to 0 for lists
	 * 4701/4702 and to 10 for the rest, and seqTable maps each column to its own id.
	 */
	private int seqID = 10;
	private GridViewAdapter adapter = null;
	/**
	 * Clickable flag for each column, handed to the table; the name column (index 0) cannot be
	 * clicked.
	 */
	boolean canClick[] = { false, true, true, true, true, true, true, true,
			true, true, };
	/**
	 * Numeric sort keys from the last response, one row per stock and one column per header.
	 * seqTable sorts the browse and self-select lists locally by these values.
	 */
	private long[][] table_data = null;
	private String[] listName = { "最新浏览", "我的自选", "沪深Ａ股", "上证Ａ股", "上证Ｂ股",
			"深证Ａ股", "深证Ｂ股", "中小板块", "创业板块" };
	private String[] listName2 = { "浏览", "自选", "沪深Ａ", "上证Ａ", "上证Ｂ", "深证Ａ",
			"深证Ｂ", "中小板", "创业板" };
	/**
	 * Screen ids for the nine lists. A list's position here is the shared index into listName,
	 * listName2, requestID and requestKind, so all five arrays must stay aligned.
	 */
	private int[] screenIDArray = { 4701, 4702, 4703, 4704, 4705, 4706, 4707,
			4708, 4709 };
	/**
	 * Server list id written into kind-1 requests. The first two lists send stock codes instead
	 * and never read it.
	 */
	private int[] requestID = { 0, 0, 0, 11, 12, 21, 22, 1, 25, };
	/**
	 * Request shape for each list: 3 sends the recently browsed codes (Globe.vecLaterStock), 2
	 * sends the self-selected codes (Globe.vecFreeStock), and 1 asks the server for a ranked page.
	 */
	private int[] requestKind = { 3, 2, 1, 1, 1, 1, 1, 1, 1 };
	private String codes[] = null;
	private int index = 0;

	/**
	 * new_beginID is the first row of the page being requested; old_beginID is the first row of
	 * the page last shown. httpCompleted compares them to tell scrolling apart from reloading.
	 */
	private int new_beginID = 0, old_beginID = 0;
	/**
	 * Written into every 2955 request, right after the list id or code flag.
	 */
	private int requestType = 2176;

	/**
	 * Replaces the repeating auto request with one built from the window the table currently shows
	 * (getBeginId and getDataLen), so periodic refreshes redraw the same rows. httpCompleted calls
	 * this after each reload.
	 */
	public void setPartList() {
		delAutoRequest(autoRequest);
		mTableLayout.setTurn(turn);
		StructRequest[] output = new StructRequest[2];
		if (requestKind[index] == 2) {
			output[0] = new StructRequest(2955);
			output[0].writeShort(107);
			output[0].writeShort(requestType);
			output[0].writeVector(Globe.vecFreeStock);
		} else if (requestKind[index] == 3) {
			output[0] = new StructRequest(2955);
			output[0].writeShort(106);
			output[0].writeShort(requestType);
			output[0].writeVectorReverse(Globe.vecLaterStock);
		} else {
			output[0] = new StructRequest(2955);
			output[0].writeShort(requestID[index]);
			output[0].writeShort(requestType);
			output[0].writeByte(seqID);
			output[0].writeByte(turn);
			output[0].writeShort(mTableLayout.getBeginId());
			output[0].writeShort(mTableLayout.getDataLen());
		}
		// The 2963 block asks for server time, which httpCompleted uses to stop auto refresh after
		// hours.
		output[1] = new StructRequest(2963);
		Request request = new Request(output, screenId);
		setAutoRequest(request);
		autoRequest = request;
	}

	/**
	 * Sends a single request for the page given by new_beginID and number, not the table's current
	 * window. bChange is passed straight to sendRequest.
	 */
	private void sendPartList(boolean bChange) {
		mTableLayout.setTurn(turn);
		StructRequest[] output = new StructRequest[2];
		if (requestKind[index] == 2) {
			output[0] = new StructRequest(2955);
			output[0].writeShort(107);
			output[0].writeShort(requestType);
			output[0].writeVector(Globe.vecFreeStock);
		} else if (requestKind[index] == 3) {
			output[0] = new StructRequest(2955);
			output[0].writeShort(106);
			output[0].writeShort(requestType);
			output[0].writeVectorReverse(Globe.vecLaterStock);
		} else {
			output[0] = new StructRequest(2955);
			output[0].writeShort(requestID[index]);
			output[0].writeShort(requestType);
			output[0].writeByte(seqID);
			output[0].writeByte(turn);
			output[0].writeShort(new_beginID);
			output[0].writeShort(number);
		}
		output[1] = new StructRequest(2963);
		Request request = new Request(output, screenId);
		sendRequest(request, bChange);
	}

	/**
	 * Type 2 pages back and type 3 pages forward, ten rows each time. Both drop the auto request
	 * first, so a refresh of the old window cannot overwrite the page being fetched. Example:
	 * begin 25 going back asks from 15, and begin 4 is clamped to 0.
	 */
	@Override
	public void sendTable(int type) {
		if (type == 2) {
			// A page start of 0 means there is nothing earlier to fetch.
			if (new_beginID != 0) {
				delAutoRequest(autoRequest);
				number = 10;
				new_beginID = (mTableLayout.getBeginId() - number) > 0 ? (mTableLayout
						.getBeginId() - number) : 0;
				sendPartList(false);
			}
		} else if (type == 3) {
			Vector<String[]> data = mTableLayout.getData();
			// Paging forward needs loaded rows plus the more-info flag that httpCompleted sets.
			if (data != null && mTableLayout.hasMoreInfo()) {
				delAutoRequest(autoRequest);
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				sendPartList(false);
			}
		}
	}

	@Override
	public void httpException(Exception e) {
	}

	@Override
	public void httpCompleted(Response resp) {
		try {
			byte[] b = resp.getData(2955);
			if (b != null) {
				StructResponse sr = new StructResponse(b);
				sr.readShort();
				sr.readShort();
				totalNumber = sr.readShort();
				int num = sr.readShort();// 当前返回的数据长度
				String[][] data = new String[num][headers.length];
				codes = new String[num];
				int[][] color = new int[num][headers.length];
				table_data = new long[num][headers.length];
				int dec_len, cp, lp, bt;// 小数位数 昨收 最新 标识股票
				int ddx10_h, continue_ddx10_h;
				boolean hasMoreInfo = false;
				// Example: begin 20 with 10 rows and a total of 35 gives 30 < 35, so more rows
				// remain.
				if (new_beginID + num < totalNumber)
					hasMoreInfo = true;
				mTableLayout.setMoreInfo(hasMoreInfo);
				mTableLayout.setAllLength(totalNumber);
				// i counts down from num-1 to 0 while the index num-1-i counts up from 0, so rows
				// are stored in the order they arrive.
				for (int i = num - 1, y = 0; i >= y; i--) {
					codes[Math.abs(i - (num - 1)) + y] = sr.readString();
					data[Math.abs(i - (num - 1)) + y][0] = sr.readString();
					color[Math.abs(i - (num - 1)) + y][0] = -25600;
					table_data[Math.abs(i - (num - 1)) + y][0] = 0;

					// Fields must be read in wire order. The reads whose results are dropped skip
					// values this table does not show.
					dec_len = sr.readByte();

					sr.readByte();
					
					cp = sr.readInt();

					sr.readInt();

					lp = sr.readInt();
					sr.readInt();
					sr.readInt();
					sr.readInt();
					
					// Only for screenId 4710, an extra short sits before the flag byte.
					if (screenId == 4710) {
						sr.readShort();
					}
					bt = sr.readByte();// 标识股票
					int ddx = sr.readShortWithSign();
					
					// Each money-flow column keeps the raw signed integer as its sort key and
					// passes 3 to formatPrice where the price passes dec_len. The two red-day
					// counts below pass 0.
					data[Math.abs(i - (num - 1)) + y][1] = Drawer.formatPrice(
							ddx, 3);
					table_data[Math.abs(i - (num - 1)) + y][1] = ddx;
					int ddy = sr.readShortWithSign();
					data[Math.abs(i - (num - 1)) + y][2] = Drawer.formatPrice(
							ddy, 3);
					table_data[Math.abs(i - (num - 1)) + y][2] = ddy;
					int ddz = sr.readIntWithSign();
					data[Math.abs(i - (num - 1)) + y][3] = Drawer.formatPrice(
							ddz, 3);
					table_data[Math.abs(i - (num - 1)) + y][3] = ddz;
					int ddx60 = sr.readIntWithSign();
					data[Math.abs(i - (num - 1)) + y][4] = Drawer.formatPrice(
							ddx60, 3);
					table_data[Math.abs(i - (num - 1)) + y][4] = ddx60;
					int ddy60 = sr.readIntWithSign();
					data[Math.abs(i - (num - 1)) + y][5] = Drawer.formatPrice(
							ddy60, 3);
					table_data[Math.abs(i - (num - 1)) + y][5] = ddy60;
					ddx10_h = sr.readByte();
					data[Math.abs(i - (num - 1)) + y][6] = Drawer.formatPrice(
							ddx10_h, 0);
					table_data[Math.abs(i - (num - 1)) + y][6] = ddx10_h;
					continue_ddx10_h = sr.readByte();

					data[Math.abs(i - (num - 1)) + y][7] = Drawer.formatPrice(
							continue_ddx10_h, 0);
					table_data[Math.abs(i - (num - 1)) + y][7] = continue_ddx10_h;

					// Columns 1 to 7 share one colour.
					for (int j = 1; j < 8; j++) {
						color[Math.abs(i - (num - 1)) + y][j] = -4144960;
					}

					// The price uses the row's own decimal count. Its colour comes from comparing
					// the latest price with cp, and the change column reuses that colour.
					data[Math.abs(i - (num - 1)) + y][8] = Drawer.formatPrice(
							lp, dec_len);
					color[Math.abs(i - (num - 1)) + y][8] = Drawer.getColor(lp,
							cp); // 最新价变色
					// Sort keys for price and change both come from Drawer.getRate. For price the
					// second argument is 10^dec_len, so dec_len 2 passes 100.
					table_data[Math.abs(i - (num - 1)) + y][8] = Drawer
							.getRate(lp, (int) Math.pow(10, dec_len));
					data[Math.abs(i - (num - 1)) + y][9] = Drawer.formatRate4(
							lp, cp); // 涨跌幅度
					color[Math.abs(i - (num - 1)) + y][9] = color[Math.abs(i
							- (num - 1))
							+ y][8];
					table_data[Math.abs(i - (num - 1)) + y][9] = Drawer
							.getRate(lp, cp);
					// When the flag byte bt is 1, the name gets colour -1 instead of the default
					// set at the top of the loop.
					if (bt == 1) {
						color[Math.abs(i - (num - 1)) + y][0] = -1;
					}
					data[Math.abs(i - (num - 1)) + y][10] = codes[Math.abs(i
							- (num - 1))
							+ y]; // 股票代码
					color[Math.abs(i - (num - 1)) + y][10] = -256;
					table_data[Math.abs(i - (num - 1)) + y][10] = 0;
				}
				mTableLayout.setSendId(new_beginID);
				// The data is reloaded (type 1) when the page start moved or the table is empty.
				// Otherwise the same window is refreshed in place as scroll data.
				int type = 0; // 滚动数据
				if (new_beginID != old_beginID
						|| mTableLayout.getDataLen() <= 0) {
					type = 1; // 重取数据
				}
				mTableLayout.setData(type, data, color);
				mTableLayout.forceSend(false);
				// Moving forward scrolls up one item only once the table holds 50 or more rows;
				// moving back always scrolls down one item.
				if (new_beginID != old_beginID) {
					if (new_beginID > old_beginID) {

						if (mTableLayout.getDataLen() >= 50) {
							mTableLayout.moveUpOneItem();
						}
					} else {

						mTableLayout.moveDownOneItem();
					}
				}
				// The shown page is recorded before the auto request is re-registered, so the next
				// refresh compares against it.
				old_beginID = new_beginID;
				if (type == 1)
					setPartList();
				super.setTitle("资金流向");
			}

			b = resp.getData(2963);
			if (b != null) {
				StructResponse sr = new StructResponse(b);
				sr.readShort();
				sr.readByte();
				sr.readByte();
				Globe.hour = sr.readByte();
				Globe.minute = sr.readByte();
				Globe.second = sr.readByte();
				// Refresh stops before 9:00, from 16:00 on, or from 15:30 on. For example, 15:29
				// keeps refreshing, while 15:30 and 8:59 stop it.
				if ((Globe.hour < 9 || Globe.hour > 15)
						|| (Globe.hour == 15 && Globe.minute >= 30)) {
					delAutoRequest(autoRequest);
				}
			}
		} catch (Exception e) {
			// Restores the page start, so the next paging request begins from the last page that
			// parsed.
			new_beginID = old_beginID;
			mTableLayout.forceSend(false);
			e.printStackTrace();
		}
	}

	@Override
	public void BitmapInit() {
	}

	@Override
	public void RectangleInit() {
		// The task bar height is computed once: the button rectangle height scaled by scale_icon,
		// plus 4 pixels.
		if (Globe.mTaskHeight == 0) {
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}
		// Portrait (0) also leaves room for the bottom button and the task bar. The flipper strip
		// takes 30% of scale_h2_percent directly below the table.
		if (orientation == 0) {
			Globe.recTable = new Rectangle(0, Globe.Title_H,
					Globe.fullScreenWidth, Globe.fullScreenHeight
							- Globe.scale_h2_percent * 30 / 100 - Globe.BottomButton_H
							- Globe.mTaskHeight - Globe.Title_H);
		} else {
			Globe.recTable = new Rectangle(0, Globe.Title_H,
					Globe.fullScreenWidth, Globe.fullScreenHeight
							- Globe.scale_h2_percent * 30 / 100 - Globe.Title_H);
		}
		// Reads the recTable that was just set, so it must come after the branch above.
		Globe.rec_FlipperCtrl = new Rectangle(0, Globe.recTable.getY()
				+ Globe.recTable.getHeight(), Globe.fullScreenWidth,
				Globe.scale_h2_percent * 30 / 100);
	}

	/**
	 * screenId comes from the intent extras, and a saved state overrides it. Id 4700 builds
	 * nothing. Any other id is looked up in screenIDArray to set index (which stays 0 if no entry
	 * matches) before the table is built and the first page is requested.
	 */
	@Override
	public void init() {
		// -----获取请求传来的数据
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		screenId = bundle.getInt("screenId");

		// ----从保存的状态恢复screenId的值
		if (savedInstanceState != null) {
			screenId = savedInstanceState.getInt("screenId");
		}

		adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids,
				GameConst.popupWin_Table_Names);

		switch (screenId) {
		case 4700: {
			break;
		}
		default:
			for (int i = 0; i < screenIDArray.length; i++) {
				if (screenIDArray[i] == screenId) {
					index = i;
					break;
				}
			}
			goToTable(screenId);
			sendPartList(true);
			break;
		}
	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android reports portrait as 1 and landscape as 2, so orientation becomes 0 or 1,
		// matching the checks in RectangleInit and goToTable.
		orientation = newConfig.orientation - 1;
		Functions.Log("orientation = " + orientation);

		// The rectangles must be recomputed before the flipper and the table take them. The table
		// is then re-laid out and re-initialised with a loading item.
		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();

		if (newConfig.orientation == 1) {
			button.setVisibility(View.VISIBLE);
			mTaskBar.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}

		flipperCtrl.setRect(Globe.rec_FlipperCtrl);

		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(),
				0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setRect(Globe.recTable);
		mTableLayout.revertYPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);
	}

	/**
	 * Resets paging, inflates the layout and wires up the table, bottom button, task bar and
	 * flipper. id must be one of screenIDArray, because id - 4701 indexes listName; for example,
	 * 4705 gives index 4. Lists 4701/4702 are set to scroll with head column 0, and the rest use
	 * head column 1.
	 */
	public void goToTable(int id) {
		new_beginID = old_beginID = 0;
		screenId = id;
		setContentView(R.layout.table_layout);

		setFatherLayout(findViewById(R.id.table_layout));

		CustomTitle mCustomTitle = (CustomTitle) findViewById(R.id.table_upbar);

		mCustomTitle.setTitle("DDE决策");

		mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);

		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(canClick);

		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(),
				0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setItemNum(4);
		if (id == screenIDArray[0] || id == screenIDArray[1]) {
			mTableLayout.setScroll(true);
			seqID = 0;
		} else {

			mTableLayout.setScroll(false);
			seqID = 10;
		}
		if (screenId == 4701 || screenId == 4702) {
			mTableLayout.setHeadColum(0);
		} else {
			mTableLayout.setHeadColum(1);
		}

		number = Globe.Table_Number_;
		button = (BottomButton) findViewById(R.id.table_button);

		mTaskBar = (TaskBar) findViewById(R.id.table_btnbar);

		LinearLayout rl = (LinearLayout) findViewById(R.id.table_row_2);

		// Phone type "A1680" gets the long list names; every other type gets the short ones.
		if ("A1680".equals(Globe.phoneType)) {
			flipperCtrl = new FlipperCtrl(this, listName);
		} else {
			flipperCtrl = new FlipperCtrl(this, listName2);
		}
		flipperCtrl.setContainer(rl);
		flipperCtrl.setRect(Globe.rec_FlipperCtrl);
		flipperCtrl.setAdapter();

		int i = id - screenIDArray[0];
		String name = listName[i];
		flipperCtrl.setSelection(i);
		mTableLayout.setStockName(name);

		// In landscape the bottom controls are hidden, matching the taller table that
		// RectangleInit gives this orientation.
		if (orientation != 0) {
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Maps the clicked column cid to a server sort id: 1–7 become 10–16, 8 becomes 4, 9 becomes 1,
	 * and anything else becomes 0. Picking the same id again flips turn; a new id resets it to 0.
	 */
	@Override
	public void seqTable(int cid) {
		Functions.Log("seqtable id = " + cid);
		int id = 0;
		switch (cid) {
		case 1: {
			id = 10;
			break;
		}
		case 2: {
			id = 11;
			break;
		}
		case 3: {
			id = 12;
			break;
		}
		case 4: {
			id = 13;
			break;
		}
		case 5: {
			id = 14;
			break;
		}
		case 6: {
			id = 15;
			break;
		}
		case 7: {
			id = 16;
			break;
		}
		case 8: {
			id = 4;
			break;
		}
		case 9: {
			id = 1;
			break;
		}
		}
		if (id != seqID) {
			turn = 0;
		} else {
			turn = turn == 0 ? (byte) 1 : 0;
		}
		seqID = id;
		// The browse and self-select lists are sorted on the device. A bubble sort on column cid
		// of table_data swaps the codes along with the keys, and the reordered codes then replace
		// the Globe vector that the next request sends.
		if ((screenId == 4701 || screenId == 4702) && table_data != null
				&& codes != null) {
			if (screenId == 4701) {
				// For 4701, turn 1 puts larger keys first and turn 0 puts smaller keys first; the
				// 4702 branch uses the opposite comparisons.
				for (int i = 0; i < table_data.length - 1; i++) {
					for (int j = 0; j < table_data.length - i - 1; j++) {
						if ((turn == 1 && (table_data[j][cid] < table_data[j + 1][cid]))
								|| (turn == 0 && (table_data[j][cid] > table_data[j + 1][cid]))) {
							long tmpstr = table_data[j][cid];
							table_data[j][cid] = table_data[j + 1][cid];
							table_data[j + 1][cid] = tmpstr;

							String str = codes[j];
							codes[j] = codes[j + 1];
							codes[j + 1] = str;
						}
					}
				}
				Globe.vecLaterStock = new Vector<String>();
				for (int i = 0; i < codes.length; i++) {
					Globe.vecLaterStock.add(codes[i]);
				}
			} else {
				for (int i = 0; i < table_data.length - 1; i++) {
					for (int j = 0; j < table_data.length - i - 1; j++) {
						if ((turn == 0 && (table_data[j][cid] < table_data[j + 1][cid]))
								|| (turn == 1 && (table_data[j][cid] > table_data[j + 1][cid]))) {
							long tmpstr = table_data[j][cid];
							table_data[j][cid] = table_data[j + 1][cid];
							table_data[j + 1][cid] = tmpstr;

							String str = codes[j];
							codes[j] = codes[j + 1];
							codes[j + 1] = str;
						}
					}
				}
				Globe.vecFreeStock = new Vector<String>();
				for (int i = 0; i < codes.length; i++) {
					Globe.vecFreeStock.add(codes[i]);
				}
			}
		}
		// Any sort change restarts from the first row with an empty table.
		new_beginID = old_beginID = 0;
		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		sendPartList(true);
	}

	/**
	 * Restarts this screen with the list at flipper position id and finishes the current one, so
	 * init runs again for the new list.
	 */
	@Override
	public void switchMarket(int id) {
		Bundle bd = new Bundle();
		bd.putInt("screenId", screenIDArray[id]);
		changeTo(Level2RankingScreen.class, bd);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_MENU:
			openPopupwin();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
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
	 * Consumes every touch event the activity receives.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Copies the selected row's code and name, the whole code list and the selected position into
	 * Globe, then opens MinuteScreen. A selection outside the code list does nothing.
	 */
	@Override
	public void goToMinute() {
		Vector<String> codes = mTableLayout.getCode();
		if (codes != null) {
			int id = mTableLayout.getSelection();

			int len = codes.size();
			if (id >= 0 && id < len) {
				Globe.stockCode = codes.elementAt(id);
				Globe.stockName = mTableLayout.getData().elementAt(id)[0];
				Globe.stockCodeArrayIndex = id;
				Globe.stockCodeArray = new String[len];
				for (int i = 0; i < codes.size(); i++)
					Globe.stockCodeArray[i] = codes.elementAt(i);
				changeTo(MinuteScreen.class);
				MinuteScreen.getOtherInstance(this);
			}
		}
	}

	@Override
	public void openPopupwin() {
		// The popup grid spans the screen width and has two rows of 79 pixels, 158 in all.
		int gridWidth = Globe.fullScreenWidth;
		int row = 2;
		int gridHeight = row * 79;
		layoutPopupwin(gridWidth, gridHeight, adapter);
		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int id) {
		// Before opening its target, each item clears the screens other than id 1000 through
		// removeScreenWithoutId. Item 5 does so only when LimitCheck(1) passes.
		switch (id) {
		case 0:
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
			break;
		case 1:
			Globe.canShowFXJ = false;
			// Bit 13 of Globe.limits enables FXJ; for example, limits 0x2000 sets it. Together
			// with canShowStockPond, this picks one of four submenu ids.
			if ((int) (Globe.limits >>> 13 & 1) == 1) {
				Globe.canShowFXJ = true;
			}
			Bundle bd2 = new Bundle();
			if (Globe.canShowStockPond && Globe.canShowFXJ) {
				bd2.putInt("screenId", 1001);
			} else if (!Globe.canShowStockPond && Globe.canShowFXJ) {
				bd2.putInt("screenId", 1004);
			} else if (Globe.canShowStockPond && !Globe.canShowFXJ) {
				bd2.putInt("screenId", 1005);
			} else {
				bd2.putInt("screenId", 1003);
			}

			removeScreenWithoutId(1000);
			changeTo(SubMenuScreen.class, bd2);
			break;
		case 2:
			removeScreenWithoutId(1000);
			Bundle bd3 = new Bundle();
			bd3.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bd3);
			break;
		case 3:
			removeScreenWithoutId(1000);
			Bundle bd4 = new Bundle();
			bd4.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, bd4);
			break;
		case 4:
			removeScreenWithoutId(1000);
			Bundle bd6 = new Bundle();
			bd6.putInt("screenId", 2601);
			bd6.putBoolean("isStock", true);
			changeTo(FundListScreen.class, bd6);
			break;
		case 5:
			if (Functions.LimitCheck(1, this)) {
				removeScreenWithoutId(1000);
				Bundle bd5 = new Bundle();
				bd5.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, bd5);
			}
			break;
		case 6:
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
			break;
		case 7:
			removeScreenWithoutId(1000);
			Bundle bd7 = new Bundle();
			bd7.putInt("screenId", 4007);
			changeTo(BondScreen.class, bd7);
			break;
		}

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int item) {

	}

	@Override
	public void update() {

	}
}
