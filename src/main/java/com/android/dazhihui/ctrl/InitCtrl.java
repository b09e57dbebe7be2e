/*
 * Draws a startup screen: init loads a background scaled to the Globe sizes and a logo. onDraw
 * centres both and draws a progress bar 70 px above the bottom of the screen. The bar is two
 * thirds of the screen wide and 6 px tall, and its fill follows the percentage given to
 * setProgress. Only bm_bg is checked before drawing, so init must run before the first draw.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.dazhihui.Globe;
import com.android.dazhihui.util.BaseFuction;
import com.welrolia.shortcut.R;

public class InitCtrl extends Control
{
	
	/**
	 * Bar size set by init; these fields hide the bounds inherited from Control.
	 */
	private int width;
	private int height;

	private String name;
	private int progress;
	private Bitmap bm_logo2 = null;
	private Bitmap bm_bg = null;
	
	public InitCtrl(Context application)
	{
		super(application);
	}
	public void init()
	{
		bm_bg = BaseFuction.createBitmap(application.getResources(),R.drawable.init_bg
				,Globe.scale_w,Globe.scale_h2);
		bm_logo2 = BaseFuction.createBitmap_normal(application.getResources(), R.drawable.init_logo_center);
		width = Globe.fullScreenWidth * 2 / 3;
		height = 6;
	}
	public void onDraw(Canvas g)
	{
		super.onDraw(g);
		if(bm_bg!=null){
			int x = (Globe.fullScreenWidth - width)>>1;
			BaseFuction.drawBitmap(bm_bg, (Globe.fullScreenWidth - bm_bg.getWidth())>>1, 0, g);
			BaseFuction.drawBitmap(bm_logo2, (Globe.fullScreenWidth - bm_logo2.getWidth())>>1, (Globe.fullScreenHeight - bm_logo2.getHeight())>>1, g);

			//进度条边框
			BaseFuction.fillRect(x,Globe.fullScreenHeight - 70,width,height,0xff444242,g);
			//进度条
			int w = (width - 2) * ((progress*100)/100) / 100;
			
			BaseFuction.fillRect(x+1,Globe.fullScreenHeight - 69 ,w,height - 2,0xff8c6b2d,g);
		}

	}
	public void setLogo(Bitmap logo)
	{
		// Replaces the background bitmap, not the centred logo.
		bm_bg = logo;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void cleanUp()
	{
		// After this, onDraw draws only what the superclass draws.
		bm_bg = null;
	}
	public void setProgress(int p)
	{
		this.progress = p;
	}
}
