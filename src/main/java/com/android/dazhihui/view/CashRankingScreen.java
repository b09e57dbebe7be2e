/*
 * Shows a paged, sortable ranking table for one of 21 market lists, for the sector index, or for
 * one sector's members, and keeps the visible window refreshed automatically. goToTable picks the
 * list from the screen id, and one of three request builders sends the first page: ranking lists
 * below 4015, the sector index at 4015, or a sector's members above 4015. httpCompleted parses
 * each reply into rows of strings and colors, hands them to the table, and registers a matching
 * auto-refresh request for the rows on screen. Paging (sendTable), sorting (seqTable) and column
 * choice (setTableColum) share new_beginID, old_beginID, number, seqID and turn, so each must keep
 * their meaning across calls.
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
 * Methods such as init, httpCompleted and the key handlers are entry points called from outside
 * this class; screenId, autoRequest, orientation and savedInstanceState are inherited fields, not
 * declared here.
 */
public class CashRankingScreen extends WindowsManager {
	int keyCode;
	RmsAdapter rms = null;
	int headIndex = 0;
	/**
	 * Passed to the table as its per-column clickable flags, indexed in the same column order as
	 * headers.
	 */
	boolean[] canClick = { false, true, true, false, false, true, true, false, false, true, true, true, true, true, true, true };
	/**
	 * Fixed column order: httpCompleted writes data[row][k] for k from 0 to 16 to match these
	 * headers, with the stock code stored last in column 16.
	 */
	String[] headers = { "名称", "最新", "涨幅%", "涨跌", "昨收", "成交量", "成交额", "最高", "最低", "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净", "代码" };
	/**
	 * Display order of header column indexes, rebuilt by setTableColum; slot 0 is always column 0,
	 * the name.
	 */
	byte[] canShownId = null;
	int ShownColumCount = 0;
	private CustomTitle upbar;
	private FlipperCtrl flipperCtrl;
	private TableLayout mTableLayout;
	private BottomButton button;
	private TaskBar mTaskBar;

	private int totalNumber;
	/**
	 * Position in the three parallel arrays listName2, screenIDArray and requestID, set by
	 * goToTable.
	 */
	private int index;

	private String[] listName2 = { "全球指数", "沪深指数", "板块", "沪深Ａ股", "上证Ａ股", "深证Ａ股", "创业板", "上证Ｂ股", "深证Ｂ股", "中小企业", "上证基金", "深证基金", "上证国债", "深证国债", "风险警示", "退市整理", "深三板", "中关村三板", "ETF基金", "LOF基金", "B转H" };
	/**
	 * Parallel to listName2 (21 entries each): screenIDArray[i] is the screen id whose title is
	 * listName2[i]; switchMarket indexes it by flipper position.
	 */
	private int[] screenIDArray = {4001, 4014, 4015, 4002, 4003, 4005, 4012, 4004, 4006, 4011, 4009, 4010, 4007, 4008, 3993, 3994, 3995, 3996, 3997, 3998, 3999};

	/**
	 * Written as the second short of every 2955 request; the reply's own type word, read in
	 * httpCompleted, decides which optional fields follow each row.
	 */
	private int requestType = 0x1f9;

	/**
	 * Sort key code sent with every request; seqTable replaces it with the code mapped from the
	 * tapped column.
	 */
	private int seqID = 1;
	/**
	 * Parallel to screenIDArray: requestID[index] is the list code written first into a ranking
	 * request.
	 */
	private int[] requestID = {102,
			101,
			105,
			0,
			11,
			21,
			25,
			12,
			22,
			1,
			14,
			24,
			13,
			23,
			5,
			8,
			28,
			29,
			15,
			16,
			111,
	};

	/**
	 * Sort direction byte (0 or 1) sent with requests; seqTable flips it when the same sort key is
	 * chosen twice.
	 */
	private byte turn = (byte) 0;
	/**
	 * Rows asked for per request; sendCashRankingList sends nothing while it is 0, and paging sets
	 * it to 10.
	 */
	private int number = 0;
	/**
	 * First row of the page being requested; httpCompleted compares it with old_beginID to detect
	 * whether the page moved.
	 */
	private int new_beginID = 0;
	/**
	 * First row of the page last shown; updated only after a reply is applied, and restored into
	 * new_beginID on a parse failure.
	 */
	private int old_beginID = 0;

	/**
	 * Popup grid built in init and laid out by openPopupwin.
	 */
	private GridViewAdapter adapter = null;

	public void clean() {
	}

	public void destroy() {
		flipperCtrl.clean();
	}

	/**
	 * Sends one page of a ranking list (screen ids below 4015) starting at new_beginID with number
	 * rows; showProgress goes straight to sendRequest.
	 */
	private void sendCashRankingList(boolean showProgress) {
		if (number == 0) {
			return;
		}

		mTableLayout.setTurn(turn);
		// The old auto-refresh window is dropped here; httpCompleted registers a new one once a
		// moved page has been applied.
		delAutoRequest(autoRequest);
		StructRequest[] st = new StructRequest[2];

		st[0] = new StructRequest(2955);
		st[0].writeShort(requestID[index]);
		st[0].writeShort(requestType);
		st[0].writeByte(seqID);
		st[0].writeByte(turn);
		st[0].writeShort(new_beginID);
		st[0].writeShort(number);

		// This second sub-request has no body; its reply carries the server clock that
		// httpCompleted reads.
		st[1] = new StructRequest(2963);

		Request request = new Request(st, screenId);
		sendRequest(request, showProgress);
	}

	
	/**
	 * Same request layout as sendCashRankingList, but covering the rows the table now holds
	 * (getBeginId, getDataLen) and registered as the periodic auto-request instead of being sent
	 * once.
	 */
	public void setCashRankingList() {
		StructRequest[] st = new StructRequest[2];

		st[0] = new StructRequest(2955);
		st[0].writeShort(requestID[index]);
		st[0].writeShort(requestType);
		st[0].writeByte(seqID);
		st[0].writeByte(turn);
		st[0].writeShort(mTableLayout.getBeginId());
		st[0].writeShort(mTableLayout.getDataLen());

		st[1] = new StructRequest(2963);

		Request request = new Request(st, screenId);
		setAutoRequest(request);
		autoRequest = request;
	}

	/**
	 * Paging entry: id 2 fetches 10 rows before the current window, id 3 fetches 10 rows after it;
	 * other ids do nothing. Screens from 4015 up route to the sector builders, lower ids to the
	 * ranking list.
	 */
	public void sendTable(int id) {
		if (screenId >= 4015) {
			if (id == 2) {
				// A begin of 0 means the top is already shown, so there is nothing earlier to
				// fetch.
				if (new_beginID != 0) {
					delAutoRequest(autoRequest);
					number = 10;
					// Clamped at 0: with begin 25 the new begin is 15; with begin 5 it is 0.
					new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;

					if (screenId == 4015) {
						sendRegionIndex(0x69, false);
					} else {
						sendRegionDetail(screenId - 4015, false);
					}

				}
			}
			else if (id == 3) {
				Vector<String[]> mData = mTableLayout.getData();
				if (mData != null && mTableLayout.hasMoreInfo()) {
					delAutoRequest(autoRequest);
					// The next page starts right after the last row shown, and only when the last
					// reply reported more rows.
					new_beginID = mTableLayout.getEndId() + 1;
					number = 10;

					if (screenId == 4015) {
						sendRegionIndex(0x69, false);
					} else {
						sendRegionDetail(screenId - 4015, false);
					}
				}
			}
			return;
		}

		if (id == 2) {
			if (new_beginID != 0) {
				delAutoRequest(autoRequest);
				number = 10;
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
				sendCashRankingList(false);
			}
		}
		else if (id == 3) {
			Vector<String[]> mData = mTableLayout.getData();
			if (mData != null && mTableLayout.hasMoreInfo()) {
				delAutoRequest(autoRequest);
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				sendCashRankingList(false);
			}
		}
	}

	/**
	 * Sends the sector index list under the given code instead of requestID[index], using the same
	 * begin, count, sort key and direction fields.
	 */
	private void sendRegionIndex(int code, boolean isClean) {
		delAutoRequest(autoRequest);
		mTableLayout.setTurn(turn);
		StructRequest[] st = new StructRequest[2];

		st[0] = new StructRequest(2955);
		st[0].writeShort(code);
		st[0].writeShort(requestType);
		st[0].writeByte(seqID);
		st[0].writeByte(turn);
		st[0].writeShort(new_beginID);
		st[0].writeShort(number);

		st[1] = new StructRequest(2963);

		Request request = new Request(st, screenId);
		sendRequest(request, isClean);

	}

	/**
	 * Sends the member list of one sector; callers pass screenId - 4015, which equals the sector
	 * id chosen on the index screen.
	 */
	private void sendRegionDetail(int id, boolean isClean) {
		delAutoRequest(autoRequest);

		StructRequest[] st = new StructRequest[2];

		st[0] = new StructRequest(2955);
		st[0].writeShort(id);
		st[0].writeShort(requestType);
		st[0].writeByte(seqID);
		st[0].writeByte(turn);
		st[0].writeShort(new_beginID);
		st[0].writeShort(number);

		StructRequest sr3 = new StructRequest(2963);

		st[1] = sr3;

		Request request = new Request(st, screenId);
		sendRequest(request, isClean);
	}

	/**
	 * Auto-refresh counterpart of sendRegionIndex, covering the rows the table holds now.
	 */
	private void setRegionIndex(int code) {
		delAutoRequest(autoRequest);
		mTableLayout.setTurn(turn);
		StructRequest[] st = new StructRequest[2];

		st[0] = new StructRequest(2955);
		st[0].writeShort(code);
		st[0].writeShort(requestType);
		st[0].writeByte(seqID);
		st[0].writeByte(turn);
		st[0].writeShort(mTableLayout.getBeginId());
		st[0].writeShort(mTableLayout.getDataLen());

		st[1] = new StructRequest(2963);

		Request request = new Request(st, screenId);
		setAutoRequest(request);
		autoRequest = request;
	}

	/**
	 * Auto-refresh counterpart of sendRegionDetail, covering the rows the table holds now.
	 */
	private void setRegionDetail(int id) {
		delAutoRequest(autoRequest);
		StructRequest[] st = new StructRequest[2];

		st[0] = new StructRequest(2955);
		st[0].writeShort(id);
		st[0].writeShort(requestType);
		st[0].writeByte(seqID);
		st[0].writeByte(turn);
		st[0].writeShort(mTableLayout.getBeginId());
		st[0].writeShort(mTableLayout.getDataLen());

		st[1] = new StructRequest(2963);

		Request request = new Request(st, screenId);
		setAutoRequest(request);
		autoRequest = request;
	}

	/**
	 * Parses the ranking reply into 17-column rows, applies them to the table by screen kind,
	 * re-registers auto-refresh after a page move, and reads the server clock from the second
	 * reply.
	 */
	public void httpCompleted(Response response) {
		try {
			String[][] data = null;
			int[][] colors = null;
			int[] colors_pop = null;
			byte[] data2955 = response.getData(2955);
			if (data2955 != null) {
				StructResponse st = new StructResponse(data2955);
				// Reply header: a skipped short, the type bit mask, the total row count on the
				// server, then the number of rows in this reply.
				st.readShort();
				int type = st.readShort();
				totalNumber = st.readShort();
				int length = st.readShort();

				if (screenId == 4015) {
					data = new String[length][headers.length];
					colors = new int[length][headers.length];
					colors_pop = new int[length];
				} else {
					data = new String[length][headers.length];
					colors = new int[length][headers.length];
				}
				int j_start = 0;
				int j_end = length - 1;
				boolean hasMoreInfo = false;
				// Example: begin 40, 10 rows, total 55 gives 50 < 55, so the table is told more
				// rows exist and paging down (id 3) is allowed.
				if (new_beginID + length < totalNumber) {
					hasMoreInfo = true;
				}
				mTableLayout.setMoreInfo(hasMoreInfo);
				mTableLayout.setAllLength(totalNumber);
				// The loop counts down, but the row index Math.abs(i - j_end) + j_start equals
				// j_end - i; with 3 rows, i = 2, 1, 0 fills rows 0, 1, 2, so rows keep the order
				// they are read in.
				for (int i = j_end; i >= j_start; i--) {
					// The code is read first but stored last, in column 16.
					String code = st.readString();

					data[Math.abs(i - j_end) + j_start][0] = st.readString();
					colors[Math.abs(i - j_end) + j_start][0] = 0xffff9c00;

					int level = st.readByte();
					st.readByte();
					int ydsp = st.readInt();
					st.readInt();
					int zxp = st.readInt();
					int zgp = st.readInt();
					int zdp = st.readInt();
					int cjjg = st.readInt();

					int cjsl = 0;
					int zs = 0;
					int wb = 0;
					int lb = 0;

					int hs = 0;

					int zsz = 0;
					int ltsz = 0;
					int name = 0;

					if (screenId == 4015) {
						// Only the sector index reply carries this extra short per row, before the
						// optional fields, and it goes to the table as a third per-row array.
						colors_pop[Math.abs(i - j_end) + j_start] = st.readShort();
					}

					// each optional field is present only when its bit is set in the response type
					if ((type >>> 0 & 1) != 0) {
						// Fields must be read in this order; skipping a flagged field would shift
						// every later read in the stream.
						st.readShort();
						cjsl = st.readInt();
					}

					if ((type >>> 3 & 1) != 0) {
						lb = st.readShort();
					}

					if ((type >>> 4 & 1) != 0) {
						hs = st.readShort();
					}

					if ((type >>> 5 & 1) != 0) {
						zs = st.readShortWithSign();
					}

					if ((type >>> 6 & 1) != 0) {
						wb = st.readShortWithSign();
					}

					if ((type >>> 7 & 1) != 0) {
						name = st.readByte();
					}

					if ((type >>> 7 & 1) != 0) {
						zsz = st.readIntWithSign();
						ltsz = st.readIntWithSign();
					}

					data[Math.abs(i - j_end) + j_start][1] = Drawer.formatPrice(zxp, level);
					// Columns 2 and 3 reuse this color, taken from comparing zxp with ydsp.
					colors[Math.abs(i - j_end) + j_start][1] = Drawer.getColor(zxp, ydsp);

					data[Math.abs(i - j_end) + j_start][2] = Drawer.formatRate4(zxp, ydsp);
					colors[Math.abs(i - j_end) + j_start][2] = colors[Math.abs(i - j_end) + j_start][1];

					data[Math.abs(i - j_end)][3] = Drawer.formatDelta2(zxp, ydsp, level);
					colors[Math.abs(i - j_end) + j_start][3] = colors[Math.abs(i - j_end) + j_start][1];

					data[Math.abs(i - j_end) + j_start][4] = Drawer.formatPrice(ydsp, level);
					colors[Math.abs(i - j_end) + j_start][4] = 0xffffffff;

					data[Math.abs(i - j_end) + j_start][5] = Functions.formatNumString(Drawer.parseLong(cjsl));
					colors[Math.abs(i - j_end) + j_start][5] = 0xffffff00;

					// cjjg is scaled by 10000 before formatting: a value of 25 becomes 250000.
					data[Math.abs(i - j_end) + j_start][6] = Functions.formatNumString(Drawer.parseLong(cjjg) * 10000L);
					colors[Math.abs(i - j_end) + j_start][6] = 0xff00ffff;

					data[Math.abs(i - j_end) + j_start][7] = Drawer.formatPrice(zgp, level);
					colors[Math.abs(i - j_end) + j_start][7] = Drawer.getColor(zgp, ydsp);

					data[j_start + Math.abs(i - j_end)][8] = Drawer.formatPrice(zdp, level);
					colors[Math.abs(i - j_end) + j_start][8] = Drawer.getColor(zdp, ydsp);

					data[Math.abs(i - j_end) + j_start][9] = Drawer.formatPercent2((zgp - zdp), ydsp);
					colors[Math.abs(i - j_end) + j_start][9] = 0xffffffff;

					data[Math.abs(i - j_end) + j_start][10] = Drawer.formatRateHuge1000_2(zs);
					// Shifting both values by 10000 lets the sign of zs pick the color: zs = -35
					// compares 9965 with 10000.
					colors[Math.abs(i - j_end) + j_start][10] = Drawer.getColor(zs + 10000, 10000);

					data[Math.abs(i - j_end) + j_start][11] = Drawer.formatRateHuge1000_2(hs);
					colors[Math.abs(i - j_end) + j_start][11] = 0xffffff00;

					data[Math.abs(i - j_end) + j_start][12] = Drawer.formatPrice(lb, 2);
					colors[Math.abs(i - j_end) + j_start][12] = 0xffffffff;

					// wb is divided by 100 to two decimals: 1234 displays as 12.34.
					data[Math.abs(i - j_end) + j_start][13] = Drawer.formatNumberWithDecimal(wb / 100f, 2);
					colors[Math.abs(i - j_end) + j_start][13] = Drawer.getColor(wb);

					data[Math.abs(i - j_end) + j_start][14] = Drawer.formatRateHuge1000_3(zsz);
					colors[Math.abs(i - j_end) + j_start][14] = 0xffffff00;

					data[Math.abs(i - j_end) + j_start][15] = Drawer.formatRateHuge1000_2(ltsz);
					colors[Math.abs(i - j_end) + j_start][15] = 0xffffffff;

					// A name flag of 1 overrides the name column's color set at the start of the
					// row.
					if (name == 1) {
						colors[Math.abs(i - j_end) + j_start][0] = 0xffffffff;
					}

					data[Math.abs(i - j_end) + j_start][16] = code;
					colors[Math.abs(i - j_end) + j_start][16] = 0xff00ffff;

				}

				// The three branches differ only in the extra data passed to the table and in
				// which builder re-registers auto-refresh.
				if (screenId == 4015) {
					mTableLayout.setSendId(new_beginID);

					int moveType = 0;
					// moveType 0 refreshes the same window in place; 1 means a new page or an
					// empty table.
					if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0) {
						moveType = 0;
					} else {
						moveType = 1;
					}
					mTableLayout.setData(moveType, data, colors, colors_pop);
					mTableLayout.forceSend(false);
					// After a real page move the selection shifts one row: forward only once the
					// table holds at least 50 rows, backward every time.
					if (new_beginID != old_beginID) {
						if (new_beginID > old_beginID) {
							if (mTableLayout.getDataLen() >= 50) {
								mTableLayout.moveUpOneItem();
							}
						} else {
							mTableLayout.moveDownOneItem();
						}
					}
					old_beginID = new_beginID;

					// Only a page move re-registers auto-refresh, because that request is built
					// from the table's new window.
					if (moveType == 1) {
						setRegionIndex(0x69);
					}

				} else if (screenId > 4015) {
					mTableLayout.setSendId(new_beginID);

					int moveType = 0;
					if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0) {
						moveType = 0;
					} else {
						moveType = 1;
					}

					// The sector header row comes from globals that goToMinute filled from the
					// selected index row, or that goToTable allocated empty.
					mTableLayout.setRegionData(Globe.region_data, Globe.region_colors);
					mTableLayout.setData(moveType, data, colors);
					mTableLayout.forceSend(false);

					if (new_beginID != old_beginID) {
						if (new_beginID > old_beginID) {
							if (mTableLayout.getDataLen() >= 50) {
								mTableLayout.moveUpOneItem();
							}
						} else {

							mTableLayout.moveDownOneItem();
						}
					}
					old_beginID = new_beginID;

					if (moveType == 1) {
						setRegionDetail(screenId - 4015);
					}

				} else if (screenId < 4015) {
					mTableLayout.setSendId(new_beginID);

					int moveType = 0;
					if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0) {
						moveType = 0;
					} else {
						moveType = 1;
					}
					mTableLayout.setData(moveType, data, colors);
					mTableLayout.forceSend(false);
					if (new_beginID != old_beginID) {
						if (new_beginID > old_beginID) {
							if (mTableLayout.getDataLen() >= 50) {
								mTableLayout.moveUpOneItem();
							}
						} else {
							mTableLayout.moveDownOneItem();
						}
					}
					old_beginID = new_beginID;

					if (moveType == 1) {
						setCashRankingList();
					}
				}

			}

			// Server clock reply: two skipped bytes after a skipped short, then hour, minute and
			// second into Globe.
			data2955 = response.getData(2963);
			if (data2955 != null) {
				StructResponse st = new StructResponse(data2955);
				st.readShort();
				st.readByte();
				st.readByte();
				Globe.hour = st.readByte();
				Globe.minute = st.readByte();
				Globe.second = st.readByte();
				// stop the automatic refresh outside trading hours
				if (Globe.hour < 9 || Globe.hour > 15 || (Globe.hour == 15 && Globe.minute >= 30)) {
					delAutoRequest(autoRequest);
				}
			}
		} catch (Exception e) {
			// Resetting the begin to the page still shown keeps later paging based on the rows
			// actually on screen.
			new_beginID = old_beginID;
			mTableLayout.forceSend(false);
			e.printStackTrace();
		}
	}

	public void httpException(Exception e) {
	}

	public void init() {
		if (savedInstanceState != null) {
			// The intent extra read just below overwrites this value, so the extras bundle decides
			// the screen.
			screenId = savedInstanceState.getInt("screenId");
		}

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		screenId = bundle.getInt("screenId");

		setContentView(R.layout.table_layout);
		setFatherLayout(findViewById(R.id.table_layout));


		// Set to column id 2 before goToTable so setTableColum converts it into that column's
		// display position and marks it as the head column.
		headIndex = 2;

		upbar = (CustomTitle) findViewById(R.id.table_upbar);

		mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);

		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(canClick);
		// The table's size and offset come from Globe.recTable, which RectangleInit computes.
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);

		LinearLayout rl = (LinearLayout) findViewById(R.id.table_row_2);
		flipperCtrl = new FlipperCtrl(this, listName2);
		flipperCtrl.setContainer(rl);
		flipperCtrl.setRect(Globe.rec_FlipperCtrl);
		flipperCtrl.setAdapter();

		button = (BottomButton) findViewById(R.id.table_button);
		mTaskBar = (TaskBar) findViewById(R.id.table_btnbar);
		mTaskBar.setLeftId(13);
		mTaskBar.setRightId(5);

		// Orientation 0 is portrait; any other value hides the bottom button and task bar.
		if (orientation != 0) {
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}

		adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids, GameConst.popupWin_Table_Names);
		this.goToTable(screenId);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Maps the platform constants to 0 for portrait (1) and 1 for landscape (2), matching the
		// check in init and RectangleInit.
		orientation = (newConfig.orientation - 1);
		Functions.Log("orientation = " + orientation);
		this.windowInit();
		this.BitmapInit();
		this.RectangleInit();
		this.closePopupwin();

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			button.setVisibility(View.VISIBLE);
			mTaskBar.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}

		flipperCtrl.setRect(Globe.rec_FlipperCtrl);

		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		// Layout must be recomputed by RectangleInit above before the new rectangle is read here.
		mTableLayout.setRect(Globe.recTable);
		mTableLayout.revertYPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();
	}

	/**
	 * Resets the head column to 0 and rebuilds visible columns, so a changed hotkey column
	 * selection takes effect.
	 */
	public void showNotify() {
		headIndex = 0;
		this.setTableColum();
		mTableLayout.revertXPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();
	}

	public void cleanHeadColum() {

		headIndex = 0;

		mTableLayout.setHeadColum(headIndex);
	}

	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Stored so init can read it back when the screen is recreated.
		savedInstanceState.putInt("screenId", screenId);
	}

	public void BitmapInit() {
	}

	/**
	 * mTaskHeight is computed once. In portrait the table also leaves room for the bottom button
	 * and the task bar. The flipper strip, 30% of scale_h2_percent, sits directly below the table.
	 */
	public void RectangleInit() {
		if (Globe.mTaskHeight == 0) {
			// Computed once from the button bitmap height, then reused by every later layout pass.
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}
		if (orientation == 0) {
			// Example: height 800, flipper 60, bottom button 50, task bar 40, title 50 leaves a
			// 600-pixel table.
			Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.scale_h2_percent * 30 / 100 - Globe.BottomButton_H - Globe.mTaskHeight - Globe.Title_H);
		} else {
			Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.scale_h2_percent * 30 / 100 - Globe.Title_H);
		}

		Globe.rec_FlipperCtrl = new Rectangle(0, Globe.Title_H + Globe.recTable.getHeight(), Globe.fullScreenWidth, Globe.scale_h2_percent * 30 / 100);
	}

	public void goToTable(int id) {
		screenId = id;

		// A new list always starts at row 0 with the global page size.
		number = Globe.Table_Number_;
		new_beginID = 0;
		old_beginID = 0;

		// Region globals are allocated once so the sector screen always has arrays to show even
		// when no index row was chosen.
		if (Globe.region_data == null || Globe.region_colors == null) {
			Globe.region_data = new String[headers.length];
			Globe.region_colors = new int[headers.length];
		}

		// Ids above 4070 are not looked up and use entry 2; lower ids not in screenIDArray keep
		// the previous index.
		if (screenId <= 4070) {
			for (int i = 0; i < screenIDArray.length; i++) {
				if (screenIDArray[i] == id) {
					index = i;
					break;
				}
			}

			for (int i = 0; i < listName2.length; i++) {
				if (screenIDArray[i] == id) {
					index = i;
					break;
				}
			}
		} else {
			index = 2;
		}

		upbar.setTitle("综合排名");
		mTableLayout.setStockName(listName2[index]);
		flipperCtrl.setSelection(index);
		this.setTableColum();
		if (screenId == 4015) {
			sendRegionIndex(0x69, true);
		} else if (screenId > 4015) {
			// Sector screens add the header row for the chosen sector before its members are
			// requested.
			mTableLayout.addRegion();
			sendRegionDetail(screenId - 4015, true);
		} else {

			sendCashRankingList(true);
		}


	}

	/**
	 * Starts a new screen for the list at flipper position id and finishes this one instead of
	 * reloading in place.
	 */
	public void switchMarket(int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", screenIDArray[id]);
		this.changeTo(CashRankingScreen.class, bundle);
		this.finish();
	}

	/**
	 * Maps a tapped column id to a sort key code; unlisted ids give 0. Choosing the current key
	 * again flips turn, a different key resets it to 0, and the list reloads from row 0.
	 */
	public void seqTable(int Id) {
		Functions.Log("seqtable id = " + Id);
		headIndex = Id;
		int temp = 0;
		switch (Id) {
			case 1:
				temp = 4;
				break;

			case 2:
				temp = 1;
				break;
			case 5:
				temp = 2;
				break;
			case 6:
				temp = 3;
				break;
			case 9:
				temp = 22;
				break;
			case 10:
				temp = 25;
				break;
			case 11:
				temp = 21;
				break;
			case 12:
				temp = 20;
				break;
			case 13:
				temp = 26;
				break;
			case 14:
				temp = 23;
				break;
			case 15:
				temp = 24;
				break;
		}

		// Example: seqID starts at 1, so tapping column 2 first maps to 1, matches, and flips turn
		// from 0 to 1.
		if (temp != seqID) {
			turn = (byte) 0;
		} else {
			turn = (byte) (turn == 0 ? 1 : 0);
		}
		seqID = temp;

		new_beginID = 0;
		old_beginID = 0;
		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		mTableLayout.setTurn(turn);
		if (screenId == 4015) {
			sendRegionIndex(0x69, true);
		} else if (screenId > 4015) {
			sendRegionDetail(screenId - 4015, true);
		} else {
			sendCashRankingList(true);
		}
	}

	/**
	 * Builds the visible column list from the hotkey flags and turns headIndex from a column id
	 * into a display position. Example: checked ids 2 and 5 with headIndex 5 give {0, 2, 5},
	 * headIndex 2 and a count of 3.
	 */
	public void setTableColum() {

		canShownId = new byte[Globe.CashRanking_isHotkeyChecked.length + 1];
		int temp = 0;
		canShownId[0] = 0;

		for (int i = 0; i < Globe.CashRanking_isHotkeyChecked.length; i++) {
			if (Globe.CashRanking_isHotkeyChecked[i]) {
				canShownId[++temp] = Globe.CashRanking_HotKeyId[i];
				if (Globe.CashRanking_HotKeyId[i] == headIndex) {
					headIndex = temp;
					mTableLayout.setHeadColum(headIndex);
				}
			}
		}
		// One more than the checked count, for the fixed name column.
		ShownColumCount = temp + 1;
		mTableLayout.setCanShowItem(canShownId, ShownColumCount);
	}

	/**
	 * Opens the minute chart for the sector itself, followed by its member codes, so the code
	 * array has one extra slot at the front.
	 */
	public void goToRegion() {

		Vector<String> code = mTableLayout.getCode();
		if (code != null) {
			int length = code.size() + 1;

			Globe.stockCode = mTableLayout.getRegionCode();
			Globe.stockName = mTableLayout.getRegionData()[0];
			Globe.regionId = 0;

			Globe.stockCodeArrayIndex = 0;
			Globe.stockCodeArray = new String[length];
			Globe.stockCodeArray[0] = Globe.stockCode;
			for (int i = 1; i < code.size() + 1; i++) {
				Globe.stockCodeArray[i] = code.elementAt(i - 1);
			}

			this.changeTo(MinuteScreen.class);
			MinuteScreen.getOtherInstance(this);
		}

	}

	/**
	 * Opens the selected row: stocks on list screens and sector members go to the minute chart
	 * with all codes on the page; on the sector index the row opens that sector's member list.
	 */
	public void goToMinute() {
		Vector<String> code = mTableLayout.getCode();
		if (code != null) {
			int id = mTableLayout.getSelection();
			int length = code.size();
			// A selection outside the loaded rows does nothing.
			if (id >= 0 && id < length) {
				if (screenId < 4015) {
					Globe.stockCode = code.elementAt(id);
					Globe.stockName = mTableLayout.getData().elementAt(id)[0];
					Globe.stockCodeArrayIndex = id;
					Globe.stockCodeArray = new String[length];
					for (int i = 0; i < code.size(); i++) {
						Globe.stockCodeArray[i] = code.elementAt(i);
					}

					this.changeTo(MinuteScreen.class);
					MinuteScreen.getOtherInstance(this);
					return;
				}
				switch (screenId) {
				case 4015:

					Globe.stockCode = code.elementAt(id);
					Globe.stockName = mTableLayout.getData().elementAt(id)[0];
					Globe.regionId = mTableLayout.getIds().elementAt(id);
					Globe.region_data = mTableLayout.getData().elementAt(id);
					Globe.region_colors = mTableLayout.getColors().elementAt(id);

					Bundle bundle = new Bundle();
					// The new screen's id minus 4015 gives back regionId, which sendRegionDetail
					// sends as the sector id.
					bundle.putInt("screenId", Globe.regionId + 4015);
					this.changeTo(CashRankingScreen.class, bundle);

					// Only a regionId of 0 also closes this screen; other sectors keep the index
					// screen underneath.
					if (Globe.regionId == 0) {
						this.finish();
					}
					break;
				default:
					Globe.stockCodeArrayIndex = 0;
					Globe.stockCode = code.elementAt(id);
					Globe.stockName = mTableLayout.getData().elementAt(id)[0];
					Globe.regionId = 0;

					Globe.stockCodeArrayIndex = id;
					Globe.stockCodeArray = new String[length];
					for (int i = 0; i < code.size(); i++) {
						Globe.stockCodeArray[i] = code.elementAt(i);
					}

					this.changeTo(MinuteScreen.class);
					MinuteScreen.getOtherInstance(this);
					break;
				}

			}

		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		this.keyCode = keyCode;
		switch (this.keyCode) {
			case KeyEvent.KEYCODE_BACK:

				// With only one screen left, back shows dialog 0 instead of closing.
				if (Globe.ViewContainer.size() <= 1) {
					showDialog(0);
				} else {
					this.finish();
				}
				break;
			case KeyEvent.KEYCODE_MENU:

				openPopupwin();
				break;
			case KeyEvent.KEYCODE_SEARCH:
				this.changeTo(SearchStockScreen.class);

				break;

		}
		// Returns false for every key, including those handled above.
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {

		this.keyCode = 0;

		return super.onKeyUp(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch on the screen itself.
		return true;
	}

	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		int row = 2;
		// Two rows of 79 pixels give a 158-pixel popup.
		int height = 79 * row;

		layoutPopupwin(width, height, adapter);

		super.openPopupwin();
	}

	public void update() {

	}

	/**
	 * Each popup choice clears every screen except id 1000 and then opens the chosen market
	 * screen; choice 4 does so only when Functions.LimitCheck passes.
	 */
	public void popWinItemSelected(int item_id) {
		switch (item_id) {

			case 0:
				removeScreenWithoutId(1000);
				Bundle stocklistBundle = new Bundle();
				stocklistBundle.putInt("screenId", 1110);
				changeTo(StockListScreen.class, stocklistBundle);
				break;
			case 1:
				removeScreenWithoutId(1000);
				Bundle fiveMinuteBundle = new Bundle();
				fiveMinuteBundle.putInt("screenId", 4052);
				this.changeTo(FiveMinuteListScreen.class, fiveMinuteBundle);
				break;

			case 2:
				removeScreenWithoutId(1000);
				Bundle FuturesBundle = new Bundle();
				FuturesBundle.putInt("screenId", 4100);
				this.changeTo(FutruesScreen.class, FuturesBundle);

				break;
			case 3:
				removeScreenWithoutId(1000);
				Bundle fundBundle = new Bundle();
				fundBundle.putInt("screenId", 2601);
				fundBundle.putBoolean("isStock", true);
				changeTo(FundListScreen.class, fundBundle);
				break;
			case 4:
				if(Functions.LimitCheck(1,this)){
					removeScreenWithoutId(1000);
					Bundle worldBundle = new Bundle();
					worldBundle.putInt("screenId", 5002);
					changeTo(WorldMarketScreen.class, worldBundle);
				}
				break;
			case 5:
				removeScreenWithoutId(1000);
				changeTo(HKMarketScreen.class);
				break;

			case 6:
				removeScreenWithoutId(1000);

				Bundle btcBundle = new Bundle();
				btcBundle.putInt("screenId", 4007);
				changeTo(BondScreen.class,btcBundle);
				break;

		}
	}

	public void onCreateOptionMenu(Menu menu) {
	}

	public void onOptionMenuSelect(int item_id) {
	}

}
