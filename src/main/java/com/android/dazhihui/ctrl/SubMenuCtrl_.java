/*
 * Draws a stand-alone horizontal sub-menu: a background drawable, the Globe.zjlx_Bg strip centred
 * in the rect, and one label per name for the given type. The entry at index is drawn over a slice
 * of Globe.zjlxBg_Down. Taps and long presses turn x into an entry index. For types 0 and 1,
 * doSelect then switches the MinuteScreen host's screen.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.view.MinuteScreen;
import com.welrolia.shortcut.R;

public class SubMenuCtrl_ extends Control{

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int menuWidth;
	String[] name;
	int type;
	int index;
	public SubMenuCtrl_(Context context,int type) {
		super(context);
		this.type = type;
		name = Globe.SubMenuName.elementAt(type);
		textPaint.setTextSize(Globe.stockPondFontSmall);
		textPaint.setColor(0xffffffff);
	}

	@Override
	public void setRect(Rectangle _rect) {
		super.setRect(_rect);
		// Each entry gets an equal share of the control width; width 300 with three names gives
		// 100. setType recomputes this because the name count can change.
		menuWidth = width/name.length;
		bg = BaseFuction.createDrawable(application.getResources(),R.drawable.shape07);
		bg.setBounds(x, y, x+width, y+height);
	}

	private Drawable bg;

	public void setType(int type){
		this.type = type;
		name = Globe.SubMenuName.elementAt(type);
		menuWidth = width/name.length;

	}
	public int getType(){
		return type;
	}
	public void setIndex(int i){
		index = i;
	}
	public int getIndex(int x_,int y_){
		// Measures x from the left edge of the centred strip and divides by the entry width; with
		// x 0, width 300 and a 240-wide strip the edge is at 30, so a tap at 130 gives
		// (130-30)/100 = 1. y is not used.
		return (x_-(x + ((width-Globe.zjlx_Bg.getWidth())>>1)))/menuWidth;
	}
	public void doSelect(){
		switch (type) {
		case 1:
			if(index == 0){
				((MinuteScreen)application).setScreen(1);
			}else if(index == 2){
				((MinuteScreen)application).setScreen(3);
			}else if(index == 1){
				((MinuteScreen)application).setScreen(2);
			}
			break;
		case 0:
			if(index == 0){
				((MinuteScreen)application).setScreen(1);
			}else if(index == 1){
				((MinuteScreen)application).setScreen(2);
			}else if(index == 2){
				((MinuteScreen)application).setScreen(3);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void cleanUp() {
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!visible){
			return;
		}
		canvas.save();
		BaseFuction.setClip(x, y, width, height, canvas);
		bg.draw(canvas);
		int x_ = x + ((width-Globe.zjlx_Bg.getWidth())>>1);
		int y_ = y + ((height-Globe.zjlx_Bg.getHeight())>>1);
		BaseFuction.drawBitmap(Globe.zjlx_Bg, x_, y_, canvas);
		// Vertical position that centres the small font in the control height.
		int tmpy = y+((height-Globe.stockPondFontSmall)>>1);
		for (int i = 0; i < name.length; i++) {
			int tmpx = x_+menuWidth*i;
			if(i == index){
				// The pressed bitmap is drawn at the strip origin but clipped to the selected
				// entry's column, so only that slice shows.
				BaseFuction.setClip(tmpx, y, menuWidth,height, canvas);
				BaseFuction.drawBitmap(Globe.zjlxBg_Down, x_, y_, canvas);
				canvas.restore();
			}
			BaseFuction.drawStringWithP(name[i],tmpx+menuWidth/2, tmpy, Paint.Align.CENTER, canvas,textPaint);
		}
		canvas.restore();
	}

	@Override
	public void onLongPress(int x, int y) {
		onPointerPressed(x,y);
	}

	@Override
	public void onPointerPressed(int x, int y) {
		if(rect.contains(x, y)){
			index = getIndex(x,y);
			doSelect();
		}
	}

	@Override
	public void onPointerReleased(int x, int y) {
	}

}
