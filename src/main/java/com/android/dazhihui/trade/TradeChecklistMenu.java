/*
 * Shows one of two numbered option lists on a shared layout. The list is chosen by the "type"
 * extra of the launching intent: "lscx" gives four history queries, and any other value gives five
 * settings entries. The item click listener reads the same type field to map each position to a
 * screen. History tables start through startActivity with a screenId extra, and settings screens
 * start through changeTo. The account-change entry asks for confirmation, clears the shared login
 * state in TradeHelper and Protector, and then reopens the login screen in the mode recorded by
 * TradeHelper.MarginOrLogin_Flag.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MyAdapter;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.Protector;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

public class TradeChecklistMenu extends WindowsManager {
  private String[] lscxlistName = new String[] { "历史委托", "历史成交", "资金流水", "新股配号" };
  private String[] setlistName = new String[] { "超时保护", "修改交易密码", "更换账号", "退市整理板开通",
      "风险警示板开通" };
  private CustomTitle mCustomTitle;


  @Override
  public void init() {
    goToList();

  }

  public void goToList() {
    Intent intent = getIntent();
    // getExtras() is null when the intent carries no extras, so every caller must pass the type
    // extra; both launches in TradeMenuNew pass "lscx" or "set".
    type = intent.getExtras().getString("type");
    screenId = 30501;
    this.setContentView(R.layout.trademenu_layout);
    ListView listView = (ListView) this.findViewById(R.id.TradeMenu_ListView);
    mCustomTitle = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
    String[] listName = null;
    if ("lscx".equals(type)) {
      listName = lscxlistName;
      mCustomTitle.setTitle("历史查询");
    } else {
      listName = setlistName;
      mCustomTitle.setTitle("委托设置");
    }
    // The labels are prefixed in place, so the field arrays themselves end up holding text such as
    // "1.历史委托". Clicks are handled by position only, not by these labels.
    for (int i = 0; i < listName.length; i++) {
      listName[i] = (i + 1) + "." + listName[i];
    }
    listView.setAdapter(new MyAdapter(this, listName));
    listView.setOnItemClickListener(new m_onItemClickListener());
  }

  class m_onItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
      // Positions follow the order of the list shown. With type "lscx" only positions 0 to 3
      // exist, so case 4 is reached only from the five-entry settings list and needs no type
      // check.
      switch (position) {
        case 0:

          if ("lscx".equals(type)) {
            Intent intent = new Intent();
            Bundle bd = new Bundle();
            bd.putInt("screenId", 3055);
            intent.putExtras(bd);
            intent.setClass(TradeChecklistMenu.this,
                EntrustTable_history.class);
            startActivity(intent);
          } else {
            changeTo(ProtectorForm.class);
          }
          break;
        case 1:

          if ("lscx".equals(type)) {
            Intent intent = new Intent();
            Bundle bd = new Bundle();
            bd.putInt("screenId", 3068);
            intent.putExtras(bd);
            intent.setClass(TradeChecklistMenu.this,
                BargainTable_history.class);
            startActivity(intent);
          } else {
            changeTo(AccountPass.class);
          }
          break;
        case 2:

          if ("lscx".equals(type)) {
            Intent intent = new Intent();
            Bundle bd = new Bundle();
            bd.putInt("screenId", 3068);
            intent.putExtras(bd);
            intent.setClass(TradeChecklistMenu.this, MoneyListTable.class);
            startActivity(intent);
          } else {
            exitwt();
          }
          break;
        case 3:
          if ("lscx".equals(type)) {
            Intent intent = new Intent();
            Bundle bd = new Bundle();
            bd.putInt("screenId", 3068);
            intent.putExtras(bd);
            intent.setClass(TradeChecklistMenu.this, LuckyTable_history.class);
            startActivity(intent);
          } else {
            Intent intent = new Intent();
            Bundle bd = new Bundle();
            // The two board-opening entries share TradeTuiShiBan and are told apart only by the
            // str1820 extra: "0" for position 3 and "1" for position 4.
            bd.putString("str1820", "0");
            changeTo(TradeTuiShiBan.class, bd);
          }
          break;
        case 4:
          Intent intent = new Intent();
          Bundle bd = new Bundle();
          bd.putString("str1820", "1");
          changeTo(TradeTuiShiBan.class, bd);
          break;
      }
    }
  }

  /**
   * Holds the intent's type extra. goToList writes it, and every click reads it to choose between
   * history and settings actions.
   */
  String type = "";

  public void exitwt() {
    new AlertDialog.Builder(TradeChecklistMenu.this)
        .setIcon(R.drawable.alert_dialog_icon)
        .setTitle("你确定更换账号？")
        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {

            // Clears the trading, margin and canHeart flags, stops the Protector and clears
            // TradeHelper before login reopens, so TradeMenu's flag checks no longer treat the old
            // account as logged in.
            TradeHelper.MarginFlag = false;
            TradeHelper.canHeart = false;
            TradeHelper.LoginFlag = false;
            Protector.getInstance().done();
            TradeHelper.clear();
            Intent intent = new Intent();
            Bundle bd = new Bundle();
            // TradeMenuNew.init sets MarginOrLogin_Flag to 0, so the login screen gets flag 1 only
            // when something else has stored 1. These are the same values TradeMenu passes for its
            // trading (0) and margin (1) entries.
            if(TradeHelper.MarginOrLogin_Flag==1)
              bd.putInt("flag", 1);
            else 
              bd.putInt("flag", 0);
            intent.putExtras(bd);
            intent.setClass(TradeChecklistMenu.this, TradeLoginGuangFa.class);
            startActivity(intent);
            // After finishing this screen, the screens registered under 300221 and 30022 are
            // removed. 30022 is the screenId TradeMenuNew sets, so the previous account's trade
            // menu closes too.
            finish();
            removeScreenById(300221);
            removeScreenById(30022);
          }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          }
        }).show();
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
    if (keyCode == KeyEvent.KEYCODE_SEARCH) {// 搜索键
      changeTo(SearchStockScreen.class);

    }
    // Returning false leaves the event to default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
      finish();
    }
    return false;
  }

}
