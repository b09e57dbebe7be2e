/*
 * Detail screen titled 详细信息 that shows the text passed under the "str" extra, as built by
 * BargainTable_today.goToMinute, in white 20-size text. It sends no requests, and its callbacks
 * are empty.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

public class Cancel extends WindowsManager {
	private TextView estr;
	private String str = null;
	private CustomTitle mCustomTitle;
	
	
	@Override
	public void init() {
		final Intent intent = this.getIntent();
		Bundle bd = intent.getExtras();
		str = bd.getString("str");
		screenId = 3047;
		setContentView(R.layout.cancel_layout);
		
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("详细信息");
		
		estr = (TextView) findViewById(R.id.show);
		// When no text was passed, the view keeps its layout text but still gets the size and
		// colour below.
		if (str != null) {
			estr.setText(str);
		}
		estr.setTextSize(20);
		estr.setTextColor(0xFFFFFFFF);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_SEARCH:// 搜索键
			changeTo(SearchStockScreen.class);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void httpCompleted(Response resp) {

	}

	public void clean() {
	}

	public void destroy() {
	}

	public void httpException(Exception e) {

	}

	public void onOptionMenuSelect(int menuId) {

	}

	public void onCreateOptionMenu(Menu menu) {

	}

	public void update() {
	
	}

}
