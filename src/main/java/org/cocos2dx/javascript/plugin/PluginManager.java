/*
 * Provides a two-way bridge between the game's script engine and Java. Script calls invokeV,
 * invokeZ or invokeForString with a JSON descriptor naming a class, a static method and one string
 * argument, and the call is made through RefInvoke. A class name without a dot is resolved in this
 * package. In the other direction, dispatch and its variants format a call to a script-side
 * dispatcher, escape its arguments, and evaluate it on the GL thread of mActivity.
 */
package org.cocos2dx.javascript.plugin;

import android.text.TextUtils;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.util.Logger;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager extends Cocos2dxActivity {

    protected final static String TAG = "PluginManager";
    /**
     * Read by dispatch; while it is null, every outgoing script call is silently dropped.
     */
    protected static AppActivity mActivity;
    /**
     * Prefix for bare class names, so "AdHelper" becomes org.cocos2dx.javascript.plugin.AdHelper.
     */
    private static final String defaultPackageName = PluginManager.class.getPackage().getName();


    private static final String defaultDispatchCmd = "PlatformHelper.dispatch('%1$s')";

    /**
     * Arguments sit inside single quotes, which is why escapeJs runs on each one before
     * formatting.
     */
    private static final String defaultDispatchParamCmd = "PlatformHelper.dispatch('%1$s', '%2$s')";

    private static final String wechatDispatchParamCmd = "WeChatHelper.dispatch('%1$s', '%2$s')";

    private static final String webviewDispatchParamCmd = "WebviewBridge.dispatch('%1$s', '%2$s')";

    /**
     * js调用某个带一个String参数、无返回值的静态函数
     *
     * @param params 函数定义  {"class":"...","method":"...","params":"..."}
     */
    public static void invokeV(final String params) {
        // Missing keys read as empty strings. Reflection failures are swallowed inside RefInvoke,
        // so only JSON errors are logged here.
        try {
            JSONObject json = new JSONObject(params);
            String clz = json.optString("class");
            String method = json.optString("method");
            String methodParams = json.optString("params");
            if (clz.lastIndexOf(".") == -1) {
                clz = defaultPackageName + "." + clz;
                Logger.e(TAG, "invokeV ==> params:" + params);
            }
            RefInvoke.invokeStaticMethod(clz, method, String.class, methodParams);
        } catch (JSONException e) {
            Logger.e(TAG, "invokeV: " + params, e);
        }
    }


    /**
     * js调用某个带一个String参数、返回boolean的静态函数
     */
    public static boolean invokeZ(String params) {
        try {
            JSONObject json = new JSONObject(params);
            String clz = json.optString("class");
            String method = json.optString("method");
            String methodParams = json.optString("params");
            if (clz.lastIndexOf(".") == -1) {
                clz = defaultPackageName + "." + clz;
                Logger.e(TAG, "invokeZ ==> clz:" + params);
            }
            // A null result, whether from a failed call or a non-Boolean return, yields false.
            return Boolean.TRUE.equals(RefInvoke.invokeStaticMethod(clz, method, String.class, methodParams));
        } catch (JSONException e) {
            Logger.e(TAG, "invokeV: " + params, e);
        }
        return false;
    }

    /**
     * js调用某个返回String的静态函数，params为空时调用无参版本
     */
    public static String invokeForString(String params) {
        try {
            JSONObject json = new JSONObject(params);
            String clz = json.optString("class");
            String method = json.optString("method");
            String methodParams = json.optString("params");
            if (clz.lastIndexOf(".") == -1) {
                clz = defaultPackageName + "." + clz;
                Logger.e(TAG, "invokeForString ==> clz:" + clz);
            }
            // An empty or absent params key selects the no-argument method, so a one-string method
            // cannot be reached with an empty argument.
            if (TextUtils.isEmpty(methodParams)) {
                return (String)RefInvoke.invokeStaticMethod(clz, method);
            }
            return (String)RefInvoke.invokeStaticMethod(clz, method, String.class, methodParams);
        } catch (Exception e) {
            Logger.e(TAG, "invokeV: " + params, e);
        }
        return null;
    }

    // 转义后才能放进单引号包裹的js字符串
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and newlines are
        // not doubled again; for example, it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    public static void wxDispatch(final String params) {
        // The event name is always "login"; only the payload varies.
        String jsb = String.format(wechatDispatchParamCmd, "login", escapeJs(params));
        Logger.d(TAG,"dispatch == jsb: " + jsb);
        dispatch(jsb);
    }

    public static void webviewDispatch(final String eventName, final String params) {
        String jsb = String.format(webviewDispatchParamCmd, escapeJs(eventName), escapeJs(params));
        Logger.d(TAG,"dispatch == jsb: " + jsb);
        dispatch(jsb);
    }

    public static void dispatch(String eventName, String params) {
        String jsb;
        // Empty or null params use the one-argument form, e.g.
        // PlatformHelper.dispatch('ad_event').
        if (TextUtils.isEmpty(params)) {
            jsb = String.format(defaultDispatchCmd, escapeJs(eventName));
        } else {
            jsb = String.format(defaultDispatchParamCmd, escapeJs(eventName), escapeJs(params));
        }
        Logger.d(TAG,"dispatch == jsb: " + jsb);
        dispatch(jsb);
    }

    public static void dispatch(final String js) {
        if (mActivity != null) {
            // Evaluation is queued to the GL thread, so it runs after this method returns rather
            // than inline.
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(js);
                }
            });
        }
    }

}
