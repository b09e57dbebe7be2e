/*
 * Screen for placing one of six trade orders, chosen by the integer screenId extra (0 to 5, titled
 * by transactionNames), that takes a six-digit stock code, a price and a quantity and submits them
 * to the trade server. A complete code triggers sendQueryPrice (request id 2), and its response in
 * httpCompleted fills the stock name, quote labels and default price, then sets boolentrust so the
 * next update call sends sendDealCount (request id 3) for the tradable quantity. The confirm
 * dialog leads to sendEntrust (request id 4), whose success response shows the contract number and
 * closes the screen. Types 4 and 5 load a different layout with two extra inputs, so the same
 * widget fields hold different values per type, and httpCompleted branches on type to match.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
 * 委托
 */
public class ThreeEntrust extends WindowsManager
{
  
	/**
	 * Title bar; its text is set from transactionNames[type] at the end of init.
	 */
	private CustomTitle mCustomTitle;
	private TextView tv_CodeName;
	/**
	 * Stock code input, capped at six characters; reaching six characters sends a price query.
	 */
	private EditText et1;
	/**
	 * Order price input; for types other than 4 and 5, editing it and then changing focus
	 * re-queries the tradable quantity.
	 */
	private EditText et2;
	/**
	 * Order quantity input, sent as field 1040.
	 */
	private EditText et3;
	/**
	 * For types 4 and 5 this receives the tradable quantity (field 1061); for the other types it
	 * is hidden and receives the quoted price trimmed to three places.
	 */
	private EditText et4;
	/**
	 * For types 4 and 5 it is prefilled from the xiwei extra and sent as field 1059; for the other
	 * types it is read-only and receives the tradable quantity.
	 */
	private EditText et5;
	/**
	 * Exists only in the type 4/5 layout, where it is prefilled from the xuhao extra and sent as
	 * field 1347; it stays null for the other types.
	 */
	private EditText et10;
	/**
	 * et6 to et9 are read-only quote labels filled from response fields 1172, 1173, 1156 and 1167,
	 * each left empty unless its value parses above zero.
	 */
	private TextView et6;
	private TextView et7;
	private TextView et8;
	private TextView et9;//买一价
	/**
	 * Value of the screenId extra, 0 to 5: 0, 2 and 4 are buys and 1, 3 and 5 are sells; it also
	 * indexes transactionNames and offsets screenId and field 1026.
	 */
	private int type;
	
	//股票账号spinner
	private Spinner entrust_spinner;
	/** 输入的股票代码。 */
	private String code = "";
	/**
	 * Reset to black on every price response and applied to et4.
	 */
	private int color = Color.WHITE;//股价字体颜色
	/** 最近一次查询价。 */
	private String price = "";
	/** 股票代码。 */
	private String scode = null;
	/** 股东账号。 */
	private String saccount = null;
	/** 股票大类。 */
	private String market;
	/** 价格是否改变过。 */
	private boolean priceEdited = false;
	/** 是否需要查询可买卖数量。 */
	private boolean boolentrust = false;
	/**
	 * xiwei and yuedingxuhao are copied from intent extras into et5 and et10 for types 4 and 5.
	 */
	private String xiwei = null;
	private String yuedingxuhao = null;
    /**买一卖五价*/
	private String threePrice = null;

	/**
	 * Two-element row of TradeHelper.STOCK_ACCOUNTS: index 0 is sent as field 1021 and index 1 as
	 * field 1019. sendDealCount refreshes it and sendEntrust reuses it.
	 */
	private String[] account;
	private int spinnerId;
	//价格输入框内容改变的标志
	boolean flagchanged = false;
	/**
	 * Indexed by type; setLeftTitleByType ignores any type outside 0 to 5.
	 */
	private final String[] transactionNames = new String[]{
			"意向买入",
			"意向卖出",
			"定价买入",
			"定价卖出",
			"成交确认买入",
			"成交确认卖出"
	};
	
	//=========================================================================
	/** 初始化应用程序接口。 */
	public void init() {
		// Expects the launching intent to carry extras; screenId selects the order type and the
		// other extras are optional.
		Intent intent = this.getIntent();
	    Bundle bd = intent.getExtras();
	    type = bd.getInt("screenId");
	    scode = bd.getString("scode");
		saccount = bd.getString("saccount");
		xiwei=bd.getString("xiwei");
		threePrice=bd.getString("price");
		yuedingxuhao=bd.getString("xuhao");
		// Tagged on every Request this screen sends; type 2, for example, gives 3142.
		screenId = type + 3140;
		
		//type:0-意向买入;1-意向卖出;2-定价买入;3-定价卖出;4-成交确认买入;5-成交确认卖出
		
		String add = "卖出";
		// Buy types 0, 2 and 4 get the 买入 and 可买 labels, and the sell types keep 卖出 and 可卖.
		if (type == 0 || type == 2 || type == 4)
			add = "买入";
		
		String add1 = "可卖";
		if (type == 0 || type == 2 || type == 4)
			add1 = "可买";
		
		
		
		// The confirmation types 4 and 5 use a layout with editable xiwei and xuhao inputs.
		if(type==4||type==5)
		{
			setContentView(R.layout.three_entrust_layout);
		    TextView tx1 = (TextView) this.findViewById(R.id.entrust_tx3);
		    TextView tx2 = (TextView) this.findViewById(R.id.entrust_tx4);
		    TextView tx3 = (TextView) this.findViewById(R.id.entrust_tx5);
		    tx1.setText(add + "价格");
		    tx2.setText(add + "数量");
		    tx3.setText(add1 + "数量");
		    //股票账号
			String[] accountTypes = new String[TradeHelper.STOCK_ACCOUNTS.length];
			// This local type shadows the field; the loop selects the last account whose kind
			// column equals "2", or index 0 if none does.
			int type = 0;
			for (int i = 0; i < accountTypes.length; i++) {
				if (TradeHelper.STOCK_ACCOUNTS[i][0].equals("2"))
					type = i;
				accountTypes[i] = TradeHelper.STOCK_ACCOUNTS[i][1];
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, accountTypes);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			entrust_spinner = (Spinner) this.findViewById(R.id.entrust_spinner1);
			entrust_spinner.setAdapter(adapter);
			entrust_spinner.setSelection(type);
			entrust_spinner.setFocusable(false);
			
		    // The listener is attached before et1 to et3 are looked up, which works because
		    // onClick only runs after init returns. It checks for an empty field first, then for a
		    // code that is not six characters, and only then opens the confirm dialog.
		    Button btn = (Button) this.findViewById(R.id.entrust_btn);
		    btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (et1.getText().length() == 0 
							|| et2.getText().length() == 0
							|| et3.getText().length() == 0)
						showToast(0);
					else if (et1.getText().length() != 6)
						showToast(1);
					else
						isConfirm();
				}
			});
		    et1 = (EditText) this.findViewById(R.id.entrust_et1);
		    et2 = (EditText) this.findViewById(R.id.entrust_et2);
		    et3 = (EditText) this.findViewById(R.id.entrust_et3);
		    et4 = (EditText) this.findViewById(R.id.entrust_et4);
		    et5 = (EditText) this.findViewById(R.id.entrust_et5);
		    et10 = (EditText) this.findViewById(R.id.entrust_et6);
		    
		    et6 = (TextView) this.findViewById(R.id.entrust_tx12);
		    et7 = (TextView) this.findViewById(R.id.entrust_tx14);
		    et8 = (TextView) this.findViewById(R.id.entrust_tx16);
		    et9 = (TextView) this.findViewById(R.id.entrust_tx18);
		    tv_CodeName = (TextView) this.findViewById(R.id.entrust_tx2);
		    // Limiting the code to six characters lets the watcher treat a length of six as a
		    // complete code.
		    et1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		    et5.setText(xiwei);
		    et10.setText(yuedingxuhao);
		    et4.setFocusable(false);
		    et6.setFocusable(false);
		    et7.setFocusable(false);
		   
			// A code passed in the extras is queried right away. setText runs before the watcher
			// is attached, so it does not send a second query.
			if (scode != null) {
				et1.setText(scode);
				code = scode;
				sendQueryPrice();
			}
			et1.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Each edit that leaves six characters re-queries. Shorter text clears market,
					// priceEdited and the quote labels so values from the previous code are not
					// kept.
					if (s.length() == 6) {
						code = s.toString();
						sendQueryPrice();
					} else {
						market = null;
						priceEdited = false;
						tv_CodeName.setText("股票代码");
						et4.setText("");
						
						et6.setText("");
						et7.setText("");
					}
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void afterTextChanged(Editable arg0) {}
			});
			
		}
		else
		{
			// For types 0 to 3, et4 is hidden and et5 is read-only because the quantity response
			// is written into et5.
			setContentView(R.layout.entrust_three_layout);
		    TextView tx1 = (TextView) this.findViewById(R.id.entrust_tx3);
		    TextView tx2 = (TextView) this.findViewById(R.id.entrust_tx4);
		    TextView tx3 = (TextView) this.findViewById(R.id.entrust_tx6);
		    tv_CodeName = (TextView) this.findViewById(R.id.entrust_tx2);
		    tx1.setText(add + "价格");
		    tx2.setText(add + "数量");
		    tx3.setText(add1 + "数量");
		    //股票账号
			String[] accountTypes = new String[TradeHelper.STOCK_ACCOUNTS.length];
			int type = 0;
			for (int i = 0; i < accountTypes.length; i++) {
				if (TradeHelper.STOCK_ACCOUNTS[i][0].equals("2"))
					type = i;
				accountTypes[i] = TradeHelper.STOCK_ACCOUNTS[i][1];
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, accountTypes);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			entrust_spinner = (Spinner) this.findViewById(R.id.entrust_spinner1);
			entrust_spinner.setAdapter(adapter);
			entrust_spinner.setSelection(type);
			entrust_spinner.setFocusable(false);
		    Button btn = (Button) this.findViewById(R.id.entrust_btn);
		    btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (et1.getText().length() == 0 
							|| et2.getText().length() == 0
							|| et3.getText().length() == 0)
						showToast(0);
					else if (et1.getText().length() != 6)
						showToast(1);
					else
						isConfirm();
				}
			});
		    et1 = (EditText) this.findViewById(R.id.entrust_et1);
		    et2 = (EditText) this.findViewById(R.id.entrust_et2);
		    et3 = (EditText) this.findViewById(R.id.entrust_et3);
		    et4 = (EditText) this.findViewById(R.id.entrust_et4);
		    et5 = (EditText) this.findViewById(R.id.entrust_et5);
		    et6 = (TextView) this.findViewById(R.id.entrust_tx12);
		    et7 = (TextView) this.findViewById(R.id.entrust_tx14);
		    et8 = (TextView) this.findViewById(R.id.entrust_tx16);
		    et9 = (TextView) this.findViewById(R.id.entrust_tx18);
		    et1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		    et4.setFocusable(false);
		    et5.setFocusable(false);
		    et6.setFocusable(false);
		    et7.setFocusable(false);
		    et4.setVisibility(View.GONE);
			// As in the other layout, the prefilled code is queried before the watcher exists, so
			// only one request goes out.
			if (scode != null) {
				et1.setText(scode);
				code = scode;
				sendQueryPrice();
			}
			et1.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() == 6) {
						code = s.toString();
						sendQueryPrice();
					} else {
						market = null;
						priceEdited = false;
						tv_CodeName.setText("股票名称");
						et4.setText("");
						et5.setText("");
						et6.setText("");
						et7.setText("");
					}
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void afterTextChanged(Editable arg0) {}
			});
			
		    //价格改变后，失去或获得焦点时重新查询可买卖数量
		    et2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				// Sends a quantity query only if the price text changed since the last one. For
				// buy types the typed price is used, and sell types fall through to the
				// no-argument sendDealCount.
				public void onFocusChange(View v, boolean hasFocus) {
					if (flagchanged) {
						sendDealCount(et2.getText().toString());
						flagchanged = false;
					}
				}
			});
		    
		    et2.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Fires on programmatic setText as well, which is why httpCompleted clears
					// flagchanged right after writing et2.
					flagchanged = true;
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void afterTextChanged(Editable arg0) {}
			});
		}

	    // Both layouts provide mainmenu_upbar. Here type refers to the field again, since the
	    // shadowing locals were scoped inside the branches.
	    mCustomTitle = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
	    setLeftTitleByType(type);
	}
	

	/**
	 * 改变标题名称。
	 * @param type 交易码。
	 */
	private void setLeftTitleByType(final int type) {
		// Returns without setting a title when type is outside 0 to 5.
		if(type<0||type>=transactionNames.length)
		{
			return;
		}
		mCustomTitle.setTitle(transactionNames[type]);
	}
	
	/**
	 * The dialog title depends on buy or sell. Confirming shows the submitting toast and then
	 * calls sendEntrust, and cancelling does nothing.
	 */
	private void isConfirm() {
		new AlertDialog.Builder(this).setTitle(
				(type == 0 || type == 2 || type == 4) ? "您确认买入吗？" : "您确认卖出吗？")
		.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				showToast(2);
				sendEntrust();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		}).show();
	}
	
	/** 设置股票代码。 */
	public void setCode(String code) {
		// Triggers the et1 watcher, so a six-character code starts a price query.
		et1.setText(code);
	}

	/**
	 * Id 0 reports a missing field, id 1 a code that is not six characters, and any other id the
	 * submitting message.
	 */
	public void showToast(int id) {
		if (id == 0) {
			Toast to = Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		else if (id == 1) {
			Toast to = Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		else {
			Toast to = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}
	
	private String[] getStockAccount() {
		// Uses the selected item id as an index into STOCK_ACCOUNTS, because the adapter was built
		// from that array in the same order. An empty account list gives two empty strings.
		int accountId = (int) entrust_spinner.getSelectedItemId();
		return (TradeHelper.STOCK_ACCOUNTS.length == 0)
				? new String[] { "", "" }
				: TradeHelper.STOCK_ACCOUNTS[accountId];
	}
	
	
	/** 发送查询股价请求包*/
	public void sendQueryPrice() {
		// Sends query 11102 with market "0" and the current code. The response comes back to
		// httpCompleted under request id 2.
		DataHolder dh = TradeHelper.getDataHolder("11102")
				.setString("1003", "0")
				.setString("1036", code);

		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 2);
	}
	
	
	/** 发送查询可买股数请求包。 */
	public void sendDealCount(String price) {
		// Sell types have no price-dependent quantity query, so they delegate to the no-argument
		// version.
		if (type != 0 && type != 2 && type != 4) {
			sendDealCount();
			return;
		}
		account = getStockAccount();
		// Field 1026 is type + 64, so type 2 sends "66". Market falls back to "0" until a price
		// response has set it.
		DataHolder dh = TradeHelper.getDataHolder("11110")
				.setString("1026", String.valueOf(type + 64))
				.setString("1021", account[0])
				.setString("1019", account[1])
				.setString("1003", market==null ? "0" : market)
				.setString("1036", code)
				.setString("1041", price)
				.setString("1078", "0")
				.setString("1247", "0");
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 3);
	}
	public void sendDealCount() {
		// Unlike the overload, this uses the price field stored by the last price response rather
		// than the text in et2.
		account = getStockAccount();
		
		DataHolder dh = null;
		
		if(type==0||type==2||type==4)
		{
			 dh = TradeHelper.getDataHolder("11110")
						.setString("1026", String.valueOf(type + 64))
						.setString("1021", account[0])
						.setString("1019", account[1])
						.setString("1003", market==null ? "0" : market)
						.setString("1036", code)
						.setString("1041", price)
						.setString("1078", "0")
						.setString("1247", "0");
		}
		else
		{
			 // Sell types use query 11146, which sends only account index 1 and no market or
			 // price.
			 dh = TradeHelper.getDataHolder("11146")
						.setString("1026", String.valueOf(type + 64))
						.setString("1019", account[1])
						.setString("1036", code)
						.setString("1206", "0")
						.setString("1277", "1");
						
		 }
		
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 3);
	}
	
	/** 向服务器发送确认委托请求包。 */
	public void sendEntrust() {
		// Reads all three inputs as text; the button handler has already checked that they are
		// non-empty and that the code has six characters.
		String stockCode = et1.getText().toString();
		String stockPrice = et2.getText().toString();
		String stockNum = et3.getText().toString();
		DataHolder dh;
		// Reuses the account last taken by sendDealCount and reads the spinner only when no
		// quantity query has run yet.
		if (account == null) {
			account = getStockAccount();
		}
		// Types 4 and 5 send the et5 and et10 contents as 1059 and 1347, and the other types send
		// empty strings for both.
		if (type == 4 || type == 5) {
			dh = TradeHelper.getDataHolder("12072")
					.setString("1026", String.valueOf(type + 64))
					.setString("1021", account[0])
					.setString("1019", account[1])
					.setString("1036", stockCode)
					.setString("1041", stockPrice)
					.setString("1040", stockNum)
					.setString("1059", et5.getText().toString())
					.setString("1347", et10.getText().toString());
		}
		else {
			dh = TradeHelper.getDataHolder("12072")
					.setString("1026", String.valueOf(type + 64))
					.setString("1021", account[0])
					.setString("1019", account[1])
					.setString("1036", stockCode)
					.setString("1041", stockPrice)
					.setString("1040", stockNum)
					.setString("1059", "")
					.setString("1347", "");
		}
		
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 4);
	}
	
	/** 网络通信结束时调用此函数。 */
	public void httpCompleted(Response resp) {
		// Dispatches on request id: 2 is the price query, 3 the quantity query and 4 the order
		// submission.
		TradePack[] packs = resp.getTradePack();
		// Null packs means the request failed. Only a failed submission is reported, and it asks
		// the user to check today's orders because the order may still have been placed.
		if (packs == null) {
			//请求失败
			if (resp.getTradeRuestId() == 4) {
				Toast to = Toast.makeText(this, "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。", Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			}
			return;
		}
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		// The two branches repeat the same steps but differ in which widgets receive the quote and
		// the quantity.
		if (type != 4 && type != 5) {	//意向买，意向卖，定价买，定价卖
			if (resp.getTradeRuestId() == 2) {	//股价查询
				// A not-OK reply shows a toast, but any rows it carries are still processed below.
				if (!dh.isOK()) {
					Toast to = Toast.makeText(this, "无此股票代码.", Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				}
				if (dh.getRowCount() != 0) {
					String accountType = dh.getString(0, "1021");
					// Moves the spinner to the first account whose kind matches field 1021. The
					// saccount match below runs afterwards, so it wins when both apply.
					if (TradeHelper.STOCK_ACCOUNTS.length > 0 && !accountType.equals(
						TradeHelper.STOCK_ACCOUNTS[(int) entrust_spinner.getSelectedItemId()][0]))
					{
						for (int i = 0; i < TradeHelper.STOCK_ACCOUNTS.length; i++) {
							if (accountType.equals(TradeHelper.STOCK_ACCOUNTS[i][0])) {
								entrust_spinner.setSelection(i);
								break;
							}
						}
					}
					
					if (saccount != null && !saccount.equals("")) {
						for (int i = 0; i < TradeHelper.STOCK_ACCOUNTS.length; i++) {
							if (saccount.equals(TradeHelper.STOCK_ACCOUNTS[i][1])) {
								entrust_spinner.setSelection(i);
								break;
							}
						}
					}
					market = dh.getString(0, "1003");
					//卖五价
					String st1172 = dh.getString(0, "1172");
					// A label is filled only when its field is present and parses above zero;
					// otherwise it is cleared so old quotes do not stay on screen.
					if(st1172!=null&&BaseFuction.getTransStrToDouble(st1172)>0){
						et6.setText(st1172);
					}
					else{
						et6.setText("");
					}
					et6.setTextColor(Color.RED);
					
					String st1173 = dh.getString(0, "1173");
					if(st1173!=null&&BaseFuction.getTransStrToDouble(st1173)>0){
						et7.setText(st1173);
					}
					else{
						et7.setText("");
					}
					et7.setTextColor(Color.GREEN);
					
					
					//卖一价
					String st1156 = dh.getString(0, "1156");
					if(st1156!=null&&BaseFuction.getTransStrToDouble(st1156)>0){
						et8.setText(st1156);
					}
					else{
						et8.setText("");
					}
					et8.setTextColor(Color.RED);
					
					String st1167 = dh.getString(0, "1167");
					if(st1167!=null&&BaseFuction.getTransStrToDouble(st1167)>0){
						et9.setText(st1167);
					}
					else{
						et9.setText("");
					}
					et9.setTextColor(Color.GREEN);
					
					String price1181 = dh.getString(0, "1181");
					String price1178 = dh.getString(0, "1178");
					// Fields 1181 and 1178 are normalised through TradeHelper, and the result is
					// then replaced by 1167 for buys or 1156 for sells when that value is
					// positive.
					price1181 = TradeHelper.trimnull(TradeHelper.trimPriceJudge(price1181, price1178));
					price1178 = TradeHelper.trimnull(price1178);
					price1178 = TradeHelper.trimPriceJudge(price1181, price1178);
					if(type==0||type==2)
					{
						if(st1167!=null&&BaseFuction.getTransStrToDouble(st1167)>0){
							price1178 = st1167;
						}
						
					}
					else if(type==4)
					{
						if(st1167!=null&&BaseFuction.getTransStrToDouble(st1167)>0){
							price1178 = st1167;
						}
						
					}
					else
					{
						if(st1156!=null&&BaseFuction.getTransStrToDouble(st1156)>0){
							price1178 = st1156;
						}
						
					}
					
					color = Color.BLACK;

					// A price passed in the extras takes precedence over the quote. Either one is
					// formatted with the pattern 0.00 before it is shown.
					if(threePrice!=null){
						price=threePrice;
					}
					else{
						price=price1178;
					}
					price=BaseFuction.getFormatString(price, "0.00");
					tv_CodeName.setText(dh.getString(0, "1037"));
					et4.setText(TradeHelper.trimPrice(price1178, 3));
					et4.setTextColor(color);
					// Makes the next update call send one quantity query for this code.
					boolentrust = true;
					// et2 is overwritten only while priceEdited is false, and it is reset to false
					// whenever the code is shortened.
					if (!priceEdited) {
						et2.setText(price);
					}
					// Writing et2 just fired its watcher, so clearing the flag stops the next
					// focus change from sending a redundant quantity query.
					flagchanged = false;
					
				}
			} else if (resp.getTradeRuestId() == 3) {	//可买卖数量
				// An empty result is shown as a quantity of "0".
				if (dh.getRowCount() == 0) {
					et5.setText("0");
				} else {
					et5.setText(dh.getString(0, "1061"));
				}
				flagchanged = false;
			} else if (resp.getTradeRuestId() == 4) {	//委托成功/失败提示
				// On success, field 1042 is shown as the contract number and the screen closes. On
				// failure, the server message is shown and the screen stays open.
				if (dh.isOK()) {
					String no = dh.getString(0, "1042");
					Toast to = Toast.makeText(this, "　　委托请求提交成功。合同号为：" + no, Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					this.finish();
				} else {
					Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				}
			}
		} 
		else	//成交确认买入，成交确认卖出
		{
			
			// Types 4 and 5 handle accounts and quotes the same way but do not fill et8, et9 or
			// et4 from the quote.
			if (resp.getTradeRuestId() == 2) {	//股价查询
				if (!dh.isOK()) {
					Toast to = Toast.makeText(this, "无此股票代码.", Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				}
				if (dh.getRowCount() != 0) {
					String accountType = dh.getString(0, "1021");
					if (TradeHelper.STOCK_ACCOUNTS.length > 0 && !accountType.equals(
						TradeHelper.STOCK_ACCOUNTS[(int) entrust_spinner.getSelectedItemId()][0]))
					{
						for (int i = 0; i < TradeHelper.STOCK_ACCOUNTS.length; i++) {
							if (accountType.equals(TradeHelper.STOCK_ACCOUNTS[i][0])) {
								entrust_spinner.setSelection(i);
								break;
							}
						}
					}
					
					if (saccount != null && !saccount.equals("")) {
						for (int i = 0; i < TradeHelper.STOCK_ACCOUNTS.length; i++) {
							if (saccount.equals(TradeHelper.STOCK_ACCOUNTS[i][1])) {
								entrust_spinner.setSelection(i);
								break;
							}
						}
					}
					market = dh.getString(0, "1003");
					
					//卖五价
					String st1172 = dh.getString(0, "1172");
					if(st1172!=null&&BaseFuction.getTransStrToDouble(st1172)>0){
						et6.setText(st1172);
					}
					else{
						et6.setText("");
					}
					et6.setTextColor(Color.RED);
					
					String st1173 = dh.getString(0, "1173");
					if(st1173!=null&&BaseFuction.getTransStrToDouble(st1173)>0){
						et7.setText(st1173);
					}
					else{
						et7.setText("");
					}
					et7.setTextColor(Color.GREEN);
					
					
					//卖一价
					String st1156 = dh.getString(0, "1156");
					String st1167 = dh.getString(0, "1167");
					
					String price1181 = dh.getString(0, "1181");
					String price1178 = dh.getString(0, "1178");
					price1181 = TradeHelper.trimnull(TradeHelper.trimPriceJudge(price1181, price1178));
					price1178 = TradeHelper.trimnull(price1178);
					price1178 = TradeHelper.trimPriceJudge(price1181, price1178);
					if(type==0||type==2)
					{
						if(st1167!=null&&BaseFuction.getTransStrToDouble(st1167)>0){
							price1178 = st1167;
						}
						
					}
					else if(type==4)
					{
						if(st1167!=null&&BaseFuction.getTransStrToDouble(st1167)>0){
							price1178 = st1167;
						}
						
					}
					else
					{
						if(st1156!=null&&BaseFuction.getTransStrToDouble(st1156)>0){
							price1178 = st1156;
						}
						
					}
					
					color = Color.BLACK;

					if(threePrice!=null){
						price=threePrice;
					}
					else{
						price=price1178;
					}
					price=BaseFuction.getFormatString(price, "0.00");
					tv_CodeName.setText(dh.getString(0, "1037"));
				
					boolentrust = true;
					if (!priceEdited) {
						et2.setText(price);
					}
					flagchanged = false;
					
				}
			}
			
			
			 else if (resp.getTradeRuestId() == 3) {	//可买卖数量
				// In this layout the tradable quantity goes into et4.
				if (dh.getRowCount() == 0) {
					et4.setText("0");
				} else {
					et4.setText(dh.getString(0, "1061"));
					
				}
				flagchanged = false;
				
			} 
			
			 else if (resp.getTradeRuestId() == 4) {	//委托成功/失败提示
				if (dh.isOK()) {
					String no = dh.getString(0, "1042");
					Toast to = Toast.makeText(this, "　　委托请求提交成功。合同号为：" + no, Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					this.finish();
				} else {
					Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				}
			}
		}
	}
	
	/** 网络通信时出现异常调用此函数。 */
	public void httpException(Exception e) {}

	/**
	 * One-shot: after a price response it sends a single quantity query and clears the flag, so
	 * later calls send nothing until the next price response.
	 */
	public void update() {
		if (boolentrust) {
			sendDealCount();
			boolentrust = false;
		}
	}
	
	/** 将要销毁该应用程序接口时调用此函数。 */
	public void destroy() {}
	public void onCreateOptionMenu(Menu menu) {}
	public void onOptionMenuSelect(int id) {}
	public void clean() {}
	//==========================================================================
}
