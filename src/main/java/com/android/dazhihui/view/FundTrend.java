/*
 * Shows a fund's net-value trend chart inside the fund tab host. init and setScreen always set
 * screen 2611, build the layout with a FundLineCtrl sized to Globe.rec_fund, and send a combined
 * 2310/2311 request for Globe.stockCode. httpCompleted then hands the 2311 data, together with the
 * decimal count read from 2310, to the chart, and update redraws it. Touches go to the chart, and
 * a rotation rebuilds the shared rectangles in Globe before resizing the chart and hiding or
 * showing the bottom bars. The popup menu leads to other market screens.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.ctrl.FlipperCtrl;
import com.android.dazhihui.ctrl.FundLineCtrl;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.welrolia.shortcut.R;

import java.util.Vector;

/**
 * 基金走势
 * 
 */
public class FundTrend extends WindowsManager {	
	private TableLayout mTableLayout;                        //表格控件
	private BottomButton button;
	private GridViewAdapter adapter = null;	                 //弹出菜单适配器	
	private String[] listName = null;	             	     //下拉菜单的名称
	private int index;
	private Rectangle rec_table_2;
	private TaskBar mTaskBar;
	private FundLineCtrl fundLineCtrl;	
	private int[] screenIDArrayMoney = {2612, 2614, 2615, 2616};
	private int[] screenIDArrayStock = {2611, 2613};              //二级菜单对应的的页面Id
	private boolean isStock;                                 //股票型还是货币型
	private FlipperCtrl flipperCtrl;
	private int number;  //进度条显示基金的数目
    private byte turn = 0;
	private int new_beginID= 0;
	private int old_beginID = 0;
	
	@Override
	public void init() {
		// screenId and isStock are fixed here, so the extras FundTabHost puts on the Intent are
		// not read; a saved screenId is replaced again by setScreen.
		screenId = 2611;
		isStock = true;	
		listName = getResources().getStringArray(R.array.fund_gallery_name);	
		if (savedInstanceState != null) {
			screenId = savedInstanceState.getInt("screenId");
		}
		adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids, GameConst.popupWin_Table_Names);
		setScreen(screenId, isStock);
	}
  
	@Override
	public void sendTable(int beginId) {//进度条获取基金的走势信息
		// beginId 2 moves back by 10 rows, clamped at 0, and only once new_beginID is nonzero: a
		// table starting at 25 gives 15, and one starting at 6 gives 0.
		if (beginId == 2) {
			if(new_beginID != 0){
				// Each branch cancels the pending auto request first; no new request is sent in
				// this method.
				delAutoRequest(autoRequest);
				number = 10;
				new_beginID = mTableLayout.getBeginId() - number > 0?mTableLayout.getBeginId() - number: 0;
			}			
		}else if (beginId == 3) {
			Vector<String[]> vTitle = mTableLayout.getData();
			// beginId 3 moves forward: the next page starts one past the table's end id, and only
			// while the table has data and reports more.
			if(vTitle != null && mTableLayout.hasMoreInfo()){
				delAutoRequest(autoRequest);
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
			}
		}
	}

	/** 
     * 在手机横竖屏切换时会调用此方法
     */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {	
		super.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
		// ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2, so orientation becomes 0 for
		// portrait and 1 for landscape, the form that setScreen and RectangleInit test.
		orientation = newConfig.orientation - 1;
		Functions.Log("orientation = " + orientation);
		windowInit();
		BitmapInit();
		// RectangleInit must run before the setRect calls below so that the chart gets the
		// Globe.rec_fund built for the new orientation.
		RectangleInit();	
		closePopupwin();
		// Both branches give the chart the same rectangle; they differ only in whether the bottom
		// button and task bar are shown.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			button.setVisibility(View.VISIBLE);
			mTaskBar.setVisibility(View.VISIBLE);
			
		switch (screenId) {
		case 2611:
				fundLineCtrl.setRect(Globe.rec_fund);
				break;
		}
		}else {
			// INVISIBLE: the bars are hidden but still take their layout space.
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
			
			switch (screenId) {
			case 2611:
					fundLineCtrl.setRect(Globe.rec_fund);
					break;
			}
		}
	}
	
   /**
    * 初始化页面显示，总是显示股票型基金的净值走势
    * @param screen 准备显示的页面id（未使用）
    * @param isStock 股票还是货币型（未使用）
    */
	public void setScreen(int screen, boolean isStock) {		
		int draw_left = -1;
		int draw_right = 5;
		screenId = 2611;
		// Replaces the whole view tree, so a fresh FundLineCtrl is created on every call.
		setContentView(R.layout.fund_framelayout);
		FrameLayout m_FrameLayout = (FrameLayout)findViewById(R.id.fundframe_framelayout);
		mTaskBar = (TaskBar)findViewById(R.id.fundframe_btnbar);	
		this.isStock = true;
		
		String nameString;
		//净值走势图
		nameString = Globe.stockName + "(" + this.getString(R.string.jzzs) +")";
		fundLineCtrl = new FundLineCtrl(this);
		fundLineCtrl.setRect(Globe.rec_fund);
		m_FrameLayout.addView(fundLineCtrl);
		
		button = (BottomButton)findViewById(R.id.fundframe_button);	
		mTaskBar.setLeftId(draw_left);
		mTaskBar.setRightId(draw_right);
		
		// Any non-portrait orientation starts with the bars hidden, matching
		// onConfigurationChanged.
		if (orientation != 0) {
			button.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
		}

		sendJZZS();
	}

	private void sendJZZS() {//向网络请求净值走势		
		// Both parts go in one Request keyed by the global stock code: the 2310 reply carries the
		// decimal count and the 2311 reply the chart data, as httpCompleted reads them.
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2310);
		output[0].writeString(Globe.stockCode);
		output[1] = new StructRequest(2311);
		output[1].writeString(Globe.stockCode);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
	}
	
	@Override
	public void update() {
		if (fundLineCtrl != null) {
			// postInvalidate only queues a redraw, so it also works off the UI thread; before
			// setScreen has run, the chart is null and nothing happens.
			fundLineCtrl.postInvalidate();
		}
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void clean() {
		
	}
	
	public int getScreenId(){
		return screenId;
	}
	
	public boolean getStockType() {
		return isStock;
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {

	}
	
	@Override
	public void onOptionMenuSelect(int id) {

	}
	
	@Override
	public void openPopupwin() {//点击首页按钮，弹出首页下级菜单
		int strMaxWidth = Globe.fullScreenWidth;
		// The popup is the full screen width and two popup rows high, and is laid out before the
		// superclass shows it.
		int strMaxHeight = 2 * Globe.popUpWin_Height;//计算窗口的高度
		layoutPopupwin(strMaxWidth, strMaxHeight, adapter);
		super.openPopupwin();
	}
	
	@Override
	public void popWinItemSelected(int id) {
		switch (id) {
		// Ids with no case, such as 4, do nothing; each case that navigates calls
		// removeScreenWithoutId(1000) before changing screens.
		case 0:
			//打开股票列表页面
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
			break;
		case 1:
			//打开子菜单页面
			Globe.canShowFXJ = false;
			// Bit 13 of Globe.limits sets canShowFXJ: limits 8192, which is 1 shifted left by 13,
			// gives 1 and sets it true, while 0 leaves it false.
			if ((int) ((Globe.limits >>> 13) & 1) == 1) {
				Globe.canShowFXJ = true;
			}
			Bundle bundle = new Bundle();
			// canShowStockPond and canShowFXJ both true give 1001, only canShowFXJ gives 1004,
			// only canShowStockPond gives 1005, and neither gives 1003.
			if (Globe.canShowStockPond && Globe.canShowFXJ) {
				bundle.putInt("screenId", 1001);
			} else if (!Globe.canShowStockPond && Globe.canShowFXJ) {//不能显示股票池只能显示分析师
				bundle.putInt("screenId", 1004);
			} else if (Globe.canShowStockPond && !Globe.canShowFXJ) {//能显示股票池，但不能显示分析师
				bundle.putInt("screenId", 1005);
			} else {//都不能显示
				bundle.putInt("screenId", 1003);
			}
			removeScreenWithoutId(1000);
			changeTo(SubMenuScreen.class, bundle);
			break;
		case 2:
			//打开五分钟列表页面
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bd);
			break;
		case 3:
			//打开期货页面
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, bd);
			break;
		case 5:
			//打开世界市场页面
			if (Functions.LimitCheck(1, this)) {
				removeScreenWithoutId(1000);
				Bundle bd2 = new Bundle();
				bd2.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, bd2);
			}
			break;
		case 6:
			//打开香港市场页面
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
			break;
		case 7://债券
			removeScreenWithoutId(1000);
			Bundle bd_zzt = new Bundle();
			bd_zzt.putInt("screenId", 4007);
			changeTo(BondScreen.class, bd_zzt);
			break;
			
		}
	}	
	
	@Override
	public void httpCompleted(Response resopnse) {
		try {
			byte[] tmp;
			tmp = resopnse.getData(2310);	
			if (tmp == null) {
				return;
			}
					
			StructResponse in = new StructResponse(tmp);
			
			int decLen;
			// The 2310 reply is read in its fixed field order: two strings and a byte are skipped
			// so that the fourth field, the decimal count, can be read.
			in.readString();
			in.readString();
			in.readByte();
			decLen = in.readByte();	//读取小数点位
			
			tmp = resopnse.getData(2311);
			if (tmp == null) {
						return;
			}
			
			// The 2311 bytes go to the chart unparsed, with the decimal count narrowed to a byte.
			fundLineCtrl.setData(tmp, (byte)decLen);
			
		}
		catch (Exception e) {
			
		}
	}
	
	@Override
	public void httpException(Exception e) {
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (screenId == 2611) {
			int touchAction = event.getAction();
			
			int x = (int)event.getX();
			// Only y is shifted, by Globe.beginY, before the chart gets the point; x is passed as
			// is.
			int y = (int)event.getY() - Globe.beginY;
			
			// The gesture detector sees every event before the chart does.
			mGestureDetector.onTouchEvent(event);//手势识别
			
			switch (touchAction) {
				case MotionEvent.ACTION_MOVE:			
					if (screenId == 2611 && fundLineCtrl != null) {
						fundLineCtrl.onPointerDragged(x, y);
					}
					break;
					
				case MotionEvent.ACTION_DOWN:			
					if (screenId == 2611 && fundLineCtrl != null) {
						fundLineCtrl.onPointerPressed(x, y);
					}
					break;
					
				case MotionEvent.ACTION_UP:
					if (screenId == 2611 && fundLineCtrl != null) {
						fundLineCtrl.onPointerReleased(x, y);
					}
					break;
			
			}

		}
		// Returns true even when screenId is not 2611, so every touch is consumed here.
		return true;
	}
	
	/**
	 * 在表格中选中后，记录选中证券的代码与名称
	 */
	@Override
	public void goToMinute() {
		Vector<String> vCode = mTableLayout.getCode();
		if (vCode != null) {
			int selectedId = mTableLayout.getSelection();
			int size = vCode.size();
			// The index is checked against the code list only; the data row at the same index is
			// assumed to exist.
			if ((selectedId >= 0) && (selectedId < size)) {
		   	    Globe.stockCode = vCode.elementAt(selectedId);//获取代码											
				Vector<String[]> vTitle = mTableLayout.getData();
				Globe.stockName = vTitle.elementAt(selectedId)[0];//获取证券名称
						
				if (screenId != 2601) {
							
				}
			}
		}	
		
	}
	
	/***
	 * 依据屏幕的方向的不同，对图像的显示区域的坐标和长宽做相应的调整
	 */
	@Override
	public void RectangleInit() {
		if(Globe.mTaskHeight == 0) {
			// Computed only while the value is 0; once set, later calls keep the scaled button
			// height plus 4.
			Globe.mTaskHeight = (int)(Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}
		// Portrait (0) takes the bottom button and task bar heights off the screen height;
		// landscape uses the full height because those bars are hidden there.
		if(orientation == 0){
			Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.BottomButton_H - Globe.mTaskHeight - Globe.Title_H);
			Globe.rec_fund = new Rectangle(0, 0, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.MainMenu_Bg.getHeight() - Globe.mTaskHeight -Globe.BottomButton_H);
			rec_table_2 =  new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.BottomButton_H - Globe.mTaskHeight - Globe.Title_H - Globe.scale_h2_percent * 30 / 100);
		}else{
			Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.Title_H);
			Globe.rec_fund = new Rectangle(0, 0, Globe.fullScreenWidth, Globe.fullScreenHeight);
			rec_table_2 = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.Title_H - Globe.scale_h2_percent * 30 / 100);
		}
		// The flipper sits directly under rec_table_2, in the 30 percent strip the table gave up.
		// scale_h2_percent 480 gives 144, using integer division.
		Globe.rec_FlipperCtrl = new Rectangle(0, Globe.Title_H + rec_table_2.getHeight(), Globe.fullScreenWidth, Globe.scale_h2_percent * 30 / 100);
	}
}
