package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The horizontal strip of sub-menu and market names, flicked and tapped: the platform Gallery under
 * the name its users import (they build items with android.widget.Gallery.LayoutParams).
 */
public class Gallery extends android.widget.Gallery {

	public Gallery(Context context) {
		super(context);
	}

	public Gallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
