package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.dazhihui.view.MinuteScreen;

/**
 * The table inside the intraday screen. It takes the touches over it, so it also turns a quick
 * sideways swipe into the screen's page move, as the screen's web view does (MyWebView): more than
 * 60 px in under 220 ms.
 */
public class TableLayoutMove extends TableLayout {
	private float downX;
	private long downTime;

	public TableLayoutMove(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean done = super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downTime = event.getEventTime();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float d = event.getX() - downX;
			if (Math.abs(d) > 60 && event.getEventTime() - downTime < 220) {
				if (d > 0) {
					((MinuteScreen) application).leftmove();
				} else {
					((MinuteScreen) application).rightmove();
				}
			}
		}
		return done;
	}
}
