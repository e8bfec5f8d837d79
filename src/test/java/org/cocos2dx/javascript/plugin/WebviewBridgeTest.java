/*
 * Tests the WebView bridge end to end. WebviewBridge.loadUrl from the game starts WebViewActivity,
 * the test calls the page's JS interface as H5 would, and replies are read back from the WebView's
 * last evaluated JavaScript. Replies reach the main looper from other threads. pageCalls runs the
 * looper one task at a time and records each new evaluation as a function name plus its JSON
 * argument. Each test launches AppActivity afresh.
 */
package org.cocos2dx.javascript.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.anythink.core.b.FullScreenAd;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.App;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.WebViewActivity;
import org.cocos2dx.javascript.ads.AdAgent;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebviewBridgeTest {

    /**
     * Load data whose userId, trackId and appVersion are later expected in requests and reports.
     */
    private static final String LOAD = "{\"url\":\"a.html\",\"userId\":\"u1\",\"appId\":\"app1\","
            + "\"trackId\":\"t1\",\"appVersion\":\"2.0\"}";

    private AppActivity activity;
    private WebViewActivity page;
    private ShadowWebView webView;

    @Before
    public void start() throws Exception {
        activity = App.launch();
    }

    /** The page, as JS opens it through WebviewBridge.loadUrl. */
    private void open(String data) throws Exception {
        // Opens the page the way the game's JS does, through PluginManager.
        PluginManager.invokeV(App.call("WebviewBridge", "loadUrl", data));
        // The page is built from the intent AppActivity just started, so it receives the "webview"
        // bundle that loadUrl put into that intent.
        page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        // WebViewActivity sets the WebView itself as its content view.
        webView = shadowOf((WebView) shadowOf(page).getContentView());
        // Clears the log so App.js and the log checks only see what happens after the page opens.
        ShadowLog.clear();
    }

    /** The page's JS interface, as the H5 page calls it. */
    private void h5(String event, String param) {
        ((WebViewActivity) webView.getJavascriptInterface("WebviewBridge")).dispatch(event, param);
    }

    /** The next calls into the page, each as name and the JSON it is handed. */
    private List<Object[]> pageCalls(int count) throws Exception {
        List<Object[]> calls = new ArrayList<>();
        // Compared by reference: each evaluation builds a new string, so != spots it even when the
        // text repeats.
        String last = webView.getLastEvaluatedJavascript();
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (calls.size() < count && System.currentTimeMillis() < end) {
            // An idle looper means nothing has been posted yet, so wait briefly instead of
            // spinning.
            if (looper.isIdle()) {
                Thread.sleep(5);
                continue;
            }
            // One task at a time, so no evaluation is overwritten before it is read.
            looper.runOneTask();
            String js = webView.getLastEvaluatedJavascript();
            if (js != last) {
                int paren = js.indexOf('(');
                // The argument is a JS string literal from JSONObject.quote; JSONTokener reads it
                // back to the raw text, which is JSON, e.g. cb("{\"a\":1}") gives name cb and an
                // object with a = 1.
                String arg = (String) new JSONTokener(js.substring(paren + 1, js.length() - 1)).nextValue();
                calls.add(new Object[]{js.substring(0, paren), new JSONObject(arg)});
                last = js;
            }
        }
        // Fails if fewer than count calls arrived within ten seconds.
        assertEquals(count, calls.size());
        return calls;
    }

    private void assertNoPageCall() throws Exception {
        // Gives work on other threads time to post before checking that nothing was evaluated.
        Thread.sleep(500);
        String before = webView.getLastEvaluatedJavascript();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, webView.getLastEvaluatedJavascript());
    }

    private int todayLoginCount() throws Exception {
        // fragmentList is answered by two calls: the fragment list, then loginInfo with the day's
        // count.
        h5("fragmentList", "");
        List<Object[]> calls = pageCalls(2);
        assertEquals("fragmentList", calls.get(0)[0]);
        // The fragment list reply carries the path it was loaded from.
        assertEquals("ppfragment/fragmentlist", ((JSONObject) calls.get(0)[1]).getString("path"));
        assertEquals("loginInfo", calls.get(1)[0]);
        return ((JSONObject) calls.get(1)[1]).getInt("todayLoginCount");
    }

    @Test
    public void loadUrlOpensPageAndCountsLoginsOfTheDay() throws Exception {
        open(LOAD);
        // The url from the load data is resolved under the app's h5 assets folder.
        assertEquals("file:///android_asset/h5/a.html", webView.getLastLoadedUrl());
        // The counts asserted below are 0 on the first open, 2 on a second open the same day, and
        // 1 once lastLoginDate is set to a past date.
        assertEquals(0, todayLoginCount());
        open(LOAD);
        assertEquals(2, todayLoginCount());
        activity.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("lastLoginDate", "2000-01-01").commit();
        open(LOAD);
        assertEquals(1, todayLoginCount());
    }

    @Test
    public void queriesAnswerThePageOnlyWhenTheServerAccepts() throws Exception {
        open(LOAD);
        // With account 2 the page receives two puzzleQuery calls, for gamegroup 1 and 2.
        h5("puzzleQuery", "{\"account\":2}");
        List<Object[]> groups = pageCalls(2);
        assertEquals("puzzleQuery", groups.get(0)[0]);
        assertEquals(1, ((JSONObject) groups.get(0)[1]).getInt("gamegroup"));
        assertEquals(2, ((JSONObject) groups.get(1)[1]).getInt("gamegroup"));

        h5("raffleInfoQuery", "{\"fightId\":\"f9\"}");
        Object[] raffle = pageCalls(1).get(0);
        assertEquals("raffleInfoQuery", raffle[0]);
        // The reply echoes fightId as fightid and carries the userId from the load data.
        assertEquals("f9", ((JSONObject) raffle[1]).getString("fightid"));
        assertEquals("u1", ((JSONObject) raffle[1]).getString("userid"));

        // Reopened with an empty userId: fragmentList then gets no reply at all.
        open("{\"url\":\"a.html\",\"userId\":\"\"}");
        h5("fragmentList", "");
        assertNoPageCall();
    }

    @Test
    public void confirmWaitsForTheRewardAdAndReportsIt() throws Exception {
        open(LOAD);
        // puzzleConfirm shows a reward ad. The page gets a reply, the ad's close reaches the
        // game's JS, and a gameEvent with adposition h5_puzzle and the ad's source is logged.
        h5("puzzleConfirm", "{\"sequence\":\"3\"}");
        Object[] confirm = pageCalls(1).get(0);
        assertEquals("puzzleConfirm", confirm[0]);
        // The sequence comes back as fragmentsequence.
        assertEquals("3", ((JSONObject) confirm[1]).getString("fragmentsequence"));
        assertTrue(App.js().get(0).contains("\"event\":\"close\""));
        App.await(() -> ShadowLog.getLogsForTag("WebviewBridge").stream().anyMatch(l ->
                l.msg.startsWith("gameEvent successful") && l.msg.contains("\"adposition\":\"h5_puzzle\"")
                        && l.msg.contains("\"adsource\":" + FullScreenAd.NETWORK_FIRM_ID)));

        h5("loginPuzzleConfirm", "{\"sequence\":\"4\"}");
        // loginPuzzleConfirm is answered under its own name.
        assertEquals("loginPuzzleConfirm", pageCalls(1).get(0)[0]);

        // Showing the reward ad directly uses it up, so the next puzzleConfirm finds no ad ready.
        AdAgent.getInstance().showRewardAd(activity);
        ShadowLog.clear();
        h5("puzzleConfirm", "{\"sequence\":\"5\"}");
        assertNoPageCall();
        // Neither a page reply nor a showWebviewAd log line follows, so the confirm is dropped
        // without trying to show an ad.
        assertTrue(ShadowLog.getLogsForTag("AdHelper").stream().noneMatch(l -> l.msg.startsWith("showWebviewAd")));
    }

    @Test
    public void gameEventIsReportedWithTrackIdAndVersion() throws Exception {
        open(LOAD);
        // pos and content are reported as eventposition and eventcontent, together with the load
        // data's trackId and appVersion.
        h5("gameEvent", "{\"pos\":\"shop\",\"content\":\"opened\"}");
        App.await(() -> ShadowLog.getLogsForTag("WebviewBridge").stream().anyMatch(l ->
                l.msg.startsWith("gameEvent successful") && l.msg.contains("\"eventposition\":\"shop\"")
                        && l.msg.contains("\"eventcontent\":\"opened\"") && l.msg.contains("\"trackid\":\"t1\"")
                        && l.msg.contains("\"appversion\":\"2.0\"")));
    }

    @Test
    public void closeReachesTheGameAndFinishesThePage() throws Exception {
        open(LOAD);
        h5("puzzleConfirm", "{\"sequence\":\"3\"}");
        h5("close", "{\"from\":\"h5\"}");
        // close reaches the game's JS as WebviewBridge.dispatch with the raw param, before the
        // page finishes.
        assertEquals("WebviewBridge.dispatch('close', '{\"from\":\"h5\"}')", App.js().get(0));
        // dispatch called finish for the close event.
        assertTrue(page.isFinishing());
        // The reward ad of the confirm completes after the page has closed.
        App.await(() -> App.js().stream().anyMatch(js -> js.contains("\"event\":\"close\"")));
    }
}
