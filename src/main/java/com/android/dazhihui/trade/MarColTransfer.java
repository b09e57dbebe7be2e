/*
 * Shows a two-item collateral transfer menu. The first item opens MarginTransaction with
 * "margin_trading_mark" 201, and the second opens MarDirectCancelTable with no extras. The
 * remaining callbacks are empty.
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

public class MarColTransfer extends WindowsManager
{
	private CustomTitle mCustomTitle;
	private ListView mColListView;
	/**
	 * Item order must match the positions handled by mColListener.
	 */
	private String[] mColMenu = { "担保品划转", "担保品划转撤单"};
	
	private AdapterView.OnItemClickListener mColListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Only the first position passes a mark Bundle; the second opens its screen without
			// extras.
			switch (position)
			{
				case 0:
				{
					Bundle bd = new Bundle();
					bd.putInt("margin_trading_mark", 201);
					changeTo(MarginTransaction.class,bd);
					break;
				}
				case 1:
				{
					changeTo(MarDirectCancelTable.class);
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
		mCustomTitle.setTitle("担保品划转");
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
