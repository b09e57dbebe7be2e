/*
 * Main trading screen, built as a four-column grid of twelve labelled icons; the click listener
 * switches on the grid position. init must run first: it records the screen id, resets
 * TradeHelper.MarginOrLogin_Flag to 0, inflates the layout, builds the grid and creates the
 * adapter that the menu-key popup later uses. Grid items open trading screens through changeTo, or
 * open TradeChecklistMenu with a type extra for the history and settings lists. The last grid item
 * logs out after confirmation. The popup offers market screens, each reached after
 * removeScreenWithoutId(1000).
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
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.adapter.GridViewAdapterBigSize;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.Protector;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.FiveMinuteListScreen;
import com.android.dazhihui.view.FundList;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.FutruesScreen;
import com.android.dazhihui.view.HKMarketScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.WorldMarketScreen;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;
import com.welrolia.shortcut.R;

/** 
 * 委托菜单界面 
 */
public class TradeMenuNew extends WindowsManager {
  private GridView grid_IconAll;
  private int space;
  private int icon_Height;

  /**
   * Twelve labels in grid order. Entry i pairs with mImageIds[i] and with case i of
   * ItemClickListener2, so inserting or reordering one entry means changing all three.
   */
  private String[] gridName = { "资金股份", "委托买入", "委托卖出", "委托撤单",
    "当日成交", "当日委托", "历史查询", "银证转账",
    "掌上基金", "权证行权", "委托设置", "退    出"};

  private Integer[] mImageIds = { R.drawable.tradece_zjgf,
    R.drawable.tradece_mai, R.drawable.tradece_mai2,
    R.drawable.tradece_cedan, R.drawable.tradece_drcj,
    R.drawable.tradece_drwt, R.drawable.tradece_lscx,
    R.drawable.tradece_yzzz, R.drawable.tradece_kfjj, 
    R.drawable.tradece_qzxq, R.drawable.tradece_set,
    R.drawable.tradece_exit};

  private CustomTitle mCustomTitle;
  private TaskBar mTaskBar;
  /**
   * The popup menu adapter is created in init, and openPopupwin hands it to layoutPopupwin, so the
   * popup relies on init having run.
   */
  private GridViewAdapter adapter = null;
  private BottomButton button;

  public void framemaincreate() {
    mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
    mCustomTitle.setTitle("委托菜单");
    button = (BottomButton) findViewById(R.id.mainmenu_button);
  }
  
  @Override
  public void init() {
    screenId = 30022;
    // Zero here means that an account change started from TradeChecklistMenu reopens login with
    // flag 0, the value TradeMenu uses for the trading entry.
    TradeHelper.MarginOrLogin_Flag=0;
    setContentView(R.layout.trademenunew_layout);
    setFatherLayout(findViewById(R.id.mainmenu_layout));
    // framemaincreate looks up views inside the inflated layout, so it must come after
    // setContentView.
    framemaincreate();
    grid_IconAll = (GridView) findViewById(R.id.mainmenu_gridall);
    initGridViewLayout();
    adapter = new GridViewAdapter(this, 2,
        GameConst.popupWin_Table_Ids,
        GameConst.popupWin_Table_Names);
    LinearLayout layout = (LinearLayout)findViewById(R.id.mainmenu_btnbar);
  }

  public void initGridViewLayout() {
    // With 12 items in 4 columns, the grid lays out as three rows.
    grid_IconAll.setAdapter(new GridViewAdapterBigSize(this, 1, mImageIds,
        gridName));
    grid_IconAll.setSelector(R.drawable.icon_down);
    grid_IconAll.setNumColumns(4);
    grid_IconAll.setVerticalSpacing(space);
    grid_IconAll.setOnItemClickListener(new ItemClickListener2());

  }

  class ItemClickListener2 implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
      Intent intent = new Intent();
      switch (position) {
        case 0:
          // 资金股份
          changeTo(CapitalandHoldingTable.class);
          break;
        case 1:
          // 委托买入
          Bundle bd = new Bundle();
          // EntrustNew serves both buy and sell, and the screenId extra tells them apart: 0 for
          // position 1, 1 for position 2.
          bd.putInt("screenId",0);
          changeTo(EntrustNew.class, bd);
          break;
        case 2:
          // 委托卖出
          bd = new Bundle();
          bd.putInt("screenId",1);
          changeTo(EntrustNew.class, bd);
          
          break;
        case 3:
          // 委托撤单
          changeTo(CancelTable.class);
          break;
        case 4:
          // 当日成交
          changeTo(BargainTable_today.class);
          break;
        case 5:
          // 当日委托
          changeTo(EntrustTable_today.class);   
          break;
        case 6:
          // 历史查询
          intent = new Intent();
          bd = new Bundle();
          bd.putString("type", "lscx");
          intent.putExtras(bd);
          intent.setClass(TradeMenuNew.this, TradeChecklistMenu.class);
          startActivity(intent);
          break;
        case 7:
          // 银证转账
          changeTo(TransferMenu.class);
          break;
        case 8:
          // 掌上基金
          changeTo(FundList.class);
          break;
        case 9:
          // 权证行权
          changeTo(Warrant.class);
          break;
        case 10:
          // 委托设置
          intent = new Intent();
          bd = new Bundle();
          bd.putString("type", "set");
          intent.putExtras(bd);
          intent.setClass(TradeMenuNew.this, TradeChecklistMenu.class);
          startActivity(intent);
          break;
        case 11:
          // 退   出
          exitwt();
          break;
      }

    }
  }

  public void exitwt() {
    // Logout clears the same flags and helpers as the account change in TradeChecklistMenu, but it
    // only finishes this screen and opens no login screen.
    new AlertDialog.Builder(TradeMenuNew.this)
        .setIcon(R.drawable.alert_dialog_icon)
        .setTitle(R.string.ifwantwtquit)
        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            TradeHelper.MarginFlag = false;
            TradeHelper.canHeart = false;
            TradeHelper.LoginFlag = false;
            Protector.getInstance().done();
            TradeHelper.clear();
            finish();
          }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          }
        }).show();
  }
  
  @Override
  public void RectangleInit() {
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

  /****************** 菜单点击 *************************/
  /** 打开菜单窗口 **/
  @Override
  public void openPopupwin() {
    int width = Globe.fullScreenWidth;
    int row = 2;
    // Two rows of 79 each give a popup height of 158, spread across the full screen width.
    int height = row * 79;
    layoutPopupwin(width, height, adapter);
    // The size and adapter are set before the base class actually opens the popup.
    super.openPopupwin();
  }

  /** 菜单选择 **/
  @Override
  public void popWinItemSelected(int id) {
    // Ids 0 to 6 each clear screens through removeScreenWithoutId(1000) before switching; any
    // other id does nothing.
    switch (id) {
      case 0:
        removeScreenWithoutId(1000);
        Bundle bd = new Bundle();
        bd.putInt("screenId", 1110);
        changeTo(StockListScreen.class, bd);
        break;
      case 1:
        removeScreenWithoutId(1000);
        bd = new Bundle();
        bd.putInt("screenId", 4052);
        changeTo(FiveMinuteListScreen.class, bd);
        break;
      
      case 2:
        removeScreenWithoutId(1000);
        bd = new Bundle();
        bd.putInt("screenId", 4100);
        changeTo(FutruesScreen.class, bd);
        break;
      case 3:
        removeScreenWithoutId(1000);
        bd = new Bundle();
        bd.putInt("screenId", 2601);
        bd.putBoolean("isStock", true);
        changeTo(FundListScreen.class, bd);
        break;
      case 4:
        // The WorldMarketScreen entry is gated by Functions.LimitCheck(1, this). When that check
        // returns false, no screen is removed or opened.
        if (Functions.LimitCheck(1, this)) {
          removeScreenWithoutId(1000);
          bd = new Bundle();
          bd.putInt("screenId", 5002);
          changeTo(WorldMarketScreen.class, bd);
        }
        break;
      case 5:
        removeScreenWithoutId(1000);
        // HKMarketScreen is the only popup entry started without a screenId bundle.
        changeTo(HKMarketScreen.class);
        break;
      case 6: 
        removeScreenWithoutId(1000);
        bd = new Bundle();
        bd.putInt("screenId", 4007);
        changeTo(BondScreen.class, bd);
        break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Menu opens the popup and search opens stock search, but in either case the key still goes to
    // the base handler, whose result is returned.
    if (keyCode == KeyEvent.KEYCODE_MENU) {// 菜单键
      openPopupwin();
    }
    if (keyCode == KeyEvent.KEYCODE_SEARCH) {// 搜索键
      changeTo(SearchStockScreen.class);
    }
    return super.onKeyDown(keyCode, event);
  }


}
