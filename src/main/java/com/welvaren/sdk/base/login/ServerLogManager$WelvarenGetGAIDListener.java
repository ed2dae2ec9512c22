package com.welvaren.sdk.base.login;

/**
 * Called once the advertising id has been fetched, or has failed to be.
 */
interface ServerLogManager$WelvarenGetGAIDListener {
	void onfinish();
}
