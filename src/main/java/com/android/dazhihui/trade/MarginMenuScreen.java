/*
 * Shows the margin trading main menu as a list and routes each tapped row to its screen. init sets
 * a shared TradeHelper flag, fills the list from mMarMenu and attaches mMarListener, whose switch
 * cases follow the array's order. The collateral transfer row needs TradeHelper.LoginFlag; without
 * it, oncreatetishi offers to open the login screen. The exit row asks for confirmation, then
 * resets the shared TradeHelper flags, calls done() on the Protector instance, clears TradeHelper
 * and closes this screen.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MyAdapter;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.Protector;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

public class MarginMenuScreen extends WindowsManager {
	private String[] mMarMenu;
	private ListView mMarListView;
	private CustomTitle mCustomTitle;

	/**
	 * The labels are in the order the click listener's switch expects, so inserting or reordering
	 * one means renumbering those cases.
	 */
	public MarginMenuScreen() {
		mMarMenu = new String[] { "担保品交易", "担保品划转", "信用交易", "委托撤单", "综合查询",
				"银证转账", "委托设置", "退出" };
	}

	@Override
	public void init() {
		screenId = 300221;
		setContentView(R.layout.margininquiry_layout);
		// This is a static field on TradeHelper, so the value set here outlives this screen.
		TradeHelper.MarginOrLogin_Flag = 1;
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("融资融券");

		mMarListView = (ListView) findViewById(R.id.MarainInquiry_List);
		mMarListView.setAdapter(new MyAdapter(this, mMarMenu));
		// mMarListener is a field initializer, so it already exists by the time init attaches it
		// here.
		mMarListView.setOnItemClickListener(mMarListener);
	}

	private void showExitDialog() {
		AlertDialog.Builder selDialog = new AlertDialog.Builder(this);
		selDialog.setMessage(" 您是否要退出融资融券？");
		selDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming ends the whole margin session, not just this screen: the
						// shared static flags are reset and TradeHelper is cleared before finish()
						// closes the menu.
						TradeHelper.MarginFlag = false;
						TradeHelper.canHeart = false;
						TradeHelper.LoginFlag = false;
						Protector.getInstance().done();
						TradeHelper.clear();
						finish();
					}
				});
		// Cancel passes a null listener, so the dialog just closes and nothing changes.
		selDialog.setNegativeButton("取消", null);
		selDialog.show();
	}

	private AdapterView.OnItemClickListener mMarListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0: // 担保品交易
				changeTo(MarColTrade.class);
				break;
			case 1: // 划转
				// Only this row checks the login flag; every other destination opens regardless of
				// it.
				if (TradeHelper.LoginFlag) {
					changeTo(MarColTransfer.class);
				} else {
					oncreatetishi();
				}
				break;
			case 2: // 信用
				changeTo(MarCreTrade.class);
				break;
			case 3: // 委托撤单
				changeTo(MarCancelTable.class);
				break;
			case 4: // 综合查询
				changeTo(MarComQuiry.class);
				break;
			case 5: // 银证转账
				changeTo(TransferMenu.class);
				break;
			case 6: // 委托设置
			{
				// This row opens the checklist menu through a plain Intent carrying type "set",
				// instead of through changeTo, so the extra travels in the Intent's bundle.
				Intent intent2 = new Intent();
				Bundle bd2 = new Bundle();
				bd2.putString("type", "set");
				intent2.putExtras(bd2);
				intent2.setClass(MarginMenuScreen.this, TradeChecklistMenu.class);
				startActivity(intent2);
			}
			break;
			case 7: // 退出
				showExitDialog();
				break;
			}
		}
	};

	/**
	 * The menu issues no requests and keeps no data of its own, so these lifecycle and network
	 * callbacks are left empty.
	 */
	@Override
	public void update() {
	}

	@Override
	public void clean() {
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int featureId) {

	}

	@Override
	public void httpCompleted(Response response) {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void httpException(Exception e) {

	}

	/**
	 * 提示未登录，询问是否登录
	 */
	public void oncreatetishi() {
		String positiveBtn = "登录";
		String negativeBtn = "取消";

		// The negative and cancel handlers are empty, so only the login button leads anywhere; it
		// passes flag 3 to TradeLoginGuangFa through changeTo.
		new AlertDialog.Builder(this)
				.setTitle("信息提示")
				.setMessage("您委托还没有登录不能使用该功能，是否要登录？")
				.setPositiveButton(positiveBtn,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialoginterface,
									int which) {
								Bundle bd = new Bundle();
								bd.putInt("flag", 3);
								changeTo(TradeLoginGuangFa.class, bd);
							}
						})
				.setNegativeButton(negativeBtn,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialoginterface,
									int i) {

							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				}).show();

	}
}
