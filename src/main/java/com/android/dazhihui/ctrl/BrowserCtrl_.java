/*
 * Wraps a caller-supplied WebView so that pages open inside the app and report their loading to a
 * ProgressCtrl. The constructor casts the context to WindowsManager, turns on JavaScript and zoom,
 * and starts loading the first URL. It then installs a WebViewClient that takes over link clicks
 * and brackets each page load with progress start and end, plus a WebChromeClient that forwards
 * percentage progress. Afterwards, setRect positions the view and gotoUrl loads further pages.
 */
package com.android.dazhihui.ctrl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.wml.Tools;

public class BrowserCtrl_ {
	private WebView webView;
	WebViewClient webViewClient ;
	private WindowsManager application;

		private Rectangle rect ;
		ProgressDialog m_Dialog ;
		private ProgressCtrl progressCtrl;

		 public BrowserCtrl_(Context context,WebView layout,ProgressCtrl progress,String url ) {

		    webView= layout ;
				application = (WindowsManager)context; 
		    this.progressCtrl= progress ;
				webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); //滚动条风格，滚动条不占用空间，直接覆盖在网页上
		    webView.getSettings().setJavaScriptEnabled(true);             //支持javascript
		    webView.getSettings().setBuiltInZoomControls(true);
		    webView.getSettings().setSupportZoom(true);
		    webView.loadUrl(url);
	      webViewClient = new  WebViewClient(){
		  			//重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开
		    		@Override
			    	public boolean shouldOverrideUrlLoading(WebView view,String url) {
		    			// tel: links never reach goNextUrl. Only the one exact number below opens
		    			// the dialer; any other tel: link is consumed and nothing happens.
		    			if (url.startsWith("tel:")) {
		    				if(url.equals("tel:01000000000")){
			    				Uri mobilceUri = Uri.parse(url);
		    					Intent returnIt = new Intent(Intent.ACTION_DIAL,mobilceUri);
			    				application.startActivity(returnIt); 
			    			}
		    			}else{
					    	// The clicked URL is handed to Functions.goNextUrl together with the
					    	// base of the current page's original URL, as computed by
					    	// Tools.GetURLBase.
					    	String l = view.getOriginalUrl();
		    				l = Tools.GetURLBase(l);
		    				Functions.goNextUrl(application, webView,  url, l) ;
		    			}
		    			// Returning true in every branch tells WebView the app has handled the
		    			// link, so WebView itself never loads it.
		    			return true;
		    		}
          // progressCtrl is read from the field when each callback runs, so a ProgressCtrl
          // installed later through setProgress receives these events. It must be non-null by
          // then.
          public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	Functions.Log("start ");
        	progressCtrl.start() ;
          }
					@Override
					public void onPageFinished(WebView view, String url) {
		        	Functions.Log("end ");
     	     progressCtrl.end() ;
					}

			    };

		    // WebChromeClient reports progress as a percentage from 0 to 100.
		    webView.setWebChromeClient(new WebChromeClient() {
			     public  void  onProgressChanged(WebView  view, int  progress)   
			     {
			    	 progressCtrl.setProgress(progress);
			     }
		    });


				 webView.setWebViewClient(webViewClient);
		   }
		public void setProgress(ProgressCtrl  p) {
			progressCtrl = p;
		}
		/**
		 * Width and height come from the rectangle, and x and y become the left and top margins,
		 * so the parent is expected to be a RelativeLayout.
		 */
		public void setRect(Rectangle rect){
		this.rect=rect;
	      RelativeLayout.LayoutParams layout=new RelativeLayout.LayoutParams(rect.getWidth(),rect.getHeight());
			        webView.setLayoutParams(layout);
	                layout.setMargins(rect.x,rect.y,0,0);
		          
		}
	public void gotoUrl(String url) {
		webView.loadUrl(url);
	}
}
