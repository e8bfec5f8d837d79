/*
 * Starts the game activity and, once the base class has set up, connects the ad, web view and
 * WeChat plugins to it. A full-width banner container is added over the content view before the
 * banner load is requested, so the banner has a parent to go into.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.cocos2dx.javascript.ads.AdAgent;
import org.cocos2dx.javascript.plugin.AdHelper;
import org.cocos2dx.javascript.plugin.PluginManager;
import org.cocos2dx.javascript.plugin.WXAgent;
import org.cocos2dx.javascript.plugin.WebviewBridge;

public class AppActivity extends PluginManager {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned only after super.onCreate has returned.
        mActivity = this;

        // banner容器
        RelativeLayout bannerContainer = new RelativeLayout(this);
        addContentView(bannerContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The agent is initialised before loadBannerAd, which is handed the container created
        // above.
        AdAgent.getInstance().init(this);
        AdAgent.getInstance().loadBannerAd(this, bannerContainer);

        AdHelper.getInstance().init(this);
        WebviewBridge.getInstance().init(this);
        WXAgent.getInstance().init(this);
    }
}
