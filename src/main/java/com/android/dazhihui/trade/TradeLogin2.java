package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

/**
 * Log-in to the branch office chosen in DepartTable (extras "depart" = code 1005, "depart_hz" =
 * name). First the account and its type are entered; the account is then put first among the
 * saved accounts (Storage.ENTRUST_ACCOUNTS: broker, branch code, account, type, branch name, type
 * name; record 39) and the screen becomes TradeLogin1's log-in, which sends 1005 of that row. The
 * screen set with setInstance (DepartTable) is closed by TradeLogin1 after the log-in.
 */
public class TradeLogin2 extends TradeLogin1 {
	private static final String[][] TYPES = { { "0", "资金帐户" }, { "1", "客户号" }, { "3", "上海A股" },
			{ "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" } };
	// The broker name TradeLogin1 lists saved accounts under.
	private static final String ENTRUST = "广发证券";
	private String depart, depart_hz;
	private EditText account;
	private Spinner type;

	@Override
	public void init() {
		Bundle bd = getIntent().getExtras();
		depart = bd.getString("depart");
		depart_hz = bd.getString("depart_hz");
		screenId = GameConst.SCREEN_TRADE_LOGIN;
		setContentView(R.layout.account_login_layout2);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("添加账号");
		EditText name = (EditText) findViewById(R.id.entrust_name);
		name.setText(ENTRUST);
		name.setFocusable(false);
		EditText dep = (EditText) findViewById(R.id.accountlogin_depart);
		dep.setText(depart_hz);
		dep.setFocusable(false);
		account = (EditText) findViewById(R.id.accountlogin_sp1);
		String[] names = new String[TYPES.length];
		for (int i = 0; i < names.length; i++)
			names[i] = TYPES[i][1];
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type = (Spinner) findViewById(R.id.accountlogin_type);
		type.setAdapter(adapter);
		((Button) findViewById(R.id.accountlogin_button3)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (account.getText().toString().trim().length() == 0) {
					Toast to = Toast.makeText(TradeLogin2.this, "　　账号必须填写。", Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				} else {
					addAccount(account.getText().toString().trim(), TYPES[type.getSelectedItemPosition()]);
				}
			}
		});
	}

	private void addAccount(String acc, String[] t) {
		Storage store = new Storage(this);
		store.close();
		String[][] old = Storage.ENTRUST_ACCOUNTS == null ? new String[0][] : Storage.ENTRUST_ACCOUNTS;
		int n = 1;
		for (int i = 0; i < old.length; i++) {
			if (!(ENTRUST.equals(old[i][0]) && acc.equals(old[i][2])))
				n++;
		}
		String[][] accounts = new String[n][];
		accounts[0] = new String[] { ENTRUST, depart == null ? "" : depart, acc, t[0], depart_hz == null ? "" : depart_hz, t[1] };
		for (int i = 0, k = 1; i < old.length; i++) {
			if (!(ENTRUST.equals(old[i][0]) && acc.equals(old[i][2])))
				accounts[k++] = old[i];
		}
		Storage.ENTRUST_ACCOUNTS = accounts;
		Storage.ENTRUST_NAME = ENTRUST;
		store.save(34);
		store.save(39);
		store.close();
		// The log-in and the region list below this screen are replaced by this log-in.
		removeScreenById(30021);
		removeScreenById(GameConst.SCREEN_TRADE_REGIONTABLE);
		super.init();
	}
}
