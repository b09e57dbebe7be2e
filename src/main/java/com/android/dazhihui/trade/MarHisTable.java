/*
 * Shows a paged, date-bounded history table for margin trading, with one of three queries chosen
 * by the "margin_trading_mark" extra (7001, 7002 or 7003). init picks the headers and field codes,
 * fills the date boxes and sends the first request. The search button checks the dates and resends
 * from row 0, while sendTable moves one page back or forward by recomputing new_beginID.
 * httpCompleted turns the reply rows into string and color grids for the table, and uses
 * old_beginID to tell which way the view moved. Network failures pass through sendException and
 * catchException, so update can show a timeout message once.
 */
package com.android.dazhihui.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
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

public class MarHisTable extends WindowsManager {
	int color;
	int keyCode;

	private int curPage; // 当前第几页

	private int totalPage; // 总共几页
	private int totalNumber; // 共有多少条记录
	private int mCategory;
	private String[] headers, fields;
	private CustomTitle mCustomTitle;
	Button historysearch_button1;
	EditText historysearch_et1, historysearch_et2;
	private TableLayoutTrade mTableLayout;
	/**
	 * mYear, mMonth and mDay seed the start-date picker, and mYear2, mMonth2 and mDay2 seed the
	 * end-date picker; months are zero-based, as Calendar and DatePicker use them.
	 */
	private int mYear, mMonth, mDay, mYear2, mMonth2, mDay2;

	/**
	 * Dates of the last accepted query as eight-digit yyyyMMdd text; the search button also uses
	 * edate as the upper bound in its checks.
	 */
	private String sdate, edate;
	/**
	 * Headers and field codes come from TradeLoginGuangFa when it sets them, otherwise from these
	 * lists; httpCompleted reads fields[col] for each header column, so each pair must match in
	 * length and order.
	 */
	private String[] mHisEntrHeader = TradeLoginGuangFa.Headers12145 == null ? new String[] { "证券代码", "证券名称", "买卖标志", "买卖说明",
			"状态说明", "委托价格", "委托数量", "成交数量", "撤单数量", "股东代码", "委托日期", "委托时间" } : TradeLoginGuangFa.Headers12145;
	private String[] mHisEntrfields = TradeLoginGuangFa.fields12145 == null ? new String[] { "1036", "1037", "1026",
			"1027", "1043", "1041", "1040", "1047", "1054", "1019", "1038", "1039" } : TradeLoginGuangFa.fields12145;

	private String[] mHisTurHeader = TradeLoginGuangFa.Headers12147 == null ? new String[] { "证券代码", "证券名称", "买卖标志",
			"买卖说明", "成交价格", "成交数量", "成交类型", "成交金额", "币种", "成交日期", "成交时间", "成交编号", "股东代码", "交易所代码" }
			: TradeLoginGuangFa.Headers12147;

	private String[] mHisTurfields = TradeLoginGuangFa.fields12147 == null ? new String[] { "1036", "1037", "1026",
			"1027", "1048", "1047", "1294", "1049", "1028", "1045", "1046", "1050", "1019", "1003" }
			: TradeLoginGuangFa.fields12147;
	private String[] mHisFouHeader = TradeLoginGuangFa.Headers12149 == null ? new String[] { "成交日期", "成交时间", "业务名称",
			"币种", "发生金额", "资金余额", "股东名称", "证券代码", "证券名称", "成交价格", "成交数量", "成交金额", "手续费", "印花税", "过户费", "结算费", "交易规费",
			"证管费", "经手费", "交易所过户费", "其它费" } : TradeLoginGuangFa.Headers12149;

	private String[] mHisFoufields = TradeLoginGuangFa.fields12149 == null ? new String[] { "1045", "1046", "1083",
			"1311", "1080", "1077", "1020", "1036", "1037", "1048", "1047", "1049", "1076", "1070", "1067", "1069",
			"1341", "1342", "1343", "1344", "1345" } : TradeLoginGuangFa.fields12149;

	static final int S_DATE_DIALOG_ID = 0;
	static final int E_DATE_DIALOG_ID = 1;
	TextView sd_btn;
	TextView ed_btn;
	/**
	 * Rows asked for per request; starts at Globe.Table_Number and becomes 10 once the user pages.
	 */
	private int number = Globe.Table_Number;
	private int new_beginID = 0; // 起始序号
	/**
	 * After each reply this is compared with new_beginID to tell whether the view moved forward or
	 * back.
	 */
	private int old_beginID = 0; // 最近一次请求的起始序号
	private byte turn = 1;
	LinearLayout historysearch_layout01;
	protected DataHolder holder;
	protected boolean showHeader = true;
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;
	public String[][] data = null;
	public int[][] colors = null;
	/**
	 * Zero until the first accepted search; datedisplay uses it to choose between the default
	 * dates and the text in the boxes.
	 */
	private int hitcount = 0;

	private String title = "";

	@Override
	public void init() {
		Bundle bd = getIntent().getExtras();

		setContentView(R.layout.entrustable_history);
		// The extra must be 7001, 7002 or 7003, since initData sets headers only for these and the
		// setup below reads headers[0].
		mCategory = bd.getInt("margin_trading_mark");
		// screenId is passed with each Request this screen sends.
		screenId = mCategory;
		initData(mCategory);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle(title);
		historysearch_layout01 = (LinearLayout) findViewById(R.id.historysearch_layout01);
		mTableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout_h);
		mTableLayout.removeData();
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);
		mTableLayout.setStockName(headers[0]);
		mTableLayout.setHasTwoRow(false);

		// datedisplay must run before the first request, because it sets sdate and edate.
		datedisplay();
		sendMarHisTableH();
	}

	// 根据不同的Category初始化标题、表头和字段
	private void initData(int cat) {
		switch (cat) {
		case 7001:
			title = "历史委托查询";
			headers = mHisEntrHeader;
			fields = mHisEntrfields;
			break;
		case 7002:
			title = "历史成交查询";
			headers = mHisTurHeader;
			fields = mHisTurfields;
			break;
		case 7003:
			title = "资金流水";
			headers = mHisFouHeader;
			fields = mHisFoufields;
		}
	}

	/**
	 * Each category sends its own request code with the same date keys, start index new_beginID
	 * and row count number; 7003 adds two keys of its own. The request id 2 is the one
	 * httpCompleted parses, and raising sendException lets a later httpException be reported.
	 */
	public void sendMarHisTableH() {// 发送历史查询请求
		DataHolder dh = null;
		switch (mCategory) {
		case 7001:
			dh = TradeHelper.getMarginDataHolder("12144").setString("1022", sdate).setString("1023", edate)
					.setInt("1206", new_beginID).setInt("1277", number).setString("1026", "2").setString("1552", "1");

			break;
		case 7002:
			dh = TradeHelper.getMarginDataHolder("12146").setString("1022", sdate).setString("1023", edate)
					.setInt("1206", new_beginID).setInt("1277", number).setString("1026", "2").setString("1552", "1");
			break;
		case 7003:
			dh = TradeHelper.getMarginDataHolder("12148").setString("1022", sdate).setString("1023", edate)
					.setInt("1206", new_beginID).setInt("1277", number).setInt("1028", 0).setString("1026", "")
					.setString("1552", "1");

		}

		TradePack[] pack = { new TradePack(dh.getData()) };
		Request request = new Request(pack, 21000, screenId);
		sendRequest(request, 2);
		sendException = true;
	}

	public void datedisplay() {

		sd_btn = (TextView) findViewById(R.id.sd_btn);
		ed_btn = (TextView) findViewById(R.id.ed_btn);
		historysearch_et1 = (EditText) findViewById(R.id.historysearch_et1);
		historysearch_et2 = (EditText) findViewById(R.id.historysearch_et2);
		historysearch_button1 = (Button) findViewById(R.id.historysearch_button1);

		// On first display both boxes get the default range from TradeHelper; later calls keep
		// whatever the boxes hold.
		if (hitcount == 0) {
			sdate = TradeHelper.getBeginDate();
			edate = TradeHelper.getEndDate();
			historysearch_et1.setText(sdate);
			historysearch_et2.setText(edate);
		} else {
			sdate = historysearch_et1.getText().toString();
			edate = historysearch_et2.getText().toString();
		}
		historysearch_et1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(S_DATE_DIALOG_ID);
			}

		});
		historysearch_et2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(E_DATE_DIALOG_ID);
			}
		});
		historysearch_button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The checks run in order: both dates filled, both eight characters, start not
				// after end. Because both are yyyyMMdd text, plain string comparison matches date
				// order.
				if (historysearch_et1.getText().toString().length() == 0
						|| historysearch_et2.getText().toString().length() == 0) {
					showToast(0);
				}

				else if (historysearch_et1.getText().toString().length() != 8
						|| historysearch_et2.getText().toString().length() != 8) {
					showToast(1);
				} else if (historysearch_et1.getText().toString()
						.compareTo(historysearch_et2.getText().toString()) > 0) {
					showToast(2);
				} else {
					try {

						// d1 is the end date moved back 365 days. A start at or before d1 means a
						// range of a year or more and gets message 4; for example, an end 400 days
						// after the start puts d1 35 days after the start. Dates later than edate,
						// the last queried end, get message 3.
						Date d1 = BargainTable_history.string2Date(historysearch_et2.getText().toString());
						d1.setDate(d1.getDate() - 365);
						Date d2 = BargainTable_history.string2Date(historysearch_et1.getText().toString());
						Date dsys = BargainTable_history.string2Date(edate);

						if (d1.getTime() > dsys.getTime() || d2.getTime() > dsys.getTime()) {
							showToast(3);
							return;
						}
						if (d1.getTime() >= d2.getTime()) {
							showToast(4);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(3);
						return;
					}
					// hitcount becomes non-zero here, so later datedisplay calls read the boxes.
					successhit();
					showToast1(0);
					hitcount++;

				}
			}
		});

		// Seeds the start picker from the start box, which must hold eight digits at this point,
		// and makes the month zero-based; the end picker starts at today.
		mYear = Integer.valueOf(historysearch_et1.getText().toString().substring(0, 4));
		mMonth = Integer.valueOf(historysearch_et1.getText().toString().substring(4, 6)) - 1;
		mDay = Integer.valueOf(historysearch_et1.getText().toString().substring(6, 8));

		Calendar c = Calendar.getInstance();
		mYear2 = c.get(Calendar.YEAR);
		mMonth2 = c.get(Calendar.MONTH);
		mDay2 = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Clears the table and restarts from the first row, using the dates now in the boxes.
	 */
	public void successhit() {
		mTableLayout.removeData();
		sdate = historysearch_et1.getText().toString();
		edate = historysearch_et2.getText().toString();
		new_beginID = 0;
		sendMarHisTableH();
	}

	/**
	 * Code 2, and any code other than 0, 1, 3 and 4, shows the start-after-end message.
	 */
	public void showToast(int i) {
		Toast toast = null;
		if (i == 0) {
			toast = Toast.makeText(this, "　　起始日期和结束日期都必须填写。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		} else if (i == 1) {
			toast = Toast.makeText(this, "　　起始日期、结束日期未填写完整。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}

		else if (i == 3) {
			toast = Toast.makeText(this, "　　查询日期有误，请重试。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (i == 4) {
			toast = Toast.makeText(this, "　　查询日期错误，有效间隔为1年。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			toast = Toast.makeText(this, "　　起始日期,不能比结束日期晚。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	/**
	 * Pads to two digits: 5 gives "05" and 12 gives "12"; values of 10 or more, such as a year,
	 * pass through unchanged.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	private void updateDisplay() {

		// Writes the picked start date as yyyyMMdd and adds 1 back to the zero-based month, so
		// month index 2 and day 7 end in "0307".
		historysearch_et1.setText(new StringBuilder().append(pad(mYear)).append(pad(mMonth + 1)).append(pad(mDay)));

	}

	/**
	 * Stores the pick and shows it in the start box; a query is only sent when the search button
	 * is pressed.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	private void updateDisplay2() {

		historysearch_et2.setText(new StringBuilder().append(pad(mYear2)).append(pad(mMonth2 + 1))
				.append(pad(mDay2)));

	}

	/**
	 * Same as the start listener, but for the end box and the second set of date fields.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear2 = year;
			mMonth2 = monthOfYear;
			mDay2 = dayOfMonth;
			updateDisplay2();
		}
	};

	/**
	 * Ids 0 and 1 are S_DATE_DIALOG_ID and E_DATE_DIALOG_ID; each picker opens at the values held
	 * in its own date fields.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case 0:
			DatePickerDialog dpd = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			dpd.setTitle("请选择开始日期");
			return dpd;

		case 1:

			DatePickerDialog dpd2 = new DatePickerDialog(this, mDateSetListener2, mYear2, mMonth2, mDay2);
			dpd2.setTitle("请选择结束日期");
			return dpd2;
		}
		return null;
	}

	@Override
	public void sendTable(int type) {// 每按一次按钮就执行一次请求
		// Previous page, only when not already at row 0. The new start is the table's first id
		// minus 10, floored at 0, so a first id of 25 gives 15 and a first id of 7 gives 0.
		if (type == 2) {// 上一页
			if (new_beginID != 0) {
				// The pending auto request is dropped before the page request goes out.
				delAutoRequest(autoRequest);
				number = 10;
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
				sendMarHisTableH();

			}

		} else if (type == 3) {// 下一页
			Vector<String[]> vector = mTableLayout.getData();
			if (vector != null) {
				if (mTableLayout.hasMoreInfo()) {
					delAutoRequest(autoRequest);
					new_beginID = mTableLayout.getEndId() + 1;
					number = 10;
					sendMarHisTableH();
				}
			}

		}
	}

	public void setBeginID(int newBeginId) {
		new_beginID = newBeginId;
	}

	@Override
	public void httpCompleted(Response response) {
		mTableLayout.setMoreInfo(false);
		TradePack[] pack = response.getTradePack();
		if (response.getTradeRuestId() == -1369) {
			return;
		}
		if (pack == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		} else if (response.getTradeRuestId() == 2) {
			if (pack == null) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			TradePack p = pack[0];
			DataHolder localDataHolder = DataHolder.getFrom(p.getData());
			if (!localDataHolder.isOK()) {
				Toast toast = Toast.makeText(this, localDataHolder.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// An empty result shows message 2 and leaves the table untouched by this reply.
			if (localDataHolder.getRowCount() == 0) {
				showToast1(2);
				return;
			}
			count = localDataHolder.getRowCount();
			data = new String[count][headers.length];
			colors = new int[count][headers.length];
			if (count > 0) {
				// Key 1289 gives the total row count used for paging; count is only the number of
				// rows in this reply.
				totalCount = localDataHolder.getInt("1289");
				data = new String[count][headers.length];
				for (int row = 0; row < count; row++) {
					for (int col = 0; col < headers.length; col++) {
						try {
							// A missing or failing cell becomes "-" instead of dropping the row.
							data[row][col] = localDataHolder.getString(row, fields[col]).trim();
						} catch (Exception e) {
							data[row][col] = "-";
						}
					}

					// Default colors are yellow for the first column and white elsewhere; setValue
					// then replaces every cell with TradeHelper.getCellColor.
					for (int col = 0; col < headers.length; col++) {
						if (col == 0) {
							colors[row][0] = Color.YELLOW;
						} else {
							if (color == 0) {
								color = Color.WHITE;
							}
							colors[row][col] = color;
						}
					}
				}
				holder = localDataHolder;
				setValue(holder);
				mTableLayout.setAllLength(totalCount);
				// setSendId records the start index this page was requested from.
				mTableLayout.setSendId(new_beginID);
				mTableLayout.setFields(fields);
				mTableLayout.setData(1, data, colors);
				mTableLayout.forceSend(false);
				// Moving forward scrolls one item up only once 50 or more rows are held; moving
				// back always scrolls one item down.
				if (new_beginID != old_beginID) {
					if (new_beginID > old_beginID) {
						if (mTableLayout.getDataLen() >= 50) {
							mTableLayout.moveUpOneItem();
						}

					} else {
						mTableLayout.moveDownOneItem();
					}
				}
				// Saved so the next reply can tell which way it moved.
				old_beginID = new_beginID;
			}
		}
		// A reply that gets this far ends the watch for a pending exception, so a later
		// httpException is not reported.
		sendException = false;
	}

	protected void setValue(DataHolder holder) {
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}

	@Override
	public boolean clickSpecItem() {
		return false;
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void goToMinute() {
		// Acts only when rows exist and the selection is inside the table's data.
		if (count != 0) {
			int selectedId = mTableLayout.getSelection();
			int dataLen = mTableLayout.getDataLen();
			if (selectedId < 0 || selectedId >= dataLen) {
				return;
			}
			Vector<String[]> v = mTableLayout.getData();
			String[] tmp = v.get(selectedId);
			// Builds one "header: value" line per column, with "-" for null cells, and passes the
			// text to the Cancel screen under the key "str".
			StringBuffer sb = new StringBuffer();
			String str01;
			for (int i = 0; i < tmp.length; i++) {
				switch (i) {
				case 0:
					str01 = tmp[i];
					if (str01 == null)
						str01 = "-";
					sb.append("\n").append(headers[i].trim()).append(": ").append(str01.trim());
					break;
				default:
					str01 = tmp[i];
					if (str01 == null)
						str01 = "-";
					sb.append("\n").append(headers[i].trim()).append(": ").append(str01.trim());
					break;
				}
			}
			Bundle bd = new Bundle();
			bd.putString("str", sb.toString());
			changeTo(Cancel.class, bd);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens stock search, and the key is still passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			changeTo(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {
		switch (id) {
		// This menu item shows the details of the selected row.
		case R.id.bargaintableh_menuitem1:// 查看选中行详情
			goToMinute();
			break;
		}
	}

	@Override
	public void LongPressControl(MotionEvent e) {

	}

	/**
	 * sendException is set when a request goes out and cleared by a parsed reply; httpException
	 * turns it into catchException, which update shows once as a timeout message.
	 */
	private boolean sendException = false;
	private boolean catchException = false;

	@Override
	public void update() {
		if (catchException) {
			showToast1(1);
			catchException = false;
		}
		if (mTableLayout != null) {
			// postInvalidate lets the redraw be requested from outside the UI thread.
			mTableLayout.postInvalidate();
		}
	}

	/**
	 * 0 means the query is running, 1 a timeout and 2 no data; other codes show nothing.
	 */
	public void showToast1(int i) {
		Toast toast = null;

		if (i == 0) {
			toast = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (i == 1) {
			toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (i == 2) {
			toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}
	}

	@Override
	public void httpException(Exception e) {
		// An exception is recorded only after a request this screen sent; further ones are ignored
		// until the next request.
		if (sendException) {
			catchException = true;
			sendException = false;
		}
	}
}
