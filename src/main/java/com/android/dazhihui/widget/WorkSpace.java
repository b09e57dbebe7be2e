/*
 * Touches reach onInterceptTouchEvent first, which claims them once they turn into a sideways
 * drag; onTouchEvent then moves the scroll offset with the finger and, on release, calls
 * snapToScreen. snapToScreen starts mScroller, and computeScroll advances the offset from it on
 * each frame until it finishes. mCurScreen is shared by all of these: snapToScreen and setToScreen
 * set it, the fling checks read it, and onLayout uses it to realign the offset after a size
 * change.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.android.dazhihui.WindowsManager;

/**
 * The main menu's pager: its child pages lie side by side, each as large as the workspace. A
 * sideways drag moves them and, on release, snaps to the nearest page, or to the next one in the
 * direction of a fast fling (which the screen hears as WigetFlingLeft/Right).
 */
public class WorkSpace extends ViewGroup {
	/**
	 * Pixels per second, since the velocity below is computed per 1000 ms; a faster release moves
	 * one page wherever the pages lie.
	 */
	private static final int SNAP_VELOCITY = 600;

	private WindowsManager application;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Set when a slide starts, not when it ends, so getCurScreen reports the target page during
	 * the slide.
	 */
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX, mLastMotionY;
	private boolean mDragging;

	public WorkSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
		application = (WindowsManager) context;
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i spans x from i*w to (i+1)*w; with a width of 480, page 2 lies at 960 to 1440.
			child.layout(i * w, 0, (i + 1) * w, b - t);
		}
		if (changed) {
			scrollTo(mCurScreen * w, 0);
		}
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each frame moves the offset and asks for another frame, which
		// calls this again.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/** Shows the page at once, without the slide. */
	public void setToScreen(int whichScreen) {
		// Clamps to the pages that exist; with no children this gives 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mScroller.forceFinished(true);
		mCurScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dx = whichScreen * getWidth() - getScrollX();
		// The duration in ms equals the distance in px: a 240 px slide takes 240 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		mCurScreen = whichScreen;
		invalidate();
	}

	/** Takes the touches over from the page once they move sideways more than up or down. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			// A down during a slide is taken at once, so the finger catches the moving pages.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mLastMotionX);
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mLastMotionY)) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left raises the offset; it is held between the first and the last
			// page.
			int to = getScrollX() + (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollTo(Math.max(0, Math.min(to, (getChildCount() - 1) * getWidth())), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int v = (int) mVelocityTracker.getXVelocity();
			// A positive velocity means the finger moved right, toward the previous page.
			if (v > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
				application.WigetFlingRight();
			} else if (v < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
				application.WigetFlingLeft();
			} else {
				// Nearest page: offset 700 at width 480 gives (700+240)/480 = 1.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}
}
