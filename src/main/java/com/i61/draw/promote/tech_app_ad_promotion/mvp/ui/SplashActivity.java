/*
 * Splash screen that waits for a set of runtime permissions and then opens WebActivity with
 * web_kind 2. It keeps the splash up for at least SHORTEST_DIS milliseconds, counted from
 * initData. When permissions are missing it requests them; a refusal shows PermissionDialog, which
 * opens the app's system settings page, and onActivityResult checks again on return. Both paths
 * that can proceed, onGetPermissionSuccess and onRequestPermissionsResult, test and set
 * isPermission first, so checkNeedToJump is entered at most once. onResume logs START_APP with
 * GDTAction and asks the presenter for an update check until onCheckUpdateSuccess sets
 * isCheckUpdate.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.i61.base.annotation.PermissionAnnotation;
import com.i61.base.application.MyApplication;
import com.i61.base.base.BaseActivity;
import com.i61.base.exception.HttpReqFailException;
import com.i61.draw.promote.tech_app_ad_promotion.R;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.token.RefreshTokenResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.BaseRetrofitBuilder;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.CommonSubscribe;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.LoginService;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.DeviceIdUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.PermissionUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog.PermissionDialog;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.contract.SplashContract;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.presenter.SplashPresenter;
import com.qq.gdt.action.GDTAction;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class SplashActivity extends BaseActivity<SplashContract.Presenter>
        implements SplashContract.View {
    // 请求授权的code
    public static final int    ASK_PERMISSION     = 1003;
    /**
     * Time in milliseconds at which initData ran; checkNeedToJump measures the elapsed splash time
     * from it.
     */
    private             long   start;
    /**
     * Becomes true just before the first call to checkNeedToJump, and from then on makes every
     * later permission callback return early.
     */
    private             boolean isPermission = false;
    /**
     * Set only by onCheckUpdateSuccess. While it is false, each onResume asks the presenter to
     * check for an update again.
     */
    private             boolean isCheckUpdate = false;
    //申请权限的配置
    public static final int    RQ_GET_PHONE_STATE = 183;
    //最短的闪屏展示时间
    public static final long   SHORTEST_DIS       = 3000L;

    public static final String[] permissions = new String[]{
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WAKE_LOCK
    };

    @Override
    protected View initRootView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_splash, null, false);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void launchActivity(Intent intent) {

    }


    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The splash timer starts here, before any permission prompt, so time spent in the prompt
        // counts toward SHORTEST_DIS. mPresenter, assigned next, must exist before onResume calls
        // checkUpdate on it.
        start = System.currentTimeMillis();
        // The update check runs from onResume, which always follows; asking here too showed the
        // update dialog twice.
        mPresenter = new SplashPresenter(this);
        // With all permissions held, the jump is scheduled at once. Otherwise the system prompt is
        // shown and its answer arrives in onRequestPermissionsResult under RQ_GET_PHONE_STATE.
        if (PermissionUtil.hasPermissions(permissions)) {
            onGetPermissionSuccess();
        } else {
            checkAndRequestPermission(RQ_GET_PHONE_STATE, permissions);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onCheckUpdateSuccess() {
        if(isCheckUpdate) {
            return;
        }
        isCheckUpdate = true;
    }

    @Override
    public void onCheckUpdateFail() {
        // Here the flag is only ever false already, so after a failed check the next onResume
        // tries again.
        if(isCheckUpdate) {
            return;
        }
        isCheckUpdate = false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissionNames, @NonNull final int[] grantResults) {
        if (requestCode != RQ_GET_PHONE_STATE) {
            return;
        }
        // Ignored once the jump has been scheduled.
        if(isPermission) {
            return;
        }

        // Tests the permission names passed back in this callback; grantResults is not read.
        if (PermissionUtil.hasPermissions(permissionNames)) { //有了权限
            isPermission = true;
            //判断是不是需要延迟跳转
            checkNeedToJump();
        } else { //权限被取消了
            // The settings page is opened with startActivityForResult and ASK_PERMISSION, so
            // onActivityResult rechecks the permissions when the user comes back. The dialog is
            // dismissed after the page starts.
            final PermissionDialog permissionDialog = PermissionDialog.builder(this, R.style.PopupDialog);
            permissionDialog.setListener(new PermissionDialog.OnClick() {
                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, ASK_PERMISSION);
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.showDialog();
        }
    }

    @Override
    public void killMyself() {
        finish();
    }

    @PermissionAnnotation(requestCode = RQ_GET_PHONE_STATE)
    @Keep
    public void onGetPermissionSuccess() {
        if(isPermission) {
            return;
        }
        isPermission = true;
        checkNeedToJump();
    }

    /**
     * Does nothing when every listed permission is held. Otherwise the system prompt answers
     * through onRequestPermissionsResult with the given requestCode.
     */
    public final void checkAndRequestPermission(int requestCode, String... permissions) {
        if (PermissionUtil.hasPermissions(permissions)) {
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * 检查启动界面的跳转
     */
    private synchronized void checkNeedToJump() {
        // Example: if permissions are granted 1200 ms after initData, dis is 1200 and the jump is
        // posted with a 1800 ms delay, so the splash stays 3000 ms in total. At 3000 ms or more it
        // jumps at once.
        long dis = System.currentTimeMillis() - start;
        if (dis < SHORTEST_DIS) {
            // Posting to the main looper runs jumpNextPage on the UI thread.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped once the splash is finishing, as when the user left with back.
                    if (!isFinishing()) {
                        jumpNextPage();
                    }
                }
            }, SHORTEST_DIS - dis);
        } else {
            jumpNextPage();
        }
    }

    private void jumpNextPage() {
        //获取详情界面内容的H5
        Intent intent = new Intent(SplashActivity.this, WebActivity.class);
        intent.putExtra("web_kind", 2);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back in WebActivity does
        // not return here.
        finish();
    }

    /**
     * 判断登陆状态
     *
     * @return true 直接去登陆，false 主页去登陆
     */
    private boolean determineLogin() {
        // Example with accessTokenExpire 100 and refreshTokenExpire 200: now 150 starts a refresh
        // and returns false, now 250 returns true, and now 50 returns false. A missing stored user
        // also returns true.
        UserInfoManager manager  = UserInfoManager.getInstance();
        UserInfoData    userInfo = manager.getUserInfo();
        if (userInfo == null) {
            return true;
        }
        long accessTokenExpire = userInfo.getAccessTokenExpire();
        long refreshTokenExpire = userInfo.getRefreshTokenExpire();
        long now = System.currentTimeMillis();

        //accessToken过期，refreshToken没过期
        if (now > accessTokenExpire && now <= refreshTokenExpire) {
            refreshToken(userInfo.getAccount(), userInfo.getRefreshToken());
            return false;
        }
        //accessToken和refreshToken都过期
        return now > accessTokenExpire || now > refreshTokenExpire;

    }

    /**
     * 使用refreshToken去请求新的tonken
     *
     * @param account
     * @param refreshToken
     */
    private void refreshToken(String account, String refreshToken) {
        LoginService loginService = BaseRetrofitBuilder.getRetrofit().create(LoginService.class);
        Flowable<RefreshTokenResponse> flowable = loginService.refreshToken(
                account,
                refreshToken, DeviceIdUtil.getDeviceId(MyApplication.getmApplication()));
        // The request runs on the io scheduler and its result is delivered on the main thread.
        // flatMap turns any code other than 200 into an HttpReqFailException error, so onSuccess
        // only sees responses with code 200. Failures reach onFailed, which leaves the stored
        // tokens unchanged.
        flowable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<RefreshTokenResponse, Publisher<RefreshTokenResponse>>() {
                    @Override
                    public Publisher<RefreshTokenResponse> apply(RefreshTokenResponse refreshTokenResponse) throws Exception {
                        int code = refreshTokenResponse.getCode();
                        if (code != 200) {
                            return Flowable.error(new HttpReqFailException(code, refreshTokenResponse.getMsg()));
                        }
                        return Flowable.just(refreshTokenResponse);
                    }
                })
                .subscribe(new CommonSubscribe<RefreshTokenResponse>() {
                    @Override
                    public void onFailed(Throwable e) {

                    }

                    @Override
                    public void onSuccess(RefreshTokenResponse refreshTokenResponse) {
                        // Reads the stored user again, overwrites the account, both tokens and
                        // both expiry times from the response, then saves it.
                        UserInfoManager manager = UserInfoManager.getInstance();
                        UserInfoData userInfo = manager.getUserInfo();
                        userInfo.setAccount(refreshTokenResponse.getData().getAccount());
                        userInfo.setAccessToken(refreshTokenResponse.getData().getAccessToken());
                        userInfo.setAccessTokenExpire(refreshTokenResponse.getData().getAccessTokenExpire());
                        userInfo.setRefreshToken(refreshTokenResponse.getData().getRefreshToken());
                        userInfo.setRefreshTokenExpire(refreshTokenResponse.getData().getRefreshTokenExpire());
                        manager.saveOrUpdateUserInfo(userInfo);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the app settings page: proceed if everything is now granted, else prompt
        // again, which leads back through onRequestPermissionsResult.
        if (requestCode == ASK_PERMISSION) {
            if (PermissionUtil.hasPermissions(permissions)) {
                onGetPermissionSuccess();
            } else {
                checkAndRequestPermission(RQ_GET_PHONE_STATE, permissions);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not only the first.
        GDTAction.logAction("START_APP");
        if(!isCheckUpdate) {
            mPresenter.checkUpdate(this);
        }
    }
}
