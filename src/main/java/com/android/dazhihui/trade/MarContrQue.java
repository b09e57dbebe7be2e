/*
 * Shows a titled two-item contract query list. Each row opens MarginInquiryRes with its own code
 * under "margin_trading_mark": 506 for the first row and 507 for the second. The other callbacks
 * are empty, so init and the click listener hold all the behaviour.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MyAdapter;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

public class MarContrQue extends WindowsManager{

	private CustomTitle mCustomTitle;
	/**
	 * Label positions must match the switch cases in mContrListener.
	 */
	private String[] mContrMenu = {"融资情况查询","融券情况查询"};
	private ListView mContrListView;
	private AdapterView.OnItemClickListener mContrListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only positions 0 and 1 are handled, and any other tap does nothing.
			switch( position ){
			case 0://融资情况查询
				Bundle bd = new Bundle();
				bd.putInt("margin_trading_mark", 506);
				changeTo(MarginInquiryRes.class, bd);
				break;
			case 1://融券情况查询
				Bundle bd1 = new Bundle();
				bd1.putInt("margin_trading_mark", 507);
				changeTo(MarginInquiryRes.class, bd1);
				break;
			}
		}
	};
	
	@Override
	public void init() {
		// Shares its layout with the other margin menus; the same list id is looked up below.
		setContentView(R.layout.margininquiry_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("合约查询");
		mContrListView = (ListView)findViewById(R.id.MarainInquiry_List);
		mContrListView.setAdapter(new MyAdapter(this,mContrMenu));
		mContrListView.setOnItemClickListener(mContrListener);
	}

	@Override
	public void update() {
		
	}

	@Override
	public void clean() {
		
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		
	}

	@Override
	public void onOptionMenuSelect(int id) {
		
	}

	@Override
	public void httpCompleted(Response result) {
		
	}

	@Override
	public void httpException(Exception result) {
		
	}
}
