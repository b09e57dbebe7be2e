/*
 * Shows today's executed trades in a paged table under the title 当日成交. init sets up the table and
 * sends the 11140 query through sendBargainTable. httpCompleted fills data and colors from the
 * reply, passes them to the table and scrolls by one row when the start position has moved.
 * sendTable handles paging by resetting new_beginID and querying again. goToMinute formats the
 * selected row and opens Cancel with it. sendException, catchException, httpException and update
 * together turn a failed request into a timeout toast.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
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

import java.util.Vector;

public class BargainTable_today extends WindowsManager {
	protected DataHolder holder;
	
	//当前的页数
	private int curPage;
	//一共的页数
	private int totalPage;
	private int totalNumber;
	/**
	 * Rows asked for per query, sent as field 1277; it starts at Globe.Table_Number and becomes 10
	 * once the user pages in either direction.
	 */
	private int number = Globe.Table_Number;
	
	/**
	 * new_beginID is the start row sent as field 1206. old_beginID keeps the start of the last
	 * page shown, and httpCompleted compares the two to pick a scroll direction.
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;
	private byte turn = 1;
	
	/***************************表格部分****************************/
	private String[] headers = TradeLoginGuangFa.Headers11141 == null
			? new String[] { "股票名称","成交数量","成交价格","买卖类别","成交时间"}
			: TradeLoginGuangFa.Headers11141;
	/**
	 * Parallel to headers: fields[c] is the key read for column c. Both arrays come from
	 * TradeLoginGuangFa when it has them, so fields needs at least headers.length entries.
	 */
	private String[] fields = TradeLoginGuangFa.fields11141 == null
			? new String[] { "1037", "1047","1048","1026","1046"}
			: TradeLoginGuangFa.fields11141;
	protected boolean showHeader = true;
	
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;

	public String[][] data = null;
	public int[][] colors = null;
	int color;
	private boolean myStocksColorSetting = false;

	/**
	 * sendException is set when a query goes out and cleared when its reply is handled.
	 * httpException turns a pending one into catchException, which update reports.
	 */
	private boolean catchException = false;
	private boolean sendException = false;

	int keyCode;
	private TableLayoutTrade mTableLayout;
	private CustomTitle mCustomTitle;

	@Override
	public void init() {
		screenId = 3056;
		setContentView(R.layout.entrustable_taday);
		
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("当日成交");
		
		mTableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);
		mTableLayout.setStockName(headers[0]); // 设置股票名称
		mTableLayout.setHasTwoRow(false);
		
		// true is passed through as isShow to sendRequest for the first load, while paging passes
		// false.
		sendBargainTable(true);
		
	}

	/**
	 * 发送信息
	 */
	public void sendBargainTable(boolean isShow) {
		// Builds the 11140 query with the start row, the row count, turn as text, and fields 1036
		// and 1026 left blank.
		DataHolder dh = TradeHelper.getDataHolder("11140")
		.setInt("1206", new_beginID)
		.setInt("1277", number)
		.setString("1217", Integer.toString(turn))
		.setString("1036", "").setString("1026", "");
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(isShow, request, 2);
		sendException = true;
	}
	
	/**
	 * 设置开始位置
	 */
	public void setBeginID(int beginId) {
		this.new_beginID = beginId;
	}

	/****************************************************************/

	public void httpCompleted(Response resp) {
		mTableLayout.setMoreInfo(false);
		String text = "";
		DataHolder dh = null;
		TradePack[] packs = resp.getTradePack();
		
		// 主推帧不处理
		if (resp.getTradeRuestId() != -1369) {
			if (packs == null) {
				Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			} else {
				// Only replies with trade request id 2 are parsed, which matches the id given to
				// sendRequest above.
				if (resp.getTradeRuestId() == 2) {
					if (packs == null) {
						Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
						return;
					}
					TradePack pack = packs[0];
					dh = DataHolder.getFrom(pack.getData());
					if (!dh.isOK()) {
						text = dh.getMessage();
						Toast to = Toast.makeText(this, text,
								Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
						return;
					}
					int rowCount = dh.getRowCount();
					// An empty page shows the "no data" toast and leaves the table's current rows
					// in place.
					if (rowCount == 0) {
						showToast(2);
						return;
					}
					count = rowCount;
					data = new String[count][headers.length];
					colors = new int[count][headers.length];
					if (count > 0) {
						// Field 1289 gives the total row count, which setAllLength receives.
						totalCount = dh.getInt("1289");
						data = new String[count][headers.length];
						for (int i = 0; i < count; i++) {
							for (int c = 0; c < headers.length; c++) {
								try {
									// A missing key or null value makes the call throw, and the
									// cell then shows "-".
									data[i][c] = dh.getString(i, fields[c])
											.trim();
								} catch (Exception e) {
									data[i][c] = "-";
								}

								// The 1026 (buy/sell) column picks the row colour: "0" gives red
								// and "1" gives green, so a row with "1" is set to green. Any
								// other value gives white.
								if (fields[c].equals("1026")) {
									if (data[i][c].equals("0"))
										color = 0xFFFF0000;
									else if (data[i][c].equals("1"))
										color = 0xFF00FF00;
									else
										color = 0xFFFFFFFF;
									myStocksColorSetting = true;
								}

							}
							// Column 0 is yellow and every other column takes the colour picked
							// from 1026.
							if (myStocksColorSetting) {
								for (int j = 0; j < headers.length; j++) {
									if (j == 0) {
										colors[i][0] = 0xFFFFFF00;
									} else {
										if (color == 0)
											color = 0xFFFFFFFF;
										colors[i][j] = color;
									}
								}
								myStocksColorSetting = false;
							}
						}
						holder = dh;
						// setValue then overwrites every cell of colors with
						// TradeHelper.getCellColor, and those are the colours setData receives.
						setValue(dh);
						mTableLayout.setAllLength(totalCount);
						mTableLayout.setSendId(new_beginID);
		
						mTableLayout.setFields(fields);
						mTableLayout.setData(1, data, colors);
						mTableLayout.forceSend(false);
						// When the start row moved forward, for example from 0 to 30, the table
						// moves up one item, but only once it holds 50 or more rows. When the
						// start moved back, the table moves down one item.
						if (new_beginID != this.old_beginID) {
							if (new_beginID > this.old_beginID) {
								if (mTableLayout.getDataLen() >= 50) {
									mTableLayout.moveUpOneItem();
								}
							} else {
								mTableLayout.moveDownOneItem();
							}
						}
						this.old_beginID = new_beginID;
						
					}
				}
				// Early returns above (error message, zero rows) skip this line, so sendException
				// stays set after them.
				sendException = false;
			}
		}
	}

	/**
	 * The dh parameter is unused. Colours come only from row and column indexes, over count rows.
	 */
	protected void setValue(DataHolder dh) {
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}

	public void sendTable(int tableID) {

		switch (tableID) {
		case 2:// 向上翻页
			if (new_beginID != 0) {
				delAutoRequest(autoRequest);
				number = 10;
				// 当前的序号减去每次显示的条数值为需要请求的开始位置。
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
				
				this.sendBargainTable(false);
			}	
			break;
		case 3:// 向下翻页
			Vector<String[]> vt = mTableLayout.getData();
			// Pages down only when the table has data and reports more rows. The next start is
			// endId + 1, for example 29 gives 30.
			if (vt != null && mTableLayout.hasMoreInfo()) {
				delAutoRequest(autoRequest);
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				this.sendBargainTable(false);
			}
			break;
		default:
			break;
		}
	}

	public boolean clickSpecItem() {
		return false;
	}

	/**
	 * Reached from the menu item. It needs loaded rows and an in-range selection, then builds one
	 * "header: value" line per cell, which assumes a row is no longer than headers.
	 */
	public void goToMinute() {
		if (count == 0)
			return;
		int index = mTableLayout.getSelection();
		int len = mTableLayout.getDataLen();
		if (index < 0 || index >= len)
			return;

		Vector<String[]> codes = mTableLayout.getData();
		String[] row = codes.get(index);
		StringBuffer info = new StringBuffer();
		for (int i = 0; i < row.length; i++) {
			// 避免出现null exception
			String str = row[i];
			if (str == null)
				str = "-";
			info.append("\n").append(headers[i].trim()).append(": ").append(
					str.trim());
		}
		Bundle bd = new Bundle();
		bd.putString("str", info.toString());
		changeTo(Cancel.class, bd);
	}

	public void showToast(int type) {
		if (type == 0) {
			Toast to = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (type == 1) {
			Toast to = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		// Type 2 is the empty-reply case. Type 1 is shown by update after a failed request.
		if (type == 2) {
			Toast to = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:// 搜索键
			changeTo(SearchStockScreen.class);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns false, so this screen consumes no touch events itself.
		return false;
		
	}

	@Override
	public void LongPressControl(MotionEvent e) {
	}
	

	public void onOptionMenuSelect(int menuId) {
		switch (menuId) {
		case R.id.bargaintableh_menuitem1: // 撤单
			goToMinute();
			break;
		}
	}

	public void onCreateOptionMenu(Menu menu) {

	}

	public void update() {

		// The timeout toast appears on the first update after httpException flagged it, and shows
		// only once.
		if (catchException) {
			showToast(1);
			catchException = false;
		}

		if (mTableLayout != null) {
			mTableLayout.postInvalidate();
		}
	}

	public void clean() {
	}

	public void destroy() {
	}

	public void httpException(Exception e) {
		if (sendException) {
			catchException = true;
			sendException = false;
		}
	}
}
