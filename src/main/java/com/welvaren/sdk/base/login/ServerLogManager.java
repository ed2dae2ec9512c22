/*
 * Records analytics events and uploads them, with any batch left unsent earlier, to a signed log
 * endpoint. A report runs from reportEvent, which may first wait for an IMEI request, to
 * sendInBackground on a new thread, then fetchAdvertisingId, then resolveHostAndSend, which
 * chooses the primary or backup URL and calls postLog. postLog builds the event, merges it into
 * the batch cached in SharedPreferences, signs it and posts it. A server code "1" clears the
 * cache, and a failure stores the merged batch. Static fields such as currentUser, isMaster,
 * serverUrl, roleName and roleLevel are shared by every report and read when each event is built.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.sdk.HashUtil;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.database.DeviceInfo;
import com.welvaren.sdk.base.database.UserSession;
import com.welvaren.sdk.base.net.check.HostCheckCallback;
import com.welvaren.sdk.base.net.check.HostChecker;
import com.welvaren.sdk.base.utils.StringUtils;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.client.HttpMethod;

import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerLogManager {
	public static String openGame = "open_game";
	public static String loadStartBeforeLogin = "load_start_before_login";
	public static String loadFinishBeforeLogin = "load_finish_before_login";
	public static String openLogin = "open_login";
	public static String loginSuccess = "login_success";
	public static String clickEnter = "click_enter";
	public static String selectServer = "select_server";
	public static String createRole = "create_role";
	public static String roleLogin = "role_login";
	public static String roleLevelChange = "role_level_change";
	public static String enterSuccess = "enter_success";
	public static String exitSuccess = "exit_success";
	public static String sendPhoneReg = "send_phone_reg";
	public static String sendError = "send_error";
	private static String statisticsLogBase = "statistics_log_base";
	private static String logDataKey = "logData";
	public static String roleName = "";
	public static String roleLevel = "0";
	public static String isMaster = "1";
	public static String serverUrl = "";
	public static UserSession currentUser = null;

	public static String phoneSend = "phone_send";
	public static String phoneShow = "phone_show";
	public static String phoneClick = "phone_click";
	public static String phoneRegister = "phone_register";

	/*
	 * 构建Event事件上报的请求参数。
	 */
	public static RequestParams buildEventRequest(Context context, String event) {
		long time = 0;

		// useTime is 0 and the name is empty at this point, so buildEventObject never adds
		// timediff; the real event name is set only afterwards.
		JSONObject object = buildEventObject(context, "", time);

		try {
			object.put("event", event);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// 携带上一些必备参数及签名。
		return buildSignedRequest(object);
	}

	public static RequestParams buildSignedRequest(JSONObject eventJson) {
		/*
		 * 携带时间戳及签名flag。
		 */
		String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
		String data = eventJson.toString();
		// The signature input is the JSON text, then the seconds timestamp, then the signing
		// constant. For data {"a":1} and time "100", the digest is taken over {"a":1}100 followed
		// by that constant, so the server can recompute it from the same three parts.
		String flagBuffer = new StringBuffer(data).append(time).append("YOUR_LOG_SIGN_KEY").toString();
		String flag = HashUtil.digest(flagBuffer);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("time", time);
		// Lower-casing makes the flag's case the same whatever case HashUtil.digest returns.
		params.addQueryStringParameter("flag", flag.toLowerCase());
		params.addBodyParameter("data", data);

		return params;
	}

	/*
	 * 将需要上报的日志合并进缓存的日志数据中。
	 */
	public static JSONObject appendLogToCache(Context context, JSONObject fatherJson, String event) {
		// Fields with these names are shared by every event, so they are moved once into the
		// batch's "common" object.
		String[] commonKeys = { "client_secret", "client_id", "did", "device", "redirect_uri", "eventId", "os", "response_type", "osVersion", "mac", "mno", "screen", "gameId", "areaId", "deviceType", "device_id", "android_id", "advertising_id", "new_install" };

		JSONObject resultObject = null;
		try {
			// loadCache returns "" when nothing has been stored, and clearCache also stores "", so
			// both cases start a fresh batch.
			String raw = loadCache(context);

			if (null == raw || "".equals(raw)) {
				resultObject = new JSONObject();
			} else {
				try {
					resultObject = new JSONObject(raw);
				} catch (Exception e) {
					// Cached text that is not valid JSON is wiped from storage, and the batch starts anew.
					clearCache(context);
					resultObject = new JSONObject();
					e.printStackTrace();
				}
			}

			JSONObject dataObject = null;
			if (!resultObject.isNull("data")) {
				dataObject = resultObject.getJSONObject("data");
			}
			if (null == dataObject) {
				dataObject = new JSONObject();
			}

			JSONObject commonObject = null;
			if (!dataObject.isNull("common")) {
				commonObject = dataObject.getJSONObject("common");
			}
			if (null == commonObject) {
				commonObject = new JSONObject();
			}

			JSONArray eventArray = null;
			// Events are grouped by name, with one array for each event name. If the stored value
			// is not an array, the exception is caught below and the loaded object is returned
			// without the new event.
			if (!dataObject.isNull(event)) {
				eventArray = dataObject.getJSONArray(event);
			}
			if (null == eventArray) {
				eventArray = new JSONArray();
			}

			Iterator<String> it = fatherJson.keys();
			String key = null;
			String value = null;
			while (it.hasNext()) {
				key = it.next();
				// getString turns numbers into text, so common values are stored as strings. A
				// later event overwrites an earlier common value.
				value = fatherJson.getString(key);
				for (int i = 0; i < commonKeys.length; i++) {
					if (key.equals(commonKeys[i])) {
						commonObject.put(key, value);
					}
				}
			}

			// Every key in common is removed from the event, including keys added by earlier
			// events. For example, an event with did and eventTime keeps only eventTime in its
			// array entry.
			Iterator<String> it2 = commonObject.keys();
			while (it2.hasNext()) {
				String key2 = it2.next();
				fatherJson.remove(key2);
			}

			eventArray.put(fatherJson);
			dataObject.put(event, eventArray);
			dataObject.put("common", commonObject);

			// The result has the shape {"data":{"common":{...},"<event>":[...]}}.
			resultObject.put("data", dataObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultObject;
	}

	/*
	 * 获取google advertising_id
	 */
	public static void fetchAdvertisingId(Context context, WelvarenGetGAIDListener listener) {
		try {
			// This call blocks, which is why the chain runs it on the thread started by
			// sendInBackground.
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
			DeviceInfo.getInstance(context).advertisingId = info.getId();
			context.getSharedPreferences(DeviceInfo.gaidPrefKey, Context.MODE_PRIVATE).edit().putString(DeviceInfo.gaidPrefKey, info.getId()).commit();
			if (null != listener) {
				listener.onfinish();
			}
		} catch (Exception e) {
			// The listener is called on failure too, so the upload still goes ahead without a new
			// advertising id.
			if (null != listener) {
				listener.onfinish();
			}
			e.printStackTrace();
		}
	}


	/*
	 * 指定设置Event上报。
	 */
	public static void reportEvent(final Context context, final String eventName, final Long time) {
		if (null == context || StringUtils.isEmpty(eventName)) {
			return;
		}

		// The user is read here so buildEventObject can fill in uid, or "0" when no user is logged
		// in.
		currentUser = LoginManager.getInstance().getCurrentUser();

		// 当开启IMEI开关时，异步获取IMEI信息后再上传日志
		if (WelvarenSDK.getInstance().openIMEIstat(context) == 1) { 
			WelvarenSDK.getInstance().requestIMEI(context, new SsjjHaiWaiListener() {
				
				@Override
				public void onCallback(int status, String data, SsjjHaiWaiParams params) {
					String deviceId = null;
					if (0 == status) {// imei权限可用时
						try {
							deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
						} catch (Exception e) {
						}
					}
					// A missing permission or a failed lookup leaves deviceId null, and it then
					// gets the fixed fallback value.
					if (null == deviceId) {
						deviceId = "0000000000000";
					}
					DeviceInfo.getInstance(context).deviceId = deviceId;
					DeviceInfo.getInstance(context).imei = deviceId;
					
					sendInBackground(context, eventName, time);
				}
			});
		} else {
			sendInBackground(context, eventName, time);
		}
		
		
	}

	/*
	 * 构造通用的EventJson
	 */
	public static JSONObject buildEventObject(Context context, String eventName, long useTime) {
		// 获取设备信息
		String timestamp = String.valueOf((int) (System.currentTimeMillis() / 1000));
		DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
		JSONObject object = new JSONObject();

		try {
			object.put("eventId", "0");
			object.put("ip", "0");
			object.put("did", deviceInfo.deviceId);
			object.put("appVersion", deviceInfo.appVersion);
			object.put("sdkVersion", WelvarenSDK.SDK_VERSION);
			object.put("channelId", deviceInfo.channelId);
			object.put("channelId", deviceInfo.channelId);
			object.put("gameId", deviceInfo.gameId);
			object.put("os", "android");
			object.put("osVersion", deviceInfo.osVersion);
			object.put("device", deviceInfo.deviceModel);
			object.put("deviceType", "android");
			object.put("screen", deviceInfo.screenSize);
			object.put("mno", deviceInfo.mobileNetworkOperator);
			object.put("nm", deviceInfo.networkType);
			object.put("android_id", deviceInfo.androidId);
			object.put("advertising_id", deviceInfo.advertisingId);
			object.put("areaId", "1");
			object.put("roleLevel", roleLevel);
			object.put("roleName", roleName);
			object.put("nickname", "");
			// An empty server id and a missing user are both sent as "0".
			object.put("serverId", StringUtils.isEmpty(deviceInfo.serverId) ? "0" : deviceInfo.serverId);
			object.put("uid", currentUser == null ? "0" : currentUser.uid);
			object.put("eventTime", timestamp);
			object.put("ismaster", isMaster);
			object.put("new_install", deviceInfo.newInstall);
			// Only these four events carry timediff, and a negative value is clamped. For example,
			// useTime -5 gives 0 and 1200 gives 1200.
			if (loadStartBeforeLogin.equals(eventName) || loadFinishBeforeLogin.equals(eventName) || openLogin.equals(eventName) || enterSuccess.equals(eventName)) {
				if (0 > useTime) {
					object.put("timediff", 0);
				} else {
					object.put("timediff", useTime);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	static void clearCache(Context context) {
		// The entry is set to "" rather than removed, and loadCache treats "" as an empty cache.
		context.getSharedPreferences(statisticsLogBase, Context.MODE_PRIVATE).edit().putString(logDataKey, "").commit();
	}

	static void postLog(final Context context, String url, final String eventName, long useTime) {
		JSONObject event = ServerLogManager.buildEventObject(context, eventName, useTime);
		// ExitLogger runs on the event before it is merged, so any fields it adds are batched and
		// sent too.
		ExitLogger.appendInfo(context, event, ExitLogger.infoType);
		// 缓存用户行为日志
		final JSONObject sendJson = ServerLogManager.appendLogToCache(context, event, eventName);

		// 携带上一些必备参数及签名。
		RequestParams params = buildSignedRequest(sendJson);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, url, params, new BaseRequestCallback() {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				saveCache(context, sendJson);
			}

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				super.onSuccess(responseInfo);
				try {
					// An empty reply, or a reply with no "code", neither clears nor saves the
					// cache. Storage then keeps only the earlier batch, without this event.
					if (null == responseInfo.result || "".equals(responseInfo.result)) {
						return;
					}
					JSONObject json = new JSONObject((String) responseInfo.result);
					if (!json.isNull("code")) {
						String respCode = json.getString("code");
						if ("1".equals(respCode)) {
							Log.i("sdk log", "send " + eventName + " log success");
							clearCache(context);
						} else {
							// Any code other than "1" keeps the merged batch, so the next report
							// sends it again.
							saveCache(context, sendJson);
						}
					}
				} catch (JSONException e) {
					saveCache(context, sendJson);
				}
			}
		});
	}

	/**
	 * The stored batch is replaced completely, not appended to.
	 */
	static void saveCache(Context context, JSONObject currentSendJson) {
		SharedPreferences.Editor editor = context.getSharedPreferences(statisticsLogBase, Context.MODE_PRIVATE).edit();
		String cache = currentSendJson.toString();
		editor.putString(logDataKey, cache);
		editor.commit();
	}

	private static String loadCache(Context context) {
		SharedPreferences sp = context.getSharedPreferences(statisticsLogBase, Context.MODE_PRIVATE);
		return sp.getString(logDataKey, "");
	}

	public static synchronized void resolveHostAndSend(final Context context, final String eventName, final long useTime) {
		// serverUrl is reset to the primary URL on every call, so a fallback to the backup lasts
		// for one report only.
		serverUrl = SdkConfig.logUrl;
		//新服务器地址兼容处理：判断主备地址是否有效
		String host = null;
		try{
			// If the URL cannot be parsed, host stays null and is passed to the check unchanged.
			host = new URL(serverUrl).getHost();
		}catch(Exception e){
		}
		HostChecker.getInstance().check(host, new HostCheckCallback() {
			@Override
			public void onfinish(String result) {
				if (HostChecker.RESULT_SUCCESS.equals(result)) {
					// isMaster is set before postLog, so the event records which endpoint was
					// used.
					isMaster = "1";
					postLog(context, serverUrl, eventName, useTime);
				} else {
					isMaster = "0";
					// Shared static, so calls are synchronized. Each call to resolveHostAndSend
					// starts again from SdkConfig.logUrl.
					serverUrl = SdkConfig.logBackupUrl;
					postLog(context, serverUrl, eventName, useTime);
				}
			}
		});
	}
	/*
	 * 异步获取GAID信息，再上传日志
	 */
	static void sendInBackground(final Context context, final String eventName, final Long time) {
		// Each report gets its own thread, so the blocking advertising-id lookup and the host
		// check stay off the caller's thread.
		new Thread(new Runnable() {
			@Override
			public synchronized void run() {
				fetchAdvertisingId(context, new WelvarenGetGAIDListener() {
					@Override
					public void onfinish() {
						resolveHostAndSend(context, eventName, time);
					}
				});
			}
		}).start();
	}

	/**
	 * Called once the advertising id has been fetched, or has failed to be.
	 */
	interface WelvarenGetGAIDListener {
		void onfinish();
	}
}
