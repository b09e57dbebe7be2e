/*
 * Shows one of six Hong Kong market ranking lists as a scrolling table fed by 2955 requests. init
 * picks the list from the screenId extra (5100–5105, default 5100), goToTable builds the views,
 * and setInit sends the first page. httpCompleted decodes each reply into rows and colours and
 * hands them to the table. After a new page it registers an auto-refresh request for the visible
 * window. Paging (sendTable) and sorting (seqTable) share new_beginID, old_beginID, number, seqID
 * and turn with the request builders, so these fields must be set before sendCashRankingList reads
 * them.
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

import java.lang.reflect.Array;
import java.util.Vector;

public class HKMarketScreen extends WindowsManager {
    private GridViewAdapter adapter = null;
    private TableLayout mTableLayout;// 列表
    private CustomTitle upbar;
    private TaskBar mTaskBar;
    private BottomButton button;
    /**
     * Flipper labels in screenId order: index i belongs to screenId 5100 + i, which switchMarket
     * and goToTable's setSelection rely on.
     */
    private String[] listName = { "香港指数", "国企股    ", "红筹股    ", "蓝筹股    ", "ＡＨ股    ", "香港主板" };
    private FlipperCtrl flipperCtrl;

    private String[] headers = { "股票名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额", "最高", "最低", "代码" };
    boolean[] canClick = new boolean[9];

    int keyCode;

    private byte turn = 0;// 0为降序，1为升序
    private int index;
    /**
     * Row count asked for by sendCashRankingList; goToTable seeds it with Globe.Table_Number_ and
     * paging sets it to 10.
     */
    private int number = 0;
    /**
     * List code sent in each 2955 request; init maps screenId 5100–5105 to 30–35.
     */
    private int requestID = 0;
    private int requestType = 1;
    /**
     * Sort column id sent in each request; seqTable sets it to 4, 1 or 0.
     */
    private int seqID = 1;

    private int totalNumber;// 总个数

    /**
     * Start offset of the page being requested, while old_beginID is the offset of the page last
     * applied; httpCompleted compares them to tell a refresh from a page change, then copies new
     * into old, and rolls new back to old on a parse failure.
     */
    private int new_beginID = 0;
    private int old_beginID = 0;

    @Override
    public void switchMarket(int id) {
	Bundle bd = new Bundle();
	// Reopens this screen for flipper entry id as screenId 5100 + id, so id 3 gives 5103 and list
	// 33, then finishes the current instance.
	bd.putInt("screenId", id + 5100);
	changeTo(HKMarketScreen.class, bd);
	finish();
    }

    @Override
    public void openPopupwin() {
	int width = Globe.fullScreenWidth;
	// The popup spans the full screen width and 2 * 79 = 158 pixels in height.
	int height = 2 * 79;
	layoutPopupwin(width, height, adapter);
	super.openPopupwin();
    }

    @Override
    public void popWinItemSelected(int id) {
	// Each entry first removes all screens except id 1000, then opens the target screen with its
	// screenId; entry 4 does both only when Functions.LimitCheck(1, ...) passes, and ids without a
	// case do nothing.
	switch (id) {
	case 0:
	    removeScreenWithoutId(1000);
	    Bundle bd0 = new Bundle();
	    bd0.putInt("screenId", 1110);
	    changeTo(StockListScreen.class, bd0);
	    break;
	case 1:
	    removeScreenWithoutId(1000);
	    Bundle bd1 = new Bundle();
	    bd1.putInt("screenId", 4052);
	    changeTo(FiveMinuteListScreen.class, bd1);
	    break;
	case 2:
	    removeScreenWithoutId(1000);
	    Bundle bd2 = new Bundle();
	    bd2.putInt("screenId", 4100);
	    changeTo(FutruesScreen.class, bd2);
	    break;
	case 3:
	    removeScreenWithoutId(1000);
	    Bundle bd3 = new Bundle();
	    bd3.putInt("screenId", 2601);
	    bd3.putBoolean("isStock", true);
	    changeTo(FundListScreen.class, bd3);
	    break;
	case 4:
	    if (Functions.LimitCheck(1, HKMarketScreen.this)) {
		removeScreenWithoutId(1000);
		Bundle bd4 = new Bundle();
		bd4.putInt("screenId", 5002);
		changeTo(WorldMarketScreen.class, bd4);
	    }
	    break;
	case 6:
	    removeScreenWithoutId(1000);
	    Bundle bd6 = new Bundle();
	    bd6.putInt("screenId", 4007);
	    changeTo(BondScreen.class, bd6);
	    break;

	default:
	    break;
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	Functions.Log("keyCode=" + keyCode);
	// The pressed key stays in the field until onKeyUp resets it to 0; both handled keys still
	// fall through to the superclass.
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// Consumes every touch event that reaches the screen itself.
	return true;
    }

    @Override
    public void update() {
    }

    @Override
    public void goToMinute() {
	// 点击跳到分钟线
	Vector<String> codes = mTableLayout.getCode();
	// Leaves without navigating when the table has no codes or its selection is not a valid index
	// into them.
	if (codes == null) {
	    return;
	}
	int id = mTableLayout.getSelection();
	int len = codes.size();
	if (id < 0 || id >= len) {
	    return;
	}

	// The selected code, its index and a copy of every listed code go into Globe statics before
	// MinuteScreen opens; the name comes from column 0 of the selected row.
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

    private void setInit(int _requestID) {
	// Restarts a list from its first row: both offsets go back to 0 before the request is sent
	// with a progress indicator.
	new_beginID = 0;
	old_beginID = 0;
	requestID = _requestID;
	sendCashRankingList(true);
    }

    private void sendCashRankingList(boolean showProgress) {
	mTableLayout.setTurn(turn);
	StructRequest output;
	Request request;

	// The running auto-refresh is removed before a one-off request so it cannot replace the page
	// being fetched; httpCompleted registers a new one after a new page arrives.
	delAutoRequest(autoRequest);
	// Body order is requestID, requestType, seqID, turn, start offset, count; setCashRankingList
	// writes the same layout.
	output = new StructRequest(2955);
	output.writeShort(requestID);
	output.writeShort(requestType);
	output.writeByte(seqID);
	output.writeByte(turn);
	output.writeShort(new_beginID);
	output.writeShort(number);
	request = new Request(output, screenId);
	sendRequest(request, showProgress);
	output.cloese();
    }

    /**
     * 设置2955自动刷新请求
     */
    public void setCashRankingList() {
	// Builds the same 2955 body for the window the table shows now (getBeginId, getDataLen) and
	// keeps it in autoRequest so the next sendCashRankingList can remove it.
	StructRequest output;
	output = new StructRequest(2955);
	output.writeShort(requestID);
	output.writeShort(requestType);
	output.writeByte(seqID);
	output.writeByte(turn);
	output.writeShort(mTableLayout.getBeginId());
	output.writeShort(mTableLayout.getDataLen());
	Request request = new Request(output, screenId);
	setAutoRequest(request);
	autoRequest = request;
    }

    @Override
    public void sendTable(int type) {
	// Type 2 pages backwards by 10 rows unless the current page starts at 0: the new start is the
	// table's begin id minus 10, floored at 0, so begin id 25 asks for 15 and begin id 5 asks for
	// 0.
	if (type == 2) {
	    if (new_beginID != 0) {
		delAutoRequest(autoRequest);
		number = 10;
		new_beginID = (mTableLayout.getBeginId() - number) > 0 ? (mTableLayout
			.getBeginId() - number) : 0;
		sendCashRankingList(false);
	    }
	} else {
	    // Type 3 pages forwards from the row after the table's last one, only when the table holds
	    // data and the last reply said more rows exist.
	    if (type == 3) {
		Vector<String[]> data = mTableLayout.getData();
		if (data == null) {
		    return;
		}
		if (mTableLayout.hasMoreInfo() == false) {
		    return;
		}
		delAutoRequest(autoRequest);

		new_beginID = mTableLayout.getEndId() + 1;
		number = 10;
		sendCashRankingList(false);
	    }
	}
    }

    /**
     * 处理返回信息
     */
    @Override
    public void httpCompleted(Response aResponse) {

	try {
	    byte[] tmp;
	    tmp = aResponse.getData(2955);
	    if (tmp != null) {
		StructResponse in = new StructResponse(tmp);
		// The first two shorts are skipped; the total list size and this reply's row count follow.
		in.readShort();
		in.readShort();
		totalNumber = in.readShort();
		int count = in.readShort();
		String[][] dataTmp = new String[count][headers.length];
		int[][] colorsTmp = new int[count][headers.length];
		String code;
		int beginNo = 0;
		int endNo = count - 1;
		int i, j;
		int decLen;
		boolean hasMoreInfo = false;
		// More rows exist when this page ends before the total: start 20 with 10 rows of 50 gives
		// 30 < 50, so true, while start 40 gives 50, so false.
		if ((new_beginID + count) < totalNumber) {
		    hasMoreInfo = true;
		}
		mTableLayout.setMoreInfo(hasMoreInfo);
		mTableLayout.setAllLength(totalNumber);
		// i runs from endNo down to 0, so Math.abs(i - endNo) + beginNo equals endNo - i and rows
		// fill 0..count-1 in the order received.
		for (i = endNo; i >= beginNo; i--) {
		    // Each record is code, name, decimal count, a skipped byte, previous close, a skipped
		    // int, latest, high, low, amount, a skipped short and volume; reads must keep this
		    // order or every later field shifts.
		    code = in.readString();
		    dataTmp[Math.abs(i - endNo) + beginNo][0] = in
			    .readString();
		    colorsTmp[Math.abs(i - endNo) + beginNo][0] = 0xffff9c00;
		    decLen = in.readByte();
		    in.readByte();
		    int cp = in.readInt();// 昨收
		    in.readInt();
		    int lp = in.readInt();// 最新
		    int up = in.readInt();// 最高
		    int dp = in.readInt();// 最低
		    int cje = in.readInt();
		    in.readShort();
		    int cjl = in.readInt();
		    // Latest, change rate, change, high and low are coloured by comparing with the
		    // previous close; the other columns use fixed colours.
		    dataTmp[Math.abs(i - endNo) + beginNo][1] = Drawer
			    .formatPrice(lp, decLen);
		    colorsTmp[Math.abs(i - endNo) + beginNo][1] = Drawer
			    .getColor(lp, cp);
		    dataTmp[Math.abs(i - endNo) + beginNo][2] = Drawer
			    .formatRate(lp, cp);
		    colorsTmp[Math.abs(i - endNo) + beginNo][2] = colorsTmp[Math
			    .abs(i - endNo) + beginNo][1];
		    dataTmp[Math.abs(i - endNo) + beginNo][3] = Drawer
			    .formatDelta(lp, cp, decLen);
		    colorsTmp[Math.abs(i - endNo) + beginNo][3] = colorsTmp[Math
			    .abs(i - endNo) + beginNo][1];
		    dataTmp[Math.abs(i - endNo) + beginNo][4] = Drawer
			    .formatPrice(cp, decLen);
		    colorsTmp[Math.abs(i - endNo) + beginNo][4] = 0xffffffff;
		    dataTmp[Math.abs(i - endNo) + beginNo][5] = Functions
			    .formatNumString(Drawer.parseLong(cjl));
		    colorsTmp[Math.abs(i - endNo) + beginNo][5] = 0xffffff00;
		    // Amount is multiplied by 10000 before formatting, so a raw 12 is shown as 120000.
		    dataTmp[Math.abs(i - endNo) + beginNo][6] = Functions
			    .formatNumString(Drawer.parseLong(cje) * 10000);
		    colorsTmp[Math.abs(i - endNo) + beginNo][6] = 0xff00ffff;
		    dataTmp[Math.abs(i - endNo) + beginNo][7] = Drawer
			    .formatPrice(up, decLen);
		    colorsTmp[Math.abs(i - endNo) + beginNo][7] = Drawer
			    .getColor(up, cp);
		    dataTmp[Math.abs(i - endNo) + beginNo][8] = Drawer
			    .formatPrice(dp, decLen);
		    colorsTmp[Math.abs(i - endNo) + beginNo][8] = Drawer
			    .getColor(dp, cp);
		    dataTmp[Math.abs(i - endNo) + beginNo][9] = code;
		    colorsTmp[Math.abs(i - endNo) + beginNo][9] = 0xffffff00;
		}
		// Both branches apply the reply the same way; this one only copies the rows into fresh
		// arrays first.
		if (totalNumber <= count) {
		    String[][] data = new String[count][headers.length];
		    int[][] colors = new int[count][headers.length];
		    for (i = 0; i < count; i++) {
			for (j = 0; j < headers.length; j++) {
			    data[i][j] = dataTmp[i][j];
			    colors[i][j] = colorsTmp[i][j];
			}
		    }
		    int type;
		    mTableLayout.setSendId(new_beginID);
		    // The same offset with rows already shown counts as a refresh of the current page
		    // (type 0); anything else loads a new page (type 1).
		    if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0) {
			type = 0;
		    } else {
			type = 1;
		    }
		    mTableLayout.setData(type, data, colors);
		    mTableLayout.forceSend(false);
		    // After a page change the view moves one row: up when paging forward with at least 50
		    // rows held, down when paging back.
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
		    // Only a new page re-registers the auto-refresh, so a plain refresh keeps the existing
		    // request.
		    if (type == 1) {
			setCashRankingList();
		    }
		} else {
		    int type;
		    mTableLayout.setSendId(new_beginID);
		    if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0) {
			type = 0;
		    } else {
			type = 1;
		    }
		    mTableLayout.setData(type, dataTmp, colorsTmp);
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
		    if (type == 1) {
			setCashRankingList();
		    }
		}
	    }
	} catch (Exception ex) {
	    // On any parse failure the requested offset is rolled back to the last applied one, so the
	    // next page request starts from the data shown.
	    new_beginID = old_beginID;
	    mTableLayout.forceSend(false);
	    ex.printStackTrace();
	}
    }

    @Override
    public void httpException(Exception e) {
    }

    public void goToTable() {
	setContentView(R.layout.table_layout);
	setFatherLayout(findViewById(R.id.table_layout));
	CustomTitle topBar = (CustomTitle) findViewById(R.id.table_upbar);
	topBar.setTitle("港股行情");
	// The table's size and position come from Globe.recTable as computed by RectangleInit.
	mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
	mTableLayout.setHeaders(headers);
	mTableLayout.setCanClick(canClick);
	RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
		Globe.recTable.getWidth(), Globe.recTable.getHeight());
	m_LayoutParams.setMargins(Globe.recTable.getX(),
		Globe.recTable.getY(), 0, 0);
	mTableLayout.setLayoutParams(m_LayoutParams);
	mTableLayout.setHeadColum(2);
	// The first request asks for Globe.Table_Number_ rows; later paging asks for 10.
	number = Globe.Table_Number_;

	button = (BottomButton) findViewById(R.id.table_button);
	int rid = 5;
	mTaskBar = (TaskBar) findViewById(R.id.table_btnbar);
	mTaskBar.setLeftId(-1);
	mTaskBar.setRightId(rid);
	LinearLayout rl = (LinearLayout) findViewById(R.id.table_row_2);
	flipperCtrl = new FlipperCtrl(this, listName);
	flipperCtrl.setContainer(rl);
	flipperCtrl.setRect(Globe.rec_FlipperCtrl);
	flipperCtrl.setAdapter();
	// The flipper index is screenId - 5100, matching the listName order.
	flipperCtrl.setSelection(screenId - 5100);
	String name = null;
	switch (screenId) {
	case 5100:
	    name = "香港指数";
	    break;
	case 5101:
	    name = "国企股";
	    break;
	case 5102:
	    name = "红筹股";
	    break;
	case 5103:
	    name = "蓝筹股";
	    break;
	case 5104:
	    name = "AH股";
	    break;
	case 5105:
	    name = "香港主板";
	    break;

	}

	mTableLayout.setStockName(name);
	// orientation is 0 only in portrait (see onConfigurationChanged), so any other value hides the
	// bottom button and the task bar.
	if (orientation != 0) {
	    button.setVisibility(View.INVISIBLE);
	    mTaskBar.setVisibility(View.INVISIBLE);
	}
    }

    @Override
    public void onCreateOptionMenu(Menu menu) {
    }

    @Override
    public void onOptionMenuSelect(int id) {
    }

    @Override
    public void clean() {
    }

    @Override
    public void destroy() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// Stores screenId under the same key that init reads from the intent extras.
	outState.putInt("screenId", screenId);
    }

    @Override
    public void init() {
	// The adapter is created before any popup can open, since openPopupwin passes it to
	// layoutPopupwin.
	adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids,
	        GameConst.popupWin_Table_Names);
	Intent intent = getIntent();
	Bundle bd = intent.getExtras();
	// Missing extras fall back to screenId 5100, the Hong Kong index list.
	if (bd != null) {
	    screenId = bd.getInt("screenId");
	} else {
	    screenId = 5100;
	}
	// Each known screenId builds the table and starts its list, 5100 → 30 through 5105 → 35; any
	// other id builds nothing.
	switch (screenId) {
	case 5100:
	    // 香港指数 30
	    goToTable();
	    setInit(30);
	    break;
	case 5101:
	    // 国企股 31
	    goToTable();
	    setInit(31);
	    break;
	case 5102:
	    // 红筹股 32
	    goToTable();
	    setInit(32);
	    break;
	case 5103:
	    // 蓝筹股 33
	    goToTable();
	    setInit(33);
	    break;
	case 5104:
	    // AH股 34
	    goToTable();
	    setInit(34);
	    break;
	case 5105:
	    // 香港主板 35
	    goToTable();
	    setInit(35);
	    break;

	}

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
	super.onConfigurationChanged(config);
	// Android reports portrait as 1 and landscape as 2, so orientation becomes 0 or 1.
	orientation = config.orientation - 1;
	Functions.Log("orientation = " + orientation);
	// Sizes are recomputed first because the table and flipper below read Globe.recTable and
	// Globe.rec_FlipperCtrl.
	windowInit();
	BitmapInit();
	RectangleInit();
	closePopupwin();
	if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    button.setVisibility(View.VISIBLE);
	    mTaskBar.setVisibility(View.VISIBLE);
	} else {
	    button.setVisibility(View.INVISIBLE);
	    mTaskBar.setVisibility(View.INVISIBLE);
	}
	RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
		Globe.recTable.getWidth(), Globe.recTable.getHeight());
	m_LayoutParams.setMargins(Globe.recTable.getX(),
		Globe.recTable.getY(), 0, 0);
	mTableLayout.setLayoutParams(m_LayoutParams);
	mTableLayout.setRect(Globe.recTable);
	mTableLayout.revertYPosition();
	mTableLayout.init();
	mTableLayout.addLoadItem();
	flipperCtrl.setRect(Globe.rec_FlipperCtrl);
    }

    @Override
    public void BitmapInit() {

    }

    @Override
    public void RectangleInit() {
	// Task bar height is computed once, from the scaled button height plus 4 pixels.
	if (Globe.mTaskHeight == 0) {
	    Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
	}
	// Portrait leaves room for two title heights, the task bar and the flipper strip: height 800,
	// strip 60, Title_H 40 and task bar 50 give 610. Landscape subtracts only one title and the
	// strip: 480 - 40 - 60 = 380.
	if (orientation == 0) {
	    Globe.recTable = new Rectangle(0, Globe.Title_H,
		    Globe.fullScreenWidth, (Globe.fullScreenHeight - Globe.scale_h2_percent
		            * 30 / 100)
		            - Globe.Title_H
		            - Globe.mTaskHeight
		            - Globe.Title_H);
	} else {
	    Globe.recTable = new Rectangle(0, Globe.Title_H,
		    Globe.fullScreenWidth, (Globe.fullScreenHeight
		            - Globe.Title_H - Globe.scale_h2_percent * 30 / 100));
	}
	// The strip starts 7 pixels above the table's bottom edge. Its height is 30% of scale_h2_percent, so scale_h2_percent
	// 200 gives 60.
	Globe.rec_FlipperCtrl = new Rectangle(0,
		Globe.Title_H + Globe.recTable.getHeight() - 7,
		Globe.fullScreenWidth, Globe.scale_h2_percent * 30 / 100);
    }

    @Override
    public void seqTable(int cid) {
	Functions.Log("seqtable id = " + cid);
	int id = 0;
	// Header column 1 sorts by id 4 and column 2 by id 1; any other column maps to 0.
	switch (cid) {
	case 1:
	    id = 4;
	    break;
	case 2:
	    id = 1;
	    break;
	default:
	    break;
	}
	// Tapping the same column again flips the order; a new column starts at turn 0.
	if (id != seqID) {
	    turn = 0;
	} else {
	    turn = (turn == 0) ? (byte) 1 : (byte) 0;
	}
	seqID = id;
	// A new sort restarts the list from the top with an empty table and a progress indicator.
	new_beginID = 0;
	old_beginID = 0;
	mTableLayout.revertYPosition();
	mTableLayout.removeData();
	sendCashRankingList(true);
    }

}
