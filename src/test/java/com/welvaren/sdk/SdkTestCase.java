package com.welvaren.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.welvaren.server.StubBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Runs each test on a new app with the stand-in backend on a free port, and clears the SDK's
 * process-wide state that Robolectric keeps between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	protected Application app;
	protected StubBackend backend;

	@Before
	public void startBackend() throws Exception {
		app = RuntimeEnvironment.getApplication();
		clearStatics("com.welvaren.sdk.base.database.DeviceInfo", "instance");
		clearStatics("com.welvaren.sdk.base.database.RecordStore", "dbHelper", "deviceKey");
		clearStatics("com.welvaren.sdk.base.login.LoginManager", "instance");
		clearStatics("com.welvaren.sdk.base.login.ServerLogManager", "currentUser");
		clearStatics("com.welvaren.sdk.base.advertising.WelvarenAdManager", "mWelvarenAdManager");
		clearStatics("com.welvaren.sdk.base.advertising.WelvarenFBAdManager", "mWelvarenFBAdManager");
		clearStatics("com.welvaren.sdk.base.advertising.WelvarenAdmobManager", "mWelvarenAdmobManager");
		clearStatics("com.welvaren.sdk.WelvarenSDK", "instance");
		backend = new StubBackend(0);
		String base = "http://localhost:" + backend.port() + "/";
		SdkConfig.apiBaseUrl = base;
		SdkConfig.logUrl = base + "log/event";
		SdkConfig.logBackupUrl = base + "log/backup";
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	protected static void clearStatics(String className, String... names) throws Exception {
		for (String name : names) {
			Field field = Class.forName(className).getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Sets the app's meta-data, as a game's manifest would. */
	protected void putMetaData(String key, Object value) throws Exception {
		PackageManager pm = app.getPackageManager();
		PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);
		if (info.applicationInfo.metaData == null) {
			info.applicationInfo.metaData = new Bundle();
		}
		if (value instanceof Integer) {
			info.applicationInfo.metaData.putInt(key, (Integer) value);
		} else {
			info.applicationInfo.metaData.putString(key, (String) value);
		}
		shadowOf(pm).installPackage(info);
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++, Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		fail("timed out");
	}

	/** The batch that the backend's log intake accepted as its nth log: data.data. */
	protected JSONObject batch(int n) throws Exception {
		return new JSONObject(backend.logs.get(n).get("data")).getJSONObject("data");
	}
}
