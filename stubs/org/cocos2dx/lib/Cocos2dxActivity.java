/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib), which this repository does not
 * hold. It has no GL thread: runOnGLThread runs the Runnable on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(final Runnable runnable) {
        runOnUiThread(runnable);
    }
}
