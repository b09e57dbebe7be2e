/*
 * Switches shares from a held fund into another fund. The first code field, handled by FundForm,
 * looks the outgoing fund up among held funds and shows its 1098 value. The second field, handled
 * here, looks the incoming fund up in the fund list with request id 5 and shows its name. The
 * button needs both names and a share count before it confirms and sends 11928.
 */
package com.android.dazhihui.trade;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.welrolia.shortcut.R;

/**
 * 基金转换: shares of a held fund (11906) switched into another fund (looked up in 11916, id 3)
 * with 11928 {1090 out, 1285 in, 1111 shares}; confirmation 3085.
 */
public class FundTransfer extends FundForm {
	private TextView tv_avail;
	private EditText et_to;
	private TextView tv_toname;
	private EditText et_shares;
	private String toCode = "";

	@Override
	public void init() {
		screenId = GameConst.SCREEN_TRADE_FUNDTRANSFER;
		initForm(R.layout.fundtransfer_layout, "基金转换", R.id.fe_tx1, R.id.fe_tx2, R.id.fe_btn);
		tv_avail = (TextView) findViewById(R.id.fe_tx3);
		et_to = (EditText) findViewById(R.id.fe_tx4);
		tv_toname = (TextView) findViewById(R.id.fe_tx5);
		et_shares = (EditText) findViewById(R.id.fe_tx6);
		et_to.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		et_to.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit clears the incoming name, and checkInput refuses while that name is
				// empty; id 5 is outside the ids 1 to 3 that FundForm tags with seq.
				toCode = s.length() == 6 ? s.toString() : "";
				tv_toname.setText("");
				if (toCode.length() == 6)
					sendFund("11916", toCode, 5);
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable arg0) {}
		});
	}

	@Override
	protected void onCode() {
		sendFund("11906", code, 1);
	}

	@Override
	protected void clearFund() {
		tv_avail.setText("");
	}

	@Override
	protected void onReply(int id, DataHolder dh) {
		if (id == 1) {
			tv_name.setText(dh.getString(0, "1091"));
			tv_avail.setText(dh.getString(0, "1098"));
		} else if (dh.getRowCount() == 0) {
			// Reached with id 5: FundForm rejects empty replies only for ids below 3, so an
			// unknown incoming code arrives here with zero rows.
			showToast("　　无此转入基金代码。");
		} else {
			tv_toname.setText(dh.getString(0, "1091"));
		}
	}

	@Override
	protected String checkInput() {
		if (toCode.length() != 6 || tv_toname.getText().length() == 0)
			return "　　请输入有效的转入基金代码。";
		return text(et_shares).length() == 0 ? "　　转换份额必须填写。" : null;
	}

	@Override
	protected Object[] confirmArgs() {
		return new Object[] { code, text(tv_name), toCode, text(tv_toname), text(et_shares) };
	}

	@Override
	protected void sendEntrust() {
		send(TradeHelper.getDataHolder("11928").setString("1090", code)
				.setString("1285", toCode).setString("1111", text(et_shares)), 4);
	}
}
