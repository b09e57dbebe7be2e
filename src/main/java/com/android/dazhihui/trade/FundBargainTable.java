package com.android.dazhihui.trade;

import android.os.Bundle;

import com.android.dazhihui.DateActivity;
import com.android.dazhihui.GameConst;

/**
 * 基金历史成交: fund trades between sdate and edate (11912, columns of dictionary 11913). Opened by
 * the fund menus with screenId 3070 (the date form) and no dates, it opens DateActivity with that
 * id first, which comes back here with sdate/edate.
 */
public class FundBargainTable extends QueryTable {
	@Override
	public void init() {
		Bundle bd = getIntent().getExtras();
		if (bd == null || bd.getString("sdate") == null || bd.getString("edate") == null) {
			Bundle b = new Bundle();
			b.putInt("screenId", GameConst.SCREEN_FUNDBARGAINFORM);
			changeTo(DateActivity.class, b);
			isFinished = true;
			return;
		}
		initTable(GameConst.SCREEN_FUNDBARGAINTABLE, "历史成交", "11912",
				TradeLoginGuangFa.Headers11913 == null ? new String[] { "基金名称", "成交日期", "业务类别", "成交份额",
						"成交金额", "成交净值", "合同号", "基金代码" } : TradeLoginGuangFa.Headers11913,
				TradeLoginGuangFa.fields11913 == null ? new String[] { "1091", "1045", "1283", "1047", "1049", "1094",
						"1042", "1090" } : TradeLoginGuangFa.fields11913, true);
	}
}
