/*
 * Runs the WeChat sign-in screen: a button tap sends an authorization request to WeChat, and the
 * code WeChat returns is turned into a user session. The code comes back through WXEntryActivity
 * into the WXManager singleton, which calls the callback registered in bindListener. That callback
 * passes the code to the presenter, and the presenter's answer arrives in afterWechatLoginRequest.
 * There the user data is stored, analytics keys are sent, WebActivity is opened and this screen
 * closes. onStart and onStop share the start and during fields to report how long the screen was
 * visible.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.i61.base.application.MyApplication;
import com.i61.base.base.BaseActivity;
import com.i61.draw.promote.tech_app_ad_promotion.R;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.WechatLoginResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData2;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager2;
import com.i61.draw.promote.tech_app_ad_promotion.common.module.ActionModule;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.CommonSubscribe;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.ChannelUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.RequestUtils;
import com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog.ProgressDialog;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.contract.WechatLoginContract;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.presenter.WeChatLoginPresenter;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.WXManager;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.WXShare;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * <pre>
 *     desc   : 微信登录Activity
 * </pre>
 */
public class WeChatLoginActivity extends BaseActivity<WechatLoginContract.Presenter> implements WechatLoginContract.View, View.OnClickListener {
    private View login_button;
    private View login_jump;
    private ProgressDialog progressDialog;

    /**
     * Set by killMyself and onDestroy, and read by the presenter through isFinish.
     */
    boolean isFinished = false;
    /**
     * Written both by initData and by getOnCreateIntentData, from the same launch Intent.
     */
    private String from;
    /**
     * onStart stamps the time and onStop subtracts it, so during holds the milliseconds of the
     * latest visible span.
     */
    long start;
    long during;

    private IWXAPI api;
    private WXShare mSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers a broadcast receiver on this activity's context. No OnResponseListener is set
        // on mSDK here, so broadcasts it receives are not passed on to any listener.
        mSDK = new WXShare(this);
        mSDK.register();
        // The page-view key ends with the install channel, so each channel is counted apart.
        ActionModule.getInstance().uploadPvuvKey("lg_page_"+ ChannelUtil.getChannel(this));
        getOnCreateIntentData(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.isTourist=false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent:" + intent);

    }

    public void getOnCreateIntentData(Intent intent) {
        from = intent.getStringExtra("from");
        Log.i(TAG, "from:" + from);
            // The toast appears only when the caller passed "web_activity"; a missing extra leaves
            // from null and shows nothing.
            if(from != null && from.equals("web_activity")){
                Toast.makeText(this,"请先登录再进行操作",Toast.LENGTH_LONG).show();
            }
        // Removing the extra makes any later read of "from" from this Intent return null.
        intent.removeExtra("from");
    }

    @Override
    public void launchActivity(Intent intent) {
    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        // The callback must be in WXManager before WeChat answers; WXManager also holds a code
        // that arrives before any callback is set and hands it over on registration.
        bindListener();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.sendReq(req);
    }

    private void bindListener(){
        // The singleton keeps one callback, so each tap replaces the one from the previous tap.
        WXManager.getInstance().setListener(WXManager.ACTIVITY_AFTER_PHONE_LOGIN, new WXManager.ResultCallback() {
            @Override
            public void onLoginResult(boolean isLogin, String code) {
                // A code that arrives while the activity is closing is dropped, so no request is
                // started for a closed screen.
                if(isFinishing()){
                    return;
                }
                Log.d(TAG, "微信返回登录code：" + code);
                // Only when isLogin is true is the code sent to the server; WXEntryActivity always
                // reports true for an authorization response.
                if(isLogin){
                    login(code);
                }
            }
        });
    }

    private void login(String code) {
        // The presenter answers in afterWechatLoginRequest.
        mPresenter.requestWechatLogin("3001", null, code, null, "snsapi_userinfo", "i61_state");
    }

    @Override
    protected View initRootView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_wechatlogin, null, false);
    }

    @Override
    protected void initView() {
        login_button = findViewById(R.id.wechat_login);
    }

    @Override
    protected void initData() {
        mPresenter = new WeChatLoginPresenter(this);
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected void initListener() {
        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionModule.getInstance().uploadPvuvKey("lg_btn1_"+ ChannelUtil.getChannel(WeChatLoginActivity.this));
                wxLogin();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void afterWechatLoginRequest(WechatLoginResponse wechatLoginResponse) {
        // With null data nothing happens: no user info is saved and the screen stays open.
        if(wechatLoginResponse.getData() != null){
            //保存用户信息
            saveUserInfo(wechatLoginResponse);
            ActionModule.getInstance().uploadPvuvKey("lg_suc_"+ ChannelUtil.getChannel(this));
            ActionModule.getInstance().firstActivePerDay(ChannelUtil.getChannel(this));
            //跳转到Web界面
            Intent intent = new Intent(this,WebActivity.class);
            // The LOGIN extra tells WebActivity that it was opened right after sign-in.
            intent.putExtra("LOGIN","LOGIN");
            startActivity(intent);
            // killMyself sets isFinished before calling finish(), so isFinish reports true at once.
            killMyself();
        }
    }

    private void saveUserInfo(WechatLoginResponse response) {
        // Copies six fields of the response into a new model, which UserInfoManager2 stores
        // locally, replacing any earlier entry.
        UserInfoData2 model = new UserInfoData2();
        model.setAppid(response.getData().getAppid());
        model.setAppType(response.getData().getAppType());
        model.setChannel(response.getData().getChannel());
        model.setOpenid(response.getData().getOpenid());
        model.setToken(response.getData().getToken());
        model.setUid(response.getData().getUid());
        //userInfo 存入本地
        UserInfoManager2.getInstance().saveOrUpdateUserInfo(model);
        Log.i(TAG,"saveUserInfo");
    }

    @Override
    public void showLoading() {
        // A second call while the dialog is showing does nothing; hideLoading clears the field so
        // that the next call builds a new dialog.
        if(progressDialog==null){
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    @Override
    public boolean isFinish() {
        return isFinished;
    }

    @Override
    public void killMyself() {
        isFinished=true;
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        start=System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The cast applies before the division, so a span of 4500 ms is reported as 4 seconds.
        during=System.currentTimeMillis()-start;
        RequestUtils.uploadAppPvuv((int) during/1000, new CommonSubscribe<JSONObject>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onFailed(Throwable e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Set here as well, for when the system ends the activity without killMyself; hideLoading
        // dismisses the dialog so that it does not outlive its window.
        isFinished= true;
        hideLoading();
        super.onDestroy();
        Log.i(TAG,"onDestroy ---- WeChatActivity");
    }

    @Override
    public Context getContext() {
        return this;
    }
}
