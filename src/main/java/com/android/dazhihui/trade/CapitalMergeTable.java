/*
 * Lists the capital accounts of the current login in a TableLayoutTrade. init sets the headers and
 * sends a 12092 query as request 2, marking it pending with sendException. httpCompleted copies
 * the reply rows into data and colors, hands them to the table and scrolls one item when the begin
 * id has moved. An httpException while the query is pending sets catchException, which the next
 * update() shows as a timeout toast. goToMinute shows the selected row on the Cancel screen.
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

public class CapitalMergeTable extends WindowsManager{

	int keyCode;
	private CustomTitle mCustomTitle;
	private TableLayoutTrade mTableLayout;
	private int number = Globe.Table_Number;
	private int totalNumber;
	private int totalPage;
	private int curPage;
	/**
	 * new_beginID is set through setBeginID; httpCompleted compares it with old_beginID to scroll
	 * after a page change and then records it as old.
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;
	private byte turn = 1;
	
	/**
	 * Same header and field defaults as CapitalMerge; here fields must have at least
	 * headers.length entries, since rows are filled by header count.
	 */
	String[] headers = TradeLoginGuangFa.Headers12093==null?new String[]{"银行代码", "银行名称", "币种", "资金账号" , "资金余额","可用资金", "可取资金"}:TradeLoginGuangFa.Headers12093;
	String[] fields = TradeLoginGuangFa.fields12093==null?new String[]{"1186", "1187", "1028", "1017" , "1077","1079", "1079"}:TradeLoginGuangFa.fields12093;
	protected boolean showHeader = true;
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;
	public String[][] data = null;
	public int[][] colors = null;
	protected DataHolder holder;
	/**
	 * sendException stays true while the 12092 query is pending; httpException turns it into
	 * catchException, which update() reports once and clears.
	 */
	private boolean catchException = false;
	private boolean sendException = false;
	@Override
	public void init() {
		screenId = 3056;
		setContentView(R.layout.entrustable_taday);
		
		mCustomTitle = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("资金账号明细");
		mTableLayout = (TableLayoutTrade)findViewById(R.id.entrustable_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);
		mTableLayout.setStockName(headers[0]);
		mTableLayout.setHasTwoRow(false);
		sendBargainTable();
	}
	
	public void sendBargainTable(){
		DataHolder dh;
		if(TradeHelper.MarginOrLogin_Flag==1){
			dh = TradeHelper.getMarginDataHolder("12092");
		}else{
			dh = TradeHelper.getDataHolder("12092");
		}
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()), };
		Request request = new Request(packs, 21000, screenId);
		// Request id 2 is the only id httpCompleted turns into table data.
		sendRequest(request,2);
		sendException = true;
	}

	public void setBeginID(int _beginID) {
		new_beginID = _beginID;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void httpCompleted(Response response) {
		// Runs for every reply, before any id or error check.
		mTableLayout.setMoreInfo(false);
		TradePack[] packs = response.getTradePack();
		// Replies with id -1369 are dropped without further action.
		if (response.getTradeRuestId() == -1369) {

		} else {
			if (packs == null) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				if (response.getTradeRuestId() == 2) {
					if (packs == null) {
						Toast toast = Toast.makeText(CapitalMergeTable.this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					} else {
						TradePack pack = packs[0];
						DataHolder dh = DataHolder.getFrom(pack.getData());
						if (!dh.isOK()) {
							Toast toast = Toast.makeText(CapitalMergeTable.this, dh.getMessage(), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
						} else {
							// A reply with zero rows shows "没有取到数据" and returns, leaving earlier
							// data untouched and the request still marked pending.
							count = dh.getRowCount();
							if (count == 0) {
								showToast(2);
								return;
							}
							data = new String[count][headers.length];
							colors = new int[count][headers.length];
							if (count > 0) {
								// Field 1289 gives the total row count that the table uses as its
								// overall length.
								totalCount = dh.getInt("1289"); // 总数据数量
								data = new String[count][headers.length];
								for (int i = 0; i < count; i++) {
									for (int c = 0; c < headers.length; c++) {
										try {
											data[i][c] = dh.getString(i,
													fields[c]).trim();
										} catch (Exception e) {
											data[i][c] = "-";
										}
									}
								}
								holder = dh;
								setValue(dh);
								mTableLayout.setAllLength(totalCount);
								mTableLayout.setSendId(new_beginID);
								mTableLayout.setFields(fields);
								mTableLayout.setData(1, data, colors);
								mTableLayout.forceSend(false);
								// Example: old 0 and new 20 means a forward move, which scrolls up
								// one item only once the table holds at least 50 rows; new below
								// old scrolls down one item.
								if (new_beginID != old_beginID) {
									if (new_beginID > old_beginID) {// 向上翻页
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
						
					}
				}
				// Reached only when packs were present and no early return fired, so a later
				// httpException is not reported for this query.
				sendException = false;
			}
		}
	}
	protected void setValue(DataHolder dh) {
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++)
				colors[i][j] = TradeHelper.getCellColor(i, j);
		}
	}


	@Override
	public boolean clickSpecItem() {
		return false;
	}
	@Override
	public void goToMinute(){
		if (count == 0)
			;
		else {
			// The selection is checked against the table's row count before reading its row, and
			// each header and value is trimmed.
			int index = mTableLayout.getSelection();
			int len = mTableLayout.getDataLen();
			if (index >= 0 && index < len) {
				Vector<String[]> codes = mTableLayout.getData();
				String[] row = codes.get(index);
				final StringBuffer info = new StringBuffer();
				String s;
				for (int i = 0; i < row.length; ++i) {
					s = row[i] == null ? "-" : row[i];
					info.append("\n").append(headers[i].trim()).append(": ").append(s.trim());
				}
				Bundle bd = new Bundle();
				bd.putString("str", info.toString());
				changeTo(Cancel.class, bd);
			}
		}
	}
	
	public void showToast(int type) {
		if (type == 0) {
			Toast toast = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		if (type == 1) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		if (type == 2) {
			Toast toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		// The search key opens SearchStockScreen but the key still goes on to super.onKeyDown.
		if (key == KeyEvent.KEYCODE_SEARCH) {
			changeTo(SearchStockScreen.class);
		}
		return super.onKeyDown(key, event);
	}

	@Override
	public boolean onKeyUp(int key, KeyEvent event) {
		return super.onKeyUp(key, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Returns false, leaving touch handling to other views and the superclass.
		return false;
	}

	@Override
	public void LongPressControl(MotionEvent e) {
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int itemId) {
		// Only bargaintableh_menuitem1 has an action: showing the selected row.
		switch (itemId) {
		case R.id.bargaintableh_menuitem1:
			goToMinute();
			break;
		default:
			break;
		}
	}

	@Override
	public void update() {
		// Shows the timeout toast once for a failed pending query, then redraws the table.
		if (catchException) {
			showToast(1);
			catchException = false;
		}
		if (mTableLayout != null) {
			mTableLayout.postInvalidate();
		}
	}

	@Override
	public void clean() {
		
	}

	@Override
	public void destroy() {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void httpException(Exception e) {
		if (sendException) {
			catchException = true;
			sendException = false;
		}
	}
}
