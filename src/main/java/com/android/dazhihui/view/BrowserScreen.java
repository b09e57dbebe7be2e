/*
 * Shows a web page in a WebView whose start URL and title come from the launching intent's
 * "nexturl" and "names" extras, framed by a title bar, a progress bar, a task bar and a popup menu
 * of market screens. RectangleInit fills Globe.rec_browserview with the area between the title bar
 * and the bottom controls, and init and onConfigurationChanged read it to place the WebView.
 * Clicked links are routed through Functions.goNextUrl instead of loading in place. Page starts
 * retitle the screen from the URL and restart progressCtrl, WebChromeClient progress updates
 * advance it, and update redraws it. The back key walks the WebView history before leaving the
 * screen.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.ctrl.ProgressCtrl;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.wml.Tools;
import com.welrolia.shortcut.R;

/**
 * 浏览器容器
 * 
 */
public class BrowserScreen extends WindowsManager {

	private WebView myWebView;
	/**
	 * Start URL, replaced by each link the page hands to shouldOverrideUrlLoading; rotation layout
	 * and refreshBrowserWithSUrl both read it.
	 */
	private String infourl = "";
	private CustomTitle upbar;
	private FrameLayout mFrameLayout;
	private ProgressCtrl progressCtrl;
	private GridViewAdapter adapter = null;
	private String title;

	@Override
	public void BitmapInit() {
	}

	@Override
	public void RectangleInit() {
		// Zero means not yet computed, so the task bar height is worked out once and cached in
		// Globe for later calls.
		if (Globe.mTaskHeight == 0) {
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}
		// Example: a screen 800 high with title 50, bottom button 60 and task bar 70 gives a view
		// starting at y 50 that is 620 high.
		Globe.rec_browserview = new Rectangle(0, Globe.Title_H,
				Globe.fullScreenWidth,
				Globe.fullScreenHeight
						- Globe.BottomButton_H - Globe.mTaskHeight - Globe.Title_H);
	}

	@Override
	public void httpCompleted(Response resp) {
	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void init() {
		setContentView(R.layout.browser_layout);
		screenId = 6000;
		// Built once here and reused each time openPopupwin lays out the menu.
		adapter = new GridViewAdapter(this, 2,
				GameConst.popupWin_Table_Ids, GameConst.popupWin_Table_Names);

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// The intent extras must be present and carry "nexturl", since infourl is used with
		// startsWith below.
		infourl = bd.getString("nexturl");
		title = bd.getString("names");
		setFatherLayout(findViewById(R.id.browserview_relativelayout));
		upbar = (CustomTitle) findViewById(R.id.browser_upbar);
		if (title != null) {
			upbar.setTitle(title);
		}

		// 初始化标题进度条
		mFrameLayout = (FrameLayout) findViewById(R.id.browser_progress);
		progressCtrl = new ProgressCtrl(this);
		mFrameLayout.addView(progressCtrl);
		myWebView = (WebView) findViewById(R.id.browser_webview);
		// A fixed height plus a top margin of rec_browserview's y keeps the page between the title
		// bar and the bottom bars.
		int h = Globe.rec_browserview.getHeight();
		int y = Globe.rec_browserview.getY();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, h);
		layoutParams.setMargins(0, y, 0, 0);
		myWebView.setLayoutParams(layoutParams);
		myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		myWebView.loadUrl(infourl);
		myWebView.setBackgroundColor(0);
		myWebView.getSettings().setDefaultFontSize(Globe.stockPondFontNormal);
		myWebView.getSettings().setJavaScriptEnabled(true); // 设定支持javascript
		// 显示放大缩小，默认为false
		myWebView.getSettings().setBuiltInZoomControls(true);
		// 支持缩放
		myWebView.getSettings().setSupportZoom(true);

		// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 如果不需要其他对点击链接事件的处理返回true，否则返回false
				infourl = url;
				if (url.startsWith("tel:")) {
					if (url.equals("tel:02155501234")) {
						Uri telUri = Uri.parse(url);
						Intent returnIt = new Intent(Intent.ACTION_DIAL, telUri);
						startActivity(returnIt);
					}
				} else {
					String l = view.getOriginalUrl();
					l = Tools.GetURLBase(l);
					Functions.goNextUrl(BrowserScreen.this, myWebView, url, l);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 设定加载开始的操作
				Functions.Log("start ");
				// Retitles from the new URL before the progress bar restarts.
				decodeUrl(url);
				progressCtrl.start();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 设定加载结束的操作
				Functions.Log("end ");
				progressCtrl.end();
			}
		});

		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				Functions.Log("progress= " + progress);
				// Only stores the value; the bar is repainted through update.
				progressCtrl.setProgress(progress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_LONG).show();
				// Confirming lets the page's script continue after the alert, which is shown as a
				// long toast instead of a dialog.
				result.confirm();
				return true;
			}
		});
		BottomButton button = (BottomButton) findViewById(R.id.browser_button);
		TaskBar mTaskBar = (TaskBar) findViewById(R.id.browser_btnbar);
		int lid = -1;
		int rid = 5;
		mTaskBar.setLeftId(lid);
		mTaskBar.setRightId(rid);
		Globe.counter = 0;
		// The register page gets the whole screen with all bars hidden, so the 6-pixel progress
		// strip moves up by Title_H to the top edge.
		if (infourl.startsWith("http://sq.market.example/market/register")) {
			mTaskBar.setVisibility(View.GONE);
			upbar.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
			myWebView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
			progressCtrl.setRect(new Rectangle(Globe.rec_browserview.x,
					Globe.rec_browserview.y - Globe.Title_H,
					Globe.rec_browserview.width, 6));
		} else {
			progressCtrl.setRect(new Rectangle(Globe.rec_browserview.x,
					Globe.rec_browserview.y, Globe.rec_browserview.width, 6));
		}
		// Starts the bar for the initial load.
		progressCtrl.start();
	}

	/**
	 * URL-decodes as UTF-8 and uses everything after "dzhyduiname=" up to the end of the string as
	 * the title, otherwise the app name; for example "...&dzhyduiname=News&b=2" gives "News&b=2".
	 * Any exception leaves the title as it was.
	 */
	public void decodeUrl(String url) {
		try {
			String s = Functions.decode(url, "UTF-8");
			final int index = Functions.findPattern(s, "dzhyduiname=");
			if (index >= 0) {
				String str = s.substring(index);
				String name = getString(R.string.app_name);
				if (str.startsWith("dzhyduiname=")) {
					name = str.substring("dzhyduiname=".length());
				}
				setTitle(name);
			} else {
				setTitle(getString(R.string.app_name));
			}
		} catch (Exception e) {
		}
	}

	public void setTitle(String title) {
		upbar.setTitle(title);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Configuration uses 1 for portrait and 2 for landscape, so this yields 0 or 1.
		orientation = config.orientation - 1;
		Functions.Log("orientation = " + orientation);
		// Recomputing the window, bitmaps and rectangles first makes rec_browserview match the new
		// screen size before it is read below; the popup is closed because it was laid out for the
		// old width.
		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();
		int h = Globe.rec_browserview.getHeight();
		int y = Globe.rec_browserview.getY();
		android.widget.RelativeLayout.LayoutParams layoutParams;
		if (infourl
				.startsWith("http://sq.market.example/market/register")) {
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.setMargins(0, 0, 0, 0);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, h);
			layoutParams.setMargins(0, y, 0, 0);
		}
		myWebView.setLayoutParams(layoutParams);
	}

	public void refreshBrowser() {
		myWebView.reload();
	}

	/**
	 * Reloads the last recorded URL after Functions.getLoginUserUrl rewrites it, unlike
	 * refreshBrowser, which repeats the current page as it is.
	 */
	public void refreshBrowserWithSUrl() {
		if (infourl != null) {
			String url = Functions.getLoginUserUrl(infourl);
			myWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Consumes every touch event that reaches the activity.
		return true;
	}

	@Override
	public void LongPressControl(MotionEvent e) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only when a history step was taken; with no history, a single screen left
		// in Globe.ViewContainer shows dialog 0, otherwise the screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myWebView.canGoBack()){
				myWebView.goBack();
				return true;
			}else{
				if (Globe.ViewContainer.size() <= 1) {
					this.showDialog(0);
				} else {
					this.finish();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			openPopupwin();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			changeTo(SearchStockScreen.class);
		}
		return false;
	}
	

	public void goBack() {
		if (myWebView.canGoBack()){
	 		myWebView.goBack();
		}
	}

	public void goForward() {
		if (myWebView.canGoForward()){
	 		myWebView.goForward();
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		int row = 2;
		// Two rows of 79 pixels across the full screen width.
		int height = row * 79;
		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int id) {
		Bundle bd = null;
		switch (id) {
		case 0:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
			break;
		case 1:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bd);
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
			if(Functions.LimitCheck(1, this)){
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
		default:
			break;
		}
	}

	@Override
	public void update() {
		if (progressCtrl != null) {
			// postInvalidate may be called from any thread and repaints the progress bar.
			progressCtrl.postInvalidate();
		}
	}

	@Override
	public void httpException(Exception e) {
	}

	@Override
	public void onOptionMenuSelect(int id) {
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}
}
