/*
 * Shows a paged table of pending collateral-transfer orders and lets the user cancel the selected
 * one. init builds the table and sends a 12180 query through sendCancel, using new_beginID as the
 * start offset and number as the page size. httpCompleted handles two request ids: id 2 fills data
 * and colors and passes them to the table, and id 3 shows the server's reply to a cancel.
 * goToMinute checks the selection and calls isConfirm, whose dialog calls sendTable() to send a
 * 12182 request built from the selected row through fieldsId. Closing the result dialog resets
 * paging, and the next update re-queries from the first row.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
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

import java.lang.reflect.Array;
import java.util.Vector;

public class MarDirectCancelTable extends WindowsManager {
    int keyCode;
    int color;
    /**
	 * 标题栏
	 */
	private CustomTitle mCustomTitle;
	private TableLayoutTrade mTableLayout;
	private FrameLayout m_FrameLayout;

	/**
	 * Page size sent as field "1277"; it starts at Globe.Table_Number and becomes 10 once paging
	 * through sendTable(int) occurs.
	 */
	private int number = Globe.Table_Number;

	/**
	 * Start offset for the next query; old_beginID keeps the offset of the last page applied, and
	 * httpCompleted compares the two to decide which way to scroll.
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;

	private int curPage;
	private int totalPage;
	private int totalNumber;

	private byte turn = 1;

	/**
	 * headers and fields are parallel by index, so column j shows field fields[j]; rows are sized
	 * by headers.length and read fields[j], so fields must be at least as long as headers.
	 */
	private String[] headers = TradeLoginGuangFa.Headers12181 == null ? new String[] { "证券代码", "证券名称", "委托编号", "业务名称", "委托数量","成交数量", "状态说明", "帐号类别", "交易所名称", "股东代码", "转出资金帐号", "转入资金帐号" }: TradeLoginGuangFa.Headers12181;
	private String[] fields = TradeLoginGuangFa.fields12181 == null ? new String[] { "1036", "1037", "1042", "1083", "1040","1047", "1043", "1021", "1004", "1019","1405", "1406" } : TradeLoginGuangFa.fields12181;

	protected boolean showHeader = true;

	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;


	public String[][] data = null;
	public int[][] colors = null;

	private boolean boolcancel = false;
	/**
	 * Holds, in order, the column indexes of codes "1042", "1036", "1037", "1021" and "1019"; a
	 * code absent from fields leaves -1, and the lookup in sendTable then throws and falls back to
	 * "".
	 */
	int[] fieldsId = { -1, -1, -1, -1, -1 };

	private int lastSelIndex = -1;
	private boolean myStocksColorSetting = false;

	private boolean catchException = false;
	private boolean sendException = false;
	protected DataHolder holder;

	@Override
	public void init() {
		screenId = 3054;
		setContentView(R.layout.canceltable_layout);
		mCustomTitle=(CustomTitle)findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("担保品划转撤单");
		mTableLayout = (TableLayoutTrade) findViewById(R.id.funkstock_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);
		mTableLayout.setStockName(headers[0]);
		mTableLayout.setHasTwoRow(false);
		// fieldsId is only read once a row is selected for cancelling, so filling it after the
		// first query is queued is enough.
		sendCancel(false);
		this.initFieldsId();
	}
	/**
	 * A single pass over fields; if a code appeared twice, the last matching index would win.
	 */
	public void initFieldsId() {
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].equals("1042")) {
				fieldsId[0] = i;
			}
			if (fields[i].equals("1036")) {
				fieldsId[1] = i;
			}
			if (fields[i].equals("1037")) {
				fieldsId[2] = i;
			}
			if (fields[i].equals("1021")) {
				fieldsId[3] = i;
			}
			if (fields[i].equals("1019")) {
				fieldsId[4] = i;
			}
		}
	}
	private void isConfirm() {
		int index = mTableLayout.getSelection();
		Vector<String[]> data =  mTableLayout.getData();
		// Returns silently when no rows are loaded or the selection is past the data; goToMinute
		// has already rejected negative indexes.
		if (count == 0 || index >= mTableLayout.getDataLen()) {
			return;
		}
		lastSelIndex = index;
		String[] data1 = data.get(index);
		
		StringBuffer buf = new StringBuffer();
		// The message starts with the cell at fieldsId[0], then pairs the first six headers with
		// cells 0 to 5 of the row.
		buf.append("合 同 号: ").append(data1[fieldsId[0]]);
		for (int i = 0; i < 6; i++) {
			buf.append("\n").append(headers[i]).append(": ").append(data1[i]);
		}
		if (mTableLayout != null && mTableLayout.getData() != null) {
			new AlertDialog.Builder(this).setTitle(R.string.ifwantcancel)
					.setMessage(buf)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int whichButton) {
									sendTable();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int whichButton) {}
							}).show();
		}
	}
	
	/**
	 * Sends query 12180 with start "1206" = new_beginID and count "1277" = number; request id 2
	 * routes the reply to the listing branch of httpCompleted, and f is passed straight to
	 * sendRequest.
	 */
	public void sendCancel(boolean f) {
		DataHolder builder = TradeHelper.getMarginDataHolder("12180");
		builder.setInt("1206", new_beginID).setInt("1277", number).setString("1036", "")
				.setString("1214", "1").setString("1026", "");
		TradePack[] tradePacks = new TradePack[1];
		tradePacks[0] = new TradePack(builder.getData());
		Request request = new Request(tradePacks, 21000, screenId);
		sendRequest(f, request, 2);
		// Marks a request as outstanding so that httpException records a failure for update to
		// report.
		sendException = true;
		
	}

	public void sendTable() {
		int index = mTableLayout.getSelection();
		Vector<String[]> data = mTableLayout.getData();
		// Also requires holder, which is set only after a successful, non-empty query.
		if (count == 0 || holder == null || index >= mTableLayout.getDataLen()) {
			return;
		}
		lastSelIndex = index;
		String[] data1 =  data.get(index);
		
		StringBuffer buf = new StringBuffer();
		buf.append("合 同 号: ").append(data1[fieldsId[0]]);
		for (int i = 0; i < 6; i++) {
			buf.append("\n").append(headers[i]).append(": ").append(data1[i]);
		}
		// Same order as fieldsId, so fieldCodes[i] is filled from the row cell at fieldsId[i].
		String[] fieldCodes = new String[] { "1042", "1036", "1037", "1021", "1019" };
		DataHolder builder = TradeHelper.getMarginDataHolder("12182");
		builder.setString("1212", "1");
		for (int i = 0; i < fieldCodes.length; i++) {
			try {
				builder.setString(fieldCodes[i], data1[fieldsId[i]]);
			} catch (Exception e) {
				builder.setString(fieldCodes[i], "");
			}
		}

		TradePack[] tradePacks = new TradePack[1];
		tradePacks[0] = new TradePack(builder.getData());
		Request request = new Request(tradePacks, 21000, screenId);
		// Request id 3 makes httpCompleted show the cancel result in a dialog.
		sendRequest(request, 3);
		sendException = true;
	}
	public void setBeginID(int beginIndex) {
		this.new_beginID = beginIndex;
	}

	public void httpCompleted(Response response) {
		mTableLayout.setMoreInfo(false);
		TradePack[] tradePacks = response.getTradePack();
		if (response.getTradeRuestId() == -1369) {
		}else{
			if (tradePacks == null) {
				Toast to = Toast.makeText(this, "　　连接失败，请重"+ "试!",Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			} else {
				if (response.getTradeRuestId() == 2) {
					if (tradePacks == null) {
						Toast to = Toast.makeText(this, "　　连接失败，请重"+ "试!",Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
						return;
					}
					DataHolder holder = DataHolder.getFrom(tradePacks[0].getData());
					if (!holder.isOK()) {
						Toast to = Toast.makeText(this, holder.getMessage(),Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
						return;
					}
					if (holder.getRowCount() == 0) {
						showToast1(2);
						return;
					}
					// For example, 3 rows with 12 headers give 3×12 arrays; a cell whose lookup
					// throws is shown as "-".
					count = holder.getRowCount();
					if (count > 0) {
						data = new String[count][headers.length];
						colors = new int[count][headers.length];
						// Total from field "1289" tells the table how many rows exist overall, for
						// paging.
						totalCount = holder.getInt("1289");
						for (int i = 0; i < count; i++) {
							for (int j = 0; j < headers.length; j++) {
								try {
									data[i][j] = holder.getString(i,fields[j]).trim();
								} catch (Exception e) {
									data[i][j] = "-";
								}
								myStocksColorSetting = true;
							}
							if (myStocksColorSetting) {
								for (int j = 0; j < headers.length; j++) {
									// Column 0 is yellow; the other columns use color, which is
									// set to white the first time it is 0.
									if (j == 0) {
										colors[i][0] = Color.YELLOW;
									} else {
										if(color == 0){
											color = Color.WHITE;
										}
										colors[i][j] = color;
									}
								}
								myStocksColorSetting = false;
							}
						}
						this.holder = holder;
						mTableLayout.setAllLength(totalCount);
						mTableLayout.setSendId(new_beginID);
						int type = 1;
						mTableLayout.setFields(fields);
						mTableLayout.setData(type, data, colors);
						mTableLayout.forceSend(false);
						// After paging forward, the view moves up one item once at least 50 rows
						// are loaded; after paging back, it moves down one item.
						if (new_beginID != old_beginID) {
							if (new_beginID > old_beginID) {
								if (mTableLayout.getDataLen() >= 50) {
									mTableLayout.moveUpOneItem();
								}
							} else {
								mTableLayout.moveDownOneItem();
							}
						}
						old_beginID = new_beginID;
					}
				}
				if (response.getTradeRuestId() == 3) {
					if (tradePacks == null) {
						Toast to = Toast.makeText(this, "　　连接失败，请重"+ "试!",Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
						return;
					}
					DataHolder holder = DataHolder.getFrom(tradePacks[0].getData());
					if (holder.isOK()) {
						showMessage(holder.getString(0, "1208"));
					} else {
						Toast to = Toast.makeText(this, holder.getMessage(),Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
					}
				}
				// Clears the outstanding flag after any non-null reply, so a later exception is
				// not reported for this request.
				sendException = false;
			}
		}
	}
	/**
	 * The OK button empties the table, resets both offsets to 0 and sets boolcancel, so update
	 * re-sends the query from the first row.
	 */
	public void showMessage(String message) {		
		new AlertDialog.Builder(this)
		.setMessage(message)
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				mTableLayout.removeData();
				mTableLayout.revertYPosition();
				mTableLayout.postInvalidate();
				old_beginID = 0;
				new_beginID = 0;
				boolcancel = true;
			}
		})
		.show();
	}

	@Override
	public void sendTable(int type) {
		if (type == 2) {
			if(new_beginID != 0){
				this.delAutoRequest(autoRequest);
				number = 10;
				this.new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;

				this.sendCancel(false);
			}
		} else if (type == 3) {
			Vector<String[]> data = mTableLayout.getData();
			if (data != null && mTableLayout.hasMoreInfo()) {
				this.delAutoRequest(autoRequest);
				this.new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				this.sendCancel(false);
			}
		}
	}

	/**
	 * Recolors every loaded cell from TradeHelper.getCellColor by row and column.
	 */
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
	public void goToMinute() {
		if (count == 0)
			return;
		
		// Checks the selection is within the loaded rows before asking for confirmation.
		int index = mTableLayout.getSelection();
		int len = mTableLayout.getDataLen();
		if (index < 0 || index >= len)
			return;

		isConfirm();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;

		// The search key opens the stock search screen and Back closes this screen; every key
		// still reaches the superclass.
		if (this.keyCode == KeyEvent.KEYCODE_SEARCH) {
			changeTo(SearchStockScreen.class);
		}
		
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;	
		default:
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Consumes every touch event on the screen.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void LongPressControl(MotionEvent event) {
	}

	/**
	 * Reports a failure flagged by httpException, redraws the table, and re-queries once after a
	 * cancel result has been acknowledged.
	 */
	public void update() {
		if (this.catchException) {
			this.showToast(1);
			this.catchException = false;
		}

		if (mTableLayout != null)
			mTableLayout.postInvalidate();

		if (boolcancel) {
			sendCancel(false);
			boolcancel = false;
		}
	}
	
	/**
	 * Type 0 shows a waiting message and type 2 a no-data message; any other value shows nothing.
	 */
	public void showToast1(int type) {
		if (type == 0) {
			Toast to = Toast.makeText(this, "正在查询请等待......",Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else if (type == 2) {
			Toast to = Toast.makeText(this, "没有取到数据 ",Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	public void showToast(int type) {
		if (type == 1) {
			Toast to = Toast.makeText(this, "  网络连接超时请重试......",Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	public void clean() {
	}

	public void destroy() {
	}

	/**
	 * Flags the failure only while a request from this screen is outstanding; the toast itself
	 * appears on the next update.
	 */
	public void httpException(Exception e) {
		if (this.sendException) {
			this.catchException = true;
			this.sendException = false;
		}
	}

	public void onCreateOptionMenu(Menu menu) {
	}

	public void onOptionMenuSelect(int index) {
	}
}
