/*
 * Second splash screen that chooses its path from stored flags. On the first launch after install
 * it shows a brand panel and opens WebActivity after 5 seconds. On later launches it shows an ad
 * view; on the first launch of a calendar day it waits 3 seconds and reports daily activity, and
 * otherwise it opens WebActivity at once. The skip label and the ad view let the user leave early,
 * the ad going to BuyCourseActivity with two event uploads. onCreate asks for READ_PHONE_STATE,
 * and either answer logs START_APP and runs uploadEvent. The pending delayed start is kept in
 * handler and runnable, so every early exit and onDestroy can cancel it.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.i61.base.base.BaseActivity;
import com.i61.base.util.SharedPreferencesUtil;
import com.i61.draw.promote.tech_app_ad_promotion.R;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.QueryPayInfoResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.module.ActionEvent;
import com.i61.draw.promote.tech_app_ad_promotion.common.module.ActionModule;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.BaseRetrofitBuilder;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.CommonSubscribe;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.QueryPayInfoService;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.ChannelUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.CommonRxRequestUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.RequestUtils;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.contract.SplashContract2;
import com.qq.gdt.action.GDTAction;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SplashActivity2 extends BaseActivity<SplashContract2.Presenter>
        implements SplashContract2.View, IIdentifierListener {
    public static final String TAG = "SplashActivity2";

    /**
     * Preference key for the once-only activation report made in uploadEvent.
     */
    public String EXTRA_KEY_HAS_STATISTIC = "key_has_statistic";

    private static final String FIRST_INSTALL_DATE = "FIRST_INSTALL_DATE";
    private static final String IS_FIRST_INSTALL   = "IS_FIRST_INSTALL";
    private static final String DATE               = "DATE";

    private SharedPreferencesUtil sharedPreferencesUtil;
    private Intent                intent;
    private Handler               handler;
    private Runnable              runnable;

    private View      splash_ad;
    private TextView  splash_jump;

    @Override
    protected View initRootView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_splash2, null, false);
    }

    @Override
    protected void initView() {
        // isFirstInstall and checkNeedToShowad read sharedPreferencesUtil, and jump uses intent;
        // initData assigns both.
        splash_ad   = findViewById(R.id.splash_ad);
        splash_jump = findViewById(R.id.splash_jump);

        //首次安装显示品牌宣传，5秒后跳转主页
        if (isFirstInstall()) {
            splash_jump.setTextColor(Color.WHITE);
            splash_jump.setBackgroundResource(R.drawable.splash_jump_white);

            findViewById(R.id.splash_brand).setVisibility(View.VISIBLE);

            // Example: the first launch shows the brand panel for 5 seconds. The next launch that
            // day finds no stored DATE, so it shows the ad for 3 seconds and reports the day. A
            // third launch that day opens WebActivity at once.
            launchActivityDelay(5 * 1000);
        } else {
            splash_ad.setVisibility(View.VISIBLE);

            checkNeedToShowad();
        }
    }

    @Override
    protected void initData() {
        // MdidSdkHelper reports device support and the identifier supplier through OnSupport,
        // because this activity is passed in as the listener.
        MdidSdkHelper.InitSdk(this, true, this);

        sharedPreferencesUtil = SharedPreferencesUtil.getInstance();

        intent = new Intent(this, WebActivity.class);
    }

    public void requestPermission() {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};

        // The granted and denied branches do the same work. The answer only decides when START_APP
        // is logged and uploadEvent runs, not whether they run.
        AndPermission.with(this)
            .runtime()
            .permission(permissions)
            .onGranted(new Action<List<String>>() {        //用户给予权限
                @Override
                public void onAction(List<String> permissions) {
                    GDTAction.logAction("START_APP");
                    uploadEvent();
                }
            })
            .onDenied(new Action<List<String>>() {        //用户拒绝授权
                @Override
                public void onAction(List<String> permissions) {
                    GDTAction.logAction("START_APP");
                    uploadEvent();
                }
            })
            .start();
    }

    @Override
    public void killMyself() {
        finish();
    }

    /**
     * runnable is only set together with handler in launchActivityDelay, so the null check also
     * guards handler. Cancelling it keeps the delayed start from opening WebActivity a second
     * time.
     */
    private void jump() {
        startActivity(intent);
        killMyself();
        if (runnable != null)
            handler.removeCallbacks(runnable);
    }

    private void checkNeedToShowad() {
        // Days are compared as yyyy-MM-dd strings in the device's default time zone. DATE is
        // written before the delay, so any later launch that day takes the immediate branch.
        String today  = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String lastup = sharedPreferencesUtil.getString(DATE);

        if (!today.equals(lastup)) {
            sharedPreferencesUtil.putString(DATE, today);

            launchActivityDelay(3 * 1000);

            ActionModule.getInstance().firstActivePerDay(ChannelUtil.getChannel(SplashActivity2.this));
        } else {
            jump();
        }
    }

    private boolean isFirstInstall() {
        // Returns true only while the stored flag is not true, and sets the flag on that same
        // call. The brand panel therefore appears once for as long as the stored flag survives.
        boolean isFirstInstall = sharedPreferencesUtil.getBoolean(IS_FIRST_INSTALL);
        if (!isFirstInstall) {
            sharedPreferencesUtil.putBoolean(IS_FIRST_INSTALL, true);
            return true;
        }
        return false;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void launchActivity(Intent intent) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    protected void initListener() {
        splash_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump();
            }
        });
        // The ad tap leaves at once through gotoWebBuyCourse, which also cancels the delayed
        // start, and then uploads a channel-suffixed key and the SplashSignUp event.
        splash_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击广告图直接跳转购买界面
                gotoWebBuyCourse();

                ActionModule.getInstance().uploadPvuvKey("gdt_btn_1_" + ChannelUtil.getChannel(SplashActivity2.this));
                ActionModule.getInstance().uploadPvuvKey(ActionEvent.SplashSignUp);
            }
        });
    }

    @Override @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission prompt starts after super.onCreate, and the app start-up event is
        // uploaded on every creation of this activity.
        requestPermission();

        ActionModule.getInstance().uploadPvuvKey(ActionEvent.AppStartUp);
    }

    public void uploadEvent() {
        // The stored flag limits the activation upload and the REGISTER action to the calls made
        // before it is first set to true.
        if(!SharedPreferencesUtil.getInstance().getBoolean(EXTRA_KEY_HAS_STATISTIC)) {
            RequestUtils.uploadAppActivation("lg_activate_" + ChannelUtil.getChannel(this));

            GDTAction.logAction("REGISTER");

            SharedPreferencesUtil.getInstance().putBoolean(EXTRA_KEY_HAS_STATISTIC, true);
        }
    }

    public void gotoWebBuyCourse() {
        startActivity(new Intent(this, BuyCourseActivity.class));
        killMyself();
        if (runnable != null)
            handler.removeCallbacks(runnable);
    }

    public void gotoWebQueryPayInfo() {
        startActivity(new Intent(this, QueryPayInfoActivity.class));
        killMyself();
        if (runnable != null)
            handler.removeCallbacks(runnable);
    }

    /**
     * Asks whether the user has paid. payState 1 opens QueryPayInfoActivity; any other answer, or
     * a failure, opens BuyCourseActivity and uploads the channel-suffixed key. observeOn uses io,
     * so these callbacks run on an io thread.
     */
    public void queryPayInfo() {
        BaseRetrofitBuilder.getRetrofit().create(QueryPayInfoService.class)
                .queryPayInfo()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(CommonRxRequestUtil.getCommonRequest())
                .subscribe(new CommonSubscribe<QueryPayInfoResponse>() {
                    @Override
                    public void onFailed(Throwable e) {
                        ActionModule.getInstance().uploadPvuvKey("gdt_btn_1_" + ChannelUtil.getChannel(SplashActivity2.this));

                        gotoWebBuyCourse();
                    }

                    @Override
                    public void onSuccess(QueryPayInfoResponse queryPayInfoResponse) {
                        if (queryPayInfoResponse.getData() != null && queryPayInfoResponse.getData().getPayState() == 1) {
                            gotoWebQueryPayInfo();
                        } else {
                            gotoWebBuyCourse();

                            ActionModule.getInstance().uploadPvuvKey("gdt_btn_1_" + ChannelUtil.getChannel(SplashActivity2.this));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * handler and runnable are kept so that jump, the goto methods and onDestroy can cancel the
     * delayed start. new Handler() binds to the looper of the calling thread.
     */
    private void launchActivityDelay(int mills) {
        //延迟启动首页
        handler = new Handler();
        // When it fires, WebActivity opens and the splash finishes, but runnable is not cleared,
        // so later removeCallbacks calls simply find nothing to remove.
        handler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                startActivity(intent);

                killMyself();
            }
        }, mills);
    }

    /**
     * Stays empty until OnSupport reports a supported device. Being static, it keeps its value
     * after this activity is destroyed.
     */
    public static String OAID = "";

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Leaving with back finishes the splash without jump, so the delayed start is cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (runnable != null)
            handler.removeCallbacks(runnable);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // An unsupported device leaves OAID at its previous value.
        if(isSupport) {
            OAID = idSupplier.getOAID();
        }
    }

    @Override
    public boolean isFinish() {
        return false;
    }
}
