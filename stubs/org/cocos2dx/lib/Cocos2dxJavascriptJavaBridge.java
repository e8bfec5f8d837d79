/*
 * Stand-in for the Cocos2d-x engine's JS bridge (org.cocos2dx.lib). There is no JS engine here:
 * evalString logs the JS it is handed and does nothing else.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
    }
}
