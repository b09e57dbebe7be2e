/*
 * Lets the user move money from one of the session's accounts to another. init sends the 12092
 * account query with request id 9. httpCompleted fills parallel per-account arrays from the reply,
 * moves a row of type "1" to the front and builds the spinners. The out-account spinner sets the
 * shared index field, which picks the available amount and currency shown. Confirm validates the
 * input and opens WarnActivity; only a RESULT_OK answer sends the 12094 transfer with id 1. Margin
 * or normal data holders are chosen by TradeHelper.MarginOrLogin_Flag == 1.
 */
package com.android.dazhihui.trade;

import java.math.BigDecimal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

public class CapitalTransfer extends WindowsManager {
	/**
	 * Each falls back to a built-in list of seven entries when the login class's static array is
	 * null.
	 */
	String[] headerDetails = TradeLoginGuangFa.Headers12093 == null ? new String[]{ "银行代码",
			"银行名称", "币种", "资金账号", "资金余额", "可用资金", "可取资金" }
			: TradeLoginGuangFa.Headers12093;
		
	String[] fieldDetails = TradeLoginGuangFa.fields12093 == null ? new String[]{ "1186", "1187",
			"1028", "1017", "1077", "1078", "1079" }
			: TradeLoginGuangFa.fields12093;
	private CustomTitle mCustomTitle;
	private Spinner mSpinnerAccountOut;
	private Spinner mSpinnerAccountIn;
	private Spinner mSpinnerMoneyType;
	private EditText mAmountValid;
	private EditText mAmountOut;
	private Button mBtnConfirm;
	private Button mBtnBack;
	
	/**
	 * Parallel arrays filled from the account reply: entry i of each describes the same row, and
	 * bringRMBAccountToFront swaps all six together to keep them aligned.
	 */
	private String[] accounts;
	private String[] bankNames;
	private String[] moneyType;
	private String[] amountValid;
	private String[] moneyTypeStr;
	private String[] accountsType;
	
	/**
	 * Row count of the last successful account reply; it stays 0 until one arrives, and btnConfirm
	 * uses it as the upper bound for the in-account id.
	 */
	private int count;
	protected DataHolder holder;
	/**
	 * Cleared and disabled when the session needs no trade password, which makes onClick skip its
	 * empty-password check.
	 */
	EditText password;
	
	@Override
	public void init() {
		// screenId is passed to every Request this screen sends.
		screenId = 3125;
		setContentView(R.layout.capital_transfer);
		
		mCustomTitle = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("资金内转");
		
		mSpinnerAccountIn = (Spinner) findViewById(R.id.spinner_account_in);
		mSpinnerAccountOut = (Spinner) findViewById(R.id.spinner_account_out);
		mSpinnerMoneyType = (Spinner) findViewById(R.id.spinner_money_type);
		mAmountValid = (EditText) findViewById(R.id.et_valid_amount);
		mAmountOut = (EditText) findViewById(R.id.et_out_amount);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		
		password = (EditText) findViewById(R.id.et_pswd);
		CustomClickListener ccl = new CustomClickListener();
		mBtnConfirm.setOnClickListener(ccl);
		mBtnBack.setOnClickListener(ccl);

		//处理交易密码
		if (TradeHelper.MarginOrLogin_Flag == 1) {
			if (!TradeLoginGuangFa.MsNeedPass) {
				password.setText("");
				password.setEnabled(false);
			}
		} else {
			if (!TradeLoginGuangFa.sNeedPass) {
				password.setText("");
				password.setEnabled(false);
			}
		}
		// Sent last, after all views are bound, because the reply handler fills the spinners.
		fetchAllAcounts();
	}
	
	private void fetchAllAcounts() {
		DataHolder dh;
		if (TradeHelper.MarginOrLogin_Flag == 1) {		//信用
			dh = TradeHelper.getMarginDataHolder("12092");
		} else {		//普通
			dh = TradeHelper.getDataHolder("12092");
		}
		TradePack[] packs = new TradePack[]{new TradePack(dh.getData())}; 
		// Request id 9 lets httpCompleted tell this account reply from the transfer reply, which
		// uses id 1.
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 9);
	}
	
	/**
	 * Checks run in order: out amount empty, available amount empty, both parse, amount within
	 * limit, then a valid in-account. Example: available "100.50" and out "200" gives 200 > 100.5,
	 * so the insufficient-funds toast shows; out "abc" hits the NumberFormatException toast.
	 */
	private void btnConfirm() {
		String txt1 = mAmountValid.getText().toString();	//可转金额
		String txt2 = mAmountOut.getText().toString();	//转出金额
		if(txt2 == null || txt2.length() == 0){
			Toast to = Toast.makeText(this, "请您先输入转出金额", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			return;
		}else if (txt1 == null || txt1.length() == 0) {
			Toast to = Toast.makeText(this, "可转金额不足", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			return;
		}
		Double num;
		double valid;
		try {
			num = Double.valueOf(txt2);
			valid = Double.valueOf(txt1);
		} catch (NumberFormatException e) {
			Toast to = Toast.makeText(this, "请输入正确的转出金额", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			return;
		}
		// ArrayAdapter item ids equal positions, so this id is the in-account's row index in the
		// arrays.
		long id = mSpinnerAccountIn.getSelectedItemId();

		if(num > valid){
			Toast to = Toast.makeText(this, "可转金额不足", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			return;
		}
		
		// A negative id means the spinner has no selection.
		if(id < 0 || id >= count){
			Toast to = Toast.makeText(this, "请您先选择转出账号", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			return;	
		} else {
			int selPos = (int)id;
			// WarnActivity receives type 21 and the summary text; its answer comes back through
			// onActivityResult.
			Bundle bd = new Bundle();
			bd.putInt("type", 21);
			StringBuffer info = new StringBuffer();
			// The out account comes from index, set by the out spinner, and the in account from
			// selPos.
			info.append("币种:").append(moneyTypeStr[index])
				.append("\n转出账号:").append(bankNames[index] + "(" + accounts[index] + ")")
				.append("\n转入账号:").append(bankNames[selPos] + "(" + accounts[selPos] + ")")
				.append("\n转出金额:").append(String.valueOf(num)).append("\n确定资金内转？");		
			bd.putString("body", info.toString());
			Intent intent = new Intent();
			intent.setClass(this, WarnActivity.class);
			intent.putExtras(bd);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any result other than RESULT_OK sends nothing and leaves the form as it is.
		if (resultCode == RESULT_OK) {
			transferCap();
		}
	}
	
	class CustomClickListener implements android.view.View.OnClickListener {	
		@Override
		public void onClick(View v) {	
			if (v == mBtnConfirm) {
				// The empty check applies only while the field is enabled.
				if (password.isEnabled() && password.getText().toString().length() <= 0) {
					showToast(1);
				} else {
					btnConfirm();
				}
			} else if (v == mBtnBack){
				finish();
			}
		}
	}
	/**
	 * Builds the 12094 transfer from the out account (index), the in account (spinner id), the out
	 * account's currency and the formatted amount. Field "1031" carries the typed password; margin
	 * sessions that need no trade password leave it out.
	 */
	private void transferCap() {
		DataHolder dh;
		if (TradeHelper.MarginOrLogin_Flag == 1) {		//信用
			if (!TradeLoginGuangFa.MsNeedPass) { 		//不需要交易密码
				dh = TradeHelper.getMarginDataHolder("12094")
						.setString("1405", accounts[index])
						.setString("1406", accounts[(int)mSpinnerAccountIn.getSelectedItemId()])
						.setString("1028", moneyType[index])
						.setString("1192", formatAmount(mAmountOut.getText().toString()));
			} else if (!TradeLoginGuangFa.MsNeedPass) { 		//不使用输入框密码
				dh = TradeHelper.getMarginDataHolder("12094")
						.setString("1405", accounts[index])
						.setString("1406", accounts[(int)mSpinnerAccountIn.getSelectedItemId()])
						.setString("1028", moneyType[index])
						.setString("1192", formatAmount(mAmountOut.getText().toString()));
			} else {
				dh = TradeHelper.getMarginDataHolder("12094")
						.setString("1405", accounts[index])
						.setString("1406", accounts[(int)mSpinnerAccountIn.getSelectedItemId()])
						.setString("1028", moneyType[index])
						.setString("1192", formatAmount(mAmountOut.getText().toString()))
						.setString("1031", password.getText().toString());
			}
		} else {		//普通
			dh = TradeHelper.getDataHolder("12094")
					.setString("1405", accounts[index])
					.setString("1406", accounts[(int)mSpinnerAccountIn.getSelectedItemId()])
					.setString("1028", moneyType[index])
					.setString("1192", formatAmount(mAmountOut.getText().toString()))
					.setString("1031", password.getText().toString());
		}
		
		// Request id 1 routes the reply to the transfer branch of httpCompleted.
		TradePack[] packs = new TradePack[]{new TradePack(dh.getData())};
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 1);
	}
	
	/**
	 * Goes through Double and BigDecimal to avoid exponent notation: "12345678.9" becomes
	 * 1.23456789E7 as a double string, and toPlainString turns it back into "12345678.9".
	 */
	private String formatAmount(String text) {
		return new BigDecimal(String.valueOf(Double.valueOf(text))).toPlainString();
	}
	
	/**
	 * Only type 1 shows a toast; other values do nothing.
	 */
	public void showToast(int type) {
		if (type == 1) {
			Toast to = Toast.makeText(this, "  请输入交易密码", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}
	
	/**
	 * Empty overrides of WindowsManager hooks; this screen does its work in init, the listeners
	 * and httpCompleted.
	 */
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
	public void onOptionMenuSelect(int itemId) {
	}
	
	@Override
	public void httpCompleted(Response response) {
		TradePack[] packs = response.getTradePack();
		// A reply with no packs is ignored for both request ids.
		if (packs == null)
			return;
		if (response.getTradeRuestId() == 9) { //获取所有资金信息
			TradePack pack = packs[0];
			DataHolder dh = DataHolder.getFrom(pack.getData());
			// On an error reply the server's message is shown, and arrays from any earlier reply
			// stay in place.
			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(),Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				return;
			}
			
			count = dh.getRowCount();
			// With zero rows the arrays and spinners are left untouched.
			if(count > 0){
				accounts = new String[count];
				bankNames = new String[count];
				moneyType = new String[count];
				amountValid = new String[count];
				moneyTypeStr = new String[count];
				accountsType = new String[count];
				for (int i = 0; i < count; i++) { 
					accounts[i] = dh.getString(i, "1017");
					
					bankNames[i] = dh.getString(i, "1187");
					// JiaoYan selects which column, "1079" or "1078", is used as the transferable
					// amount.
					if(TradeLoginGuangFa.JiaoYan == 0)
					{
						amountValid[i] = dh.getString(i, "1079");
					}else{
						amountValid[i] = dh.getString(i, "1078");
					}
					moneyType[i] = dh.getString(i, "1028");
					moneyTypeStr[i] = TradeHelper.getCurrencyName(moneyType[i]);
					
					accountsType[i] = dh.getString(i, "1413");
				}
				// Reordering happens before the spinners are built so spinner positions match
				// array indexes.
				bringRMBAccountToFront();
				holder = dh;
	
				getAccountInfo();
			}
		} else if (response.getTradeRuestId() == 1) { //内转请求
			TradePack pack = packs[0];
			DataHolder dh = DataHolder.getFrom(pack.getData());
			// Success closes the screen; failure keeps it open so the user can retry.
			if (dh.isOK()) {
				Functions.Log("success");
	
				Toast to = Toast.makeText(this, "您的资金内转请求已成功处理", Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				finish();
			} else {
				Functions.Log("failed");
				Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			}
		}
	}

	/**
	 * If row 0 is not type "1", the first later row of type "1" swaps places with it. Example
	 * types ["2","3","1","1"] give mainIndex 2 and become ["1","3","2","1"]. With no type "1" row,
	 * nothing changes.
	 */
	private void bringRMBAccountToFront() {
		if (accounts.length > 0) {
			boolean find = false;
			int mainIndex = 0;
			if (!accountsType[0].equals("1")) {
				for (int i = 1; i < accountsType.length; i++) {
					if (accountsType[i].equals("1")) {
						mainIndex = i;
						find = true;
						break;
					}
				}
			}
			
			if (find && (mainIndex > 0)) {
				switchContainerElems(moneyType, 0, mainIndex);
				switchContainerElems(moneyTypeStr, 0, mainIndex);
				switchContainerElems(amountValid, 0, mainIndex);
				switchContainerElems(accounts, 0, mainIndex);
				switchContainerElems(bankNames, 0, mainIndex);
				switchContainerElems(accountsType, 0, mainIndex);
			}
		}
	}
	
	private void switchContainerElems(String[] container, int idx1, int idx2) {
		String temp = container[idx1];
		container[idx1] = container[idx2];
		container[idx2] = temp;
	}
	
	/**
	 * Both account spinners show the same item array, so a position means the same row in either.
	 * Only the out spinner gets a listener, and index is reset to row 0 before the display
	 * refreshes.
	 */
	private void getAccountInfo() {
		if (count > 0) {
			ArrayAdapter<String> moneyTypeAdapter = new ArrayAdapter<String>(CapitalTransfer.this, android.R.layout.simple_spinner_item, new String[]{moneyTypeStr[0]});
	    	moneyTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	mSpinnerMoneyType.setAdapter(moneyTypeAdapter);
			
	    	String[] accountItems = buildBankAccountItems();
			ArrayAdapter<String> accountOutAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accountItems);
			accountOutAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerAccountOut.setAdapter(accountOutAdapter);
					
			mSpinnerAccountOut.setOnItemSelectedListener(new MyOnItemSelectedListener());
			ArrayAdapter<String> accountInAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accountItems);
			accountInAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerAccountIn.setAdapter(accountInAdapter);	
			index = 0;
			updateAmountInfo();
		}
	}
		
	/**
	 * Each label is bank name, account in brackets, then the raw type value, for example
	 * "BankA(123)1".
	 */
	private String[] buildBankAccountItems() {
		String[] accountDetails = new String[bankNames.length]; 
		if (bankNames == null || accounts == null) {
			return accountDetails;
		}
		
		for (int i=0;i<bankNames.length;i++) {
			accountDetails[i] = bankNames[i] + "(" + accounts[i] + ")" + accountsType[i];			
		}
		return accountDetails;
	}
	
	/**
	 * Row of the out account, set by getAccountInfo and the out-spinner listener and read by
	 * btnConfirm and transferCap.
	 */
	private int index;
	
	/**
	 * Shows the row's available amount and rebuilds the currency spinner with that row's currency
	 * as its single item, so the currency always follows the out account.
	 */
	private void updateAmountInfo() {
		if (index >= 0 && index <= count) {
			mAmountValid.setText(amountValid[index]);
			ArrayAdapter<String> moneyTypeAdapter = new ArrayAdapter<String>(CapitalTransfer.this, android.R.layout.simple_spinner_item, new String[]{moneyTypeStr[index]});
	    	moneyTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	mSpinnerMoneyType.setAdapter(moneyTypeAdapter);
		} else {
			mAmountValid.setText("");
		}
	}
	
	class MyOnItemSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {	//转出账号
			// pos is the row index because the spinner lists the arrays in order.
			index = pos;
			updateAmountInfo();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Network failures produce no message on this screen.
	 */
	@Override
	public void httpException(Exception exception) {
	}
}
