/*
 * Shows the watchlist codes and names passed in through the intent as an editable list, where each
 * row can be moved up, moved down or deleted, and a button deletes every row after confirmation.
 * The inner adapter keeps three parallel lists (display code, name, raw code) indexed by row. Each
 * edit first changes the shared Globe.vecFreeStock or calls a Functions delete helper, then
 * applies the same change to those lists and redraws. The back key flags the screen below this one
 * in Globe.ViewContainer to refresh and closes this screen.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.util.Functions;
import com.welrolia.shortcut.R;

import java.util.ArrayList;

public class StockAddMineListScreen extends WindowsManager{

	private ListView m_ListView;
	private EfficientAdapter adapter;
	private Button m_Button;
	/**
	 * Parallel arrays read from the intent extras; init replaces both with empty arrays when codes
	 * is null, empty or starts with a null entry.
	 */
	private String codes[] = null;
	private String names[] = null;
	/**
	 * Set by onCreateDialog to the title of whichever dialog is being built.
	 */
	private String title = "";
	
	@Override
    public void init(){
		screenId = 1101;
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		codes = bd.getStringArray("codes");
		names = bd.getStringArray("names");
		
		Functions.Log("codes length = " + (codes == null ? 0 : codes.length));
		// Display codes, one per raw code, produced by Functions.getRealCode; a null raw code is
		// shown as an empty string.
		String[] new_codes = new String[codes == null ? 0 : codes.length];
		
			// Only the first entry is tested for null, so a leading null empties the whole list
			// even when later entries are set.
			if(codes != null && codes.length != 0 && codes[0] != null)
	    	   {
				for(int i = 0; i < new_codes.length; i ++)
				{
					if(codes[i] != null)
					{
						new_codes[i] = Functions.getRealCode(codes[i]);
					}
					else
					{
						new_codes[i] = "";
					}
				}
	    	   }
			else{
				codes = new String[0];
				names = new String[0];
				new_codes = new String[0];
			}
		
    	setContentView(R.layout.stockaddmine_layout);
        m_ListView = (ListView)findViewById(R.id.stockaddmine_listview);
        // The adapter loops over names.length and reads codes and new_codes at the same indices,
        // so both must be at least as long as names.
        adapter = new EfficientAdapter(names,codes,new_codes);
        m_ListView.setAdapter(adapter);
        m_Button = (Button)findViewById(R.id.addmine_button);
        m_Button.setOnClickListener(new ClickListener());
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
    	// 返回时通知上一个自选股界面刷新，然后关闭本界面
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Casts the entry just below this one in the container, so this screen must have been
			// opened on top of a StockMineListScreen.
			WindowsManager wm = Globe.ViewContainer.get(Globe.ViewContainer.size()-2);
			
			((StockMineListScreen)wm).setRefreshStock(true);
			
			// Removed from the container before finish so the container no longer lists a closed
			// screen.
			Globe.ViewContainer.remove(this);
			finish();
		}
    	else if(keyCode == KeyEvent.KEYCODE_SEARCH){
    	    changeTo(SearchStockScreen.class);
    	}
    	// Every branch returns false, so the key event is not marked as consumed here.
    	return false;
    }
	
    public boolean onKeyUp(int keyCode, KeyEvent event){
    	
    	return false;
    }
    
   
    /**
     * The network and option-menu hooks required by WindowsManager do nothing on this screen.
     */
    public void httpCompleted(Response response) {
		
	}

	public void httpException(Exception e) {
		
	}

	public void onCreateOptionMenu(Menu menu) {
		
	}

	public void onOptionMenuSelect(int item) {
		
	}

	 class ClickListener implements View.OnClickListener{

		/**
		 * The count is read at click time, so once every row has been deleted the button shows
		 * dialog 1 (empty list) instead of dialog 0 (confirm delete all).
		 */
		public void onClick(View v) {
			if(adapter.getCount() > 0)
			showDialog(0);
			else 
			showDialog(1);
		}
		
	}
	 
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * The three lists always have the same length and order; every edit below changes all
		 * three at the same index.
		 */
		ArrayList<String> array_name = new ArrayList<String>();
		ArrayList<String> array_code = new ArrayList<String>();
		ArrayList<String> array_item = new ArrayList<String>();
		
		public EfficientAdapter(String[] name, String[] code, String[] item) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(StockAddMineListScreen.this);
			
			for(int i = 0; i < name.length; i ++)
			{
				array_name.add(name[i]);
				array_code.add(code[i]);
				array_item.add(item[i]);
			}
		}
		/**
		 * Linear search on the display code; duplicate codes resolve to the earliest row, and -1
		 * is returned when nothing matches.
		 */
		public int getIndex(String item)
		{
			int index = -1;
			for(int i = 0; i < array_item.size(); i ++)
			{
				String tmp = array_item.get(i);
				if(tmp.equals(item))
				{
					index = i;
					break;
				}
			}
			return index;
		}
		/**
		 * 上移
		 * */
		public void upItem(int position)
		{
			// Example with vecFreeStock [A,B,C] and position 2: B is taken from index 1, giving
			// [A,C], then inserted at 2, giving [A,C,B], so C moves up one place. vecFreeStock
			// indices are treated as matching the list positions.
			if(position != 0)
			{
				String tmp = Globe.vecFreeStock.elementAt(position-1);
				Globe.vecFreeStock.removeElementAt(position-1);
				Globe.vecFreeStock.insertElementAt(tmp, position);
				
				// Persists the new order before the local lists are swapped to match it.
				Functions.saveFreeStock();
				
				String tmp1 = array_code.get(position);
				array_code.set(position, array_code.get(position-1));
				array_code.set(position-1, tmp1);
				
				String tmp2 = array_name.get(position);
				array_name.set(position, array_name.get(position-1));
				array_name.set(position-1,tmp2);
				
				String tmp3 = array_item.get(position);
				array_item.set(position, array_item.get(position-1));
				array_item.set(position-1, tmp3);
				
				notifyDataSetChanged();
			}
		}
		
		/**
		 * 下移
		 * */
		public void downItem(int position)
		{
			// Example with [A,B,C] and position 0: B is taken from index 1, giving [A,C], then
			// inserted at 0, giving [B,A,C], so A moves down one place.
			if(position != array_code.size()-1)
			{
				String tmp = Globe.vecFreeStock.elementAt(position+1);
				Globe.vecFreeStock.removeElementAt(position+1);
				Globe.vecFreeStock.insertElementAt(tmp, position);
				
				Functions.saveFreeStock();
				
				String tmp1 = array_code.get(position);
				array_code.set(position, array_code.get(position+1));
				array_code.set(position+1, tmp1);
				
				String tmp2 = array_name.get(position);
				array_name.set(position, array_name.get(position+1));
				array_name.set(position+1,tmp2);
				
				String tmp3 = array_item.get(position);
				array_item.set(position, array_item.get(position+1));
				array_item.set(position+1, tmp3);
				
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			return array_name.size();
		}

		public Object getItem(int position) {
			// Returns the position itself rather than row data; nothing in this screen reads items
			// through it.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
          
		/**
		 * Ignores -1 from getIndex and any position past the end. The raw code, not the display
		 * code, is passed to Functions.delFreeStock before the row is dropped from all three
		 * lists.
		 */
		public void delFromList(int position){
				if(position != -1){
					if(position < array_code.size() && array_code.size() != 0){
					
					if(array_name.size() != 0)
					{
						Functions.delFreeStock(array_code.get(position));
						array_code.remove(position);
						array_name.remove(position);
						array_item.remove(position);
						
						notifyDataSetChanged();
					}}
			}
		}
		
		/**
		 * 删除全部自选股
		 * */
		public void delAll()
		{
			if(array_code.size() != 0)
			{
				if(array_name.size() != 0)
				{
					// Calling removeAll with the list itself as the argument empties it.
					array_code.removeAll(array_code);
					array_name.removeAll(array_name);
					array_item.removeAll(array_item);
					
					// Stored entries are cleared only after the local lists, and only when both
					// lists were non-empty.
					Functions.delAllFreeStock();
					
					notifyDataSetChanged();
				}
			}
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls to findViewById() on each row.
			final ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null.
			if (convertView == null) {
				// A new row is inflated only when the ListView has no recycled view to offer;
				// otherwise the holder stored in the tag is reused.
				convertView = mInflater.inflate(R.layout.list_item_multi_choice2, null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				
				holder.tx1 = (TextView) convertView.findViewById(R.id.listitem2_tv1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.listitem2_tv2);
				holder.btnup = (ImageView) convertView.findViewById(R.id.listitem2_ImageUp);
				holder.btndown = (ImageView) convertView.findViewById(R.id.listitem2_ImageDown);
				holder.btnDel = (Button) convertView.findViewById(R.id.listitem2_btn);
				convertView.setTag(holder);

			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tx1.setText(array_item.get(position));
			holder.tx2.setText(array_name.get(position));
			holder.tx1.setTextSize(Globe.stockPondFontNormal);
			holder.tx2.setTextSize(Globe.stockPondFontNormal);
			
			final ViewHolder itemHolder = holder;
			// Listeners are replaced on every bind. Each one finds its row from the code currently
			// shown in tx1 instead of the captured position, so a click acts on whatever row the
			// recycled view displays at that moment.
			holder.btnDel.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					
					int listItemIndex = getIndex(itemHolder.tx1.getText().toString());
					delFromList(listItemIndex);
				}
				
			});
			
			holder.btnup.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					int listItemIndex = getIndex(itemHolder.tx1.getText().toString());
					upItem(listItemIndex);
				}
				
			});
			
			holder.btndown.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					int listItemIndex = getIndex(itemHolder.tx1.getText().toString());
					downItem(listItemIndex);
				}
				
			});
			return convertView;
		}

		class ViewHolder {
			TextView tx1;
			TextView tx2;
			ImageView btnup;
			ImageView btndown;
			Button btnDel;
		}
	}
	
	
	/**
	 * Refresh hook left empty; the list changes only through the adapter's edit methods.
	 */
	public void update(){
		
	}
	
	/**
	 * Android builds each dialog once per id and then reuses it. Id 0 asks whether to delete all
	 * watchlist stocks and calls delAll on confirm. Any other id only reports that the watchlist
	 * has no stocks.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog m_alertDialog;
		if(id == 0){
			title = "是否删除全部自选股？";
			m_alertDialog = new AlertDialog.Builder(this).setIcon(
	                R.drawable.alert_dialog_icon).setTitle(title).setPositiveButton(R.string.confirm, 
	                new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton) {
							adapter.delAll();
						}
	                	
	                }).setNegativeButton(R.string.cancel,
	                		new DialogInterface.OnClickListener(){

								// Cancel just dismisses the dialog and leaves the list unchanged.
								public void onClick(DialogInterface dialog,
										int whichButton) {
									
								}
	                	
	                }).create();
		}
		else{
			title = "我的自选中已经无自选股！";
			m_alertDialog = new AlertDialog.Builder(this).setIcon(
	                R.drawable.alert_dialog_icon).setTitle(title).setPositiveButton(R.string.confirm, 
	                new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton) {
						}
	                	
	                }).create();
		}
       
		return m_alertDialog;
	}
	
	/**
	 * The WindowsManager cleanup hooks are empty here.
	 */
	@Override
	public void clean() {
		
	}

	@Override
	public void destroy() {
		
	}

}
