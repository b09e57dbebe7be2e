/*
 * Shows a scrollable stock table in one of three modes chosen by screenId: 1200 and 1300 are index
 * lists with a FlipperCtrl tab strip under the table, and 1110 is the recently viewed stock list.
 * init picks the mode, goToTable builds the layout and headers, and a send method issues a
 * StructRequest that is refreshed automatically. httpCompleted decodes the binary reply blocks
 * into text, color and sort-key arrays sized by headers, then hands them to TableLayout. seqTable
 * reorders the recent-stock codes locally and asks for them again. switchMarket and
 * popWinItemSelected open other screens, and onConfigurationChanged recomputes the rectangles and
 * re-lays out the table.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.ctrl.FlipperCtrl;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.welrolia.shortcut.R;

import java.util.Vector;

public class StockListScreen extends WindowsManager {
	private BottomButton button;
	private TaskBar  mTaskBar;
	private TableLayout mTableLayout;
	private GridViewAdapter adapter = null;

	private Rectangle rec_table_2;//表格区域，下方留出FlipperCtrl的高度
	
	/**
	 * Stock codes in row order, filled by httpCompleted; seqTable swaps them along with the sorted
	 * column so that Globe.vecLaterStock can be rebuilt in the new order.
	 */
	private String[] codes = null;
	/**
	 * Column the recent list is sorted by: seqTable sets it to a column id, and setTableColum
	 * turns it into that column's shown position.
	 */
	private int headIndex = 0;
	int keyCode;
	/**
	 * Numeric sort keys, one per cell. Only the 1110 branch of httpCompleted fills columns past 0,
	 * and seqTable sorts on them.
	 */
	private long[][] table_data;
	
	/**************************行情走势*********************************/
	private FlipperCtrl flipperCtrl;

	/**
	 * Set by goToTable; its length sizes every per-row array in httpCompleted, so it must be set
	 * before any response is parsed.
	 */
	String[] headers = null;
	
	/**
	 * Tab labels for the FlipperCtrl; positions 0, 1 and 2 match the ids handled by switchMarket.
	 */
	private String[] listName = {"行情走势", "重点指数", "全球指数"};
	
	/**
	 * 初始化表头的名字
	 */
	String[] headers_later = {
			"名称", "最新", "涨幅%", "涨跌", "昨收", "成交量", "成交额", "最高", "最低", "振幅%", "涨速%", "换手%", "量比",
			"委比%", "市盈", "市净", "代码" };
	/**
	 * Twenty columns: columns 13 to 18 are filled only by the 2964 block of httpCompleted, and the
	 * last one holds the code.
	 */
	String[] headers_important = { "名称", "最新", "涨幅%", "涨跌", "昨收", "成交量",
			"成交额", "最高", "最低", "振幅%", "涨速%", "量比", "委比%", "市盈率", "平均股本",
			"总市值", "占比", "样本均价", "样本数量", "代码" };

	/**
	 * When the two are equal and the table already holds rows, httpCompleted calls setData with 0
	 * instead of 1; seqTable resets both to 0.
	 */
	private int new_beginID = 0, old_beginID = 0;

	/**
	 * requestType goes into the 1110 request and requestType_2 into the other two. In binary, 505
	 * sets bits 0 and 3 to 8, and 105 sets bits 0, 3, 5 and 6, the same bits that httpCompleted
	 * tests on the reply's reqType.
	 */
	private int requestType = 505, requestType_2 = 105;

	/**
	 * 初始化自选股表头不可点的项
	 */
	boolean[] canClick = { false, true, true, true, true, true, true, true,
			true, true, true, true, true, true, true, true };

	/**
	 * 自选股弹出列表文本
	 */
	String[] popupWin_Later_Names = { "清空记录", "5分钟涨幅", "股指/期货", "基金", "外汇市场",
			"港股行情", "债券" };

	/* 图标 */
	Integer[] popupWin_Later_Ids = { R.drawable.menu_cleardata,
			R.drawable.menu_zdf5min, R.drawable.menu_futures,
			R.drawable.menu_found, R.drawable.menu_foreigncharge,
			R.drawable.menu_hkstock,R.drawable.menu_bound };
	
	//设置自选股表格需要显示的列的id和总列数
	byte[] canShownId = null;
	/**
	 * Count of visible columns in the recent list, including the name column, as set by
	 * setTableColum.
	 */
	int ShownColumCount = 0;
	@Override
	public void BitmapInit() { }

	/**
	 * Builds Globe.recTable for the full-height table of mode 1110 and rec_table_2 for the shorter
	 * table of the other modes. In orientation 0 the bottom button and task bar heights are
	 * subtracted; in the other orientation those bars are hidden, so only the title height is
	 * taken off.
	 */
	@Override
	public void RectangleInit() {
		// Computed only while still 0, so later calls reuse the cached task bar height.
		if (Globe.mTaskHeight == 0)
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		if (orientation == 0) {
			Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth,
					Globe.fullScreenHeight - Globe.BottomButton_H - Globe.mTaskHeight - Globe.Title_H);
			// The flipper strip gets 30% of Globe.scale_h2_percent. Multiplying before dividing keeps integer
			// precision: scale_h2_percent 800 gives 240.
			int height = Globe.fullScreenHeight - Globe.BottomButton_H - Globe.mTaskHeight - Globe.scale_h2_percent * 30 / 100 - Globe.Title_H;
			
			rec_table_2 = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, height);
		} else {
			Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth,
					Globe.fullScreenHeight  - Globe.Title_H);
			// The same 30% strip is reserved in landscape: scale_h2_percent 800 gives a table
			// height of fullScreenHeight - 240 - Title_H.
			int height = Globe.fullScreenHeight - Globe.scale_h2_percent * 30 / 100 - Globe.Title_H;
			rec_table_2 = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, height);
		}
		
		// The flipper strip starts at the bottom edge of rec_table_2 and has the same height that
		// was subtracted from it, so table and strip fill the area together.
		Globe.rec_FlipperCtrl = new Rectangle(0,rec_table_2.getY()+rec_table_2.getHeight(),Globe.fullScreenWidth,Globe.scale_h2_percent * 30 / 100);
		
	}

	@Override
	public void clean() { }

	@Override
	public void destroy() { }

	/**
	 * Reads the mode from the launching Intent, whose extras must hold screenId, then builds the
	 * popup adapter and layout and sends the first request. Any screenId other than 1200, 1110 or
	 * 1300 builds nothing.
	 */
	@Override
	public void init() {
		
		final Intent it = getIntent();
		screenId = it.getExtras().getInt("screenId");
		// A saved value from onSaveInstanceState overrides the Intent, so a re-created screen
		// keeps its mode.
		if (savedInstanceState != null) {
			screenId = savedInstanceState.getInt("screenId");
		}
		
		switch (screenId) {
		case 1200 :  // 行情走势
			adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids,
					GameConst.popupWin_Table_Names);
			goToTable();
			sendMarketIndex();
			break;
		case 1110:
			adapter = new GridViewAdapter(this,2,popupWin_Later_Ids, popupWin_Later_Names);
			goToTable();
			sendLaterStockList(true);
			break;
		case 1300:
			adapter = new GridViewAdapter(this, 2,
					GameConst.popupWin_Table_Ids,
					GameConst.popupWin_Table_Names);
			goToTable();
			sendImportantIndex();
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("screenId", screenId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		switch (this.keyCode) {
			case KeyEvent.KEYCODE_BACK:
			if (Globe.ViewContainer.size() <= 1){
				showDialog(0);
			}else{
				finish();
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				openPopupwin();
				break;
			case KeyEvent.KEYCODE_SEARCH:
				changeTo(SearchStockScreen.class);
				break;
			default:
				break;
			}
		return false;
	}
	

	/**
	 * Inflates table_layout and sets the headers, title and table position for the current mode.
	 * Mode 1110 uses all of Globe.recTable and has no flipper. The other modes use rec_table_2 and
	 * add a FlipperCtrl in table_row_2, whose selection matches the listName index of the mode.
	 */
	public void goToTable() {
		setContentView(R.layout.table_layout);
		
		mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		
		int rid = 5;

		
		String temp ;
		setFatherLayout(findViewById(R.id.table_layout));
		CustomTitle upbar = (CustomTitle) findViewById(R.id.table_upbar);
		LinearLayout rl;
		switch (screenId) {
		case 1110:
			headers = headers_later;
			temp = "最新浏览";
			mTableLayout.setCanClick(canClick);
			// Highlights the name column as the initial sort head.
			mTableLayout.setHeadColum(0);
			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
					Globe.recTable.getWidth(), Globe.recTable.getHeight());
			m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams);
		
			break;

		case 1300:
			headers = headers_important;
			temp = "重点指数";
			mTableLayout.setCanClick(null);
			
			RelativeLayout.LayoutParams m_LayoutParams2 = new RelativeLayout.LayoutParams(
					rec_table_2.getWidth(), rec_table_2.getHeight());
			
			m_LayoutParams2.setMargins(rec_table_2.getX(), rec_table_2.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams2);
			
			rl = (LinearLayout) findViewById(R.id.table_row_2);
			flipperCtrl = new FlipperCtrl(this, listName);
			flipperCtrl.setContainer(rl);
			flipperCtrl.setRect(Globe.rec_FlipperCtrl);
			flipperCtrl.setAdapter();
			flipperCtrl.setSelection(1);
			break;
			
		default:
			// 行情走势
			headers = new String[]{ "名称", "最新", "涨幅", "涨跌", "昨收", "成交量",
					"成交额", "最高", "最低", "振幅", "涨速", "量比", "委比", "代码" };
			
			temp = "行情走势";
			mTableLayout.setCanClick(null);
			
			RelativeLayout.LayoutParams m_LayoutParams3 = new RelativeLayout.LayoutParams(
					rec_table_2.getWidth(), rec_table_2.getHeight());
			
			m_LayoutParams3.setMargins(rec_table_2.getX(), rec_table_2.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams3);
			
			rl = (LinearLayout) findViewById(R.id.table_row_2);
			flipperCtrl = new FlipperCtrl(this, listName);
			flipperCtrl.setContainer(rl);
			flipperCtrl.setRect(Globe.rec_FlipperCtrl);
			flipperCtrl.setAdapter();
			flipperCtrl.setSelection(0);
			break;

		}
		
		// Headers are set before setTableColum so that the visible-column mapping for mode 1110
		// applies to them.
		mTableLayout.setHeaders(headers);
		mTableLayout.setScroll(true);
		setTableColum();
		mTableLayout.setStockName(temp);
		upbar.setTitle(temp);
		button = (BottomButton) findViewById(R.id.table_button);
		mTaskBar = (TaskBar) findViewById(R.id.table_btnbar);
		mTaskBar.setLeftId(-1);
		mTaskBar.setRightId(rid);
		// Outside portrait the bottom bars are hidden, which matches the extra height
		// RectangleInit gives the table there.
		if (orientation != 0) {
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Handles up to three blocks in one response. 2955 holds the rows, 2964 holds extra columns
	 * for mode 1300, and 2963 holds the server time. Fields must be read in exactly this order,
	 * because each read moves the cursor and a skipped read would shift every later field.
	 */
	@Override
	public void httpCompleted(Response response) {	
		String[][] data = null;
		int[][] colors = null;
		
		
		byte[] bytes = response.getData(2955);
		int decLen = 2;
		if (bytes != null) {
			StructResponse input = new StructResponse(bytes);
			// The first short of the block is read and discarded.
			input.readShort();

			int reqType = input.readShort();
			int length = input.readShort();
			int count = input.readShort();
	
			data = new String[count][headers.length];
			codes = new String[count];
			colors = new int[count][headers.length];
			table_data = new long[count][headers.length];
			mTableLayout.setMoreInfo(false);
			mTableLayout.setAllLength(length);
			// With rank = count - 1, Math.abs(i - rank) writes the rows back to front: for count
			// 3, record i = 0 goes to row 2, 1 to row 1 and 2 to row 0. With rank 0 the order is
			// unchanged.
			int rank=0;
			if(screenId == 1110){
				rank = count -1;
			}

			for (int i = 0; i < count; i++) {
				codes[Math.abs(i-rank)] = input.readString();
				data[Math.abs(i-rank)][0] = input.readString();
				colors[Math.abs(i-rank)][0] = -25600;
				// The name column's sort key is 0 in every row, so sorting on column 0 swaps
				// nothing.
				table_data[Math.abs(i-rank)][0] = 0L;

				// Decimal places for this record's prices. The 2964 block below reuses the value
				// left by the last record.
				decLen = input.readByte();
				input.readByte();
				int cp = input.readInt();
				input.readInt();
				int lp = input.readInt();
				int up = input.readInt();
				int dp = input.readInt();
				int cje = input.readInt();
				int cjl = 0;
				// Each optional field is present only when its bit in reqType is set; when absent,
				// the value stays 0.
				if ((reqType >>> 0 & 1) != 0) {
					input.readShort();
					cjl = input.readInt();
				}
				
				int lb = 0;
				if ((reqType >>> 3 & 1) != 0) {
					lb = input.readShort();
				}
				
				int hs = 0;
				if ((reqType >>> 4 & 1) != 0) {
					hs = input.readShort();
				}

				int zs = 0;
				if ((reqType >>> 5 & 1) != 0) {
					zs = input.readShortWithSign();
				}
				
				int wb = 0;
				if ((reqType >>> 6 & 1) != 0) {
					wb = input.readShortWithSign();
				}

				int bt = 0;
				if ((reqType >>> 7 & 1) != 0) {
					bt = input.readByte();
				}
				
				int syl = 0;
				int sjl = 0;
				if ((reqType >>> 8 & 1) != 0) {
					syl = input.readIntWithSign();
					sjl = input.readIntWithSign();
				}
				
				// Mode 1110 fills 17 text columns plus sort keys. The other modes fill columns 1
				// to 12 and put the code in the last header column, which is column 13 for 1200
				// and column 19 for 1300.
				if(screenId == 1110){	
					/**
					 * 将所存数据写入
					 * rank语句：将序列从高到低变成从低到高
					 * 同时表格也需要进行项目的改变
					 */
					data[Math.abs(i-rank)][1] = Drawer.formatPrice(lp,decLen);
					colors[Math.abs(i-rank)][1] = Drawer.getColor(lp, cp);
					// Math.pow(10, decLen) is the scale divisor: decLen 2 gives 100.
					table_data[Math.abs(i-rank)][1] = Drawer.getRate(lp,(int) Math.pow(10, decLen));
					data[Math.abs(i-rank)][2] = Drawer.formatRate4(lp, cp);
					colors[Math.abs(i-rank)][2] = colors[Math.abs(i-rank)][1];
					table_data[Math.abs(i-rank)][2] = Drawer.getRate(lp, cp);
					data[Math.abs(i-rank)][3] = Drawer.formatDelta2(lp, cp,decLen);
					colors[Math.abs(i-rank)][3] = colors[Math.abs(i-rank)][1];
					table_data[Math.abs(i-rank)][3] = Drawer.getRate(lp - cp, (int) Math.pow(10, decLen));
					data[Math.abs(i-rank)][4] = Drawer.formatPrice(cp,decLen);
					colors[Math.abs(i-rank)][4] = -1;
					table_data[Math.abs(i-rank)][4] = Drawer.getRate(cp, (int) Math.pow(10, decLen));
					data[Math.abs(i-rank)][5] = Functions.formatNumString(Drawer.parseLong(cjl));
					colors[Math.abs(i-rank)][5] = -256;
					table_data[Math.abs(i-rank)][5] = Drawer.parseLong(cjl);
					// Turnover is multiplied by 10000 both for display and as its sort key: cje 35
					// gives 350000.
					data[Math.abs(i-rank)][6] = Functions.formatNumString(Drawer.parseLong(cje) * 10000L);
					colors[Math.abs(i-rank)][6] = -16711681;
					table_data[Math.abs(i-rank)][6] = Drawer.parseLong(cje)  * 10000L;
					data[Math.abs(i-rank)][7] = Drawer.formatPrice(up,decLen);
					colors[Math.abs(i-rank)][7] = Drawer.getColor(up, cp);
					table_data[Math.abs(i-rank)][7] = Drawer.getRate(up, (int) Math.pow(10, decLen));
					data[Math.abs(i-rank)][8] = Drawer.formatPrice(dp,decLen);
					colors[Math.abs(i-rank)][8] = Drawer.getColor(dp, cp);
					table_data[Math.abs(i-rank)][8] = Drawer.getRate(dp, (int) Math.pow(10, decLen));
					data[Math.abs(i-rank)][9] = Drawer.formatPercent2(up - dp, cp);
					colors[Math.abs(i-rank)][9] = -1;
					table_data[Math.abs(i-rank)][9] = Drawer.getRate(up - dp,cp);
					data[Math.abs(i-rank)][10] = Drawer.formatRateHuge1000_2(zs);
					// zs is shifted by 10000 so the pair differs by exactly zs: zs -5 becomes 9995
					// against 10000.
					colors[Math.abs(i-rank)][10] = Drawer.getColor(zs + 10000,
					10000);
					table_data[Math.abs(i-rank)][10] = Drawer.getRate(zs + 10000,
							10000);
					data[Math.abs(i-rank)][11] = Drawer.formatRateHuge1000_2(hs);
					colors[Math.abs(i-rank)][11] = -256;
					table_data[Math.abs(i-rank)][11] = Drawer.getRate(hs + 10000,
							10000);
					data[Math.abs(i-rank)][12] = Drawer.formatPrice(lb, 2);
					colors[Math.abs(i-rank)][12] = -1;
					table_data[Math.abs(i-rank)][12] = lb;
			        // The committee ratio is shown with two decimals: wb 1234 gives 12.34.
			        data[Math.abs(i-rank)][13] = Drawer.formatNumberWithDecimal(wb/100f,2);
					colors[Math.abs(i-rank)][13] = Drawer.getColor(wb);
					table_data[Math.abs(i-rank)][13] = wb;
					data[Math.abs(i-rank)][14] = Drawer.formatRateHuge1000_2(syl);
					colors[Math.abs(i-rank)][14] = -256;
					table_data[Math.abs(i-rank)][14] = Drawer.getRate(syl + 10000,
							10000);
					data[Math.abs(i-rank)][15] = Drawer.formatRateHuge1000_2(sjl);
					colors[Math.abs(i-rank)][15] = -1;
					table_data[Math.abs(i-rank)][15] = Drawer.getRate(sjl + 10000,
							10000);
					// When bt is 1, the name color is replaced with -1.
					if (bt == 1)
						colors[Math.abs(i-rank)][0] = -1;
					data[Math.abs(i-rank)][16] = codes[Math.abs(i-rank)];
					colors[Math.abs(i-rank)][16] = -256;
					table_data[Math.abs(i-rank)][16] = 0L;

				}else{
					data[Math.abs(i-rank)][1] = Drawer.formatPrice(lp,decLen);
					colors[Math.abs(i-rank)][1] = Drawer.getColor(lp, cp);
					data[Math.abs(i-rank)][2] = Drawer.formatRate(lp, cp);
					colors[Math.abs(i-rank)][2] = colors[Math.abs(i-rank)][1];
					data[Math.abs(i-rank)][3] = Drawer.formatDelta2(lp, cp,decLen);
					colors[Math.abs(i-rank)][3] = colors[Math.abs(i-rank)][1];
					data[Math.abs(i-rank)][4] = Drawer.formatPrice(cp,decLen);
					colors[Math.abs(i-rank)][4] = -1;
					data[Math.abs(i-rank)][5] = Functions.formatNumString(Drawer.parseLong(cjl));
					colors[Math.abs(i-rank)][5] = -256;
					data[Math.abs(i-rank)][6] = Functions.formatNumString(Drawer.parseLong(cje) * 10000L);
					colors[Math.abs(i-rank)][6] = -16711681;
					data[Math.abs(i-rank)][7] = Drawer.formatPrice(up,decLen);
					colors[Math.abs(i-rank)][7] = Drawer.getColor(up, cp);
					data[Math.abs(i-rank)][8] = Drawer.formatPrice(dp,decLen);
					colors[Math.abs(i-rank)][8] = Drawer.getColor(dp, cp);
					data[Math.abs(i-rank)][9] = Drawer.formatPercent(up - dp, cp);
					colors[Math.abs(i-rank)][9] = -1;
					data[Math.abs(i-rank)][10] = Drawer.formatRateHuge1000_2(zs);
					colors[Math.abs(i-rank)][10] = Drawer.getColor(zs + 10000,
					10000);
					data[Math.abs(i-rank)][11] = Drawer.formatPrice(lb, 2);
					colors[Math.abs(i-rank)][11] = -1;
					// Outside mode 1110 the committee ratio uses the same formatting and shifted
					// coloring as zs.
					data[Math.abs(i-rank)][12] = Drawer.formatRateHuge1000_2(wb);
					colors[Math.abs(i-rank)][12] = Drawer.getColor(wb + 10000,
					10000);

					data[Math.abs(i-rank)][headers.length-1] = codes[Math.abs(i-rank)];
					colors[Math.abs(i-rank)][headers.length-1] = -256;	
					if (bt == 1)
						colors[Math.abs(i-rank)][0] = -1;
					
				}
			}
			// For mode 1300 the table is updated only in the 2964 block, after the extra columns
			// are filled in.
			if (screenId != 1300 ) {
				mTableLayout.setSendId(new_beginID);
				//当newbegin和oldbegin相同，且已经有数据存在时sort=0
				boolean bb = (new_beginID == old_beginID &&
						mTableLayout.getDataLen() > 0);
				mTableLayout.setData(bb ? 0 : 1, data, colors);
				mTableLayout.forceSend(false);
				
				//保存一次值
				old_beginID = new_beginID;
			}
		}

		// 重点指数附加列的处理
		bytes = response.getData(2964);
		// Writes into the data and colors arrays built by the 2955 block of the same response;
		// sendImportantIndex requests both blocks together.
		if (bytes != null) {
			StructResponse input = new StructResponse(bytes);
			int length = input.readShort();
			int count = input.readShort();
			mTableLayout.setMoreInfo(false);
			mTableLayout.setAllLength(length);
			// A rank of 0 keeps the server order, which matches the unreversed 2955 rows of mode
			// 1300.
			int rank = 0 ;
			for (int i = 0; i < count; i++) {
				input.readString();

				int ybgs = input.readShort();

				input.readInt();

				int ybgj = input.readInt();

				input.readInt();
				
				int cjje = input.readInt();
				
				int zsz = input.readInt();
				
				int bfb = input.readInt();
				
				int syl = input.readInt();
				
				input.readShort();

				// The extra values go to columns 13 to 18 of headers_important; cjje and ybgj use
				// the decLen of the last 2955 record, and zsz and bfb use two decimals.
				data[Math.abs(i-rank)][13] = Drawer.formatRateHuge1000_2(syl);
				colors[Math.abs(i-rank)][13] = -1;
				data[Math.abs(i-rank)][14] = Drawer.formatPrice(cjje, decLen);
				colors[Math.abs(i-rank)][14] = -1;
				data[Math.abs(i-rank)][15] = Drawer.formatPrice(zsz, 2);
				colors[Math.abs(i-rank)][15] = -1;
				data[Math.abs(i-rank)][16] = Drawer.formatPrice(bfb, 2);
				colors[Math.abs(i-rank)][16] = -1;
				data[Math.abs(i-rank)][17] = Drawer.formatPrice(ybgj, decLen);
				colors[Math.abs(i-rank)][17] = -1;
				data[Math.abs(i-rank)][18] = Drawer.formatVolumn(ybgs);
				colors[Math.abs(i-rank)][18] = -1;
				
			}
			mTableLayout.setSendId(new_beginID);
			//当newbegin和oldbegin相同，且已经有数据存在时sort=0
			boolean bb = (new_beginID == old_beginID &&
					mTableLayout.getDataLen() > 0);
			mTableLayout.setData(bb ? 0 : 1, data, colors);
			mTableLayout.forceSend(false);
			
			//保存一次值
			old_beginID = new_beginID;
		}
		
		// Stores the server clock in Globe and stops the recent-list auto refresh outside trading
		// hours.
		bytes = response.getData(2963);
		StructResponse input;
		if (bytes != null) {
			input = new StructResponse(bytes);
			input.readShort();
			input.readByte();
			input.readByte();
			Globe.hour = input.readByte();
			Globe.minute = input.readByte();
			Globe.second = input.readByte();
			// The refresh is kept only from 9:00 to 15:29: 8:59 and 15:30 stop it, while 9:00 and
			// 15:29 keep it.
			if(Globe.hour < 9 || Globe.hour > 15 || (Globe.hour ==15 && Globe.minute >= 30)){
				delAutoRequest(autoRequest);
			}
		}

	}


	/**
	 * Sends one 2955 block for mode 1200 with requestType_2, two zero bytes and two zero shorts,
	 * and registers it for automatic resending.
	 */
	private void sendMarketIndex() {

		// 发送指数
		StructRequest output = new StructRequest(2955);
		output.writeShort(101);
		output.writeShort(requestType_2);
		output.writeByte((byte) 0);
		output.writeByte((byte) 0);
		output.writeShort(0);
		output.writeShort(0);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		setAutoRequest(request);
		output.cloese();
	}
	
	/**
	 * Removes the previous auto request first, so only one refresh runs. Then it sends the codes
	 * in Globe.vecLaterStock together with an empty 2963 block for the server time. The request is
	 * kept in autoRequest so httpCompleted can cancel it after hours; b is passed to sendRequest.
	 */
	public void sendLaterStockList(boolean b) {
		delAutoRequest(autoRequest);
		mTableLayout.setTurn(turn);
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2955);
		output[0].writeShort(106);
		output[0].writeShort(requestType);
		output[0].writeVector(Globe.vecLaterStock);
		
		output[1] = new StructRequest(2963);
		Request request = new Request(output, screenId);
		sendRequest(request, b);
		setAutoRequest(request);
		autoRequest = request;
	}
	
	/**
	 * Bundles the 2955 index rows and the 2964 extra columns into one request for mode 1300. It is
	 * registered for auto refresh but not stored in autoRequest.
	 */
	private void sendImportantIndex(){
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2955);
		output[0].writeShort(17);
		output[0].writeShort(requestType_2);
		output[0].writeByte((byte)0);
		output[0].writeByte((byte)0);
		output[0].writeShort(0);
		output[0].writeShort(0);
		
		output[1] = new StructRequest(2964);
		output[1].writeShort(0);
		output[1].writeShort(10);

		Request request = new Request(output,screenId);
		sendRequest(request, true);
		setAutoRequest(request);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Consumes every touch on the screen itself by returning true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return true;
	}
	
	/**
	 * Sort direction: 0 sorts ascending and 1 descending. seqID is the last sorted column, -1
	 * before any sort.
	 */
	private byte turn = 0;
	private int seqID = -1;
	@Override
	public void seqTable(int id){
		Functions.Log("seqtable id = " + id);
		if(table_data != null){
			headIndex = id;
			if(id != seqID){
				turn = 0;
			}else{
				turn = turn == 0? (byte) 1: 0;
			}
			seqID = id;
			for (int i = 0 ; i < table_data.length - 1; i++){
				for (int j = 0; j < table_data.length - i - 1; j++){
					if(turn == 1 && table_data[j][id]< table_data[j + 1][id]||
							turn == 0 && table_data[j][id] > table_data[j + 1][id]){
						long tmp = table_data[j][id];
						table_data[j][id] = table_data[j + 1][id];
						table_data[j + 1][id] = tmp;
						String c = codes[j];
						codes[j] = codes[j + 1];
						codes[j + 1] = c;
					}
				}
			}
			Globe.vecLaterStock = new Vector<String>();
			for(int i = 0; i < codes.length;i++){
				Globe.vecLaterStock.add(codes[i]);
			}
			// Resetting both ids, together with removeData, makes the next response count as a
			// fresh load.
			new_beginID = 0;
			old_beginID = 0;
			mTableLayout.revertYPosition();
			mTableLayout.removeData();
			sendLaterStockList(true);
		}
	}
	
	@Override
	public void switchMarket(int id) {
		Bundle bd;
		if(id == 0 && screenId != 1200){
			bd = new Bundle();
			bd.putInt("screenId", 1200);
			changeTo(StockListScreen.class,bd);
			finish();
		}else if(id == 1 && screenId != 1300){
			bd = new Bundle();
			bd.putInt("screenId", 1300);
			changeTo(StockListScreen.class,bd);
			finish();
		}else if (id == 2){
			bd = new Bundle();
			bd.putInt("screenId", 5001);
			changeTo(WorldMarketScreen.class,bd);
			finish();
		}
		
	}

	@Override
	public void httpException(Exception e) { }
	
	@Override
	public void showNotify() {
		if(screenId == 1110){	
			setTableColum();
			mTableLayout.revertXPosition();
			mTableLayout.init();
			mTableLayout.addLoadItem();
		}
	}
	
	/**
	 * Builds the visible-column list for mode 1110. Entry 0 is always the name column, followed by
	 * the id of each checked hotkey. For example, flags {true, false, true} with ids {1, 2, 5}
	 * give canShownId {0, 1, 5, 0} and a count of 3. The array is one longer than the flags, so
	 * unchecked slots stay 0 past the count.
	 */
	public void setTableColum() {
		if(screenId == 1110){	
			int temp = 0;
			canShownId = new byte[Globe.StockLater_isHotkeyChecked.length + 1];
			canShownId[0] = 0 ;
			for(int i = 0 ; i < Globe.StockLater_isHotkeyChecked.length ; i++){
				if(Globe.StockLater_isHotkeyChecked[i] == true){
					temp = temp + 1;
					canShownId[temp] = Globe.StockLater_HotKeyId[i]; 
					// When the current sort column is among the checked ones, headIndex becomes
					// its shown position and the head highlight moves there.
					if(Globe.StockLater_HotKeyId[i] == headIndex ){
						headIndex = temp;
						mTableLayout.setHeadColum(headIndex);
					}
				}
			}
			ShownColumCount = temp+1;
			mTableLayout.setCanShowItem(canShownId,ShownColumCount);
		}
	}
	
	/**
	 * Moves the sort highlight back to the name column.
	 */
	public void cleanHeadColum(){
		headIndex = 0;	
		mTableLayout.setHeadColum(0);
	}
	
	@Override
	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		int row = 2;
		int height = 79 * row;
		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}
	
	// 自选股点击菜单项
	@Override
	public void popWinItemSelected(int id) {
		Bundle bd = new Bundle();
		switch (id) {
		case 0:
			if (screenId != 1110) {
				bd = new Bundle();
				bd.putInt("screenId", 1110);
				changeTo(StockListScreen.class, bd);
			} else {
				Globe.vecLaterStock = new Vector<String>();
				Functions.saveLaterStock();
				mTableLayout.removeData();
				sendLaterStockList(false);
				
			}
			break;
		case 1:
			bd.putInt("screenId", 4052);
			removeScreenWithoutId(1000);
			changeTo(FiveMinuteListScreen.class, bd);
			break;
		case 2:
			bd.putInt("screenId", 4100);
			removeScreenWithoutId(1000);
			changeTo(FutruesScreen.class, bd);
			break;
		case 3:
			bd.putInt("screenId", 2601);
			bd.putBoolean("isStock", true);
			removeScreenWithoutId(1000);
			changeTo(FundListScreen.class, bd);
			break;
		case 4:
			if(Functions.LimitCheck(1, this)){
				bd.putInt("screenId", 5002);
				removeScreenWithoutId(1000);
				changeTo(WorldMarketScreen.class, bd);
			}
			break;
		case 5:
			changeTo(HKMarketScreen.class);
			break;
		case 6:
			bd.putInt("screenId", 4007);
			removeScreenWithoutId(1000);
			changeTo(BondScreen.class, bd);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {}

	@Override
	public void onOptionMenuSelect(int id) {	}
	@Override
	public void update() {	}
	@Override
	public void goToMinute() {
		Vector<String> codes = mTableLayout.getCode();
		if (codes != null) {
			int id = mTableLayout.getSelection();
			int len = codes.size();
			if (id >= 0 && id < len) {
				Globe.stockCode = codes.elementAt(id);
				
				Globe.stockName = mTableLayout.getData().elementAt(id)[0];
				Globe.stockCodeArrayIndex = id;
				Globe.stockCodeArray = new String[len];
				for (int i = 0; i < codes.size(); i++)
					Globe.stockCodeArray[i] = codes.elementAt(i);
				changeTo(MinuteScreen.class);
				MinuteScreen.getOtherInstance(this);
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		orientation = newConfig.orientation - 1;
		Functions.Log("orientation = " + orientation);
		
		windowInit();
		
		BitmapInit();
		RectangleInit();
		
		closePopupwin();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			button.setVisibility(View.VISIBLE);
			mTaskBar.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}
		
		 // Modes 1300 and 1200 reposition both the flipper and the shorter table, and every other
		 // mode takes the full Globe.recTable.
		 if(screenId == 1300){
			 flipperCtrl.setRect(Globe.rec_FlipperCtrl);
			 flipperCtrl.setSelection(1);
			 mTableLayout.setRect(rec_table_2);

			 RelativeLayout.LayoutParams m_LayoutParams2 = new RelativeLayout.LayoutParams(
						rec_table_2.getWidth(), rec_table_2.getHeight());
				
			m_LayoutParams2.setMargins(rec_table_2.getX(), rec_table_2.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams2);
			
			   
		}else if(screenId == 1200){
			flipperCtrl.setRect(Globe.rec_FlipperCtrl);
			flipperCtrl.setSelection(0);
			mTableLayout.setRect(rec_table_2);
			
			RelativeLayout.LayoutParams m_LayoutParams3 = new RelativeLayout.LayoutParams(
					rec_table_2.getWidth(), rec_table_2.getHeight());
			
			m_LayoutParams3.setMargins(rec_table_2.getX(), rec_table_2.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams3);
		}else{
			mTableLayout.setRect(Globe.recTable);
			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
					Globe.recTable.getWidth(), Globe.recTable.getHeight());
			m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams);
		}	
		// Resets scrolling and rebuilds the table at its new size, with the load row added back.
		mTableLayout.revertYPosition();	
		mTableLayout.init();
		mTableLayout.addLoadItem();
	}

}
