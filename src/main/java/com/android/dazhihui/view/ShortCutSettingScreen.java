/*
 * Lets the user pick exactly four shortcut entries from a fixed list of names and saves the
 * choice. init() builds the view in code: a scroll view holds one checkbox per name, checked where
 * the index appears in Globe.ShortCutChoice, then a confirm button. On confirm,
 * getCheckedItemSum() collects the checked indexes. Exactly four are copied into
 * Globe.ShortCutChoice and stored through RmsAdapter under "SHORTCUT_CHOICE"; any other count
 * shows a warning dialog.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.welrolia.shortcut.R;

public class ShortCutSettingScreen extends WindowsManager {

    /**
     * A name's index in this array is the value stored in Globe.ShortCutChoice, so reordering it
     * changes which saved shortcuts are shown.
     */
    private String[] mShortCutNames = {"行情走势", "综合排名", "资讯中心", "在线交易",
            "开放基金", "全球市场", "板块监测", "阶段统计",
            "最新浏览", "服务中心", "设置帮助"};

    private CheckBox[] cb = null;

    /**
     * Filled by getCheckedItemSum with the checked indexes in ascending order; only the first num
     * entries are meaningful.
     */
    private byte[] ids = null;

    @Override
    public void init() {
        RelativeLayout relative = new RelativeLayout(this);
        relative.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        ScrollView scrollView = new ScrollView(this);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.RIGHT_OF, 3);
        scrollView.setLayoutParams(rl);

        LinearLayout linear = new LinearLayout(this);
        FrameLayout.LayoutParams sl = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linear.setLayoutParams(sl);
        linear.setOrientation(LinearLayout.VERTICAL);

        relative.addView(scrollView);
        scrollView.removeAllViews();
        scrollView.addView(linear);

        cb = new CheckBox[mShortCutNames.length];// 把复选框编号
        for (int i = 0; i < mShortCutNames.length; i++) {

            cb[i] = new CheckBox(this);
            cb[i].setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            cb[i].setText(mShortCutNames[i]);
            cb[i].setChecked(false);
            // View ids run from 1 to the number of names, so no checkbox gets id 0.
            cb[i].setId(i + 1);

            // Pre-checks a box when its index appears anywhere in Globe.ShortCutChoice.
            for (int j = 0; j < Globe.ShortCutChoice.length; j++) {
                if (i == Globe.ShortCutChoice[j])
                    cb[i].setChecked(true);
            }
            linear.addView(cb[i]);

        }
        Button btn = new Button(this);
        btn.setText(getString(R.string.confirm));
        btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int num = getCheckedItemSum();
                // Since counts above 4 are caught first, the next branch is reached only with
                // exactly 4. Example: boxes 0, 2, 5 and 9 checked store 0, 2, 5, 9.
                if (num > 4) {
                    showDialog(0);
                } else if (num >= 4) {

                    for (int i = 0; i < num; i++) {
                        Globe.ShortCutChoice[i] = ids[i];
                    }
                    
                    RmsAdapter rms = new RmsAdapter(ShortCutSettingScreen.this);
                    // The choice is saved only after Globe.ShortCutChoice has been updated, so the
                    // stored value matches the one in memory.
                    rms.put("SHORTCUT_CHOICE", Globe.ShortCutChoice);
                    rms.close();
                    
                    ShortCutSettingScreen.this.finish();
                } else {
                    showDialog(1);
                }
            }
        });

        linear.addView(btn);

        setContentView(relative);
    }

    @Override
    public void update() {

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

    @Override
    public void httpCompleted(Response response) {

    }

    @Override
    public void httpException(Exception e) {

    }

    // 查复选框的个数

    public int getCheckedItemSum() {
        int num = 0;
        // ids is reallocated on each call, so earlier results never leak into a new count.
        ids = new byte[cb.length];
        for (int i = 0; i < cb.length; i++)
            if (cb[i].isChecked())
                ids[num++] = (byte) i;
        return num;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 gives the too-many message and any other id gives the too-few message. The button's
        // empty handler only closes the dialog.
        String title = "";
        if (id == 0) {
            title = "快捷菜单数目不得超出4个，请重新选择！";
        } else {
            title = "快捷菜单数目不得少于4个，请重新选择！";
        }
        return new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
                .setTitle(title)
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {

                            }
                        })
                .create();

    }
}
