/*
 * Shows a numbered list of fund operations and opens the matching screen for the tapped entry.
 * init creates a Storage and then calls goToList, which numbers the labels and binds them through
 * MyAdapter. The click listener maps each list position to a screen, sometimes with a bundle that
 * tells a shared screen which mode to use. The account-opening entry first checks Storage.FLAG_FC.
 * When it is 0, openfengxian asks for consent, saves the flag and moves to the risk-evaluation
 * tips.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MyAdapter;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.widget.CustomTitle;
import com.welrolia.shortcut.R;

/*
 * 基金主菜单
 */

public class FundMenu extends WindowsManager {

    private CustomTitle mCustomTitle;
    /**
     * Kept as a field so that openfengxian can save the risk flag later; init closes it straight
     * after creating it.
     */
    private Storage store;
    /**
     * The index of each label is the position the click switch uses, so reordering this array
     * means reordering the cases too.
     */
    private String[] listName = new String[]{"基金信息", "基金认购", "基金申购", "基金赎回", "场内基金", "分红方式", "基金转换",
            "基金撤单", "委托查询", "历史成交", "份额明细", "基金开户", "基金账户", "风险测评"};

    @Override
    public void init() {
        store = new Storage(this);
        store.close();
        goToList();
    }

    // 进入基金菜单列表
    public void goToList() {
        screenId = 3051;
        this.setContentView(R.layout.fundmenu_layout);
        // 自定义标题栏
        mCustomTitle = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
        mCustomTitle.setTitle("开放基金");

        ListView listView = (ListView) findViewById(R.id.FundMenu_ListView);

        // 序号.
        for (int i = 0; i < listName.length; i++) {
            listName[i] = (i + 1) + "." + listName[i];
        }

        listView.setAdapter(new MyAdapter(this, listName)); // 绑定数据
        listView.setOnItemClickListener(new m_onItemClickListener()); // 添加点击事件

    }

    // 列表项点击事件
    class m_onItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            switch (position) {
                case 0: // 基金信息
                    changeTo(FundInfo.class);
                    break;

                case 1: // 基金认购
                    // FundEntrust serves both subscription and purchase; screenId 0 selects
                    // subscription and 1 selects purchase.
                    Bundle b1 = new Bundle();
                    b1.putInt("screenId", 0);
                    changeTo(FundEntrust.class, b1);
                    break;

                case 2: // 基金申购
                    Bundle b3 = new Bundle();
                    b3.putInt("screenId", 1);
                    changeTo(FundEntrust.class, b3);
                    break;

                case 3: // 基金赎回
                    changeTo(FundAtone.class);
                    break;

                case 4: // 场内基金
                    // 检查客户账户
                    if (!TradeHelper.checkValidClientAccounts()) {
                        TradeHelper.notifyInvalidAccount(FundMenu.this);
                        break;
                    }
                    changeTo(IFundMenu.class);
                    break;

                case 5: // 分红方式
                    changeTo(FundDividend.class);
                    break;

                case 6:// 基金转换
                    changeTo(FundTransfer.class);
                    break;

                case 7:// 基金撤单
                    changeTo(FundCancelTable.class);
                    break;

                case 8:// 委托查询
                    // These two entries build their Intent directly and pass screenId 3087 or
                    // 3070, instead of calling changeTo.
                    Intent intent = new Intent();
                    Bundle b2 = new Bundle();
                    b2.putInt("screenId", 3087);
                    intent.putExtras(b2);
                    intent.setClass(FundMenu.this, FundEntrustTable.class);
                    FundMenu.this.startActivity(intent);
                    break;

                case 9: // 历史成交
                    Intent intent1 = new Intent();
                    Bundle b4 = new Bundle();
                    b4.putInt("screenId", 3070);
                    intent1.putExtras(b4);
                    intent1.setClass(FundMenu.this, FundBargainTable.class);
                    FundMenu.this.startActivity(intent1);
                    break;

                case 10:// 份额明细
                    changeTo(FundHoldingTable.class);
                    break;

                case 11:

                    // FLAG_FC at 0 means no risk evaluation has been done yet, so consent is asked
                    // first. Any other value opens WarnActivity with type 6.
                    if (Storage.FLAG_FC == 0) { // 判断是否进行过风险测评
                        openfengxian();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 6);
                        changeTo(WarnActivity.class, bundle);
                    }
                    break;

                case 12:// 基金账户
                    changeTo(FundOpenTable.class);
                    break;

                // Opens the risk-evaluation tips and finishes this menu, so going back does not
                // return here.
                case 13:
                    Bundle bundle = new Bundle();
                    Intent intent3 = new Intent();
                    bundle.putInt("type", WarnActivity.ID_RISK_EVALUATION_TIPS);
                    intent3.putExtras(bundle);
                    intent3.setClass(FundMenu.this, WarnActivity.class);
                    startActivity(intent3);
                    finish();
                    break;

                default:
                    break;

            }
        }
    }

    public void openfengxian() {

        String Ok = "同意";
        String Cancel = "不接受";

        new AlertDialog.Builder(this)
                .setTitle("是否接受风险测评")
                .setPositiveButton(Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The flag is set before store.save(44) so that the saved state records
                        // the consent. After saving, the tips screen opens and the menu finishes.
                        Storage.FLAG_FC = 1;
                        store.save(44);
                        store.close();
                        Bundle b = new Bundle();
                        Intent intent5 = new Intent();
                        b.putInt("type", WarnActivity.ID_RISK_EVALUATION_TIPS);
                        intent5.putExtras(b);
                        intent5.setClass(FundMenu.this,
                                WarnActivity.class);
                        startActivity(intent5);
                        finish();
                    }
                }).setNegativeButton(Cancel, new DialogInterface.OnClickListener() {

            // Declining or cancelling the dialog does nothing. FLAG_FC stays 0, so the question is
            // asked again on the next tap.
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }).show();
    }

    @Override
    public void onCreateOptionMenu(Menu menu) {

    }

    @Override
    public void onOptionMenuSelect(int menuid) {

    }

    /**
     * The menu sends no requests, so the network and lifecycle callbacks are left empty.
     */
    @Override
    public void httpCompleted(Response response) {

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
    public void httpException(Exception e) {

    }
}
