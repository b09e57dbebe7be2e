package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;

import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

/**
 * A self-drawn block of text, wrapped to the width of its rectangle, one line per NUMBER_HEIGHT
 * plus a gap. A '\n' starts a new line.
 */
public class TextCtrl extends Control {

	private String text = "";

	public TextCtrl(Context context) {
		super(context);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		postInvalidate();
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rect == null) {
			return;
		}
		canvas.save();
		BaseFuction.setClip(x, y, width, height, canvas);
		BaseFuction.mPaint2.setColor(0xffffffff);
		BaseFuction.mPaint2.setTextSize(Drawer.NUMBER_HEIGHT);
		int yy = y + 2;
		for (String para : text.split("\n")) {
			do {
				// As many characters as fit in the width go on one line.
				int n = Math.max(1, BaseFuction.mPaint2.breakText(para, true, width - 4, null));
				Drawer.paintWords2(canvas, para.substring(0, Math.min(n, para.length())), x + 2, yy, 20);
				para = para.substring(Math.min(n, para.length()));
				yy += Drawer.NUMBER_HEIGHT + 4;
			} while (para.length() > 0);
		}
		canvas.restore();
	}

	public void cleanUp() {
		text = "";
	}
}
