/*
 * Shows the quote-transfer menu as a list of seven numbered entries. The first six open
 * ThreeEntrust, passing the list position as the "screenId" extra, and the last opens
 * ThreeMarketTable. Those six entries first require TradeHelper.checkValidClientAccounts() to pass
 * and otherwise call TradeHelper.notifyInvalidAccount, while the query entry skips that check.
 * init only calls goToList, which sets the layout, title and adapter.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

public class ThreeTradeMenu extends WindowsManager{
	/**
	 * The order must match the switch positions in the click listener, since each position picks
	 * the screen to open.
	 */
	private String[] listName = {"意向买入","意向卖出","定价买入","定价卖出","成交确认买入","成交确认卖出","意向行情查询"};
	private CustomTitle mCustomTitle;
	
	@Override
    public void init(){
		goToList();
	}
	
	public void goToList(){
		screenId = 3130;
		setContentView(R.layout.trademenu_layout);//报价转让菜单
		ListView listView = (ListView)findViewById(R.id.TradeMenu_ListView);//报价转让菜单显示
        mCustomTitle = (CustomTitle)findViewById(R.id.mainmenu_upbar);
        mCustomTitle.setTitle("报价转让");		
		// Prefixes each label in place, for example "意向买入" becomes "1.意向买入", so a second call to
		// goToList would prefix it again as "1.1.意向买入".
		for (int i = 0; i < listName.length; i++) {
			listName[i] = new StringBuilder(String.valueOf(i + 1)).append(".")
					.append(listName[i]).toString();
		}
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                listName));
		listView.setOnItemClickListener(new m_onItemClickListener());
	}
	
	
	class m_onItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the six trading entries need a valid client account; position 6 goes straight
			// to the switch.
			if(position >= 0 && position < 6 &&
					!(TradeHelper.checkValidClientAccounts())){
				TradeHelper.notifyInvalidAccount(ThreeTradeMenu.this);
			}else{
				// Cases 0 to 5 differ only in the "screenId" value, which always equals the
				// clicked position.
				switch(position){
				case 0:
					Bundle bd = new Bundle();
					bd.putInt("screenId", 0);
					changeTo(ThreeEntrust.class,bd);
					break;
				case 1:
					bd = new Bundle();
					bd.putInt("screenId", 1);
					changeTo(ThreeEntrust.class,bd);
					break;	
				case 2:
					bd = new Bundle();
					bd.putInt("screenId", 2);
					changeTo(ThreeEntrust.class,bd);
					break;
				case 3:
					bd = new Bundle();
					bd.putInt("screenId", 3);
					changeTo(ThreeEntrust.class,bd);
					break;
				case 4:
					bd = new Bundle();
					bd.putInt("screenId", 4);
					changeTo(ThreeEntrust.class,bd);
					break;
				case 5:
					bd = new Bundle();
					bd.putInt("screenId", 5);
					changeTo(ThreeEntrust.class,bd);
					break;
				case 6:
					// Opened without extras, so the table queries with an empty type and code.
					changeTo(ThreeMarketTable.class);
					break;
				}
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
	public void httpCompleted(Response resp) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the menu; every key returns false, so no key event is reported as handled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
	}
	
	@Override
	public void onOptionMenuSelect(int id) {
	}
	
	@Override
	public void update() {
	}
	
	@Override
	public void httpException(Exception e) {	
	}

}
