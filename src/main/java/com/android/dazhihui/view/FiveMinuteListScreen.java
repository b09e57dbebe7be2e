/*
 * Shows a table of instruments ranked by five-minute change for one market, where screenId picks
 * the list: 4065 is the sector list, ids above it are one sector's members (sector id = screenId −
 * 4065), and ids below it are market lists looked up through screenIDArray. Each request pairs a
 * 2955 struct (list id, request type, sort field, direction, start row, row count) with a 2963
 * struct. httpCompleted decodes the 2955 rows into mTableLayout and reads a server clock from the
 * 2963 reply. Paging and sorting share new_beginID, old_beginID, number, seqID and turn. After
 * each full reload, an auto request covering the table's current window is registered for periodic
 * refresh.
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
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.welrolia.shortcut.R;

import java.util.Vector;

/**
 * 五分钟涨跌信息
 *
 */
public class FiveMinuteListScreen extends WindowsManager {

	private TableLayout mTableLayout;
	private BottomButton button;
	private TaskBar mTaskBar;
	private GridViewAdapter adapter;
	private int index;
	private FlipperCtrl flipperCtrl;

	int keyCode;
	RmsAdapter rms = null;
	
	/**
	 * Per-column click flags for the table; column 0 (the name) is not clickable.
	 */
	boolean[] canClick = { false, true, true, true, true };
	String[] headers = {"名称", "最新", "涨幅%", "5分钟涨", "代码"};

	byte[] canShownId = null;
	int ShownColumCount = 0;

	/**
	 * Names shown in the flipper; position i lines up with screenIDArray[i] and requestID[i].
	 */
	private String[] listName2 = new String[] { "全球指数", "沪深指数", "板块", "沪深Ａ股", "上证Ａ股", "深证Ａ股", "创业板", "上证Ｂ股",
			"深证Ｂ股", "中小企业", "上证基金", "深证基金", "上证国债", "深证国债" };
	/**
	 * Screen id for each flipper entry; switchMarket turns a flipper position into a screen id
	 * through this array.
	 */
	private int[] screenIDArray = new int[] { 4051, 4064, 4065, 4052, 4053,
			4055, 4062, 4054, 4056, 4061, 4059, 4060, 4057, 4058 };

	/**
	 * 160 has bits 5 and 7 set; httpCompleted tests those bits on the type read back from the
	 * response to decide whether each row carries a five-minute change and a colour flag.
	 */
	private int requestType = 160;
	/**
	 * Sort field sent to the server; seqTable maps header choices 1, 2, 3 to 4, 1, 25, so the
	 * default matches choice 3.
	 */
	private int seqID = 25;
	/**
	 * Sort direction byte, toggled by seqTable when the same sort field is chosen again.
	 */
	private byte turn = 0;
	/**
	 * Rows to request; while it is 0, sendCashRankingList sends nothing, and goToTable sets it
	 * from Globe.Table_Number_.
	 */
	private int number = 0;
	/**
	 * new_beginID is the first row of the window last asked for; old_beginID is the first row of
	 * the last response applied. Comparing them decides between scrolling and a full reload.
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;
	private int totalNumber;
	/**
	 * Server list id for each market index; entry 2 is 105, the same id used directly for the
	 * sector list (screen 4065).
	 */
	private int[] requestID = { 102, 101, 105, 0, 11, 21, 25, 12, 22, 1, 14, 24, 13, 23 };


	@Override
	public void BitmapInit() {
	}

	/**
	 * The flipper takes 30 percent of scale_h2_percent under the table; in portrait the table also leaves room
	 * for the bottom button and task bar.
	 */
	@Override
	public void RectangleInit() {
		// Task bar height is computed once and cached in Globe.
		if (Globe.mTaskHeight == 0)
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		// orientation 0 is portrait (onConfigurationChanged stores Configuration orientation minus
		// 1). Only portrait subtracts the bottom button and task bar heights.
		if (orientation == 0)
			Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth,
					Globe.fullScreenHeight - Globe.scale_h2_percent * 30 / 100 - Globe.BottomButton_H - Globe.mTaskHeight
							- Globe.Title_H);
		else
			Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight
					- Globe.scale_h2_percent * 30 / 100 - Globe.Title_H);
		// The flipper sits directly under the table, starting at the table's bottom edge.
		Globe.rec_FlipperCtrl = new Rectangle(0, Globe.recTable.getHeight() + Globe.Title_H,
				Globe.fullScreenWidth, Globe.scale_h2_percent * 30 / 100);
	}

	@Override
	public void destroy() {
		flipperCtrl.clean();
	}
	
	/**
	 * Does nothing while number is 0. It cancels the current auto request first, so a stale
	 * refresh is not sent alongside this one-shot page request.
	 */
	private void sendCashRankingList(boolean needChange){
		if (number != 0) {
			mTableLayout.setTurn(turn);
			delAutoRequest(autoRequest);
			StructRequest[] output = new StructRequest[2];
			output[0] = new StructRequest(2955);
			output[0].writeShort(requestID[index]);
			output[0].writeShort(requestType);
			output[0].writeByte(seqID);
			output[0].writeByte(turn);
			output[0].writeShort(new_beginID);
			output[0].writeShort(number);
			output[1] = new StructRequest(2963);
			Request request = new Request(output, screenId);
			sendRequest(request, needChange);
		}
	}
	
	/**
	 * Same layout as sendCashRankingList, but it takes the start row and length from the table's
	 * held data and registers the request as the auto refresh instead of sending it once.
	 */
	public void setCashRankingList() {
		StructRequest output[] = new StructRequest[2];
		output[0] = new StructRequest(2955);
		output[0].writeShort(requestID[index]);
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
	 * Sector-list variant: the list id is passed in, and the table is told the sort direction
	 * before sending.
	 */
	private void sendRegionIndex(int reqId, boolean needChange) {
		delAutoRequest(autoRequest);
		mTableLayout.setTurn(turn);
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2955);
		output[0].writeShort(reqId);
		output[0].writeShort(requestType);
		output[0].writeByte(seqID);
		output[0].writeByte(turn);
		output[0].writeShort(new_beginID);
		output[0].writeShort(number);
		output[1] = new StructRequest(2963);
		Request request = new Request(output, screenId);
		sendRequest(request, needChange);
	}

	/**
	 * Sector-member variant; reqId is screenId − 4065.
	 */
	private void sendRegionDetail(int reqId, boolean needChange) {
		delAutoRequest(autoRequest);
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2955);
		output[0].writeShort(reqId);
		output[0].writeShort(requestType);
		output[0].writeByte(seqID);
		output[0].writeByte(turn);
		output[0].writeShort(new_beginID);
		output[0].writeShort(number);
		output[1] = new StructRequest(2963);
		Request request = new Request(output, screenId);
		sendRequest(request, needChange);
	}

	/**
	 * Auto-refresh form of sendRegionIndex, covering every row the table currently holds.
	 */
	private void setRegionIndex(int reqId) {
		delAutoRequest(autoRequest);
		mTableLayout.setTurn(turn);
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2955);
		output[0].writeShort(reqId);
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
	 * Auto-refresh form of sendRegionDetail for a sector's member list.
	 */
	private void setRegionDetail(int reqId) {
		delAutoRequest(autoRequest);
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2955);
		output[0].writeShort(reqId);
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
	public void sendTable(int direction) {
		// Direction 2 asks for earlier rows and direction 3 for later rows, 10 at a time; screens
		// from 4065 up use the sector requests.
		if (screenId >= 4065) {
			if (direction == 2) {
				// A start row of 0 means the window is already at the top, so there is nothing
				// earlier to fetch.
				if (new_beginID != 0) {
					delAutoRequest(autoRequest);
					number = 10;
					// Steps back 10 rows, clamped at 0: a begin id of 35 gives 25, and a begin id
					// of 6 gives 0.
					new_beginID = (mTableLayout.getBeginId() - number > 0) ? (mTableLayout
							.getBeginId() - number) : 0;
					if (screenId == 4065)
						sendRegionIndex(105, false);
					else
						sendRegionDetail(screenId - 4065, false);
				}
			} else if (direction == 3) {
				Vector<String[]> data = mTableLayout.getData();
				if (data == null)
					return;
				if (mTableLayout.hasMoreInfo()) {
					delAutoRequest(autoRequest);
					// The next page starts right after the last row held; no request is made when
					// the table reports no more rows.
					new_beginID = mTableLayout.getEndId() + 1;
					number = 10;
					if (screenId == 4065)
						sendRegionIndex(105, false);
					else
						sendRegionDetail(screenId - 4065, false);
				}
			}
		} else {
			if (direction == 2) {
				if (new_beginID != 0) {
					delAutoRequest(autoRequest);
					number = 10;
					new_beginID = (mTableLayout.getBeginId() - number > 0) ? (mTableLayout
							.getBeginId() - number) : 0;
					sendCashRankingList(false);
				}
			} else if (direction == 3) {
				Vector<String[]> data = mTableLayout.getData();
				if (data == null)
					return;
				if (mTableLayout.hasMoreInfo()) {
					delAutoRequest(autoRequest);
					new_beginID = mTableLayout.getEndId() + 1;
					number = 10;
					sendCashRankingList(false);
				}
			}
		}
	}

	@Override
	public void httpCompleted(Response httpResponse) {
		try {
			byte[] data = httpResponse.getData(2955);
			if (data != null) {
				StructResponse tmp = new StructResponse(data);
				// Skips the leading short; the next three fields are the echoed type, the total
				// row count and the number of rows in this reply.
				tmp.readShort();
				int reqType = tmp.readShort();
				int ids[] = null;
				totalNumber = tmp.readShort();
				int count = tmp.readShort();
				String[][] result = null;
				int[][] resultColor = null;

				if (screenId == 4065) {
					result = new String[count][headers.length];
					resultColor = new int[count][headers.length];
					ids = new int[count];
				} else {
					result = new String[count][headers.length];
					resultColor = new int[count][headers.length];
				}
				int i;

				// For example, start 20, count 10, total 35: 30 < 35, so more rows exist.
				boolean hasMoreInfo = (new_beginID + count) < totalNumber;
				mTableLayout.setMoreInfo(hasMoreInfo);
				mTableLayout.setAllLength(totalNumber);

				// Rows are read in stream order; the index count−1−i fills row 0 first, e.g. with
				// count 3, i=2 writes row 0 and i=0 writes row 2.
				for (i = count - 1; i >= 0; i--) {
					String code = tmp.readString();
					result[Math.abs(i - (count - 1)) + 0][0] = tmp.readString();
					resultColor[Math.abs(i - (count - 1)) + 0][0] = -25600;
					// Each field must be read in the server's order even when unused, or every
					// later field is misaligned.
					int decLen = tmp.readByte();
					tmp.readByte();
					int cp = tmp.readInt();
					tmp.readInt();
					int lp = tmp.readInt();
					tmp.readInt();
					tmp.readInt();
					tmp.readInt();
					// Only sector-list rows carry an extra id, kept in ids so that goToMinute can
					// open that sector.
					if (screenId == 4065)
						ids[Math.abs(i - (count - 1)) + 0] = tmp.readShort();

					// 5分钟涨跌
					int minute5_up = 0;
					if ((reqType >>> 5 & 1) != 0) {
						minute5_up = tmp.readShortWithSign();
					}
					// 为1时名称显示为白色
					int flag = 0;
					if ((reqType >>> 7 & 1) != 0) {
						flag = tmp.readByte();
					}
					// Price uses decLen decimals. Its colour compares the latest price lp with cp,
					// and the change column reuses that colour.
					result[Math.abs(i - (count - 1)) + 0][1] = Drawer.formatPrice(lp, decLen);
					resultColor[Math.abs(i - (count - 1)) + 0][1] = Drawer.getColor(lp, cp);

					result[Math.abs(i - (count - 1)) + 0][2] = Drawer.formatRate4(lp, cp);
					resultColor[Math.abs(i - (count - 1)) + 0][2] = resultColor[Math.abs(i - (count - 1)) + 0][1];

					result[Math.abs(i - (count - 1)) + 0][3] = Drawer.formatRateHuge1000_2(minute5_up);
					// Adding 10000 to both sides makes the colour follow the sign of the
					// five-minute change, in the same way a price is compared with its reference
					// value.
					resultColor[Math.abs(i - (count - 1)) + 0][3] = Drawer.getColor(minute5_up + 10000, 10000);

					if (flag == 1) {
						resultColor[Math.abs(i - (count - 1)) + 0][0] = -1;
					}
					result[Math.abs(i - (count - 1)) + 0][4] = code;
					resultColor[Math.abs(i - (count - 1)) + 0][4] = -16711681;
				}

				if (screenId == 4065) {
					mTableLayout.setSendId(new_beginID);
					// The local turn shadows the field: 0 means the same window came back while
					// data is held (a refresh in place), and 1 means a new window or first load.
					int turn = new_beginID == old_beginID && mTableLayout.getDataLen() > 0 ? 0 : 1;

					mTableLayout.setData(turn, result, resultColor, ids);// 一维为turn，代表是否更新，二维为数据，三维为颜色
					mTableLayout.forceSend(false);
					// When the window moved, the view shifts by one item to keep its place; moving
					// down only shifts once 50 or more rows are held.
					if (new_beginID != old_beginID) {
						if (new_beginID > old_beginID) {
							if (mTableLayout.getDataLen() >= 50)
								mTableLayout.moveUpOneItem();
						} else
							mTableLayout.moveDownOneItem();
					}
					old_beginID = new_beginID;
					// After a full reload, the auto refresh is re-registered so that it covers the
					// new window.
					if (turn == 1) {
						setRegionIndex(105);
					}
				} else if (screenId > 4065) {
					mTableLayout.setSendId(new_beginID);
					int turn = new_beginID == old_beginID && mTableLayout.getDataLen() > 0 ? 0 : 1;
					// Sector-member tables show the chosen sector's row, which goToMinute stored
					// in Globe, as an extra header line.
					mTableLayout.setRegionData(Globe.region_data, Globe.region_colors);
					mTableLayout.setData(turn, result, resultColor);// 一维为turn，代表是否更新，二维为数据，三维为颜色
					mTableLayout.forceSend(false);
					if (new_beginID != old_beginID) {
						if (new_beginID > old_beginID) {
							if (mTableLayout.getDataLen() >= 50)
								mTableLayout.moveUpOneItem();
						} else
							mTableLayout.moveDownOneItem();
					}
					old_beginID = new_beginID;
					if (turn == 1) {
						setRegionDetail(screenId - 4065);
					}
				} else if (screenId < 4065) {
					mTableLayout.setSendId(new_beginID);
					int turn = new_beginID == old_beginID && mTableLayout.getDataLen() > 0 ? 0 : 1;
					mTableLayout.setData(turn, result, resultColor);// 一维为turn，代表是否更新，二维为数据，三维为颜色
					mTableLayout.forceSend(false);
					if (new_beginID != old_beginID) {
						if (new_beginID > old_beginID) {
							if (mTableLayout.getDataLen() >= 50)
								mTableLayout.moveUpOneItem();
						} else
							mTableLayout.moveDownOneItem();
					}
					old_beginID = new_beginID;
					if (turn == 1) {
						setCashRankingList();
					}
				}
			}
			// Server time: skips a short and two bytes, then reads hour, minute and second.
			data = httpResponse.getData(2963);
			if (data != null) {
				StructResponse tmp = new StructResponse(data);
				tmp.readShort();
				tmp.readByte();
				tmp.readByte();
				Globe.hour = tmp.readByte();
				Globe.minute = tmp.readByte();
				Globe.second = tmp.readByte();
				// Refreshing stops outside 9:00–15:29; for example, 15:30 and 8:59 stop it, while
				// 14:59 keeps it.
				if (Globe.hour < 9 || Globe.hour > 15 || (Globe.hour == 15 && Globe.minute >= 30)) {
					delAutoRequest(autoRequest);
				}
			}
		} catch (Exception e) {
			// On a decode failure the requested start row is rolled back, so the next paging step
			// works from the last applied window; forceSend(false) is also called on the table.
			new_beginID = old_beginID;
			mTableLayout.forceSend(false);
			e.printStackTrace();
		}
	}

	@Override
	public void httpException(Exception exception) {

	}

	@Override
	public void clean() {
	}

	@Override
	public void init() {
		if (savedInstanceState != null) {
			screenId = savedInstanceState.getInt("screenId");
		}
		Intent intent = this.getIntent();
		// The intent extra sets screenId last, so it is the value goToTable uses.
		screenId = intent.getExtras().getInt("screenId");

		setContentView(R.layout.table_layout);
		adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids,
				GameConst.popupWin_Table_Names);
		setFatherLayout(findViewById(R.id.table_layout));
		CustomTitle title = (CustomTitle) findViewById(R.id.table_upbar);
		title.setTitle("五分钟涨幅");
		mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(canClick);
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setRect(Globe.recTable);
		mTableLayout.setHeadColum(3);
		LinearLayout rl = (LinearLayout) findViewById(R.id.table_row_2);
		flipperCtrl = new FlipperCtrl(this, listName2);
		flipperCtrl.setContainer(rl);
		flipperCtrl.setRect(Globe.rec_FlipperCtrl);
		flipperCtrl.setAdapter();
		// Provisional selection; goToTable moves the flipper to the real index.
		flipperCtrl.setSelection(2);
		button = (BottomButton) findViewById(R.id.table_button);
		mTaskBar = (TaskBar) findViewById(R.id.table_btnbar);
		mTaskBar.setLeftId(13);
		mTaskBar.setRightId(5);
		// Non-portrait layouts hide the bottom button and task bar, matching the taller table from
		// RectangleInit.
		if (orientation != 0) {
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}
		goToTable(screenId);
	}

	@Override
	public void update() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration orientation 1 (portrait) becomes 0 and 2 becomes 1, the values
		// RectangleInit and init test.
		orientation = newConfig.orientation - 1;
		Functions.Log("orientation = " + orientation);
		// Rectangles must be recomputed before they are applied to the flipper and table below.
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
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setRect(Globe.recTable);
		// Resets the table's scroll position and layout for the new size, then calls addLoadItem.
		mTableLayout.revertYPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();
	}

	public void cleanHeadColum() {
		mTableLayout.setHeadColum(0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);
	}

	/**
	 * Resets paging so that every entry starts from row 0 with the default row count.
	 */
	public void goToTable(int screenId) {
		this.screenId = screenId;
		number = Globe.Table_Number_;
		new_beginID = 0;
		old_beginID = 0;
		// Sector-member tables read these as a header row, so they are created at the header width
		// if absent.
		if (Globe.region_data == null || Globe.region_colors == null){
			Globe.region_data = new String[headers.length];
			Globe.region_colors = new int[headers.length];
		}
			

		// Finds the flipper index for market and sector-list screens; member screens use index 2,
		// the sector entry.
		if (screenId <= 4065) {
			for (int i = 0; i < screenIDArray.length; i++) {
				if (screenIDArray[i] == screenId) {
					index = i;
					break;
				}
			}
			
			for (int i = 0; i < listName2.length; i++) {
				if (screenIDArray[i] == screenId) {
					index = i;
					break;
				}
			}
		} else
			index = 2;
		mTableLayout.setStockName(listName2[index]);
		flipperCtrl.setSelection(index);
		// Dispatches on screenId the same way sendTable and seqTable do.
		if (screenId == 4065)
			sendRegionIndex(105, true);
		else if (screenId > 4065) {
			mTableLayout.addRegion();
			sendRegionDetail(screenId - 4065, true);
		} else {
			sendCashRankingList(true);
		}
	}

	@Override
	public void switchMarket(int position) {
		// Opens a new instance for the chosen market and closes this one.
		Bundle bd = new Bundle();
		bd.putInt("screenId", screenIDArray[position]);
		changeTo(FiveMinuteListScreen.class, bd);
		finish();
	}

	@Override
	public void seqTable(int seqId) {
		Functions.Log("seqtable id = " + seqId);
		int id = 0;
		switch (seqId) {
		case 1:
			id = 4;
			break;
		case 2:
			id = 1;
			break;
		case 3:
			id = 25;
			break;
		}
		// A different field starts with direction 0, while the same field flips it; e.g. choice 3
		// while seqID is 25 toggles turn.
		if (id != seqID) {
			turn = 0;
		} else {
			turn = turn == 0 ? (byte) 1 : (byte) 0;
		}
		seqID = id;
		// Sorting restarts from row 0 with an emptied table.
		new_beginID = 0;
		old_beginID = 0;
		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		if (screenId == 4065)
			sendRegionIndex(105, true);
		else if (screenId > 4065)
			sendRegionDetail(screenId - 4065, true);
		else
			sendCashRankingList(true);
	}

	@Override
	public void goToRegion() {
		Vector<String> codes = mTableLayout.getCode();
		if (codes == null)
			return;
		int i;
		// Slot 0 holds the sector's own code, followed by every member code, so len is one more
		// than the member count.
		int len = codes.size() + 1;
		Globe.stockCode = mTableLayout.getRegionCode();
		Globe.stockName = mTableLayout.getRegionData()[0];
		Globe.regionId = 0;
		Globe.stockCodeArrayIndex = 0;
		Globe.stockCodeArray = new String[len];
		Globe.stockCodeArray[0] = Globe.stockCode;
		for (i = 1; i < codes.size() + 1; i++) {
			Globe.stockCodeArray[i] = codes.elementAt(i - 1);
		}
		changeTo(MinuteScreen.class);
		MinuteScreen.getOtherInstance(this);
	}

	@Override
	public void goToMinute() {
		Vector<String> codes = mTableLayout.getCode();
		if (codes == null)
			return;
		int i, selection = mTableLayout.getSelection();
		int len = codes.size();
		// Ignores a selection outside the codes held.
		if (selection < 0 || selection >= len)
			return;

		if (screenId < 4065) {
			Globe.stockCode = codes.elementAt(selection);
			Globe.stockName = mTableLayout.getData().elementAt(selection)[0];
			Globe.stockCodeArrayIndex = selection;
			Globe.stockCodeArray = new String[len];
			for (i = 0; i < codes.size(); i++) {
				Globe.stockCodeArray[i] = codes.elementAt(i);
			}

			changeTo(MinuteScreen.class);
			MinuteScreen.getOtherInstance(this);// 初始化一下
		} else {
			switch (screenId) {
			// Stores the chosen sector's row for the member screen's header, then opens screen
			// regionId + 4065; this screen is finished only when regionId is 0.
			case 4065:
				Globe.stockCode = codes.elementAt(selection);
				Globe.stockName = mTableLayout.getData().elementAt(selection)[0];
				Globe.regionId = mTableLayout.getIds().elementAt(selection);
				Globe.region_data = mTableLayout.getData().elementAt(selection);
				Globe.region_colors = mTableLayout.getColors().elementAt(selection);
				Bundle bd = new Bundle();
				bd.putInt("screenId", Globe.regionId + 4065);
				changeTo(FiveMinuteListScreen.class, bd);
				if (Globe.regionId == 0)
					finish();
				break;
			// Member rows: the minute screen gets every held code, positioned at the selection.
			default:
				Globe.stockCodeArrayIndex = 0;
				Globe.stockCode = codes.elementAt(selection);
				Globe.stockName = mTableLayout.getData().elementAt(selection)[0];
				Globe.regionId = 0;
				Globe.stockCodeArrayIndex = selection;
				Globe.stockCodeArray = new String[len];
				for (i = 0; i < codes.size(); i++) {
					Globe.stockCodeArray[i] = codes.elementAt(i);
				}
				changeTo(MinuteScreen.class);
				MinuteScreen.getOtherInstance(this);// 初始化一下
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			openPopupwin();
			break;
		case KeyEvent.KEYCODE_BACK:
			// With at most one screen in Globe.ViewContainer, back shows dialog 0 instead of
			// finishing.
			if (Globe.ViewContainer.size() <= 1)
				showDialog(0);
			else
				finish();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			break;
		}
		// Returns false even after handling the menu, back or search key.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch event on this screen.
		return true;
	}

	@Override
	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		int row = 2;
		// Two rows of 79 pixels each.
		int height = row * 79;
		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {

	}
	
	@Override
	public void onOptionMenuSelect(int which) {

	}

	@Override
	public void popWinItemSelected(int position) {
		// Each handled position clears screens other than 1000 before opening the target. Position
		// 4 also requires Functions.LimitCheck(1, this), and positions without a case do nothing.
		Bundle bd;
		switch (position) {
		case 0:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
			break;
		case 2:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, bd);
			break;
		case 3:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 2601);
			bd.putBoolean("isStock", true);
			changeTo(FundListScreen.class, bd);
			break;
		case 4:
			if (Functions.LimitCheck(1, this)) {
				removeScreenWithoutId(1000);
				bd = new Bundle();
				bd.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, bd);
			}
			break;
		case 5:
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
			break;
		case 6:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4007);
			changeTo(BondScreen.class, bd);
			break;
		}
	}
}
