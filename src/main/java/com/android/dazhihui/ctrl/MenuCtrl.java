/*
 * Draws a bar of icon-and-label entries listed by Globe.MainMenuIndex for the current MenuType,
 * highlights the touched entry and turns the touch into a page change on the host screen. The
 * constructor picks the bar bitmaps, loads the fund icons when needed, sizes the control and calls
 * init, which derives per-entry width and horizontal offset. drawMainMenu recomputes the vertical
 * offset each time it draws. A press inside the bar maps x to an entry, sets focus and calls
 * doSelect at once. doSelect casts the host to FundListScreen, KlineScreen or MinuteScreen
 * according to MenuType, and a release clears focus for some type and entry pairs. MenuType and
 * StockType are static, so the latest constructor or setter call changes them for every instance.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.welrolia.shortcut.R;

/**
 * 主菜单区
 */
public class MenuCtrl extends Control {

  public final static int MAXINDEX = 6;

  /**
   * Static, yet the constructor and setMenuType assign it through this, so a new bar changes the
   * type every other bar sees.
   */
  public static int MenuType = 0;
  //分时
  static final int TYPE_MINUTE = 0;
  //K线
  static final int TYPE_KLINE = 3;

  private Rectangle MainMenu_Rect;
  // The bar and its pressed image: the fund bar (type 7) uses the main-menu pair its screen loads.
  private Bitmap bg, bgDown;
  /**
   * Entry position within the current MenuType's id array, set from getMainSelectId on press and
   * used for both highlight and dispatch.
   */
  int mainMenuIndex; //主菜单选择
  public boolean mainMenuPressCheck;
  public boolean mainMenuFoucs; //主菜单焦点

  int y1;
  private boolean isPress; //是否按下

  public static int StockType; //股票类型
  int stockMarket; //股票市场

  private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


  private String HS300 = "SH000300";

  int mainmenu_offx, mainmenu_offy;

  /**
   * menu_Width is one cell's width, and menu_Height is the bar bitmap height without the extra
   * pixel row.
   */
  int menu_Width, menu_Height;
  /**
   * Indexed by id - 6 in drawMainMenu, so icon ids 6 to 17 map to these labels in order.
   */
  private String name[] = new String[] {"走势","概况","持仓","份额","结构","","分时","F10信息","K线","资讯","查询","价量","分析"};
  private int menuicon_height;

  /**
   * The control's rectangle is the bar bitmap size plus 1 px in height. init reads the x, y and
   * width that setRect has just set.
   */
  public MenuCtrl(Context c, int menuType, int stock_Market) {
    super(c);
    bg = menuType == 7 ? Globe.MainMenu_Bg : Globe.MainMenu_Bg2;
    bgDown = menuType == 7 ? Globe.MainMenuBg_Down : Globe.MainMenuBg_Down2;
    // The fund page icons (ids 6 to 10) are loaded on first use.
    int[] icons = {R.drawable.zs, R.drawable.gsgk, R.drawable.cg, R.drawable.fe, R.drawable.jg};
    // The menuType == 7 test in the loop condition means other types load nothing. The null check
    // loads each icon once into the shared Globe.Menu_Up.
    for (int i = 0; menuType == 7 && i < icons.length; i++) {
      if (Globe.Menu_Up[6 + i] == null) Globe.Menu_Up[6 + i] = BaseFuction.createBitmap(c.getResources(), icons[i], Globe.scale_icon, Globe.scale_icon);
    }

    this.MenuType = menuType;
    this.stockMarket = stock_Market;

    int x = 0;
    int y = 0;
    int width = bg.getWidth();
    int height = bg.getHeight() + 1;

    textPaint.setTextSize(Drawer.NUMBER_HEIGHT);
    textPaint.setColor(0xFFFFFFFF);

    this.setRect(new Rectangle(x, y, width, height));
    init();
  }

  public MenuCtrl(Context c, int menuType, int stock_Market, int stockType) {
    this(c, menuType, stock_Market);
    setStockType(stockType);
  }


  public void init() {
    // The first entry's icon width is used to centre every icon.
    int mainmenuid = Globe.MainMenuIndex.elementAt(MenuType)[0];
    MainMenu_Rect = new Rectangle(x, y, width, bg.getHeight());
    y1 = y + MainMenu_Rect.getHeight();
    // Example: width 480 with five entries gives menu_Width 96; an icon 60 wide gives
    // mainmenu_offx = (96 - 60) >> 1 = 18, since >> binds looser than -.
    menu_Width = width / Globe.MainMenuIndex.elementAt(MenuType).length;
    menu_Height = MainMenu_Rect.getHeight();
    mainmenu_offx = menu_Width - Globe.Menu_Up[mainmenuid].getWidth() >> 1;
    // Each init call clears the selection and the highlight.
    mainMenuIndex = 0;
    mainMenuFoucs = false;
  }

  public void setMenuType(int menuTyoe) {
    this.MenuType = menuTyoe;
  }

  public void setMainFocus(boolean b) {
    this.mainMenuFoucs=b;
  }

  public void setMainIndex(int index) {
    this.mainMenuIndex = index;
  }

  public void setStockType(int stockType) {
     this.StockType = stockType;
  }

  public void setStockMarket(int stockMarket) {
    this.stockMarket = stockMarket;
  }

  public int getMenuType() {
    return MenuType;
  }

  public int getMainMenuIndex() {
    return mainMenuIndex;
  }

  public void onDraw(Canvas canvas) {
	  drawMainMenu(canvas);
  }
  
  public void drawMainMenu(Canvas canvas) {
      BaseFuction.drawBitmap(bg, x, y, canvas);
      int len = Globe.MainMenuIndex.elementAt(MenuType).length;
      menuicon_height = Globe.Menu_Up[Globe.MainMenuIndex.elementAt(MenuType)[0]].getHeight();
      // Centres icon, 2 px gap and text height in the bar. Example: menu_Height 80, icon 50,
      // NUMBER_HEIGHT 20 give (80 - 72) >> 1 = 4.
      mainmenu_offy = menu_Height - (menuicon_height + 2 + Drawer.NUMBER_HEIGHT) >> 1;
      if (mainMenuFoucs) {
        // This save is popped by the restore inside paintMainMenuBgDown, so the cell clip covers
        // only the highlight, not the icons drawn after it.
        canvas.save();
        paintMainMenuBgDown(canvas, mainMenuIndex);
      }

      for (int i = 0; i < len; ++i) {
        int id = Globe.MainMenuIndex.elementAt(MenuType)[i];
        if (MenuType == 0 || MenuType == 1) {
          // For types 0 and 1 with StockType 0, the third entry shows icon 17, labelled name[11]
          // "价量", whatever the array lists.
          if (StockType == 0 && i == 2) {
            id = 17;
          }
        }
        int xx = x + mainmenu_offx + menu_Width * i;
        int yy = y + mainmenu_offy;
        BaseFuction.drawBitmap(Globe.Menu_Up[id], xx, yy, canvas);
        // Labels are centred in their cell 2 px below the icon. Each id must lie between 6 and 18
        // to index name.
        BaseFuction.drawStringWithP(name[id - 6], xx - mainmenu_offx + (menu_Width >> 1),
            menuicon_height + yy + 2, Paint.Align.CENTER, canvas, textPaint);
      }
    }

  public void onPressed(int keyCode) {
  }

  public void onReleased(int keyCode) {
  }

  public void onPointerPressed(int x, int y) {
    // rect includes the extra pixel row but MainMenu_Rect does not, so only the bar itself
    // selects, and it does so on press rather than release.
    if (rect.contains(x, y)) {
      Functions.Log("menu press");
      isPress = true;
      if (MainMenu_Rect.contains(x, y)) {
        mainMenuPressCheck = true;
        mainMenuFoucs=true;
        mainMenuIndex = getMainSelectId(x, y);
        doSelect();
      }
    }
  }

  public void onPointerReleased(int x, int y) {
    // Focus clears only for types 5 and 6 at entries 1, 2 or 5, and for type 2 at entry 5;
    // otherwise the highlight stays on the chosen entry.
    if(mainMenuFoucs==true&&MenuType!=0){
           if (MenuType == 6 || MenuType == 5) {
               if(mainMenuIndex==1||mainMenuIndex==2||mainMenuIndex==5)
               mainMenuFoucs=false;
           }else if(MenuType == 2){
               if(mainMenuIndex==5)
               mainMenuFoucs=false;
           }
    }
    Functions.Log("menu release");
    isPress = false;
  }

  public void onPointerDragged(int x, int y) {

  }

  public void onLongPress(int x, int y) {
    // A long press acts as a press only when none is in progress, so a held touch doesn't select
    // twice.
    if (!isPress) {
      this.onPointerPressed(x, y);
    }
  }


  // 得到按下的主菜单ID
  public int getMainSelectId(int x, int y) {
    // The raw x is divided without subtracting this.x, which lines up with cells drawn from x = 0
    // as the constructor sets. The clamp sends the spare pixels left by integer division to the
    // last entry.
    int id = x / menu_Width;
    int size=Globe.MainMenuIndex.elementAt(MenuType).length;
    if (id >= size) {
      id = size - 1;
    }
    return id;
  }

  // 主菜单点击处理
  public void doSelect() {
    if (mainMenuPressCheck) {
        // Fund chart bar: the entries are the fund pages 2611 to 2615.
        FundListScreen fund = MenuType == 7 ? (FundListScreen) this.application : null;
        if (fund != null && 2611 + mainMenuIndex != fund.getScreenId()) fund.setScreen(2611 + mainMenuIndex, fund.getStockType());
        if (fund == null) switch (mainMenuIndex) {
          case 0:
            // With no MinuteScreen instance, this opens a new one and finishes the current screen.
            // Otherwise it sets that screen's entry to 0, calls sendFlashOnce and goes back to it.
            if (MenuType == 4 || MenuType == 1) {
              KlineScreen application = (KlineScreen) this.application;
              MinuteScreen ms = (MinuteScreen) KlineScreen.getInstance();
              if (ms == null) {
                this.application.changeTo(MinuteScreen.class);
                this.application.finish();
                break;
              }
              ms.setMainMenuIndex(0);
              ms.sendFlashOnce();
              ((KlineScreen) this.application).back();
            }else if(MenuType == 0 || MenuType == 3){
                     // The kind changes only when it differs, which avoids resetting the current
                     // page; the submenu is hidden either way.
                     if (((MinuteScreen) this.application).getKind() != 0){
                     ((MinuteScreen) this.application).setScreen(0);
                     }
                     ((MinuteScreen) this.application).showSubMenu(false);
                     }
            break;

          case 1:
              if(MenuType == 0 || MenuType == 3){
                  // In orientation 0 the minute page is reset to screen 0 with its submenu hidden
                  // before gotoKline.
                  if (this.application.orientation == 0){
                    ((MinuteScreen) this.application).showSubMenu(false);
                    ((MinuteScreen) this.application).setScreen(0);}
                    ((MinuteScreen) this.application).gotoKline();
                    }
                  else if(MenuType == 1){
                    ((KlineScreen) this.application).setDDE(5);}
            break;

          case 2:
            if (MenuType == 0) {
              // StockType 0 selects kind 1; any other type selects kind 5.
              if (StockType == 0) {
                ((MinuteScreen) this.application).showSubMenu(false);
                if (((MinuteScreen) this.application).getKind() != 1)
                  ((MinuteScreen) this.application).setScreen(1);
              }else{
                ((MinuteScreen)this.application).showSubMenu(false);
                if (((MinuteScreen) this.application).getKind() != 5)
                  ((MinuteScreen) this.application).setScreen(5);
              }
            }else if(MenuType == 1) {
              KlineScreen application = (KlineScreen) this.application;
              MinuteScreen ms = (MinuteScreen) KlineScreen.getInstance();
              if (ms == null) {
                this.application.changeTo(MinuteScreen.class);
                this.application.finish();
                break;
              }
           // The same StockType choice is applied to the existing minute screen before returning
           // to it with entry 2 selected.
           if(StockType==0){
            ms.showSubMenu(false);
            ms.setScreen(1);
           }else{
         	  ms.showSubMenu(false);
             ms.setScreen(5);
           }
               ms.setMainMenuIndex(2);
              ((KlineScreen) this.application).back();
            }else if (MenuType == 3) {
          	   ((MinuteScreen) this.application).setScreen(1);
            }else if(MenuType == 4){
                   // Unlike type 1, type 4 sets screen 1 whatever the StockType.
                   KlineScreen application = (KlineScreen) this.application;
                   MinuteScreen ms = (MinuteScreen) KlineScreen.getInstance();
                   if (ms == null) {
                     this.application.changeTo(MinuteScreen.class);
                     this.application.finish();
                     break;
                   }
                   ms.showSubMenu(false);
                   ms.setScreen(1);
                   ms.setMainMenuIndex(2);
                   ((KlineScreen) this.application).back();
            }
            break;

          case 3:
            if (MenuType == 0) {
                ((MinuteScreen) this.application).showSubMenu(false);
              if (StockType == 0) {
                if (((MinuteScreen) this.application).getKind() != 3)
                  ((MinuteScreen) this.application).setScreen(3);
              }else{
                if (((MinuteScreen) this.application).getKind() != 4)
                  ((MinuteScreen) this.application).setScreen(4);
              }
            }else if(MenuType == 1 || MenuType == 4){
              // Types 1 and 4 toggle: off screen 0 they return to it and drop the highlight; on
              // screen 0 they show screen 2.
              if(((KlineScreen) this.application).getScreenId()!=0){
                 mainMenuFoucs=false;
                 ((KlineScreen) this.application).setScreen(0);
              }else{
                 ((KlineScreen) this.application).setScreen(2);
                }
            }
            else if(MenuType == 3){
                ((MinuteScreen) this.application).setScreen(3);
            }
            break;

          case 4:
            // Entry 4 opens the search screen for every non-fund type.
            this.application.changeTo(SearchStockScreen.class);
            break;

          default:
            break;
        }
    }
  }

  public void cleanUp() {

  }

  public void paintMainMenuBgDown(Canvas canvas, int menuIndex) {
    // Clipping to one cell, then drawing the whole pressed bitmap from the bar origin, shows only
    // that cell's slice. The restore needs a prior canvas.save from the caller.
    BaseFuction.setClip(x + menu_Width * menuIndex, y, menu_Width, menu_Height, canvas);
    BaseFuction.drawBitmap(bgDown, x + menu_Width * menuIndex, y, canvas);
    canvas.restore();
  }

}
