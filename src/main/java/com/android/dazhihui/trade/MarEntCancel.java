/*
 * Shows a one-entry list menu; tapping position 0 opens MarCancelTable, and any other position
 * does nothing. All lifecycle, menu and network callbacks are empty.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.welrolia.shortcut.R;

public class MarEntCancel extends WindowsManager
{
    private ListView mCancListView;
    private ArrayAdapter<String> mCancAdapter;
    /**
     * The array order fixes the list positions, so the listener's case 0 matches the first entry.
     */
    private String[] mCancMenu = { "委托撤单" };
    private AdapterView.OnItemClickListener mCancListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            switch(position)
            {
            case 0:
                changeTo(MarCancelTable.class);
                break;
            default :
                break;
            }
        }
    };
    
    @Override
    public void init()
    {
        // Reuses a shared layout; the list is found by the MarainInquiry_List id.
        setContentView(R.layout.margininquiry_layout);
        
        mCancListView = (ListView)findViewById(R.id.MarainInquiry_List);
        
        mCancAdapter =
                new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, mCancMenu);
        mCancListView.setAdapter(mCancAdapter);
        mCancListView.setOnItemClickListener(mCancListener);
    }

    @Override
    public void update()
    {
        
    }

    @Override
    public void clean()
    {
        
    }

    @Override
    public void destroy()
    {
        
    }

    @Override
    public void onCreateOptionMenu(Menu menu)
    {
        
    }

    @Override
    public void onOptionMenuSelect(int id)
    {
        
    }

    @Override
    public void httpCompleted(Response resp)
    {
        
    }

    @Override
    public void httpException(Exception e)
    {
        
    }

}
