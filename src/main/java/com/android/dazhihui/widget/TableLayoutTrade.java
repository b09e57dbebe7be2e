package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The table of the trade queries. Its columns are protocol fields (setFields), and the trade
 * replies give only the total count (setAllLength), so later rows exist while the window ends
 * before that count.
 */
public class TableLayoutTrade extends TableLayout {
	private String[] fields;

	public TableLayoutTrade(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The protocol field id of each column, such as "1186". */
	public void setFields(String[] fields) {
		this.fields = fields;
	}

	@Override
	public boolean hasMoreInfo() {
		return super.hasMoreInfo() || getEndId() + 1 < allLength;
	}
}
