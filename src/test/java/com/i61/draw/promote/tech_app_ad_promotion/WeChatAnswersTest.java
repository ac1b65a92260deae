/*
 * Feeds hand-built WeChat responses to the app's answer screens and checks what each one leads to.
 * WXPayEntryActivity must toast and, on success, open QueryPayInfoActivity and finish.
 * WXEntryActivity gets login, share and subscribe answers built by weChatAnswer and
 * weChatSubscribeAnswer. The last test follows WXShare's broadcast path: a response survives a
 * parcel, a broadcast with a foreign token is ignored, and real answers reach the listener
 * registered through register().
 */
package com.i61.draw.promote.tech_app_ad_promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.QueryPayInfoActivity;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.OnResponseListener;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.WXEntryActivity;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.WXPayEntryActivity;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.WXShare;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WeChatAnswersTest extends AppTestBase {

    @Test
    public void aPayAnswerOpensTheOrderPageOrSaysItFailed() {
        PayResp paid = new PayResp();
        // 0 is WeChat's success code, so the order page must open with its QUERY_PAY extra and the
        // entry screen must finish.
        paid.errCode = 0;
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(paid, WXPayEntryActivity.class)).setup().get();
        assertEquals("微信支付成功", ShadowToast.getTextOfLatestToast());
        Intent order = shadowOf(entry).getNextStartedActivity();
        assertEquals(QueryPayInfoActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("QUERY_PAY", order.getStringExtra("QUERY_PAY"));
        assertTrue(entry.isFinishing());

        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        entry = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(failed, WXPayEntryActivity.class)).setup().get();
        assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast());
        // A failed payment only toasts; nothing is started.
        assertEquals(null, shadowOf(entry).getNextStartedActivity());
    }

    /**
     * setup() drives WXEntryActivity through create and resume with resp in its intent.
     */
    private static void answer(BaseResp resp) {
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(resp, WXEntryActivity.class)).setup();
    }

    @Test
    public void onTheWebScreenLoginAnswersSayNothingAndACancelledSubscribeSaysSo() {
        // Called for its side effect alone: a WebActivity exists before the answers arrive.
        WebScreenTest.web();
        SendAuth.Resp login = new SendAuth.Resp();
        login.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(login);
        // The same response is sent again with a different code; neither cancelled nor denied
        // logins may toast.
        login.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        answer(login);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        // A subscribe answer with action=cancel, unlike the logins, must show a toast.
        Robolectric.buildActivity(WXEntryActivity.class, weChatSubscribeAnswer("openid=o-subscriber&scene=58&action=cancel&ret=-2")).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersSurviveParcelingAndOnlyThisProcessesAreHeard() {
        SendMessageToWX.Resp denied = new SendMessageToWX.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        denied.transaction = "text1";
        Parcel parcel = Parcel.obtain();
        new WXShare.Response(denied).writeToParcel(parcel, 0);
        // Rewinding is needed: after writing, the read position sits at the end and
        // createFromParcel would read nothing.
        parcel.setDataPosition(0);
        WXShare.Response copy = WXShare.Response.CREATOR.createFromParcel(parcel);
        assertEquals(BaseResp.ErrCode.ERR_AUTH_DENIED, copy.errCode);
        assertEquals("text1", copy.transaction);
        assertEquals(denied.getType(), copy.getType());

        final List<String> heard = new ArrayList<>();
        // register() returns this same WXShare, which is why it can follow the constructor.
        WXShare share = new WXShare(RuntimeEnvironment.getApplication()).register();
        share.setListener(new OnResponseListener() {
            @Override
            public void onSuccess(int type) {
                heard.add("success");
            }

            @Override
            public void onCancel(int type) {
                heard.add("cancel");
            }

            @Override
            public void onFail(int type, String message) {
                heard.add(message);
            }
        });
        // Right action, type and Response, yet nothing may be heard: this intent's token was made
        // up by the test rather than by the app.
        Intent forged = new Intent(WXShare.ACTION_SHARE_RESPONSE).putExtra("token", "other-process")
                .putExtra("type", WXShare.TYPE_OTHER).putExtra("result", copy);
        RuntimeEnvironment.getApplication().sendBroadcast(forged);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
        // A real denied share answer through WXEntryActivity reaches onFail with its message.
        answer(denied);
        assertEquals("[发送被拒绝]", heard.toString());

        // a cancelled subscribe answer keeps its code through a parcel
        Robolectric.buildActivity(WXEntryActivity.class, weChatSubscribeAnswer("openid=o-1&action=cancel&ret=-2")).setup();
        // The last broadcast is the one WXEntryActivity just sent for the cancelled subscribe; it
        // is parceled and sent again.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        parcel = Parcel.obtain();
        broadcasts.get(broadcasts.size() - 1).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RuntimeEnvironment.getApplication().sendBroadcast(Intent.CREATOR.createFromParcel(parcel));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first cancel comes from the original broadcast and the second from its parceled
        // copy, so the code survived.
        assertEquals("[发送被拒绝, cancel, cancel]", heard.toString());
    }
}
