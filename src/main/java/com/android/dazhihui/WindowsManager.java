/*
 * Abstract Activity that screens extend to share one lifecycle, the shared network base in
 * Globe.base, dialogs, a popup grid menu, fling gestures and handling of common server data.
 * onCreate binds Globe.base to the new screen, computes screen scale factors, calls the subclass's
 * init() and, unless init() set isFinished, registers the screen in Globe.ViewContainer; onDestroy
 * removes it again and tears Globe.base down when the main menu or the last registered screen
 * goes. Requests go out through the sendRequest overloads to Globe.base, mostly behind a progress
 * dialog. Subclasses receive replies in httpCompleted and can pass them to httpCompleted_Base and
 * httpCompleted_Later for the blocks every screen reacts to.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.n.DataBuffer;
import com.android.dazhihui.trade.n.Protector;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.BulletScreen;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.StockInfoScreen;
import com.android.dazhihui.view.StockPondScreen;
import com.android.dazhihui.widget.FlashIndex;
import com.welrolia.shortcut.R;
import com.welrolia.shortcut.dzh;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class WindowsManager extends Activity implements GestureDetector.OnGestureListener {
	/**
	 * True from onCreate until the first onResume, so the resume that follows creation skips the
	 * rebind work that later resumes do.
	 */
	private boolean isCreated;
	/**
	 * Market and sub-index of a stock-pond warning, decoded in httpCompleted_Base and passed to
	 * StockPondScreen when the warning dialog is confirmed.
	 */
	private int stockPond_fid, stockPond_sid;	
	protected Bundle savedInstanceState;
	/**
	 * Subclasses may set this inside init() to make onCreate finish the screen at once;
	 * httpCompleted_Base also sets it before shutting the app down.
	 */
	protected boolean isFinished;
	//page UI controller
	public FlashIndex mFlashIndex;
	/**
	 * buttonIndex counts updateFlashIndex calls and buttonId is the FlashIndex item derived from
	 * that count.
	 */
	private int buttonId = 0;
	private int buttonIndex = 0;
	/**
	 * Refresh period for this screen, chosen by setAllScreenFlashTime from screenId; sendFlashOnce
	 * multiplies it by Globe.maxFrames.
	 */
	public int iFlashTime = 15;
	//gesture
	protected GestureDetector mGestureDetector;
	/**
	 * Minimum travel in pixels and minimum speed that onFling needs before it reports a direction.
	 */
	private static final int SWIPE_MIN_DISTANCE = 80;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	/**
	 * Last direction onFling detected: 1 up, 2 down, 3 left, 4 right; used only in the log line.
	 */
	int flingDir;
	//menu
	protected Menu mMenu;
	protected int menuType;
	public AlertDialog menuDialog;
	//dialog
	protected ProgressDialog m_Dialog;
	protected Dialog warning_Dialog;
	//data body
	View fatherLayout;
	/**
	 * Most recently created screen, set in onCreate and returned by getInstance(); onDestroy does
	 * not clear it.
	 */
	private static WindowsManager instance;
	/**
	 * Screen that last opened another one through changeWindow.
	 */
	protected static WindowsManager lastView;
	public int orientation;
	protected boolean isQuit;
	//layout resource manager (for pop window)
	private LayoutInflater mLayoutInflater;
	private ViewGroup menuView;
	private GridView menuGrid;
	private int popupWin_Width, popupWin_Height;
	private PopupWindow popupWindow;
	private GridViewAdapter popupWin_Adapter;
	//data controller
	protected Request autoRequest = null;
	protected int iFlashIndex = 0;
	//stock info
	private String str_StockInfo;
	/**
	 * Link parsed from str_StockInfo by onCreateDialog; an empty string means the tip has no link
	 * and its OK button does nothing.
	 */
	String url_str_StockInfo = "";
	//common
	protected int index = 0;
	protected int layoutId;
	public String str_MenuTitle = "";
	/**
	 * Numeric screen code; setAllScreenFlashTime picks the refresh time from its range and
	 * removeScreenById / removeScreenWithoutId match screens by it.
	 */
	protected int screenId;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception while creating a screen is printed and the whole process is killed rather
		// than leaving a half-built screen.
		try {
			Functions.Log(toString(), "create windowsmannager");
			instance = this;
			// The first screen creates the shared Base; later screens rebind it to themselves and
			// restart its refresh handler if an earlier teardown removed it.
			if (Globe.base == null) {
				Globe.base = new Base();			
			}else{
				Globe.base.getInstance(this);
				if (Globe.base.myRefreshHandler == null) {
					Globe.base.startHandler();
				}
			}			
			super.onCreate(savedInstanceState);
			this.savedInstanceState = savedInstanceState;
			// A window feature has to be requested before any content view is set, so this comes
			// ahead of init(), where a subclass can build its layout.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			isFinished = false;			
			// InitScreen and BulletScreen skip the metric and bitmap setup.
			if (!(this instanceof InitScreen) && !(this instanceof BulletScreen)) {
				windowInit();
				BitmapInit();
				RectangleInit();
			}
			init();
			// init() may ask to abort; the screen then finishes without a gesture detector, popup
			// or registration in ViewContainer.
			if (isFinished) {
				finish();
			} else {
				mGestureDetector = new GestureDetector(this);
				initPopupWin();
				isCreated = true;
				Globe.ViewContainer.addElement(this);
				Globe.iswifi = isWifiActive(this);
			}
		} catch (Exception e) {
			System.out.println(toString() + e.toString());
			int id = android.os.Process.myPid();
			android.os.Process.killProcess(id);
		}
	}
 
	/**
	 * Scans every network the ConnectivityManager reports and returns true only if one whose type
	 * name is "WIFI" is connected.
	 */
	public static boolean isWifiActive(Context icontext) {
		  Context context = icontext.getApplicationContext();
		  ConnectivityManager connectivity = (ConnectivityManager) context
		  .getSystemService(Context.CONNECTIVITY_SERVICE);
		  if (connectivity != null) {
		   @SuppressWarnings("deprecation")
		   NetworkInfo[] info = connectivity.getAllNetworkInfo();
		   if (info != null) {
		    for (int i = 0; i < info.length; i++) {
		     if (info[i].getTypeName().equals("WIFI")&& info[i].isConnected()) {
		      return true;
		     }
		    }
		   }
		  }
		  return false;
	}	
	@Override
	public void onDestroy() {
		Functions.Log(toString(), "destroy windowsmannager");
		super.onDestroy();
		destroy();		
		if (this.m_Dialog != null) {
			this.m_Dialog.dismiss();
			Functions.Log(toString(), "onDestroy dissmiss dialog");
		}
		// This screen is still in ViewContainer here, so a size of 1 means it is the last
		// registered screen; that screen, or the main menu, shuts down the shared base's data and
		// handler.
		if (!(this instanceof BulletScreen) && !(this instanceof InitScreen)) {
			if (this instanceof MainMenuScreen || Globe.ViewContainer.size() <= 1) {
				Globe.base.cleanUp();
				Globe.base.removeHandler();
			}
		}        
        if (warning_Dialog != null) {
    		// The switcher flag is cleared along with the dialog so a later stock-pond warning is
    		// not treated as still on screen.
    		Globe.isSwitcherShown = false;
        	warning_Dialog.dismiss();
        	warning_Dialog = null;
        }
		mMenu = null;
		fatherLayout = null;
		// Removed last, after the size check above has already counted this screen.
		Globe.ViewContainer.removeElement(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Functions.Log(toString(), "start windowsmannager");
	}

	@Override
	public void onStop() {
		super.onStop();
		Functions.Log(toString(), "stop windowsmannager");
		// WebView platform notifications are off while the screen is stopped and back on in
		// onResume.
		WebView.disablePlatformNotifications();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.m_Dialog != null) {
			this.m_Dialog.dismiss();
			Functions.Log(toString(), "onPause dissmiss dialog");
		}
		Functions.Log(toString(), "pause windowsmannager");
	}

	@Override
	public void onResume() {
		super.onResume();
		Functions.Log(toString(), "resume windowsmannager");
		// Skipped on the resume right after onCreate; on later resumes Globe.base is pointed back
		// at this screen and showNotify recomputes the screen metrics.
		if (!isCreated) {
			if (Globe.base != null) {
				Globe.base.getInstance(this);
			}
			showNotify();
		}
		isCreated = false;
		WebView.enablePlatformNotifications();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 0 is the quit confirmation; any other id builds the stock-info tip from
		// str_StockInfo.
		if (id == 0) {
			return new AlertDialog.Builder(this).setIcon(
					R.drawable.alert_dialog_icon).setTitle(R.string.ifwantquit)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Before quitting, the custom service is stopped and today's
									// date is stored as "last_date" (yyyy-MM-dd) in the
									// TrafficStats preferences.
									if (dzh.app != null) {
										dzh.app.stopCustomService();

										SharedPreferences mPref = getSharedPreferences(
												"TrafficStats", Context.MODE_PRIVATE);
										SimpleDateFormat sdf = new SimpleDateFormat(
												"yyyy-MM-dd");
										Date date = new Date(System
												.currentTimeMillis());
										SharedPreferences.Editor editor = mPref
												.edit();
										editor.putString("last_date", sdf
												.format(date));
										editor.commit();

									}
									Functions.removeAllScreen();
									finish();
									// Same teardown rule as onDestroy, run here because the
									// process is killed right after and onDestroy may never be
									// reached.
									if (!(WindowsManager.this instanceof BulletScreen) && !(WindowsManager.this instanceof InitScreen)) {
										if (WindowsManager.this instanceof MainMenuScreen || Globe.ViewContainer.size() <= 1) {
											Globe.base.cleanUp();
											Globe.base.removeHandler();
											WindowsManager.this.destroy();
										}
									}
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
		} 
		String message="";
		try {
			if (str_StockInfo.indexOf("$")!=-1) {
				String[] str = str_StockInfo.split("\\$");
				message=str[0];
				String[] str2 = str[1].trim().split("\\:");
				url_str_StockInfo = "http://" + str2[0].trim() + ":" + str2[1].trim() +""+ str2[2].trim() + ".html";
			}else {
				message=str_StockInfo;
				url_str_StockInfo = "";
			}			
		} catch (Exception e) {
		}
		return new AlertDialog.Builder(this)
				.setTitle(this.getString(R.string.ssjp))	
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (!url_str_StockInfo.equals("")) {
							Bundle bd = new Bundle();
							bd.putString("nexturl", url_str_StockInfo);
							changeTo(BrowserScreen.class, bd);
						}
					}
				})
				.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Cancel and back both reset Globe.StockInfo_Index to -1,
									// which sendInfo then sends as the index.
									Globe.StockInfo_Index = -1;
								}
							}
				).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						Globe.StockInfo_Index = -1;
					}
				}).create();
	}		
	
	//-------------menu-server-start------------------
	
	private void initPopupWin() {
		mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup content is inflated once per screen and reused by every openPopupwin call;
		// only its adapter, size and column count change.
		menuView = (ViewGroup) mLayoutInflater.inflate(R.layout.popupwindow_layout, null, true);
		menuGrid = (GridView) menuView.findViewById(R.id.popup_gridview);
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A grid tap passes the item position to popWinItemSelected, which subclasses
			// override, then closes the popup.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				popWinItemSelected(arg2);
				popupWindow.dismiss();
			}			
		});
		menuGrid.setOnKeyListener(new View.OnKeyListener() {
			// The listener returns true for every key, so the grid consumes all keys; a MENU key
			// press only closes the popup.
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {  
	                switch (keyCode) {  
	                case KeyEvent.KEYCODE_MENU:  
	                	if (popupWindow != null && popupWindow.isShowing()) {
	        				popupWindow.dismiss();
	        			}
	                    break;  
	                }  
	            }  
				return true;
			}
		});
		popupWindow = new PopupWindow(menuView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
	}
	public void openPopupwin() {
		// Needs layoutPopupwin and setFatherLayout to have been called first, because the size,
		// adapter and anchor view come from them; any failure, such as a null anchor, is swallowed
		// and the popup just does not appear.
		try {
			menuGrid.setAdapter(popupWin_Adapter);
			menuGrid.requestFocus();
			popupWindow.setWidth(popupWin_Width);
			popupWindow.setHeight(popupWin_Height);
			popupWindow.setFocusable(true);
			// Anchored to the bottom centre and raised by Globe.BottomButton_H; openPopupwin_2
			// uses the same setup with no offset.
			popupWindow.showAtLocation(this.fatherLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Globe.BottomButton_H);
			popupWindow.update();
		} catch (Exception e) {

		}
	}
	public void openPopupwin_2() {
		try {
			menuGrid.setAdapter(popupWin_Adapter);
			menuGrid.requestFocus();
			popupWindow.setWidth(popupWin_Width);
			popupWindow.setHeight(popupWin_Height);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(this.fatherLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popupWindow.update();
		} catch (Exception e) {

		}
	}	
	public void closePopupwin() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}	
	/**
	 * Stores size and adapter only; they take effect on the next openPopupwin or openPopupwin_2.
	 */
	public void layoutPopupwin(int width, int height, GridViewAdapter adapter) {
		popupWin_Width = width;
		popupWin_Height = height;
		popupWin_Adapter = adapter;
	}
	public void setMenuGrid_Colum(int c) {
		menuGrid.setNumColumns(c);
	}	
	public void popWinItemSelected(int id) {
		
	}
	public void openPopupwinWithType(int type_) {
		
	}
	
	//-------------menu-server-end------------------

	public void windowInit() {
		// Example in portrait: a 640x960 display with Globe.beginY 0 gives orientation 0,
		// scale_w_percent 200, scale_h_percent 200, scale_w 2.0, scale_h 2.0 and MK_Height
		// 200*48/100 = 96. Landscape 960x640 gives orientation 1 and scale_h2_percent 640*100/320
		// = 200.
		if (!(this instanceof InitScreen)) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// init size
			Globe.scale_w = 1.0f;
			Globe.scale_h = 1.0f;
			Globe.fullScreenWidth = dm.widthPixels;
			// Globe.beginY is taken off the usable height but added back in the scale sums below,
			// so scaling uses the full display height.
			Globe.fullScreenHeight = dm.heightPixels - Globe.beginY;
			// A square display counts as portrait.
			if (Globe.fullScreenHeight >= Globe.fullScreenWidth) {// V
				orientation = 0;
			} else {
				orientation = 1;
			}
			if (orientation == 0) {// V
				Globe.scale_w_percent = Globe.fullScreenWidth * 100 / 320;
				Globe.scale_h_percent = (Globe.fullScreenHeight + Globe.beginY) * 100 / 480;
				Globe.scale_h2_percent = Globe.scale_h_percent;
				Globe.scale_w = Globe.fullScreenWidth / 320f;
				Globe.scale_h = (Globe.fullScreenHeight + Globe.beginY) / 480f;
				Globe.scale_h2 = Globe.scale_h;
				Globe.scale_icon = Globe.fullScreenWidth / 480f;
			} else {// H
				Globe.scale_w_percent = Globe.fullScreenWidth * 100 / 320;
				Globe.scale_h_percent = (Globe.fullScreenHeight + Globe.beginY) * 100 / 480;
				Globe.scale_h2_percent = (Globe.fullScreenHeight + Globe.beginY) * 100 / 320;
				Globe.scale_w2_percent = Globe.fullScreenWidth * 100 / 480;
				Globe.scale_w = Globe.fullScreenWidth / 320f;
				Globe.scale_h = (Globe.fullScreenHeight + Globe.beginY) / 480f;
				Globe.scale_h2 = (Globe.fullScreenHeight + Globe.beginY) / 320f;
				Globe.scale_icon = (Globe.fullScreenHeight + Globe.beginY) / 480f;
			}
			Globe.MK_Height = Globe.scale_h2_percent * 48 / 100;
		}
	}
	
	public void RectangleInit() {
	}
	
	public void BitmapInit() {
	}
	
	public void showMenuDialog(String title, String[] name) {
		// Nothing is shown when either argument is null.
		if (name == null || title == null) {
			return;
		}
		View textEntryView = LayoutInflater.from(WindowsManager.this).inflate(R.layout.alert_menu_layout, null);
		// The title is kept so the item listener can tell onOptionMenuSelect which menu the chosen
		// position belongs to.
		this.str_MenuTitle = title;
		ListView list = (ListView)textEntryView.findViewById(R.id.alert_menu_list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(WindowsManager.this, android.R.layout.simple_list_item_1, name);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new menuOnItemClickListener());
		menuDialog = new AlertDialog.Builder(WindowsManager.this).setTitle(title).setView(textEntryView).show();
	}
	
	class menuOnItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        	// Forwards the menu title and the clicked position, then closes the dialog.
        	onOptionMenuSelect(str_MenuTitle, arg2);
        	menuDialog.cancel();
        }
	}
	/**
	 * Shows the stock-pond warning text; OK opens StockPondScreen with the decoded market and
	 * sub-index and closes this screen unless it is the main menu. OK, cancel and back all clear
	 * Globe.isSwitcherShown.
	 */
	public void showWarningDialog(String msg) {
    	if (msg != null) {
    		warning_Dialog = new AlertDialog.Builder(WindowsManager.this)
    				.setTitle("")
    				.setMessage(msg)
    				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialoginterface, int i ) { 
    						Globe.isSwitcherShown = false;
    						Bundle bd = new Bundle();
    						bd.putInt("mid", stockPond_fid);
    						bd.putInt("", stockPond_sid);
    						changeTo(StockPondScreen.class, bd);
    						if (!(WindowsManager.this instanceof MainMenuScreen)) {
        						WindowsManager.this.finish();
    						}
    					}
    					})
    				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialoginterface, int i ) { 
    						Globe.isSwitcherShown = false;
    					}
    					}
    				).setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
    						Globe.isSwitcherShown = false;
						}
					}).create();
    		warning_Dialog.show();
    	}
    }
	
	public void onOptionMenuSelect(String title, int id) {}
	
	public abstract void onCreateOptionMenu(Menu menu);
	
	public abstract void onOptionMenuSelect(int id); 
	
	// -----------page init-controller-start----------------
	
	public abstract void init();

	/**
	 * recycle the memory space
	 */
	public abstract void clean();

	/**
	 * draw the page (data oriented)
	 */
	public abstract void update();

	/**
	 * release the java objects (at page being changed to other page)
	 */
	public abstract void destroy();
	
	public void setIndex(int index) {
		this.index = index;
	}
	public void setFatherLayout(View vg) {
		this.fatherLayout = vg;
	}
	
	/**
	 * The shown FlashIndex item moves on once every 40 calls and wraps; with 3 items, call 85
	 * gives (85/40)%3 = 2. A missing or empty FlashIndex is skipped, which also avoids a modulo by
	 * zero.
	 */
	public void updateFlashIndex() {
		if (mFlashIndex != null && mFlashIndex.getLength() != 0) {
			buttonIndex++;
			buttonId = (buttonIndex/40) % (mFlashIndex.getLength());
			mFlashIndex.setId(buttonId);
			mFlashIndex.update();
		}
	}
	// -----------page init-controller-end----------------

	// --------------page function controller-start--------------------
	
	public void changeWindow(Activity c1,Class<?> c2, Bundle bd) {
        Intent intent = new Intent();
        if (bd == null)
        {
            intent.setClass(c1, c2);
            c1.startActivity(intent);
        }
        else
        {
            intent.putExtras(bd);
            intent.setClass(c1, c2);
            c1.startActivity(intent);
        }
        // Only this instance form records lastView; the static changeTo variants do not.
        lastView = this;
	}
	
	public void changeTo(Class<?> subView) {
		changeWindow(this, subView, null);
	}
	
	public void changeTo(Class<?> subView, Bundle bd) {
		changeWindow(this, subView, bd);
	}
	
	public static void changeTo(Context context, Class<?> subView) {
		Intent intent = new Intent(context, subView);
		context.startActivity(intent);
	}
	
	public static void changeTo(Context context, Class<?> subView, Bundle bd) {
		Intent intent = new Intent(context, subView);
        intent.putExtras(bd);
		context.startActivity(intent);
	}
	
	/**
	 * Closes the DateActivity singleton if it is open, then finishes every registered screen whose
	 * screenId differs from id. With exactly one registered screen nothing beyond DateActivity is
	 * finished.
	 */
	public static void removeScreenWithoutId(int id) {
		DateActivity da = DateActivity.getInstance();
		if (da != null && !da.isFinishing()) {
			da.finish();
		}
		int size = Globe.ViewContainer.size();
		// finish() does not run onDestroy straight away, so ViewContainer keeps its size while
		// this loop walks it.
		if (size != 1) {
			WindowsManager wm;
			for (int i = 0; i < size; i++) {
				wm = Globe.ViewContainer.elementAt(i);
				if (!wm.isFinishing() && wm.screenId != id) {
					wm.finish();
				}
			}
		}
	}
	
	/**
	 * Finishes only the first registered, not-yet-finishing screen with this id.
	 */
	public void removeScreenById(int id) {
		int size = Globe.ViewContainer.size();
		WindowsManager wm;
		for (int i = 0; i < size; i++) {
			wm = Globe.ViewContainer.elementAt(i);
			if (!wm.isFinishing() && wm.screenId == id) {
				wm.finish();
				break;
			}
		}
	}
	
	/**
	 * Maps the screenId range to a refresh time and resets the refresh counter only when the time
	 * actually changes. Ranges are tested in order, so 6500 gets TIME_BROWSER although it is at
	 * least 5200, and 5150, which matches no range, falls to the final TIME_BROWSER branch.
	 */
	public void setAllScreenFlashTime() {
		if (screenId == 1000) {
			if (iFlashTime != Globe.TIME_BROWSER) {
				iFlashTime = Globe.TIME_BROWSER;
				resetFlashIndex();
			}
		} else if (screenId >= 6000 && screenId <= 6999) {
			if (iFlashTime != Globe.TIME_BROWSER) {
				iFlashTime = Globe.TIME_BROWSER;
				resetFlashIndex();
			}
		} else if (screenId == 1100) {
			if (iFlashTime != Globe.TIME_STOCK_MINE) {
				iFlashTime = Globe.TIME_STOCK_MINE;
				resetFlashIndex();
			}
		} else if (screenId >= 2000 && screenId <= 2099) {
			if (iFlashTime != Globe.TIME_MINUTE) {
				iFlashTime = Globe.TIME_MINUTE;
				resetFlashIndex();
			}
		} else if (screenId >= 2100 && screenId <= 2199) {
			if (iFlashTime != Globe.TIME_KLINE) {
				iFlashTime = Globe.TIME_KLINE;
				resetFlashIndex();
			}
		} else if (screenId == 1110 || screenId == 1200) {
			if (iFlashTime != Globe.TIME_RANK) {
				iFlashTime = Globe.TIME_RANK;
				resetFlashIndex();
			}
		} else if (screenId >= 4000 && screenId <= 5099) {
			if (iFlashTime != Globe.TIME_RANK) {
				iFlashTime = Globe.TIME_RANK;
				resetFlashIndex();
			}
		} else if (screenId >= 5200) {
			if (iFlashTime != Globe.TIME_RANK) {
				iFlashTime = Globe.TIME_RANK;
				resetFlashIndex();
			}
		} else {
			if (iFlashTime != Globe.TIME_BROWSER) {
				iFlashTime = Globe.TIME_BROWSER;
				resetFlashIndex();
			}
		}
	}
	
	public void createMenu(int id, Menu menu)
	{
		// Kept so subclasses can reach the inflated menu later.
		mMenu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(id, menu);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		onCreateOptionMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The item id goes to the subclass's onOptionMenuSelect(int); the event is always reported as
	 * handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int id = item.getItemId();
		onOptionMenuSelect(id);
		return true;
	}
	
	public View getLayoutView(int id) {
		return getLayoutInflater().inflate(id,null);
	}

	public void showTip(String tip) {
		Toast to = Toast.makeText(this, tip, Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
	}

	public void showLongTip(String tip) {
		Toast to = Toast.makeText(this, tip, Toast.LENGTH_LONG);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
	}	
	// --------------page function controller-end--------------------

	// --------------basic widget controller-start-------------------

	public void LongPressControl(MotionEvent e) {}

	public void onFlingLeft(float x, float y) {}

	public void onFlingRight(float x, float y) {}

	public void onFlingUp() {}

	public void onFlingDown() {}

	public void WigetFlingLeft() {}

	public void WigetFlingRight() {}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Vertical swipes are tested first, so a diagonal fling that qualifies on both axes counts
		// as up or down. Example: a start Y 100 above the end Y with vertical speed 150 passes
		// both the 80-pixel and 100-speed limits and calls onFlingUp.
		try {
			if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				flingDir = 1;
				onFlingUp();
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				flingDir = 2;
				onFlingDown();
			} else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				flingDir = 3;
				// Horizontal callbacks get the start point of the swipe so subclasses can tell
				// which area was swiped.
				onFlingLeft(e1.getX(), e1.getY());
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				flingDir = 4;
				onFlingRight(e1.getX(), e1.getY());
			}
		} catch (Exception e) {
			Functions.Log(toString(), "fling dir=" + flingDir
					+ ";fling exception=" + e.toString());
			return false;
		}
		Functions.Log(toString(), "fling dir=" + flingDir);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		LongPressControl(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Functions.Log(toString(), "");
		// Single taps go to the same handler as long presses.
		LongPressControl(e);
		return false;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {		
		// The Protector check runs before every touch and key event is dispatched.
		Protector.getInstance().check(this);
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Protector.getInstance().check(this);
		return super.dispatchKeyEvent(event);
	}
	
	public boolean clickSpecItem() {
		return false;
	}
	
	public void goToMinute() {}
	
	public void goToRegion() {}

	public void seqTable(int id) {}
	
	public void switchMarket(int id) {}
	
	public boolean addToMineList() {
		return false;
	}
	
	public void delFromMineList() {}
	
	// --------------basic widget controller-end-------------------

	// --------------data-net-controller-start-----------------------

	/**
	 * response callback
	 * 
	 * @param response
	 *            : the Response object received by the thread base. It includes
	 *            the received data
	 */
	public abstract void httpCompleted(Response response); 
	
	/**
	* error callback
	* 
	* @param e
	*            : the Exception object that the http exception produced
	*/
	public abstract void httpException(Exception e);
	
	protected void httpCompleted_Base(Response response) {
		if (Globe.base != null) {
			try {
				// When block 2907 is present the app shuts down: a first byte of 1 or 2 opens
				// WarnActivity with type 10 or 11, any other value opens nothing, and in each case
				// the base is cleaned, all screens are removed and the process is killed.
				byte[] tmp = response.getData(2907);
				if(tmp!=null){
					StructResponse in = new StructResponse(tmp);
					int it = in.readByte();
					if(it == 1)
					{
						Intent intent = new Intent();
						intent.setClass(this, WarnActivity.class);
						Bundle bd = new Bundle();
						bd.putInt("type", 10);
						intent.putExtras(bd);
						startActivity(intent);
					}
					else if(it == 2)
					{
						Intent intent = new Intent();
						intent.setClass(this, WarnActivity.class);
						Bundle bd = new Bundle();
						bd.putInt("type", 11);
						intent.putExtras(bd);
						startActivity(intent);
					}
					isFinished = true;	
					Globe.base.cleanUp();
					finish();
					Functions.removeAllScreen();
		            Functions.killProcess();

				}else{
					// A 301 or 302 reply is followed by requesting response.nextUrl with the same
					// comm id, behind a progress dialog.
					if(response.responseCode == 302 || response.responseCode == 301){
		    			Request nextReq = new Request(response.nextUrl, response.getCommId(), screenId);
		    			sendRequest(nextReq, true);
					}
					tmp = response.getData(2207);
					// FlashIndex data: a short count, then for each item a string, a byte and
					// three ints, stored at the item's position; ignored when this screen has no
					// FlashIndex.
					if(tmp!=null && mFlashIndex != null){
					final StructResponse in = new StructResponse(tmp);
					int count = in.readShort();
					mFlashIndex.setLength(count);
					Functions.Log("flashcount = " + count);
					for (int i = 0; i < count; i++) {
						String name = in.readString();
						int type = in.readByte();
						int value1 = in.readInt();
						int value2 = in.readInt();
						int value3 = in.readInt();
						Functions.Log((name + " "+ type+ " "+  value1+ " "+  value2
								+ " "+  value3));
						mFlashIndex.setData(name, type, value1, value2, value3, i);
					}
					}
					//服务器后台警告信息提示
					tmp = response.getData(2946);
					// A server warning stores its id under "WARNING_ID" and shows its text, an
					// empty string if none, in WarnActivity type 100. The user-data and stock-pond
					// blocks below are read only when this block is absent or empty.
					if(tmp!=null && tmp.length>0){
						final StructResponse in = new StructResponse(tmp);
						Globe.warningId = in.readInt();
						RmsAdapter rms = new RmsAdapter(this);
						rms.put("WARNING_ID", Globe.warningId);
						rms.close();
						String str = in.readString();
						if(str == null)str = "";
						Intent intent = new Intent();
						intent.setClass(this, WarnActivity.class);
						Bundle bd = new Bundle();
						bd.putInt("type", 100);
						bd.putString("body",str);//显示的内容
						intent.putExtras(bd);
						startActivity(intent);
					}else{
						//服务器返回用户数据
						tmp = response.getData(2948);
						if(tmp!=null)
						{
							StructResponse in = new StructResponse(tmp);
							String p = in.readString();
							String id = Integer.toString(in.readInt());
							// Phone and user id are saved only if the phone string has exactly 11
							// characters and the id has at least 2 digits; for example id 57 is
							// kept and id 7 is not.
							if (p.length() == 11 && id.length() >= 2) {
								Globe.phoneNumber = p;
								Globe.userId = id;
								RmsAdapter rms = new RmsAdapter(this);
								rms.put("USER_ID", Globe.userId);
								rms.close();
								rms.put("PHONE_NUMBER", Globe.phoneNumber);
								rms.close();
							}
							if (this instanceof InitScreen) {
								((InitScreen) this).setIndex(95);
							}
						}
						// Bit 11 of Globe.limits gates stock-pond warnings; for example limits
						// 0x800 gives bolt 1.
						int bolt = (int) ((Globe.limits >>> 11) & 0x1);
						if(bolt != 0){
							tmp = response.getData(2952);
							if (tmp != null && tmp.length > 0) {
								final StructResponse in = new StructResponse(tmp);

								int id = in.readInt();
								// A warning is handled only when its id differs from the last
								// stored one, so a repeated id shows nothing.
								if (Globe.stockpond_wId != id) {
									Globe.stockpond_wId = id;
									RmsAdapter rms = new RmsAdapter(this);
									rms.put("STOCKPOND_ID", Globe.stockpond_wId);
									rms.close();
									in.readString();
									int iii = in.readShort();
									// Example: code 205 gives fid 2 and sid 5, then fid 1 and sid
									// 4. For fid 0, sid 4 becomes 0, higher values drop by one and
									// lower values stay, so 104 gives 0/0 and 106 gives 0/5.
									stockPond_fid = iii / 100;
									stockPond_sid = iii % 10;;
									stockPond_fid--;
									if (stockPond_fid == 0) {
										switch (stockPond_sid) {
										case 4:
											stockPond_sid = 0;
											break;
										default:
											if (stockPond_sid > 4)
												stockPond_sid--;
											break;
										}
									}else {
										stockPond_sid--;
									}
									Globe.str_stockpond_warning = in.readString();
									
									// Globe.MessageBoxChoice is indexed by market; a 0 there means
									// the dialog is shown for that market.
									if (Globe.MessageBoxChoice[0] == 0 && stockPond_fid == 0) {
										showWarningDialog(Globe.str_stockpond_warning);
									}
									if (Globe.MessageBoxChoice[1] == 0 && stockPond_fid == 1) {
										showWarningDialog(Globe.str_stockpond_warning);
									}
									if (Globe.MessageBoxChoice[2] == 0 && stockPond_fid == 2) {
										showWarningDialog(Globe.str_stockpond_warning);
									}
									// Set for each new warning id, whether or not a dialog was
									// shown.
									Globe.isSwitcherShown = true;																
								}
							}
						
						}	
					}
				}			 					
			} catch (Exception e) {
			}

		}
	}
	
	public void httpCompleted_Later(Response response){
		// Tips are shown only while Globe.infoAutoShow is 0 and never on StockInfoScreen itself.
		if (Globe.infoAutoShow == 0 && !(this instanceof StockInfoScreen)) {
			byte[] tmp = response.getData(2600);
			if (tmp != null && tmp.length > 0) {
				StructResponse in = new StructResponse(tmp);
				int i = in.readInt();
				// A tip with the same index as the last one is ignored, so each tip is shown once.
				if (Globe.StockInfo_OldIndex != i) {
					Globe.StockInfo_OldIndex = i;
					str_StockInfo = (in.readStrings())[0];
					removeDialog(1); // built anew for each tip's text
					showDialog(1);
				}
			}
		}
	}
	
	public void httpException_Base(Exception e) {
		// Only an exception without a message on BrowserScreen is handled: WarnActivity type 1
		// opens and the browser closes.
		if (e.getMessage() == null) {
			if (this instanceof BrowserScreen) {
				Intent intent = new Intent();
				intent.setClass(this, WarnActivity.class);
				Bundle bd = new Bundle();
				bd.putInt("type", 1);
				intent.putExtras(bd);
				startActivity(intent);
				finish();
			}
		}
	}
	/**
	 * Both auto-request methods do nothing until Globe.base exists.
	 */
	public void setAutoRequest(Request request) {
		if (Globe.base != null) {
			Globe.base.setAutoRequest(request);
		}
	}

	public void delAutoRequest(Request request) {
		if (Globe.base != null) {
			Globe.base.delAutoRequest(request);
		}
	}

	public void sendTable(int type) {}

	public void sendHeart() {
		Functions.Log("send Heart");
		// A request built from the screen id alone, sent with no progress dialog.
		Request request = new Request(screenId);
		sendRequest(request, false);
	}
	
	public void sendInfo() {
		Functions.Log("Globe.StockInfo_Index = "+Globe.StockInfo_Index);
		// Asks for tips after Globe.StockInfo_Index; the tip comes back as block 2600 in
		// httpCompleted_Later.
		StructRequest output = new StructRequest(2600);
		output.writeString("");
		output.writeShort(0);
		output.writeInt(Globe.StockInfo_Index);
		Request request = new Request(output, screenId);
		sendRequest(request, false);
		output.cloese();
	}
	public void send_alert() {
		StructRequest output = new StructRequest(2945);
		Request request = new Request(output, screenId);
		sendRequest(request, false);
		output.cloese();
	}
	public void send_phonenumber() {
		int phoneSign = 0;
		String sn = "";
		// Sent only when no user id of 2 or more characters is known and Globe.userRanId is
		// exactly 33 characters; the reply is read as block 2948 in httpCompleted_Base.
		if(Globe.userId.length() < 2 && Globe.userRanId.length() == 33){
			phoneSign = 2;
			sn = Globe.userRanId;
		}
		if(phoneSign == 2){
			StructRequest output = new StructRequest(2948);
			output.writeByte(phoneSign);
			output.writeString(sn);
			Request request = new Request(output, screenId);
			sendRequest(request, false);
			output.cloese();
		} 
	}

	public void sendRequest(Request request) {
		sendRequest(request, true);
	}
	public void sendRequest(Request request, boolean showDialog) {
		if (Globe.base != null) {// 防止在主函数没初始化之前调用sendRequest
			if (showDialog) 
			{
				// Any progress dialog still showing is replaced by a new cancelable one; onPause
				// and onDestroy dismiss it.
				if (m_Dialog != null && m_Dialog.isShowing())
				{
					m_Dialog.dismiss();
				}
				String strDialogBody = this.getString(R.string.neting);
				m_Dialog = new ProgressDialog(this);
				m_Dialog.setCancelable(true);
				m_Dialog.setIndeterminate(true);
				m_Dialog.setTitle(null);
				m_Dialog.setMessage(strDialogBody);
				m_Dialog.show();
			}
			Globe.base.sendRequest(request);
		}
	}

	public void sendRequest(String wtname) {
		if (Globe.base != null) {
			TradePack[] packs = new TradePack[1];
			packs[0] = new TradePack(DataBuffer.encodeString(""));
			// Sends a single TradePack holding an encoded empty string, using 111111 both in the
			// Request and as the base send id.
			Request request = new Request(packs, 21000, 111111);
			Globe.base.sendRequest(request, 111111);
		}
	}
	
	public void sendRequest(Request request, int ID) {
		if (Globe.base != null) {// 防止在主函数没初始化之前调用sendRequest
			String strDialogTitle = this.getString(R.string.plzwait);
			String strDialogBody = this.getString(R.string.neting);
			// Creates a progress dialog only if this screen has none yet.
			if (m_Dialog == null) {
				m_Dialog = ProgressDialog.show(this, strDialogTitle,
						strDialogBody, false);
			}
			Globe.base.sendRequest(request, ID);
		}
	}
	/******
	 * 是否显示等待
	 * @param f
	 * @param request
	 * @param ID
	 */
	public void sendRequest(boolean f , Request request, int ID) {
		if (Globe.base != null) {// 防止在主函数没初始化之前调用sendRequest
			if(f){
				String strDialogTitle = this.getString(R.string.plzwait);
				String strDialogBody = this.getString(R.string.neting);
				if (m_Dialog == null) {
					m_Dialog = ProgressDialog.show(this, strDialogTitle,
							strDialogBody, false);
				}
			}
			Globe.base.sendRequest(request, ID);
		}
	}
	// --------------data-net-controller-end--------------------------

	// --------------root-net-flash-controller-start------------------

	public void resetFlashIndex() {
		iFlashIndex = 0;
	}

	public void sendFlashOnce() {
		// Sets the counter one short of Globe.maxFrames * iFlashTime; for example, with maxFrames
		// 10 and iFlashTime 15 it becomes 149.
		iFlashIndex = Globe.maxFrames * iFlashTime - 1;
	}
	
	public void showNotify() {
		// Called on every resume after the first, so scale values are recomputed from the current
		// display metrics.
		windowInit();
	}

	// --------------root-net-flash-controller-end------------------
	
	public static WindowsManager getInstance(){
		return instance;
	}
	public void execute(){
	}
	
	public void showMessageQuit(String message) {   
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// Closes this screen once the message is acknowledged; showMessage below only
            	// shows the text.
            	WindowsManager.this.finish();
            }   
        }).show();   
	}
	
	public void showMessage(String message) {   
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", null).show();   
	}
}
