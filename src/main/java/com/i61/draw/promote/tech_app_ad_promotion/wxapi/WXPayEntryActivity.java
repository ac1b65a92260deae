/*
 * Receives WeChat Pay results from the SDK on the pay_result screen. On a payment response it
 * shows a toast and finishes. Success also opens QueryPayInfoActivity. Responses of other types
 * leave the screen as it is.
 */
package com.i61.draw.promote.tech_app_ad_promotion.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.i61.draw.promote.tech_app_ad_promotion.R;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.QueryPayInfoActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        // The SDK calls onResp from inside handleIntent when the Intent carries a result.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Handles a result delivered to an instance that is already running, in the same way as
        // onCreate.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
            Log.i("onResp: ", "onPayFinish, errCode = " + resp.errCode);
            //    resp.errCode == -1 原因可能是参数错误
            //    resp.errCode == -2 用户取消
            //    resp.errCode == 0 成功
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    Toast.makeText(this, "微信支付成功", Toast.LENGTH_LONG).show();
                    // The QUERY_PAY extra tells QueryPayInfoActivity to look up the order after a
                    // success reported by the client.
                    Intent intent = new Intent(this, QueryPayInfoActivity.class);
                    intent.putExtra("QUERY_PAY", "QUERY_PAY");
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, "微信支付失败", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
    }
}
