/*
 * Drives a margin-trading order screen whose operation is chosen by an integer category read from
 * the launching intent, with one layout and one set of request fields for each category. Once a
 * six-character stock code is entered, a quote request (request id 2) goes out. Its answer in
 * httpCompleted fills the quote fields, lines up the account spinners and sets deal, so the next
 * update() sends an availability query (request id 3) whose answer fills the available-amount
 * field. Confirm validates the input, shows a summary dialog and sends the order (request id 4),
 * then clears the form. A successful answer to that order closes the screen. mCategory, the
 * selected account rows, code, market and price are the state these steps share.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

public class MarginTransaction extends WindowsManager {
	/**
	 * Operation code from the intent extra. Direction-spinner selections switch it between 201 and
	 * 202, so every later switch reads the current value, not the launch value.
	 */
	private int mCategory;

	private Spinner mSpinner, mSpinner1, mSpinner2;
	/**
	 * Index 0 and 1 of MarginArg.getAction(mCategory). The direction spinner refreshes action when
	 * it changes mCategory, but can keeps its launch value.
	 */
	private String action, can;
	/**
	 * The last complete six-character code from the code field. sendQueryPrice and the 101 branch
	 * of sendDealCount read it.
	 */
	private String code = "";

	private EditText mCan, mNeed, mAslo;
	private CustomTitle mCustomTitle;

	private String sAccount = null;
	private EditText mStockCode, mStockPrice, mStockQuantity, mStockName;
	private Button mCertain;
	/**
	 * Rows chosen from TradeHelper.Margin_STOCK_ACCOUNTS and TradeHelper.STOCK_ACCOUNTS. Index 0
	 * is compared with the quote's "1021" value and sent as "1021". Index 1 is the spinner label
	 * and is sent as "1019" (or as "1661" for the second row).
	 */
	private String[] sSHaccout, sSHaccout2;
	private String sCode, sQuantity, sPrice;
	private TextView mSpiStr, mCodeStr, mPriceStr, mQuanyityStr, mCanStr, mStockNameStr, mNeedStr, mAsloStr;
	private TextView mSwellLimit, mDropLimit, mBuy01, mSell01;
	private TextView mStrSwell, mStrDrop, mStrBuy01, mStrSell01;
	private int spinnerId = 0, spinnerId2 = 0;
	/**
	 * Quoted price kept from the last id-2 response. It is sent as "1041" in the 101 availability
	 * query and used to prefill the price field.
	 */
	private String price = "";
	private int type;

	/**
	 * Reset to 0 before each 303 or 306 order and sent as "1558".
	 */
	private int sAlsocIndex;

	/**
	 * Value of "1003" from the last quote. It is set to null whenever the code is no longer six
	 * characters, and sendDealCount sends "0" in its place while it is null.
	 */
	private String market;

	private int color = -1; // 文本颜色

	/**
	 * While false, each quote response overwrites the price field. The code watchers reset it to
	 * false whenever the code becomes incomplete.
	 */
	private boolean priceEdited = false;

	/**
	 * Set by each successful quote response and cleared by update(), so one availability query
	 * follows each quote.
	 */
	private boolean deal = false;

	@Override
	public void init() {
		Bundle extras = getIntent().getExtras();
		mCategory = extras.getInt("margin_trading_mark");
		sCode = extras.getString("scode");
		sAccount = extras.getString("saccount");

		setContentView(R.layout.margin_transaction);
		mCustomTitle = ((CustomTitle) findViewById(R.id.mainmenu_upbar));

		mSpiStr = (TextView) findViewById(R.id.margin_spistr);
		mCodeStr = (TextView) findViewById(R.id.mar_code);
		mPriceStr = (TextView) findViewById(R.id.margin_BuyPriceStr);
		mQuanyityStr = (TextView) findViewById(R.id.margin_BuyQuanyityStr);
		mCanStr = (TextView) findViewById(R.id.margin_CanStr);
		mStockNameStr = (TextView) findViewById(R.id.margin_StockNameStr);
		mNeedStr = (TextView) findViewById(R.id.margin_needstr);
		mAsloStr = (TextView) findViewById(R.id.margin_alsostr);

		mSpinner = (Spinner) findViewById(R.id.margin_select);
		mSpinner1 = (Spinner) findViewById(R.id.margin_select1);
		mSpinner2 = (Spinner) findViewById(R.id.margin_select2);

		mStockCode = (EditText) findViewById(R.id.margin_StockCode);
		mStockPrice = (EditText) findViewById(R.id.margin_StockPrice);
		mStockQuantity = (EditText) findViewById(R.id.margin_StockQuanyity);
		mStockName = (EditText) findViewById(R.id.margin_StockName);
		mCan = (EditText) findViewById(R.id.margin_can);
		mNeed = (EditText) findViewById(R.id.margin_need);
		mAslo = (EditText) findViewById(R.id.margin_also);

		mSwellLimit = (TextView) findViewById(R.id.margin_SwellLimit);
		mDropLimit = (TextView) findViewById(R.id.margin_DropLimit);
		mBuy01 = (TextView) findViewById(R.id.margin_Buy_1);
		mSell01 = (TextView) findViewById(R.id.margin_Sell_1);

		mCertain = (Button) findViewById(R.id.margin_certain);

		mStrSwell = (TextView) findViewById(R.id.mar_strSellLimt);
		mStrDrop = (TextView) findViewById(R.id.mar_strDropLimit);
		mStrBuy01 = (TextView) findViewById(R.id.mar_strBuy01);
		mStrSell01 = (TextView) findViewById(R.id.mar_strSell01);

		// action and can must be set before initSaleView, because it builds the price, quantity
		// and available labels from them.
		String[] tempAction = MarginArg.getAction(mCategory);
		action = tempAction[0];
		can = tempAction[1];

		switch (mCategory) {
		case 101:
			mCustomTitle.setTitle("普通买入");
			break;
		case 102:
			mCustomTitle.setTitle("普通卖出");
			break;
		case 201:
			mCustomTitle.setTitle("担保品转入");
			break;
		case 202:
			mCustomTitle.setTitle("担保品转出");
			break;
		case 301:
			mCustomTitle.setTitle("融资买入");
			break;
		case 302:
			mCustomTitle.setTitle("卖券还款");
			break;
		case 303:
			mCustomTitle.setTitle("现金还款");
			break;
		case 304:
			mCustomTitle.setTitle("融券卖出");
			break;
		case 305:
			mCustomTitle.setTitle("买券还券");
			break;
		case 306:
			mCustomTitle.setTitle("现券还券");
			break;
		}
		// Picks one of three layouts. 303 has no stock fields, and 306 uses a return-quantity
		// field in place of price and quantity. Any value not listed leaves the inflated layout
		// without listeners.
		switch (mCategory) {
		case 101:
		case 102:
		case 201:
		case 202:
		case 301:
		case 302:
		case 304:
		case 305:
			initSaleView();
			break;
		case 303:
			initCashSwapView();
			break;
		case 306:
			initXQSwapView();
			break;
		default:
			break;
		}
	}

	/**
	 * ArrayAdapter ids equal positions, so the selected id indexes STOCK_ACCOUNTS directly. With
	 * no accounts, it returns two empty strings so callers can still read [0] and [1].
	 */
	private String[] getStockAccount2() {
		int BCIndexStock = (int) mSpinner2.getSelectedItemId();
		String[] data_list2;
		if (TradeHelper.STOCK_ACCOUNTS.length == 0) {
			data_list2 = new String[2];
			data_list2[0] = "";
			data_list2[1] = "";
		} else {
			data_list2 = TradeHelper.STOCK_ACCOUNTS[BCIndexStock];
		}
		return data_list2;
	}

	/**
	 * Same lookup as getStockAccount2, but for the margin account spinner and
	 * Margin_STOCK_ACCOUNTS.
	 */
	private String[] getStockAccount() {
		int BPIndexStock = (int) mSpinner.getSelectedItemId();
		String[] data_list;
		if (TradeHelper.Margin_STOCK_ACCOUNTS.length == 0) {
			data_list = new String[2];
			data_list[0] = "";
			data_list[1] = "";
		} else {
			data_list = TradeHelper.Margin_STOCK_ACCOUNTS[BPIndexStock];
		}
		return data_list;
	}

	/**
	 * 0 means a required field is empty, 1 means the code is not six characters. Any other value
	 * shows the "submitting" notice.
	 */
	public void showToast(final int i) {
		if (i == 0) {
			Toast toast = Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (i == 1) {
			Toast toast = Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Toast toast = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Sets up the stock layout for the buy, sell, transfer and margin categories. It wires the
	 * account spinners, the confirm button and a code watcher that starts a quote request once six
	 * characters are entered.
	 */
	private void initSaleView() {
		mPriceStr.setText(action + "价格");
		mQuanyityStr.setText(action + "数量");
		mCanStr.setText(can + "数量");
		// Spinner labels are column 1 of each margin account row, so row i of the spinner matches
		// row i of Margin_STOCK_ACCOUNTS.
		String[] data_list1 = new String[TradeHelper.Margin_STOCK_ACCOUNTS.length];
		for (int i = 0; i < data_list1.length; i++) {
			data_list1[i] = TradeHelper.Margin_STOCK_ACCOUNTS[i][1];
		}
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list1);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setVisibility(1);
		mSpinner.setAdapter(adapter1);
		// Keeps sSHaccout in step with the chosen margin account. sendDealCount and sendMargin
		// both read it.
		mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				spinnerId = arg2;
				sSHaccout = getStockAccount();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		// Transfers add a direction spinner and a second spinner for ordinary accounts, because a
		// transfer names accounts on both sides.
		if (201 == mCategory
				|| 202 == mCategory) {
			TextView tx1 = (TextView) findViewById(R.id.margin_spistr1);
			TextView tx2 = (TextView) findViewById(R.id.margin_spistr2);
			tx1.setVisibility(View.VISIBLE);
			tx2.setVisibility(View.VISIBLE);
			String[] data_list3 = { "普通转信用", "信用转普通" };
			ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list3);
			adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinner1.setVisibility(1);
			mSpinner1.setAdapter(adapter3);
			// Starts on the row that matches the launch category: 202 selects row 1, and
			// everything else selects row 0.
			mSpinner1.setSelection(mCategory == 202 ? 1 : 0);
			mSpinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The selection from setSelection above reports the current category.
					// Returning here keeps that first callback from wiping fields, including a
					// prefilled code.
					if (mCategory == (arg2 == 0 ? 201 : 202)) {
						return;
					}
					if(arg2 == 0) {
                        mCategory = 201;
                    }
                    else {
                        mCategory = 202;
                    }
					// Switching direction changes the order type, so the quantity label and all
					// typed and quoted values are reset for the new operation.
					action = MarginArg.getAction(mCategory)[0];
					mQuanyityStr.setText(action + "数量");
					mStockCode.setText("");
					mStockPrice.setText("");
					mStockQuantity.setText("");
					mStockName.setText("");
					mCan.setText("");
					mSwellLimit.setText("");
					mDropLimit.setText("");
					mBuy01.setText("");
					mSell01.setText("");
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});
			// Labels for the ordinary-account spinner, again taken from column 1 of each row.
			String[] data_list2 = new String[TradeHelper.STOCK_ACCOUNTS.length];
			for (int i = 0; i < data_list2.length; i++) {
				data_list2[i] = TradeHelper.STOCK_ACCOUNTS[i][1];
			}
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list2);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinner2.setVisibility(1);
			mSpinner2.setAdapter(adapter2);
			// Read once now so sSHaccout2 holds a row even before any selection callback arrives.
			sSHaccout2 = getStockAccount2();
			mSpinner2.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					spinnerId2 = arg2;
					sSHaccout2 = getStockAccount2();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});
		}

		// Order of checks: any empty required field gives toast 0, then a code that is not six
		// characters gives toast 1. Only input that passes both reaches the confirmation dialog.
		mCertain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mStockCode.getText().length() == 0 || mStockPrice.getText().length() == 0 || mStockQuantity.getText().length() == 0) {
					showToast(0);
				} else {
					if (mStockCode.getText().length() != 6) {
						showToast(1);
					} else {
						isConfirm();
					}
				}

			}

		});
		// Caps the code at six characters, which is the only length that starts a quote request.
		mStockCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		mStockName.setFocusable(false);
		mCan.setFocusable(false);
		mSwellLimit.setFocusable(false);
		mDropLimit.setFocusable(false);
		// Typing a complete code asks for a quote. Any shorter code clears the quote-derived
		// fields and market, so no stale market or price stays with a partial code.
		mStockCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 6) {
					code = s.toString();
					sendQueryPrice();
				} else {
					market = null;
					priceEdited = false;
					mStockPrice.setText("");
					mStockNameStr.setText("股票名称");
					mStockName.setText("");
					mCan.setText("");
					mSwellLimit.setText("");
					mDropLimit.setText("");
					mBuy01.setText("");
					mSell01.setText("");
				}
			}
		});
		// Runs after the watcher is attached, so a six-character preset code sends its quote
		// request at once.
		if (sCode != null && !sCode.equals("")) {
			mStockCode.setText(sCode);
		}
		// Transfers move holdings without a price, so the price row is hidden and the available
		// field is relabelled.
		if (201 == mCategory
				|| 202 == mCategory) {
			mCanStr.setVisibility(View.VISIBLE);
			mCanStr.setText("可转数量");
			mCan.setVisibility(View.VISIBLE);
			mPriceStr.setVisibility(View.GONE);
			mStockPrice.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets up the cash-repayment layout. It has a single currency choice, shows only the available
	 * amount, the amount owed and the repayment amount, and fetches the figures right away.
	 */
	private void initCashSwapView() {
		mSpiStr.setText("币种");
		String[] data_list1 = { "人民币" };
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list1);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter1);
		mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Reselecting the currency asks again for the available and owed amounts.
				sendDealCount();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Hides every stock-related row, since this operation needs only amounts.
		mCodeStr.setVisibility(View.GONE);
		mStockCode.setVisibility(View.GONE);
		mPriceStr.setVisibility(View.GONE);
		mStockPrice.setVisibility(View.GONE);
		mQuanyityStr.setVisibility(View.GONE);
		mStockQuantity.setVisibility(View.GONE);
		mStockNameStr.setVisibility(View.GONE);
		mStockName.setVisibility(View.GONE);
		mSwellLimit.setVisibility(View.GONE);
		mDropLimit.setVisibility(View.GONE);
		mBuy01.setVisibility(View.GONE);
		mSell01.setVisibility(View.GONE);
		mStrSwell.setVisibility(View.GONE);
		mStrDrop.setVisibility(View.GONE);
		mStrBuy01.setVisibility(View.GONE);
		mStrSell01.setVisibility(View.GONE);
		mCanStr.setText("可用金额");
		mCan.setEnabled(false);
		mNeedStr.setVisibility(View.VISIBLE);
		mNeed.setVisibility(View.VISIBLE);
		mNeed.setEnabled(false);
		mAsloStr.setVisibility(View.VISIBLE);
		mAslo.setVisibility(View.VISIBLE);
		mCertain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirm();
			}

		});
		// Sends the first availability query right away, because this layout has no code field to
		// start one.
		sendDealCount();
	}

	/**
	 * Sets up the return-shares layout. It has an account spinner, a code field with a quote
	 * watcher, and a return-quantity field in place of the hidden price and quantity rows.
	 */
	private void initXQSwapView() {
		String[] list1 = new String[TradeHelper.Margin_STOCK_ACCOUNTS.length];
		for (int i = 0; i < list1.length; i++) {
			list1[i] = TradeHelper.Margin_STOCK_ACCOUNTS[i][1];
		}
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list1);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setVisibility(1);
		mSpinner.setAdapter(adapter1);
		mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				spinnerId = arg2;
				sSHaccout = getStockAccount();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		mPriceStr.setVisibility(View.GONE);
		mStockPrice.setVisibility(View.GONE);
		mQuanyityStr.setVisibility(View.GONE);
		mStockQuantity.setVisibility(View.GONE);
		mCanStr.setText("最大可还");
		mCan.setEnabled(false);
		mAsloStr.setVisibility(View.VISIBLE);
		mAsloStr.setText("还券数量");
		mAslo.setVisibility(View.VISIBLE);
		mStockCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		// Same six-character rule as in initSaleView. An incomplete code resets market, price and
		// limits but leaves the buy-1 and sell-1 values as they are.
		mStockCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 6) {
					code = s.toString();
					sendQueryPrice();
				} else {
					market = null;
					priceEdited = false;
					mStockPrice.setText("");
					mStockNameStr.setText("股票名称");
					mStockName.setText("");
					mCan.setText("");
					mSwellLimit.setText("");
					mDropLimit.setText("");
				}
			}
		});

		// Set after the watcher so a preset code sends its quote request.
		if (sCode != null && !sCode.equals("")) {
			mStockCode.setText(sCode);
		}
		mCertain.setText("下单");
		mCertain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirm();
			}

		});
	}

	/**
	 * Routes each response by its request id: 2 is a quote, 3 is availability and 4 is an order
	 * result. Only the first TradePack is read.
	 */
	@Override
	public void httpCompleted(Response response) {
		// Resets the window title from the current category on every response, so it follows a
		// direction switch between 201 and 202.
		super.setTitle(MarginArg.getMarTitle(mCategory));
		TradePack[] pack = response.getTradePack();

		// Responses with this id are ignored before any other handling.
		if (response.getTradeRuestId() == -1369) {
			return;
		}

		// A missing pack is reported only for an order (id 4), because then the order may or may
		// not have reached the server.
		if (pack == null) {
			if (response.getTradeRuestId() == 4) {
				Toast toast = Toast.makeText(this, "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			// 获得返回数据
			DataHolder dh = DataHolder.getFrom(pack[0].getData());
			// Quote response. Unknown codes give a toast. The rest runs only if at least one row
			// came back, even when isOK() was false.
			if (response.getTradeRuestId() == 2) {
				if (!dh.isOK()) {
					Toast toast = Toast.makeText(this, "无此股票代码.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				// An empty result stops here, so market, price and deal keep their old values.
				if (dh.getRowCount() == 0) {
					return;
				}
				// Selects the first margin account whose column 0 equals the quote's "1021" value,
				// and does the same for the ordinary-account spinner on transfers. It changes
				// nothing when the current row already matches or when there are no accounts.
				String accountType = dh.getString(0, "1021");
				if (TradeHelper.Margin_STOCK_ACCOUNTS.length > 0
						&& !accountType.equals(TradeHelper.Margin_STOCK_ACCOUNTS[(int) mSpinner.getSelectedItemId()][0])) {
					for (int i = 0; i < TradeHelper.Margin_STOCK_ACCOUNTS.length; i++) {
						if (accountType.equals(TradeHelper.Margin_STOCK_ACCOUNTS[i][0])) {
							mSpinner.setSelection(i);
							break;
						}
					}
				}
				if (201 == mCategory
						|| 202 == mCategory) {
					if (TradeHelper.STOCK_ACCOUNTS.length > 0
							&& !accountType.equals(TradeHelper.STOCK_ACCOUNTS[(int) mSpinner2.getSelectedItemId()][0])) {
						for (int i = 0; i < TradeHelper.STOCK_ACCOUNTS.length; i++) {
							if (accountType.equals(TradeHelper.STOCK_ACCOUNTS[i][0])) {
								mSpinner2.setSelection(i);
								break;
							}
						}
					}
				}

				// Runs after the type match, so an account passed in through the intent wins over
				// the type-based choice.
				if (sAccount != null && !sAccount.equals("")) {
					for (int i = 0; i < TradeHelper.Margin_STOCK_ACCOUNTS.length; i++) {
						if (sAccount.equals(TradeHelper.Margin_STOCK_ACCOUNTS[i][1])) {
							mSpinner.setSelection(i);
							break;
						}
					}
				}

				// Kept for the 101 availability query. The code watchers clear it when the code
				// changes.
				market = dh.getString(0, "1003");

				// 设置现价
				String price = dh.getString(0, "1181");
				String pricec = dh.getString(0, "1178");

				// Price from "1181" with "1178" as reference. Both are passed through the
				// TradeHelper trimming before Drawer.getColor picks the colour, and the result is
				// kept in this.price.
				price = TradeHelper.trimnull(TradeHelper.trimPriceJudge(price, pricec));
				pricec = TradeHelper.trimnull(pricec);

				price = TradeHelper.trimPriceJudge(price, pricec);
				color = Drawer.getColor(price, pricec);
				this.price = price;

				// The label view gets the value of "1037", while the read-only field below it
				// shows the price trimmed to 3 places, coloured against the reference.
				mStockNameStr.setText(dh.getString(0, "1037"));
				mStockName.setText(TradeHelper.trimPrice(price, 3));
				mStockName.setTextColor(color);

				price = dh.getString(0, "1172");
				color = Drawer.getColor(price, pricec);
				mSwellLimit.setText(price);
				mSwellLimit.setTextColor(color);

				price = dh.getString(0, "1173");
				color = Drawer.getColor(price, pricec);
				mDropLimit.setText(price);
				mDropLimit.setTextColor(color);

				// Buy-1 and sell-1 values are shown in the fixed ARGB colours opaque red (-65536)
				// and opaque green (-16711936).
				mBuy01.setText(dh.getString(0, "1156"));
				mBuy01.setTextColor(-65536);
				mSell01.setText(dh.getString(0, "1167"));
				mSell01.setTextColor(-16711936);
				// Tells update() that a quote has arrived, so it can send the availability query
				// with the fresh code.
				deal = true;
				// Fills the price field only while priceEdited is false.
				if (!priceEdited) {
					mStockPrice.setText(TradeHelper.trimPrice(this.price));
				}

			} else if (response.getTradeRuestId() == 3) {
				// Availability response. A failed status shows the server message and leaves the
				// fields unchanged.
				if (!dh.isOK()) {
					Toast toast = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {

					String canQuantity;
					int row = dh.getRowCount();
                    String can;
					// The source column depends on the operation. Plain trades and transfers read
					// "1061", and margin operations read "1462". 303 also fills the owed amount
					// from "1568".
					switch (mCategory) {
					case 101:
					case 102:
                        can = dh.getString(0, "1061");

						// A missing value for a plain trade is shown as "0".
						if (can == null) {
							can = "0";
						}
						mCan.setText(can);
						break;
					case 201:
						// An empty result for a transfer is shown as "0" and no row is read.
						if (row == 0) {
							mCan.setText("0");
						} else {
							canQuantity = dh.getString(0, "1061");
							mCan.setText(canQuantity);
						}
						break;
					case 202:
						if (row == 0) {
							mCan.setText("0");
						} else {
                            can = dh.getString(0, "1061");
							mCan.setText(can);
						}
						break;
					case 301:
					case 302:
					case 304:
					case 305:
					case 306:
                        can = dh.getString(0, "1462");
						mCan.setText(can);
						break;
					case 303:
                        can = dh.getString(0, "1462");
						mCan.setText(can);
						String need = dh.getString(0, "1568");
						mNeed.setText(need);
						break;
					}
				}
			} else if (response.getTradeRuestId() == 4) {
				// Order result. On success it shows the returned "1042" value as the contract
				// number and closes the screen. On failure it shows the server message and stays
				// open.
				if (dh.isOK()) {
					String no = dh.getString(0, "1042");
					Toast toast = Toast.makeText(this, "　　委托请求提交成功。合同号为：" + no, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					finish();
				} else {
					Toast toast = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	}

	/**
	 * Builds a plain-text summary for the current category and asks for confirmation. The order is
	 * sent only from the positive button, and the negative button does nothing.
	 */
	private void isConfirm() {
		String body = "";
		// Stock categories list code, price and quantity with their current labels. 303 lists the
		// amounts, and 306 lists code, price and return quantity.
		switch (mCategory) {
		case 101:
		case 102:
		case 202:
		case 201:
		case 301:
		case 302:
		case 304:
		case 305:
			body = "股票代码：" + mStockCode.getText().toString() + "\n" + mPriceStr.getText().toString() + "："
					+ mStockPrice.getText().toString() + "\n" + mQuanyityStr.getText().toString() + "："
					+ mStockQuantity.getText().toString() + "\n";
			break;
		case 303:
			body = "可用金额：" + mCan.getText().toString() + "\n"
                    + mNeedStr.getText().toString() + "：" + mNeed.getText().toString() + "\n" + mAsloStr.getText().toString() + "："
					+ mAslo.getText().toString() + "\n";
			break;
		case 306:
			body = "股票代码：" + mStockCode.getText().toString() + "\n" + mPriceStr.getText().toString() + "："
					+ mStockPrice.getText().toString() + "\n" + mAsloStr.getText().toString() + "："
					+ mAslo.getText().toString() + "\n";
			break;
		}
		new AlertDialog.Builder(this)
				.setTitle("您确认" + action + "吗？")
				.setMessage(body)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The "submitting" toast is shown before sendMargin builds and sends the
						// request.
						showToast(2);
						sendMargin();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
	
	/**
	 * Setting the text goes through the code watcher, so a six-character code starts a quote
	 * request.
	 */
	public void setCode(String code) {
		mStockCode.setText(code);
	}

	/**
	 * Asks for a quote on code with fixed "1003" and "1552" values. The answer comes back to
	 * httpCompleted as request id 2.
	 */
	public void sendQueryPrice() {

		DataHolder dh = TradeHelper.getMarginDataHolder("11102").setString("1003", "0")
				.setString("1036", code).setString("1552", "1");
		TradePack[] pack = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(pack, 21000, screenId);
		// Id 2 routes the response to the quote branch of httpCompleted.
		sendRequest(request, 2);
	}


    /**
     * Builds the availability query for the current category and sends it as request id 3. Each
     * category uses its own request type and "1026" value. Only the listed categories build a
     * request, and any other value leaves dh null before getData().
     */
    public void sendDealCount() {

		DataHolder dh = null;
		String type = "";
		// Re-reads the selected margin account so the query uses the current spinner row.
		sSHaccout = getStockAccount();

		switch (mCategory) {
		// Plain buy uses the stored quote values code, market and price, not the text fields.
		case 101:
			type = "11110";
			dh = TradeHelper.getMarginDataHolder(type).setString("1019", sSHaccout[1])
					.setString("1021", sSHaccout[0])
					.setString("1003", market == null ? "0" : market).setString("1036", code)
					.setString("1041", price).setString("1078", "0")
					.setString("1247", "0").setString("1552", "1");
			break;
		case 102:
			type = "12130";
            dh = TradeHelper.getMarginDataHolder(type).setString("1019", sSHaccout[1]).setString("1036", code)
					.setString("1206", "0").setString("1277", "1").setString("1552", "1").setString("1026", "2");
			break;
		case 201:
			type = "11146";
			// Transfer-in uses a non-margin holder and the ordinary account from sSHaccout2.
			// Transfer-out (202) uses the margin holder and sSHaccout.
			sCode = mStockCode.getText().toString();

			sPrice = mStockPrice.getText().toString();

			dh = TradeHelper.getDataHolder(type).setString("1019", sSHaccout2[1]).setString("1036", sCode)
					.setString("1206", "0").setString("1277", "1");

			break;
		case 202:
			type = "12130";
			sCode = mStockCode.getText().toString();
			sPrice = mStockPrice.getText().toString();
			dh = TradeHelper.getMarginDataHolder(type).setString("1019", sSHaccout[1]).setString("1036", sCode)
					.setString("1206", "0").setString("1277", "1").setString("1552", "1");
			break;
		case 301:
			type = "12124";
			sCode = mStockCode.getText().toString();
			sPrice = mStockPrice.getText().toString();
			dh = TradeHelper.getMarginDataHolder(type).setString("1019", sSHaccout[1])
					.setString("1021", sSHaccout[0]).setString("1036", sCode)
					.setString("1041", sPrice).setString("1026", "1").setString("1552", "1");
			break;
		case 302:
			type = "12124";
			sCode = mStockCode.getText().toString();
			sPrice = mStockPrice.getText().toString();
			dh = TradeHelper.getMarginDataHolder(type).setString("1019", sSHaccout[1])
					.setString("1021", sSHaccout[0]).setString("1036", sCode)
					.setString("1041", sPrice).setString("1026", "3").setString("1552", "1");
			break;
		case 303:
			type = "12124";
			sCode = mStockCode.getText().toString();
			sPrice = mStockPrice.getText().toString();
			dh = TradeHelper.getMarginDataHolder(type).setString("1019", sSHaccout[1])
					.setString("1021", sSHaccout[0]).setString("1036", sCode)
					.setString("1041", sPrice).setString("1026", "5").setString("1552", "1");
			break;
		case 304:
			type = "12124";
			sCode = mStockCode.getText().toString();
			sPrice = mStockPrice.getText().toString();
			dh = TradeHelper.getMarginDataHolder(type).setString("1019", sSHaccout[1])
					.setString("1021", sSHaccout[0]).setString("1036", sCode)
					.setString("1041", sPrice).setString("1026", "2").setString("1552", "1");
			break;
		case 305:
			type = "12124";
			sCode = mStockCode.getText().toString();
			sPrice = mStockPrice.getText().toString();
			dh = TradeHelper.getMarginDataHolder(type).setString("1019", sSHaccout[1])
					.setString("1021", sSHaccout[0]).setString("1036", sCode)
					.setString("1041", sPrice).setString("1026", "4").setString("1552", "1");
			break;
		case 306:
			type = "12124";
			sCode = mStockCode.getText().toString();
			sPrice = mStockPrice.getText().toString();
			dh = TradeHelper.getMarginDataHolder(type).setString("1019", sSHaccout[1])
					.setString("1021", sSHaccout[0]).setString("1036", sCode)
					.setString("1041", sPrice).setString("1026", "6").setString("1552", "1");
			break;
		}

		// Id 3 routes the answer to the availability branch of httpCompleted.
		TradePack[] pack = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(pack, 21000, screenId);
		sendRequest(request, 3);
	}

	/**
	 * Shows a warning toast for the stock categories. It returns nothing, so the caller goes on
	 * whatever it shows. The first message appears only when code, quantity and price are all
	 * empty; otherwise it checks the code length. 303 and 306 are not checked.
	 */
	private void checkInfo() {
		switch (mCategory) {
		case 101:
		case 102:
		case 201:
		case 202:
		case 301:
		case 302:
		case 305:
		case 304:
			// sCode must be non-null here, because sendMargin sets it from the code field before
			// calling.
			if ("".equals(sCode) && "".equals(sQuantity) && "".equals(sPrice)) {
				Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT).show();

			} else if (6 != sCode.length()) {
				Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT).show();
			}

			break;
		case 303:
			break;
		case 306:
			break;
		}

	}

	/**
	 * Reads the form, builds the order for the current category and sends it as request id 4. It
	 * then clears the fields at once, without waiting for the result.
	 */
	private void sendMargin() {
		String type = "";

		DataHolder dh = null;
		// Snapshots the fields first, because the clearing at the end would otherwise empty them.
		sCode = mStockCode.getText().toString();
		sQuantity = mStockQuantity.getText().toString();
		sPrice = mStockPrice.getText().toString();
		switch (mCategory) {
		case 101:
			type = "12134";
			checkInfo();
			dh = TradeHelper.getMarginDataHolder(type).setString("1026", "0").setString("1019", sSHaccout[1])
					.setString("1003", "").setString("1036", sCode)
					.setString("1041", sPrice).setString("1040", sQuantity)
					.setString("1021", sSHaccout[0]);
			break;
		case 102:
			type = "12134";
			checkInfo();
			dh = TradeHelper.getMarginDataHolder(type).setString("1026", "1").setString("1019", sSHaccout[1])
					.setString("1003", "").setString("1036", sCode)
					.setString("1041", sPrice).setString("1040", sQuantity)
					.setString("1021", sSHaccout[0]);
			break;
		case 201:
			// Transfers carry both accounts: the ordinary one as "1661" and the margin one as
			// "1019" and "1021". "1026" holds 1 for in and 2 for out.
			type = "12150";
			checkInfo();
			dh = TradeHelper.getDataHolder(type).setString("1026", "1").setString("1661", sSHaccout2[1])
					.setString("1019", sSHaccout[1]).setString("1021", sSHaccout[0])
					.setString("1036", sCode).setString("1552", "1").setString("1040", sQuantity);
			break;
		case 202:
			type = "12150";
			checkInfo();
			dh = TradeHelper.getMarginDataHolder(type).setString("1026", "2").setString("1661", sSHaccout2[1])
					.setString("1019", sSHaccout[1]).setString("1021", sSHaccout[0])
					.setString("1036", sCode).setString("1040", sQuantity);
			break;
		case 301:
			type = "12026";
			checkInfo();
			dh = TradeHelper.getMarginDataHolder(type).setString("1026", "1").setString("1019", sSHaccout[1])
					.setString("1021", sSHaccout[0]).setString("1003", "")
					.setString("1036", sCode).setString("1041", sPrice)
					.setString("1040", sQuantity);
			break;
		case 302:
			type = "12026";
			checkInfo();
			dh = TradeHelper.getMarginDataHolder(type).setString("1026", "3").setString("1019", sSHaccout[1])
					.setString("1021", sSHaccout[0]).setString("1003", "")
					.setString("1036", sCode).setString("1041", sPrice)
					.setString("1040", sQuantity);

			break;
		case 303:
			type = "12026";
			// Cash repayment sends the typed amount as "1041", with fixed "1028" and "1558"
			// values.
			String money = mAslo.getText().toString();
			sAlsocIndex = 0;
			dh = TradeHelper.getMarginDataHolder(type).setString("1026", "5").setString("1019", sSHaccout[1])
					.setString("1021", sSHaccout[0]).setString("1003", "")
					.setString("1036", sCode).setString("1041", money)
					.setString("1040", sQuantity).setInt("1028", 0)
					.setInt("1558", sAlsocIndex);
			break;
		case 304:
			checkInfo();
			type = "12026";
			dh = TradeHelper.getMarginDataHolder(type).setString("1026", "2").setString("1019", sSHaccout[1])
					.setString("1021", sSHaccout[0]).setString("1003", "")
					.setString("1036", sCode).setString("1041", sPrice)
					.setString("1040", sQuantity);
			break;
		case 305:
			checkInfo();
			type = "12026";
			dh = TradeHelper.getMarginDataHolder(type).setString("1026", "4").setString("1019", sSHaccout[1])
					.setString("1021", sSHaccout[0]).setString("1003", "")
					.setString("1036", sCode).setString("1041", sPrice)
					.setString("1040", sQuantity);
			break;
		case 306:
			// Return of shares sends the typed quantity as "1040" and a price of "0".
			String number = mAslo.getText().toString();
			sAlsocIndex = 0;
			type = "12026";
			dh = TradeHelper.getMarginDataHolder(type).setString("1026", "6").setString("1019", sSHaccout[1])
					.setString("1021", sSHaccout[0]).setString("1003", "")
					.setString("1036", sCode).setString("1041", "0").setString("1040", number)
					.setInt("1558", sAlsocIndex);
			break;

		}

		// Id 4 routes the answer to the order-result branch of httpCompleted.
		TradePack[] pack = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(pack, 21000, screenId);
		sendRequest(request, 4);

		// Clearing the code field triggers its watcher with a short code, which also resets
		// market, priceEdited and the quote fields. 303 has no code field and clears only the
		// amount.
		switch (mCategory) {
		case 101:
		case 102:
		case 202:
		case 201:
		case 301:
		case 302:
		case 304:
		case 305:
			mStockCode.setText("");
			mStockPrice.setText("");
			mStockQuantity.setText("");
			mStockName.setText("");
			mCan.setText("");
			break;
		case 303:
			mAslo.setText("");
			break;
		case 306:
			mStockCode.setText("");
			mStockPrice.setText("");
			mAslo.setText("");
			break;
		}

	}

	@Override
	public void clean() {

	}

	@Override
	public void httpException(Exception e) {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

    /**
     * Sends at most one availability query per quote response, because deal is cleared right after
     * the send.
     */
    @Override
    public void update() {
        if(deal)
        {
            sendDealCount();
            deal = false;
        }
    }

    @Override
	public void destroy() {

	}
}
