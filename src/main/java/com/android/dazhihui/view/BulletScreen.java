/*
 * Shows a notice as a dialog chosen by the "screenId" extra and routes the user onward from it.
 * init asks for dialog type, or goes straight to confirm_back(0) when type 5 or 10 has no
 * Globe.bulletinWords. onCreateDialog builds an upgrade dialog for ids 1 and 2, a single-button
 * dialog for 10 and a confirm dialog for all others; their buttons, search key and cancel call
 * confirm_back with 0 for accept or 1 for decline. Accepting opens account verification or the
 * start screen picked by Globe.firstView, downloads an update, or closes, depending on type.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.InitVerifedguangfa;
import com.android.dazhihui.trade.Storage;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.UpdateUtil;
import com.welrolia.shortcut.R;

/**
 * 公告对话框
 * 
 */
public class BulletScreen extends WindowsManager {
	/**
	 * type picks both the dialog and the routing in confirm_back; title is replaced for dialogs 1
	 * and 2.
	 */
	int type;String title;
	@Override
	public void clean() {

	}

	@Override
	public void destroy() {
	}

	@Override
	public void httpCompleted(Response resp) {
		
	}

	@Override
	public void httpException(Exception e) {

	}

	@Override
	public void init() {
		screenId = 101;
		setContentView(R.layout.bullet_layout);
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		type = bd.getInt("screenId");
		title = "示例手机证券公告";
		if (savedInstanceState == null) {
			// && binds tighter than ||, so the dialog shows when type is neither 5 nor 10 or when
			// the bulletin text is non-empty; type 5 with null text skips straight on.
			if (type != 5 && type != 10 || Globe.bulletinWords != null && !Globe.bulletinWords.equals("")){
				showDialog(type);
			}else{
				confirm_back(0);
			}
		}
	}


	/**
	 * Agreeing shows the type dialog; declining or cancelling closes the screen.
	 */
	public void promptTrade(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title)
				.setMessage(msg);
		builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showDialog(type);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.show();
	}	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		String positiveBtn = null,negativeBtn = null;
		switch (id) {
		case 0:
		case 3:
		case 10:
			positiveBtn = getString(R.string.confirm);
			negativeBtn = getString(R.string.quit);
			break;
		case 1:
		case 2:
			title = getString(R.string.gonggao);
			positiveBtn = "升级";
			negativeBtn = getString(R.string.cancel);
			break;
		default:
			break;
		}
		// The search key, the negative button and cancel all decline, while the positive button
		// accepts.
		if (id == 1 || id == 2) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(Globe.bulletinWords)
				.setPositiveButton(positiveBtn,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							if(type == 10){
								RmsAdapter rms = new RmsAdapter(BulletScreen.this);
								rms.put("FIRST_WARN",1);
								rms.close();
							}
							confirm_back(0);
						}
					})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								// Acts on key-down only and returns false, so default key handling
								// still runs.
								if (event.getAction() == KeyEvent.ACTION_DOWN) {
									if (keyCode == KeyEvent.KEYCODE_SEARCH){
										confirm_back(1);
									}
								}
								return false;
							}
						})
				.setNegativeButton(negativeBtn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								confirm_back(1);
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								confirm_back(1);
							}
						});
			dialog = alertDialog.create();
		} else if(id == 10){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(Globe.bulletinWords)
				.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// Accepting stores FIRST_WARN as 1 through RmsAdapter before continuing.
						if(type == 10){
							RmsAdapter rms = new RmsAdapter(BulletScreen.this);
							rms.put("FIRST_WARN",1);
							rms.close();
						}
						confirm_back(0);
					}
				});
			dialog = alertDialog.create();
		}else {
			// Single-button dialog where the button, the search key and cancel all count as
			// accept.
			positiveBtn = getString(R.string.confirm);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
					.setTitle(title)
					.setMessage(Globe.bulletinWords)
					.setPositiveButton(positiveBtn,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									confirm_back(0);
								}
							})
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									if (event.getAction() == KeyEvent.ACTION_DOWN) {
										if (keyCode == KeyEvent.KEYCODE_SEARCH){
											confirm_back(0);
										}
									}
									return false;
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									confirm_back(0);
								}
							});
			dialog = alertDialog.create();
		}
		return dialog;
	}

	/**
	 * Any t other than 0 declines: type 1 opens the main menu, then the screen closes and leaves
	 * Globe.ViewContainer.
	 */
	public void confirm_back(int t) {
		if (t == 0) {
			if (type == 0 || type == 10 || type == 5) {
				// A null or empty account array sends the user to verification with changetype 0
				// instead of a start screen.
				if (Storage.MOBILE_ACCOUNT_QUANSHANG == null
						|| Storage.MOBILE_ACCOUNT_QUANSHANG.length == 0) {
					Bundle bd = new Bundle();
					bd.putInt("changetype", 0);
					changeTo(InitVerifedguangfa.class, bd);
					finish();
				} else {
					// firstView 0 or unknown opens the main menu, 7 a web page picked by the
					// stored TABLE_F10 flag (1 selects the first page), 2 cash ranking, 4 stock
					// list 1200, 1 the user's stock list.
					if(Globe.firstView == 0){
						changeTo(MainMenuScreen.class);
					}else if(Globe.firstView == 7){
						RmsAdapter rms = new RmsAdapter(this);
						Globe.isTableF10 = rms.getInt("TABLE_F10");
						rms.close();
						String url;
						if(Globe.isTableF10 == 1){
							url = "http://203.0.113.10:8080/broker/wml/index.html";
						}else{
							url = "http://mnews.news.example/staticize/index_news.html";
						}
						Functions.goNextUrl(this,null,url,null);
					}else if(Globe.firstView == 2){
						Bundle bd = new Bundle();
						bd.putInt("screenId", 4002);
						changeTo(CashRankingScreen.class, bd);
					}else if(Globe.firstView == 4){
						Bundle bd = new Bundle();
						bd.putInt("screenId", 1200);
						changeTo(StockListScreen.class, bd);
					}else if(Globe.firstView == 1){
						changeTo(StockMineListScreen.class);
					}else{
						changeTo(MainMenuScreen.class);
					}
					finish();
					// Removing the screen keeps Globe.ViewContainer's count accurate for other
					// screens, such as BrowserScreen's back handling.
					Globe.ViewContainer.remove(this);
				}
			} else if (type == 1 || type == 2) {
				UpdateUtil updateUtil = new UpdateUtil(this);
				// Types 1 and 2 start the download and do not finish the screen here.
				updateUtil.downFile(Globe.updateUrl);
			} else if (type == 3) {
				finish();
				Globe.ViewContainer.remove(this);
			}
		} else {
			if (type == 1 ) {
				changeTo(MainMenuScreen.class);
			} 
			finish();
			Globe.ViewContainer.remove(this);
		} 
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {
	}

	@Override
	public void update() {
	}
}
