/*
 * Keeps the process-wide current user and drives guest login through TempUserManager. guestLogin
 * stores the Activity and a fresh TempUserManager before starting it, and showProgress reads both
 * fields, so it works on the Activity and login of the latest guestLogin call. The success
 * callback sets the current user, closes the dialog and answers 0 with uid and token. The failure
 * callback closes the dialog and answers 1 with the message.
 */
package com.welvaren.sdk.base.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.sdk.base.database.UserSession;

import org.json.JSONObject;

/**
 * Holds the logged-in user and runs guest login.
 */
public class LoginManager {
	private static LoginManager instance;
	private UserSession currentUser;
	private Activity activity;
	private TempUserManager tempUserManager;
	private ProgressDialog progress;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public UserSession getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(UserSession user) {
		currentUser = user;
	}

	/**
	 * Logs in as a guest; the listener gets 0 with uid and token, or 1 with the server's message.
	 */
	public void guestLogin(Activity activity, final SsjjHaiWaiListener listener) {
		this.activity = activity;
		tempUserManager = new TempUserManager(activity, new TempUserManager.OnTempUserLoginListener() {
			@Override
			public void onLoginSuccess(JSONObject content) {
				UserSession user = new UserSession();
				user.uid = content.optString("uid");
				currentUser = user;
				closeProgress();
				SsjjHaiWaiParams params = new SsjjHaiWaiParams();
				params.add("uid", user.uid);
				params.add("token", content.optString("token"));
				listener.onCallback(0, "success", params);
			}

			@Override
			public void onLoginFail(String msg, int code) {
				closeProgress();
				listener.onCallback(1, msg, new SsjjHaiWaiParams());
			}
		});
		tempUserManager.login();
	}

	/**
	 * A cancelable progress dialog on the login's Activity; cancelling it cancels the login.
	 */
	public void showProgress(String msg) {
		closeProgress();
		// The login is captured now, so cancelling this dialog cancels the login it was shown for,
		// even if a later guestLogin replaces the field.
		final TempUserManager login = tempUserManager;
		progress = ProgressDialog.show(activity, null, msg, true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				login.cancel();
			}
		});
	}

	private void closeProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		// The field is cleared even when the dialog was already gone, so the next showProgress
		// starts with none.
		progress = null;
	}
}
