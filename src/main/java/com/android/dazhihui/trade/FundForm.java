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
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.ConfirmDialog;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

/**
 * Shared part of the fund order forms (FundEntrust, FundAtone, FundDividend, FundTransfer and the
 * on-exchange IFundEntrust): a 6-digit code field whose entry starts a look-up, a confirmation
 * through ConfirmDialog (keyed by screenId, which calls execute()) and the order itself.
 * Request ids: 1 held-fund look-up (11906), 2 fund look-up (11916, or the 11102 quote),
 * 3 a second look-up of the form, 4 the order, 5 FundTransfer's look-up of the fund switched
 * into. Look-ups 1 to 3 belong to the code field and carry seq in their tens.
 */
public abstract class FundForm extends WindowsManager {
	protected CustomTitle mCustomTitle;
	protected EditText et_code;
	protected TextView tv_name;
	/** The complete 6-digit code, or "" while the field holds fewer digits. */
	protected String code = "";
	/** Counts edits of the code field; a look-up reply from an earlier edit is ignored. */
	private int seq;

	protected void initForm(int layout, String title, int codeId, int nameId, int btnId) {
		setContentView(layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle(title);
		tv_name = (TextView) findViewById(nameId);
		et_code = (EditText) findViewById(codeId);
		et_code.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		et_code.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				seq++;
				// Only a full code starts a look-up; a shorter one clears what the last look-up
				// showed.
				if (s.length() == 6) {
					code = s.toString();
					onCode();
				} else {
					code = "";
					tv_name.setText("");
					clearFund();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable arg0) {}
		});
		Button btn = (Button) findViewById(btnId);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String err = code.length() != 6 ? "　　基金代码须为完整 6 位。"
						: tv_name.getText().length() == 0 ? "　　请输入有效的基金代码。" : checkInput();
				if (err != null)
					showToast(err);
				else
					new ConfirmDialog(FundForm.this, screenId, confirmArgs());
			}
		});
	}

	/** The 6-digit code was entered: look it up. */
	protected abstract void onCode();

	/** Clears the form's own fields filled by a look-up. */
	protected abstract void clearFund();

	/** A successful look-up reply (ids 1 and 2 only with at least one row). */
	protected abstract void onReply(int id, DataHolder dh);

	/** Returns the text of the first input error, or null. */
	protected abstract String checkInput();

	/** The values formatted into the ConfirmDialog text of this screenId. */
	protected abstract Object[] confirmArgs();

	/** Sends the order with send(dh, 4). */
	protected abstract void sendEntrust();

	@Override
	public void execute() {
		showToast("　　委托请求提交中，请稍候……");
		sendEntrust();
	}

	/** One-row look-up of a fund code: 11906 (held funds) or 11916 (fund list). */
	protected void sendFund(String fid, String c, int id) {
		DataHolder dh = TradeHelper.getDataHolder(fid).setString("1090", c).setInt("1206", 0).setInt("1277", 1);
		if (fid.equals("11916"))
			dh.setString("1321", "1");
		send(dh, id);
	}

	protected void send(DataHolder dh, int id) {
		TradePack[] packs = { new TradePack(dh.getData()) };
		sendRequest(new Request(packs, 21000, screenId), id > 0 && id < 4 ? id + 10 * seq : id);
	}

	protected void fillSpinner(Spinner sp, String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
	}

	protected String text(TextView tv) {
		return tv.getText().toString().trim();
	}

	public void showToast(String s) {
		Toast to = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
	}

	@Override
	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		int id = resp.getTradeRuestId();
		if (id >= 10) {
			if (id / 10 != seq)
				return;
			id %= 10;
		}
		if (id == -1369) {
			return;
		}
		if (packs == null) {
			// A lost order reply does not mean the order was lost.
			showToast(id == 4 ? "　　网络连接异常，请查询当日委托，检查本次委托是否提交成功。" : "　　连接失败，请重试!");
			return;
		}
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		if (id == 4) {
			if (dh.isOK()) {
				String no = dh.getString(0, "1042");
				String msg = dh.getString(0, "1208");
				showToast(no != null ? "　　委托请求提交成功。合同号为：" + no : msg != null ? msg : "　　委托请求提交成功。");
				finish();
			} else {
				showToast(dh.getMessage());
			}
		} else if (!dh.isOK() || (id < 3 && dh.getRowCount() == 0)) {
			showToast(!dh.isOK() ? dh.getMessage() : id == 1 ? "　　您没有持有该基金。" : "　　无此基金代码。");
			if (id < 3) {
				tv_name.setText("");
				clearFund();
			}
		} else {
			onReply(id, dh);
		}
	}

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
