/*
 * Draws a line chart of a fund's series with a movable cursor and a detail box. setRect lays out
 * the chart area through init. setData parses rows of three ints: a date-like number shown as
 * text, plus two values drawn as white and yellow lines and labelled 净值 and 累计. Zero values are
 * filled from neighbouring rows. onDraw paints the frame and, once there is data, the scale, the
 * lines, the first and last dates, the cursor line and the detail box. paintScale must run before
 * paintMinute because it computes the shared range max1/min1 that getY1 needs. Key presses and
 * touches only change index, which the next draw shows.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;

import com.android.dazhihui.Rectangle;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

public class FundLineCtrl extends Control
{
	private String name = "(分时图)";
	private String stockName;
	private String stockCode;
	private int position = 0;
	private int msgBaseId;
	/**
	 * One row per point, with length rows of three ints each.
	 */
	private int[][] data = null;
	private int length = 0;
	/**
	 * -1 means no cursor is shown.
	 */
	private int index = -1;
	/**
	 * Number of decimal places passed to the Drawer format calls.
	 */
	private byte decLen;
	private int chartLeft;
	private int chartWidth;
	private int chartTop;
	private int chartHeight;
	private int max1 = 0;
	private int min1 = 0;
	private int max2 = 0;
	private int min2 = 0;
	private Rectangle recMinute;
	private Rectangle recStar;
	private int offset = 0;
	private String[] labels = new String[]{"日期","净值","累计"};
	private String[] texts = new String[]{"","","","",""};
	private int[] colors = new int[5];
	private boolean hasInfo;
	private long lastTime = 0;
	private int amount;
	private boolean bAm = true;
	public FundLineCtrl(Context application)
	{
		super(application);
	}
	public void setRect(Rectangle rect)
	{
		super.setRect(rect);
		init();
	}
	private void init()
	{
		// The chart starts four digit widths in from the left, leaving room for the scale labels.
		// The top margin leaves one number height plus 8 px for the latest-value line.
		chartLeft = Drawer.NUMBER_WIDTH*4;
		chartWidth = width - chartLeft-1;
		chartTop = Drawer.NUMBER_HEIGHT+8;
		chartHeight = height - chartTop-Drawer.NUMBER_HEIGHT-5;
		recMinute = new Rectangle(x+chartLeft,y+chartTop,chartWidth,chartHeight);
		// A 50 px square at the chart's top-left corner. Touches there do not move the cursor.
		recStar = new Rectangle(x + chartLeft, y + chartTop , 50, 50);
	}
	public void setName(String _stockCode,String _stockName)
	{
		this.stockCode = _stockCode;
		this.stockName = _stockName;
	}
	public void setData(byte[] _data,byte _decLen)
	{
		StructResponse reader = new StructResponse(_data);
		this.decLen = _decLen;
		// Buffer layout: a short count, then count rows of three ints, read in that order.
		this.length = reader.readShort();
		data = new int[this.length][3];
		for(int i = 0;i<data.length;i++)
		{
			data[i][0] = reader.readInt();
			data[i][1] = reader.readInt();
			data[i][2] = reader.readInt();	
		}
		checkPriceNull();
	}
	/**
	 * A forward pass copies the previous value into each zero; a backward pass then fills zeros at
	 * the start from the next value. For example, 0,0,5,0,7 becomes 0,0,5,5,7 and then 5,5,5,5,7.
	 * Column 0 is left untouched.
	 */
	private void checkPriceNull()
	{
		try{
			for (int i = 1; i < data.length; i++)
			{
				if(data[i]!=null){
					if (data[i][1] == 0)
						data[i][1] = data[i - 1][1];
					if (data[i][2] == 0)
						data[i][2] = data[i - 1][2];
				}
			}
		}catch (Exception e) {
		}
		try{
			for (int i = data.length - 2; i >= 0; i--)
			{
				if(data[i]!=null){
					if (data[i][1] == 0)
						data[i][1] = data[i + 1][1];
					if (data[i][2] == 0)
						data[i][2] = data[i + 1][2];
				}
			}
		}catch(Exception e){}
	}
	public void onDraw(Canvas g)
	{
		BaseFuction.setClip(x,y,width,height,g);
		paintFrame(g);

		// With no data, only the frame is drawn. The order matters: paintScale sets max1/min1,
		// which paintMinute uses.
		if(length!=0)
		{
			paintScale(g);
			paintMinute(g);
			paintDate(g);
			paintMoveLine(g);
			paintDetailMsg(g);
		}
	}
	private void paintFrame(Canvas g)
	{
		BaseFuction.mPaint.setColor(0xffc00000);
		//框架
		BaseFuction.drawRect(x + 1, y + chartTop - 1, width - 2, chartHeight, g);
		BaseFuction.drawRect(x + chartLeft + 1, y + chartTop - 1, chartWidth - 1, chartHeight , g );
		BaseFuction.mPaint4.setColor(0xffa00000);

		// Three dotted grid lines sit at the quarter heights; each zero-length line draws a single
		// dot, one every 3 px.
		for (int i = 0; i < 3; i++)
			for (int xTmp = x + chartLeft + 1; xTmp < x + width  - 1 ; xTmp+=3)
			{
				BaseFuction.drawLine(xTmp,y + chartTop + chartHeight / 4 * (i+1),xTmp,y + chartTop + chartHeight / 4 * (i+1),g);
			}
	}
	private void paintName(Canvas g)
	{
	}

	//当前光标值
	private void paintMoveLine(Canvas g)
	{
		if(index != -1)
		{
			int xx = chartLeft +1+ chartWidth * index / data.length ;
			BaseFuction.mPaint4.setColor(0xffa0a0a0);
			BaseFuction.drawLine(x+xx ,y+ chartTop,x+xx, y+chartTop+chartHeight - 2,g);
		}
	}
	private void paintScale(Canvas g)
	{
		// Both value columns share one range, so the two lines use the same vertical scale.
		max1 = Integer.MIN_VALUE;
		min1 = Integer.MAX_VALUE;
		for(int i = 0;i<length;i++)
		{
			if(data[i][1] > max1)max1 = data[i][1];
			if(data[i][1] < min1)min1 = data[i][1];
			if(data[i][2] > max1)max1 = data[i][2];
			if(data[i][2] < min1)min1 = data[i][2];
		}
		paintY1(g,max1,min1,decLen,true);
	}
	private void paintY1(Canvas g,int max,int min,int decLen,boolean colored)
	{
		for(int i = 0;i<5;i += 1)
		{
			int v,yTmp;
			// Five labels step from max to min in quarters. For example, max 1200 and min 1000
			// give 1200, 1150, 1100, 1050, 1000. Negative values are not drawn.
			v = max - (max - min) * i / 4;
			if (v < 0)
				continue;
			yTmp = chartTop + 2 + (chartHeight - Drawer.NUMBER_HEIGHT - 4) * i / 4;
			String vs = Drawer.format(v,decLen);
			BaseFuction.mPaint2.setColor(0xffff0000);
			Drawer.drawNumber(g,vs,x+chartLeft-3,y + yTmp,24);
		}
		//显示第1画面最后一个最新成交价
		BaseFuction.mPaint2.setColor(0xffffffff);
		// The last point's column-1 value is printed just above the chart.
		Drawer.drawNumber(g,Drawer.format(data[length - 1][1],decLen),x+chartLeft,y + chartTop - 3,36);
	}

	private void paintMinute(Canvas g)
	{
		int px = chartLeft +1;
		// Drawing starts at the first point, so the first segment has zero length.
		int py = getY1(data[0][1] - min1, max1 - min1);
		int pya = getY1(data[0][2] - min1, max1 - min1);
		for (int i = 0; i < length; i++)
		{
			// Points are spread in proportion across the chart width. For example, 100 points over
			// a width of 200 put point 50 at chartLeft + 1 + 100.
			int xTmp = chartLeft + 1 + chartWidth * i / data.length;
			int y1 = getY1(data[i][1] - min1, max1 - min1);
			int y1a = getY1(data[i][2] - min1, max1 - min1);
			BaseFuction.mPaint4.setColor(0xffffff00);
			BaseFuction.drawLine(x+px,y+pya,x+xTmp,y+y1a,g);
			BaseFuction.mPaint4.setColor(0xffffffff);
			BaseFuction.drawLine(x+px,y+py,x+xTmp,y+y1,g);
			px = xTmp;
			py = y1;
			pya = y1a;
		}
	}

	private void paintDate(Canvas g)
	{
		BaseFuction.mPaint2.setColor(0xffdddddd);//白色
		// offset stays 0 here, so the first date appears at the chart's left and the last date at
		// the right edge.
		Drawer.drawNumber(g,String.valueOf(data[offset][0]),x+chartLeft,y+chartTop+chartHeight+2,17);
		Drawer.drawNumber(g,String.valueOf(data[data.length - 1][0]),x+width-2,y+chartTop+chartHeight+2,24);
	}


	/**
	 * 当移动光标时显示详细信息的方法。
	 *
	 * @param g Canvas对象。
	 */
	private void paintDetailMsg(Canvas g)
	{
		if (index == -1)
			return;
		// A date of 0 marks an empty row, which is shown as dashes.
		if(data[index][0]==0)
		{
			texts[0] = "-";
			texts[1] = "-";
			texts[2] = "-";

			colors[0] = 0xffffffff;
			colors[1] = 0xffffffff;
			colors[2] = 0xffffff00;


		}
		else
		{
			texts[0] = String.valueOf(data[index][0]);
			texts[1] = Drawer.formatPrice(data[index][1],decLen);
			texts[2] = Drawer.formatPrice(data[index][2],decLen);

			colors[0] = 0xffffffff;//白色
			colors[1] = 0xffffffff;
			colors[2] = 0xffffff00;

		}
		int tmpx = chartWidth * index / data.length + 1;//光标的横轴位置
		// The box goes on the opposite half from the cursor so it does not cover it. A cursor
		// right of the middle puts the box at the chart's left edge; otherwise it sits near the
		// right edge.
		if(tmpx > chartWidth / 2)//在左半部显示
			tmpx = chartLeft;
		else
			tmpx = width - Drawer.NUMBER_WIDTH*5;//在右半部显示
		tmpx += x;
		int yy = y + chartTop;

		//显示框的高度
		int hh = (Drawer.NUMBER_HEIGHT + Drawer.NUMBER_HEIGHT + 2) * labels.length + 4;

		BaseFuction.mPaint.setColor(0xff404040);
		BaseFuction.fillRect(tmpx,yy,chartLeft - 1 + Drawer.NUMBER_WIDTH*2,hh+1,g);
		BaseFuction.mPaint.setColor(0xffa0a0a0);
		BaseFuction.drawRect(tmpx,yy-1,chartLeft - 1 + Drawer.NUMBER_WIDTH*2,hh+2,g);
		yy += 2;
		for(int i = 0;i<labels.length;i++)
		{
			Drawer.paintWords(g,labels[i],tmpx+2,yy,20);
			yy += Drawer.NUMBER_HEIGHT;
			BaseFuction.mPaint2.setColor(colors[i]);
			Drawer.drawNumber(g,texts[i],tmpx+2,yy,20);
			yy += Drawer.NUMBER_HEIGHT + 2;
		}
	}
	public void onPressed(int keyCode)
	{
		switch(keyCode)
		{
		// Key code 21 moves the cursor one point back and 22 one point forward; setIndex handles
		// the wrap-around.
		case 21:
			setIndex(index - 1);
			break;
		case 22:
			setIndex(index + 1);
			break;
		}
	}
	public void onReleased(int keyCode)
	{
	}
	public void onPointerPressed(int x, int y)
	{

	}
	public void onPointerReleased(int x, int y)
	{
		if(recStar!=null&&recMinute!=null&&data!=null) {
		    if((recStar.contains(x,y)) && (hasInfo == true)) {

		    } else if(recMinute.contains(x,y)) {
         	// The touch x is turned into a point index and clamped to the last row. For example,
         	// chartWidth 200 with 100 points and a touch 150 px into the chart gives index 75. A
         	// release outside both rectangles hides the cursor.
         	setIndex(Math.min((x-this.x-chartLeft)*data.length/chartWidth, data.length-1));
        } else {
			setIndex(-1);
		}
    }

	}
	public void onPointerDragged(int x, int y)
	{
		if(recStar!=null&&recMinute!=null&&data!=null)
		{
			// Unlike a release, a drag outside the chart leaves the cursor where it is.
			if((recStar.contains(x,y))) {
			} else if(recMinute.contains(x,y)) {
				setIndex(Math.min((x-this.x-chartLeft)*data.length/chartWidth, data.length-1));
			}
		}
	}

	public void onLongPress(int x,int y)
	{

	}

	public void cleanUp()
	{
	}
	/**
	 * Maps v in the range 0..m to a pixel row, with 0 at the bottom and m at the top. For example,
	 * chartTop 20, chartHeight 101, v 50 and m 100 give 20 + 100 - 50 = 70. A flat series (m == 0)
	 * sits on the bottom row.
	 */
	private int getY1(int v, int m)
	{
		if (m == 0)
			return chartTop + chartHeight - 1;
		return chartTop + chartHeight - 1 - (chartHeight - 1) * v / m;
	}
	/**
	 * Index wraps through -1 (hidden). Moving back from 0 gives -1, and moving back again gives
	 * the last point. Moving forward from the last point gives -1, and moving forward again gives
	 * 0.
	 */
	public void setIndex(int index)
	{
		if(this.length==0)
			return;
		if(index < -1)
			index = this.length - 1;
		else if(index >= this.length)
			index = -1;
		this.index = index;
	}
	public int getPosition()
	{
		return position;
	}
	/**
	 * Returns column 2 of the last point, or 0 when there is no data.
	 */
	public int getLastPositionAvgPrice()
	{
		int p = 0;
		try{
			p = data[length - 1][2];
		}catch (Exception e) {
		}
		return p;
	}

	public boolean getHasInfo() {
		return hasInfo;
	}
}
