/*
 * The screen first asks for the fund accounts with 12092 (request id 9) and fills the bank spinner
 * and the per-row arrays from the reply. Choosing a row sets index and shows that row's currency
 * and amount. The button runs onConfirm, which validates and then either queries the balance at
 * once or opens ConfirmDialog for a transfer. httpCompleted routes each reply by its request id: 9
 * for the rows, 1 for a transfer and 3 for a balance. The arrays, count and index are shared by
 * these methods, and index is valid only below count.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.ConfirmDialog;
import com.android.dazhihui.GameConst;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

/**
 * Bank transfers of TransferMenu. Extra "type": 0 银行转证券 (11120, bank password 1188, confirm 3074),
 * 1 证券转银行 (11122, fund password 1031, confirm 3075), 2 银行余额 (11126, bank password, reply 1077).
 * The banks are the rows of the fund account query 12092 (id 9), as in CapitalTransfer.
 */
public class BankTransfer extends WindowsManager {
	/**
	 * Indexed by type, so type must be 0, 1 or 2 for execute to find its function id.
	 */
	private static final String[] FIDS = { "11120", "11122", "11126" };
	private int type;
	private CustomTitle mCustomTitle;
	private Spinner mBank, mMoneyType;
	private EditText mPassword, mAmount;
	private TextView mValid;
	/**
	 * Stays 0 until the 12092 reply arrives, so onConfirm refuses to go on before then.
	 */
	private int count = 0;
	// Per row of the 12092 reply: bank code, bank name, fund account, currency, amount shown.
	private String[] bankCodes, bankNames, accounts, moneyType, amounts;
	/**
	 * The selected bank row; it is reset to 0 on each 12092 reply.
	 */
	private int index = 0;

	@Override
	public void init() {
		type = getIntent().getExtras().getInt("type");
		// Types 0 and 1 take SCREEN_TRADE_ENTRUST_B2T and the id after it; the balance query has
		// its own screen id.
		screenId = type == 2 ? GameConst.SCREEN_TRADE_ENTRUST_B2T_MONEY : GameConst.SCREEN_TRADE_ENTRUST_B2T + type;
		setContentView(R.layout.transfer_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle(type == 0 ? "银行转证券" : type == 1 ? "证券转银行" : "银行余额查询");
		mBank = (Spinner) findViewById(R.id.tf_spinner1);
		mMoneyType = (Spinner) findViewById(R.id.tf_spinner2);
		mPassword = (EditText) findViewById(R.id.tf_tx3);
		mValid = (TextView) findViewById(R.id.tf_tx4);
		mAmount = (EditText) findViewById(R.id.tf_tx5);
		((TextView) findViewById(R.id.tf_name3)).setText(type == 1 ? "资金密码" : "银行密码");
		((TextView) findViewById(R.id.tf_name4)).setText(type == 1 ? "可取金额" : "资金余额");
		if (type == 2) {
			// The balance query has no amount.
			findViewById(R.id.tf_name5).setVisibility(View.GONE);
			mAmount.setVisibility(View.GONE);
		}
		// The fund password is asked only when the login reply asked for it (1563).
		if (type == 1 && !(TradeHelper.MarginOrLogin_Flag == 1 ? TradeLoginGuangFa.MsNeedPass : TradeLoginGuangFa.sNeedPass)) {
			// With the field disabled, onConfirm skips the empty-password check and execute leaves
			// out 1031.
			mPassword.setEnabled(false);
		}
		Button btn = (Button) findViewById(R.id.tf_btn);
		btn.setText(type == 2 ? "查询" : "转账");
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onConfirm();
			}
		});
		mBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				index = pos;
				showRow();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		DataHolder dh = holder("12092");
		// Comm id 21000 makes Response read the reply as a trade frame; 9 is the request id
		// httpCompleted matches on.
		sendRequest(new Request(new TradePack[] { new TradePack(dh.getData()) }, 21000, screenId), 9);
	}

	private DataHolder holder(String fid) {
		// Builds the request in the margin session when MarginOrLogin_Flag is 1, else in the
		// normal session.
		return TradeHelper.MarginOrLogin_Flag == 1 ? TradeHelper.getMarginDataHolder(fid) : TradeHelper.getDataHolder(fid);
	}

	private void showRow() {
		// Before the rows arrive count is 0, so nothing is shown and the arrays are not touched.
		if (index < 0 || index >= count)
			return;
		// The currency spinner holds a single item, the currency of the chosen row.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				new String[] { TradeHelper.getCurrencyName(moneyType[index]) });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMoneyType.setAdapter(adapter);
		mValid.setText(amounts[index]);
	}

	/**
	 * The checks run in this order, and the balance query skips the amount checks because its
	 * amount field is hidden.
	 */
	private void onConfirm() {
		if (count == 0) {
			showToast("　　没有可用的银行账户。");
		} else if (mPassword.isEnabled() && mPassword.getText().length() == 0) {
			showToast(type == 1 ? "　　请输入资金密码。" : "　　请输入银行密码。");
		} else if (type == 2) {
			execute();
		} else if (BaseFuction.getTransStrToDouble(mAmount.getText().toString()) <= 0) {
			showToast("　　请输入转账金额。");
		} else if (type == 1 && BaseFuction.getTransStrToDouble(mAmount.getText().toString()) > BaseFuction
				.getTransStrToDouble(amounts[index])) {
			// Reached only for type 1, when the amount is over the withdrawable sum shown for the
			// row.
			showToast("　　可取金额不足。");
		} else {
			new ConfirmDialog(this, screenId, bankNames[index], TradeHelper.getCurrencyName(moneyType[index]),
					mAmount.getText().toString());
		}
	}

	/** Sends the transfer (id 1) or the balance query (id 3), after ConfirmDialog for a transfer. */
	@Override
	public void execute() {
		// The bank code, account and currency all come from the 12092 row at index.
		DataHolder dh = holder(FIDS[type]).setString("1186", bankCodes[index]).setString("1017", accounts[index])
				.setString("1028", moneyType[index]);
		// Type 1 sends the fund password as 1031, and only when the field is enabled; types 0 and
		// 2 send the bank password as 1188.
		if (type == 1) {
			if (mPassword.isEnabled())
				dh.setString("1031", mPassword.getText().toString());
		} else {
			dh.setString("1188", mPassword.getText().toString());
		}
		if (type != 2)
			dh.setString("1192", mAmount.getText().toString());
		// Request ids 3 and 1 let httpCompleted tell a balance reply from a transfer reply.
		sendRequest(new Request(new TradePack[] { new TradePack(dh.getData()) }, 21000, screenId), type == 2 ? 3 : 1);
	}

	@Override
	public void httpCompleted(Response resp) {
		// -1369 is the default of a reply that is not a trade reply; such replies are ignored
		// here.
		if (resp.getTradeRuestId() == -1369)
			return;
		TradePack[] packs = resp.getTradePack();
		if (packs == null) {
			// A transfer (id 1) with no readable reply may still have gone through, so the user is
			// sent to the transfer records.
			showToast(resp.getTradeRuestId() == 1 ? "　　网络连接异常，请查询转账记录，检查本次转账是否成功。" : "　　连接失败，请重试!");
			return;
		}
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		int id = resp.getTradeRuestId();
		// Any failed reply shows the server's message and stops, whatever its id.
		if (!dh.isOK()) {
			showToast(dh.getMessage());
			return;
		}
		if (id == 9) {
			// The arrays are replaced whole, each sized to the new row count.
			count = dh.getRowCount();
			bankCodes = new String[count];
			bankNames = new String[count];
			accounts = new String[count];
			moneyType = new String[count];
			amounts = new String[count];
			String[] items = new String[count];
			for (int i = 0; i < count; i++) {
				bankCodes[i] = TradeHelper.trimnull(dh.getString(i, "1186"));
				bankNames[i] = TradeHelper.trimnull(dh.getString(i, "1187"));
				accounts[i] = TradeHelper.trimnull(dh.getString(i, "1017"));
				moneyType[i] = TradeHelper.trimnull(dh.getString(i, "1028"));
				// As CapitalTransfer: JiaoYan 0 transfers the withdrawable 1079, else the available 1078.
				String f = type != 1 ? "1077" : TradeLoginGuangFa.JiaoYan != null && TradeLoginGuangFa.JiaoYan == 0 ? "1079" : "1078";
				amounts[i] = TradeHelper.trimnull(dh.getString(i, f));
				items[i] = bankNames[i] + "(" + accounts[i] + ")";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mBank.setAdapter(adapter);
			// Showing row 0 at once fills the currency and amount without waiting for a selection
			// event.
			index = 0;
			showRow();
		} else if (id == 1) {
			// Shows the first row's 1208 message if there is one, else a generic notice; the
			// screen closes either way.
			String msg = dh.getRowCount() > 0 ? dh.getString(0, "1208") : null;
			showToast(msg == null || msg.length() == 0 ? "　　转账请求已提交。" : msg);
			finish();
		} else if (id == 3) {
			// The balance comes from the first reply row's 1077, and the bank and currency from
			// the selected row.
			new AlertDialog.Builder(this).setTitle("银行余额")
					.setMessage(bankNames[index] + "\n币种：" + TradeHelper.getCurrencyName(moneyType[index]) + "\n余额："
							+ TradeHelper.trimnull(dh.getRowCount() > 0 ? dh.getString(0, "1077") : null))
					.setPositiveButton(R.string.confirm, null).show();
		}
	}

	private void showToast(String msg) {
		Toast to = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
	}

	/**
	 * Failures reach this method but show nothing; a trade reply without packs is reported in
	 * httpCompleted.
	 */
	@Override
	public void httpException(Exception e) {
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
