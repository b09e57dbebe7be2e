package com.android.dazhihui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.TradeMenuNew;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.view.MainMenuScreen;
import com.welrolia.shortcut.R;

/**
 * Works like the plain grid adapter, turning parallel id and label arrays into icon-and-text
 * cells, but also remembers the last cell view it produced. getChild exposes that view to callers,
 * and it is null until getView has run once. Text color is set only outside MainMenuScreen and
 * TradeMenuNew.
 */
public class GridViewAdapterBigSize extends BaseAdapter {

	private Integer[] ids;
	private String[] names;
	private Context mContext;
	private LayoutInflater mInflater;
    private RelativeLayout childView;
    private int type = 0;
	
	public GridViewAdapterBigSize(Context c, int type, Integer[] ids, String[] names) {
		this.type = type;
		this.ids = ids;
		this.names = names;
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		// Driven by ids only; names must have at least as many entries.
		return this.ids.length;
	}
	
	/**
	 * Returns the view bound by the most recent getView call, which may be any position, not a
	 * particular cell.
	 */
	public RelativeLayout getChild(){
		return childView;
	}
	
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void setIds(Integer[] ids){
		// Does not notify; the grid refreshes only when setNames or a separate notify follows.
		this.ids = ids;
	}
	
	public void setNames(String[] names){
		this.names = names;
		this.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		float s = 1f;

		// The context must be a WindowsManager for these casts. Type 0 scales by 0.9 * scale_icon,
		// type 1 by scale_icon, any other type by 1.
		if((WindowsManager) mContext instanceof MainMenuScreen || (WindowsManager) mContext instanceof TradeMenuNew){
			if(type == 0){
				s = 0.9f*Globe.scale_icon;
			}else if(type == 1){
				s = Globe.scale_icon;
			}
		}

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
        // This cast requires gridview_ele's root to be a RelativeLayout.
        childView = (RelativeLayout) convertView;
        m.icon.setImageBitmap(img);
		// Inside MainMenuScreen or TradeMenuNew the color is not set here, so cells keep the
		// layout's color or whatever a recycled view already had.
		if(!((WindowsManager) mContext instanceof MainMenuScreen) && !((WindowsManager) mContext instanceof TradeMenuNew)){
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
