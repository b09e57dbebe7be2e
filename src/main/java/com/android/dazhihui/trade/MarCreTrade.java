/*
 * Shows a titled list of six credit trading actions. A tap opens MarginTransaction with a code
 * under "margin_trading_mark" chosen by row position: 301 for the first row, rising by one per row
 * to 306 for the last. The lifecycle and network callbacks are empty, so behaviour lives in init
 * and the click listener.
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

/*******************
 * 信用交易界面
 */
public class MarCreTrade extends WindowsManager{

	private CustomTitle mCustomTitle;
	/**
	 * The array index is the switch position, and the codes follow it as 301 plus the index.
	 */
	private String[] mCreMenu = {"融资买入","卖券还款","现金还款","融券卖出","买券还券","现券还券"};
	private ListView mCreListView;
	private AdapterView.OnItemClickListener mCreListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Every action opens the same MarginTransaction screen; only the Bundle code tells
			// them apart.
			switch( position)
			{
			case 0://融资买入
				Bundle bd = new Bundle();
				bd.putInt("margin_trading_mark", 301);
				// Position 0 gives 301; position 3 gives 304 by the same pattern.
				changeTo(MarginTransaction.class, bd);
				break;
			case 1://卖券还款
				Bundle bd1 = new Bundle();
				bd1.putInt("margin_trading_mark", 302);
				changeTo(MarginTransaction.class, bd1);
				break;
			case 2://现金还款
				Bundle bd2 = new Bundle();
				bd2.putInt("margin_trading_mark", 303);
				changeTo(MarginTransaction.class, bd2);
				break;
			case 3://融券卖出
				Bundle bd3 = new Bundle();
				bd3.putInt("margin_trading_mark", 304);
				changeTo(MarginTransaction.class, bd3);
				break;
			case 4://买券还券
				Bundle bd4 = new Bundle();
				bd4.putInt("margin_trading_mark", 305);
				changeTo(MarginTransaction.class, bd4);
				break;
			case 5://现券还券
				Bundle bd5 = new Bundle();
				bd5.putInt("margin_trading_mark", 306);
				changeTo(MarginTransaction.class, bd5);
				break;
			}
		}
	};
	
	@Override
	public void init() {
		// Reuses the margin query layout, so the title and list ids below must exist in it.
		setContentView(R.layout.margininquiry_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("信用交易");
		mCreListView = (ListView)findViewById(R.id.MarainInquiry_List);
		// MyAdapter lists the labels in array order, keeping rows aligned with the codes.
		mCreListView.setAdapter(new MyAdapter(this,mCreMenu));
		mCreListView.setOnItemClickListener(mCreListener);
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
