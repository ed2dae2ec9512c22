/*
 * Builds the account list's rows from the controller's items, reading that list afresh on every
 * call, so a notifyDataSetChanged after the controller edits items refreshes the view. Each row is
 * a SlideView whose text sends taps to the controller as its click listener. The row's delete
 * button hands the whole row to the controller's onSlideDelete.
 */
package com.welvaren.sdk.base.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welvaren.sdk.base.database.AccountInfo;
import com.welvaren.sdk.base.ui.SlideView;

/**
 * One sliding row per saved account: its name and time label, and a delete button.
 */
class AccountListAdapter extends BaseAdapter {
	private final AccountListController controller;

	AccountListAdapter(AccountListController controller) {
		this.controller = controller;
	}

	@Override
	public int getCount() {
		return controller.items.size();
	}

	@Override
	public Object getItem(int position) {
		return controller.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountInfo item = (AccountInfo) getItem(position);
		// A new row is built on every call; convertView is not reused.
		TextView text = new TextView(controller.context);
		text.setText(item.account + "    " + AccountListController.formatTimeAgo(item.tm));
		// Both views carry the row's position: the text as a plain Integer tag, the row wrapped in
		// an AccountItemTag.
		text.setTag(position);
		text.setOnClickListener(controller);
		Button delete = new Button(controller.context);
		delete.setText("删除");
		final SlideView row = new SlideView(controller.context, text, delete);
		row.setTag(new AccountItemTag(position));
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.onSlideDelete(row);
			}
		});
		return row;
	}
}
