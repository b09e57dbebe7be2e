/*
 * Places on-exchange fund subscription, purchase or redemption orders through a shareholder
 * account picked from TradeHelper.STOCK_ACCOUNTS. A full code starts the quote look-up, whose
 * reply names the fund and selects the account matching its type. Subscription and purchase then
 * show a price from the quote, while redemption sends a further look-up and shows its 1061 value
 * in the same field. The order carries the account's type and number, the code, and the typed
 * value under 1093 for an amount or 1111 for shares.
 */
package com.android.dazhihui.trade;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.welrolia.shortcut.R;

/**
 * 场内基金 forms opened by IFundMenu with the extra screenId: 3081 认购, 3079 申购, 3080 赎回
 * (the ConfirmDialog ids). They trade through a shareholder account: the code is looked up with
 * the quote 11102 (id 2); a redemption then asks 11146 for the available shares (id 3). The order
 * is 11932 with 1026 = "0" subscribe / "1" purchase / "2" redeem.
 */
public class IFundEntrust extends FundForm {
	private String kind;
	private String name;
	private Spinner sp_account;
	private TextView tv_price;
	private EditText et_amount;

	@Override
	public void init() {
		screenId = getIntent().getExtras().getInt("screenId");
		// Any screenId other than the two entrust screens, such as the redemption id that
		// IFundMenu passes, becomes kind "2".
		kind = screenId == GameConst.SCREEN_IFUND_ENTRUST_RG ? "0" : screenId == GameConst.SCREEN_IFUND_ENTRUST_SG ? "1" : "2";
		name = kind.equals("0") ? "认购" : kind.equals("1") ? "申购" : "赎回";
		initForm(kind.equals("2") ? R.layout.ifundatone_layout : R.layout.ifundentrust_layout, "场内" + name,
				R.id.if_tx2, R.id.if_tx3, R.id.if_btn);
		String[] accounts = new String[TradeHelper.STOCK_ACCOUNTS.length];
		for (int i = 0; i < accounts.length; i++)
			accounts[i] = TradeHelper.STOCK_ACCOUNTS[i][1];
		sp_account = (Spinner) findViewById(R.id.if_spinner1);
		fillSpinner(sp_account, accounts);
		tv_price = (TextView) findViewById(R.id.if_tx4);
		et_amount = (EditText) findViewById(R.id.if_tx5);
		if (!kind.equals("2"))
			((TextView) findViewById(R.id.if_name5)).setText(name + "金额");
	}

	private String[] getStockAccount() {
		// With no accounts the spinner has no valid position to index, so an empty type and number
		// are returned.
		return TradeHelper.STOCK_ACCOUNTS.length == 0 ? new String[] { "", "" }
				: TradeHelper.STOCK_ACCOUNTS[sp_account.getSelectedItemPosition()];
	}

	@Override
	protected void onCode() {
		send(TradeHelper.getDataHolder("11102").setString("1003", "0").setString("1036", code), 2);
	}

	@Override
	protected void clearFund() {
		tv_price.setText("");
	}

	@Override
	protected void onReply(int id, DataHolder dh) {
		if (id == 3) {
			// FundForm does not reject empty replies for id 3, so a reply with no rows shows 0.
			tv_price.setText(dh.getRowCount() == 0 ? "0" : dh.getString(0, "1061"));
			return;
		}
		// The account follows the exchange of the code (its account type 1021).
		String type = dh.getString(0, "1021");
		for (int i = 0; i < TradeHelper.STOCK_ACCOUNTS.length; i++) {
			if (TradeHelper.STOCK_ACCOUNTS[i][0].equals(type)) {
				sp_account.setSelection(i);
				break;
			}
		}
		tv_name.setText(dh.getString(0, "1037"));
		if (kind.equals("2")) {
			// The account selection above must come first, because this query uses the number of
			// the account just selected; id 3 carries seq, so a reply for an older code is
			// dropped.
			send(TradeHelper.getDataHolder("11146").setString("1019", getStockAccount()[1])
					.setString("1036", code).setString("1206", "0").setString("1277", "1"), 3);
		} else {
			tv_price.setText(TradeHelper.trimnull(TradeHelper.trimPriceJudge(dh.getString(0, "1181"), dh.getString(0, "1178"))));
		}
	}

	@Override
	protected String checkInput() {
		return text(et_amount).length() == 0 ? "　　" + name + (kind.equals("2") ? "份额" : "金额") + "必须填写。" : null;
	}

	@Override
	protected Object[] confirmArgs() {
		return new Object[] { getStockAccount()[1], code, text(tv_name), text(et_amount) };
	}

	@Override
	protected void sendEntrust() {
		String[] account = getStockAccount();
		send(TradeHelper.getDataHolder("11932").setString("1026", kind).setString("1021", account[0])
				.setString("1019", account[1]).setString("1036", code)
				.setString(kind.equals("2") ? "1111" : "1093", text(et_amount)), 4);
	}
}
