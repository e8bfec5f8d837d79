package org.cocos2dx.javascript.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.javascript.App;
import org.cocos2dx.javascript.plugin.PluginManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static WXEntryActivity answer(int errCode, String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void loginAnswerReachesTheGame() throws Exception {
        App.launch();
        PluginManager.invokeV(App.call("WXAgent", "login", ""));
        // No WeChat app here: the real SDK refuses to send, as on a phone without WeChat.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed")));

        assertTrue(answer(BaseResp.ErrCode.ERR_OK, "c1").isFinishing());
        App.await(() -> !App.js().isEmpty());
        String js = App.js().get(0);
        assertTrue(js.startsWith("WeChatHelper.dispatch('login', "));
        JSONObject user = App.jsArg(js);
        assertEquals("openid-c1", user.getString("openid"));
        assertEquals("union-openid-c1", user.getString("unionid"));
        assertEquals("nick-openid-c1", user.getString("nickname"));
        assertTrue(user.getString("headimgurl").endsWith("/head/openid-c1"));
    }

    @Test
    public void cancelledOrRefusedLoginSendsNothing() throws Exception {
        App.launch();
        assertTrue(answer(BaseResp.ErrCode.ERR_USER_CANCEL, "c2").isFinishing());
        answer(BaseResp.ErrCode.ERR_OK, "");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.js().isEmpty());
    }
}
