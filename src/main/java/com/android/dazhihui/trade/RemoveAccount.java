/*
 * Shows the saved accounts held in the static Storage.ENTRUST_ACCOUNTS and asks for confirmation
 * when one is tapped. On confirmation it rebuilds the array without that row, saves record 39 and
 * redraws the list. The tapped index is kept in selected between the tap and execute(). It is
 * reset to -1 afterwards, so a later confirmation without a new tap changes nothing.
 */
package com.android.dazhihui.trade;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.ConfirmDialog;
import com.android.dazhihui.GameConst;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MyAdapter;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

/**
 * Deletes saved accounts of the legacy login (Storage.ENTRUST_ACCOUNTS, record 39) after
 * ConfirmDialog 3005. TradeLogin1 closes itself when it opens this screen, so back opens it again.
 */
public class RemoveAccount extends WindowsManager {
	private CustomTitle mCustomTitle;
	private ListView listView;
	private Storage store;
	/**
	 * -1 means no row is chosen. execute() ignores any value that is outside the current array.
	 */
	private int selected = -1;

	@Override
	public void init() {
		screenId = GameConst.SCREEN_TRADE_REMOVEACCOUNT;
		// The list and the click handler read Storage.ENTRUST_ACCOUNTS only after this Storage has
		// been constructed. execute() later reuses the same instance to save.
		store = new Storage(this);
		store.close();
		setContentView(R.layout.removeaccount_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("删除账号");
		listView = (ListView) findViewById(R.id.removeaccount_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This guard covers the placeholder row: with no accounts, the tap finds a null or
				// empty array and opens no dialog.
				if (Storage.ENTRUST_ACCOUNTS != null && position < Storage.ENTRUST_ACCOUNTS.length) {
					selected = position;
					new ConfirmDialog(RemoveAccount.this, screenId, Storage.ENTRUST_ACCOUNTS[position][2],
							Storage.ENTRUST_ACCOUNTS[position][4]);
				}
			}
		});
		fillList();
	}

	private void fillList() {
		String[] items;
		if (Storage.ENTRUST_ACCOUNTS == null || Storage.ENTRUST_ACCOUNTS.length == 0) {
			// A single placeholder item keeps the list from being blank. Its position 0 is
			// rejected by the click guard.
			items = new String[] { "- 无记录 -" };
		} else {
			items = new String[Storage.ENTRUST_ACCOUNTS.length];
			for (int i = 0; i < items.length; i++)
				items[i] = Storage.ENTRUST_ACCOUNTS[i][2] + "  " + Storage.ENTRUST_ACCOUNTS[i][5] + "  "
						+ Storage.ENTRUST_ACCOUNTS[i][4];
		}
		listView.setAdapter(new MyAdapter(this, items));
	}

	/** Called by ConfirmDialog 3005: drops the chosen row and saves the rest. */
	@Override
	public void execute() {
		// The index is checked again because the static array may have changed since the tap.
		if (selected < 0 || Storage.ENTRUST_ACCOUNTS == null || selected >= Storage.ENTRUST_ACCOUNTS.length)
			return;
		// Removing the only row stores null rather than an empty array. fillList and the click
		// guard handle both cases the same way.
		if (Storage.ENTRUST_ACCOUNTS.length == 1) {
			Storage.ENTRUST_ACCOUNTS = null;
		} else {
			String[][] rest = new String[Storage.ENTRUST_ACCOUNTS.length - 1][];
			// Copies every row except selected and keeps their order. For example, removing index
			// 1 of three rows leaves old rows 0 and 2 at positions 0 and 1.
			for (int i = 0, k = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
				if (i != selected)
					rest[k++] = Storage.ENTRUST_ACCOUNTS[i];
			}
			Storage.ENTRUST_ACCOUNTS = rest;
		}
		// Record 39 is written from the updated static array. The list is then refilled so that
		// positions match array indices again.
		store.save(39);
		store.close();
		selected = -1;
		fillList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reopens TradeLogin1 and ends this screen, instead of the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			changeTo(TradeLogin1.class);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void httpCompleted(Response resp) {
	}

	@Override
	public void httpException(Exception e) {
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
}
