/*
 * A five-button bottom navigation bar. The constructor reads a type index from the styled
 * attributes, and initButton inflates one layout holding five button containers. It fills each
 * container with a label and an icon from the type's row of name and ids, and gives all five one
 * shared click listener. The listener switches on the clicked id and picks its navigation by
 * checking which screen class the host context is. setType only stores the value, so after
 * construction it changes what the fifth button does but not the labels already shown.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.TradeLoginGuangFa;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.TradeMenuNew;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.StockMineListScreen;
import com.welrolia.shortcut.R;

public class BottomButton extends LinearLayout{
	
	private Context application;
	private LinearLayout[] myButton;
	/**
	 * Rows are selected by type and columns by button position; only the fifth column differs
	 * between rows. A type outside 0..2 makes initButton throw ArrayIndexOutOfBoundsException.
	 */
	private String[][] name={{"首页","自选","资讯","交易","更多"},{"首页","自选","资讯","交易","设置"},{"首页","自选","资讯","交易","更多"}};
	private int[][] ids={{R.drawable.bottom_home,R.drawable.bottom_minestock,R.drawable.bottom_web,R.drawable.bottom_trade,R.drawable.bottom_more},
			{R.drawable.bottom_home,R.drawable.bottom_minestock,R.drawable.bottom_web,R.drawable.bottom_trade,R.drawable.bottom_set},
			{R.drawable.bottom_home,R.drawable.bottom_minestock,R.drawable.bottom_web,R.drawable.bottom_trade,R.drawable.bottom_more}};
	private int type;
	
	public BottomButton(Context context){
		this(context,null);
	}
	public BottomButton(Context context,AttributeSet attrs){
		super(context,attrs);
		TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.DZHLayout);
		// Attribute index 0 of DZHLayout; 0 when the attribute is absent, including when attrs is
		// null from the one-argument constructor.
		type=a.getInt(0,0);
		a.recycle();
		application=context;
		// Runs inside the constructor, so labels and icons reflect only the type read just above.
		initButton();
	}
	
	public void setType(int type){
		this.type=type;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View childView = getChildAt(0);
		
		// The single inflated child is stretched over the whole bar rather than placed by
		// LinearLayout's own layout.
		if(childView.getVisibility()==GONE){
			return;
		}
		final int width = getWidth();
		final int height = getHeight();
		childView.layout(0, 0, width, height);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final View childView = getChildAt(0);
		// The child gets the parent's specs unchanged, so it is measured to the same constraints
		// as the bar.
		childView.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	
	public void initButton(){
		myButton=new LinearLayout[5];
		LinearLayout hostView=(LinearLayout)LinearLayout.inflate(application, R.layout.button_ele,null);
		addView(hostView);
		myButton[0]=(LinearLayout)hostView.findViewById(R.id.btnele_btn1);
		myButton[1]=(LinearLayout)hostView.findViewById(R.id.btnele_btn2);
		myButton[2]=(LinearLayout)hostView.findViewById(R.id.btnele_btn3);
		myButton[3]=(LinearLayout)hostView.findViewById(R.id.btnele_btn4);
		myButton[4]=(LinearLayout)hostView.findViewById(R.id.btnele_btn5);

		btnClickListener bcl=new btnClickListener();
		for(int i=0;i<myButton.length;i++){
			// Each button container must hold an ImageView at index 0 and a TextView at index 1,
			// or these casts throw.
			TextView tv=(TextView)myButton[i].getChildAt(1);
			ImageView iv=(ImageView)myButton[i].getChildAt(0);
			tv.setText(name[type][i]);
			tv.setTextColor(Color.BLACK);
			iv.setImageResource(ids[type][i]);
			myButton[i].setOnClickListener(bcl);
		}
	}
	
	class btnClickListener implements OnClickListener{

		public void onClick(View v) {
			switch(v.getId()){
			// On MainMenuScreen the web view is shown directly. Elsewhere the first entry of
			// Globe.ViewContainer is reused as the main menu; an exception from that lookup or
			// cast falls back to clearing all screens and starting MainMenuScreen with type 0.
			case R.id.btnele_btn1://首页			
				if(application instanceof MainMenuScreen){
					((MainMenuScreen)(application)).showWebView();
				}else{
					try{
						WindowsManager.removeScreenWithoutId(1000);
						WindowsManager winManager = Globe.ViewContainer.elementAt(0);
						((MainMenuScreen)winManager).showWebView();
					}catch(Exception e1){
						Functions.removeAllScreen();
						Bundle bd=new Bundle();
						bd.putInt("type",0);
						WindowsManager.changeTo(application, MainMenuScreen.class,bd);
					}
				}
				break;
				
			case R.id.btnele_btn2://自选
				WindowsManager.removeScreenWithoutId(1000);
				WindowsManager.changeTo(application, StockMineListScreen.class);
				
				break;
				
			// Only a WindowsManager host can follow the link; any other context ignores the click.
			case R.id.btnele_btn3://资讯
				if(application instanceof WindowsManager){					
					WindowsManager.removeScreenWithoutId(1000);
					Functions.goNextUrl((WindowsManager) application, null, "http://203.0.113.10:8080/portal/wml/index.html", null);
				}
				break;
				
			case R.id.btnele_btn4://交易
				// On TradeMenuNew or TradeLoginGuangFa the click does nothing. Chart screens open
				// popup type 2 instead of switching screens. Both branches cast the context to
				// WindowsManager.
				if(!(application instanceof TradeMenuNew
					||application instanceof TradeLoginGuangFa)){
					if(application instanceof MinuteScreen || application instanceof KlineScreen){
						((WindowsManager)application).openPopupwinWithType(2);
					}else{
						((WindowsManager)application).changeTo(TradeMenu.class);
					}
					
				}				
				break;
				
			case R.id.btnele_btn5://设置
				// Only type 1 on MainMenuScreen opens settings. Otherwise chart screens open popup
				// type 1 and every other host opens the default popup.
				if(application instanceof MainMenuScreen && type==1){
					((MainMenuScreen) application).showSetting();
				}else{
					if(application instanceof MinuteScreen || application instanceof KlineScreen){
						((WindowsManager)application).openPopupwinWithType(1);
					}else{
						((WindowsManager)application).openPopupwin();
					}
					
				}
				break;
			}
		}
		
	}
	
	
	
	

}
