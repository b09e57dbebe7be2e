/*
 * Fills FundForm's redemption screen: a fund code sends the 11906 lookup, whose reply shows the
 * fund name (1091) and available shares (1098). A share count must be typed before the order is
 * accepted, and the order sends the code (1090) and shares (1111) with 1026 "2" as request 4.
 */
package com.android.dazhihui.trade;

import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.welrolia.shortcut.R;

/**
 * 基金赎回: the fund is looked up in the holdings (11906, available shares 1098), the order is
 * 11918 with 1026 = "2" and the shares (1111); confirmation 3078.
 */
public class FundAtone extends FundForm {
	private TextView tv_avail;
	private EditText et_shares;

	@Override
	public void init() {
		screenId = GameConst.SCREEN_FUND_ATONE;
		initForm(R.layout.fundatone_layout, "基金赎回", R.id.fe_tx1, R.id.fe_tx2, R.id.fe_btn);
		tv_avail = (TextView) findViewById(R.id.fe_tx3);
		et_shares = (EditText) findViewById(R.id.fe_tx4);
	}

	@Override
	protected void onCode() {
		// Request id 1 marks the lookup; onReply reads row 0 of its reply.
		sendFund("11906", code, 1);
	}

	@Override
	protected void clearFund() {
		// Only the available-share text is cleared here.
		tv_avail.setText("");
	}

	@Override
	protected void onReply(int id, DataHolder dh) {
		tv_name.setText(dh.getString(0, "1091"));
		tv_avail.setText(dh.getString(0, "1098"));
	}

	@Override
	protected String checkInput() {
		return text(et_shares).length() == 0 ? "　　赎回份额必须填写。" : null;
	}

	@Override
	protected Object[] confirmArgs() {
		return new Object[] { code, text(tv_name), text(et_shares) };
	}

	@Override
	protected void sendEntrust() {
		// The share text is sent as typed.
		send(TradeHelper.getDataHolder("11918").setString("1026", "2")
				.setString("1090", code).setString("1111", text(et_shares)), 4);
	}
}
