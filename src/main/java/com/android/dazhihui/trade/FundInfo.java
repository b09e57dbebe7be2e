/*
 * Shows a paged table of fund records fetched from the trade server. init sets up the table and
 * calls sendBargainTable, which requests `number` rows starting at new_beginID. httpCompleted
 * handles replies with request id 2: it turns each row into strings by reading the fields in
 * column order and colours the cells in setValue. It then gives the block to the table and shifts
 * the table one item according to whether the start index moved forward or back. sendTable moves
 * new_beginID to page, while httpException and update together report a timeout only for a failure
 * after a send.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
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
import java.util.Vector;

/*
 * 基金代码表
 */

public class FundInfo extends WindowsManager {
    private CustomTitle mCustomTitle;
    private TableLayoutTrade mTableLayout;

    /**
     * Rows asked for per request; it starts at Globe.Table_Number, and sendTable sets it to 10
     * before each page request.
     */
    private int number = Globe.Table_Number;
    private int totalNumber;
    /**
     * new_beginID is the start index of the request being sent, and old_beginID is the one from
     * the last handled reply; httpCompleted compares them to decide which way the table shifts.
     */
    private int new_beginID = 0;
    private int old_beginID = 0;
    private int totalPage;
    private int curPage;
    private byte turn = 1;

    // 登录时下发的表头和字段优先，否则使用默认值
    private String headers[] = TradeLoginGuangFa.Headers11917 == null
            ? new String[]{"基金代码", "基金名称", "基金状态", "基金风险等级", "基金净值", "基金公司",
            "基金认购方式", "基金总份额"} : TradeLoginGuangFa.Headers11917;
    /**
     * fields[i] is the reply field read for column headers[i], so both arrays must have the same
     * length and order.
     */
    private String fields[] = TradeLoginGuangFa.fields11917 == null
            ? new String[]{"1090", "1091", "1123", "1323", "1094",
            "1089", "1286", "1259"} : TradeLoginGuangFa.fields11917;

    protected DataHolder holder;
    protected boolean showHeader = true;
    protected int count = 0;
    protected int startIndex = 0;
    protected int totalCount = 0;
    /**
     * Rebuilt on each reply with count rows and headers.length columns.
     */
    public String data[][] = null;
    public int colors[][] = null;
    int keyCode;
    /**
     * sendException is set when a request goes out and cleared on a reply, so httpException turns
     * it into catchException only while a request is pending; update then shows the timeout toast
     * once and clears it.
     */
    private boolean catchException = false;
    private boolean sendException = false;

    public void init() {
        screenId = 3056;
        setContentView(R.layout.entrustable_taday);
        mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        mCustomTitle.setTitle("基金信息");
        mTableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
        mTableLayout.setHeaders(headers);
        mTableLayout.setCanClick(null);
        mTableLayout.setStockName(headers[0]);
        mTableLayout.setHasTwoRow(false);
        this.sendBargainTable(true);
    }

    public void sendBargainTable(boolean needProgress) {
        DataHolder tradeData = null;
        // new_beginID goes in as field 1206 and number as field 1277, so paging works only by
        // changing these two values before this call.
        tradeData = TradeHelper.getDataHolder("11916").setString("1090", "").setInt("1206", new_beginID)
                .setInt("1277", number).setString("1321", "1");
        TradePack[] pack = {new TradePack(tradeData.getData())};
        Request mrequest = new Request(pack, 21000, screenId);
        // The last argument, 2, is the same id httpCompleted checks with getTradeRuestId before it
        // fills the table.
        sendRequest(needProgress, mrequest, 2);
        sendException = true;
    }

    public void setBeginID(int _beginID) {
        new_beginID = _beginID;
    }

    @Override
    public void httpCompleted(Response response) {
        mTableLayout.setMoreInfo(false);
        TradePack[] pack = response.getTradePack();
        // A reply with id -1369 is dropped here, before sendException is cleared, so a later
        // httpException would still report a timeout.
        if (response.getTradeRuestId() == -1369) {
            return;
        }
        if (pack == null) {
            Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            if (response.getTradeRuestId() == 2) {
                if (pack == null) {
                    Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                DataHolder tempHolder;
                tempHolder = DataHolder.getFrom(pack[0].getData());
                // A server-side failure shows the server's own message, and the table keeps its
                // previous rows.
                if (!tempHolder.isOK()) {
                    Toast toast = Toast.makeText(this, tempHolder.getMessage(),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // An empty result shows the "no data" toast and returns without touching the table
                // or old_beginID.
                if (tempHolder.getRowCount() == 0) {
                    showToast(2);
                    return;
                }
                count = tempHolder.getRowCount();
                data = (String[][]) Array.newInstance(String.class, new int[]{
                        count, headers.length});
                colors = (int[][]) Array.newInstance(int.class, new int[]{count,
                        headers.length});
                if (count > 0) {
                    // Field 1289 is the full record count, passed to the table by setAllLength so
                    // that it knows whether more pages exist.
                    totalCount = tempHolder.getInt("1289");
                    data = (String[][]) Array.newInstance(String.class, new int[]{
                            count, headers.length});
                    // Any exception while reading a cell puts "-" in that cell, including a null
                    // value reaching trim(). One bad field therefore does not lose the row.
                    for (int j = 0; j < count; j++) {
                        for (int i = 0; i < headers.length; i++) {
                            try {
                                data[j][i] = tempHolder.getString(j, fields[i])
                                        .trim();
                            } catch (Exception e) {
                                data[j][i] = "-";
                            }
                        }
                    }
                }
                holder = tempHolder;
                setValue(tempHolder);
                mTableLayout.setAllLength(totalCount);
                mTableLayout.setSendId(new_beginID);
                // The table receives a fixed id of 1 with each block. The real start index goes in
                // separately through setSendId.
                int sendIdTemp = 1;
                mTableLayout.setFields(fields);
                mTableLayout.setData(sendIdTemp, data, colors);
                mTableLayout.forceSend(false);
                // 动态刷新 当数据超过个数时，需要删除前面的未显示项
                if (new_beginID != old_beginID) {
                    if (new_beginID > old_beginID) {// 翻页
                        if (mTableLayout.getDataLen() >= 50) {
                            mTableLayout.moveUpOneItem();
                        }
                    } else {
                        mTableLayout.moveDownOneItem();
                    }

                }
                old_beginID = new_beginID;
            }
            sendException = false;
        }
    }

    /**
     * The holder argument is not read. Each cell colour comes only from its row and column
     * position through TradeHelper.getCellColor.
     */
    protected void setValue(DataHolder holder) {
        for (int i = 0; i < count; i++) {
            colors[i][0] = TradeHelper.getCellColor(i, 0);
            for (int j = 1; j < headers.length; j++) {
                colors[i][j] = TradeHelper.getCellColor(i, j);
            }
        }
    }

    // 翻页请求：2 向前翻页，3 向后翻页
    public void sendTable(int flag) {
        // Going back: with a table begin id of 25 and number 10, the new start is 15; with a begin
        // id of 5, it is clamped to 0. Nothing is sent when new_beginID is already 0.
        if (flag == 2) {
            if (new_beginID != 0) {
                this.delAutoRequest(autoRequest);
                number = 10;
                new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout
                        .getBeginId() - number
                        : 0;
                this.sendBargainTable(false);
            }
        } else if (flag == 3) {
            // Going forward: the request starts just after the table's last id, but only if the
            // table has data and reports more rows.
            Vector<String[]> vector = mTableLayout.getData();
            if ((vector != null) && mTableLayout.hasMoreInfo()) {
                this.delAutoRequest(autoRequest);
                new_beginID = mTableLayout.getEndId() + 1;
                number = 10;
                this.sendBargainTable(false);
            }
        }
    }

    @Override
    public boolean clickSpecItem() {
        return false;
    }

    // 进入下一层
    public void goToMinute() {
        if (count == 0) {
            return;
        }
        // The selection must point inside the rows the table holds; otherwise nothing opens.
        int loc = mTableLayout.getSelection();
        int len = mTableLayout.getDataLen();

        if (loc < 0 || loc >= len) {
            return;
        }
        Vector<String[]> vec = mTableLayout.getData();
        String temp[] = vec.get(loc);
        StringBuffer sb = new StringBuffer();
        // Cell i is labelled with headers[i], so a row longer than headers would overrun it.
        for (int i = 0; i < temp.length; i++) {
            String s = temp[i];
            if (s == null) {
                s = "-";
            }
            sb.append("\n").append(headers[i].trim()).append(": ").append(s.trim());
        }
        Bundle b = new Bundle();
        b.putString("str", sb.toString());
        // The Cancel screen receives the label and value lines as one string under the key "str".
        changeTo(Cancel.class, b);
    }

    // 此方法用于显示和发送socket前显示数据的方法
    // type:0正在查询信息,1:网络连接超时，2：无数据
    public void showToast(int type) {
        if (type == 0) {
            Toast toast = Toast.makeText(this, "正在查询请等待......",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        if (type == 1) {
            Toast toast = Toast.makeText(this, "  网络连接超时请重试......",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        if (type == 2) {
            Toast toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens the stock search, and the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            changeTo(SearchStockScreen.class);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void LongPressControl(MotionEvent e) {
    }

    @Override
    public void onCreateOptionMenu(Menu menu) {
    }

    @Override
    public void onOptionMenuSelect(int menuid) {
        switch (menuid) {
            case R.id.bargaintableh_menuitem1:
                goToMinute();
                break;
        }
    }

    @Override
    public void update() {
        if (catchException) {
            showToast(1);
            catchException = false;
        }
        if (mTableLayout != null) {
            mTableLayout.postInvalidate();
        }
    }

    public void clean() {
    }

    public void destroy() {
    }

    public void httpException(Exception e) {
        if (sendException) {
            catchException = true;
            sendException = false;
        }
    }

}
