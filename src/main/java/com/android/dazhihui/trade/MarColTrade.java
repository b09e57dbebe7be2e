/*
 * Shows a two-item trading menu. Tapping an item opens MarginTransaction with a Bundle whose
 * "margin_trading_mark" value is 101 for the first item and 102 for the second. The remaining
 * callbacks are empty.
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

public class MarColTrade extends WindowsManager
{
	private CustomTitle mCustomTitle;
	private ListView mColListView;
	/**
	 * Item order must match the positions handled by mColListener.
	 */
	private String[] mColMenu = { "普通买入", "普通卖出" };
	
	/**
	 * Position is the index in mColMenu. Each case puts its own mark in a new Bundle for
	 * MarginTransaction, and other positions do nothing.
	 */
	private AdapterView.OnItemClickListener mColListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			switch (position)
			{
				case 0:
				{
					Bundle bd = new Bundle();
					bd.putInt("margin_trading_mark", 101);
					changeTo(MarginTransaction.class,bd);
					break;
				}
				case 1:
				{
					Bundle bd = new Bundle();
					bd.putInt("margin_trading_mark", 102);
					changeTo(MarginTransaction.class,bd);
					break;
				}
			}
		}
	};
	
	@Override
	public void init()
	{
		setContentView(R.layout.margininquiry_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("担保品交易");
		mColListView = (ListView) findViewById(R.id.MarainInquiry_List);
		mColListView.setAdapter(new MyAdapter(this, mColMenu));
		mColListView.setOnItemClickListener(mColListener);
	}

	@Override
	public void update()
	{
		
	}

	@Override
	public void clean()
	{
		
	}

	@Override
	public void destroy()
	{
		
	}

	@Override
	public void onCreateOptionMenu(Menu paramMenu)
	{
		
	}

	@Override
	public void onOptionMenuSelect(int id)
	{
		
	}

	@Override
	public void httpCompleted(Response aHttpResponse)
	{
		
	}

	@Override
	public void httpException(Exception e)
	{
		
	}
}
