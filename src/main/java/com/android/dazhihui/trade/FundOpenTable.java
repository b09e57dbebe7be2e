package com.android.dazhihui.trade;

import com.android.dazhihui.GameConst;

/**
 * 基金账户: the client's fund (TA) accounts, one row per fund company (11926, columns of
 * dictionary 11927).
 */
public class FundOpenTable extends QueryTable {

	@Override
	public void init() {
		initTable(GameConst.SCREEN_FUNDOPENTABLE, "基金账户", "11926",
				TradeLoginGuangFa.Headers11927 == null ? new String[] { "基金公司", "基金账号", "账户状态", "开户日期" }
						: TradeLoginGuangFa.Headers11927,
				TradeLoginGuangFa.fields11927 == null ? new String[] { "1089", "1019", "1043", "1218" }
						: TradeLoginGuangFa.fields11927, false);
	}
}
