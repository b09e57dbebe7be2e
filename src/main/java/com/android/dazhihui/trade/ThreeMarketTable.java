/*
 * Fetches third-market quote rows page by page and shows them in a TableLayoutTrade. init reads
 * the optional "type" and "scode" extras (a missing one becomes "") and calls sendBargainTable,
 * which sends request "12074" for the page starting at new_beginID. httpCompleted copies each
 * reply row into data by looking up the field codes in fields, fills colors, and hands both to the
 * table. sendTable requests the previous or next page by moving new_beginID. The flags
 * sendException and catchException carry a failed send from httpException to update, which shows a
 * timeout toast. goToMinute formats the selected row and opens Cancel with it.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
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
 * 三方市场行情的表格显示
 *
 */
public class ThreeMarketTable extends WindowsManager{
	  private CustomTitle mCustomTitle;
	  private TableLayoutTrade mTableLayout; //查询显示表格
	  private int curPage; //当前页
	  private int totalNumber;  //当前页数量
	  private int totalPage;//总页数
	  /**
	   * Starts at Globe.Table_Number, but sendTable sets it to 10 before each page request, and it
	   * stays 10 after that.
	   */
	  private int number = Globe.Table_Number; //每页显示的数量
	  
	  /**
	   * new_beginID is the first row of the page being requested, and old_beginID is that of the
	   * page last shown; httpCompleted compares the two to see which way the table moved.
	   */
	  private int new_beginID = 0; //表格起始id
	  private int old_beginID = 0; //原表格起始id
	  private byte turn =1;
	  private String lookType = ""; //三方市场行情查询的类型
	  private String scode = "";   //三方市场行情查询的股票code
	  /**
	   * Uses TradeLoginGuangFa.Headers12075 when it is set, otherwise twelve built-in labels; the
	   * column count of data and colors follows this array's length.
	   */
	  private String[] headers = TradeLoginGuangFa.Headers12075==null?
				new String[]{"流水号","证券代码","证券名称","委托数量","委托价格",
				"买卖标志","席位代码","客户名称","用户电话","申报时间","约定序号","行情刷新时间",
				}
				:TradeLoginGuangFa.Headers12075;
				
	  /**
	   * Matched by index to headers; a field code that is missing or absent from a row leaves "-"
	   * in that cell.
	   */
	  private String[] fields = TradeLoginGuangFa.fields12075==null?
				new String[]{"1346","1036","1037","1040",
				"1041","1026","1059","1018","1024","1248","1347","1348",
				}:TradeLoginGuangFa.fields12075;
					  
	  protected boolean showHeader = true;
	  protected int count = 0;
	  protected int startIndex = 0;
	  protected int totalCount = 0;
	  public String[][] data = null;
	  public int[][] colors = null;
	  protected DataHolder holder;
	  int keyCode; //键盘事件
	  /**
	   * sendException is raised by each send and cleared when a reply is handled; catchException
	   * is set only when an exception arrives while a send is outstanding.
	   */
	  private boolean catchException = false;
	  private boolean sendException = false;
	@Override
	public void init() {
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// Extras are optional, since ThreeTradeMenu and the back key of ThreeMarketLook open this
		// screen without any.
		if(bd != null){
			lookType = bd.getString("type");
			scode = bd.getString("scode");
		}
		if(lookType == null)
			lookType="";
		if(scode == null)
			scode="";
        screenId = 3056;
        setContentView(R.layout.entrustable_taday);           
        mCustomTitle = (CustomTitle)findViewById(R.id.mainmenu_upbar);
        mCustomTitle.setTitle("意向行情查询"); 
        mTableLayout = (TableLayoutTrade)findViewById(R.id.entrustable_tableLayout);//表格    
        mTableLayout.setHeaders(headers);   
        mTableLayout.setCanClick(null);
		mTableLayout.setStockName(headers[0]);
		mTableLayout.setHasTwoRow(false);
        sendBargainTable(true);
	}
	public void sendBargainTable(boolean showProgress){
		// The request carries scode under "1036", the start row under "1206", the page size under
		// "1277" and lookType under "1026".
		DataHolder dh = TradeHelper.getDataHolder("12074").setString("1036", scode).setInt("1206", new_beginID)
				.setInt("1277", number).setString("1026", lookType);
		TradePack pack = new TradePack(dh.getData());
		TradePack[] trades = new TradePack[] { pack };
		Request request = new Request(trades, 21000,screenId);
		// httpCompleted only parses replies whose getTradeRuestId() is 2, the value passed here.
		sendRequest(showProgress, request,2);
		// The flag is raised after the send so that a later httpException can be attributed to
		// this request.
		sendException = true;
	}
    /**
	 * 设置表格开始的ID
	 * 
	 * @param _beginID
	 */
	public void setBeginID(int _beginID){
		new_beginID = _beginID;		
	}
	@Override
	public void httpCompleted(Response resp) {
		// Cleared before any check, so it stays off on every early return below.
		mTableLayout.setMoreInfo(false);
		TradePack[] packs = resp.getTradePack();
		// Replies with id -1369 are dropped without touching sendException.
		if (resp.getTradeRuestId() == -1369) {
			return;
		}
		if (packs == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		if (resp.getTradeRuestId() == 2) {
			if (packs == null) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			TradePack pack = packs[0];
			DataHolder dh = DataHolder.getFrom(pack.getData());// 行数据在DataHolder中
			if (dh.isOK()) {
				if (dh.getRowCount() == 0) {
					showToast(2);
					return;
				}
				count = dh.getRowCount();
				data = new String[count][headers.length];
				colors = new int[count][headers.length];
				if (count > 0) {
					// The full result size from "1289" goes to setAllLength, while count holds
					// only the rows of this page.
					totalCount = dh.getInt("1289");
					data = new String[count][headers.length];
					for (int i = 0; i < count; i++) {
						for (int c = 0; c < headers.length; c++) {
							try {
								// Any failure in lookup or trim, including fields being shorter
								// than headers, fills the cell with "-".
								data[i][c] = dh.getString(i, fields[c]).trim(); // fields表示行情数据的属性
							} catch (Exception e) {
								data[i][c] = "-";
							}
						}
					}
					holder = dh;
					setValue(holder);
					mTableLayout.setAllLength(totalCount);
					mTableLayout.setSendId(new_beginID);
					mTableLayout.setFields(fields);
					mTableLayout.setData(1, data, colors);
					mTableLayout.forceSend(false);
					// Worked example: a reply for start 20 after a page at 0 scrolls the table up
					// one item, but only if it already holds at least 50 rows; a reply for a lower
					// start always scrolls down one item.
					if (new_beginID != old_beginID) {
						if (new_beginID > old_beginID) {
							if (mTableLayout.getDataLen() >= 50) {
								mTableLayout.moveUpOneItem();
							}
						} else {
							mTableLayout.moveDownOneItem();
						}
					}
					// Remembered so that the next reply is compared against this page.
					old_beginID = new_beginID;
				}
			} else {
				Toast toast = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
		}
		// Reached after a successful parse or a reply with another id; the no-data and error
		// returns skip this line and leave the flag set.
		sendException = false;
	}

	/**
	 * Fills every cell of the first count rows with TradeHelper.getCellColor(row, column), so
	 * colors must already be count by headers.length.
	 */
	protected void setValue(DataHolder dh) { // colors存储显示颜色值
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}
	@Override
	public void clean() {
	}
	
	@Override
	public void destroy() {
	}
	
	@Override
	public void httpException(Exception e) {
		// Marks a failure only for a send still waiting on its reply; update then shows the toast
		// once.
		if(sendException){
			catchException = true;
			sendException = false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens SearchStockScreen, and the event still goes on to the base class.
		if(keyCode == KeyEvent.KEYCODE_SEARCH){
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
	public void LongPressControl(MotionEvent e) {
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
	}
	
	@Override
	public void onOptionMenuSelect(int id) {
		switch(id){
		case R.id.bargaintableh_menuitem1:
			goToMinute();
			break;
		}
	}
	@Override
	public void update() {
		// Shows the timeout toast once per failure, then clears the flag; postInvalidate lets the
		// table be redrawn from any thread.
		if(catchException){
			showToast(1);
			catchException = false;
		}
		if(mTableLayout != null)
			mTableLayout.postInvalidate();
	}
	
	/**
	 * Type 0 means the query is in progress, 1 a network timeout and 2 no data; any other value
	 * shows nothing.
	 */
	public void showToast(int type){
		if(type == 0){
			Toast toast = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if(type == 1){
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if(type == 2){
			Toast toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	@Override
	public void sendTable(int type) {
		// Type 2 requests the previous page. Worked example: with begin id 25 and a page size of
		// 10, the new start is 15; with begin id 8, the difference is negative, so the start
		// becomes 0. Nothing is sent when already at 0.
		if(type == 2){
			if(new_beginID != 0){
				delAutoRequest(autoRequest);
				number = 10;
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
				sendBargainTable(false);
			}
		}else if (type == 3) {
			// Type 3 requests the rows right after the last one shown (end id 29 gives start 30),
			// but only when data is loaded and the table reports more rows.
			Vector<String[]> data = mTableLayout.getData();
			if (data != null && mTableLayout.hasMoreInfo()) {// 判断最后一行是否可以显示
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
	public void goToMinute() { // 跳转到所选行的详情
		// Does nothing until a page has loaded or when the selection falls outside the table's
		// rows; each cell becomes a line "header: value", with null cells shown as "-".
		if (count != 0) {
			int index = mTableLayout.getSelection();
			int len = mTableLayout.getDataLen();
			if (index >= 0 && index < len) {
				Vector<String[]> codes = mTableLayout.getData();
				String[] row = codes.get(index);
				String s = "";
				StringBuffer info = new StringBuffer();
				for (int i = 0; i < row.length; i++) {
					s = row[i];
					if (s == null)
						s = "-";
					info.append("\n").append(headers[i].trim()).append(": ")
							.append(s.trim());
				}

				Bundle bd = new Bundle();
				bd.putString("str", info.toString());
				// The formatted text reaches Cancel as the "str" extra.
				changeTo(Cancel.class, bd);
			}

		}
	}

	
}
