/*
 * Shows saved accounts in a list dialog and reacts to taps and slide-to-delete gestures. The
 * constructor builds the ListViewCompat and an AccountListAdapter that receives this controller,
 * so show() only wraps the ready list in an AlertDialog. A tap either selects an account or asks
 * to delete its stored login. A slide deletion removes the account through AccountManager and
 * closes the list dialog.
 */
package com.welvaren.sdk.base.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;

import com.welvaren.sdk.AccountManager;
import com.welvaren.sdk.base.database.AccountInfo;
import com.welvaren.sdk.base.ui.ListViewCompat;
import com.welvaren.sdk.base.ui.SlideView;

import java.util.List;

public class AccountListController implements View.OnClickListener {
	ListViewCompat listView;
	BaseAdapter adapter;
	
	/**
	 * Raw list of AccountInfo entries, indexed by the positions stored in view tags.
	 */
	List items;
	Drawable avatar;
	Drawable placeholder;
	AccountManager accountManager;
	Context context;
	int position;

	public AccountListController(Context context, List items, AccountManager accountManager) {
		this.context = context;
		this.items = items;
		this.accountManager = accountManager;
		listView = new ListViewCompat(context);
		adapter = new AccountListAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * Shows the saved accounts in a dialog.
	 */
	public void show() {
		dialog = new AlertDialog.Builder(context).setView(listView).create();
		dialog.show();
	}

	/**
	 * Turns a millisecond timestamp string into a coarse "time ago" label. Over a day gives days,
	 * over an hour gives hours, over ten minutes gives minutes rounded down to tens, and anything
	 * shorter gives "just now". For example, 1,500,000 ms elapsed gives 1500000/600000 = 2, so "20
	 * 分钟前". Null, empty or "null" gives "long ago". Any other non-numeric text makes parseLong
	 * throw NumberFormatException.
	 */
	protected static String formatTimeAgo(String created) {
        if (created == null || "".equals(created) || "null".equals(created.trim())) {
            return "很久前";
        }

        String timeago = "";

        long time = System.currentTimeMillis()
                - Long.parseLong(created);
        if (time > 86400000) {
            int day = (int) (time / 86400000);
            timeago = day + " 天前";
        } else if (time > 3600000) {
            int hour = (int) (time / 3600000);
            timeago = hour + " 小时前";
        } else if (time > 600000) {
            int minute = 10 * ((int) (time / 600000));
            timeago = minute + " 分钟前";
        } else
            timeago = "刚刚";
        return timeago;
    }
	
	/**
	 * The slide view's tag must be an AccountItemTag whose position indexes items. After the
	 * deletion the list dialog, if open, is dismissed and its reference cleared.
	 */
	public void onSlideDelete(SlideView slideView) {
		AccountItemTag tag = (AccountItemTag) slideView.getTag();
		AccountInfo item = (AccountInfo) items.get(tag.position);
		accountManager.deleteAccount(item.account, item.uid);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * Set by show() and cleared after a slide deletion; it is null when no list dialog has been
	 * shown.
	 */
	private Dialog dialog;
	
	@Override
	public void onClick(View v) {
		// The clicked view's tag must hold an Integer row index. A status of "1" selects the
		// account with its token; any other status opens a confirmation dialog for deleting its
		// saved login.
		int position = (Integer) v.getTag();
		AccountInfo item = (AccountInfo) items.get(position);
		if ("1".equals(item.status)) {
			accountManager.selectAccount(item.account, item.token);
			
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    builder.setMessage("確認删除该帐号的登錄信息吗？").setTitle("提示");
		    builder.setPositiveButton("确定", new DeleteConfirmListener(this, item));
		    builder.setNegativeButton("取消", new DeleteCancelListener(this));
		    AlertDialog dialog = builder.create();
		    dialog.show();
		}
		
	}
}
