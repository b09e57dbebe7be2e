/*
 * Shows a pageable list of text items for the current stock code, fetched with request 2600. init
 * reads the screen id from the intent, maps it to a category type, makes the inner adapter both
 * the list's adapter and its scroll listener, and sends the first request. Each reply sets the
 * adapter's total, moves the index/number window that send writes into the next request, and
 * passes the formatted strings to the adapter. The adapter's loadPage calls send again for each
 * further page.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.AbstractPageableAdapter;
import com.android.dazhihui.util.Functions;
import com.welrolia.shortcut.R;

import java.util.ArrayList;

public class StockInfoScreen extends WindowsManager
{
    private ListView mListView;
    private PageableAdapter adapter;
    /**
     * Category code written into every request; it stays 0 when the screen id matches none of the
     * four cases.
     */
    private int type = 0;
    /**
     * Starts at -1 for the first request, then becomes the reply's start value minus one after
     * each reply.
     */
    private int index = -1;
    /**
     * Starts at -10 and changes only when the window would run below zero, where it takes the old
     * index.
     */
    private int number = -10;

    @Override
    public void clean()
    {

    }

    @Override
    public void destroy()
    {

    }

    @Override
    public void httpCompleted(Response resp)
    {
        byte[] tmp = resp.getData(2600);
        // A null payload leaves the total, the window and the list unchanged.
        if (tmp != null)
        {
            StructResponse in = new StructResponse(tmp);
            // Reply fields are read in a fixed order (total, start, then the string array), so
            // this order must match the reply layout.
            int totalNum = in.readShort();
            adapter.setMaxItems(totalNum);
            index = in.readShort() - 1;
            // Worked example: a reply start of 5 gives index 4, and 4 + (-10) = -6 is below zero,
            // so the window is clamped to the 4 older items from index 0.
            if (index + number < 0)
            {
                number = index;
                index = 0;
            }
            ArrayList<String> values = new ArrayList<String>();
            String[] sTmp = in.readStrings();
            // items are added in reverse of the order they arrive in
            for (int i = sTmp.length - 1; i >= 0; i--)
            {
                sTmp[i] = Functions.formatSpecString(sTmp[i]);
                Functions.Log(sTmp[i]);
                values.add(sTmp[i]);
            }
            adapter.dataLoaded(values);
        }
    }

    @Override
    public void httpException(Exception e)
    {

    }

    @Override
    public void init()
    {
        Intent intent = getIntent();
        // If the key is absent, getInt yields 0, which matches no case below, so type stays 0.
        screenId = intent.getExtras().getInt("stockinfo");
        setContentView(R.layout.stockinfo_layout);
        mListView = (ListView) findViewById(R.id.stockinfo_list);
        adapter = new PageableAdapter(mListView, this, R.layout.loading);
        mListView.setAdapter(adapter);
        // The adapter listens to scrolling so it can ask for the next page through loadPage.
        mListView.setOnScrollListener(adapter);
        // the screen id selects the category sent with request 2600
        switch (screenId)
        {
            case 2200:
                type = 0;
                break;
            case 2300:
                type = 1;
                break;
            case 2400:
                type = 2;
                break;
            case 2500:
                type = 3;
                break;
        }
        send();
    }

    public void send()
    {
        StructRequest output = new StructRequest(2600);
        output.writeString(Globe.stockCode);
        // Code, type, index and number go out in this order as the request layout.
        output.writeShort(type);
        output.writeShort(index);
        output.writeShort(number);

        Request request = new Request(output, screenId);
        sendRequest(request, false);
        output.cloese();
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
    public void update()
    {

    }

    private class PageableAdapter extends AbstractPageableAdapter<String>
    {
        public PageableAdapter(ListView listView, Context context, int loadingViewResourceId)
        {
            super(listView, context, loadingViewResourceId);
        }

        @Override
        protected void loadPage()
        {
            // Reuses the window left by the last reply, so each page request continues from there.
            send();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // Rows are single TextViews from the platform layout, which is why the cast below
                // holds for recycled views too.
                convertView = StockInfoScreen.this.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(this.getItem(position).toString());
            return textView;
        }

    }
}
