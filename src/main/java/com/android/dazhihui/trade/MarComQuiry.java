/*
 * Shows a titled list of twelve margin query entries and, when one is tapped, switches to a query
 * screen, usually passing an integer code in a Bundle under "margin_trading_mark". Seven entries
 * open MarginInquiryRes with three-digit codes. Three open MarHisTable with four-digit codes.
 * Entry 7 opens MarContrQue and entry 9 opens MarComQuiry_Ex, both without a Bundle. All work
 * happens in init and the click listener, because the lifecycle and network callbacks are empty.
 * showSettingDialog offers a two-choice radio dialog that opens MarginInquiryRes with code 509 and
 * the choice under "int1206".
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

/**
 * 融资融券综合查询
 */
public class MarComQuiry extends WindowsManager {

	private CustomTitle mCustomTitle;
	/**
	 * The index of each label is the position the click listener switches on, so inserting or
	 * reordering labels changes which screen each row opens.
	 */
	private String[] mComMenu = {

			"资金查询", "股份查询", "当日委托查询", "历史委托查询",
			"当日成交查询", "历史成交查询", "资产负债查询", "合约查询", "融券券源查询", "标的证券查询", "担保品证券查询", "资金流水查询" };
	private ListView mComListView;
	private AdapterView.OnItemClickListener mComListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A position outside 0 to 11 matches no case, and the tap does nothing.
			switch (position) {
			case 0:// 资金查询
				Bundle bd = new Bundle();
				// The code only travels in the Bundle here and is read by the target screen; each
				// entry needs its own distinct value.
				bd.putInt("margin_trading_mark", 501);
				changeTo(MarginInquiryRes.class, bd);
				break;
			case 1:// 股份查询
				Bundle bd1 = new Bundle();
				bd1.putInt("margin_trading_mark", 502);
				changeTo(MarginInquiryRes.class, bd1);
				break;
			case 2:// 当日委托查询
				Bundle bd2 = new Bundle();
				bd2.putInt("margin_trading_mark", 503);
				changeTo(MarginInquiryRes.class, bd2);
				break;
			case 3:// 历史委托查询
				Bundle bd3 = new Bundle();
				// History queries take four-digit codes and go to MarHisTable rather than
				// MarginInquiryRes.
				bd3.putInt("margin_trading_mark", 7001);
				changeTo(MarHisTable.class, bd3);
				break;
			case 4:// 当日成交查询
				Bundle bd4 = new Bundle();
				bd4.putInt("margin_trading_mark", 504);
				changeTo(MarginInquiryRes.class, bd4);
				break;
			case 5:// 历史成交查询
				Bundle bd5 = new Bundle();
				bd5.putInt("margin_trading_mark", 7002);
				changeTo(MarHisTable.class, bd5);
				break;
			case 6:// 资产负债查询
				Bundle bd6 = new Bundle();
				bd6.putInt("margin_trading_mark", 505);
				changeTo(MarginInquiryRes.class, bd6);
				break;
			case 7:// 合约查询
				// No Bundle is passed, because this entry opens a further submenu instead of a
				// result screen.
				changeTo(MarContrQue.class);
				break;
			case 8:// 融券券源查询
				Bundle bd7 = new Bundle();
				bd7.putInt("margin_trading_mark", 508);
				changeTo(MarginInquiryRes.class, bd7);
				break;
			case 9:// 标的证券查询
				// Opens the list form of the same two choices that showSettingDialog offers.
				changeTo(MarComQuiry_Ex.class);
				break;
			case 10:// 担保品证券查询
				Bundle bd8 = new Bundle();
				bd8.putInt("margin_trading_mark", 510);
				changeTo(MarginInquiryRes.class, bd8);
				break;
			case 11:// 资金流水查询
				Bundle bd9 = new Bundle();
				bd9.putInt("margin_trading_mark", 7003);
				changeTo(MarHisTable.class, bd9);
				break;
			}
		}
	};

	@Override
	public void init() {
		// The layout must be set before the findViewById calls, or they find no views and the
		// following setTitle call fails.
		setContentView(R.layout.margininquiry_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("综合查询");
		mComListView = (ListView) findViewById(R.id.MarainInquiry_List);
		// MyAdapter shows the labels in array order, which keeps row positions aligned with the
		// switch cases.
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
	 * Holds the id of the last checked radio button, and stays -1 until a choice is made.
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
		// One button is created per label, so adding a label to str adds a choice without other
		// changes.
		RadioButton[] rb_array = new RadioButton[str.length];
		for (int i = 0; i < name.length; i++) {
			rb_array[i] = new RadioButton(this);
			rb_array[i].setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			rb_array[i].setText(name[i]);
			// Ids start at 1, not 0, so checkedId is the label index plus one: the first label
			// gives 1 and the second gives 2, the same values MarComQuiry_Ex sends.
			rb_array[i].setId(i + 1);
			rg.addView(rb_array[i]);
		}
		ll.addView(rg);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// For example, tapping the second button sets rg_Selection to 2, and that 2 is
				// passed under "int1206".
				rg_Selection = checkedId;
				Bundle bd = new Bundle();
				bd.putInt("margin_trading_mark", 509);
				bd.putInt("int1206", rg_Selection);
				changeTo(MarginInquiryRes.class, bd);
				// The screen switch is requested first, then the dialog is closed; the null check
				// skips the cancel when no dialog is stored.
				if (menuDialog != null)
					menuDialog.cancel();
			}
		});
		sv.addView(ll);
		// The dialog returned by show() is stored in menuDialog so the radio listener can cancel
		// it after a choice.
		menuDialog = new AlertDialog.Builder(this).setView(sv).show();
	}
}
