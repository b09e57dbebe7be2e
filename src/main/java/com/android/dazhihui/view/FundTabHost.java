/*
 * Builds a five-tab fund screen inside an ActivityGroup, titled with the globally selected stock
 * name. Each tab embeds an activity started from an Intent that carries a screenId (2611 to 2615
 * in tab order) and an isStock flag; FundTextScreen reads both in its init, while FundTrend sets
 * its own values. Whenever the window's focus changes, the tab bar's current height is stored in a
 * public static field.
 */
package com.android.dazhihui.view;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.android.dazhihui.Globe;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

/**
 * 基金页面
 * 
 */
public class FundTabHost extends ActivityGroup {
	//此对象为页面的TabHost控件
	TabHost mTabHost;
	Intent mIntent;
	private boolean isStock;                    //是否为股票型基金
	/**
	 * Static, so it is shared by every instance; it stays 0 until the first onWindowFocusChanged
	 * call.
	 */
	public static int tilteHeight = 0;          //页面标签栏的高度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content is set
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fundtabhost_layout);
		//页面TabHost控件
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// Needed before addTab because every tab's content is an Intent; the local activity
		// manager is what starts each embedded activity.
		mTabHost.setup(this.getLocalActivityManager());
		
		//页面的标题栏
		CustomTitle  upbar =  (CustomTitle)findViewById(R.id.table2_upbar);
		upbar.setTitle(Globe.stockName);
		
		//定义页面中包含的五个静态页面的信息
		final TabHost.TabSpec trendspec, textspec, holdspec, sharespec, stuctspec;
		// All five tags are the same empty string, so the tabs can be told apart only by index.
		trendspec = mTabHost.newTabSpec("");
		textspec = mTabHost.newTabSpec("");
		holdspec = mTabHost.newTabSpec("");
		sharespec = mTabHost.newTabSpec("");
		stuctspec = mTabHost.newTabSpec("");
	
		//定义各个页面的Icon图标
		trendspec.setIndicator(null, this.getBaseContext().getResources().getDrawable(R.drawable.zs));
		textspec.setIndicator(null, this.getBaseContext().getResources().getDrawable(R.drawable.gsgk));
		holdspec.setIndicator(null, this.getBaseContext().getResources().getDrawable(R.drawable.cg));
		sharespec.setIndicator(null, this.getBaseContext().getResources().getDrawable(R.drawable.fe));
		stuctspec.setIndicator(null, this.getBaseContext().getResources().getDrawable(R.drawable.jg));
		//增加走势的静态页面
		Intent trendIntent = new Intent(this, FundTrend.class);
		trendIntent.putExtra("screenId", 2611);
		trendIntent.putExtra("isStock", true);
		trendspec.setContent(trendIntent);
	   //增加概况静态页面
		Intent textIntent = new Intent(this, FundTextScreen.class);
		textIntent.putExtra("screenId", 2612);
		textIntent.putExtra("isStock", false);
		textspec.setContent(textIntent);
		//增加持有明细静态页面
		Intent holdIntent = new Intent(this, FundHold.class);
		holdIntent.putExtra("screenId", 2613);
		holdIntent.putExtra("isStock", true);
		holdspec.setContent(holdIntent);
		//增加份额页面
		Intent shareIntent = new Intent(this, FundShare.class);
		shareIntent.putExtra("screenId", 2614);
		shareIntent.putExtra("isStock", true);
		sharespec.setContent(shareIntent);	
		//增加结构页面
		Intent stuctIntent = new Intent(this, FundStruct.class);
		stuctIntent.putExtra("screenId", 2615);
		stuctIntent.putExtra("isStock", true);
		stuctspec.setContent(stuctIntent);	
		
		// Tab order follows add order, and the first tab added becomes the current one.
		mTabHost.addTab(trendspec);
		mTabHost.addTab(textspec);
		mTabHost.addTab(holdspec);
		mTabHost.addTab(sharespec);
		mTabHost.addTab(stuctspec);
	}
	/**
	 * 获取当前标签栏的高度
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Read here rather than in onCreate because the tab bar has no measured height before
		// layout, so onCreate would only see 0.
		TabWidget tabWidget=mTabHost.getTabWidget();
		tilteHeight = tabWidget.getHeight();
   }
	
}
