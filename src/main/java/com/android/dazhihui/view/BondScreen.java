/*
 * Shows a paged, sortable table of bond quotes for one of two markets, filled from binary struct
 * requests sent to a server. goToTable resets paging and sort state and sends the first request,
 * sendTable widens the window up or down by 10 rows as the table scrolls, and seqTable changes the
 * sort column or direction. httpCompleted parses each reply into per-column strings and colours,
 * hands them to the TableLayout, and, when the window moved, registers an auto-refresh request for
 * the rows now shown. new_beginID and old_beginID carry the paging state from request to response,
 * and index picks the matching entry in the parallel market arrays.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.ctrl.FlipperCtrl;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.welrolia.shortcut.R;

import java.lang.reflect.Array;
import java.util.Vector;

public class BondScreen extends WindowsManager {
    private GridViewAdapter adapter = null;
    private BottomButton mBottomButton;
    private FlipperCtrl flipperCtrl;
    private TaskBar mTaskBar;
    private TableLayout mTableLayout;
    RmsAdapter rms = null;
    /**
     * Per-column flags passed to the table header; a click on a flagged column reaches seqTable
     * with that column's index.
     */
    boolean[] canClick = new boolean[]{false, true, true, false, false, false, false, false, false, true, true, true, true, true, true, true};
    String[] headers = new String[]{"名称", "最新", "涨幅%", "涨跌", "昨收", "成交量", "成交额", "最高", "最低", "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净", "代码"};
    byte[] canShownId = null;
    int ShownColumCount = 0;
    private String[] listName2 = new String[]{"上证国债", "深证国债"};
    /**
     * Parallel to listName2 and requestID: index selects the screen id, the market name and the
     * request id for the current market.
     */
    private int[] screenIDArray = new int[]{4007, 4008};
    private String[] codes = null;
    private int requestType = 505;
    /**
     * Server sort id. It starts at 1, and seqTable replaces it with the id mapped from the clicked
     * column.
     */
    private int seqID = 1;
    private int[] requestID = new int[]{13, 23};
    /**
     * Sort direction, 0 or 1. seqTable flips it when the same sort id is chosen twice.
     */
    private byte turn = (byte) 0;
    /**
     * Row count for the next request. It starts at Globe.Table_Number_, becomes 10 for scroll
     * pages, and a value of 0 stops sendCashRankingList from sending anything.
     */
    private int number = Globe.Table_Number_;
    /**
     * new_beginID is the first row of the request in flight, and old_beginID is the first row of
     * the last reply applied. httpCompleted compares them to choose between refreshing in place
     * and moving the window.
     */
    private int new_beginID = 0;
    private int old_beginID = 0;
    private int index;
    /**
     * Holds the key currently held down; onKeyUp resets it to 0.
     */
    int keyCode;
    /**
     * Total row count reported by the server, used to decide whether more rows exist below.
     */
    private int totalNumber;

    @Override
    public void init() {
        // The value restored here is replaced on the next step by the intent extra, so the
        // intent's screenId is the one used, and getExtras must not be null.
        if (savedInstanceState != null) {
            this.screenId = savedInstanceState.getInt("screenId");
        }
        Intent intent = getIntent();
        this.screenId = intent.getExtras().getInt("screenId");
        int lid = -1;
        int rid = 5;
        setContentView(R.layout.table_layout);
        setFatherLayout(findViewById(R.id.table_layout));
        ((CustomTitle) findViewById(R.id.table_upbar)).setTitle("债券");
        this.mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
        this.mTableLayout.setHeaders(this.headers);
        this.mTableLayout.setCanClick(this.canClick);
        // The table is sized and placed from Globe.recTable, the rectangle that RectangleInit
        // computes.
        RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
        m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
        this.mTableLayout.setLayoutParams(m_LayoutParams);
        this.mBottomButton = (BottomButton) findViewById(R.id.table_button);
        LinearLayout rl = (LinearLayout) findViewById(R.id.table_row_2);
        this.flipperCtrl = new FlipperCtrl(this, this.listName2);
        this.flipperCtrl.setContainer(rl);
        this.flipperCtrl.setRect(Globe.rec_FlipperCtrl);
        this.flipperCtrl.setAdapter();
        this.mTaskBar = (TaskBar) findViewById(R.id.table_btnbar);
        this.mTaskBar.setRightId(rid);
        this.mTaskBar.setLeftId(lid);
        // orientation is 0 in portrait (see onConfigurationChanged), so in landscape the bottom
        // button and task bar are hidden from the start.
        if (this.orientation != 0) {
            this.mBottomButton.setVisibility(View.INVISIBLE);
            this.mTaskBar.setVisibility(View.INVISIBLE);
        }
        this.adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids, GameConst.popupWin_Table_Names);
        // Sets index, title and flipper selection for this screen id and sends the first request
        // with a progress dialog.
        goToTable(this.screenId);
    }

    /**
     * The field order (request id, type, sort id, direction, begin row, row count) is the layout
     * the 2955 request expects. The old auto-refresh request is removed first, and httpCompleted
     * registers a new one once a moved window has been applied.
     */
    private void sendCashRankingList(boolean isShowDialog) {
        if (this.number != 0) {
            this.mTableLayout.setTurn(this.turn);
            delAutoRequest(this.autoRequest);
            StructRequest output = new StructRequest(2955);
            output.writeShort(this.requestID[this.index]);
            output.writeShort(this.requestType);
            output.writeByte(this.seqID);
            output.writeByte(this.turn);
            output.writeShort(this.new_beginID);
            output.writeShort(this.number);
            Request request = new Request(output, this.screenId);
            sendRequest(request, isShowDialog);
            // The struct stream is closed after the Request has been built and sent.
            output.cloese();
        }
    }

    /**
     * Same request layout as sendCashRankingList, but the begin row and length come from the
     * table's current window, so the periodic refresh covers exactly the rows shown. It is kept in
     * autoRequest so the next send can remove it.
     */
    public void setCashRankingList() {
        StructRequest output = new StructRequest(2955);
        output.writeShort(this.requestID[this.index]);
        output.writeShort(this.requestType);
        output.writeByte(this.seqID);
        output.writeByte(this.turn);
        output.writeShort(this.mTableLayout.getBeginId());
        output.writeShort(this.mTableLayout.getDataLen());
        Request request = new Request(output, this.screenId);
        setAutoRequest(request);
        this.autoRequest = request;
    }

    @Override
    public void httpException(Exception e) {
    }

    @Override
    public void sendTable(int type) {
        // Type 2 pages upward. If the window already starts at row 0 there is nothing above it, so
        // no request is sent.
        if (type == 2) {
            if (this.new_beginID == 0) {
                return;
            }
            delAutoRequest(this.autoRequest);
            this.number = 10;
            // Steps back 10 rows, clamped at 0. Example: beginId 25 gives 15, and beginId 6 gives
            // 0.
            this.new_beginID = this.mTableLayout.getBeginId() - this.number > 0 ? this.mTableLayout.getBeginId() - this.number : 0;
            sendCashRankingList(false);
        } else if (type == 3) {
            Vector<String[]> data = this.mTableLayout.getData();
            if (data != null && this.mTableLayout.hasMoreInfo()) {
                delAutoRequest(this.autoRequest);
                this.new_beginID = this.mTableLayout.getEndId() + 1;
                this.number = 10;
                sendCashRankingList(false);
            }
        }
    }

    @Override
    public void httpCompleted(Response resp) {
        try {
            byte[] tmp = resp.getData(2955);
            if (tmp == null) {
                System.out.println("Len = null");
            }
            if (tmp != null) {
                System.out.println("Len = " + tmp.length);
                StructResponse in = new StructResponse(tmp);
                // The first two shorts are skipped, followed by the total row count and the number
                // of rows in this reply.
                in.readShort();
                in.readShort();
                this.totalNumber = in.readShort();
                int count = in.readShort();
                int end = 0;
                String[][] data = (String[][]) Array.newInstance(String.class, new int[]{count, this.headers.length});
                this.codes = new String[count];
                int[][] colors = (int[][]) Array.newInstance(Integer.TYPE, new int[]{count, this.headers.length});
                int rank = count - 1;
                boolean hasMoreInfo = false;
                // More rows exist when the rows returned do not reach the total. Example: begin 0,
                // count 50, total 120 gives 50 < 120, so true.
                if (this.new_beginID + count < this.totalNumber) {
                    hasMoreInfo = true;
                }
                this.mTableLayout.setMoreInfo(hasMoreInfo);
                this.mTableLayout.setAllLength(this.totalNumber);
                // i runs from rank down to 0, and Math.abs(i - rank) + end equals rank - i, so
                // rows are stored in the order they are read: 0, 1, … count-1.
                for (int i = rank; i >= end; i--) {
                    this.codes[Math.abs(i - rank) + end] = in.readString();
                    data[Math.abs(i - rank) + end][0] = in.readString();
                    colors[Math.abs(i - rank) + end][0] = -25600;
                    // Every field is read in fixed order, including those discarded, so the stream
                    // stays aligned for the next row. Prices are integers scaled by decLen decimal
                    // places.
                    int decLen = in.readByte();
                    in.readByte();
                    int cp = in.readInt();
                    in.readInt();
                    int lp = in.readInt();
                    int up = in.readInt();
                    int dp = in.readInt();
                    int cje = in.readInt();
                    in.readShort();
                    int cjl = in.readInt();
                    int lb = in.readShort();
                    int hs = in.readShort();
                    int zs = in.readShortWithSign();
                    int wb = in.readShortWithSign();
                    int bt = in.readByte();
                    int syl = in.readIntWithSign();
                    int sjl = in.readIntWithSign();
                    // Latest price, change rate and change are coloured by comparing the latest
                    // price with the previous close cp, and the rate and change reuse column 1's
                    // colour.
                    data[Math.abs(i - rank) + end][1] = Drawer.formatPrice(lp, decLen);
                    colors[Math.abs(i - rank) + end][1] = Drawer.getColor(lp, cp);
                    data[Math.abs(i - rank) + end][2] = Drawer.formatRate4(lp, cp);
                    colors[Math.abs(i - rank) + end][2] = colors[Math.abs(i - rank) + end][1];
                    data[Math.abs(i - rank) + end][3] = Drawer.formatDelta2(lp, cp, decLen);
                    colors[Math.abs(i - rank) + end][3] = colors[Math.abs(i - rank) + end][1];
                    data[Math.abs(i - rank) + end][4] = Drawer.formatPrice(cp, decLen);
                    colors[Math.abs(i - rank) + end][4] = -1;
                    data[Math.abs(i - rank) + end][5] = Functions.formatNumString(Drawer.parseLong(cjl));
                    colors[Math.abs(i - rank) + end][5] = -256;
                    // The turnover value is multiplied by 10000 before formatting.
                    data[Math.abs(i - rank) + end][6] = Functions.formatNumString(Drawer.parseLong(cje) * 10000L);
                    colors[Math.abs(i - rank) + end][6] = -16711681;
                    data[Math.abs(i - rank) + end][7] = Drawer.formatPrice(up, decLen);
                    colors[Math.abs(i - rank) + end][7] = Drawer.getColor(up, cp);
                    data[Math.abs(i - rank) + end][8] = Drawer.formatPrice(dp, decLen);
                    colors[Math.abs(i - rank) + end][8] = Drawer.getColor(dp, cp);
                    // Amplitude is the high minus the low, taken relative to the previous close.
                    data[Math.abs(i - rank) + end][9] = Drawer.formatPercent2(up - dp, cp);
                    colors[Math.abs(i - rank) + end][9] = -1;
                    data[Math.abs(i - rank) + end][10] = Drawer.formatRateHuge1000_2(zs);
                    // Adding 10000 to both sides lets the two-value colour rule compare the signed
                    // speed zs against zero.
                    colors[Math.abs(i - rank) + end][10] = Drawer.getColor(zs + 10000, 10000);
                    data[Math.abs(i - rank) + end][11] = Drawer.formatRateHuge1000_2(hs);
                    colors[Math.abs(i - rank) + end][11] = -256;
                    data[Math.abs(i - rank) + end][12] = Drawer.formatPrice(lb, 2);
                    colors[Math.abs(i - rank) + end][12] = -1;
                    data[Math.abs(i - rank) + end][13] = Drawer.formatNumberWithDecimal(wb / 100.0F, 2);
                    colors[Math.abs(i - rank) + end][13] = Drawer.getColor(wb);
                    data[Math.abs(i - rank) + end][14] = Drawer.formatRateHuge1000_3(syl);
                    colors[Math.abs(i - rank) + end][14] = -256;
                    data[Math.abs(i - rank) + end][15] = Drawer.formatRateHuge1000_2(sjl);
                    colors[Math.abs(i - rank) + end][15] = -1;
                    // A row whose bt byte is 1 gets its name colour replaced.
                    if (bt == 1) {
                        colors[Math.abs(i - rank) + end][0] = -1;
                    }
                    data[Math.abs(i - rank) + end][16] = this.codes[Math.abs(i - rank) + end];
                    colors[Math.abs(i - rank) + end][16] = -16711681;
                }
                this.mTableLayout.setSendId(this.new_beginID);
                int type;
                // A reply for the same start row while the table already holds data is a refresh
                // (type 0). Anything else is a new or moved window (type 1).
                if (this.new_beginID == this.old_beginID && this.mTableLayout.getDataLen() > 0) {
                    type = 0;
                } else {
                    type = 1;
                }
                this.mTableLayout.setData(type, data, colors);
                this.mTableLayout.forceSend(false);
                // Forward moves shift the view up one item only once the table holds at least 50
                // rows, and backward moves always shift it down one item.
                if (this.new_beginID != this.old_beginID) {
                    if (this.new_beginID > this.old_beginID) {
                        if (this.mTableLayout.getDataLen() >= 50) {
                            this.mTableLayout.moveUpOneItem();
                        }
                    } else {
                        this.mTableLayout.moveDownOneItem();
                    }
                }
                this.old_beginID = this.new_beginID;
                // The auto-refresh is re-registered only for a new window, because the window it
                // covers has changed.
                if (type == 1) {
                    setCashRankingList();
                }
            }
        } catch (Exception ex) {
            // On a parse failure the pending start row falls back to the last one applied, so
            // paging does not point at rows that were never shown.
            this.new_beginID = this.old_beginID;
            this.mTableLayout.forceSend(false);
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionMenu(Menu menu) {
    }

    @Override
    public void onOptionMenuSelect(int featureId) {
    }

    @Override
    public void clean() {
    }

    @Override
    public void update() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Android reports portrait as 1 and landscape as 2, so this field becomes 0 for portrait
        // and 1 for landscape.
        this.orientation = config.orientation - 1;
        Functions.Log("orientation = " + this.orientation);
        windowInit();
        BitmapInit();
        // RectangleInit must run before the layout params below, because they read the
        // Globe.recTable and rec_FlipperCtrl it rebuilds.
        RectangleInit();
        closePopupwin();
        if (config.orientation == 1) {
            this.mBottomButton.setVisibility(View.VISIBLE);
            this.mTaskBar.setVisibility(View.VISIBLE);
        } else {
            this.mBottomButton.setVisibility(View.INVISIBLE);
            this.mTaskBar.setVisibility(View.INVISIBLE);
        }
        this.flipperCtrl.setRect(Globe.rec_FlipperCtrl);
        RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
        m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
        this.mTableLayout.setLayoutParams(m_LayoutParams);
        this.mTableLayout.setRect(Globe.recTable);
        // The table is repositioned, re-initialised and shows a loading item, and the existing
        // auto-refresh request is left as it was.
        this.mTableLayout.revertYPosition();
        this.mTableLayout.init();
        this.mTableLayout.addLoadItem();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("screenId", this.screenId);
    }

    @Override
    public void BitmapInit() {
    }

    @Override
    public void RectangleInit() {
        // The task bar height is computed once and shared through Globe: the scaled button height
        // plus 4. Example: height 40 and scale 1.5 give 60 + 4 = 64.
        if (Globe.mTaskHeight == 0) {
            Globe.mTaskHeight = (((int) (((float) Globe.rec_btn2.getHeight()) * Globe.scale_icon)) + 2) + 2;
        }
        if (this.orientation == 0) {
            int y = Globe.Title_H;
            int width2 = Globe.fullScreenWidth;
            // Portrait table height is the full height minus the bottom button, 30% of scale_h2_percent for
            // the flipper, the task bar and the title.
            int height = Globe.fullScreenHeight - Globe.BottomButton_H - Globe.scale_h2_percent * 30 / 100 - Globe.mTaskHeight;
            Globe.recTable = new Rectangle(0, y, width2, height - Globe.Title_H);
        } else {
            // In landscape neither the bottom button nor the task bar is shown, so only the
            // flipper and title heights are subtracted.
            Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.scale_h2_percent * 30 / 100 - Globe.Title_H);
        }
        // The flipper strip sits directly under the table and takes the same 30% of scale_h2_percent.
        Globe.rec_FlipperCtrl = new Rectangle(0, Globe.Title_H + Globe.recTable.getHeight(), Globe.fullScreenWidth, (Globe.scale_h2_percent * 30) / 100);
    }


    /**
     * Sort and paging are reset to defaults: sort id 1, direction 0, start row 0. If no entry
     * matches the id, index keeps its previous value.
     */
    public void goToTable(int id) {
        this.number = Globe.Table_Number_;
        this.seqID = 1;
        this.turn = (byte) 0;
        this.new_beginID = 0;
        this.old_beginID = 0;
        this.screenId = id;
        for (int i = 0; i < this.screenIDArray.length; i++) {
            if (this.screenIDArray[i] == id) {
                this.index = i;
                break;
            }
        }
        this.mTableLayout.setStockName(this.listName2[this.index]);
        this.mTableLayout.setHeadColum(2);
        this.flipperCtrl.setSelection(this.index);
        sendCashRankingList(true);
    }

    @Override
    public void switchMarket(int id) {
        Bundle bd = new Bundle();
        bd.putInt("screenId", this.screenIDArray[id]);
        changeTo(BondScreen.class, bd);
        finish();
    }

    @Override
    public void seqTable(int cid) {
        int i = 0;
        Functions.Log("seqtable id = " + cid);
        int id = 0;
        // Maps a clicked column index to a server sort id. Columns not listed give id 0.
        switch (cid) {
            case 1:
                id = 4;
                break;
            case 2:
                id = 1;
                break;
            case 9:
                id = 22;
                break;
            case 10:
                id = 25;
                break;
            case 11:
                id = 21;
                break;
            case 12:
                id = 20;
                break;
            case 13:
                id = 26;
                break;
            case 14:
                id = 14;
                break;
            case 15:
                id = 15;
                break;
        }
        // A new sort id always starts with direction 0. Example: with the default seqID 1,
        // clicking column 2 (id 1) flips turn from 0 to 1, and a second click flips it back to 0.
        if (id != this.seqID) {
            this.turn = (byte) 0;
        } else {
            // same column again: toggle the sort direction
            if (this.turn == (byte) 0) {
                i = 1;
            }
            this.turn = (byte) i;
        }
        this.seqID = id;
        this.mTableLayout.setTurn(this.turn);
        // The request keeps the current new_beginID and number, so the newly sorted data is
        // fetched for the same window.
        sendCashRankingList(true);
    }

    @Override
    public void goToMinute() {
        Vector<String> codes = this.mTableLayout.getCode();
        if (codes != null) {
            int id = this.mTableLayout.getSelection();
            int len = codes.size();
            if (id >= 0 && id < len) {
                Globe.stockCode = codes.elementAt(id);
                Globe.stockName = this.mTableLayout.getData().elementAt(id)[0];
                Globe.stockCodeArrayIndex = id;
                Globe.stockCodeArray = new String[len];
                for (int i = 0; i < codes.size(); i++) {
                    Globe.stockCodeArray[i] = codes.elementAt(i);
                }
                changeTo(MinuteScreen.class);
                MinuteScreen.getOtherInstance(this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        // The event still reaches super.
        switch (this.keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                goToMinute();
                break;
            case KeyEvent.KEYCODE_MENU:
                openPopupwin();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                changeTo(SearchStockScreen.class);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void openPopupwin() {
        // The popup spans the full screen width at a fixed height of 158 and uses the grid adapter
        // built in init.
        layoutPopupwin(Globe.fullScreenWidth, 158, this.adapter);
        super.openPopupwin();
    }

    @Override
    public void popWinItemSelected(int id) {
        switch (id) {
            case 0:
                Bundle bd = new Bundle();
                bd.putInt("screenId", 1110);
                removeScreenWithoutId(1000);
                changeTo(StockListScreen.class, bd);
                return;
            case 2:
                bd = new Bundle();
                bd.putInt("screenId", 4100);
                removeScreenWithoutId(1000);
                changeTo(FutruesScreen.class, bd);
                return;
            case 1:
                bd = new Bundle();
                bd.putInt("screenId", 4052);
                removeScreenWithoutId(1000);
                changeTo(FiveMinuteListScreen.class, bd);
                return;
            case 3:
                bd = new Bundle();
                bd.putInt("screenId", 2601);
                bd.putBoolean("isStock", true);
                removeScreenWithoutId(1000);
                changeTo(FundListScreen.class, bd);
                return;
            case 4:
                if (Functions.LimitCheck(1, this)) {
                    removeScreenWithoutId(1000);
                    bd = new Bundle();
                    bd.putInt("screenId", 5002);
                    changeTo(WorldMarketScreen.class, bd);
                    return;
                }
                return;
            case 5:
                removeScreenWithoutId(1000);
                changeTo(HKMarketScreen.class);
                return;
            default:
                return;
        }
    }
}
