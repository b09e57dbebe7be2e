/*
 * Builds a two-part menu bar: a SubMenuHeadCtrl header that draws the main entries, and a Gallery
 * strip of sub-entry labels. The labels come from Globe.SubMenuName for the selected main entry.
 * setContainer must run before setRect, because setRect sizes the container and calls init to
 * split the width between header and strip before it creates the adapter and click listener.
 * Header taps pick a main entry by x position and reset the host through doSelect_. Gallery clicks
 * go to doSelect, which casts the hosting WindowsManager to MinuteScreen or KlineScreen to switch
 * what it shows.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.widget.Gallery;
import com.welrolia.shortcut.R;

/**
 * 副菜单
 *
 */
public class SubMenuCtrl{

    /**
     * Bounds in the parent's coordinates; onPointerPressed tests taps against it and subtracts
     * rect.x to get an x relative to the header.
     */
    public Rectangle rect;



    int stockMarket;


    /** 取菜单的ID */
    private int subMenuIndex;

    private boolean isFirstIn;

    /**
     * The context is cast to WindowsManager, so it must be one, and type becomes the header's list
     * of main-entry codes. No views are touched here; layout waits for setContainer and setRect.
     */
    public SubMenuCtrl(Context context, int[] type, int stockMarket) {
        application = (WindowsManager) context;


        smhContrl = new SubMenuHeadCtrl(context);
        smhContrl.setMainMenuType(type);



        this.stockMarket = stockMarket;

    }

    /**
     * Supplied by setContainer; setRect, init, setVisible and setSubFocus all dereference them, so
     * setContainer has to be called first.
     */
    private LinearLayout container;
    private FrameLayout headLayout;
    private Gallery subLayout;
    public void setContainer(LinearLayout c, FrameLayout head, Gallery gallery){
    	container = c;
    	headLayout = head;
    	subLayout = gallery;
    }

    /**
     * Order matters: init needs rect and the views, and the adapter is built after init so getView
     * uses the new subMenu_Width and menu_Height. The adapter constructor reads
     * getMainMenuType()[getMainIndex()], so the type array must be non-null and the index in
     * range.
     */
    public void setRect(Rectangle _rect) {


        rect = _rect;

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(rect.width, rect.height);
        // Places the container at rect.x, rect.y inside a RelativeLayout parent.
        rl.setMargins(rect.x, rect.y, 0, 0);
        container.setLayoutParams(rl);

        init();

        // Clearing first keeps repeated setRect calls from adding the header view twice.
        headLayout.removeAllViews();
        headLayout.addView(smhContrl);

        adapter = new ImageAdapter(application);
        subLayout.setAdapter(adapter);
        subLayout.setOnItemClickListener(new GalleryListener());

        // The menu starts with the header focused and the strip unfocused.
        setMainFocus(true);
        setSubFocus(false);
    }

    /** 初始化菜单位置,大小 */
    int menu_Width; // 主菜单宽度
    int subMenu_Width; // 副菜单宽度
    int menu_Height; // 菜单高度
    int subMenu_Height; // 副菜单高度
    int subMenuX; // 副菜单坐标位置
    int offy;

    /**
     * Sizes the header and the sub-menu strip from rect and the number of main entries. A null or
     * one-entry type gets no header width, two entries get 60% of Globe.scale_w_percent each, and three get
     * 40%. Any other length keeps the previous menu_Width.
     */
    public void init() {


        isFirstIn = true;
        if (smhContrl.getMainMenuType() == null) {
            menu_Width = 0;
        } else if (smhContrl.getMainMenuType().length == 1) {
            menu_Width = 0;
        } else if (smhContrl.getMainMenuType().length == 2) {
            menu_Width = Globe.scale_w_percent * 60 / 100;
        } else if (smhContrl.getMainMenuType().length == 3) {
            menu_Width = Globe.scale_w_percent * 40 / 100;
        }

        // A null type yields a width of 1, not 0. For example, Globe.scale_w_percent = 200 with two entries
        // gives 120 per entry and 240 in all.
        int mwidth = smhContrl.getMainMenuType() == null ? 1 : menu_Width
                * smhContrl.getMainMenuType().length;
        // What is left after the header goes to the strip; e.g. rect.width 480 with mwidth 240
        // leaves 240.
        int subCwidth = rect.width - mwidth;
        if (menu_Width > 0) {
            // The background bitmap is built from the whole header width and the pressed bitmap
            // from one entry's width, which SubMenuHeadCtrl draws under the selected entry.
            Globe.img_menuBg = BaseFuction.createBitmap(application.getResources(),
                    R.drawable.minute_bg, (float) mwidth / 8f, Globe.scale_h2);
            Globe.img_menuBg_down = BaseFuction.createBitmap(application.getResources(),
                    R.drawable.minute_bg_down, (float) menu_Width / 8f, Globe.scale_h2);
        }
        // A non-zero orientation fits five labels across the strip and zero fits three; 240 px
        // gives 48 or 80 per label.
        if (application.orientation != 0) {
            subMenu_Width = subCwidth / 5;
        } else {
            subMenu_Width = subCwidth / 3;
        }
        subMenuX = rect.x + mwidth;
        menu_Height = rect.height;
        subMenu_Height = menu_Height;

        // Subtraction binds tighter than the shift, so this is half the height left over after the
        // small font; height 40 and font 20 give 10, which centres header text.
        offy = menu_Height - Globe.stockPondFontSmall >> 1;


        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(mwidth, rect.height);
        headParams.setMargins(0, 0, 0, 0);
        headLayout.setLayoutParams(headParams);
        // A zero-width header (one entry, or a longer array while menu_Width is still 0) is
        // hidden. A null type gives width 1 and takes the else branch.
        if(mwidth == 0){
        	headLayout.setVisibility(View.INVISIBLE);
        	smhContrl.setVisible(false);
        }else{
        	// The header rectangle is relative to headLayout, so it starts at x 0 and spans the
        	// full header width.
        	smhContrl.setRect(new Rectangle(0, -1, mwidth, menu_Height));
        	smhContrl.setPosition(offy, menu_Width);
        }

        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(subCwidth, rect.height);
        subLayout.setLayoutParams(subParams);

        Functions.Log("SubMenuCtrl", "sub init");
    }


    private boolean isVisible;
    /** 设置是否显示菜单 */
    public void setVisible(boolean visible){
    	isVisible = visible;
    	if(isVisible){
    		container.setVisibility(View.VISIBLE);
    		subLayout.setVisibility(View.VISIBLE);
    	}else{
    		container.setVisibility(View.INVISIBLE);
    		subLayout.setVisibility(View.INVISIBLE);
    	}
        // With a single main entry the header stays hidden whatever visible says; this reads the
        // array length, so the type must be set.
        if (smhContrl.getMainMenuType().length == 1) {
            smhContrl.setVisible(false);
        } else {
            smhContrl.setVisible(visible);
        }
    }
    /** 是否显示菜单 */
    public boolean isVisible(){
    	return isVisible;
    }

    private boolean isSelect;

    public void doSelectOrNot(boolean selectOrNot) {
        isSelect = selectOrNot;
    }

    /** 设置主菜单类型并更新菜单 */
    public void setMenuType(int[] menuType) {
        smhContrl.setMainMenuType(menuType);
        adapter.freshName();
    }


    /** 设置主菜单焦点 */
    public void setMainFocus(boolean focus) {
        smhContrl.setMainFocus(focus);
    }

    /** 设置主菜单索引 */
    public void setMainIndex(int index) {
        // Focus is switched on before the index changes so the header draws the highlight for the
        // new entry.
        smhContrl.setMainFocus(true);
        smhContrl.setMainIndex(index);
    }

    /** 设置子菜单索引 */
    public void setSubIndex(int index) {
        // subMenuName is looked up from the names of the current main entry, and getView uses it
        // to colour the matching label. Any exception is swallowed, which leaves subMenuName
        // unchanged while subMenuIndex and the gallery selection are still updated.
        subMenuIndex = index;
        subLayout.setSelection(index);

        try {
            int subMenuId = smhContrl.getMainMenuType()[smhContrl.getMainIndex()];
            String[] name = Globe.SubMenuName.elementAt(subMenuId);
            subMenuName = name[index];
            Functions.Log("SubMenuCtrl","setSubIndex");

        } catch (Exception e) {

        }
    }



    /** 设置子菜单焦点 */
    public void setSubFocus(boolean focus) {
    	// Turning focus off also clears focus from the container and the strip. Turning it on only
    	// makes the strip focusable and leaves the container's focusability as it was.
    	subLayout.setFocusable(focus);
    	if(!focus){
    		container.setFocusable(focus);
    		container.clearFocus();
    		subLayout.clearFocus();
    	}


    }

    /** 当前证券类型 */
    int StockType;

    public void setStockType(int stockType) {
        StockType = stockType;
    }

    public void setStockMarket(int sm) {
        stockMarket = sm;
    }

    public int[] getMenuType() {
        return smhContrl.getMainMenuType();
    }

    /** 获得主菜单索引 */
    public int getMainMenuIndex() {
        return smhContrl.getMainIndex();
    }

    /**
     * Reports the strip's focusability as setSubFocus left it.
     */
    public boolean isSubFocus() {
        return subLayout.isFocusable();
    }

    public int getSubMenuIndex() {
        return subMenuIndex;
    }

    public void setSubMenuIndex(int id) {
        // Moves only the gallery selection; unlike setSubIndex it keeps subMenuIndex and
        // subMenuName as they were.
        isFirstIn = true;
        subLayout.setSelection(id);

    }




    public void onPressed(int keyCode) {


    }

    public void onReleased(int keyCode) {

    }

    public void onPointerPressed(int x, int y) {
        // Taps are ignored when there is one main entry. A tap inside the header focuses it, picks
        // the entry by x, resets the host view through doSelect_, reloads the strip names and
        // redraws both parts.
        if (smhContrl.getMainMenuType().length != 1) {
            if (rect.contains(x, y)) {
                x -= rect.x;
                if (x < smhContrl.getWidth()) {
                    smhContrl.setMainFocus(true);
                    int id = getMainSelectId(x, y);
                    smhContrl.setMainIndex(id);
                    doSelect_(id);
                    adapter.freshName();
                    smhContrl.postInvalidate();
                    subLayout.postInvalidate();
                }
            }
        }
    }



    /**
     * Divides the header-relative x by one entry's width and clamps to the last entry; with
     * menu_Width 120, x 250 gives 2, clamped to 1 when there are two entries. y is not used.
     */
    public int getMainSelectId(int x, int y) {
        int id = 0;
        if (menu_Width == 0) {
            id = 0;
        } else {
            id = x / menu_Width;
            int size = smhContrl.getMainMenuType().length;
            if (id >= size) {
                id = size - 1;
            }
        }

        return id;
    }

    public void doSelect(int position) {
    	Functions.Log("SubMenuCtrl","doSelect");
    	// A KlineScreen host first clears the focus of all its sub menus, then this menu takes
    	// main focus.
    	if(application instanceof KlineScreen){
    		((KlineScreen)application).clearAllSubMenuFocus();
    	}
        setMainFocus(true);
        int type = smhContrl.getMainMenuType()[smhContrl.getMainIndex()];
        // The main type at the header index picks the host method. Types 0 and 1 call
        // MinuteScreen.setScreen with positions 1 and 2 mapped in swapped order. Type 2 maps
        // positions 0-4 to setDDE 0-4, and type 3 maps 0-8 to setDDE 5-13. Positions beyond the
        // listed ones do nothing, and the host must be the class that the case casts to.
        switch (type) {
            case 0:

                if (position == 0) {
                    ((MinuteScreen) application).setScreen(1);
                } else if (position == 1) {
                    ((MinuteScreen) application).setScreen(2);
                } else if (position == 2) {
                    ((MinuteScreen) application).setScreen(3);
                }
                break;
            case 1:
                if (position == 0) {
                    ((MinuteScreen) application).setScreen(1);
                } else if (position == 1) {
                    ((MinuteScreen) application).setScreen(3);
                } else if (position == 2) {
                    ((MinuteScreen) application).setScreen(2);
                }
                break;
            case 2:
                if (position == 0) {
                    ((KlineScreen) application).setDDE(0);
                } else if (position == 1) {
                    ((KlineScreen) application).setDDE(1);
                } else if (position == 2) {
                    ((KlineScreen) application).setDDE(2);
                } else if (position == 3) {
                    ((KlineScreen) application).setDDE(3);
                } else if (position == 4) {
                    ((KlineScreen) application).setDDE(4);
                }
                break;
            case 3:

                if (position == 0) {
                    ((KlineScreen) application).setDDE(5);
                } else if (position == 1) {
                    ((KlineScreen) application).setDDE(6);
                } else if (position == 2) {
                    ((KlineScreen) application).setDDE(7);
                } else if (position == 3) {
                    ((KlineScreen) application).setDDE(8);
                } else if (position == 4) {
                    ((KlineScreen) application).setDDE(9);
                } else if (position == 5) {
                    ((KlineScreen) application).setDDE(10);
                } else if (position == 6) {
                    ((KlineScreen) application).setDDE(11);
                } else if (position == 7) {
                    ((KlineScreen) application).setDDE(12);
                } else if (position == 8) {
                    ((KlineScreen) application).setDDE(13);
                }
                break;
            case 4:

                if (position == 0) {
                    // Type 4 pairs each position with a kind: 0→1, 1→2, 2→3, 3→4, 4→5, 5→7, 6→8,
                    // 7→9. setKlineTimer(position) is skipped when getKind already returns that
                    // kind, so position 5 while the kind is 7 does nothing.
                    if (((KlineScreen) application).getKind() != 1) {
                        ((KlineScreen) application).setKlineTimer(0);
                    }
                } else if (position == 1) {
                    if (((KlineScreen) application).getKind() != 2) {
                        ((KlineScreen) application).setKlineTimer(1);
                    }
                }
                if (position == 2) {
                    if (((KlineScreen) application).getKind() != 3) {
                        ((KlineScreen) application).setKlineTimer(2);
                    }
                } else if (position == 3) {
                    if (((KlineScreen) application).getKind() != 4) {
                        ((KlineScreen) application).setKlineTimer(3);
                    }
                } else if (position == 4) {
                    if (((KlineScreen) application).getKind() != 5) {
                        ((KlineScreen) application).setKlineTimer(4);
                    }
                } else if (position == 5) {
                    if (((KlineScreen) application).getKind() != 7) {
                        ((KlineScreen) application).setKlineTimer(5);
                    }
                } else if (position == 6) {
                    if (((KlineScreen) application).getKind() != 8) {
                        ((KlineScreen) application).setKlineTimer(6);
                    }
                } else if (position == 7) {
                    if (((KlineScreen) application).getKind() != 9) {
                        ((KlineScreen) application).setKlineTimer(7);
                    }
                }
                break;
            default:
                break;
        }
    }

    /** 再次选择 */
    public void doSelect_(int position) {
    	// Runs after the main entry changes. It puts the host on a starting view for the new main
    	// type and moves the strip to the matching position: 0 for types 0 to 3 and 5 for type 4.
    	Functions.Log("SubMenuCtrl","doSelect_");
        int type = smhContrl.getMainMenuType()[smhContrl.getMainIndex()];
        if (type == 1) {
            if (((MinuteScreen) application).getKind() != 1) {
                ((MinuteScreen) application).setScreen(1);
            }
            setSubIndex(0);
        } else if (type == 0) {
            if (((MinuteScreen) application).getKind() != 1) {
                ((MinuteScreen) application).setScreen(1);
            }
            setSubIndex(0);
        } else if (type == 2) {
            if (((KlineScreen) application).getDDE() != 9) {
                ((KlineScreen) application).setDDE(0);
            }
            setSubIndex(0);
        } else if (type == 3) {
            if (((KlineScreen) application).getDDE() != 0) {
                ((KlineScreen) application).setDDE(5);
            }
            setSubIndex(0);
        } else if (type == 4) {
            // Type 4 resets both the K-line timer and the DDE, and selects strip position 5, which
            // doSelect pairs with setKlineTimer(5).
            if (((KlineScreen) application).getKind() != 7) {
                ((KlineScreen) application).setKlineTimer(5);
            }
            if (((KlineScreen) application).getDDE() != 0) {
                ((KlineScreen) application).setDDE(5);
            }
            setSubIndex(5);
        }

    }

    /** 主菜单索引复位 */
    public void revertMenu() {
        // Resets only the header index; the strip keeps its current names until freshName runs.
        smhContrl.setMainIndex(0);
    }

    /** 更新子菜单列表 */
    public void freshName() {
        adapter.freshName();
    }

    public void update() {
        if (smhContrl != null) {
            smhContrl.postInvalidate();
        }
    }

    private ImageAdapter adapter;
    /**
     * Label of the current sub entry, matched by text in getView to choose the highlight colour;
     * it starts empty, so no label is highlighted at first.
     */
    private String subMenuName = "";

    /**
     * Supplies one TextView per sub-entry name of the current main entry; freshName replaces the
     * name array.
     */
    private class ImageAdapter extends BaseAdapter {
        private Context mContext;

        String[] name;

        public ImageAdapter(Context c) {
            mContext = c;
            int subMenuId = smhContrl.getMainMenuType()[smhContrl.getMainIndex()];
            name = Globe.SubMenuName.elementAt(subMenuId);
        }

        public void freshName() {
            int subMenuId = smhContrl.getMainMenuType()[smhContrl.getMainIndex()];
            name = Globe.SubMenuName.elementAt(subMenuId);
            Functions.Log("length = " + name.length);
            for (int i = 0; i < name.length; i++) {
                Functions.Log("name = " + name[i]);
            }

            // Removing any pending what-0 message before sending one merges rapid refreshes into a
            // single notifyDataSetChanged.
            messageHandler.removeMessages(0);
            // The handler checks only what; the args and the string object are not read.
            Message msg = messageHandler.obtainMessage(0, 1, 1, "Message order");
            messageHandler.sendMessage(msg);
        }

        public int getCount() {
            // The count follows the current name array, so a shorter list after freshName shrinks
            // the strip.
            return name.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call; convertView is not reused.
            TextView text = new TextView(mContext);
            text.getPaint().setFakeBoldText(true);
            text.setText(name[position]);
            text.setTextSize(Globe.stockPondFontSmall);
            text.setGravity(Gravity.CENTER);
            // The highlight is chosen by text equality, so every label equal to subMenuName gets
            // the bright colour.
            if (name[position].equals(subMenuName)) {
                text.setTextColor(0xffffF000);
            } else {
                text.setTextColor(0xfff39105);
            }
            // Each label is subMenu_Width by menu_Height as init computed them, so three or five
            // labels fill the strip.
            android.widget.Gallery.LayoutParams gridParams = new android.widget.Gallery.LayoutParams(subMenu_Width,
                    menu_Height);
            text.setLayoutParams(gridParams);
            return text;
        }

    }

    /**
     * Refreshes the adapter on this handler's looper when freshName posts message 0; other what
     * values are ignored.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private SubMenuHeadCtrl smhContrl;
    private WindowsManager application;

    private class GalleryListener implements AdapterView.OnItemClickListener{

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The index is stored before the host reacts. The tapped view's text becomes the
			// highlighted name, and a null view skips the highlight but still runs doSelect.
			subMenuIndex = position;
			if(view != null){
				subMenuName = ((TextView)view).getText().toString();
				adapter.notifyDataSetChanged();
			}
            doSelect(position);

		}

    }



}
