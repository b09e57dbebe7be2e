/*
 * Service-centre screen: a fixed four-item list plus a menu-key popup grid for jumping between
 * market screens. List taps open a dial dialog, a friend-referral screen, a web page or a branch
 * search screen. The menu key lays out the popup from the GridViewAdapter built in init(), so
 * init() must run before the popup opens. Network callbacks and lifecycle hooks are left empty.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

public class ServeCenter extends WindowsManager {
    private CustomTitle mCustomTitle;

    /**
     * The order of these labels must match the case numbers in the item click listener below.
     */
    String[] mStrings = {"1 、示例证券专线", "2 、推荐好友", "3 、示例网站 ", "4 、营业部查询"};

    @Override
    public void init() {
        screenId = 300;
        setContentView(R.layout.servecenter);
        setFatherLayout(findViewById(R.id.table_layout));
        mCustomTitle = (CustomTitle) findViewById(R.id.table_upbar);
        mCustomTitle.setTitle("服务中心");

        // The grid adapter is built once here and reused each time the menu popup opens. The 2 is
        // passed straight to GridViewAdapter with the GameConst id and name tables.
        adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids, GameConst.popupWin_Table_Names);

        ListView lv = (ListView) findViewById(R.id.serveceter_listView1);
        lv.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, mStrings));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                    int position, long id) {
                // Position 0 shows dialog 0, and onCreateDialog ignores the id, so every shown
                // dialog is the dial prompt.
                switch (position) {
                    case 0:
                        ServeCenter.this.showDialog(0);
                        break;
                    case 1:
                        changeTo(ToldFriendScreen.class);
                        break;
                    case 2:
                        // Opens the fixed web page through Functions.goNextUrl; the other two
                        // arguments are passed as null.
                        Functions.goNextUrl(ServeCenter.this, null,
                                "http://www.broker.example/index.html", null);
                        break;
                    case 3:
                        changeTo(SalesBaiduSearchScreen.class);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected Dialog onCreateDialog(int id)
    {

        // The positive button dials the service number; the negative button has an empty handler,
        // so the dialog simply closes.
        return new AlertDialog.Builder(this)
                .setMessage(R.string.servecenter)
                .setPositiveButton(R.string.dial,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                dialNumber();
                            }
                        }).setNegativeButton(R.string.cancel,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {

                            }
                        }).create();
    }

    /**
     * ACTION_DIAL opens the dialer with the number from the phonenumber string resource filled in;
     * it does not place the call itself.
     */
    public void dialNumber() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_DIAL);
        i.setData(Uri.parse("tel:" + getString(R.string.phonenumber)));
        startActivity(i);
    }

    // 点击菜单键
    @Override
    public void openPopupwin() {
        // The popup spans the full screen width and two rows of 79 pixels each, giving a height of
        // 158.
        int width = Globe.fullScreenWidth;
        int row = 2;
        int height = row * 79;
        layoutPopupwin(width, height, adapter);
        super.openPopupwin();
    }

    @Override
    public void popWinItemSelected(int position) {

        // Most entries first call removeScreenWithoutId(1000) and then open the target screen with
        // its screenId in a Bundle. Entry 3 skips that call. Entry 4 opens only if
        // Functions.LimitCheck(1, this) passes. Positions above 6 do nothing.
        switch (position) {
            case 0:
                removeScreenWithoutId(1000);
                Bundle bd = new Bundle();
                bd.putInt("screenId", 1110);
                changeTo(StockListScreen.class, bd);
                break;
            case 1:
                removeScreenWithoutId(1000);
                Bundle fiveMinuteBundle = new Bundle();
                fiveMinuteBundle.putInt("screenId", 4052);
                changeTo(FiveMinuteListScreen.class, fiveMinuteBundle);
                break;
            case 2:
                removeScreenWithoutId(1000);
                Bundle futruesBundle = new Bundle();
                futruesBundle.putInt("screenId", 4100);
                changeTo(FutruesScreen.class, futruesBundle);
                break;
            case 3:
                Bundle bd1 = new Bundle();
                bd1.putInt("screenId", 2601);
                bd1.putBoolean("isStock", true);
                changeTo(FundListScreen.class, bd1);
                break;
            case 4:
                if (Functions.LimitCheck(1, this)) {
                    removeScreenWithoutId(1000);
                    Bundle worldMarketBundle = new Bundle();
                    worldMarketBundle.putInt("screenId", 5002);
                    changeTo(WorldMarketScreen.class, worldMarketBundle);
                }
                break;
            case 5:
                removeScreenWithoutId(1000);
                changeTo(HKMarketScreen.class);
                break;
            case 6:
                removeScreenWithoutId(1000);
                Bundle bondBundle = new Bundle();
                bondBundle.putInt("screenId", 4007);
                changeTo(BondScreen.class, bondBundle);
                break;
        }

    }

    private GridViewAdapter adapter = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                openPopupwin();
                break;
        }
        // After the menu key opens the popup, every key, menu included, still goes to the
        // superclass handler.
        return super.onKeyDown(keyCode, event);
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
}
