package com.android.dazhihui.trade;

import com.android.dazhihui.GameConst;
import com.welrolia.shortcut.R;

/**
 * 基金账户: the client's fund (TA) accounts, one row per fund company (11926, columns of
 * dictionary 11927).
 */
public class FundOpenTable extends FundTable {

	@Override
	public void init() {
		screenId = GameConst.SCREEN_FUNDOPENTABLE;
		initTable(R.layout.entrustable_taday, "基金账户", "11926",
				TradeLoginGuangFa.Headers11927 == null ? new String[] { "基金公司", "基金账号", "账户状态", "开户日期" }
						: TradeLoginGuangFa.Headers11927,
				TradeLoginGuangFa.fields11927 == null ? new String[] { "1089", "1019", "1043", "1218" }
						: TradeLoginGuangFa.fields11927);
	}
}
