/*
 * Shows a horizontal Gallery of text labels, one per entry in name, inside a LinearLayout
 * container, and switches market when a label is clicked. The methods depend on call order:
 * setContainer stores the container and registers the click listener, setRect needs that container
 * to size it and add the gallery, and setAdapter or setSelection then fills the gallery. The
 * adapter's getView reads rect.height, so setRect must come before any items are built. A click
 * passes the position to application.switchMarket and makes the clicked label the highlighted one
 * by storing its text in subMenuName and refreshing the adapter.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.widget.Gallery;
import com.welrolia.shortcut.R;

public class FlipperCtrl {
	private WindowsManager application;
	private Rectangle rect;
	private LinearLayout container;
	private LinearLayout.LayoutParams galleryLayoutParams;
	private ImageAdapter imageAdapter;
	private Gallery gallery;
	/**
	 * Matching is done by text, so if two entries share a name, both are drawn highlighted.
	 */
	private String subMenuName;//当前子菜单名称
	  private String[] name;
	   
	  public FlipperCtrl(Context context,String[] name) {
	       this. application = (WindowsManager)context;
	       this. name = name;
	       this. imageAdapter = new ImageAdapter(application);
	       this. gallery = new Gallery(application);
	  }
	   
	  public void setRect(Rectangle rect){
		this.rect=rect;
        RelativeLayout.LayoutParams layout=new RelativeLayout.LayoutParams(rect.width, rect.height);
		container.setLayoutParams(layout);
        layout.setMargins(rect.x, rect.y, 0, 0);
        container.setBackgroundResource(R.drawable.btn2);
        // Clearing the container first means a repeated setRect does not try to add the gallery a
        // second time. Adding a view that already has a parent throws IllegalStateException.
        container.removeAllViews();
        this. galleryLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
        this. gallery.setLayoutParams(galleryLayoutParams);
        container.addView(gallery);
	  }

	  public void setAdapter() {
	    // A null or empty name array hides the container instead, so setContainer must already
	    // have been called.
	    if(name==null||(name).length==0){
	    	this.setVisible(false);
	        return;
	    }
	    this. gallery.setAdapter(imageAdapter);
	    
	    this. gallery.setSelection(0);
		this.subMenuName=name[0];
	  }
	  public void setContainer(LinearLayout container) {
	   this.container=container;
	    this. gallery .setOnItemClickListener(new AdapterView.OnItemClickListener() {
	          public void onItemClick(AdapterView<?> parent, View view,
	                  int position, long rowId) {
	                  // The modulo keeps the market id within the names. For example, with 3
	                  // names, position 4 gives id 1.
	                  int id = position%name.length;
	  		      
	                  application.switchMarket(id);
	
	             if(view!=null){
	              // view is the TextView built by getView, so its text is the clicked label.
	              FlipperCtrl.this. subMenuName = ((TextView)view).getText().toString();
	           	  imageAdapter.notifyDataSetChanged();
	             }
		      }
		  }); 
	   
	  }
	  
	  public void setVisible(boolean isShow){
		  // Passing true has no effect; this method can only hide the container.
		  if(isShow==false)container.setVisibility(View.INVISIBLE);
	  }
	  public void setSelection(int id){
		   // Setting the adapter again rebuilds every label, so the highlight follows the new
		   // subMenuName. id must lie between 0 and name.length - 1.
		   this. gallery.setAdapter(imageAdapter);
		    this. gallery.setSelection(id);
			this.subMenuName=name[id];
	  }
	  
	  
	private class ImageAdapter extends BaseAdapter {
	      
        private Context mContext;
        public ImageAdapter(Context c) {
            mContext = c;
        }
          
        public int getCount() {
        	return name.length;
        }

        /**
         * Returns the boxed position rather than the label text.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
              // A new TextView is created on every call and convertView is not reused. Its
              // highlight colour is chosen by comparing its text with subMenuName.
              TextView btn = new TextView(mContext);
              btn.getPaint().setFakeBoldText(true);
              btn.setText(name[position]);
              btn.setTextSize(Globe.gameFontHeight16);

             if(name[position].equals(FlipperCtrl.this. subMenuName)){
                  btn.setTextColor(0xfffff000);
             }else{
                  btn.setTextColor(0xfff39105);
             }
              btn.setGravity(Gravity.CENTER);

              // Each label is eight times the font height wide (shift left by 3): a font height of
              // 16 gives 128 px. Its height is the control's rect height.
              android.widget.Gallery.LayoutParams gl = new android.widget.Gallery.LayoutParams(Globe.gameFontHeight16<<3, rect.height);
              btn.setLayoutParams(gl);

              return btn;
        }

    }
	   
	  public void clean() {
	  }
	  

	  /**
	   * Message what 0 refreshes the labels. The Handler is bound to the Looper of the thread that
	   * constructs this object.
	   */
	  Handler messageHandler = new Handler() {
	        public void handleMessage(Message msg) {
	              switch (msg.what) {
	                    case 0:
	                          imageAdapter.notifyDataSetChanged();
	                          break;
	              }
	        };
	  };
	   	
	}
