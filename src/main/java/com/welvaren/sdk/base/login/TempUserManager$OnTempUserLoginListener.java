package com.welvaren.sdk.base.login;

import org.json.JSONObject;

/**
 * Guest login's answer: the server's content on success, or its message and code.
 */
interface TempUserManager$OnTempUserLoginListener {
	void onLoginSuccess(JSONObject content);

	void onLoginFail(String msg, int code);
}
