package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.misarel.core.service.aidl.client.OpenIdClient;
import org.misarel.observer.IdentifierIdClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.IdProvider;
import standin.OpenIdService;
import standin.StandInServers;

/** Starts the app as Android does, with the settings pointed at the stand-in servers. */
public final class App {

    private App() {
    }

    public static synchronized void pointSettingsAtStandIns() throws Exception {
        if (System.getProperty("webview.server") == null) {
            String base = new StandInServers().baseUrl();
            System.setProperty("webview.server", base + "/restful/");
            System.setProperty("wechat.api", base);
        }
    }

    public static AppActivity launch() throws Exception {
        pointSettingsAtStandIns();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Registers the stand-ins of the phone's OpenID service and ID content provider. */
    public static void registerIdServices() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo service = new PackageInfo();
        service.packageName = OpenIdClient.SERVICE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(service);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(OpenIdClient.SERVICE_PACKAGE, OpenIdClient.SERVICE_CLASS), new OpenIdService());
        Robolectric.setupContentProvider(IdProvider.class, IdentifierIdClient.AUTHORITY);
    }

    /** The JSON that the game's JS hands to PluginManager.invokeV / invokeZ / invokeForString. */
    public static String call(String clz, String method, String params) throws JSONException {
        return new JSONObject().put("class", clz).put("method", method).put("params", params).toString();
    }

    /** The JS that reached the engine, in order. */
    public static List<String> js() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** The JSON argument of a call like X.dispatch('event', '{...}'), unescaped from JS. */
    public static JSONObject jsArg(String call) throws JSONException {
        String quoted = call.substring(call.indexOf(", '") + 3, call.lastIndexOf("')"));
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < quoted.length(); i++) {
            char c = quoted.charAt(i);
            if (c == '\\') {
                c = quoted.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            }
            json.append(c);
        }
        return new JSONObject(json.toString());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
