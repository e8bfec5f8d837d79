/*
 * Hosts an H5 page in a WebView with JavaScript on and exposes this activity to the page under the
 * name WebviewBridge. Page calls are forwarded on the WebView's own thread. Replies are built here
 * and then run on the UI thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.cocos2dx.javascript.plugin.WebviewBridge;
import org.json.JSONObject;

/**
 * 显示H5页面。页面通过 WebviewBridge.dispatch(event, param) 调用原生，原生通过 method(param) 回调页面。
 */
public class WebViewActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "WebviewBridge");
        setContentView(webView);

        // The starting intent must carry a "webview" bundle holding a "url" string.
        Bundle bundle = getIntent().getBundleExtra("webview");
        webView.loadUrl(bundle.getString("url"));
    }

    // H5调用原生
    @JavascriptInterface
    public void dispatch(String event, String param) {
        WebviewBridge.dispatch(this, event, param);
        // The event is forwarded before the page closes, so WebviewBridge still sees "close"; only
        // that event finishes the page.
        if ("close".equals(event)) {
            finish();
        }
    }

    // 调用H5的函数method，参数为字符串param；可在任意线程调用
    public void evaluateJavascript(final String method, final String param) {
        // JSONObject.quote turns param into a JS string literal, e.g. method cb with param a"b
        // gives cb("a\"b").
        final String js = method + "(" + JSONObject.quote(param) + ")";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    /**
     * Lets other code run work on this page's UI thread.
     */
    public void post(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
