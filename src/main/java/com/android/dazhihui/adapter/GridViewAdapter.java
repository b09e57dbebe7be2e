/*
 * Adapts a pair of parallel arrays, drawable ids and labels, into grid cells with an icon and
 * text. getView decodes and scales the icon for each cell and reuses a cached Holder when a
 * recycled view is passed in. Scale and text color depend on type only when the context is
 * MainMenuScreen or TradeMenuNew.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.TradeMenuNew;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.view.MainMenuScreen;
import com.welrolia.shortcut.R;

public class GridViewAdapter extends BaseAdapter {

	private Integer[] ids;
	private String[] names;
	private Context mContext;
	private LayoutInflater mInflater;
    private int type = 0;
	
	public GridViewAdapter(Context c, int type, Integer[] ids, String[] names) {
		this.type = type;
		this.ids = ids;
		this.names = names;
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		// The count comes from ids alone, so names must be at least as long or getView throws
		// ArrayIndexOutOfBoundsException.
		return this.ids.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Does not notify the grid; call setNames afterwards, or notify separately, for the new icons
	 * to appear.
	 */
	public void setIds(Integer[] ids){
		this.ids = ids;
	}
	
	public void setNames(String[] names){
		this.names = names;
		this.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		float s = 1f;
		// The cast requires the context to be a WindowsManager, otherwise ClassCastException is
		// thrown. For type 0 with scale_icon 1.5 the factor is 0.9 * 1.5 = 1.35; type 1 gives 1.5;
		// any other type stays at 1.
		if((WindowsManager) mContext instanceof MainMenuScreen || (WindowsManager) mContext instanceof TradeMenuNew){
			if(type == 0){
				s = 0.9f*Globe.scale_icon;
			}else if(type == 1){
				s = Globe.scale_icon;
			}
		}
		// A new bitmap is made on every call, even when the cell view is recycled.
		Bitmap img = BaseFuction.createBitmap(mContext.getResources(), ids[position], s, s);

		Holder m = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_ele, null);
			m = new Holder();
			m.icon = (ImageView) convertView.findViewById(R.id.gridview_ele_img);
			m.text = (TextView) convertView
					.findViewById(R.id.gridview_ele_tx);
			convertView.setTag(m);
		} else {
			m = (Holder) convertView.getTag();
		}
		m.icon.setImageBitmap(img);
		if(((WindowsManager) mContext instanceof MainMenuScreen) || ((WindowsManager) mContext instanceof TradeMenuNew)){
			// In those two screens types 0 and 1 get black text and any higher type white;
			// everywhere else text is white.
			if(type < 2){
				m.text.setTextColor(Color.BLACK);
			}else{
				m.text.setTextColor(Color.WHITE);
			}
		}else{
			m.text.setTextColor(Color.WHITE);
		}
		m.text.setText(names[position]);
		m.text.setTextSize(14);
		return convertView;
	}

	class Holder {
		ImageView icon;
		TextView text;
	}

}
