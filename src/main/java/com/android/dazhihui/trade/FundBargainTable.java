package com.android.dazhihui.trade;

import android.os.Bundle;

import com.android.dazhihui.DateActivity;
import com.android.dazhihui.GameConst;
import com.android.dazhihui.trade.n.DataHolder;
import com.welrolia.shortcut.R;

/**
 * 基金历史成交: fund trades between sdate and edate (11912, columns of dictionary 11913). Opened by
 * the fund menus with screenId 3070 (the date form) and no dates, it opens DateActivity with that
 * id first, which comes back here with sdate/edate.
 */
public class FundBargainTable extends FundTable {
	private String sdate;
	private String edate;

	@Override
	public void init() {
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			sdate = bd.getString("sdate");
			edate = bd.getString("edate");
		}
		if (sdate == null || edate == null) {
			Bundle b = new Bundle();
			b.putInt("screenId", GameConst.SCREEN_FUNDBARGAINFORM);
			changeTo(DateActivity.class, b);
			isFinished = true;
			return;
		}
		screenId = GameConst.SCREEN_FUNDBARGAINTABLE;
		initTable(R.layout.entrustable_taday, "历史成交", "11912",
				TradeLoginGuangFa.Headers11913 == null ? new String[] { "基金名称", "成交日期", "业务类别", "成交份额",
						"成交金额", "成交净值", "合同号", "基金代码" } : TradeLoginGuangFa.Headers11913,
				TradeLoginGuangFa.fields11913 == null ? new String[] { "1091", "1045", "1283", "1047", "1049", "1094",
						"1042", "1090" } : TradeLoginGuangFa.fields11913);
	}

	@Override
	protected DataHolder fill(DataHolder dh) {
		return dh.setString("1022", sdate).setString("1023", edate);
	}
}
