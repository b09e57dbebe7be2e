/*
 * Builds and submits a buy or sell order for one stock: a six-digit code, typed or from the
 * extras, fetches its quote and a default price, then the amount that can be bought or sold, and
 * the order goes out after a confirmation dialog. Each request carries an id (2 quote, 3 quantity,
 * 4 order) and httpCompleted branches on it. The quote reply and the price buttons set boolentrust
 * so the next update() sends one quantity query, while a typed price sends it on a focus change.
 * market is cleared when the code becomes incomplete, which stops both paths from asking for a
 * quantity.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.text.DecimalFormat;

/**
 * 委托买入 / 委托卖出 of the ordinary session. Extras: "screenId" 0 buy / 1 sell, optional "scode"
 * (six digits) and "saccount". Requests as ThreeEntrust: 11102 quote (id 2), 11110 / 11146
 * quantity (id 3), 11116 order (id 4).
 */
public class EntrustNew extends WindowsManager
{
	private CustomTitle mCustomTitle;
	private Spinner entrust_spinner;
	private EditText et1; // 股票代码
	private EditText et2; // 价格
	private EditText et3; // 数量
	private TextView tv_Name, tv_Max, tv_Money, tv_Up, tv_Down;
	/** Five levels: prices and volumes, level one first. */
	private TextView[] buyPrice, buyNum, sellPrice, sellNum;
	/** 0 买入, 1 卖出. */
	private int type;
	/**
	 * Last complete six-digit code, from the extras or the code field; sendQueryPrice and
	 * sendDealCount read it.
	 */
	private String code = "";
	private String scode = null;
	/**
	 * From the extras; when not empty it decides the spinner row in the quote reply instead of the
	 * quote's 1021 value.
	 */
	private String saccount = null;
	/**
	 * Market code (1003) of the last quote; null until a quote arrives or after the code is cut
	 * short, and requests send "0" in its place.
	 */
	private String market;
	/**
	 * The selected row of TradeHelper.STOCK_ACCOUNTS: [0] is matched against the quote's 1021 and
	 * sent as 1021, [1] is the account shown and sent as 1019. Refreshed before every confirm,
	 * quantity query and order.
	 */
	private String[] account;
	/** A quote arrived or the price was stepped: update() asks for the quantity once. */
	private boolean boolentrust = false;
	/** The price text changed since the last quantity query. */
	boolean flagchanged = false;

	@Override
	public void init()
	{
		// Precondition: the starting intent carries extras; "screenId" 0 or 1 picks buy or sell,
		// giving screen id 3072 or 3073.
		Bundle bd = getIntent().getExtras();
		type = bd.getInt("screenId");
		scode = bd.getString("scode");
		saccount = bd.getString("saccount");
		screenId = 3072 + type;
		setContentView(R.layout.entrust_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		String add = type == 0 ? "买入" : "卖出";
		mCustomTitle.setTitle("委托" + add);
		((TextView) findViewById(R.id.entrust_tx3)).setText(add + "价格");
		((TextView) findViewById(R.id.entrust_tx4)).setText(add + "数量");
		((TextView) findViewById(R.id.entrust_num_txt)).setText(type == 0 ? "可买数量" : "可卖数量");

		// 股东账号: the last account of kind "2" is preselected, as in ThreeEntrust.
		String[] accounts = new String[TradeHelper.STOCK_ACCOUNTS.length];
		// With no account of kind "2", row 0 stays selected.
		int sel = 0;
		for (int i = 0; i < accounts.length; i++)
		{
			if (TradeHelper.STOCK_ACCOUNTS[i][0].equals("2"))
				sel = i;
			accounts[i] = TradeHelper.STOCK_ACCOUNTS[i][1];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accounts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		entrust_spinner = (Spinner) findViewById(R.id.entrust_spinner1);
		entrust_spinner.setAdapter(adapter);
		entrust_spinner.setSelection(sel);

		et1 = (EditText) findViewById(R.id.entrust_et1);
		et2 = (EditText) findViewById(R.id.entrust_et2);
		et3 = (EditText) findViewById(R.id.entrust_et3);
		tv_Name = (TextView) findViewById(R.id.entrust_symbol_name_text);
		tv_Max = (TextView) findViewById(R.id.entrust_num_value_txt);
		tv_Money = (TextView) findViewById(R.id.entrust_own_money_value_txt);
		tv_Up = (TextView) findViewById(R.id.entrust_tx12);
		tv_Down = (TextView) findViewById(R.id.entrust_tx14);
		buyPrice = views(R.id.entrust_tx16, R.id.entrust_buy_two_value_txt, R.id.entrust_buy_three_value_txt,
				R.id.entrust_buy_four_value_txt, R.id.entrust_buy_five_value_txt);
		sellPrice = views(R.id.entrust_tx18, R.id.entrust_sell_two_value_txt, R.id.entrust_sell_three_value_txt,
				R.id.entrust_sell_four_value_txt, R.id.entrust_sell_five_value_txt);
		buyNum = views(R.id.entrust_tx_buy_num_one, R.id.entrust_tx_buy_num_two, R.id.entrust_tx_buy_num_three,
				R.id.entrust_tx_buy_num_four, R.id.entrust_tx_buy_num_five);
		sellNum = views(R.id.entrust_tx_sell_num_one, R.id.entrust_tx_sell_num_two, R.id.entrust_tx_sell_num_three,
				R.id.entrust_tx_sell_num_four, R.id.entrust_tx_sell_num_five);

		Button btn = (Button) findViewById(R.id.entrust_btn);
		btn.setText(add);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The order is only confirmed with all three fields filled and a full
				// six-character code; otherwise toast 0 or 1 says why.
				if (et1.getText().length() == 0 || et2.getText().length() == 0 || et3.getText().length() == 0)
					showToast(0);
				else if (et1.getText().length() != 6)
					showToast(1);
				else
					isConfirm();
			}
		});
		View.OnClickListener step = new View.OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.entrust_price_btn_add || id == R.id.entrust_price_btn_plus)
				{
					// 价格每次加减 0.01
					double p = BaseFuction.getTransStrToDouble(et2.getText().toString());
					// Example: "10.00" stepped down gives 9.99; a step below zero shows 0.00.
					p += id == R.id.entrust_price_btn_add ? 0.01 : -0.01;
					et2.setText(new DecimalFormat("0.00").format(p > 0 ? p : 0));
					// The setText above marked the price as typed; clearing the flag keeps the
					// focus listener from asking again, since update() asks through boolentrust.
					flagchanged = false;
					// Without a quote there is no market yet, so no quantity query is armed.
					boolentrust = market != null;
				}
				else
				{
					// 数量每次加减一手 (100)
					int n = (int) BaseFuction.getTransStrToDouble(et3.getText().toString());
					// The parsed value is cut to an int before the step: 150 plus one step gives
					// 250, and any result below zero shows 0.
					n += id == R.id.entrust_num_btn_add ? 100 : -100;
					et3.setText(String.valueOf(n > 0 ? n : 0));
				}
			}
		};
		findViewById(R.id.entrust_price_btn_add).setOnClickListener(step);
		findViewById(R.id.entrust_price_btn_plus).setOnClickListener(step);
		findViewById(R.id.entrust_num_btn_add).setOnClickListener(step);
		findViewById(R.id.entrust_num_btn_plus).setOnClickListener(step);

		// The code field holds at most six characters, so the watcher's length-6 branch is the
		// only one that queries.
		et1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		// The code from the extras is set before the watcher is attached, so only this direct call
		// queries it.
		if (scode != null)
		{
			et1.setText(scode);
			code = scode;
			sendQueryPrice();
		}
		et1.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A complete code asks for its quote; anything shorter clears the quote.
				if (s.length() == 6)
				{
					code = s.toString();
					sendQueryPrice();
				}
				else
				{
					market = null;
					tv_Name.setText("");
					tv_Max.setText("");
					et2.setText("");
					clearQuote();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable arg0) {}
		});
		// 价格改变后，失去或获得焦点时重新查询可买卖数量
		et2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Any focus change, gained or lost, sends the query when the price was typed since
				// the last one and a quote exists; the flag is cleared either way.
				if (flagchanged && market != null)
				{
					sendDealCount();
				}
				flagchanged = false;
			}
		});
		et2.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change sets the flag, setText calls included, which is why the quote
				// reply and price steps clear it afterwards.
				flagchanged = true;
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable arg0) {}
		});
	}

	/**
	 * Looks up the TextViews in the order of the ids, so index 0 is level one.
	 */
	private TextView[] views(int... ids)
	{
		TextView[] tv = new TextView[ids.length];
		for (int i = 0; i < ids.length; i++)
			tv[i] = (TextView) findViewById(ids[i]);
		return tv;
	}

	/**
	 * Clears the limit prices and all five levels of both sides; called when the code is no longer
	 * complete.
	 */
	private void clearQuote()
	{
		tv_Up.setText("");
		tv_Down.setText("");
		for (int i = 0; i < 5; i++)
		{
			buyPrice[i].setText("");
			buyNum[i].setText("");
			sellPrice[i].setText("");
			sellNum[i].setText("");
		}
	}

	private void isConfirm()
	{
		// Only the positive button shows the waiting toast and sends the order; cancel does
		// nothing.
		account = getStockAccount();
		String body = "股东账号：" + account[1] + "\n股票代码：" + et1.getText().toString() + "\n股票名称："
				+ tv_Name.getText().toString() + "\n" + (type == 0 ? "买入" : "卖出") + "价格：" + et2.getText().toString()
				+ "\n" + (type == 0 ? "买入" : "卖出") + "数量：" + et3.getText().toString();
		new AlertDialog.Builder(this).setTitle(type == 0 ? "您确认买入吗？" : "您确认卖出吗？").setMessage(body)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						showToast(2);
						sendEntrust();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {}
				}).show();
	}

	public void showToast(int id)
	{
		// Message ids: 0 missing input, 1 short code, any other value the submitting notice.
		String msg = id == 0 ? "　　股票代码、价格、数量都必须填写。" : id == 1 ? "　　股票代码须为完整 6 位。" : "　　委托请求提交中，请稍候……";
		Toast to = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
	}

	private String[] getStockAccount()
	{
		// With no accounts an empty pair is returned; otherwise the spinner's row id, which for an
		// ArrayAdapter is its position, indexes STOCK_ACCOUNTS in the order the adapter was
		// filled.
		return TradeHelper.STOCK_ACCOUNTS.length == 0 ? new String[] { "", "" }
				: TradeHelper.STOCK_ACCOUNTS[(int) entrust_spinner.getSelectedItemId()];
	}

	/** 发送查询股价请求包 (also the title bar's refresh). */
	public void sendQueryPrice()
	{
		// An incomplete code sends nothing.
		if (code.length() != 6)
			return;
		DataHolder dh = TradeHelper.getDataHolder("11102").setString("1003", "0").setString("1036", code);
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		sendRequest(new Request(packs, 21000, screenId), 2);
	}

	/** 发送查询可买 (11110) / 可卖 (11146) 数量请求包。 */
	public void sendDealCount()
	{
		account = getStockAccount();
		DataHolder dh;
		// Buy asks 11110 with the typed price (1041) and the market; sell asks the holdings query
		// 11146 for this code and account, one row from row 0.
		if (type == 0)
		{
			dh = TradeHelper.getDataHolder("11110").setString("1026", "0").setString("1021", account[0])
					.setString("1019", account[1]).setString("1003", market == null ? "0" : market)
					.setString("1036", code).setString("1041", et2.getText().toString())
					.setString("1078", "0").setString("1247", "0");
		}
		else
		{
			dh = TradeHelper.getDataHolder("11146").setString("1026", "1").setString("1019", account[1])
					.setString("1036", code).setString("1206", "0").setString("1277", "1");
		}
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		sendRequest(new Request(packs, 21000, screenId), 3);
	}

	/** 向服务器发送委托请求包 (11116)。 */
	public void sendEntrust()
	{
		account = getStockAccount();
		// 1026 carries the direction straight from type: 0 buy, 1 sell.
		DataHolder dh = TradeHelper.getDataHolder("11116").setString("1026", String.valueOf(type))
				.setString("1021", account[0]).setString("1019", account[1])
				.setString("1003", market == null ? "0" : market).setString("1036", et1.getText().toString())
				.setString("1041", et2.getText().toString()).setString("1040", et3.getText().toString());
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		sendRequest(new Request(packs, 21000, screenId), 4);
	}

	@Override
	public void httpCompleted(Response resp)
	{
		// Replies with request id -1369 are dropped.
		if (resp.getTradeRuestId() == -1369)
			return;
		TradePack[] packs = resp.getTradePack();
		if (packs == null)
		{
			// Only a failed order warns: it may still have reached the server.
			if (resp.getTradeRuestId() == 4)
			{
				Toast to = Toast.makeText(this, "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。", Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			}
			return;
		}
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		int id = resp.getTradeRuestId();
		if (id == 2) // 股价查询
		{
			// A reply that is not OK still falls through: any rows it carries are shown after the
			// toast.
			if (!dh.isOK())
			{
				Toast to = Toast.makeText(this, "无此股票代码.", Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			}
			if (dh.getRowCount() == 0)
				return;
			// The account follows the kind of the code, and an account from the extras wins.
			String kind = dh.getString(0, "1021");
			// The first matching row is selected; with no match the selection is left as it was.
			for (int i = 0; i < TradeHelper.STOCK_ACCOUNTS.length; i++)
			{
				if (saccount != null && saccount.length() > 0 ? saccount.equals(TradeHelper.STOCK_ACCOUNTS[i][1])
						: TradeHelper.STOCK_ACCOUNTS[i][0].equals(kind))
				{
					entrust_spinner.setSelection(i);
					break;
				}
			}
			market = dh.getString(0, "1003");
			tv_Name.setText(TradeHelper.trimnull(dh.getString(0, "1037")));
			tv_Up.setText(TradeHelper.trimnull(dh.getString(0, "1172")));
			tv_Down.setText(TradeHelper.trimnull(dh.getString(0, "1173")));
			// Level i: bid price 1156+i, ask price 1167+i, bid volume 1193+i, ask volume 1198+i.
			for (int i = 0; i < 5; i++)
			{
				buyPrice[i].setText(TradeHelper.trimnull(dh.getString(0, String.valueOf(1156 + i))));
				sellPrice[i].setText(TradeHelper.trimnull(dh.getString(0, String.valueOf(1167 + i))));
				buyNum[i].setText(TradeHelper.trimnull(dh.getString(0, String.valueOf(1193 + i))));
				sellNum[i].setText(TradeHelper.trimnull(dh.getString(0, String.valueOf(1198 + i))));
			}
			// Default price: ask 1 to buy, bid 1 to sell, else the last price or the close.
			String price = TradeHelper.trimPriceJudge(dh.getString(0, "1181"), dh.getString(0, "1178"));
			price = TradeHelper.trimPriceJudge(dh.getString(0, type == 0 ? "1167" : "1156"), price);
			et2.setText(TradeHelper.trimPrice(TradeHelper.trimnull(price)));
			// The setText above marked the price as typed, so the flag is cleared and the quantity
			// query goes through update() instead.
			flagchanged = false;
			boolentrust = true;
		}
		else if (id == 3) // 可买卖数量
		{
			// No row or no 1061 shows 0 available; money (1078) changes only when present, so a
			// reply without it leaves the previous value.
			tv_Max.setText(dh.getRowCount() == 0 || dh.getString(0, "1061") == null ? "0" : dh.getString(0, "1061"));
			if (dh.getRowCount() != 0 && dh.getString(0, "1078") != null)
				tv_Money.setText(dh.getString(0, "1078"));
		}
		else if (id == 4) // 委托成功/失败提示
		{
			// On success the contract number (1042) is shown and the screen closes; on failure the
			// server message is shown and the form stays for another try.
			String msg = dh.isOK() ? "　　委托请求提交成功。合同号为：" + dh.getString(0, "1042") : dh.getMessage();
			Toast to = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			if (dh.isOK())
				finish();
		}
	}

	@Override
	public void httpException(Exception e) {}

	@Override
	public void update()
	{
		// One quantity query per quote or price step.
		if (boolentrust)
		{
			boolentrust = false;
			sendDealCount();
		}
	}

	@Override
	public void destroy() {}

	@Override
	public void onCreateOptionMenu(Menu menu) {}

	@Override
	public void onOptionMenuSelect(int id) {}

	@Override
	public void clean() {}
}
