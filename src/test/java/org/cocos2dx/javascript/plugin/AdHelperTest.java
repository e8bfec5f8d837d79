/*
 * Exercises AdHelper through PluginManager's JSON calls, as the game's JS would, on a freshly
 * launched AppActivity. It covers the user-info JSON built from ANDROID_ID, the splash flag and
 * when ads count as loaded. It also covers the ad_event sequence each shown ad sends to JS and how
 * the banner container is filled and emptied. Reloading finishes on the main looper, so tests idle
 * it to see the loaded state.
 */
package org.cocos2dx.javascript.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.b.FullScreenAd;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import org.cocos2dx.javascript.App;
import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    private AppActivity activity;

    @Before
    public void start() throws Exception {
        activity = App.launch();
    }

    private JSONObject userInfo(String androidId) throws Exception {
        // Writes ANDROID_ID into Robolectric's secure settings first, so getUserId hashes the
        // chosen value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        return new JSONObject(PluginManager.invokeForString(App.call("AdHelper", "getUserId", "{}")));
    }

    @Test
    public void userIdIsMd5OfAndroidIdWithVersionAndChannel() throws Exception {
        JSONObject first = userInfo("android-1");
        byte[] md5 = MessageDigest.getInstance("MD5").digest("android-1".getBytes(StandardCharsets.UTF_8));
        // The expected userid is the MD5 of the UTF-8 ANDROID_ID as 32 zero-padded lowercase hex
        // digits, e.g. a digest starting with byte 0x0a gives a string starting with "0a".
        assertEquals(String.format("%032x", new BigInteger(1, md5)), first.getString("userid"));
        assertEquals("1.0.0", first.getString("version"));
        assertEquals("toutiao", first.getString("channel"));
        // Different ANDROID_IDs must give different userids, so the id is read again on each call.
        assertNotEquals(first.getString("userid"), userInfo("android-2").getString("userid"));
    }

    @Test
    public void splashFlagIsSetByNotify() throws Exception {
        // isSplashShow takes no parameters, so an empty params string is sent.
        String isSplashShow = App.call("AdHelper", "isSplashShow", "");
        assertFalse(PluginManager.invokeZ(isSplashShow));
        // Called directly on the singleton, not through PluginManager.
        AdHelper.getInstance().notifySplashShow();
        assertTrue(PluginManager.invokeZ(isSplashShow));
    }

    @Test
    public void adIsValidOnlyOnceLoaded() throws Exception {
        for (String type : new String[]{"reward", "interstitial"}) {
            String isAdVaild = App.call("AdHelper", "isAdVaild", "{\"type\":\"" + type + "\"}");
            // Showing uses up the loaded ad, so isAdVaild is false right after.
            PluginManager.invokeV(App.call("AdHelper", "showAd", "{\"type\":\"" + type + "\"}"));
            // Reset after showAd, so the toast checked below comes from the isAdVaild call that
            // finds no ad.
            ShadowToast.reset();
            assertFalse(PluginManager.invokeZ(isAdVaild));
            assertEquals("广告加载中...", ShadowToast.getTextOfLatestToast());
            // Idling the main looper lets the reload finish, after which the same type is valid
            // again.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(PluginManager.invokeZ(isAdVaild));
        }
        // Asking about a banner returns false.
        assertFalse(PluginManager.invokeZ(App.call("AdHelper", "isAdVaild", "{\"type\":\"banner\"}")));
    }

    @Test
    public void shownAdsReportCompleteAndClose() throws Exception {
        // placement_id is passed through to the reported events.
        PluginManager.invokeV(App.call("AdHelper", "showAd", "{\"type\":\"reward\",\"placement_id\":\"level_end\"}"));
        List<String> js = App.js();
        // App.jsArg unescapes the JSON second argument of the dispatch call.
        JSONObject complete = App.jsArg(js.get(0));
        assertTrue(js.get(0).startsWith("PlatformHelper.dispatch('ad_event'"));
        assertEquals("reward", complete.getString("type"));
        assertEquals("complete", complete.getString("event"));
        assertEquals("level_end", complete.getString("placement_id"));
        // source carries the network firm id of the ad that was shown.
        assertEquals(FullScreenAd.NETWORK_FIRM_ID, complete.getInt("source"));
        // A reward ad sends complete then close, while interstitial and native each send one
        // close, at indexes 2 and 3.
        assertEquals("close", App.jsArg(js.get(1)).getString("event"));

        PluginManager.invokeV(App.call("AdHelper", "showAd", "{\"type\":\"interstitial\"}"));
        JSONObject closed = App.jsArg(App.js().get(2));
        assertEquals("interstitial", closed.getString("type"));
        assertEquals("close", closed.getString("event"));
        // Without a placement_id the event reports "unknown".
        assertEquals("unknown", closed.getString("placement_id"));

        PluginManager.invokeV(App.call("AdHelper", "showAd", "{\"type\":\"native\"}"));
        assertEquals("close", App.jsArg(App.js().get(3)).getString("event"));
    }

    @Test
    public void bannerShowsInContainerAndHidesWithFreshBanner() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The same last-child lookup as the launch test finds the banner container.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        String show = App.call("AdHelper", "showAd", "{\"type\":\"banner\",\"status\":true}");
        PluginManager.invokeV(show);
        assertEquals(View.VISIBLE, container.getVisibility());
        View banner = container.getChildAt(0);
        // After showing, the banner view is the container's first child.
        assertSame(container, banner.getParent());

        PluginManager.invokeV(App.call("AdHelper", "showAd", "{\"type\":\"banner\",\"status\":false}"));
        // Hiding makes the container GONE again.
        assertEquals(View.GONE, container.getVisibility());
        // Hiding also removes the banner view from the container.
        assertNull(banner.getParent());

        PluginManager.invokeV(show);
        assertEquals(1, container.getChildCount());
        // Showing again adds a new banner view and leaves exactly one child.
        assertNotSame(banner, container.getChildAt(0));
    }
}
