/*
 * Draws a fixed row of three labelled tabs over a background drawable and a centred bitmap, and
 * tracks which tab is selected. onLayout records the view rectangle, the per-tab width and the
 * background bounds, and both dispatchDraw and getIndex depend on them, so layout must run before
 * drawing or touch handling. A touch-down maps its x to a tab index, stores it and invalidates.
 * The next draw then overlays the pressed bitmap on that tab's column.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.BaseFuction;
import com.welrolia.shortcut.R;

public class Tab extends ViewGroup {
	private Context mContext;
	private WindowsManager application;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int itemNum;//标签数目
	private String[] name ={"功能设置","账户管理","使用帮助"};
	private int tabWidth;//一个标签宽度
	private Drawable bg;
	private Rectangle rect;
	private int index;
    public Tab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The hosting context must be a WindowsManager, or this cast throws ClassCastException.
        application = (WindowsManager)mContext;
        itemNum = 3;
        paint.setTextSize(Globe.titleFontWidth);
        paint.setColor(-1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	rect = new Rectangle(l, t, r-l, b-t);
    	// Integer division leaves any remainder pixels to the last tab through the clamp in
    	// getIndex.
    	tabWidth = rect.width/itemNum;
    	bg = BaseFuction.createDrawable(mContext.getResources(), R.drawable.shape07);
    	bg.setBounds(0,0,r, b);
    }
    
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		bg.draw(canvas);
		int iconX = (rect.width - Globe.zjlx_Bg2.getWidth()) >> 1;
		int iconY = (rect.height - Globe.zjlx_Bg2.getHeight()) >> 1;
		BaseFuction.drawBitmap(Globe.zjlx_Bg2, iconX, iconY,canvas);
		// Shift binds looser than minus, so this is (height - font) / 2; for example 60 and 20
		// give 20.
		int tmpy = (rect.height-Globe.titleFontWidth>> 1);
		for (int i = 0; i <itemNum; i++) {
			int tmpx = iconX + i*tabWidth;
			// The pressed bitmap is drawn at the same origin as the normal one but clipped to this
			// tab's column, so only the selected column shows it.
			if (i == index) {
				BaseFuction.setClip(tmpx, 0, tabWidth, rect.height, canvas);
				BaseFuction.drawBitmap(Globe.zjlxBg2_Down, iconX,iconY,canvas);
				canvas.restore();
			}
			BaseFuction.drawStringWithP(name[i], tabWidth/2+tmpx, tmpy, Paint.Align.CENTER,canvas,paint);
		}
	}
	
	public int getIndex(int x,int y){
		// With tabWidth 100, x 250 gives tab 2, while x 300 gives 3 and is clamped to the last
		// tab.
		int id = x / tabWidth;
		if(id >= itemNum)
			id = itemNum - 1;
		return id;
	}
	
	public void setIndex(int id){
		this.index = id;
	}
	
	public void doSelect(){
		switch (index) {
		case 0:
			
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			
			break;
		case 4:
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			index = getIndex((int) x,(int)y);
			doSelect();
			invalidate();
			return true;
		}
		// Returning true for every action keeps the gesture coming to this view, though only
		// ACTION_DOWN changes the selection.
		return true;
	}
}
