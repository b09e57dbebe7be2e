/*
 * Shows fund orders in a paged table. init reads an optional date range from the intent, sets up
 * the table from headers and sends the first query. httpCompleted turns each reply into text cells
 * and colours and hands them to the table, and sendTable asks for the slice before or after the
 * rows shown when the table reaches an end. new_beginID and number choose the slice, and
 * old_beginID keeps the last slice placed so the table can be shifted by one row. sendException,
 * httpException, catchException and update turn a failed request into a timeout toast on the next
 * repaint.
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

public class FundEntrustTable extends WindowsManager {
	private CustomTitle mCustomTitle;
	private TableLayoutTrade mTableLayout;
	/**
	 * Rows asked for per request: the first query uses Globe.Table_Number, and sendTable sets it
	 * to 10 before every page request.
	 */
	private int number = Globe.Table_Number;
	/**
	 * First row index to request, sent under key 1206; sendTable and setBeginID change it before a
	 * send.
	 */
	private int new_beginID = 0;
	/**
	 * Begin index of the last slice put in the table, compared with new_beginID after each reply
	 * with rows.
	 */
	private int old_beginID = 0;
	private int curPage;
	private int totalPage;
	private byte turn = 1;
	private int totalNumber;
	int keyCode;
	
		//header和field个数要匹配
		String[]	headers	= TradeLoginGuangFa.Headers11909 == null ? 
							new String[] {"基金名称","委托状态","委托份额","委托金额","委托类别","申报时间","合同号","基金代码"}
							: TradeLoginGuangFa.Headers11909;
		
		/**
		 * Position j names the reply key that fills column j under headers[j]; the
		 * TradeLoginGuangFa arrays replace these defaults when they are set.
		 */
		String[]	fields	= TradeLoginGuangFa.fields11909 == null ?
							new String[] {"1091","1043","1111","1093","1283","1038","1042","1090"}
							: TradeLoginGuangFa.fields11909;
		protected boolean showHeader = true;

		protected int count = 0;// 行数
		protected int startIndex = 0;

		/**
		 * Full row count from the reply's key 1289, given to the table as its total length.
		 */
		protected int totalCount = 0;
		
		protected DataHolder holder;
		
		public String[][] data = null;
		 /**
		  * Cell colours parallel to data, filled by setValue.
		  */
		 public int[][] colors = null;
	
	// The range DateActivity (3087) passes; without it the table shows the trade day's orders.
	private String sdate, edate;

	@Override
	public void init() {
		screenId = 3056;
		// Each extra is checked on its own, so one given date with the other missing still falls
		// back to TradeHelper.getEndDate for the missing key only.
		sdate = getIntent().getStringExtra("sdate");
		edate = getIntent().getStringExtra("edate");
		setContentView(R.layout.entrustable_taday);
		mCustomTitle =(CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("委托查询");		
		mTableLayout =(TableLayoutTrade)findViewById(R.id.entrustable_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);
		// headers[0] is read here, so headers must hold at least one title.
		mTableLayout.setStockName(headers[0]);	
		mTableLayout.setHasTwoRow(false);	
		// The request tip is shown only for this first load; page requests from sendTable pass
		// false.
		sendBargainTable(true);
	}

	public void sendBargainTable(boolean bTip) {
		DataHolder holder = TradeHelper.getDataHolder("11908")
		.setString("1022", sdate != null ? sdate : TradeHelper.getEndDate())
		.setString("1023", edate != null ? edate : TradeHelper.getEndDate())
		.setInt("1206", new_beginID)
		.setInt("1277", number);
		TradePack[] pack = { new TradePack(holder.getData()) };
		Request r = new Request(pack,21000, screenId);
		// The 2 given here is the value httpCompleted matches with getTradeRuestId before it reads
		// rows.
		sendRequest(bTip, r, 2);
		// Marks the request as pending for httpException; only a reply that reaches the end of
		// httpCompleted clears it, its early returns do not.
		sendException = true;
	}

	public void setBeginID(int new_beginID) {
		this.new_beginID = new_beginID;
	}

	@Override
	 public void httpCompleted(Response resp) {
			// Reset on every reply; sendTable only asks for the next slice while hasMoreInfo is
			// true.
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
				// A reply marked as failed shows its own message and leaves the table, count and
				// arrays as they were.
				if (!holder.isOK()) {
					Toast toast = Toast.makeText(this, holder.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				// count is stored only after this check, so an empty reply keeps count, data and
				// colors of the previous page and the shown rows can still be opened.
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
								// A missing key or any failure reading one cell gives "-" for that
								// cell and the loop goes on.
								data[i][j] = holder.getString(i, fields[j]).trim();
							} catch (Exception e) {
								data[i][j] = "-";
							}
						}
					}
					this.holder = holder;
					// setValue writes colors for count rows, so it must run after colors is
					// reallocated above.
					setValue(holder);// 设置每行的颜色

					mTableLayout.setAllLength(totalCount);
					mTableLayout.setSendId(new_beginID);
					mTableLayout.setFields(fields);
					mTableLayout.setData(1, data, colors);
					mTableLayout.forceSend(false);
					// Moving forward scrolls up one item only when the table holds 50 or more
					// rows, moving back always scrolls down one, and the same slice again leaves
					// the position, e.g. old 0, new 50 with 60 rows held gives moveUpOneItem.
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
		        	// Only a reply with rows updates this, so an empty page keeps the earlier
		        	// index for the next comparison.
		        	old_beginID =  new_beginID;
				}
		}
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
	
	/**
	 * Action 2 asks for the 10 rows before the table's first row and does nothing once new_beginID
	 * is 0; action 3 asks for 10 rows after its last row while it holds data and reports more.
	 * Both cancel the pending autoRequest first; other actions are ignored.
	 */
	@Override
	public void sendTable(int action) {
		if (action == 2) {
			if(new_beginID !=0){
				this.delAutoRequest(autoRequest);			
				number = 10;
				// Clamped at 0, e.g. getBeginId 25 gives 15, while getBeginId 8 gives 0.
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
				sendBargainTable(false);			
			}
		} else if (action == 3) {
			Vector<String[]> data = mTableLayout.getData();
			if (data != null && mTableLayout.hasMoreInfo()) {
				this.delAutoRequest(autoRequest);	
				// Next slice starts just past the last row held, e.g. getEndId 49 gives 50.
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
	 * Opens Cancel with the selected row as "\nheader: value" pairs under the key "str"; nothing
	 * happens before any rows are loaded or when the selection lies outside the table.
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
			// Indexes headers by cell position, so the row must have no more cells than headers;
			// e.g. cells A and B give "\n基金名称: A\n委托状态: B".
			sb.append("\n").append(headers[i].trim())
					.append(": ").append(value.trim());
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", sb.toString());
		changeTo(Cancel.class, bundle);
	}

	/**
	 * Code 0 shows a wait notice, 1 a timeout notice and 2 a no-data notice; other values show
	 * nothing.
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
		// The search key still reaches the base handler after the search page is opened.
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
	private boolean catchException = false;
	private boolean sendException = false;

	@Override
	public void update() {
		// The timeout toast is raised from update, and the flag is cleared so each caught failure
		// shows it once.
		if (catchException) {
			showToast(1);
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
