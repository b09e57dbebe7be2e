package com.android.dazhihui.util;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A list adapter that receives its items a page at a time (dataLoaded) up to a known total
 * (setMaxItems). Subclasses give only getView.
 */
public abstract class AbstractPageableAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {
	protected ListView listView;
	protected Context context;
	protected int loadingViewResourceId;
	protected int maxItems;
	private ArrayList<T> items = new ArrayList<T>();
	private boolean loading;

	public AbstractPageableAdapter(ListView listView, Context context, int loadingViewResourceId) {
		this.listView = listView;
		this.context = context;
		this.loadingViewResourceId = loadingViewResourceId;
	}

	public void setMaxItems(int maxItems) {
		this.maxItems = maxItems;
	}

	/** Appends a page of items and redraws the list. */
	public void dataLoaded(ArrayList<T> page) {
		if (page != null) {
			items.addAll(page);
		}
		loading = false;
		notifyDataSetChanged();
	}

	/** Asks for the next page; called once the last item shows while fewer than maxItems are held. */
	protected void loadPage() {
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && items.size() < maxItems) {
			loading = true;
			loadPage();
		}
	}
}
