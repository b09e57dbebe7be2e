/*
 * Drives the startup splash screen and its progress bar, and loads the saved settings into the
 * shared Globe state before the first network exchange. update() is a tick-driven state machine:
 * in the init state it advances the progress index by 10 and runs Drawer, system and menu setup at
 * fixed steps, then sends the init request. In the login state it steps the index by one, sends
 * the phone block at 65 and the login request at 95. httpCompleted parses each response block into
 * Globe and the RMS store, and moves the index forward so the next ticks trigger the following
 * step. Any exception, a 20-second stall in the page state, or the on-screen button sends the user
 * to SelectHostActivity. When the index reaches 95 in the page state, the screen hands over to
 * BulletScreen.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.GameConstCustom;
import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.SelectHostActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.InitCtrl;
import com.android.dazhihui.ctrl.StockPondElement;
import com.android.dazhihui.http.NetFirstInit;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.Storage;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Util;
import com.android.dazhihui.wml.Browser;
import com.welrolia.shortcut.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Startup screen; init() must run before the first update() because it creates rms, initCtrl and
 * mButton, which the later steps use.
 */
public class InitScreen extends WindowsManager {
	private TelephonyManager tm;
	private String title;

	private NetFirstInit mNetFirstInit = null;
	/**
	 * Chooses the startup path: 0 sends the init request and then walks through the login state,
	 * and any other value skips straight to the login request.
	 */
	private int sendMode = 0;

	/**
	 * Shared settings store; every read or write below is followed by close(), and the other
	 * screens reach it through this static field.
	 */
	static public RmsAdapter rms;
	/**
	 * Reference time in milliseconds for the 20-second timeout in the page state; httpCompleted
	 * resets it on each response.
	 */
	private long time;
	/**
	 * Result of sendPhone: 0 means nothing was sent, 1 means the TelephonyManager number was sent,
	 * 2 means userRanId was sent.
	 */
	private int phoneSign;
	private int pic_format;
	
	private final int STATE_INIT = 0;
	private final int STATE_LOGIN = 1;
	private final int STATE_PAGE = 2;
	
	private InitCtrl initCtrl;
	private FrameLayout mainLayout;

	/**
	 * Current phase of the update() state machine; it moves INIT to LOGIN to PAGE, or INIT to PAGE
	 * directly when sendMode is not 0.
	 */
	private int state = STATE_INIT; // 初始化状态
	/**
	 * Progress value shown by initCtrl; update() caps it at 95, and httpCompleted jumps it to 62
	 * or 92 to push the state machine on.
	 */
	private int index;
	private Button mButton;
	/**
	 * Byte from the init response; when it is 1, the page state opens BulletScreen with screenId 1
	 * and an upgrade message.
	 */
	private int update = 0;

	/**
	 * Submenu label rows copied into Globe.SubMenuName by menuInit; the stock pool response adds
	 * further rows starting at index smName_Array.length, which is 5.
	 */
	public static String[][] smName_Array = {
		{ "指数贡献", "大单监控",},
		{ "十档", "资金流向", "大单监控",},
		{ "DDX", "DDY", "DDZ", "主力资金", "BS点",},
		{ "VOL",  "MACD", "KDJ", "RSI", "BIAS", "CCI", "WR", "BOLL", "DMA", },
		{ "1分钟", "5分钟", "15分钟", "30分钟", "60分钟", "日K线", "周K线", "月K线" } 
		};
	
	//主菜单
	private int[][]	mmIndex_Array = {
		{ 11, 13, 12, 14, 15 },
		{ 11, 13, 12, 14, 15 },
		{ 3, 25, 10, 9, 4 },
		{ 11, 13, 16, 14, 15 },
		{ 11, 13, 16, 14, 15 }, 
		{ 19, 18, 14,  4,  9 },
		{ 15, 18, 14, 4, 9 }, 
		{ 6, 7, 8, 9, 10 } 
	};
	
	/**
	 * Labels appended one by one to Globe.SubMenuName2 by menuInit.
	 */
	private String[] smName_Array2 = { "分析", "L2", "决策", "指标", "周期" };
	/**
	 * Default ranking column titles; together with the next two arrays it forms 15 parallel
	 * entries that readRMS copies when nothing is stored.
	 */
	private String[] str_init_hotkey = {"最新", "涨幅", "涨跌", "昨收", "成交量", "成交额", "最高", "最低", "振幅", "涨速", "换手", "量比", "委比", "市盈", "市净"};
	private boolean[] bool_init_hotkey = new boolean[] {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
	private byte[] byte_init_hotkey = new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
	
	/**
	 * Makes httpException act only once, so a timeout, a button press and a network error cannot
	 * each start SelectHostActivity.
	 */
	private boolean hasException = false;
	/**
	 * Set once the index first reaches 95 in the page state, so the BulletScreen hand-over does
	 * not run again on later ticks.
	 */
	private boolean hasChange = false;

	private final byte NET_FAIL_SYS = 0;
	private final byte NET_FAIL_SELF = 1;
	private boolean mIsNetworkUp = true;
	private boolean needExceptionTip = false;
	
	/**
	 * Called right after changeTo so this screen is torn down once the next screen has been
	 * started.
	 */
	public void destroyApp() { // 释放手机按键资源及销毁程序
		onDestroy();
		finish();
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public void update() {

		// Redraws the progress control on every tick, before any state logic runs.
		initCtrl.postInvalidate();

		// Keeps retrying the window measurement on each tick until Globe.beginY is non-zero,
		// because the content view has no position until layout has happened. systemInit, which
		// runs at index 50, depends on the sizes computed here.
		if (Globe.beginY == 0)
			windowInit();

		System.out.println("state = " + state + ";index = " + index);
		// 网络请求超时处理
		if (state == STATE_PAGE) {

			// The page state shares its counting with the login state. While it waits for the 2963
			// response, the index stops at 85. If 20000 ms pass since the last response or since
			// the first tick, the state machine gives up through httpException.
			long time2 = System.currentTimeMillis();
			if(time == 0){
				time = System.currentTimeMillis();
			}
			
			// Values 85 to 90 are not incremented, so the bar stays put until a response moves the
			// index. For example, the index climbs to 85 and waits there until the server date
			// response sets it to 92.
			if(index < 85 || index > 90){
				index = index + 1;
			}

			index = index >= 95 ? 95 : index;
			
			// The 2963 response sets the index to 92; three ticks later it reaches 95 and this
			// block picks the bulletin screen.
			if (index == 95 && !hasChange ){
				
				mButton.setVisibility(View.GONE);
				
				hasChange = true;
				time = time2;
				Bundle bd;
				// When the first warning has not yet been shown, screenId 10 is opened with the
				// title from the 2954 block, ahead of any upgrade notice.
				if (Globe.hasShownFirstWarn == 0) {
					bd = new Bundle();
					bd.putInt("screenId", 10);
					bd.putString("title", title);
					changeTo(BulletScreen.class, bd);
					destroyApp();
					return;
				}
				if (update == 1) {
					bd = new Bundle();
					bd.putInt("screenId", 1);
					Globe.bulletinWords = "您当前版本为:" + Globe.version + "。\n系统有更新版本:" + Globe.newVision
							+ "\n点\"升级\"键后自动更新。";
					changeTo(BulletScreen.class, bd);
					destroyApp();
					return;
				}

				// Both branches open BulletScreen with screenId 0; bulletinWords holds whatever
				// text the init response or the 2954 block left there.
				if (Globe.bulletinWords == null
						|| Globe.bulletinWords.length() == 0) {	
					bd = new Bundle();
					bd.putInt("screenId", 0);
					changeTo(BulletScreen.class, bd);
					destroyApp();
					return;
				} else {
					bd = new Bundle();
					bd.putInt("screenId", 0);
					changeTo(BulletScreen.class, bd);
					destroyApp();
					return;
				}
			}
			
			

			// 超时后转入主机选择
			if (time2 - time >= 20000 && !isFinished) {
				// Resetting time before the call means a second timeout would need another full 20
				// seconds; hasException already blocks a repeat.
				time = time2;
				httpException(new Exception("socketException!"));
				return;
			}
		}
		
		// This block comes after the page block, and the init block comes after this one. A state
		// change made in one block is therefore first acted on at the next tick, and the same tick
		// never advances it twice.
		if(state == STATE_LOGIN){
			if(index < 85 || index > 90){
				index = index + 1;
			}
			
			index = index >= 95 ? 95 : index;
			
			// The init response sets the index to 62, so three ticks later the phone block is
			// sent. With nothing to send (phoneSign 0), the index jumps to 95 and login starts on
			// this same tick.
			if(index == 65){
				sendPhone();
				if(phoneSign == 0){
					index = 95;
				}
			}else if(index == 95){
				// The page state restarts its counter from 0 and waits for the login response.
				state = STATE_PAGE;
				index = 0;
				sendLogin();
			}
			
			if(index == 1 && Globe.img_ad != null){
				initCtrl.setLogo(Globe.img_ad);
			}
		}

		// Init state tick: it runs 0, 10, 20, and so on up to 90. Drawer.init runs at 30,
		// systemInit at 50, menuInit at 70, and the first request is sent at 90.
		if (state == STATE_INIT) { // 初始化状态
			if (index == 90) { // 加载完成
				if (state == STATE_INIT) {
					// After this branch, the increment below still runs, so the new state starts
					// at index 10, not 0.
					if (sendMode == 0) {
						state = STATE_LOGIN;
						index = 0;
						sendInit();
					} else {
						state = STATE_PAGE;
						index = 0;
						sendLogin();
					}
				}
			} else if (index == 30) {
				Drawer.init();
			} else if (index == 50) {
				// 系统初始化
				systemInit();
			} else if (index == 70) {
				// 菜单树初始化
				menuInit();
			}
			// Runs after the branch above on every init tick, including the tick that changed the
			// state.
			index = index + 10;
		}

		// Passes the final index for this tick to the progress drawing.
		initCtrl.setProgress(index);
	}

	/** 初始化发送 */
	public void sendInit() {
		// A GprsChoice of 0 is treated as unset and replaced by 1; httpCompleted later stores it
		// under GPRS_CHOICE.
		if (Globe.GprsChoice == 0)
			Globe.GprsChoice = 1;

		// Host IDs 0 to 2 pick an entry from HTTP_SERVER and split it with getAdsPort into a host
		// and a port. Any other ID keeps the serHangIP read from the SERIP record in init().
		if (Storage.HOST_ID == 0) {
			Globe.serHangIP = GameConstCustom.HTTP_SERVER[0];
			Globe.serHangIP2 = Functions.getAdsPort(Globe.serHangIP)[0];
			Globe.serHangPort = Integer.parseInt(Functions.getAdsPort(Globe.serHangIP)[1]);
		} else if(Storage.HOST_ID == 1) {
			Globe.serHangIP = GameConstCustom.HTTP_SERVER[1];
			Globe.serHangIP2 = Functions.getAdsPort(Globe.serHangIP)[0];
            Globe.serHangPort = Integer.parseInt(Functions.getAdsPort(Globe.serHangIP)[1]);
		}else if(Storage.HOST_ID == 2){
			Globe.serHangIP = GameConstCustom.HTTP_SERVER[2];
			Globe.serHangIP2 = Functions.getAdsPort(Globe.serHangIP)[0];
            Globe.serHangPort = Integer.parseInt(Functions.getAdsPort(Globe.serHangIP)[1]);
		}

		// Body of block 1000: the version string, the system id, the platform string and one VIP
		// byte, written in that order.
		StructRequest output = new StructRequest(1000);

		// 版本号
		output.writeString(Globe.version);
		// A new id is made only when none was stored; once the init response arrives, it is saved
		// without the trailing R.
		if(Globe.systemId == null || Globe.systemId.length() == 0)
			Globe.systemId = randomString();
		
		// qdh is the system id minus its last 16 characters, or 17 if it still ends in R. A fresh
		// 21-character id gives 21 - 17 = 4. A stored 20-character id gives 20 - 16 = 4. Both keep
		// the four-character prefix, and Math.max stops shorter ids from giving a negative length.
		int qdhLen = Globe.systemId.length() - (Globe.systemId.endsWith("R") ? 17 : 16);
		Globe.qdh = Globe.systemId.substring(0, Math.max(0, qdhLen));
		
		// System Id
		output.writeString(Globe.systemId);
		output.writeString(Globe.platform);
		
		// One byte: 1 when the stored IS_VIP value is 1, 0 otherwise.
		int si = 0;
		if(Globe.isVIP == 1) si = 1;
		output.writeByte(si);
		
		Request request = new Request(output, 100);

		// NetFirstInit is kept in a field so that httpException can clean it up if the exchange
		// fails.
		mNetFirstInit = new NetFirstInit(this, request);
		mNetFirstInit.sendTets();
	}
	
	/**
	 * Builds an id from the fixed prefix, sixteen draws of abs(nextInt()) mod 10, and a trailing
	 * R; the R marks an id that the server has not yet confirmed.
	 */
	public static String randomString(){
		StringBuffer b = new StringBuffer();
		b.append(8663);
	    Random random = new Random();
	    
	    for(int i = 0; i < 16; i++){
	    	int v = Math.abs(random.nextInt()) % 10;
	    	b.append(v);
	    }
	    
	    b.append("R");
	    return b.toString();
	}

	/** 手机号码发送*/
	public void sendPhone() {
		// Reset first so that update() sees 0 and skips ahead whenever nothing is sent.
		phoneSign = 0;
		String sn = "";
		// Sends something only when no user id is stored, meaning one shorter than 2 characters.
		// An 11-character line number is preferred over a 33-character userRanId; other lengths
		// send nothing.
		if (Globe.userId.length() < 2) {
			if (Globe.phoneNumber_TM.length() == 11) {
				phoneSign = 1;
				sn = Globe.phoneNumber_TM;
			} else if (Globe.userRanId.length() == 33) {
				phoneSign = 2;
				sn = Globe.userRanId;
			}
		}

		// Block 2948 carries the sign byte followed by the chosen string.
		if (phoneSign == 1 || phoneSign == 2) {
			StructRequest output = new StructRequest(2948);
			output.writeByte(phoneSign);
			output.writeString(sn);

			Request request = new Request(output, 100);
			sendRequest(request, false);
		}
	}
	/** 登录请求 */
	public void sendLogin() {
		System.out.println("LLLLLLL");
		
		StructRequest[] output = null;
		
		int tmpId = 0;
		
		// The login request is a single empty 2963 block; its answer holds the server date and
		// moves the page state to 92.
		if(sendMode == 0){
			output = new StructRequest[1];
		}
		
		output[tmpId] = new StructRequest(2963);
		Request request = new Request(output, 100);
		sendRequest(request, false);
	}

	// 初始化rms数据
	private void readRMS() {
		// Loads every saved setting into Globe in turn, closing the store after each access.
		// Stored zeros and missing records fall back to defaults: rank time 5, K-line time 15,
		// minute time 5, server choice 2 and SMS box 1. As a result, a saved 0 can never be kept
		// for these settings.
		Globe.isShownKlineTip = true;
		Globe.isShownMinTip = true;
		
		Globe.isTableStretch = rms.getInt("TABLE_STRETCH");
		rms.close();
		Globe.systemId = rms.getString("SYSTEM_ID");
		rms.close();
		Globe.warningId = rms.getInt("WARNING_ID");
		rms.close();
		Globe.stockpond_wId = rms.getInt("STOCKPOND_ID");
		rms.close();
		Globe.isVIP = rms.getInt("IS_VIP");
		rms.close();
		Globe.isTableF10 = rms.getInt("TABLE_F10");
		rms.close();
		Globe.firstView = rms.getInt("FIRST_VIEW");
		rms.close();
		Globe.infoAutoShow = rms.getInt("INFO_AUTO_SHOW");
		rms.close();
		
		Globe.TIME_RANK = rms.getInt("TIME_RANK");
		if(Globe.TIME_RANK == 0)
			Globe.TIME_RANK = 5;
		rms.close();
		Globe.TIME_KLINE = rms.getInt("TIME_KLINE");
		
		if(Globe.TIME_KLINE == 0)
			Globe.TIME_KLINE = 15;
		rms.close();
		
		Globe.TIME_MINUTE = rms.getInt("TIME_MINUTE");
		if(Globe.TIME_MINUTE == 0)
			Globe.TIME_MINUTE = 5;
		rms.close();
		
		
		// 读取服务器选择
		Globe.ServerChoice = rms.getInt("SERVER_CHOICE");
		// The store is closed before the zero check here, unlike the timing fields above; the
		// order does not change the value read.
		rms.close();
		if (Globe.ServerChoice == 0)
			Globe.ServerChoice = 2;

		// 读取messageBox选项
		Globe.MessageBoxChoice = rms.getByteArray("MESSAGEBOX_CHOICE");
		// A missing record becomes a three-byte array of zeros.
		if (Globe.MessageBoxChoice == null)
			Globe.MessageBoxChoice = new byte[3];
		rms.close();
		// the four shortcuts ShortCutSettingScreen keeps: 行情走势, 综合排名, 资讯中心, 在线交易 at first
		Globe.ShortCutChoice = rms.getByteArray("SHORTCUT_CHOICE");
		// The default shortcut selection is the first four entries, 0 to 3.
		if (Globe.ShortCutChoice == null)
			Globe.ShortCutChoice = new byte[] { 0, 1, 2, 3 };
		rms.close();

		Globe.SMSMessageBoxChoice = rms.getInt("SMSMESSAGEBOX_CHOICE");
		if (Globe.SMSMessageBoxChoice == 0)
			Globe.SMSMessageBoxChoice = 1;
		rms.close();
		// 读取自选股数据
		byte[] bTmp = rms.getByteArray("STOCK_FREE");
		// With no saved list, the default stock codes are added and saved at once, so the next
		// start finds a STOCK_FREE record.
		rms.close();
		if (bTmp == null) {
			for (int i = 0; i < GameConstCustom.STOCK_LIST_FREE.length; i++)
			  Functions.addFreeStock(GameConstCustom.STOCK_LIST_FREE[i]);
			Functions.saveFreeStock();
		} else {
			StructResponse out = new StructResponse(bTmp);
			Globe.vecFreeStock = out.readVector();
		}

		Globe.isMarkName = rms.getInt("MARK_NAME");
		rms.close();

		Globe.isLoginAuto = rms.getInt("AUTO_LOGIN");
		rms.close();

		bTmp = rms.getByteArray("STOCK_LATER");
		rms.close();
		if (bTmp != null) {
			StructResponse out = new StructResponse(bTmp);
			Globe.vecLaterStock = out.readVector();
		} else {
			// A missing record empties the existing vector instead of replacing it, so other
			// holders of Globe.vecLaterStock see the cleared list.
			Globe.vecLaterStock.removeAllElements();
		}
		
		//登录相关数据
		Globe.phoneNumber = rms.getString("PHONE_NUMBER");
		rms.close();
		// Missing login strings become empty strings, so sendPhone and the other screens can call
		// length() on them.
		if (Globe.phoneNumber == null)
			Globe.phoneNumber = "";
		
		Globe.userId = rms.getString("USER_ID");
		rms.close();
		if (Globe.userId == null)
			Globe.userId = "";
		
		Globe.userName = rms.getString("USER_NAME");
		rms.close();
		if (Globe.userName == null)
			Globe.userName = "";
		
		Globe.userPassWord = rms.getString("USER_PASSWORD");
		rms.close();
		if (Globe.userPassWord == null)
			Globe.userPassWord = "";
		Globe.userRanId = rms.getString("USER_RANID");
		rms.close();
		if (Globe.userRanId == null)
			Globe.userRanId = "";
		
		//广告相关数据
		Globe.adImgID = rms.getInt("AD_IMAGE_ID");
		rms.close();
		byte[] tmp = rms.getByteArray("AD_IMAGE");
		rms.close();
		// Decode failures are swallowed, so a bad stored image leaves img_ad as it was. The image
		// is written under AD_IMAGE by httpCompleted and shown as the logo by update().
		if(tmp != null ){
			try{
				Globe.img_ad = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
			}catch(Exception e){}
		}

		Globe.hasShownFirstWarn = rms.getInt("FIRST_WARN");
		rms.close();
		
		Globe.hasShownStockPondWarn = rms.getInt("STOCKPOND_WARN");
		rms.close();
		
		/** 我的持仓股数 */
		Globe.MineStockSum = rms.getInt("MINESTOCK_SUM");
		rms.close();
		
		/** 排行榜hotkey的title(初始化)*/
		Globe.CashRanking_HotKeyTitle = rms.getStringArray("HOTKEY_TITLE");
		rms.close();
		// Each hotkey array is copied with System.arraycopy instead of shared, so edits made
		// elsewhere through Globe do not change this screen's defaults or the other two lists.
		if(Globe.CashRanking_HotKeyTitle == null){
			Globe.CashRanking_HotKeyTitle = new String[str_init_hotkey.length];
			System.arraycopy(str_init_hotkey, 0, Globe.CashRanking_HotKeyTitle, 0, str_init_hotkey.length);
		}
		
		/** 排行榜是否勾选(初始化)*/
		Globe.CashRanking_isHotkeyChecked = rms.getBoolArray("HOTKEY_CHECK");
		rms.close();
		if(Globe.CashRanking_isHotkeyChecked == null){
			Globe.CashRanking_isHotkeyChecked = new boolean[bool_init_hotkey.length];
			System.arraycopy(bool_init_hotkey, 0, Globe.CashRanking_isHotkeyChecked, 0, bool_init_hotkey.length);
		}
		
		/** 排行榜hotkeyID(初始化) */
		Globe.CashRanking_HotKeyId = rms.getByteArray("HOTKEY_ID");
		rms.close();
		if(Globe.CashRanking_HotKeyId == null){
			Globe.CashRanking_HotKeyId = new byte[byte_init_hotkey.length];
			System.arraycopy(byte_init_hotkey, 0, Globe.CashRanking_HotKeyId, 0, byte_init_hotkey.length);
		}
		
		/** StockLater的hotkey title(初始化)*/
		Globe.StockLater_HotKeyTitle = rms.getStringArray("HOTKEY_TITLE_2");
		rms.close();
		if(Globe.StockLater_HotKeyTitle == null){
			Globe.StockLater_HotKeyTitle = new String[str_init_hotkey.length];
			System.arraycopy(str_init_hotkey, 0, Globe.StockLater_HotKeyTitle, 0, str_init_hotkey.length);
		}
		
		/** StockLater是否勾选(初始化)*/
		Globe.StockLater_isHotkeyChecked = rms.getBoolArray("HOTKEY_CHECK_2");
		rms.close();
		if(Globe.StockLater_isHotkeyChecked == null){
			Globe.StockLater_isHotkeyChecked = new boolean[bool_init_hotkey.length];
			System.arraycopy(bool_init_hotkey, 0, Globe.StockLater_isHotkeyChecked, 0, bool_init_hotkey.length);
		}
		
		/** StockLater的hotkeyID(初始化)*/
		Globe.StockLater_HotKeyId = rms.getByteArray("HOTKEY_ID_2");
		rms.close();
		if(Globe.StockLater_HotKeyId == null){
			Globe.StockLater_HotKeyId = new byte[byte_init_hotkey.length];
			System.arraycopy(byte_init_hotkey, 0, Globe.StockLater_HotKeyId, 0, byte_init_hotkey.length);
		}
		
		/** 我的持仓hotkey的title(初始化)*/
		Globe.StockMine_HotKeyTitle = rms.getStringArray("HOTKEY_TITLE_3");
		rms.close();
		if(Globe.StockMine_HotKeyTitle == null){
			Globe.StockMine_HotKeyTitle = new String[str_init_hotkey.length];
			System.arraycopy(str_init_hotkey, 0, Globe.StockMine_HotKeyTitle, 0, str_init_hotkey.length);
		}
		
		/** 我的持仓是否勾选(初始化)*/
		Globe.StockMine_isHotkeyChecked = rms.getBoolArray("HOTKEY_CHECK_3");
		rms.close();
		if(Globe.StockMine_isHotkeyChecked == null){
			Globe.StockMine_isHotkeyChecked = new boolean[bool_init_hotkey.length];
			System.arraycopy(bool_init_hotkey, 0, Globe.StockMine_isHotkeyChecked, 0, bool_init_hotkey.length);
		}
		
		/** 我的持仓hotkeyID(初始化)*/
		Globe.StockMine_HotKeyId = rms.getByteArray("HOTKEY_ID_3");
		rms.close();
		if(Globe.StockMine_HotKeyId == null){
			Globe.StockMine_HotKeyId = new byte[byte_init_hotkey.length];
			System.arraycopy(byte_init_hotkey, 0, Globe.StockMine_HotKeyId, 0, byte_init_hotkey.length);
		}
	}

	private String apn = "";

	private String netTypeName = "";
	private static final String STR_PROXY_CMWAP = "10.0.0.172";

	private static final String STR_PROXY_CTWAP = "10.0.0.200";

	private static final int IP_MAX_LENGTH = 3;

	// 获取apn。
	public String getAPN() {
		// Returns "wifi" for a Wi-Fi connection, the network's extra info for other types, and an
		// empty string when there is no active network, no extra info, or any exception.
		try {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();

			if (info != null) {
				netTypeName = info.getTypeName().toLowerCase();

				if (netTypeName.equals("wifi")) {
					apn = "wifi";
				} else {
					apn = info.getExtraInfo();
					
					if (apn == null)
						apn = "";
				}

            } else
                apn = "";

		} catch (Exception e) {
			apn = "";
		}
        return apn;
	}

	// 网络初始化
	public void netInit() {

        // The APN result is only kept in the apn field; the heart time is fixed at 30.
        getAPN();

		Globe.TIME_HEART = 30;
	}

	private boolean compareProxy(String org, String aim) {
		if (org == null || aim == null)
			return false;

		ArrayList<String> tempOrg = Util.splitTrimString(org, ".");
		ArrayList<String> tempAim = Util.splitTrimString(aim, ".");

		if (tempOrg.size() != tempAim.size())
			return false;

		for (int i = 0; i < tempOrg.size(); i++) {
			if (tempOrg.get(i).length() <= IP_MAX_LENGTH
					&& tempAim.get(i).length() <= IP_MAX_LENGTH) {
				try {
					if (Integer.parseInt(tempOrg.get(i)) != Integer
							.parseInt(tempAim.get(i)))
						return false;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Measures the usable window and derives every scale and font size from a 320 by 480 baseline.
	 * The button and initCtrl are laid out only once beginY is known.
	 */
	@Override
	public void windowInit() {
        getWindow().findViewById(android.R.id.content);

        Rect frame = new Rect();

        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is the status bar height.
        int statusBarHeight = frame.top;

        Globe.beginY = getWindow().findViewById(android.R.id.content).getTop();

        // When the content view has no top offset yet, the status bar height is used instead, and
        // the title bar is taken as 0 px.
        if (Globe.beginY == 0) {
            Globe.beginY = statusBarHeight;
            Globe.titlebarH = 0;
        } else {
            Globe.titlebarH = Globe.beginY - statusBarHeight;
        }

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Globe.fullScreenWidth = dm.widthPixels;
        // Height available to the screens below beginY; later code adds beginY back when scaling
        // against the full display height of 480.
        Globe.fullScreenHeight = dm.heightPixels - Globe.beginY;

        // Portrait is chosen when the height is at least the width; the landscape branch scales
        // the fonts by height over 320 instead of width over 320.
        if (Globe.fullScreenHeight >= Globe.fullScreenWidth)
            orientation = 0;
        else
            orientation = 1;

        Globe.scale_w = 1.0F;
        Globe.scale_h = 1.0F;

        if (orientation == 0) {
            // Integer percentages are used for the fonts. On a 480 by 800 display with beginY 38,
            // scale_w_percent is 480*100/320 = 150, scale_h_percent is 800*100/480 = 166, and
            // gameFontHeight is 150*20/100 = 30, so TextOffY becomes 4.
            Globe.scale_w_percent = (Globe.fullScreenWidth * 100 / 320);
            Globe.scale_h_percent = ((Globe.fullScreenHeight + Globe.beginY) * 100 / 480);
            Globe.scale_h2_percent = Globe.scale_h_percent;
            Globe.scale_w = (Globe.fullScreenWidth / 320.0F);
            Globe.scale_h = ((Globe.fullScreenHeight + Globe.beginY) / 480.0F);
            Globe.scale_h2 = Globe.scale_h;
            Globe.scale_icon = (Globe.fullScreenWidth / 480.0F);

            Globe.gameFontHeight = (Globe.scale_w_percent * 20 / 100);
            Globe.gameFontHeight16 = (Globe.scale_w_percent * 16 / 100);
            Globe.subMenuFontWidth = (Globe.scale_w_percent * 13 / 100);
            Globe.titleFontWidth = (Globe.scale_w_percent * 18 / 100);

            Globe.stockPondFontBig = Globe.scale_w_percent * 24 / 100;//24:24号字体
            Globe.stockPondFontNormal = Globe.scale_w_percent * 18 / 100;//18：18号
            Globe.stockPondFontSmall = Globe.scale_w_percent * 15 / 100;//15
            Globe.stockPondFontMini = Globe.scale_w_percent * 10 / 100;//10
            Globe.gameFontHuge = (Globe.scale_w_percent * 54 / 100);

            if (Globe.gameFontHeight < 16)
                BaseFuction.TextOffY = 2;
            else {
                BaseFuction.TextOffY = 4;
            }
        } else {
            Globe.scale_w_percent = (Globe.fullScreenWidth * 100 / 320);
            Globe.scale_h_percent = ((Globe.fullScreenHeight + Globe.beginY) * 100 / 480);
            // In landscape, the extra height scale uses 320 as the base. For an 800 by 480
            // display, that gives 480*100/320 = 150, which then drives every font size.
            Globe.scale_h2_percent = ((Globe.fullScreenHeight + Globe.beginY) * 100 / 320);
            Globe.scale_w = (Globe.fullScreenWidth / 320.0F);
            Globe.scale_h = ((Globe.fullScreenHeight + Globe.beginY) / 480.0F);
            Globe.scale_h2 = ((Globe.fullScreenHeight + Globe.beginY) / 320.0F);
            Globe.scale_icon = ((Globe.fullScreenHeight + Globe.beginY) / 480.0F);

            Globe.gameFontHeight = (Globe.scale_h2_percent * 20 / 100);
            Globe.gameFontHeight16 = (Globe.scale_h2_percent * 16 / 100);
            Globe.subMenuFontWidth = (Globe.scale_h2_percent * 13 / 100);
            Globe.titleFontWidth = (Globe.scale_h2_percent * 18 / 100);

            Globe.stockPondFontBig = Globe.scale_h2_percent * 24 / 100;
            Globe.stockPondFontNormal = Globe.scale_h2_percent * 18 / 100;
            Globe.stockPondFontSmall = Globe.scale_h2_percent * 15 / 100;
            Globe.stockPondFontMini = Globe.scale_h2_percent * 10 / 100;
            Globe.gameFontHuge = (Globe.scale_h2_percent * 54 / 100);

            if (Globe.gameFontHeight < 16)
                BaseFuction.TextOffY = 2;
            else
                BaseFuction.TextOffY = 4;

        }
        // Fixed pixel heights for the bottom buttons and the title. The remaining sizes follow the
        // scale: with stockPondFontSmall at 22, a table cell is 22*2+10 = 54 and a header is
        // 54*80/100 = 43.
        Globe.BottomButton_H = 54;
        Globe.Title_H = 40;
        Globe.MK_Height = ((Globe.scale_h2_percent * 48 / 100));
        Globe.TableCell_H = Globe.stockPondFontSmall * 2 + 10;
        Globe.TableHead_H = (Globe.TableCell_H * 80 / 100);

        // The button is placed 50 px above the bottom of the usable height; it stays hidden until
        // a measurement succeeds.
        if (Globe.beginY != 0) {
            initCtrl.init();
            
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            
            rl.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            
            rl.setMargins(0, Globe.fullScreenHeight - 50, 0, 0);
            
            mButton.setLayoutParams(rl);
            
            mButton.setVisibility(View.VISIBLE);
        } else {
            
            mButton.setVisibility(View.GONE);
        }
	}
	
	/** 系统初始化 */
	public void systemInit() {
		// Build.MODEL is checked for A1680 so the phone type can be set for other screens;
		// RectangleInit then needs the sizes from windowInit.
		String type = Build.MODEL;
		
		if(type != null && !type.equals("") && type.contains("A1680"))
			Globe.phoneType = "A1680";

		// 确定各规则区域的大小
		RectangleInit();

		// 初始化图片
		BitmapInit();

	}

	/**
	 * Only allocates the two menu bitmap arrays; they hold 18 and 11 empty slots.
	 */
	@Override
	public void BitmapInit() {
		Globe.Menu_Up = new Bitmap[18];
		Globe.Menu_Down = new Bitmap[11];
	}

	/**
	 * Appends the static menu rows to the Globe lists in order; the stock pool response relies on
	 * this order, since its submenus start after the smName_Array rows.
	 */
	public void menuInit() {
		// 把菜单数组放入List
		for (int i = 0; i < mmIndex_Array.length; i++) {
			Globe.MainMenuIndex.add(mmIndex_Array[i]);
		}

		for (int i = 0; i < smName_Array.length; i++) {
			Globe.SubMenuName.add(smName_Array[i]);
		}
		
		for (int i = 0; i < smName_Array2.length; i++) {
			Globe.SubMenuName2.add(smName_Array2[i]);
		}
		
	}

	// 根据需求设定各个触摸区域
	@Override
	public void RectangleInit() {
		// Table area: full width, and full usable height minus 70 percent of scale_h_percent.
		Globe.rec_Alert = new Rectangle(Globe.fullScreenWidth / 2 + 25, 0,
				Globe.fullScreenWidth / 2 - 25, 32);
		Globe.recTable = new Rectangle(0, 0, Globe.fullScreenWidth,
				Globe.fullScreenHeight - Globe.scale_h_percent * 70 / 100);
		// Rows that fit at the font height plus 18 px, minus one. For example, a 646 px table with
		// a 30 px font gives 646/48 = 13, so 12 rows.
		Globe.Table_Number = Globe.recTable.getHeight()
				/ (Globe.gameFontHeight + 18);

		Globe.Table_Number = Globe.Table_Number - 1;
	}

	// Http返回包处理
	@Override
	public void httpCompleted(Response resp) {
		// 初始化返回
		byte[] tmp = resp.getData(1000);
		// Block 1000 answers the init request. It holds two host string arrays, the bulletin text,
		// the new version, the upgrade URL, the update flag, one skipped byte and an optional byte
		// for the minute warning.
		if (tmp != null) {		
			StructResponse in = new StructResponse(tmp);
			
			// The first array supplies the market host and the second the trade host; only element
			// 0 of each is used.
			String[] sta = in.readStrings();
			String[] wta = in.readStrings();
			
			
			// 公告信息
			String st = in.readString();
			Globe.bulletinWords = Functions.formatSpecString(st);
			Functions.Log("公告信息 = " + st);

			// 新版本
			st = in.readString();
			Globe.newVision = st.trim();
			Functions.Log("新版本号 = " + st);

			// 升级地址
			st = in.readString();
			Globe.updateUrl = st.trim();
			Functions.Log("下载地址 = " + st);
			update = in.readByte();
			
			in.readByte();
			
			// The last byte may be missing; the exception path then defaults to showing the
			// warning.
			try{
				int showWarnInMin = in.readByte(); //分时预警框是否显示
				
				if(showWarnInMin == 0)
					Globe.isShownWarnInMin = true;
				else
					Globe.isShownWarnInMin = false;
			}catch(Exception e){
				Globe.isShownWarnInMin = true;
			}
			
			// getAdsPort splits the host string into an address and a port; the market host is
			// applied only on the sendMode 0 path.
			String ip = sta[0];
			String[] ads = Functions.getAdsPort(ip);

			String ip2 = ads[0];
			int port = Integer.parseInt(ads[1]);
			if(sendMode == 0){
				Globe.serHangIP = ip;
				Globe.serHangIP2 = ip2;
				Globe.serHangPort = port;
			}
			
			Globe.setTradeIP = wta[0];
			String[] ads1 = Functions.getAdsPort(Globe.setTradeIP);
			Globe.setTradeIP2 = ads1[0];
			Globe.serTradePort = Integer.parseInt(ads1[1]);
			
			// The host is saved so that init() loads it as serHangIP on the next start, when the
			// stored host ID matches no preset.
			rms.put("SERIP", ip);
			rms.close();
			
			// Dropping the R marks the id as confirmed. From then on sendInit uses the
			// 16-character cut, and randomString is not called again.
			if(Globe.systemId.endsWith("R"))
				Globe.systemId = Globe.systemId.substring(0, Globe.systemId.length() - 1);
			
			rms.put("SYSTEM_ID", Globe.systemId);
			rms.close();
			
			// The session key is cleared here and is set again only by the login response.
			Globe.httpKey = 0;
			if(sendMode == 0){
				Globe.base.cleanUp();
				// Jumping to 62 lets update() reach 65 within three ticks and send the phone
				// block.
				index = 62;
				
				try{
					Thread.sleep(100);
				}catch (Exception e) {}
			}
			
		}
		
		//登录包
		tmp = resp.getData(2936);
		// Block 2936 is the login answer. It holds a sign byte, an optional 8-byte key, then the
		// limits value and the limit times.
		if (tmp != null) {
			// The GPRS choice picked in sendInit is saved only after a login answer arrives.
			rms.put("GPRS_CHOICE", Globe.GprsChoice);
			rms.close();
			
			StructResponse in = new StructResponse(tmp);
			
			int sign = in.readByte();
			
			Functions.Log("LOGIN sign = " + sign);
			
			// Signs 0, 6 and 7 carry a key and sign 10 does not; signs 0 and 7 also mark the user
			// as VIP. For example, sign 6 reads a key but stores IS_VIP as 0, and any other sign
			// reads no key.
			if (sign == 0 || sign == 7 || sign == 10) {
				if(sign != 10){
					long key = in.readLong();
					Globe.httpKey = key;
					
					Functions.Log("key = " + key);
				}
			} else if (sign == 6) {
				long key = in.readLong();
				Globe.httpKey = key;
				
				Functions.Log("key = " + key);
			}
			
			if(sign == 0 || sign == 7){
				
				Globe.isVIP = 1;
				rms.put("IS_VIP", Globe.isVIP);
				rms.close();
			}else{
				Globe.isVIP = 0;
				rms.put("IS_VIP", Globe.isVIP);
				rms.close();
			}
			
			// Limits are read after the optional key, so reading the right number of key bytes
			// above keeps this field aligned.
			Globe.limits = in.readLong();
			
            Functions.Log("Globe.limits = " + Globe.limits);
			rms.put("LIMITS", Globe.limits);
			rms.close();
			
			Globe.limitsTime = in.readInts();
			
			//广告图片
			tmp = resp.getData(2902);
			
			// The advertisement image block is read only when a login answer is present in the
			// same response.
			if (tmp != null) {
				in = new StructResponse(tmp);
				int tmpInt = in.readInt();

				if (tmpInt != 0) {
					pic_format = in.readByte();
					
					byte[] tmpbt;
					// The tab value of block 2902 selects which readByteArray variant is used, 1
					// for a tab of 8 or more and 0 otherwise.
					if(resp.getTab(2902) >= 8)
						tmpbt = in.readByteArray(1);
					else
						tmpbt = in.readByteArray(0);
					
					// Images of 50 bytes or fewer are not stored; a saved image is only decoded by
					// readRMS on the next start.
					if (tmpbt != null && tmpbt.length > 50) {
						rms.put("AD_IMAGE_ID", tmpInt);
						rms.close();
						rms.put("AD_IMAGE", tmpbt);
						rms.close();
					}
				}
				Functions.Log("adimg id = " + tmpInt);
			}
			
		}
		
		tmp = resp.getData(2947);
		if(tmp != null){
			StructResponse in = new StructResponse(tmp);
			// Text entries are numbered from 1 in the data and stored from index 0. A negative
			// count is treated as 0.
			int len = in.readShort();
			if (len < 0)
				len = 0;
			Globe.TEXTVIEW_DATA = new String[len];
			
			for(int i = 0; i < len; i++){
				int id = in.readByte();
				String str = null;
				id = id - 1;
				str = in.readString();
				
				// Ids outside the array are skipped, and their slots stay null. For example, with
				// a count of 3 and ids 1, 3 and 5, slots 0 and 2 are filled, slot 1 stays null,
				// and id 5 is dropped.
				if(id < Globe.TEXTVIEW_DATA.length && id >= 0){
					Globe.TEXTVIEW_DATA[id] = Functions.formatSpecString(str);
				}
			}
			
		}
		
		// 选股池菜单
		tmp = resp.getData(2949);
		if (tmp != null) {
			// An empty payload clears the flag here; the count read below then decides the flag
			// again.
			if(tmp.length == 0)
				Globe.canShowStockPond = false;
			
			StructResponse in = new StructResponse(tmp);
			
			// The result array is sized by the full count, but at most 3 top-level entries are
			// read; with fewer than 3, all are read and the pool menu is hidden.
			int len = in.readShort();
			if (len < 0)
				len = 0;
			// Main menu row being built: slot i becomes f_id+1 for ids 1 to 4, and the last two
			// slots are set after the loop.
			int[] m_name = new int[5];
			Globe.a_stockPond_f = new StockPondElement[len];
			// Each parent that has children gets the next submenu index, starting right after the
			// static submenu rows.
			int son_id = smName_Array.length;
			
			if(len >= 3){
				len = 3;
				Globe.canShowStockPond = true;
			}else{
				Globe.canShowStockPond = false;
			}
			
			// Each parent holds a name, a short name and an id, then a child count. Each child
			// holds a name, a short name, an id, a type byte and an ignored int.
			for(int i = 0; i < len; i++){
				String f_pond_name = in.readString();
				String f_pond_name_short = in.readString();
				
				int f_id = in.readShort();
				
				Globe.a_stockPond_f[i] = new StockPondElement(f_pond_name, f_pond_name_short, f_id, -1);
				
				if(f_id == 1){
					m_name[i] = 1 + 1;
				}else if(f_id == 2){
					m_name[i] = 2 + 1;
				}else if(f_id == 3){
					m_name[i] = 3 + 1;
				}else if(f_id == 4){
					m_name[i] = 4 + 1;
				}
				
				int f_len = in.readShort();
				String[] s_name = null;
				
				if(f_len > 0){
					Globe.a_stockPond_f[i].setStockPondSon(f_len, son_id);
					s_name = new String[f_len];
				}
				
				for(int j = 0; j < f_len; j++){
					String s_pond_name = in.readString();
					String s_pond_name_short = in.readString();
					
					int s_id = in.readShort();
					int s_type = in.readByte();
					in.readInt();
					
					s_name[j] = s_pond_name_short;
					Globe.a_stockPond_f[i].sonElement[j] = new StockPondElement(s_pond_name, s_pond_name_short, s_id, s_type);
				}
				
				// The child short names become a submenu row, replacing one left by an earlier
				// response or appended at the end.
				if(f_len > 0){
					if(Globe.SubMenuName.size() <= son_id)
						Globe.SubMenuName.add(s_name);
					else
						Globe.SubMenuName.set(son_id, s_name);
					
					son_id++;
				}
			}
			// With exactly 3 parents, the row becomes, for example, {2, 3, 4, 0, 1} when the ids
			// are 1, 2 and 3, and it is added as a new main menu entry.
			if(len == 3){
				m_name[4-1] = 0;
				m_name[5-1] = 1;
				Globe.MainMenuIndex.add(m_name);
			}
		}
		
		
		tmp = resp.getData(2954);
		if(tmp != null){
			StructResponse in = new StructResponse(tmp);
			// The leading short is read and ignored. The string is rendered by Browser, and its
			// text replaces the bulletin while its title goes to the screenId 10 bulletin.
			in.readShort();
			String str = in.readString();
			
			Browser b = new Browser(this);
			b.executeData_3(str.getBytes());
			
			str = b.getWapRenderSB();
			title = b.getWapRenderUITitle();
			
			Globe.bulletinWords = str;
		}
		
		// 服务器日期
		tmp = resp.getData(2963);
		// Block 2963 answers the login request. It holds the server year, month and day, and
		// setting the index to 92 leads to the BulletScreen hand-over three ticks later.
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			Globe.year = in.readShort();
			Globe.month = in.readByte();
			Globe.day = in.readByte();
			
			index = 92;
			rms.put("CONNCET_SUCCESS", 0);
			rms.close();
		}

		// Every response, even one with no known block, restarts the 20-second timeout window.
		time = System.currentTimeMillis();
	}

	// Http错误处理
	@Override
	public void httpException(Exception e) {
		// Tears down the network objects and opens the host selection screen. beginY and titlebarH
		// are reset so the next screen measures the window again.
		if (!hasException){
			if (mNetFirstInit != null)
				mNetFirstInit.cleanUp();
			
			hasException = true;
				
			if (Globe.base != null) {
				Globe.base.cleanUp();
				Globe.base.removeHandler();
				Globe.base = null;
			}
			
			Intent intent = new Intent();
			intent.setClass(this, SelectHostActivity.class);
			startActivity(intent);
			finish();
			Globe.beginY = 0;
			Globe.titlebarH = 0;
		}
	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
		// Drops the image and request references together with the progress control.
		initCtrl.cleanUp();
		Globe.img_ad = null;
		mNetFirstInit = null;
	}

	@Override
	public void init() {
		// Globe.base must already exist here, because its handler is started before any layout or
		// store access.
		Globe.base.startHandler();
		
		screenId = 100;
		setContentView(R.layout.init_layout);
		setProgressBarVisibility(true);
		
		
		// The store is created before any read below; the state is reset so a restarted screen
		// begins at the first step.
		rms = new RmsAdapter(this);
		state = STATE_INIT;

		mainLayout = (FrameLayout) findViewById(R.id.init_layout);
		initCtrl = new InitCtrl(this);
		mainLayout.addView(initCtrl);
		
		mButton = (Button)findViewById(R.id.init_button);
		mButton.setVisibility(View.GONE);
		// The button, shown once the window is measured, sends the user straight to host selection
		// through the same path as a network failure.
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				httpException(null);
			}
		});
		
		// A null line number becomes an empty string so that the length check in sendPhone is
		// safe.
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Globe.phoneNumber_TM = tm.getLine1Number();
		if (Globe.phoneNumber_TM == null)
			Globe.phoneNumber_TM = "";

		// Loads the host saved by an earlier init response; sendInit replaces it when the stored
		// host ID is 0, 1 or 2.
		Globe.serHangIP = rms.getString("SERIP");
		rms.close();

		rms.getInt("CONNCET_SUCCESS");
		rms.close();
		
		Globe.limits = rms.getLong("LIMITS");
		rms.close();

		Storage store = new Storage(this);
		store.close();

		// Settings are read before netInit and before the first update() tick, because sendInit
		// and sendPhone use the loaded ids and user data.
		readRMS();
		netInit();
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int menuId) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the activity and then kills the whole process; false is returned for every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			int id = android.os.Process.myPid();
			android.os.Process.killProcess(id);
		}

		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return false;
	}

}
