/*
 * Receives WeChat SDK callbacks in an activity that finishes as soon as it has handled them. A
 * successful authorization response starts a background thread that makes two GET requests built
 * from WXAgent's URL templates. The first turns the code into a token and the second turns the
 * token into a profile. Any error reply or exception is only logged, and then no login
 * acknowledgement is sent.
 */
package org.cocos2dx.javascript.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.plugin.WXAgent;
import org.cocos2dx.javascript.util.HttpClient;
import org.cocos2dx.javascript.util.Logger;
import org.json.JSONObject;

/**
 * 微信回调：授权码换取access_token，再获取用户信息，交给 WXAgent.userLoginAck
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent returns false when the intent isn't a WeChat callback, so the activity
        // closes at once; otherwise onReq or onResp finishes it.
        if (!WXAPIFactory.createWXAPI(this, WXAgent.APP_ID).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.d(TAG, "onResp: " + resp.errCode);
        // Only an authorization response with ERR_OK goes on; cancellations, denials and other
        // response types just close the activity.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            final String code = ((SendAuth.Resp) resp).code;
            // The HTTP calls block, so they run on a new thread while the activity finishes
            // straight away.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestUserInfo(code);
                }
            }).start();
        }
        finish();
    }

    private static void requestUserInfo(String code) {
        try {
            // replace substitutes every occurrence of "CODE" in the template with the
            // authorization code.
            JSONObject token = new JSONObject(HttpClient.get(WXAgent.CODE_REQUEST.replace("CODE", code)));
            // An error reply carries an errcode field instead of a token.
            if (token.has("errcode")) {
                Logger.e(TAG, "access_token: " + token);
                return;
            }
            // getString throws JSONException if access_token or openid is missing, and the catch
            // below logs it.
            String url = WXAgent.USER_INFO.replace("ACCESS_TOKEN", token.getString("access_token"))
                    .replace("OPENID", token.getString("openid"));
            JSONObject user = new JSONObject(HttpClient.get(url));
            if (user.has("errcode")) {
                Logger.e(TAG, "userinfo: " + user);
                return;
            }
            // optString gives an empty string for any missing field, so unionid or another value
            // may arrive empty.
            WXAgent.getInstance().userLoginAck(user.optString("openid"), user.optString("unionid"),
                    user.optString("nickname"), user.optString("headimgurl"));
        } catch (Exception e) {
            Logger.e(TAG, "login failed", e);
        }
    }
}
