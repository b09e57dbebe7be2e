/*
 * Draws a table of trade-size figures held in a ten-int array that setstockBigTrade supplies and
 * onDraw paints after the superclass draws. paintTable picks one of two layouts from
 * application.orientation. For 0 it draws a four-column box of three rows, then a separate one-row
 * box below it. For any other value it draws a two-column panel of eight rows in the left half of
 * the screen, buy rows above sell rows. Indices 0 to 5 are drawn through
 * Drawer.formatRateHuge1000, while indices 8 and 9 are drawn as a count with a 笔 suffix, or as
 * "--" when zero.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

public class ListTable extends Control {
   
  //大宗买卖
  private int[] stockBigTrade=new int[10];
  
  /**
   * Only the context reaches the superclass; paintTable reads orientation from the inherited
   * application field.
   */
  public  ListTable(Context context, WindowsManager application){
    super(context);
  }

  //画大宗买卖
  private  void paintTable(Canvas canvas){
    if(application.orientation==0){
      int col1=0,col2=0,col3=0,col4=0;
      // y sits below the MainMenu_Bg2 bar plus two offsets scaled by Globe.scale_h2_percent.
      // Example: scale 100 and bar height 60 give y = 48 + 3 + 60 + 38 = 149.
      int x=1,y=(Globe.scale_h2_percent*48/100)+3+Globe.MainMenu_Bg2.getHeight()+Globe.scale_h2_percent*38/100, width=Globe.fullScreenWidth-1, height=Drawer.NUMBER_HEIGHT+4;
      int sp=Drawer.NUMBER_HEIGHT+4;
      // The clip must hold three rows, a 4 px gap and one more row (4*sp + 4), and 6*sp + 5 covers
      // that.
      height = sp*6+5;
      // Saving before the clip lets the restore at the end of this branch drop both the clip and
      // the canvas state.
      canvas.save();
      BaseFuction.setClip(x,y,width,height,canvas);
      BaseFuction.mPaint.setColor(0xffff0000);
      BaseFuction.drawRect(x,y,width-1,sp*3,canvas);
      BaseFuction.drawRect(x,y+sp*3+4,width-1,sp,canvas);
      // Four equal quarter columns hold label, value, label, value; col1 and col2 are both one
      // quarter. Example: width 479 gives col2 = 119, col3 = 238, col4 = 357.
      col2 = width/4;
      col1 = col2;
      col3 = col2*2; 
      col4 = col2*3;
      BaseFuction.mPaint4.setColor(0xffff0000);
      BaseFuction.drawLine(x+col1,y,x+col1,y+sp*3,canvas);
      BaseFuction.drawLine(x+col3,y,x+col3,y+sp*3,canvas);
      BaseFuction.drawLine(x+col4,y,x+col4,y+sp*3,canvas);
      BaseFuction.drawLine(x+col1,y+sp*3+4,x+col1,y+sp*4+4,canvas);
      BaseFuction.drawLine(x+col3,y+sp*3+4,x+col3,y+sp*4+4,canvas);
      BaseFuction.drawLine(x+col4,y+sp*3+4,x+col4,y+sp*4+4,canvas);
      // Dotted separators, one point every 3 px, mark the boundaries between rows 1 and 2 of the
      // upper box.
      for(int i=x+1;i<x+width-1;i+=3){
        BaseFuction.drawLine(i,y+sp,i,y+sp,canvas);
        BaseFuction.drawLine(i,y+sp*2,i,y+sp*2,canvas);
      }
      BaseFuction.mPaint2.setColor(0xffff0000);
      // The label x assumes each character is NUMBER_HEIGHT wide and centres four characters in
      // the first quarter; the three-character labels below use *3 instead.
      Drawer.paintWords2(canvas,"特大买单",(col2-Drawer.NUMBER_HEIGHT*4)/2+2,y+4,20);
      // x + col1 + (col3 - col1)/2 is the middle of the second quarter, where the buy figures go.
      Drawer.paintWords3(canvas,Drawer.formatRateHuge1000(stockBigTrade[2]),x+col1+(col3-col1)/2,y+4,17);
      BaseFuction.mPaint2.setColor(0xff00ff00);
      Drawer.paintWords2(canvas,"特大卖单",col3+2+(col2-Drawer.NUMBER_HEIGHT*4)/2, y+4,20);
      // x + col4 plus half a quarter is the middle of the fourth quarter, where the sell figures
      // go.
      Drawer.paintWords3(canvas,Drawer.formatRateHuge1000(stockBigTrade[5]),x+col4+(col3-col1)/2,y+4,17);
      BaseFuction.mPaint2.setColor(0xFFFE4644);
      Drawer.paintWords2(canvas,"大买单",(col2-Drawer.NUMBER_HEIGHT*3)/2+2,y+4+sp,20);
      Drawer.paintWords3(canvas,Drawer.formatRateHuge1000(stockBigTrade[1]),x+col1+(col3-col1)/2,y+4+sp,17);
      BaseFuction.mPaint2.setColor(0xFF42FF46);
      Drawer.paintWords2(canvas,"大卖单",col3+2+(col2-Drawer.NUMBER_HEIGHT*3)/2,y+4+sp,20);
      Drawer.paintWords3(canvas,Drawer.formatRateHuge1000(stockBigTrade[4]),x+col4+(col3-col1)/2,y+4+sp,17);
      
      BaseFuction.mPaint2.setColor(0xFFFE8789);
      Drawer.paintWords2(canvas,"中买单",(col2-Drawer.NUMBER_HEIGHT*3)/2+2,y+4+sp*2,20);
      Drawer.paintWords3(canvas,Drawer.formatRateHuge1000(stockBigTrade[0]),x+col1+(col3-col1)/2,y+4+sp*2,17);
      BaseFuction.mPaint2.setColor(0xFF89FE89);
      Drawer.paintWords2(canvas,"中卖单",col3+2+(col2-Drawer.NUMBER_HEIGHT*3)/2,y+4+sp*2,20);
      Drawer.paintWords3(canvas,Drawer.formatRateHuge1000(stockBigTrade[3]),x+col4+(col3-col1)/2,y+4+sp*2,17);
      StringBuffer stb;
      
      BaseFuction.mPaint2.setColor(0xFFFF5254);
      Drawer.paintWords2(canvas,"机构吃货",(col2-Drawer.NUMBER_HEIGHT*4)/2+2,y+4+sp*3+4,20);
      stb = new StringBuffer();
      // A zero count prints "--" rather than "0笔"; any other value, negative included, prints as
      // it is.
      if(stockBigTrade[8] == 0)stb.append("--");
      else stb.append(stockBigTrade[8]).append("笔");

      Drawer.paintWords2(canvas,stb.toString(),x+col1+(col3-col1)/2,y+4+sp*3+4,17);

      BaseFuction.mPaint2.setColor(0xFF52FF52);
      Drawer.paintWords2(canvas,"机构吐货",col3+2+(col2-Drawer.NUMBER_HEIGHT*4)/2,y+4+sp*3+4,20);
      stb = new StringBuffer();
      if(stockBigTrade[9] == 0)stb.append("--");
      else stb.append(stockBigTrade[9]).append("笔");
      Drawer.paintWords2(canvas,stb.toString(),x+col4+(col3-col1)/2,y+4+sp*3+4,17);
      canvas.restore();
      
    }else{
      
      // This layout takes the left half of the screen, from below MainMenu_Bg plus a 32% scaled
      // offset down to the screen bottom.
      int x=1,y=Globe.MainMenu_Bg.getHeight()+Globe.scale_h2_percent*32/100,width=(Globe.fullScreenWidth>>1)-1,height = Globe.fullScreenHeight-Globe.MainMenu_Bg.getHeight()-(Globe.scale_h2_percent*32/100);
      
      // Integer division leaves up to 7 px spare at the bottom. Example: height 403 gives sp = 50.
      int sp = height/8;
      canvas.save();
      BaseFuction.setClip(x,y,width,height,canvas);
      BaseFuction.mPaint.setColor(0xffff0000);
      BaseFuction.drawRect(x,y,width-1,height,canvas);
      
      // Labels are centred at width/4 and figures at width*3/4.
      int col2 = width/2;
      
      BaseFuction.mPaint4.setColor(0xffff0000);
      BaseFuction.drawLine(x+col2,y,x+col2,y+y+height,canvas);
      // The solid line at height/2 splits the four buy rows from the four sell rows, so the dotted
      // lines skip sp*4. Example: height 400 gives a split at 200, which equals 4*50.
      BaseFuction.drawLine(x,y+height/2,x+width,y+height/2,canvas);
      
      for(int i=x+1;i<x+width-1;i+=3){
        BaseFuction.drawLine(i,y+sp,i,y+sp,canvas);
      }
      for(int i=x+1;i<x+width-1;i+=3){
    	BaseFuction.drawLine(i,y+sp*2,i,y+sp*2,canvas);
      }
      for(int i=x+1;i<x+width-1;i+=3){
    	BaseFuction.drawLine(i,y+sp*3,i,y+sp*3,canvas);
      }
      for(int i=x+1;i<x+width-1;i+=3){
    	BaseFuction.drawLine(i,y+sp*5,i,y+sp*5,canvas);
      }
      for(int i=x+1;i<x+width-1;i+=3){
    	BaseFuction.drawLine(i,y+sp*6,i,y+sp*6,canvas);
      }
      for(int i=x+1;i<x+width-1;i+=3){
    	BaseFuction.drawLine(i,y+sp*7,i,y+sp*7,canvas);
      }
      // y0 starts 6 px below the top and moves down one sp per row.
      int y0 = y+6;
      BaseFuction.mPaint2.setColor(0xffff0000);
      Drawer.paintWords2(canvas,"特大买单",width/4+x,y0,17);
      Drawer.paintWords3(canvas,Drawer.formatRateHuge1000(stockBigTrade[2]),width*3/4+x,y0,17);
      y0 += sp;
      BaseFuction.mPaint2.setColor(0xFFFE4644);
      Drawer.paintWords2(canvas,"大买单",width/4+x,y0,17);
      Drawer.paintWords3(canvas,Drawer.formatRateHuge1000(stockBigTrade[1]),width*3/4+x,y0,17);
      y0 += sp;
      		
      BaseFuction.mPaint2.setColor(0xFFFE8789);
      Drawer.paintWords2(canvas,"中买单",width*1/4+x,y0,17);
      Drawer.paintWords3(canvas,Drawer.formatRateHuge1000(stockBigTrade[0]),width*3/4+x,y0,17);
      y0 += sp;
      BaseFuction.mPaint2.setColor(0xFFFF5254);
      Drawer.paintWords2(canvas,"机构吃货",width/4+x,y0,17);
      StringBuffer stb =  new StringBuffer();
      if(stockBigTrade[8] == 0){
         stb.append("--");
      }else{
         stb.append(stockBigTrade[8]).append("笔");
      }
      Drawer.paintWords2(canvas, stb.toString(),width*3/4+x,y0,17);
      y0 += sp;
      
      BaseFuction.mPaint2.setColor(0xff00ff00);
      Drawer.paintWords2(canvas,"特大卖单",width/4+x,y0, 17);
      Drawer.paintWords3(canvas,Drawer.formatRateHuge1000(stockBigTrade[5]),width*3/4+x,y0,17);
      y0 += sp;
      BaseFuction.mPaint2.setColor(0xFF42FF46);
      Drawer.paintWords2(canvas,"大卖单",width/4+x,y0,17);
      Drawer.paintWords3(canvas,Drawer.formatRateHuge1000(stockBigTrade[4]),width*3/4+x,y0,17);
      y0 += sp;
      BaseFuction.mPaint2.setColor(0xFF89FE89);
      Drawer.paintWords2(canvas,"中卖单",width/4+x,y0,17);
      Drawer.paintWords3(canvas,Drawer.formatRateHuge1000(stockBigTrade[3]),width*3/4+x,y0,17);
      y0 += sp;
      BaseFuction.mPaint2.setColor(0xFF52FF52);
      Drawer.paintWords2(canvas,"机构吐货",width/4+x,y0,17);
      stb = new StringBuffer();
      if(stockBigTrade[9] == 0){
         stb.append("--");
      }else{
         stb.append(stockBigTrade[9]).append("笔");
      }
      Drawer.paintWords2(canvas, stb.toString(),width*3/4+x,y0,17);   
      canvas.restore();
    }
  }

  public void onDraw(Canvas canvas) {
  
    super.onDraw(canvas);
    // The table is drawn after the superclass, so it paints over whatever the superclass drew.
    paintTable(canvas);
  
  
  }


  public void cleanUp() {};
  /**
   * Only the reference is kept, so caller edits show on the next draw. paintTable reads up to
   * index 9, so an array shorter than ten throws there, and a null array throws on the next draw.
   */
  public void setstockBigTrade(int[] bigTrade){this.stockBigTrade = bigTrade;}
}
