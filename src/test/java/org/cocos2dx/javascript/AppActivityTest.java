/*
 * Launches AppActivity under Robolectric before each test and checks what its start connects. It
 * also checks how PluginManager's JSON entry points handle good and bad input. Calls into the
 * engine are read from the JS strings that App.js collects from the bridge's log, in order, so
 * assertions pick the first or the newest one.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.cocos2dx.javascript.ads.AdAgent;
import org.cocos2dx.javascript.plugin.PluginManager;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private AppActivity activity;

    @Before
    public void start() throws Exception {
        activity = App.launch();
    }

    @Test
    public void startInitialisesAdsAndBannerContainerAndReachesEngine() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // AppActivity adds the banner container after super.onCreate, so the test takes the
        // content view's last child.
        View container = content.getChildAt(content.getChildCount() - 1);
        assertTrue(container instanceof RelativeLayout);
        // The container stays hidden until a banner is shown.
        assertEquals(View.GONE, container.getVisibility());
        // All three full-screen ad types are expected to be ready straight after launch.
        assertTrue(AdAgent.getInstance().isRewardAdReady());
        assertTrue(AdAgent.getInstance().isInterstitialAdReady());
        assertTrue(AdAgent.getInstance().isNativeAdReady());

        PluginManager.dispatch("started", null);
        // A null param leaves the second argument out entirely.
        assertEquals("PlatformHelper.dispatch('started')", App.js().get(App.js().size() - 1));
    }

    @Test
    public void invokeResolvesShortAndFullClassNames() throws Exception {
        // Both the short name "AdHelper" and the full class name must resolve to the plugin.
        assertTrue(PluginManager.invokeZ(App.call("AdHelper", "isAdVaild", "{\"type\":\"reward\"}")));
        String userInfo = PluginManager.invokeForString(
                App.call("org.cocos2dx.javascript.plugin.AdHelper", "getUserId", "{}"));
        assertEquals("toutiao", new JSONObject(userInfo).getString("channel"));
        PluginManager.invokeV(App.call("AdHelper", "showAd", "{\"type\":\"interstitial\"}"));
        // showAd reports through PlatformHelper.dispatch with an ad_event, and it is the first JS
        // recorded in this test.
        assertTrue(App.js().get(0).startsWith("PlatformHelper.dispatch('ad_event'"));

        // Malformed JSON or an unknown method makes invokeZ return false and invokeForString null,
        // and invokeV must not throw.
        assertFalse(PluginManager.invokeZ("not json"));
        assertFalse(PluginManager.invokeZ(App.call("AdHelper", "noSuchMethod", "")));
        assertNull(PluginManager.invokeForString("not json"));
        PluginManager.invokeV("not json");
    }

    @Test
    public void dispatchEscapesForJs() {
        PluginManager.dispatch("e", "it's");
        PluginManager.dispatch("e", "");
        // The single quote is escaped with a backslash inside the single-quoted JS string; an
        // empty param is dropped like null, so "e" with "" gives dispatch('e').
        assertEquals("PlatformHelper.dispatch('e', 'it\\'s')", App.js().get(0));
        assertEquals("PlatformHelper.dispatch('e')", App.js().get(1));
    }
}
