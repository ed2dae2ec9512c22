package com.welvaren.sdk.base.account;

import android.content.DialogInterface;

import com.welvaren.sdk.base.database.AccountInfo;

/**
 * Confirms a delete: removes the account from the store and its row from the list.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final AccountListController controller;
	private final AccountInfo item;

	DeleteConfirmListener(AccountListController controller, AccountInfo item) {
		this.controller = controller;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		controller.accountManager.deleteAccount(item.account, item.uid);
		controller.items.remove(item);
		controller.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
