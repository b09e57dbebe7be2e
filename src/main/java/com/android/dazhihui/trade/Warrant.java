/*
 * Drives a warrant-exercise form through three requests, each tagged with an id that httpCompleted
 * switches on. Typing a full six-character code sends the quote request. Its reply selects the
 * stock account that matches the code's kind, fills the name and price, stores the market and sets
 * boolentrust, so the next update() asks once for the units held. The button checks the fields and
 * opens a confirmation dialog. execute() then sends the order with the saved account and market,
 * and a successful reply closes the screen.
 */
package com.android.dazhihui.trade;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.ConfirmDialog;
import com.android.dazhihui.GameConst;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

/**
 * 权证行权 of the ordinary session. As EntrustNew: 11102 quote of the warrant code (id 2: name
 * 1037, account type 1021, market 1003, exercise price 1041 when the server has one), 11146 the
 * units held (id 3: 1061), confirm 3089, then the exercise order 11112 (id 4: 1042).
 */
public class Warrant extends WindowsManager {
	private CustomTitle mCustomTitle;
	private Spinner warrant_spinner;
	private EditText et1; // 权证代码
	private EditText et2; // 权证名称
	private EditText et3; // 行权价格
	private EditText et4; // 可行权数量
	private EditText et5; // 行权数量
	/**
	 * Holds the code last sent for a quote. It is set only when the field reaches six characters,
	 * and sendDealCount uses it.
	 */
	private String code = "";
	/**
	 * Holds the market from the last quote reply. It is cleared when the code is edited below six
	 * characters, and in that case the order sends "0".
	 */
	private String market;
	/**
	 * A row of TradeHelper.STOCK_ACCOUNTS in the form {kind, account}. execute() reads this saved
	 * row rather than the spinner.
	 */
	private String[] account;
	/** A quote arrived: update() asks for the units held once. */
	private boolean boolentrust = false;

	@Override
	public void init() {
		screenId = GameConst.SCREEN_WARRANT;
		setContentView(R.layout.warrant_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("权证行权");
		String[] accounts = new String[TradeHelper.STOCK_ACCOUNTS.length];
		for (int i = 0; i < accounts.length; i++)
			accounts[i] = TradeHelper.STOCK_ACCOUNTS[i][1];
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accounts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		warrant_spinner = (Spinner) findViewById(R.id.warrant_spinner1);
		warrant_spinner.setAdapter(adapter);
		et1 = (EditText) findViewById(R.id.warrant_et1);
		et2 = (EditText) findViewById(R.id.warrant_et2);
		et3 = (EditText) findViewById(R.id.warrant_et3);
		et4 = (EditText) findViewById(R.id.warrant_et4);
		et5 = (EditText) findViewById(R.id.warrant_et5);
		et2.setFocusable(false);
		et4.setFocusable(false);
		// The length filter caps the code at six characters, so the quote request fires only when
		// exactly six are present.
		et1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		et1.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An edit that leaves fewer than six characters clears the filled fields. This
				// stops the quote of an earlier code from staying next to a partial one.
				if (s.length() == 6) {
					code = s.toString();
					sendQueryPrice();
				} else {
					market = null;
					et2.setText("");
					et3.setText("");
					et4.setText("");
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable arg0) {
			}
		});
		Button btn = (Button) findViewById(R.id.warrant_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (et1.getText().length() == 0 || et3.getText().length() == 0 || et5.getText().length() == 0)
					showToast("　　权证代码、行权价格、行权数量都必须填写。");
				else if (et1.getText().length() != 6)
					showToast("　　权证代码须为完整 6 位。");
				else {
					// The account is read when the dialog opens and kept for execute().
					account = getStockAccount();
					new ConfirmDialog(Warrant.this, screenId, account[1], et1.getText().toString(),
							et2.getText().toString(), et3.getText().toString(), et5.getText().toString());
				}
			}
		});
	}

	private String[] getStockAccount() {
		// With no stock accounts, this returns two empty strings so that callers can still read
		// [0] and [1]. Otherwise the spinner's item id is used as the row index, which matches
		// because the adapter lists the accounts in array order.
		return TradeHelper.STOCK_ACCOUNTS.length == 0 ? new String[] { "", "" }
				: TradeHelper.STOCK_ACCOUNTS[(int) warrant_spinner.getSelectedItemId()];
	}

	private void send(DataHolder dh, int id) {
		// Each request goes out as one TradePack. The id given to sendRequest comes back as the
		// trade request id that httpCompleted dispatches on.
		sendRequest(new Request(new TradePack[] { new TradePack(dh.getData()) }, 21000, screenId), id);
	}

	public void sendQueryPrice() {
		send(TradeHelper.getDataHolder("11102").setString("1003", "0").setString("1036", code), 2);
	}

	/** Units of the warrant held in the chosen account: the sellable quantity of EntrustNew. */
	public void sendDealCount() {
		account = getStockAccount();
		send(TradeHelper.getDataHolder("11146").setString("1026", "1").setString("1019", account[1])
				.setString("1036", code).setString("1206", "0").setString("1277", "1"), 3);
	}

	/** Called by ConfirmDialog 3089: the exercise order. */
	@Override
	public void execute() {
		showToast("　　委托请求提交中，请稍候……");
		send(TradeHelper.getDataHolder("11112").setString("1021", account[0]).setString("1019", account[1])
				.setString("1003", market == null ? "0" : market).setString("1036", et1.getText().toString())
				.setString("1041", et3.getText().toString()).setString("1040", et5.getText().toString()), 4);
	}

	@Override
	public void httpCompleted(Response resp) {
		// Replies that carry -1369 are dropped before any parsing.
		if (resp.getTradeRuestId() == -1369)
			return;
		TradePack[] packs = resp.getTradePack();
		int id = resp.getTradeRuestId();
		// A reply without packs is reported only for the order (id 4), because the order may then
		// have been placed or not. A failed quote or holdings lookup ends silently.
		if (packs == null) {
			if (id == 4)
				showToast("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
			return;
		}
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		if (id == 2) {
			if (!dh.isOK() || dh.getRowCount() == 0) {
				showToast("无此权证代码.");
				return;
			}
			// The account follows the kind of the code.
			String kind = dh.getString(0, "1021");
			// Selects the first account whose kind equals field 1021 of the reply. If none
			// matches, the spinner keeps its current selection.
			for (int i = 0; i < TradeHelper.STOCK_ACCOUNTS.length; i++) {
				if (TradeHelper.STOCK_ACCOUNTS[i][0].equals(kind)) {
					warrant_spinner.setSelection(i);
					break;
				}
			}
			market = dh.getString(0, "1003");
			et2.setText(TradeHelper.trimnull(dh.getString(0, "1037")));
			String price = dh.getString(0, "1041");
			// When the reply has no 1041, the price field is left as it is, so a price the user
			// typed is kept.
			if (price != null)
				et3.setText(TradeHelper.trimPrice(price, 3));
			// The holdings request goes out from update(), which reads the account the spinner now
			// shows after the selection above.
			boolentrust = true;
		} else if (id == 3) {
			// An empty reply or a missing 1061 shows 0 units held.
			et4.setText(dh.getRowCount() == 0 || dh.getString(0, "1061") == null ? "0" : dh.getString(0, "1061"));
		} else if (id == 4) {
			showToast(dh.isOK() ? "　　委托请求提交成功。合同号为：" + dh.getString(0, "1042") : dh.getMessage());
			// Only a successful order closes the screen. A failure shows the server message and
			// keeps the form so the user can try again.
			if (dh.isOK())
				finish();
		}
	}

	private void showToast(String msg) {
		Toast to = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
	}

	@Override
	public void httpException(Exception e) {
	}

	@Override
	public void update() {
		if (boolentrust) {
			// The flag is cleared before sending, so one quote reply triggers at most one holdings
			// request.
			boolentrust = false;
			sendDealCount();
		}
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
