/*
 * Shows a candlestick chart for the stock in Globe.stockCode and keeps it filled from batched
 * server requests. init builds the views and calls setScreen, which creates the KlineCtrl and
 * calls send. The request is tagged with screenId 2100, and its reply is split by block type in
 * httpCompleted and fed to the chart. After each bar block, setSend registers a small auto-refresh
 * request. The fields kind, position, exRightsType, tabId and type hold the chart's period, start
 * offset, price adjustment, visible tab and server stock type, and most request builders read or
 * reset them. The static instance link is always cast to MinuteScreen, and back navigation and
 * swipes hand control to that screen.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.ctrl.BrowserCtrl_;
import com.android.dazhihui.ctrl.KlineCtrl;
import com.android.dazhihui.ctrl.ProgressCtrl;
import com.android.dazhihui.ctrl.SubMenuCtrl;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.trade.CancelTable;
import com.android.dazhihui.trade.EntrustNew;
import com.android.dazhihui.trade.TradeLoginGuangFa;
import com.android.dazhihui.trade.TradeMenuNew;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.Gallery;
import com.android.dazhihui.widget.TaskBar;
import com.welrolia.shortcut.R;

import java.util.Vector;

/*
 * K线窗口
 */
public class KlineScreen extends WindowsManager {

	/**
	 * Link to another screen, set from outside. Every use casts it to MinuteScreen. When it is
	 * null this screen works alone: free-stock changes go straight to Functions and back() just
	 * finishes the activity.
	 */
	private static WindowsManager instance;

	public static void setInstance(WindowsManager windowsManager) {
		instance = windowsManager;
	}

	public static WindowsManager getInstance() {
		return instance;
	}

	private GridViewAdapter adapter = null;
	/**
	 * Period byte written into every 2944 request. 7 is the default, and setKlineTimer maps
	 * sub-menu entries 0 to 4 onto 1 to 5 (minute mode) and entries 5, 6 and 7 onto 7, 8 and 9.
	 * Every level-2 initialise path forces it back to 7.
	 */
	private int kind = 7;

	private String stockCode = "";
	private String stockName = "";
	/**
	 * Stock type byte read from each 2939 block. It stays 0 until the first reply arrives.
	 */
	private int stockType = 0;
	/**
	 * Copy of stockType that chooses sub-menus, popup menus, info pages and trade routing. Types
	 * 7, 8 and 17 share one path throughout, and types 0, 3 and 6 each get their own.
	 */
	private int type = 0;
	@SuppressWarnings("unused")
	private String curUrl = "";
	private String infoUrl = "";

	private boolean isMineStock = false;
	/**
	 * Adjustment state handed to klineCtrl.setData: 0 is none, 1 is forward and 2 is backward.
	 * These follow sendExrights, where option 0 gives 1 and option 1 gives 2. send resets it to 0,
	 * so any new plain load drops the adjustment.
	 */
	private int exRightsType = 0;

	private CustomTitle mCustomTitle;
	private TaskBar mTaskBar;
	private BottomButton button;
	private Gallery gl1;
	/**
	 * Decimal count read from the 2939 block and passed to every setData call. It keeps its last
	 * value, initially 0, until a 2939 block is parsed.
	 */
	private int decLen;

	private FrameLayout klineMenu;

	private SubMenuCtrl subMenuCtrl_1;
	private KlineCtrl klineCtrl;

	private int submenuIndex;
	/**
	 * Current tab set by setScreen: 0 is the plain chart, 1 and 2 are web info pages, and 3 is the
	 * chart in buy/sell-point mode. Key and drag input reaches the chart only on tab 0.
	 */
	private int tabId;

	private int mainmenuIndex;
	private int submenuId;
	private int stockMarket;
	@SuppressWarnings("unused")
	private int btnW1;
	@SuppressWarnings("unused")
	private int btnW2;
	private ProgressCtrl progressCtrl;
	private WebView myWebView;
	private BrowserCtrl_ browserCtrl;
	private FrameLayout m_FrameLayout;
	private LinearLayout Linear_subMenu1;
	private FrameLayout frame_subMenu1;
	/**
	 * Read from the launching intent. When true, init opens tab 3 instead of tab 0.
	 */
	private boolean bs;
	/**
	 * Set from the intent or by gotoBS. The next 2939 reply that reaches the fallback stock branch
	 * with kind 7 uses it once to select buy/sell points, then clears it.
	 */
	private boolean isWebtobs;
	/**
	 * Start offset written into 2944 and the 2933 update request. 0 asks for the latest bars.
	 * goToNextKline replaces it with a position taken from the chart.
	 */
	private int position;

	private Request reqAuto;
	/**
	 * Order matches the ids handled in onOptionMenuSelect: 0 forward, 1 backward, 2 none.
	 */
	private String[] right_name = { "向前复权", "向后复权", "不复权" };

	/**
	 * Last key pressed. onKeyUp resets it to 0.
	 */
	int keyCode;
	/**
	 * Last pointer position in chart coordinates. ACTION_UP sets it to -1, so update() keeps
	 * scrolling only while a finger is down with both values above 0.
	 */
	private int touchX;
	private int touchY;
	int flingDir;

	private static final int SWIPE_MIN_DISTANCE = 80;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	private static final int SWIPE_MAX_OFF_PATH = 250;

	/**
	 * Time and x of the last ACTION_DOWN, kept by downcarry so upcarry can test for a quick
	 * horizontal swipe.
	 */
	long downTime;
	float downXValue;
	private float lastTouchX;
	private float lastTouchY;

	// 弹出窗口内容
	String[] popupWin_Stock_Names = new String[] { "盘口信息", "F10", "关注度" };
	/**
	 * Icon ids run parallel to the name array above. GridViewAdapter receives both, and
	 * popWinItemSelected gets an index into them.
	 */
	Integer[] popupWin_Stock_Ids = new Integer[] { R.drawable.menu_pankou, R.drawable.menu_f10, R.drawable.menu_attention };

	String[] popupWin_Index_Names = new String[] { "大盘报价" };
	Integer[] popupWin_Index_Ids = new Integer[] { R.drawable.menu_pankou };

	String[] popupWin_future_Names = new String[] { "标的股", "F10" };
	Integer[] popupWin_future_Ids = new Integer[] { R.drawable.menu_bdg, R.drawable.menu_f10 };

	/**
	 * Index order is the case order in popWinItemSelected when menuType is 2: buy, sell, cancel,
	 * then the full trade menu.
	 */
	String[] popupWin_trade_Names = new String[] { "委托买入", "委托卖出", "撤单", "更多" };
	Integer[] popupWin_trade_Ids = new Integer[] { R.drawable.menu_tradebuy, R.drawable.menu_tradesell, R.drawable.menu_tradecancel, R.drawable.menu_trademore };

	String[] popupWin_DEBT_Names = new String[] { "盘口信息", "专家直播", "实时解盘" };
	Integer[] popupWin_DEBT_Ids = new Integer[] { R.drawable.menu_pankou, R.drawable.menu_broadcast, R.drawable.menu_realifno };

	/**
	 * 1 after init and after each portrait reset, 4 when type is 7, 8 or 17. changemain uses it to
	 * pick where swipes to positions 2 and 3 lead. httpCompleted only ever raises it to 4.
	 */
	private int MenuType = 0;
	/**
	 * Copy of stockType for changemain. A value of 0 sends the F10 swipe to MinuteScreen screen 1,
	 * and any other value sends it to screen 5.
	 */
	private int StockType = 0;

	public KlineScreen() {

	}

	@Override
	public void clean() {

	}

	/**
	 * Clears the class-wide link and releases the chart. klineCtrl must already exist, because
	 * this dereferences it without a check.
	 */
	@Override
	public void destroy() {
		instance = null;
		klineCtrl.cleanUp();
	}

	/**
	 * Full reload of the chart. It cancels the screen's auto request, resets adjustment, sets the
	 * period, and sends bars (2944), stock info (2939), quote (2940) and adjustment factors
	 * (2958). It adds buy/sell points (2933) only on tab 3 when bit 9 of Globe.limits is set.
	 */
	private void send(int _kind, int _position, boolean b) {
		position = _position;
		Functions.Log("position = " + position);
		Globe.base.delAutoRequest(2100);

		exRightsType = 0;// 重置复权
		klineCtrl.setKind(_kind);

		StructRequest[] output;
		// The same condition appears again below when output[4] is filled. Both must stay
		// identical so that the array length matches the blocks written.
		if (tabId == 3 && ((Globe.limits >>> 9) & 1) != 0) {
			output = new StructRequest[5];
		} else {
			output = new StructRequest[4];
		}

		// Bars request: code, period, start offset, then the chart's capacity so the server
		// returns at most that many bars.
		output[0] = new StructRequest(2944);
		output[0].writeString(stockCode);
		output[0].writeByte(_kind);
		output[0].writeInt(_position);
		output[0].writeShort(klineCtrl.getMaxSize());

		// The 2939 and 2940 blocks use the global code, not the field. They match after init, but
		// httpCompleted overwrites Globe.stockCode with the code the server returns.
		output[1] = new StructRequest(2939);
		output[1].writeString(Globe.stockCode);

		output[2] = new StructRequest(2940);
		output[2].writeString(Globe.stockCode);

		output[3] = new StructRequest(2958);
		output[3].writeString(stockCode);
		output[3].writeByte(0);

		if (tabId == 3 && ((Globe.limits >>> 9) & 1) != 0) {
			output[4] = new StructRequest(2933);
			output[4].writeString(stockCode);
			output[4].writeInt(_position);
			output[4].writeShort(klineCtrl.getMaxSize());
		}

		// The screenId tag routes the combined reply back to httpCompleted.
		Request request = new Request(output, screenId);
		sendRequest(request, b);
	}

	/**
	 * Auto-refresh request: one bar (count 1) from position 0 in the given period, plus the quote
	 * block. httpCompleted calls it after every bar block, so the refresh follows the latest kind.
	 */
	public void setSend(int _kind) {
		StructRequest[] output = new StructRequest[2];

		output[0] = new StructRequest(2944);
		output[0].writeString(stockCode);
		output[0].writeByte(_kind);
		output[0].writeInt(0);
		output[0].writeShort(1);

		output[1] = new StructRequest(2940);
		output[1].writeString(Globe.stockCode);

		Request request = new Request(output, screenId);
		setAutoRequest(request); // 自动刷新请求

		// Also kept in the inherited autoRequest field next to the registration above.
		autoRequest = request;
	}

	// DDX 请求 2918
	private void sendLevel2DDX(int type) {
		// DDX indicator request. type 0 assumes daily bars are already loaded and fetches only
		// stock info and 2918 data. Any other type clears the chart, switches kind to 7 and
		// reloads daily bars from offset 0 together with the indicator.
		klineCtrl.setKind(7);

		StructRequest[] output;
		if (type == 0) {// 更新
			output = new StructRequest[2];
			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);
			output[1] = new StructRequest(2918);
			output[1].writeString(stockCode);
			output[1].writeInt(0);
			output[1].writeShort(klineCtrl.getMaxSize());

		} else {// 初始化
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(false);
			kind = 7;

			output = new StructRequest[3];
			output[0] = new StructRequest(2944);
			output[0].writeString(stockCode);
			output[0].writeByte(kind);
			output[0].writeInt(0);
			output[0].writeShort(klineCtrl.getMaxSize());
			output[1] = new StructRequest(2939);
			output[1].writeString(Globe.stockCode);
			output[2] = new StructRequest(2918);
			output[2].writeString(stockCode);
			output[2].writeInt(0);
			output[2].writeShort(klineCtrl.getMaxSize());
		}

		Request request = new Request(output, screenId);
		sendRequest(request, false);
	}

	// DDY 请求 2919
	private void sendLevel2DDY(int type) {
		// Same update and initialise split as the DDX sender, using block 2919.
		klineCtrl.setKind(7);

		StructRequest[] output;
		if (type == 0) {// 更新
			output = new StructRequest[2];
			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);
			output[1] = new StructRequest(2919);
			output[1].writeString(stockCode);
			output[1].writeInt(0);
			output[1].writeShort(klineCtrl.getMaxSize());

		} else {// 初始化
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(false);
			kind = 7;

			output = new StructRequest[3];
			output[0] = new StructRequest(2944);
			output[0].writeString(stockCode);
			output[0].writeByte(kind);
			output[0].writeInt(0);
			output[0].writeShort(klineCtrl.getMaxSize());
			output[1] = new StructRequest(2939);
			output[1].writeString(Globe.stockCode);
			output[2] = new StructRequest(2919);
			output[2].writeString(stockCode);
			output[2].writeInt(0);
			output[2].writeShort(klineCtrl.getMaxSize());
		}

		Request request = new Request(output, screenId);
		sendRequest(request, false);
	}

	// DDZ 请求 2920
	private void sendLevel2DDZ(int type) {
		// Same update and initialise split as the DDX sender, using block 2920.
		klineCtrl.setKind(7);

		StructRequest[] output;
		if (type == 0) {// 更新
			output = new StructRequest[2];
			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);
			output[1] = new StructRequest(2920);
			output[1].writeString(stockCode);
			output[1].writeInt(0);
			output[1].writeShort(klineCtrl.getMaxSize());

		} else {// 初始化
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(false);
			kind = 7;

			output = new StructRequest[3];
			output[0] = new StructRequest(2944);
			output[0].writeString(stockCode);
			output[0].writeByte(kind);
			output[0].writeInt(0);
			output[0].writeShort(klineCtrl.getMaxSize());
			output[1] = new StructRequest(2939);
			output[1].writeString(Globe.stockCode);
			output[2] = new StructRequest(2920);
			output[2].writeString(stockCode);
			output[2].writeInt(0);
			output[2].writeShort(klineCtrl.getMaxSize());
		}

		Request request = new Request(output, screenId);
		sendRequest(request, false);
	}

	// SUPL 请求 2928
	private void sendLevel2SUPL(int type) {
		// Same update and initialise split as the DDX sender, using block 2928.
		klineCtrl.setKind(7);

		StructRequest[] output;
		if (type == 0) {// 更新
			output = new StructRequest[2];
			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);
			output[1] = new StructRequest(2928);
			output[1].writeString(stockCode);
			output[1].writeInt(0);
			output[1].writeShort(klineCtrl.getMaxSize());

		} else {// 初始化
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(false);
			kind = 7;

			output = new StructRequest[3];
			output[0] = new StructRequest(2944);
			output[0].writeString(stockCode);
			output[0].writeByte(kind);
			output[0].writeInt(0);
			output[0].writeShort(klineCtrl.getMaxSize());
			output[1] = new StructRequest(2939);
			output[1].writeString(Globe.stockCode);
			output[2] = new StructRequest(2928);
			output[2].writeString(stockCode);
			output[2].writeInt(0);
			output[2].writeShort(klineCtrl.getMaxSize());
		}

		Request request = new Request(output, screenId);
		sendRequest(request, false);
	}

	// 买卖点 2933
	private void sendLevel2BS(int type) {
		// Same split as the other level-2 senders, except that the update path asks for 2933 from
		// the current position instead of offset 0.
		klineCtrl.setKind(7);

		StructRequest[] output;
		if (type == 0) {// 更新
			output = new StructRequest[2];
			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);
			output[1] = new StructRequest(2933);
			output[1].writeString(stockCode);
			output[1].writeInt(position);
			output[1].writeShort(klineCtrl.getMaxSize());

		} else {// 初始化
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(false);
			kind = 7;

			output = new StructRequest[3];
			output[0] = new StructRequest(2944);
			output[0].writeString(stockCode);
			output[0].writeByte(kind);
			output[0].writeInt(0);
			output[0].writeShort(klineCtrl.getMaxSize());
			output[1] = new StructRequest(2939);
			output[1].writeString(Globe.stockCode);
			output[2] = new StructRequest(2933);
			output[2].writeString(stockCode);
			output[2].writeInt(0);
			output[2].writeShort(klineCtrl.getMaxSize());
		}

		Request request = new Request(output, screenId);
		sendRequest(request, false);
	}

	// 复权数据 2958
	private void sendExrights(int type) {// 0 向前复权 1 向后复权
		// Reloads bars at the current kind and position with adjustment factors of the chosen
		// direction. Option 0 sets exRightsType to 1 and option 1 sets it to 2; any other value
		// leaves it unchanged. Unlike send, this does not call klineCtrl.setKind.
		// onOptionMenuSelect sets position to 0 and clears the chart before calling it.
		delAutoRequest(reqAuto);

		if (type == 0) {
			exRightsType = 1;
		} else if (type == 1) {
			exRightsType = 2;
		}

		StructRequest[] output = new StructRequest[2];

		output[0] = new StructRequest(2944);
		output[0].writeString(stockCode);
		output[0].writeByte(kind);
		output[0].writeInt(position);
		output[0].writeShort(klineCtrl.getMaxSize());

		output[1] = new StructRequest(2958);
		output[1].writeString(stockCode);
		output[1].writeByte(type);

		Request request = new Request(output, screenId);
		sendRequest(request, false);

	}

	/**
	 * With a linked MinuteScreen, the add is delegated to that screen. Otherwise the global code
	 * goes into the free-stock list, which is saved. Task-bar left id 4 marks a listed stock and 3
	 * an unlisted one. When the add fails and the list already holds 100 or more entries,
	 * WarnActivity opens with type 32 and the method returns false.
	 */
	@Override
	public boolean addToMineList() {
		if (instance != null) {
			if (((MinuteScreen) instance).addToMineList()) {
				isMineStock = true;
				mTaskBar.setLeftIdWithInit(4);
				return true;
			}
		} else {
			if (Functions.addFreeStock(Globe.stockCode)) {
				Functions.saveFreeStock();
				isMineStock = true;
				mTaskBar.setLeftIdWithInit(4);
				return true;
			} else if (Globe.vecFreeStock.size() >= 100) {
				// 自选股已满
				Bundle bd = new Bundle();
				bd.putInt("type", 32);
				Intent intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
				return false;
			}
		}
		return false;
	}

	/**
	 * Removes through the linked screen or directly from the free-stock list, then shows the
	 * not-listed task-bar state (3) whether or not removal happened.
	 */
	@Override
	public void delFromMineList() {
		if (instance != null) {
			((MinuteScreen) instance).delFromMineList();
		} else {
			Functions.delFreeStock(Globe.stockCode);
		}
		isMineStock = false;
		mTaskBar.setLeftIdWithInit(3);
	}

	@Override
	public void httpException(Exception exception) {

	}

	/**
	 * Parses the blocks in a fixed order. 2939 comes before 2944, so the decimal count and close
	 * price are set before bars arrive. 2958 also comes before 2944, so adjustment factors are
	 * ready when setData applies exRightsType. Any exception skips the remaining blocks.
	 */
	@Override
	public void httpCompleted(Response resp) {
		byte[] tmp;
		try {
			// Each getData call returns null when the reply lacks that block, so a reply carrying
			// only some of the blocks still parses.
			tmp = resp.getData(2939);
			if (tmp != null) {
				String stockName = Globe.stockName;
				StructResponse in = new StructResponse(tmp);
				// The server's code and name replace the globals. Later requests use them, and
				// goToNextStock relies on this to fill the name it cleared.
				Globe.stockCode = in.readString();
				Globe.stockName = in.readString();

				// The task bar is only touched when its state differs, which avoids needless
				// redraws on every refresh.
				isMineStock = Functions.existFreeStock(Globe.stockCode);
				if (isMineStock && (mTaskBar.getLeftId() != 4)) {
					mTaskBar.setLeftId(4);
				} else if (!isMineStock && (mTaskBar.getLeftId() != 3)) {
					mTaskBar.setLeftId(3);
				}

				// Block layout: type byte, decimal byte, a skipped short, then five ints. Only the
				// first (close price) and the fourth (total hands) are kept. The skipped reads
				// keep the stream aligned.
				stockType = in.readByte();
				decLen = in.readByte();
				in.readShort();
				int cp = in.readInt();
				in.readInt();
				in.readInt();
				int lt = in.readInt();
				in.readInt();

				klineCtrl.setClose(cp);

				// Updates stockMarket from the code prefix for later use.
				setMarket(Globe.stockCode);
				type = stockType;
				// 如果是A股 IP股 需要判断高端行情权限 才开放高端行情
				if (type == 7 || type == 8 || type == 17) {
					// Every branch except the last ends with the two-entry menu {4, 3}. init()
					// runs only when the length differs, so refresh replies do not rebuild the
					// menu.
					if (subMenuCtrl_1.getMenuType().length != 2) {
						subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
						subMenuCtrl_1.init();
					}
					MenuType = 4;
				} else if (type == 6) {
					if (subMenuCtrl_1.getMenuType().length != 2) {
						subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
						subMenuCtrl_1.init();
					}
				} else if (type == 3) {// DEBT 债券 只有2个
					if (subMenuCtrl_1.getMenuType().length != 2) {
						subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
						subMenuCtrl_1.init();
					}
				} else if (Globe.stockCode.startsWith("HK")) {
					if (subMenuCtrl_1.getMenuType().length != 2) {
						subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
						subMenuCtrl_1.init();
					}
				} else if (Globe.stockCode.startsWith("IX")) {
					if (subMenuCtrl_1.getMenuType().length != 2) {
						subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
						subMenuCtrl_1.init();
					}
				} else if (type == 0) {// 大盘指数
					if (subMenuCtrl_1.getMenuType().length != 2) {
						subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
						subMenuCtrl_1.init();
					}
				} else {// 其它情况
					if (((Globe.limits >>> 12) & 1) != 0) {
						if (subMenuCtrl_1.getMenuType().length != 3) {
							subMenuCtrl_1.setMenuType(new int[] { 4, 3, 2 });
							subMenuCtrl_1.init();

							// When the menu grows to three entries while tab 3 is showing, main
							// entry 2 and sub index 4 are selected so the menu shows buy/sell
							// points.
							if (tabId == 3 && subMenuCtrl_1.getMainMenuIndex() != 2) {// 如果为买卖点
								subMenuCtrl_1.setMainIndex(2);
								subMenuCtrl_1.freshName();
								subMenuCtrl_1.setSubIndex(4);
							}
						}
					} else {// 没有高端行情权限
						if (subMenuCtrl_1.getMenuType().length != 2) {
							subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
							subMenuCtrl_1.init();
						}
					}
					// 直接进入买卖点
					if (isWebtobs && kind == 7) {// kind == 7 日K
						// setDDE(4) switches the chart to buy/sell-point mode (13), subject to its
						// permission checks. The flag is cleared so later refresh replies do not
						// repeat the jump.
						setDDE(4);
						setMainMenuIndex(1);
						subMenuCtrl_1.setMainIndex(2);
						subMenuCtrl_1.freshName();
						subMenuCtrl_1.setSubIndex(4);
						isWebtobs = false;
					}
				}
				StockType = stockType;
				klineCtrl.setTotalVol(lt);// 总手
				klineCtrl.setStockType(type);
			}

			// Quote block: one skipped byte, latest price, a skipped int, then the two ints passed
			// to setZgZd.
			tmp = resp.getData(2940);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				in.readByte();
				int lp = in.readInt();
				in.readInt();
				int up = in.readInt();
				int dp = in.readInt();
				klineCtrl.setPrice(lp);
				klineCtrl.setZgZd(up, dp);
			}

			tmp = resp.getData(2958);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);

				// A short count followed by that many triples of time, signed multiplier and
				// signed addend. A count of 0 hands the chart three empty arrays.
				int len = in.readShort();

				int[] time = new int[len];
				int[] multiply = new int[len];
				int[] add = new int[len];

				for (int i = 0; i < len; i++) {
					time[i] = in.readInt();
					multiply[i] = in.readIntWithSign();
					add[i] = in.readIntWithSign();
				}
				klineCtrl.setExrights(time, multiply, add);
			}

			// Bars are loaded with the current adjustment and name. The auto-refresh is then armed
			// for the current kind, so a reply holding bars always re-arms it.
			tmp = resp.getData(2944);
			if (tmp != null) {
				klineCtrl.setData(tmp, decLen, exRightsType); // 同时对K线数据进行初始化和刷新
				klineCtrl.setName(stockCode, stockName);
				setSend(kind);
			}

			tmp = resp.getData(2918);
			if (tmp != null) {
				klineCtrl.setDataDDX(tmp, decLen);
			}

			tmp = resp.getData(2919);
			if (tmp != null) {
				klineCtrl.setDataDDY(tmp, decLen);
			}

			tmp = resp.getData(2920);
			if (tmp != null) {
				klineCtrl.setDataDDZ(tmp, decLen);
			}

			tmp = resp.getData(2928);
			if (tmp != null) {
				klineCtrl.setDataSUPL(tmp, decLen);
			}

			tmp = resp.getData(2933);
			if (tmp != null) {
				klineCtrl.setDataBS(tmp, decLen);
			}

			// The reset flag set by the chart lasts for one reply only.
			if (klineCtrl.isReset) {
				klineCtrl.isReset = false;
			}
		} catch (Exception e) {
			// Marks the chart as not having read data. Blocks parsed before the failure stay
			// applied.
			setReadData(false);
		}
	}

	/**
	 * screenId 2100 is the same id that send passes to delAutoRequest. A missing extras bundle
	 * leaves bs and isWebtobs false. The field code and name are copied from the globals here,
	 * before any server reply.
	 */
	@Override
	public void init() {
		screenId = 2100;
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		if (bd != null) {
			bs = bd.getBoolean("bs");
			isWebtobs = bd.getBoolean("webtobs");
		}

		stockCode = Globe.stockCode;
		stockName = Globe.stockName;

		setContentView(R.layout.kline_layout);

		RelativeLayout fatherLayout = (RelativeLayout) findViewById(R.id.kline_relativelayout);
		setFatherLayout(fatherLayout);

		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		m_FrameLayout = (FrameLayout) findViewById(R.id.kline_framelayout01);

		klineMenu = (FrameLayout) findViewById(R.id.kline_menu);
		MenuType = 1;

		button = (BottomButton) findViewById(R.id.kline_button);

		mTaskBar = (TaskBar) findViewById(R.id.kline_btnbar);
		mTaskBar.setLeftId(3);
		mTaskBar.setRightId(5);

		Linear_subMenu1 = (LinearLayout) findViewById(R.id.kline_submenu);
		frame_subMenu1 = (FrameLayout) findViewById(R.id.kline_submenu_frame);
		gl1 = (Gallery) findViewById(R.id.kline_gallery);

		myWebView = (WebView) findViewById(R.id.kline_webview);
		progressCtrl = new ProgressCtrl(this);
		// The progress bar sits at the top of the browser rectangle, spans its width and is 6
		// pixels high.
		progressCtrl.setRect(new Rectangle(Globe.recKlineBrowser.x, Globe.recKlineBrowser.y, Globe.recKlineBrowser.width, 6));
		FrameLayout pfFrameLayout = (FrameLayout) findViewById(R.id.kline_progress);
		pfFrameLayout.addView(progressCtrl);

		// The sub-menu starts with two entries and sub index 5, the same index that
		// onConfigurationChanged and goToNextKline restore. stockMarket is still 0 here, because
		// setMarket runs only when a 2939 reply arrives.
		subMenuCtrl_1 = new SubMenuCtrl(this, new int[] { 4, 3 }, stockMarket);
		subMenuCtrl_1.setContainer(Linear_subMenu1, frame_subMenu1, gl1);
		subMenuCtrl_1.setRect(Globe.rec_subMenu01);
		submenuIndex = 5;
		subMenuCtrl_1.setSubIndex(submenuIndex);

		// orientation is 0 in portrait, as onConfigurationChanged derives it. Any other value
		// hides the menu, task bar and bottom button so the chart can fill the screen.
		if (orientation != 0) {
			klineMenu.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
			button.setVisibility(View.INVISIBLE);
		}
		if (bs) {
			setScreen(3);
		} else {
			setScreen(0);
		}

		// The title is hidden by the actual configuration, separately from the orientation field
		// checked above.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mCustomTitle.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void showNotify() {
		windowInit();
	}

	/**
	 * orientation becomes config.orientation - 1: portrait (1) gives 0 and landscape (2) gives 1.
	 * Rectangles and bitmaps are rebuilt before setScreen(0) reads Globe.recKline. Both branches
	 * end on tab 0 with the default sub index.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Portrait clears the menu frame and restores the task-bar state from isMineStock, because
		// these views were hidden while in landscape.
		orientation = config.orientation - 1;
		Functions.Log("orientation = " + orientation);
		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {// Vertical,竖屏
			if (menuDialog != null && menuDialog.isShowing()) {
				menuDialog.dismiss();
			}
			mCustomTitle.setVisibility(View.VISIBLE);
			klineMenu.setVisibility(View.VISIBLE);
			mTaskBar.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
			klineMenu.removeAllViews();
			mTaskBar.setRightId(5);

			if (isMineStock && (mTaskBar.getLeftId() != 4)) {
				mTaskBar.setLeftId(4);
			} else if (!isMineStock && (mTaskBar.getLeftId() != 3)) {
				mTaskBar.setLeftId(3);
			}

			MenuType = 1;
			if (type == 7 || type == 8 || type == 17)
				MenuType = 4;
			StockType = stockType;
			// A non-daily chart is discarded and kind and position are reset. setScreen(0) then
			// builds a new KlineCtrl and sends a daily request. A daily chart is kept and only
			// re-sized.
			if (kind != 7) {
				klineCtrl = null;
				kind = 7;
				position = 0;
			}

			subMenuCtrl_1.setRect(Globe.rec_subMenu01);
			submenuIndex = 5;
			subMenuCtrl_1.setMainIndex(0);
			subMenuCtrl_1.setSubIndex(submenuIndex);
			subMenuCtrl_1.freshName();
			setScreen(0);
			subMenuCtrl_1.init();
		} else {// 横屏
			mCustomTitle.setVisibility(View.INVISIBLE);
			klineMenu.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
			button.setVisibility(View.INVISIBLE);
			if (kind != 7) {
				klineCtrl = null;
				kind = 7;
				position = 0;
			}
			subMenuCtrl_1.setRect(Globe.rec_subMenu01);
			submenuIndex = 5;
			subMenuCtrl_1.setMainIndex(0);
			subMenuCtrl_1.setSubIndex(submenuIndex);
			subMenuCtrl_1.freshName();
			setScreen(0);
			subMenuCtrl_1.init();
		}
		// klineCtrl is never null here, because setScreen(0) above creates it whenever it was
		// dropped or empty.
		klineCtrl.reSize();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Globe.mTaskHeight is computed once from the second button's scaled height plus 4, and reused
	 * on later calls.
	 */
	@Override
	public void RectangleInit() {
		if (Globe.mTaskHeight == 0) {
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}
		int hhh = 0;
		// With fullScreenHeight 800, Title_H 50, BottomButton_H 60, titlebarH 0 and scale_h2_percent 100, hhh
		// = 690 - 30 = 660. The submenu height scale_h2_percent * 30 / 100 uses integer division, so scale_h2_percent =
		// 101 also gives 30.
		hhh = (Globe.fullScreenHeight - Globe.Title_H - Globe.BottomButton_H) + Globe.titlebarH - Globe.scale_h2_percent * 30 / 100;
		// In portrait the chart starts under the title. The sub-menu is placed NUMBER_HEIGHT above
		// the chart's bottom edge, so the two overlap by that amount. The browser rectangle starts
		// MK_Height lower and is that much shorter than hhh.
		if (orientation == 0) {// 竖屏
			Globe.recKline = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, hhh + Drawer.NUMBER_HEIGHT - Globe.mTaskHeight);
			Globe.recKlineBrowser = new Rectangle(0, Globe.Title_H + Globe.MK_Height, Globe.fullScreenWidth, hhh - Globe.MK_Height);
			Globe.rec_subMenu01 = new Rectangle(0, Globe.recKline.getY() + Globe.recKline.getHeight() - Drawer.NUMBER_HEIGHT, Globe.fullScreenWidth, Globe.scale_h2_percent * 30 / 100);
		} else {
			// In landscape the chart starts at 0 and is shortened by the sub-menu height, and the
			// sub-menu sits directly under it. The browser covers the full height plus titlebarH.
			Globe.recKline = new Rectangle(0, 0, Globe.fullScreenWidth, Globe.fullScreenHeight + (-Globe.scale_h2_percent * 30 / 100) + Globe.titlebarH);
			Globe.recKlineBrowser = new Rectangle(0, 0, Globe.fullScreenWidth, Globe.fullScreenHeight + Globe.titlebarH);
			Globe.rec_subMenu01 = new Rectangle(0, Globe.recKline.getY() + Globe.recKline.getHeight(), Globe.fullScreenWidth, Globe.scale_h2_percent * 30 / 100);
		}
	}

	@Override
	public void BitmapInit() {
		// Each down and right arrow is its partner image turned 180 degrees, so each pair stays
		// consistent in size.
		Globe.img_upArrow = BaseFuction.createBitmap(getResources(), R.drawable.minute_arrow, Globe.scale_h2, Globe.scale_h2);
		Globe.img_downArrow = BaseFuction.Bitmap_Trancelate(Globe.img_upArrow, 180);

		Globe.img_leftArrow = BaseFuction.createBitmap(getResources(), R.drawable.larrow, Globe.scale_h2, Globe.scale_h2);
		Globe.img_rightArrow = BaseFuction.Bitmap_Trancelate(Globe.img_leftArrow, 180);

		Globe.img_bPoint = BaseFuction.createBitmap(getResources(), R.drawable.b, Globe.scale_h, Globe.scale_h);
		Globe.img_sPoint = BaseFuction.createBitmap(getResources(), R.drawable.s, Globe.scale_h, Globe.scale_h);
		Globe.img_jia = BaseFuction.createBitmap(getResources(), R.drawable.leftarrow, Globe.scale_h2, Globe.scale_h2);
		Globe.img_jian = BaseFuction.createBitmap(getResources(), R.drawable.rightarrow, Globe.scale_h2, Globe.scale_h2);

		// Slots 11 to 17 of the shared menu image array are rebuilt on every call at the current
		// icon scale.
		Globe.Menu_Up[11] = BaseFuction.createBitmap(this.getResources(), R.drawable.fs, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[12] = BaseFuction.createBitmap(this.getResources(), R.drawable.zjlx, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[13] = BaseFuction.createBitmap(this.getResources(), R.drawable.kline, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[14] = BaseFuction.createBitmap(this.getResources(), R.drawable.zx, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[15] = BaseFuction.createBitmap(this.getResources(), R.drawable.cx, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[16] = BaseFuction.createBitmap(this.getResources(), R.drawable.jl, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[17] = BaseFuction.createBitmap(this.getResources(), R.drawable.fx, Globe.scale_icon, Globe.scale_icon);

		Globe.MainMenu_Bg2 = BaseFuction.createBitmap(this.getResources(), R.drawable.upermenubar, Globe.scale_w, Globe.scale_h2);
		Globe.MainMenuBg_Down2 = BaseFuction.createBitmap(this.getResources(), R.drawable.upmenu_down, Globe.scale_w, Globe.scale_h2);

		// The shaped drawables are created only once and then shared through Globe, unlike the
		// bitmaps above.
		if (Globe.drawable_Titlebg == null) {
			Globe.drawable_Titlebg = BaseFuction.createDrawable(this.getResources(), R.drawable.shape03);
		}
		if (Globe.drawable_red == null) {
			Globe.drawable_red = BaseFuction.createDrawable(this.getResources(), R.drawable.shape04);
		}
		if (Globe.drawable_green == null) {
			Globe.drawable_green = BaseFuction.createDrawable(this.getResources(), R.drawable.shape05);
		}
		if (Globe.drawable_gray == null) {
			Globe.drawable_gray = BaseFuction.createDrawable(this.getResources(), R.drawable.shape06);
		}
	}

	/**
	 * Same stock-type and permission choice as in httpCompleted, but the sub-menu is not
	 * re-initialised. goToFrame01 calls this each time the chart frame is shown.
	 */
	public void initSubMenuCtrl() {
		// 如果是A股 IP股 需要判断高端行情权限 才开放高端行情
		if (type == 7 || type == 8 || type == 17) {
			if (subMenuCtrl_1.getMenuType().length != 2) {
				subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
			}
		} else if (type == 6) {// 只有2个
			if (subMenuCtrl_1.getMenuType().length != 2) {
				subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
			}
		} else if (type == 3) {// DEBT 债券 只有2个
			if (subMenuCtrl_1.getMenuType().length != 2) {
				subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
			}
		} else if (Globe.stockCode.startsWith("HK")) {
			if (subMenuCtrl_1.getMenuType().length != 2) {
				subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
			}
		} else if (Globe.stockCode.startsWith("IX")) {
			if (subMenuCtrl_1.getMenuType().length != 2) {
				subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
			}
		} else if (type == 0) {// 大盘指数
			if (subMenuCtrl_1.getMenuType().length != 2) {
				subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
			}
		} else {// 其它情况
			if (((Globe.limits >>> 12) & 1) != 0) {
				if (subMenuCtrl_1.getMenuType().length != 3) {
					subMenuCtrl_1.setMenuType(new int[] { 4, 3, 2 });
					if (tabId == 3 && subMenuCtrl_1.getMainMenuIndex() != 2) {// 如果为买卖点
						subMenuCtrl_1.setMainIndex(2);
						subMenuCtrl_1.freshName();
						subMenuCtrl_1.setSubIndex(4);
					}
				}
			} else {// 没有高端行情权限
				if (subMenuCtrl_1.getMenuType().length != 2) {
					subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
				}
			}
		}
	}

	/**
	 * Tabs 0 and 3 show the chart and hide the web view. Tabs 1 and 2 pick an info page by stock
	 * type: in portrait it loads into the embedded web view, and otherwise it opens through
	 * Functions.goNextUrl. Other ids only record tabId.
	 */
	public void setScreen(int id) {
		tabId = id;
		switch (id) {
		case 0:
			// An existing chart with data is kept and only re-placed. A missing or empty one is
			// recreated and triggers a full send, with its name set from the fields.
			if (klineCtrl == null || klineCtrl.isEmpty()) {
				klineCtrl = new KlineCtrl(this);
				klineCtrl.setRect(Globe.recKline);
				klineCtrl.setName(stockCode, stockName);
				send(kind, position, true);
			} else {
				klineCtrl.setRect(Globe.recKline);
			}
			klineCtrl.isFocus = true;
			myWebView.setVisibility(View.INVISIBLE);
			progressCtrl.end();
			goToFrame01();
			break;
		case 1:// 资讯
			// reqAuto is cancelled only when set.
			if (reqAuto != null) {
				delAutoRequest(reqAuto);
			}
			// Besides the per-type choice, the page path splits the global code into its first two
			// characters and the rest, so a code shorter than two characters throws here.
			String code = Globe.stockCode.toUpperCase();
			if (type == 7 || type == 8 || type == 17) {
				infoUrl = "http://news.example/wap/html/1/spsc/" + code + "/1.html";
			} else if (type == 0) {
				infoUrl = "http://203.0.113.10:8080/broker/wml/index.html";
			} else {
				if (Globe.isTableF10 == 0) {
					infoUrl = "http://news.example/wap/news/stock/" + Globe.stockCode.substring(0, 2) + "/" + Globe.stockCode.substring(2, Globe.stockCode.length()) + "/trader-index.html";
				} else {
					infoUrl = "http://news.example/wap/html/1/stock/" + Globe.stockCode.substring(0, 2) + "/" + Globe.stockCode.substring(2, Globe.stockCode.length()) + "/index.html";
				}
			}
			// In portrait the frame is emptied, the sub-menu hidden and the web view shown with
			// its progress bar. The chart is then re-added in mode 100.
			if (orientation == 0) {
				m_FrameLayout.removeAllViews();
				if (klineCtrl != null) {
					klineCtrl.setRect(Globe.recKline);
					klineCtrl.setMode(100);
				}
				if (subMenuCtrl_1 != null) {
					subMenuCtrl_1.setVisible(false);
				}
				myWebView.setVisibility(View.VISIBLE);
				progressCtrl.start();
				browserCtrl = new BrowserCtrl_(this, myWebView, progressCtrl, infoUrl);
				browserCtrl.setRect(Globe.recKlineBrowser);
				m_FrameLayout.addView(klineCtrl);

			} else {
				Functions.goNextUrl(this, null, infoUrl, null);
			}
			break;
		case 2:
			if (reqAuto != null) {
				delAutoRequest(reqAuto);
			}
			// This tab tests stockType, where tab 1 tests type. The two are equal once a 2939
			// reply has been parsed.
			if (stockType == 7 || stockType == 8 || stockType == 17) {
				infoUrl = "http://news.example/wap/html/1//market/indexqhtouch.html";
			} else if (type == 0) {
				infoUrl = "http://203.0.113.10:8080/broker/wml/index.html";
			} else {
				infoUrl = "http://news.example/wap/news/stock/" + Globe.stockCode.substring(0, 2) + "/" + Globe.stockCode.substring(2, Globe.stockCode.length()) + "/index_gaoduan_qs.html";
			}
			if (orientation == 0) {
				if (klineCtrl != null) {
					klineCtrl.setRect(Globe.recKline);
					klineCtrl.setMode(100);
				}
				m_FrameLayout.removeAllViews();
				if (subMenuCtrl_1 != null) {
					subMenuCtrl_1.setVisible(false);
				}
				myWebView.setVisibility(View.VISIBLE);
				progressCtrl.start();
				browserCtrl = new BrowserCtrl_(this, myWebView, progressCtrl, infoUrl);
				browserCtrl.setRect(Globe.recKlineBrowser);
				m_FrameLayout.addView(klineCtrl);
			} else {
				Functions.goNextUrl(this, null, infoUrl, null);
			}
			break;
		case 3:// 买卖点
			// Same as tab 0, then mode 13, the buy/sell-point mode that setDDE(4) also selects.
			if (klineCtrl == null || klineCtrl.isEmpty()) {
				klineCtrl = new KlineCtrl(this);
				klineCtrl.setRect(Globe.recKline);
				klineCtrl.setName(stockCode, stockName);
				send(kind, position, true);
			} else {
				klineCtrl.setRect(Globe.recKline);
			}
			klineCtrl.isFocus = true;
			myWebView.setVisibility(View.INVISIBLE);
			progressCtrl.end();

			goToFrame01();
			klineCtrl.setMode(13);
			break;
		}
	}

	public void goToFrame01() {
		// In portrait the sub-menu starts hidden here. update() later shows it whenever the
		// chart's delay time is 0.
		if (orientation == 0) {
			subMenuCtrl_1.setVisible(false);
		} else {
			subMenuCtrl_1.setVisible(true);
		}
		initSubMenuCtrl();

		m_FrameLayout.removeAllViews();
		m_FrameLayout.addView(klineCtrl);
	}

	/**
	 * Steps through Globe.stockCodeArray with wrap-around. turn 0 moves forward and any other
	 * value moves back. For example, with length 5 and index 0, going back gives (0 + 5 - 1) % 5 =
	 * 4. A null or empty array does nothing.
	 */
	public void goToNextStock(int turn) {
		if (Globe.stockCodeArray == null || Globe.stockCodeArray.length == 0)
			return;
		if (turn == 0) {
			Globe.stockCodeArrayIndex = (Globe.stockCodeArrayIndex + 1) % Globe.stockCodeArray.length;
		} else {
			Globe.stockCodeArrayIndex = (Globe.stockCodeArrayIndex + Globe.stockCodeArray.length - 1) % Globe.stockCodeArray.length;
		}
		Globe.stockCode = Globe.stockCodeArray[Globe.stockCodeArrayIndex];
		// The name is cleared so the new screen takes it from its first 2939 reply. Both the
		// linked screen and this one finish while a fresh KlineScreen starts.
		Globe.stockName = "";
		if (instance != null) {
			instance.finish();
		}
		changeTo(KlineScreen.class);
		this.finish();
	}

	/**
	 * The current selection is dropped before the index moves.
	 */
	public void setSubMenuIndex(int i) {
		if (subMenuCtrl_1 != null) {
			subMenuCtrl_1.doSelectOrNot(false);
			subMenuCtrl_1.setSubIndex(i);
		}
	}

	public void setMainMenuIndex(int i) {

	}

	/**
	 * Returns the menu-type entry at the main index, or -1 when there is no control or the index
	 * is out of range. For example, with {4, 3}, main index 1 gives 3 and index 2 gives -1.
	 */
	public int getSubMenuId() {
		int i = -1;
		if (subMenuCtrl_1 != null && subMenuCtrl_1.getMenuType() != null) {
			try {
				i = subMenuCtrl_1.getMenuType()[subMenuCtrl_1.getMainMenuIndex()];
			} catch (Exception e) {

			}
		}
		return i;
	}

	/**
	 * Maps the two-character prefix to a market number. SZ and FE both give 1, and SC, DC and ZC
	 * all give 3. Unknown prefixes give 6. A code shorter than two characters throws, which is
	 * caught, leaving the previous value.
	 */
	public void setMarket(String code) {
		try {
			String str = code.substring(0, 2);
			if (str.equals("SH")) {
				stockMarket = 0;
			} else if (str.equals("SZ")) {
				stockMarket = 1;
			} else if (str.equals("FE")) {
				stockMarket = 1;
			} else if (str.equals("SC") || str.equals("DC") || str.equals("ZC")) {
				stockMarket = 3;
			} else if (str.equals("SF")) {
				stockMarket = 4;
			} else if (str.equals("SG")) {
				stockMarket = 5;
			} else {
				stockMarket = 6;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the current tab, not the screenId used for requests.
	 */
	public int getScreenId() {
		return tabId;
	}

	@Override
	public void onFlingUp() {
		if (klineCtrl != null) {
			klineCtrl.CtrlFlingUp();
		}
	}

	@Override
	public void onFlingDown() {
		if (klineCtrl != null) {
			klineCtrl.CtrlFlingDown();
		}
	}

	/**
	 * msg 5 reloads bars starting at the first entry of the chart's position list and resets the
	 * sub-menu to main 0, sub 5, with chart mode 0. An empty list does nothing, and msg 4 and
	 * other values are ignored.
	 */
	public void goToNextKline(int msg) {
		if (klineCtrl != null) {
			Vector<Integer> p = klineCtrl.getPosition();
			int size = p.size();

			switch (msg) {
			case 4:
				break;
			case 5:
				if (size > 0) {
					int date = p.elementAt(0);
					send(kind, date, true);
					if (subMenuCtrl_1 != null) {
						subMenuCtrl_1.setMainIndex(0);
						subMenuCtrl_1.freshName();
						subMenuCtrl_1.setSubIndex(5);
					}
					klineCtrl.setMode(0);
					klineCtrl.isReset = false;
				}
				break;
			}
		}
	}

	/**
	 * Key presses reach the chart only on tab 0. Back first walks the web view's history. When the
	 * web view is visible with no history left, Back returns to the chart tab. Otherwise it leaves
	 * for the linked screen. The method returns false except for those two web view cases.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		if (klineCtrl != null && tabId == 0) {
			klineCtrl.onPressed(keyCode);
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myWebView.getVisibility() == View.VISIBLE) {
				if (myWebView.canGoBack()) {
					myWebView.goBack();
					return true;
				} else {
					// Adjusts the swipe position: 2 becomes 0 and 3 becomes 2. A 2 does not fall
					// into the second test, because it is already 0 by then.
					if (Globe.moverid > 0) {
						if (Globe.moverid == 2) {
							Globe.moverid -= 2;
						}
						if (Globe.moverid == 3) {
							Globe.moverid -= 1;
						}
					}
					setMainMenuIndex(1);
					this.setScreen(0);
					return true;
				}
			}
			// With a linked screen, its main menu is reset and the swipe position steps back by
			// one before leaving.
			if (instance != null) {
				((MinuteScreen) instance).setMainMenuIndex(0);
			}
			if (Globe.moverid > 0) {
				Globe.moverid -= 1;
			}
			back();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Selects the non-trade popup layout before opening it.
			menuType = 1;
			openPopupwin();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			changeTo(SearchStockScreen.class);
		}
		return false;
	}

	/**
	 * Brings the linked MinuteScreen forward with flag 0x00020000, the value of
	 * Intent.FLAG_ACTIVITY_REORDER_TO_FRONT. It re-initialises that screen only when the swipe
	 * position is 0. This screen is put back on tab 0 in case it is reordered to the front later.
	 */
	public void back() {
		if (instance != null) {
			((MinuteScreen) instance).setKlineInstance(this);
			Intent intent = new Intent(this, MinuteScreen.class);
			intent.setFlags(0x00020000);
			startActivity(intent);

			if (Globe.moverid == 0)
				((MinuteScreen) instance).init();
			this.setScreen(0);
		} else {
			finish();
		}
		Globe.isShownKlineTip = false;
	}

	public void clearAllSubMenuFocus() {
		if (subMenuCtrl_1 != null) {
			subMenuCtrl_1.setMainFocus(false);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.Log("release=" + keyCode);
		// Releases reach the chart only on tab 0.
		this.keyCode = 0;
		if (klineCtrl != null && tabId == 0) {
			klineCtrl.onReleased(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Converts touches into screen coordinates by subtracting Globe.beginY. Presses go to the
	 * chart and, when it is visible, to the sub-menu if they fall inside each rectangle. Drags and
	 * releases reach the chart only on tab 0. Every event is consumed, and nothing runs until a
	 * chart exists.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (klineCtrl != null) {
			mGestureDetector.onTouchEvent(event);
			int touchAction = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			x += 0;
			y -= Globe.beginY;
			Functions.Log("ontouch");
			switch (touchAction) {
			case MotionEvent.ACTION_DOWN:
				touchX = x;
				touchY = y;
				// A press on the chart takes focus away from the sub-menu, so key input goes to
				// the chart frame.
				if (klineCtrl.rect.contains(x, y)) {
					Functions.Log("kline on touch");
					klineCtrl.isFocus = true;
					m_FrameLayout.setFocusable(true);
					m_FrameLayout.requestFocus();
					if (subMenuCtrl_1 != null) {
						subMenuCtrl_1.setSubFocus(false);
					}
					klineCtrl.onPointerPressed(x, y);
				}
				if (subMenuCtrl_1 != null && subMenuCtrl_1.isVisible()) {
					if (subMenuCtrl_1.rect.contains(x, y)) {
						subMenuCtrl_1.setMainFocus(true);
						subMenuCtrl_1.onPointerPressed(x, y);
					}
				}
				downcarry(event);
				break;

			case MotionEvent.ACTION_MOVE:
				touchX = x;
				touchY = y;
				if (tabId == 0) {
					klineCtrl.onPointerDragged(x, y);
				}
				break;

			case MotionEvent.ACTION_UP:
				// Resets the pointer to -1 so update() stops scrolling through the arrow
				// rectangles.
				touchX = -1;
				touchY = -1;
				if (tabId == 0) {
					klineCtrl.onPointerReleased(x, y);
				}
				upcarry(event);
				break;
			}
		}
		return true;
	}

	/**
	 * Records the long-press point as the current touch. It subtracts titlebarH, while
	 * onTouchEvent subtracts Globe.beginY.
	 */
	@Override
	public void LongPressControl(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		y -= Globe.titlebarH;
		Functions.Log("LongPressControl");
		touchX = x;
		touchY = y;
	}

	/**
	 * Both targets receive screenId 5500. The login screen is chosen while TradeHelper reports no
	 * login.
	 */
	public void goToTrade() {
		Bundle bd = new Bundle();
		bd.putInt("screenId", 5500);
		if (!TradeHelper.LoginFlag) {
			changeTo(TradeLoginGuangFa.class, bd);
		} else {
			changeTo(TradeMenuNew.class, bd);
		}
	}

	/**
	 * For the trade menu (type 2), the popup opens only for a logged-in user whose stock type is
	 * outside 0, 3, 6, 7, 8 and 17 and whose code does not start with HK. All other cases go to
	 * goToTrade. Other menu types open the popup directly.
	 */
	@Override
	public void openPopupwinWithType(int type_) {
		menuType = type_;
		if (menuType == 2) {
			if (type == 0 || type == 3 || type == 6) {
				goToTrade();
			} else if (type == 7 || type == 8 || type == 17) {
				goToTrade();
			} else {
				if (!TradeHelper.LoginFlag) {
					goToTrade();
				} else {
					if (Globe.stockCode.startsWith("HK")) {
						goToTrade();
					} else {
						openPopupwin();
					}
				}
			}
		} else {
			openPopupwin();
		}
	}

	/**
	 * Picks the names, icons, column count and row count for the current menu and stock. Type 6
	 * and HK or IX codes return without showing anything. Height is 79 per row, so the stock menu
	 * with 2 rows is 158. The base class opens it in portrait or landscape form from the current
	 * configuration.
	 */
	@Override
	public void openPopupwin() {
		int row = 0;
		if (menuType == 2) {
			adapter = new GridViewAdapter(this, type, popupWin_trade_Ids, popupWin_trade_Names);
			setMenuGrid_Colum(4);
			row = 1;
		} else {
			if (type == 7 || type == 8 || type == 17) {// 如果是期指
				adapter = new GridViewAdapter(this, type, popupWin_future_Ids, popupWin_future_Names);
				setMenuGrid_Colum(2);
				row = 1;
			} else if (type == 6) {
				return;
			} else {
				if (type == 3) {// 如果是DEBT 债券
					adapter = new GridViewAdapter(this, type, popupWin_DEBT_Ids, popupWin_DEBT_Names);
					setMenuGrid_Colum(3);
					row = 1;
				} else {
					if (Globe.stockCode.startsWith("HK") || Globe.stockCode.startsWith("IX")) {
						return;
					} else if (type == 0) {
						adapter = new GridViewAdapter(this, type, popupWin_Index_Ids, popupWin_Index_Names);
						setMenuGrid_Colum(1);
						row = 1;
					} else {
						adapter = new GridViewAdapter(this, type, popupWin_Stock_Ids, popupWin_Stock_Names);
						setMenuGrid_Colum(3);
						row = 2;
					}
				}
			}
		}
		int width = Globe.fullScreenWidth;
		int height = 79 * row;
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		layoutPopupwin(width, height, adapter);
		if (mCurrentOrientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			super.openPopupwin();
		} else if (mCurrentOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			super.openPopupwin_2();
		}
	}

	/**
	 * id indexes the array chosen in openPopupwin. Buy and sell open the order screen with the
	 * global code minus its first two characters, and buy, sell and cancel act only when
	 * TradeHelper reports a login.
	 */
	@Override
	public void popWinItemSelected(int id) {
		if (menuType == 2) {
			switch (id) {
			case 0:// 买入
				if (TradeHelper.hasLogined()) {
					Bundle bd = new Bundle();
					bd.putInt("screenId", 0);
					bd.putString("scode", Globe.stockCode.substring(2));
					changeTo(EntrustNew.class, bd);
				}
				break;
			case 1:// 卖出
				if (TradeHelper.hasLogined()) {
					Bundle bd = new Bundle();
					bd.putInt("screenId", 1);
					bd.putString("scode", Globe.stockCode.substring(2));
					changeTo(EntrustNew.class, bd);
				}
				break;
			case 2:// 撤单
				if (TradeHelper.hasLogined()) {
					changeTo(CancelTable.class);
				}
				break;
			case 3:
				changeTo(TradeMenuNew.class);
				break;
			}
		} else {
			// For types 7, 8 and 17, entry 0 switches the linked screen to screen 4 and closes
			// this one, and does nothing without a link. Entry 1 shows this screen's info tab.
			if (type == 7 || type == 8 || type == 17) {
				switch (id) {
				case 0:// 标的股
					if (instance != null) {
						((MinuteScreen) instance).setScreen(4);
						this.finish();
					}
					break;
				case 1:// F10
					this.setScreen(1);
					break;
				}
			} else if (type == 3) {
				switch (id) {
				case 0:// 盘口信息
					Bundle bd1 = new Bundle();
					bd1.putInt("screenId", 2030);
					changeTo(StockDetailScreen.class, bd1);
					break;
				case 1:// 专家直播
					String url = "http://news.example/wap/html/1/market/zbxw/1.html";
					Functions.goNextUrl(this, null, url, null);
					break;
				case 2:// 实时解盘

					Bundle bd = new Bundle();
					bd.putInt("stockinfo", 2200);
					changeTo(StockInfoScreen.class, bd);
					break;
				}
			} else if (Globe.stockCode.startsWith("HK") || Globe.stockCode.startsWith("IX")) {
				// 无弹出菜单
			} else if (type == 0) {// 大盘指数
				switch (id) {
				case 0:// 盘口信息
					Bundle bd1 = new Bundle();
					bd1.putInt("screenId", 2040);
					changeTo(StockDetailScreen.class, bd1);
					break;
				}
			} else {// 股票
				switch (id) {
				case 0:// 盘口信息
					Bundle bd1 = new Bundle();
					bd1.putInt("screenId", 2030);
					changeTo(StockDetailScreen.class, bd1);
					break;
				case 1:// F10
					this.setScreen(1);
					// Reads the same static link through getInstance; the local name hides the
					// field. With a link, the info tab opened above is left and MinuteScreen shows
					// screen 5 instead.
					MinuteScreen instance = (MinuteScreen) getInstance();
					if (instance != null) {
						instance.showSubMenu(false);
						instance.setScreen(5);
						instance.setMainMenuIndex(2);
						this.back();
					} else {
						this.setScreen(1);
						this.setMainMenuIndex(2);
					}
					break;
				case 2:// 关注度
					Bundle bd = new Bundle();
					bd.putInt("type", 6);
					changeTo(InterestLevelScreen.class, bd);
					InterestLevelScreen.setInstance(this);
					break;
				case 3:// 专家直播
					String url = "http://news.example/wap/html/1/market/zbxw/1.html";
					Functions.goNextUrl(this, null, url, null);
					break;
				case 4:// 实时解盘

					Bundle bd2 = new Bundle();
					bd2.putInt("stockinfo", 2200);
					changeTo(StockInfoScreen.class, bd2);
					break;
				}
			}

		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {
	}

	/**
	 * Shows the three adjustment choices. The selection comes back through
	 * onOptionMenuSelect(String, int).
	 */
	public void showList() {

		this.showMenuDialog("复权", right_name);

	}

	/**
	 * Each choice acts only when it changes the current adjustment. The start offset resets to 0
	 * and the chart is cleared before the new request. Unknown ids return without changes.
	 */
	@Override
	public void onOptionMenuSelect(String title, int id) {
		switch (id) {
		case 0:
			if (exRightsType != 1) {
				position = 0;
				klineCtrl.cleanData();
				sendExrights(0);
			}

			break;
		case 1:
			if (exRightsType != 2) {
				position = 0;
				klineCtrl.cleanData();
				sendExrights(1);
			}

			break;
		case 2:
			if (exRightsType != 0) {
				position = 0;
				exRightsType = 0;
				klineCtrl.cleanData();
				// send itself also resets exRightsType, so the assignment above and this reload
				// agree.
				send(kind, position, true);
			}

			break;
		default:
			return;
		}
	}

	public int getKind() {
		return kind;
	}

	/**
	 * Moves to tab 0 first so the chart exists. Entries 0 to 4 map to kinds 1 to 5 with minute
	 * mode on, and entries 5 to 7 map to kinds 7 to 9 with it off. Each entry reloads from offset
	 * 0. An unknown index resets the offset but sends nothing.
	 */
	public void setKlineTimer(int i) {
		position = 0;
		if (tabId != 0) {
			setScreen(0);
		}
		switch (i) {
		case 0:
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(true);
			kind = 1;
			send(kind, position, false);
			break;
		case 1:
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(true);
			kind = 2;
			send(kind, position, false);
			break;
		case 2:
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(true);
			kind = 3;
			send(kind, position, false);
			break;
		case 3:
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(true);
			kind = 4;
			send(kind, position, false);
			break;
		case 4:
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(true);
			kind = 5;
			send(kind, position, false);
			break;
		case 5:
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(false);
			kind = 7;
			send(kind, position, false);
			break;
		case 6:
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(false);
			kind = 8;
			send(kind, position, false);
			break;
		case 7:
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(false);
			kind = 9;
			send(kind, position, false);
			break;
		default:
			break;
		}
	}

	/**
	 * The chart mode stands in for the indicator selection here; setDDE maps between the two.
	 */
	public int getDDE() {
		return klineCtrl.getMode();
	}

	/**
	 * Indices 0 to 4 pick indicator modes 9 to 13 and may send a request. Indices 5 to 13 pick
	 * plain modes 0 to 8. The lower five need permission and are refused for type 0: 0 to 3 check
	 * limit bit 12 and 4 checks bit 9. Re-selecting the current indicator mode does nothing.
	 */
	public void setDDE(int i) {
		if (tabId != 0) {
			setScreen(0);
		}
		if (i < 5) {// 5及以上的模式不需要判断权限
			if (type == 0) {
				return;
			}
			if (i < 4) {// 个股-强弱势能量线 权限
				if (!Functions.LimitCheck(12, this)) {
					return;
				}
			} else {// 买卖点 权限
				if (!Functions.LimitCheck(9, this)) {
					return;
				}
			}
		}
		if (i == 0) {
			if (klineCtrl.getMode() != 9) {
				klineCtrl.setMode(9);
				if (kind == 7 && position == 0) {// 日K
					// On the latest daily view only the indicator is fetched, and only when its
					// first series is empty. Any other kind or offset takes the initialise path,
					// which reloads daily bars from offset 0.
					if (klineCtrl.getDDX() == null || klineCtrl.getDDX()[0].length == 0) {

						sendLevel2DDX(0);
					}
				} else {
					sendLevel2DDX(1);
				}
			}
		} else if (i == 1) {
			if (klineCtrl.getMode() != 10) {
				klineCtrl.setMode(10);
				if (kind == 7 && position == 0) {// 日K
					if (klineCtrl.getDDY() == null || klineCtrl.getDDY()[0].length == 0) {
						sendLevel2DDY(0);
					}
				} else {
					sendLevel2DDY(1);
				}
			}
		} else if (i == 2) {
			if (klineCtrl.getMode() != 11) {
				klineCtrl.setMode(11);
				if (kind == 7 && position == 0) {// 日K
					if (klineCtrl.getDDZ() == null || klineCtrl.getDDZ()[0].length == 0) {
						sendLevel2DDZ(0);
					}
				} else {
					sendLevel2DDZ(1);
				}
			}
		} else if (i == 3) {
			if (klineCtrl.getMode() != 12) {
				klineCtrl.setMode(12);
				if (kind == 7 && position == 0) {// 日K
					// SUPL and buy/sell data are checked by the length of the whole array, not of
					// a first series.
					if (klineCtrl.getSUPL() == null || klineCtrl.getSUPL().length == 0) {
						sendLevel2SUPL(0);
					}
				} else {
					sendLevel2SUPL(1);
				}
			}
		} else if (i == 4) {
			if (klineCtrl.getMode() != 13) {
				klineCtrl.setMode(13);
				if (kind == 7 && position == 0) {// 日K
					if (klineCtrl.getBS() == null || klineCtrl.getBS().length == 0) {
						sendLevel2BS(0);
					}
				} else {
					sendLevel2BS(1);
				}
			}
		} else if (i == 5) {
			// Plain modes only change the display and send nothing.
			klineCtrl.setMode(0);
		} else if (i == 6) {
			klineCtrl.setMode(1);
		} else if (i == 7) {
			klineCtrl.setMode(2);
		} else if (i == 8) {
			klineCtrl.setMode(3);
		} else if (i == 9) {
			klineCtrl.setMode(4);
		} else if (i == 10) {
			klineCtrl.setMode(5);
		} else if (i == 11) {
			klineCtrl.setMode(6);
		} else if (i == 12) {
			klineCtrl.setMode(7);
		} else if (i == 13) {
			klineCtrl.setMode(8);
		}
	}

	/**
	 * Sets isWebtobs so the next stock-info reply in the fallback branch also moves the sub-menu
	 * to main 2, sub 4. By then the mode is already 13, so the setDDE(4) made in that path sends
	 * nothing more.
	 */
	public void gotoBS() {
		if (klineCtrl.getMode() != 13) {
			isWebtobs = true;
			klineCtrl.setMode(13);
			sendLevel2BS(1);
		}
	}

	/**
	 * Requires an existing chart. update() reads the delay back to decide whether the sub-menu is
	 * shown.
	 */
	public void setDelayTime(int t) {
		klineCtrl.setDelayTime(t);
	}

	public void downcarry(MotionEvent evt) {
		lastTouchX = evt.getX();
		lastTouchY = evt.getY();
		downXValue = evt.getX();
		downTime = evt.getEventTime();
	}

	/**
	 * A swipe counts when the finger moves more than 60 pixels horizontally within 220 ms. For
	 * example, down at x 100 and up at x 180 after 150 ms is a rightward swipe of 80, so moverid 2
	 * becomes 1. changemain(1) has no case, so nothing further happens.
	 */
	public void upcarry(MotionEvent evt) {

		float currentX = evt.getX();
		long currentTime = evt.getEventTime();
		float difference = Math.abs(downXValue - currentX);
		long time = currentTime - downTime;
		// Moving right steps the position down, stopping at 0.
		if (downXValue < currentX && difference > 60 && time < 220 && this instanceof KlineScreen) {// 日K触摸右移
			if (Globe.moverid > 0) {
				Globe.moverid -= 1;
				changemain(Globe.moverid);
			}
		}
		// Moving left steps the position up, stopping at 3.
		if (downXValue > currentX && difference > 60 && time < 220 && this instanceof KlineScreen) {// 日K触摸左移
			if (Globe.moverid < 3) {
				Globe.moverid += 1;
				changemain(Globe.moverid);
			}
		}
	}

	/**
	 * Position 0 returns to the linked screen after one refresh, or starts MinuteScreen when there
	 * is no link. Position 2 opens F10 through the linked screen, chosen by MenuType and
	 * StockType. Position 3 toggles between the chart and the advanced info tab. Any other value
	 * does nothing.
	 */
	public void changemain(int rid) {
		switch (rid) {
		case 0:// 切到走势界面
			MinuteScreen fz = (MinuteScreen) getInstance();
			if (fz == null) {
				changeTo(MinuteScreen.class);
				this.finish();
			} else {
				fz.sendFlashOnce();
				back();
			}
			break;
		// A MenuType outside 1 and 4 leaves this swipe without effect.
		case 2:// 切到F10
			if (MenuType == 1) {// 普通股票
				MinuteScreen instance = (MinuteScreen) getInstance();
				if (instance == null) {
					changeTo(MinuteScreen.class);
					this.finish();
				} else {
					if (StockType == 0) {// 指数
						instance.setScreen(1);
					} else {
						instance.setScreen(5);
					}
					back();
				}
			} else if (MenuType == 4) {// 期货股
				MinuteScreen instance = (MinuteScreen) getInstance();
				if (instance == null) {
					changeTo(MinuteScreen.class);
					this.finish();
				} else {
					instance.showSubMenu(false);
					instance.setScreen(1);
					instance.setMainMenuIndex(2);
					this.back();
				}
			}
			break;
		case 3:// 在K线与高端资讯之间切换
			if (MenuType == 1 || MenuType == 4) {
				if (this.getScreenId() != 0)
					this.setScreen(0);
				else
					this.setScreen(2);
			}
			break;
		}
	}

	/**
	 * Called repeatedly by the base class. It redraws the chart and progress bar, and scrolls
	 * while the finger rests on either arrow rectangle: 6 for jia, 5 for jian.
	 */
	@Override
	public void update() {
		if (klineCtrl != null) {
			klineCtrl.postInvalidate();
		}
		if (progressCtrl != null) {
			progressCtrl.postInvalidate();
		}
		// Both coordinates must be above 0, so the -1 set on release stops the scroll.
		if (touchX > 0 && touchY > 0) {
			if (klineCtrl.recJia.contains(touchX, touchY)) {
				klineCtrl.moveScreen(6);
			} else if (klineCtrl.recJian.contains(touchX, touchY)) {
				klineCtrl.moveScreen(5);
			}
		}
		// In portrait on a chart tab, the sub-menu stays hidden while the chart has a delay time
		// above 0 and reappears when it is 0.
		if (orientation == 0 && (tabId == 0 || tabId == 3)) {
			if (klineCtrl != null && klineCtrl.getDelayTime() > 0) {
				if (subMenuCtrl_1.isVisible()) {
					subMenuCtrl_1.setVisible(false);
				}
			} else {
				if (!subMenuCtrl_1.isVisible()) {
					subMenuCtrl_1.setVisible(true);
				}
			}
		}
	}

	/**
	 * Does nothing before a chart exists.
	 */
	public void setReadData(boolean f) {
		if (klineCtrl != null) {
			klineCtrl.isReadData = f;
		}
	}

}
