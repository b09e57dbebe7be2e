/*
 * Shows a stage-statistics table of stocks (7- and 30-day change and turnover, latest price and
 * change) for one of nine markets, chosen by the incoming screenId. init maps screenId to a
 * position in parallel arrays, builds the table and the market flipper, and sends the first
 * request. httpCompleted parses each response into display strings, colors and numeric sort
 * values, hands them to the table, and registers a repeating refresh through setPartList. Paging
 * in sendTable and sorting in seqTable change new_beginID, seqID and turn, then send again.
 * switchMarket restarts the screen for another market.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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

/**
 * 阶段统计
 * */
public class PartstaticScreen extends WindowsManager
{

	/**
	 * Two-row grid of popup choices, built in init and passed to layoutPopupwin each time
	 * openPopupwin runs.
	 */
	private GridViewAdapter				adapter			= null;

	private FlipperCtrl					flipperCtrl;

	private TableLayout					mTableLayout;

	private TaskBar						mTaskBar;
	private BottomButton				button;
	/**
	 * Holds the last key pressed; onKeyDown sets it and onKeyUp resets it to 0.
	 */
	int									keyCode;
	/**
	 * headers.length sizes every per-row array in httpCompleted; column 7 repeats the code that is
	 * read first for each row.
	 */
	String[]							headers			= new String[] { "股票名称", "7日涨幅%", "7日换手%", "30日涨幅%", "30日换手%", "最新", "涨幅%", "股票代码" };

	/**
	 * Sort field written as a byte in paged requests; init sets 0 for screens 4608/4609 and 5
	 * otherwise, and seqTable maps a clicked column to it.
	 */
	private int							seqID			= 5;
	/**
	 * Sort direction, 0 or 1: seqTable flips it when the same field is chosen again and resets it
	 * to 0 when the field changes.
	 */
	private byte						turn;
	/**
	 * Total row count reported by the server, used with new_beginID and the row count to decide
	 * whether a further page exists.
	 */
	private int		totalNumber;

	boolean[]							canClick		= new boolean[] { false, true, true, true, true, true, true };

	/**
	 * Numeric value per cell, rebuilt on each response and used by seqTable for local sorting.
	 */
	private long[][]					table_data		= null;

	/**
	 * One label per market, in the same order as screenIDArray; used as the table's stock name and
	 * as flipper labels on one phone type.
	 */
	private String[]					listName		= new String[] {
														"沪深Ａ股",
														"上证Ａ股",
														"上证Ｂ股",
														"深证Ａ股",
														"深证Ｂ股",
														"中小板块",
														"板块市场",
														"我的自选",
														"最新浏览", };
	private String[]					listName2		= new String[] {
														"沪深Ａ",
														"上证Ａ",
														"上证Ｂ",
														"深证Ａ",
														"深证Ｂ",
														"中小板",
														"板块",
														"自选",
														"浏览", };
	/**
	 * Parallel to requestID and requestKind: init finds screenId here to set index, and
	 * switchMarket maps a flipper position back to a screen id.
	 */
	private int[]						screenIDArray	= new int[] { 4601, 4602, 4603, 4604, 4605, 4606, 4607, 4608, 4609 };
	private int[]						requestID		= new int[] { 0, 11, 12, 21, 22, 1, 105, 0, 0 };
	/**
	 * Kind 1 sends a paged request using requestID, kind 2 sends the watchlist vector, kind 3 the
	 * recently viewed vector in reverse; for example index 7 gives kind 2.
	 */
	private int[]						requestKind		= new int[] { 1, 1, 1, 1, 1, 1, 1, 2, 3 };
	/**
	 * Stock codes of the latest response in row order; seqTable reorders them.
	 */
	private String[]					codes			= null;
	/**
	 * Position in the parallel arrays; stays 0 when screenId is not found in screenIDArray.
	 */
	private int									index			= 0;

	/**
	 * Rows asked for per paged request: init sets Globe.Table_Number_, and paging sets 10.
	 */
	private int	number			= 0;
	/**
	 * new_beginID is the first row of the page requested, old_beginID the first row of the page
	 * last applied; httpCompleted compares them to pick replace-or-append and scroll direction.
	 */
	private int	new_beginID		= 0;
	private int	old_beginID		= 0;

	/**
	 * Written after the request id for every kind except index 6, which writes requestType2.
	 */
	private int							requestType		= 0x480;
	private int							requestType2	= 0x400;

	@Override
	public void BitmapInit()
	{
	}

	@Override
	public void RectangleInit()
	{
		// Computed once and cached in Globe; later calls reuse the stored height.
		if (Globe.mTaskHeight == 0)
		{
			// 底部功能按钮高度
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;

		}
		// Orientation 0 is portrait. There the table also leaves room for the bottom button and
		// the taskbar; in both orientations 30% of scale_h2_percent goes to the flipper strip, which sits
		// right below the table.
		if (orientation == 0)
		{
			// Example with fullScreenHeight 800, scale_h2_percent 100, BottomButton_H 40,
			// mTaskHeight 50 and Title_H 40: table height is 800 - 30 - 40 - 50 - 40 = 640.
			Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.scale_h2_percent * 30 / 100 - Globe.BottomButton_H - Globe.mTaskHeight - Globe.Title_H);
		}
		else
		{
			Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.scale_h2_percent * 30 / 100 - Globe.Title_H);
		}

		// The flipper starts where the table ends; with the numbers above, y = 40 + 640 = 680 and
		// height 30.
		Globe.rec_FlipperCtrl = new Rectangle(0, Globe.recTable.getY() + Globe.recTable.getHeight(), Globe.fullScreenWidth, Globe.scale_h2_percent * 30 / 100);

	}

	@Override
	public void init()
	{

		Intent ii = getIntent();
		// The intent extra is read first, then the saved state overrides it after a recreate,
		// matching the key written in onSaveInstanceState.
		screenId = ii.getExtras().getInt("screenId");
		if (savedInstanceState != null)
		{
			screenId = savedInstanceState.getInt("screenId");
		}

		adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids, GameConst.popupWin_Table_Names);
        switch (screenId)
		{
		// Screen 4600 sets up nothing here: no layout, table or request.
		case 4600:
			break;
		default:
			new_beginID = 0;
			old_beginID = 0;

			setContentView(R.layout.table_layout);
			setFatherLayout(findViewById(R.id.table_layout));

			CustomTitle upBar = (CustomTitle) findViewById(R.id.table_upbar);
			upBar.setTitle("阶段统计");
			mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
			mTableLayout.setHeaders(headers);
			mTableLayout.setCanClick(canClick);
			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
			m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams);
			mTableLayout.setItemNum(4);
			// Watchlist and recent screens start on sort field 0 and head column 0; the other
			// markets use field 5 and head column 1.
			if (screenId == 4608 || screenId == 4609)
			{
				mTableLayout.setHeadColum(0);
				seqID = 0;
			}
			else
			{
				mTableLayout.setHeadColum(1);
				seqID = 5;
			}
			number = Globe.Table_Number_;

			for (int i = 0 ; i < screenIDArray.length ; i++)
			{
				if (screenIDArray[i] == screenId)
				{
					index = i;
					break;
				}
			}
			if (index == 7 || index == 8)// 自选、最新
			{
				mTableLayout.setScroll(true);
			}
			else
			{// 以外是正常股票市场（有分页）
				mTableLayout.setScroll(false);
			}
			mTableLayout.setStockName(listName[index]);

			button = (BottomButton) findViewById(R.id.table_button);
			mTaskBar = (TaskBar) findViewById(R.id.table_btnbar);
			mTaskBar.setLeftId(-1);
			mTaskBar.setRightId(5);

			LinearLayout rl = (LinearLayout) findViewById(R.id.table_row_2);
			if (Globe.phoneType == "A1680")
			{
				flipperCtrl = new FlipperCtrl(this, listName);
			}
			else
			{
				flipperCtrl = new FlipperCtrl(this, listName2);
			}
			flipperCtrl.setContainer(rl);
			flipperCtrl.setRect(Globe.rec_FlipperCtrl);
			flipperCtrl.setAdapter();
			flipperCtrl.setSelection(index);
			// Outside portrait the bottom button and taskbar are hidden, matching RectangleInit,
			// which reserves no room for them there.
			if (orientation != 0)
			{
				button.setVisibility(View.INVISIBLE);
				mTaskBar.setVisibility(View.INVISIBLE);
			}
			// The first request uses new_beginID 0 and number from Globe.Table_Number_, both set
			// above.
			sendPartList(true);
			break;
		}

	}

	/**
	 * Builds a two-part request: a 2955 part whose body depends on requestKind[index], and an
	 * empty 2963 part whose reply httpCompleted reads for the time. Begin and count come from
	 * new_beginID and number, so callers set those first.
	 */
	private void sendPartList(boolean bChange)
	{
		// The table learns the sort direction before the data arrives.
		mTableLayout.setTurn(turn);
		StructRequest[] m_sr = new StructRequest[2];
		if (requestKind[index] == 2)
		{
			m_sr[0] = new StructRequest(2955);
			m_sr[0].writeShort(107);
			m_sr[0].writeShort(requestType);
			m_sr[0].writeVector(Globe.vecFreeStock);
		}
		else if (requestKind[index] == 3)
		{
			m_sr[0] = new StructRequest(2955);
			m_sr[0].writeShort(106);
			m_sr[0].writeShort(requestType);
			m_sr[0].writeVectorReverse(Globe.vecLaterStock);
		}
		else
		{
			m_sr[0] = new StructRequest(2955);
			m_sr[0].writeShort(requestID[index]);
			if (index == 6)
			{
				m_sr[0].writeShort(requestType2);
			}
			else
			{
				m_sr[0].writeShort(requestType);
			}
			// Paged layout: sort field and direction as bytes, then begin and count as shorts; for
			// index 3 with seqID 5, turn 0, begin 0 and a count of 20 this writes 21, requestType,
			// 5, 0, 0, 20.
			m_sr[0].writeByte(seqID);
			m_sr[0].writeByte(turn);
			m_sr[0].writeShort(new_beginID);
			m_sr[0].writeShort(number);
		}
		m_sr[1] = new StructRequest(2963);
		Request request = new Request(m_sr, screenId);
		sendRequest(request, bChange);

	}

	/**
	 * Builds the same request as sendPartList, but from the table's own begin and length. It is
	 * registered as the repeating auto request rather than sent.
	 */
	public void setPartList()
	{
		// The previous auto request is removed first, so only the new one repeats.
		delAutoRequest(autoRequest);
		mTableLayout.setTurn(turn);
		StructRequest[] m_sr = new StructRequest[2];
		if (requestKind[index] == 2)
		{
			m_sr[0] = new StructRequest(2955);
			m_sr[0].writeShort(107);
			m_sr[0].writeShort(requestType);
			m_sr[0].writeVector(Globe.vecFreeStock);
		}
		else if (requestKind[index] == 3)
		{
			m_sr[0] = new StructRequest(2955);
			m_sr[0].writeShort(106);
			m_sr[0].writeShort(requestType);
			m_sr[0].writeVectorReverse(Globe.vecLaterStock);
		}
		else
		{
			m_sr[0] = new StructRequest(2955);
			m_sr[0].writeShort(requestID[index]);
			m_sr[0].writeShort(index == 6 ? requestType2 : requestType);
			m_sr[0].writeByte(seqID);
			m_sr[0].writeByte(turn);
			// Uses the table's current begin and length, so the refresh covers the rows on screen
			// rather than only the page last fetched.
			m_sr[0].writeShort(mTableLayout.getBeginId());
			m_sr[0].writeShort(mTableLayout.getDataLen());
		}
		m_sr[1] = new StructRequest(2963);
		Request request = new Request(m_sr, screenId);
		setAutoRequest(request);
		// Kept so that later delAutoRequest calls can remove this request.
		autoRequest = request;
	}

	@Override
	public void update()
	{
	}

	@Override
	public void sendTable(int type)
	{
		// Type 2 pages back: 10 rows before the table's begin, clamped at 0, so begin 25 gives 15
		// and begin 6 gives 0. Nothing is sent when new_beginID is already 0.
		if (type == 2)
		{
			if (new_beginID != 0)
			{
				// The repeating refresh stops while the new page loads; httpCompleted registers a
				// new one once the page arrives.
				delAutoRequest(autoRequest);
				number = 10;
				new_beginID = (mTableLayout.getBeginId() - number > 0) ? (mTableLayout.getBeginId() - number) : 0;
				sendPartList(false);
			}
		}
		else if (type == 3)
		{
			Vector<String[]> data = mTableLayout.getData();
			// Pages forward only when the table holds data and the server reported more rows; the
			// next page starts after the last shown row, so end id 49 gives 50.
			if (data != null && mTableLayout.hasMoreInfo())
			{
				delAutoRequest(autoRequest);
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				sendPartList(false);

			}
		}
	}

	@Override
	public void httpException(Exception e)
	{

	}

	@Override
	public void httpCompleted(Response response)
	{
		try
		{
			// The 2955 part is parsed only when present; the time part below is checked on its
			// own.
			byte[] b = response.getData(2955);
			if (b != null)
			{

				StructResponse m_sresponse = new StructResponse(b);
				// Two leading shorts are skipped; the total and the row count follow.
				m_sresponse.readShort();
				m_sresponse.readShort();
				totalNumber = m_sresponse.readShort();
				int rowSize = m_sresponse.readShort();
				String[][] data = new String[rowSize][headers.length];
				codes = new String[rowSize];
				int color[][] = new int[rowSize][headers.length];
				table_data = new long[rowSize][headers.length];
				int start = 0;
				int end = rowSize - 1;
				boolean moreInfo = false;
				// Example: begin 40 with 10 rows and total 55 gives 50 < 55, so more rows exist;
				// with total 50 there are none.
				if (new_beginID + rowSize < totalNumber)
				{
					moreInfo = true;
				}
				mTableLayout.setMoreInfo(moreInfo);
				mTableLayout.setAllLength(totalNumber);
				// i runs from end down to start, and Math.abs(i - end) + start turns that into 0,
				// 1, 2, ..., so rows fill in read order; for 3 rows, i = 2, 1, 0 gives rows 0, 1,
				// 2.
				for (int i = end ; i >= start ; i--)
				{
					codes[Math.abs(i - end) + start] = m_sresponse.readString();
					data[Math.abs(i - end) + start][0] = m_sresponse.readString();
					color[Math.abs(i - end) + start][0] = 0xffff9c00;
					table_data[Math.abs(i - end)][0] = 0;
					// Every field is read in wire order, including unused ones; dropping a read
					// would shift all later fields.
					int digits = m_sresponse.readByte(); // 价格单位
					m_sresponse.readByte(); // 成交量单位
					int zrsp = m_sresponse.readInt();// 昨日收盘价
					m_sresponse.readInt(); // 今日开盘价
					int nowPrice = m_sresponse.readInt();// 当前价
					m_sresponse.readInt();// 总手
					m_sresponse.readInt();// 现手
					m_sresponse.readInt();// 细分行业主力净流入
						
					// Rows for screen 4607 carry an extra short and no limit byte, so bt stays 0
					// there.
					if (screenId == 4607)
					{// 板块市场
						m_sresponse.readShort();// 龙头股
					}
					int bt = 0;
					if (screenId != 4607)
					// 板块市场
					{
						bt = m_sresponse.readByte();// 涨跌停
					}
					int sevenzf = m_sresponse.readInt();// 7日涨幅
					int sevenhs = m_sresponse.readInt();// 7日换手率
					int threezf = m_sresponse.readInt();// 30日涨幅
					int threehs = m_sresponse.readInt();// 30日换手率

					// Adding 10000 and comparing against 10000 passes the stage rate to Drawer in
					// the same ratio form used for nowPrice against zrsp; sevenzf 523 becomes
					// 10523 against 10000.
					data[Math.abs(i - end) + start][1] = Drawer.formatRate4((sevenzf + 10000), 10000);
					color[Math.abs(i - end) + start][1] = Drawer.getColor((sevenzf + 10000), 10000);
					table_data[Math.abs(i - end) + start][1] = Drawer.getRate((sevenzf + 10000), 10000);

					data[Math.abs(i - end) + start][2] = Drawer.formatRate4((sevenhs + 10000), 10000);
					color[Math.abs(i - end) + start][2] = 0xff00ffff;
					// A leading plus that formatRate4 may give is removed from the turnover
					// columns.
					if(data[Math.abs(i - end) + start][2].startsWith("+")){
						data[Math.abs(i - end) + start][2] = data[Math.abs(i - end) + start][2].substring(1);
					}
					table_data[Math.abs(i - end) + start][2] = Drawer.getRate((sevenhs + 10000), 10000);

					data[Math.abs(i - end) + start][3] = Drawer.formatRate4((threezf + 10000), 10000);
					color[Math.abs(i - end) + start][3] = Drawer.getColor((threezf + 10000), 10000);
					// The 30-day columns keep raw values while the 7-day ones keep Drawer.getRate
					// results; sorting compares values within one column only.
					table_data[Math.abs(i - end) + start][3] = threezf;

					data[Math.abs(i - end) + start][4] = Drawer.formatRate4((threehs + 10000), 10000);
					color[Math.abs(i - end) + start][4] = 0xff00ffff;
					if(data[Math.abs(i - end) + start][4].startsWith("+")){
						data[Math.abs(i - end) + start][4] = data[Math.abs(i - end) + start][4].substring(1);
					}
					table_data[Math.abs(i - end) + start][4] = threehs;

					data[Math.abs(i - end) + start][5] = Drawer.formatPrice(nowPrice, digits);
					color[Math.abs(i - end) + start][5] = Drawer.getColor(nowPrice, zrsp);
					// The price sort key is scaled against 10 to the power of digits; digits 2
					// gives 100.
					table_data[Math.abs(i - end) + start][5] = Drawer.getRate(nowPrice, (int)Math.pow(10,digits));
					// 涨幅
					data[Math.abs(i - end) + start][6] = Drawer.formatRate4(nowPrice, zrsp);
					color[Math.abs(i - end) + start][6] = color[Math.abs(i - end) + start][5];
					table_data[Math.abs(i - end) + start][6] = Drawer.getRate(nowPrice, zrsp);
					// A bt of 1 turns the name white instead of the default orange.
					if (bt == 1)
					{
						color[Math.abs(i - end) + start][0] = Color.WHITE;
					}
					data[Math.abs(i - end) + start][7] = codes[Math.abs(i - end) + start];
					color[Math.abs(i - end) + start][7] = 0xffffff00;
					table_data[Math.abs(i - end) + start][7] = 0;
				}
				mTableLayout.setSendId(new_beginID);
				int type = 1;
				// Type 0 means the same page refreshed while the table already has rows; type 1
				// means a new page, which also re-registers the refresh through setPartList so it
				// follows that page.
				if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0)
				{
					type = 0;
				}
				mTableLayout.setData(type, data, color);
				mTableLayout.forceSend(false);
				// Scrolls one item in the paging direction; going forward, only once the table
				// holds at least 50 rows.
				if (new_beginID != old_beginID)
				{
					if (new_beginID > old_beginID)
					{
						if (mTableLayout.getDataLen() >= 50)
						{
							mTableLayout.moveUpOneItem();
						}
					}
					else
					{
						mTableLayout.moveDownOneItem();
					}
				}
				old_beginID = new_beginID;
				if (type == 1)
				{
					setPartList();
				}
			}
			// The 2963 part gives the hour, minute and second; outside 9:00 to 15:29 the refresh
			// is removed, so 15:30 stops it and 14:59 keeps it.
			b = response.getData(2963);
			if (b != null)
			{
				StructResponse m_sresponse = new StructResponse(b);

				m_sresponse.readShort();
				m_sresponse.readByte();
				m_sresponse.readByte();

				Globe.hour = m_sresponse.readByte();
				Globe.minute = m_sresponse.readByte();
				Globe.second = m_sresponse.readByte();
				if (!((Globe.hour >= 9 && Globe.hour <= 15) && (Globe.hour != 15 || Globe.minute < 30)))
				{
					delAutoRequest(autoRequest);
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On any parse error new_beginID rolls back, so the next paging step starts from the
			// page still shown.
			new_beginID = old_beginID;
			mTableLayout.forceSend(false);

		}
	}

	@Override
	public void clean()
	{
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved so init can restore the market after the activity is recreated.
		outState.putInt("screenId", screenId);
	}

	@Override
	public void onCreateOptionMenu(Menu menu)
	{

	}

	@Override
	public void onOptionMenuSelect(int id)
	{

	}

	@Override
	public void switchMarket(int id)
	{
		// The flipper position indexes screenIDArray; a fresh instance starts and this one
		// finishes, so init resets all paging and sort state.
		Bundle bd = new Bundle();
		bd.putInt("screenId", screenIDArray[id]);
		changeTo(PartstaticScreen.class, bd);
		finish();
	}

	@Override
	public void goToMinute()
	{
		// Copies every code into Globe along with the selected position for MinuteScreen; returns
		// without change when there are no codes or the selection is out of range.
		Vector<String> codes = mTableLayout.getCode();
		if (codes == null)
		{
			return;
		}
		int id = mTableLayout.getSelection();
		if (id < 0 || id >= codes.size())
		{
			return;
		}
		Globe.stockCode = codes.elementAt(id);
		Globe.stockName = mTableLayout.getData().elementAt(id)[0];
		Globe.stockCodeArrayIndex = id;
		Globe.stockCodeArray = new String[codes.size()];
		for (int i = 0 ; i < codes.size() ; i++)
		{
			Globe.stockCodeArray[i] = codes.elementAt(i);
		}
		changeTo(MinuteScreen.class);
		MinuteScreen.getOtherInstance(this);
	}

	@Override
	public void seqTable(int cid)
	{
		Functions.Log("seqtable id = " + cid);
		int id = 0;
		// Maps clicked column cid to a sort field: 1→5, 2→6, 3→7, 4→8, 5→4, 6→1; any other cid
		// gives 0.
		switch (cid)
		{
		case 1:
			id = 5;
			break;
		case 2:
			id = 6;
			break;
		case 3:
			id = 7;
			break;
		case 4:
			id = 8;
			break;
		case 5:
			id = 4;
			break;
		case 6:
			id = 1;
			break;

		}
		if (id != seqID)
		{
			turn = 0;

		}
		else
		{
			turn = (turn == 1) ? (byte) 0 : (byte) 1;
		}
		seqID = id;
		// Watchlist and recent rows are reordered here by bubble sort on column cid, swapping
		// codes alongside, and the new order is written back to the Globe vector that the next
		// request sends. The comparison for 4609 mirrors the one for 4608, matching its vector
		// being sent reversed.
		if ((screenId == 4608 || screenId == 4609) && table_data != null && codes != null)
		{
			// 我的自选和最新浏览在本地排序
			if (screenId == 4609)
			{
				for (int i = 0 ; i < table_data.length - 1 ; i++)
				{
					for (int j = 0 ; j < table_data.length - i - 1 ; j++)
					{
						if ((turn == 1 && table_data[j][cid] < table_data[j + 1][cid]) || (turn == 0 && table_data[j][cid] > table_data[j + 1][cid]))
						{
							long tmp = table_data[j][cid];
							table_data[j][cid] = table_data[j + 1][cid];
							table_data[j + 1][cid] = tmp;
							String c = codes[j];
							codes[j] = codes[j + 1];
							codes[j + 1] = c;
						}
					}
				}
				Globe.vecLaterStock = new Vector<String>();
				for (int i = 0 ; i < codes.length ; i++)
				{
					Globe.vecLaterStock.add(codes[i]);
				}
			}
			else
			{
				for (int i = 0 ; i < table_data.length - 1 ; i++)
				{
					for (int j = 0 ; j < table_data.length - i - 1 ; j++)
					{
						if ((turn == 0 && table_data[j][cid] < table_data[j + 1][cid]) || (turn == 1 && table_data[j][cid] > table_data[j + 1][cid]))
						{
							long tmp = table_data[j][cid];
							table_data[j][cid] = table_data[j + 1][cid];
							table_data[j + 1][cid] = tmp;
							String c = codes[j];
							codes[j] = codes[j + 1];
							codes[j + 1] = c;
						}
					}
				}
				Globe.vecFreeStock = new Vector<String>();
				for (int i = 0 ; i < codes.length ; i++)
				{
					Globe.vecFreeStock.add(codes[i]);
				}
			}
		}
		// Paging returns to the top and the table is cleared before the sorted request goes out.
		new_beginID = 0;
		old_beginID = 0;

		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		sendPartList(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		this.keyCode = keyCode;
		switch (this.keyCode)
		{
		case KeyEvent.KEYCODE_MENU:// MENU键
			openPopupwin();
			break;
		case KeyEvent.KEYCODE_SEARCH:// 搜索键
			changeTo(SearchStockScreen.class);
			break;

		}

		// After the MENU or SEARCH handling, the base class still handles every key.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		Functions.Log("release=" + keyCode);
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		// Every touch is consumed here with no action.
		return true;
	}

	@Override
	public void destroy()
	{

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Android reports portrait as 1 and landscape as 2, so subtracting 1 gives 0 for portrait,
		// the value RectangleInit checks.
		orientation = newConfig.orientation - 1;
		Functions.Log("orientation = " + orientation);
		// The rectangles are recomputed before they are applied to the flipper and table below.
		windowInit();
		BitmapInit();
		RectangleInit();

		closePopupwin();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			button.setVisibility(View.VISIBLE);
			mTaskBar.setVisibility(View.VISIBLE);
		}
		else
		{
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}
		flipperCtrl.setRect(Globe.rec_FlipperCtrl);
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setRect(Globe.recTable);
		mTableLayout.revertYPosition();
		// After resizing, the table is reinitialized and a loading item is added.
		mTableLayout.init();
		mTableLayout.addLoadItem();

	}

	@Override
	public void openPopupwin()
	{
		int width = Globe.fullScreenWidth;
		int row = 2;
		// Two rows of 79 pixels give a height of 158.
		int height = row * 79;
		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int id)
	{
		// Each choice removes screens other than 1000 and opens another market; choice 4 does so
		// only when LimitCheck passes.
		switch (id)
		{
		case 0:// 沪深A股
		{
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
		}
			break;
		case 1:// 多周期
		{
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bd);
		}
			break;
		case 2:// 期货
		{
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, bd);
		}
			break;
		case 3:// 基 金
		{
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 2601);
			bd.putBoolean("isStock", true);
			changeTo(FundListScreen.class, bd);
		}
			break;
		case 4:// 环球市场
		{
			if (Functions.LimitCheck(1, this)) {
				removeScreenWithoutId(1000);
				Bundle bd = new Bundle();
				bd.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, bd);
			}
		}
			break;
		case 5:// 港股
		{
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
		}
			break;
		case 6:// 债券
		{
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4007);
			changeTo(BondScreen.class, bd);
		}
			break;
		}

	}

}
