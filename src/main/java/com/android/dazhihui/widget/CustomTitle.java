/*
 * A title bar whose four regions (left, name, icon, button group) are shown in combinations picked
 * by a type number, with login, search, user, back and forward buttons. The constructor reads type
 * and title from the styled attributes, then initWidget inflates the bar and adjusts the buttons
 * for the host screen class and the type. Every onLayout reapplies the stored title and calls
 * addToContainer with the stored type. A shared click listener acts on both the type and the
 * host's class, so the same button can finish the screen, refresh data or open another screen.
 */
package com.android.dazhihui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.CapitalandHoldingTable;
import com.android.dazhihui.trade.EntrustNew;
import com.android.dazhihui.trade.InitVerifedguangfa;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.CitySalesScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.RegisterScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.welrolia.shortcut.R;

public class CustomTitle extends LinearLayout {
	
	private String title;
	private RelativeLayout leftLayout;
	private RelativeLayout iconLayout;
	private RelativeLayout nameLayout;
	private RelativeLayout buttongroupLayout;
	private Button btn_login;
	private Button btn_search;
	private Button btn_user;
	private Button btn_goback;
	private Button btn_goforward;
	private Context application;
	private TextView tv_name;
	public Spinner city_spinner;
	
	private int type;
	
	public CustomTitle(Context context) {
		this(context, null);
	}

	public CustomTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DZHLayout);
		type = a.getInt(0, 0);
		// Attribute index 1. A missing title stays null, and onLayout then leaves the name text
		// alone.
		title=a.getString(1);
		a.recycle();
		application = context;
		initWidget();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Every layout pass reapplies the stored title and type, so changes from setType or
		// setTitle appear on the next layout.
		// Only a changed title is set: setText asks for another layout, which would loop.
		if(title!=null && !title.equals(tv_name.getText().toString())){
			setTitle(title);
		}
		// addToContainer stores its argument in type, so a direct call with a new type persists
		// across later layouts.
		addToContainer(type);
	}

	public void initWidget() {
		RelativeLayout hostView = (RelativeLayout) RelativeLayout.inflate(application, R.layout.main_titlebar_layout, null);
		addView(hostView);
		leftLayout = (RelativeLayout) hostView.findViewById(R.id.main_left_title_ctrl);
		nameLayout = (RelativeLayout) hostView.findViewById(R.id.main_left_title_name_ctrl);
		iconLayout = (RelativeLayout) hostView.findViewById(R.id.main_left_title_icon_ctrl);
		buttongroupLayout = (RelativeLayout) hostView.findViewById(R.id.main_right_title_buttongroup);
		btn_login= (Button) hostView.findViewById(R.id.denglu_button);
		btn_search = (Button) hostView.findViewById(R.id.search_button);
		btn_user= (Button)hostView.findViewById(R.id.user_button);
		btn_goback=(Button) hostView.findViewById(R.id.maintitle_back_button);
		btn_goforward=(Button) hostView.findViewById(R.id.maintitle_forward_button);
		// Hides the search button when the host is InitVerifedguangfa.
		if (application instanceof InitVerifedguangfa) {
			// 初始化交易
			btn_search.setVisibility(View.GONE);
		}
		// On SearchStockScreen the search button is relabelled back; its click then finishes this
		// activity instead of opening the search screen.
		if(application instanceof SearchStockScreen){
			btn_search.setText(application.getString(R.string.back));
		}
		btnClickListener bcl=new btnClickListener();
		btn_login.setOnClickListener(bcl);
		btn_search.setOnClickListener(bcl);
		btn_user.setOnClickListener(bcl);
		btn_goback.setOnClickListener(bcl);
		btn_goforward.setOnClickListener(bcl);
		// The text is set only here, at construction. A later setType changes visibility and the
		// click action but not this label.
		if(type==3){//刷新
			btn_login.setText(application.getString(R.string.refresh));
			btn_login.setTextColor(Color.BLACK);
		}else if(type==4){//退出
			btn_login.setText(application.getString(R.string.back));
			btn_login.setTextColor(Color.BLACK);
		}
		
		// tv_name must be assigned before the first layout, because onLayout reads its text.
		tv_name = (TextView) hostView.findViewById(R.id.middle_title_name_txt);
		if (application instanceof CitySalesScreen) {
			// 城市营业部
			tv_name.setVisibility(View.GONE);
			// This searches the whole bar, not just hostView, so the spinner can be found anywhere
			// under this view.
			city_spinner = (Spinner) findViewById(R.id.middle_spinner);
			city_spinner.setVisibility(View.VISIBLE);
		}
	}
	
	public void setType(int t){
		this.type=t;
	}
	
	public void setLoginName(String name){
		// Names longer than six characters are cut and marked: "abcdefgh" becomes "abcdef...". A
		// null name throws NullPointerException.
		if(name.length()>6){
			name=name.substring(0,6);
			name=name+"...";
		}
		btn_user.setText(name+"，你好!");
		btn_user.setTextColor(Color.BLACK);
		// Switches the bar to type 1 and stores it, so later layouts keep the name-only
		// arrangement.
		addToContainer(1);
	}

	public int getType() {
		return type;
	}

	public void addToContainer(int type){
		this.type=type;
		// Types 0 and 3 give the same layout, and type 4 also shows the button group. Any other
		// value only updates the stored type and leaves visibility as it was.
		if(type==0){
			iconLayout.setVisibility(View.GONE);
			leftLayout.setVisibility(View.VISIBLE);
			nameLayout.setVisibility(View.GONE);
			buttongroupLayout.setVisibility(View.GONE);
		}else if(type==1){
			iconLayout.setVisibility(View.GONE);
			leftLayout.setVisibility(View.GONE);
			nameLayout.setVisibility(View.VISIBLE);
			buttongroupLayout.setVisibility(View.GONE);
		}else if(type==2){
			iconLayout.setVisibility(View.VISIBLE);
			leftLayout.setVisibility(View.GONE);
			nameLayout.setVisibility(View.GONE);
			buttongroupLayout.setVisibility(View.GONE);
		}else if(type==3){
			iconLayout.setVisibility(View.GONE);
			leftLayout.setVisibility(View.VISIBLE);
			nameLayout.setVisibility(View.GONE);
			buttongroupLayout.setVisibility(View.GONE);
		}else if(type==4){
			iconLayout.setVisibility(View.GONE);
			leftLayout.setVisibility(View.VISIBLE);
			nameLayout.setVisibility(View.GONE);
			buttongroupLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void setTitle(String name){
		title=name;
		tv_name.setText(name);
	}
	
	
	class btnClickListener implements OnClickListener{

		public void onClick(View v) {
			switch(v.getId()){
			// Type 4 finishes the host screen. Type 3 resends queries on CapitalandHoldingTable or
			// EntrustNew, but only while Globe.isRefresh is false. Any other type opens
			// RegisterScreen with screenId 502, unless that is already the host.
			case R.id.denglu_button://登陆
				Bundle bd=new Bundle();
				if(type==4){
					if(application instanceof WindowsManager){
						((WindowsManager)application).finish();
					}
				}else if(type==3){
					if(application instanceof CapitalandHoldingTable && Globe.isRefresh == false){
						((CapitalandHoldingTable)application).sendHoldingTable(true);
					}
					if(application instanceof EntrustNew && Globe.isRefresh == false){
						((EntrustNew)application).sendQueryPrice();
					}
				}else{
					if(!(application instanceof RegisterScreen)){
						bd.putInt("screenId",502);
						WindowsManager.changeTo(application,RegisterScreen.class,bd);
					}
				}
				break;
			case R.id.user_button://用户
				Bundle bd1=new Bundle();
				// Opens RegisterScreen with screenId 504, where the login button's path uses 502.
				bd1.putInt("screenId",504);
				WindowsManager.changeTo(application,RegisterScreen.class,bd1);
				break;
			case R.id.search_button://搜索
				// On SearchStockScreen this closes it. Otherwise it opens SearchStockScreen, then
				// finishes a MinuteScreen host, or calls removeScreenById(2000) before finishing a
				// KlineScreen host.
				if(application instanceof SearchStockScreen){
					((Activity)application).finish();
				}else{
					WindowsManager.changeTo(application,SearchStockScreen.class);
					if(application instanceof MinuteScreen){
						((MinuteScreen) application).finish();
					}
					if(application instanceof KlineScreen){
						((KlineScreen)application).removeScreenById(2000);
						((KlineScreen)application).finish();
					}
				}				
				break;
			case R.id.maintitle_back_button://返回
				// Back and forward act only on BrowserScreen; on other hosts they do nothing.
				if(application instanceof BrowserScreen){
					((BrowserScreen)application).goBack();
				}
				break;
			case R.id.maintitle_forward_button://前进
				if(application instanceof BrowserScreen){
					((BrowserScreen)application).goForward();
				}
				break;
			
			}
		}
		
	}
	
}
