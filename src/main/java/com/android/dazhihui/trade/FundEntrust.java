/*
 * Serves both fund subscription and purchase with one form: the screenId extra chooses the screen,
 * the title, the labels and the 1026 value of the order. Entering a full code looks the fund up in
 * the fund list and fills the name and the 1094, 1123 and 1323 fields. The button, through
 * FundForm, checks the input, confirms and sends 11918 with the amount as typed.
 */
package com.android.dazhihui.trade;

import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.welrolia.shortcut.R;

/**
 * 基金认购 (extra screenId 0, ConfirmDialog 3076) and 基金申购 (1, 3077): the fund is looked up in
 * the fund list (11916), the order is 11918 with 1026 = "0" subscribe / "1" purchase and the amount.
 */
public class FundEntrust extends FundForm {
	private int type;
	private String name;
	private TextView tv_nav;
	private TextView tv_state;
	private TextView tv_risk;
	private EditText et_amount;

	@Override
	public void init() {
		type = getIntent().getExtras().getInt("screenId");
		// Only 0 selects subscription; every other value gives the purchase screen and name.
		screenId = type == 0 ? GameConst.SCREEN_FUND_ENTRUST_RG : GameConst.SCREEN_FUND_ENTRUST_SG;
		name = type == 0 ? "认购" : "申购";
		initForm(R.layout.fundentrust_layout, "基金" + name, R.id.fe_tx1, R.id.fe_tx2, R.id.fe_btn);
		tv_nav = (TextView) findViewById(R.id.fe_tx3);
		tv_state = (TextView) findViewById(R.id.fe_tx4);
		tv_risk = (TextView) findViewById(R.id.fe_tx5);
		((TextView) findViewById(R.id.fe_name6)).setText(name + "金额");
		et_amount = (EditText) findViewById(R.id.fe_tx6);
	}

	@Override
	protected void onCode() {
		sendFund("11916", code, 2);
	}

	@Override
	protected void clearFund() {
		tv_nav.setText("");
		tv_state.setText("");
		tv_risk.setText("");
	}

	@Override
	protected void onReply(int id, DataHolder dh) {
		tv_name.setText(dh.getString(0, "1091"));
		tv_nav.setText(dh.getString(0, "1094"));
		tv_state.setText(dh.getString(0, "1123"));
		tv_risk.setText(dh.getString(0, "1323"));
	}

	@Override
	protected String checkInput() {
		// Only emptiness is checked; the trimmed text goes into the order with no numeric check
		// here.
		return text(et_amount).length() == 0 ? "　　" + name + "金额必须填写。" : null;
	}

	@Override
	protected Object[] confirmArgs() {
		return new Object[] { code, text(tv_name), text(et_amount) };
	}

	@Override
	protected void sendEntrust() {
		// 1026 is the extra value itself, "0" for subscription or "1" for purchase.
		send(TradeHelper.getDataHolder("11918").setString("1026", String.valueOf(type))
				.setString("1090", code).setString("1093", text(et_amount)), 4);
	}
}
