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

/**
 * Shared part of the paged fund tables (FundBargainTable, FundCancelTable, FundOpenTable), the
 * same skeleton as FundEntrustTable: one query function, page rows 1206/1277, total 1289, reply
 * id 2; other reply ids go to onReply. A row tap shows the row in Cancel.
 */
public abstract class FundTable extends WindowsManager {
	protected CustomTitle mCustomTitle;
	protected TableLayoutTrade mTableLayout;
	private int number = Globe.Table_Number;
	private int new_beginID = 0;
	private int old_beginID = 0;
	private String fid;
	// header和field个数要匹配
	protected String[] headers;
	protected String[] fields;
	protected int count = 0;
	protected int totalCount = 0;
	protected DataHolder holder;
	public String[][] data = null;
	public int[][] colors = null;
	private boolean catchException = false;
	private boolean sendException = false;

	protected void initTable(int layout, String title, String fid, String[] headers, String[] fields) {
		this.fid = fid;
		this.headers = headers;
		this.fields = fields;
		setContentView(layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle(title);
		mTableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);
		mTableLayout.setStockName(headers[0]);
		mTableLayout.setHasTwoRow(false);
		sendBargainTable(true);
	}

	/** Adds the screen's own fields (dates, flags) to the query. */
	protected DataHolder fill(DataHolder dh) {
		return dh;
	}

	/** A reply other than the table's (id 2). */
	protected void onReply(int id, DataHolder dh) {
	}

	public void sendBargainTable(boolean bTip) {
		DataHolder dh = fill(TradeHelper.getDataHolder(fid)).setInt("1206", new_beginID).setInt("1277", number);
		TradePack[] pack = { new TradePack(dh.getData()) };
		sendRequest(bTip, new Request(pack, 21000, screenId), 2);
		sendException = true;
	}

	public void setBeginID(int new_beginID) {
		this.new_beginID = new_beginID;
	}

	/** Empties the table and loads it again from the first row. */
	protected void reload() {
		mTableLayout.removeData();
		mTableLayout.revertYPosition();
		mTableLayout.postInvalidate();
		old_beginID = 0;
		new_beginID = 0;
		sendBargainTable(false);
	}

	@Override
	public void httpCompleted(Response resp) {
		mTableLayout.setMoreInfo(false);
		TradePack[] pack = resp.getTradePack();
		if (resp.getTradeRuestId() == -1369) {
			return;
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
		if (resp.getTradeRuestId() != 2) {
			onReply(resp.getTradeRuestId(), dh);
		} else {
			count = dh.getRowCount();
			if (count == 0) {
				showToast("没有取到数据 ");
				return;
			}
			totalCount = dh.getInt("1289");
			data = new String[count][headers.length];
			colors = new int[count][headers.length];
			for (int i = 0; i < count; i++) {
				for (int j = 0; j < headers.length; j++) {
					try {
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
			old_beginID = new_beginID;
		}
		sendException = false;
	}

	@Override
	public void sendTable(int action) {
		if (action == 2) {
			if (new_beginID != 0) {
				this.delAutoRequest(autoRequest);
				number = 10;
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
				sendBargainTable(false);
			}
		} else if (action == 3) {
			Vector<String[]> data = mTableLayout.getData();
			if (data != null && mTableLayout.hasMoreInfo()) {
				this.delAutoRequest(autoRequest);
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				sendBargainTable(false);
			}
		}
		sendException = true;
	}

	/** The selected row of the table, or null. */
	protected String[] getSelectedRow() {
		int row = mTableLayout.getSelection();
		if (count == 0 || row < 0 || row >= mTableLayout.getDataLen()) {
			return null;
		}
		return mTableLayout.getData().get(row);
	}

	/** The cell of the given field in a row, or "" when the table has no such column. */
	protected String getValue(String[] row, String field) {
		for (int k = 0; k < fields.length && k < row.length; k++) {
			if (fields[k].equals(field)) {
				return row[k];
			}
		}
		return "";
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
		if (sendException) {
			catchException = true;
			sendException = false;
		}
	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
	}
}
