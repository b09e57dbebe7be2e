/*
 * Collects a mobile number and a communication password for the legacy login. Once the number
 * passes checkPhone, the SMS button sends 13028 as its own request and reports the reply or a
 * network failure in a toast. The confirm button stores the number, the password and a fixed label
 * as the three entries of Storage.MOBILE_ACCOUNT_QUANSHANG, saves record 43 and switches to
 * TradeLogin1. The number field is prefilled from the first stored entry.
 */
package com.android.dazhihui.trade;

import android.text.InputFilter;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradePack;
import com.welrolia.shortcut.R;

/**
 * Mobile binding of the legacy login TradeLogin1: the mobile number and its communication
 * password. "获取密码" asks the server to send the password by SMS (13028, as InitVerifedBySmsPwd);
 * "确定" keeps both in Storage.MOBILE_ACCOUNT_QUANSHANG (record 43) and returns to TradeLogin1,
 * whose handshake checks them.
 */
public class MobileLogin extends WindowsManager {
	private EditText ml_phone, ml_password;
	/** Set while the SMS request waits for its reply, so that only its failure is reported. */
	private boolean sending = false;

	@Override
	public void init() {
		screenId = GameConst.SCREEN_MOBILE_LOGIN;
		setContentView(R.layout.mobilelogin_layout);
		ml_phone = (EditText) findViewById(R.id.ml_phone);
		ml_password = (EditText) findViewById(R.id.ml_password);
		// Eleven characters is both the input limit here and the exact length checkPhone demands.
		ml_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		if (Storage.MOBILE_ACCOUNT_QUANSHANG != null && Storage.MOBILE_ACCOUNT_QUANSHANG.length > 0)
			ml_phone.setText(Storage.MOBILE_ACCOUNT_QUANSHANG[0]);
		((Button) findViewById(R.id.ml_sendpassword)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkPhone()) {
					DataHolder dh = new DataHolder("13028").setString("2002", ml_phone.getText().toString())
							.setString("1205", "13");
					// This pack is built with 15 as its first argument and sent on 20000, not on
					// the 21000 used by the trade forms, with request id 0.
					TradePack[] packs = { new TradePack(15, dh.getData()) };
					sendRequest(new Request(packs, 20000, screenId), 0);
					// Set after the send, so a network exception reaching httpException is shown
					// only while this request is pending.
					sending = true;
				}
			}
		});
		((Button) findViewById(R.id.ml_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!checkPhone()) {
					return;
				}
				if (ml_password.getText().length() == 0) {
					showToast("　　通讯密码必须填写。");
					return;
				}
				Storage store = new Storage(MobileLogin.this);
				// The whole array is replaced, so any earlier stored entries are overwritten by
				// these three.
				Storage.MOBILE_ACCOUNT_QUANSHANG = new String[] { ml_phone.getText().toString(),
						ml_password.getText().toString(), "示例证券" };
				store.save(43);
				store.close();
				changeTo(TradeLogin1.class);
				finish();
			}
		});
	}

	private boolean checkPhone() {
		int n = ml_phone.getText().length();
		// Only the length is checked: an empty number and a wrong-length number get different
		// messages, and the characters themselves are not checked here.
		if (n != 11) {
			showToast(n == 0 ? "　　手机号码必须填写。" : "　　手机号码须为 11 位。");
			return false;
		}
		return true;
	}

	private void showToast(String msg) {
		Toast to = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
	}

	@Override
	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		if (resp.getTradeRuestId() == -1369)
			return;
		// Any reply other than a pushed frame ends the wait, so a later exception is not reported.
		sending = false;
		if (packs == null) {
			showToast("　　连接失败，请重试!");
			return;
		}
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		showToast(dh.isOK() ? "　　通讯密码已通过短信发送，请查收。" : dh.getMessage());
	}

	@Override
	public void httpException(Exception e) {
		if (sending) {
			sending = false;
			showToast("　　网络请求失败，请重试。");
		}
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
