/*
 * Looks up the held fund's dividend mode when a full code is entered, and sends the mode picked in
 * the spinner as the new one. MODES maps both the reply's 1284 value and the spinner position, so
 * its order must match the values the server uses.
 */
package com.android.dazhihui.trade;

import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.welrolia.shortcut.R;

/**
 * 分红方式: shows the current dividend mode of a held fund (11906, field 1284) and sets a new one
 * with 11924 {1090, 1284}; confirmation 3084.
 */
public class FundDividend extends FundForm {
	/** Indexed by the 1284 value: "0" reinvest, "1" cash. */
	private static final String[] MODES = { "红利再投资", "现金分红" };
	private TextView tv_mode;
	private Spinner sp_mode;

	@Override
	public void init() {
		screenId = GameConst.SCREEN_TRADE_FUNDDIVIDEND;
		initForm(R.layout.funddividend_layout, "分红方式", R.id.fe_tx1, R.id.fe_tx2, R.id.fe_btn);
		tv_mode = (TextView) findViewById(R.id.fe_tx3);
		sp_mode = (Spinner) findViewById(R.id.fe_spinner3);
		fillSpinner(sp_mode, MODES);
	}

	@Override
	protected void onCode() {
		sendFund("11906", code, 1);
	}

	@Override
	protected void clearFund() {
		tv_mode.setText("");
	}

	@Override
	protected void onReply(int id, DataHolder dh) {
		tv_name.setText(dh.getString(0, "1091"));
		String mode = dh.getString(0, "1284");
		// Any 1284 value other than "0" or "1", including a missing one, shows "-" instead of
		// indexing MODES.
		tv_mode.setText("0".equals(mode) ? MODES[0] : "1".equals(mode) ? MODES[1] : "-");
	}

	@Override
	protected String checkInput() {
		return null;
	}

	@Override
	protected Object[] confirmArgs() {
		return new Object[] { code, text(tv_name), MODES[sp_mode.getSelectedItemPosition()] };
	}

	@Override
	protected void sendEntrust() {
		// The spinner position is sent as the mode number itself, so position 1 (现金分红) sends 1284
		// = 1.
		send(TradeHelper.getDataHolder("11924").setString("1090", code)
				.setInt("1284", sp_mode.getSelectedItemPosition()), 4);
	}
}
