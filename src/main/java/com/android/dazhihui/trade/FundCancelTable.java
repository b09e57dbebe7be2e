package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.android.dazhihui.ConfirmDialog;
import com.android.dazhihui.GameConst;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.welrolia.shortcut.R;

/**
 * 基金撤单: the cancellable fund orders (the fund order query 11908 with 1214 = "1", columns of
 * dictionary 11909). A row tap or the button confirms (3065) and cancels with 11930 {1042, 1090}
 * (id 3); after the reply the list loads again.
 */
public class FundCancelTable extends QueryTable {
	/** The row being cancelled. */
	private String[] row;

	@Override
	public void init() {
		layout = R.layout.fundcanceltable_layout;
		initTable(GameConst.SCREEN_FUNDCANCELTABLE, "基金撤单", "11908",
				TradeLoginGuangFa.Headers11909 == null ? new String[] { "基金名称", "委托状态", "委托份额", "委托金额",
						"委托类别", "申报时间", "合同号", "基金代码" } : TradeLoginGuangFa.Headers11909,
				TradeLoginGuangFa.fields11909 == null ? new String[] { "1091", "1043", "1111", "1093", "1283", "1038",
						"1042", "1090" } : TradeLoginGuangFa.fields11909, false);
		Button btn = (Button) findViewById(R.id.cancel_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goToMinute();
			}
		});
	}

	@Override
	protected DataHolder fill(DataHolder dh) {
		return dh.setString("1214", "1");
	}

	@Override
	public void goToMinute() {
		row = getSelectedRow();
		if (row != null) {
			new ConfirmDialog(this, screenId, getValue(row, "1091"), getValue(row, "1090"), getValue(row, "1042"));
		}
	}

	/** The cell of the given field in a row, or "" when the table has no such column. */
	private String getValue(String[] row, String field) {
		for (int k = 0; k < fields.length && k < row.length; k++) {
			if (fields[k].equals(field)) {
				return row[k];
			}
		}
		return "";
	}

	@Override
	public void execute() {
		DataHolder dh = TradeHelper.getDataHolder("11930").setString("1042", getValue(row, "1042"))
				.setString("1090", getValue(row, "1090"));
		TradePack[] pack = { new TradePack(dh.getData()) };
		sendRequest(new Request(pack, 21000, screenId), 3);
	}

	@Override
	protected void onReply(int id, DataHolder dh) {
		String msg = dh.getString(0, "1208");
		new AlertDialog.Builder(this).setMessage(msg != null ? msg : "撤单请求已提交。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						reload(false);
					}
				}).show();
	}
}
