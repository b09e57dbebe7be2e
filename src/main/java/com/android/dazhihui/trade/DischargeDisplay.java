/*
 * Shows network traffic counters kept in the private "TrafficStats" preferences and lets the user
 * reset them. Six long values are read: day, month and total, each as a plain key and a
 * "sim_"-prefixed key, each formatted by Util.formatData into its own label. update() calls
 * display(), so the labels follow whatever the store holds at each update. The button opens a
 * confirm dialog whose positive choice zeroes all six counters through clean(). httpCompleted
 * handles replies with request id 2 and on success returns to TradeLoginGuangFa.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Util;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

public class DischargeDisplay extends WindowsManager {
	int keyCode;
	private CustomTitle mCustomTitle;

	private TextView et2;
	private TextView et3;
	private TextView et4;

	private TextView et2s;
	private TextView et3s;
	private TextView et4s;

	private SharedPreferences mPref;

	@Override
	public void init() {
		screenId = 3086;
		setContentView(R.layout.discharge_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("流量查询");

		et2 = (TextView) findViewById(R.id.et2);
		et3 = (TextView) findViewById(R.id.et3);
		et4 = (TextView) findViewById(R.id.et4);
		et2s = (TextView) findViewById(R.id.et2s);
		et3s = (TextView) findViewById(R.id.et3s);
		et4s = (TextView) findViewById(R.id.et4s);

		// Absent keys read as 0 below, so a fresh store shows zero for every counter.
		mPref = getSharedPreferences(
				"TrafficStats",
				Context.MODE_PRIVATE);

		Button btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(new OnClickListener());
	}

	public void display() {
		// Each value gets a leading space before display.
		et2.setText(" " + Util.formatData(mPref.getLong("day_bytes", 0)));
		et3.setText(" " + Util.formatData(mPref.getLong("month_bytes", 0)));
		et4.setText(" " + Util.formatData(mPref.getLong("all_bytes", 0)));
		et2s.setText(" " + Util.formatData(mPref.getLong("sim_day_bytes", 0)));
		et3s.setText(" " + Util.formatData(mPref.getLong("sim_month_bytes", 0)));
		et4s.setText(" " + Util.formatData(mPref.getLong("sim_all_bytes", 0)));
	}

	/**
	 * toast
	 */
	public void showToast(int id) {
		// Only id 0 shows a toast; other ids do nothing.
		if (id == 0) {
			Toast to = Toast.makeText(this, "  没有填写“旧的密码”！",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			return;
		}
	}
	public void oncreatetishi() {
		String str1 = "是否要清空统计流量";
		String text1 = "确定";
		String text2 = "取消";
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(str1)
				.setPositiveButton(text1,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// Labels are not refreshed here; they show the zeros on the next update()
						// call.
						clean();
					}
				}).setNegativeButton(text2,new DialogInterface.OnClickListener() {
					// The negative button and cancel only dismiss the dialog, leaving the counters
					// unchanged.
					public void onClick(DialogInterface dialog,int which) {
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		}).show();
	}
	@Override
	public void httpCompleted(Response response) {
		TradePack[] pack = response.getTradePack();
		if (response.getTradeRuestId() != -1369) {
			// A missing pack is reported only for request id 2; other ids with no pack are dropped
			// silently.
			if (pack == null) {
				if (response.getTradeRuestId() == 2) {
					Toast to = Toast.makeText(this, "　　连接失败，请重试。",
							Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					return;
				}
			} else {
				DataHolder holder = DataHolder.getFrom(pack[0].getData());
				if (response.getTradeRuestId() == 2) {
					if (holder.isOK()) {
						// The success text comes from row 0, field 1208.
						String msg1 = holder.getString(0, "1208");
						Toast to = Toast.makeText(this,
								msg1,
								Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();

						// 返回登录界面
						changeTo(TradeLoginGuangFa.class, new Bundle()); // flag 0: the ordinary log-in
						// Screens 30501 and 30022 are removed from the stack before this one
						// finishes, after the switch to the login screen.
						removeScreenById(30501);
						removeScreenById(30022);
						finish();
					} else {
						Toast to = Toast.makeText(this,
								holder.getMessage(),
								Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
						return;
					}
				}
			}
		}
	}

	@Override
	public void httpException(Exception e) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logs each key code, then leaves handling to the default behaviour.
		Functions.Log("keyCode=" + keyCode);
		return super.onKeyDown(keyCode, event);
	}

	public void update() {
		display();
	}

	public void onCreateOptionMenu(Menu menu) {
	}

	public void onOptionMenuSelect(int id) {
	}

	public void clean() {
		SharedPreferences.Editor editor = this.mPref.edit();
		editor.putLong("day_bytes", 0L);
		editor.putLong("month_bytes", 0L);
		editor.putLong("all_bytes", 0L);
		editor.putLong("sim_day_bytes", 0L);
		editor.putLong("sim_month_bytes", 0L);
		editor.putLong("sim_all_bytes", 0L);
		// commit writes all six zeros at once, synchronously on the calling thread.
		editor.commit();
	}

	public void destroy() {
	}

	/**
	 * The click opens the confirmation dialog rather than clearing the counters directly.
	 */
	class OnClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			oncreatetishi();
		}
	}

}
