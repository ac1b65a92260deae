/*
 * Receives callbacks from the XG push SDK by extending XGPushBaseReceiver and overriding its hooks
 * for text messages, shown and clicked notifications, register and unregister results, and set-tag
 * and delete-tag results. Every override has an empty body, so each event arrives here and is
 * dropped with no logging, storage or reply.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.XgPushReceiver;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XgpPushReceiver extends XGPushBaseReceiver {

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    /**
     * The registration result and its error code are not read, so nothing in this class records
     * whether registration succeeded.
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {

    }
}
