/*
 * Lets the user pick a start and end date for a trade history query, checks them and opens the
 * result table chosen by the screenId extra. onCreate reads screenId, fills both date fields from
 * TradeHelper and seeds the picker state. The two buttons open managed DatePickerDialogs whose
 * listeners write the picked values back into the fields as yyyyMMdd text. The query button
 * validates the field text and passes it on as the sdate and edate extras. setTitle must run after
 * titleText_left is found, because it writes to that view.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.trade.FundBargainTable;
import com.android.dazhihui.trade.FundEntrustTable;
import com.android.dazhihui.trade.LuckyTable;
import com.android.dazhihui.trade.MoneyCheckTable;
import com.android.dazhihui.trade.n.TradeHelper;
import com.welrolia.shortcut.R;

import java.util.Calendar;

public class DateActivity extends Activity {

	/**
	 * Holds the last DateActivity whose onCreate ran; getInstance returns it, and nothing in this
	 * class resets it.
	 */
	private static DateActivity instance = null;
	static final int S_DATE_DIALOG_ID = 0;
	static final int E_DATE_DIALOG_ID = 1;
	/**
	 * mYear, mMonth and mDay hold the start date, and the fields ending in 2 hold the end date,
	 * with months 0-based as Calendar and DatePicker use them.
	 */
	private int mYear, mYear2;
	private int mMonth, mMonth2;
	private int mDay, mDay2;
	/**
	 * Both fields are disabled and unfocusable, so their text changes only through the pickers'
	 * listeners or the initial TradeHelper values.
	 */
	private EditText bf_sdate, bf_edate;
	private Button sbtn, ebtn, btn;
	private int screenId;
	protected TextView titleText_left;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Android requires the custom title feature to be requested before setContentView;
		// setFeatureInt below then installs the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.datetest_layout);

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// Assumes the launching intent carries extras; a missing screenId key reads as 0, which
		// matches no navigation case and no title.
		screenId = bd.getInt("screenId");

		bf_sdate = (EditText) findViewById(R.id.bf_tx1);
		bf_edate = (EditText) findViewById(R.id.bf_tx2);
		bf_sdate.setEnabled(false);
		bf_edate.setEnabled(false);
		bf_sdate.setFocusable(false);
		bf_edate.setFocusable(false);
		bf_sdate.setTextColor(Color.WHITE);
		bf_edate.setTextColor(Color.WHITE);

		bf_sdate.setText(TradeHelper.getBeginDate());
		System.out.println("begin " + TradeHelper.getBeginDate());
		bf_edate.setText(TradeHelper.getEndDate());

		sbtn = (Button) findViewById(R.id.sd_btn);
		sbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				showDialog(S_DATE_DIALOG_ID);
			}

		});
		ebtn = (Button) findViewById(R.id.ed_btn);
		ebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
			  showDialog(E_DATE_DIALOG_ID);

			}
		});
	    // Parsing the begin text assumes at least 8 characters in yyyyMMdd layout, or substring or
	    // Integer.valueOf throws; the month is stored 0-based, so text "03" becomes 2.
	    mYear = Integer.valueOf(bf_sdate.getText().toString().substring(0, 4));
	    mMonth = Integer.valueOf(bf_sdate.getText().toString().substring(4, 6)) - 1;
	    mDay = Integer.valueOf(bf_sdate.getText().toString().substring(6, 8));
	    // The end picker is seeded with today's date rather than with the end field's text.
	    final Calendar c2 = Calendar.getInstance();
		mYear2 = c2.get(Calendar.YEAR);
		mMonth2 = c2.get(Calendar.MONTH);
		mDay2 = c2.get(Calendar.DAY_OF_MONTH);

		btn = (Button) findViewById(R.id.bf_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// Checks run in order: an empty field, then a length other than 8, then a start
				// later than the end; each failure shows its toast and stops there.
				if ((bf_sdate.getText().toString().length()) == 0
						|| (bf_edate.getText().toString().length() == 0)) {
					showToast(0);
				} else if (!(bf_sdate.getText().toString().length() == 8)
						|| !((bf_edate.getText().toString().length() == 8))) {
					showToast(1);
				} else if(bf_sdate
						.getText()
						.toString()
						.compareTo(bf_edate
								.getText().toString()) > 0)
				{
					// Reached when compareTo is positive: for two 8-digit yyyyMMdd strings, string
					// order equals date order, so equal dates pass.
					showToast(2);
				} else {
					// Only 3070, 3087, 3069 and 3091 start a table activity, each passing the
					// field text as the sdate and edate extras; other values start nothing.
					switch (screenId) {
					case 3068:
						Intent i1 = new Intent();
						Bundle bd1 = new Bundle();
						break;
					case 3055:
						Intent i2 = new Intent();
						Bundle bd2 = new Bundle();
						break;
					case 3070:
						Intent i = new Intent();
						Bundle bd3 = new Bundle();
						bd3.putString("sdate", bf_sdate.getText().toString());
						bd3.putString("edate", bf_edate.getText().toString());
						i.putExtras(bd3);
						i.setClass(DateActivity.this, FundBargainTable.class);
						startActivity(i);
						break;
					case 3087://基金委托
						Intent i3 = new Intent();
						Bundle bd4 = new Bundle();
						bd4.putString("sdate", bf_sdate.getText().toString());
						bd4.putString("edate", bf_edate.getText().toString());
						i3.putExtras(bd4);
						i3.setClass(DateActivity.this, FundEntrustTable.class);
						startActivity(i3);
						break;
					case 3069:
						Intent i4 = new Intent();
						Bundle bd5 = new Bundle();
						bd5.putString("sdate", bf_sdate.getText().toString());
						bd5.putString("edate", bf_edate.getText().toString());
						i4.putExtras(bd5);
						i4.setClass(DateActivity.this, LuckyTable.class);
						startActivity(i4);
						break;
					case 3091:
						Intent i5 = new Intent();
						Bundle bd6 = new Bundle();
						bd6.putString("sdate", bf_sdate.getText().toString());
						bd6.putString("edate", bf_edate.getText().toString());
						i5.putExtras(bd6);
						i5.setClass(DateActivity.this, MoneyCheckTable.class);
						startActivity(i5);
						break;
					}
				}
			}
		});
		btn.setFocusable(true);
		//设置上面 标题栏
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.dateactivity_title_1);
		titleText_left = (TextView) findViewById(R.id.left_text);
		titleText_left.setTextColor(Color.WHITE);

		setTitle();

	}

	/**
	 * Maps screenId to the left title text; for an unmatched id, text stays null and the view
	 * keeps its layout text.
	 */
	public void setTitle() {
		String text = null;
		switch (screenId) {
		case 3055:
			text = "历史委托查询";
			break;
		case 3068:
			text = "成交查询";
			break;
		case 3069:
			text = "新股配号查询";
			break;
		case 3070:
			text = "基金历史查询";
			break;
		case 3087:
			text = "委托历史查询";
			break;
		case 3088:
			text = "资金流水查询";
			break;
		case 3091:
			text = "对账单查询";
			break;
		default:
			break;
		}
		if(text!=null){
			titleText_left.setText(text);
		}
	}

	/**
	 * Argument 0 reports a missing date, 1 an incomplete one, and any other value a start later
	 * than the end; every toast is centred.
	 */
	public void showToast(int s) {
		if (s == 0) {
			Toast to = Toast.makeText(DateActivity.this,
					"　　起始日期和结束日期都必须填写。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		else if(s == 1) {
			Toast to = Toast.makeText(DateActivity.this,
					"　　起始日期、结束日期未填写完整。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			Toast to = Toast.makeText(DateActivity.this,
					"　　起始日期,不能比结束日期晚。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	/**
	 * showDialog calls this only the first time each id is shown; the start picker opens on the
	 * parsed begin date and the end picker on the current date, while unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		DatePickerDialog DateDialog2;
		switch (id) {
		case S_DATE_DIALOG_ID:
			   DateDialog2 = new DatePickerDialog(this, mDateSetListener,
						mYear, mMonth, mDay);
			   DateDialog2.setTitle("请选择开始日期");
			   return DateDialog2;
		case E_DATE_DIALOG_ID:
			DateDialog2 = new DatePickerDialog(this, 
					mDateSetListener2, mYear2,
					mMonth2, mDay2);
			DateDialog2.setTitle("请选择结束日期");
			return DateDialog2;
		}
		return null;
	}

	/**
	 * Runs before every display of a managed dialog, so the cached picker is reset to the latest
	 * stored date instead of the one it was built with.
	 */
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		switch (id) {
		case S_DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		case E_DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear2, mMonth2, mDay2);
			break;
		}
	}

	/**
	 * Stores the picked start date and rewrites bf_sdate; onPrepareDialog later reopens the picker
	 * on these values.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker view, final int year,
				final int monthOfYear, final int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker view, final int year,
				final int monthOfYear, final int dayOfMonth) {
			mYear2 = year;
			mMonth2 = monthOfYear;
			mDay2 = dayOfMonth;
			updateDisplay2();
		}
	};


	/**
	 * Builds yyyyMMdd text, adding 1 to the 0-based month; for month index 2 and day 7 the tail is
	 * "0307".
	 */
	private void updateDisplay() {
		this.bf_sdate.setText(new StringBuilder().append(pad(mYear))
				.append(pad(mMonth + 1)).append(pad(mDay)));
	}
	private void updateDisplay2() {
		this.bf_edate.setText(new StringBuilder().append(pad(mYear2))
				.append(pad(mMonth2 + 1)).append(pad(mDay2)));
	}


	/**
	 * Left-pads values below 10 with one zero: pad(7) is "07" and pad(12) is "12", and a 4-digit
	 * year passes unchanged.
	 */
	private static String pad(int c) {
		if (c >= 10) {
			return String.valueOf(c);
		} else {
			return "0" + String.valueOf(c);
		}
	}

	public static DateActivity getInstance() {
		return instance;
	}
}
