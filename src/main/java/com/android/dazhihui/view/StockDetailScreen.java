/*
 * Shows the detailed quote panel for one stock or index, chosen by screenId 2030 or 2040, on top
 * of WindowsManager. init builds the layout. sendDetailData sends one batched Request of
 * StructRequest blocks for Globe.stockCode. httpCompleted hands the reply to httpCompletedDetail,
 * which decodes each block into parallel text and colour arrays that fill the quote TextViews. For
 * 2030 the request also carries a paged history query whose rows feed MyAdapter in the ListView,
 * and beginId, number, position and oldPosition hold the paging state shared by clickSpecItem and
 * the decoder.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

public class StockDetailScreen extends WindowsManager {
	/**
	 * Column titles for the history list; initHead divides the screen width by their count, so
	 * adding a title narrows every column.
	 */
	String[] headers = { "时间", "价格", "成交量" };
	boolean hasTwoRow = false;
	private TableLayout tableLayout;
	private LinearLayout head_layout;
	private ListView myListView;
	private Object[] tv_showHeaders;
	int keyCode;
	private CustomTitle mCustomTitle;
	/**
	 * state is set by the footer buttons (3 for 下一页, 2 for 上一页) just before clickSpecItem reads
	 * it; position is the record count from the latest 2941 reply, oldPosition the count from the
	 * first one.
	 */
	private int state, position, oldPosition;
	LinearLayout.LayoutParams layout_Head, layout_Ele;
	private boolean hasMoreInfo;
	MyAdapter adapter;
	/**
	 * Stays zero until update first runs for screen 2030, so the list setup and first request
	 * happen only once.
	 */
	private int listH;
	/**
	 * A value of zero or below tells the 2941 decoder to adopt the server's record count as both
	 * beginId and oldPosition.
	 */
	private int beginId = -1;
	/**
	 * Signed page size written as the short of the 2941 request: -20 and 20 select opposite
	 * directions from beginId.
	 */
	private int number = -20;
	private GridViewAdapter mGridViewAdapter = null;
	/**
	 * zgb, ztj and dtj are filled from block 2939 and kept across replies, so a reply without 2939
	 * reuses the last values.
	 */
	private int zgb = 0;
	private int ztj = 0;
	private int dtj = 0;
	private Request reqAuto;
	private int stockType;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both keys still fall through to super.onKeyDown, so the base class also sees them.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			this.changeTo(SearchStockScreen.class);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			openPopupwin();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch that reaches the activity.
		return true;
	}

	@Override
	public void clean() {
	}

	@Override
	public void showNotify() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void goToMinute() {
	}

	@Override
	public void LongPressControl(MotionEvent e) {
	}

	@Override
	public boolean clickSpecItem() {
		// Trace: first reply gives posY 100, so beginId = oldPosition = 100. 上一页 then makes
		// beginId 120, which is at least 100, so it resets to -1 with -20. 下一页 instead takes
		// beginId from position, the latest reply's count.
		if (state == 3) {// 下一页
			beginId = position;
			number = -20;// 确定方向
			sendDetailData();
		} else {// 上一页
			beginId += Math.abs(number);
			number = 20;// 确定方向
			if (beginId >= oldPosition) { // 到最后一条
				beginId = -1;
				number = -20;
			}
			sendDetailData();
		}
		return false;
	}

	@Override
	public void httpException(Exception e) {
	}

	@Override
	public void httpCompleted(Response resp) {
		// 2030 普通详细盘口
		// 2040 指数详细盘口
		if (screenId == 2030 || screenId == 2040)
			httpCompletedDetail(resp);
	}

	/**
	 * Fills data (19 slots, stock layout) and dataIndex (14 slots, index layout) with their colour
	 * arrays from blocks 2939, 2940 and 2206. It shows one set according to stockType, then
	 * rebuilds the history list from block 2941. Missing blocks leave their slots as empty
	 * strings.
	 */
	private void httpCompletedDetail(Response resp) {

		String[] data = new String[19];
		int[] color = new int[19];
		String[] dataIndex = new String[14];
		int[] colorIndex = new int[14];
		for (int i = 0; i < data.length; i++) {
			data[i] = "";
		}
		for (int i = 0; i < dataIndex.length; i++) {
			dataIndex[i] = "";
		}
		// Default of two decimals, used when block 2939 is absent.
		int decLen = 2;
		int cp = 0;// 昨收
		int totalVol = 0;// 总成交量
		// Only the stock type, decimal count, previous close, limit prices, total volume and share
		// capital are kept; the two leading strings are skipped.
		byte[] raw = resp.getData(2939);
		if (raw != null) {
			StructResponse reader = new StructResponse(raw);
			reader.readString();
			reader.readString();
			stockType = reader.readByte();
			decLen = reader.readByte();
			reader.readShort();// 保留数据
			cp = reader.readInt();// 昨收
			ztj = reader.readInt();// 涨停价
			dtj = reader.readInt();// 跌停价
			totalVol = reader.readInt();// 总成交量
			zgb = reader.readInt();// 总股本
		}

		raw = resp.getData(2940);
		if (raw != null) {
			StructResponse reader = new StructResponse(raw);
			int sMarket = reader.readByte();
			int jj = reader.readInt(); // 现价（即卖价）
			int jk = reader.readInt(); // 今开盘
			int zd = reader.readInt(); // 涨停价
			int dd = reader.readInt(); // 跌停价
			long zj = Drawer.parseLong(reader.readInt()); // 最新即总量
			long je = Drawer.parseLong(reader.readInt()); // 总金额
			int nc = reader.readInt(); // 内盘（即委买总量）
			int hc = reader.readInt(); // 外盘（即委卖总量）
			reader.readInt(); // 持仓
			// Market 1 records carry three extra ints that must be consumed so that 量比 and the
			// price levels after them are read at the right offsets.
			if (sMarket == 1) {
				reader.readInt(); // 保证金
				reader.readInt(); // 昨持仓
				reader.readInt(); // 结算价
			}
			int lb = reader.readShort(); // 量比
			// Price and volume pairs, the best ask first.
			int buyLen = reader.readShort(); // 委买的档
			// Every pair is read to keep the reader in step, but only the first pair's price is
			// shown, in slot 1, coloured against the previous close cp.
			for (int i = 0; i < buyLen; i++) {
				int p = reader.readInt(); // price
				reader.readInt(); // number
				if (i == 0) { // the first level is the best ask: 卖一
					data[1] = Drawer.formatPrice(p, decLen);
					color[1] = Drawer.getColor(p, cp);
				}
			}
			data[11] = Drawer.formatVolumn(je) + "万";// 成交金额
			color[11] = -11337729;
			dataIndex[12] = Functions.formatNumString(je * 10000);// 成交金额
			colorIndex[12] = color[11];

			data[0] = Drawer.formatPrice(jk, decLen);// 今开盘
			color[0] = Drawer.getColor(jk, cp);
			dataIndex[0] = Drawer.formatPrice(jj, decLen);// 最新价
			colorIndex[0] = Drawer.getColor(jj, cp);
			data[2] = Drawer.formatDelta(jj, cp, decLen);// 涨跌
			color[2] = Drawer.getColor(jj, cp);
			dataIndex[2] = data[2];
			colorIndex[2] = color[2];
			data[3] = Drawer.formatPrice(cp, decLen);// 昨收盘
			color[3] = -11337729;
			dataIndex[1] = data[3];
			colorIndex[1] = color[3];
			data[4] = Drawer.formatRate(jj, cp);// 涨幅
			color[4] = Drawer.getColor(jj, cp);
			dataIndex[4] = data[4];
			colorIndex[4] = color[4];
			dataIndex[3] = Drawer.formatPrice(jk, decLen);// 今开盘
			colorIndex[3] = Drawer.getColor(jk, cp);
			data[7] = Drawer.formatVolumn(zj);// 成交量
			color[7] = -11337729;
			dataIndex[10] = Functions.formatNumString(zj);// 成交量
			colorIndex[10] = color[7];
			data[9] = Drawer.formatVolumn(hc);// 外盘
			color[9] = -11337729;
			// The sign prefix that formatRate may add is stripped so this value shows unsigned.
			data[6] = Drawer.formatRate((int) zj + totalVol, totalVol);// 周转率
			if (data[6].startsWith("+")) {
				data[6] = data[6].substring(1);
			}
			color[6] = -11337729;
			data[12] = Drawer.formatPrice(lb, 2);
			color[12] = -11337729;// 量比
			dataIndex[8] = data[12];
			colorIndex[8] = color[12];
			data[8] = Drawer.formatPrice(zd, decLen);// 涨停
			color[8] = Drawer.getColor(zd, cp);
			dataIndex[5] = data[8];
			colorIndex[5] = color[8];
			data[10] = Drawer.formatPrice(dd, decLen);// 跌停
			color[10] = Drawer.getColor(dd, cp);
			dataIndex[7] = data[10];
			colorIndex[7] = color[10];
			data[5] = Drawer.formatRate(zd, dd);// 总涨幅
			color[5] = -11337729;
			dataIndex[6] = data[5];
			colorIndex[6] = color[5];

			data[13] = Drawer.formatPrice(ztj, decLen);// 涨停
			color[13] = Color.RED;
			data[14] = Drawer.formatPrice(dtj, decLen);// 跌停
			color[14] = Color.GREEN;
			data[15] = Drawer.formatVolumn(nc);// 内盘
			color[15] = Color.GREEN;
			// The difference is cast to int before formatting, so a gap beyond int range would
			// wrap.
			data[16] = Drawer.formatVolumn((int) (zj - nc));// 主动买
			color[16] = Color.RED;
			// Integer division truncates before multiplying. With zgb 123456789 and jj 1050:
			// 123456789/10000 = 12345, times 1050 = 12962250, /100 = 129622.
			long tmpLong = (zgb / 10000) * jj / 100; // 总收入为:总股本/10000*加权价/100
			data[17] = tmpLong + "";
			color[17] = color[0];
			// This slot is overwritten below when block 2206 is present, since that block is
			// decoded afterwards.
			tmpLong = (totalVol / 10000) * jj; // 总金额为:总成交量/10000*加权价
			data[18] = tmpLong + "";
			color[18] = color[0];
		}

		raw = resp.getData(2206);
		if (raw != null) {
			StructResponse reader = new StructResponse(raw);
			// 最新卖手数
			dataIndex[9] = "" + reader.readShort();
			// 最新买手数
			dataIndex[11] = "" + reader.readShort();
			// 最新总手数
			dataIndex[13] = "" + reader.readShort();
			colorIndex[9] = Color.RED;
			colorIndex[11] = -11337729;
			colorIndex[13] = Color.GREEN;

			// Two ints are skipped; the third is formatted as a volume and replaces slot 18.
			reader.readInt();
			reader.readInt();
			data[18] = Drawer.formatVolumn(reader.readInt());
			color[18] = color[0];
		}

		raw = resp.getData(2942);
		if (raw != null) {
			StructResponse reader = new StructResponse(raw);
			// 类型(1)|股票代码(4)|[价格(4)|量(4)|买笔数(4)|卖笔数(4)]]
			reader.readByte();
			reader.readByte(); // 类型
			reader.readByte();
			reader.readShort();
			// The minute records (MinuteCtrl's layout) carry no order book: 卖一 comes from 2940.
			int lens = reader.readShort();
			// One row per record: price, volume and the two counts.
			int[][] mmp = new int[lens][4];
			for (int i = 0; i < mmp.length; i++) {
				mmp[i][0] = reader.readInt();// price
				mmp[i][1] = reader.readInt();// number
				// Column 3 receives the first count read and column 2 the second.
				mmp[i][3] = reader.readInt();// buyNum[i] 买笔数
				mmp[i][2] = reader.readInt();// sellNum[i] 卖笔数
			}
		}
		// stockType is still 0 if block 2939 never arrived, and the index layout is then used.
		// Each setter returns early when its slot 0 is empty, which happens when block 2940 was
		// missing.
		if (stockType == 0)
			setDataIndex(dataIndex, colorIndex);
		else {
			setDataStock(data, color);
		}

		// 数据结构：MINUTE_QUALITATIVE 请求
		raw = resp.getData(2941);
		if (raw != null) {
			StructResponse reader = new StructResponse(raw);
			// type(1)|位置(4)|长度(2)|[日期(4)|现价(4)|成交量(4)]|
			int tday = 0;
			int strsize = 0;
			int inum = 0;
			int temp = reader.readByte();// type
			int posY = reader.readInt();// 历史数据的总条数;
			position = posY;
			// Only the first reply, or a request sent after a reset, fixes oldPosition; later
			// pages keep it, so the reset test in clickSpecItem compares against the first total.
			if (beginId <= 0) {
				oldPosition = posY;
				beginId = posY;
			}
			strsize = reader.readShort();// 实际分钟数据
			int[] cdata = new int[strsize];
			String[] sdata = new String[strsize];
			int len = 0;
			// The first record is only a baseline for the arrow comparison and gets no row, so
			// strsize records give strsize-1 rows and zero or one record gives an empty list.
			if (strsize - 1 > 0)
				len = strsize - 1;
			String[][] result = new String[len][3];// 0、日期，1、现价，2、成交量
			int[][] jj = new int[len][3]; // 颜色
			inum = len; // 记录长度
			for (int i = 0; i < strsize; i++) {
				tday = reader.readInt();// 历史日期
				int val = reader.readInt();
				// The arithmetic shift gives -1 when the sign bit is set and 0 otherwise; that
				// flag colours the volume, and the masked 31 bits are the price.
				int ss = val >> 31; // 判断正负数的 正负号
				cdata[i] = val & 0x7fffffff;// 价格
				int orc = val & 0x7fffffff;// 价格
				int vol = reader.readInt(); // 成交量
				// Type 1 records carry an extra int that must be consumed.
				if (temp == 1) {
					reader.readInt(); // 昨日持仓
				}
				if (i > 0) {
					// index equals len - i, so rows come out reversed: with 4 records (len 3), i =
					// 1, 2, 3 land in rows 2, 1, 0.
					int index = Math.abs(i - inum);
					int decl = decLen; // 小数位数
					sdata[i] = Drawer.formatTime(tday);
					result[index][0] = sdata[i];
					jj[index][0] = Color.WHITE;
					String pp = Drawer.format(orc, decl);
					jj[index][1] = Drawer.getColor(orc, cp);
					// The arrow compares against the previous record, including the unshown
					// baseline when i is 1.
					int ce = cdata[i] - cdata[i - 1];
					if (ce > 0) {
						pp = pp + "↑";
					} else if (ce < 0) {
						pp = pp + "↓";
					}
					result[index][1] = pp; // 价格
					result[index][2] = String.valueOf(vol); // 成交量
					if (ss == 0)
						jj[index][2] = Color.GREEN;
					else {
						jj[index][2] = Color.RED;
					}
				}
			}
			// adapter is created in initList, which update runs before the first 2030 request;
			// screen 2040 never requests block 2941.
			adapter.setData(jj, result);
			myListView.setAdapter(adapter);
		}

	}

	@Override
	public void BitmapInit() {
		Globe.MainMenu_Bg = BaseFuction.createBitmap(getResources(), R.drawable.mainmenu_bg,
				Globe.scale_w, Globe.scale_h2);
		Globe.SubMenu_Bg = BaseFuction.createBitmap(getResources(), R.drawable.submenu_bg,
				Globe.scale_w, Globe.scale_h2);
		Globe.MainMenuBg_Down = BaseFuction.createBitmap(getResources(), R.drawable.mainmenu_down,
				Globe.scale_w, Globe.scale_h2);
		Globe.SubMenuBg_Down = BaseFuction.createBitmap(getResources(), R.drawable.submenu_down,
				Globe.scale_w, Globe.scale_h2);
	}

	@Override
	public void init() {
		// 询问屏幕ID
		Intent intent = getIntent();
		// A saved state overrides the intent's value so the same screen is rebuilt after
		// recreation.
		screenId = intent.getExtras().getInt("screenId");
		if (savedInstanceState != null) {
			screenId = savedInstanceState.getInt("screenId");
		}
		mGridViewAdapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids,
				GameConst.popupWin_Table_Names);
		// 2030 defers its first request to update, after initList has built the adapter; 2040
		// sends at once.
		switch (screenId) {
		case 2030:
			initDetail();
			break;
		case 2040:
			initDetail();
			sendDetailData();
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in init to restore the screen type.
		outState.putInt("screenId", screenId);
	}

	/**
	 * 2030 uses the layout with the history list and builds its header; any other id gets the
	 * quote-only layout.
	 */
	public void initDetail() {
		if (screenId == 2030) {
			setContentView(R.layout.stocklistdetail_layout2);
			setFatherLayout(findViewById(R.id.stocklist_list2));
			mCustomTitle = (CustomTitle) findViewById(R.id.table_upbar);
			mCustomTitle.setTitle("盘口信息");
			tableLayout = (TableLayout) findViewById(R.id.stocklist_tablelayout2);
			head_layout = (LinearLayout) findViewById(R.id.stockliststock_headlayout);
			myListView = (ListView) findViewById(R.id.stockliststock_list);
			initHead();
		} else {
			setContentView(R.layout.stocklistdetail_layout1);
			setFatherLayout(findViewById(R.id.stocklist_list));
			mCustomTitle = (CustomTitle) findViewById(R.id.table_upbar);
			mCustomTitle.setTitle("盘口信息");
		}
	}

	public void initHead() {
		int columWidth = Globe.fullScreenWidth / headers.length;
		// With a small font of 16, rows are 40 pixels tall and header cells 32.
		int rowHeight = (Globe.stockPondFontSmall) * 2 + 8;

		layout_Head = new LinearLayout.LayoutParams(columWidth, rowHeight - 8);
		layout_Ele = new LinearLayout.LayoutParams(columWidth, rowHeight);

		for (int i = 0; i < headers.length; i++) {
			TextView tx = new TextView(this);
			tx.setTextColor(Color.CYAN);
			tx.setText(headers[i]);
			tx.setTextSize(Globe.stockPondFontSmall);
			tx.setLayoutParams(layout_Head);
			tx.setGravity(Gravity.CENTER);
			head_layout.addView(tx);
		}
	}

	/**
	 * Builds the adapter and a footer with 上一页 and 下一页 buttons that set state before calling
	 * clickSpecItem.
	 */
	public void initList() {
		// 实例化适配器,填充成员变量数据
		adapter = new MyAdapter();

		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		Button UpperBtn = new Button(this); // 上一页
		UpperBtn.setText("上一页");
		// Both buttons share one LayoutParams object with weight 1, so they split the row evenly.
		lp.weight = 1;
		UpperBtn.setLayoutParams(lp);

		Button BottomBtn = new Button(this);// 下一页
		BottomBtn.setText("下一页");
		lp.weight = 1;
		BottomBtn.setLayoutParams(lp);

		ll.addView(UpperBtn);
		ll.addView(BottomBtn);

		// 判断是否已经添加,已添加则不再添加
		if (myListView.getFooterViewsCount() == 0) {
			myListView.addFooterView(ll);
		}

		// 下一页监听
		BottomBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				state = 3;
				clickSpecItem();
			}
		});
		// 上一页监听
		UpperBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				state = 2;
				clickSpecItem();
			}
		});
	}

	public void setDataIndex(String[] data, int[] color) {
		if (data == null || data.length == 0)
			return;
		// An empty slot 0 means block 2940 was absent, and the previous values stay on screen.
		if (data[0].length() == 0)
			return;
		TextView tx1 = (TextView) findViewById(R.id.stocklistindex_text1);
		tx1.setText(data[0]);
		tx1.setTextColor(color[0]);
		TextView tx2 = (TextView) findViewById(R.id.stocklistindex_text2);
		tx2.setText(data[1]);
		tx2.setTextColor(color[1]);
		TextView tx3 = (TextView) findViewById(R.id.stocklistindex_text3);
		tx3.setText(data[2]);
		tx3.setTextColor(color[2]);
		TextView tx4 = (TextView) findViewById(R.id.stocklistindex_text4);
		tx4.setText(data[3]);
		tx4.setTextColor(color[3]);
		TextView tx5 = (TextView) findViewById(R.id.stocklistindex_text5);
		tx5.setText(data[4]);
		tx5.setTextColor(color[4]);
		TextView tx6 = (TextView) findViewById(R.id.stocklistindex_text6);
		tx6.setText(data[5]);
		tx6.setTextColor(color[5]);
		TextView tx7 = (TextView) findViewById(R.id.stocklistindex_text7);
		tx7.setText(data[6]);
		tx7.setTextColor(color[6]);
		TextView tx8 = (TextView) findViewById(R.id.stocklistindex_text8);
		tx8.setText(data[7]);
		tx8.setTextColor(color[7]);
		TextView tx9 = (TextView) findViewById(R.id.stocklistindex_text9);
		tx9.setText(data[8]);
		tx9.setTextColor(color[8]);
		TextView tx10 = (TextView) findViewById(R.id.stocklistindex_text10);
		tx10.setText(data[9]);
		tx10.setTextColor(color[9]);
		TextView tx11 = (TextView) findViewById(R.id.stocklistindex_text11);
		tx11.setText(data[10]);
		tx11.setTextColor(color[10]);
		TextView tx12 = (TextView) findViewById(R.id.stocklistindex_text12);
		tx12.setText(data[11]);
		tx12.setTextColor(color[11]);
		TextView tx13 = (TextView) findViewById(R.id.stocklistindex_text13);
		tx13.setText(data[12]);
		tx13.setTextColor(color[12]);
		TextView tx14 = (TextView) findViewById(R.id.stocklistindex_text14);
		tx14.setText(data[13]);
		tx14.setTextColor(color[13]);
	}

	public void setDataStock(String[] data, int[] color) {
		if (data == null || data.length == 0)
			return;
		if (data[0].length() == 0)
			return;
		// Uses R.id.stockliststock_text1 + i, so the 19 TextView ids must be consecutive in the
		// generated R class, in the order of the data slots.
		for (int i = 0; i < data.length; i++) {
			TextView tv = (TextView) findViewById(R.id.stockliststock_text1 + i);
			tv.setText(data[i]);
			tv.setTextColor(color[i]);
		}

	}

	/**
	 * Both variants ask for blocks 2939, 2206, 2940 and 2942 (the last also carries Globe.point).
	 * Only 2030 appends the 2941 history query with the current beginId and number.
	 */
	public void sendDetailData() {
		Request request = null;
		if (screenId == 2030) {
			StructRequest[] srt = new StructRequest[5];
			srt[0] = new StructRequest(2939);
			srt[0].writeString(Globe.stockCode);
			srt[1] = new StructRequest(2206);
			srt[1].writeString(Globe.stockCode);
			srt[2] = new StructRequest(2940);
			srt[2].writeString(Globe.stockCode);
			srt[3] = new StructRequest(2942);
			srt[3].writeString(Globe.stockCode);
			srt[3].writeShort(Globe.point);
			srt[4] = new StructRequest(2941);
			srt[4].writeString(Globe.stockCode);
			srt[4].writeInt(beginId);
			srt[4].writeShort(number);
			request = new Request(srt, screenId);

		} else {
			StructRequest[] srt = new StructRequest[4];
			srt[0] = new StructRequest(2939);
			srt[0].writeString(Globe.stockCode);
			srt[1] = new StructRequest(2206);
			srt[1].writeString(Globe.stockCode);
			srt[2] = new StructRequest(2940);
			srt[2].writeString(Globe.stockCode);
			srt[3] = new StructRequest(2942);
			srt[3].writeString(Globe.stockCode);
			srt[3].writeShort(Globe.point);
			request = new Request(srt, screenId);
		}

		// The same request is also stored and registered as the auto request, so later repeats use
		// the paging values current at this call.
		sendRequest(request, true);
		reqAuto = request;
		setAutoRequest(request);

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onOptionMenuSelect(int id) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		closePopupwin();
	}

	@Override
	public void openPopupwin() {
		int width = Globe.fullScreenWidth;;
		int row = 2;
		// Two rows of 79 pixels give a 158-pixel popup.
		int height = row * 79;// 根据item项数来设置高度
		// 同步数据
		layoutPopupwin(width, height, mGridViewAdapter);
		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int itemId) {
		switch (itemId) {
		case 0: {
			// Each choice clears the screen stack except screen 1000 before switching.
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
		}
			break;
		case 1: {
			removeScreenWithoutId(1000);
			Globe.canShowFXJ = false;
			// Bit 13 of Globe.limits grants FXJ; for example limits 0x2000 sets it. Together with
			// canShowStockPond it picks one of four submenu ids.
			if ((Globe.limits >>> 13 & 1) == 1) {
				Globe.canShowFXJ = true;
			}
			Bundle bd = new Bundle();
			if (Globe.canShowStockPond && Globe.canShowFXJ) {
				bd.putInt("screenId", 1001);
			} else if (!Globe.canShowStockPond && Globe.canShowFXJ) {
				bd.putInt("screenId", 1004);
			} else if (Globe.canShowStockPond && !Globe.canShowFXJ) {
				bd.putInt("screenId", 1005);
			} else
				bd.putInt("screenId", 1003);
			changeTo(SubMenuScreen.class, bd);
		}
			break;
		case 2: {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bd);
		}
			break;
		case 3: {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, bd);

		}
			break;
		case 4:// 基金
		{
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 2601);
			bd.putBoolean("isStock", true);
			changeTo(FundListScreen.class, bd);
		}
			break;
		case 5: // 全球市场
		{
			// A failed limit check leaves the stack untouched and stays on this screen.
			if (!Functions.LimitCheck(1, this))
				break;
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 5002);
			changeTo(WorldMarketScreen.class, bd);
		}
			break;
		case 6:// 港股市场
		{
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
		}
			break;
		case 7:
		{
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4007);
			changeTo(BondScreen.class, bd);
		}
			break;
		}
	}

	@Override
	public void update() {
		if (screenId == 2030 && listH == 0) {// 盘口信息
			// Computed once; the nonzero result keeps later update calls from rebuilding the list
			// or resending.
			listH = Globe.fullScreenHeight - Globe.BottomButton_H - Globe.stockPondFontSmall * 2;
			initList();
			sendDetailData();
		}
	}

	/**
	 * 自定义适配器类 继承自BaseAdapter
	 *
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private String[][] data;
		private int[][] color;
		private int type;

		public MyAdapter() {
			mInflater = LayoutInflater.from(StockDetailScreen.this);
		}

		/**
		 * Must be called before setAdapter, because getCount reads data.length.
		 */
		public void setData(int[][] color, String[][] data) {
			this.color = color;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse their ViewHolder. Each field is reset on every call, so no value
			// from a previous row survives.
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_ele_3, null);
				holder = new ViewHolder();
				holder.text1 = (TextView) convertView.findViewById(R.id.listele3_tx01);
				holder.text2 = (TextView) convertView.findViewById(R.id.listele3_tx02);
				holder.text3 = (TextView) convertView.findViewById(R.id.listele3_tx03);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text1.setText(data[position][0]);
			// layout_Ele comes from initHead, so rows depend on the header having been built
			// first.
			holder.text1.setLayoutParams(layout_Ele);
			holder.text1.setTextColor(color[position][0]);
			holder.text1.setTextSize(Globe.stockPondFontSmall);

			holder.text2.setText(data[position][1]);
			holder.text2.setLayoutParams(layout_Ele);
			holder.text2.setTextColor(color[position][1]);
			holder.text2.setTextSize(Globe.stockPondFontSmall);

			holder.text3.setText(data[position][2]);
			holder.text3.setLayoutParams(layout_Ele);
			holder.text3.setTextColor(color[position][2]);
			holder.text3.setTextSize(Globe.stockPondFontSmall);

			return convertView;
		}

		/**
		 * 类ViewHolder用于缓存控件 含3个TextView
		 *
		 */
		class ViewHolder {
			public TextView text1, text2, text3;
		} // ViewHolder
	} // MyAdapter

}
