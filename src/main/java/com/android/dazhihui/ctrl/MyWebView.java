/*
 * A WebView that keeps its normal touch handling but also turns quick horizontal swipes into
 * leftmove or rightmove calls on the host screen; the context must be a WindowsManager, and the
 * swipe path casts it to MinuteScreen.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.view.MinuteScreen;

public class MyWebView extends WebView
{
    
    
    
    public MyWebView(Context context,AttributeSet attrs)
    {
        super(context, attrs);
        application = (WindowsManager) context;
    }
    
    
    public MyWebView(Context context)
    {
        super(context);
        application = (WindowsManager) context;
    }

     float downXValue;
     long downTime;
    protected WindowsManager application;
    float lastTouchX, lastTouchY;
    boolean hasMoved = false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // WebView handles each event first, and the method then returns true for every event.
        super.onTouchEvent(event);
        
         switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
         lastTouchX = event.getX();
         lastTouchY = event.getY();
         downXValue = event.getX();///touch position X
         downTime = event.getEventTime();///touch down time
         hasMoved = false;
         break;

         case MotionEvent.ACTION_UP:
         float currentX = event.getX();///touch position X
         long currentTime = event.getEventTime();///touch up time

         // if touch was down too long ago, ignore this gesture
         float difference = (Math.abs(downXValue - currentX));
         long time = currentTime - downTime;
         // A swipe needs more than 60 px of horizontal travel in under 220 ms; vertical travel is
         // not checked. Example: down at x 100, up at x 200 after 150 ms calls leftmove, and the
         // same move reversed calls rightmove.
         if (downXValue <currentX && (difference > 60.0F)
         && (time < 220L)) {
             ((MinuteScreen)application).leftmove();
         }

         if (downXValue >currentX && (difference > 60.0F)
         && (time < 220L)) {
             ((MinuteScreen)application).rightmove();
         }
         break;
         }
         
         return true;
        
    }

}
