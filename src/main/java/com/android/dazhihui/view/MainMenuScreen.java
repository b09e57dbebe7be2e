/*
 * Main menu activity of the app. It hosts a WorkSpace that shows a 12-icon feature grid on screen
 * 0 and a settings list on screen 2, and it routes clicks to other screens through changeTo or to
 * setting dialogs. showSettingDialog builds radio, spinner or checkbox dialogs. Their confirm
 * handlers write Globe fields and persist them through RmsAdapter. Network traffic is sent as
 * StructRequest ids 2953, 2954 and 2955 and as QuotePack 1902 for watchlist sync, and
 * httpCompleted checks each payload id separately. Layout spacing is only worked out on the first
 * window focus that has a measured grid child, through onWindowFocusChanged and positionInit.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.SelectHostActivity;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.adapter.GridViewAdapterBigSize;
import com.android.dazhihui.ctrl.TabArc;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.DischargeDisplay;
import com.android.dazhihui.trade.MarginMenuScreen;
import com.android.dazhihui.trade.Storage;
import com.android.dazhihui.trade.TradeLoginGuangFa;
import com.android.dazhihui.trade.TradeMenuNew;
import com.android.dazhihui.trade.n.DataBuffer;
import com.android.dazhihui.trade.n.QuotePack;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.WorkSpace;
import com.android.dazhihui.wml.Browser;
import com.welrolia.shortcut.R;
import com.welrolia.shortcut.dzh;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class MainMenuScreen extends WindowsManager {
	private CustomTitle mCustomTitle;
	private TabArc tabArc;
	private WorkSpace main_Container;
	private BottomButton button;
	/**
	 * Set in init and returned by getInstance and getInstance_2, so both return null until init
	 * has run.
	 */
	private static MainMenuScreen instance;
	private int icon_Height;
	private String infourl = "";

	/**
	 * Single-row parallel arrays read by MyAdapter at row 0; entry order must match the position
	 * cases in ItemClickListener (0 = host selection … 12 = traffic statistics).
	 */
	private String title2[][] = { { "1.主站选择", "2.刷新频率", "3.自选股同步", "4.自选股上传",
			"5.自选股下载", "6.默认开机页设置", "7.F10信息设置", "8.实时解盘弹出设置", "9.功能简介", "10.软件升级",
			"11.清除数据", "12.关于", "13流量统计"}, };

	private String summery2[][] = { { "选择移动、联通等机房服务器", "设置行情、K线页面数据刷新时间",
			"注册用户可以和服务器同步您的自选股", "注册用户可以上传您的自选股到服务器", "注册用户可以从服务器下载您的自选股", "默认开机页",
			"传统 F10 信息和图表 F10 信息", "是否自动弹出", "软件操作使用帮助", "自动查询版本号，帮助您进行在线升级",
			"清除手机保存的信息", "关于我们" , "对每日每月总流量分别进行统计"}, };

	/**
	 * Parallel to mImageIds (12 entries each); the position order is what ItemClickListener2's
	 * switch relies on.
	 */
	private String[] gridName = { "自选股票", "行情走势", "综合排名", "在线交易", "融资融券", "资讯中心",
			"全球市场", "板块监测", "阶段统计", "最新浏览", "服务中心", "设置帮助" };

	private Integer[] mImageIds = { R.drawable.smallicon_zx,
			R.drawable.smallicon04, R.drawable.smallicon03,
			R.drawable.smallicon08, R.drawable.smallicon13,
			R.drawable.smallicon07, R.drawable.smallicon05,
			R.drawable.submenu_1_4, R.drawable.submenu_1_3,
			R.drawable.smallicon02, R.drawable.smallicon09,
			R.drawable.smallicon10 };

	/**
	 * Popup menu labels; their order matches popWinItemSelected cases 0 to 3.
	 */
	private String[] mMenuNames01 = { "专家直播", "社区", "推荐好友", "系统设置" };
	private String[] mMenuNames02 = { "专家直播", "社区", "推荐好友", "系统设置" };

	/**
	 * Icons for the popup menu, index-aligned with the name arrays above.
	 */
	private Integer[] mMenuIds01 = { R.drawable.menu_broadcast,
			R.drawable.menu_community, R.drawable.menu_recommand,
			R.drawable.menu_settings };
	private Integer[] mMenuIds02 = { R.drawable.menu_broadcast,
			R.drawable.menu_community, R.drawable.menu_recommand,
			R.drawable.menu_settings };
	private int contentWidth;
	private ListView myListView;
	private MyAdapter adapter;
	private int space;
	private int contentHeight;
	private GridViewAdapterBigSize mGridAdapter;
	private GridViewAdapter shortcutAdapter;
	private GridView grid_IconAll;
	private Rectangle recTable_MainMenu;
	private Rectangle rec_mainmenubrowser;
	private RmsAdapter rms;
	/**
	 * Rows are picked by the showSettingDialog type 0 to 3. Each row's strings become radio
	 * buttons whose ids are position + 1.
	 */
	private String[][] settingStr = {
			{ "清除自选列表，最新浏览", "全部清除" },
			{ "开启自动弹出", "关闭自动弹出" },
			{ "图表F10信息", "传统F10信息" },
			{ "首页", "我的自选", "涨跌排行", "最新浏览" } };

	private int new_beginID = 0;
	private int old_beginID = 0;
	private String[] codes = null;
	private String[] names = null;
	private long[][] table_data = null;
	private String[][] data = null;
	private int[][] colors = null;
	/**
	 * Written as the second short of every free-stock list request built by sendFreeStockList.
	 */
	private int requestType = 0x1f9;
	private boolean isFreshTable = false;
	/**
	 * Holds the checked radio id (1-based) or -1 when nothing is chosen; reset on each
	 * showSettingDialog call and read by its confirm handler.
	 */
	private int rg_Selection = -1;
	/**
	 * choice1, choice2 and choice3 hold the bit values 1, 2 and 4 (or 0) of the three SMS
	 * checkboxes; choice is their OR.
	 */
	private int choice = 0;
	private int choice1 = 0;
	private int choice2 = 0;
	private int choice3 = 0;
	private byte[] stockPondMessage;
	/**
	 * Parallel to times; getSelection and getTime convert between seconds and spinner position
	 * with these two arrays.
	 */
	private String[] timeStr = { "5秒", "10秒", "15秒", "20秒", "30秒", "60秒" };
	private int[] times = { 5, 10, 15, 20, 30, 60 };
	private Spinner[] mSpinner;
	private String message = "版本号： "
			+ Globe.version
			+ " \n\n全国统一客户热线： 000-0000-0000"
			+ "\n\n服务网址： http://www.securities.example"
			+ "\n\n手机网址： http://wap.securities.example "; 
					

	public static WindowsManager getInstance(){
		return getInstance_2();
	}

	/**
	 * Starts with the int "type" from the intent extras; a savedInstanceState that is present
	 * replaces it. Type 0 opens screen 0, type 1 opens screen 1, and any other value leaves the
	 * WorkSpace at its own default.
	 */
	public void init() {
		// Task height is zeroed here and later subtracted in the positionInit size sums.
		Globe.mTaskHeight = 0;
		rms = new RmsAdapter(this);
		// screenId tags every Request this screen builds.
		screenId = 1000;
		instance = this;
		int type = 0;

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();

		if (bd != null) {
			type = bd.getInt("type");
		}

		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type");
		}

		setContentView(R.layout.mainmenu_layout);
		setFatherLayout(findViewById(R.id.mainmenu_layout));

		main_Container = (WorkSpace) findViewById(R.id.mainmenu_container);

		grid_IconAll = (GridView) findViewById(R.id.mainmenu_gridall);
		myListView = (ListView) findViewById(R.id.mainmenu_list);

		FrameLayout pFrameLayout = (FrameLayout) findViewById(R.id.mainmenu_progress);

		// The arc sits in the progress frame; update() later sets its kind to the current
		// WorkSpace screen.
		tabArc = new TabArc(this
				, 2, 10, 5);
		pFrameLayout.addView(tabArc);

		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("示例证券");
		
		// Both setups need grid_IconAll and myListView found above, so they must follow the
		// findViewById calls.
		initGridViewLayout();
		initSettingLayout();

		button = (BottomButton) findViewById(R.id.mainmenu_button);
		button.setType(1);

		// Only types 0 and 1 move the WorkSpace here.
		if (type == 0) {
			main_Container.setToScreen(0);
		} else if (type == 1) {
			main_Container.setToScreen(1);
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void changeMainLayoutKind(int kind) {

	}

	/**
	 * Twelve cells in 3 columns give 4 rows, which is the row count positionInit assumes.
	 */
	public void initGridViewLayout() {
		mGridAdapter = new GridViewAdapterBigSize(this, 1, mImageIds, gridName);
		grid_IconAll.setAdapter(mGridAdapter);
		grid_IconAll.setSelector(R.drawable.icon_down);
		grid_IconAll.setNumColumns(3);
		grid_IconAll.setOnItemClickListener(new ItemClickListener2());
	}

	public void initSettingLayout() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				Globe.rec_tab.getWidth(), Globe.rec_tab.getHeight());
		// The adapter shows the single rows of title2 and summery2; item clicks go to
		// ItemClickListener by position.
		adapter = new MyAdapter(title2, summery2);
		myListView.setAdapter(adapter);
		myListView.setBackgroundColor(0xff101010);
		myListView.setCacheColorHint(0xff101010);
		myListView.setOnItemClickListener(new ItemClickListener());
	}

	public void showNotify() {
		windowInit();
	}

	public void refreshBrowser() {
	}

	public void refreshBrowserWithSUrl() {
	}

	public void BitmapInit() {
		Globe.zjlx_Bg2 = BaseFuction.createBitmap(getResources(),
				R.drawable.zjlx_bg, Globe.scale_w, Globe.scale_h2);
		Globe.zjlxBg2_Down = BaseFuction.createBitmap(getResources(),
				R.drawable.zjlx_bg_down, Globe.scale_w, Globe.scale_h2);
	}

	/**
	 * rec_tab height is the scaled percentage times 38/100; for example scale_h2_percent 200 gives
	 * 76 pixels, and the width is the full screen width.
	 */
	public void RectangleInit() {

		contentHeight = Globe.fullScreenHeight - Globe.BottomButton_H
				- Globe.Title_H - Globe.mTaskHeight
				- icon_Height - 20;
		contentWidth = Globe.fullScreenWidth;
		icon_Height = (int) (Globe.scale_icon * 115.0F);
		Globe.rec_tab = new Rectangle(0, 0, Globe.fullScreenWidth, Globe.scale_h2_percent * 38 / 100);
	}

	/**
	 * Builds request 2955 from a short 107, requestType, and the slice of Globe.vecFreeStock from
	 * beginId to finishId. beginId is remembered in new_beginID, and the StructRequest is closed
	 * once the Request holds it.
	 */
	public void sendFreeStockList(boolean isFresh, int beginId, int finishId) {

		this.new_beginID = beginId;
		StructRequest output = new StructRequest(2955);
		output.writeShort(107);
		output.writeShort(requestType);
		output.writeVector(Globe.vecFreeStock, beginId, finishId);

		Request request = new Request(output, screenId);
		sendRequest(request, isFresh);
		output.cloese();

	}

	/**
	 * Request 2954 with two zero shorts; httpCompleted answers it by opening WarnActivity with the
	 * rendered risk text.
	 */
	public void sendWarnText() {
		StructRequest output = new StructRequest(2954);

		output.writeShort(0);
		output.writeShort(0);

		Request request = new Request(output, screenId);
		sendRequest(request, true);
		output.cloese();
	}

	/**
	 * arg 0 syncs, 1 uploads and 2 downloads, matching the settings list positions 2, 3 and 4. The
	 * body is the two account strings, the arg byte, then the local codes. httpCompleted branches
	 * on getTradeRuestId with these same values.
	 */
	public void syncSelectedStks(int arg) {

		Storage.MINE_CODES = getUpCodes();

		int[] index = new int[3];
		index[1] = 1;
		index[2] = 2;

		DataBuffer db = new DataBuffer();
		db.putString(Storage.MOBILE_ACCOUNT_QUANSHANG[0]);
		db.putString(Storage.MOBILE_ACCOUNT_QUANSHANG[1]);
		db.putByte(arg);

		// getUpCodes returns null for an empty watchlist, so a single empty string is sent instead
		// of a code list.
		if (Storage.MINE_CODES == null) {
			db.putString("");

		} else {
			db.putStrings(Storage.MINE_CODES);
		}

		QuotePack[] packs = { new QuotePack(1902, db.getData()) };

		Request request = new Request(packs, 1902, screenId);

		sendRequest(request, arg);
	}
	/**
	 * Copies Globe.vecFreeStock into a new array in order; an empty vector yields null, not a
	 * zero-length array.
	 */
	private String[] getUpCodes(){
		String mine_code[] = null;
		if (Globe.vecFreeStock.size() == 0) {
			mine_code = null;
		} else {
			mine_code = new String[Globe.vecFreeStock.size()];
			for (int i = 0; i < Globe.vecFreeStock.size(); i++) {
				String code = Globe.vecFreeStock.elementAt(i);
				mine_code[i] = code;
			}
			}
		return mine_code;

	}

	/**
	 * ORs the checkbox bits into choice; for example first and third boxes checked gives 1 | 4 =
	 * 5. choice only reaches Globe.SMSMessageBoxChoice when the 2953 reply carries flag 0.
	 */
	public void sendStockPondSms() {
		choice = choice1 | choice2 | choice3;
		StructRequest output = new StructRequest(2953);
		output.writeInt(choice);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		output.cloese();
	}

	/**
	 * Returns the WorkSpace's current screen index (0 grid, 2 settings).
	 */
	public int getType() {
		return main_Container.getCurScreen();
	}

	public void showGridView() {
		if (main_Container.getCurScreen() != 0) {
			main_Container.setToScreen(0);
		}
	}

	/**
	 * Switches to screen 0, the same target as showGridView.
	 */
	public void showWebView() {
		if (main_Container.getCurScreen() != 0) {
			main_Container.setToScreen(0);
		}
	}

	public void showSetting() {
		if (main_Container.getCurScreen() != 2) {
			main_Container.setToScreen(2);
		}
	}

	/**
	 * Back on the settings screen (2) returns to the grid; on any other screen it shows dialog 0,
	 * which onCreateDialog passes to the superclass. Search opens stock search. Every key returns
	 * false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (main_Container.getCurScreen() == 2) {
				showGridView();
			} else {
				showDialog(0);
			}

		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			changeTo(SearchStockScreen.class);
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Ids 2 and 3 come from the clear-data dialog as rg_Selection + 1: radio 1 clears only the
	 * lists, radio 2 clears everything. Every other id is delegated to the superclass.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 2:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.warn)
					.setMessage("该操作将清除自选列表、 最新浏览  ，是否清除？")
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Fresh empty vectors are saved, so the cleared watchlist and
									// browse history are persisted as empty.
									Globe.vecFreeStock = new Vector<String>();
									Globe.vecLaterStock = new Vector<String>();
									Functions.saveFreeStock();
									Functions.saveLaterStock();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();

			break;
		case 3:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.warn)
					.setMessage(
							"该操作将清除自选列表、最新浏览、账户信息、委托账户信息、通讯密码以及其他与委托相关的个人信息。是否清除？")
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Each credential is blanked in Globe and then written under
									// its own key with the blank value.
									Globe.phoneNumber = "";
									Globe.userId = "";
									Globe.userName = "";
									Globe.userPassWord = "";
									Globe.userRanId = "";
									RmsAdapter rms = new RmsAdapter(
											MainMenuScreen.this);
									rms.put("PHONE_NUMBER", Globe.phoneNumber);
									rms.close();
									rms.put("USER_ID", Globe.userId);
									rms.close();
									rms.put("USER_NAME", Globe.userName);
									rms.close();
									rms.put("USER_PASSWORD",
											Globe.userPassWord);
									rms.close();
									rms.put("USER_RANID", Globe.userRanId);
									rms.close();
									Globe.limits = 0L;
									rms.put("LIMITS", Globe.limits);
									rms.close();
									// Storage.reset and TradeHelper.clear drop the stored and
									// in-memory trade account state.
									Storage store = new Storage(getApplication());
									store.reset();
									TradeHelper.clear();
									Globe.vecFreeStock = new Vector<String>();
									Globe.vecLaterStock = new Vector<String>();
									Functions
											.saveFreeStock();
									Functions.saveLaterStock();

									// When the app object exists, its service is stopped and
									// today's date (yyyy-MM-dd) is stored as last_date in the
									// TrafficStats preferences.
									if (dzh.app != null) {
										dzh.app.stopCustomService();
										SharedPreferences mPref = getSharedPreferences(
												"TrafficStats", MODE_PRIVATE);
										SimpleDateFormat sdf = new SimpleDateFormat(
												"yyyy-MM-dd");
										Date date = new Date(System
												.currentTimeMillis());
										SharedPreferences.Editor editor = mPref
												.edit();
										editor.putString("last_date",
												sdf.format(date));
										editor.commit();
									}
									// Tear-down order: drop all screens, finish, clean the base,
									// run destroy (which saves TABLE_STRETCH), then kill this
									// process, so nothing after killProcess runs.
									Functions.removeAllScreen();
									finish();
									Globe.base.cleanUp();
									Globe.base.removeHandler();
									destroy();
									int id = android.os.Process.myPid();
									android.os.Process.killProcess(id);
								}
							})
					.setNegativeButton(R.string.cancel,

					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * type picks the dialog body: below 4 a radio group from settingStr[type], 6 or more three
	 * refresh spinners, 4 and 5 three checkboxes. The confirm button's switch on type applies the
	 * choice. The shown callers pass 0, 1, 2, 3 and 6.
	 */
	public void showSettingDialog(final int type, String title) {
		final ScrollView sv = new ScrollView(this);
		sv.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);

		if (type < 4) {
			RadioGroup rg = new RadioGroup(this);
			rg.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			String[] name = settingStr[type];
			// Ids start at 1, so checkedId and rg_Selection are 1-based and rg_Selection - 1 maps
			// back to a stored 0-based value.
			RadioButton[] rb_array = new RadioButton[settingStr[type].length];
			for (int i = 0; i < name.length; i++) {
				rb_array[i] = new RadioButton(this);
				rb_array[i].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				rb_array[i].setText(name[i]);
				rb_array[i].setId(i + 1);
				rg.addView(rb_array[i]);
			}
			ll.addView(rg);
			// Presets rg_Selection to the currently stored option, so confirming without touching
			// the group keeps it. Type 0 starts at -1, so confirming with no pick opens nothing.
			rg_Selection = 1;
			if (type == 2) {
				if (Globe.isTableF10 == 0) {
					rg_Selection = 1;
					rb_array[0].setChecked(true);
				} else {
					rg_Selection = 2;
					rb_array[1].setChecked(true);
				}
			} else if (type == 3) {
				rg_Selection = Globe.firstView + 1;
				// A negative firstView is reset to 0 so it can index rb_array.
				if (Globe.firstView < 0) {
					Globe.firstView = 0;
				}
				rb_array[Globe.firstView].setChecked(true);
			} else if (type == 1) {
				if (Globe.infoAutoShow == 0) {
					rg_Selection = 1;
					rb_array[0].setChecked(true);
				} else {
					rg_Selection = 2;
					rb_array[1].setChecked(true);
				}
			} else if (type == 0) {
				rg_Selection = -1;
			}
			// Each change overwrites rg_Selection with the id of the newly checked button.
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup group, int checkedId) {
					rg_Selection = checkedId;
				}
			});
		} else if (type >= 6) {
			// All three spinners share one adapter over timeStr. Their start positions come from
			// the stored seconds through getSelection.
			String[] name = { "列表刷新频率：", "分时刷新频率：", "K线刷新频率：" };
			mSpinner = new Spinner[name.length];
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, timeStr);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i = 0; i < name.length; i++) {
				TextView tx = new TextView(this);
				tx.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				tx.setText(name[i]);
				mSpinner[i] = new Spinner(this);
				mSpinner[i].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				mSpinner[i].setAdapter(adapter);
				mSpinner[i].setId(i + 1);
				ll.addView(tx);
				ll.addView(mSpinner[i]);
			}
			mSpinner[0].setSelection(getSelection(Globe.TIME_RANK));
			mSpinner[1].setSelection(getSelection(Globe.TIME_MINUTE));
			mSpinner[2].setSelection(getSelection(Globe.TIME_KLINE));
		}

		else {
			CheckBox cb1 = new CheckBox(this);
			cb1.setId(1);
			cb1.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			cb1.setChecked(true);
			CheckBox cb2 = new CheckBox(this);
			cb2.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			cb2.setId(2);
			cb2.setChecked(true);
			CheckBox cb3 = new CheckBox(this);
			cb3.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			cb3.setId(3);
			cb3.setChecked(true);
			ll.addView(cb1);
			ll.addView(cb2);
			ll.addView(cb3);
			
			if (type == 4) {
				cb1.setText("超赢一号短信提示");
				cb2.setText("超赢二号短信提示");
				cb3.setText("新股能量池短信提示");
				// Splits the stored mask into its bits; for example 6 gives choice1 0, choice2 2,
				// choice3 4, so only the first box starts unchecked.
				choice = Globe.SMSMessageBoxChoice;
				choice1 = Globe.SMSMessageBoxChoice & 1;
				choice2 = Globe.SMSMessageBoxChoice & 2;
				choice3 = Globe.SMSMessageBoxChoice & 4;
				
				if (choice1 == 0) {
					cb1.setChecked(false);
				}
				if (choice2 == 0) {
					cb2.setChecked(false);
				}
				if (choice3 == 0) {
					cb3.setChecked(false);
				}
				
				
				// Listeners store the bit value itself (1, 2 or 4) rather than a boolean, so
				// sendStockPondSms can OR them directly.
				cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						choice1 = isChecked ? 1 : 0;
					}
				});
				cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						choice2 = isChecked ? 2 : 0;
					}
				});
				cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						choice3 = isChecked ? 4 : 0;
					}
				});
			} else {
				cb1.setText("超赢一号提示自动弹出");
				cb2.setText("超赢二号提示自动弹出");
				cb3.setText("新股能量池提示自动弹出");
				// In MessageBoxChoice a 1 means the popup is off, so those boxes start unchecked.
				if (Globe.MessageBoxChoice[0] == 1) {
					cb1.setChecked(false);
				}

				if (Globe.MessageBoxChoice[1] == 1) {
					cb2.setChecked(false);
				}
				if (Globe.MessageBoxChoice[2] == 1) {
					cb3.setChecked(false);
				}
				// Edits go to a copy; Globe.MessageBoxChoice is only replaced when confirm case 5
				// runs, so Cancel discards them.
				stockPondMessage = new byte[Globe.MessageBoxChoice.length];
				System.arraycopy(Globe.MessageBoxChoice, 0, stockPondMessage, 0,
						stockPondMessage.length);

				cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked stores 0 (popup on), unchecked stores 1.
						stockPondMessage[0] = (byte) (isChecked ? 0 : 1);
					}
				});

				cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						stockPondMessage[1] = (byte) (isChecked ? 0 : 1);
					}
				});
				cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						stockPondMessage[2] = (byte) (isChecked ? 0 : 1);
					}
				});
			}
		}

		sv.addView(ll);
		// The built dialog is kept in menuDialog and shown immediately.
		menuDialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(sv)
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface,
									int i) {
								switch (type) {
								// rg_Selection 1 opens dialog 2 and 2 opens dialog 3; -1 does
								// nothing.
								case 0:
									if (rg_Selection != -1) {
										showDialog(rg_Selection + 1);
									}
									break;
								case 1:
									// Radio id 1 stores 0 and id 2 stores 1, matching how the
									// preset above reads the flag.
									Globe.infoAutoShow = rg_Selection - 1;
									rms.put("INFO_AUTO_SHOW", Globe.infoAutoShow);
									rms.close();
									break;
								case 2:
									Globe.isTableF10 = rg_Selection - 1;
									rms.put("TABLE_F10", Globe.isTableF10);
									rms.close();
									break;
								case 3:
									if (rg_Selection != -1) {
										Globe.firstView = rg_Selection - 1;
										rms.put("FIRST_VIEW", Globe.firstView);
										rms.close();

									}
									break;
								case 4:
									sendStockPondSms();
									break;
								// Installs the edited copy as the new Globe array and persists it.
								case 5:
									Globe.MessageBoxChoice = stockPondMessage;
									rms.put("MESSAGEBOX_CHOICE",
											Globe.MessageBoxChoice);
									rms.close();
									break;

								case 6:

									// Spinner positions become seconds through getTime before they
									// are stored; for example position 3 gives 20.
									Globe.TIME_RANK = getTime(mSpinner[0]
											.getSelectedItemPosition());
									Globe.TIME_MINUTE = getTime(mSpinner[1]
											.getSelectedItemPosition());
									Globe.TIME_KLINE = getTime(mSpinner[2]
											.getSelectedItemPosition());
									rms.put("TIME_RANK", Globe.TIME_RANK);
									rms.close();
									rms.put("TIME_MINUTE", Globe.TIME_MINUTE);
									rms.close();
									rms.put("TIME_KLINE", Globe.TIME_KLINE);
									rms.close();
									break;
								default:
									break;
								}
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int i) {
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				}).show();
	}

	/**
	 * Maps seconds to a spinner position; for example 30 gives 4. Any value not in the list falls
	 * back to 0, the 5-second entry.
	 */
	public int getSelection(int time) {
		int positon = 0;
		if (time == 5) {
			positon = 0;
		} else if (time == 10) {
			positon = 1;

		} else if (time == 15) {
			positon = 2;

		} else if (time == 20) {
			positon = 3;

		} else if (time == 30) {
			positon = 4;

		} else if (time == 60) {
			positon = 5;

		}

		return positon;
	}

	/**
	 * Maps a spinner position to seconds through times. An out-of-range position, such as -1 for
	 * no selection, yields 15.
	 */
	public int getTime(int selection) {
		int position = 1;
		if (selection >= 0 && selection < times.length) {
			position = times[selection];
		} else {
			position = 15;
		}
		return position;
	}

	/**
	 * The positive button has no listener, so pressing it only dismisses the alert.
	 */
	public void showMessage(String message) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(
						"\u786E\u5B9A",
						null).show();
	}

	public void httpException(Exception ex) {
	}

	/**
	 * Each payload id is checked on its own, so one response can trigger several of the branches
	 * below.
	 */
	public void httpCompleted(Response data) {

		byte[] payload = data.getData(2954);
		if (payload != null) {
			StructResponse input = new StructResponse(payload);
			// Skips a leading short and reads the text, which Browser renders. The rendered body
			// is expected to begin with the page title, so the title's length is cut off before
			// the body goes to WarnActivity as type 103.
			input.readShort();
			String text = input.readString();

			Browser browser = new Browser(this);
			browser.executeData_3(text.getBytes());

			text = browser.getWapRenderSB();
			String title = browser.getWapRenderUITitle();
			text = text.substring(title.length());
			Bundle bd = new Bundle();
			bd.putInt("type", 103);
			bd.putString("body", text);
			bd.putString("title", "风险提示");
			Intent intent = new Intent();
			intent.putExtras(bd);
			intent.setClass(this, WarnActivity.class);
			WarnActivity.setInstance(this);
			startActivity(intent);

		}
		payload = data.getData(2953);

		if (payload != null) {
			StructResponse input = new StructResponse(payload);
			// Flag 0 commits the pending checkbox mask and shows dialog 21. Flags 1, 2 and 3 show
			// 22, 23 and 24. Any other flag still shows 21 but saves nothing.
			int flag = input.readInt();
			int dialog_type = 21;

			switch (flag) {
			case 0:
				dialog_type = 21;
				Globe.SMSMessageBoxChoice = choice;
				RmsAdapter rms = new RmsAdapter(this);
				rms.put("SMSMESSAGEBOX_CHOICE", Globe.SMSMessageBoxChoice);
				rms.close();
				break;
			case 1:
				dialog_type = 22;
				break;
			case 2:
				dialog_type = 23;
				break;
			case 3:
				dialog_type = 24;
				break;
			}

			Bundle bd = new Bundle();
			bd.putInt("type", dialog_type);
			Intent intent = new Intent();
			intent.putExtras(bd);
			intent.setClass(this, WarnActivity.class);
			startActivity(intent);

		}

		payload = data.getData(2963);
		if (payload != null) {
			StructResponse input = new StructResponse(payload);
			// After a short and two bytes come hour, minute and second of the server clock.
			input.readShort();
			input.readByte();
			input.readByte();
			Globe.hour = (int) input.readByte();
			Globe.minute = (int) input.readByte();
			Globe.second = (int) input.readByte();
			// Auto refresh stops outside 9:00–15:29: for example 8:59 and 15:30 both remove it,
			// while 15:29 keeps it.
			if (Globe.hour < 9 || Globe.hour > 15 || (Globe.hour == 15 && Globe.minute >= 30)) {
				delAutoRequest(autoRequest);
			}
		}

		// Only the first QuotePack is examined.
		QuotePack[] packs = data.getQuotePack();
		if (packs != null) {
			QuotePack quote = packs[0];
			if (quote.getType() == 1902) {
				DataBuffer db = new DataBuffer(quote.getData());
				// The 1902 reply begins with a success flag; on failure a centred toast asks the
				// user to retry.
				boolean isSuccess = db.getBoolean();
				if (!isSuccess) {
					Toast toast = Toast.makeText(this,
							"　　同步失败，请重试。", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// Request id 2 (download) replaces the local watchlist with the server's codes
					// and saves it.
					if (data.getTradeRuestId() == 2) {
						String[] codes = db.getStrings();
						Storage.MINE_CODES = codes;
						if (Globe.getDebugStatue()) {
						System.out.println("download:"
								+ codes.length);
						System.out.println("mine_codes:"
								+ Storage.MINE_CODES.length);
						}
						Globe.vecFreeStock.clear();
						Functions.UpdateStock(
								Storage.MINE_CODES);
						Functions.saveFreeStock();
						System.out.println("Globe.vecFreeStock:" + Globe.vecFreeStock.size());
						Toast toast = Toast.makeText(this, "　　同步成功。",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						// Request id 0 (sync) merges the lists: local [A,B] with server [B,C]
						// gives [A,B,C], local order first and then server-only codes. The merge
						// is saved and uploaded with syncSelectedStks(1), whose reply ends in the
						// final else and its success toast.
						if (data.getTradeRuestId() == 0) {
							// merge local codes with the server's, then upload the result
							String[] mine_codes = Storage.MINE_CODES;

							String[] body_codes = db.getStrings();
							Vector temp = new Vector();
							if (mine_codes != null) {
								for (int i = 0; i < mine_codes.length; i++) {
									temp.addElement(mine_codes[i]);
								}
							}
							for (int i = 0; i < body_codes.length; i++) {
								if (temp.indexOf(body_codes[i]) == -1) {
									temp.addElement(body_codes[i]);
								}
							}
							String[] codes = new String[temp.size()];
							for (int i = 0; i < codes.length; i++) {
								codes[i] = (String) temp.elementAt(i);
							}
							Storage.MINE_CODES = codes;

							Functions.UpdateStock(
									Storage.MINE_CODES);
							Functions.saveFreeStock();
							syncSelectedStks(1);
						} else {

							Toast toast = Toast.makeText(this, "　　同步成功。",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}

				}
			}

		}

	}

	@Override
	public void clean() {

	}

	/**
	 * Marks the screen as quitting and persists the table-stretch flag.
	 */
	public void destroy() {
		isQuit = true;
		rms.put("TABLE_STRETCH", Globe.isTableStretch);
		rms.close();
	}

	/**
	 * type is the current screen plus 2, so screens 0 and 2 give types 2 and 4 and use the 01
	 * arrays. Height is rows of four items times 79: four items make 1 row (79) and five would
	 * make 2 rows (158).
	 */
	public void openPopupwin() {
		GridViewAdapter adapter = null;
		int type = (main_Container.getCurScreen() + 2);
		if (type == 2
				|| type == 4) {
			adapter = new GridViewAdapter(this, type, mMenuIds01, mMenuNames01);
		} else {

			adapter = new GridViewAdapter(this, type, mMenuIds02, mMenuNames02);
		}

		int width = Globe.fullScreenWidth;
		int length = mMenuIds02.length;
		int height = (length % 4 == 0) ? (length / 4) : (length / 4 + 1);
		height = height * 79;

		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	/**
	 * arg is the popup position: 0 opens the broadcast page, 1 opens the community page after
	 * getLoginUserUrl has added the user's login data, 2 opens the recommend-friend screen and 3
	 * shows settings.
	 */
	public void popWinItemSelected(int arg) {
		String url = "";
		switch (arg) {
		case 0:
			url = "http://news.example/wap/html/1/market/zbxw/1.html";
			Functions.goNextUrl(this, null, url, null);
			break;
		case 1:
			url = "http://community.example/market/";
			url = Functions
					.getLoginUserUrl(url);
			Functions.goNextUrl(this, null, url, null);
			break;
		case 2:
			changeTo(ToldFriendScreen.class);
			break;
		case 3:
			showSetting();
			break;
		default:
			break;
		}

	}

	public void onCreateOptionMenu(Menu menu) {

	}

	public void onOptionMenuSelect(int arg) {

	}

	/**
	 * Settings list clicks; each position follows the entry order of title2.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bd;
			Intent intent;
			switch (position) {
			case 0:
				bd = new Bundle();
				bd.putBoolean("host_setting", true);
				intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(MainMenuScreen.this, SelectHostActivity.class);
				startActivity(intent);
				break;
			case 1:
				showSettingDialog(6, "刷新频率设置");
				break;
			case 2:
				syncSelectedStks(0);
				break;
			case 3:
				syncSelectedStks(1);
				break;
			case 4:
				syncSelectedStks(2);
				break;
			case 5:
				showSettingDialog(3, "默认开机页设置");
				break;
			case 6:
				showSettingDialog(2, "F10信息设置");
				break;

			case 7:
				showSettingDialog(1, "实时解盘弹出设置");
				break;
			case 8:
				String url = "";
				url = "http://news.example/wap/1/qs/8663/intro/android/588/index.html";
				Functions
						.goNextUrl(MainMenuScreen.this, null, url, null);
				break;
			case 9:
				// Versions are split at the first '.', and the major and minor parts are compared
				// as integers. For example local "3.5" against new "3.12": majors equal and 5 <
				// 12, so ret 2 (update offered). A version with no dot such as "4" has minor 0. A
				// part that is not a plain integer makes parseInt throw NumberFormatException.
				String localVer = Globe.version.trim();
				String newVer = Globe.newVision.trim();
				int ret = 1;
				int localindex = Functions.findTag(localVer, '.');
				int newIndex = Functions.findTag(newVer, '.');
				// 本地版本
				int local;
				int local_small;
				if (localindex == -1) {
					localindex = localVer.length();
					local = Integer.parseInt(localVer.substring(0, localindex));
					local_small = 0;
				} else {
					local = Integer.parseInt(localVer
							.substring(0, localindex));
					local_small = Integer.parseInt(localVer
							.substring(localindex + 1));
				}
				// 服务器最新版本
				int newV;
				int new_small;
				if (newIndex == -1) {
					newIndex = newVer.length();
					newV = Integer.parseInt(newVer.substring(0, newIndex));
					new_small = 0;
				} else {
					newV = Integer.parseInt(newVer.substring(0, newIndex));
					new_small = Integer.parseInt(newVer.substring(newIndex + 1));
				}

				if (newV > local) {
					Globe.bulletinWords = "您当前版本为: " + Globe.version
							+ "系统有更新版本: " + Globe.newVision + "\n点\"升级\"键后自动更新。";
					ret = 2;
				} else if (newV == local) {
					if (local_small >= new_small) {

						Globe.bulletinWords = "您当前版本为: " + Globe.version
								+ " 您已经是最新版本！";
						ret = 3;
					} else {
						Globe.bulletinWords = "您当前版本为: " + Globe.version
								+ "系统有更新版本: " + Globe.newVision + "\n点\"升级\"键后自动更新。";
						ret = 2;
					}
				} else {
					Globe.bulletinWords = "您当前版本为: " + Globe.version
							+ " 您已经是最新版本！";
					ret = 3;
				}
				// BulletScreen receives ret as screenId: 2 offers the upgrade, 3 reports the
				// current version is latest.
				Bundle bd_ = new Bundle();
				bd_.putInt("screenId", ret);
				changeTo(BulletScreen.class, bd_);
				break;
			case 10:
				showSettingDialog(0, "清除数据");
				break;
			case 11:
				AlertDialog dialog = new AlertDialog.Builder(MainMenuScreen.this)
						.setTitle("提示信息")
						.setMessage(message)
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int i) {
							}
						}).show();
				break;
			case 12:
				// The traffic statistics screen only opens when Globe.isSdk is set; otherwise a
				// message is shown.
				if (Globe.isSdk) {
					changeTo(DischargeDisplay.class);
				} else {
					showMessage("因为手机系统版本过低2.3\n所以不能使用该功能");
				}
			}
		}
	}

	/**
	 * Feature grid clicks; positions follow gridName order.
	 */
	class ItemClickListener2 implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> adapterView, View arg1,
				int position, long id) {

			Bundle bundle;
			switch (position) {
			case 0:
				changeTo(StockMineListScreen.class);
				break;
			case 1:
				bundle = new Bundle();
				bundle.putInt("screenId", 1200);
				changeTo(StockListScreen.class, bundle);
				break;
			case 2:
				Bundle bd = new Bundle();
				bd.putInt("screenId", 4002);
				changeTo(CashRankingScreen.class, bd);
				break;
			case 3:
				// A logged-in session goes straight to the trade menu; otherwise the login screen
				// opens with flag 0. The margin entry below uses MarginFlag and flag 1.
				if (TradeHelper.LoginFlag){
					changeTo(TradeMenuNew.class);
				}else{
				Bundle bundle_ = new Bundle();
				bundle_.putInt("flag", 0);
				changeTo(TradeLoginGuangFa.class, bundle_);
				}
				break;
			case 4:
				if (TradeHelper.MarginFlag){
					changeTo(MarginMenuScreen.class);
				}else{
				Bundle bundle_ = new Bundle();
				bundle_.putInt("flag", 1);
				changeTo(TradeLoginGuangFa.class, bundle_);
				}
				break;
			case 5:
				String url = "http://203.0.113.10:8080/app/wml/index.html";
				Functions.goNextUrl(MainMenuScreen.this, null, url, null);
				break;
			case 6:
				bundle = new Bundle();
				bundle.putInt("screenId", 1002);
				changeTo(SubMenuScreen.class, bundle);
				break;
			case 7:
				Bundle bd2 = new Bundle();
				bd2.putInt("screenId", 4500);
				changeTo(StockRegionListScreen.class, bd2);
				break;
			case 8:
				// The stage statistics screen opens only when LimitCheck(4, ...) returns true.
				if (Functions.LimitCheck(4,MainMenuScreen.this)) {
					Bundle bd3 = new Bundle();
					bd3.putInt("screenId", 4601);
					changeTo(PartstaticScreen.class, bd3);
				}
				break;
			case 9:
				Bundle bd4 = new Bundle();
				bd4.putInt("screenId", 1110);
				changeTo(StockListScreen.class, bd4);
				break;
			case 10:
				changeTo(ServeCenter.class);
				break;

			case 11:
				showSetting();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Maps a shortcut position through Globe.ShortCutChoice to an action id. Id 9 and any unknown
	 * id fall through the switch and do nothing.
	 */
	class ItemClickListener3 implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			int choiceId = Globe.ShortCutChoice[position];
			String url = "";
			Bundle bd;
			switch (choiceId) {
			case 0:
				bd = new Bundle();
				bd.putInt("screenId", 1200);
				changeTo(StockListScreen.class, bd);
				break;
			case 1:
				bd = new Bundle();
				bd.putInt("screenId", 4002);
				changeTo(CashRankingScreen.class, bd);
				break;
			case 2:
				url = "http://203.0.113.10:8080/app/wml/index.html";
				Functions.goNextUrl(MainMenuScreen.this, null, url, null);
				break;
			case 3:
				// Login state is read through TradeHelper.hasLogined here, not through the
				// LoginFlag field used by the grid listener.
				if (TradeHelper.hasLogined())
					changeTo(TradeMenuNew.class);
				else
					changeTo(TradeLoginGuangFa.class, new Bundle()); // flag 0: the ordinary log-in
				break;
			case 4:
				bd = new Bundle();
				bd.putInt("screenId", 2601);
				bd.putBoolean("isStock", true);
				changeTo(FundListScreen.class, bd);
				break;
			case 5:
				bd = new Bundle();
				bd.putInt("screenId", 1002);
				changeTo(SubMenuScreen.class, bd);
				break;
			case 6:
				bd = new Bundle();
				bd.putInt("screenId", 4500);
				changeTo(StockRegionListScreen.class, bd);
				break;
			case 7:
				if (Functions.LimitCheck(4,MainMenuScreen.this)) {
					bd = new Bundle();
					bd.putInt("screenId", 4601);
					changeTo(PartstaticScreen.class, bd);
				}
				break;
			case 8:
				bd = new Bundle();
				bd.putInt("screenId", 1110);
				changeTo(StockListScreen.class, bd);
				break;
			case 10:
				showSetting();
				break;
			}
		}
	}

	/**
	 * Shows one row of two-dimensional title and summary arrays. index picks the row (0 by
	 * default), and getCount is that row's length.
	 */
	private class MyAdapter extends BaseAdapter {
		public int index;
		private LayoutInflater mInflater = LayoutInflater
				.from(MainMenuScreen.this);
		private String summery_[][];
		private String title_[][];

		public MyAdapter(String[][] t, String[][] s) {
			this.title_ = t;
			this.summery_ = s;
		}

		public int getCount() {
			return title_[index].length;
		}

		public Object getItem(int position) {
			return title_[index][position];
		}

		public long getItemId(int position) {
			return position;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public View getView(int position, View v, ViewGroup arg2) {
			ViewHolder h;
			// Inflates a row once and caches its two text views in the tag; recycled views reuse
			// the holder, and text, size and colour are reset on every call.
			if (v == null) {
				v = mInflater.inflate(R.layout.listview_ele_2, null);
				h = new ViewHolder();
				h.tx1 = (TextView) v.findViewById(R.id.listele2_tx01);
				h.tx2 = (TextView) v.findViewById(R.id.listele2_tx02);
				v.setTag(h);
			} else {
				h = (ViewHolder) v.getTag();
			}

			h.tx1.setTextSize(Globe.stockPondFontNormal);
			h.tx1.setTextColor(Color.WHITE);
			h.tx2.setTextSize(Globe.stockPondFontMini);
			h.tx2.setTextColor(0xffff8302);
			h.tx1.setText(title_[index][position]);
			h.tx2.setText(summery_[index][position]);

			return v;
		}

		private class ViewHolder {
			TextView tx1;
			TextView tx2;
		}
	};

	/**
	 * Stays 0 until positionInit reads a measured grid child height; while 0, each gained focus
	 * retries positionInit.
	 */
	int mGridViewChildHeight = 0;
	int h = 0;

	/**
	 * Spreads the 4 grid rows evenly over the free height: space = (screen − task − bottom − title
	 * − 4 × child) / 5. For example 800, 0, 60, 40 and child 150 give (800 − 700) / 5 = 20, used
	 * as the top margin and the vertical spacing. Nothing changes while the child height is still
	 * 0.
	 */
	private void positionInit() {
		View child = mGridAdapter.getChild();
		if (child != null) {
			mGridViewChildHeight = child.getHeight();
		}
		if (mGridViewChildHeight > 0) {
			int length = 4;
			space = (Globe.fullScreenHeight - Globe.mTaskHeight - Globe.BottomButton_H
					- Globe.Title_H - mGridViewChildHeight
					* length)
					/ (length + 1);
			int listHeight = Globe.fullScreenHeight - Globe.mTaskHeight - Globe.BottomButton_H
					- Globe.Title_H;
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, listHeight);

			myListView.setLayoutParams(param);

			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, Globe.fullScreenHeight
							- Globe.BottomButton_H - Globe.mTaskHeight);

			param2.setMargins(0, space, 0, 0);
			grid_IconAll.setLayoutParams(param2);
			grid_IconAll.setVerticalSpacing(space);

			// Places the arc 10 pixels above the bottom button bar.
			tabArc.setPosition(Globe.fullScreenHeight - Globe.mTaskHeight
					- Globe.BottomButton_H - 10);

			contentHeight = Globe.fullScreenHeight - Globe.BottomButton_H
					- Globe.Title_H - Globe.mTaskHeight
					- icon_Height - 20;
			// Layout kind 1 when table stretch is 0, otherwise kind 2.
			if (Globe.isTableStretch == 0) {
				changeMainLayoutKind(1);
			} else {
				changeMainLayoutKind(2);
			}
		}
	}

	/**
	 * Sizing waits for focus because the grid child only has a height after layout; once
	 * positionInit has succeeded, later focus changes skip it.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			Functions.Log("MAINMENU", "hasfocus");
			if (mGridViewChildHeight == 0) {
				positionInit();
			}
			Functions.Log("MAINMENU", "Globe.mTaskHeight="
					+ Globe.mTaskHeight);
		}

	}

	/**
	 * Sets the arc's kind to the current WorkSpace screen and posts a redraw, so it can be called
	 * from a non-UI thread.
	 */
	@Override
	public void update() {
		tabArc.setKind(main_Container.getCurScreen());
		if(tabArc!=null){
			tabArc.postInvalidate();
		}

	}

	public static MainMenuScreen getInstance_2() {
		return instance;
	}
}
