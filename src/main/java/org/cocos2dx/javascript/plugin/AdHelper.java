/*
 * Bridges game script calls to the ad SDK wrapper and reports ad events back to script. A single
 * instance, created by getInstance and bound to the game activity by init, registers itself as the
 * AdAgent listener. The static entry points read that instance and its weakly held activity, and
 * return early or false when either is missing. showAd and showWebviewAd record which surface
 * asked for the ad and which placement it was for. The listener callbacks later use those fields
 * to build JSON events sent through PluginManager or WebviewBridge.
 */
package org.cocos2dx.javascript.plugin;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.widget.Toast;

import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.WebViewActivity;
import org.cocos2dx.javascript.ads.AdAgent;
import org.cocos2dx.javascript.util.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AdHelper implements AdAgent.IAdListener {

    private static final String AD_EVENT = "ad_event";
    private static final boolean DEBUG = false;
    /**
     * Positional template filled by getUserId in the order user id, app version, channel.
     */
    private static final String USER_INFO = "{\"userid\":\"%1$s\", \"version\":\"%2$s\", \"channel\":\"%3$s\"}";
    private static final String TAG = "AdHelper";

    private static AdHelper instance;
    private WeakReference<AppActivity> activityRef;
    /**
     * Stays false until notifySplashShow runs; nothing here sets it back to false.
     */
    private boolean splashShow = false;

    /**
     * Set by showWebviewAd and cleared by showAd; notifyAdCompleted reads it to choose where a
     * completion goes, so only the most recent show call counts.
     */
    private boolean adWebView = false; // 是否是webview渲染的广告
    /**
     * Comes from the last showAd request and is echoed in every event; showWebviewAd leaves it
     * unchanged.
     */
    private String placement; // 广告位置

    /**
     * Lazily creates the single instance; the static helpers treat a null instance as not ready,
     * so getInstance and init must run before them.
     */
    public static AdHelper getInstance() {
        if (instance == null) {
            synchronized (AdHelper.class) {
                if (instance == null) {
                    instance = new AdHelper();
                }
            }
        }
        return instance;
    }

    private AdHelper() {

    }

    /**
     * Must run before the static helpers, because they dereference activityRef. The reference is
     * weak, so once the activity is collected they behave as if nothing were bound.
     */
    public void init(AppActivity activity) {
        activityRef = new WeakReference<>(activity);
        AdAgent.getInstance().setListener(this);
    }

    // 获取用户信息
    public static String getUserId(String params) {

        // Fallback id is the prefix plus one digit per build field, each digit being that field's
        // length mod 10, for 13 digits after the prefix. For example, a 6-character brand
        // contributes 6 and a 12-character model contributes 2.
        String deviceId = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                Build.USER.length() % 10; //13 位

        // With a bound activity, the fallback is replaced by the SDK's hashed device id.
        AppActivity activity = instance != null ? instance.activityRef.get() : null;
        if (instance != null && activity != null) {
            deviceId = DeviceConfig.getDeviceIdUmengMD5(activity);
        }

        // Stays "unknown" if the package lookup throws.
        String appVersion = "unknown";

        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The channel is a fixed value and params is never read.
        String userInfo = String.format(USER_INFO, deviceId, appVersion, "toutiao");

        Logger.d(TAG, "getUserId:" + userInfo);

        return userInfo;
    }

    // 是否已经展示启动广告
    public static boolean isSplashShow(String params) {
        // Returns false before getInstance has run; params is ignored.
        boolean show = false;
        if (instance != null) {
            show = instance.splashShow;
        }

        Logger.e(TAG, "isSplashShow: " + show);

        return show;
    }

    // 广告是否加载
    public static boolean isAdVaild(String params) {

        Logger.e(TAG, "isAdVaild: " + params);

        AppActivity activity = instance != null ? instance.activityRef.get() : null;
        if (instance == null || activity == null) {
            return false;
        }

        // Only "interstitial" and "reward" are checked; any other type, or a missing one, stays
        // not ready.
        boolean ready = false;
        try {
            JSONObject json = new JSONObject(params);
            String type = json.optString("type"); // reward或interstitial
            if ("interstitial".equals(type)) {
                ready = AdAgent.getInstance().isInterstitialAdReady(); // 插屏
            } else if ("reward".equals(type)) {
                ready = AdAgent.getInstance().isRewardAdReady(); // 激励视频
            }

            // When not ready, a short loading toast is shown on the UI thread as a side effect
            // before false is returned.
            if (!ready) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "广告加载中...", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (JSONException e) {
            // Malformed JSON throws before the toast, so the result is false and no message is
            // shown.
            e.printStackTrace();
        }

        return ready;
    }

    public static void showWebviewAd(final WebViewActivity webViewActivity) {

        Logger.e(TAG, "showWebviewAd: ");

        AppActivity activity = instance != null ? instance.activityRef.get() : null;
        if (instance == null || activity == null) {
            return;
        }

        // Routes the next completion callback to WebviewBridge instead of the script dispatcher;
        // placement keeps whatever the last showAd set.
        instance.adWebView = true;

        // 广告展示
        webViewActivity.post(new Runnable() {
            @Override
            public void run() {
                AdAgent.getInstance().showRewardAd(webViewActivity);
            }
        });

    }

    // 激励视频或插屏
    public static void showAd(String params) {

        Logger.e(TAG, "showAd: " + params);

        final AppActivity activity = instance != null ? instance.activityRef.get() : null;
        if (instance == null || activity == null) {
            return;
        }

        // Clearing the flag sends this ad's completion back to the game script.
        instance.adWebView = false;

        try {
            JSONObject json = new JSONObject(params);
            String type = json.optString("type"); // reward或interstitial
            // Stored before the show call so the listener callbacks can tag their events; a
            // missing key gives "unknown".
            instance.placement = json.optString("placement_id", "unknown");

            // Each show call is posted to the UI thread; an unrecognised type does nothing.
            if ("reward".equals(type)) {
                // 激励视频
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdAgent.getInstance().showRewardAd(activity);
                    }
                });
            } else if ("interstitial".equals(type)) {
                // 插屏
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdAgent.getInstance().showInterstitialAd(activity);
                    }
                });
            } else if ("native".equals(type)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdAgent.getInstance().showNativeAd(activity);
                    }
                });
            } else if ("banner".equals(type)) {
                // status为true时展示，否则关闭
                final boolean status = json.optBoolean("status", false);
                // A missing status defaults to false, so {"type":"banner"} closes the banner.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status) {
                            AdAgent.getInstance().showBannerAd();
                        } else {
                            AdAgent.getInstance().closeBannerAd(activity);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyAdCompleted(int source) {

        if (adWebView) {
            WebviewBridge.notifyAdCompleted(source);
        } else {
            // Example payload for placement p1 and source 2:
            // {"type":"reward","event":"complete","placement_id":"p1","source":2}.
            JSONStringer jsonStringer = new JSONStringer();
            try {
                jsonStringer.object();
                jsonStringer.key("type").value("reward");
                jsonStringer.key("event").value("complete");
                jsonStringer.key("placement_id").value(placement);
                jsonStringer.key("source").value(source);
                jsonStringer.endObject();

                String params = jsonStringer.toString();
                Logger.d(TAG, "notifyAdCompleted: " + params);
                PluginManager.dispatch(AD_EVENT, params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyAdClosed(int source, String type) {
        // Unlike completion, close events always go to the script dispatcher regardless of
        // adWebView, with the type supplied by the caller.
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key("type").value(type);
            jsonStringer.key("event").value("close");
            jsonStringer.key("placement_id").value(placement);
            jsonStringer.key("source").value(source);
            jsonStringer.endObject();

            String params = jsonStringer.toString();
            Logger.d(TAG, "notifyAdClosed: " + params);
            PluginManager.dispatch(AD_EVENT, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void notifySplashShow() {
        splashShow = true;
    }

}
