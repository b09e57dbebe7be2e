/*
 * Shows the user's own stock list as a sortable quote table and keeps that list in step with a
 * server. Quote requests (type 2955) carry the codes in Globe.vecFreeStock. The full-list request
 * also carries a 2963 time query and becomes the screen's auto-refresh request. httpCompleted
 * writes each reply into parallel row arrays starting at new_beginID, which is the shared marker
 * of which page a reply fills, then hands them to the TableLayout. Menu actions upload, download
 * or merge the list through 1902 packs, and a successful reply rewrites the global list and
 * reloads the table.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.trade.Storage;
import com.android.dazhihui.trade.n.DataBuffer;
import com.android.dazhihui.trade.n.QuotePack;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.welrolia.shortcut.R;

import java.util.Vector;

public class StockMineListScreen extends WindowsManager{
	
	/**
	 * Read by showNotify; when true, returning to this screen clears the table and requests the
	 * whole list again.
	 */
	private boolean refreshStock;													// 刷新自选股
	
	private TableLayout mTableLayout = null;
	private BottomButton button;
	private TaskBar mTaskBar;
	
	String[]headers = {"名称", "最新", "涨幅%", "涨跌", "昨收", "成交量", "成交额", "最高", "最低", "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净", "代码"};
	
	/**
	 * codes, names, table_data, data and colors are parallel arrays indexed by table row;
	 * table_data holds the sort keys and data the display text.
	 */
	private String[] codes = null;
	private String[] names = null;
	private long[][] table_data = null;
	private String[][]data = null;
	private int [][]colors = null;
	
	/**
	 * Column the table treats as its head column; setTableColum turns it from a hotkey id into a
	 * position among the visible columns.
	 */
	private int headIndex = 0;
	/**
	 * seqID is the last sorted column and turn the direction: 0 largest first, 1 smallest first.
	 */
	private int seqID;
	private byte turn;
	
	
	/**
	 * new_beginID is the first row the next 2955 reply fills; old_beginID keeps the start of the
	 * last page passed to the table.
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;
	
	int keyCode;
	byte[] canShownId;					//可以显示的项id
	int ShownColumCount;				//目前可以显示的列数
	private GridViewAdapter adapter = null;
	/**
	 * 弹出菜单数据
	 */
	String[] popupWin_Mine_Names = {"上传自选","下载自选","同步自选","编辑自选","最新浏览","5分钟涨幅","股指/期货","基金","外汇市场","港股行情","债券"};
	/**
	 * Icons pair with popupWin_Mine_Names by position, and each position is the index
	 * popWinItemSelected switches on.
	 */
	Integer[] popupWin_Mine_Ids =
		   	 {R.drawable.menu_uploadselfsel, R.drawable.menu_downloadselfsel, R.drawable.menu_synthizeselfsel,R.drawable.menu_editselfsel,R.drawable.menu_history,R.drawable.menu_zdf5min, R.drawable.menu_futures,R.drawable.menu_found, R.drawable.menu_foreigncharge,R.drawable.menu_hkstock, R.drawable.menu_bound};
	
	//表格上面是否能点击标志
	boolean[]canClick = new boolean[]{
			false,
			true,
			true,
			true,
			true,
			true,
			true,
			true,
			true,
			true,
			true,
			true,
			true,
			true,
			true,
			true};
	
	
	/**
	 * Stored by sendDownloadStock and not read anywhere in this class.
	 */
	private int updateMineStockType;
	
	public StockMineListScreen() {	
	}
	
	
	/**
	 * 同步自选股
	 */
	public void syncSelectedStks(int syncMode){
		// The current global list is copied into Storage.MINE_CODES first, so the merge branch of
		// httpCompleted can join it with the server's list later.
		Storage.MINE_CODES = this.getUpCodes();
				
		int []syncModes = {0,1,2};
		DataBuffer db = new DataBuffer();
		// Pack layout: two account strings, one mode byte, then the codes, or a single empty
		// string when the list is empty.
		db.putString(Storage.MOBILE_ACCOUNT_QUANSHANG[0]);
		db.putString(Storage.MOBILE_ACCOUNT_QUANSHANG[1]);
		db.putByte(syncMode);					//同步模式
		if(Storage.MINE_CODES == null){
			db.putString("");
		}else{
			db.putStrings(Storage.MINE_CODES);
		}
		String str = new String(db.getData());
		System.out.println(str);
		QuotePack[]pack = new QuotePack[1];
		pack[0] = new QuotePack(1902, db.getData());
		Request request = new Request(pack, 1902, screenId);
		// The mode (0 merge, 1 upload, 2 download) is the second argument here, and httpCompleted
		// branches on resp.getTradeRuestId() using those same three values.
		sendRequest(request, syncMode);
		
	}
	
	/**
	 * 获取上传的股票代码
	 * @return String[]
	 */
	private String[] getUpCodes(){
		String[]codes = null;
		// Returns null rather than an empty array, which makes syncSelectedStks write an empty
		// string in place of the codes.
		if(Globe.vecFreeStock.size() == 0){
			return null;
		}
		codes = new String[Globe.vecFreeStock.size()];
		for(int i=0;i < Globe.vecFreeStock.size();i++){
			String code =  Globe.vecFreeStock.elementAt(i);
			codes[i] = code;
		}
		return codes;
	}
	/**
	 * 下载自选股
	 */
	public void sendDownloadStock(int type) {
		updateMineStockType = type;
		// Request 2912 carries a zero byte, then the password, then the user name, in that order.
		StructRequest output = new StructRequest(2912);
		
		output.writeByte(0);
		output.writeString(Globe.userPassWord);
		output.writeString(Globe.userName);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		output.cloese();
	}
	
	/**
	 * 发送请求
	 * @param progress
	 */
	private int requestType = 505;
	/**
	 * Sends the whole list from row 0 and makes it the single auto-refresh request. The old one is
	 * removed first so two never run together. Because of the added 2963 time query, the reply
	 * also decides whether refreshing stops.
	 */
	public void sendFreeStockList(boolean progress) {
		delAutoRequest(autoRequest);
		// 排序方向
		mTableLayout.setTurn(turn);
		
		new_beginID = 0;
		
		StructRequest[] output = new StructRequest[2];
		
		output[0] = new StructRequest(2955);
		output[0].writeShort(107);
		output[0].writeShort(requestType);
		output[0].writeVector(Globe.vecFreeStock);
		
		output[1] = new StructRequest(2963);

		Request request = new Request(output, screenId);
		autoRequest = request;
		sendRequest(request, progress);
		
		setAutoRequest(request);	
	}
	
	private int start;
	private int sendLen = 10;
	/**
	 * Requests len rows starting at start. new_beginID is set to start so the reply fills rows
	 * from there. Only when addAuto is true does this request replace the auto-refresh one.
	 */
	public void sendFreeStockList(boolean progress, boolean addAuto, int start, int len) {
		if (addAuto) {
			delAutoRequest(autoRequest);
		}
		// 排序方向
		mTableLayout.setTurn(turn);
		
		new_beginID = start;
		
		StructRequest output = new StructRequest(2955);
		
		output.writeShort(107);
		output.writeShort(requestType);
		output.writeVector(Globe.vecFreeStock, start, len);
		
	    Request request = new Request(output, screenId);
		sendRequest(request, progress);
		if (addAuto) {
			setAutoRequest(request);
		}
		output.cloese();
	}
	
	/**
	 * 清除资源
	 */
	public void destroy(){
	}
	/**
	 * 释放Image
	 */
	public void clean(){
	}
	
	/**
	 * 从表格中选定一只股票，跳到对应的分时界面
	 */
	public void goToMinute(){
		// Does nothing if the table has no codes or nothing is selected, so the minute screen
		// always opens with a valid index.
		Vector<String> codes = mTableLayout.getCode();	//获得所有股票的代码
				
		if(codes == null){
			return;
		}
		
		int id = mTableLayout.getSelection();			//获取被选中的股票代码的索引
		int len = codes.size();
		if(id < 0 || id >= len)
			return;
		Globe.stockCode = codes.elementAt(id);			//为全局赋值
		Globe.stockName = mTableLayout.getData().elementAt(id)[0];	//为全局赋值
		Globe.stockCodeArrayIndex = id;					
		// Every code is copied so MinuteScreen can step through the list from index
		// stockCodeArrayIndex.
		Globe.stockCodeArray = new String[len];
		for (int i = 0; i < codes.size(); i++) {
			Globe.stockCodeArray[i] = codes.elementAt(i);
		}
		changeTo(MinuteScreen.class);
		MinuteScreen.getOtherInstance(this);
	}
	
	/**
	 * 网络异常
	 */
	public void httpException(Exception e){
		
	}

	
	/**
	 * 网络数据包处理
	 */
	public void httpCompleted(Response resp){
		try{
			// 处理报价请求
			byte []temp = resp.getData(2955);
			if(temp != null){
				// The first three shorts of the 2955 reply are skipped; the fourth is the number
				// of rows in this reply.
				StructResponse input = new StructResponse(temp);
				input.readShort();
				input.readShort();
				input.readShort();
				int count = input.readShort();			// 需显示的股票数目
				
				// Arrays are sized for the whole list only when a reply starts at row 0, so a
				// later page writes into the arrays made for its first page. For example, with
				// MineStockSum 80, the row-0 reply makes 80-row arrays, and the page from 50 fills
				// rows 50 to 79.
				if(new_beginID == 0){					//如果请求的是从第一个开始 
					data = new String[Globe.MineStockSum][headers.length];	//表格应显示数据
					table_data = new long[Globe.MineStockSum][headers.length];
					codes = new String[Globe.MineStockSum];
					names = new String[Globe.MineStockSum];
					colors = new int[Globe.MineStockSum][headers.length]; 	//应要显示数据相应的颜色
					
					mTableLayout.setMoreInfo(false);						
					mTableLayout.setAllLength(Globe.MineStockSum);
				}
				// rank stays 0, so each row lands at index i, from new_beginID up to new_beginID +
				// count - 1.
				int rank = 0;
				for(int i = new_beginID; i < new_beginID + count; i++) {	//填充表格数据
					codes[Math.abs(i - rank)] = input.readString();
					data[Math.abs(i - rank)][0] = input.readString();		//股名
					colors[Math.abs(i - rank)][0] = 0xffff9c00;
					names[Math.abs(i - rank)] = data[Math.abs(i - rank)][0];
					table_data[Math.abs(i - rank)][0] = 0;					//不参与排序
					Functions.addFreeStock(codes[Math.abs(i - rank)]);
					//得到长度
					final int decLen = input.readByte();
					final int type = input.readByte();
					final int cp = input.readInt();
					final int kp = input.readInt();
					final int lp = input.readInt(); // 成交
					final int up = input.readInt();
					final int dp = input.readInt();
					final int cje = input.readInt(); // 成交额
					final int xsl = input.readShort();
					final int cjl = input.readInt(); // 成交量
					final int lb = input.readShort(); // 量比
					final int hs = input.readShort(); // 换手
					final int zs = input.readShortWithSign(); // 涨速
					final int wb = input.readShortWithSign(); // 委比
					final int bt = input.readByte();
					final int syl = input.readIntWithSign(); // 市盈
					final int sjl = input.readIntWithSign(); // 市净
					// 最新
					data[Math.abs(i - rank)][1] = Drawer.formatPrice(lp, decLen);
					colors[Math.abs(i - rank)][1] = Drawer.getColor(lp, cp);
					// The divisor is 10 to the power decLen; for example, decLen 2 gives 100.
					table_data[Math.abs(i - rank)][1] = Drawer.getRate(lp, (int) Math.pow(10, decLen));
					// 涨幅
					data[Math.abs(i - rank)][2] = Drawer.formatRate4(lp, cp);
					colors[Math.abs(i - rank)][2] = colors[Math.abs(i - rank)][1];
					table_data[Math.abs(i - rank)][2] = Drawer.getRate(lp, cp);
					// 涨跌
					data[Math.abs(i - rank)][3] = Drawer.formatDelta2(lp, cp,
							decLen);
					colors[Math.abs(i - rank)][3] = colors[Math.abs(i - rank)][1];
					table_data[Math.abs(i - rank)][3] = Drawer.getRate(lp - cp,
							(int) Math.pow(10, decLen));
					// 昨收
					data[Math.abs(i - rank)][4] = Drawer.formatPrice(cp, decLen);
					colors[Math.abs(i - rank)][4] = 0xffFFFFFF;
					table_data[Math.abs(i - rank)][4] = Drawer.getRate(cp, (int) Math.pow(10, decLen));
					// 总手
					data[Math.abs(i - rank)][5] = Functions
							.formatNumString(Drawer.parseLong(cjl));
					colors[Math.abs(i - rank)][5] = 0xffffff00;
					table_data[Math.abs(i - rank)][5] = Drawer.parseLong(cjl);
					// 总金额
					data[Math.abs(i - rank)][6] = Functions
							.formatNumString(Drawer.parseLong(cje) * 10000);
					colors[Math.abs(i - rank)][6] = 0xff00ffff;
					table_data[Math.abs(i - rank)][6] = Drawer.parseLong(cje) * 10000;
					// 最高
					data[Math.abs(i - rank)][7] = Drawer.formatPrice(up, decLen);
					colors[Math.abs(i - rank)][7] = Drawer.getColor(up, cp);
					table_data[Math.abs(i - rank)][7] = Drawer.getRate(up, (int) Math.pow(10, decLen));
					// 最低 data,colors,table_data
					data[Math.abs(i - rank)][8] = Drawer.formatPrice(dp, decLen);
					colors[Math.abs(i - rank)][8] = Drawer.getColor(dp, cp);
					table_data[Math.abs(i - rank)][8] = Drawer.getRate(dp, (int) Math.pow(10, decLen));
					// 振幅
					data[Math.abs(i - rank)][9] = Drawer.formatPercent2(up - dp,
							cp);
					colors[Math.abs(i - rank)][9] = 0xffFFFFFF;
					table_data[Math.abs(i - rank)][9] = Drawer.getRate(up - dp, cp);
					// 涨速
					data[Math.abs(i - rank)][10] = Drawer.formatRateHuge1000_2(zs);
					// Adding 10000 compares the signed speed with a base of 10000. For example, zs
					// -25 gives 9975 against 10000, a fall.
					colors[Math.abs(i - rank)][10] = Drawer.getColor(zs + 10000, 10000);
					table_data[Math.abs(i - rank)][10] = zs;
					// 换手
					data[Math.abs(i - rank)][11] = Drawer.formatRateHuge1000_2(hs);
					colors[Math.abs(i - rank)][11] = 0xffFFFF00;
					table_data[Math.abs(i - rank)][11] = hs;
					// 量比
					data[Math.abs(i - rank)][12] = Drawer.formatPrice(lb, 2);
					colors[Math.abs(i - rank)][12] = 0xffffffff;
					table_data[Math.abs(i - rank)][12] = lb;
					// 委比
					data[Math.abs(i - rank)][13] = Drawer.formatNumberWithDecimal((wb / 100.0f), 2);
					colors[Math.abs(i - rank)][13] = Drawer.getColor(wb);
					table_data[Math.abs(i - rank)][13] = wb;
					// 市盈
					data[Math.abs(i - rank)][14] = Drawer.formatRateHuge1000_2(syl);
					colors[Math.abs(i - rank)][14] = 0xffFFFF00;
					table_data[Math.abs(i - rank)][14] = syl;
					// 市净
					data[Math.abs(i - rank)][15] = Drawer.formatRateHuge1000_2(sjl);
					colors[Math.abs(i - rank)][15] = 0xFFFFFFFF;
					table_data[Math.abs(i - rank)][15] = sjl;
					// A bt value of 1 overrides the name column's orange colour with white.
					if(bt == 1)
						colors[Math.abs(i - rank)][0] = 0xffFFFFFF;
					// 代码
					data[Math.abs(i - rank)][16] = codes[Math.abs(i - rank)];
					colors[Math.abs(i - rank)][16] = 0xffffff00;
					table_data[Math.abs(i - rank)][16] = 0;
				}
				
				// When the first page holds fewer rows than the list total and the total is over
				// 50, rows 50 to 99 are requested without auto-refresh. The table is filled only
				// when that page arrives, since its new_beginID is then 50. Then new_beginID goes
				// back to 0: the auto-refresh, which asks from row 0, comes next.
				if((new_beginID <= 0) && (count < Globe.MineStockSum)){		//当请求起始位置为0时
					if((count < Globe.MineStockSum) && (Globe.MineStockSum > 50))
							sendFreeStockList(false, false, 50, 50);
					
				}else{
					// Reached when the reply covers the whole list or was a later page. type 1 is
					// passed when the table holds no rows yet, 0 when it already has rows.
					Functions.Log("tableCtrl set data");
					mTableLayout.setSendId(0);
					int type = 1;
					if (mTableLayout.getDataLen() > 0)
						type = 0;
					Functions.Log("type = " + type);
					mTableLayout.setData(type, data, colors);			//设置
					mTableLayout.forceSend(false);
					// new_beginID goes back to 0 so the next auto-refresh reply, which asks from
					// row 0, fills from the top.
					old_beginID = new_beginID;
					new_beginID = 0;
				}
			}
			
			temp = resp.getData(2963);
			if (temp != null) {
				StructResponse input = new StructResponse(temp);
				input.readShort();
				// After a short and two bytes come the hour, minute and second of the server time.
				input.readByte();
				input.readByte();
				Globe.hour = input.readByte();
				Globe.minute = input.readByte();
				Globe.second = input.readByte();

				// Auto-refresh stops before 9:00 and from 15:30 on. For example, 15:29 keeps
				// refreshing and 15:30 stops.
				if (Globe.hour < 9 || Globe.hour > 15
						|| (Globe.hour == 15 && Globe.minute >= 30))
					delAutoRequest(autoRequest);
			}
		}catch (Exception e) {
			// A parse error is only printed, and the 1902 handling below still runs, since it lies
			// outside this try.
			e.printStackTrace();
		}
		
		QuotePack[] pack = resp.getQuotePack();
		//响应交易上传或者下载自选股
		if(pack != null){
			
			QuotePack pack0 = pack[0];
			// Only the first pack is checked for a 1902 sync reply.
			if(pack0.getType() == 1902){
				
				DataBuffer db = new DataBuffer(pack0.getData());
				boolean sync = db.getBoolean();
				
				// On failure the toast shows and the method returns, so the table is not reloaded.
				if(!sync){
					Toast to = Toast.makeText(this, "　　同步失败，请重试。", Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					return;
				}
				
				//同步类型:1自选股重新上传，2自选股重新下载，0合并上传
				if(resp.getTradeRuestId() == 2){
					//下载
					String[] mine_codes = db.getStrings();
					Storage.MINE_CODES = mine_codes;
					if(Globe.getDebugStatue()){
						System.out.println("download:"+mine_codes.length);
						System.out.println("mine_codes:"+Storage.MINE_CODES.length);
					}
					// Download replaces the list: the global list is cleared, refilled from the
					// server codes and saved.
					Globe.vecFreeStock.clear();
					Functions.UpdateStock(Storage.MINE_CODES);		//自选股更新
					Functions.saveFreeStock();
					System.out.println("Globe.vecFreeStock:"+Globe.vecFreeStock.size());
					Toast to = Toast.makeText(this, "　　同步成功。", Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				}
				else if(resp.getTradeRuestId() == 0){
					//同步
					String[] curr_mine_codes = Storage.MINE_CODES;	//上传的自选股
					String[] new_mine_codes = db.getStrings();	//服务器中的
					Vector<String> vector = new Vector<String>();		//用与合并
					// Merge keeps the uploaded codes in order, then appends server codes not
					// already present. For example, local [A,B] and server [B,C] give [A,B,C].
					if(curr_mine_codes != null){
						for(int i=0;i<curr_mine_codes.length;i++){
							vector.addElement(curr_mine_codes[i]);
						}
					}
					for(int i=0;i<new_mine_codes.length;i++){
						if(vector.indexOf(new_mine_codes[i]) == -1){
							vector.addElement(new_mine_codes[i]);
						}
					}
					String[] merge_codes = new String[vector.size()];
					for(int i=0;i<merge_codes.length;i++){
						merge_codes[i] = vector.elementAt(i);
					}
					Storage.MINE_CODES = merge_codes;
					Functions.UpdateStock(Storage.MINE_CODES);		//自选股刷新
					Functions.saveFreeStock();
					// Mode 1 uploads the merged list, and that reply takes the final else branch
					// and shows success.
					syncSelectedStks(1);									//再次同步，将合并后的自选股重新上传。
				}
				else{
					//上传
					Toast to = Toast.makeText(this, "　　同步成功。", Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				}
				// After any successful sync the table is cleared and the full list is requested
				// again, so it shows the updated codes.
				mTableLayout.removeData();
				sendFreeStockList(false);
			}
		}
	}
	
	
	/**
	 * 初始化图片索引，只在窗口初始化时被执行
	 */
	public void BitmapInit(){
	}
	/**
	 * 初始化矩形,部分在此初始化，部分为Menu初始化
	 */
	public void RectangleInit(){
		// Task bar height is computed once, when still zero, from the button image height and icon
		// scale plus 4.
		if(Globe.mTaskHeight == 0)
			Globe.mTaskHeight = (int)(Globe.rec_btn2.getHeight()*Globe.scale_icon)+4;
		// In portrait the table sits between the title and the bottom button and task bar; in
		// landscape those are hidden, so only the title height is taken off.
		if(orientation == 0){			// 竖屏
			Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.BottomButton_H - Globe.mTaskHeight - Globe.Title_H);
		}else{							// 横屏
			Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.Title_H);
		}
	}
	
	/**
	 * 本界面的初始化
	 */
	public void init(){
		
		adapter = new GridViewAdapter(this, 2, popupWin_Mine_Ids, popupWin_Mine_Names);
		
		screenId = 1100;
		// The table is configured before setTableColum runs, because that method updates the
		// table's head column and visible items.
		setContentView(R.layout.table_layout2);					//table_layout2为表格的布局文件
		setFatherLayout(findViewById(R.id.table2_layout));
		CustomTitle mTitle = ((CustomTitle)findViewById(R.id.table2_upbar));
		mTitle.setTitle("自选股票");
		mTableLayout = ((TableLayout)findViewById(R.id.table2_tableLayout));
		mTableLayout.setHeaders(headers);									//设置表头
		mTableLayout.setCanClick(canClick);
		mTableLayout.setHeadColum(0);
		mTableLayout.setScroll(true);
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), 
				Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setStockName("我的自选");
		setTableColum();
		
		button = (BottomButton)findViewById(R.id.table2_button);
		mTaskBar = (TaskBar)findViewById(R.id.table2_btnbar);
		mTaskBar.setLeftId(13);
		mTaskBar.setRightId(5);
		// In landscape the bottom button and task bar start hidden, matching the rectangle from
		// RectangleInit.
		if(orientation != 0){
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}
		
		// The first request shows progress and registers auto-refresh.
		sendFreeStockList(true);											//向服务器请求自选股数据
	}
	
	/**
	 * 旋转屏幕时，对此窗口的妥善处理
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Android's portrait constant is 1 and landscape 2, so subtracting 1 gives 0 for portrait
		// and 1 for landscape.
		orientation = newConfig.orientation - 1;						// orientation = 0竖屏,1横屏
		Functions.Log("orientation = " + orientation);
		
		// RectangleInit must run before the layout params below, because they are built from the
		// Globe.recTable it sets.
		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();
		
		
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			button.setVisibility(View.VISIBLE);
			mTaskBar.setVisibility(View.VISIBLE);
		}else{
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}
		
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), 
				Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		
		
		// The table gets the new rectangle, resets its vertical scroll and rebuilds for the new
		// size.
		mTableLayout.setRect(Globe.recTable);
		mTableLayout.revertYPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();
	}
	
	/**
	 * 列表点击事件
	 */
	public void seqTable(int id) {
		// Does nothing until a quote reply has filled table_data.
		Functions.Log("seqtable id = " + id);
		if (table_data == null)
			return;
		headIndex = id;
		// A new column starts descending (turn 0); clicking the same column again flips the
		// direction. For example, two clicks on column 2 give largest-first, then smallest-first.
		if(id != seqID)
			turn = 0;
		else
			turn = turn == 0 ? (byte)1 : (byte)0;
		
		seqID = id;
		// Bubble sort on the chosen column, swapping only that column's key and the code, so codes
		// ends up in the sorted order.
		for(int i = 0; i < table_data.length - 1; ++i)
		{
			for(int j = 0; j < table_data.length -1 - i; ++j)
			{
				if((turn == 0 && (table_data[j][id] < table_data[j+1][id]))					//从大到小
				||(turn == 1 && (table_data[j][id] > table_data[j + 1][id])))					//从小到大
				{
					long temp = table_data[j][id];
					table_data[j][id] = table_data[j+1][id];
					table_data[j+1][id] = temp;
					
					String s = codes[j];
					codes[j] = codes[j + 1];
					codes[j + 1] = s;
				}
			}
		}
		// The global list is rebuilt in sorted order and the first 50 rows are requested without
		// auto-refresh, so the server's reply fills the table in the new order.
		Globe.vecFreeStock = new Vector<String>();

		for(int i = 0; i < codes.length; ++i)
		{
			Globe.vecFreeStock.add(codes[i]);
		}
		new_beginID = 0;
		old_beginID= 0;
		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		sendFreeStockList(false, false, 0, 50);
	}
	
	public void setTableColum(){
		//设置项目属性
		int count=0;
		// Slot 0 holds the name column, which is always shown, so the array is one longer than the
		// hotkey flags.
		canShownId = new byte[Globe.StockMine_isHotkeyChecked.length + 1];		//最大可代表可显示
		canShownId[count] = 0;			//股票名称是必须显示的项目
		// Each checked hotkey adds its id. If that id equals headIndex, headIndex becomes its
		// visible position. For example, flags [true,false,true] with ids [1,2,3] and headIndex 3
		// give [0,1,3], headIndex 2 and a count of 3.
		for(int i=0;i<Globe.StockMine_isHotkeyChecked.length;i++){
			if(Globe.StockMine_isHotkeyChecked[i] == true){			//如果可以改种类型显示
				count++;
				canShownId[count] = Globe.StockMine_HotKeyId[i];	//则注册该id
				
				if(Globe.StockMine_HotKeyId[i]==headIndex){
					headIndex=count;
					mTableLayout.setHeadColum(headIndex);
				}
			}
		}
		ShownColumCount = count + 1;										//实际可以显示的列数
		mTableLayout.setCanShowItem(canShownId, ShownColumCount);
	}
	
	/**
	 * 从子窗口返回后，刷新界面
	 */
	public void showNotify(){
		// Columns are recomputed because a child screen may have changed the hotkey choices.
		setTableColum();
		mTableLayout.revertXPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();	
		if (refreshStock) {
			mTableLayout.removeData();
			new_beginID = 0;
			old_beginID = 0;
			sendFreeStockList(false);
		}
}
	
	public void setRefreshStock(boolean f) {
		refreshStock = f;
	}
	
	public void cleanHeadColum(){
		headIndex = 0;
		mTableLayout.setHeadColum(0);
	}
	
	/**
     * 按键事件处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        switch(keyCode)
        {	
        case KeyEvent.KEYCODE_BACK:			//对返回键的处理
        	// With one or no screens left, back opens dialog 0 instead of closing; every branch
        	// returns false.
        	if(Globe.ViewContainer.size() <= 1){
	        	showDialog(0);
	        }else{
	        	finish();
	        }
        	return false;
        case KeyEvent.KEYCODE_SEARCH:		//对搜索键的处理
			changeTo(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_MENU:
			openPopupwin();
			break;
        }
        return false;
    }
	
    /**
     * 按键弹起事件处理
     */
    public boolean onKeyUp(int keyCode,KeyEvent event){
        Functions.Log("release="+keyCode);
    	return super.onKeyUp(keyCode, event);
    }
    
    /**
     * 触屏事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Every touch is consumed here, so none passes to the base handler.
    	return true;
    }
    

	/**
     * 打开菜单事件
     */
    public void openPopupwin() {
    	int w = Globe.fullScreenWidth;
    	int row = 3;
    	// Three rows of 79 each, 237 in all, are laid out across the full screen width.
    	int h = row*79;	//高度
    	layoutPopupwin(w, h, adapter);
    	super.openPopupwin();
    }
    /**
     * 菜单点击事件
     */
    public void popWinItemSelected(int index) {
    	
    	switch(index)
    	{
    		case 0: //上传自选
    			syncSelectedStks(1);
    			break;
    		case 1: //下载自选
    			syncSelectedStks(2);
    			break;
    		case 2: //合并同步
    			syncSelectedStks(0);
    			break;
    		case 3: //编辑自选
    		{
    			// Before any quote reply these are null, so empty arrays are sent to the edit
    			// screen instead.
    			if(codes == null || names == null){
    				codes = new String[0];
    				names = new String[0];
    			}
    			Bundle bd = new Bundle();
    			bd.putStringArray("names", names);
    			bd.putStringArray("codes", codes);
    			changeTo(StockAddMineListScreen.class,bd);

    			break;
    		}
    		case 4:		//最新浏览
    		{
    			// Each market entry first calls removeScreenWithoutId(1000), then opens its
    			// screen; most of them pass a screenId in the bundle.
    			removeScreenWithoutId(1000);
    			Bundle bundle = new Bundle();
    			bundle.putInt("screenId",1110);
    			changeTo(StockListScreen.class, bundle);
    			break;
    		}
    		case 5://5分钟涨幅
    		{
    			removeScreenWithoutId(1000);
    			Bundle bundle = new Bundle();
    			bundle.putInt("screenId",4052);
    			changeTo(FiveMinuteListScreen.class,bundle);
    			break;
    		}
    		case 6://股指/期货
    		{
    			removeScreenWithoutId(1000);
				Bundle bundle = new Bundle();
				bundle.putInt("screenId",4100);
				
				changeTo(FutruesScreen.class,bundle);
    			break;
    		}
    		case 7://基金
    		{
    			removeScreenWithoutId(1000);
				Bundle bundle = new Bundle();
				bundle.putInt("screenId",2601);
    			bundle.putBoolean("isStock", true);
				changeTo(FundListScreen.class,bundle);
    			break;
    		}
    		case 8://外汇市场
    		{
    			// The forex screen opens only when Functions.LimitCheck(1, this) returns true;
    			// otherwise nothing changes.
    			if (Functions.LimitCheck(1,this)) {
        			removeScreenWithoutId(1000);
    				Bundle bundle = new Bundle();
    			bundle.putInt("screenId",5002);
    			changeTo(WorldMarketScreen.class,bundle);
				}
    			break;
    		}
    		case 9:   //港股
    		{
    			removeScreenWithoutId(1000);
    			changeTo(HKMarketScreen.class);
    			break;
    		}
    		case 10:   //债券
    		{
    			removeScreenWithoutId(1000);
    			Bundle bundle = new Bundle();
    			bundle.putInt("screenId",4007);
    			changeTo(BondScreen.class,bundle);
    			break;
    		}
    	}
    }
    
    public void onCreateOptionMenu(Menu menu){
    	
    }
    
    public boolean onPrepareOptionsMenu(Menu menu){
    	return true;
    }
    
    public void onOptionMenuSelect(int id){}
    
    public void update(){}
}
