/*
 * Shows the intraday chart screen for one security, Globe.stockCode, together with its quote panel
 * and a set of alternative frames (tables, lists and an embedded web view). The send methods batch
 * numbered request blocks for the current code, and httpCompleted reads the reply block by block,
 * feeding MinuteCtrl (the chart) and MinuteWordsCtrl (the text panel). The first byte of block
 * 2939 becomes type, which picks the parser: httpTYPE_INDEX for 0, httpType_Future for 7, 8 and
 * 17, and httpTYPE_STOCK for the rest. kind picks the frame through setScreen, and mode picks the
 * chart and panel layout through setMWC. Swipes, arrows and the back key step Globe.moverid
 * between 0 and 3, and changemain turns that into a frame. The stock list, its index and the
 * recent-stock list are shared through Globe.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.ctrl.BrowserCtrl_;
import com.android.dazhihui.ctrl.ListCtrl;
import com.android.dazhihui.ctrl.ListTable;
import com.android.dazhihui.ctrl.MinuteCtrl;
import com.android.dazhihui.ctrl.MinuteWordsCtrl;
import com.android.dazhihui.ctrl.MyWebView;
import com.android.dazhihui.ctrl.ProgressCtrl;
import com.android.dazhihui.ctrl.SubMenuCtrl_;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.rms.RmsAdapter;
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
import com.android.dazhihui.widget.TableLayoutMove;
import com.android.dazhihui.widget.TaskBar;
import com.welrolia.shortcut.R;

import java.util.Vector;

public class MinuteScreen extends WindowsManager {

	/**
	 * Screen registered through getOtherInstance. After the watch list changes it is told to
	 * refresh, but only when it is a StockMineListScreen. destroy sets it back to null.
	 */
	private static WindowsManager win = null;
	protected MinuteCtrl minuteCtrl;
	protected MinuteWordsCtrl minWCtrl;
	private SubMenuCtrl_ subMenuCtrl;
	private GridViewAdapter adapter = null;
	/**
	 * Decimal places of the current security, copied from futureStaticData[1] and passed to every
	 * price formatter.
	 */
	private int decLen = 0;
	/**
	 * Layout selector read by setMWC. Its meaning depends on type: 0 or 1 for index and types
	 * 7/8/17 in the small layout, 2 and 4 for full chart layouts, and 5 for the split layout below
	 * the sub menu.
	 */
	private int mode = 0;
	/**
	 * Frame currently shown. 0 is the chart with the quote panel, and higher values are the
	 * tables, lists and web pages set up by setScreen.
	 */
	private int kind = 0;
	/**
	 * Codes for the rows of the index big-trade list (block 2932), in the same order as the rows,
	 * so goToMinute can open the tapped row.
	 */
	private String codesCashDDE[] = null;
	/**
	 * Ten counters read from block 2931 and handed to listTable.
	 */
	private int stockBigTrade[] = new int[10];
	/**
	 * Security type from the first byte of static block 2939. It is saved in onSaveInstanceState
	 * so that init can restore it.
	 */
	private int type = 0;
	private int mainmenuIndex;
	private int submenuIndex;
	private int submenuId;

	private String infoUrl = "";
	/**
	 * Value read from block 2957 and written back into the 2957 block of the periodic request
	 * built by setMinSend.
	 */
	private int time;

	private float lastTouchX;
	private float lastTouchY;

	/**
	 * Loaded from the intent extra "check". While it is set, the next static reply replaces
	 * Globe.stockCodeArray with the recent-stock list, and then the flag is cleared.
	 */
	private boolean bCheck = false;
	private ListCtrl listCtrl;

	/**
	 * Set in init. sendIndexBigTrade, sendStockBigTrade and sendStockDDE send only their own block
	 * while it is true, and a full refresh batch otherwise.
	 */
	private boolean isFirstCreate;
	/**
	 * True only while the list frame (kind 1) of types 7, 8 and 17 is showing. It gates both the
	 * parsing of block 2941 into mTableLayout and the re-arming of that request after each chart
	 * reply.
	 */
	private boolean is_Jl_List_Show;
	private ListTable listTable;

	private boolean isNeedLevle2 = false;
	String headers[] = { "名称", "涨幅", "贡献点数", "股票代码" };
	String jl_headers[] = { "时间", "价格", "量", "增仓", "性质" };
	String headersBD[] = { "股票名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额",
			"最高", "最低", "代码" };
	String L2_name[] = { "分时DDX", "成交单数", "买卖总量" };
	String popupWin_Stock_Names[] = { "盘口信息", "F10", "关注度" };
	Integer popupWin_Stock_Ids[] = { R.drawable.menu_pankou, R.drawable.menu_f10,
			R.drawable.menu_attention };
	String popupWin_Index_Names[] = { "大盘报价" };
	Integer popupWin_Index_Ids[] = { R.drawable.menu_pankou };
	String popupWin_future_Names[] = { "标的股", "F10" };
	Integer popupWin_future_Ids[] = { R.drawable.menu_bdg, R.drawable.menu_f10 };

	String popupWin_trade_Names[] = { "委托买入", "委托卖出", "撤单", "更多" };
	Integer popupWin_trade_Ids[] = { R.drawable.menu_tradebuy, R.drawable.menu_tradesell,
			R.drawable.menu_tradecancel, R.drawable.menu_trademore };

	String popupWin_DEBT_Names[] = { "盘口信息", "专家直播", "实时解盘" };
	Integer popupWin_DEBT_Ids[] = { R.drawable.menu_pankou, R.drawable.menu_broadcast,
			R.drawable.menu_realifno };

	/**
	 * Eight static values from block 2939. Slot 0 is the type, 1 the decimals, 2 the divisor used
	 * for average price and hand volume, 3 the previous close, 6 the base of the volume ratio, and
	 * 7 the alternative close used by types 7/8/17 when it is non-zero.
	 */
	protected int[] futureStaticData = new int[8];
	/**
	 * Position read from the list block 2941. After each chart reply setJLTable re-arms the list
	 * request from here.
	 */
	private int futrue_jl_position = 0;

	/**
	 * Whether the code is in the free-stock list. It selects task bar left id 4 (in the list) or 3
	 * (not in the list).
	 */
	private boolean isMineStock = false;
	private BottomButton button;

	/**
	 * requestId, turn, requestType, number and new_beginID are written as they stand into the
	 * paging request built by sendBDTable.
	 */
	private byte requestId = 1;
	private byte turn = 0;
	private int requestType = 1;
	private int number = Globe.Table_Number_;
	/**
	 * Start row of the table page just requested. When it equals old_beginID and the table already
	 * holds rows, the reply updates rows in place (updateType 0); otherwise the table reloads
	 * (updateType 1).
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;

	private CustomTitle mCustomTitle;
	private byte[] requestArray = { 0x01, 0x02, 0x04, 0x14, 0x15, 0x16 };

	/**
	 * Eight labels indexed by the getFutureTradeType code minus one. Code 3, for example, reads
	 * g_ocName[2].
	 */
	String g_ocName[] = { "多开仓", "多平仓", "空开仓", "空平仓", "双开仓", "双平仓", "多换手", "空换手", };

	private FrameLayout FrameLayout_Minute;
	private FrameLayout FrameLayout_Menu;
	private BrowserCtrl_ browserCtrl;
	private ProgressCtrl progressCtrl;
	private MyWebView myWebView;
	private TableLayoutMove mTableLayout;
	private TaskBar mTaskBar;

	private KlineScreen kline = null;
	RmsAdapter rms;

	private FrameLayout pfFrameLayout;
	/**
	 * 3 for types 7, 8 and 17, and 0 otherwise. Together with StockType it tells changemain which
	 * frames the swipe positions 2 and 3 open.
	 */
	private int MenuType = 0;
	private int StockType = 0;
	/**
	 * Ensures that the HK stock quote panel is switched to mode 2 only once per screen instance,
	 * so later replies keep whatever mode the user picked.
	 */
	boolean setHKMW;

	/**
	 * Makes the next static reply rebuild the stock list from the recent-stock list (see
	 * httpCompleted).
	 */
	public void setCheck(boolean cc) {
		this.bCheck = cc;
	}

	/**
	 * Press position and time saved by downcarry. upcarry compares against them to detect a quick
	 * horizontal swipe.
	 */
	long downTime;
	float downXValue;
	int flingDir;
	private static final int SWIPE_MIN_DISTANCE = 80;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private int touchAction;

	/**
	 * Saves where and when the finger went down. onTouchEvent calls it on ACTION_DOWN after the
	 * hit tests.
	 */
	public void downcarry(MotionEvent event) {
		lastTouchX = event.getX();
		lastTouchY = event.getY();
		downXValue = event.getX();
		downTime = event.getEventTime();
	}

	/**
	 * A release counts as a swipe when the finger travelled more than 60 px horizontally within
	 * 220 ms. A rightward swipe lowers Globe.moverid, a leftward one raises it, it stays within 0
	 * to 3, and changemain runs with the new value. Example: down at x=100, up at x=180 after 150
	 * ms, with moverid 2. The difference is 80 and the time is under 220, and the finger moved
	 * right, so moverid becomes 1 and changemain(1) opens the K-line screen.
	 */
	public void upcarry(MotionEvent event) {
		float currentX = event.getX();
		long currentTime = event.getEventTime();
		float difference = Math.abs(downXValue - currentX);
		long time = currentTime - downTime;
		if (downXValue < currentX && difference > 60 && time < 220) {
			if (this instanceof MinuteScreen) {
				if (Globe.moverid > 0) {
					Globe.moverid--;
					changemain(Globe.moverid);
				}
			}
		}
		if (downXValue > currentX && difference > 60 && time < 220) {
			if (this instanceof MinuteScreen) {
				if (Globe.moverid < 3) {
					Globe.moverid++;
					changemain(Globe.moverid);
				}
			}
		}

	}

	/**
	 * Same step as a rightward swipe: moves to the previous position when moverid is above 0.
	 */
	public void leftmove() {
		if (this instanceof MinuteScreen) {
			if (Globe.moverid > 0) {
				Globe.moverid--;
				changemain(Globe.moverid);
			}
		}
	}

	/**
	 * Same step as a leftward swipe: moves to the next position while moverid is below 3.
	 */
	public void rightmove() {
		if (this instanceof MinuteScreen) {
			if (Globe.moverid < 3) {
				Globe.moverid++;
				changemain(Globe.moverid);
			}
		}
	}

	/**
	 * Shifts y by Globe.beginY so that it matches the control rectangles, and feeds every event to
	 * the gesture detector. On a press it hit-tests in this order: chart, left stock arrow, right
	 * stock arrow, quote panel, K-line button. Release and move go to the list when a list frame
	 * is shown, otherwise to the chart or the panel under the finger. Every event is consumed
	 * (returns true).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchAction = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		y -= Globe.beginY;

		mGestureDetector.onTouchEvent(event);

		Functions.Log("x = " + x);
		switch (touchAction) {
		case MotionEvent.ACTION_DOWN:
			// These two type and kind pairs are the frames whose goToFrame sets up a ListCtrl.
			// listCtrl can still be null before such a frame has been opened.
			if ((type == 0 && kind == 2) || (type == 1 && kind == 3)) {
				if (listCtrl != null) {
					listCtrl.onPointerPressed(x, y);
				}
			}

			if (minuteCtrl.rect.contains(x, y)) {
				minuteCtrl.isFocus = true;
				minWCtrl.isFocus = false;
				minuteCtrl.onPointerPressed(x, y);
			} else if (minuteCtrl.recStockLeft != null
					&& minuteCtrl.recStockLeft.contains(x, y)) {
				// The left arrow steps back (turn 1) and the right arrow steps forward (turn 0)
				// through Globe.stockCodeArray.
				goToNextStock(1);
			} else if (minuteCtrl.recStockRight != null
					&& minuteCtrl.recStockRight.contains(x, y)) {
				goToNextStock(0);
			} else if (minWCtrl.rect.contains(x, y)) {
				// A tap on the panel cycles its mode only on the chart frame (kind 0), or for type
				// 1 also on kind 2.
				if (kind == 0 || (type == 1 && (kind == 0 || kind == 2))) {
					minWCtrl.isFocus = true;
					minuteCtrl.isFocus = false;
					goToNextMode();
					setMWC(mode);
				}
			} else if (minuteCtrl.recBtn4 != null
					&& minuteCtrl.recBtn4.contains(x, y)) {
				gotoKline();
			} else {
				minWCtrl.isFocus = false;
				minuteCtrl.isFocus = false;
			}

			if (subMenuCtrl.visible) {
				subMenuCtrl.onPointerPressed(x, y);
			}
			// Recorded after the hit tests, so that upcarry on release can still detect a swipe
			// that started on any control.
			downcarry(event);
			break;
		case MotionEvent.ACTION_UP:
			if ((type == 0 && kind == 2) || (type == 1 && kind == 3)) {
				if (listCtrl != null) {
					listCtrl.onPointerReleased(x, y);
				}
			} else {
				if (minuteCtrl.rect.contains(x, y)) {
					minuteCtrl.onPointerReleased(x, y);
				} else if (minWCtrl.rect.contains(x, y)) {
					minWCtrl.onPointerReleased(x, y);
				}
			}
			upcarry(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if ((type == 0 && kind == 2) || (type == 1 && kind == 3)) {
				if (listCtrl != null) {
					listCtrl.onPointerDragged(x, y);
				}
			} else {
				if (minuteCtrl.rect.contains(x, y)) {
					minuteCtrl.isFocus = true;
					minWCtrl.isFocus = false;
					minuteCtrl.onPointerDragged(x, y);
				} else if (minWCtrl.rect.contains(x, y)) {
					minWCtrl.isFocus = true;
					minuteCtrl.isFocus = false;
					minWCtrl.onPointerDragged(x, y);
				} else {
					minWCtrl.isFocus = false;
					minuteCtrl.isFocus = false;
				}
			}
			break;

		}
		return true;

	}

	@Override
	public void LongPressControl(final MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		int titleY = y - Globe.titlebarH;
	}

	/**
	 * Back first walks the web view history when a page is showing; when there is no more history
	 * it returns to the chart frame. Otherwise it refreshes the previous screen, lowers moverid
	 * and closes this screen together with its K-line screen. Left and right keys reach the chart
	 * only while it has focus. Menu opens the popup with menuType 1, and search opens the stock
	 * search screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			if (myWebView.getVisibility() == View.VISIBLE) {
				if (myWebView.canGoBack()) {
					// Going back in web history from position 3 drops to position 2 and marks the
					// frame as kind 5, the web frame that position 2 opens.
					if (Globe.moverid == 3) {
						kind = 5;
						Globe.moverid = Globe.moverid - 1;
					}
					myWebView.goBack();
					return true;
				} else {
					// Leaving the web frame for the chart: position 2 drops to 0 and position 3
					// drops to 2.
					if (Globe.moverid > 0) {
						if (Globe.moverid == 2)
							Globe.moverid = Globe.moverid - 2;
						if (Globe.moverid == 3)
							Globe.moverid = Globe.moverid - 1;
					}
					setMainMenuIndex(0);
					setScreen(0);
					return true;
				}
			}
			if (lastView != null) {
				lastView.sendFlashOnce();

			}
			Globe.isShownMinTip = false;
			if (Globe.moverid > 0) {
				Globe.moverid--;
			}
			back();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (minuteCtrl.isFocus) {
				minuteCtrl.onPressed(keyCode);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (minuteCtrl.isFocus) {
				minuteCtrl.onPressed(keyCode);
			}
			break;
		case KeyEvent.KEYCODE_MENU: {
			menuType = 1;
			openPopupwin();
		}
			break;
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			break;
		}
		return false;
	}

	@Override
	public boolean clickSpecItem() {
		if (type == 8) {
		}
		return false;
	}

	/**
	 * Opens the intraday screen for the selected row of the current list or table. It copies the
	 * visible codes into Globe.stockCodeArray with the row as Globe.stockCodeArrayIndex, so the
	 * arrow buttons on the new screen can step through the same list. Then it closes this screen.
	 * A selection outside the row range does nothing.
	 */
	@Override
	public void goToMinute() {
		if (type == 0 && kind == 2) {
			if (codesCashDDE != null) {
				int i = listCtrl.getSelectIndex();
				if (i >= 0 && i < codesCashDDE.length) {
					// Globe.stockName is blanked so that the next static reply (block 2939)
					// supplies the name.
					Globe.stockCode = codesCashDDE[listCtrl.getSelectIndex()];
					Globe.stockName = "";
					Globe.stockCodeArrayIndex = listCtrl.getSelectIndex();
					Globe.stockCodeArray = new String[codesCashDDE.length];
					System.arraycopy(codesCashDDE, 0, Globe.stockCodeArray, 0,
							Globe.stockCodeArray.length);
					changeTo(MinuteScreen.class);
					back();
				}
			}
		} else if (type == 0 && kind == 1) {
			// Index table rows: the code list and the name in column 0 come from mTableLayout, and
			// null codes mean no data yet.
			Vector<String> codes = mTableLayout.getCode();
			if (codes == null)
				return;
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
				back();
			}
		} else if (type == 8 && kind == 4) {
			Vector<String> codes = mTableLayout.getCode();
			if (codes == null)
				return;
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
				back();
			}
		}
	}

	/**
	 * Closes the attached K-line screen before finishing this one, so that no stale chart for the
	 * old code stays on the stack.
	 */
	public void back() {
		if(kline != null) {
			kline.finish();
			kline = null;
		}
		finish();
	}

	/**
	 * Reuses the attached K-line screen when there is one: it sets its menu index, asks it to
	 * refresh, and brings it to the front with FLAG_ACTIVITY_REORDER_TO_FRONT instead of creating
	 * a new one. Otherwise it starts a new KlineScreen and passes this screen to
	 * KlineScreen.setInstance.
	 */
	public void gotoKline() {
		if (kline != null) {
			kline.setMainMenuIndex(1);
			kline.sendFlashOnce();
			Intent intent = new Intent(MinuteScreen.this, KlineScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else {
			changeTo(KlineScreen.class);
			KlineScreen.setInstance(this);
		}
	}

	/**
	 * Like gotoKline, but asks the K-line screen for its buy and sell view. In portrait it first
	 * returns this screen to the chart frame without the sub menu. An existing K-line screen gets
	 * gotoBS only for the types and codes not excluded in the condition. A new one receives
	 * "webtobs" = true in its bundle instead.
	 */
	public void gotoKlineWithBS() {
		if(orientation == 0) {
			showSubMenu(false);
			setScreen(0);
		}
		if (kline != null) {
			if (type != 7 && type != 8 && type != 17 && type != 6 && type != 3&&type != 0&& !Globe.stockCode.startsWith("HK") && !Globe.stockCode.startsWith("IX")) {
				kline.gotoBS();
			}
			kline.setMainMenuIndex(1);
			Intent intent = new Intent(MinuteScreen.this, KlineScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else {
			Bundle bd = new Bundle();
			bd.putBoolean("webtobs", true);
			changeTo(KlineScreen.class, bd);
			KlineScreen.setInstance(this);
		}
	}

	/**
	 * Steps through Globe.stockCodeArray with wrap-around and restarts this screen on the new
	 * code. Example with 5 codes: index 4 and turn 0 give (4+1)%5 = 0; index 0 and turn 1 give
	 * (0+5-1)%5 = 4. The length is added before subtracting so that the remainder never turns
	 * negative. An empty or null array leaves everything as it is.
	 */
	public void goToNextStock(int turn) {
		if (Globe.stockCodeArray == null || Globe.stockCodeArray.length == 0) {
			return;
		}
		if (turn == 0) {
			Globe.stockCodeArrayIndex = (Globe.stockCodeArrayIndex + 1)
					% Globe.stockCodeArray.length;
		} else {
			Globe.stockCodeArrayIndex = (Globe.stockCodeArrayIndex
					+ Globe.stockCodeArray.length - 1)
					% Globe.stockCodeArray.length;
		}
		if(kline != null) {
			kline.finish();
			kline = null;
		}
		Globe.stockCode = Globe.stockCodeArray[Globe.stockCodeArrayIndex];
		Globe.stockName = "";
		changeTo(MinuteScreen.class);
		finish();
	}

	/**
	 * Forwards every key release to both the chart and the quote panel, then to the base class.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((type == 0 && kind == 3) || (type == 1 && kind == 4)
				|| ((type == 7 || type == 8 || type == 17) && kind == 3)
				|| (type != 7 && type != 8 && type != 17)
				|| stockMarket == 3 || stockMarket == 5 || stockMarket == 6) {
		}
		minuteCtrl.onReleased(keyCode);
		minWCtrl.onReleased(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Cycles the panel layout for a tap. Type 0 stays at 0, and types 7/8/17 toggle between 0 and
	 * 1. Other types with kind other than 2 go 0 to 2 to 3 and back to 0: mode 1 is skipped, and
	 * anything above 3 wraps to 0 (from 3, 4 wraps to 0). With kind 2 the mode is unchanged.
	 */
	public void goToNextMode() {
		if (type == 0) {
			mode = 0;
		} else if (type == 7 || type == 8 || type == 17) {
			mode = (mode + 1) % 2;
		} else {
			if (kind == 2) {
				return;
			} else {
				mode++;
			}
			mode = (mode == 1 ? 2 : mode);
			mode = (mode > 3 ? 0 : mode);
		}
	}

	/**
	 * Full-chart mode for the type: 1 for indexes, 2 for types 7/8/17, and 4 otherwise.
	 */
	public void goToFullMode() {
		if (type == 0) {
			mode = 1;
		} else if (type == 7 || type == 8 || type == 17) {
			mode = 2;
		} else {
			if (kind == 2) {
				mode = 4;
			} else {
				mode = 4;
			}
		}
	}

	/**
	 * Small layout mode: 5 for the other types while kind is 2, and 0 in every other case.
	 */
	public void goToSmallMode() {
		if (type == 0) {
			mode = 0;
		} else if (type == 7 || type == 8 || type == 17) {
			mode = 0;
		} else {
			if (kind == 2) {
				mode = 5;
			} else {
				mode = 0;
			}
		}
	}

	/**
	 * Turns a mode into rectangles and control modes for the chart and the quote panel.
	 * Rectangle(-140, -140, 0, 0) places a control off screen with zero size, which hides it while
	 * it stays attached. The chart index is reset to -1 before the relayout. Callers must have set
	 * type, because the same mode number means different layouts per type.
	 */
	public void setMWC(int mode) {
		minuteCtrl.setIndex(-1);
		if (type == 0) {
			if (mode == 0) {
				minWCtrl.setRect(Globe.recMinuteWords);
				minuteCtrl.setMode(1);
				minuteCtrl.setRect(Globe.recMinute);
				minWCtrl.setMode(0);
			} else {
				minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
				minWCtrl.setMode(1);
				minuteCtrl.setMode(0);
				minuteCtrl.setRect(Globe.recMinuteBig);
			}
		} else if (type == 7 || type == 8 || type == 17) {
			// Types 7/8/17: modes 0 and 1 share the split layout (chart mode 5) and differ only in
			// the panel page. Higher modes show the full chart in chart mode 4.
			if (mode == 0 || mode == 1) {
				minWCtrl.setRect(Globe.recMinuteWords);
				minuteCtrl.setMode(5);
				minuteCtrl.setRect(Globe.recMinute);
				minWCtrl.setMode(mode);
			} else {
				minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
				minuteCtrl.setMode(4);
				minuteCtrl.setRect(Globe.recMinuteBig);
				minWCtrl.setMode(mode);
			}
		} else {
			// Other types: mode 1 gives the whole area to the quote panel, and mode 4 to the
			// chart. The remaining modes split the area, using the rectangles below the sub menu
			// when kind is 2.
			if (mode == 1) {
				minWCtrl.setRect(Globe.recMinuteWords_Big);
				minWCtrl.setMode(mode);
				minuteCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			} else if (mode == 4) {
				minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
				if (kind == 2) {
					minuteCtrl.setMode(2);
					minuteCtrl.setRect(Globe.recMinuteBig2);
					minWCtrl.setMode(4);
				} else {
					minuteCtrl.setMode(0);
					minuteCtrl.setRect(Globe.recMinuteBig);
					minWCtrl.setMode(0);
				}
			} else {
				if (kind == 2) {
					minuteCtrl.setMode(3);
					minWCtrl.setMode(5);
					minWCtrl.setRect(Globe.recMinuteWords2);
					minuteCtrl.setRect(Globe.recMinute2);
				} else {
					minuteCtrl.setMode(1);
					minWCtrl.setMode(mode);
					minWCtrl.setRect(Globe.recMinuteWords);
					minuteCtrl.setRect(Globe.recMinute);
				}
			}
		}
	}

	/**
	 * When the sub menu is shown it takes focus and starts on item 0 for sub menu type 0, or item
	 * 1 otherwise. Hiding it only clears the visibility.
	 */
	public void showSubMenu(boolean is) {
		subMenuCtrl.visible = is;
		if (is) {
			subMenuCtrl.isFocus = true;
			if (subMenuCtrl.getType() == 0) {
				subMenuCtrl.setIndex(0);
			} else {
				subMenuCtrl.setIndex(1);
			}
		}
	}

	public void setMainMenuIndex(int id) {

	}

	/**
	 * Switches to frame kind. It reads the current panel mode back from minWCtrl first, and each
	 * kind opens its goToFrame layout and sends its own request. Frames that fill the area with
	 * other content stop the chart's periodic request through delAutoRequest. Returning to kind 0
	 * re-arms it for indexes only. Every kind other than 0 takes focus away from the chart.
	 */
	public void setScreen(int kind) {
		mode = minWCtrl.getMode();
		minuteCtrl.setIndex(-1);
		this.kind = kind;
		switch (type) {
		case 0:
			if (kind == 0) {
				// An index arriving with panel mode 0 is moved to mode 1, which setMWC shows as
				// the full-width chart.
				if (mode == 0) {
					mode = 1;
				}
				minWCtrl.setMode(mode);
				minuteCtrl.setMode(0);
				goToFrame01();
				setMWC(mode);
				setAutoRequest(autoRequest);
			} else if (kind == 1) {
				delAutoRequest(autoRequest);
				goToFrame02();
				sendIndexPayData();
			} else if (kind == 2) {
				delAutoRequest(autoRequest);
				goToFrame03();
				sendIndexBigTrade();
			} else if (kind == 3) {
				delAutoRequest(autoRequest);
				goToFrame04();
			} else if (kind == 5) {
				delAutoRequest(autoRequest);
				goToFrame06();
			}
			if (kind != 0) {
				minuteCtrl.isFocus = false;
			}
			break;
		case 7:
		case 8:
		case 17:
			is_Jl_List_Show = false;
			// For types 7/8/17, kind 0 always shows the split layout with panel page 2 and chart
			// mode 4. kind 1 opens the list table and requests its first page from position 0.
			if (kind == 0) {
				mode = 2;
				minWCtrl.setMode(2);
				minuteCtrl.setMode(4);
				goToFrame01();
				setMWC(mode);
			} else if (kind == 1) {
				is_Jl_List_Show = true;
				goToFrame02();
				sendJLTable(0);
			} else if (kind == 3) {
				delAutoRequest(autoRequest);
				goToFrame04();
			} else if (kind == 2) {
				// The web frame for kind 2 opens only for markets 3 to 6. Other markets leave the
				// frame unchanged.
				switch (stockMarket) {
				case 4:
					delAutoRequest(autoRequest);
					goToFrame06();
					break;
				case 3:
				case 6:
				case 5:
					if (kind == 2) {
						delAutoRequest(autoRequest);
						goToFrame06();
					}
					break;
				}
			} else if (kind == 4) {
				// The table for kind 4 is built only for market 4. It pages with new_beginID,
				// which goToFrame03 resets to 0.
				switch (stockMarket) {
				case 4:
					goToFrame03();
					sendBDTable();
					break;
				}
			}
			if (kind != 0) {
				minuteCtrl.isFocus = false;
			}
			break;
		default:
			// Other types: the chart frame uses mode 4, kind 2 requests block 2930, and kind 3
			// requests block 2931. Kinds 4 and 5 open web pages and stop the periodic chart
			// request.
			if (kind == 0) {
				mode = 4;
				minWCtrl.setMode(4);
				minuteCtrl.setMode(0);
				goToFrame01();
				setMWC(mode);
			} else if (kind == 1) {
				minuteCtrl.isFocus = false;
				goToFrame02();
			} else if (kind == 2) {
				minuteCtrl.isFocus = false;
				goToFrame03();
				sendStockDDE();
			} else if (kind == 3) {
				minuteCtrl.isFocus = false;
				goToFrame04();
				sendStockBigTrade();
			} else if (kind == 4) {
				delAutoRequest(autoRequest);
				goToFrame05();
			} else if (kind == 5) {
				delAutoRequest(autoRequest);
				goToFrame06();
			}
			if (kind != 0) {
				minuteCtrl.isFocus = false;
			}
			break;
		}

	}

	@Override
	public void clean() {

	}

	/**
	 * Clears the shared static reference and releases the chart's resources.
	 */
	@Override
	public void destroy() {
		win = null;
		minuteCtrl.cleanUp();
	}

	@Override
	public void httpException(Exception e) {

	}

	public void checkStockName() {

	}

	/**
	 * Parses one reply block by block, each block looked up by its number and skipped when absent.
	 * Static block 2939 comes first because it sets type, the decimals and the previous close that
	 * every later block is formatted against. An empty 2939 payload means the code is unknown: a
	 * warning screen opens, the periodic request stops and the screen closes.
	 */
	@Override
	public void httpCompleted(Response resp) {

		byte tmp[] = resp.getData(2939);
		StructResponse reader = null;
		if (tmp != null) {
			if (tmp.length == 0) {
				Intent intent = new Intent();
				intent.setClass(this, WarnActivity.class);
				Bundle bd = new Bundle();
				bd.putInt("type", 3);
				intent.putExtras(bd);
				startActivity(intent);
				delAutoRequest(autoRequest);
				back();
				return;
			}
			reader = new StructResponse(tmp);
			String code = reader.readString();
			String name = reader.readString();
			Globe.stockCode = code;
			Globe.stockName = name;
			// The task bar's left button reflects watch-list membership: id 4 when the code is
			// already saved, 3 when it is not.
			isMineStock = Functions.existFreeStock(code);
			if (isMineStock && mTaskBar.getLeftId() != 4) {
				mTaskBar.setLeftId(4);
			} else if (!isMineStock && mTaskBar.getLeftId() != 3) {
				mTaskBar.setLeftId(3);
			}
			// Field order in block 2939: type byte, decimals byte, a short, then five ints. The
			// fourth value (slot 3) is the previous close.
			futureStaticData = new int[8];
			futureStaticData[0] = reader.readByte(); // 类型
			futureStaticData[1] = reader.readByte();// 小数位数
			futureStaticData[2] = reader.readShort();
			futureStaticData[3] = reader.readInt(); // 昨收
			futureStaticData[4] = reader.readInt();
			futureStaticData[5] = reader.readInt();
			futureStaticData[6] = reader.readInt();
			futureStaticData[7] = reader.readInt();
			minWCtrl.setFutureStaticData(futureStaticData);
			minuteCtrl.setFutureStaticData(futureStaticData);
			setMarket(code);
			if (!Globe.stockCode.equals(code) && !code.endsWith(Globe.stockCode) && !bCheck) {
				return;
			}
			// The code moves to the end of the recent-stock list, which is also saved.
			addToLaterStock();
			// The rebuilt list ends with the code just added, so the index points at the current
			// stock and the arrows step back through recent stocks.
			if (bCheck) {
				Globe.stockCodeArray = new String[Globe.vecLaterStock
						.size()];
				Globe.vecLaterStock.toArray(Globe.stockCodeArray);
				Globe.stockCodeArrayIndex = Globe.stockCodeArray.length - 1;
				bCheck = false;
			}
			type = futureStaticData[0];// 类型
			minuteCtrl.setStockType(type);
			// An HK stock of type 1 opens its quote panel on page 2 the first time a reply
			// arrives.
			if(type == 1 && stockMarket == 6 && code.startsWith("HK") && !setHKMW) {
				minWCtrl.setMode(2);
				setHKMW = true;
			}
			// Types 7/8/17 draw the chart in mode 4 in portrait (orientation 0) and mode 5 in
			// landscape (orientation 1 or 3).
			if (type == 7 || type == 8 || type == 17) {
				if (minuteCtrl.getMode() != 4 && orientation == 0) {
					minuteCtrl.setMode(4);
				}else if (minuteCtrl.getMode() != 5 && (orientation == 1||orientation == 3)) {
					minuteCtrl.setMode(5);
				}
			}
			// Landscape has no task bar, so the chart gets its own K-line button once.
			if((orientation == 1||orientation == 3)&&minuteCtrl.recBtn4 == null) {
				minuteCtrl.addKlineButton();
			}
			minWCtrl.setType(type);
			decLen = futureStaticData[1];
			if (type == 8 || type == 7 || type == 17) {
				MenuType = 3;
			}
			if (type == 0) {
				subMenuCtrl.setType(0);
			}
			StockType = type;
		}

		// The 2957 value is kept in time, and setMinSend sends it back with the next periodic
		// request.
		tmp = resp.getData(2957);
		if (tmp != null && tmp.length > 0) {
			reader = new StructResponse(tmp);
			time = reader.readInt();
			minuteCtrl.setInfoTime(time);
		}

		tmp = resp.getData(2942);
		if (tmp != null) {
			// Types 7/8/17 scale the chart against slot 7 when it is non-zero, otherwise against
			// the previous close. All other types always use the previous close.
			if (type == 7 || type == 8 || type == 17) {
				if (futureStaticData[7] == 0) {
					minuteCtrl.setClosePrice(futureStaticData[3]);
				} else {
					minuteCtrl.setClosePrice(futureStaticData[7]);
				}
			} else {
				minuteCtrl.setClosePrice(futureStaticData[3]);
			}
			minuteCtrl.setData_New(minutePosition, tmp, (byte) decLen);
			// While the chart holds fewer points than its total, the periodic request is re-armed
			// through setMinSend. Once the chart is full, or for HK codes, polling stops. The id
			// 2000 is the screenId set in init.
			if (minuteCtrl.realDataLen() < minuteCtrl.totalPoint
					&& !Globe.stockCode.startsWith("HK")) {
				Globe.base.delAutoRequest(2000);
				setMinSend();
			} else {
				delAutoRequest(autoRequest);
				Globe.base.delAutoRequest(2000);
			}
			// The list frame for types 7/8/17 is re-armed from the last position its own reply
			// reported.
			if (is_Jl_List_Show) {
				setJLTable(futrue_jl_position);
			}
		}
		Functions.Log("type = " + type);
		if (type == 0) {
			httpTYPE_INDEX(resp, decLen);
		} else if (type == 7 || type == 8 || type == 17) {
			httpType_Future(resp);
		} else {
			httpTYPE_STOCK(resp, decLen);
		}
		// Once per process, as tracked by Globe.isShownWarnInMin, the first reply opens
		// RegisterScreen with screenId 502.
		if (!Globe.isShownWarnInMin) {
			Bundle bd = new Bundle();
			bd.putInt("screenId", 502);
			changeTo(RegisterScreen.class, bd);
			Globe.isShownWarnInMin = true;
		}

	}

	/**
	 * Index parser. Block 2940 fills slots 0 to 5 of a 13-slot text and colour array, and block
	 * 2206 fills slots 6 to 12. The array goes to the quote panel after each block, and the high,
	 * low, open and close labels go to the chart's big mode. Block 2929 fills the contribution
	 * table, block 2932 the big-trade list, and block 2965 the chart's up and down series.
	 */
	private void httpTYPE_INDEX(Response resp, int decLen) {
		byte[] tmp;
		String data[] = null;
		int color[] = null;

		int jk = 0;
		int lp = 0;
		int cp = 0;
		tmp = resp.getData(2940);
		// data is always null here, so each block that is present allocates its own array. 2206
		// therefore does not keep the 2940 texts.
		if (tmp != null) {
			if (data == null) {
				data = new String[13];
				for (int i = 0; i < data.length; i++) {
					data[i] = "";
				}
				color = new int[13];
			}
			StructResponse reader = new StructResponse(tmp);
			int tag = reader.readByte();
			lp = reader.readInt();// 最新
			jk = reader.readInt();// 开盘
			int up = reader.readInt();
			int dp = reader.readInt();
			long vol = Drawer.parseLong(reader.readInt());// 总量
			long amp = Drawer.parseLong(reader.readInt());// 总额
			// Three ints are skipped, three more when tag is 1, then a short and len pairs of
			// ints. Reading them keeps the reader aligned with the end of the block.
			reader.readInt();
			reader.readInt();
			reader.readInt();
			if (tag == 1) {
				reader.readInt();
				reader.readInt();
				reader.readInt();
			}
			reader.readShort();
			int len = reader.readShort();
			for (int i = 0; i < len; i++) {
				reader.readInt();
				reader.readInt();
			}
			data[3] = Drawer.formatVolumn(amp);
			color[3] = 0xFF00FFFF;
			// cp is the previous close from the static block. Change, rate and colours are
			// measured against it.
			cp = futureStaticData[3];
			data[1] = Drawer.formatDelta(lp, cp, decLen);
			color[1] = Drawer.getColor(lp, cp);
			data[2] = Drawer.formatRate(lp, cp);
			color[2] = Drawer.getColor(lp, cp);
			data[4] = Drawer.formatPrice(up, decLen);
			color[4] = Drawer.getColor(up, cp);
			data[5] = Drawer.formatPrice(dp, decLen);
			color[5] = Drawer.getColor(dp, cp);
			minWCtrl.setModeOneData(data, color);
			String kpj = Drawer.formatPrice(jk, decLen);
			int kpj_color = Drawer.getColor(jk, cp);
			data[0] = kpj;
			color[0] = kpj_color;
			String zsj = Drawer.formatPrice(cp, decLen);
			int zsj_color = 0xFFFFFFFF;
			minuteCtrl.setMaxMin(up, dp);
			minuteCtrl.setBigModeData(data[4], data[5], kpj, zsj);
			minuteCtrl.setBigModeColor(color[4], color[5], kpj_color,
					zsj_color);
			minuteCtrl.setAmount((int) vol);
		}

		tmp = resp.getData(2206);
		if (tmp != null) {
			if (data == null) {
				data = new String[13];
				for (int i = 0; i < data.length; i++) {
					data[i] = "";
				}
				color = new int[13];
			}
			StructResponse reader = new StructResponse(tmp);
			data[10] = String.valueOf(reader.readShort());
			data[11] = String.valueOf(reader.readShort());
			data[12] = String.valueOf(reader.readShort());
			int jj = reader.readInt();
			int jqjj = reader.readInt();
			data[7] = Drawer.formatVolumn(reader.readInt());
			color[7] = color[0];
			data[6] = Drawer.formatVolumn(reader.readInt());
			color[6] = color[0];
			data[8] = Drawer.formatPrice(jj, decLen);
			data[9] = Drawer.formatPrice(jqjj, decLen);
			color[10] = 0xffff0000;
			color[11] = 0xff00ffff;
			color[12] = 0xff00ff00;
			color[8] = Drawer.getColor(jj, cp);
			color[9] = Drawer.getColor(jqjj, cp);
			minWCtrl.setModeOneData(data, color);
		}
		// Each contribution row reads code, name, an int shown with 2 decimals, and a signed short
		// change.
		tmp = resp.getData(2929);// 指数贡献表
		if (tmp != null) {
			StructResponse reader = new StructResponse(tmp);
			int num = 0;
			num = reader.readShort();
			String[][] datas = new String[num][4];
			int[][] colorTmp = new int[num][4];
			mTableLayout.setMoreInfo(false);
			mTableLayout.setAllLength(num);
			for (int i = 0; i < num; i++) {
				String code = reader.readString();// 代码
				datas[i][0] = reader.readString();// 名称
				datas[i][2] = Drawer.formatPrice(reader.readInt(), 2);
				// The change is turned into a rate by treating it as a move from a base of 10000.
				// For example, 150 gives the same rate as price 10150 against close 10000.
				int it = reader.readShortWithSign(); // 涨幅
				datas[i][1] = Drawer.formatRate(it + 10000, 10000);// 涨幅
				datas[i][3] = code;// 代码

				colorTmp[i][0] = 0xffff9c00;
				colorTmp[i][1] = Drawer.getColor(it + 10000, 10000);
				colorTmp[i][2] = 0xffffffff;
				colorTmp[i][3] = 0xffffff00;
			}
			mTableLayout.setSendId(new_beginID);
			int updateType = 0;
			// Same start row with rows already present updates the table in place (0). A new start
			// or an empty table triggers a full load (1).
			if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0)
				updateType = 0;
			else
				updateType = 1;
			mTableLayout.setData(updateType, datas, colorTmp);
			mTableLayout.forceSend(false);
			old_beginID = new_beginID;
		}

		tmp = resp.getData(2932);
		if (tmp != null) {
			StructResponse reader = new StructResponse(tmp);
			int lastPriceNum = reader.readShort();
			int count = reader.readShort();
			String[][] dataTmp = new String[count][5];
			codesCashDDE = new String[count];
			// records arrive newest first, so the rows are filled from the end
			for (int i = count - 1; i >= 0; i--) {
				dataTmp[i][4] = reader.readString();
				codesCashDDE[i] = dataTmp[i][4];
				dataTmp[i][1] = reader.readString();
				dataTmp[i][2] = String.valueOf(reader.readByte())
						.trim();
				// The time short is shown as H:MM or HH:MM. For example, 935 becomes "9:35" and
				// 1305 becomes "13:05". Any other digit count leaves the cell null.
				String time = String.valueOf(reader.readShort());
				if (time.length() == 4) {
					dataTmp[i][0] = time.substring(0, 2) + ":"
							+ time.substring(2, 4);
				} else if (time.length() == 3) {
					dataTmp[i][0] = time.substring(0, 1) + ":"
							+ time.substring(1, 3);
				}
				dataTmp[i][3] = String.valueOf(reader.readInt());
			}
			listCtrl.setSolidModeData(dataTmp);
		}
		tmp = resp.getData(2965);
		if (tmp != null) {
			StructResponse reader = new StructResponse(tmp);
			int number = reader.readShort();
			int[] tmpData = new int[number];
			for (int i = 0; i < number; i++) {
				tmpData[i] = reader.readByte();
			}
			minuteCtrl.setDataIndexUpDown(tmpData);
		}
	}

	/**
	 * Stock parser. Block 2940 fills the 13-slot quote panel and the chart's big-mode labels.
	 * Blocks 2204 and 2915 give the bid and ask levels, and 2941 or 2916 give the trade detail
	 * list. Blocks 2917, 2923, 2922 and 2924 carry level-two data, 2931 the big-trade list and
	 * 2930 the panel's sixth page. Prices are compared with cp, the previous close from the static
	 * block, to pick colours.
	 */
	private void httpTYPE_STOCK(Response resp, int decLen) {
		byte[] tmp;
		StructResponse reader;

		int cp = 0;

		tmp = resp.getData(2940);
		if (tmp != null) {
			String data[] = new String[13];
			for (int i = 0; i < data.length; i++) {
				data[i] = "";
			}
			int color[] = new int[13];
			reader = new StructResponse(tmp);

			int tag = reader.readByte();
			int lp = reader.readInt();// 最新
			int jk = reader.readInt();// 开盘
			int up = reader.readInt();
			int dp = reader.readInt();
			int zsVol = reader.readInt();// 总量
			long zsAmp = Drawer.parseLong(reader.readInt());// 总额
			int npVol = reader.readInt();
			int xsVol = reader.readInt();
			reader.readInt();
			if (tag == 1) {
				reader.readInt();
				reader.readInt();
				reader.readInt();
			}
			int lb = reader.readShort();
			int len = reader.readShort();
			for (int i = 0; i < len; i++) {
				reader.readInt();
				reader.readInt();
			}

			// totalVol is static slot 6, the base for the volume ratio in data[6].
			cp = futureStaticData[3];
			int totalVol = futureStaticData[6];
			data[0] = Drawer.formatPrice(jk, decLen);
			color[0] = Drawer.getColor(jk, cp);

			// Average price = 10000 x amount x 10^decLen / (volume x static slot 2). For example,
			// decLen 2, amount 50, volume 1000 and slot 2 equal to 100 give
			// 10000*50*100/(1000*100) = 500, which prints with 2 decimals. A zero volume or a zero
			// slot 2 gives 0 instead of dividing.
			int pow = (int) Math.pow(10, decLen);
			long jj;
			if (futureStaticData[2] * zsVol == 0) {
				jj = 0L;
			} else {
				jj = 10000L * zsAmp * pow / ((long) zsVol * futureStaticData[2]); // 均价
			}
			data[1] = Drawer.formatPrice((int) jj, decLen);
			color[1] = Drawer.getColor((int) jj, cp);
			data[2] = Drawer.formatDelta(lp, cp, decLen);
			color[2] = Drawer.getColor(lp, cp);
			data[3] = Drawer.formatRate(lp, cp);
			color[3] = Drawer.getColor(lp, cp);
			data[4] = Drawer.formatVolumn(zsVol);// 总量
			color[4] = 0xff52ffff;
			data[5] = Drawer.formatVolumn(xsVol);
			color[5] = 0xff52ffff;
			// Volume is expressed as a rate against totalVol as if it were a price move. For
			// example, 25 against 1000 reads like 1025 against close 1000. The leading "+" is
			// removed.
			data[6] = Drawer.formatRate(zsVol + totalVol, totalVol);
			if (data[6].startsWith("+")) {
				data[6] = data[6].substring(1);
			}
			color[6] = 0xFFFFFF00;
			data[7] = Drawer.formatPrice(lb, 2);
			color[7] = 0xFFFFFF00;
			data[8] = Drawer.formatVolumn(npVol);
			color[8] = 0xFF00FF00;
			// Slot 9 is the total volume minus npVol. Slots 8 and 9 are drawn green and red.
			data[9] = Drawer.formatVolumn(zsVol - npVol);

			color[9] = 0xFFFF0000;
			data[10] = Drawer.formatPrice(up, decLen);
			color[10] = Drawer.getColor(up, cp);
			data[11] = Drawer.formatPrice(dp, decLen);
			color[11] = Drawer.getColor(dp, cp);
			data[12] = Drawer.formatPrice(cp, decLen);
			color[12] = 0xffffffff;
			minWCtrl.setModeOneData(data, color);
			String stTmp[] = new String[3];
			int stColor[] = new int[3];
			stTmp[0] = data[0];
			stColor[0] = color[0];
			stTmp[1] = data[3];
			stColor[1] = color[3];
			stTmp[2] = data[4];
			String kpj = Drawer.formatPrice(jk, decLen);
			int kpj_color = Drawer.getColor(jk, cp);
			minuteCtrl.setMaxMin(up, dp);
			minuteCtrl.setBigModeData(data[10], data[11], kpj, data[12]);
			minuteCtrl.setBigModeColor(color[10], color[11], kpj_color,
					color[12]);
			minuteCtrl.setAmount(zsVol);

		}

		// Block 2204 starts with its own reference price, which replaces cp for the colours of its
		// levels. Then come num price and volume pairs, stored at data[2i] and data[2i+1] for the
		// panel's second page.
		tmp = resp.getData(2204);
		if (tmp != null) {
			String[] buy = new String[20];
			String[] sell = new String[20];
			int colorBuy[] = new int[10];
			int colorSell[] = new int[10];
			reader = new StructResponse(tmp);
			cp = reader.readInt();
			int num = reader.readShort();
			String[] data = new String[num * 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = "";
			}
			int[] color = new int[num];
			for (int i = 0; i < num; i++) {
				int lp = reader.readInt();
				data[i * 2] = Drawer.formatPrice(lp, decLen);
				data[i * 2 + 1] = Drawer.formatVolumn(reader.readInt());
				color[i] = Drawer.getColor(lp, cp);
			}
			minWCtrl.setModeTwoData(data, color);
			// For the ten-level view, the first five 2204 levels fill sell slots 10 to 19 and
			// levels 5 to 9 fill buy slots 0 to 9. The bound keeps the reads inside data when
			// fewer than ten levels arrive.
			for (int i = 0; i < 5 && 10 + i * 2 + 1 < data.length; i++) {
				sell[10 + i * 2] = data[i * 2];
				sell[10 + i * 2 + 1] = data[i * 2 + 1];

				buy[i * 2] = data[10 + i * 2];
				buy[i * 2 + 1] = data[10 + i * 2 + 1];
				colorSell[5 + i] = color[i];
				colorBuy[i] = color[5 + i];
			}

			// Block 2915 is read only when 2204 is present. After four skipped ints, entries 0 to
			// 4 fill sell slots 0 to 9 and entries 5 to 9 fill buy slots 10 to 19. At most ten
			// entries are read.
			tmp = resp.getData(2915);

			if (tmp != null) {
				reader = new StructResponse(tmp);
				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				int count = reader.readShort();

				for (int i = 0; i < count && i < colorBuy.length; i++) {
					int it = reader.readInt();

					if (i < 5) {
						sell[i * 2] = Drawer.formatPrice(it, decLen);
						colorSell[i] = Drawer.getColor(it, cp);
					} else {
						buy[i * 2] = Drawer.formatPrice(it, decLen);
						colorBuy[i] = Drawer.getColor(it, cp);
					}

					it = reader.readInt();
					if (i < 5) {
						sell[i * 2 + 1] = Drawer.formatVolumn(it);
					} else {

						buy[i * 2 + 1] = Drawer.formatVolumn(it);
					}
				}
				minWCtrl.setBuySellTenItem(buy, colorBuy, sell, colorSell);
			}
		}

		tmp = resp.getData(2941);

		if (tmp != null) {
			reader = new StructResponse(tmp);
			// Each detail record has a time, a price whose top bit holds the direction, a volume,
			// and one more int when tag is 1. The int after the tag is skipped.
			int tag = reader.readByte();
			reader.readInt();
			int num = reader.readShort();
			int[][] dataPay = new int[num][3];
			int[] colors = new int[num];
			int[] colors2 = new int[num];
			String[][] sData = new String[num][3];
			for (int i = 0; i < num; i++) {
				int d = reader.readInt(); // 时间
				int val = reader.readInt();
				// the sign bit carries the trade direction, the rest is the price
				int sign = val >> 31;
				int xb = val & 0x7FFFFFFF;
				int xs = reader.readInt();
				if (tag == 1) {
					reader.readInt();
				}
				dataPay[i][0] = d;
				dataPay[i][1] = xb;
				dataPay[i][2] = xs;
				colors[i] = Drawer.getColor(xb, cp);
				if (sign == 0) {
					colors2[i] = 0xFF00FF00;
				} else {
					colors2[i] = 0xFFFF0000;
				}
				sData[i][0] = Drawer.formatTime(dataPay[i][0]);
				sData[i][1] = Drawer.formatPrice(dataPay[i][1], decLen);
				sData[i][2] = Drawer.formatVolumn(dataPay[i][2]);
			}
			minWCtrl.setModeThreeData(sData, colors, colors2);
		}

		// A second detail format. Volumes are divided by 100 and never shown below 1. The first
		// colour array compares each price with the close. The second colours each tick against
		// the previous different price and keeps the last colour while the price repeats.
		tmp = resp.getData(2916);
		if (tmp != null) {
			reader = new StructResponse(tmp);
			reader.readInt();
			int num = reader.readShort();
			int[][] dataPay = new int[num][3];
			for (int i = 0; i < num; i++) {
				dataPay[i][0] = reader.readInt(); // 时间
				dataPay[i][1] = reader.readInt();
				dataPay[i][2] = reader.readInt() / 100; // 成交量
				if (dataPay[i][2] == 0) {
					dataPay[i][2] = 1;
				}
			}
			int[] colors = new int[dataPay.length];
			if (dataPay.length > 0) {
				for (int i = 0; i < dataPay.length; i++) {
					colors[i] = Drawer.getColor(dataPay[i][1], cp);
				}
			}
			int[] colors2 = new int[num];
			if (num > 0) {
				int colorTmp = Drawer.getColor(dataPay[0][1], cp);
				colors2[0] = colorTmp;
				if (dataPay.length > 0) {
					for (int i = 1; i < dataPay.length; i++) {
						if (dataPay[i][1] != dataPay[i - 1][1]) {
							colorTmp = Drawer.getColor(dataPay[i][1],
									dataPay[i - 1][1]);
						}
						colors2[i] = colorTmp;
					}
				}
			}
			String[][] sData = new String[num][3];
			// Repeated timestamps are shown as a running number instead of the time. For times t1,
			// t1, t1, t2 the first column reads t1, "2", "3", t2.
			int index = 0;
			for (int i = 0; i < num; i++) {
				if (i > 0) {
					if (dataPay[i - 1][0] == dataPay[i][0]) {
						if (index == 0) {
							index = 2;
						} else {
							index++;
						}
						sData[i][0] = String.valueOf(index);
					} else {
						index = 0;
						sData[i][0] = Drawer.formatTime(dataPay[i][0]);
					}
				} else {
					sData[i][0] = Drawer.formatTime(dataPay[i][0]);
				}
				sData[i][1] = Drawer.formatPrice(dataPay[i][1], decLen);
				sData[i][2] = Drawer.formatVolumn(dataPay[i][2]);
			}
			minWCtrl.setModeThreeData(sData, colors, colors2);
		}

		tmp = resp.getData(2917);
		if (tmp != null && tmp.length != 0) {
			reader = new StructResponse(tmp);
			int preClose = reader.readInt();
			// This local type is the entry count of the block and shadows the type field. Each
			// entry reads a side byte (0 is buy, anything else sell), a price, a count, and an int
			// array of queued orders, shown in hands using static slot 2.
			int type = reader.readByte();

			String[] selldata = null;
			String[] sellList = null;
			String[] buydata = null;
			String[] buyList = null;
			for (int i = 0; i < type; i++) {
				int it = reader.readByte();
				int price = reader.readInt();
				int num = reader.readInt();
				int[] itb = reader.readInts();
				if (it == 0) {
					buydata = new String[] { Drawer.formatPrice(price, decLen),
							String.valueOf(num) };
					if (itb.length > 0) {
						buyList = new String[itb.length];
						for (int j = 0; j < itb.length; j++) {
							buyList[j] = Drawer.formatVolumnHand(itb[j],
									futureStaticData[2]);
						}
					}
				} else {
					selldata = new String[2];
					selldata[0] = Drawer.formatPrice(price, decLen);
					selldata[1] = String.valueOf(num);
					if (itb.length > 0) {
						sellList = new String[itb.length];
						for (int j = 0; j < itb.length; j++) {
							sellList[j] = Drawer.formatVolumnHand(itb[j],
									futureStaticData[2]);
						}
					}
				}
				minWCtrl.setTradeList(selldata, sellList, buydata, buyList);
			}
		}
		// Blocks 2923, 2922 and 2924 go to the chart as raw bytes for its level-two views, chosen
		// in MoneySelect.
		tmp = resp.getData(2923);
		if (tmp != null) {
			minuteCtrl.setDataTradeVol(tmp);
		}
		tmp = resp.getData(2922);
		if (tmp != null) {
			minuteCtrl.setDataDDX(tmp);
		}
		tmp = resp.getData(2924);
		if (tmp != null) {
			minuteCtrl.setDataBuySellVol(tmp);
		}

		// Block 2931: ten counters for listTable, then the row count (the second short read), then
		// rows stored back to front, each a byte, a time short in H:MM form, and an int.
		tmp = resp.getData(2931);
		if (tmp != null) {
			reader = new StructResponse(tmp);
			for (int i = 0; i < stockBigTrade.length; i++) {
				stockBigTrade[i] = reader.readShort();
			}
			listTable.setstockBigTrade(stockBigTrade);
			int count = reader.readShort();

			count = reader.readShort();
			String[][] dataTmp = new String[count][3];
			for (int i = count - 1; i >= 0; i--) {
				dataTmp[i][1] = String.valueOf(reader.readByte())
						.trim();
				String time = String.valueOf(reader.readShort());
				if (time.length() == 4) {
					dataTmp[i][0] = time.substring(0, 2) + ":"
							+ time.substring(2, 4);
				} else if (time.length() == 3) {
					dataTmp[i][0] = time.substring(0, 1) + ":"
							+ time.substring(1, 3);
				}
				dataTmp[i][2] = String.valueOf(reader.readInt());
			}
			listCtrl.setDottdModeData(dataTmp);
		}
		// Block 2930 supplies twelve values for the panel's sixth page. Slot 4 is a signed short
		// printed with 3 decimals.
		tmp = resp.getData(2930);
		if (tmp != null) {
			StructResponse reader1 = new StructResponse(tmp);
			String[] dataTmp = new String[12];
			dataTmp[0] = String.valueOf(reader1.readInt());
			dataTmp[1] = Drawer.formatPrice(reader1.readInt(), decLen);
			dataTmp[2] = String.valueOf(reader1.readInt());
			dataTmp[3] = Drawer.formatPrice(reader1.readInt(), decLen);
			dataTmp[4] = Drawer.formatPrice(reader1.readShortWithSign(), 3);
			dataTmp[5] = String.valueOf(reader1.readInt());
			dataTmp[6] = String.valueOf(reader1.readInt());
			dataTmp[7] = String.valueOf(reader1.readInt());
			dataTmp[8] = String.valueOf(reader1.readInt());
			dataTmp[9] = String.valueOf(reader1.readInt());
			dataTmp[10] = String.valueOf(reader1.readInt());
			dataTmp[11] = String.valueOf(reader1.readInt());
			minWCtrl.setModeSixData(dataTmp);
		}
	}

	/**
	 * Parser for types 7, 8 and 17. Block 2940 goes to the panel as raw ints, and the chart's
	 * big-mode labels are then copied from the panel's formatted arrays. Block 2941 fills the list
	 * table while it is shown, and block 2955 fills the paged quote table.
	 */
	public void httpType_Future(Response resp) {
		byte tmp[] = resp.getData(2940);
		StructResponse reader = null;

		if (tmp != null) {
			int data[] = new int[13];
			reader = new StructResponse(tmp);
			int tag = reader.readByte();
			data[0] = reader.readInt();
			data[1] = reader.readInt();
			data[2] = reader.readInt();
			data[3] = reader.readInt();
			data[4] = reader.readInt();
			data[5] = reader.readInt();
			data[6] = reader.readInt();
			data[7] = reader.readInt();
			data[8] = reader.readInt();

			// Slots 9 to 11 are filled only when tag is 1 and stay 0 otherwise.
			if (tag == 1) {
				data[9] = reader.readInt();
				data[10] = reader.readInt();
				data[11] = reader.readIntWithSign();
			}
			data[12] = reader.readShort();
			int len = reader.readShort();
			int data2[] = new int[len * 2];
			for (int i = 0; i < len; i++) {
				data2[i * 2] = reader.readInt();
				data2[i * 2 + 1] = reader.readInt();
			}

			minWCtrl.setFutureMoveData(data, data2);
			minuteCtrl.setAmount(data[4]);
			// These arrays are read after setFutureMoveData so that they already hold the texts
			// for this reply.
			minuteCtrl.setBigModeData(minWCtrl.sFutureTwoDetail[6],
					minWCtrl.sFutureTwoDetail[7], minWCtrl.sFutureTwoDetail[8],
					minWCtrl.sFutureOneDetail[4]);
			minuteCtrl.setBigModeColor(minWCtrl.iFutureTwoColor[6],
					minWCtrl.iFutureTwoColor[7], minWCtrl.iFutureTwoColor[8],
					minWCtrl.iFutureOneColor[4]);
			minuteCtrl.setMaxMin(data[2], data[3]);
		}

		tmp = resp.getData(2941);
		if (is_Jl_List_Show && tmp != null) {
			reader = new StructResponse(tmp);
			int tag = reader.readByte();
			// Each list record has a time, a price with the direction in the top bit, a volume,
			// and, when tag is 1, an open-interest value. The first record is only a base, so the
			// table gets len - 1 rows.
			futrue_jl_position = reader.readInt();
			int len = reader.readShort();
			String date[] = new String[len];
			int price[] = new int[len];
			int jc = 0;
			int chicang[] = new int[len];
			int rank = len - 1 > 0 ? len - 1 : 0;
			String datas[][] = new String[len - 1 > 0 ? len - 1 : 0][5];
			int colorTmp[][] = new int[len - 1 > 0 ? len - 1 : 0][5];
			mTableLayout.setMoreInfo(false);
			mTableLayout.setAllLength(len - 1 > 0 ? len - 1 : 0);
			for (int i = 0; i < len; i++) {
				int d = reader.readInt();
				int val = reader.readInt();
				int sign = val >> 31;
				int xb = val & 0x7FFFFFFF;
				price[i] = xb;
				int xs = reader.readInt();
				if (tag == 1) {
					jc = reader.readInt();
				}
				chicang[i] = jc;
				// the first record only serves as the base for the deltas
				if (i > 0) {
					// Rows are stored newest first: with rank = len - 1, record i goes to row |i -
					// rank|. For example, len 4 maps records 1, 2, 3 to rows 2, 1, 0.
					int id = Math.abs((i - rank));
					date[i] = Drawer.formatTime2(d);
					// The time column shows the first five characters, or only the rest of the
					// formatted time when those five match the previous record. date[0] is never
					// filled, so record 1 always goes through the catch branch and shows its first
					// five characters.
					try {
						String hs = date[i].substring(0, 5);
						String hs2 = date[i - 1].substring(0, 5);
						if (hs.equals(hs2)) {
							datas[id][0] = date[i].substring(5);
						} else {
							datas[id][0] = hs;
						}
					} catch (Exception e) {
						if (date[i].length() >= 5) {
							datas[id][0] = date[i].substring(0, 5);
						} else {
							datas[id][0] = date[i];
						}
					}
					colorTmp[id][0] = 0xFFFFFFFF;
					String p = Drawer.format(xb, futureStaticData[1]);
					colorTmp[id][1] = Drawer.getColor(xb,
							futureStaticData[7]);
					// The price gets an up or down arrow when it moved against the previous
					// record.
					int ce = (price[i] - price[i - 1]);
					if (ce > 0) {
						p = p + "↑";
					} else if (ce < 0) {
						p = p + "↓";
					}
					datas[id][1] = p;
					// The change in open interest is shown only when the block carries it (tag 1).
					// Otherwise the column shows "-" and jc stays 0.
					int nInc = chicang[i] - chicang[i - 1];

					if (tag == 1) {
						datas[id][3] = Drawer.format(nInc, 0);
					} else {
						datas[id][3] = "-";
					}
					colorTmp[id][3] = 0xFF00FFFF;
					datas[id][4] = getFutureTradeType(sign, xs, jc,
							chicang[i - 1]);
					colorTmp[id][4] = Drawer.getColor2(sign);
					datas[id][2] = String.valueOf(xs);
					colorTmp[id][2] = colorTmp[id][4];
				}
			}
			mTableLayout.setSendId(new_beginID);
			int updateType = 0;
			if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0)
				updateType = 0;
			else
				updateType = 1;
			mTableLayout.setData(updateType, datas, colorTmp);
			mTableLayout.forceSend(false);
			old_beginID = new_beginID;
		}

		// Block 2955: two skipped shorts, the total row count (length), and the rows in this page
		// (count). More rows exist when the page start plus count is below the total. For example,
		// start 0, 20 rows and total 35 give hasMoreInfo true.
		tmp = resp.getData(2955);
		if (tmp != null) {
			StructResponse reader1 = new StructResponse(tmp);
			reader1.readShort();
			reader1.readShort();
			int length = reader1.readShort();
			int count = reader1.readShort();
			String datas[][] = new String[count][headersBD.length];
			int color[][] = new int[count][headersBD.length];
			int rank = count - 1;
			int end = 0;
			boolean hasMoreInfo = false;

			if (new_beginID + count < length) {
				hasMoreInfo = true;
			}
			mTableLayout.setMoreInfo(hasMoreInfo);
			mTableLayout.setAllLength(count);
			for (int i = rank; i >= end; i--) {
				String code = reader1.readString(); // 代码
				// Rows are written in reverse order of arrival, through the same |i - rank|
				// mapping used for the list above.
				datas[Math.abs((i - rank)) + end][0] = reader1.readString();// 股票名称
				if (code.equals("SH000300")) {
					color[Math.abs((i - rank)) + end][0] = 0xffff9c00;
				} else {
					color[Math.abs((i - rank)) + end][0] = 0xff00ffff;
				}
				// Each row carries its own decimals, which are used for that row's prices only.
				int decLen = reader1.readByte();
				reader1.readByte();
				int cp = reader1.readInt();
				reader1.readInt();
				int lp = reader1.readInt();
				int up = reader1.readInt();
				int dp = reader1.readInt();
				int cje = reader1.readInt();
				reader1.readShort();
				int cjl = reader1.readInt(); // 成交量
				datas[Math.abs((i - rank)) + end][1] = Drawer.formatPrice(lp,
						decLen);// 最新
				color[Math.abs((i - rank)) + end][1] = Drawer.getColor(lp, cp);
				datas[Math.abs((i - rank)) + end][2] = Drawer.formatRate(lp, cp);// 涨幅
				color[Math.abs((i - rank)) + end][2] = color[Math.abs((i - rank))
						+ end][1];
				datas[Math.abs((i - rank)) + end][3] = Drawer.formatDelta(lp,
						cp, decLen);
				color[Math.abs((i - rank)) + end][3] = color[Math.abs((i - rank))
						+ end][1];
				datas[Math.abs((i - rank)) + end][4] = Drawer.formatPrice(cp,
						decLen);// 昨收
				color[Math.abs((i - rank)) + end][4] = 0xffffffff;
				datas[Math.abs((i - rank)) + end][5] = Functions
						.formatNumString(Drawer.parseLong(cjl));// 成交量
				color[Math.abs((i - rank)) + end][5] = 0xffffff00;
				// The traded amount arrives scaled down by 10000 and is multiplied back before
				// formatting.
				datas[Math.abs((i - rank)) + end][6] = Functions
						.formatNumString(Drawer.parseLong(cje) * 10000l);// 成交额
				color[Math.abs((i - rank)) + end][6] = 0xff00ffff;
				datas[Math.abs((i - rank)) + end][7] = Drawer.formatPrice(up,
						decLen);
				color[Math.abs((i - rank)) + end][7] = Drawer.getColor(up, cp);
				datas[Math.abs((i - rank)) + end][8] = Drawer.formatPrice(dp,
						decLen);
				color[Math.abs((i - rank)) + end][8] = Drawer.getColor(dp, cp);
				datas[Math.abs((i - rank)) + end][9] = code;// 代码
				color[Math.abs((i - rank)) + end][9] = 0xffffff00;
			}
			mTableLayout.setSendId(new_beginID);
			int updateType = 0;
			if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0) {
				updateType = 0;
			} else {
				updateType = 1;
			}
			mTableLayout.setData(updateType, datas, color);
			mTableLayout.forceSend(false);
			old_beginID = new_beginID;
		}

	}

	/**
	 * Splits a trade's volume into opened and closed parts: open = (xs + jc - zcc) / 2 and close =
	 * xs - open, where jc and zcc are the open interest after and before the trade. Example: xs
	 * 10, jc 106 and zcc 100 give open 8 and close 2. With sign 0 and open > close the code is 3,
	 * so g_ocName[2] is returned. A zero in xs, jc or zcc returns "-".
	 */
	public String getFutureTradeType(int sign, int xs, int jc, int zcc) {
		int j = 0;
		if (xs != 0 && jc != 0 && zcc != 0) {
			int open = (xs + jc - zcc) / 2; // 开仓
			int close = xs - open; // 平仓
			if (open == 0 && close > 0) {
				j = 6;
			} else if (open > 0 && close == 0) {
				j = 5;
			} else if (sign == 0) {
				if (open > close) {
					j = 3;
				} else if (open < close) {
					j = 2;
				} else {
					j = 8;
				}
			} else if (open > close) {
				j = 1;
			} else if (open < close) {
				j = 4;
			} else {
				j = 7;
			}
		}
		return (j >= 1 && j <= 8 ? g_ocName[j - 1] : "-");
	}

	int stockMarket;

	/**
	 * Maps the two-letter code prefix to a market number: SH is 0, SZ and FE are 1, SC/DC/ZC are
	 * 3, SF is 4, SG is 5, and anything else (including HK codes) is 6. A null or one-character
	 * code throws inside the try and leaves stockMarket unchanged.
	 */
	public void setMarket(String code) {
		try {
			String marketCode = code.substring(0, 2);
			if (marketCode.equals("SH")) {
				this.stockMarket = 0;
			} else if (marketCode.equals("SZ")) {
				this.stockMarket = 1;
			} else if (marketCode.equals("FE")) {
				this.stockMarket = 1;
			} else if (marketCode.equals("SC") || marketCode.equals("DC")
					|| marketCode.equals("ZC")) {
				this.stockMarket = 3;
			} else if (marketCode.equals("SF")) {
				this.stockMarket = 4;
			} else if (marketCode.equals("SG")) {
				this.stockMarket = 5;
			} else {
				this.stockMarket = 6;
			}
		} catch (Exception e) {
		}
	}

	public int getMarket() {
		return this.stockMarket;
	}

	/**
	 * Builds the screen. It reads the "check" extra, sets screenId to 2000 (the id later used to
	 * cancel this screen's periodic request), creates the chart with 241 points, the quote panel
	 * and the sub menu, and binds the layout views. It restores type from saved state, lays out
	 * the chart frame for the orientation, and sends the first request at the chart's current
	 * position.
	 */
	@Override
	public void init() {
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		if (bd != null) {
			bCheck = bd.getBoolean("check");
		}
		screenId = 2000;
		setContentView(R.layout.minute_layout);
		RelativeLayout fatherLayout = (RelativeLayout) findViewById(R.id.minute_relativelayout);
		setFatherLayout(fatherLayout);
		
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		FrameLayout_Minute = (FrameLayout) findViewById(R.id.minute_framelayout);
		FrameLayout_Menu = (FrameLayout) findViewById(R.id.minute_menu);
		
		setMarket(Globe.stockCode);
		
		minuteCtrl = new MinuteCtrl(this);
		minuteCtrl.setDataLen(241);

		minWCtrl = new MinuteWordsCtrl(this);
		
		MenuType = 0;
		
		subMenuCtrl = new SubMenuCtrl_(this, 1);
		subMenuCtrl.setRect(Globe.rec_subMenu02);
		subMenuCtrl.visible = false;
		
		mTableLayout = (TableLayoutMove) findViewById(R.id.minute_tableLayout);
		myWebView = (MyWebView) findViewById(R.id.minute_webview);
		
		int lid = 3;
		int rid = 5;

		button = (BottomButton) findViewById(R.id.minute_button);
		mTaskBar = (TaskBar) findViewById(R.id.minute_btnbar);
		mTaskBar.setLeftId(lid);
		mTaskBar.setRightId(rid);

		progressCtrl = new ProgressCtrl(this);
		progressCtrl.setRect(new Rectangle(Globe.recMinuteBrowser.x,
				Globe.recMinuteBrowser.y, Globe.recMinuteBrowser.width, 6));
		pfFrameLayout = (FrameLayout) findViewById(R.id.minute_progress);
		pfFrameLayout.addView(progressCtrl);
		
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type");

		}
		
		isFirstCreate = true;
		// Landscape hides the task bar, the bottom button and the menu strip, and starts in mode
		// 0.
		if (orientation == 1 || orientation == 3) {
			mTaskBar.setVisibility(View.INVISIBLE);
			button.setVisibility(View.INVISIBLE);
			FrameLayout_Menu.setVisibility(View.INVISIBLE);

			mode = 0;
			goToFrame01();
			setMWC(mode);
		} else {
			// Portrait lays out once with the current mode, then again with the default mode for
			// type. The sub menu strip is added only here.
			goToFrame01();
			setMWC(mode);

			if (type == 0) {
				mode = 1;
			} else if (type == 7 || type == 8 || type == 17) {
				if(kind == 0)
					mode = 2;
				else
					mode = 4;
			} else {
				mode = 4;
			}
			setMWC(mode);
			mainmenuIndex = 0;
			FrameLayout_Menu.addView(subMenuCtrl);
		}
		send(minuteCtrl.getPosition());
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mCustomTitle.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void showNotify() {
		windowInit();
	}

	/**
	 * Converts the platform orientation to the screen's own value: portrait (1) becomes 0 and
	 * landscape (2) becomes 1. Bitmaps and rectangles are rebuilt first, because the layouts below
	 * read the Globe rectangles. Both branches return to the chart frame, kind 0.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		orientation = config.orientation - 1;
		Functions.Log("orientation = " + orientation);
		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(menuDialog != null&&menuDialog.isShowing())
				menuDialog.dismiss();
			mCustomTitle.setVisibility(View.VISIBLE);
			kind = 0;
			mTaskBar.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
			FrameLayout_Menu.setVisibility(View.VISIBLE);
			// removeAllViews drops the old sub menu, so a new one is created and added again
			// below.
			FrameLayout_Menu.removeAllViews();
			if(menuDialog != null&&menuDialog.isShowing())
				menuDialog.dismiss();
			int rid;
			rid = 5;
			mTaskBar.setRightId(rid);
			if (isMineStock && mTaskBar.getLeftId() != 4) {
				mTaskBar.setLeftId(4);
			} else if (!isMineStock && mTaskBar.getLeftId() != 3) {
				mTaskBar.setLeftId(3);
			}
			MenuType = 0;
			
			subMenuCtrl = new SubMenuCtrl_(this, 1);
			subMenuCtrl.setRect(Globe.rec_subMenu02);
			subMenuCtrl.visible = false;
			
			FrameLayout_Menu.addView(subMenuCtrl);
			if (type == 8 || type == 7 || type == 17) {
				MenuType = 3;
			}
			if (type == 0) {
				subMenuCtrl.setType(0);
			}
			StockType = type;
			goToFrame01();
			if (type == 0) {
				mode = 1;
			} else if (type == 7 || type == 8 || type == 17) {
				if(kind == 0)
					mode = 2;
				else
					mode = 4;
			} else {
				mode = 4;
			}
			setMWC(mode);
			// Types 7/8/17 use chart mode 4 in portrait and mode 5 in landscape, matching the
			// choice made in httpCompleted.
			if ((type == 7 || type == 8 || type == 17) && minuteCtrl.getMode() != 4) {
				minuteCtrl.setMode(4);
			}
		} else {
			mCustomTitle.setVisibility(View.INVISIBLE);
			kind = 0;
			mTaskBar.setVisibility(View.INVISIBLE);
			button.setVisibility(View.INVISIBLE);
			FrameLayout_Menu.setVisibility(View.INVISIBLE);
			mode = 0;
			goToFrame01();
			setMWC(mode);
			if ((type == 7 || type == 8 || type == 17) && minuteCtrl.getMode() != 5) {
				minuteCtrl.setMode(5);
			}
			if(minuteCtrl.recBtn4 == null) {
				minuteCtrl.addKlineButton();
			}
		}
		
	}

	/**
	 * Rebuilds the shared arrow, background and menu bitmaps at the current scale. The down and
	 * right arrows are the up and left arrows rotated by 180. The four shape drawables are created
	 * only when still null.
	 */
	@Override
	public void BitmapInit() {
		Globe.img_upArrow = BaseFuction.createBitmap(getResources(),
				R.drawable.minute_arrow, Globe.scale_h2, Globe.scale_h2);
		Globe.img_downArrow = BaseFuction.Bitmap_Trancelate(Globe.img_upArrow, 180);
		
		Globe.img_Landmine = BaseFuction.createBitmap(getResources(),
				R.drawable.landmine, Globe.scale_icon, Globe.scale_icon);

		Globe.MainMenu_Bg2 = BaseFuction.createBitmap(getResources(),
				R.drawable.upermenubar, Globe.scale_w, Globe.scale_h2);

		Globe.MainMenuBg_Down2 = BaseFuction.createBitmap(getResources(),
				R.drawable.upmenu_down, Globe.scale_w, Globe.scale_h2);

		Globe.zjlx_Bg = BaseFuction.createBitmap(getResources(), R.drawable.zjlx_bg,
				Globe.scale_w, Globe.scale_h2);

		Globe.zjlxBg_Down = BaseFuction.createBitmap(getResources(),
				R.drawable.zjlx_bg_down, Globe.scale_w, Globe.scale_h2);

		Globe.img_leftArrow = BaseFuction.createBitmap(getResources(),
				R.drawable.larrow, Globe.scale_h2, Globe.scale_h2);
		Globe.img_rightArrow = BaseFuction.Bitmap_Trancelate(Globe.img_leftArrow, 180);
		Globe.img_bxm_bg = BaseFuction.createBitmap(getResources(),
				R.drawable.pxm_bg, Globe.scale_h2, Globe.scale_h2);
		
		Globe.Menu_Up[11] = BaseFuction.createBitmap(getResources(),
				R.drawable.fs, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[12] = BaseFuction.createBitmap(getResources(),
				R.drawable.zjlx, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[13] = BaseFuction.createBitmap(getResources(),
				R.drawable.kline, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[14] = BaseFuction.createBitmap(getResources(),
				R.drawable.zx, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[15] = BaseFuction.createBitmap(getResources(),
				R.drawable.cx, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[16] = BaseFuction.createBitmap(getResources(),
				R.drawable.jl, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[17] = BaseFuction.createBitmap(getResources(),
				R.drawable.fx, Globe.scale_icon, Globe.scale_icon);
		if(Globe.drawable_Titlebg == null) {
			Globe.drawable_Titlebg = BaseFuction.createDrawable(getResources(), R.drawable.shape03);
		}
		if(Globe.drawable_red == null) {
			Globe.drawable_red = BaseFuction.createDrawable(getResources(), R.drawable.shape04);
		}
		if(Globe.drawable_green == null) {
			Globe.drawable_green = BaseFuction.createDrawable(getResources(), R.drawable.shape05);
		}
		if(Globe.drawable_gray == null) {
			Globe.drawable_gray = BaseFuction.createDrawable(getResources(), R.drawable.shape06);
		}
	}

	/**
	 * Computes the Globe rectangles that setMWC and the goToFrame methods place controls into. hhh
	 * is the usable height: the full screen height plus the title bar, minus the title, task bar
	 * and bottom button heights. The task bar height is computed only once, while it is still 0.
	 */
	@Override
	public void RectangleInit() {
		if (Globe.mTaskHeight == 0)
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		int minute_h = Globe.fullScreenHeight + Globe.titlebarH;
		int hhh = minute_h - Globe.Title_H - Globe.mTaskHeight - Globe.BottomButton_H;

		Globe.rec_MinuteList_Big = new Rectangle(0, 0, Globe.fullScreenWidth, hhh);
		Globe.rec_subMenu02 = new Rectangle(0, Globe.Title_H + 1
				+ Globe.MK_Height, Globe.fullScreenWidth, Globe.scale_h2_percent * 38 / 100);

		Globe.recMinuteBrowser = new Rectangle(0, Globe.Title_H + 1
				+ Globe.MK_Height, Globe.fullScreenWidth, hhh - Globe.MK_Height);
		if (orientation == 0) {
			// Widths scale with Globe.scale_w_percent. With scale_w_percent 100, the chart is 190 wide and the words
			// area starts at 192 and is 128 wide.
			Globe.recMinute = new Rectangle(0, Globe.Title_H + 1, Globe.scale_w_percent * 190 / 100,
					hhh - 2);
			Globe.recMinuteBig = new Rectangle(0, Globe.Title_H + 1,
					Globe.fullScreenWidth, hhh - 2);

			Globe.recMinute2 = new Rectangle(0, Globe.Title_H + Globe.rec_subMenu02.getHeight() + 1,
					Globe.scale_w_percent * 190 / 100, hhh - Globe.rec_subMenu02.getHeight() - 2);

			Globe.recMinuteWords = new Rectangle(Globe.scale_w_percent * 192 / 100, Globe.Title_H
					+ Globe.MK_Height + 1, Globe.scale_w_percent * 128 / 100, hhh - Globe.MK_Height
					- 2);

			Globe.recMinuteWords2 = new Rectangle(Globe.scale_w_percent * 192 / 100,
					Globe.Title_H + Globe.MK_Height
							+ Globe.rec_subMenu02.getHeight() + 2, Globe.scale_w_percent * 128 / 100, hhh
							- Globe.MK_Height - Globe.rec_subMenu02.getHeight() - 3);

			Globe.recMinuteBig2 = Globe.recMinuteBig;

			Globe.recMinuteWords_Big = new Rectangle(0, Globe.Title_H
					+ Globe.MK_Height + Globe.rec_subMenu02.getHeight() + 2,
					Globe.fullScreenWidth, hhh - Globe.MK_Height
							- Globe.rec_subMenu02.getHeight() - 4);

			Globe.recListSmall = new Rectangle(0, Globe.Title_H + Globe.MK_Height
					+ (Drawer.NUMBER_HEIGHT + 4) * 5
					+ Globe.rec_subMenu02.getHeight(), Globe.fullScreenWidth, hhh
					- Globe.Title_H - Globe.MK_Height
					- (Drawer.NUMBER_HEIGHT + 4) * 5
					- Globe.rec_subMenu02.getHeight());

		} else {
			// Landscape gives the chart a scale_w_percent * 200 / 100 wide column over the full
			// height. The quote panel sits to its right, below a band of scale_h2_percent * 36 /
			// 100.
			Globe.recMinute = new Rectangle(0, 0, Globe.scale_w_percent * 200 / 100, Globe.fullScreenHeight);

			Globe.recMinuteBig = new Rectangle(0, 0, Globe.fullScreenWidth, Globe.Title_H
					+ hhh);

			Globe.recMinute2 = new Rectangle(0, 0,
					Globe.scale_w_percent * 200 / 100, Globe.fullScreenHeight);

			Globe.recMinuteWords = new Rectangle(Globe.scale_w_percent * 200 / 100 + 2,
					Globe.scale_h2_percent * 36 / 100 + 2, Globe.scale_w_percent * 120 / 100,
					Globe.fullScreenHeight - Globe.scale_h2_percent * 36 / 100 - 2);

			Globe.recMinuteWords2 = new Rectangle(Globe.scale_w_percent * 200 / 100 + 2,
					Globe.scale_h2_percent * 36 / 100 + 2, Globe.scale_w_percent * 120 / 100,
					Globe.fullScreenHeight - Globe.scale_h2_percent * 36 / 100 - 2);

			Globe.recMinuteWords_Big = new Rectangle(0, Globe.scale_h2_percent * 36 / 100 + 2,
					Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.scale_h2_percent * 36 / 100 - 2);

			Globe.recMinuteBig2 = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth,
					Globe.fullScreenHeight);

			// In landscape the small list takes the right half of the screen (width shifted right
			// by 1).
			Globe.recListSmall = new Rectangle(Globe.fullScreenWidth >> 1, Globe.Title_H
					+ Globe.MK_Height, Globe.fullScreenWidth >> 1, Globe.fullScreenHeight
					- Globe.MK_Height);
		}

		Globe.recMinuteTable = new Rectangle(0, Globe.Title_H + Globe.MK_Height,
				Globe.fullScreenWidth, hhh - Globe.MK_Height);

		Globe.recMinuteTable2 = new Rectangle(0, Globe.Title_H + Globe.MK_Height,
				Globe.fullScreenWidth, hhh - Globe.MK_Height);
	}

	public int getKind() {
		return kind;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Keeps type across recreation. init reads it back from savedInstanceState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
	}

	public void removeAllFrame() {
		FrameLayout_Minute.removeAllViews();
	}

	/**
	 * Chart frame: the chart and the quote panel in their default rectangles, with the table and
	 * web view hidden. Callers then run setMWC to apply the mode.
	 */
	public void goToFrame01() {// minute
		removeAllFrame();
		minuteCtrl.setRect(Globe.recMinute);
		minWCtrl.setRect(Globe.recMinuteWords);
		FrameLayout_Minute.addView(minuteCtrl);
		FrameLayout_Minute.addView(minWCtrl);
		mTableLayout.setVisibility(View.GONE);
		myWebView.setVisibility(View.INVISIBLE);
		progressCtrl.end();
	}

	/**
	 * Second frame. Indexes get the contribution table, types 7/8/17 the list table, and other
	 * types the quote panel over the full width in mode 1. In every case the chart keeps its top
	 * area in mode 6. Resetting both start ids makes the first table reply a full load.
	 */
	public void goToFrame02() {

		removeAllFrame();
		if (type == 0) {
			minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			minuteCtrl.setRect(Globe.recMinute);
			minuteCtrl.setMode(6);
			mTableLayout.setVisibility(View.VISIBLE);
			myWebView.setVisibility(View.INVISIBLE);
			progressCtrl.end();
			new_beginID = 0;
			old_beginID = 0;

			mTableLayout.setHeaders(headers);
			mTableLayout.setCanClick(null);
			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recMinuteTable.getWidth(),
					Globe.recMinuteTable.getHeight());
			m_LayoutParams.setMargins(Globe.recMinuteTable.getX(),
					Globe.recMinuteTable.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams);
			mTableLayout.setItemNum(4);
			mTableLayout.setStockName("指数贡献");
			FrameLayout_Minute.addView(minuteCtrl);

		} else if (type == 8 || type == 7 || type == 17) {
			minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			minuteCtrl.setRect(Globe.recMinute);
			minuteCtrl.setMode(6);
			mTableLayout.setVisibility(View.VISIBLE);
			myWebView.setVisibility(View.INVISIBLE);
			progressCtrl.end();
			new_beginID = 0;
			old_beginID = 0;

			mTableLayout.setHeaders(jl_headers);
			mTableLayout.setCanClick(null);
			RelativeLayout.LayoutParams m_LayoutParams2 = new RelativeLayout.LayoutParams(Globe.recMinuteTable2.getWidth(),
					Globe.recMinuteTable2.getHeight());
			m_LayoutParams2.setMargins(Globe.recMinuteTable2.getX(),
					Globe.recMinuteTable2.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams2);
			mTableLayout.setHasTwoRow(false);
			mTableLayout.setStockName(jl_headers[0]);
			FrameLayout_Minute.addView(minuteCtrl);
		} else {
			mode = 1;
			minWCtrl.setMode(mode);
			minWCtrl.setRect(Globe.recMinuteWords_Big);
			minuteCtrl.setRect(Globe.recMinute);
			minuteCtrl.setMode(6);
			FrameLayout_Minute.addView(minWCtrl);
			FrameLayout_Minute.addView(minuteCtrl);
			mTableLayout.setVisibility(View.GONE);
			myWebView.setVisibility(View.INVISIBLE);
			progressCtrl.end();
		}
	}

	/**
	 * Third frame. Indexes get a new big-trade ListCtrl, type 8 gets the paged quote table, and
	 * types 7 and 17 get a web page (embedded in portrait, opened through Functions.goNextUrl in
	 * landscape). Other types get the split layout with panel mode 5.
	 */
	public void goToFrame03() {

		removeAllFrame();
		if (type == 0) {
			mTableLayout.setVisibility(View.GONE);
			myWebView.setVisibility(View.INVISIBLE);
			progressCtrl.end();
			minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			minuteCtrl.setRect(Globe.recMinute);
			minuteCtrl.setMode(6);
			listCtrl = new ListCtrl(this, this);
			listCtrl.setRect(Globe.recMinuteWords_Big);
			FrameLayout_Minute.addView(listCtrl);
			FrameLayout_Minute.addView(minuteCtrl);
		} else if (type == 8) {
			minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			minuteCtrl.setRect(Globe.recMinute);
			minuteCtrl.setMode(6);
			mTableLayout.setVisibility(View.VISIBLE);
			myWebView.setVisibility(View.INVISIBLE);
			progressCtrl.end();
			new_beginID = 0;
			old_beginID = 0;

			mTableLayout.setHeaders(headersBD);
			mTableLayout.setCanClick(null);
			RelativeLayout.LayoutParams m_LayoutParams2 = new RelativeLayout.LayoutParams(
					Globe.recMinuteTable2.getWidth(),
					Globe.recMinuteTable2.getHeight());
			m_LayoutParams2.setMargins(Globe.recMinuteTable2.getX(),
					Globe.recMinuteTable2.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams2);
			mTableLayout.setHasTwoRow(true);
			mTableLayout.setStockName(headersBD[0]);
			FrameLayout_Minute.addView(minuteCtrl);
		} else if (type == 7 || type == 17) {
			String code = Globe.stockCode.toUpperCase();
			infoUrl = "http://news.example/wap/html/1//spsc/" + code
					+ "/1.html";
			if (orientation == 0) {
				minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
				minuteCtrl.setRect(Globe.recMinute);
				minuteCtrl.setMode(6);

				FrameLayout_Minute.addView(minuteCtrl);
				mTableLayout.setVisibility(View.GONE);

				myWebView.setVisibility(View.VISIBLE);
				progressCtrl.start();
				browserCtrl = new BrowserCtrl_(this, myWebView, progressCtrl,
						infoUrl);
				browserCtrl.setRect(Globe.recMinuteBrowser);
			} else {
				Functions.goNextUrl(this, null, infoUrl, null);

			}
		} else {
			mode = 5;
			minWCtrl.setMode(mode);
			minWCtrl.setRect(Globe.recMinuteWords2);
			minuteCtrl.setMode(3);
			minuteCtrl.setRect(Globe.recMinute2);
			FrameLayout_Minute.removeAllViews();
			FrameLayout_Minute.addView(minWCtrl);
			FrameLayout_Minute.addView(minuteCtrl);
			mTableLayout.setVisibility(View.GONE);
			myWebView.setVisibility(View.INVISIBLE);
			progressCtrl.end();
		}

	}

	/**
	 * Fourth frame. Indexes and types 7/8/17 get an embedded web page under the chart. Other types
	 * get a new list and a ListTable, which the 2931 reply fills.
	 */
	public void goToFrame04() {
		removeAllFrame();
		if (type == 0 || type == 7 || type == 8 || type == 17) {
			minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			minuteCtrl.setRect(Globe.recMinute);
			minuteCtrl.setMode(6);
			FrameLayout_Minute.addView(minuteCtrl);
			if (type == 0)
				infoUrl = "http://203.0.113.10:8080/broker/wml/index.html";
			else
				infoUrl = "http://news.example/wap/html/1/market/indexqhtouch.html";

			mTableLayout.setVisibility(View.GONE);
			myWebView.setVisibility(View.VISIBLE);
			progressCtrl.start();
			browserCtrl = new BrowserCtrl_(this, myWebView, progressCtrl,
					infoUrl);
			browserCtrl.setRect(Globe.recMinuteBrowser);
		} else {
			minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			minuteCtrl.setRect(Globe.recMinute);
			minuteCtrl.setMode(6);
			listCtrl = new ListCtrl(this, this);
			listCtrl.setRect(Globe.recListSmall);
			listTable = new ListTable(this, this);
			FrameLayout_Minute.addView(listCtrl);
			FrameLayout_Minute.addView(listTable);
			FrameLayout_Minute.addView(minuteCtrl);
			mTableLayout.setVisibility(View.GONE);
			myWebView.setVisibility(View.INVISIBLE);
			progressCtrl.end();
		}
	}

	/**
	 * Fifth frame: an embedded web page chosen by type. For stocks the page path is built from the
	 * two-letter prefix and the rest of the code.
	 */
	public void goToFrame05() {

		removeAllFrame();
		minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
		minuteCtrl.setRect(Globe.recMinute);
		minuteCtrl.setMode(6);
		FrameLayout_Minute.addView(minuteCtrl);
		if (type == 7 || type == 8 || type == 17) {
			infoUrl = "http://news.example/wap/html/1/market/indexqhtouch.html";
		} else if (type == 0)
			infoUrl = "http://203.0.113.10:8080/broker/wml/index.html";
		else
			infoUrl = "http://news.example/wap/news/stock/"
					+ Globe.stockCode.substring(0, 2) + "/"
					+ Globe.stockCode.substring(2, Globe.stockCode.length())
					+ "/index_gaoduan_qs.html";
		mTableLayout.setVisibility(View.GONE);
		myWebView.setVisibility(View.VISIBLE);
		progressCtrl.start();
		browserCtrl = new BrowserCtrl_(this, myWebView, progressCtrl, infoUrl);
		browserCtrl.setRect(Globe.recMinuteBrowser);
	}

	/**
	 * Sixth frame: a web page chosen by type. For stocks Globe.isTableF10 picks between two pages.
	 * Portrait embeds it under the chart, and landscape hands it to Functions.goNextUrl.
	 */
	public void goToFrame06() {
		String code = Globe.stockCode.toUpperCase();
		if (type == 7 || type == 8 || type == 17) {
			infoUrl = "http://news.example/wap/html/1/spsc/" + code + "/1.html";
		} else if (type == 0)
			infoUrl = "http://203.0.113.10:8080/broker/wml/index.html";
		else {
			if (Globe.isTableF10 == 0) {
				infoUrl = "http://news.example/wap/news/stock/"
						+ Globe.stockCode.substring(0, 2) + "/"
						+ Globe.stockCode.substring(2, Globe.stockCode.length())
						+ "/trader-index.html";
			} else {
				infoUrl = "http://news.example/wap/html/1/stock/"
						+ Globe.stockCode.substring(0, 2) + "/"
						+ Globe.stockCode.substring(2, Globe.stockCode.length())
						+ "/index.html";
			}
		}
		if (orientation == 0) {
			removeAllFrame();
			minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			minuteCtrl.setRect(Globe.recMinute);
			minuteCtrl.setMode(6);
			FrameLayout_Minute.addView(minuteCtrl);

			mTableLayout.setVisibility(View.GONE);
			myWebView.setVisibility(View.VISIBLE);
			progressCtrl.start();
			browserCtrl = new BrowserCtrl_(this, myWebView, progressCtrl,
					infoUrl);
			browserCtrl.setRect(Globe.recMinuteBrowser);
		} else {
			Functions.goNextUrl(this, null, infoUrl, null);
		}
	}

	/**
	 * Chart position sent with block 2942, kept so that setMinSend and httpCompleted use the same
	 * value.
	 */
	private int minutePosition;

	/**
	 * Sends the first full batch for the current code. Markets 0 and 1 get ten blocks, markets 2
	 * to 5 only four, and all others seven. The three listed index codes get block 2965 as one
	 * extra slot, so the array size must grow with it. Blocks that take a position get the chart
	 * position. For HK codes the periodic request is removed right after sending.
	 */
	private void send(int position) {
		minutePosition = position;
		StructRequest[] output = null;
		if (stockMarket == 1 || stockMarket == 0) {
			if (Globe.stockCode.equals("SH000001")
					|| Globe.stockCode.equals("SZ399001")
					|| Globe.stockCode.equals("399001")) {
				output = new StructRequest[11];
			} else {
				output = new StructRequest[10];
			}
			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);

			output[1] = new StructRequest(2940);
			output[1].writeString(Globe.stockCode);

			output[2] = new StructRequest(2942);
			output[2].writeString(Globe.stockCode);
			output[2].writeShort(position);

			output[3] = new StructRequest(2204);
			output[3].writeString(Globe.stockCode);

			output[4] = new StructRequest(2206);
			output[4].writeString(Globe.stockCode);

			output[5] = new StructRequest(2941);
			output[5].writeString(Globe.stockCode);
			output[5].writeInt(0);
			output[5].writeShort(30);

			output[6] = new StructRequest(2915);
			output[6].writeString(Globe.stockCode);

			output[7] = new StructRequest(2917);
			output[7].writeString(Globe.stockCode);
			output[7].writeInt(0);
			
			output[8] = new StructRequest(2923);
			output[8].writeString(Globe.stockCode);
			output[8].writeInt(0);
			
			output[9] = new StructRequest(2957);
			output[9].writeString(Globe.stockCode);
			output[9].writeInt(0);

			if (Globe.stockCode.equals("SH000001")
					|| Globe.stockCode.equals("SZ399001")
					|| Globe.stockCode.equals("399001")) {
				output[10] = new StructRequest(2965);
				output[10].writeString(Globe.stockCode);
				output[10].writeShort(position);
			}
		} else if (stockMarket > 1 && stockMarket != 6) {
			output = new StructRequest[4];
			output[0] = new StructRequest(2942);
			output[0].writeString(Globe.stockCode);
			output[0].writeShort(position);

			output[1] = new StructRequest(2939);
			output[1].writeString(Globe.stockCode);

			output[2] = new StructRequest(2940);
			output[2].writeString(Globe.stockCode);

			output[3] = new StructRequest(2957);
			output[3].writeString(Globe.stockCode);
			output[3].writeInt(0);
		} else {
			if (Globe.stockCode.equals("SH000001")
					|| Globe.stockCode.equals("SZ399001")
					|| Globe.stockCode.equals("399001")) {
				output = new StructRequest[8];
			} else {
				output = new StructRequest[7];
			}
			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);

			output[1] = new StructRequest(2940);
			output[1].writeString(Globe.stockCode);

			output[2] = new StructRequest(2942);
			output[2].writeString(Globe.stockCode);
			output[2].writeShort(position);

			output[3] = new StructRequest(2204);
			output[3].writeString(Globe.stockCode);

			output[4] = new StructRequest(2206);
			output[4].writeString(Globe.stockCode);

			output[5] = new StructRequest(2941);
			output[5].writeString(Globe.stockCode);
			output[5].writeInt(0);
			output[5].writeShort(30);

			output[6] = new StructRequest(2957);
			output[6].writeString(Globe.stockCode);
			output[6].writeInt(0);

			if (Globe.stockCode.equals("SH000001")
					|| Globe.stockCode.equals("SZ399001")
					|| Globe.stockCode.equals("399001")) {
				output[7] = new StructRequest(2965);
				output[7].writeString(Globe.stockCode);
				output[7].writeShort(position);
			}

		}
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		if (Globe.stockCode.startsWith("HK")) {
			Globe.base.delAutoRequest(2000);
		}

	}

	/**
	 * Sends the six level-two blocks once, without registering them for periodic refresh.
	 * MoneySelect calls it when a level-two view has no data yet.
	 */
	private void sendDDX() {
		StructRequest[] output = new StructRequest[6];
		int temp = 0;
		output[temp] = new StructRequest(2915);
		output[temp].writeString(Globe.stockCode);
		temp++;
		output[temp] = new StructRequest(2917);
		output[temp].writeString(Globe.stockCode);
		output[temp].writeInt(0);
		temp++;
		output[temp] = new StructRequest(2923);
		output[temp].writeString(Globe.stockCode);
		output[temp].writeInt(0);
		temp++;
		output[temp] = new StructRequest(2922);
		output[temp].writeString(Globe.stockCode);
		output[temp].writeInt(0);
		temp++;
		output[temp] = new StructRequest(2924);
		output[temp].writeString(Globe.stockCode);
		output[temp].writeInt(0);
		temp++;
		output[temp] = new StructRequest(2930);
		output[temp].writeString(Globe.stockCode);
		temp++;
		isNeedLevle2 = true;
		Request request = new Request(output, screenId);
		sendRequest(request, false);

	}

	/**
	 * 相应分时数据位发送数据
	 */
	private void setMinSend() {
		minutePosition = minuteCtrl.getPosition();
		StructRequest[] output = null;
		if (stockMarket == 1 || stockMarket == 0) {
			if (Globe.stockCode.equals("SH000001")
					|| Globe.stockCode.equals("SZ399001")
					|| Globe.stockCode.equals("399001")) {
				output = new StructRequest[11];

			} else {
				output = new StructRequest[10];
			}

			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);

			output[1] = new StructRequest(2940);
			output[1].writeString(Globe.stockCode);

			output[2] = new StructRequest(2942);
			output[2].writeString(Globe.stockCode);
			output[2].writeShort(minutePosition);

			output[3] = new StructRequest(2204);
			output[3].writeString(Globe.stockCode);

			output[4] = new StructRequest(2206);
			output[4].writeString(Globe.stockCode);

			output[5] = new StructRequest(2941);
			output[5].writeString(Globe.stockCode);
			output[5].writeInt(0);
			output[5].writeShort(30);

			output[6] = new StructRequest(2915);
			output[6].writeString(Globe.stockCode);

			output[7] = new StructRequest(2917);
			output[7].writeString(Globe.stockCode);
			output[7].writeInt(0);

			output[8] = new StructRequest(2923);
			output[8].writeString(Globe.stockCode);
			output[8].writeInt(minutePosition);

			output[9] = new StructRequest(2957);
			output[9].writeString(Globe.stockCode);
			output[9].writeInt(time);

			if (Globe.stockCode.equals("SH000001")
					|| Globe.stockCode.equals("SZ399001")
					|| Globe.stockCode.equals("399001")) {
				output[10] = new StructRequest(2965);
				output[10].writeString(Globe.stockCode);
				output[10].writeShort(minutePosition);
			}
		} else if (stockMarket > 1 && stockMarket != 6) {
			if (futureStaticData == null) {
				output = new StructRequest[4];
			} else {
				output = new StructRequest[3];
			}
			output[0] = new StructRequest(2942);
			output[0].writeString(Globe.stockCode);
			output[0].writeShort(minutePosition);

			output[1] = new StructRequest(2940);
			output[1].writeString(Globe.stockCode);

			output[2] = new StructRequest(2957);
			output[2].writeString(Globe.stockCode);
			output[2].writeInt(time);

			if (futureStaticData == null) {
				output[3] = new StructRequest(2939);
				output[3].writeString(Globe.stockCode);
			}
		} else {
			if (Globe.stockCode.equals("SH000001")
					|| Globe.stockCode.equals("SZ399001")
					|| Globe.stockCode.equals("399001")) {
				output = new StructRequest[8];
			} else {
				output = new StructRequest[7];
			}

			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);

			output[1] = new StructRequest(2940);
			output[1].writeString(Globe.stockCode);

			output[2] = new StructRequest(2942);
			output[2].writeString(Globe.stockCode);
			output[2].writeShort(minutePosition);

			output[3] = new StructRequest(2204);
			output[3].writeString(Globe.stockCode);

			output[4] = new StructRequest(2206);
			output[4].writeString(Globe.stockCode);

			output[5] = new StructRequest(2941);
			output[5].writeString(Globe.stockCode);
			output[5].writeInt(0);
			output[5].writeShort(30);

			output[6] = new StructRequest(2957);
			output[6].writeString(Globe.stockCode);
			output[6].writeInt(time);
			if (Globe.stockCode.equals("SH000001")
					|| Globe.stockCode.equals("SZ399001")
					|| Globe.stockCode.equals("399001")) {
				output[7] = new StructRequest(2965);
				output[7].writeString(Globe.stockCode);
				output[7].writeShort(minutePosition);
			}

		}
		Request request = new Request(output, screenId);
		if (Globe.stockCode.startsWith("HK")) {
			Globe.base.delAutoRequest(2000);
		} else {
			setAutoRequest(request);
			autoRequest = request;
		}
	}
	
	/**
	 * 指数贡献排行
	 */
	public void sendIndexPayData() {
		StructRequest output = new StructRequest(2929);
		byte []tmp = Globe.stockCode.substring(0, 2).getBytes();
		output.writeByte(tmp[0]);
		output.writeByte(tmp[1]);
		output.writeByte(1);
		output.writeShort(0); // 请求开始ID
		output.writeShort(20);
		Request request = new Request(output, screenId);
		sendRequest(request, false);
		output.cloese();
	}
	/**
	 * Requests 30 rows of the market-wide big-trade list (block 2932, keyed by the code prefix).
	 * Once isFirstCreate is false it also refreshes the chart blocks in the same batch.
	 */
	public void sendIndexBigTrade() {
		if (!isFirstCreate) {
			StructRequest[] output = new StructRequest[8];
			output[0] = new StructRequest(2932);
			output[0].writeString(Globe.stockCode.substring(0, 2));
			output[0].writeShort(0);
			output[0].writeShort(30);

			output[1] = new StructRequest(2939);
			output[1].writeString(Globe.stockCode);

			output[2] = new StructRequest(2940);
			output[2].writeString(Globe.stockCode);

			output[3] = new StructRequest(2942);
			output[3].writeString(Globe.stockCode);
			output[3].writeShort(minuteCtrl.getPosition());

			output[4] = new StructRequest(2204);
			output[4].writeString(Globe.stockCode);

			output[5] = new StructRequest(2206);
			output[5].writeString(Globe.stockCode);

			output[6] = new StructRequest(2941);
			output[6].writeString(Globe.stockCode);
			output[6].writeInt(0);
			output[6].writeShort(30);

			output[7] = new StructRequest(2957);
			output[7].writeString(Globe.stockCode);
			output[7].writeInt(0);

			Request request = new Request(output, screenId);
			sendRequest(request, false);
		} else {
			StructRequest output = new StructRequest(2932);
			
			output.writeString(Globe.stockCode.substring(0, 2));
			output.writeShort(0);
			output.writeShort(30);
			
			Request request = new Request(output, screenId);
			sendRequest(request, false);
			output.cloese();
		}
	}
	/**
	 * Requests 20 rows of the stock's big-trade list (block 2931), plus the chart blocks once
	 * isFirstCreate is false.
	 */
	public void sendStockBigTrade() {
			StructRequest[] output = null;
			if (!isFirstCreate) {
				output = new StructRequest[8];
				output[0] = new StructRequest(2931);
				output[0].writeString(Globe.stockCode);
				output[0].writeShort(0);
				output[0].writeShort(20);

				output[1] = new StructRequest(2939);
				output[1].writeString(Globe.stockCode);

				output[2] = new StructRequest(2940);
				output[2].writeString(Globe.stockCode);

				output[3] = new StructRequest(2942);
				output[3].writeString(Globe.stockCode);
				output[3].writeShort(minuteCtrl.getPosition());

				output[4] = new StructRequest(2204);
				output[4].writeString(Globe.stockCode);

				output[5] = new StructRequest(2206);
				output[5].writeString(Globe.stockCode);

				output[6] = new StructRequest(2941);
				output[6].writeString(Globe.stockCode);
				output[6].writeInt(0);
				output[6].writeShort(30);

				output[7] = new StructRequest(2957);
				output[7].writeString(Globe.stockCode);
				output[7].writeInt(0);
			} else {
				output = new StructRequest[1];
				output[0] = new StructRequest(2931);
				output[0].writeString(Globe.stockCode);
				output[0].writeShort(0);
				output[0].writeShort(20);
			}
			Request request = new Request(output, screenId);
			sendRequest(request, false);
	}

	/**
	 * Requests the panel's sixth-page block 2930, plus the chart blocks once isFirstCreate is
	 * false.
	 */
	public void sendStockDDE() {
		StructRequest[] output;
		if (!isFirstCreate) {
			output = new StructRequest[8];
			output[0] = new StructRequest(2930);
			output[0].writeString(Globe.stockCode);

			output[1] = new StructRequest(2939);
			output[1].writeString(Globe.stockCode);

			output[2] = new StructRequest(2940);
			output[2].writeString(Globe.stockCode);

			output[3] = new StructRequest(2942);
			output[3].writeString(Globe.stockCode);
			output[3].writeShort(minuteCtrl.getPosition());

			output[4] = new StructRequest(2204);
			output[4].writeString(Globe.stockCode);

			output[5] = new StructRequest(2206);
			output[5].writeString(Globe.stockCode);

			output[6] = new StructRequest(2941);
			output[6].writeString(Globe.stockCode);
			output[6].writeInt(0);
			output[6].writeShort(30);

			output[7] = new StructRequest(2957);
			output[7].writeString(Globe.stockCode);
			output[7].writeInt(0);
		} else {
			output = new StructRequest[1];
			output[0] = new StructRequest(2930);
			output[0].writeString(Globe.stockCode);
		}
		Request request = new Request(output, screenId);
		sendRequest(request, false);
		 isNeedLevle2 = true;

	}

	/**
	 * Requests 20 list rows from position and registers the same request for periodic refresh,
	 * replacing the chart batch as autoRequest.
	 */
	public void sendJLTable(int position) {
		StructRequest output = new StructRequest(2941);
		output.writeString(Globe.stockCode);
		output.writeInt(position);
		output.writeShort(20);
		Request request = new Request(output, screenId);
		sendRequest(request, false);
		setAutoRequest(request);
		autoRequest = request;
	}

	/**
	 * Registers the list request for periodic refresh without sending it now. httpCompleted calls
	 * it after each chart reply while the list is shown.
	 */
	public void setJLTable(int position) {
		StructRequest output = new StructRequest(2941);
		output.writeString(Globe.stockCode);
		output.writeInt(position);
		output.writeShort(20);
		Request request = new Request(output, screenId);
		setAutoRequest(request);
		autoRequest = request;
	}

	/**
	 * Requests one page of the quote table. It writes a fixed 26 and then the paging fields as
	 * they stand, including new_beginID as the first row.
	 */
	public void sendBDTable() {
		StructRequest output = new StructRequest(2955);
		output.writeShort(26);
		output.writeShort(requestType);
		output.writeByte(requestId);
		output.writeByte(turn);
		output.writeShort(new_beginID);

		output.writeShort(number);
		Request request = new Request(output, screenId);
		sendRequest(request, false);
		output.cloese();
	}

	/**
	 * Moves the current code to the end of the recent-stock list and caps the list at 30. A code
	 * already present is removed from its old place first. Example: with 30 entries not containing
	 * the code, the oldest entry is dropped and the code is appended, so the list stays at 30. The
	 * list is then saved.
	 */
	private void addToLaterStock() {
		for (int i = 0; i < Globe.vecLaterStock.size(); i++) {
			if (Globe.stockCode.equals(Globe.vecLaterStock
					.elementAt(i))) {
				Globe.vecLaterStock.removeElementAt(i);
				break;
			}
		}
		if (Globe.vecLaterStock.size() >= 30) {
			Globe.vecLaterStock.removeElementAt(0);
		}
		Globe.vecLaterStock.addElement(Globe.stockCode);
		saveRms();
	}

	/**
	 * Writes the whole recent-stock list under the key "STOCK_LATER" and closes the store.
	 */
	private void saveRms() {
		rms = new RmsAdapter(this);
		StructRequest in = new StructRequest();
		in.writeVector(Globe.vecLaterStock);
		rms.put("STOCK_LATER", in.getBytes());
		rms.close();
	}

	/**
	 * Opens the trade login screen when not logged in, otherwise the trade menu. Both get screenId
	 * 5500.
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
	 * Returns true only when the code was added. The list is then saved, the task bar button
	 * switches to id 4, and a watch-list screen registered through getOtherInstance is told to
	 * refresh. When adding fails and the list already holds 100 codes, a warning screen of type 32
	 * is shown.
	 */
	@Override
	public boolean addToMineList() {
		boolean added = false;
		if (Functions.addFreeStock(Globe.stockCode)) {
			Functions.saveFreeStock();
			isMineStock = true;
			mTaskBar.setLeftIdWithInit(4);
			if (win != null && win instanceof StockMineListScreen) {
				((StockMineListScreen) win).setRefreshStock(true);
			}
			added = true;
		} else if (Globe.vecFreeStock.size() >= 100) {
			Bundle bd = new Bundle();
			bd.putInt("type", 32);
			Intent intent = new Intent();
			intent.putExtras(bd);
			intent.setClass(this, WarnActivity.class);
			this.startActivity(intent);
		}
		return added;
	}

	/**
	 * Removes the code, switches the task bar button to id 3, and tells a registered watch-list
	 * screen to refresh.
	 */
	@Override
	public void delFromMineList() {
		Functions.delFreeStock(Globe.stockCode);
		isMineStock = false;
		mTaskBar.setLeftIdWithInit(3);
		if (win != null && win instanceof StockMineListScreen) {
			((StockMineListScreen) win).setRefreshStock(true);
		}
	}

	/**
	 * menuType 2 is the trade menu. Types 0, 3, 6, 7, 8 and 17, a missing login, and HK codes go
	 * straight to the trade screen. Only a logged-in user on another code gets the trade popup.
	 */
	@Override
	public void openPopupwinWithType(int newType) {
		menuType = newType;
		if (menuType == 2) {// 交易功能
			if (type == 0 || type == 3 || type == 6) {
				goToTrade();
				return;
			}
			if (type == 7 || type == 8 || type == 17) {
				goToTrade();
				return;
			}

			if (!TradeHelper.LoginFlag) {
				goToTrade();
			} else {
				if(Globe.stockCode.startsWith("HK")){
					goToTrade();
				}else{
					openPopupwin();
				}
			}
		} else {
			openPopupwin();
		}
	}

	/**
	 * Picks the popup items for the menu type and security type and lays out one row across the
	 * screen width. Type 6, and HK or IX stock codes, return without showing anything. The popup
	 * opens with the portrait or the landscape variant of the base method.
	 */
	@Override
	public void openPopupwin() {
		int row = 1;
		if (menuType == 2) {// 交易功能
			adapter = new GridViewAdapter(this, type, popupWin_trade_Ids,
					popupWin_trade_Names);
			setMenuGrid_Colum(4);

		} else if (type == 7 || type == 8 || type == 17) {
			adapter = new GridViewAdapter(this, type, popupWin_future_Ids,
					popupWin_future_Names);
			setMenuGrid_Colum(2);

		} else if (type == 6) {
			return;
		} else if (type == 3) {
			adapter = new GridViewAdapter(this, type, popupWin_DEBT_Ids, popupWin_DEBT_Names);
			setMenuGrid_Colum(3);
		} else {
			// 股票
			if (Globe.stockCode.startsWith("HK")
					|| Globe.stockCode.startsWith("IX")) {
				return;
			}

			if (type == 0) {
				adapter = new GridViewAdapter(this, type, popupWin_Index_Ids,
						popupWin_Index_Names);
				setMenuGrid_Colum(1);
			} else {
				adapter = new GridViewAdapter(this, type, popupWin_Stock_Ids,
						popupWin_Stock_Names);
				setMenuGrid_Colum(3);
			}
		}
		int width = Globe.fullScreenWidth;
		int height = (79) * row;
		int mCurrentOrientation = getResources().getConfiguration().orientation;// 方向
		layoutPopupwin(width, height, adapter);
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			super.openPopupwin();
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			super.openPopupwin_2();
		}
	}

	/**
	 * id is the position of the tapped item in the adapter that openPopupwin built. It is read
	 * against the same menu type and security type.
	 */
	@Override
	public void popWinItemSelected(int id) {
		if (menuType == 2) {// 交易功能
			switch (id) {
			// Buy (0) and sell (1) open the order screen with the code without its two-letter
			// prefix. Cancel needs a login too, and "more" always opens the trade menu.
			case 0:
				if (TradeHelper.LoginFlag) {
					Bundle bd = new Bundle();
					bd.putInt("screenId", 0);
					bd.putString("scode", Globe.stockCode.substring(2));
					changeTo(EntrustNew.class, bd);
				}
				break;
			case 1:
				if (TradeHelper.LoginFlag) {
					Bundle bd = new Bundle();
					bd.putInt("screenId", 1);
					bd.putString("scode", Globe.stockCode.substring(2));
					changeTo(EntrustNew.class, bd);
				}
				break;
			case 2:
				if (TradeHelper.hasLogined()) {
					changeTo(CancelTable.class);
				}
				break;
			case 3:
				changeTo(TradeMenuNew.class);
				break;
			}

		} else {
			// For types 7/8/17, item 0 opens the underlying stock table (kind 4), and item 1 the
			// web frame (kind 2).
			if (type == 7 || type == 8 || type == 17) {
				switch (id) {
				case 0:
					setScreen(4);
					break;
				case 1:
					showSubMenu(false);
					setScreen(2);
					break;
				}
			} else if(type == 3) {
				switch (id) {
				case 0: {
					Bundle bd = new Bundle();
					bd.putInt("screenId", 2030);
					changeTo(StockDetailScreen.class, bd);
				}
					break;
				case 1: {
					String url = "http://news.example/wap/html/1/market/zbxw/1.html";
					Functions.goNextUrl(this, null, url, null);
				}
					break;
				case 2: {
					Bundle bd = new Bundle();
					bd.putInt("stockinfo", 2200);
					changeTo(StockInfoScreen.class, bd);
				}
					break;
			}
			} else {
				if (Globe.stockCode.startsWith("HK")
						|| Globe.stockCode.startsWith("IX")) {
					return;
				}
				if (type == 0) {
					switch (id) {
					case 0: {
						Bundle bd = new Bundle();
						bd.putInt("screenId", 2040);
						changeTo(StockDetailScreen.class, bd);
					}
						break;
					}
				} else {
					switch (id) {
					case 0: {
						Bundle bd = new Bundle();
						bd.putInt("screenId", 2030);
						changeTo(StockDetailScreen.class, bd);
					}
						break;
					// Item 1 opens the web frame (kind 5) and sets swipe position 2, so that later
					// swipes continue from there.
					case 1: {
						setMainMenuIndex(2);
						showSubMenu(false);
						Globe.moverid = 2;
						setScreen(5);
					}
						break;
					case 2: {
						Bundle bd = new Bundle();
						bd.putInt("type", 6);
						changeTo(InterestLevelScreen.class, bd);
						InterestLevelScreen.setInstance(this);
					}
						break;
					case 3:
						String url = "http://news.example/wap/html/1/market/zbxw/1.html";
						Functions.goNextUrl(this, null, url, null);
						break;
					case 4: {
						Bundle bd = new Bundle();
						bd.putInt("stockinfo", 2200);
						changeTo(StockInfoScreen.class, bd);
					}
						break;
					}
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

	public void showList() {
		showMenuDialog("L2", L2_name);
	}

	@Override
	public void onOptionMenuSelect(String title, int id) {
		MoneySelect(id);
	}

	/**
	 * Shows one of the three level-two chart views on the chart. It forces kind 2 and moves the
	 * chart to mode 2 unless it is already in 2 or 3. Data is requested with sendDDX only while
	 * the chosen series is still null, so switching back to a loaded view sends nothing.
	 */
	public void MoneySelect(int type) {
		int mode = minuteCtrl.getMode();
		if (kind != 2) {
			kind = 2;
		}
		if (mode != 2 && mode != 3) {
			minuteCtrl.setMode(2);
		}
		switch (type) {
		case 0:
			minuteCtrl.setLevel2Kind(0);
			if (minuteCtrl.getLevel2DDX() == null) {
				sendDDX();
			}
			break;
		case 1:
			minuteCtrl.setLevel2Kind(1);
			if (minuteCtrl.getLevel2TRADEVOL() == null) {
				sendDDX();
			}
			break;
		case 2:
			minuteCtrl.setLevel2Kind(2);
			if (minuteCtrl.getLevel2BUYSELL() == null) {
				sendDDX();
			}
			break;
		}

	}

	/**
	 * Stores the screen that addToMineList and delFromMineList may ask to refresh.
	 */
	public static void getOtherInstance(WindowsManager windows) {
		win = windows;
	}

	public void setKlineInstance(KlineScreen ks) {
		kline = ks;
	}
	private void positionInit() {
	}
	/**
	 * Turns a swipe position into a frame. Position 1 opens the K-line screen. Positions 2 and 3
	 * depend on MenuType and StockType, and a frame that is already shown is not rebuilt. Position
	 * 0 changes nothing here.
	 */
	public void changemain(int rid) {
		switch (rid) {
		case 1:
			gotoKline();
			break;
		case 2:
			if (MenuType == 0) {
				if (StockType == 0) {
					if (getKind() != 1) {
						setScreen(1);
					}
				}
				else {
					showSubMenu(false);
					if (getKind() != 5) {
						setScreen(5);
					}
				}
			} else {
				if (MenuType == 3) {
					setScreen(1);
				}
			}
			break;
		case 3:
			if (MenuType == 0) {
				if (StockType == 0) {
					if (getKind() != 3) {
						setScreen(3);
					}
				}
				else {
					if (getKind() != 4) {
						setScreen(4);
					}
				}
			} else {
				if (MenuType == 3) {
					setScreen(3);
				}
			}
			break;
		}
	}

	/**
	 * Resets the swipe position so that the next intraday screen starts at position 0.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Globe.moverid = 0;
	}

	/**
	 * Asks each control that exists to redraw. postInvalidate lets this be called from a non-UI
	 * thread.
	 */
	@Override
	public void update() {
		if (minuteCtrl != null) {
			minuteCtrl.postInvalidate();
		}

		if (minWCtrl != null) {
			minWCtrl.postInvalidate();
		}

		if (listCtrl != null) {
			listCtrl.postInvalidate();
		}
		
		if (listTable != null) {
			listTable.postInvalidate();
		}

		if (subMenuCtrl != null) {
			subMenuCtrl.postInvalidate();
		}

		if (progressCtrl != null) {
			progressCtrl.postInvalidate(); 
		}
	}

}
