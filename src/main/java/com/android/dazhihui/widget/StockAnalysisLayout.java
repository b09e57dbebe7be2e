/*
 * A scrolling stock-analysis panel. It inflates a layout with four sections and fills each one
 * from a separate setter: setBS adds buy/sell-point text to section 0, setRegion adds one
 * clickable row per region to section 1, setFundFlow adds large-order fund-flow lines to section
 * 2, and setStageStatistics adds 7- and 30-day figures to section 3. Each setter appends new views
 * without clearing old ones, so calling it twice shows its lines twice. The inner click listener
 * opens a K-line view for section 0. For a region row it stores that region's id, code and name in
 * Globe and switches to StockRegionListScreen. The context must be a WindowsManager, since the
 * constructor casts it.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.StockRegionListScreen;
import com.welrolia.shortcut.R;

public class StockAnalysisLayout extends ScrollView {
	private WindowsManager application;
	private LinearLayout[] mLinearLayout_Sub,mLinearLayout_Region;
	private TextView[] mTextView_Bs, mTextView_FundFlow, mTextView_StageStatistics;
	private MyOnClickListener mocl;
	/**
	 * RegionId, stockCode and stockName are parallel arrays indexed by region row, filled by
	 * setRegion and read by the click listener.
	 */
	private int[] RegionId;
	/**
	 * Base view id for region rows: row i gets id regionLinearId + i, and the listener subtracts
	 * this base to recover i.
	 */
	private int regionLinearId=0x00ff;
	private String[] stockCode, stockName;
	public StockAnalysisLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		application = (WindowsManager) context;
		initLayout();
	}
	public StockAnalysisLayout(Context context) {
		this(context, null);
	}
	private void initLayout() {
		LinearLayout linearLayout = (LinearLayout) application.getLayoutView(R.layout.stockanalysis_layout);
		this.addView(linearLayout);
		mocl = new MyOnClickListener();
		mLinearLayout_Sub = new LinearLayout[4];
		mLinearLayout_Sub[0] = (LinearLayout) linearLayout.findViewById(R.id.stockanalysis_linear1);
		mLinearLayout_Sub[1] = (LinearLayout) linearLayout.findViewById(R.id.stockanalysis_linear2);
		mLinearLayout_Sub[2] = (LinearLayout) linearLayout.findViewById(R.id.stockanalysis_linear3);
		mLinearLayout_Sub[3] = (LinearLayout) linearLayout.findViewById(R.id.stockanalysis_linear4);
		// Only section 0 is made clickable here; region rows get the listener as setRegion builds
		// them.
		mLinearLayout_Sub[0].setOnClickListener(mocl);
		TextView head1 = (TextView) linearLayout.findViewById(R.id.stockanalysis_head1);
		TextView head2 = (TextView) linearLayout.findViewById(R.id.stockanalysis_head2);
		TextView head3 = (TextView) linearLayout.findViewById(R.id.stockanalysis_head3);
		TextView head4 = (TextView) linearLayout.findViewById(R.id.stockanalysis_head4);
		head1.setTextSize(Globe.stockPondFontNormal);
		head2.setTextSize(Globe.stockPondFontNormal);
		head3.setTextSize(Globe.stockPondFontNormal);
		head4.setTextSize(Globe.stockPondFontNormal);
	}
	/**
	 * bsData[0] is a bit set: bit 0 picks the S-point or B-point threshold text, bit 1 picks the
	 * sell or buy chance text and the up or down short-term label, and bit 2 together with bit 0
	 * picks one of four states. bsData[1] to [4] are price thresholds and [5] is the energy level,
	 * so at least six entries are needed. Example: bsData[0] = 5 sets bits 0 and 2, giving "B点",
	 * threshold bsData[1], chance threshold bsData[4] and "向下".
	 */
	public void setBS(int[] bsData, int decNum){
		String pointString, tradeChance, bsState, XD;
		boolean pFlag = ((bsData[0] & 1) != 0);
		boolean sFlag = ((bsData[0] & 2) != 0);
		boolean bsFlag = ((bsData[0] & 4) != 0);
		if(pFlag){
			pointString = "明收 < " + Drawer.formatLeve2Price(bsData[1], decNum) + ", 出现S点";
		} else {
			pointString = "明收 > " + Drawer.formatLeve2Price(bsData[2], decNum) + ", 出现B点";
		}
		if(sFlag){
			tradeChance = "明收 < " + Drawer.formatLeve2Price(bsData[3], decNum) + ", 卖出机会";
		} else {
			tradeChance = "明收 > " + Drawer.formatLeve2Price(bsData[4], decNum) + ", 买入机会";
		}
		if(pFlag){
			if(bsFlag){
				bsState = "B点";
			} else {
				bsState = "持股";
			}
		} else {
			if(bsFlag){
				bsState = "S点";
			} else {
				bsState = "持币";
			}
		}
		if(sFlag){
			XD = "向上";
		} else {
			XD = "向下";
		}
		// The level is always formatted with two decimals, whatever decNum is.
		String levelText = "能量级别:" + Drawer.formatLeve2Price(bsData[5], 2) + "级";
		TextView textView_Bs = new TextView(application);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the text.
		textView_Bs.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		textView_Bs.setText("BS点:" + bsState + pointString);
		textView_Bs.setTextColor(Color.WHITE);
		textView_Bs.setTextSize(Globe.stockPondFontNormal);
		textView_Bs.setPadding(5, 5, 5, 5);
		TextView textView_XD = new TextView(application);
		textView_XD.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		textView_XD.setText("短线:" + XD + tradeChance);
		textView_XD.setTextColor(Color.WHITE);
		textView_XD.setTextSize(Globe.stockPondFontNormal);
		textView_XD.setPadding(5, 5, 5, 5);
		TextView textView_Level = new TextView(application);
		textView_Level.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		textView_Level.setText(levelText);
		textView_Level.setTextColor(Color.WHITE);
		textView_Level.setTextSize(Globe.stockPondFontNormal);
		textView_Level.setPadding(5, 5, 5, 5);
		// Vertical orientation stacks the three lines instead of placing them side by side.
		mLinearLayout_Sub[0].setOrientation(LinearLayout.VERTICAL);
		mLinearLayout_Sub[0].addView(textView_Bs);
		mLinearLayout_Sub[0].addView(textView_XD);
		mLinearLayout_Sub[0].addView(textView_Level);
	}

	/**
	 * Each regionData row is read as column 0 code, 1 name, 2 change text, 3 integer region id and
	 * 4 fund text, and colorData[i] colours row i's change. Null or empty input adds nothing and
	 * keeps the previous arrays.
	 */
	public void setRegion(String regionData[][], int[] colorData){
		if(regionData!=null && regionData.length > 0){
			mLinearLayout_Region = new LinearLayout[regionData.length];
			RegionId = new int[regionData.length];
			stockName = new String[regionData.length];
			stockCode = new String[regionData.length];
			mLinearLayout_Sub[1].setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams m_LayoutParams = new LinearLayout.LayoutParams(-1, -2);
			// Weight 1 lets the text block take all spare width, which pushes the ">" arrow to the
			// right edge.
			m_LayoutParams.weight=1.0f;
			LinearLayout.LayoutParams m_LayoutParams2 = new LinearLayout.LayoutParams(-1, -2);
			for(int i=0; i<regionData.length; i++){
				mLinearLayout_Region[i] = new LinearLayout(application);
				mLinearLayout_Region[i].setLayoutParams(m_LayoutParams2);
				mLinearLayout_Region[i].setBackgroundResource(R.drawable.buysall_btn);
				mLinearLayout_Region[i].setClickable(true);
				// This id is what the click listener maps back to the row index.
				mLinearLayout_Region[i].setId(regionLinearId+i);
				mLinearLayout_Region[i].setPadding(5, 5, 5, 5);
				mLinearLayout_Region[i].setOnClickListener(mocl);

				LinearLayout ll = new LinearLayout(application);
				ll.setLayoutParams(m_LayoutParams);

				TextView regionName = new TextView(application);
				regionName.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
				regionName.setText(regionData[i][1]);
				regionName.setTextColor(Color.WHITE);
				regionName.setTextSize(Globe.stockPondFontNormal);

				TextView zf = new TextView(application);
				zf.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
				zf.setText(regionData[i][2] + ",");
				zf.setTextColor(colorData[i]);
				zf.setTextSize(Globe.stockPondFontNormal);
				zf.setPadding(5, 0, 0, 0);

				TextView zjlr = new TextView(application);
				zjlr.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
				zjlr.setText(regionData[i][4]);
				zjlr.setTextColor(Color.WHITE);
				zjlr.setTextSize(Globe.stockPondFontNormal);

				ll.addView(regionName);
				ll.addView(zf);
				ll.addView(zjlr);

				TextView arrow = new TextView(application);
				arrow.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
				arrow.setText(">");
				arrow.setTextColor(0xFFACA983);
				arrow.setPadding(5, 5, 5, 5);

				mLinearLayout_Region[i].addView(ll);
				mLinearLayout_Region[i].addView(arrow);

				mLinearLayout_Sub[1].addView(mLinearLayout_Region[i]);

				// Column 3 must parse as an integer; otherwise NumberFormatException is thrown
				// after this row's views have already been added.
				RegionId[i] = Integer.parseInt(regionData[i][3]);
				stockName[i] = regionData[i][1];
				stockCode[i] = regionData[i][0];
			}
		}
	}

	/**
	 * flowData needs at least seven entries. The order on screen is day [0], week [1], month [6],
	 * consecutive inflow days [2], ten-day inflow count [3], today's value [4] and the 60-day
	 * value [5], so the month figure sits in the last slot but is shown third.
	 */
	public void setFundFlow(String[] flowData){
		TextView dayFlow = new TextView(application);
		dayFlow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		dayFlow.setText("今日大单" + flowData[0]);
		dayFlow.setTextColor(Color.WHITE);
		dayFlow.setTextSize(Globe.stockPondFontNormal);
		dayFlow.setPadding(5, 5, 5, 5);

		TextView weekFlow = new TextView(application);
		weekFlow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		weekFlow.setText("周大单" + flowData[1]);
		weekFlow.setTextColor(Color.WHITE);
		weekFlow.setTextSize(Globe.stockPondFontNormal);
		weekFlow.setPadding(5, 5, 5, 5);

		TextView monthFlow = new TextView(application);
		monthFlow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		monthFlow.setText("月大单" + flowData[6]);
		monthFlow.setTextColor(Color.WHITE);
		monthFlow.setTextSize(Globe.stockPondFontNormal);
		monthFlow.setPadding(5, 5, 5, 5);

		TextView textView_F0 = new TextView(application);
		textView_F0.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		textView_F0.setText("大单资金连续" + flowData[2] + "日净流入");
		textView_F0.setTextColor(Color.WHITE);
		textView_F0.setTextSize(Globe.stockPondFontNormal);
		textView_F0.setPadding(5, 5, 5, 5);

		TextView textView_PL = new TextView(application);
		textView_PL.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		textView_PL.setText("十日内净流入天数为" + flowData[3]);
		textView_PL.setTextColor(Color.WHITE);
		textView_PL.setTextSize(Globe.stockPondFontNormal);
		textView_PL.setPadding(5, 5, 5, 5);

		TextView todayBD = new TextView(application);
		todayBD.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		todayBD.setText("大单动向今日值为" + flowData[4]);
		todayBD.setTextColor(Color.WHITE);
		todayBD.setTextSize(Globe.stockPondFontNormal);
		todayBD.setPadding(5, 5, 5, 5);

		TextView oneWBD = new TextView(application);
		oneWBD.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		oneWBD.setText("60日大单动向值为" + flowData[5]);
		oneWBD.setTextColor(Color.WHITE);
		oneWBD.setTextSize(Globe.stockPondFontNormal);
		oneWBD.setPadding(5, 5, 5, 5);

		mLinearLayout_Sub[2].setOrientation(LinearLayout.VERTICAL);
		mLinearLayout_Sub[2].addView(dayFlow);
		mLinearLayout_Sub[2].addView(weekFlow);
		mLinearLayout_Sub[2].addView(monthFlow);
		mLinearLayout_Sub[2].addView(textView_F0);
		mLinearLayout_Sub[2].addView(textView_PL);
		mLinearLayout_Sub[2].addView(todayBD);
		mLinearLayout_Sub[2].addView(oneWBD);
	}

	/**
	 * stageData holds the 7-day rise, 7-day turnover, 30-day rise and 30-day turnover in that
	 * order. Only the two rises are coloured, with colorData[0] and colorData[1].
	 */
	public void setStageStatistics(String[] stageData, int[] colorData){
		// Each period is one horizontal row: label, coloured rise, then turnover.
		LinearLayout ll = new LinearLayout(application);
		ll.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		ll.setPadding(5, 5, 5, 5);
		TextView rise7 = new TextView(application);
		rise7.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		rise7.setText("7日涨幅");
		rise7.setTextColor(Color.WHITE);
		rise7.setTextSize(Globe.stockPondFontNormal);
		TextView rise7Text = new TextView(application);
		rise7Text.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		rise7Text.setText(stageData[0]);
		rise7Text.setTextColor(colorData[0]);
		rise7Text.setTextSize(Globe.stockPondFontNormal);
		TextView advDec7 = new TextView(application);
		advDec7.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		advDec7.setText(",7日换手" + stageData[1]);
		advDec7.setTextColor(Color.WHITE);
		advDec7.setTextSize(Globe.stockPondFontNormal);
		ll.addView(rise7);
		ll.addView(rise7Text);
		ll.addView(advDec7);

		LinearLayout ll_2 = new LinearLayout(application);
		ll_2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		ll_2.setPadding(5, 5, 5, 5);
		TextView rise30 = new TextView(application);
		rise30.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		rise30.setText("30日涨幅");
		rise30.setTextColor(Color.WHITE);
		rise30.setTextSize(Globe.stockPondFontNormal);
		TextView rise30Text = new TextView(application);
		rise30Text.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		rise30Text.setText(stageData[2]);
		rise30Text.setTextColor(colorData[1]);
		rise30Text.setTextSize(Globe.stockPondFontNormal);
		TextView advDec30 = new TextView(application);
		advDec30.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		advDec30.setText(",30日换手" + stageData[3]);
		advDec30.setTextColor(Color.WHITE);
		advDec30.setTextSize(Globe.stockPondFontNormal);
		ll_2.addView(rise30);
		ll_2.addView(rise30Text);
		ll_2.addView(advDec30);

		mLinearLayout_Sub[3].setOrientation(LinearLayout.VERTICAL);
		mLinearLayout_Sub[3].addView(ll);
		mLinearLayout_Sub[3].addView(ll_2);
	}


	public class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id){
				// Of the views given this listener, only section 0 carries this id.
				case R.id.stockanalysis_linear1:
					((MinuteScreen) application).gotoKlineWithBS();
					break;
				default:
					int index = id-regionLinearId;
					// Besides the bounds check, the view must be the row stored at that index, so
					// a view whose id falls in the range by chance is ignored.
					if(RegionId!=null && RegionId.length != 0 && index >= 0 && index < RegionId.length && v == mLinearLayout_Region[index]){
						Globe.regionId = RegionId[index];
						Globe.stockCode = stockCode[index];
						Globe.stockName = stockName[index];
						Bundle bd = new Bundle();
						// The target screen id is 4500 plus the region id, e.g. region 12 gives
						// 4512.
						bd.putInt("screenId", 4500 + Globe.regionId);
						application.changeTo(StockRegionListScreen.class, bd);
						// After switching to the region list, the current screen is finished.
						application.finish();
					}
					break;
			}
		}
	}
}
