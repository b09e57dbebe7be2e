/*
 * Shows a second-level menu whose rows, title and click targets depend on the screenId in the
 * launching intent; type = screenId - 1001 picks one row of the parallel icon, name and intro
 * tables. BitmapInit must fill the icon array before init runs, because init measures the first
 * icon to wrap intro text, and getView later uses it to center names. For type 0 with the matching
 * permission bit, init sends a request. httpCompleted parses the reply into Globe stock-pond
 * tables and a cached warning body and title. A click on the first row then shows that warning,
 * requests it first, or opens the stock pond screen.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.ctrl.StockPondElement;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.wml.Browser;
import com.welrolia.shortcut.R;

public class SubMenuScreen extends WindowsManager {
	private ListView m_ListView;
	private TaskBar mTaskBar;
	/**
	 * Feeds the popup grid opened by the menu key; built in init from the GameConst popup tables.
	 */
	private GridViewAdapter adapter = null;
	/** 子菜单图标 */
	private Bitmap[] img_SubMenu2_Icon;
	/** 每个子菜单项所用图标在 img_SubMenu2_Icon 中的下标 */
	private int[][] subMenuId = {
			{ 0, 1, 2, 3, 11, 4 },
			{ 5, 6, 7, 8, 9, 10 },
			{ 1, 2, 3, 11 },
			{ 1, 2, 3, 11, 4 },
			{ 0, 1, 2, 3, 11 } };
	/**
	 * Rows are indexed by type like subMenuId, and each row must be at least as long as the
	 * matching subMenuId row: the adapter takes its count from subMenuId but getView reads names
	 * here by the same position.
	 */
	private String[][] subMenuName = {
			{ "超赢股池", "DDE决策", "阶段统计", "板块监测", "SV资金流", "主题监控" },
			{ "全球指数", "股指期货", "港股行情", "外汇市场", "基金", "债券" },
			{ "DDE决策", "阶段统计", "板块监测", "SV资金流" },
			{ "DDE决策", "阶段统计", "板块监测", "SV资金流","主题监控" },
			{ "超赢股池", "DDE决策", "阶段统计", "板块监测", "SV资金流" } };
	/**
	 * init overwrites the entries of the current type's row with the wrapped text from
	 * Functions.formatString, so the adapter shows the formatted strings.
	 */
	private String[][] subMenuIntro = {
			{ "五步选好股 优质股池 价值投资 研判新股上涨能量", "追踪盘口资金 大单监控 DDE选股",
					"捕捉活跃股 发掘阶段性潜能",
					"关注市场热点 把握板块动态 ",
					"动态揭秘 SuperView 大资金流向", "搜罗强势个股 透析上涨题材" },
			{ "纳斯达克 道琼斯 标普500...", "股指期货 上海期货 大连期货 郑州商品...",
					"香港指数 国企股 红筹股 蓝筹股...",
					"美元 英镑 欧元 卢布...", "股票型 货币型",
					"上证债券、深证债券" },
			{ "追踪盘口资金 大单监控 DDE选股",
					"捕捉活跃股 发掘阶段性潜能",
					"关注市场热点 把握板块动态 ",
					"动态揭秘 SuperView 大资金流向" },
			{ "追踪盘口资金 大单监控 DDE选股",
					"捕捉活跃股 发掘阶段性潜能",
					"关注市场热点 把握板块动态 ",
					"动态揭秘 SuperView 大资金流向","搜罗强势个股 透析上涨题材"},
			{ "五步选好股 优质股池 价值投资 研判新股上涨能量",
					"追踪盘口资金 大单监控 DDE选股",
					"捕捉活跃股 发掘阶段性潜能",
					"关注市场热点 把握板块动态 ",
					"动态揭秘 SuperView 大资金流向" } };
	/** 图标的上边距，名称的左边距 */
	private int iconY, nameX;
	private SubMenuAdapter subMenuAdapter;
	/** type = screenId - 1001，1 表示全球市场，其余为决策系统 */
	private int type;

	/**
	 * body and title cache the rendered warning from the reply to request 2954; an empty body
	 * makes a first-row click request it again.
	 */
	private String body;
	private String title;
	/**
	 * Set only by a first-row click that had to request the warning, so the reply opens
	 * WarnActivity instead of just filling the cache.
	 */
	private boolean sendAgain;
	
	@Override
	public void BitmapInit() {
		// Icons are drawn at 90% of Globe.scale_icon, e.g. a scale of 1.0 gives 0.9 in both
		// directions.
		float scale = (float) (Globe.scale_icon * 0.9);
		// Twelve slots; slot 11 holds submenu_1_6, which the subMenuId rows use for the entry
		// after index 3.
		img_SubMenu2_Icon = new Bitmap[12];
		img_SubMenu2_Icon[0] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_1_1, scale, scale);
		img_SubMenu2_Icon[1] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_1_2, scale, scale);
		img_SubMenu2_Icon[2] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_1_3, scale, scale);
		img_SubMenu2_Icon[3] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_1_4, scale, scale);
		img_SubMenu2_Icon[4] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_1_5, scale, scale);
		img_SubMenu2_Icon[5] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_2_2, scale, scale);
		img_SubMenu2_Icon[6] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_2_3, scale, scale);
		img_SubMenu2_Icon[7] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_2_4, scale, scale);
		img_SubMenu2_Icon[8] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_2_5, scale, scale);
        img_SubMenu2_Icon[9] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_2_6, scale, scale);
        img_SubMenu2_Icon[10] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_2_7, scale, scale);
        img_SubMenu2_Icon[11] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_1_6, scale, scale);
	}

	@Override
	public void RectangleInit() {
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		// The intent must carry extras with a screenId from 1001 to 1005, otherwise getExtras or
		// the later type-indexed table lookups fail.
		screenId = intent.getExtras().getInt("screenId");

		adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids,
				GameConst.popupWin_Table_Names);
		setContentView(R.layout.submenu_layout);
		setFatherLayout(findViewById(R.id.submenu_layout));
		CustomTitle upbar = (CustomTitle) findViewById(R.id.submenu_upbar);
		m_ListView = (ListView) findViewById(R.id.submenu_list);
		// Maps 1001..1005 to table rows 0..4; only 1002 (type 1) gets the global-market title.
		type = screenId - 1001;
		if (type == 1) {
			upbar.setTitle("全球市场");
		} else {
			upbar.setTitle("决策系统");
		}
		// Text width left beside the icon. For example, width 480, icon 60 and scale_h2_percent 800 give 480 -
		// 60 - 96 = 324.
		int str_width = Globe.fullScreenWidth - img_SubMenu2_Icon[0].getWidth()
				- Globe.scale_h2_percent * 12 / 100;
		// Wraps each intro string to str_width, using Drawer.NUMBER_WIDTH as the text size, which
		// is also the size getView sets on the intro text.
		for (int i = 0; i < subMenuId[type].length; i++) {
			subMenuIntro[type][i] = Functions.formatString(subMenuIntro[type][i], str_width,
							Drawer.NUMBER_WIDTH, 3);
		}
		// Top padding is 5% of scale_h2_percent; 800 gives 40.
		iconY = Globe.scale_h2_percent * 5 / 100;
		// The adapter receives this type's icon-index row and formatted intro row, and it reads
		// names from subMenuName by the same type.
		subMenuAdapter = new SubMenuAdapter(this, subMenuId[type],
				subMenuIntro[type]);
		m_ListView.setAdapter(subMenuAdapter);

		// The task bar is looked up and given -1 on both sides only in orientation 0.
		if (orientation == 0) {
			@SuppressWarnings("unused")
			BottomButton button = (BottomButton) findViewById(R.id.submenu_button);
			TaskBar mTaskBar = (TaskBar) findViewById(R.id.submenu_btnbar);
			mTaskBar.setLeftId(-1);
			mTaskBar.setRightId(-1);

		}

		// The selection listener only tracks the highlighted row; navigation happens in the click
		// listener.
		m_ListView.setOnItemSelectedListener(new ItemSelectedListener());
		m_ListView.setOnItemClickListener(new ItemClickListener());

		// Each row fades in over 50 ms while sliding down from one of its own heights above over
		// 200 ms; the controller's 0.5 delay starts each row half the set's duration after the
		// previous one.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(50);
		set.addAnimation(animation);
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, -1.0F,
				Animation.RELATIVE_TO_SELF, 0.0F);
		animation.setDuration(200);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5F);
		m_ListView.setLayoutAnimation(controller);	
		// Cleared so that the automatic request below only fills body and title without opening
		// WarnActivity.
		sendAgain = false;
		// Sends automatically only on the type 0 menu when bit 11 of Globe.limits is set, e.g.
		// limits 0x800 gives (0x800 >>> 11) & 1 = 1.
		if (type == 0 && ((Globe.limits >>> 11) & 1) != 0) {
			send();
		}
	}

	private void send() {
		int [] id = null;
		// The tenth MainMenuIndex entry is read only when the list holds at least ten entries;
		// otherwise request 2949 is never added.
		if(Globe.MainMenuIndex.size()>=10){
			id = Globe.MainMenuIndex.elementAt(9);
		}
		// sz counts the sub-requests: one for 2954 while the warning has not been shown, one for
		// 2949 when entry 9 starts with 0, so it is 0, 1 or 2.
		int sz = 0;
		if(Globe.hasShownStockPondWarn == 0)
			sz++;
		if(id != null && id[0] == 0)
			sz++;
		StructRequest[] output = new StructRequest[sz];
		// Request 2954 always takes slot 0 when present, followed by 2949 in slot 1; otherwise
		// 2949 alone goes in slot 0, and with nothing to ask the method returns without sending.
		if (Globe.hasShownStockPondWarn == 0) {
			output[0] = new StructRequest(2954);
			output[0].writeShort(1);
			output[0].writeShort(0);
			if(id != null && id[0] == 0)
				output[1] = new StructRequest(2949);
		} else {
			if(id != null && id[0] == 0)
				output[0] = new StructRequest(2949);
			else
				return;
		}
		// The request carries this screen's id, and its reply arrives in httpCompleted.
		Request request = new Request(output, screenId);
		sendRequest(request, true);
	}
	
	int beginY = 0;
	int listIndex = -1, listHeight;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch is passed to the gesture detector and always reported as handled; the down, up
		// and move cases do nothing further.
		int touchAction = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		int dx = x;
		int dy = y - beginY;
		mGestureDetector.onTouchEvent(event);
		switch (touchAction) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_UP:

			break;
		case MotionEvent.ACTION_MOVE:

			break;
		}
		return true;
	}

	@Override
	public void LongPressControl(MotionEvent e) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Both keys run their own action and then still go to the superclass handler, whose result
		// is returned.
		case KeyEvent.KEYCODE_MENU:
			openPopupwin();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void openPopupwin() {
		// The popup spans the full screen width and two rows of 79 px, i.e. 158 px, and is laid
		// out before the superclass opens it.
		int width = Globe.fullScreenWidth;
		int row = 2;
		int height = row * 79;
		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int id) {
		// Every choice first removes the stacked screens other than 1000, then opens the target
		// with its own screenId; choice 4 is skipped when already on 5002 or when limit check 1
		// fails.
		switch (id) {
		case 0: {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
			break;
		}
		case 1: {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bd);
			break;
		}
		case 2: {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, bd);
			break;
		}
		case 3: {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 2601);
			bd.putBoolean("isStock", true);
			changeTo(FundListScreen.class, bd);
			break;
		}
		case 4:
			if (screenId != 5002 && Functions.LimitCheck(1, this)) {
				removeScreenWithoutId(1000);
				Bundle bd = new Bundle();
				bd.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, bd);
			}
			break;
		case 5:
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
			break;
		case 6: {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4007);
			changeTo(BondScreen.class, bd);
			break;
		}
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int itemId) {

	}

	@Override
	public void update() {
		// listHeight stays 0 until the list has been measured, so this runs once; beginY then
		// marks the list's bottom edge, Globe.beginY plus its height.
		if (listHeight == 0) {
			listHeight = m_ListView.getMeasuredHeight();
			beginY = Globe.beginY + listHeight;
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The destination depends on both the row and the screenId: 1001 and 1005 share one
			// layout, 1003 and 1004 share the DDE-first layout, and 1002 is the global market
			// list, matching the subMenuName rows for each type.
			switch (position) {
			case 0:
				if (screenId == 1001
						|| screenId == 1005) {
					// After limit check 11: while the warning has not been shown, a cached body is
					// shown at once in WarnActivity; an empty one sets sendAgain and requests it,
					// so httpCompleted opens it when the reply arrives.
					if (Functions.LimitCheck(11, SubMenuScreen.this)) {
						if(Globe.hasShownStockPondWarn == 0){
							if (body == null || body.length() == 0) {
								sendAgain = true;
								send();
							} else {
								Bundle bd = new Bundle();
								bd.putInt("type", 101);
								bd.putString("body", body);
								bd.putString("title", title);
								Intent intent = new Intent();
								intent.putExtras(bd);
								intent.setClass(SubMenuScreen.this, WarnActivity.class);
								WarnActivity.setInstance(SubMenuScreen.this);
								SubMenuScreen.this.startActivity(intent);
							}
						}else{
							changeTo(StockPondScreen.class);
						}
					}
				} else if (screenId == 1002) {
					if (Functions.LimitCheck(0, SubMenuScreen.this)) {
						Bundle bd = new Bundle();
						bd.putInt("screenId", 5001);
						changeTo(WorldMarketScreen.class, bd);
					}
				} else if (screenId == 1003 || 
						   screenId == 1004) {
					if (Functions.LimitCheck(12, SubMenuScreen.this)) {
						Bundle bd = new Bundle();
						bd.putInt("screenId", 4703);
						changeTo(Level2RankingScreen.class, bd);
					}
				}
				break;
			case 1:
				if (screenId == 1001
						|| screenId == 1005) {
					if (Functions.LimitCheck(12, SubMenuScreen.this)) {
						Bundle bd = new Bundle();
						bd.putInt("screenId", 4703);
						changeTo(Level2RankingScreen.class, bd);
					}
				} else if (screenId == 1002) {
					Bundle bd = new Bundle();
					bd.putInt("screenId", 4100);
					changeTo(FutruesScreen.class, bd);
				} else if (screenId == 1003 || 
						   screenId == 1004) {
					if (Functions.LimitCheck(4, SubMenuScreen.this)) {
						Bundle bd = new Bundle();
						bd.putInt("screenId", 4601);
						changeTo(PartstaticScreen.class, bd);
					}
				}
				break;
			case 2:
				if (screenId == 1001||
					screenId == 1005) {
					if (Functions.LimitCheck(4, SubMenuScreen.this)) {
						Bundle bd = new Bundle();
						bd.putInt("screenId", 4601);
						changeTo(PartstaticScreen.class, bd);
					}
				} else if (screenId == 1002) {
					if (Functions.LimitCheck(2, SubMenuScreen.this)) {
						changeTo(HKMarketScreen.class);
					}
				} else if (screenId == 1003|| 
						   screenId == 1004) {
					Bundle bd = new Bundle();
					bd.putInt("screenId", 4500);
					changeTo(StockRegionListScreen.class, bd);
				}
				break;
			case 3:
				if (screenId == 1001
						|| screenId == 1005) {
					Bundle bd = new Bundle();
					bd.putInt("screenId", 4500);
					changeTo(StockRegionListScreen.class, bd);
				} else if (screenId == 1002) {
					if (Functions.LimitCheck(1, SubMenuScreen.this)) {
						Bundle bd = new Bundle();
						bd.putInt("screenId", 5002);
						changeTo(WorldMarketScreen.class, bd);
					}
				} else if (screenId == 1003|| 
						   screenId == 1004) {
					if (Functions.LimitCheck(12, SubMenuScreen.this)) {
						Bundle bd = new Bundle();
						bd.putInt("screenId", 4200);
						bd.putInt("type", 0);
						bd.putInt("region", 0);
						changeTo(SVListScreen.class, bd);
					}
				}
				break;
			case 4:
				if (screenId == 1002) {
					Bundle bd = new Bundle();
					bd.putInt("screenId", 2601);
					bd.putBoolean("isStock", true);
					changeTo(FundListScreen.class, bd);
				} else if (screenId == 1001
						|| screenId == 1005) {
					if (Functions.LimitCheck(12, SubMenuScreen.this)) {
						Bundle bd = new Bundle();
						bd.putInt("screenId", 4200);
						bd.putInt("type", 0);
						bd.putInt("region", 0);
						changeTo(SVListScreen.class, bd);
					}
				}else if(screenId == 1004){
					String url="";
					 url = "http://mnews.example/wap/news/ztjk/index.html";
					  if (Functions.LimitCheck(13, SubMenuScreen.this)) {
					      Bundle bd = new Bundle();
						  bd.putString("nexturl", url);
						  changeTo(BrowserScreen.class, bd);
					  }
					
				}
				break;
			case 5:
				if (screenId == 1002) {
					Bundle bd = new Bundle();
					bd.putInt("screenId", 4007);
					changeTo(BondScreen.class, bd);
				} else if (screenId == 1001) {
					String url = "http://mnews.example/wap/news/ztjk/index.html";
					  if (Functions.LimitCheck(13, SubMenuScreen.this)) {
					      Bundle bd = new Bundle();
						  bd.putString("nexturl", url);
						  changeTo(BrowserScreen.class, bd);
					  }

				}
				break;

			}
		}
	}

	class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The row view's tag is the ViewHolder set in getView; its intro text is set to white
			// and the position is kept in listIndex.
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.text.setTextColor(Color.WHITE);
			listIndex = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// -1 marks that no row is selected, the same value listIndex starts with.
			listIndex = -1;
		}
	}

	/**
	 * Adapts one type's rows; getItem and getItemId both return the position itself.
	 */
	private class SubMenuAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private String[] str;
		private int[] ids;

		public SubMenuAdapter(Context context, int[] id, String[] s) {
			mContext = context;
			ids = id;
			str = s;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return ids.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated and given their top padding once; recycled rows keep that
			// padding and their ViewHolder from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.submenulist_ele, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.SubMenu_ImageView);
				holder.text = (TextView) convertView
						.findViewById(R.id.SubMenu_TextView);
				
				holder.text2 = (TextView) convertView
						.findViewById(R.id.SubMenu_TextView2);
				holder.icon.setPadding(0, iconY, 0, 0);
				holder.text.setPadding(0, iconY, 0, 0);

				nameX = (img_SubMenu2_Icon[0].getWidth() - BaseFuction
						.stringWidthWithSize(subMenuName[type][position], 14))>>1;
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// ids[position] picks the icon slot, e.g. type 1 row 2 uses slot 7, submenu_2_4.
			holder.icon.setImageBitmap(img_SubMenu2_Icon[ids[position]]);
			holder.text.setText(str[position]);
			holder.text.setTextSize(Drawer.NUMBER_WIDTH);
			holder.text.setTextColor(Color.WHITE);
			holder.text2.setText(subMenuName[type][position]);
			// Centers the name under the icon: (icon width - text width at size 14) >> 1, e.g. (60
			// - 56) >> 1 = 2; a name wider than the icon gives a negative margin.
			nameX = (img_SubMenu2_Icon[0].getWidth() - BaseFuction
					.stringWidthWithSize(subMenuName[type][position], 14))>>1;
			LinearLayout.LayoutParams tvName = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The -4 top margin pulls the name 4 px up toward the icon.
			tvName.setMargins(nameX, -4, 0, 0);
			holder.text2.setLayoutParams(tvName);
			
			convertView.setBackgroundResource(R.drawable.submenu_list_up);
			return convertView;

		}

	}

	class ViewHolder {
		ImageView icon;
		TextView text, text2;
	}

	@Override
	public void destroy() {
		// Drops the bitmaps and tables, so init and getView must not run on this screen
		// afterwards.
		img_SubMenu2_Icon = null;
		subMenuId = null;
		subMenuName = null;
		subMenuIntro = null;
	}

	@Override
	public void clean() {
	}

	@Override
	public void httpException(Exception e) {
	}

	@Override
	public void httpCompleted(Response response) {
		// A reply may carry block 2949, block 2954 or both; each is parsed only when present.
		byte[] pondData = response.getData(2949);
		if (pondData != null) {
			StructResponse in = new StructResponse(pondData);
			// The block is a short parent count, then for each parent two strings, a short id and
			// a short child count, then per child two strings, a short id, a byte type and an int.
			int f_size = in.readShort();
			int[] m_name = new int[5];
			Globe.a_stockPond_f = new StockPondElement[f_size];
			// Child name lists go into Globe.SubMenuName starting just after the
			// InitScreen.smName_Array entries.
			int son_id = InitScreen.smName_Array.length;
			// Only the first three parents are read, which leaves slots 3 and 4 of m_name for the
			// fixed values set after the loop.
			if (f_size > 3)
				f_size = 3;
			for (int i = 0; i < f_size; i++) {
				String f_pond_name = in.readString();
				String f_pond_name_short = in.readString();
				int f_id = in.readShort();
				Globe.a_stockPond_f[i] = new StockPondElement(f_pond_name,
						f_pond_name_short, f_id, -1);
				// Parent ids 1 to 4 map to menu indexes 2 to 5; any other id leaves the slot at 0.
				if (f_id == 1)
					m_name[i] = 2;
				else if (f_id == 2)
					m_name[i] = 3;
				else if (f_id == 3)
					m_name[i] = 4;
				else if (f_id == 4)
					m_name[i] = 5;
				int f_len = in.readShort();
				String[] s_name = null;
				if (f_len > 0) {
					Globe.a_stockPond_f[i].setStockPondSon(f_len, son_id);
					s_name = new String[f_len];
				}
				for (int j = 0; j < f_len; j++) {
					String s_pond_name = in.readString();
					String s_pond_name_short = in.readString();
					int s_id = in.readShort();
					int s_type = in.readByte();
					@SuppressWarnings("unused")
					int upDateTime = in.readInt();
					s_name[j] = s_pond_name_short;
					Globe.a_stockPond_f[i].sonElement[j] = new StockPondElement(
							s_pond_name, s_pond_name_short, s_id, s_type);
				}
				// An existing son_id slot is replaced, otherwise the list is appended; son_id
				// advances only for parents that have children.
				if (f_len > 0) {
					if (Globe.SubMenuName.size() <= son_id) {
						Globe.SubMenuName.add(s_name);
					} else {
						Globe.SubMenuName.set(son_id, s_name);
					}
					son_id++;
				}
			}

			m_name[3] = 0;
			m_name[4] = 1;
			// The built index row replaces entry 8 when the list already has nine entries,
			// otherwise it is appended.
			if (Globe.MainMenuIndex.size() >= 9)
				Globe.MainMenuIndex.set(8, m_name);
			else
				Globe.MainMenuIndex.add(m_name);
		}
		byte[] data = response.getData(2954);
		if (data != null) {
			StructResponse in = new StructResponse(data);
			@SuppressWarnings("unused")
			short fileID = in.readShort();
			String str =in.readString();
			Browser b = new Browser(this);
			b.executeData_3(str.getBytes());
			body = b.getWapRenderSB();
			title = b.getWapRenderUITitle();
			// Only a click that found no cached body opens the warning here; the automatic request
			// from init just fills the cache.
			if(sendAgain){
				Bundle bd = new Bundle();
				bd.putInt("type", 101);
				bd.putString("body", body);
				bd.putString("title", title);
				Intent intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(this, WarnActivity.class);
				WarnActivity.setInstance(this);
				startActivity(intent);
			}
		}
	}
}
