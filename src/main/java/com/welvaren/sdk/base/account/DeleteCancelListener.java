package com.welvaren.sdk.base.account;

import android.content.DialogInterface;

/**
 * Cancels a delete: closes the confirm dialog and keeps the account.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
	DeleteCancelListener(AccountListController controller) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
