/*
 * Acts on the result of an app version check and reports each decision to the caller through the
 * three ACTION_ codes. A forced update skips any prompt and downloads after a 500 ms delay. An
 * optional update shows a confirm dialog, unless that is disabled or the same version was declined
 * less than a day ago. Confirming leads to the same download path. downloadPackage installs an APK
 * that is already on disk if its package name and signatures match the running app. Otherwise it
 * shows an ApkDialog with progress and starts a download through UpdateAppManager. The host is
 * expected to forward onPause, onResume and release, and several paths cast context to Activity.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.i61.base.widget.dialog.InteractiveDialog;
import com.i61.draw.promote.tech_app_ad_promotion.R;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.CheckUpdateBean;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.download.AppHttpUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog.ApkDialog;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.service.DownloadService;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;
import java.util.Arrays;

/**
 * Desc: APP版本更新的的相关操作类.
 */

public class AppUpdateHandler {
    /**
     * 跳转到下一个页面.
     */
    public static final int ACTION_JUMP_NEXT_PAGE = 0;

    /**
     * 当前页面驻留.
     */
    public static final int ACTION_STAY_THIS_PAGE = 1;

    /**
     * 退出当前页面.
     */
    public static final int ACTION_QUIT_THIS_PAGE = 2;

    public final static int PLATFORM_DEFAULT = 0;

    public final static int PLATFORM_PGYER = 2;

    public final static int PLATFORM_I61 = 3;

    /**
     * Preference file that holds the last declined version and the time it was declined.
     */
    public final String SP_NAME = "update_version";

    public final String SP_VERSION = "version";

    public final String SP_REJECT_TIME = "reject_time";

    /**
     * 1000*60*60*24 = 86,400,000 ms, one day. The product fits in an int before it is widened to
     * long.
     */
    public final long NOTIFY_INTERVAL = 1000 * 60 * 60 * 24; //通知的间隔

    private Context context;

    private ApkDialog apkDialog;

    /**
     * When false, optional updates never prompt, and the caller simply gets ACTION_JUMP_NEXT_PAGE.
     */
    private boolean isEnableNotifyUpdate = true;

    /**
     * Created lazily, so read it only through getSharedPreferences().
     */
    SharedPreferences sp;

    InteractiveDialog interactiveDialog;

    private Callback callback;

    /**
     * Set by checkUpdateResult. The download and preference methods dereference it, so they must
     * run after a non-null result.
     */
    private CheckUpdateBean.DataBean versionData;

    public interface Callback {
        void handleAction(int action);
    }

    public AppUpdateHandler(Context context, Callback callback, boolean
            isEnableNotifyUpdate) {
        this.context = context;
        this.callback = callback;
        this.isEnableNotifyUpdate = isEnableNotifyUpdate;
    }

    /**
     * 解析请求结果
     */
    private CheckUpdateBean.DataBean decodeResult(Object data) {
        // A null input or an object of the wrong type (ClassCastException) both yield null, which
        // checkUpdateResult treats as "no update".
        try {
            CheckUpdateBean result = (CheckUpdateBean) data;
            if (result == null) {
                return null;
            }
            return result.getData();
        } catch (Exception e) {
            return null;
        }
    }

    public void checkUpdateResult(Object result) {
        versionData = decodeResult(result);
        // No usable data means the caller just moves on.
        if (versionData == null) {
            callback.handleAction(ACTION_JUMP_NEXT_PAGE);
            return;
        }
        // A forced update reports no action here. The caller hears later, from the install or
        // download path, or from the dialog's cancel.
        boolean needUpdate = versionData.isNeedForceUpdate();
        if (needUpdate) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadPackage();
                }
            }, 500);
        } else {
            boolean needNotify = versionData.isNeedNotifyUser();
            if (needNotify) {
                // Both the constructor flag and the per-version throttle must allow the prompt.
                // Otherwise the caller continues at once.
                if (isEnableNotifyUpdate && judgeShouldNotify()) {
                    InteractiveDialog.builder(context, R.style
                            .PopupDialog)
                            .setCancel(true, context.getResources().getString(R.string
                                    .app_update_button_cancel))
                            .setConfirm(true, context.getResources().getString(R.string
                                    .app_update_button_download))
                            .setContent(context.getResources().getString(R.string
                                    .app_update_notify_tips))
                            .setTitle(false, null)
                            .setListener(needNotifyDialogListener)
                            .show();
                    setOnBackClickListener();
                } else {
                    callback.handleAction(ACTION_JUMP_NEXT_PAGE);
                }
            } else {
                callback.handleAction(ACTION_JUMP_NEXT_PAGE);
            }
        }
    }

    /**
     * 设置提示框消失监听
     */
    private void setOnBackClickListener() {
        if (interactiveDialog != null) {
            interactiveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissal moves on only for optional updates. A forced update stays until
                    // the download path decides.
                    if (versionData != null && versionData.isNeedForceUpdate()) {
                        return;
                    }
                    callback.handleAction(ACTION_JUMP_NEXT_PAGE);
                }
            });
        }
    }

    /**
     * 更新用户拒绝时间.
     */
    private void updateRejectTime() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // The version is saved together with the time, so a newer version resets the one-day
        // throttle.
        editor.putString(SP_VERSION, versionData.getVersion());
        editor.putLong(SP_REJECT_TIME, System.currentTimeMillis());
        editor.apply();
    }

    private boolean judgeShouldNotify() {
        // No record means prompt. A different version also means prompt. The same version prompts
        // only after more than a day: declined at T, the same version at T+23h is suppressed, but
        // at T+25h it prompts.
        String version = getSharedPreferences().getString(SP_VERSION, null);
        if (version == null) {
            return true;
        }
        if (!version.equals(versionData.getVersion())) {
            return true;
        }
        // A missing time defaults to 0, so now - old is huge and the prompt is shown.
        long old = getSharedPreferences().getLong(SP_REJECT_TIME, 0);
        long now = System.currentTimeMillis();
        if (now - old > NOTIFY_INTERVAL) { //每次更新至少1天的间隔
            return true;
        }
        return false;
    }

    /**
     * 立刻开始下载新版本
     */
    private void downloadNewVersion() {
        // Guards against being called before a result has been decoded.
        if (versionData == null) {
            callback.handleAction(ACTION_JUMP_NEXT_PAGE);
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                downloadPackage();
            }
        }, 500);
        // STAY is reported right away, before the delayed download even starts.
        callback.handleAction(ACTION_STAY_THIS_PAGE);
    }

    private InteractiveDialog.OnClickListener needUpdateDialogListener = new
            InteractiveDialog.OnClickListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // Dismisses, then downloads whichever button was pressed.
                    dialog.dismiss();
                    downloadNewVersion();
                }
            };

    private InteractiveDialog.OnClickListener needNotifyDialogListener = new InteractiveDialog.OnClickListener() {
        @Override
        public void onClick(Dialog dialog, boolean confirm) {
            dialog.dismiss();
            // Confirm starts the download. Cancel records the refusal for this version, then lets
            // the caller continue.
            if (confirm) {
                downloadNewVersion();
            } else {
                updateRejectTime();
                callback.handleAction(ACTION_JUMP_NEXT_PAGE);
            }
        }
    };

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean hasSameSignature(File apk) {
        // Any exception, such as an unreadable file or an unknown package, counts as a mismatch,
        // so the file is never installed.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo returns null for a file that is not a valid APK. A different
            // package name also fails here.
            if (archive == null || archive.signatures == null
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element, in order.
            return installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    private SharedPreferences getSharedPreferences() {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    private void downloadPackage() {
        // If the Activity is finishing or destroyed, nothing happens and no callback is sent.
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                return;
            }
        }
        final UpdateAppBean updateApp = new UpdateAppBean();
        updateApp.setApkFileUrl(versionData.getDownloadUrl());
        String filePath = "";
        // The external cache is used when storage is mounted or built in. If that path comes back
        // empty, the public Downloads folder is used. Otherwise the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            try {
                // getExternalCacheDir can return null. The resulting exception is caught, leaving
                // filePath empty so the fallback below applies.
                filePath = context.getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(filePath)) {
                filePath = Environment.getExternalStoragePublicDirectory(Environment
                        .DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        } else {
            filePath = context.getCacheDir().getAbsolutePath();
        }
        updateApp.setTargetPath(filePath);
        updateApp.setHttpManager(new AppHttpUtil());  //这里可以自己设置HttpManager 实现自己的网络请求
        // The file name is derived by the update library from updateApp, so an earlier download
        // can be found again here.
        String fileName = AppUpdateUtils.getApkName(updateApp);
        final File targetFile = new File(filePath, fileName);
        // A leftover file with the wrong package or signature is removed, so the code downloads it
        // again instead of installing it.
        if (targetFile.exists() && !hasSameSignature(targetFile)) {
            targetFile.delete();
        }
        // Reuses a verified file already on disk. It stops any running download, installs on the
        // main thread, closes the progress dialog and tells the caller to quit.
        if (targetFile.exists()) {
            UpdateAppManager.stopDownload(context);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AppUpdateUtils.installApp(context, targetFile);
                    Activity activity = (Activity) context;
                    if (apkDialog != null &&
                            !activity.isFinishing() && !activity.isDestroyed()) {
                        apkDialog.dismiss();
                        apkDialog = null;
                    }
                    if (callback != null) {
                        callback.handleAction(ACTION_QUIT_THIS_PAGE);
                    }
                }
            });
            return;
        }
        // A visible progress dialog means a download is already running, so a second one is not
        // started.
        if (apkDialog != null && apkDialog.isShowing()) {
            // 正在下载
            return;
        }
        // Cancelling the progress dialog stops the download and tells the caller to quit.
        apkDialog = ApkDialog
                .builder(context,
                        R.style.PopupDialog,
                        new ApkDialog.DialogFunctionCallback() {
                            @Override
                            public void onCancel() {
                                UpdateAppManager.stopDownload(context);
                                if (callback != null) {
                                    callback.handleAction(ACTION_QUIT_THIS_PAGE);
                                }
                            }
                        })
                .showDialog();
        UpdateAppManager.download(context, updateApp, new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(final float progress, long total) {
                // The update is posted to the main looper because it touches the dialog's views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = (Activity) context;
                        if (apkDialog == null || activity.isFinishing() ||
                                activity.isDestroyed()) {
                            return;
                        }
                        // Turns the fraction into a whole percent, for example 0.456 × 100 = 45.6,
                        // truncated to 45.
                        int result = (int) (progress * 100);
                        apkDialog.setDownloadProcess(result);
                    }
                });
            }

            @Override
            public boolean onFinish(File file) {
                UpdateAppManager.stopDownload(context);
                // A file that fails the package/signature check is deleted. The result is returned
                // to the download library.
                final boolean verified = file != null && hasSameSignature(file);
                if (!verified && file != null) {
                    file.delete();
                }
                // Whether or not the file passed the check, the dialog closes and the caller is
                // told to quit, as long as the dialog and Activity are still alive.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = (Activity) context;
                        if (apkDialog == null || activity.isFinishing() ||
                                activity.isDestroyed()) {
                            return;
                        }
                        apkDialog.dismiss();
                        apkDialog = null;
                        if (callback != null) {
                            callback.handleAction(ACTION_QUIT_THIS_PAGE);
                        }
                    }
                });
                return verified;
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void setMax(long max) {
            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File file) {
                return false;
            }
        });
        // Registers the dismiss handler again after the download starts.
        setOnBackClickListener();
    }

    private void callBrowser() {
        // Opens the download URL in a browser chooser. If no app can handle it, a toast is shown
        // instead.
        Uri uri = Uri.parse(versionData.getDownloadUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context.getApplicationContext(), "没有匹配的程序", Toast
                    .LENGTH_SHORT).show();
        }
    }

    public void release() {
        // The quit callback fires only when a progress dialog is open and the Activity is alive.
        // The download is stopped in every case.
        Activity activity = (Activity) context;
        if (apkDialog != null &&
                !activity.isFinishing() && !activity.isDestroyed()) {
            apkDialog.dismiss();
            apkDialog = null;
            if (callback != null) {
                callback.handleAction(ACTION_QUIT_THIS_PAGE);
            }
        }
        UpdateAppManager.stopDownload(context);
    }

    public void onPause() {
        // Hides the dialog without dropping it, so onResume can show the same instance again.
        if (apkDialog != null && apkDialog.isShowing()) {
            apkDialog.hide();
        }
    }

    public void onResume() {
        // Shows the hidden dialog again through ApkDialog.showDialog.
        if (apkDialog != null && !apkDialog.isShowing()) {
            apkDialog.showDialog();
        }
    }
}
