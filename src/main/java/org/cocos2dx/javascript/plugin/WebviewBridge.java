/*
 * Connects an H5 page shown in WebViewActivity with native code and the game server. loadUrl saves
 * the session fields on the singleton, works out today's login count from a date kept in
 * SharedPreferences, and opens the page from the app's h5 asset folder. The page calls back
 * through dispatch. A "close" event goes to PluginManager; other events are routed by name to a
 * handler. Each handler posts a JSON message to the server on a new thread and, when responsecode
 * is "000", usually calls the page's JavaScript function of the same name with the raw reply.
 * Three ad-gated handlers instead hold the reply in response, set type and show a rewarded ad;
 * notifyAdCompleted later hands the held reply to the page and reports the ad.
 */
package org.cocos2dx.javascript.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.javascript.WebViewActivity;
import org.cocos2dx.javascript.util.HttpClient;
import org.cocos2dx.javascript.util.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 【H5与cocos之间交互】
 *
 * dispatch 是从H5传到原生侧的接口，关闭事件通过 PluginManager 转发，其余事件在这里请求服务端后回调给H5。
 */
public class WebviewBridge {
    private static final String TAG = "WebviewBridge";
    // 服务端地址，可由系统属性 webview.server 指定
    private static final String server = System.getProperty("webview.server", "https://server.example:2292/restful/");
    /**
     * The url field given to loadUrl is appended to this asset prefix, so a missing url opens the
     * bare prefix.
     */
    private static final String localPath = "file:///android_asset/h5/";

    /**
     * Page that last sent a routed event. parseCommand sets it and a "close" event clears it.
     * notifyAdCompleted needs it to be non-null before it delivers a held ad result.
     */
    private WebViewActivity webview;
    /**
     * Created lazily by getInstance. loadUrl and notifyAdCompleted do nothing while it is null.
     */
    private static WebviewBridge instance;
    /**
     * startWebView and the login-date helpers call get() on this, so init must run with a live
     * activity before loadUrl.
     */
    private WeakReference<Activity> activityRef;    // 防止内存泄露
    /**
     * Ad descriptor passed to AdHelper.isAdVaild. puzzleConfirm, adPuzzleConfirm and raffleQuery
     * start their request only when that check passes.
     */
    private static final String REWARD = "{'type': 'reward'}";

    /**
     * Set by loadUrl and sent as userid in every server message built here; it is null until
     * loadUrl runs.
     */
    private String userId;
    /**
     * Set by loadUrl and sent as appid in every server message built here; it is null until
     * loadUrl runs.
     */
    private String appId;
    /**
     * Written on a worker thread by the three ad-gated handlers. It is cleared once
     * notifyAdCompleted has passed it to the page.
     */
    private String response;  // 广告显示的结果
    /**
     * 0 for puzzleConfirm, 1 for raffleQuery, 2 for adPuzzleConfirm. Each handler sets it at the
     * start of its worker thread, even if the request then fails. notifyAdCompleted reads it to
     * pick the JS callback and the reported ad position.
     */
    private int type;  // 广告显示结果类型，用于分发到对应响应接口

    /**
     * Taken from loadUrl's JSON, with 1 as the default, and sent to the page in loginInfo after a
     * successful fragmentList.
     */
    private int loginDaysCount;
    /**
     * loadUrl reads a value for this from its JSON but then always overwrites it with 0, 1 or 2
     * from the stored-date check.
     */
    private int todayLoginCount;
    /**
     * Set by loadUrl and sent only with gameEvent reports.
     */
    private String trackId;
    /**
     * Set by loadUrl and sent only with gameEvent reports.
     */
    private String appVersion;

    private WebviewBridge() { }

    /**
     * Lazily creates the single bridge under a class lock. It checks for null again inside the
     * lock so that two racing first calls create only one object.
     */
    public static WebviewBridge getInstance() {
        if (instance == null) {
            synchronized (WebviewBridge.class) {
                if (instance == null) {
                    instance = new WebviewBridge();
                }
            }

        }
        return instance;
    }

    /**
     * Only a weak reference is kept. Once the activity has been collected, get() returns null for
     * the helpers that need it.
     */
    public void init(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * 打开webviewActivity
     */
    private void startWebView(String url) {
        // The intent is built on the application context, so FLAG_ACTIVITY_NEW_TASK is added. The
        // page address goes in a Bundle stored under the extra "webview" with the key "url".
        Activity activity = activityRef.get();
        Intent intent = new Intent(activity.getApplicationContext(), WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtra("webview", bundle);
        activity.startActivity(intent);
    }

    /**
     * Fields missing from the JSON become empty strings through optString, or 1 for the two
     * counts. Nothing happens before getInstance has run. A malformed string is only printed, and
     * no page opens.
     */
    public static void loadUrl(String data) {
        Logger.e(TAG, "startWebview: " + data);
        if (instance != null) {
            try {
                JSONObject json = new JSONObject(data);
                String url = localPath + json.optString("url");
                instance.userId = json.optString("userId");
                instance.appId = json.optString("appId");
                instance.loginDaysCount = json.optInt("loginDaysCount", 1);
                instance.todayLoginCount = json.optInt("todayLoginCount", 1);
                instance.trackId = json.optString("trackId");
                instance.appVersion = json.optString("appVersion");

                Logger.e(TAG, "startWebview: userId=" + instance.userId);

                // 第一次加载时，标志时间字段，以后做每日登陆次数判断
                String date = instance.getDate();
                // The stored date decides todayLoginCount, whatever value came from data. With no
                // stored date the count is 0 and today is saved. With today's date already stored
                // it is 2. With an earlier date it is 1 and today is saved. A first launch gives
                // 0, a reopen the same day gives 2, and the next day gives 1.
                String lastLoginDate = instance.getLastLoginDate();
                if (TextUtils.isEmpty(lastLoginDate)) {
                    instance.todayLoginCount = 0;
                    instance.setLastLoginDate(date);
                } else if (date.equals(lastLoginDate)) {
                    // A repeat visit on the same day gives 2 however many visits came before, so
                    // the count never goes above 2. The stored date is left unchanged.
                    instance.todayLoginCount = 2;
                } else {
                    instance.todayLoginCount = 1;
                    instance.setLastLoginDate(date);
                }

                // The page opens only after the date bookkeeping, so fragmentList later sends the
                // count that was just worked out.
                instance.startWebView(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Entry point for messages from the page. "close" is forwarded to PluginManager and the held
     * page is dropped, so a later notifyAdCompleted delivers nothing. Every other event goes to
     * parseCommand, which also records this webview as the current page.
     */
    public static void dispatch(WebViewActivity webview, String event, String param) {
        Logger.w(TAG, "dispatch: " + event + "   " + param);
        if ("close".equals(event)) {    // 关闭webview
            PluginManager.webviewDispatch(event, param);
            instance.webview = null;
        } else if (instance != null) {
            instance.parseCommand(webview, event, param);
        }
    }

    /**
     * Called when a rewarded ad ends. The source number goes unchanged into adUpdate. The type and
     * response from the last ad-gated request choose the page callback and the reported position:
     * 0 gives puzzleConfirm and h5_puzzle, 1 gives raffleQuery and h5_raffle, and 2 gives
     * adPuzzleConfirm and h5_advert. Any other type does nothing.
     */
    public static void notifyAdCompleted(int source) {
        if (instance != null && instance.webview != null) {
            Logger.e(TAG, "notifyAdCompleted ===> type=" + instance.type + "resp:" + instance.response);
            switch (instance.type) {
                case 0:
                    instance.webview.evaluateJavascript("puzzleConfirm", instance.response);  // 通知界面广告结束
                    // Clearing the reply after delivery means a second completion of the same type
                    // passes null to the page.
                    instance.response = null;
                    instance.adUpdate(source, "h5_puzzle");
                    break;
                case 1:
                    instance.webview.evaluateJavascript("raffleQuery", instance.response);
                    instance.response = null;
                    instance.adUpdate(source, "h5_raffle");
                    break;
                case 2:
                    instance.webview.evaluateJavascript("adPuzzleConfirm", instance.response);
                    instance.response = null;
                    instance.adUpdate(source, "h5_advert");
                    break;
            }
        }
    }

    // 获取当前日期
    private String getDate() {
        // The time is formatted in the device's default time zone, so the day boundary follows the
        // device clock. loadUrl compares this yyyy-MM-dd string with equals against the value
        // setLastLoginDate stored earlier.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String date = sdf.format(new Date(System.currentTimeMillis()));
        Logger.e(TAG, "getDate:" + date);
        return date;
    }

    /**
     * 读取登陆时间
     */
    private String getLastLoginDate() {
        // Reads the private "login" preferences file. An empty result means no date was ever
        // saved, and loadUrl treats that as the first launch.
        SharedPreferences preferences = activityRef.get().getSharedPreferences("login", Context.MODE_PRIVATE);
        String lastDate = preferences.getString("lastLoginDate", "");
        Logger.e(TAG, "lastLoginDate:" + lastDate);
        return lastDate;
    }
    /**
     * 保存登陆时间信息
     */
    private void setLastLoginDate(String lastLoginDay) {
        Activity activity = activityRef.get();
        SharedPreferences preferences = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lastLoginDate", lastLoginDay);
        // apply writes to disk in the background, but the in-memory preferences hold the new date
        // at once, so the next read in the same process sees it.
        editor.apply();
    }

    /**
     * Records the page before routing so that notifyAdCompleted has a target. An unknown event
     * name changes only that reference. Each handler starts its own thread, so replies to
     * different events can arrive in any order.
     */
    private void parseCommand(WebViewActivity webView, String event, String param) {
        this.webview = webView;
        if ("fragmentList".equals(event)) {
            fragmentList(webView);
        } else if ("puzzleInfoQuery".equals(event)) {
            puzzleInfoQuery(webView);
        } else if ("puzzleQuery".equals(event)) {
            puzzleQuery(webView, param);
        } else if ("adPuzzleQuery".equals(event)) {
            adPuzzleQuery(webView);
        } else if ("loginPuzzleQuery".equals(event)) {
            loginPuzzleQuery(webView);
        } else if ("puzzleConfirm".equals(event)) {
            puzzleConfirm(webView, param);
        } else if ("adPuzzleConfirm".equals(event)) {
            adPuzzleConfirm(webView, param);
        } else if ("loginPuzzleConfirm".equals(event)) {
            loginPuzzleConfirm(webView, param);
        } else if ("raffleListQuery".equals(event)) {   // 红包雨列表
            raffleListQuery(webView);
        } else if ("myRaffleInfoQuery".equals(event)) {   // 我的红包雨
            myRaffleInfoQuery(webView);
        } else if ("raffleInfoQuery".equals(event)) {    // 红包雨信息
            raffleInfoQuery(webView, param);
        } else if ("raffleQuery".equals(event)) {       // 红包雨结果查询
            raffleQuery(webView, param);
        } else if ("bulltin".equals(event)) {       // 查询最新红包信息
            bulltin(webView);
        } else if ("gameEvent".equals(event)) {   // 游戏事件上报
            gameEvent(param);
        }

    }


    /**
     * 查询碎片列表
     */
    private void fragmentList(WebViewActivity webView) {

        Logger.d(TAG, "fragmentList");

        // The network call runs off the caller's thread. HttpClient.post sends the form field
        // message=<json>. A reply that fails to parse as JSON, or has a responsecode other than
        // "000", is dropped; exceptions are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONStringer key = new JSONStringer();
                    key.object();
                    key.key("appid");
                    key.value(appId);
                    key.key("userid");
                    key.value(userId);
                    key.endObject();

                    String msg = "message=" + key.toString();
                    String url = server + "ppfragment/fragmentlist";
                    String result = HttpClient.post(url, msg);
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("responsecode", "");
                    if (code.equals("000")) {
                        webView.evaluateJavascript("fragmentList", result);

                        // 发送登陆天数和今日登陆次数
                        JSONStringer info = new JSONStringer();
                        info.object();
                        info.key("loginDaysCount");
                        info.value(loginDaysCount);
                        info.key("todayLoginCount");
                        info.value(todayLoginCount);
                        info.endObject();
                        webView.evaluateJavascript("loginInfo", info.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }



    /**
     * 查询用户碎片信息
     */
    private void puzzleInfoQuery(WebViewActivity webView) {

        Logger.d(TAG, "puzzleInfoQuery");

        // The request has the same shape as fragmentList but goes to a different endpoint, and the
        // reply is passed on by itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONStringer key = new JSONStringer();
                    key.object();
                    key.key("appid");
                    key.value(appId);
                    key.key("userid");
                    key.value(userId);
                    key.endObject();

                    String msg = "message=" + key.toString();
                    String url = server + "ppfragment/getuserfragmentinfo";
                    String result = HttpClient.post(url, msg);
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("responsecode", "");
                    if (code.equals("000")) {
                        webView.evaluateJavascript("puzzleInfoQuery", result);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 登陆拼图查询，随机分组
     */
    private void loginPuzzleQuery(WebViewActivity webView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Math.random() is in [0,1). Times 4, floored, plus 1 gives a group from 1 to
                    // 4; for example 0.73 becomes 2.92, then 2, then 3.
                    int random = (int) (Math.floor(Math.random() * 4.0) + 1);
                    JSONStringer key = new JSONStringer();
                    key.object();
                    key.key("appid");
                    key.value(appId);
                    key.key("userid");
                    key.value(userId);
                    key.key("gamegroup");
                    key.value(random);
                    key.key("gametype");
                    key.value("deadlinenoone");
                    key.endObject();

                    String msg = "message=" + key.toString();
                    String url = server + "ppfragment/fragmentquery";
                    String result = HttpClient.post(url, msg);
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("responsecode", "");
                    if (code.equals("000")) {
                        webView.evaluateJavascript("loginPuzzleQuery", result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 广告拼图查询，随机分组
     */
    private void adPuzzleQuery(WebViewActivity webView) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Same request as loginPuzzleQuery, including the random group from 1 to 4;
                    // only the JS callback name is different.
                    int random = (int) (Math.floor(Math.random() * 4.0) + 1);
                    JSONStringer key = new JSONStringer();
                    key.object();
                    key.key("appid");
                    key.value(appId);
                    key.key("userid");
                    key.value(userId);
                    key.key("gamegroup");
                    key.value(random);
                    key.key("gametype");
                    key.value("deadlinenoone");
                    key.endObject();

                    String msg = "message=" + key.toString();
                    String url = server + "ppfragment/fragmentquery";
                    String result = HttpClient.post(url, msg);
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("responsecode", "");
                    if (code.equals("000")) {
                        webView.evaluateJavascript("adPuzzleQuery", result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 查询拼图信息
     */
    private void puzzleQuery(WebViewActivity webView, String param) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(param);
                    // account sets how many groups are queried, from 1 to account, with 4 as the
                    // default. Each group is a separate blocking post, and each successful reply
                    // makes its own puzzleQuery callback in group order. A value of 0 or less
                    // sends nothing.
                    int account = json.optInt("account", 4);
                    for (int i = 1; i <= account; i++) {
                        JSONStringer key = new JSONStringer();
                        key.object();
                        key.key("appid");
                        key.value(appId);
                        key.key("userid");
                        key.value(userId);
                        key.key("gamegroup");
                        key.value(i);
                        key.key("gametype");
                        key.value("deadlinenoone");
                        key.endObject();


                    String msg = "message=" + key.toString();
                    String url = server + "ppfragment/fragmentquery";
                    String result = HttpClient.post(url, msg);
                    JSONObject respJson = new JSONObject(result);
                    String code = respJson.optString("responsecode", "");
                    if (code.equals("000")) {
                        webView.evaluateJavascript("puzzleQuery", result);
                    }
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }



    /**
     * 登陆拼图确认
     */
    private void loginPuzzleConfirm(WebViewActivity webView, String param) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The page's sequence field is sent as fragmentsequence, or an empty value if
                    // it is missing. The reply goes straight to the page with no ad step.
                    JSONObject json = new JSONObject(param);
                    String sequence = json.optString("sequence", "");
                    JSONStringer key = new JSONStringer();
                    key.object();
                    key.key("appid");
                    key.value(appId);
                    key.key("userid");
                    key.value(userId);
                    key.key("fragmentsequence");
                    key.value(sequence);
                    key.key("gametype");
                    key.value("deadlinenoone");
                    key.endObject();

                    String msg = "message=" + key.toString();
                    String url = server + "ppfragment/fragmentconfirm";
                    String result = HttpClient.post(url, msg);
                    JSONObject respJson = new JSONObject(result);
                    String code = respJson.optString("responsecode", "");
                    if (code.equals("000")) {
                        webView.evaluateJavascript("loginPuzzleConfirm", result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }



    /**
     * 广告拼图确认，成功后展示广告
     */
    private void adPuzzleConfirm(final WebViewActivity webView, final String param) {
        // Nothing is sent and no callback runs unless AdHelper.isAdVaild accepts REWARD. On
        // success the reply is held rather than sent to the page, and an ad is shown.
        // notifyAdCompleted delivers the reply later under adPuzzleConfirm.
        if (AdHelper.isAdVaild(REWARD)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // type is set before the request, so a failed request still leaves it at 2
                    // while response keeps whatever it held.
                    type = 2;
                    try {
                        JSONObject json = new JSONObject(param);
                        String sequence = json.optString("sequence", "");
                        JSONStringer key = new JSONStringer();
                        key.object();
                        key.key("appid");
                        key.value(appId);
                        key.key("userid");
                        key.value(userId);
                        key.key("fragmentsequence");
                        key.value(sequence);
                        key.key("gametype");
                        key.value("deadlinenoone");
                        key.endObject();

                        String msg = "message=" + key.toString();
                        String url = server + "ppfragment/fragmentconfirm";
                        String result = HttpClient.post(url, msg);
                        JSONObject respJson = new JSONObject(result);
                        String code = respJson.optString("responsecode", "");
                        if (code.equals("000")) {
                            // The reply is stored before the ad is shown so that it is ready when
                            // notifyAdCompleted runs.
                            response = result;
                            AdHelper.showWebviewAd(webView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    /**
     * 拼图确认，成功后展示广告
     */
    private void puzzleConfirm(final WebViewActivity webView, final String param) {
        // Same fragmentconfirm request as loginPuzzleConfirm, but gated on ad availability and
        // answered through the ad flow with type 0.
        if (AdHelper.isAdVaild(REWARD)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Set before the request, so a failed request still leaves type 0 in place for
                    // the next ad completion.
                    type = 0;
                    try {
                        JSONObject json = new JSONObject(param);
                        String sequence = json.optString("sequence", "");
                        JSONStringer key = new JSONStringer();
                        key.object();
                        key.key("appid");
                        key.value(appId);
                        key.key("userid");
                        key.value(userId);
                        key.key("fragmentsequence");
                        key.value(sequence);
                        key.key("gametype");
                        key.value("deadlinenoone");
                        key.endObject();

                        String msg = "message=" + key.toString();
                        String url = server + "ppfragment/fragmentconfirm";
                        String result = HttpClient.post(url, msg);
                        JSONObject respJson = new JSONObject(result);
                        String code = respJson.optString("responsecode", "");
                        if (code.equals("000")) {
                            response = result;
                            AdHelper.showWebviewAd(webView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    /**
     * 红包雨结果查询，成功后展示广告
     */
    private void raffleQuery(WebViewActivity webView, String param) {
        // The page's fightId is sent as fightid to multifightresultquery. A successful reply is
        // held for the ad flow with type 1 and later delivered as raffleQuery.
        if (AdHelper.isAdVaild(REWARD)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    type = 1;
                    try {
                        JSONObject json = new JSONObject(param);
                        String fightId = json.optString("fightId", "");

                        JSONStringer key = new JSONStringer();
                        key.object();
                        key.key("appid");
                        key.value(appId);
                        key.key("userid");
                        key.value(userId);
                        key.key("fightid");
                        key.value(fightId);
                        key.key("gametype");
                        key.value("deadlinenoone");
                        key.endObject();

                        String msg = "message=" + key.toString();
                        String url = server + "game/multifightresultquery";
                        String result = HttpClient.post(url, msg);
                        JSONObject respJson = new JSONObject(result);
                        String code = respJson.optString("responsecode", "");
                        if (code.equals("000")) {
                            // The reply is held before the ad is shown, so notifyAdCompleted can
                            // hand it to the page's raffleQuery function.
                            response = result;
                            AdHelper.showWebviewAd(webView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    /**
     * 红包雨列表
     */
    private void raffleListQuery(WebViewActivity webView) {

        Logger.d(TAG, "raffleListQuery");

        // Takes nothing from the page. Only appid, userid and gametype are sent, and a successful
        // list goes to raffleListQuery.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONStringer key = new JSONStringer();
                    key.object();
                    key.key("appid");
                    key.value(appId);
                    key.key("userid");
                    key.value(userId);
                    key.key("gametype");
                    key.value("deadlinenoone");
                    key.endObject();

                    String msg = "message=" + key.toString();
                    String url = server + "game/multifightlist";
                    String result = HttpClient.post(url, msg);
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("responsecode", "");
                    if (code.equals("000")) {
                        webView.evaluateJavascript("raffleListQuery", result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 我的红包雨
     */
    private void myRaffleInfoQuery(WebViewActivity webView) {

        Logger.d(TAG, "myRaffleInfoQuery");

        // Same message body as raffleListQuery, sent to the selfmultifightlist endpoint and
        // answered through myRaffleInfoQuery.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONStringer key = new JSONStringer();
                    key.object();
                    key.key("appid");
                    key.value(appId);
                    key.key("userid");
                    key.value(userId);
                    key.key("gametype");
                    key.value("deadlinenoone");
                    key.endObject();

                    String msg = "message=" + key.toString();
                    String url = server + "game/selfmultifightlist";
                    String result = HttpClient.post(url, msg);
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("responsecode", "");
                    if (code.equals("000")) {
                        webView.evaluateJavascript("myRaffleInfoQuery", result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }




    /**
     * 红包雨信息查询
     */
    private void raffleInfoQuery(WebViewActivity webView, String param) {

        // Sends the same fightid-based message as raffleQuery to multifightinfo, but with no ad
        // gate; the reply goes straight to the page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(param);
                    String fightId = json.optString("fightId", "");
                    JSONStringer key = new JSONStringer();
                    key.object();
                    key.key("appid");
                    key.value(appId);
                    key.key("userid");
                    key.value(userId);
                    key.key("fightid");
                    key.value(fightId);
                    key.key("gametype");
                    key.value("deadlinenoone");
                    key.endObject();

                    String msg = "message=" + key.toString();
                    String url = server + "game/multifightinfo";
                    String result = HttpClient.post(url, msg);
                    JSONObject respJson = new JSONObject(result);
                    String code = respJson.optString("responsecode", "");
                    if (code.equals("000")) {
                        webView.evaluateJavascript("raffleInfoQuery", result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 最新获得奖励展示
     */
    private void bulltin(WebViewActivity webView) {
        // Sends the fixed position multifight. The reply is passed to the page function named
        // bulltin, spelled the same as the event.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONStringer key = new JSONStringer();
                    key.object();
                    key.key("appid");
                    key.value(appId);
                    key.key("userid");
                    key.value(userId);
                    key.key("position");
                    key.value("multifight");
                    key.endObject();

                    String msg = "message=" + key.toString();
                    String url = server + "withdraw/bulletin";
                    String result = HttpClient.post(url, msg);
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("responsecode", "");
                    if (code.equals("000")) {
                        webView.evaluateJavascript("bulltin", result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 游戏事件上报
     *
     * pos:  事件位置
     * content: 事件内容
     */
    private void gameEvent(String param) {
        // Report only. pos and content from the page, plus the trackId and appVersion saved by
        // loadUrl, go to gameevent with eventtype webview. The reply only decides whether a log
        // line is written, and nothing goes back to the page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(param);
                    String pos = json.optString("pos", "");
                    String content = json.optString("content", "");

                    JSONStringer key = new JSONStringer();
                    key.object();
                    key.key("appid");
                    key.value(appId);
                    key.key("userid");
                    key.value(userId);
                    key.key("eventposition");
                    key.value(pos);
                    key.key("eventtype");
                    key.value("webview");
                    key.key("eventcontent");
                    key.value(content);
                    key.key("trackid");
                    key.value(trackId);
                    key.key("appversion");
                    key.value(appVersion);
                    key.endObject();

                    String msg = "message=" + key.toString();
                    String url = server + "game/gameevent";
                    String result = HttpClient.post(url, msg);
                    JSONObject respJson = new JSONObject(result);
                    String code = respJson.optString("responsecode", "");
                    if (code.equals("000")) {
                        Logger.e(TAG, "gameEvent successful " + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 广告信息上报
     */
    private void adUpdate(int source, String position) {
        // Started by notifyAdCompleted after the page callback, on its own thread. position is one
        // of the three h5_ names chosen there, and the server reply is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONStringer key = new JSONStringer();
                    key.object();
                    key.key("appid");
                    key.value(appId);
                    key.key("userid");
                    key.value(userId);
                    key.key("adtype");
                    key.value("reward");
                    key.key("adposition");
                    key.value(position);
                    key.key("adsource");
                    // adsource carries the source passed to notifyAdCompleted, and adstatus is
                    // always reported as finished.
                    key.value(source);
                    key.key("adstatus");
                    key.value("finished"); // 广告完整观看
                    key.endObject();

                    String msg = "message=" + key.toString();
                    String url = server + "ad/adinfoupdate";
                    String result = HttpClient.post(url, msg);
                    JSONObject respJson = new JSONObject(result);
                    String code = respJson.optString("responsecode", "");
                    if (code.equals("000")) {
                        Logger.e(TAG, "gameEvent successful " + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
