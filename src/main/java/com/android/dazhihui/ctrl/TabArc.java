/*
 * Draws a centred row of num filled r-by-r circles, spaced by space, white at index kind and gray
 * elsewhere. With a 480-wide screen, three dots, r 10 and space 20, the row starts at
 * (480-30-40)/2 = 205.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.android.dazhihui.Globe;
import com.android.dazhihui.util.BaseFuction;

public class TabArc extends View{
	int x;
	int y;
	int num;
	int r;
	int space;
	int kind;
	public TabArc(Context context,int num,int space,int r) {
		super(context);
		this.num = num;
		this.space = space;
		this.r = r;
		kind = 0;
		x = (Globe.fullScreenWidth - num*r-(num-1)*space)/2;
	}

	public void setPosition(int y){
		this.y = y;
	}

	public void setKind(int kind){
		this.kind = kind;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < num; i++) {
			if(i == kind){
				BaseFuction.mPaint.setColor(0xffffffff);
			}else{
				BaseFuction.mPaint.setColor(0xff888888);
			}
			BaseFuction.fillArc(x+(r+space)*i, y, r, r , 0, 360, canvas);
		}
	}

}
