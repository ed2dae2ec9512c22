/*
 * Performs guest login against the direct_login endpoint and passes the server's answer to a
 * listener. login() copies the listener given at construction and, when the IMEI setting requires
 * it, requests the IMEI and stores it in DeviceInfo before calling guestLogin. guestLogin sends
 * the device id, or the advertising id as a fallback, along with DeviceInfo parameters. It turns
 * the JSON reply into one onLoginSuccess or onLoginFail call, or into no call for a few codes.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.sdk.Localization;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.database.DeviceInfo;
import com.welvaren.sdk.base.utils.StringUtils;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

final class TempUserManager {
    private static String tempTag = "temp";
    /**
     * This value is static and overwritten by the IMEI lookup in login(), so it is shared by all
     * instances.
     */
    static String defaultDeviceId = "0000000000000";
    /**
     * It stays null until login() copies initialListener into it. A direct guestLogin call before
     * that reports nothing.
     */
    OnTempUserLoginListener listener = null;
    private OnTempUserLoginListener initialListener = null;
    final Context context;
    private DeviceInfo deviceInfo;
    private final LoginHelper loginHelper;

    TempUserManager(Context context, OnTempUserLoginListener listener) {
        this.context = context;
        initialListener = listener;
        deviceInfo = DeviceInfo.getInstance(context);
        loginHelper = new LoginHelper(context);
    }

    final void guestLogin() {
        LoginManager.getInstance().showProgress(Localization.get("遊客登入..."));
        
        String url = SdkConfig.apiBaseUrl + "user/entry/direct_login";

        RequestParams params = new RequestParams();
        // The device id is used only when it is neither the fallback constant nor empty. Otherwise
        // the advertising id fills both did and device_id; for example, deviceId "" sends the
        // advertising id twice.
        if(!"0000000000000".equals(DeviceInfo.getInstance(context).deviceId)&&!"".equals(DeviceInfo.getInstance(context).deviceId)){
        	params.addQueryStringParameter("did", DeviceInfo.getInstance(context).deviceId);
        	params.addQueryStringParameter("device_id", DeviceInfo.getInstance(context).imei);
        }
        else{
        	params.addQueryStringParameter("did", DeviceInfo.getInstance(context).advertisingId);
        	params.addQueryStringParameter("device_id", DeviceInfo.getInstance(context).advertisingId);
        }

        // Further device parameters from DeviceInfo are added after the ids.
        deviceInfo.addToRequestLite(params);

        HttpUtils httpUtil = new HttpUtils();
        // The cache expiry is made very short so that a repeated GET to the same URL is not
        // answered from the response cache.
        httpUtil.configCurrentHttpCacheExpiry(1L);
        httpUtil.send(HttpMethod.GET, url, params, new BaseRequestCallback() {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                log(tempTag, error, msg);
                // Once the request is cancelled, neither failure nor success reaches the listener.
                if (!hasCancel() && null != listener) {
                    listener.onLoginFail(Localization.get("網絡錯誤"), -1);
                }
            }

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                super.onSuccess(responseInfo);
                log(tempTag, responseInfo);
                if (hasCancel()) {
                    return;
                }
                String result = (String) responseInfo.result;

                String defaultMsg = Localization.get("遊客登入失敗");

                if (StringUtils.isNullOrBlank(result)) {
                    if (null != listener) {
                        listener.onLoginFail(Localization.get("獲取數據錯誤，請檢查網絡！\n"), -1);
                    }
                    return;
                }

                if (StringUtils.isJsonText(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.has("code")) {
                            int code = object.getInt("code");
                            // Code 0 is success. Codes 102, 103, 105 and 106 produce no callback
                            // at all. Any other code reports the server's "content" text with that
                            // code; for example, code 104 gives onLoginFail(content, 104).
                            switch (code) {
                                case -1: {
                                    String msg = object.getString("content");
                                    if (null != listener) {
                                        listener.onLoginFail(msg, -1);
                                    }
                                    break;
                                }
                                case 0: {
                                    // "content" is read as text and then parsed, so the reply must
                                    // hold a JSON object there.
                                    JSONObject content = new JSONObject(object.getString("content"));
                                    if (null != listener) {
                                        listener.onLoginSuccess(content);
                                    }
                                    break;
                                }
                                case 102:
                                case 103:
                                case 105:
                                case 106:
                                    break;
                                default: {
                                    String msg = object.getString("content");
                                    if (null != listener) {
                                        listener.onLoginFail(msg, code);
                                    }
                                    break;
                                }
                            }
                        } else {
                            if (null != listener) {
                                listener.onLoginFail(defaultMsg, -1);
                            }
                        }
                    } catch (JSONException e) {
                    	// A reply that fails to parse counts as a failure with the generic message.
                    	e.printStackTrace();
                        if (!StringUtils.isNullOrBlank(result)) {
                            Log.w("", "" + result);
                        }
                        if (null != listener) {
                            listener.onLoginFail(defaultMsg, -1);
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onLoginFail(defaultMsg, -1);
                    }
                }
            }
        });
    }

    protected void login() {
        listener = initialListener;

        // Guest login runs at once when tempuserIMEIstat is true or the IMEI setting is 0.
        // Otherwise the IMEI request comes first.
        if (WelvarenSDK.getInstance().tempuserIMEIstat(context)  || (WelvarenSDK.getInstance().openIMEIstat(context)==0)) { 
            guestLogin();
        } else { //开启 IMEI 权限，需要先获取IMEI，再进行游客登录
            WelvarenSDK.getInstance().requestIMEI(context, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int status, String data, SsjjHaiWaiParams params) {
                    if (0 == status) {
                        // If getDeviceId throws, defaultDeviceId keeps its previous value, and
                        // that value is still stored.
                        try {
                            defaultDeviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        } catch (Exception e) {
                        }
                        DeviceInfo.getInstance(context).deviceId = defaultDeviceId;
                        DeviceInfo.getInstance(context).imei = defaultDeviceId;     
                    }                    
                    // Login goes ahead whatever the status, so a denied permission falls back to
                    // the ids already held in DeviceInfo.
                    guestLogin();
                }
            });
            // The flag is written here rather than in the callback, so it is set whatever the
            // permission status turns out to be.
            SharedPreferences.Editor editor = context.getSharedPreferences("sp_imei", Context.MODE_PRIVATE).edit();
            editor.putBoolean("tempuser_use_open_imei", true);
            editor.commit();
        }
    }

    protected void cancel() {
        // Cancelling is passed on to loginHelper, while the request callbacks check hasCancel
        // before reporting.
        loginHelper.cancel();
    }

    /**
     * Guest login's answer: the server's content on success, or its message and code.
     */
    interface OnTempUserLoginListener {
        void onLoginSuccess(JSONObject content);

        void onLoginFail(String msg, int code);
    }
}
