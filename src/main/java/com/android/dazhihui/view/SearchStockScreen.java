/*
 * Searches for stocks as the user types and lists either the search results or the recently
 * browsed stocks. Text changes only record a timestamp and the current text. update() later calls
 * process(), which picks the request to send: a code lookup, or the recent-stock list when the box
 * is empty. httpCompleted() fills four parallel arrays (codes, realCodes, names, isMineStock) that
 * the inner SearchAdapter reads directly. Each row can add its stock to the user's free-stock
 * list. Tapping a row hands the whole code array to MinuteScreen through Globe.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.SoftInput;
import com.welrolia.shortcut.R;

public class SearchStockScreen extends WindowsManager {
    /**
     * Typing the shortcut "04" searches this code and "03" searches SHZS, instead of sending the
     * typed text.
     */
    private static String SZZS = "SZ399001"; // 深证指数
    private static String SHZS = "SH000001"; // 上证指数

    private SoftInput mInput;
    private ListView mListView;
    private TextView mTextView;
    private ImageView mImageView;
    private SearchAdapter adapter;
    /**
     * codes, realCodes, names and isMineStock are parallel arrays indexed by list position and are
     * always replaced together. codes holds Functions.getRealCode of the matching realCodes entry
     * and is what the row shows; realCodes is what gets saved or passed on.
     */
    private String[] codes;
    private String[] realCodes;
    private String[] names;
    private boolean[] isMineStock;
    /**
     * Written as the second short of request 2955 and never changed in this class, so it is always
     * sent as 0.
     */
    private int requestType = 0;

    private String TAG = "SEARCH";
    /**
     * onKeyDown and mLastSearchTime debounce the search: every text change sets the flag and
     * stamps the time, and update() sends only once the text has been still long enough.
     */
    private long mLastSearchTime;
    private boolean onKeyDown = false;

    @Override
    public void init() {
        // screenId tags every Request sent from here, and httpCompleted compares it against 1110
        // to choose the order of the list.
        screenId = 200;
        setContentView(R.layout.searchstock_layout);
        mInput = (SoftInput) this.findViewById(R.id.softInput);
        mInput.setActivity(this);
        mListView = (ListView) this.findViewById(R.id.searchstock_listview);
        mTextView = (TextView) this.findViewById(R.id.searchstock_tx);
        mImageView = (ImageView) findViewById(R.id.searchstock_cancel);
        mImageView.setVisibility(View.GONE);
        // The clear button empties temp before the text so that the resulting text-change
        // callbacks see an empty query, which makes process() switch back to the recent list.
        mImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                temp = "";
                mInput.setText(temp);
            }
        });
        // afterTextChanged runs after onTextChanged, so by the time the debounce flag is set, temp
        // already holds the new text.
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Log.w(TAG, "afterTextChanged");
                onKeyDown = true;
                mLastSearchTime = System.currentTimeMillis();
                Log.w(TAG, "mLastSearchTime = " + mLastSearchTime);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                Log.w(TAG, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                Log.w(TAG, "onTextChanged");
                temp = s;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                goToMinute(arg2);
            }
        });
        // Fills the list with recently browsed stocks before the user types anything.
        sendLaterStockList();
    }

    /**
     * The latest input text, shared by the TextWatcher, the clear button and process(); it stays
     * null until the first text change, and process() is only reached after one.
     */
    private CharSequence temp;

    /**
     * Sends a code search for non-empty input, or the recent-stock request when the input is
     * cleared. The header and clear icon are changed only when their state differs.
     */
    public void process() {
        Log.w(TAG, "process");
        if (temp.length() > 0) {
            if (!mTextView.getText().equals("查询结果")) {
                mTextView.setText("查询结果");
            }
            if (mImageView.getVisibility() == View.GONE) {
                mImageView.setVisibility(View.VISIBLE);
            }
            // The literal inputs "03", "04" and "MAX911" are checked before the general search, so
            // none of them can be searched as a code.
            if (temp.toString().equals("03")) {
                send(SHZS);
            } else if (temp.toString().equals("04")) {
                send(SZZS);
            } else if (temp.toString().equals("MAX911")) {
                changeTo(ScrectScreen.class);
            } else {
                send(temp.toString());
            }
        } else {
            // The recent list is requested only on the change into the "最新浏览" state. Further
            // empty-text events while already in that state send nothing.
            if (!mTextView.getText().equals("最新浏览")) {
                mTextView.setText("最新浏览");
                sendLaterStockList();
            }
            if (mImageView.getVisibility() == View.VISIBLE) {
                mImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void update() {
        // 输入停顿500毫秒以后再查
        if (onKeyDown) {
            long now = System.currentTimeMillis();
            Log.w(TAG, "onKeyDown " + now);
            // Example: with the last change at 10000 ms, an update at 10300 ms does nothing; one
            // at 10500 ms clears the flag and searches once. Clearing the flag first stops later
            // updates from repeating the same search.
            if (now >= mLastSearchTime + 500) {
                onKeyDown = false;
                process();
            }
        }
    }

    @Override
    public void clean() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onCreateOptionMenu(Menu menu) {
    }

    @Override
    public void onOptionMenuSelect(int itemId) {
    }

    /**
     * Request 2955 carries 106, requestType and the Globe.vecLaterStock vector; its reply is
     * parsed in the 2955 branch of httpCompleted.
     */
    public void sendLaterStockList() {
        StructRequest out = new StructRequest(2955);
        out.writeShort(106);
        out.writeShort(requestType);
        out.writeVector(Globe.vecLaterStock);
        Request request = new Request(out, screenId);
        sendRequest(request, true);
        out.cloese();
    }

    /**
     * Input is upper-cased before sending, so "sh600000" and "SH600000" produce the same query.
     */
    public void send(String s) {
        StructRequest out = new StructRequest(2939);
        Log.w(TAG, "send code = " + s);
        out.writeString(s.toUpperCase());
        Request request = new Request(out, screenId);
        sendRequest(request, false);
        out.cloese();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The soft input is closed, refreshed and closed again so that no input window stays open
        // after the device configuration changes.
        mInput.handleClose();
        mInput.updateInputView();
        mInput.handleClose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the open input window and only finishes the screen when none is
        // showing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mInput.isShowWindow()) {
                    mInput.closeWindow();
                } else {
                    this.finish();
                }
                break;
            default:
                break;
        }
        // Returns false for every key, so the event is never marked as consumed here.
        return false;
    }

    @Override
    public void httpCompleted(Response response) {
        try {
            // The 2955 branch does not return, so the same response is then checked for 2943 and
            // 2939 data as well.
            byte[] data = response.getData(2955);
            if (data != null) {
                StructResponse in = new StructResponse(data);
                // The three leading shorts are skipped; only the fourth, the item count, is used.
                in.readShort();
                in.readShort();
                in.readShort();
                int count = in.readShort();
                realCodes = new String[count];
                codes = new String[count];
                names = new String[count];
                isMineStock = new boolean[count];
                int rankNum = 0;
                // rankNum flips the order: Math.abs(i - rankNum) maps i to rankNum - i. With count
                // 3 and screenId 1110, items 0, 1, 2 land at 2, 1, 0; otherwise rankNum is 0 and
                // the order is kept.
                if (screenId == 1110) {
                    rankNum = count - 1;
                }
                for (int i = 0; i < count; i++) {
                    realCodes[Math.abs(i - rankNum)] = in.readString();
                    names[Math.abs(i - rankNum)] = in.readString();
                    // Each item's two bytes and six ints are read only to advance past them to the
                    // next item's code and name.
                    in.readByte();
                    in.readByte();
                    in.readInt();
                    in.readInt();
                    in.readInt();
                    in.readInt();
                    in.readInt();
                    in.readInt();

                    isMineStock[Math.abs(i - rankNum)] = Functions.existFreeStock(realCodes[Math.abs(i - rankNum)]);
                    codes[Math.abs(i - rankNum)] = Functions.getRealCode(realCodes[Math.abs(i - rankNum)]);
                }
                // The adapter reads the outer arrays directly, so new arrays only need a notify.
                // setAdapter is still called each time.
                if (adapter == null) {
                    adapter = new SearchAdapter();
                } else {
                    adapter.notifyDataSetChanged();
                }
                mListView.setAdapter(adapter);
            }
            // The 2943 reply can list several matches. Each item's kind byte is compared against
            // GameConst.STOCK_TYPE_HADENT_INT, and matching kinds are left out of the list.
            data = response.getData(2943);
            if (data != null) {
                StructResponse in = new StructResponse(data);
                int count = in.readShort();
                // Temporary arrays are sized for every item. Only the first index entries are
                // kept, so filtered items leave no gaps. Example: 5 items with 2 filtered gives
                // final arrays of length 3.
                String[] tmp_names = new String[count];
                String[] tmp_codes = new String[count];
                String[] tmp_realCodes = new String[count];
                boolean[] tmp_isMineStock = new boolean[count];
                int index = 0;
                for (int i = 0; i < count; i++) {
                    String code = in.readString();
                    String name = in.readString();
                    int kind = in.readByte();

                    boolean canAdd = true;
                    for (int j = 0; j < GameConst.STOCK_TYPE_HADENT_INT.length; j++) {
                        if (kind == GameConst.STOCK_TYPE_HADENT_INT[j]) {
                            canAdd = false;
                            break;
                        }
                    }
                    if (canAdd) {
                        tmp_realCodes[index] = code;
                        tmp_names[index] = name;
                        tmp_codes[index] = Functions
                                .getRealCode(tmp_realCodes[index]);
                        tmp_isMineStock[index] = Functions.existFreeStock(tmp_realCodes[index]);
                        index++;
                    }
                }
                names = new String[index];
                codes = new String[index];
                realCodes = new String[index];
                isMineStock = new boolean[index];
                System.arraycopy(tmp_names, 0, names, 0, index);
                System.arraycopy(tmp_codes, 0, codes, 0, index);
                System.arraycopy(tmp_realCodes, 0, realCodes, 0, index);
                System.arraycopy(tmp_isMineStock, 0, isMineStock, 0, index);
                if (adapter == null) {
                    adapter = new SearchAdapter();
                } else {
                    adapter.notifyDataSetChanged();
                }
                mListView.setAdapter(adapter);
                // Returning here means a 2939 block in the same response is ignored once a 2943
                // list has been shown.
                return;
            }
            // A 2939 reply holds a single code and name, so the list becomes one row. An empty
            // payload leaves the current list unchanged.
            data = response.getData(2939);
            if (data != null && data.length != 0) {
                StructResponse in = new StructResponse(data);
                String code = in.readString();
                String name = in.readString();
                names = new String[1];
                codes = new String[1];
                realCodes = new String[1];
                isMineStock = new boolean[1];
                names[0] = name;
                realCodes[0] = code;
                codes[0] = Functions.getRealCode(realCodes[0]);
                isMineStock[0] = Functions.existFreeStock(realCodes[0]);
                if (adapter == null) {
                    adapter = new SearchAdapter();
                } else {
                    adapter.notifyDataSetChanged();
                }
                mListView.setAdapter(adapter);
                return;
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Rows show the display code, the name, and either an add button or the "已加入" label, depending
     * on isMineStock.
     */
    class SearchAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        class ViewHolder {
            TextView tv1, tv2, tv3;
            ImageView btnadd;
        }

        public SearchAdapter() {
            mInflater = LayoutInflater.from(SearchStockScreen.this);
        }

        /**
         * Reads codes directly, so codes must be non-null before the adapter is attached;
         * httpCompleted always assigns it first.
         */
        public int getCount() {
            return codes.length;
        }

        public Object getItem(int position) {
            return codes[position];
        }

        public boolean getIsMine(int position) {
            return isMineStock[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public void setisMineStock(int position, boolean f) {
            isMineStock[position] = f;
        }

        /**
         * Recycles row views through the ViewHolder tag, so every field, visibility and listener
         * is set again on each call.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_ele_4, null);
                holder = new ViewHolder();
                holder.tv1 = (TextView) convertView.findViewById(R.id.listele4_tx01);
                holder.tv2 = (TextView) convertView.findViewById(R.id.listele4_tx02);
                holder.tv3 = (TextView) convertView.findViewById(R.id.listele4_tx03);
                holder.btnadd = (ImageView) convertView.findViewById(R.id.listele4_add);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv1.setText(codes[position]);
            holder.tv2.setText(names[position]);
            holder.tv2.setTextSize(Globe.stockPondFontNormal);
            holder.tv2.setTextSize(Globe.stockPondFontNormal);
            if (isMineStock[position]) {
                holder.btnadd.setVisibility(View.GONE);
                holder.tv3.setVisibility(View.VISIBLE);
                holder.tv3.setText("已加入");
                holder.tv3.setTextSize(Globe.stockPondFontSmall);
            } else {
                holder.btnadd.setVisibility(View.VISIBLE);
                holder.tv3.setVisibility(View.GONE);
            }
            // The listener is attached on every getView because it captures this call's position;
            // a recycled view would otherwise add a different stock.
            holder.btnadd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (Functions.addFreeStock(realCodes[position])) {
                        Functions.saveFreeStock();
                        isMineStock[position] = true;
                        // If the screen directly below this one in Globe.ViewContainer is the
                        // stock list, it is flagged to refresh so the added stock appears when the
                        // user goes back.
                        int len = Globe.ViewContainer.size();
                        if (len >= 2) {
                            WindowsManager win = Globe.ViewContainer
                                    .elementAt(len - 2);
                            if (win != null
                                    && win instanceof StockMineListScreen) {
                                StockMineListScreen mine = (StockMineListScreen) win;
                                mine.setRefreshStock(true);
                            }
                        }
                        SearchAdapter.this.notifyDataSetChanged();
                    } else {
                        // A failed add opens WarnActivity with type 32 only when the free-stock
                        // list already has 100 or more entries. Other failures give no feedback
                        // here.
                        if (Globe.vecFreeStock.size() >= 100) {
                            Bundle bd = new Bundle();
                            bd.putInt("type", 32);
                            Intent intent = new Intent();
                            intent.putExtras(bd);
                            intent.setClass(SearchStockScreen.this, WarnActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Ignores taps before any data has loaded or outside the array bounds. Otherwise it stores the
     * tapped code and name, plus a copy of all codes with the tapped index, in Globe, opens
     * MinuteScreen and finishes this screen.
     */
    public void goToMinute(int id) {
        if (realCodes == null) {
            return;
        }
        int length = realCodes.length;
        if ((id < 0) || (id >= length)) {
            return;
        }
        Globe.stockCode = realCodes[id];
        Globe.stockName = names[id];
        Globe.stockCodeArrayIndex = id;
        // A new array is made so that MinuteScreen's list no longer changes when this screen
        // reloads realCodes.
        Globe.stockCodeArray = new String[length];
        System.arraycopy(realCodes, 0, Globe.stockCodeArray, 0, length);
        changeTo(MinuteScreen.class);
        MinuteScreen.getOtherInstance(this);
        finish();
    }

    @Override
    public void httpException(Exception e) {
    }
}
