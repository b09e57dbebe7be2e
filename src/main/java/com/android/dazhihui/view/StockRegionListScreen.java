/*
 * Shows a table of sector quotes with two modes chosen by screenId: 4500 lists every sector, and
 * any other id lists the members of the sector numbered screenId - 4500, with a summary row for
 * the sector itself. Requests are built from the shared paging and sort state (seqID, turn,
 * new_beginID, number). httpCompleted parses each part of the response into row strings and
 * colours and hands them to the TableLayout. It then registers an auto-refresh request for the
 * window the table holds. Sorting (seqTable) and paging (sendTable) reset or move new_beginID and
 * re-send. httpCompleted compares new_beginID with old_beginID to tell a fresh page from a
 * refresh.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.welrolia.shortcut.R;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Screen ids 4500 and above drive everything here: 4500 means the full sector list, and any larger
 * id carries a sector number as an offset from 4500.
 */
public class StockRegionListScreen extends WindowsManager {
    private BottomButton button;
    private GridViewAdapter adapter = null;
    int keyCode;
    private String name;
    private TableLayout mTableLayout = null;
    private TaskBar mTaskBar;
    /**
     * Column order used by every row built in httpCompleted: index 0 holds the name, indexes 1 to
     * 8 hold the quote fields and index 9 holds the code.
     */
    String[] headers = new String[]{"板块名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额", "最高", "最低", "代码"};
    /**
     * Rows asked for per request; init takes it from Globe.Table_Number_, and sendTable sets it to
     * 10, where it stays for later requests, sorting included.
     */
    private int number = 0;
    /**
     * Sort key byte sent in every request; seqTable maps header ids 1 and 2 to keys 4 and 1.
     */
    private int seqID = 1;
    /**
     * Total rows the server reports, used to decide whether another page exists.
     */
    private int totalNumber;
    /**
     * Only columns 1 and 2 are marked clickable, which are the two header ids seqTable handles.
     */
    boolean[] canClick = new boolean[]{false, true, true, false, false, false, false, false, false};
    /**
     * 129 has bits 0 and 7 set, the same two bits httpCompleted tests in the returned type to read
     * optional fields.
     */
    private int requestType = 129;
    /**
     * Start index of the page being requested; old_beginID holds the start of the page last shown,
     * and the two are compared when data arrives.
     */
    private int new_beginID = 0;
    private int old_beginID = 0;
    /**
     * Sort direction, toggled between 0 and 1 by repeated sorts on the same key.
     */
    private byte turn = (byte) 0;

    public void BitmapInit() {
    }

    /**
     * The task bar height is cached in Globe the first time, as the scaled button height plus 4.
     * In portrait (orientation 0) the table loses the title, bottom button and task bar heights;
     * for example 800 - 60 - 70 - 50 = 620. In landscape only the title is removed.
     */
    public void RectangleInit() {
        if (Globe.mTaskHeight == 0) {
            Globe.mTaskHeight = ((int) (((float) Globe.rec_btn2.getHeight()) * Globe.scale_icon)) + 4;
        }
        if (this.orientation == 0) {
            Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, ((Globe.fullScreenHeight - Globe.BottomButton_H) - Globe.mTaskHeight) - Globe.Title_H);
        } else {
            Globe.recTable = new Rectangle(0, Globe.Title_H, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.Title_H);
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps screenId so init can restore it when the activity is recreated.
        outState.putInt("screenId", this.screenId);
    }

    /**
     * The screenId comes from the intent extras, but saved state overrides it when present. Paging
     * starts at row 0, and the first request goes out at the end of the setup.
     */
    public void init() {
        Intent it = getIntent();
        this.screenId = it.getExtras().getInt("screenId");
        this.adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids, GameConst.popupWin_Table_Names);
        // Saved state wins over the intent extra, so a recreated screen keeps its mode.
        if (savedInstanceState != null) {
            this.screenId = savedInstanceState.getInt("screenId");
        }
        this.old_beginID = 0;
        this.new_beginID = 0;
        setContentView(R.layout.table_layout2);
        setFatherLayout(findViewById(R.id.table2_layout));
        ((CustomTitle) findViewById(R.id.table2_upbar)).setTitle("板块监测");
        this.mTableLayout = (TableLayout) findViewById(R.id.table2_tableLayout);
        this.mTableLayout.setHeaders(this.headers);
        this.mTableLayout.setCanClick(this.canClick);
        this.mTableLayout.setHeadColum(2);
        RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
        m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
        this.mTableLayout.setLayoutParams(m_LayoutParams);
        this.number = Globe.Table_Number_;
        int rid = 5;
        this.button = (BottomButton) findViewById(R.id.table2_button);
        this.mTaskBar = (TaskBar) findViewById(R.id.table2_btnbar);
        this.mTaskBar.setLeftId(-1);
        this.mTaskBar.setRightId(rid);
        // For example, id 4503 requests sector 3 along with the quote data for Globe.stockCode,
        // while 4500 requests the full list under sector id 105.
        switch (this.screenId) {
            case 4500:
                this.name = "板块名称";
                sendRegionIndex(105, true);
                break;
            default:
                // Only the sector detail mode calls addRegion, and setRegionData later fills that
                // area from the 2939 and 2940 replies.
                this.mTableLayout.addRegion();
                this.name = Globe.stockName;
                sendRegionDetail(this.screenId - 4500, true);
                break;
        }
        this.mTableLayout.setStockName(this.name);
        // Landscape hides the bottom button and task bar.
        if (this.orientation != 0) {
            this.button.setVisibility(View.INVISIBLE);
            this.mTaskBar.setVisibility(View.INVISIBLE);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration reports portrait as 1 and landscape as 2, so subtracting 1 gives the 0 for
        // portrait that RectangleInit and init test.
        this.orientation = newConfig.orientation - 1;
        Functions.Log("orientation = " + this.orientation);
        windowInit();
        BitmapInit();
        // RectangleInit must run before the layout params below, because they read the
        // Globe.recTable it rebuilds.
        RectangleInit();
        closePopupwin();
        if (newConfig.orientation == 1) {
            this.button.setVisibility(View.VISIBLE);
            this.mTaskBar.setVisibility(View.VISIBLE);
        } else {
            this.button.setVisibility(View.INVISIBLE);
            this.mTaskBar.setVisibility(View.INVISIBLE);
        }
        RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
        m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
        this.mTableLayout.setRect(Globe.recTable);
        // The detail mode adds its sector area again after the table is rebuilt for the new size.
        if (this.screenId != 4500) {
            this.mTableLayout.addRegion();
        }
        this.mTableLayout.setLayoutParams(m_LayoutParams);
        this.mTableLayout.revertYPosition();
        this.mTableLayout.init();
        this.mTableLayout.addLoadItem();
    }

    /**
     * Choosing the current key again flips turn, and choosing a different key resets turn to 0.
     * For example, with seqID 4 and turn 0, seqTable(1) gives turn 1, and seqTable(2) then
     * switches to key 1 with turn 0. Any other id maps to key 0. Paging then restarts at row 0 and
     * the table is emptied before the first request is re-sent.
     */
    public void seqTable(int id) {
        Functions.Log("seqtable id = " + id);
        int newID = 0;
        switch (id) {
            case 1:
                newID = 4;
                break;
            case 2:
                newID = 1;
                break;
        }
        if (newID != this.seqID) {
            this.turn = (byte) 0;
        } else if (this.turn == (byte) 0) {
            this.turn = (byte) 1;
        } else {
            this.turn = (byte) 0;
        }
        this.seqID = newID;
        this.old_beginID = 0;
        this.new_beginID = 0;
        this.mTableLayout.revertYPosition();
        this.mTableLayout.removeData();
        this.mTableLayout.setTurn(this.turn);
        if (this.screenId == 4500) {
            sendRegionIndex(105, true);
        } else {
            sendRegionDetail(this.screenId - 4500, true);
        }
    }

    /**
     * Cancels any auto-refresh first so a stale window does not overwrite the new page. Request
     * 2955 carries sector id, request type, sort key, direction, start row and row count, in that
     * order. The empty 2963 request returns the server time that httpCompleted uses to stop
     * refreshing.
     */
    private void sendRegionIndex(int id, boolean bFirst) {
        delAutoRequest(this.autoRequest);
        this.mTableLayout.setTurn(this.turn);
        StructRequest[] output = new StructRequest[2];
        output[0] = new StructRequest(2955);
        output[0].writeShort(id);
        output[0].writeShort(this.requestType);
        output[0].writeByte(this.seqID);
        output[0].writeByte(this.turn);
        output[0].writeShort(this.new_beginID);
        output[0].writeShort(this.number);
        output[1] = new StructRequest(2963);
        sendRequest(new Request(output, this.screenId), bFirst);
    }

    /**
     * Uses the same 2955 layout as sendRegionIndex but also asks for 2940 and 2939 for
     * Globe.stockCode, whose replies fill the sector summary row.
     */
    private void sendRegionDetail(int id, boolean bFirst) {
        delAutoRequest(this.autoRequest);
        StructRequest[] output = new StructRequest[4];
        output[0] = new StructRequest(2955);
        output[0].writeShort(id);
        output[0].writeShort(this.requestType);
        output[0].writeByte(this.seqID);
        output[0].writeByte(this.turn);
        output[0].writeShort(this.new_beginID);
        output[0].writeShort(this.number);
        output[1] = new StructRequest(2940);
        output[1].writeString(Globe.stockCode);
        output[2] = new StructRequest(2939);
        output[2].writeString(Globe.stockCode);
        output[3] = new StructRequest(2963);
        sendRequest(new Request(output, this.screenId), bFirst);
    }

    /**
     * Builds the same request as sendRegionIndex but does not send it. Instead it registers it as
     * the auto-refresh and sizes it from the table's current begin id and data length, so
     * refreshes cover every row the table holds. Storing it in autoRequest lets the next
     * delAutoRequest cancel it.
     */
    private void setRegionIndex(int id) {
        delAutoRequest(this.autoRequest);
        this.mTableLayout.setTurn(this.turn);
        StructRequest[] output = new StructRequest[2];
        output[0] = new StructRequest(2955);
        output[0].writeShort(id);
        output[0].writeShort(this.requestType);
        output[0].writeByte(this.seqID);
        output[0].writeByte(this.turn);
        output[0].writeShort(this.mTableLayout.getBeginId());
        output[0].writeShort(this.mTableLayout.getDataLen());
        output[1] = new StructRequest(2963);
        Request request = new Request(output, this.screenId);
        setAutoRequest(request);
        this.autoRequest = request;
    }

    /**
     * Detail counterpart of setRegionIndex, with the same window taken from the table and the same
     * 2940 and 2939 parts.
     */
    private void setRegionDetail(int id) {
        delAutoRequest(this.autoRequest);
        StructRequest[] output = new StructRequest[4];
        output[0] = new StructRequest(2955);
        output[0].writeShort(id);
        output[0].writeShort(this.requestType);
        output[0].writeByte(this.seqID);
        output[0].writeByte(this.turn);
        output[0].writeShort(this.mTableLayout.getBeginId());
        output[0].writeShort(this.mTableLayout.getDataLen());
        output[1] = new StructRequest(2940);
        output[1].writeString(Globe.stockCode);
        output[2] = new StructRequest(2939);
        output[2].writeString(Globe.stockCode);
        output[3] = new StructRequest(2963);
        Request request = new Request(output, this.screenId);
        setAutoRequest(request);
        this.autoRequest = request;
    }

    /**
     * Each reply part is parsed only if present. The 2939 part must be read before 2940 because it
     * supplies the previous close that 2940 uses. Table rows are published from the 2955 block in
     * index mode, and from the 2940 block in detail mode so the table and summary row update
     * together.
     */
    public void httpCompleted(Response response) {
        // The 2955 reply holds a skipped short, the returned type, the total and the row count,
        // then one record per row.
        byte[] data = response.getData(2955);
        String[][] tableData = (String[][]) null;
        int[][] color = (int[][]) null;
        int[] widthArray = (int[]) null;
        String[] regionData = new String[this.headers.length];
        int[] regionColor = new int[this.headers.length];
        StructResponse sr;
        if (data != null) {
            int i;
            sr = new StructResponse(data);
            sr.readShort();
            int type = sr.readShort();
            this.totalNumber = sr.readShort();
            int number = sr.readShort();
            int beginId = 0;
            int endId = number - 1;
            if (this.screenId == 4500) {
                tableData = (String[][]) Array.newInstance(String.class, new int[]{number, this.headers.length});
                color = (int[][]) Array.newInstance(Integer.TYPE, new int[]{number, this.headers.length});
                // Only the sector list reads a per-row width value, so only it allocates
                // widthArray.
                widthArray = new int[number];
            } else {
                tableData = (String[][]) Array.newInstance(String.class, new int[]{number, this.headers.length});
                color = (int[][]) Array.newInstance(Integer.TYPE, new int[]{number, this.headers.length});
            }
            boolean bMore = false;
            // For example, start 20 with 10 rows and total 35 gives 30 < 35, so more rows exist; a
            // total of 30 means the last page.
            if (this.new_beginID + number < this.totalNumber) {
                bMore = true;
            }
            this.mTableLayout.setMoreInfo(bMore);
            this.mTableLayout.setAllLength(this.totalNumber);
            // i counts down while the row index (endId - i) + beginId counts up. For number 3, i =
            // 2, 1, 0 fill rows 0, 1, 2, so rows keep the order the server sent them.
            for (i = endId; i >= beginId; i--) {
                String code = sr.readString();
                tableData[(endId - i) + beginId][0] = sr.readString();
                color[(endId - i) + beginId][0] = -25600;
                // Each record has its own decimal count, used for every price in the row.
                int decimal = sr.readByte();
                sr.readByte();
                int lastClose = sr.readInt();
                sr.readInt();
                int last = sr.readInt();
                int high = sr.readInt();
                int low = sr.readInt();
                int cje = sr.readInt();
                if (this.screenId == 4500) {
                    // The record stream is sequential, so this extra short must be read in index
                    // mode, or every later field in the row would shift.
                    widthArray[(endId - i) + beginId] = sr.readShort();
                }
                // Optional fields depend on the bits of the returned request type
                int cjl = 0;
                // Bit 0 of the type adds a short and a volume integer; without it the volume
                // column shows 0.
                if ((type >>> 0) % 2 != 0) {
                    sr.readShort();
                    cjl = sr.readInt();
                }
                int bFlag = 0;
                // Bit 7 adds a flag byte; a flag of 1 replaces the name colour set above.
                if ((type >>> 7) % 2 != 0) {
                    bFlag = sr.readByte();
                }
                tableData[(endId - i) + beginId][1] = Drawer.formatPrice(last, decimal);
                color[(endId - i) + beginId][1] = Drawer.getColor(last, lastClose);
                tableData[(endId - i) + beginId][2] = Drawer.formatRate(last, lastClose);
                color[(endId - i) + beginId][2] = color[(endId - i) + beginId][1];
                tableData[(endId - i) + beginId][3] = Drawer.formatDelta(last, lastClose, decimal);
                color[(endId - i) + beginId][3] = color[(endId - i) + beginId][1];
                tableData[(endId - i) + beginId][4] = Drawer.formatPrice(lastClose, decimal);
                color[(endId - i) + beginId][4] = -1;
                tableData[(endId - i) + beginId][5] = Functions.formatNumString(Drawer.parseLong(cjl));
                color[(endId - i) + beginId][5] = -256;
                // The amount is multiplied by 10000 before formatting, while the volume is
                // formatted unscaled.
                tableData[(endId - i) + beginId][6] = Functions.formatNumString(Drawer.parseLong(cje) * 10000);
                color[(endId - i) + beginId][6] = -16711681;
                tableData[(endId - i) + beginId][7] = Drawer.formatPrice(high, decimal);
                color[(endId - i) + beginId][7] = Drawer.getColor(high, lastClose);
                tableData[(endId - i) + beginId][8] = Drawer.formatPrice(low, decimal);
                color[(endId - i) + beginId][8] = Drawer.getColor(low, lastClose);
                if (bFlag == 1) {
                    color[(endId - i) + beginId][0] = -1;
                }
                tableData[(endId - i) + beginId][9] = code;
                color[(endId - i) + beginId][9] = -256;
            }
            if (this.screenId == 4500) {
                this.mTableLayout.setSendId(this.new_beginID);
                int bMove = 1;
                // bMove is 0 only when the same page arrives again while the table already has
                // rows, which is a refresh. In that case the existing auto-refresh is kept instead
                // of being registered again.
                if (this.new_beginID == this.old_beginID && this.mTableLayout.getDataLen() > 0) {
                    bMove = 0;
                }
                this.mTableLayout.setData(bMove, tableData, color, widthArray);
                this.mTableLayout.forceSend(false);
                // A lower start than last time means the user paged up, so the view moves down one
                // item. A higher start moves up one item only once the table holds at least 50
                // rows.
                if (this.new_beginID != this.old_beginID) {
                    if (this.new_beginID <= this.old_beginID) {
                        this.mTableLayout.moveDownOneItem();
                    } else if (this.mTableLayout.getDataLen() >= 50) {
                        this.mTableLayout.moveUpOneItem();
                    }
                }
                // Recording the start makes the next reply for this page count as a refresh.
                this.old_beginID = this.new_beginID;
                if (bMove == 1) {
                    setRegionIndex(105);
                }
            }
        }
        data = response.getData(2939);
        // Stays 0 when no 2939 part arrived, and the 2940 block then computes its rate and change
        // against 0.
        int lastClose = 0;
        if (data != null) {
            sr = new StructResponse(data);
            String regionCode = sr.readString();
            String regionName = sr.readString();
            sr.readByte();
            sr.readByte();
            sr.readShort();
            // Only the code, name and previous close are kept from this record; the other fields
            // are read to step past them.
            lastClose = sr.readInt();
            sr.readInt();
            sr.readInt();
            sr.readInt();
            sr.readInt();
            regionData[9] = regionCode;
            regionData[0] = regionName;
        }
        data = response.getData(2940);
        if (data != null) {
            sr = new StructResponse(data);
            // The summary row always formats prices with 2 decimals, since this record carries no
            // decimal count.
            int decimal = 2;
            int tag = sr.readByte();
            int last = sr.readInt();
            sr.readInt();
            int high = sr.readInt();
            int low = sr.readInt();
            long vol = Drawer.parseLong(sr.readInt());
            long amount = Drawer.parseLong(sr.readInt());
            sr.readInt();
            sr.readInt();
            sr.readInt();
            // A tag of 1 means three more integers follow, and they are skipped to keep the stream
            // aligned.
            if (tag == 1) {
                sr.readInt();
                sr.readInt();
                sr.readInt();
            }
            sr.readShort();
            // A counted list of integer pairs ends the record and is skipped.
            int num = sr.readShort();
            for (int i = 0; i < num; i++) {
                sr.readInt();
                sr.readInt();
            }
            regionData[1] = Drawer.formatPrice(last, decimal);
            regionData[2] = Drawer.formatRate(last, lastClose);
            regionData[3] = Drawer.formatDelta(last, lastClose, decimal);
            regionData[4] = Drawer.formatPrice(lastClose, decimal);
            regionData[5] = Functions.formatNumString(vol);
            regionData[6] = Functions.formatNumString(10000 * amount);
            regionData[7] = Drawer.formatPrice(high, decimal);
            regionData[8] = Drawer.formatPrice(low, decimal);
            regionColor[0] = -25600;
            regionColor[1] = Drawer.getColor(last, lastClose);
            regionColor[2] = regionColor[1];
            regionColor[3] = regionColor[1];
            regionColor[4] = -1;
            regionColor[5] = -256;
            regionColor[6] = -16711681;
            regionColor[7] = Drawer.getColor(high, lastClose);
            regionColor[8] = Drawer.getColor(low, lastClose);
            regionColor[9] = -256;
            // Detail mode publishes the member rows and the sector row here and then registers its
            // auto-refresh, following the same bMove rule as the index mode.
            if (this.screenId != 4500) {
                this.mTableLayout.setSendId(this.new_beginID);
                int bMove = 1;
                if (this.new_beginID == this.old_beginID && this.mTableLayout.getDataLen() > 0) {
                    bMove = 0;
                }
                this.mTableLayout.setData(bMove, tableData, color);
                this.mTableLayout.setRegionData(regionData, regionColor);
                this.mTableLayout.forceSend(false);
                if (this.new_beginID != this.old_beginID) {
                    if (this.new_beginID <= this.old_beginID) {
                        this.mTableLayout.moveDownOneItem();
                    } else if (this.mTableLayout.getDataLen() >= 50) {
                        this.mTableLayout.moveUpOneItem();
                    }
                }
                this.old_beginID = this.new_beginID;
                if (bMove == 1) {
                    setRegionDetail(this.screenId - 4500);
                }
            }
        }
        data = response.getData(2963);
        if (data != null) {
            sr = new StructResponse(data);
            sr.readShort();
            sr.readByte();
            sr.readByte();
            Globe.hour = sr.readByte();
            Globe.minute = sr.readByte();
            Globe.second = sr.readByte();
            // Auto-refresh stops outside 9:00 to 15:29 server time. For example, 8:59 and 15:30
            // stop it, while 9:00 and 15:29 keep it running.
            if (Globe.hour < 9 || Globe.hour > 15 || (Globe.hour == 15 && Globe.minute >= 30)) {
                delAutoRequest(this.autoRequest);
            }
        }
    }

    /**
     * Action 2 pages up and action 3 pages down; each cancels the auto-refresh and sends a
     * non-first request of 10 rows. Going up moves back 10 from the table's begin id and stops at
     * 0, so begin 25 gives 15 and begin 7 gives 0; nothing happens when new_beginID is already 0.
     * Going down starts right after the table's end id and only runs while the table has data and
     * reports more rows.
     */
    public void sendTable(int action) {
        if (action == 2) {
            if (this.new_beginID != 0) {
                delAutoRequest(this.autoRequest);
                this.number = 10;
                this.new_beginID = this.mTableLayout.getBeginId() - this.number > 0 ? this.mTableLayout.getBeginId() - this.number : 0;
                if (this.screenId == 4500) {
                    sendRegionIndex(105, false);
                } else {
                    sendRegionDetail(this.screenId - 4500, false);
                }
            }
        } else if (action == 3) {
            Vector<String[]> data = this.mTableLayout.getData();
            if (data != null && this.mTableLayout.hasMoreInfo()) {
                delAutoRequest(this.autoRequest);
                this.new_beginID = this.mTableLayout.getEndId() + 1;
                this.number = 10;
                if (this.screenId == 4500) {
                    sendRegionIndex(105, false);
                } else {
                    sendRegionDetail(this.screenId - 4500, false);
                }
            }
        }
    }

    /**
     * Request failures get no handling here, so the table keeps whatever it last showed.
     */
    public void httpException(Exception e) {
    }

    /**
     * Records the pressed key, opens the popup on Menu, switches to search on Search, and always
     * passes the event to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        switch (this.keyCode) {
            case KeyEvent.KEYCODE_MENU:
                openPopupwin();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                changeTo(SearchStockScreen.class);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Functions.Log("release=" + keyCode);
        // Clears the key stored by onKeyDown once it is released.
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Every touch reaching the activity is reported as consumed.
        return true;
    }

    /**
     * The popup spans the full screen width with two rows of 79 px, which gives a height of 158.
     */
    public void openPopupwin() {
        int width = Globe.fullScreenWidth;
        int row = 2;
        int height = row * 79;
        layoutPopupwin(width, height, this.adapter);
        super.openPopupwin();
    }

    /**
     * Each entry removes all screens except id 1000 and then opens its market screen, passing a
     * screenId where needed. Entry 4 opens only when LimitCheck(1, this) passes, and unknown
     * indexes do nothing.
     */
    public void popWinItemSelected(int itemIndex) {
        switch (itemIndex) {
            case 0:
                removeScreenWithoutId(1000);
                Bundle bd = new Bundle();
                bd.putInt("screenId", 1110);
                changeTo(StockListScreen.class, bd);
                return;
            case 1:
                removeScreenWithoutId(1000);
                bd = new Bundle();
                bd.putInt("screenId", 4052);
                changeTo(FiveMinuteListScreen.class, bd);
                return;
            case 2:
                removeScreenWithoutId(1000);
                bd = new Bundle();
                bd.putInt("screenId", 4100);
                changeTo(FutruesScreen.class, bd);
                return;
            case 3:
                removeScreenWithoutId(1000);
                bd = new Bundle();
                bd.putInt("screenId", 2601);
                bd.putBoolean("isStock", true);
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
            case 6:
                removeScreenWithoutId(1000);
                bd = new Bundle();
                bd.putInt("screenId", 4007);
                changeTo(BondScreen.class, bd);
                return;
            default:
                return;
        }
    }

    /**
     * In index mode, picking a row opens this screen again for that sector with screenId regionId
     * + 4500; for example, sector 7 opens 4507. This instance finishes only when the id is 0. In
     * detail mode, picking a row opens the minute screen for that member.
     */
    public void goToMinute() {
        Vector<String> codes = this.mTableLayout.getCode();
        if (codes != null) {
            int select = this.mTableLayout.getSelection();
            int len = codes.size();
            // Out-of-range selections, including -1, do nothing.
            if (select >= 0 && select < len) {
                switch (this.screenId) {
                    case 4500:
                        Globe.stockCode = codes.elementAt(select);
                        Globe.stockName = this.mTableLayout.getData().elementAt(select)[0];
                        Globe.regionId = this.mTableLayout.getIds().elementAt(select).intValue();
                        Bundle bd = new Bundle();
                        bd.putInt("screenId", Globe.regionId + 4500);
                        changeTo(StockRegionListScreen.class, bd);
                        if (Globe.regionId == 0) {
                            finish();
                            return;
                        }
                        return;
                    default:
                        Globe.stockCodeArrayIndex = 0;
                        Globe.stockCode = codes.elementAt(select);
                        Globe.stockName = this.mTableLayout.getData().elementAt(select)[0];
                        Globe.regionId = 0;
                        Globe.stockCodeArrayIndex = select;
                        // All member codes are copied so the minute screen can step through them
                        // starting at the selected row.
                        Globe.stockCodeArray = new String[len];
                        for (int i = 0; i < codes.size(); i++) {
                            Globe.stockCodeArray[i] = codes.elementAt(i);
                        }
                        changeTo(MinuteScreen.class);
                        MinuteScreen.getOtherInstance(this);
                        return;
                }
            }
        }
    }

    /**
     * Opens the minute screen on the sector itself. The code array holds the sector code at index
     * 0 followed by the members, so 3 members give 4 entries, and the minute screen starts at
     * index 0.
     */
    public void goToRegion() {
        Vector<String> codes = this.mTableLayout.getCode();
        if (codes != null) {
            int len = codes.size() + 1;
            Globe.stockCode = this.mTableLayout.getRegionCode();
            Globe.stockName = this.mTableLayout.getRegionData()[0];
            Globe.regionId = 0;
            Globe.stockCodeArrayIndex = 0;
            Globe.stockCodeArray = new String[len];
            Globe.stockCodeArray[0] = Globe.stockCode;
            for (int i = 1; i < codes.size() + 1; i++) {
                Globe.stockCodeArray[i] = codes.elementAt(i - 1);
            }
            changeTo(MinuteScreen.class);
            MinuteScreen.getOtherInstance(this);
        }
    }

    public void destroy() {
        // Only the full sector list clears Globe.regionId, so a sector detail screen closing does
        // not reset it.
        if (this.screenId == 4500) {
            Globe.regionId = 0;
        }
    }

    public void update() {
    }

    public void clean() {
    }

    public void onCreateOptionMenu(Menu menu) {
    }

    public void onOptionMenuSelect(int index) {
    }
}
