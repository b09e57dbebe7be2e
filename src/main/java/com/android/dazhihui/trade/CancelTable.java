package com.android.dazhihui.trade;

import com.android.dazhihui.ConfirmDialog;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;

/**
 * 委托撤单 of the ordinary session: MarCancelTable's list, paging and cancel, with the ordinary
 * session pairs, the list 11134 (dictionary 11135) and the confirmation of ConfirmDialog 3054.
 */
public class CancelTable extends MarCancelTable
{
	@Override
	public void init()
	{
		listFid = "11134";
		headers = TradeLoginGuangFa.Headers11135 == null ?
				new String[] { "证券名称", "证券代码", "买卖说明", "状态说明", "委托数量", "委托价格",
						"成交数量", "成交价格", "撤单数量", "委托时间", "成交时间", "委托金额", "成交金额",
						"委托编号", "资金帐号", "币种", "交易所名称", "股东代码" } : TradeLoginGuangFa.Headers11135;
		fields = TradeLoginGuangFa.fields11135 == null ?
				new String[] { "1037", "1036", "1027", "1043", "1040", "1041", "1047", "1048",
						"1054", "1039", "1046", "1044", "1049", "1042", "1017", "1028", "1004", "1019" } : TradeLoginGuangFa.fields11135;
		super.init();
	}

	@Override
	protected DataHolder getHolder(String fid)
	{
		return TradeHelper.getDataHolder(fid);
	}

	// 行点击：确认是否撤单
	@Override
	public void goToMinute()
	{
		int index = mTableLayout.getSelection();
		if (count == 0 || index < 0 || index >= mTableLayout.getDataLen())
		{
			return;
		}
		String[] value = mTableLayout.getData().get(index);
		// Contract number, code and name of the row, as fieldsId locates them in the columns.
		new ConfirmDialog(this, screenId, cell(value, 0), cell(value, 1), cell(value, 2));
	}

	private String cell(String[] value, int k)
	{
		return fieldsId[k] < 0 ? "" : value[fieldsId[k]];
	}

	// ConfirmDialog 的确认按钮：发送撤单
	@Override
	public void execute()
	{
		sendTable();
	}
}
