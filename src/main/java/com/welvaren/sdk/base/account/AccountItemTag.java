package com.welvaren.sdk.base.account;

/**
 * A row's tag: its position in the controller's items.
 */
class AccountItemTag {
	final int position;

	AccountItemTag(int position) {
		this.position = position;
	}
}
