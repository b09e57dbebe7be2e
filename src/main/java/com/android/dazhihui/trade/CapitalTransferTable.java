/*
 * Shows the day's internal fund transfers as a paged table. init sets up the columns and sends the
 * first 12098 query. httpCompleted turns each reply row into strings by field code, colours the
 * cells and hands the page to the table. When the user scrolls past either end, the table calls
 * sendTable, which fetches the previous or next ten records from a new begin ID. httpException and
 * update pass a network failure between them through sendException and catchException, so the
 * timeout toast appears on the next refresh.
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

public class CapitalTransferTable extends WindowsManager {
	private CustomTitle mCustomTitle;
	private TableLayoutTrade mTableLayout;
	/**
	 * The column titles come from the list supplied at login when there is one, otherwise from
	 * this built-in list. httpCompleted reads fields[n] for header index n, so the two arrays are
	 * paired by position.
	 */
	String headers[] = TradeLoginGuangFa.Headers12099 == null
			? new String[] { "调拨时间", "币种名称", "流水号", "调拨金额", "转出账号", "转入账号", "转出银行",
			"转入银行" } : TradeLoginGuangFa.Headers12099;
	String fields[] = TradeLoginGuangFa.fields12099 == null
			? new String[] { "1045", "1028", "1221", "1080", "1405", "1406",
			"1409", "1410" } : TradeLoginGuangFa.fields12099;
	int keyCode;
	protected boolean showHeader = true;
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;
	public String[][] data = null;
	public int[][] colors = null;
	// 获取元素数量
	private int number = Globe.Table_Number;
	private int new_beginID = 0; // 起始ID
	private int old_beginID = 0; // 上一次的起始ID
	private byte turn = 1;
	private int totalNumber;
	// 分页操作
	private int totalPage; // 总页数
	private int curPage;
	/**
	 * Set by httpException only while a request is outstanding, and cleared by update after the
	 * timeout toast is shown.
	 */
	private boolean catchException = false;
	private boolean sendException = false;

	protected DataHolder holder;

	@Override
	public void init() {
		screenId = 3056;
		setContentView(R.layout.entrustable_taday);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("当日内转流水");
		mTableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);
		mTableLayout.setStockName(headers[0]);
		mTableLayout.setHasTwoRow(false);
		// The first load uses a progress indicator; later page loads from sendTable do not.
		sendBargainTable(true);
	}

	/**
	 * Builds a 12098 query for number rows from new_beginID, using the margin holder when
	 * MarginOrLogin_Flag is 1. Request id 2 selects the parsing branch in httpCompleted. Setting
	 * sendException marks the request as outstanding.
	 */
	public void sendBargainTable(boolean needProgress) {
		DataHolder holder = null;
		if (TradeHelper.MarginOrLogin_Flag == 1) {
			holder = TradeHelper.getMarginDataHolder("12098")
					.setString("1028", "").setInt("1206", new_beginID)
					.setInt("1277", number);
		} else {
			holder = TradeHelper.getDataHolder("12098")
					.setString("1028", "").setInt("1206", new_beginID)
					.setInt("1277", number);
		}
		TradePack[] pack = new TradePack[] { new TradePack(holder.getData()) };
		Request aRequest = new Request(pack, 21000, screenId);
		sendRequest(needProgress,aRequest, 2);
		sendException = true;
	}

	public void setBeginID(int beginID) { // 设置起始ID
		this.new_beginID = beginID;
	}

	@Override
	public void httpCompleted(Response aResponse) {
		mTableLayout.setMoreInfo(false);
		TradePack[] pack = aResponse.getTradePack();
		// Replies with this id are dropped without touching the table. setMoreInfo(false) has
		// already run above.
		if (aResponse.getTradeRuestId() == -1369) {
			return;
		}
		if (pack == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		if (aResponse.getTradeRuestId() == 2) {
			if (pack == null) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			TradePack tPack = pack[0];
			DataHolder holder = DataHolder.getFrom(tPack.getData());
			if (!holder.isOK()) {
				Toast toast = Toast.makeText(this, holder.getMessage(),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			// An empty page shows the no-data toast and keeps the previously displayed rows.
			if (holder.getRowCount() == 0) {
				showToast(2);
				return;
			}
			count = holder.getRowCount();
			data = new String[count][headers.length];
			colors = new int[count][headers.length];
			if (count > 0) {
				// The server total (1289) is passed to the table as its full length for paging.
				totalCount = holder.getInt("1289");

				for (int i = 0; i < count; i++) {

					for (int n = 0; n < headers.length; n++) {

						try {
							// A missing or failing field is shown as "-" instead of aborting the
							// whole page.
							data[i][n] = holder.getString(i, fields[n]).trim();
						} catch (Exception e) {
							data[i][n] = "-";
						}
					}
				}
				this.holder = holder;
				setValue(holder);
				mTableLayout.setAllLength(totalCount);
				mTableLayout.setSendId(new_beginID);
				mTableLayout.setFields(fields);
				mTableLayout.setData(1, data, colors);
				mTableLayout.forceSend(false);
				// Keeps the view near the same rows after a page swap. Going forward with 50 or
				// more rows held moves up one item, and going back moves down one. old_beginID
				// then records this page for the next comparison.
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
		sendException = false;
	}

	/**
	 * Fills colors cell by cell from TradeHelper.getCellColor by row and column. The holder
	 * argument is not read.
	 */
	protected void setValue(DataHolder holder) {
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int n = 1; n < headers.length; n++) {
				colors[i][n] = TradeHelper.getCellColor(i, n);
			}
		}
	}

	@Override
	public void sendTable(int value) {
		if (value == 2 && new_beginID != 0) {
			delAutoRequest(autoRequest);
			number = 10;
			new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout
					.getBeginId() - number : 0;
			sendBargainTable(false);

		} else if (value == 3) {

			Vector<String[]> data = mTableLayout.getData();
			if (data != null && mTableLayout.hasMoreInfo()) {

				delAutoRequest(autoRequest);
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				sendBargainTable(false);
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

		int index = mTableLayout.getSelection();
		int len = mTableLayout.getDataLen();
		if (index < 0 || index >= len) {
			return;
		}
		Vector<String[]> codes = mTableLayout.getData();
		String[] row = codes.get(index);
		StringBuffer info = new StringBuffer();
		for (int i = 0; i < row.length; i++) {
			String str = row[i];
			// Null cells are shown as "-" so trim() is safe.
			if (str == null) {
				str = "-";
			}
			info.append("\n").append(headers[i].trim()).append(": ")
					.append(str.trim());
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", info.toString());
		changeTo(Cancel.class, bundle);

	}

	@Override
	public void LongPressControl(MotionEvent event) {

	}

	/**
	 * Status 0 means waiting, 1 means timeout and 2 means no data. Other values show nothing.
	 */
	public void showToast(int status) {
		if (status == 0) {
			Toast toast = Toast.makeText(this, "正在查询请等待......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (status == 1) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (status == 2) {
			Toast toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			// The search key opens stock search and is still passed on to the superclass.
			changeTo(SearchStockScreen.class);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events are not consumed here.
		return false;
	}

	@Override
	public void onCreateOptionMenu(Menu aMenu) {

	}

	@Override
	public void onOptionMenuSelect(int i) {
		switch (i) {
		case R.id.bargaintableh_menuitem1:
			// This menu item opens the same detail screen as goToMinute.
			goToMinute();
			break;
		}
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void httpException(Exception exception) {
		// A failure is recorded only if a request is outstanding, and httpCompleted clears that
		// flag on a reply.
		if (sendException){
		catchException = true;
		sendException = false;
		}
	}

	@Override
	public void update() {
		// The timeout toast is shown once per recorded failure. postInvalidate then queues a
		// redraw of the table.
		if (catchException) {
			showToast(1);
			catchException = false;
		}

		if (mTableLayout != null) {
			mTableLayout.postInvalidate();
		}
	}
}
