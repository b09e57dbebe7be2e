/*
 * Builds a paged table screen from a query function number and the parallel header and field
 * arrays given to initTable, which also chooses between fixed dates and the date bar and sends the
 * first page. sendBargainTable builds each page query from fill, the dates, the current begin row
 * and the row count. httpCompleted turns the id 2 reply into a cell grid for TableLayoutTrade and
 * scrolls one item after a page move. sendTable answers the table's paging actions, and a network
 * failure is recorded by httpException and shown by update.
 */
package com.android.dazhihui.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
 * Shared part of the paged trade query tables (EntrustTable_today, EntrustTable_history,
 * BargainTable_history, LuckyTable_history, LuckyTable, MoneyCheckTable, TransferTable and the
 * fund tables FundBargainTable, FundCancelTable, FundOpenTable): the skeleton of
 * BargainTable_today and MoneyListTable with the function number, title and columns as
 * parameters. One query function, page rows 1206/1277, total 1289, reply id 2; other reply ids
 * go to onReply. A dated table also sends 1022/1023: the extras sdate/edate when the caller gives
 * them (LuckyForm, DateActivity), otherwise the date bar of entrustable_history with the default
 * range and MoneyListTable's checks. A row tap shows the row in Cancel.
 */
public abstract class QueryTable extends WindowsManager {
	static final int S_DATE_DIALOG_ID = 0;
	static final int E_DATE_DIALOG_ID = 1;
	protected CustomTitle mCustomTitle;
	protected TableLayoutTrade mTableLayout;
	// The layout without the date bar; it holds entrustable_tableLayout.
	protected int layout = R.layout.entrustable_taday;
	private EditText historysearch_et1, historysearch_et2;
	/**
	 * Rows per request: the global table size for the first page, then 10 once sendTable has
	 * paged.
	 */
	private int number = Globe.Table_Number;
	/**
	 * Begin row of the page being requested and of the last page shown; their difference tells
	 * httpCompleted the paging direction.
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;
	private String fid;
	// header和field个数要匹配
	protected String[] headers;
	protected String[] fields;
	private boolean dated;
	protected String sdate, edate;
	private int mYear, mMonth, mDay, mYear2, mMonth2, mDay2;
	// Set while a query of the date bar waits for its reply.
	private boolean issend = false;
	protected int count = 0;
	protected int totalCount = 0;
	protected DataHolder holder;
	public String[][] data = null;
	public int[][] colors = null;
	/**
	 * catchException carries a send failure from httpException to update; sendException marks a
	 * table query as outstanding and is cleared only when a reply is processed to the end.
	 */
	private boolean catchException = false;
	private boolean sendException = false;

	protected void initTable(int id, String title, String fid, String[] headers, String[] fields, boolean dated) {
		screenId = id;
		this.fid = fid;
		this.headers = headers;
		this.fields = fields;
		this.dated = dated;
		Bundle bd = getIntent().getExtras();
		if (dated && bd != null) {
			sdate = bd.getString("sdate");
			edate = bd.getString("edate");
		}
		// The date bar appears only for a dated table missing one of the two extras; a table that
		// is not dated, or has both dates, uses layout.
		boolean bar = dated && (sdate == null || edate == null);
		setContentView(bar ? R.layout.entrustable_history : layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle(title);
		mTableLayout = (TableLayoutTrade) findViewById(bar ? R.id.entrustable_tableLayout_h : R.id.entrustable_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);
		// The first column is passed as the name column, so headers must have at least one entry.
		mTableLayout.setStockName(headers[0]);
		mTableLayout.setHasTwoRow(false);
		if (bar) {
			initDateBar();
		}
		// Sent last, after initDateBar has set the default dates, so the first query of a bar
		// table uses that range.
		sendBargainTable(true);
	}

	/** Adds the screen's own fields (flags, currency) to the query. */
	protected DataHolder fill(DataHolder dh) {
		return dh;
	}

	/** A reply other than the table's (id 2). */
	protected void onReply(int id, DataHolder dh) {
	}

	private void initDateBar() {
		// The defaults replace any single extra date that was given, since the bar is shown when
		// either one is missing.
		sdate = TradeHelper.getBeginDate();
		edate = TradeHelper.getEndDate();
		historysearch_et1 = (EditText) findViewById(R.id.historysearch_et1);
		historysearch_et2 = (EditText) findViewById(R.id.historysearch_et2);
		historysearch_et1.setText(sdate);
		historysearch_et2.setText(edate);
		historysearch_et1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(S_DATE_DIALOG_ID);
			}
		});
		historysearch_et2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(E_DATE_DIALOG_ID);
			}
		});
		((Button) findViewById(R.id.historysearch_button1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String s = historysearch_et1.getText().toString();
				String e = historysearch_et2.getText().toString();
				// Checks run in order: both dates filled, both 8 characters, start not after end,
				// then the range checks; comparing yyyyMMdd strings matches date order once both
				// have 8 digits.
				if (s.length() == 0 || e.length() == 0) {
					showToast("　　起始日期和结束日期都必须填写。");
				} else if (s.length() != 8 || e.length() != 8) {
					showToast("　　起始日期、结束日期未填写完整。");
				} else if (s.compareTo(e) > 0) {
					showToast("　　起始日期,不能比结束日期晚。");
				} else {
					try {
						// End minus 365 days must stay before the start; neither may pass the
						// end date of the last accepted query (the default end at first).
						Date d1 = BargainTable_history.string2Date(e);
						// Date.setDate rolls a negative day back across months and years, so d1 is
						// exactly 365 days before the end date.
						d1.setDate(d1.getDate() - 365);
						Date d2 = BargainTable_history.string2Date(s);
						Date dsys = BargainTable_history.string2Date(edate);
						if (d1.getTime() > dsys.getTime() || d2.getTime() > dsys.getTime()) {
							showToast("　　查询日期有误，请重试。");
							return;
						}
						// The start must be strictly after end minus 365 days: an end 365 days
						// after the start fails, and one 364 days after passes.
						if (d1.getTime() >= d2.getTime()) {
							showToast("　　查询日期错误，有效间隔为1年。");
							return;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						showToast("　　查询日期有误，请重试。");
						return;
					}
					// While a bar query waits, another tap changes nothing but still shows the
					// waiting toast; issend is cleared by the id 2 reply or by httpException.
					if (!issend) {
						// The dates are set before reload because sendBargainTable reads sdate and
						// edate when it builds the query.
						sdate = s;
						edate = e;
						reload(true);
						issend = true;
					}
					showToast("正在查询请等待......");
				}
			}
		});
		// The start picker opens on the start date, the end picker on today.
		mYear = Integer.valueOf(sdate.substring(0, 4));
		// DatePickerDialog months are zero-based, so the parsed month is lowered by 1 here and
		// raised by 1 when written back.
		mMonth = Integer.valueOf(sdate.substring(4, 6)) - 1;
		mDay = Integer.valueOf(sdate.substring(6, 8));
		Calendar c = Calendar.getInstance();
		mYear2 = c.get(Calendar.YEAR);
		mMonth2 = c.get(Calendar.MONTH);
		mDay2 = c.get(Calendar.DAY_OF_MONTH);
	}

	private static String pad(int c) {
		// Pads month and day to two digits; for example 3 gives "03" and 12 gives "12", while a
		// year is already four digits.
		return c >= 10 ? String.valueOf(c) : "0" + c;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case S_DATE_DIALOG_ID:
			Dialog d1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;
					historysearch_et1.setText(pad(mYear) + pad(mMonth + 1) + pad(mDay));
				}
			}, mYear, mMonth, mDay);
			d1.setTitle("请选择开始日期");
			return d1;
		case E_DATE_DIALOG_ID:
			Dialog d2 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					mYear2 = year;
					mMonth2 = monthOfYear;
					mDay2 = dayOfMonth;
					historysearch_et2.setText(pad(mYear2) + pad(mMonth2 + 1) + pad(mDay2));
				}
			}, mYear2, mMonth2, mDay2);
			d2.setTitle("请选择结束日期");
			return d2;
		}
		return null;
	}

	public void sendBargainTable(boolean bTip) {
		// fill runs first, so a subclass adds its own fields before the dates and paging fields.
		DataHolder dh = fill(TradeHelper.getDataHolder(fid));
		if (dated) {
			dh.setString("1022", sdate).setString("1023", edate);
		}
		dh.setInt("1206", new_beginID).setInt("1277", number);
		TradePack[] pack = { new TradePack(dh.getData()) };
		sendRequest(bTip, new Request(pack, 21000, screenId), 2);
		// Marks the query as outstanding, so a network exception before its reply gets reported.
		sendException = true;
	}

	public void setBeginID(int new_beginID) {
		this.new_beginID = new_beginID;
	}

	/** Empties the table and loads it again from the first row. */
	protected void reload(boolean bTip) {
		mTableLayout.removeData();
		mTableLayout.revertYPosition();
		// Both begin ids are reset to 0, so the reply sees no page move and does not scroll.
		old_beginID = 0;
		new_beginID = 0;
		sendBargainTable(bTip);
	}

	@Override
	public void httpCompleted(Response resp) {
		mTableLayout.setMoreInfo(false);
		TradePack[] pack = resp.getTradePack();
		// 主推帧不处理
		if (resp.getTradeRuestId() == -1369) {
			return;
		}
		if (resp.getTradeRuestId() == 2) {
			// Any id 2 reply, failed or not, ends the date bar's wait.
			issend = false;
		}
		if (pack == null) {
			showToast("　　连接失败，请重试!");
			return;
		}
		DataHolder dh = DataHolder.getFrom(pack[0].getData());
		if (!dh.isOK()) {
			showToast(dh.getMessage());
			return;
		}
		// Only successful replies reach onReply; errors are shown here for every id.
		if (resp.getTradeRuestId() != 2) {
			onReply(resp.getTradeRuestId(), dh);
		} else {
			if (dh.getRowCount() == 0) {
				showToast("没有取到数据 ");
				return;
			}
			count = dh.getRowCount();
			// count is the number of rows in this page, and totalCount is the 1289 total given to
			// the table for paging.
			totalCount = dh.getInt("1289");
			data = new String[count][headers.length];
			colors = new int[count][headers.length];
			for (int i = 0; i < count; i++) {
				for (int j = 0; j < headers.length; j++) {
					try {
						// fields[j] matches headers[j]; a missing value or a shorter fields array
						// throws here and fills the cell with "-".
						data[i][j] = dh.getString(i, fields[j]).trim();
					} catch (Exception e) {
						data[i][j] = "-";
					}
					colors[i][j] = TradeHelper.getCellColor(i, j);
				}
			}
			holder = dh;
			mTableLayout.setAllLength(totalCount);
			mTableLayout.setSendId(new_beginID);
			mTableLayout.setFields(fields);
			mTableLayout.setData(1, data, colors);
			mTableLayout.forceSend(false);
			// A larger begin id means the user paged down and a smaller one means up; for example
			// begin 50 after 40 moves up one item, but only once the table holds at least 50 rows.
			if (new_beginID != old_beginID) {
				if (new_beginID > old_beginID) {
					// 下翻
					if (mTableLayout.getDataLen() >= 50) {
						mTableLayout.moveUpOneItem();
					}
				} else {
					// 上翻
					mTableLayout.moveDownOneItem();
				}
			}
			// Set only after a page is shown, so a failed or empty reply keeps the last shown
			// begin id.
			old_beginID = new_beginID;
		}
		// Not reached after the early returns above, so after a failed or empty reply a later
		// exception is still reported.
		sendException = false;
	}

	@Override
	public void sendTable(int action) {
		if (action == 2) {
			// Action 2 pages up and does nothing while the requested begin id is 0; for example a
			// table begin id of 25 requests from 15, and 5 requests from 0.
			if (new_beginID != 0) {
				this.delAutoRequest(autoRequest);
				number = 10;
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
				sendBargainTable(false);
			}
		} else if (action == 3) {
			Vector<String[]> data = mTableLayout.getData();
			// Action 3 pages down only while rows are held and the table reports more; it asks for
			// 10 rows starting after the last row held.
			if (data != null && mTableLayout.hasMoreInfo()) {
				this.delAutoRequest(autoRequest);
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				sendBargainTable(false);
			}
		}
	}

	/** The selected row of the table, or null. */
	protected String[] getSelectedRow() {
		int row = mTableLayout.getSelection();
		// An empty table or a selection outside the held rows gives null, which goToMinute treats
		// as nothing to show.
		if (count == 0 || row < 0 || row >= mTableLayout.getDataLen()) {
			return null;
		}
		return mTableLayout.getData().get(row);
	}

	@Override
	public boolean clickSpecItem() {
		return false;
	}

	@Override
	public void goToMinute() {
		String[] strs = getSelectedRow();
		if (strs == null) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strs.length; i++) {
			String value = strs[i];
			if (value == null)
				value = "-";
			// Each line is "\nheader: value", and a cell without a value shows "-"; the text goes
			// to Cancel as "str".
			sb.append("\n").append(headers[i].trim()).append(": ").append(value.trim());
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", sb.toString());
		changeTo(Cancel.class, bundle);
	}

	public void showToast(String s) {
		Toast toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	// 搜索键打开股票搜索页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_SEARCH == keyCode) {
			changeTo(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void LongPressControl(MotionEvent event) {
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int item) {
		if (item == R.id.bargaintableh_menuitem1) {
			goToMinute();
		}
	}

	@Override
	public void update() {
		// A failure recorded by httpException is shown once and then cleared, before the table is
		// redrawn.
		if (catchException) {
			showToast("  网络连接超时请重试......");
			catchException = false;
		}
		if (mTableLayout != null) {
			mTableLayout.postInvalidate();
		}
	}

	@Override
	public void httpException(Exception e) {
		// A failure after a send is shown once by update().
		if (sendException) {
			catchException = true;
			sendException = false;
		}
		// The date bar's wait ends on any exception, even one not tied to a pending table query.
		issend = false;
	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
	}
}
