/*
 * Builds a two-button bar by inflating button_bar_layout as its only child, and treats each
 * button's numeric code both as its view id and as the action to run. initButton picks the icon
 * for a code, choosing the plain or "_b" drawable by Globe.scale_icon. ImageViewClickListener
 * reads the id back on click to switch screens or call into the host activity. The constructor
 * reads the starting codes from XML and calls putButtons, and the setters later change a code,
 * refresh its icon and attach the shared listener.
 */
package com.android.dazhihui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.HotKeySettingScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;
import com.android.dazhihui.view.WorldMarketScreen;
import com.welrolia.shortcut.R;

public class TaskBar extends LinearLayout {

	/**
	 * The hosting activity, used to inflate the layout, start screens and, through type checks and
	 * casts, call host-specific actions.
	 */
	private Context application;

	private ImageViewClickListener clickListener;

	private ImageView leftImageView;
	private ImageView rightImageView;

	/**
	 * Button codes: a negative value hides the button, and 0 to 14 select an icon and an action.
	 */
	private int leftId;
	private int rightId;

	public TaskBar(Context context) {
		this(context, null);
	}

	public TaskBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		application = context;

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.DZHLayout);
		// Reads indexes 5 and 6 of the DZHLayout attribute set, defaulting to code 5 on the right
		// and 0 on the left.
		rightId = typedArray.getInt(5, 5);
		leftId = typedArray.getInt(6, 0);
		// recycle hands the TypedArray back, so it has to come after both reads.
		typedArray.recycle();

		// Building here guarantees the single child that onMeasure and onLayout fetch with
		// getChildAt(0).
		putButtons();
	}
	
	public void putButtons(){
		LinearLayout hostView = (LinearLayout) View.inflate(application,
				R.layout.button_bar_layout, null);
		leftImageView = (ImageView) hostView.findViewById(R.id.left_image_view);
		rightImageView = (ImageView) hostView.findViewById(R.id.right_image_view);
		// Each rebuild replaces the host's mFlashIndex with the newly inflated one.
		if (application instanceof WindowsManager) {
			((WindowsManager) application).mFlashIndex = (FlashIndex) (hostView
					.findViewById(R.id.flashindex));
		}
		
		// Within this class only the setters attach this listener, so a bar built from XML alone
		// shows icons but does not react to clicks until a setter runs.
		clickListener = new ImageViewClickListener();
		
		initButton(leftImageView, leftId);
		initButton(rightImageView, rightId);
		
		addView(hostView);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		View childView;
		// The inflated host view is stretched over the bar's full width and height.
		childView = getChildAt(0);

		if (childView.getVisibility() != View.GONE) {
			int childWidth = getWidth();
			int childHeight = getHeight();
			childView.layout(0, 0, childWidth, childHeight);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View childView;
		childView = getChildAt(0);
		// The child is measured with the bar's own specs so it can fill the same space.
		childView.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/** 创建右按钮 */
	public void setRightId(int rightId) {
		this.rightId = rightId;
		// Negative codes hide the button; the other branch changes only the id, icon and listener,
		// not visibility.
		if (rightId < 0) {
			rightImageView.setVisibility(View.GONE);
		} else {
			initButton(rightImageView, rightId);
			
			rightImageView.setClickable(true);
			rightImageView.setOnClickListener(clickListener);
		}
	}
	
	/** 创建左按钮 */
	public void setLeftId(int leftId) {
		this.leftId = leftId;
		if (leftId < 0) {
			leftImageView.setVisibility(View.GONE);
		} else {
			initButton(leftImageView, leftId);

			leftImageView.setClickable(true);
			leftImageView.setOnClickListener(clickListener);
		}
	}

	/** 创建左按钮,重新载入布局 */
	public void setLeftIdWithInit(int leftId) {
		this.leftId = leftId;
		if (leftId < 0) {
			leftImageView.setVisibility(View.GONE);
		} else {
			// Rebuilds the whole child so putButtons applies both current codes to fresh views;
			// afterwards the listener is reattached only to the new left button.
			removeAllViews();
			putButtons();
			
			leftImageView.setClickable(true);
			leftImageView.setOnClickListener(clickListener);
		}
	}

	
	public int getLeftId() {
		return leftId;
	}

	public int getRIghtId() {
		return rightId;
	}

	/** 初始化按钮图片 */
	public void initButton(ImageView imageView, int id) {
		// The code is stored as the view id because the click listener reads it back with getId.
		if (id >= 0) {
			imageView.setId(id);
			// Below scale 1 the plain icons are used, otherwise the "_b" set; codes 2 and 3 share
			// an icon, and codes above 14 keep the id but get no image.
			if (Globe.scale_icon < 1f) {
				switch (id) {
				case 0:
					imageView.setImageResource(R.drawable.img_btn_zx);
					break;
				case 1:
					imageView.setImageResource(R.drawable.img_btn_bj);
					break;
				case 2:
				case 3:
					imageView.setImageResource(R.drawable.img_btn_tjzx);
					break;
				case 4:
					imageView.setImageResource(R.drawable.img_btn_sczx);
					break;
				case 5:
					imageView.setImageResource(R.drawable.img_btn_sx);
					break;
				case 6:
					imageView.setImageResource(R.drawable.img_btn_bdg);
					break;
				case 7:
					imageView.setImageResource(R.drawable.img_btn_qqzs);
					break;
				case 8:
					imageView.setImageResource(R.drawable.img_btn_gnzs);
					break;
				case 9:
					imageView.setImageResource(R.drawable.img_btn_kfjj);
					break;
				case 10:
					imageView.setImageResource(R.drawable.img_btn_fbjj);
					break;
				case 11:
					imageView.setImageResource(R.drawable.img_btn_shgz);
					break;
				case 12:
					imageView.setImageResource(R.drawable.img_btn_szgz);
					break;
				case 13:
					imageView.setImageResource(R.drawable.img_btn_zdsz);
					break;
				case 14:
					imageView.setImageResource(R.drawable.img_btn_dzh);
					break;
				default:
					break;
				}
			} else {
				switch (id) {
				case 0:
					imageView.setImageResource(R.drawable.img_btn_zx_b);
					break;
				case 1:
					imageView.setImageResource(R.drawable.img_btn_bj_b);
					break;
				case 2:
				case 3:
					imageView.setImageResource(R.drawable.img_btn_tjzx_b);
					break;
				case 4:
					imageView.setImageResource(R.drawable.img_btn_sczx_b);
					break;
				case 5:
					imageView.setImageResource(R.drawable.img_btn_sx_b);
					break;
				case 6:
					imageView.setImageResource(R.drawable.img_btn_bdg_b);
					break;
				case 7:
					imageView.setImageResource(R.drawable.img_btn_qqzs_b);
					break;
				case 8:
					imageView.setImageResource(R.drawable.img_btn_gnzs_b);
					break;
				case 9:
					imageView.setImageResource(R.drawable.img_btn_kfjj_b);
					break;
				case 10:
					imageView.setImageResource(R.drawable.img_btn_fbjj_b);
					break;
				case 11:
					imageView.setImageResource(R.drawable.img_btn_shgz_b);
					break;
				case 12:
					imageView.setImageResource(R.drawable.img_btn_szgz_b);
					break;
				case 13:
					imageView.setImageResource(R.drawable.img_btn_zdsz_b);
					break;
				case 14:
					imageView.setImageResource(R.drawable.img_btn_dzh_b);
					break;
				default:
					break;
				}
			}
		}
	}

	private class ImageViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ImageView tmp = (ImageView) v;
			// -1 is View.NO_ID, meaning no code was assigned, so the click is ignored.
			if (tmp.getId() == -1)
				return;
			int id = Math.abs(tmp.getId());
			// Codes 1 and 2 have no case here, so those buttons do nothing when clicked.
			switch (id) {
			case 0:
				WindowsManager.changeTo(application,
						StockMineListScreen.class);
				WindowsManager.removeScreenWithoutId(1000);
				break;
			// Codes 3 and 4 act only when the host is a WindowsManager; other hosts ignore the
			// click.
			case 3:
				if(application instanceof WindowsManager){
					((WindowsManager)application).addToMineList();
				}
				break;
			case 4:
				if(application instanceof WindowsManager){
					((WindowsManager)application).delFromMineList();
				}
				break;
			case 5:
				// The first matching host type wins, with MainMenuScreen and BrowserScreen tested
				// before the general WindowsManager branch.
				if(application instanceof MainMenuScreen){
					((MainMenuScreen)application).refreshBrowser();
				}else if(application instanceof BrowserScreen){
					((BrowserScreen)application).refreshBrowser();
				}else if(application instanceof WindowsManager){
					((WindowsManager)application).sendFlashOnce();
				}
				break;
			case 6:
				// The target screen reads its layout from the screenId extra; cases 7, 8, 11 and
				// 12 pass other ids the same way and then finish the current activity.
				Bundle bd = new Bundle();
				bd.putInt("screenId", 4013);
				WindowsManager.changeTo(application,
						CashRankingScreen.class, bd);
				WindowsManager.removeScreenWithoutId(1000);
				break;
			case 7:
				// The screen switch happens only when LimitCheck with 0 passes; the cast throws if
				// the host is not a WindowsManager.
				if (Functions
						.LimitCheck(0,
								(WindowsManager) application)) {
					Bundle bd2 = new Bundle();
					bd2.putInt("screenId", 5001);
					WindowsManager.changeTo(application,
							WorldMarketScreen.class, bd2);
					((Activity) application).finish();
				}
				break;
			case 8:
				Bundle bd3 = new Bundle();
				bd3.putInt("screenId", 1200);
				WindowsManager.changeTo(application,
						StockListScreen.class, bd3);
				((Activity) application).finish();
				break;
			// Codes 9 and 10 cast the host to FundListScreen, so they throw on any other host, and
			// they switch it in place to list 2601 or 2602 instead of opening a new screen.
			case 9:
				((FundListScreen) (WindowsManager) application)
						.setScreen(2601,true);//开放式基金
				break;
			case 10:
				((FundListScreen) (WindowsManager) application)
						.setScreen(2602,false);//封闭式基金
				break;
			case 11:
				Bundle bd4 = new Bundle();
				bd4.putInt("screenId", 4007);
				((WindowsManager) application).changeTo(BondScreen.class, bd4);
				((WindowsManager) application).finish();
				break;
			case 12:
				Bundle bd5=new Bundle();
				bd5.putInt("screenId", 4008);
				WindowsManager.changeTo(application,
						BondScreen.class,bd5);
				((Activity) application).finish();
				break;
			case 13:
				// Each supported list host first clears its header columns, then opens
				// HotKeySettingScreen with its own hotkey titles, check flags, ids and a type of
				// 0, 1 or 2; other hosts do nothing.
				if(application instanceof CashRankingScreen){
					((CashRankingScreen)application).cleanHeadColum();
					Bundle bddd = new Bundle();
					bddd.putStringArray("hotkey", Globe.CashRanking_HotKeyTitle);
					bddd.putBooleanArray("ishotkeycheck",
							Globe.CashRanking_isHotkeyChecked);
					bddd.putByteArray("hotkeyid", Globe.CashRanking_HotKeyId);
					bddd.putInt("type", 0);
					WindowsManager.changeTo(application,
							HotKeySettingScreen.class, bddd);
				}else if(application instanceof StockListScreen){
					((StockListScreen)((WindowsManager) application)).cleanHeadColum();
					Bundle bddd = new Bundle();
					bddd.putStringArray("hotkey",
							Globe.StockLater_HotKeyTitle);
					bddd.putBooleanArray("ishotkeycheck",
							Globe.StockLater_isHotkeyChecked);
					bddd.putByteArray("hotkeyid",
							Globe.StockLater_HotKeyId);
					bddd.putInt("type", 1);
					WindowsManager.changeTo(application,
							HotKeySettingScreen.class, bddd);
				}else if(application instanceof StockMineListScreen){
					((StockMineListScreen)application).cleanHeadColum();
					Bundle bddd = new Bundle();
					bddd.putStringArray("hotkey", Globe.StockMine_HotKeyTitle);
					bddd.putBooleanArray("ishotkeycheck",
							Globe.StockMine_isHotkeyChecked);
					bddd.putByteArray("hotkeyid", Globe.StockMine_HotKeyId);
					bddd.putInt("type", 2);
					WindowsManager.changeTo(application,
							HotKeySettingScreen.class, bddd);
				}
				break;
			case 14:
				// Unlike the other cases, this starts WarnActivity through a plain Intent with
				// type 34 and does not finish the current activity.
				Bundle bundle1 = new Bundle();
				bundle1.putInt("type", 34);
				Intent intent1=new Intent();
				intent1.putExtras(bundle1);
				intent1.setClass(application,WarnActivity.class);
				application.startActivity(intent1);
				break;
			}
		}
		
	}
}
