package com.android.dazhihui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.welrolia.shortcut.R;

/**
 * The stock-code search field. The system keyboard never opens for it; a tap shows the app's own
 * keypad in a popup at the bottom of the screen instead. In portrait that is a page of digits and
 * code prefixes and a page of letters, switched by a flipper (layout input_layout); in landscape a
 * lower KeyboardView (layout input) with the qwerty, symbols and symbols_shift keyboards. Every key
 * edits the text, so the screen's TextWatcher hears it.
 */
public class SoftInput extends EditText implements View.OnClickListener,
		KeyboardView.OnKeyboardActionListener {
	private Activity activity;
	private PopupWindow window;
	private ViewFlipper flipper;
	private KeyboardView keyboardView;
	private Keyboard qwerty, symbols, symbolsShift;

	public SoftInput(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The screen whose window holds the keypad popup. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** Not a text editor to the input method manager, so the system keyboard stays away. */
	@Override
	public boolean onCheckIsTextEditor() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean done = super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP && !isShowWindow()) {
			showWindow();
		}
		return done;
	}

	@Override
	protected void onDetachedFromWindow() {
		closeWindow();
		super.onDetachedFromWindow();
	}

	private void showWindow() {
		if (window == null) {
			View view;
			LayoutInflater inflater = LayoutInflater.from(getContext());
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				view = inflater.inflate(R.layout.input, null);
				keyboardView = (KeyboardView) view.findViewById(R.id.keyboard);
				qwerty = new Keyboard(getContext(), R.xml.qwerty);
				symbols = new Keyboard(getContext(), R.xml.symbols);
				symbolsShift = new Keyboard(getContext(), R.xml.symbols_shift);
				keyboardView.setKeyboard(qwerty);
				keyboardView.setOnKeyboardActionListener(this);
			} else {
				view = inflater.inflate(R.layout.input_layout, null);
				flipper = (ViewFlipper) view.findViewById(R.id.input_flipper);
				bindKeys((ViewGroup) view.findViewById(R.id.input_num));
				bindKeys((ViewGroup) view.findViewById(R.id.input_char));
			}
			window = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void bindKeys(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof ViewGroup) {
				bindKeys((ViewGroup) v);
			} else {
				v.setOnClickListener(this);
			}
		}
	}

	public boolean isShowWindow() {
		return window != null && window.isShowing();
	}

	public void closeWindow() {
		if (isShowWindow()) {
			window.dismiss();
		}
	}

	/** Closes the keypad together with the landscape keyboard's key previews. */
	public void handleClose() {
		closeWindow();
		if (keyboardView != null) {
			keyboardView.closing();
		}
	}

	/** Drops the keypad, so that the next tap builds it for the current orientation. */
	public void updateInputView() {
		closeWindow();
		window = null;
	}

	private void insert(CharSequence s) {
		getText().insert(Math.max(getSelectionStart(), 0), s);
	}

	private void delete() {
		int start = getSelectionStart();
		if (start > 0) {
			getText().delete(start - 1, start);
		}
	}

	// ---------------- portrait keys: each key types its label, but for these

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_btn1_15: // 清空
			setText("");
			break;
		case R.id.input_btn1_16: // ABC
			flipper.setDisplayedChild(1);
			break;
		case R.id.input_btn2_28: // 123
			flipper.setDisplayedChild(0);
			break;
		case R.id.input_btn1_19: // 删除
		case R.id.input_btn2_27:
			delete();
			break;
		case R.id.input_btn1_20: // 确定
		case R.id.input_btn2_29:
			closeWindow();
			break;
		default:
			insert(((Button) v).getText());
			break;
		}
	}

	// ---------------- landscape keyboard

	public void onKey(int primaryCode, int[] keyCodes) {
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE:
			delete();
			break;
		case Keyboard.KEYCODE_DONE:
			closeWindow();
			break;
		case Keyboard.KEYCODE_MODE_CHANGE:
			keyboardView.setKeyboard(keyboardView.getKeyboard() == qwerty ? symbols : qwerty);
			break;
		case Keyboard.KEYCODE_SHIFT:
			keyboardView.setKeyboard(keyboardView.getKeyboard() == symbols ? symbolsShift : symbols);
			break;
		default:
			insert(String.valueOf((char) primaryCode));
			break;
		}
	}

	/** Keys that type several characters (the code prefixes). */
	public void onText(CharSequence text) {
		insert(text);
	}

	public void onPress(int primaryCode) {
	}

	public void onRelease(int primaryCode) {
	}

	public void swipeLeft() {
	}

	public void swipeRight() {
	}

	public void swipeDown() {
	}

	public void swipeUp() {
	}
}
