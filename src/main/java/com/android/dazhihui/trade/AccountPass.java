package com.android.dazhihui.trade;

import android.widget.EditText;

import com.android.dazhihui.http.Request;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

/**
 * 修改交易密码: the form and reply of AccountPass2 (修改资金密码), sending 11108 with 1349 "0" (trade
 * password) in the session of TradeHelper.MarginOrLogin_Flag.
 */
public class AccountPass extends AccountPass2 {
	@Override
	public void init() {
		super.init();
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("修改交易密码");
		((EditText) findViewById(R.id.et1)).setText(TradeHelper.maskAccount(
				TradeHelper.MarginOrLogin_Flag == 1 ? TradeLoginGuangFa.MLoginAccount : TradeLoginGuangFa.LoginAccount));
	}

	@Override
	public void sendAccountPass2() {
		// et3 holds the new password and et2 the old one, as in AccountPass2.
		String passnew = ((EditText) findViewById(R.id.et3)).getText().toString();
		String passold = ((EditText) findViewById(R.id.et2)).getText().toString();
		DataHolder dh = (TradeHelper.MarginOrLogin_Flag == 1 ? TradeHelper.getMarginDataHolder("11108")
				: TradeHelper.getDataHolder("11108")).setString("1033", passnew).setString("1349", "0")
				.setString("1031", passold);
		TradePack[] packs = { new TradePack(dh.getData()) };
		sendRequest(new Request(packs, 21000, screenId), 2);
	}
}
