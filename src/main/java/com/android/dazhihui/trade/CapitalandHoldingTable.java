/*
 * Shows one currency's capital figures above a paged table of that currency's holdings, and lets
 * the user switch currency, page the table, read a row's details or open a buy or sell order for a
 * row. sendHoldingTable resets paging and asks for capital with request id 2. That reply only sets
 * boolholding, and the next update() sends the first holdings page (id 3), so holdings wait for a
 * successful capital reply. Paging runs on new_beginID, old_beginID and number, which sendTable
 * moves and httpCompleted uses to shift the table. sendException and catchException carry a
 * network failure from httpException to a toast in update().
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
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
 * 资金股份: the capital of one currency (11104, id 2) above the holdings of that currency (11146,
 * id 3, paged, dictionary 11147). The capital reply arms the holdings request.
 */
public class CapitalandHoldingTable extends WindowsManager
{
	private CustomTitle mCustomTitle;
	private TableLayoutTrade mTableLayout;
	/** 资金余额, 可用资金, 冻结资金, 股票市值, 总资产. */
	private TextView[] tv_Capital;
	/**
	 * Capital reply fields in the same order as tv_Capital; the reply loop pairs them by index, so
	 * both arrays must keep equal length and order.
	 */
	private final String[] capitalFields = { "1077", "1078", "1479", "1065", "1087" };
	/** 币种 (1028): 0 人民币, 1 美元, 2 港币. */
	private String currency = "0";
	/**
	 * Rows asked per holdings request: a reload uses Globe.Table_Number, and every paging request
	 * sets it to 10.
	 */
	private int number = Globe.Table_Number;
	/**
	 * Start row of the page being requested; httpCompleted compares it with old_beginID to choose
	 * the direction of the one-item shift.
	 */
	private int new_beginID = 0;
	/**
	 * Start row of the page last shown, updated after each holdings reply.
	 */
	private int old_beginID = 0;
	/**
	 * Set by the capital reply and consumed by update(), which then sends the first holdings page.
	 */
	private boolean boolholding = false;
	/**
	 * Set by httpException while a request was waiting; update() shows the timeout toast once and
	 * clears it.
	 */
	private boolean catchException = false;
	/**
	 * True between sending a request and receiving a reply with a trade pack, so only an exception
	 * for a waiting request is reported.
	 */
	private boolean sendException = false;

	//header和field个数要匹配
	String[] headers = TradeLoginGuangFa.Headers11147 == null ?
			new String[] { "证券名称", "证券代码", "证券数量", "可卖数量", "成本价格", "当前价", "最新市值", "浮动盈亏", "股东代码", "币种" }
			: TradeLoginGuangFa.Headers11147;
	/**
	 * Reply field id for each column of headers, index for index; onOptionMenuSelect finds the
	 * code by "1036" and the account by "1019" here.
	 */
	String[] fields = TradeLoginGuangFa.fields11147 == null ?
			new String[] { "1037", "1036", "1060", "1061", "1062", "1181", "1065", "1064", "1019", "1028" }
			: TradeLoginGuangFa.fields11147;

	/**
	 * Rows in the last holdings reply; zero makes every row selection return nothing.
	 */
	protected int count = 0;
	/**
	 * Total rows reported by field 1289, given to the table as its full length.
	 */
	protected int totalCount = 0;
	/**
	 * Cells and colours of the last holdings reply, count rows by headers.length columns; a failed
	 * cell read holds "-".
	 */
	public String[][] data = null;
	public int[][] colors = null;

	@Override
	public void init()
	{
		screenId = 3059;
		setContentView(R.layout.fundstock_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		tv_Capital = new TextView[] { (TextView) findViewById(R.id.funkstock_zjye_f),
				(TextView) findViewById(R.id.funkstock_kyye_f), (TextView) findViewById(R.id.funkstock_djje_f),
				(TextView) findViewById(R.id.funkstock_zsz_f), (TextView) findViewById(R.id.funkstock_zzc_f) };
		// Each currency button sets the currency code and reloads capital and holdings; any view
		// other than the RMB and dollar buttons maps to "2".
		View.OnClickListener money = new View.OnClickListener() {
			public void onClick(View v) {
				currency = v.getId() == R.id.funkstock_rmb_button ? "0" : v.getId() == R.id.funkstock_doller_button ? "1" : "2";
				sendHoldingTable(true);
			}
		};
		findViewById(R.id.funkstock_rmb_button).setOnClickListener(money);
		findViewById(R.id.funkstock_doller_button).setOnClickListener(money);
		findViewById(R.id.funkstock_hk_button).setOnClickListener(money);
		mTableLayout = (TableLayoutTrade) findViewById(R.id.funkstock_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);
		mTableLayout.setStockName(headers[0]);
		mTableLayout.setHasTwoRow(false);
		// The first load shows the waiting tip.
		sendHoldingTable(true);
	}

	/** Reloads the capital and, after it, the first page of holdings (also the title's refresh). */
	public void sendHoldingTable(boolean bTip)
	{
		mCustomTitle.setTitle("资金股份(" + TradeHelper.getCurrencyName(currency) + ")");
		// Clearing the table and both begin ids makes the next holdings reply start from row 0
		// with no shift.
		mTableLayout.removeData();
		mTableLayout.revertYPosition();
		count = 0;
		new_beginID = 0;
		old_beginID = 0;
		number = Globe.Table_Number;
		DataHolder dh = TradeHelper.getDataHolder("11104").setString("1028", currency);
		TradePack[] pack = { new TradePack(dh.getData()) };
		// Request id 2 marks the capital query for httpCompleted.
		sendRequest(bTip, new Request(pack, 21000, screenId), 2);
		sendException = true;
	}

	private void sendHolding(boolean bTip)
	{
		// Code (1036) and account (1019) stay blank; start row 1206 and row count 1277 come from
		// the paging state.
		DataHolder dh = TradeHelper.getDataHolder("11146").setString("1028", currency).setString("1019", "")
				.setString("1036", "").setInt("1206", new_beginID).setInt("1277", number);
		TradePack[] pack = { new TradePack(dh.getData()) };
		sendRequest(bTip, new Request(pack, 21000, screenId), 3);
		sendException = true;
	}

	@Override
	public void httpCompleted(Response resp)
	{
		mTableLayout.setMoreInfo(false);
		// Replies with request id -1369 are dropped before anything else.
		if (resp.getTradeRuestId() == -1369)
			return;
		TradePack[] pack = resp.getTradePack();
		if (pack == null)
		{
			showToast("　　连接失败，请重试!");
			return;
		}
		// A pack arrived, so a later exception no longer counts against this request.
		sendException = false;
		DataHolder holder = DataHolder.getFrom(pack[0].getData());
		if (!holder.isOK())
		{
			showToast(holder.getMessage());
			return;
		}
		if (resp.getTradeRuestId() == 2)
		{
			for (int i = 0; i < capitalFields.length; i++)
			{
				// An empty capital reply, or a missing field, shows "-" in that box.
				String v = holder.getRowCount() == 0 ? null : holder.getString(0, capitalFields[i]);
				tv_Capital[i].setText(v == null ? "-" : v);
			}
			// The holdings request is not sent here but from update(), after the capital is on
			// screen.
			boolholding = true;
			return;
		}
		if (resp.getTradeRuestId() != 3)
			return;
		if (holder.getRowCount() == 0)
		{
			showToast("没有取到数据 ");
			return;
		}
		count = holder.getRowCount();
		totalCount = holder.getInt("1289");
		data = new String[count][headers.length];
		colors = new int[count][headers.length];
		for (int i = 0; i < count; i++)
		{
			for (int j = 0; j < headers.length; j++)
			{
				try
				{
					// Any exception while reading or trimming a cell leaves "-" in it instead of
					// stopping the page.
					data[i][j] = holder.getString(i, fields[j]).trim();
				}
				catch (Exception e)
				{
					data[i][j] = "-";
				}
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
		mTableLayout.setAllLength(totalCount);
		mTableLayout.setSendId(new_beginID);
		mTableLayout.setFields(fields);
		mTableLayout.setData(1, data, colors);
		mTableLayout.forceSend(false);
		// When the page start moved, the table shifts one item: for a later page only once it
		// already holds 50 or more rows, for an earlier page always.
		if (new_beginID != old_beginID)
		{
			if (new_beginID > old_beginID)
			{
				if (mTableLayout.getDataLen() >= 50)
					mTableLayout.moveUpOneItem();
			}
			else
			{
				mTableLayout.moveDownOneItem();
			}
		}
		// Recording the shown start makes a repeated reply for the same page skip the shift.
		old_beginID = new_beginID;
	}

	@Override
	public void sendTable(int action)
	{
		// Action 2 asks for the 10 rows before the loaded ones, action 3 for the 10 after them.
		if (action == 2)
		{
			// At start row 0 there is nothing earlier to ask for.
			if (new_beginID != 0)
			{
				number = 10;
				// The start is clamped at 0: begin id 15 gives 5, begin id 7 gives 0.
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
				sendHolding(false);
			}
		}
		else if (action == 3)
		{
			if (mTableLayout.getData() != null && mTableLayout.hasMoreInfo())
			{
				// The next page starts just after the last loaded row, e.g. end id 19 gives 20,
				// and only while the table reports more rows.
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				sendHolding(false);
			}
		}
	}

	@Override
	public boolean clickSpecItem()
	{
		return false;
	}

	/** Row tap: the row's details in Cancel. */
	@Override
	public void goToMinute()
	{
		String[] strs = selectedRow();
		if (strs == null)
			return;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strs.length; i++)
		{
			// Each cell is paired with its header by index, one "header: value" per line; a null
			// cell shows "-".
			sb.append("\n").append(headers[i].trim()).append(": ").append(strs[i] == null ? "-" : strs[i].trim());
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", sb.toString());
		changeTo(Cancel.class, bundle);
	}

	private String[] selectedRow()
	{
		int row = mTableLayout.getSelection();
		// Null when nothing is loaded or the selection is outside the loaded rows.
		if (count == 0 || row < 0 || row >= mTableLayout.getDataLen())
			return null;
		Vector<String[]> vt = mTableLayout.getData();
		return vt.get(row);
	}

	@Override
	public void onCreateOptionMenu(Menu menu)
	{
		super.createMenu(R.menu.holdtable_menu, menu);
	}

	/** 买入 / 卖出 the selected holding: EntrustNew with its code and shareholder account. */
	@Override
	public void onOptionMenuSelect(int id)
	{
		String[] strs = selectedRow();
		// Only the two buy and sell items act, and only with a row selected.
		if (strs == null || (id != R.id.holdtable_menuitem1 && id != R.id.holdtable_menuitem2))
			return;
		Bundle bd = new Bundle();
		// Item 1 opens EntrustNew as a buy (0), item 2 as a sell (1).
		bd.putInt("screenId", id == R.id.holdtable_menuitem1 ? 0 : 1);
		// Code and account are found by field id, so they follow whatever column order fields has.
		for (int j = 0; j < fields.length && j < strs.length; j++)
		{
			if (fields[j].equals("1036"))
				bd.putString("scode", strs[j]);
			if (fields[j].equals("1019"))
				bd.putString("saccount", strs[j]);
		}
		changeTo(EntrustNew.class, bd);
	}

	public void showToast(String msg)
	{
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void update()
	{
		if (catchException)
		{
			showToast("  网络连接超时请重试......");
			catchException = false;
		}
		// The holdings request goes out here, on the first update after the capital reply set the
		// flag.
		if (boolholding)
		{
			boolholding = false;
			sendHolding(false);
		}
		if (mTableLayout != null)
		{
			mTableLayout.postInvalidate();
		}
	}

	@Override
	public void httpException(Exception e)
	{
		// Only an exception while a request waits becomes a toast, once per request.
		if (sendException)
		{
			catchException = true;
			sendException = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The search key opens stock search and is still passed on to the base handling.
		if (KeyEvent.KEYCODE_SEARCH == keyCode)
		{
			changeTo(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void clean() {}

	@Override
	public void destroy() {}
}
