/*
 * Shows a tree of futures and index lists that the server sends, and then a chosen market as a
 * quote table that can be paged and sorted. init sends list request 2937. httpCompleted flattens
 * the reply through readList into the parallel vectors listName and listData. Taps go through
 * selectItem to goToList or goToTable, with listPath recording the path so the back key can
 * retrace it. Table requests 2938 are built from tableIndex, turn, seqID, new_beginID and number.
 * Each reply fills mTableLayout and may re-register the auto request so it covers the rows now
 * held.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class FutruesScreen extends WindowsManager {

	private LinearLayout button;
	private TaskBar mTaskBar;
	private ListView mListView;
	private String[] mainListName;
	/**
	 * Offsets inside one flattened list entry, with DATA_SUM ints per entry; entry j's kind sits
	 * at DATA_SUM * j + DATA_KIND, so j = 2 gives index 11.
	 */
	private final static int DATA_TYPE = 0, DATA_KIND = 1, DATA_ID_LEN = 2,
			DATA_SON_ID = 3, DATA_SHOW_TYPE = 4, DATA_SUM = 5;
	private int tableIndex;
	private int tableKind;
	private int listIndex;
	private TableLayout mTableLayout;
	private CustomTitle title;
	/**
	 * Each int[] matches the String[] at the same index in listName. Children are stored before
	 * their parent, so the root list is always last.
	 */
	private Vector<int[]> listData;
	private Vector<String[]> listName;
	/**
	 * Stack of listData indices for the list screens entered; -1 marks a table opened from the
	 * list below it.
	 */
	private Vector<Integer> listPath;
	private Rectangle rec_table_2;
	private int menuGroupId;
	private String[] subTableName;
	private GridViewAdapter adapter = null;
	private FlipperCtrl flipperCtrl;
	String[] headers = { "名称", "最新", "涨幅%", "涨跌", "昨收", "日增", "总手", "持仓", "结算",
			"今开", "最高", "最低", "代码" };
	String[] headers2 = { "名称", "最新", "涨幅%", "涨跌", "昨收", "总手", "结算", "今开",
			"最高", "最低", "代码" };
	String[] sequence = { "涨幅", "最新价", "总手", "持仓", "日增" };
	String[] sequence2 = { "涨幅", "最新价", "总手" };
	/**
	 * Columns that can be sorted in the 13-column futures table: 最新, 涨幅%, 日增, 总手 and 持仓. seqTable
	 * maps each of them to a sort id.
	 */
	boolean[] canClick1 = new boolean[10];
	{
		canClick1[1] = true;
		canClick1[2] = true;
		canClick1[5] = true;
		canClick1[6] = true;
		canClick1[7] = true;
	}
	/**
	 * Sortable columns in the 11-column table: 最新, 涨幅%, 总手.
	 */
	boolean[] canClick2 = new boolean[8];
	{
		canClick2[1] = true;
		canClick2[2] = true;
		canClick2[5] = true;
	}
	private boolean isFuture;
	private String listName_ = "", tableName = "";
	private String[] codes = null;
	private int seqID = 0, number = 0;
	/**
	 * Sort direction byte sent in request 2938; seqTable flips it when the same column is clicked
	 * again.
	 */
	private byte turn = 0;
	/**
	 * new_beginID is the first row of the page being requested; old_beginID is the first row of
	 * the last page received, used to tell paging from a plain refresh.
	 */
	private int new_beginID = 0, old_beginID = 0;
	int keyCode;

	@Override
	public void update() {

	}

	/**
	 * Requests the whole list tree. The request id 0x1004 equals 4100, the root screen id.
	 */
	private void sendList() {
		StructRequest output = new StructRequest(2937);
		Request request = new Request(output, 0x1004);
		sendRequest(request, false);
		output.cloese();
	}

	/**
	 * Sends the table request at once and makes it the auto request in place of the previous one.
	 * The field order must match what the server expects: table, turn, sort id, first row, row
	 * count.
	 */
	private void sendFutureTable(boolean showProgress) {
		mTableLayout.setTurn(turn);
		StructRequest output = new StructRequest(2938);
		output.writeShort(tableIndex);
		output.writeByte(turn);
		output.writeByte(seqID);
		output.writeShort(new_beginID);
		output.writeShort(number);
		Request request = new Request(output, screenId);
		sendRequest(request, showProgress);
		delAutoRequest(autoRequest);
		setAutoRequest(request);
		autoRequest = request;
		output.cloese();
	}

	/**
	 * Builds the same request from the rows mTableLayout now holds, but only registers it as the
	 * auto request without sending it. This keeps later refreshes on the visible window after a
	 * page move.
	 */
	public void setFutureTable() {
		delAutoRequest(autoRequest);
		StructRequest output = new StructRequest(2938);
		output.writeShort(tableIndex);
		output.writeByte(turn);
		output.writeByte(seqID);
		output.writeShort(mTableLayout.getBeginId());
		output.writeShort(mTableLayout.getDataLen());
		Request request = new Request(output, screenId);
		setAutoRequest(request);
		autoRequest = request;
	}

	@Override
	public void sendTable(int direct) {
		// Direction 2 pages up by 10 rows, clamped at row 0: a begin id of 25 gives 15 and 6 gives
		// 0. It does nothing when already at row 0.
		if (direct == 2) {
			if (new_beginID != 0) {
				delAutoRequest(autoRequest);
				number = 10;
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout
						.getBeginId() - number
						: 0;
				sendFutureTable(false);
			}
		} else if (direct == 3) {
			// Direction 3 pages down from the row after the last one held, but only while the
			// previous reply said more rows exist.
			Vector<String[]> data = mTableLayout.getData();
			if (data != null && mTableLayout.hasMoreInfo()) {
				delAutoRequest(autoRequest);
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				sendFutureTable(false);
			}
		}
	}

	public String[] getSubTableName() {
		return subTableName;
	}

	/**
	 * Sort names in sort-id order, where id k names element k-1; futures tables offer two more
	 * than the others.
	 */
	public String[] getSequenceName() {
		return isFuture ? sequence : sequence2;
	}

	@Override
	public void httpCompleted(Response resp) {
		StructResponse in;
		// A single response may carry the list block, the table block or both, so each is checked
		// on its own.
		byte[] tmp = resp.getData(2937);
		if (tmp != null) {
			in = new StructResponse(tmp);
			// The header holds an entry count and a per-list length; the string and three bytes
			// between them are skipped. Each readList call adds a whole subtree and its root last.
			int notenum = in.readShort();
			in.readString();
			in.readByte();
			in.readByte();
			in.readByte();
			int len = in.readShort();
			for (int i = 0; i < notenum; i++) {
				readList(in, len);
			}
			// The last list added is the root. It becomes the bottom of listPath and the list
			// shown first.
			int id = listName.size() - 1;
			listPath.addElement(new Integer(id));
			mainListName = listName.elementAt(id);
			if (mListView != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.simple_list_item_1, mainListName);
				mListView.setAdapter(adapter);
			} else {
				goToTable(listIndex);
			}
		}
		int allLength = 0, length = 0;
		tmp = resp.getData(2938);
		if (tmp != null) {
			in = new StructResponse(tmp);
			allLength = in.readShort();
			length = in.readShort();
			int count = length;
			int headLen = headers.length;
			if (!isFuture) {
				headLen = headers2.length;
			}
			String[][] data = new String[count][headLen];
			codes = new String[count];
			int[][] colors = new int[count][headLen];
			int beginvalue = 0, rank = length - 1;
			// More rows exist when this page ends before the total; for example begin 40, 10 rows,
			// total 60 means more.
			if (new_beginID + count < allLength) {
				mTableLayout.setMoreInfo(true);
			} else {
				mTableLayout.setMoreInfo(false);
			}
			mTableLayout.setAllLength(allLength);
			// Math.abs(i - rank) + beginvalue equals rank - i, so rows land in arrival order: with
			// 3 rows, i = 2, 1, 0 fill rows 0, 1, 2.
			for (int i = rank; i >= beginvalue; i--) {
				codes[Math.abs(i - rank) + beginvalue] = in.readString();
				data[Math.abs(i - rank) + beginvalue][0] = in.readString();// 名称
				colors[Math.abs(i - rank) + beginvalue][0] = 0xFFFF9C00;
				// Price fields are scaled integers; decLen gives their decimal places for every
				// formatPrice call on this row.
				int decLen = in.readByte();
				in.readShort();
				int lp = in.readInt();// 最新
				int cp = in.readInt();// 昨收
				int zs = in.readInt();// 总手
				int up = in.readInt();// 最高
				int dp = in.readInt();// 最低
				int kp = in.readInt();// 开盘
				in.readInt();
				int js = in.readInt();// 结算
				int zjs = in.readInt();// 昨结算
				int chicang = in.readInt();// 持仓
				int zchicang = in.readInt();// 昨持仓
				// Change, rate and price colours are measured against the previous settlement, or
				// against the previous close when the settlement is 0.
				zjs = (zjs == 0 ? cp : zjs);
				if (isFuture) {
					data[Math.abs(i - rank) + beginvalue][1] = Drawer
							.formatPrice(lp, decLen);
					colors[Math.abs(i - rank) + beginvalue][1] = Drawer
							.getColor(lp, zjs);
					data[Math.abs(i - rank) + beginvalue][2] = Drawer
							.formatRate4(lp, zjs);
					colors[Math.abs(i - rank) + beginvalue][2] = colors[Math
							.abs(i - rank) + beginvalue][1];
					data[Math.abs(i - rank) + beginvalue][3] = Drawer
							.formatDelta(lp, zjs, decLen);
					colors[Math.abs(i - rank) + beginvalue][3] = colors[Math
							.abs(i - rank) + beginvalue][1];
					data[Math.abs(i - rank) + beginvalue][4] = Drawer
							.formatPrice(cp, decLen);
					colors[Math.abs(i - rank) + beginvalue][4] = Color.WHITE;
					// 日增 is today's open interest minus yesterday's; 100 against 80 shows 20.
					data[Math.abs(i - rank) + beginvalue][5] = Drawer.format(
							chicang - zchicang, 0);
					colors[Math.abs(i - rank) + beginvalue][5] = Color.WHITE;
					data[Math.abs(i - rank) + beginvalue][7] = Functions
							.formatNumString(String.valueOf(chicang));// 持仓
					colors[Math.abs(i - rank) + beginvalue][7] = Color.YELLOW;
					data[Math.abs(i - rank) + beginvalue][6] = Functions
							.formatNumString(Drawer.parseLong(zs) * 10000);// 总手
					colors[Math.abs(i - rank) + beginvalue][6] = Color.CYAN;
					data[Math.abs(i - rank) + beginvalue][9] = Drawer
							.formatPrice(kp, decLen);// 开盘
					colors[Math.abs(i - rank) + beginvalue][9] = Color.WHITE;
					data[Math.abs(i - rank) + beginvalue][8] = Drawer
							.formatPrice(js, decLen);// 结算
					colors[Math.abs(i - rank) + beginvalue][8] = Drawer
							.getColor(js, zjs);
					data[Math.abs(i - rank) + beginvalue][10] = Drawer
							.formatPrice(up, decLen);// 最高
					colors[Math.abs(i - rank) + beginvalue][10] = Drawer
							.getColor(up, zjs);
					data[Math.abs(i - rank) + beginvalue][11] = Drawer
							.formatPrice(dp, decLen);// 最低
					colors[Math.abs(i - rank) + beginvalue][11] = Drawer
							.getColor(dp, zjs);
					data[Math.abs(i - rank) + beginvalue][12] = codes[Math.abs(i
							- rank)
							+ beginvalue];
					colors[Math.abs(i - rank) + beginvalue][12] = Color.YELLOW;
				} else {
					data[Math.abs(i - rank) + beginvalue][1] = Drawer
							.formatPrice(lp, decLen);
					colors[Math.abs(i - rank) + beginvalue][1] = Drawer
							.getColor(lp, zjs);
					data[Math.abs(i - rank) + beginvalue][2] = Drawer
							.formatRate(lp, zjs);
					colors[Math.abs(i - rank) + beginvalue][2] = colors[Math
							.abs(i - rank) + beginvalue][1];
					data[Math.abs(i - rank) + beginvalue][3] = Drawer
							.formatDelta(lp, zjs, decLen);
					colors[Math.abs(i - rank) + beginvalue][3] = colors[Math
							.abs(i - rank) + beginvalue][1];
					data[Math.abs(i - rank) + beginvalue][4] = Drawer
							.formatPrice(zjs, decLen);
					colors[Math.abs(i - rank) + beginvalue][4] = Color.WHITE;
					data[Math.abs(i - rank) + beginvalue][5] = Functions
							.formatNumString(Drawer.parseLong(zs) * 10000);// 总手
					colors[Math.abs(i - rank) + beginvalue][5] = Color.CYAN;
					data[Math.abs(i - rank) + beginvalue][7] = Drawer
							.formatPrice(kp, decLen);// 开盘
					colors[Math.abs(i - rank) + beginvalue][7] = Color.WHITE;
					data[Math.abs(i - rank) + beginvalue][6] = Drawer
							.formatPrice(js, decLen);// 结算
					colors[Math.abs(i - rank) + beginvalue][6] = Drawer
							.getColor(js, zjs);
					data[Math.abs(i - rank) + beginvalue][8] = Drawer
							.formatPrice(up, decLen);// 最高
					colors[Math.abs(i - rank) + beginvalue][8] = Drawer
							.getColor(up, zjs);
					data[Math.abs(i - rank) + beginvalue][9] = Drawer
							.formatPrice(dp, decLen);// 最低
					colors[Math.abs(i - rank) + beginvalue][9] = Drawer
							.getColor(dp, zjs);
					data[Math.abs(i - rank) + beginvalue][10] = codes[Math
							.abs(i - rank)
							+ beginvalue];
					colors[Math.abs(i - rank) + beginvalue][10] = Color.YELLOW;
				}
			}
			mTableLayout.setSendId(new_beginID);
			boolean isModify = true;
			// A reply for the same first row, while rows are already shown, is a refresh, so
			// setData gets mode 0 instead of 1.
			if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0) {
				isModify = false;// 不需修改数据
			}
			mTableLayout.setData(isModify ? 1 : 0, data, colors);
			mTableLayout.forceSend(false);
			// After a page move the highlighted row is shifted one place. Paging down shifts only
			// once 50 or more rows are held.
			if (new_beginID != old_beginID) {
				if (new_beginID > old_beginID) {// 点击向下
					if (mTableLayout.getDataLen() >= 50) {
						mTableLayout.moveUpOneItem();
					}
				} else {// 点击向上
					mTableLayout.moveDownOneItem();
				}
			}
			old_beginID = new_beginID;
			// Only a changed page re-registers the auto request, so later refreshes ask for the
			// rows now in the table.
			if (isModify) {
				setFutureTable();
			}
		}
	}

	/**
	 * Reads len entries in pre-order and stores the list only after all its children. A node's
	 * index is therefore always below its parent's, and the root ends up last.
	 */
	public void readList(StructResponse in, int len) {
		String[] tmp = new String[len];
		int[] data = new int[DATA_SUM * len];
		for (int j = 0; j < len; j++) {
			String name_ = in.readString();
			tmp[j] = name_;
			int showType_ = in.readByte();// 显示图标
			int kind_ = in.readByte();// 品种
			int type_ = in.readByte();
			// The value 65534 leaves the entry's five ints at 0, while 0xffff skips the entry as
			// well. In both cases the name is still kept in tmp.
			int sonLen_ = in.readShortWithSign();
			if (sonLen_ == 65534) {
				System.out.println("NO USED ID");
			} else if (sonLen_ != 0xffff) {
				data[DATA_SUM * j + DATA_TYPE] = type_;
				data[DATA_SUM * j + DATA_KIND] = kind_;
				// For a leaf, selectItem and switchMarket read this slot as the table index for
				// request 2938; for a node it is the child count.
				data[DATA_SUM * j + DATA_ID_LEN] = sonLen_;
				data[DATA_SUM * j + DATA_SHOW_TYPE] = showType_;
				if (type_ == 0) {// 叶子
					data[DATA_SUM * j + DATA_SON_ID] = -1;
				} else {// 节点
					// A node's DATA_SON_ID gets the storage index of its child list, which the
					// recursive call adds last before the loop continues.
					readList(in, sonLen_);
					data[DATA_SUM * j + DATA_SON_ID] = listName.size() - 1;
				}
			}
		}
		// Both vectors grow together, so an index into one is valid in the other.
		listName.add(tmp);
		listData.add(data);
	}

	@Override
	public void RectangleInit() {
		// The task bar height is worked out once and then cached in Globe for every screen.
		if (Globe.mTaskHeight == 0) {
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon)
					+ 4;// 4为间隔距离
		}
		// Portrait subtracts the title, bottom button and task bar, which landscape hides.
		// recTable also leaves scale_h2_percent * 30 / 100 below it for the flipper strip; scale_h2_percent = 200 gives 60
		// px. rec_table_2 has no strip.
		if (orientation == 0) {
			Globe.recTable = new Rectangle(0, Globe.Title_H,
					Globe.fullScreenWidth, Globe.fullScreenHeight
							- Globe.BottomButton_H - Globe.Title_H
							- Globe.mTaskHeight - Globe.scale_h2_percent * 30 / 100);
			rec_table_2 = new Rectangle(0, Globe.Title_H,
					Globe.fullScreenWidth, Globe.fullScreenHeight
							- Globe.BottomButton_H - Globe.mTaskHeight
							- Globe.Title_H);
		} else {
			Globe.recTable = new Rectangle(0, Globe.Title_H,
					Globe.fullScreenWidth, Globe.fullScreenHeight
							- Globe.scale_h2_percent * 30 / 100 - Globe.Title_H);
			rec_table_2 = new Rectangle(0, Globe.Title_H,
					Globe.fullScreenWidth, Globe.fullScreenHeight
							- Globe.Title_H);
		}
		// The flipper strip starts just below recTable and is as tall as the space recTable leaves
		// free.
		Globe.rec_FlipperCtrl = new Rectangle(0, Globe.Title_H
				+ Globe.recTable.getHeight(), Globe.fullScreenWidth,
				Globe.scale_h2_percent * 30 / 100);
	}

	@Override
	public void clean() {
	}

	@Override
	public void BitmapInit() {

	}

	@Override
	public void init() {
		Intent intent = getIntent();
		// The extras must carry screenId. 4100 opens the root list, 65533 opens the fixed 股指期货
		// table, and any other value loads the tree and opens a table directly.
		screenId = intent.getExtras().getInt("screenId");
		menuGroupId = -1;
		adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids,
				GameConst.popupWin_Table_Names);
		switch (screenId) {
		case 4100: // 主列表
			screenId = 4100;
			initList();
			title.setTitle("股指/期货");
			listName = new Vector<String[]>();
			listData = new Vector<int[]>();
			listPath = new Vector<Integer>();
			sendList();
			break;
		case 65533:
			goToTable(screenId);
			break;
		default: // 子节点列表
			listName = new Vector<String[]>();
			listData = new Vector<int[]>();
			if (listPath == null) {
				listPath = new Vector<Integer>();
			}
			setContentView(R.layout.fundlist_layout);
			sendList();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Android reports portrait as 1 and landscape as 2, so orientation becomes 0 for portrait
		// and 1 for landscape, the values RectangleInit and the visibility checks test.
		orientation = config.orientation - 1;
		Functions.Log("orientation = " + orientation);
		// The rectangles are rebuilt before any view is sized from them.
		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			button.setVisibility(View.VISIBLE);
			mTaskBar.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
			mTaskBar.setVisibility(View.GONE);
		}
		// Screen 4100 and the sublists hold no table; only a shown table is laid out again.
		if (screenId != 4100 && findViewById(R.id.table_tableLayout) != null) {
			RelativeLayout.LayoutParams m_LayoutParams;
			// A table with no sub-tables gets the taller rec_table_2, because no flipper strip is
			// shown under it.
			if (subTableName == null || subTableName.length == 0) {
				m_LayoutParams = new RelativeLayout.LayoutParams(
						rec_table_2.getWidth(), rec_table_2.getHeight());
				m_LayoutParams.setMargins(rec_table_2.getX(),
						rec_table_2.getY(), 0, 0);
			} else {
				m_LayoutParams = new RelativeLayout.LayoutParams(
						Globe.recTable.getWidth(), Globe.recTable.getHeight());
				m_LayoutParams.setMargins(Globe.recTable.getX(),
						Globe.recTable.getY(), 0, 0);
			}
			mTableLayout.setLayoutParams(m_LayoutParams);
			if (subTableName == null || subTableName.length == 0) {
				mTableLayout.setRect(rec_table_2);
			} else {
				mTableLayout.setRect(Globe.recTable);
			}
			mTableLayout.revertYPosition();
			mTableLayout.init();
			// After re-init the table reloads its rows and the flipper is placed at the new strip
			// rectangle.
			mTableLayout.addLoadItem();
			flipperCtrl.setRect(Globe.rec_FlipperCtrl);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Rebuilds the list layout from scratch each time, so every list screen gets a fresh list view
	 * and bars.
	 */
	public void initList() {
		setContentView(R.layout.fundlist_layout);
		setFatherLayout(findViewById(R.id.fundlist_layout));
		title = (CustomTitle) findViewById(R.id.fund_upbar);
		mListView = (ListView) findViewById(R.id.fundlist);
		mListView.setOnItemClickListener(new m_onItemClickListener());
		mListView.requestFocus();
		button = (BottomButton) findViewById(R.id.fund_button);
		mTaskBar = (TaskBar) findViewById(R.id.fund_btnbar);
		// ~0 is -1, passed as the id for both task bar sides.
		mTaskBar.setLeftId(~0);
		mTaskBar.setRightId(~0);
		if (orientation != 0) {
			button.setVisibility(View.GONE);
			mTaskBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows listName[id] with a fade and slide-in layout animation. screenId becomes 4100 for the
	 * root, otherwise 4100 + (id + 1) * 10, so id 2 gives 4130.
	 */
	public void goToList(int id) {
		if (id == listName.size() - 1) { // 返回总列表
			screenId = 4100;
		} else {
			screenId = 4100 + (id + 1) * 10;
		}
		initList();
		String[] name = listName.elementAt(id);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_list_item_1, name);
		mListView.setAdapter(adapter);
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		mListView.setLayoutAnimation(controller);
		if (id == listName.size() - 1) { // 返回总列表
			title.setTitle("股指/期货");
		} else {
			// The title is the name of the node entry whose child list is id; when several match,
			// the last one found wins.
			for (int k = 0; k < listData.size(); k++) {
				int[] d = listData.elementAt(k);
				for (int j = 0; j < d.length / DATA_SUM; j++) {
					if (d[DATA_SUM * j + DATA_TYPE] != 0
							&& d[DATA_SUM * j + DATA_SON_ID] == id) {
						title.setTitle(listName.elementAt(k)[j]);
					}
				}
			}
		}
	}

	public void goToTable(int id) {
		String titleName = "";
		String headName = "";
		// The 65533 entry point skips the tree and fixes the table index, kind 127 and futures
		// columns.
		if (id == 65533) {
			screenId = 4110;
			titleName = "股指期货";
			headName = titleName;
			listName_ = titleName;
			tableIndex = 65533;
			isFuture = true;
			tableKind = 127;
		} else {
			screenId = 4100 + (id + 1) * 10;
			// id is a row of the list shown, which lies under the -1 that selectItem pushed
			String[] shown = listPath.size() > 1 ? listName.elementAt(listPath.elementAt(listPath.size() - 2)) : mainListName;
			titleName = shown[id];
			listName_ = shown[id];
			if (menuGroupId >= 0) {
				titleName += "-" + tableName;
				headName = tableName;
			} else {
				headName = titleName;
			}
		}
		setContentView(R.layout.table_layout);
		setFatherLayout(findViewById(R.id.table_layout));
		title = (CustomTitle) findViewById(R.id.table_upbar);
		title.setTitle(listName_);

		// Each new table starts at row 0. Kind 127 starts sorted by id 1 (涨幅) with turn 0; other
		// kinds use id 0 and turn 1.
		seqID = 0;
		turn = 1;
		new_beginID = 0;
		old_beginID = 0;
		if (tableKind == 127) {
			seqID = 1;
			turn = 0;
		}
		mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		if (isFuture) {
			mTableLayout.setHeaders(headers);// 标题
			mTableLayout.setCanClick(canClick1);
		} else {
			mTableLayout.setHeaders(headers2);
			mTableLayout.setCanClick(canClick2);
		}
		// Kind 127 tables get head column 2, all others 0.
		if (tableKind == 127) {
			mTableLayout.setHeadColum(2);
		} else {
			mTableLayout.setHeadColum(0);
		}
		mTableLayout.setTurn(turn);
		RelativeLayout.LayoutParams m_LayoutParams;
		if (subTableName == null || subTableName.length == 0) {
			m_LayoutParams = new RelativeLayout.LayoutParams(
					rec_table_2.getWidth(), rec_table_2.getHeight());
			m_LayoutParams.setMargins(rec_table_2.getX(), rec_table_2.getY(), 0,
					0);
		} else {
			m_LayoutParams = new RelativeLayout.LayoutParams(
					Globe.recTable.getWidth(), Globe.recTable.getHeight());
			m_LayoutParams.setMargins(Globe.recTable.getX(),
					Globe.recTable.getY(), 0, 0);
		}
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setStockName(headName);
		// The first request asks for Globe.Table_Number_ rows; paging later asks for 10 at a time.
		number = Globe.Table_Number_;
		LinearLayout rl = (LinearLayout) findViewById(R.id.table_row_2);
		// The flipper tabs are the sub-table names set by selectItem; switchMarket handles a tab
		// change.
		flipperCtrl = new FlipperCtrl(this, subTableName);
		flipperCtrl.setContainer(rl);
		flipperCtrl.setRect(Globe.rec_FlipperCtrl);
		flipperCtrl.setAdapter();
		button = (BottomButton) findViewById(R.id.table_button);
		mTaskBar = (TaskBar) findViewById(R.id.table_btnbar);
		mTaskBar.setLeftId(~0);
		mTaskBar.setRightId(5);
		// In landscape the bars are made INVISIBLE, so they keep their space, while the list
		// screen uses GONE.
		if (orientation != 0) {
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}
		sendFutureTable(true);
	}

	@Override
	public void showNotify() {
		windowInit();
	}

	/**
	 * id indexes the sibling list menuGroupId chosen in selectItem. That list supplies the new
	 * table index, kind and tab name. Paging restarts at row 0 and the shown rows are cleared.
	 */
	@Override
	public void switchMarket(int id) { // 切换品种
		new_beginID = 0;
		old_beginID = 0;
		tableIndex = listData.elementAt(menuGroupId)[DATA_SUM * id
				+ DATA_ID_LEN];
		tableKind = listData.elementAt(menuGroupId)[DATA_SUM
				* id + DATA_KIND];
		// Kinds 7, 8 and 127 use the 13-column futures layout; every other kind uses the 11-column
		// one.
		if (tableKind == 7 || tableKind == 8
				|| tableKind == 127) {
			isFuture = true;
		} else {
			isFuture = false;
		}
		tableName = listName.elementAt(menuGroupId)[id];
		String titleName = listName_ + "-" + tableName;
		super.setTitle(titleName);
		mTableLayout.removeData();
		mTableLayout.revertAllPosition();
		mTableLayout.setStockName(tableName);
		sendFutureTable(true);
	}

	@Override
	public void seqTable(int cid) { // 排序
		Functions.Log("seqtable id = " + cid);
		int id = 0;
		// Column cid maps to a sort id k naming getSequenceName()[k - 1]: futures columns 2, 1, 6,
		// 7 and 5 give ids 1 to 5. Columns not listed leave id 0.
		if (isFuture) {
			switch (cid) {
			case 1:
				id = 2;
				break;
			case 2:
				id = 1;
				break;
			case 5:
				id = 5;
				break;
			case 6:
				id = 3;
				break;
			case 7:
				id = 4;
				break;
			}
		} else {
			switch (cid) {
			case 1:
				id = 2;
				break;
			case 2:
				id = 1;
				break;
			case 5:
				id = 3;
				break;
			}
		}
		// Clicking a new column sorts with turn 0; clicking the same column again flips turn, so
		// 涨幅 twice gives 0 then 1.
		if (id != seqID) {
			turn = 0;
		} else {
			turn = (turn == 0 ? (byte) 1 : (byte) 0);
		}
		seqID = id;
		new_beginID = 0;
		old_beginID = 0;
		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		sendFutureTable(true);
	}

	/**
	 * id is a row of the list on top of listPath. A node row opens its child list, either as a
	 * sublist when that list's first entry has show type 0 or as a table with tabs. A leaf row
	 * opens its own table with no tabs.
	 */
	public void selectItem(int id) {
		int layerId = (listPath.elementAt(listPath.size() - 1))
				.intValue();
		menuGroupId = listData.elementAt(layerId)[DATA_SUM * id
				+ DATA_SON_ID];
		int showType = 1;
		if (menuGroupId >= 0) {
			// For a node, the table, kind and show type come from the child list's first entry,
			// and its names become the flipper tabs.
			tableIndex = listData.elementAt(menuGroupId)[DATA_ID_LEN];
			tableKind = listData.elementAt(menuGroupId)[DATA_KIND];
			showType = listData.elementAt(menuGroupId)[DATA_SHOW_TYPE];
			tableName = listName.elementAt(menuGroupId)[0];
			subTableName = listName.elementAt(menuGroupId);
		} else {
			tableIndex = listData.elementAt(layerId)[DATA_SUM * id
					+ DATA_ID_LEN];
			tableKind = listData.elementAt(layerId)[DATA_SUM
					* id + DATA_KIND];
			showType = 1;
			tableName = "";
			subTableName = null;
		}
		if (tableKind == 7 || tableKind == 8
				|| tableKind == 127) {
			isFuture = true;
		} else {
			isFuture = false;
		}
		// The pushed value lets the back key return: a list index for a sublist, -1 for a table.
		if (showType == (byte) 0) { // 显示子菜单
			listPath.addElement(new Integer(menuGroupId));
			goToList(menuGroupId);
		} else { // 显示表格
			listPath.addElement(new Integer(-1));
			goToTable(id);
		}
	}

	class m_onItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			listIndex = position;
			selectItem(listIndex);
		}
	}

	@Override
	public void goToMinute() {
		// Copies every code in the table into Globe so the minute screen can step through them. It
		// does nothing unless a valid row is selected.
		Vector<String> codes = mTableLayout.getCode();
		if (codes != null) {
			int id = mTableLayout.getSelection();
			int len = codes.size();
			if (id >= 0 && id < len) {
				Globe.stockCode = codes.elementAt(id);
				Globe.stockName = (mTableLayout.getData()
						.elementAt(id))[0];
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back pops one level. For a path of 5 then -1 (a table over root list 5) it shows
			// list 5 and leaves only 5. The root screen, or a path with one entry, closes the
			// activity.
			if (screenId != 4100 && listPath != null) {
				int vid = listPath.size() - 2;
				if (vid >= 0) {
					int layerId = listPath.elementAt(vid);
					goToList(layerId);
					listPath.removeElementAt(listPath.size() - 1);
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_MENU:
			openPopupwin();
			break;
		}
		// Always returns false, whichever key was handled.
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
		// Consumes every touch that reaches the activity itself.
		return true;
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		int row = 2;
		// Two popup rows at 79 px each give a height of 158.
		int height = 79 * row;
		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int id) {
		// Each choice first removes the other screens, keeping id 1000, then opens the chosen
		// market with its screenId. 环球市场 opens only if LimitCheck passes, and ids without a case
		// do nothing.
		switch (id) {
		case 0: // 显示股票列表
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
			break;
		case 1: // 五分钟列表
			removeScreenWithoutId(1000);
			Bundle bd4 = new Bundle();
			bd4.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bd4);
			break;
		case 3: // 显示基金列表
			removeScreenWithoutId(1000);
			Bundle bd3 = new Bundle();
			bd3.putInt("screenId", 2601);
			bd3.putBoolean("isStock", true);
			changeTo(FundListScreen.class, bd3);
			break;
		case 4: // 环球市场
			if (Functions.LimitCheck(1, this)) {
				removeScreenWithoutId(1000);
				Bundle bd2 = new Bundle();
				bd2.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, bd2);
			}
			break;
		case 5: // 港股行情
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
			break;
		case 6: // 债券行情
			removeScreenWithoutId(1000);
			Bundle bd5 = new Bundle();
			bd5.putInt("screenId", 4007);
			changeTo(BondScreen.class, bd5);
			break;
		}
	}

	@Override
	public void httpException(Exception e) {

	}
}
