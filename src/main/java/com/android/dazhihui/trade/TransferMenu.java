/*
 * Shows a fixed list of nine transfer actions and maps each tapped position to a screen. Positions
 * 0 to 2 all open BankTransfer and pass the position as the int "type". Positions 3 to 8 each open
 * their own screen with no extras.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MyAdapter;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

/**
 * 银证转账: menu of the bank transfers, opened from TradeMenuNew and MarginMenuScreen. Every entry
 * follows TradeHelper.MarginOrLogin_Flag for its session.
 */
public class TransferMenu extends WindowsManager {
	/**
	 * Click positions follow this order: BankTransfer types 0-2, the transfer records, then the
	 * internal-transfer screens.
	 */
	private String[] mMenu = { "银行转证券", "证券转银行", "银行余额查询", "转账查询", "资金内转",
			"当日内转流水", "历史内转流水", "资金归集", "资金账号明细" };
	private CustomTitle mCustomTitle;

	@Override
	public void init() {
		screenId = GameConst.SCREEN_TRANSFERMENU;
		setContentView(R.layout.transfermenu_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("银证转账");
		ListView listView = (ListView) findViewById(R.id.TransferMenu_ListView);
		listView.setAdapter(new MyAdapter(this, mMenu));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The case numbers depend on the order of mMenu. Inserting or moving an entry
				// there without renumbering these cases opens the wrong screen.
				switch (position) {
				case 0: // 银行转证券
				case 1: // 证券转银行
				case 2: // 银行余额
					Bundle bd = new Bundle();
					// BankTransfer receives the list index as its type, so 银行余额查询 at position 2
					// sends type 2.
					bd.putInt("type", position);
					changeTo(BankTransfer.class, bd);
					break;
				case 3:
					changeTo(TransferTable.class);
					break;
				case 4:
					changeTo(CapitalTransfer.class);
					break;
				case 5:
					changeTo(CapitalTransferTable.class);
					break;
				case 6:
					changeTo(CapitalTransferTableH.class);
					break;
				case 7:
					changeTo(CapitalMerge.class);
					break;
				case 8:
					changeTo(CapitalMergeTable.class);
					break;
				}
			}
		});
	}

	/**
	 * These lifecycle callbacks have nothing to refresh or release, because the list and its
	 * listener are set once in init.
	 */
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

	/** This menu sends no requests. */
	@Override
	public void httpCompleted(Response response) {
	}

	@Override
	public void httpException(Exception e) {
	}
}
