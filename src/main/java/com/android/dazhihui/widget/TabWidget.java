/*
 * Wraps a single wrap-content TextView in a LinearLayout so callers can set its text and colour;
 * name mirrors the last text given and starts empty.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabWidget extends LinearLayout {
	String name = "";
	TextView tv = null;

	public TabWidget(Context context) {
		this(context, null);
	}

	public TabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		tv = new TextView(context);
		tv.setText(name);
		LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);
		addView(tv);
	}

	/**
	 * Updates both the stored name and the visible label so they stay in step.
	 */
	public void setText(String text) {
		name = text;
		tv.setText(name);
	}

	public void setTextColor(int color) {
		tv.setTextColor(color);
	}
}
