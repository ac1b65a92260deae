/*
 * Bridges a page shown in AgentWeb to native app features: each @JavascriptInterface method takes
 * a JSON string from the page, parses it with Gson or fastjson, and hands the values to the
 * user-info managers, ActionModule, RequestUtils, WXShare or the current WebActivity. Most methods
 * return an empty string at once, and results that arrive later are pushed back into the page
 * through callJs, which invokes a named global JavaScript function. The instance holds the agent,
 * a context that several paths cast to Activity, a WXShare registered at construction, and
 * calendarRule and the update-dialog flag, which persist between calls. App updates run
 * checkUpdate, then requestPermission, showUpdateDialog and downloadApp, and end with a signature
 * check before the install.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.i61.base.application.MyApplication;
import com.i61.base.base.ActivityManager;
import com.i61.draw.promote.tech_app_ad_promotion.R;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.ImageWebResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.JsonResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.TypeWebResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.CodeData;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.LastCodeData;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.PrePayData;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.RefreshTokenData;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.WebUrlData;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.WebUserData;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.WebUserData2;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.CheckUpdateResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.DeviceInfoResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.token.RefreshTokenResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.AppManager;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager2;
import com.i61.draw.promote.tech_app_ad_promotion.common.module.ActionModule;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.BaseRetrofitBuilder;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.CommonSubscribe;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.request.PrepayRequest;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.LoginService;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.AppUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.CalendarUtils;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.ChannelUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.DeviceIdUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.DownloadUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.RequestUtils;
import com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog.RemindDialog;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.WXShare;
import com.just.agentweb.AgentWeb;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The WebView calls JavascriptInterface methods on its own background thread, not the UI thread,
 * so work that touches views is handed off through runOnUiThread, a main-thread observer or
 * library callbacks.
 */
public class AndroidInterface {
    public static final String TAG = "AndroidInterface";


    /**
     * Static, so the value is shared by every instance. It is overwritten only when a
     * subscribeWechat payload contains "entranceId"; otherwise the last value is kept.
     */
    public static String entranceId;

    /**
     * Progress dialog for the APK download; both download callbacks dismiss it.
     */
    private ProgressDialog mDialog;

    /**
     * States for refreshToken's stateCode. DURING keeps the waiting loop spinning, and FAIL or
     * SUCCESS release it.
     */
    private final int DURING = 0;
    private final int FAIL = 1;
    private final int SUCCESS = 2;

    /**
     * Codes written into the RefreshTokenData that refreshToken returns to the page.
     */
    private final int REFRESH_FAIL = 0;
    private final int REFRESH_SUCCESS = 1;

    private static boolean hasShowProgress = false;


    /**
     * Set only by checkUpdate calls whose action is "1", so the home-page prompt appears at most
     * once per instance; other actions are not limited.
     */
    private boolean ShowedHomePageUpdateDialog = false;

    private AgentWeb agent;
    private Context context;
    private WXShare mSDK;



    /**
     * Last "rule" received by writeCalendar. A later call without a rule reuses it.
     */
    String calendarRule = null;

    /**
     * WXShare is registered here, before any call to subscribeWechat or openWechat uses mSDK.
     */
    public AndroidInterface(AgentWeb agent, Context context) {
        this.agent = agent;
        this.context = context;
        mSDK = new WXShare(context);
        mSDK.register();
    }
    @JavascriptInterface
    public String getUserInfo(){
        Gson gson = new Gson();
        WebUserData webUserData = new WebUserData();
        webUserData.setDeviceId(DeviceIdUtil.getDeviceId(MyApplication.getContext()));
        if(UserInfoManager.getInstance().getUserInfo() == null
                || UserInfoManager.getInstance().getUserInfo().getAccessToken() == null){
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            ((Activity)context).finish();
            return null;
        }else{
            webUserData.setPhone(UserInfoManager.getInstance().getUserInfo().getAccount());
            webUserData.setToken(UserInfoManager.getInstance().getUserInfo().getAccessToken());
        }
        return gson.toJson(webUserData);
    }

    @JavascriptInterface
    public String getUserInfo2(){
        Gson gson = new Gson();
        WebUserData2 webUserData = new WebUserData2();
        if(UserInfoManager2.getInstance().getUserInfo() == null
                || UserInfoManager2.getInstance().getUserInfo().getToken() == null){
            return "";
        }else{
            webUserData.setToken(UserInfoManager2.getInstance().getUserInfo().getToken());
            Log.i("AndroidInterface","getUserInfo2Called");
        }
        return gson.toJson(webUserData);
    }

    /**
     * 通过微信登录
     * @return
     */
    @JavascriptInterface
    public String wechatLogin() {
        // Login starts only when UserInfoManager2 has no user, and the page always receives "".
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even from a non-Activity context, and the
        // "from" extra tells WeChatLoginActivity who opened it.
        if (UserInfoManager2.getInstance().getUserInfo() == null){
            Intent intent = new Intent(context, WeChatLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from","web_activity");
            Log.i("AndroidInterface", "WeChatloginCalled");
            context.startActivity(intent);
        }
        return "";

    }

    /**
     * 刷新token，阻塞等待结果后返回给H5
     * @return
     */
    @JavascriptInterface
    public String refreshToken(){
        UserInfoData userInfoData = UserInfoManager.getInstance().getUserInfo();
        // AtomicInteger makes the state written on the io thread visible to the waiting thread.
        final AtomicInteger stateCode = new AtomicInteger(DURING);
        final RefreshTokenData data = new RefreshTokenData();
        if (userInfoData == null) {
            data.setCode(REFRESH_FAIL);
            return new Gson().toJson(data);
        }
        BaseRetrofitBuilder.getRetrofit().create(LoginService.class)
                .refreshToken(userInfoData.getAccount(), userInfoData.getRefreshToken(),
                        DeviceIdUtil.getDeviceId(MyApplication.getContext()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                // safeSubscribe hands an exception thrown in onSuccess to onFailed, so the wait
                // below always ends.
                .safeSubscribe(new CommonSubscribe<RefreshTokenResponse>() {
                    @Override
                    public void onFailed(Throwable e) {
                        data.setCode(REFRESH_FAIL);
                        stateCode.set(FAIL);
                    }
                    @Override
                    public void onSuccess(RefreshTokenResponse refreshTokenResponse) {
                        // Only code 200 counts as success. All four token fields are copied into
                        // the stored user and persisted before the page receives the new access
                        // token.
                        if (refreshTokenResponse.getCode() == 200) {
                            UserInfoData userInfoData = UserInfoManager.getInstance().getUserInfo();
                            userInfoData.setRefreshToken(refreshTokenResponse.getData().getRefreshToken());
                            userInfoData.setRefreshTokenExpire(refreshTokenResponse.getData().getRefreshTokenExpire());
                            userInfoData.setAccessToken(refreshTokenResponse.getData().getAccessToken());
                            userInfoData.setAccessTokenExpire(refreshTokenResponse.getData().getAccessTokenExpire());
                            UserInfoManager.getInstance().saveOrUpdateUserInfo(userInfoData);
                            data.setCode(REFRESH_SUCCESS);
                            data.setToken(refreshTokenResponse.getData().getAccessToken());
                            // set last: the waiting thread reads data once it sees the state
                            stateCode.set(SUCCESS);

                        } else {
                            data.setCode(REFRESH_FAIL);
                            stateCode.set(FAIL);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Spins without sleeping until onFailed or onSuccess sets FAIL or SUCCESS. This works only
        // because the callbacks run on io threads rather than on the thread that is waiting.
        while (stateCode.get()==DURING){

        }
        Gson gson = new Gson();
        return gson.toJson(data);
    }

    /**
     * 学习结束视频推荐购买
     */
    @JavascriptInterface
    public void recommendPurchase(){
        RemindDialog.builder(context, R.style.PopupDialog)
                .setTitle(true,"提示")
                .setCancel(true,"一点都不想")
                .setConfirm(true,"是")
                .setContent("宝贝看了本节课程是不是很想亲自动手，学习创作一幅属于自己的作品呢？")
                .setBottomText(true,"直接返回")
                .setOnBottomTextClickListener(new RemindDialog.OnBottomTextClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setListener(new RemindDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (!confirm) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }


    /**
     * 学习过程中客户端显示问卷调查资源
     */
    @JavascriptInterface
    public void showSurvey() {
        // The exact class name must match WebActivity, so subclasses are skipped. A null current
        // activity or any other exception is caught and only printed.
        try {
            if (ActivityManager.getCurrentActivity().getClass().getName().equals("com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity")) {
                ((WebActivity) ActivityManager.getCurrentActivity()).showSurvey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 学习过程中客户端购买资源
     */
    @JavascriptInterface
    public void gotoDrawVip() {
        // Same guard and exception handling as showSurvey; the purchase flow itself lives in
        // WebActivity.
        try {
            if (ActivityManager.getCurrentActivity().getClass().getName().equals("com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity")) {
                ((WebActivity) ActivityManager.getCurrentActivity()).gotoDrawVip();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备ID
     * @return
     */
    @JavascriptInterface
    public String getDeviceId(){
        // Uses the bridge's own context, while getUserInfo passes MyApplication.getContext() to
        // the same utility.
        return DeviceIdUtil.getDeviceId(context);
    }

    /**
     * 购买过程中获取微信授权
     */
    @JavascriptInterface
    public void getWeixinAuthorization(){
        // Same class-name guard as showSurvey, but with no try/catch, so an exception here returns
        // to the bridge call.
        if (ActivityManager.getCurrentActivity().getClass().getName().equals("com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity")) {
            ((WebActivity) ActivityManager.getCurrentActivity()).getWeixinAuthorization();
        }
    }

    /**
     * 课程完成后更新课程数据，并把结果回调给H5
     */
    @JavascriptInterface
    public String updateUserCourInfo(String finishedCourseInfo){
        // Returns "" at once; the real result reaches the page later through the JavaScript
        // function updateUserCourInfo, which the page must define globally.
        try {
            Log.i(TAG,"updateUserCourInfo:"+finishedCourseInfo);
            if (ActivityManager.getCurrentActivity().getClass().getName().equals("com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity")) {
                // The payload must be a JSON object. A missing "courseId" key passes null on to
                // updateCourseData.
                JSONObject jsonObject = JSONObject.parseObject(finishedCourseInfo);
                String courseId = jsonObject.getString("courseId");
                RequestUtils.updateCourseData(courseId, new Consumer<JsonResponse>() {
                    @Override
                    public void accept(final JsonResponse jsonResponse) throws Exception {
                        // The current activity is looked up again in the callback because it may
                        // have changed since the request. Updates for a finishing activity are
                        // dropped.
                        if (!ActivityManager.getCurrentActivity().isFinishing()) {
                            ActivityManager.getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null response is ignored, and the page is never called
                                    // back.
                                    if (jsonResponse == null) {
                                        return;
                                    }
                                    // Only the response's data part is serialized; the page
                                    // receives it as a JSON string.
                                    String jsonData = JSON.toJSONString(jsonResponse.getData());
                                    Activity activity = ActivityManager.getCurrentActivity();
                                    if (activity instanceof WebActivity) {
                                        ((WebActivity) activity).callJs("updateUserCourInfo", jsonData);
                                    }
                                }
                            });
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }



    @JavascriptInterface
    public String setPayParameter(String payParameter){
        try {
            // Runs only for a UserInfoManager2 user with a non-null app type. The channel is the
            // page's channel, an underscore and the app channel, so "a" and "b" become "a_b".
            if(UserInfoManager2.getInstance().getUserInfo() != null
                    && UserInfoManager2.getInstance().getUserInfo().getAppType() != null){
                Gson gson = new Gson();
                PrePayData data = gson.fromJson(payParameter, PrePayData.class);
                String newchannel = data.getChannel() + "_" + ChannelUtil.getChannel(context);
                String phone = data.getPhone();

                ActionModule.getInstance().prepay(newchannel, phone);
            }
        } catch (Exception e) {
            // Error is caught as well as Exception, so even failures such as a missing class reach
            // the page only as "".
            e.printStackTrace();
        } catch ( Error e2 ){
            e2.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public String prepayNew(String payParameter){
        try {
            Gson gson = new Gson();
            PrepayRequest prepayRequest = gson.fromJson(payParameter, PrepayRequest.class);
            ActionModule.getInstance().prepayNew(prepayRequest);
        } catch (Exception e) {
            e.printStackTrace();
        } catch ( Error e2 ){
            e2.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备信息
     * @return
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        // Returns fastjson JSON with the device id, the object id from AppManager, and the version
        // code and name.
        Log.i(TAG,"getDeviceInfo");
        DeviceInfoResponse response = new DeviceInfoResponse();
        response.setDeviceId(DeviceIdUtil.getDeviceId(context));
        response.setObjectId(AppManager.getInstance().getObjectId());
        response.setVersionCode(AppUtil.getVersionCode(context));
        response.setVersionName(AppUtil.getVersionName(context));
        return JSON.toJSONString(response);
    }

    @JavascriptInterface
    public String checkUpdate(String data) {
        Log.i(TAG,"checkUpdate");
        CheckUpdateResponse response = null;
        try {
            // Malformed JSON leaves response null, and the method quietly returns "".
            response = JSON.parseObject(data, CheckUpdateResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response == null) {
            return "";
        }
        // Action "1" is shown once per instance. The flag is set before the version check, so
        // later "1" calls return early even if this one found no newer build.
        if ("1".equals(response.getAction())) {
            if (ShowedHomePageUpdateDialog) {
                return "";
            }
            ShowedHomePageUpdateDialog = true;
        }

        // APP当前版本
        long local_version_code = AppUtil.getVersionCode(context);
        // The build must be a decimal number. A NumberFormatException is not caught here and
        // returns to the bridge call.
        long internet_version_code = Long.parseLong(response.getBuild());


        // Only a strictly higher build continues: a remote 105 against a local 104 proceeds, while
        // 104 against 104 stops.
        if (internet_version_code <= local_version_code) {
            return "";
        }
        //是否上线
        if ("1".equals(response.getPublishState())) {
            String updateMode = response.getUpdateMode();
            boolean isForce = false;
            if ("0".equals(updateMode)) {
                isForce = true;
            }
            requestPermission(isForce, response);
        }
        return "";
    }

    public void requestPermission(final boolean isForce, final  CheckUpdateResponse response) {
        // Asks for storage read and write permissions first. Granting shows the dialog; denying
        // shows only a toast, so the update is skipped until the next check.
        AndPermission.with(context)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        showUpdateDialog(isForce, response);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Toast.makeText(context, "没有存储权限", Toast.LENGTH_SHORT).show();
                    }
                })
                .start();
    }

    public void showUpdateDialog(boolean isForce, CheckUpdateResponse response) {
        // The dialog cannot be cancelled by back or by an outside touch, so the user must press a
        // button. A forced update gets no cancel button at all.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("有新版本更新" + response.getVersion())
                .setMessage("请更新最新版本")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming starts the download, and AlertDialog closes the dialog on the
                        // click.
                        downloadApp(isForce, response);
                    }
                })
                .setCancelable(false);

        if (!isForce) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show().setCanceledOnTouchOutside(false);

    }

    private void downloadApp(final boolean isForce, final CheckUpdateResponse response) {
        // An empty or null URL stops the flow with a toast, before any dialog or request.
        if (TextUtils.isEmpty(response.getDownloadUrl())) {
            ToastUtils.showShort("无效的下载地址");
            return ;
        }
        // The dialog is indeterminate and not cancelable, and onProgress ignores its value, so it
        // stays up until success or failure dismisses it.
        mDialog = ProgressDialog.show(context,"更新APP","正在下载安装包", false,false);
        mDialog.setCanceledOnTouchOutside(false);
        DownloadUtil.downloadFile(BaseRetrofitBuilder.getRetrofit(), response.getDownloadUrl(), new DownloadUtil.DownloadListener() {
            @Override
            public void onSuccess(String filePath) {
                if(mDialog !=null){
                    mDialog.dismiss();
                }
                // The downloaded file is installed only if isSignedLikeThisApp accepts it;
                // otherwise the user sees the same toast as for a failed download.
                if (!isSignedLikeThisApp(filePath)) {
                    ToastUtils.showShort( "文件下载失败!");
                    return;
                }
                // The context is cast to Activity here, so the download must be started from an
                // Activity context.
                AppUtil.installApkO((Activity)context, filePath);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFail(String errorInfo) {
                if(mDialog !=null){
                    mDialog.dismiss();
                }
                ToastUtils.showShort( "文件下载失败!");
            }
        });
    }

    /**
     * Accepts the APK only if it has this app's package name and the same set of signing
     * signatures as the installed package. HashSet comparison ignores order. Missing archive info,
     * empty signature arrays or any exception all give false.
     */
    private boolean isSignedLikeThisApp(String filePath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @JavascriptInterface
    public String joinGroup(String joinResult){
        Gson gson = new Gson();
        try {
            if (ActivityManager.getCurrentActivity().getClass().getName().equals("com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity")) {
                ActionModule.getInstance().uploadPointEvent(gson.fromJson(joinResult, CodeData.class).getAction(), null);
                boolean isSuccess = ((WebActivity) ActivityManager.getCurrentActivity()).joinGroup();
                if (isSuccess) {
                    LastCodeData lastCodeData = new LastCodeData();
                    lastCodeData.setLastCode(gson.fromJson(joinResult, CodeData.class).getAction());
                    String data = gson.toJson(lastCodeData);
                    ActionModule.getInstance().uploadPointPvuv("e018", data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    @JavascriptInterface
    public String setActionCode(String codeString) {
        try {
            Log.i(TAG,"setActionCode:"+codeString);
            Gson gson = new Gson();
            CodeData codeData = gson.fromJson(codeString, CodeData.class);
            String action = codeData.getAction();
            String lastCodeData = codeData.getData();
            if (!TextUtils.isEmpty(action) && action.length() >= 1 && action.charAt(0) == 'p') {
                ActionModule.getInstance().uploadPointPvuv(action, lastCodeData);
            } else if (!TextUtils.isEmpty(action) && action.length() >= 1 && action.charAt(0) == 'e') {
                ActionModule.getInstance().uploadPointEvent(action, null);
            } else {
                ActionModule.getInstance().uploadPointPvuv(action, lastCodeData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch ( Error e2 ){
            e2.printStackTrace();
        }
        return "";
    }
    /**
     * 操作埋点回调发送
     * @param codeString
     * @return
     */
    @JavascriptInterface
    public String setActionCode2(String codeString) {
        // Only the action key is used and passed to uploadPvuvKey. The log tag text is the same as
        // setActionCode's.
        try {
            Log.i(TAG,"setActionCode:"+codeString);
            Gson gson = new Gson();
            CodeData codeData = gson.fromJson(codeString, CodeData.class);
            String action = codeData.getAction();
            ActionModule.getInstance().uploadPvuvKey(action);
        } catch (Exception e) {
            e.printStackTrace();
        } catch ( Error e2 ){
            e2.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public String pageOnload( String webUrl ){
        try {
            Activity activity = ActivityManager.getCurrentActivity();
            if( activity != null ){
                if (activity.getClass().getName().equals("com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity")) {
                    Gson gson = new Gson();
                    WebUrlData data = gson.fromJson(webUrl, WebUrlData.class);
                    String currentUrl = "";
                    if( data.getUrl() !=null ){
                        currentUrl = data.getUrl();
                    }
                    ((WebActivity) activity).setCurrentUrl( currentUrl );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 拍照或者选择相册图片回调
     * {"type":"camera「camera」|album「album」"}
     * @param data
     * @return
     */
    @JavascriptInterface
    public String choosePicture( String data )  {

        // The payload's "type" selects camera or album. Only the first chosen file is uploaded,
        // and a cancel or an empty result does nothing.
        TypeWebResponse  typeMsg = JSON.parseObject(data, TypeWebResponse.class);
        PictureChooseUtil.choosePicture(context, typeMsg.getType(), new PictureChooseUtil.OnChooseListener() {
            @Override
            public void onChoose(List<String> resultList) {
                if(resultList.size() > 0){
                    String filePath = resultList.get(0);
                    uploadPicture(filePath);
                }
            }

            @Override
            public void onCancel() {

            }
        });

        return "";
    }

    private void uploadPicture(String filePath) {
        // The page's getUploadImg is called only when the response has a "data" key, with that
        // value wrapped as the image field. A failure or a missing key sends nothing back.
        RequestUtils.uploadPicture(filePath, new CommonSubscribe<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.i(TAG,"onSuccess:"+jsonObject.toJSONString());
                if(jsonObject.containsKey("data")){
                    String imageResult = jsonObject.getString("data");
                    ImageWebResponse imageWebResponse = new ImageWebResponse();
                    imageWebResponse.setImage(imageResult);
                    String content = JSON.toJSONString(imageWebResponse);
                    callJs("getUploadImg", content);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailed(Throwable e) {

            }
        });
    }


    /**
     * 带参数微信订阅服务
     *
     * @param data
     * @return
     */
    @JavascriptInterface
    public String subscribeWechat( String data ){
        Log.i(TAG,"subscribeWechat:"+data);
        // The payload must be a JSON object. Without "entranceId" the last stored value is used,
        // and if none was ever set, parseInt(null) throws and the user sees the failure toast.
        JSONObject  jsonObject = JSON.parseObject(data);
        if( jsonObject.containsKey("entranceId")){
            entranceId = jsonObject.getString("entranceId");
        }
        try {
            mSDK.subscribeMsg(Integer.parseInt(entranceId), WXShare.SUBSCRIBE_TEMPLATE_ID, null);
        } catch (Exception e) {
            ToastUtils.showShort("微信订阅服务唤醒失败");
        }
        return "";
    }

    /**
     * 打开微信
     *
     * @return
     */
    @JavascriptInterface
    public String openWechat() {
        // Returns the result of openWeixin as the text "true" or "false".
        return String.valueOf(mSDK.openWeixin());
    }

    @JavascriptInterface
    public void writeCalendar( String  data ){
        // A non-empty payload may replace calendarRule; an empty one keeps the previous rule.
        // Exceptions from parsing or the permission request are only printed.
        try{
            if( !TextUtils.isEmpty(data)){
                JSONObject  jsonObject = JSON.parseObject(data);
                if( jsonObject.containsKey("rule")){
                    calendarRule = jsonObject.getString("rule");
                }
            }
            AndPermission.with(context)
                    .runtime()
                    .permission("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // The event is set for tomorrow at 20:00:00 local time, whatever time
                            // it is now; milliseconds keep their current value.
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.DATE,1);
                            calendar.set(Calendar.HOUR_OF_DAY,20);
                            calendar.set(Calendar.MINUTE,0);
                            calendar.set(Calendar.SECOND,0);
                            long currentTime = calendar.getTimeInMillis();
                            CalendarUtils.addCalendarEvent(context,"宝贝在画啦啦公开课app的美术课开课啦！","打开画啦啦公开课上课吧！", currentTime,calendarRule,0);
                            // After the event is added, the page learns the outcome through
                            // calendarRead, with "true" here and "false" on denial.
                            callJs("calendarRead","true");
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // The denial toast is sent through a one-item Flowable observed on the
                            // Android main thread so the Toast is created there. callJs below runs
                            // right away, on the callback's own thread.
                            Flowable.create(new FlowableOnSubscribe<Integer>() {
                                @Override
                                public void subscribe(FlowableEmitter<Integer> emitter) throws Exception {
                                    emitter.onNext(1);
                                }
                            }, BackpressureStrategy.DROP).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(Integer integer) throws Exception {
                                            Toast.makeText(context, "没有日历操作权限！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                            callJs("calendarRead","false");
                        }
                    })
                    .start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Tries AgentWeb's quickCallJs first. Only an IllegalStateException falls back to loading a
     * javascript: URL, so callJs("calendarRead", "true") loads "javascript:calendarRead('true')".
     * Other exceptions are silently dropped.
     */
    public void callJs( String method , String parament ){
        try {
            agent.getJsAccessEntrace().quickCallJs( method, parament);
        }catch (Exception e){
            if (e instanceof IllegalStateException) {
                String url = "javascript:"+  method + "('" + parament + "')";
                agent.getWebCreator().getWebView().loadUrl(url);
            }
        }
    }

}
