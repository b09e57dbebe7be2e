/*
 * Lists the three on-exchange fund actions and opens IFundEntrust for the one tapped, passing its
 * screen id as the "screenId" extra. It sends no requests, so all its callbacks are empty.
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

/*
 * 场内基金菜单
 */
public class IFundMenu extends WindowsManager {

	private String[] listName = new String[] { "场内认购", "场内申购", "场内赎回" };
	/** The IFundEntrust screen of each item, in list order. */
	private int[] forms = { GameConst.SCREEN_IFUND_ENTRUST_RG, GameConst.SCREEN_IFUND_ENTRUST_SG,
			GameConst.SCREEN_IFUND_ATONE };

	@Override
	public void init() {
		screenId = GameConst.SCREEN_IFUNDMENU;
		setContentView(R.layout.ifundmenu_layout);
		CustomTitle mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("场内基金");
		String[] names = new String[listName.length];
		for (int i = 0; i < listName.length; i++) {
			// Labels are numbered from 1, giving "1.场内认购" for the first entry.
			names[i] = (i + 1) + "." + listName[i];
		}
		ListView listView = (ListView) findViewById(R.id.IFundMenu_ListView);
		listView.setAdapter(new MyAdapter(this, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				// The list position indexes forms directly, so listName and forms must keep the
				// same length and order.
				b.putInt("screenId", forms[position]);
				// IFundEntrust reads this extra as its own screenId and derives the action from
				// it.
				changeTo(IFundEntrust.class, b);
			}
		});
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int menuid) {
	}

	@Override
	public void httpCompleted(Response response) {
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
	public void httpException(Exception e) {
	}
}
