/*
 * Starts a WeChat authorization request and returns the resulting user profile to game script. A
 * lazily created singleton keeps the activity weakly from init. login has the static String
 * signature that PluginManager.invokeV looks up, and it forwards to userLogin only once
 * getInstance has run. userLoginAck turns the profile fields into JSON sent through
 * PluginManager.wxDispatch.
 */
package org.cocos2dx.javascript.plugin;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.util.Logger;
import org.json.JSONException;
import org.json.JSONStringer;

public class WXAgent {

    private static final String TAG = "WXAgent";

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    // 微信接口的协议和域名，可由系统属性 wechat.api 指定
    private static final String API = System.getProperty("wechat.api", "https://api.weixin.qq.com");

    /**
     * Both URLs contain uppercase placeholder words (CODE, ACCESS_TOKEN, OPENID) that must be
     * replaced before a request is made.
     */
    public static final String CODE_REQUEST = API + "/sns/oauth2/access_token?appid=" + APP_ID + "&secret=YOUR_WECHAT_APP_SECRET&code=CODE&grant_type=authorization_code";

    public static final String USER_INFO = API + "/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    private WeakReference<Activity> activityWeakReference;

    private IWXAPI wxApi;

    private static WXAgent instance;

    public static synchronized WXAgent getInstance() {
        if (instance == null) {
            synchronized (WXAgent.class) {
                if (instance == null) {
                    instance = new WXAgent();
                }
            }
        }
        return instance;
    }

    private WXAgent() {

    }

    /**
     * params is ignored; this does nothing before getInstance has run.
     */
    public static void login(String params) {
        Logger.d(TAG, "login");
        if (instance != null) {
            instance.userLogin();
        }
    }

    public void init(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    public void userLogin() {
        // Needs init first, since the activity comes from the weak reference; a new API object is
        // created and registered on every login.
        wxApi = WXAPIFactory.createWXAPI(activityWeakReference.get(), APP_ID, true);
        wxApi.registerApp(APP_ID);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";

        wxApi.sendReq(req);
    }

    public void userLoginAck(String openid, String unionid, String nickname, String headimgurl) {

        // Produces e.g. {"openid":"o1","unionid":"u1","nickname":"n","headimgurl":"h"} and sends
        // it as the login payload.
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key("openid").value(openid);
            jsonStringer.key("unionid").value(unionid);
            jsonStringer.key("nickname").value(nickname);
            jsonStringer.key("headimgurl").value(headimgurl);
            jsonStringer.endObject();

            String params = jsonStringer.toString();
            Logger.d(TAG, "userLoginAck: " + params);
            PluginManager.wxDispatch(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
