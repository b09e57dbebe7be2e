/*
 * Shows a paged table of historical capital-transfer records for a date range the user picks. init
 * wires the views, fills both date fields with default dates and sends the first query. The search
 * button checks the dates and calls successhit, which resets paging and queries again.
 * sendHistoryEntrust builds a "12096" request from sdate, edate, new_beginID and number;
 * httpCompleted copies each returned row into data by the column codes in fields and hands it to
 * mTableLayout. sendTable(2) and sendTable(3) page backwards and forwards, while issend,
 * sendException and catchException carry state between sending, the reply, httpException and
 * update.
 */
package com.android.dazhihui.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.welrolia.shortcut.R;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Vector;

/**
 * 资金调拨，历史流水信息
 */
public class CapitalTransferTableH extends WindowsManager {
    private TableLayoutTrade mTableLayout;
    private CustomTitle mCustomTitle;

    TextView sd_btn, ed_btn;
    LinearLayout historysearch_layout01;
    EditText historysearch_et1, historysearch_et2;
    Button historysearch_button1;
    int keyCode;

    // 每次拉取新的条数
    private int number = Globe.Table_Number_;
    // 新的开始位置
    private int new_beginID = 0;
    // 原始开始位置
    private int old_beginID = 0;
    private byte turn = (byte) 1;

    // 表头
    String[] headers = TradeLoginGuangFa.Headers12097 == null ? new String[]{"调拨时间", "币种名称", "流水号",
            "调拨金额", "成交日期", "成交时间", "转出账号", "转入账号", "转出银行", "转入银行"} : TradeLoginGuangFa.Headers12097;
    // 功能号的字段
    String[] fields = TradeLoginGuangFa.fields12097 == null ? new String[]{"1045", "1028", "1221", "1080",
            "1045", "1046", "1405", "1406", "1409", "1410"} : TradeLoginGuangFa.fields12097;

    protected boolean showHeader = true;
    /**
     * Row count of the last non-empty reply; goToMinute treats zero as an empty table, and
     * setValue loops over it.
     */
    protected int count = 0;
    protected int startIndex = 0;
    /**
     * Read from field "1289" of each reply and passed to mTableLayout.setAllLength.
     */
    protected int totalCount = 0;

    public String[][] data = null;// 返回数据
    /**
     * Allocated with the same count x headers.length shape as data in httpCompleted, then filled
     * by setValue.
     */
    public int[][] colors = null;// 字体颜色
    // 开始日期，结束日期
    static final int S_DATE_DIALOG_ID = 0;
    static final int E_DATE_DIALOG_ID = 1;
    // 用于记录年月日
    private int mYear;
    /**
     * Zero-based month, as Calendar and DatePickerDialog use it; updateDisplay adds one when
     * writing the text field.
     */
    private int mMonth;
    private int mDay;
    /**
     * End-picker state is seeded from the current date in init, not from the end text field.
     */
    private int mYear2;
    private int mMonth2;
    private int mDay2;
    protected DataHolder holder;
    /**
     * The range actually sent. It is copied from the text fields only in init and successhit, so
     * picking new dates without pressing search does not change the range that paging requests
     * send.
     */
    private String sdate;
    private String edate;

    /**
     * Counts accepted search clicks; init reads it to decide between default dates and the dates
     * already in the fields.
     */
    private int hitcount = 0;
    /**
     * Set by successhit and cleared by any reply with request id 2, a reply with no packs, or
     * httpException; while it is set, further searches send nothing.
     */
    private boolean issend = false;// 是否重复发送协议

    @Override
    public void init() {
        final Intent intent = getIntent();
        intent.getExtras();
        setContentView(R.layout.entrustable_history);

        // 自定义标题栏
        mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        mCustomTitle.setTitle("历史内转流水");

        historysearch_layout01 = (LinearLayout) findViewById(R.id.historysearch_layout01);
        mTableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout_h);

        // Passed into every Request built by sendHistoryEntrust.
        screenId = 3055;
        mTableLayout.removeData();
        mTableLayout.setHeaders(headers);
        mTableLayout.setCanClick(null);
        mTableLayout.setStockName("证券编号");
        mTableLayout.setHasTwoRow(false);
        sd_btn = (TextView) findViewById(R.id.sd_btn);
        ed_btn = (TextView) findViewById(R.id.ed_btn);
        historysearch_et1 = (EditText) findViewById(R.id.historysearch_et1);
        historysearch_et2 = (EditText) findViewById(R.id.historysearch_et2);
        historysearch_button1 = (Button) findViewById(R.id.historysearch_button1);
        // On the first pass the fields get default dates from TradeHelper; otherwise the dates
        // already shown become the query range.
        if (hitcount == 0) {
            sdate = TradeHelper.getBeginDate();
            edate = TradeHelper.getEndDate();
            historysearch_et1.setText(sdate);
            historysearch_et2.setText(edate);
        } else {
            sdate = historysearch_et1.getText().toString();
            edate = historysearch_et2.getText().toString();
        }
        historysearch_et1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(S_DATE_DIALOG_ID);
            }
        });
        historysearch_et2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(E_DATE_DIALOG_ID);
            }
        });
        // 查询绑定点击事件
        historysearch_button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The checks run in order: empty, then not eight characters, then start after end.
                // Both strings are eight characters in year-month-day order, so comparing them
                // character by character orders them like the dates. Digits are not checked.
                if (historysearch_et1.getText().toString().length() == 0
                        || historysearch_et2.getText().toString().length() == 0) {
                    showToast(0);
                } else if (historysearch_et1.getText().toString().length() != 8
                        || historysearch_et2.getText().toString().length() != 8) {
                    showToast(1);
                } else if (historysearch_et1.getText().toString()
                        .compareTo(historysearch_et2.getText().toString()) > 0) {
                    showToast(2);
                }

                else {
                    // The toast and hitcount++ run even when successhit skips sending because
                    // issend is still set.
                    successhit();
                    showToast1(0);
                    hitcount++;
                }
            }
        });
        // 设置默认日期
        mYear = Integer.valueOf(historysearch_et1.getText().toString().substring(0, 4));
        // Splits the start field as yyyyMMdd: characters 0-4 give the year, 4-6 the month (minus
        // one for the picker) and 6-8 the day. Text that is shorter or not numeric throws here.
        mMonth = Integer.valueOf(historysearch_et1.getText().toString().substring(4, 6)) - 1;
        mDay = Integer.valueOf(historysearch_et1.getText().toString().substring(6, 8));
        // 默认结束日期是当前日期
        Calendar c2 = Calendar.getInstance();
        mYear2 = c2.get(Calendar.YEAR);
        mMonth2 = c2.get(Calendar.MONTH);
        mDay2 = c2.get(Calendar.DAY_OF_MONTH);
        // The first query uses the default range with new_beginID 0.
        sendHistoryEntrust(true);
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // This only updates the picker state and the text field; sdate is taken from the field
            // when search is pressed.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };
    private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear2 = year;
            mMonth2 = monthOfYear;
            mDay2 = dayOfMonth;
            updateDisplay2();
        }
    };

    /**
     * 成功点击搜索回调
     */
    public void successhit() {
        if (!issend) {
            mTableLayout.removeData();
            mTableLayout.revertYPosition();
            old_beginID = 0;
            new_beginID = 0;
            sdate = historysearch_et1.getText().toString();
            edate = historysearch_et2.getText().toString();
            // 发送历史查询
            sendHistoryEntrust(true);
            issend = true;
        }
    }

    // 消息提示
    public void showToast(int type) {
        Toast to;
        if (type == 0) {
            to = Toast.makeText(this, "　　起始日期和结束日期都必须填写。", Toast.LENGTH_SHORT);

            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
        } else if (type == 1) {
            to = Toast.makeText(this, "　　起始日期、结束日期未填写完整。", Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
        } else {
            to = Toast.makeText(this, "　　起始日期,不能比结束日期晚。", Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
        }
    }

    // 月份和日期为一位数时前面补零

    private static String pad(int c) {
        // Adds a leading zero to values below ten, so 3 becomes "03" and 12 stays "12"; four-digit
        // years pass through unchanged.
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + String.valueOf(c);
        }
    }

    // 更新开始日期显示
    private void updateDisplay() {
        // Builds yyyyMMdd; for example month index 2 and day 5 give "03" and "05".
        historysearch_et1.setText(new StringBuilder().append(pad(mYear)).append(pad(mMonth + 1))
                .append(pad(mDay)));
    }

    // 更新结束日期显示
    private void updateDisplay2() {
        historysearch_et2.setText(new StringBuilder().append(pad(mYear2)).append(pad(mMonth2 + 1))
                .append(pad(mDay2)));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dpd;
        // Reached through showDialog; the Activity creates each managed dialog once and reuses it,
        // so the mYear and mYear2 fields only seed the first opening.
        switch (id) {
            case S_DATE_DIALOG_ID:
                dpd = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                dpd.setTitle("请选择开始日期");
                return dpd;
            case E_DATE_DIALOG_ID:
                dpd = new DatePickerDialog(this, mDateSetListener2, mYear2, mMonth2, mDay2);
                dpd.setTitle("请选择结束日期");
                return dpd;
        }
        // Ids other than the two date ids produce no dialog.
        return null;
    }

    /**
     * 发送历史流水查询
     */
    public void sendHistoryEntrust(boolean f) {
        DataHolder dh;
        // The margin and normal holders get the same fields: 1028 is set to 9, sdate goes under
        // 1022, edate under 1023, new_beginID under 1206 and number under 1277.
        if (TradeHelper.MarginOrLogin_Flag == 1) {
            dh = TradeHelper.getMarginDataHolder("12096").setInt("1028", 9)
                    .setString("1022", sdate).setString("1023", edate)
                    .setInt("1206", new_beginID).setInt("1277", number);
        } else {
            dh = TradeHelper.getDataHolder("12096").setInt("1028", 9).setString("1022", sdate)
                    .setString("1023", edate).setInt("1206", new_beginID).setInt("1277", number);
        }
        TradePack[] packs = {new TradePack(dh.getData())};
        // Request id 2 given to sendRequest is what httpCompleted matches in its switch.
        Request request = new Request(packs, 0x5208, screenId);
        sendRequest(f, request, 2);
        // Marks a request as outstanding, so httpException can turn a failure into the timeout
        // toast shown by update.
        sendException = true;
    }

    /**
     * Type 2 loads the page before the current one, and type 3 the page after it. Each drops
     * autoRequest, switches to pages of 10 rows and sends with f set to false.
     */
    public void sendTable(int type) {
        if (type == 2) {
            // new_beginID is 0 when the view already starts at the first record, so there is
            // nothing earlier to load.
            if (new_beginID != 0) {
                delAutoRequest(autoRequest);
                number = 10;
                // The start is clamped at zero: a beginId of 25 gives 15, and a beginId of 6 gives
                // -4, which becomes 0.
                new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId()
                        - number : 0;
                this.sendHistoryEntrust(false);

            }
        } else {
            if (type == 3) {
                Vector<String[]> data = mTableLayout.getData();
                if (data == null) {
                    return;
                }
                boolean can = mTableLayout.hasMoreInfo();
                if (can) {
                    delAutoRequest(autoRequest);
                    // Continues right after the last loaded record, so an endId of 19 requests
                    // from 20.
                    this.new_beginID = mTableLayout.getEndId() + 1;
                    number = 10;
                    this.sendHistoryEntrust(false);
                }
            }
        }
    }

    public void setBeginID(int _beginID) {
        this.new_beginID = _beginID;
    }

    /**
     * 请求回调
     */
    public void httpCompleted(Response resp) {
        TradePack[] packs = resp.getTradePack();
        // Replies with id -1369 are ignored entirely, leaving issend and sendException as they
        // were.
        if (resp.getTradeRuestId() == -1369) {
            return;
        }
        // A reply without packs unlocks the search button and returns before sendException is
        // reset.
        if (packs == null) {
            issend = false;
            Toast to;
            to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
            return;
        }
        switch (resp.getTradeRuestId()) {
            case 2: // 请求业务
                // Clearing this lets the search button send again; it stays set from successhit
                // until a reply with request id 2, a reply with no packs or a network exception
                // arrives.
                issend = false;

                if (packs == null) {
                    Toast to;
                    to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                    to.setGravity(Gravity.CENTER, 0, 0);
                    to.show();
                    return;
                } else {
                    TradePack pack = packs[0];
                    // Only the first pack is read.
                    DataHolder dh = DataHolder.getFrom(pack.getData());

                    // A server-side failure shows the server's message; this return, like the
                    // other early returns, skips the sendException reset at the end.
                    if (!dh.isOK()) {
                        Toast to;
                        to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
                        to.setGravity(Gravity.CENTER, 0, 0);
                        to.show();
                        return;
                    }
                    // An empty result shows "no data" and leaves the rows already in the table.
                    if (dh.getRowCount() == 0) {
                        showToast1(2);
                        return;
                    }
                    count = dh.getRowCount();
                    int[] dimensions = {count, headers.length};
                    data = (String[][]) Array.newInstance(String.class, dimensions);
                    colors = (int[][]) Array.newInstance(int.class, dimensions);
                    if (count > 0) {
                        // The header count drives the inner loop, so fields must have at least as
                        // many entries as headers.
                        totalCount = dh.getInt("1289");
                        data = new String[count][headers.length];
                        for (int i = 0; i < count; i++) {
                            for (int c = 0; c < headers.length; c++) {
                                try {
                                    // Each cell is looked up by its column code; any exception
                                    // while reading or trimming becomes "-".
                                    data[i][c] = dh.getString(i, fields[c]).trim();
                                } catch (Exception e) {
                                    data[i][c] = "-";
                                }
                            }
                        }
                        holder = dh;
                        this.setValue(holder);
                        mTableLayout.setAllLength(this.totalCount);
                        // Tells the table which record offset this page starts at.
                        mTableLayout.setSendId(new_beginID);
                        mTableLayout.setFields(fields);
                        mTableLayout.setData(1, data, colors);
                        mTableLayout.forceSend(false);
                        // Scrolls by one item after paging: forward moves up one item once the
                        // table holds 50 or more rows, and backward moves down. A fresh search
                        // (both 0) does not move.
                        if (new_beginID != old_beginID) {
                            // 下拉请求
                            if (new_beginID > old_beginID) {
                                if (mTableLayout.getDataLen() >= 50) {
                                    mTableLayout.moveUpOneItem();
                                }
                            } else {
                                mTableLayout.moveDownOneItem();
                            }
                        }
                        old_beginID = new_beginID;
                    }
                }
                break;
            default:
                break;
        }
        // Clears the outstanding-request flag only for replies that reach the end of the method.
        sendException = false;
    }

    protected void setValue(DataHolder dh) {
        // 设置颜色
        for (int i = 0; i < count; i++) {
            // Cell colours come only from TradeHelper.getCellColor by row and column; the holder's
            // contents are not read.
            colors[i][0] = TradeHelper.getCellColor(i, 0);
            for (int j = 1; j < headers.length; j++) {
                colors[i][j] = TradeHelper.getCellColor(i, j);
            }
        }

    }

    public boolean clickSpecItem() {
        return false;
    }

    @Override
    public void goToMinute() {
        // 判断列表中是否有数据，无数据则直接退出
        if (count == 0) {
            return;
        }

        // 获取选中条目。判断选中条目是否在有效的数据区内，无效则直接退出
        int index = mTableLayout.getSelection();
        // The selection must fall within 0..len-1 of the rows the table currently holds.
        int len = mTableLayout.getDataLen();
        if (index < 0 || index >= len) {
            return;
        }

        // 以下为跳转数据封装
        Vector<String[]> codes = mTableLayout.getData();
        // Builds one "\nheader: value" line per cell, with null cells written as "-", and passes
        // the text to Cancel under the key "str". The row must not be longer than headers.
        String[] row = codes.get(index);
        StringBuffer info = new StringBuffer();
        for (int i = 0; i < row.length; i++) {
            String str = null;
            if ((str = row[i]) == null) {
                str = "-";
            }
            info.append("\n").append(headers[i].trim()).append(": ").append(str.trim());
        }

        Bundle bd = new Bundle();
        bd.putString("str", info.toString());
        changeTo(Cancel.class, bd);
    }

    /**
     * 按键事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens SearchStockScreen, and the event still goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {// 搜索键
            changeTo(SearchStockScreen.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /** 触摸事件 */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void LongPressControl(MotionEvent e) {
    }

    public void onCreateOptionMenu(Menu menu) {
    }

    /**
     * Only bargaintableh_menuitem1 is handled; it opens the detail view of the selected row.
     */
    public void onOptionMenuSelect(int item) {
        switch (item) {
            case R.id.bargaintableh_menuitem1:
                goToMinute();
                break;
            default:
                break;
        }
    }

    @Override
    public void update() {
        // Shows the timeout toast once after httpException has flagged a failed request, then
        // clears the flag.
        if (catchException) {
            showToast1(1);
            catchException = false;
        }
        if (mTableLayout != null) {
            // postInvalidate can be called from outside the UI thread.
            mTableLayout.postInvalidate();
        }

    }

    @Override
    public void clean() {
    }

    /**
     * 消息提示
     * 0：查询中 1：连接超时 2：没有数据
     */
    public void showToast1(int type) {
        // The type checks are independent; values other than 0, 1 and 2 show nothing.
        if (type == 0) {
            Toast to = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
        }
        if (type == 1) {
            Toast to = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
        }
        if (type == 2) {
            Toast to = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();
        }
    }

    private boolean catchException = false;

    private boolean sendException = false;

    @Override
    public void destroy() {
    }

    @Override
    public void httpException(Exception e) {
        // A network failure always unlocks the search button, but it becomes a timeout toast only
        // if a request was marked as outstanding.
        issend = false;
        if (sendException) {
            catchException = true;
            sendException = false;
        }
    }

}
