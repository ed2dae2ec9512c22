package com.welvaren.sdk;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.sdk.base.account.AccountListController;
import com.welvaren.sdk.base.database.AccountInfo;
import com.welvaren.sdk.base.database.RecordStore;
import com.welvaren.sdk.base.database.UserSession;
import com.welvaren.sdk.base.login.LoginManager;

import java.util.List;

/**
 * The accounts saved on this device: shows them, and selects or deletes one.
 */
public class AccountManager {
	private final Activity activity;
	private final SsjjHaiWaiListener listener;
	private List<AccountInfo> accounts;

	public AccountManager(Activity activity, SsjjHaiWaiListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void showAccountList() {
		accounts = RecordStore.loadAllRecords(RecordStore.getDatabase());
		for (AccountInfo info : accounts) {
			info.account = info.ta;
			info.uid = info.tu;
			info.token = info.tt;
			// Only an account with a stored token can log in again; the others can be deleted.
			info.status = (info.tt == null || info.tt.length() == 0) ? "0" : "1";
		}
		new AccountListController(activity, accounts, this).show();
	}

	/**
	 * Makes the saved account the current user and answers the listener with its uid and token.
	 */
	public void selectAccount(String account, String token) {
		for (AccountInfo info : accounts) {
			if (TextUtils.equals(account, info.account) && TextUtils.equals(token, info.token)) {
				UserSession user = new UserSession();
				user.uid = info.uid;
				LoginManager.getInstance().setCurrentUser(user);
				SsjjHaiWaiParams params = new SsjjHaiWaiParams();
				params.add("uid", info.uid);
				params.add("token", token);
				listener.onCallback(0, "success", params);
				return;
			}
		}
	}

	/**
	 * Deletes every saved row of that account.
	 */
	public void deleteAccount(String account, String uid) {
		SQLiteDatabase db = RecordStore.getDatabase();
		if (db == null) {
			return;
		}
		Cursor cursor = db.rawQuery("select rowid from dn where ifnull(ta,'')=? and ifnull(tu,'')=?",
				new String[] { account == null ? "" : account, uid == null ? "" : uid });
		try {
			while (cursor.moveToNext()) {
				RecordStore.deleteRecord(db, cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
	}
}
