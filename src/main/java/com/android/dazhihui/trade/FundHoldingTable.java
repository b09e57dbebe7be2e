/*
 * Shows fund holdings in a paged table with the same flow as the order screen but with no date
 * range in the query. init builds the table from headers and sends the first request,
 * httpCompleted copies reply rows into text cells and colours for the table, and sendTable
 * requests the previous or next 10 rows when the table reaches an end. new_beginID and number pick
 * each slice, while old_beginID remembers the last one shown so the view can shift by a row. A
 * failed request sets catchException through httpException, and update then shows a timeout toast.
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

public class FundHoldingTable extends  WindowsManager{
	private CustomTitle mCustomTitle;
	private TableLayoutTrade mTableLayout;
	/**
	 * Page size: Globe.Table_Number for the first load, then 10 for every page request made by
	 * sendTable.
	 */
	private int number = Globe.Table_Number;
	/**
	 * Row index the next request starts from, sent under key 1206.
	 */
	private int new_beginID = 0;
	/**
	 * Start index of the slice last placed in the table; only a reply with rows updates it.
	 */
	private int old_beginID = 0;
	private int curPage;
	private int totalPage;
	private byte turn = 1;
	private int totalNumber;
	int keyCode;
	
	//header和field个数要匹配
	String[]	headers	= TradeLoginGuangFa.Headers11907 == null ? 
						new String[] {"基金名称","实际份额","可用份额","基金市值","基金状态","基金代码"}
						: TradeLoginGuangFa.Headers11907;
						
	/**
	 * Reply key for each column by position, paired with headers[j]; TradeLoginGuangFa arrays
	 * override the defaults when not null.
	 */
	String[]	fields	= TradeLoginGuangFa.fields11907 == null ?  
						new String[] {"1091","1092","1098","1065","1123","1090"}
						: TradeLoginGuangFa.fields11907;
	protected boolean showHeader = true;

	protected int count = 0;// 行数
	protected int startIndex = 0;

	/**
	 * Total rows the server reports under key 1289, passed to the table as its full length.
	 */
	protected int totalCount = 0;
	
	protected DataHolder holder;
	
	public String[][] data = null;
	 /**
	  * Per-cell colours matching data, written by setValue.
	  */
	 public int[][] colors = null;
	
	@Override
	public void init() {
		screenId = 3056;
		setContentView(R.layout.entrustable_taday);
		mCustomTitle =(CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("份额明细");		
		mTableLayout =(TableLayoutTrade)findViewById(R.id.entrustable_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);
		// Needs at least one header, since headers[0] is read here.
		mTableLayout.setStockName(headers[0]);	
		mTableLayout.setHasTwoRow(false);	
		sendBargainTable(true);
	}

	public void sendBargainTable(boolean bTip) {
		// Only the start index and row count are sent; this query has no date keys.
		DataHolder holder = TradeHelper.getDataHolder("11906") 
							.setInt("1206", new_beginID)
							.setInt("1277", number);
		TradePack[] pack = { new TradePack(holder.getData()) };
		Request r = new Request(pack,21000, screenId);
		// httpCompleted reads rows only from replies whose getTradeRuestId equals this 2.
		sendRequest(bTip, r, 2);
		// Stays true until a reply runs through the whole of httpCompleted; the early returns
		// leave it set.
		sendException = true;
	}

	public void setBeginID(int new_beginID) {
		this.new_beginID = new_beginID;
	}

	@Override
	 public void httpCompleted(Response resp) {
			mTableLayout.setMoreInfo(false);		
			TradePack[] pack = resp.getTradePack();
			
			if (resp.getTradeRuestId() == -1369) {
				return;
			}			
			
			if (pack == null) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			if(resp.getTradeRuestId() == 2){
				if (pack == null) {
					Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				TradePack p = pack[0];
				DataHolder holder = DataHolder.getFrom(p.getData());
				// A failed reply shows the server message and keeps the rows already shown.
				if (!holder.isOK()) {
					Toast toast = Toast.makeText(this, holder.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				// An empty reply leaves the table, count and the arrays unchanged, so the rows
				// shown can still be opened.
				if (holder.getRowCount() == 0) {
					showToast(2);
					return;
				}
				count = holder.getRowCount();
				data = new String[count][headers.length];
				colors = new int[count][headers.length];
				if (count > 0) {
					totalCount = holder.getInt("1289");

					data = new String[count][headers.length];
					for(int i = 0 ;i<count ;i++){
						for(int j = 0;j<headers.length;j++){
							try {
								// Any cell whose key is missing or cannot be read shows "-" rather
								// than ending the copy.
								data[i][j] = holder.getString(i, fields[j]).trim();
							} catch (Exception e) {
								data[i][j] = "-";
							}
						}
					}
					this.holder = holder;
					// Runs after colors is sized for count rows, which setValue relies on.
					setValue(holder);// 设置每行的颜色

					mTableLayout.setAllLength(totalCount);
					mTableLayout.setSendId(new_beginID);
					mTableLayout.setFields(fields);
					mTableLayout.setData(1, data, colors);
					mTableLayout.forceSend(false);
					// Forward paging shifts up one item only with 50 or more rows held; backward
					// paging always shifts down one, e.g. old 20, new 10 gives moveDownOneItem.
					if(new_beginID != old_beginID){
						if(new_beginID > old_beginID){
							//下翻 
							if(mTableLayout.getDataLen() >= 50){
								mTableLayout.moveUpOneItem();
							}
						}else{
							//上翻
							mTableLayout.moveDownOneItem();
						}
					}
		        	old_beginID =  new_beginID;
				}
		}
			sendException = false;	
		}
	
	 /**
	  * Writes each cell's colour from TradeHelper.getCellColor by row and column.
	  */
	 protected void setValue(DataHolder holder) {
			for (int i = 0; i < count; i++) {
				colors[i][0] = TradeHelper.getCellColor(i, 0);
				for (int j = 1; j < headers.length; j++) {
					colors[i][j] = TradeHelper.getCellColor(i, j);
				}
			}
		}
	
	/**
	 * Action 2 requests the 10 rows before the first one shown unless new_beginID is already 0;
	 * action 3 requests 10 rows after the last one while the table has data and more to give. Each
	 * cancels the pending autoRequest first.
	 */
	@Override
	public void sendTable(int action) {
		if (action == 2) {
			if(new_beginID !=0){
				this.delAutoRequest(autoRequest);			
				number = 10;
				// E.g. getBeginId 30 gives 20, and getBeginId 4 gives 0.
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
				sendBargainTable(false);			
			}

		} else if (action == 3) {
			Vector<String[]> data = mTableLayout.getData();
			if (data != null && mTableLayout.hasMoreInfo()) {
				this.delAutoRequest(autoRequest);	
				// E.g. getEndId 19 gives a start of 20.
				new_beginID = mTableLayout.getEndId()+1;
				number = 10;
				sendBargainTable(false);
			}
		}
	}

	@Override
	public boolean clickSpecItem() {
		return false;
	}

	/**
	 * Sends the selected row to Cancel as one "\nheader: value" line per cell with nulls shown as
	 * "-", and does nothing before rows are loaded or for a selection outside the table.
	 */
	@Override
	public void goToMinute() {
		if (count == 0) {
			return;
		}
		int row = mTableLayout.getSelection();
		int dataLen = mTableLayout.getDataLen();
		if (row < 0 || row >= dataLen) {
			return;
		}
		Vector<String[]> vt = mTableLayout.getData();
		String[] strs = vt.get(row);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strs.length; i++) {
			String value = strs[i];
			if (value == null)
				value = "-";
			// Cell i takes its title from headers[i], so rows must not be longer than headers.
			sb.append("\n").append(headers[i].trim())
					.append(": ").append(value.trim());
		}

		Bundle bundle = new Bundle();
		bundle.putString("str", sb.toString());
		changeTo(Cancel.class, bundle);
	}

	/**
	 * 0 is a wait notice, 1 a timeout, 2 no data; any other code shows nothing.
	 */
	public void showToast(int i) {
		if (i == 0) {
			Toast toast = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (i == 1) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (i == 2) {
			Toast toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}		
	}

	// 搜索键打开股票搜索页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_SEARCH == keyCode) {
			changeTo(SearchStockScreen.class);
		}
		// The base handler still sees the search key.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events are never consumed by this screen.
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
		switch (item) {
		case R.id.bargaintableh_menuitem1:
			goToMinute();
			break;
		}
	}
	/**
	 * Raised by httpException and consumed by update, which shows the timeout toast once.
	 */
	private boolean catchException = false;
	private boolean sendException = false;

	@Override
	public void update() {
		if (catchException) {
			showToast(1);
			catchException = false;
		}
		if (mTableLayout != null) {
			mTableLayout.postInvalidate();
		}
	}

	/**
	 * Only a failure while a send is pending raises the toast flag, and the pending flag is
	 * cleared so the same request cannot toast twice.
	 */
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
