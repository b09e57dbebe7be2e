/*
 * Shows the two top-level trading entries, numbered. Each entry opens its menu when the matching
 * TradeHelper flag says that login is active; otherwise it opens TradeLoginGuangFa with a flag
 * extra of 0 for trading or 1 for margin.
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

public class TradeMenu extends WindowsManager {
  private String[] listName = new String[] { "委托交易", "融资融券" };
  private CustomTitle mCustomTitle;

  @Override
  public void init() {
    goToList();
    
  }

  public void goToList() {
    screenId = 3130;
    this.setContentView(R.layout.trademenu_layout);
    ListView listView = (ListView) this.findViewById(R.id.TradeMenu_ListView);
    mCustomTitle = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
    mCustomTitle.setTitle("在线交易");
    // Numbering rewrites listName in place, giving "1.委托交易" and "2.融资融券".
    for (int i = 0; i < listName.length; i++) {
      listName[i] = (i + 1) + "." + listName[i];
    }
    listView.setAdapter(new ArrayAdapter<Object>(this,
        android.R.layout.simple_list_item_1, listName));
    listView.setOnItemClickListener(new m_onItemClickListener());
  }

  class m_onItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
      new Bundle();
      // Position 0 depends on LoginFlag and position 1 on MarginFlag. The confirmation dialogs in
      // TradeMenuNew and TradeChecklistMenu reset both flags to false.
      switch (position) {
        case 0:
          if (TradeHelper.LoginFlag) {
            changeTo(TradeMenuNew.class);
          } else {
            Bundle bd = new Bundle();
            // Flag 0 marks the trading entry here and flag 1 below marks the margin entry.
            // TradeChecklistMenu passes the same values when it reopens login after an account
            // change.
            bd.putInt("flag", 0);
            changeTo(TradeLoginGuangFa.class, bd);
          }
          break;
        case 1:
          if (TradeHelper.MarginFlag) {
            changeTo(MarginMenuScreen.class);
          } else {
            Bundle bd = new Bundle();
            bd.putInt("flag", 1);
            changeTo(TradeLoginGuangFa.class, bd);
          }
          break;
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

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning false leaves the event to default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
      // Back closes this screen, and the method still returns false afterwards.
      finish();
    }
    return false;
  }

}
