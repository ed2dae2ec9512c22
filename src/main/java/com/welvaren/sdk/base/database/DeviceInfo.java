/*
 * Gathers device, app and network facts into public fields and writes them out as request
 * parameters. getInstance builds one shared instance from a Context on first use; later calls
 * refresh only the network type and operator, and only when more than 6000 ms have passed.
 * collectDeviceInfo reads display metrics, package version and label, manifest metadata, the build
 * model and release, an optional telephony device id, a stored advertising id and a first-install
 * flag. addToParameters, addToRequest and addToRequestLite copy these fields under fixed keys,
 * together with union parameters from WelvarenDataLog, so the three outputs share most keys.
 */
package com.welvaren.sdk.base.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.welvaren.datalog.WelvarenDataLog;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.sdk.AppMetaData;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.util.NetworkUtil;
import com.welvaren.xutils.http.RequestParams;

public class DeviceInfo
{
    /**
     * Shared instance; the first getInstance call must pass a non-null Context, because the
     * constructor reads resources from it.
     */
    private static DeviceInfo instance = null;
    public String platformType = "4";
    public String gameId = "";
    public String extraInfo = "";
    public String appVersion = "";
    public String networkType = "";
    public String mobileNetworkOperator = "";
    public String screenSize = "";
    /**
     * deviceId and imei keep this placeholder unless openIMEIstat returns 0 and the telephony
     * service yields an id.
     */
    public String deviceId = "0000000000000";
    public String imei = "0000000000000";
    public String packageType = "";
    public String channelId = "";
    public String extraParam = "";
    /**
     * serverId, areaId and the other defaulted fields below are not reassigned by any method here,
     * so they go out as these defaults unless a caller sets them.
     */
    public String serverId = "0";
    public String areaId = "0";
    public String osName = "android";
    public String deviceType = "android";
    public String comeFrom = "0";
    public String displayType = "mobile";
    public String responseType = "token";
    public String osVersion = "";
    public String deviceModel = "";
    public String mediaId = "";
    public String appName = "";
    public int screenWidth = 0;
    public int screenHeight = 0;
    public int defaultRegister = 0;
    public String androidId = "";
    public String advertisingId = "";
    public String spareValue = "";
    /**
     * Holds "1" on the first collection after install and "0" afterwards; see collectDeviceInfo.
     */
    public String newInstall = "";
    /**
     * Set only by the Context constructor and passed to WelvarenDataLog by the three add methods;
     * the no-arg constructor leaves it null.
     */
    private Context context;

    /**
     * Static epoch-millisecond time of the last full or network refresh, compared by getInstance.
     */
    private static long lastRefreshTime = 0;
    public static int MODE_ZERO = 0;
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    /**
     * Used both as the SharedPreferences file name and as the key inside it for the stored
     * advertising id.
     */
    public static String gaidPrefKey = "gaid_sdk";

    public DeviceInfo()
    {
    }

    public DeviceInfo(Context paramContext)
    {
        context = paramContext;
        collectDeviceInfo(paramContext);
    }

    public static DeviceInfo getInstance(Context paramContext)
    {
        if (instance == null)
            instance = new DeviceInfo(paramContext);
        // Example: if values were collected at t=10000 ms, a call at 15000 sees 5000 and keeps the
        // old network values, while a call at 16500 sees 6500 > 6000 and refreshes them. A null
        // context skips the refresh but still returns the instance.
        if ((paramContext != null) && (System.currentTimeMillis() - lastRefreshTime > 6000))
            instance.refreshContextInfo(paramContext);
        return instance;
    }

    /**
     * Returns the label the package manager gives this app, or an empty string if the package
     * cannot be found.
     */
    public static String getAppName(Context paramContext)
    {
        String appName;
        PackageManager localPackageManager = paramContext.getPackageManager();
        try
        {
            PackageInfo localPackageInfo = localPackageManager.getPackageInfo(paramContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            appName = localPackageManager.getApplicationLabel(localPackageInfo.applicationInfo).toString();
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
            localNameNotFoundException.printStackTrace();
            appName = "";
        }
        return appName;
    }

    /**
     * Writes the fields under fixed key names: channelId goes out as both channel_id and
     * channelId, and gameId under three keys. Unlike addToRequest, every union parameter
     * WelvarenDataLog adds goes into this same object, after the device fields.
     */
    public void addToParameters(WelvarenParameters paramWelvarenParameters)
    {
        paramWelvarenParameters.add("did", deviceId);
        paramWelvarenParameters.add("appVersion", appVersion);
        paramWelvarenParameters.add("sdkVersion", WelvarenSDK.SDK_VERSION);
        paramWelvarenParameters.add("device", deviceModel);
        paramWelvarenParameters.add("device_id", imei);
        paramWelvarenParameters.add("channel_id", channelId);
        paramWelvarenParameters.add("channelId", channelId);
        paramWelvarenParameters.add("osVersion", osVersion);
        paramWelvarenParameters.add("nm", networkType);
        paramWelvarenParameters.add("mno", mobileNetworkOperator);
        paramWelvarenParameters.add("server_id", serverId);
        paramWelvarenParameters.add("areaId", areaId);
        paramWelvarenParameters.add("screen", screenSize);
        paramWelvarenParameters.add("os", osName);
        paramWelvarenParameters.add("deviceType", deviceType);
        paramWelvarenParameters.add("comeFrom", comeFrom);
        paramWelvarenParameters.add("display", displayType);
        paramWelvarenParameters.add("packageType", packageType);
        paramWelvarenParameters.add("client_id", gameId);
        paramWelvarenParameters.add("game_id", gameId);
        paramWelvarenParameters.add("gameId", gameId);
        paramWelvarenParameters.add("response_type", responseType);
        paramWelvarenParameters.add("mediaId", mediaId);
        paramWelvarenParameters.add("game_user", "0");
        paramWelvarenParameters.add("need_bind", "0");
        paramWelvarenParameters.add("android_id", androidId);
        paramWelvarenParameters.add("advertising_id", advertisingId);
        paramWelvarenParameters.add("newInterface", "yes");
        paramWelvarenParameters.add("new_install", newInstall);
        WelvarenDataLog.getInstance(context, WelvarenSDK.mClientId).addUnionParameters(paramWelvarenParameters);
    }

    /**
     * Adds the same device fields as query parameters, then fills a scratch WelvarenParameters
     * only to pick out seven union values; other union parameters are not copied.
     */
    public void addToRequest(RequestParams params)
    {
        params.addQueryStringParameter("did", deviceId);
        params.addQueryStringParameter("appVersion", appVersion);
        params.addQueryStringParameter("sdkVersion", WelvarenSDK.SDK_VERSION);
        params.addQueryStringParameter("device", deviceModel);
        params.addQueryStringParameter("device_id", imei);
        params.addQueryStringParameter("channel_id", channelId);
        params.addQueryStringParameter("channelId", channelId);
        params.addQueryStringParameter("osVersion", osVersion);
        params.addQueryStringParameter("nm", networkType);
        params.addQueryStringParameter("mno", mobileNetworkOperator);
        params.addQueryStringParameter("server_id", serverId);
        params.addQueryStringParameter("areaId", areaId);
        params.addQueryStringParameter("screen", screenSize);
        params.addQueryStringParameter("os", osName);
        params.addQueryStringParameter("deviceType", deviceType);
        params.addQueryStringParameter("comeFrom", comeFrom);
        params.addQueryStringParameter("display", displayType);
        params.addQueryStringParameter("packageType", packageType);
        params.addQueryStringParameter("client_id", gameId);
        params.addQueryStringParameter("game_id", gameId);
        params.addQueryStringParameter("gameId", gameId);
        params.addQueryStringParameter("android_id", androidId);
        params.addQueryStringParameter("advertising_id", advertisingId);
        params.addQueryStringParameter("response_type", responseType);
        params.addQueryStringParameter("mediaId", mediaId);
        params.addQueryStringParameter("game_user", "0");
        params.addQueryStringParameter("need_bind", "0");
        params.addQueryStringParameter("newInterface", "yes");
        params.addQueryStringParameter("new_install", newInstall);

        final WelvarenParameters logParameters = new WelvarenParameters();
        WelvarenDataLog.getInstance(context, WelvarenSDK.mClientId).addUnionParameters(logParameters);

        params.addQueryStringParameter("aid", logParameters.getValue("aid"));
        params.addQueryStringParameter("oid", logParameters.getValue("oid"));
        params.addQueryStringParameter("utm_term", logParameters.getValue("utm_term"));
        params.addQueryStringParameter("utm_medium", logParameters.getValue("utm_medium"));
        params.addQueryStringParameter("utm_content", logParameters.getValue("utm_content"));
        params.addQueryStringParameter("utm_campaign", logParameters.getValue("utm_campaign"));
        // channel_id is added a second time here with the union value, so RequestParams receives
        // both values in this order.
        params.addQueryStringParameter("channel_id", logParameters.getValue("channel_id"));
    }

    /**
     * Same as addToRequest except that did and device_id, the two keys carrying the device id, are
     * left out.
     */
    public void addToRequestLite(RequestParams params)
    {
        params.addQueryStringParameter("appVersion", appVersion);
        params.addQueryStringParameter("sdkVersion", WelvarenSDK.SDK_VERSION);
        params.addQueryStringParameter("device", deviceModel);
        params.addQueryStringParameter("channel_id", channelId);
        params.addQueryStringParameter("channelId", channelId);
        params.addQueryStringParameter("osVersion", osVersion);
        params.addQueryStringParameter("nm", networkType);
        params.addQueryStringParameter("mno", mobileNetworkOperator);
        params.addQueryStringParameter("server_id", serverId);
        params.addQueryStringParameter("areaId", areaId);
        params.addQueryStringParameter("screen", screenSize);
        params.addQueryStringParameter("os", osName);
        params.addQueryStringParameter("deviceType", deviceType);
        params.addQueryStringParameter("comeFrom", comeFrom);
        params.addQueryStringParameter("display", displayType);
        params.addQueryStringParameter("packageType", packageType);
        params.addQueryStringParameter("client_id", gameId);
        params.addQueryStringParameter("game_id", gameId);
        params.addQueryStringParameter("gameId", gameId);
        params.addQueryStringParameter("android_id", androidId);
        params.addQueryStringParameter("advertising_id", advertisingId);
        params.addQueryStringParameter("response_type", responseType);
        params.addQueryStringParameter("mediaId", mediaId);
        params.addQueryStringParameter("game_user", "0");
        params.addQueryStringParameter("need_bind", "0");
        params.addQueryStringParameter("newInterface", "yes");
        params.addQueryStringParameter("new_install", newInstall);

        final WelvarenParameters logParameters = new WelvarenParameters();
        WelvarenDataLog.getInstance(context, WelvarenSDK.mClientId).addUnionParameters(logParameters);

        params.addQueryStringParameter("aid", logParameters.getValue("aid"));
        params.addQueryStringParameter("oid", logParameters.getValue("oid"));
        params.addQueryStringParameter("utm_term", logParameters.getValue("utm_term"));
        params.addQueryStringParameter("utm_medium", logParameters.getValue("utm_medium"));
        params.addQueryStringParameter("utm_content", logParameters.getValue("utm_content"));
        params.addQueryStringParameter("utm_campaign", logParameters.getValue("utm_campaign"));
        params.addQueryStringParameter("channel_id", logParameters.getValue("channel_id"));
    }

    /**
     * Fills the fields from the given context and sets lastRefreshTime, so a getInstance call
     * within the next 6000 ms does no network refresh. It also writes the first-install flag, so a
     * later call reports a later state.
     */
    public void collectDeviceInfo(Context context)
    {
        DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = localDisplayMetrics.widthPixels;
        screenHeight = localDisplayMetrics.heightPixels;
        PackageManager localPackageManager = context.getPackageManager();
        try
        {
            // If the package cannot be found, appVersion keeps its previous value, which is empty
            // on the first collection.
            appVersion = localPackageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
            localNameNotFoundException.printStackTrace();
        }
        networkType = NetworkUtil.getNetworkType(context);
        mobileNetworkOperator = AppMetaData.getNetworkOperator(context);
        // Uses the current orientation's order, for example 1080*2340 in portrait; RecordStore
        // orders the sides itself for its key.
        screenSize = (screenWidth + "*" + screenHeight);
        // The device id is read only when openIMEIstat returns 0. An exception, such as a refused
        // telephony permission, or a null result falls back to the placeholder.
        if (WelvarenSDK.getInstance().openIMEIstat(context) == 0)
        {
            String id = null;
            try
            {
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
            catch (Exception localException)
            {
                // device id not readable, the default below is used
            }
            if (id == null)
                id = "0000000000000";
            deviceId = id;
            imei = id;
        }
        try
        {
            ApplicationInfo localApplicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Without application metadata, packageType, channelId and defaultRegister keep their
            // previous values.
            if (localApplicationInfo.metaData != null)
            {
                packageType = localApplicationInfo.metaData.getString("com.welvaren.packageType");
                if (packageType == null)
                    packageType = "";
                channelId = localApplicationInfo.metaData.getString("com.welvaren.channelId");
                // Every occurrence of channel_ is removed, so channel_1024 becomes 1024; a missing
                // entry becomes an empty string.
                channelId = channelId == null ? "" : channelId.replace("channel_", "");
                // Bundle.getInt returns 0 when the key is missing.
                defaultRegister = localApplicationInfo.metaData.getInt("com.welvaren.default.register");
            }
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException1)
        {
            localNameNotFoundException1.printStackTrace();
        }
        deviceModel = Build.MODEL == null ? "" : Build.MODEL;
        osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        try
        {
            // Read only while still empty, so a value set earlier on this instance is kept; a
            // failure leaves it empty.
            if ("".equals(advertisingId))
            {
                advertisingId = context.getSharedPreferences(DeviceInfo.gaidPrefKey, Context.MODE_PRIVATE).getString(DeviceInfo.gaidPrefKey, "");
            }
        }
        catch (Exception e)
        {
            // advertising id stays empty
        }
        // The first read after install finds no value and defaults to "1", then stores "0" with a
        // synchronous commit. This collection therefore reports 1, and every later one, in this
        // process or a later one, reports 0.
        SharedPreferences sharedPrefs = context.getSharedPreferences("new_install", Context.MODE_PRIVATE);
        newInstall = sharedPrefs.getString("new_install","1");
        if("1".equals(newInstall)){
            sharedPrefs.edit().putString("new_install","0").commit();
        }
        appName = getAppName(context);
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Updates only the network type and operator, then restarts the 6000 ms window.
     */
    public void refreshContextInfo(Context context){
        networkType = NetworkUtil.getNetworkType(context);
        mobileNetworkOperator = AppMetaData.getNetworkOperator(context);
        lastRefreshTime = System.currentTimeMillis();
    }
}
