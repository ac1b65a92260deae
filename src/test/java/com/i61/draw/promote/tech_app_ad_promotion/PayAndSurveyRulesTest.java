/*
 * Checks two client-side gates under Robolectric. The pay test points the app's Retrofit client at
 * a local MockWebServer, feeds it three prepay answers in order, and checks which one becomes a
 * WeChat pay request. The survey test drives a CommentDialog by clicks and records each option
 * list the dialog hands to its listener.
 */
package com.i61.draw.promote.tech_app_ad_promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.i61.base.network.RetrofitReset;
import com.i61.draw.promote.tech_app_ad_promotion.common.module.ActionModule;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.request.PrepayRequest;
import com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog.CommentDialog;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

public class PayAndSurveyRulesTest extends AppTestBase {

    @Test
    public void payStartsOnlyWithEveryParameterAndATenDigitTimestamp() throws Exception {
        installWeChat();
        final MockWebServer billing = new MockWebServer();
        billing.start();
        // The property is set before RetrofitReset.reset() so the client rebuilt afterwards sends
        // its prepay calls to this server. The finally block shuts the server down even when an
        // assertion fails.
        System.setProperty(ApiServer.BASE_URL_PROPERTY, billing.url("/").toString());
        RetrofitReset.reset();
        // The first answer has no sign, and the second has a thirteen-digit millisecond timestamp.
        // Only the third has both a sign and a ten-digit seconds timestamp, so only wx3 meets
        // every rule.
        String[] answers = {
                "{\"code\":200,\"msg\":\"ok\",\"data\":{\"appId\":\"a\",\"partnerId\":\"p\",\"prepayId\":\"wx1\",\"nonceStr\":\"n\",\"timeStamp\":1797409502}}",
                "{\"code\":200,\"msg\":\"ok\",\"data\":{\"appId\":\"a\",\"partnerId\":\"p\",\"prepayId\":\"wx2\",\"nonceStr\":\"n\",\"timeStamp\":1797409502000,\"sign\":\"S\"}}",
                "{\"code\":200,\"msg\":\"ok\",\"data\":{\"appId\":\"a\",\"partnerId\":\"p\",\"prepayId\":\"wx3\",\"nonceStr\":\"n\",\"timeStamp\":1797409502,\"sign\":\"S\"}}"};
        try {
            for (String answer : answers) {
                billing.enqueue(new MockResponse().setBody(answer));
                ActionModule.getInstance().prepayNew(new PrepayRequest());
            }
            final PayReq[] pay = new PayReq[1];
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Waits until all three requests are served and a pay request appears. The
                    // request is kept in a one-slot array because the anonymous class can only
                    // write through a final reference.
                    return billing.getRequestCount() == 3 && (pay[0] = WebBridgeTest.payRequest()) != null;
                }
            });
            // only the answer with a sign and a timestamp in seconds reached WeChat
            assertEquals("wx3", pay[0].prepayId);
            // A second read returning null shows that the rejected answers produced no pay request
            // afterwards.
            assertNull(WebBridgeTest.payRequest());
        } finally {
            billing.shutdown();
        }
    }

    @Test
    public void theSurveyDialogPassesTheTickedRowsInOrderOrNothing() throws Exception {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        CommentDialog dialog = new CommentDialog(web, web, R.style.PopupDialog);
        final List<Object> confirmed = new ArrayList<>();
        dialog.setListener(new CommentDialog.OnListener() {
            @Override
            public void onConfirm(Dialog d, boolean confirm, Integer surveyId, Integer questionId, List<Integer> selectOption) {
                // The list is copied so the recorded value cannot change if the passed list is
                // altered later; null stays null.
                confirmed.add(selectOption == null ? null : new ArrayList<>(selectOption));
            }
        });
        dialog.show();
        // Confirming with nothing ticked reports null. Ticking 2 and 4, unticking 2 and ticking 5
        // then reports [4, 5] in tick order.
        click(dialog, R.id.tvw_confirm);
        click(dialog, R.id.check2);
        click(dialog, R.id.check4);
        click(dialog, R.id.check2);
        click(dialog, R.id.check5);
        click(dialog, R.id.tvw_confirm);
        assertEquals("[null, [4, 5]]", confirmed.toString());
    }
}
