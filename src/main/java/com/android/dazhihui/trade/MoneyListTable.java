/*
 * Shows a trade account's money-flow records for a chosen date range in a paged table. init builds
 * the screen, fills a default range, wires two date pickers and a query button, then sends the
 * first request. The button checks the range and hands off to successhit, which resets paging and
 * sends again. Every query goes through sendHistoryEntrust under request id 2. httpCompleted turns
 * each reply into string and colour grids for the table, and sendTable asks for the next or
 * previous ten rows. The flags issend, sendException and catchException link the senders,
 * httpException and update, so successhit won't resend before a reply and a network failure is
 * shown once.
 */
package com.android.dazhihui.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.welrolia.shortcut.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Overrides WindowsManager hooks; paging, replies, failures and redraws arrive through sendTable,
 * httpCompleted, httpException and update, while several other overrides are empty or just return
 * false.
 */
public class MoneyListTable extends WindowsManager
{
	int color;
	EditText historysearch_et1;
	EditText historysearch_et2;
	Button historysearch_button1;
	LinearLayout historysearch_layout01;
	private String sdate, edate;
	/**
	 * Begin index sent as field 1206; zero means the first row, and sendTable moves it for paging.
	 */
	private int new_beginID = 0;

	/**
	 * Begin index of the last page drawn; httpCompleted compares it with new_beginID to tell a
	 * forward page from a backward one.
	 */
	private int old_beginID = 0;
	/**
	 * Rows asked for per request; starts at the global table size, but sendTable sets it to 10 and
	 * successhit does not restore it, so queries after any paging ask for 10 rows.
	 */
	private int number = Globe.Table_Number_;

	private byte turn = 1;

	TextView sd_btn;

	TextView ed_btn;

	protected DataHolder holder;

	static final int S_DATE_DIALOG_ID = 0;// DateDialog的唯一标识
	static final int E_DATE_DIALOG_ID = 1;// DateDialog的唯一标识


	// 登录时下发的表头和字段优先，否则使用默认值
	String[] headers = TradeLoginGuangFa.Headers11151 == null
			? new String[] {"成交日期", "成交数量", "业务名称", "发生金额", "剩余金额 " }
			: TradeLoginGuangFa.Headers11151;
	/**
	 * Field codes read per column; they must line up index by index with headers and be at least
	 * as long, since httpCompleted reads fields[j] for each header j.
	 */
	String[] fields = TradeLoginGuangFa.fields11151 == null
			? new String[] {"1045", "1047", "1083", "1080", "1081" }
			: TradeLoginGuangFa.fields11151;



	int keyCode;


	protected boolean showHeader = true;

	protected int count = 0;
	protected int startIndex = 0;

	protected int totalCount = 0;

	public String[][] data = null;

	public int[][] colors = null;

	private CustomTitle mCustomTitle;
	private TableLayoutTrade mTableLayout;
	private int mYear;// 点击button后弹出的日期选择器的日期
	private int mMonth;// 点击button后弹出的日期选择器的日期
	private int mDay;// 点击button后弹出的日期选择器的日期
	private int mYear2;// 点击button后弹出的日期选择器的日期
	private int mMonth2;// 点击button后弹出的日期选择器的日期
	private int mDay2;// 点击button后弹出的日期选择器的日期
	/**
	 * Count of accepted query clicks; while it is zero, init fills the default range instead of
	 * reading the text boxes.
	 */
	private int hitcount = 0;
	private boolean issend = false;

	/**
	 * Start-date picker callback: stores the chosen day and rewrites the start box as yyyyMMdd.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();// 更新日期
		}
	};
	/**
	 * End-date picker callback, writing to mYear2, mMonth2 and mDay2 and the end box in the same
	 * way.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			mYear2 = year;
			mMonth2 = monthOfYear;
			mDay2 = dayOfMonth;
			updateDisplay2();// 更新日期
		}
	};

	@Override
	public void init()
	{
		Intent mIntent = getIntent();
		mIntent.getExtras();
		setContentView(R.layout.entrustable_history);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("资金流水");
		historysearch_layout01 = (LinearLayout) findViewById(R.id.historysearch_layout01);
		mTableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout_h);
		// Screen id that sendHistoryEntrust passes into each Request.
		screenId = 3055;
		mTableLayout.removeData();
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);
		mTableLayout.setStockName(headers[0]);
		mTableLayout.setHasTwoRow(false);
		sd_btn = (TextView) findViewById(R.id.sd_btn);
		ed_btn = (TextView) findViewById(R.id.ed_btn);
		historysearch_et1 = (EditText) findViewById(R.id.historysearch_et1);
		historysearch_et2 = (EditText) findViewById(R.id.historysearch_et2);
		historysearch_button1 = (Button) findViewById(R.id.historysearch_button1);
		// The first time through, the range comes from TradeHelper's default begin and end dates
		// and is copied into both boxes.
		if(hitcount == 0)
		{
			sdate = TradeHelper.getBeginDate();

			edate = TradeHelper.getEndDate();
			historysearch_et1.setText(sdate);
			historysearch_et2.setText(edate);
		}
		else
		{
			sdate = historysearch_et1.getText().toString();
			edate = historysearch_et2.getText().toString();
		}
		// Tapping a date box opens its picker; showDialog builds each dialog once through
		// onCreateDialog and reuses it afterwards, so the initial picker dates apply only to the
		// first opening.
		historysearch_et1.setOnClickListener(new View.OnClickListener()// 设置点击响应，点击后弹出日期选择框
				{
					public void onClick(View v)
					{
						showDialog(S_DATE_DIALOG_ID);
					}
				});
		historysearch_et2.setOnClickListener(new View.OnClickListener()// 设置点击响应，点击后弹出日期选择框
				{
					public void onClick(View v)
					{
						showDialog(E_DATE_DIALOG_ID);
					}
				});
		historysearch_button1.setOnClickListener(new Button.OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				// Checks run in order: both boxes filled (toast 0), both exactly eight characters
				// (toast 1), start not later than end (toast 2); with fixed-width yyyyMMdd digits
				// the string comparison matches date order.
				if(historysearch_et1.getText().toString().length() == 0
						|| historysearch_et2.getText().toString().length() == 0)
				{
					showToast(0);
				}
				else
				{
					if(historysearch_et1.getText().toString().length() == 8
							&& historysearch_et2.getText().toString().length() == 8)
					{
						if(historysearch_et1.getText().toString()
								.compareTo(historysearch_et2.getText().toString()) > 0)
						{
							showToast(2);
						}
						else
						{
							try
							{
								// date1 is the end date moved back 365 days; Date.setDate accepts
								// a day below 1 and rolls it back into earlier months.
								Date date1 = BargainTable_history
										.string2Date(historysearch_et2.getText().toString());
								date1.setDate(date1.getDate() - 365);
								Date date2 = BargainTable_history.string2Date(historysearch_et1
										.getText().toString());
								Date date3 = BargainTable_history.string2Date(edate);
								// Toast 3 if that shifted date or the start lies after edate,
								// which holds the end of the range last set by init or successhit;
								// a start on or before the shifted date means the range spans 365
								// days or more, so toast 4.
								if(date1.getTime() > date3.getTime()
										|| date2.getTime() > date3.getTime())
								{
									showToast(3);
									return;
								}
								if(date1.getTime() >= date2.getTime())
								{
									showToast(4);
									return;
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
								showToast(3);
								return;
							}
							// The "querying" toast and the click count follow even when successhit
							// skipped the send because issend was still set.
							successhit();
							showToast1(0);
							hitcount = hitcount + 1;
						}
					}
					else
					{
						showToast(1);
					}
				}
			}
		});
		// The start picker opens on the start box's date, which needs at least eight digits; the
		// month is made zero-based, so "03" gives mMonth 2.
		mYear = Integer.valueOf(historysearch_et1.getText().toString().substring(0, 4));// 起始日期的年份
		mMonth = Integer.valueOf(historysearch_et1.getText().toString().substring(4, 6)) - 1;// 起始日期的月份
		mDay = Integer.valueOf(historysearch_et1.getText().toString().substring(6, 8));// 起始日期的日

		// 获取现在时间
		Calendar c2 = Calendar.getInstance();
		// The end picker opens on today, not on the end box's date.
		mYear2 = c2.get(Calendar.YEAR);// 获取当前年份
		mMonth2 = c2.get(Calendar.MONTH);// 获取当前月份
		mDay2 = c2.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码;

		// Initial load; it does not set issend, so the query button can send while this reply is
		// pending.
		sendHistoryEntrust(true);
	}

	public void successhit()
	{
		// issend blocks a second query until a reply to request id 2, a reply with no packs or a
		// network exception clears it.
		if(!issend)
		{
			// Clears the rows and scroll position and restarts paging at row 0 before reading the
			// current range from the boxes.
			mTableLayout.removeData();
			mTableLayout.revertYPosition();
			old_beginID = 0;
			new_beginID = 0;
			sdate = historysearch_et1.getText().toString();
			edate = historysearch_et2.getText().toString();
			sendHistoryEntrust(true);
			issend = true;
		}
	}

	/**
	 * Date-input toasts: 0 empty box, 1 incomplete, 3 bad date, 4 span of a year or more; any
	 * other code, 2 being the one used, says the start is later than the end.
	 */
	public void showToast(int i)// 日期输入有误时弹出提示
	{
		if(i == 0)
		{
			Toast to = Toast.makeText(MoneyListTable.this, "　　起始日期和结束日期都必须填写。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		else if(i == 1)
		{
			Toast to = Toast.makeText(MoneyListTable.this, "　　起始日期、结束日期未填写完整。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		else if(i == 3)
		{
			Toast to = Toast.makeText(MoneyListTable.this, "　　查询日期有误，请重试。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		else if(i == 4)
		{
			Toast to = Toast
					.makeText(MoneyListTable.this, "　　查询日期错误，有效间隔为1年。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		else
		{
			Toast to = Toast.makeText(MoneyListTable.this, "　　起始日期,不能比结束日期晚。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	/**
	 * For example 3 gives "03" and 12 gives "12"; four-digit years pass through unchanged.
	 */
	private static String pad(int c)// 自定义函数，只有单个数字的日期或者月份前面补“0”
	{
		if(c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	private void updateDisplay()
	{
		historysearch_et1.setText(new StringBuilder().append(pad(mYear))
				.append(pad(mMonth + 1))// 加1是因为日期选择器的月数字都比实际日期少1
				.append(pad(mDay)));
	}

	private void updateDisplay2()
	{
		historysearch_et2.setText(new StringBuilder().append(pad(mYear2))
				.append(pad(mMonth2 + 1))// 加1是因为日期选择器的月数字都比实际日期少1
				.append(pad(mDay2)));
	}

	@Override
	protected Dialog onCreateDialog(int id) // 此方法一般都是自动调用，不用手动添加
	{
		Dialog DateDialog = null;
		Dialog DateDialog2 = null;

		// Each id maps to its own picker, listener and fields; unknown ids return null.
		switch(id)
		{
			case S_DATE_DIALOG_ID:
				DateDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
				DateDialog.setTitle("请选择开始日期");
				return DateDialog;

			case E_DATE_DIALOG_ID:
				DateDialog2 = new DatePickerDialog(this, mDateSetListener2, mYear2, mMonth2, mDay2);
				DateDialog2.setTitle("请选择结束日期");
				return DateDialog2;
		}

		return null;

	}

	public void sendHistoryEntrust(boolean flag)
	{
		// Builds function 11150 with the start date (1022), end date (1023), 1028 set to 0, the
		// begin index (1206) and the row count (1277); tag 2 routes the reply to httpCompleted's
		// parsing branch.
		DataHolder dh = TradeHelper.getDataHolder("11150")
				.setString("1022", sdate).setString("1023", edate).setInt("1028", 0)
				.setInt("1206", new_beginID).setInt("1277", number);
		TradePack[] pack =
		{ new TradePack(dh.getData()) };
		Request request = new Request(pack, 21000, screenId);
		sendRequest(flag, request, 2);
		// Marks a request in flight so httpException turns a failure into the timeout toast.
		this.sendException = true;
	}

	@Override
	public void sendTable(int status_forward_backward)
	{
		// Code 3 fetches the page after the last row held, only when the table has rows and
		// reports more; autoRequest is cancelled first.
		if(status_forward_backward == 3)
		{
			Vector<String[]> data = mTableLayout.getData();
			if(data != null && mTableLayout.hasMoreInfo())
			{
				delAutoRequest(autoRequest);

				this.new_beginID = mTableLayout.getEndId() + 1;
				number = 10;

				sendHistoryEntrust(false);
			}
		}
		else if(status_forward_backward == 2)// 向前翻页
		{
			// Code 2 steps back ten rows from the first held row, clamped at 0: a begin id of 25
			// gives 15, one of 8 gives 0; nothing is sent when new_beginID is already 0.
			if(new_beginID != 0)
			{
				delAutoRequest(autoRequest);

				number = 10;
				this.new_beginID =
						(mTableLayout.getBeginId() - number) > 0 ? (mTableLayout.getBeginId() - number)
								: 0;
				sendHistoryEntrust(false);
			}
		}
	}

	/**
	 * Sets the begin index used by the next sendHistoryEntrust.
	 */
	public void setBeginID(int i)
	{
		this.new_beginID = i;
	}

	@Override
	public void httpCompleted(Response response)
	{
		TradePack[] pack = response.getTradePack();
		// Replies tagged -1369 are dropped without touching issend or sendException.
		if(response.getTradeRuestId() == -1369)
		{
			return;
		}
		else if(pack == null)
		{
			issend = false;
			Toast to = Toast.makeText(MoneyListTable.this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		else
		{
			// Only replies tagged 2 are parsed; other replies with packs just reach the
			// sendException reset.
			if(response.getTradeRuestId() == 2)
			{
				issend = false;
				if(pack == null)
				{
					Toast to =
							Toast.makeText(MoneyListTable.this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					return;
				}
				else
				{

					DataHolder dh = DataHolder.getFrom(pack[0].getData());
					// A reply the server flags as failed shows its message and leaves the table
					// unchanged.
					if(!dh.isOK())
					{
						Toast to = Toast.makeText(MoneyListTable.this, dh.getMessage(),
								Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
						return;
					}

					if(dh.getRowCount() == 0)
					{
						showToast1(2);
						return;
					}
					else
					{
						// Both grids are sized rows by headers.length.
						count = dh.getRowCount();
						data = new String[count][headers.length];
						colors = new int[count][headers.length];
					}

					if(count > 0)
					{
						// Field 1289 holds the server's total row count, passed to setAllLength
						// below.
						totalCount = dh.getInt("1289");
						data = new String[count][headers.length];
						for(int i = 0; i < count; i++)
						{
							for(int j = 0; j < headers.length; j++)
							{
								try
								{
									// Missing or unreadable cells become "-".
									data[i][j] = dh.getString(i, fields[j]).trim();
								}
								catch(Exception e)
								{
									data[i][j] = "-";

								}
								// Field 1080 picks the row colour by sign: 12.5 gives red, -3
								// green, and 0 or unparseable text white.
								if(fields[j].equals("1080"))
								{
									Float mf;
									try
									{
										mf = Float.parseFloat(data[i][j]);
									}
									catch(NumberFormatException nfe)
									{
										mf = 0f;
									}

									if(mf > 0)
									{
										color = Color.RED;
									}
									else if(mf < 0)
									{
										color = Color.GREEN;
									}
									else
									{
										color = Color.WHITE;
									}
									myStocksColorSetting = true;
								}
							}
							// Column 0 is yellow and every other column takes the row's sign
							// colour; if fields holds no "1080", the flag never sets and the row's
							// colours stay 0.
							if(myStocksColorSetting)
							{
								for(int j = 0; j < headers.length; j++)
								{
									if(j == 0)
									{
										// 第一列为黄色
										colors[i][0] = Color.YELLOW;
									}
									else
									{
										if(color == 0) // 未设置颜色时默认白色
										{
											color = Color.WHITE;
										}

										colors[i][j] = color;
									}
								}
								myStocksColorSetting = false;
							}
						}
						this.holder = dh;
						mTableLayout.setAllLength(totalCount);
						mTableLayout.setSendId(new_beginID);

						mTableLayout.setFields(fields);
						mTableLayout.setData(1, data, colors);
						mTableLayout.forceSend(false);
						// After a forward page the view moves up one item only when the table
						// holds at least 50 rows; after a backward page it always moves down one;
						// a reload at the same index keeps the scroll.
						if(new_beginID != old_beginID)
						{
							if(new_beginID > old_beginID)
							{
								if(mTableLayout.getDataLen() >= 50)
								{
									mTableLayout.moveUpOneItem();
								}
							}
							else
							{
								mTableLayout.moveDownOneItem();
							}
						}
						old_beginID = new_beginID;
					}
				}
			}
			// Only replies carrying packs reach this; the early returns for a server error or zero
			// rows skip it, leaving sendException set.
			this.sendException = false;
		}

	}

	/**
	 * Recolours the first count rows from TradeHelper.getCellColor by row and column, not from the
	 * holder argument; colors must already have count rows.
	 */
	protected void setValue(DataHolder holder)
	{
		for(int i = 0; i < count; i++)
		{
			this.colors[i][0] = TradeHelper.getCellColor(i, 0);
			for(int j = 1; j < headers.length; ++j)
			{
				this.colors[i][j] = TradeHelper.getCellColor(i, j);
			}

		}
	}

	@Override
	public boolean clickSpecItem()
	{

		return false;
	}

	@Override
	public void goToMinute()
	{
		// Builds one "header: value" line per column of the selected row, nulls shown as "-", and
		// opens Cancel with that text under key "str".
		if(count == 0)
			return;
		int index = mTableLayout.getSelection();
		int len = mTableLayout.getDataLen();
		if(index < 0 || index >= len)
		{
			return;
		}
		Vector<String[]> codes = mTableLayout.getData();

		String[] row = codes.get(index);

		StringBuffer info = new StringBuffer();

		for(int i = 0; i < row.length; i++)
		{
			String str = row[i];
			if(str == null)
			{
				str = "-";
			}
			// headers is indexed by the row's column position, so rows must not be wider than
			// headers.
			info.append("\n").append(headers[i].trim()).append(": ").append(str.trim());
		}
		Bundle bd = new Bundle();
		bd.putString("str", info.toString());
		changeTo(Cancel.class, bd);

	}

	// 处理key点击surface
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The search key opens stock search and still passes the event to super.
		if(keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			changeTo(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void clean()
	{

	}

	@Override
	public void destroy()
	{

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	public void LongPressControl(MotionEvent e)
	{


	}

	@Override
	public void onCreateOptionMenu(Menu menu)
	{

	}

	@Override
	public void onOptionMenuSelect(int index)
	{

		switch(index)
		{

			// This menu item opens the same detail view as goToMinute.
			case R.id.bargaintableh_menuitem1:
				this.goToMinute();
				break;

		}

	}

	@Override
	public void update()
	{

		// Shows the timeout toast once per failure flagged by httpException, then redraws through
		// postInvalidate, which may be called off the UI thread.
		if(catchException)
		{
			showToast1(1);

			catchException = false;
		}

		if(mTableLayout != null)
			mTableLayout.postInvalidate();
	}

	/**
	 * Set while parsing a row once its 1080 colour is chosen; cleared after that row's colours are
	 * written.
	 */
	private boolean myStocksColorSetting = false;
	/**
	 * Set by httpException and consumed by update.
	 */
	private boolean catchException = false;
	private boolean sendException = false;

	@Override
	public void httpException(Exception e)
	{
		// A failure always frees the query button, but the toast is armed only while a
		// sendHistoryEntrust request is marked pending.
		issend = false;

		if(this.sendException)
		{
			this.catchException = true;
			this.sendException = false;
		}

	}

	/**
	 * Status toasts: 0 querying, 1 timeout, 2 no data; other codes show nothing.
	 */
	public void showToast1(int i)
	{
		if(i == 0)
		{
			Toast to = Toast.makeText(MoneyListTable.this, "正在查询请等待......", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if(i == 1)
		{
			Toast to = Toast.makeText(MoneyListTable.this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if(i == 2)
		{
			Toast to = Toast.makeText(MoneyListTable.this, "没有取到数据 ", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}
}
