/*
 * Shows a fund's basic profile as formatted text inside the fund tab host. init takes screenId and
 * isStock from the launching Intent; for screen 2612, sendJJGK asks for type 2315 with the global
 * stock code, and httpCompleted puts the single string read from that reply into the TextView. The
 * options menu groups shown depend on isStock. Choosing an item finishes this screen and has the
 * static FundListScreen given to setInstance switch to the mapped screen id, so setInstance must
 * run before any item is chosen.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Functions;
import com.welrolia.shortcut.R;

/**
 * 基金概况页面
 * 同时显示公告与概况
 */
public class FundTextScreen extends WindowsManager {
	//基金模块的Activity实例
	private static FundListScreen application;
	//显示信息的静态TextView框
	private TextView m_TextView;
	//股票还是货币型基金
	private boolean isStock;
	//货币型基金的二级菜单显示的屏幕id
	private int[] screenIDArrayMoney = {2612, 2614, //基金屏幕id
			2615, 2616}; 
	//股票型基金的二级菜单显示的屏幕id
	private int[] screenIDArrayStock = {2611, 2613};
	
	@Override
	public void init() {//初始化显示模式
		Intent intent = getIntent();
		// The Intent must carry extras; without them bd is null and the next line throws.
		Bundle bd = intent.getExtras();
		screenId = bd.getInt("screenId");
		isStock = bd.getBoolean("isStock");//获取股票的显示模式
		
		setContentView(R.layout.fundtext_layout);
		
		m_TextView = (TextView)findViewById(R.id.fund_TextView);
		
		String nameString;
		// Only 2612 sends a request; 2616 and any other id leave the TextView empty.
		if (screenId == 2612) {//显示基金的信息
			nameString = Globe.stockName + "(基本概况)";
			sendJJGK();
		}
		else if (screenId == 2616) {
			nameString = Globe.stockName + "(新闻公告)";
	    }
	}
	
	@Override
	public void httpCompleted(Response mResponse) {
		try {
			byte[] tmp;
			// Keyed by the same type 2315 that sendJJGK wrote; a reply without that block returns
			// early and the text stays as it was.
			tmp = mResponse.getData(2315);//获取网络的回应内容
			if (tmp == null) {
				return;
			}
			StructResponse in = new StructResponse(tmp);
			String strContent = in.readString();
			m_TextView.setText(Functions.formatSpecString(strContent));//调整字符串格式
			return;
		}
		catch (Exception ioe) {
			// A parse failure is only logged; the TextView keeps its previous text.
			ioe.printStackTrace();
		}
	}
	
	@Override
	public void httpException(Exception e) {
		
	}
	
	private void sendJJGK() {//向网络请求概况
		//发送股票代码的请求
		StructRequest output = new StructRequest(2315);
		output.writeString(Globe.stockCode);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		
		output.cloese();
	}
	/** 
	 * 事件的监听，根据点击的键值触发响应的事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + keyCode);
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				openPopupwin();
				break;
			case KeyEvent.KEYCODE_SEARCH:
				changeTo(SearchStockScreen.class);
				break;
		}
		// Always passes the key on to the superclass, so keys such as back keep their default
		// handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.fundhb_menu, menu);
		// Only fundqb_group depends on the fund type; both branches hide fund_group and show
		// fundhb_group.
		if (isStock) {//若是股票型基金
			this.mMenu.setGroupVisible(R.id.fund_group, false);
			this.mMenu.setGroupVisible(R.id.fundqb_group, true);
			this.mMenu.setGroupVisible(R.id.fundhb_group, true);
		}
		else { //货币型基金
			this.mMenu.setGroupVisible(R.id.fund_group, false);
			this.mMenu.setGroupVisible(R.id.fundqb_group, false);
			this.mMenu.setGroupVisible(R.id.fundhb_group, true);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {//点击Menu按钮,显示的二级菜单依据不同的类别而不同
		// Runs each time the menu opens and repeats the same choice on the stored mMenu, not on
		// the menu passed in.
		if (isStock) {//若是股票型基金
			this.mMenu.setGroupVisible(R.id.fund_group, false);
			this.mMenu.setGroupVisible(R.id.fundqb_group, true);
			this.mMenu.setGroupVisible(R.id.fundhb_group, true);
		}
		else {
			this.mMenu.setGroupVisible(R.id.fund_group, false);
			this.mMenu.setGroupVisible(R.id.fundqb_group, false);
			this.mMenu.setGroupVisible(R.id.fundhb_group, true);
		}
		
		return true;
	}
	
	@Override
	public void onOptionMenuSelect(int id) {//选择不同的子页面
		//菜单项id相对于各组首项id的偏移即为数组下标
		switch (id) {
			case R.id.fundqb1:
			case R.id.fundqb2:				
				// application is null unless setInstance has run, in which case this call throws
				// after finish has already been requested.
				finish();
				// fundqb1 gives index 0 (2611) and fundqb2 index 1 (2613) only if their generated
				// ids are consecutive; the fund type passed is always true.
				application.setScreen(screenIDArrayStock[id - 2131493690], true);
				break;

			case R.id.fundhb2:			
			case R.id.fundhb3:
			case R.id.fundhb4:
				finish();
				// fundhb2, fundhb3 and fundhb4 give indexes 0 to 2, that is 2612, 2614 and 2615,
				// and pass the current isStock on.
				application.setScreen(screenIDArrayMoney[id - 2131493693], isStock);
				break;	
		}
	}
	
	public static void setInstance(FundListScreen fund) {
		application = fund;
	}
	
	@Override
	public void update() {
		
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void clean() {
		
	}
}
