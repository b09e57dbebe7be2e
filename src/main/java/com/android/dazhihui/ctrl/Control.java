package com.android.dazhihui.ctrl;

import android.content.Context;
import android.view.View;

import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;

/**
 * Base of the self-drawn controls. A control fills its FrameLayout and draws at its own x, y in
 * frame coordinates; the screen forwards keys and touches to it by hand, so the control never
 * consumes touch events itself.
 */
public abstract class Control extends View {

	/** The screen that owns the control. */
	public WindowsManager application;
	protected int x, y, width, height;
	public Rectangle rect;
	public boolean visible = true;
	public boolean isFocus;

	public Control(Context context) {
		super(context);
		application = (WindowsManager) context;
	}

	/**
	 * Stores the area the control draws in; the view itself stays where the layout put it.
	 */
	public void setRect(Rectangle r) {
		rect = r;
		x = r.x;
		y = r.y;
		width = r.width;
		height = r.height;
	}

	public abstract void cleanUp();

	public void onPressed(int keyCode) {
	}

	public void onReleased(int keyCode) {
	}

	public void onPointerPressed(int x, int y) {
	}

	public void onPointerReleased(int x, int y) {
	}

	public void onPointerDragged(int x, int y) {
	}

	public void onLongPress(int x, int y) {
	}
}
