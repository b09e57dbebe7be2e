/*
 * Builds and immediately shows a confirmation AlertDialog whose title, message and positive-button
 * label are chosen by a numeric screen id. The constructor runs init, then optional formatting,
 * then createDialog, and that order is needed because formatting and the dialog both read the
 * fields init sets. Confirming calls execute on the WindowsManager that opened the dialog;
 * cancelling dismisses it.
 */
package com.android.dazhihui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welrolia.shortcut.R;

public class ConfirmDialog {

	private WindowsManager context;
	private int screenId;
	private String title;
	private String message;
	private String ok = "确认";
	private boolean cancelable = true;

	/**
	 * The cast throws ClassCastException unless the caller's context is a WindowsManager. Creating
	 * the object is enough to show the dialog.
	 */
	public ConfirmDialog(Context context, int screenId, Object... data) {
		this.context = (WindowsManager) context;
		this.screenId = screenId;

		init();

		// A call with no extra arguments passes an empty array, not null, so format still runs. A
		// message with more format specifiers than supplied data items throws
		// MissingFormatArgumentException.
		if (data != null)
			if (message != null)
				message = String.format(message, data);

		createDialog();
	}

	/**
	 * 不同页面需要展示不同的提示信息，需要在这里设置
	 */
	private void init() {
		// An unlisted id leaves title and message null and keeps the default label. For example,
		// 3074 and 3075 share the transfer message and the "转账" label and differ only in title.
		switch (this.screenId) {
		case 3005:
			this.title = "删除账号";
			this.message = this.context.getString(R.string.remove_account_confirm);
			break;
		case 3054:
			this.title = "委托撤单";
			this.ok = "撤单";
			this.message = this.context.getString(R.string.canceltable_confirm);
			break;
		case 3074:
			this.title = "银行转证券";
			this.ok = "转账";
			this.message = this.context.getString(R.string.transfer_confirm);
			break;
		case 3075:
			this.title = "证券转银行";
			this.ok = "转账";
			this.message = this.context.getString(R.string.transfer_confirm);
			break;
		case 1101: // 删除自选
			this.title = "删除自选";
			this.message = this.context.getString(R.string.remove_free_stock_confirm);
	        break;
        case 3076://认购
		    this.title = "认购提示";
		    this.message = this.context.getString(R.string.fund_rengou_confirm);
            break;
        case 3077://申购
		    this.title = "申购提示";
		    this.message = this.context.getString(R.string.fund_shengou_confirm);
            break;
        case 3078://赎回
		    this.title = "赎回提示";
		    this.message = this.context.getString(R.string.fund_atone_confirm);
            break;
        case 3079://场内申购
		    this.title = "场内申购提示";
		    this.message = this.context.getString(R.string.fund_i_shengou_confirm);
            break;
        case 3080://场内赎回
		    this.title = "场内赎回提示";
		    this.message = this.context.getString(R.string.fund_i_atone_confirm);
            break;
        case 3081://场内认购
		    this.title = "场内认购提示";
		    this.message = this.context.getString(R.string.fund_i_rengou_confirm);
            break;
        case 3065://基金撤单
		    this.title = "基金撤单提示";
		    this.ok = "撤单";
		    this.message = this.context.getString(R.string.fund_canceltable_confirm);
            break;
        case 3085://基金转换
		    this.title = "基金转换提示";
		    this.message = this.context.getString(R.string.fund_transfer_confirm);
            break;
        case 3084://分红方式
		    this.title = "分红方式提示";
		    this.message = this.context.getString(R.string.fund_fenhong_confirm);
            break;
        case 3089: //权证行权
            this.title = "权证行权";
            this.ok = "行权";
            this.message = this.context.getString(R.string.warrant_confirm);
            break;
		}
	}

	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message)
				// 点击按钮的事件
				.setPositiveButton(this.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ok(dialog, which);
					}
				});

		// With the negative button added, the dialog can also be closed by the back key.
		if (cancelable)
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancel(dialog, which);
				}
			});
		else
			builder.setCancelable(false);

		// show returns at once, and the user's choice arrives later through the ok or cancel
		// callbacks.
		builder.show();
	}

	/**
	 * Subclasses can override this to run something other than the owner's execute.
	 */
	protected void ok(DialogInterface dialog, int which) {
		context.execute();
	}

	protected void cancel(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
