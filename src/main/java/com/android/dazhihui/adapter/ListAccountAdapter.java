/*
 * Lists account strings, each row with a text and a delete icon. Taps on either are forwarded to
 * an optional OnSubItemClickListener as select or remove events carrying the row's string. getView
 * rebinds both click listeners on every call so a recycled row reports its current position.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrolia.shortcut.R;

import java.util.List;

public class ListAccountAdapter extends BaseAdapter {
    private Context mContext;
    private int mResId;
    private LayoutInflater mInflater;
    private List<String> mAccounts;
    /**
     * Holds the position most recently bound by getView, not the row the user selected.
     */
    public int mCurrPos;

    private OnSubItemClickListener mSubItemClickListener = null;
    
    public interface OnSubItemClickListener {
        /**
         * Receives the string at the tapped row.
         */
        void onItemSelect(Object item);
        /**
         * Receives the string whose delete icon was tapped; removing it from the list is left to
         * the listener.
         */
        void onItemRemove(Object item);
    }
    
	public ListAccountAdapter(Context context, List<String> objects) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mAccounts = objects;
	}
	
    /**
     * Swaps the list without notifying; call notifyDataSetChanged afterwards to redraw.
     */
    public void setDataSource(List<String> accounts) {
        mAccounts = accounts;
    }
    
    /**
     * Passing null makes taps do nothing.
     */
    public void setSubItemClickListener(OnSubItemClickListener listener) {
        mSubItemClickListener = listener;
    }

    public int getCount() {
        return mAccounts.size();
    }

    public Object getItem(int position) {
        return mAccounts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	// Captured by the listeners below so each keeps this row's position even after the view is
    	// reused.
    	int currPos = position;
    	mCurrPos = position;
        AccountViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.account_list_item, null);
            viewHolder = new AccountViewHolder();

            viewHolder.mTopText = (TextView) convertView.findViewById(R.id.textView_top);
            viewHolder.mBtn = (ImageView) convertView.findViewById(R.id.btn_del);
            
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (AccountViewHolder) convertView.getTag();
        }
        
        final String account = mAccounts.get(position);
        viewHolder.mTopText.setText(account);
        
        viewHolder.mTopText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The list is read at tap time, so the listener receives whatever string sits at
                // that index then, not necessarily the text shown.
                String item = mAccounts.get(currPos);
                if(mSubItemClickListener != null) {
                    mSubItemClickListener.onItemSelect(item);
                }
            }
        });
        
        viewHolder.mBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String item = mAccounts.get(currPos);
                if(mSubItemClickListener != null) {
                    mSubItemClickListener.onItemRemove(item);
                }
            }
        });
        
        return convertView;
    }

    
    class AccountViewHolder {
		TextView mTopText;
		ImageView mBtn;
	}
	
}
