/*
 * Shows a margin account's cancellable orders in a paged table and sends a cancel request for the
 * selected row. init sends the list request tagged 2, and httpCompleted turns that reply into the
 * data, colors and holder fields that feed the table. A table action calls goToMinute, which opens
 * isConfirm's dialog; confirming calls sendTable(), which sends a cancel tagged 3. When the result
 * dialog is dismissed, paging is reset and boolcancel is set, so the next update() reloads the
 * list from row 0. sendException and catchException let update() report a failed request, but only
 * when a send is still pending.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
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

import java.lang.reflect.Array;
import java.util.Vector;

public class MarCancelTable extends WindowsManager
{
	private CustomTitle mCustomTitle = null; //自定义标题
	protected TableLayoutTrade mTableLayout = null;
	/**
	 * Rows asked for per list request; it starts at Globe.Table_Number and paging sets it to 10.
	 */
	private int number = Globe.Table_Number; //显示行数		
	/**
	 * Start row of the page being requested; old_beginID holds the start row of the page last
	 * shown, so httpCompleted can tell the paging direction.
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;
	private int totalNumber;
	private int totalPage;
	@SuppressWarnings("unused")
	private byte turn = 1;

	// 委托查询
	protected String headers[] = TradeLoginGuangFa.Headers12141 == null ?
			new String[] { "证券名称", "证券代码", "买卖说明", "状态说明", "委托数量", "委托价格",
					"成交数量", "成交价格", "撤单数量", "委托时间", "成交时间", "委托金额", "成交金额",
					"委托编号", "资金帐号", "币种", "交易所名称", "股东代码" } : TradeLoginGuangFa.Headers12141;
	/**
	 * Parallel to headers: column j shows the reply field fields[j]. httpCompleted reads fields[j]
	 * for every j below headers.length, so this array must be at least as long.
	 */
	protected String fields[] = TradeLoginGuangFa.fields12141 == null ?
			new String[] { "1037", "1036", "1027", "1043", "1040", "1041", "1047", "1048",
					"1054", "1039", "1046", "1044", "1049", "1042", "1017", "1028", "1004", "1019" } : TradeLoginGuangFa.fields12141;
	
	protected boolean showHeader = true;
	/**
	 * Rows in the last list reply; zero blocks selection, confirmation and cancel sending.
	 */
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;
	/**
	 * Cell text and ARGB colors, sized rows × headers.length and rebuilt on each list reply.
	 */
	public String[][] data = null;
	public int[][] colors = null;
	private boolean boolcancel = false;
	/**
	 * Last list reply; sendTable reads the "1042" value of the selected row from it.
	 */
	protected DataHolder holder;
	/** Function number of the cancellable-order list; CancelTable sets the ordinary one. */
	protected String listFid = "12140";

	private FrameLayout m_FrameLayout;
	private int curPage;
	int color;
	int keyCode;
	/**
	 * Column positions in fields of the six codes sendTable sends, in the same order; -1 means the
	 * code is not among the columns.
	 */
	int[] fieldsId = { -1, -1, -1, -1, -1, -1 };
	private int lastSelIndex = -1;

	private boolean myStocksColorSetting = false;

	/** 请求出现异常 */
	private boolean catchException = false;
	/** 已发送请求，尚未收到回应 */
	private boolean sendException = false;

	// 初始化
	@Override
	public void init()
	{
		// screenId must be set before sendCancel, because the Request carries it.
		screenId = 3054;
		setContentView(R.layout.canceltable_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("委托撤单");
		
		mTableLayout = (TableLayoutTrade) findViewById(R.id.funkstock_tableLayout);
		mTableLayout.setHeaders(headers);//设置标题
		mTableLayout.setCanClick(null);
		mTableLayout.setStockName(headers[0]); // 定位股票名称
		mTableLayout.setHasTwoRow(false);
		sendCancel(false);
		initFieldsId();
	}

	/**
	 * Scans fields once and records where each of the six codes sits. With the default fields,
	 * "1026" and "1003" are absent, so slots 3 and 5 stay -1.
	 */
	public void initFieldsId()
	{
		for (int k = 0; k < fields.length; k++)
		{
			if (fields[k].equals("1042"))
			{
				fieldsId[0] = k;
			}
			if (fields[k].equals("1036"))
			{
				fieldsId[1] = k;
			}
			if (fields[k].equals("1037"))
			{
				fieldsId[2] = k;
			}
			if (fields[k].equals("1026"))
			{
				fieldsId[3] = k;
			}
			if (fields[k].equals("1019"))
			{
				fieldsId[4] = k;
			}
			if (fields[k].equals("1003"))
			{
				fieldsId[5] = k;
			}
		}
	}
	
	// 确认是否撤单
	private void isConfirm()
	{
		// The selection is only used when rows exist and it lies inside the table data; otherwise
		// nothing is shown.
		int index = mTableLayout.getSelection();
		Vector<String[]> a = mTableLayout.getData();
		if (count != 0 && index < mTableLayout.getDataLen())
		{
			lastSelIndex = index;
		} else
			return;
		String[] value = a.get(index);
		StringBuffer info = new StringBuffer();
		info.append("合 同 号: ").append(value[fieldsId[0]]);
		// The dialog lists the first six headers with the row's first six values, so both arrays
		// need at least six entries.
		for (int i = 0; i < 6; i++)
		{
			info.append("\n").append(headers[i]).append(": ").append(value[i]);
			
		}
		if (mTableLayout != null && mTableLayout.getData() != null)
		{
			new AlertDialog.Builder(this).setTitle(R.string.ifwantcancel).setMessage(info)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// sendTable reads the selection again, not the index captured here.
							sendTable();
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{

						}
					}).show();
		}
	}
	
	/**
	 * Requests the list page starting at new_beginID, with number rows. Request tag 2 routes the
	 * reply to the list branch of httpCompleted.
	 */
	public void sendCancel(boolean isAutoRequest)
	{
		// 设置字段名和字段值
		DataHolder dh = getHolder(listFid).setInt("1206", new_beginID).setInt("1277", number)
				// 开始行数和行数
				.setString("1036", "")
				// 证券代码
				.setString("1214", "1")
				.setString("1026", "");

		// 数据包的个数和内容
		TradePack[] pack = { new TradePack(dh.getData()) };

		// 功能号和屏幕id
		Request request = new Request(pack, 21000, screenId);

		// 发送
		sendRequest(isAutoRequest, request, 2);
		sendException = true;
	}
	
	/**
	 * Sends a cancel for the selected row under function "11114", using the same range check as
	 * isConfirm. The reply comes back under tag 3.
	 */
	public void sendTable()
	{
		int index = mTableLayout.getSelection();
		Vector<String[]> a = mTableLayout.getData();
		if (count != 0 && index < mTableLayout.getDataLen())
		{
			lastSelIndex = index;
		} else return;
		String[] value = a.get(index);
		StringBuffer info = new StringBuffer();
		info.append("合 同 号: ").append(holder.getString(index, "1042"));
		for (int i = 0; i < 6; i++)
		{
			info.append("\n").append(headers[i]).append(": ").append(value[i]);
			
		}
				
				// 输入字段名
				String[] fields = { "1042", "1036", "1037", "1026","1019", "1003" };
				// 设置字段名和字段值
				DataHolder dh = getHolder("11114").setString("1212", "1");
				// fields here shadows the column array; each entry j takes the row value at
				// fieldsId[j]. A slot of -1 makes value[-1] throw, and the catch then sends an
				// empty string.
				for (int j = 0; j < fields.length; j++)
				{
					try
					{
						dh.setString(fields[j], value[fieldsId[j]]);
					}
					catch (Exception e)
					{
						dh.setString(fields[j], "");
					}
				}

				// 数据包的个数和内容
				TradePack[] pack = { new TradePack(dh.getData()) };
				// 功能号和屏幕id
				Request request = new Request(pack, 21000, screenId);
				// 发送
				sendRequest(request, 3);
				sendException=true;
	}
	
	/** Session pairs for a request; CancelTable overrides it with the ordinary session. */
	protected DataHolder getHolder(String fid)
	{
		return TradeHelper.getMarginDataHolder(fid);
	}

	public void setBeginID(int _beginID)
	{
		this.new_beginID = _beginID;
	}

	// 刷新页面回调函数
	@Override
	public void httpCompleted(Response aHttpResponse)
	{
		// 解析数据，更新页面
		mTableLayout.setMoreInfo(false);
		TradePack[] tps = aHttpResponse.getTradePack();
		// Replies tagged -1369 are ignored.
		if (aHttpResponse.getTradeRuestId() == -1369)
		{
		} else
		{
			if (tps == null)
			{
				Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			} else
			{
				
				if (aHttpResponse.getTradeRuestId() == 2)
				{					

					if (tps == null)
					{
						Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
						return;
					}
					TradePack tp = tps[0];
					DataHolder dh = DataHolder.getFrom(tp.getData());
					
					if (dh.isOK())
					{
					}
					else
					{
						Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
						return;
					}
					if (dh.getRowCount() == 0)
					{
						showToast1(2);
						return;
					}
					// Any reply that reaches this point has at least one row, because a zero count
					// returns above.
					count = dh.getRowCount();
					if (count > 0)
					{
						data = new String[count][headers.length];
						colors = new int[count][headers.length];

						// The total row count reported by the server, used for the table's overall
						// length.
						totalCount = dh.getInt("1289");

						// 遍历dh中包含的数据，投到data和colors中
						for (int i = 0; i < count; i++)
						{
							for (int j = 0; j < headers.length; j++)
							{
								try
								{
									// A missing field or a null value throws, and the cell shows
									// "-" instead.
									data[i][j] = dh.getString(i, fields[j]).trim(); // 添加trim()去掉空格
								}
								catch (Exception e)
								{
									data[i][j] = "-";
								}
								myStocksColorSetting = true;
							}

							// 首列为黄色，其余列用默认颜色
							if (myStocksColorSetting)
							{
								for (int j = 0; j < headers.length; j++)
								{
									if (j == 0)
									{
										colors[i][0] = 0xFFFFFF00;
									} else
									{
										// The first uncoloured pass sets color to opaque white;
										// later rows reuse it.
										if (color == 0)
										{
											color = 0xFFFFFFFF;
										}
										colors[i][j] = color;
									}
								}
								myStocksColorSetting = false;
							}
						}

						// holder is replaced only after data is fully built, so sendTable indexes
						// rows that match the displayed table.
						holder = dh;
						mTableLayout.setAllLength(totalCount);
						mTableLayout.setSendId(new_beginID);
						int type = 1;
						mTableLayout.setFields(fields);
						mTableLayout.setData(type, data, colors);
						mTableLayout.forceSend(false);

						// Keeps the visible row steady across a page change. Moving forward
						// scrolls up one row once the table holds at least 50 rows, and moving
						// backward scrolls down one row.
						if (new_beginID != old_beginID)
						{
							if (new_beginID > old_beginID)
							{
								if (mTableLayout.getDataLen() >= 50)
								{
									mTableLayout.moveUpOneItem();
								}
							} else
							{
								mTableLayout.moveDownOneItem();
							}
						}
						old_beginID = new_beginID;
					}
				}
				
				if (aHttpResponse.getTradeRuestId() == 3) // 撤单回报
				{									

					if (tps == null)
					{
						Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
						return;
					}
					TradePack tp = tps[0];
					DataHolder dh = DataHolder.getFrom(tp.getData());
									
					if (dh.isOK())
					{
						// The message is the "1208" value of the reply's first row.
						showMessage(dh.getString(0, "1208"));
						
					}
					else
					{
						Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
					}					
				}				
				// Clears the pending flag so a later httpException is not reported as this request
				// failing.
				sendException = false;
			}
		}
	}
	
	@Override
	public void showMessage(String sMessage)
	{
		new AlertDialog.Builder(this).setMessage(sMessage)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Dismissing the result empties the table and resets paging to row 0.
						// boolcancel makes the next update() request the list again.
						mTableLayout.removeData();
						mTableLayout.revertYPosition();
						mTableLayout.postInvalidate();
						boolcancel = true;
						old_beginID = 0;
						new_beginID = 0;
					}
				}).show();
	}
	
	// 跳行
	@Override
	public void sendTable(int flag)
	{
		// Flag 2 pages back by 10 rows and stops at 0. For example, beginId 25 gives 15 and
		// beginId 5 gives 0. Nothing happens when already at row 0.
		if (flag == 2)
		{
			if (new_beginID != 0)
			{
				delAutoRequest(autoRequest);

				number = 10; // 重新设置请求行数
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
				sendCancel(false);
			}
		} else if (flag == 3) // 下一页
		{
			Vector<String[]> b = mTableLayout.getData();
			if (b == null)
			{
				return;
			}
			// Flag 3 pages forward only while the table reports more data. It requests 10 rows
			// starting at endId + 1.
			if (mTableLayout.hasMoreInfo())
			{
				delAutoRequest(autoRequest);

				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				sendCancel(false);
			}
		}
	}

	/**
	 * Fills every cell's color from TradeHelper.getCellColor by row and column. The holder
	 * argument is not read.
	 */
	protected void setValue(DataHolder holder)
	{
		for (int i = 0; i < count; i++)
		{
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++)
			{
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}

	// 功能菜单
	@Override
	public void onCreateOptionMenu(Menu paramMenu)
	{
	}

	// 功能菜单选择动作
	@Override
	public void onOptionMenuSelect(int id)
	{
	}

	@Override
	public boolean clickSpecItem()
	{
		return false;
	}

	@Override
	public void goToMinute()
	{
		// Opens the cancel confirmation only when rows exist and the selection lies inside the
		// table data.
		if (count != 0)
		{
			int index = mTableLayout.getSelection();
			int len = mTableLayout.getDataLen();
			if (index >= 0 && index < len)
			{
				isConfirm();
			}
		}
	}

	@Override
	public void LongPressControl(MotionEvent ev)
	{

	}

	@Override
	public void update()
	{
		// Shows the timeout toast once for an exception that httpException recorded.
		if (catchException)
		{
			showToast(1);
			catchException = false;
		}

		if (mTableLayout != null)
		{
			mTableLayout.postInvalidate();
		}
		
		if (boolcancel)
		{
			sendCancel(false);
			boolcancel = false;
		}
		
	}

	@Override
	public void clean()
	{

	}

	// 销毁对象
	@Override
	public void destroy()
	{

	}

	// 监听键盘事件
	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent)
	{
		 this.keyCode = i;
		 if(i==KeyEvent.KEYCODE_SEARCH)
		 {
			changeTo(SearchStockScreen.class);
		 }
		 // The search key switches screens, and the back key finishes this screen. The event is
		 // then still passed to the superclass.
		 switch (keyCode)
		 {
		 case KeyEvent.KEYCODE_BACK:
			 finish();
			 break;
		 }
		 return super.onKeyDown(i, keyevent);
	}

	@Override
	public boolean onKeyUp(int i, KeyEvent keyevent)
	{
		return super.onKeyUp(i, keyevent);
	}

	// 屏幕触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		// Every touch is consumed here.
		return true;
	}

	@Override
	public void httpException(Exception e)
	{
		// An exception counts only while a request is pending; update() reports it later.
		if (sendException)
		{
			catchException = true;
			sendException = false;
		}
	}

	// 显示提示
	public void showToast1(int flag)
	{
		if (flag == 0)
		{
			Toast to = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} 
		else if (flag == 2)
		{
			Toast to = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	public void showToast(int flag)
	{
		if (flag == 1)
		{
			Toast to = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

}
