package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;

import com.android.dazhihui.util.BaseFuction;

/**
 * Thin page-loading bar over an embedded web view. It shows from start() to end(): the loaded
 * part is filled, and a light block runs along the rest on each redraw, so the bar moves while the
 * screen's update() keeps calling postInvalidate.
 */
public class ProgressCtrl extends Control {

	private boolean running;
	private int progress;
	private int frame;

	public ProgressCtrl(Context context) {
		super(context);
	}

	public void start() {
		running = true;
		progress = 0;
		frame = 0;
		postInvalidate();
	}

	public void end() {
		running = false;
		postInvalidate();
	}

	/** Progress from 0 to 100, as the WebView reports it. */
	public void setProgress(int p) {
		progress = p;
		postInvalidate();
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!running || rect == null) {
			return;
		}
		BaseFuction.fillRect(x, y, width, height, 0xff444242, canvas);
		int w = width * progress / 100;
		BaseFuction.fillRect(x, y, w, height, 0xff8c6b2d, canvas);
		// The running block covers an eighth of the bar and moves 1/32 of the width per frame
		// over the part not yet loaded.
		int rest = width - w;
		int block = width / 8;
		if (rest > block) {
			int bx = w + (frame * width / 32) % (rest - block);
			BaseFuction.fillRect(x + bx, y, block, height, 0xffe0c080, canvas);
		}
		frame++;
	}

	public void cleanUp() {
		running = false;
	}
}
