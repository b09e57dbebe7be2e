/*
 * Shows a titled two-item list of target-security query types and opens MarginInquiryRes with code
 * 509 under "margin_trading_mark". The chosen type goes under "int1206": 1 for the first row and 2
 * for the second. The empty lifecycle and network callbacks leave all behaviour in init and the
 * click listener. showSettingDialog offers the same two choices as radio buttons and sends the
 * same Bundle.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableRow;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MyAdapter;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

public class MarComQuiry_Ex extends WindowsManager {

	private CustomTitle mCustomTitle;
	/**
	 * Row order fixes the "int1206" value: row 0 sends 1 and row 1 sends 2.
	 */
	private String[] mComMenu = {

			"可融资标的", "可融券标的" };
	private ListView mComListView;
	private AdapterView.OnItemClickListener mComListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Any other position matches no case and is ignored.
			switch (position) {
			case 0:// 可融资标的
				Bundle bd = new Bundle();
				bd.putInt("margin_trading_mark", 509);
				// Both rows share code 509 and differ only in this value, so the target screen
				// needs both keys to tell them apart.
				bd.putInt("int1206", 1);
				changeTo(MarginInquiryRes.class, bd);
				break;
			case 1:// 可融券标的
				Bundle bd1 = new Bundle();
				bd1.putInt("margin_trading_mark", 509);
				bd1.putInt("int1206", 2);
				changeTo(MarginInquiryRes.class, bd1);
				break;
			}

		}
	};

	@Override
	public void init() {
		setContentView(R.layout.margininquiry_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("标的证券查询");
		mComListView = (ListView) findViewById(R.id.MarainInquiry_List);
		// Labels are shown in array order to match the switch positions.
		mComListView.setAdapter(new MyAdapter(this, mComMenu));
		mComListView.setOnItemClickListener(mComListener);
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

	String[] str = { "可融资标的", "可融券标的" };
	/**
	 * Stays -1 until a radio button is checked, then holds that button's id.
	 */
	private int rg_Selection = -1;

	public void showSettingDialog() {
		ScrollView sv = new ScrollView(this);
		sv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);

		RadioGroup rg = new RadioGroup(this);
		rg.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		String[] name = str;
		RadioButton[] rb_array = new RadioButton[str.length];
		for (int i = 0; i < name.length; i++) {
			rb_array[i] = new RadioButton(this);
			rb_array[i].setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			rb_array[i].setText(name[i]);
			// Ids are index plus one, so the radio choice yields 1 or 2, the same values the list
			// rows send.
			rb_array[i].setId(i + 1);
			rg.addView(rb_array[i]);
		}
		ll.addView(rg);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				rg_Selection = checkedId;
				Bundle bd = new Bundle();
				bd.putInt("margin_trading_mark", 509);
				// For example, checking the first button sends "int1206" = 1, just like tapping
				// list row 0.
				bd.putInt("int1206", rg_Selection);
				changeTo(MarginInquiryRes.class, bd);
				// Closes the dialog after the screen switch is requested, if a dialog has been
				// stored.
				if (menuDialog != null)
					menuDialog.cancel();
			}
		});
		sv.addView(ll);
		// Keeps the shown dialog so the listener can cancel it.
		menuDialog = new AlertDialog.Builder(this).setView(sv).show();
	}
}
