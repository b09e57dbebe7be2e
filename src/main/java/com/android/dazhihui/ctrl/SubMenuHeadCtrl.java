/*
 * Holds the main-menu entries (codes looked up in Globe.SubMenuName2), the selected index, focus
 * and visibility for SubMenuCtrl's header, and paints them. The owner sets the rect, then calls
 * setPosition with the text offset and per-entry width. onDraw then paints Globe.img_menuBg, the
 * Globe.img_menuBg_down highlight under the selected entry when focused, centred labels and gray
 * dividers.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.util.BaseFuction;

public class SubMenuHeadCtrl extends Control{

	//主菜单类型
    private int[] MainMenuType;

    private boolean isVisible;

    // 当前主菜单索引
    private int mainMenuIndex;

    // 主菜单字体
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int menu_Width; // 主菜单宽度
    private int offy;

	public SubMenuHeadCtrl(Context context) {
		super(context);
        textPaint.setTextSize(Globe.stockPondFontSmall);
	}

	@Override
	public void setRect(Rectangle _rect) {
		super.setRect(_rect);
	}

    public void setMainMenuType(int[] mmt) {
        MainMenuType = mmt;
    }

    public int[] getMainMenuType() {
        return MainMenuType;
    }

    public void setPosition(int offsetY, int menuWidth){
    	offy =offsetY;
    	menu_Width = menuWidth;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setMainIndex(int i) {
        mainMenuIndex = i;
    }

    public int getMainIndex() {
        return mainMenuIndex;
    }

    public void setMainFocus(boolean focus) {
        isFocus = focus;
    }

    @Override
    public void cleanUp() {

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isVisible) {
            textPaint.setFakeBoldText(true);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);

            drawMainMenu(canvas);
        }
    }

    /** 画主菜单 */
    public void drawMainMenu(Canvas canvas) {
        BaseFuction.drawBitmap(Globe.img_menuBg, x, y, canvas);

        // With no types or an out-of-range index, only the background is drawn.
        if (MainMenuType == null || mainMenuIndex < 0 || mainMenuIndex >= MainMenuType.length) {
            return;
        }
        int len = MainMenuType.length;
		for (int i = 0; i < len; i++) {
			if (isFocus) {
				if (i == mainMenuIndex) { // 如果被选中
					int id = mainMenuIndex;
					int x0 = x + menu_Width * id;
					BaseFuction.drawBitmap(
							Globe.img_menuBg_down, x0, y, canvas);
				}
			}
			textPaint.setColor(0xffffffff);
			String str = Globe.SubMenuName2.elementAt(MainMenuType[i]);

			// Each label is centred in its column; with menu_Width 120 the centres fall at x+60
			// and x+180.
			BaseFuction.drawStringWithP(
					str, x + menu_Width / 2 + menu_Width * i, y+offy,
					Paint.Align.CENTER, canvas,textPaint);
		}

		BaseFuction.mPaint4.setColor(Color.GRAY);
		int ey = y + Globe.img_menuBg.getHeight() - 2;
		// Two entries get dividers at the half and the right edge, three at the thirds and the
		// right edge, each running from 2 px below the top to 2 px above the bitmap's bottom;
		// other lengths get none.
		if (MainMenuType.length == 2) {
			BaseFuction.drawLine(x + (width >> 1), y + 2, x + (width >> 1), ey, canvas);
			BaseFuction.drawLine(x + width, y + 2, x + width, ey, canvas);
		}
		if (MainMenuType.length == 3) {
			BaseFuction.drawLine(x + width / 3, y + 2, x + width / 3, ey, canvas);
			BaseFuction.drawLine(x + width * 2 / 3, y + 2, x + width * 2 / 3, ey, canvas);
			BaseFuction.drawLine(x + width, y + 2, x + width, ey, canvas);
		}
    }

}
