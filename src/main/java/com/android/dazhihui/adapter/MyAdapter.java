package com.android.dazhihui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.welrolia.shortcut.R;

	/**
	 * Shows a string array as a list of one-line white text rows, with the font size read from
	 * Globe.stockPondFontNormal on each bind. A selected index can be stored with setIndex, which
	 * asks the list to redraw, and read back with getIndex. getView reuses a cached ViewHolder for
	 * recycled rows.
	 */
	public class MyAdapter extends BaseAdapter {
		private String[] title_;
		private LayoutInflater mInflater;
		public int index;
		
		public MyAdapter(Context context, String[] listName) {
			mInflater = LayoutInflater.from(context);
			this.title_ = listName;
		}

		public int getCount() {
			return title_.length;
		}

		public Object getItem(int position) {
			return title_[position];
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Stores the index and fires both notifications, so attached views are told the data
		 * changed and also that it is invalid.
		 */
		public void setIndex(int id){
			this.index = id;
			this.notifyDataSetChanged();
			this.notifyDataSetInvalidated();
		}
		
		public int getIndex(){
			return this.index;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.listview_ele_1, null);

				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView
						.findViewById(R.id.listele2_tx01);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Set on every bind, so a change to the global size shows on the next redraw.
			holder.tx1.setTextSize(Globe.stockPondFontNormal);
			holder.tx1.setTextColor(Color.WHITE);
			holder.tx1.setText(title_[position]);

			return convertView;
		}

		private class ViewHolder {
			TextView tx1;
		}
	}
