/*
 * Runs a screen where the user opens one of two restricted trading boards, chosen by the "str1820"
 * extra, for one exchange and a chosen set of shareholder accounts. Picking an exchange sends a
 * first request under request id 2. If that reply asks for account selection, a multi-choice
 * dialog is built from the reply's type codes matched against TradeHelper.STOCK_ACCOUNTS. A
 * confirm dialog then sends a second request under id 3, whose reply is shown through
 * showMessageQuit. The two steps share state through the selected-account fields and boardType, so
 * the second request must follow a reply to the first.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

public class TradeTuiShiBan extends WindowsManager
{
	/**
	 * Display order matters: index 0 is sent as exchange code "3" and index 1 as "2", the same
	 * codes account_type gives for Shanghai A and Shenzhen A.
	 */
	private String[] listName = 
	{ 
		"上海证券交易所", 
		"深圳证券交易所",
	};
	
	/**
	 * Parallel to account_data: true where the account is ticked in the selection dialog.
	 */
	private boolean[] account_choice;
	/**
	 * Account numbers offered in the dialog, in STOCK_ACCOUNTS order; account_data2 holds each
	 * one's type code at the same index, and account_show its display text.
	 */
	private String[] account_data;
	private String[] account_data2;
	private String[] account_show;

	/**
	 * Type codes parsed from field 1021 of the first reply.
	 */
	private String[] accountCodeArray;
	/**
	 * Rows of type code and label, used only to build the parenthesised prefix of each dialog
	 * entry.
	 */
	private final String[][] account_type =
	{
		{ "0", "资金帐户" }, 
		{ "1", "客户号" },
		{ "2", "深A" }, 
		{ "3", "沪A" }, 
		{ "4", "深B" }, 
		{ "5", "沪B" }, 
		{ "6", "深圳国债" },
		{ "7", "上海国债" },
		{ "8", "深圳创业" },
		{ "9", "A股特别转让" },
		{ "10","B股特别转让" },
		{ "50", "其他类别账号" }, 
	};
	/**
	 * Comma-joined account numbers and their type codes, sent in fields 1019 and 1021 of the
	 * second request.
	 */
	private String selectedAccounts = "";
	private String selectedAccountCodes = "";
	/**
	 * Text from field 1208 of the first reply, shown before signing once accounts are chosen.
	 */
	private String confirmMessage = "";
	/**
	 * Value of the "str1820" extra; "0" picks the delisting board title and any other value the
	 * risk-warning board title. It is also sent in field 1820 of both requests.
	 */
	String boardType = "";
	private CustomTitle mCustomTitle;

	@Override
	public void init()
	{
		goToList();
	}

	public void goToList()
	{
		screenId = 3251;
		setContentView(R.layout.trademenu_layout);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// getExtras() is dereferenced directly, so the launching Intent must carry extras.
		boardType = b.getString("str1820");
		ListView lview = (ListView) this.findViewById(R.id.TradeMenu_ListView);
		// Prefixes each entry with its 1-based number, giving "1.上海证券交易所".
		for (int i = 0; i < listName.length; i++)
		{
			listName[i] = (i + 1) + "." + listName[i];
		}
		lview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listName));
		lview.setOnItemClickListener(new m_onItemClickListener());
		
        mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        if (boardType.equals("0")){
        	mCustomTitle.setTitle("退市整理板开通");
        } else {
        	mCustomTitle.setTitle("风险警示板开通");
        }
	}

	class m_onItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
		{
			// Positions outside the two listed exchanges send nothing.
			switch (position)
			{
				case 0://上海      3
					requestTuiShiBanKaiTong(boardType, "3");
					break;
				case 1://深圳      2
					requestTuiShiBanKaiTong(boardType, "2");
					break;
				default:
					break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		// Returning false after finish() leaves the key unconsumed for the framework.
		return false;
	}

	/**
	 * First step: sends function 12332 with the board and exchange code under request id 2, which
	 * routes the reply to the first branch of httpCompleted.
	 */
	public void requestTuiShiBanKaiTong(String board, String code)
	{
		DataHolder dh = TradeHelper.getDataHolder("12332")
					.setString("1820", board)
					.setString("1021", code);
        TradePack[] pack = 
        {
            new TradePack(dh.getData()),
        };
        Request loginReq = new Request(pack, 21000, screenId);
        sendRequest(loginReq,2);
	}

	/**
	 * Second step: sends function 12334 with the selected accounts, type codes and board under
	 * request id 3. It reads selectedAccounts and selectedAccountCodes, so the dialog or the
	 * no-selection branch must have set them first.
	 */
	public void requestTuiShiBanKaiTong_T()
	{
		DataHolder dh = TradeHelper.getDataHolder("12334")
					.setString("1026", "0")
					.setString("1021", selectedAccountCodes)	//选择账号
					.setString("1019", selectedAccounts)	//选择账号
					.setString("1820", boardType);	
	        TradePack[] pack = 
	        {
	            new TradePack(dh.getData()),
	        };
	        Request loginReq = new Request(pack, 21000, screenId);
	        sendRequest(loginReq,3);
	}

	@Override
	public void clean()
	{
	}


	@Override
	public void destroy()
	{
	}
	
	@Override
	public void httpCompleted(Response response)
	{
		TradePack[] pack = response.getTradePack();
		// Replies carrying this id are dropped without any message.
		if (response.getTradeRuestId() == -1369)
		{
			return;
		}
		// After this check pack is non-null, so the later null checks inside the id branches never
		// fire.
		if (pack == null)
		{
			Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			return;
		}
		if (response.getTradeRuestId() == 2)
		{
			if (pack == null)
			{
				Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				return;
			}
	        DataHolder dh = DataHolder.getFrom(pack[0].getData());
	        if (!dh.isOK())
	        {
	        	Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
	            return;
	        }
	        // A missing field 1819 counts as "0", which skips account selection and goes straight
	        // to signing with empty account fields.
	        String flag = dh.getString(0, "1819");
	        if (flag == null)
	        {
	        	flag = "0";
	        }	        
			if (flag.equals("1"))
			{
				confirmMessage = dh.getString(0, "1208");
				// The type codes sit at even indexes. For "3,2" (length 3), the counting loop
				// visits i=0 and i=2, so col=2 and the array becomes {"3","2"}.
				String accounts = dh.getString(0, "1021");
				if (accounts == null || accounts.length() <= 0)
				{
					showMessage("　　获取数据出错！");
					return;
				}
				// account codes are single characters at every second position
				if (accounts.length() == 1){
					accountCodeArray = new String[]{accounts};
				} else {
					int col = 0;
					for (int i = 0; i < accounts.length(); i += 2){
						col ++;
					}
					accountCodeArray = new String[col];
					for (int i = 0, temp = 0; i < accountCodeArray.length; i++, temp+=2){
						accountCodeArray[i] = accounts.substring(temp, temp+1);
					}
				}
				// Each STOCK_ACCOUNTS row is read as [type code, account number].
				if (TradeHelper.STOCK_ACCOUNTS !=null)
				{
					account_data = null;
					account_data2 = null;
					account_choice = null;
					account_show = null;
					// The outer loop runs over STOCK_ACCOUNTS, so matches appear in that array's
					// order, not in reply order. Each match grows both parallel arrays by one
					// copy.
					for (int j=0; j<TradeHelper.STOCK_ACCOUNTS.length; j++)
					{
						for (int k=0; k<accountCodeArray.length; k++)
						{
							if (accountCodeArray[k].equals(TradeHelper.STOCK_ACCOUNTS[j][0]))
							{
								if (account_data == null)
								{
									account_data = new String[]{TradeHelper.STOCK_ACCOUNTS[j][1]};
									account_data2 = new String[]{TradeHelper.STOCK_ACCOUNTS[j][0]};
								}
								else
								{
									String[] temp = account_data;
									account_data = null;
									account_data = new String[temp.length+1];
									System.arraycopy(temp, 0, account_data, 0, temp.length);
									account_data[account_data.length-1] = TradeHelper.STOCK_ACCOUNTS[j][1];
		
									temp = account_data2;
									account_data2 = null;
									account_data2 = new String[temp.length+1];
									System.arraycopy(temp, 0, account_data2, 0, temp.length);
									account_data2[account_data2.length-1] = TradeHelper.STOCK_ACCOUNTS[j][0];
								}
							}
						}
					}
								
					if (account_data != null)
					{
						account_show = new String[account_data.length];
						System.arraycopy(account_data, 0, account_show, 0, account_data.length);
						for (int n=0; n<account_show.length; n++)
						{
							// For example, a row with type "3" and account A1 is shown as "(沪A)
							// A1", assuming getMatch returns column 1 of the row whose column 0
							// equals the code.
							account_show[n] = "("+TradeHelper.getMatch(account_type, account_data2[n], 0, 1)+") " + account_show[n];
						}
						AlertDialog alert = new AlertDialog.Builder(this)
						.setTitle("请选择股东账号").setPositiveButton("确定",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										// Rebuilds both strings from scratch each time, joining
										// ticked entries with commas in list order. Empty means
										// nothing was ticked.
										selectedAccounts = "";
										selectedAccountCodes = "";
										for (int n = 0; n < account_choice.length; n++)
										{
											if (account_choice[n])
											{
												if (selectedAccounts.length() > 0)
												{
													selectedAccounts += ",";
													selectedAccountCodes += ",";
												}
												selectedAccounts += account_data[n];
												selectedAccountCodes += account_data2[n];
											}
										}
										if (selectedAccounts.length() == 0){
											showMessage("　　您没有选择股东账号！");
										} else {
											showMessageTuiShiBan(confirmMessage);
										}
									}
								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog, int which)
									{
									}
								}).setOnCancelListener(
								new DialogInterface.OnCancelListener()
								{
									@Override
									public void onCancel(DialogInterface dialog)
									{
									}
								}).create();
						// The dialog's own item list is not used; a ListView from cb_choice
						// provides multiple choice instead.
						View shuaixZJView = View.inflate(this,R.layout.cb_choice, null);
						alert.setView(shuaixZJView);
						ListView lv = (ListView)shuaixZJView.findViewById(R.id.bourse_list);
						lv.setAdapter(new ArrayAdapter<String>(this,
								android.R.layout.simple_list_item_multiple_choice,
								account_show));
						lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
						// Every account starts ticked, both in account_choice and in the ListView.
						account_choice = new boolean[account_data.length];
						for (int n = 0; n < account_data.length; n++)
						{
							account_choice[n] = true;
							lv.setItemChecked(n, true);
						}
						// Each click flips the matching account_choice flag, keeping it in step
						// with the ListView's own checked state.
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int pos, long arg3)
							{
								if (pos < account_choice.length){
								if (account_choice[pos])
									account_choice[pos] = false;
								else
									account_choice[pos] = true;
								}
							}
						});
						alert.show();
					} else showMessage("　　没有匹配的股东账号！");
	        	} else showMessage("　　无股东账号！");
			} else {
				// No account selection needed: the reply's text goes straight to the sign dialog
				// with both selection strings cleared.
				String message = dh.getString(0, "1208");
				selectedAccounts = "";
				selectedAccountCodes = "";
				showMessageTuiShiBan(message);
			}
		}
		if (response.getTradeRuestId() == 3)
		{
			if (pack == null)
			{
			Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
				return;
			}
	        DataHolder dh = DataHolder.getFrom(pack[0].getData());
	        if (!dh.isOK())
	        {
	        	Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
	            return;
	        }
	        // Field 1208 of the second reply holds the result text shown on completion.
	        String message = dh.getString(0, "1208");
			showMessageQuit(message);
		}
	}
	@Override
	public void onCreateOptionMenu(Menu menu){}

	@Override
	public void onOptionMenuSelect(int index){}

	@Override
	public void update(){}

	@Override
	public void httpException(Exception exception){}
	
	/**
	 * Shows strText with a "签署" (sign) button that sends the second request. Cancel or dismiss
	 * sends nothing.
	 */
	public void showMessageTuiShiBan(String strText)
	{
		new AlertDialog.Builder(this).setTitle("提示").setMessage(strText).setPositiveButton("签署",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						requestTuiShiBanKaiTong_T();
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
			}
		}).show();
	}
}
