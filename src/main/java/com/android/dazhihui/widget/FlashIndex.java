/*
 * A one-line ticker widget that shows one entry (name, price, change, amount) from a table shared
 * through Globe: mFlash_words holds the display strings and mFlash_color the matching colours, one
 * row of four columns per entry. setLength must run first to allocate the table,
 * setData/processData then format one row at a time into it, and setId plus update choose which
 * row the four TextViews show. Because the table lives on Globe rather than in the view, the
 * constructor can show row 0 at once if the table was already filled.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.Drawer;
import com.welrolia.shortcut.R;

public class FlashIndex extends LinearLayout {
    private TextView tv_name;
    private TextView tv_prise;
    private TextView tv_range;
    private TextView tv_amount;
    /**
     * newId is the row to show; oldId starts at -1 so that the first update always refreshes the
     * views.
     */
    private int newId = 0, oldId = -1; //当前切换位置
    private String name; //名字
    /**
     * Count of trailing digits that processData strips from or formats into the integer prices.
     */
    private int iLen; //小数位数
    private int newPrice, lastPrice; //最新、上一个价格
    private int amount;

    public FlashIndex(Context context, AttributeSet paramAttributeSet){
        super(context, paramAttributeSet);
        WindowsManager windowsManager = (WindowsManager) context;
        LinearLayout linearLayout = (LinearLayout) windowsManager.getLayoutView(R.layout.flashele_layout);
        addView(linearLayout);

        tv_name = (TextView) linearLayout.findViewById(R.id.flashindex_tv1);
        tv_prise = (TextView) linearLayout.findViewById(R.id.flashindex_tv2);
        tv_range = (TextView) linearLayout.findViewById(R.id.flashindex_tv3);
        tv_amount = (TextView) linearLayout.findViewById(R.id.flashindex_tv4);
        tv_name.setTextSize(Globe.subMenuFontWidth);
        tv_prise.setTextSize(Globe.subMenuFontWidth);
        tv_range.setTextSize(Globe.subMenuFontWidth);
        tv_amount.setTextSize(Globe.subMenuFontWidth);
        if(Globe.mFlash_words != null && Globe.mFlash_words.length > 0){
            tv_name.setText(Globe.mFlash_words[newId][0]);
            tv_prise.setText(Globe.mFlash_words[newId][1]);
            tv_prise.setTextColor(Globe.mFlash_color[newId][1]);
            tv_range.setText(Globe.mFlash_words[newId][2]);
            tv_range.setTextColor(Globe.mFlash_color[newId][2]);
            tv_amount.setText(Globe.mFlash_words[newId][3]);
            tv_amount.setTextColor(Globe.mFlash_color[newId][3]);
        }
    }

    public FlashIndex(Context paramContext)
    {
        this(paramContext, null);
    }

    /**
     * Stretches the single inflated child to cover this view's full width and height.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b){
        super.onLayout(changed, l, t, r, b);
        View currentChild = getChildAt(0);
        if (currentChild.getVisibility() != View.GONE){
            int w = getWidth();
            int h = getHeight();
            currentChild.layout(0, 0, w, h);
        }
    }

    protected void onMeasure(int w, int h){
        // Passes this view's own measure specs straight to the child.
        super.onMeasure(w, h);
        View currentChild = getChildAt(0);
        currentChild.measure(w, h);
    }

    /**
     * Replaces the shared tables, so all rows filled before are dropped; call this before any
     * setData with a currentItemId below len.
     */
    public void setLength(int len){
        Globe.mFlash_words = new String[len][4];
        Globe.mFlash_color = new int[len][4];
    }

    public void setData(String name, int iLen, int newPrice, int lastPrice, int amount, int currentItemId) {
        this.name = name;
        this.iLen = iLen;
        this.newPrice = newPrice;
        this.lastPrice = lastPrice;
        // A zero latest price also zeroes the previous price; processData then shows price and
        // change as "-".
        if (this.newPrice == 0)
            this.lastPrice = 0;
        this.amount = amount;
        processData(currentItemId);
    }

    /**
     * Fills row currentItemId of the shared tables from the fields set by setData; column 0 is the
     * name in yellow, 1 the price, 2 the change, 3 the amount.
     */
    public void processData(int currentItemId) {
        Globe.mFlash_words[currentItemId][0] = name;
        Globe.mFlash_color[currentItemId][0] = Color.YELLOW;
        if (newPrice != 0) {
            Globe.mFlash_words[currentItemId][1] = String.valueOf(newPrice);
            // Drops the last iLen characters of the integer price, e.g. newPrice 123456 with iLen
            // 2 gives "1234".
            Globe.mFlash_words[currentItemId][1] = Globe.mFlash_words[currentItemId][1].substring(0, Globe.mFlash_words[currentItemId][1].length() - iLen);
            // The price colour comes from Drawer.getColor comparing the latest and previous
            // prices.
            Globe.mFlash_color[currentItemId][1] = Drawer.getColor(newPrice, lastPrice);

            Globe.mFlash_words[currentItemId][2] = String.valueOf(newPrice - lastPrice);
            Globe.mFlash_words[currentItemId][2] = Drawer.format(newPrice - lastPrice, iLen);
            // The change always uses the same colour as the price.
            Globe.mFlash_color[currentItemId][2] = Globe.mFlash_color[currentItemId][1];
        } else {
            Globe.mFlash_words[currentItemId][1] = "-";
            Globe.mFlash_words[currentItemId][2] = "-";
            Globe.mFlash_color[currentItemId][1] = Color.CYAN;
            Globe.mFlash_color[currentItemId][2] = Globe.mFlash_color[currentItemId][1];
        }

        if (amount == 0) {
            Globe.mFlash_words[currentItemId][3] = "-";
            Globe.mFlash_color[currentItemId][3] = Color.CYAN;
        } else {
            Globe.mFlash_words[currentItemId][3] = String.valueOf(amount);
            Globe.mFlash_color[currentItemId][3] = Color.CYAN;

            // Four or fewer digits are padded to four and get a "0." prefix, e.g. 1234 becomes
            // "0.1234亿" and 12 becomes "0.0012亿". Longer values
            // lose their last four digits, e.g. 123456 becomes "12亿".
            if (Globe.mFlash_words[currentItemId][3].length() <= 4) {
                StringBuffer sb = new StringBuffer();
                sb.append("0.").append("0000".substring(Globe.mFlash_words[currentItemId][3].length())).append(Globe.mFlash_words[currentItemId][3]);
                Globe.mFlash_words[currentItemId][3] = sb.toString();
            } else {
                Globe.mFlash_words[currentItemId][3] = Globe.mFlash_words[currentItemId][3].substring(0, Globe.mFlash_words[currentItemId][3].length() - 4);
            }

            if (!Globe.mFlash_words[currentItemId][3].equals("-"))
                Globe.mFlash_words[currentItemId][3] = Globe.mFlash_words[currentItemId][3] + "亿";

        }
    }

    /**
     * Returns the name of the selected row; needs the table allocated and newId inside it.
     */
    public String getName() {
        return Globe.mFlash_words[newId][0];
    }

    public int getLength() {
        return Globe.mFlash_words == null ? 0 : Globe.mFlash_words.length;
    }

    /**
     * 更新当前项目的ID
     *@param id 项目ID
     */
    public void setId(int id){
        // Only records the row; the views change on the next update call.
        newId = id;
    }

    /**
     * 更新显示内容
     */
    public void update() {
        if(Globe.mFlash_words != null) {
            // An id past the end of the table leaves the views as they are.
            if (newId >= Globe.mFlash_words.length) return;
            // If the selected row has not changed, nothing is redrawn, so new data written into
            // the row already on screen appears only after another row has been shown.
            if(newId!=oldId){
                tv_name.setText(Globe.mFlash_words[newId][0]);
                tv_prise.setText(Globe.mFlash_words[newId][1]);
                tv_prise.setTextColor(Globe.mFlash_color[newId][1]);
                tv_range.setText(Globe.mFlash_words[newId][2]);
                tv_range.setTextColor(Globe.mFlash_color[newId][2]);
                tv_amount.setText(Globe.mFlash_words[newId][3]);
                tv_amount.setTextColor(Globe.mFlash_color[newId][3]);
                oldId = newId;
                postInvalidate();
            }
        }
    }
}
