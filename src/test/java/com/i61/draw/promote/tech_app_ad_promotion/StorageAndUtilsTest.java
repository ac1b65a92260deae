/*
 * Checks storage and helper classes under Robolectric. It covers user records kept in
 * SharedPreferences by two managers, the device id and MMKV values, file-manager folders and the
 * pruning of pictures, small dialogs, and utilities for hashing, long logs, analytics logging,
 * connectivity and permissions. Each test reads state back by a different path than the one that
 * wrote it, so a mismatch between writer and reader shows up.
 */
package com.i61.draw.promote.tech_app_ad_promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.i61.base.application.file.CacheFileManager;
import com.i61.base.application.file.DataFileManager;
import com.i61.base.util.SharedPreferencesUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.analytics.MyAnalyticsUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.application.UserInfoCfg;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData2;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.AppManager;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager2;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.DeviceIdUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.JsonUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.LongLogUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.MMKVUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.Md5Util;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.NetworkUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.PermissionUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog.ImageDialog;
import com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog.ProgressDialog;
import com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog.ReserveDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class StorageAndUtilsTest extends AppTestBase {

    @Test
    public void usersAreSavedApartAndDeleted() {
        UserInfoData phone = new UserInfoData();
        phone.setAccount("13800138000");
        phone.setRefreshTokenExpire(42L);
        // Each manager saves under its own USER_INFO_KEY, and decoding the stored JSON directly
        // confirms what was written. Deleting the first record must leave the second readable.
        UserInfoManager.getInstance().saveOrUpdateUserInfo(phone);
        UserInfoData2 weChat = new UserInfoData2();
        weChat.setToken("wx-9");
        UserInfoManager2.getInstance().saveOrUpdateUserInfo(weChat);
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        assertEquals(42L, JsonUtil.decode(prefs.getString(UserInfoManager.getInstance().USER_INFO_KEY), UserInfoData.class).getRefreshTokenExpire());
        assertEquals("wx-9", JsonUtil.decode(prefs.getString(UserInfoManager2.getInstance().USER_INFO_KEY), UserInfoData2.class).getToken());
        UserInfoManager.getInstance().deleteUserInfo();
        assertNull(UserInfoManager.getInstance().getUserInfo());
        assertFalse(prefs.exists(UserInfoManager.getInstance().USER_INFO_KEY));
        assertEquals("wx-9", UserInfoManager2.getInstance().getUserInfo().getToken());
    }

    @Test
    public void idsAndValuesOutliveTheirObjects() {
        String deviceId = DeviceIdUtil.getDeviceId(RuntimeEnvironment.getApplication());
        // The id is 32 characters, equals UserInfoCfg's, and is unchanged on a second call.
        assertEquals(32, deviceId.length());
        assertEquals(deviceId, UserInfoCfg.getInstance().getDeviceId());
        assertEquals(deviceId, DeviceIdUtil.getDeviceId(RuntimeEnvironment.getApplication()));
        AppManager.getInstance().setObjectId("obj-7");
        // The object id set through AppManager must be readable straight from MMKV under
        // KEY_OBJ_ID with an empty default.
        assertEquals("obj-7", MMKVUtil.readString(AppManager.KEY_OBJ_ID, ""));
        MMKVUtil.write("count", 5L);
        MMKVUtil.write("flag", true);
        assertEquals(5L, MMKVUtil.readLong("count", 0));
        assertTrue(MMKVUtil.readBoolean("flag", false));
        // The TypeToken keeps the generic Map<String, Integer> type that erasure would drop, so
        // the value decodes as Integer 1.
        Map<String, Integer> decoded = JsonUtil.decode(JsonUtil.encode(java.util.Collections.singletonMap("a", 1)),
                new TypeToken<Map<String, Integer>>() { }.getType());
        assertEquals(Integer.valueOf(1), decoded.get("a"));
    }

    @Test
    public void folderPathsBlankPicturesAndTheOldestPicturesGoFirst() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CacheFileManager cache = CacheFileManager.getInstance();
        // The log and network cache folders live under the external cache dir, and the data
        // manager's folder under the app's private data dir.
        assertTrue(cache.getLogDirPath().startsWith(app.getExternalCacheDir().getPath()));
        assertTrue(new File(cache.getNetworkCachePath()).isDirectory());
        assertTrue(DataFileManager.getInstance().getNetworkCachePath().startsWith(app.getDir("data", 0).getPath()));
        assertTrue(DataFileManager.getInstance().getSystemEmptyImgPath().endsWith(".png"));
        // the data folder's pictures; the cache folder's belong to the camera
        DataFileManager data = DataFileManager.getInstance();
        final File pics = new File(data.getPicDirPath());
        // The folder is emptied first, so the 40 files created below are the only ones counted.
        for (File old : pics.listFiles()) {
            old.delete();
        }
        for (int i = 0; i < 40; i++) {
            File picture = new File(pics, "p" + i + ".png");
            picture.createNewFile();
            // Modified times start at 1,000,000 ms for p0 and rise by 1000 ms per file up to p39,
            // so p0 is oldest and p39 newest.
            picture.setLastModified(1_000_000L + i * 1000L);
        }
        String blank = data.getEmptyPng(3);
        assertTrue(blank.startsWith(pics.getPath() + "/") && blank.endsWith("3.png"));
        // Polled because pruning may finish after getEmptyPng returns. The 40 files drop to 20: p0
        // to p19 are removed and p20 onward kept, so the oldest go first.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pics.listFiles().length == 20;
            }
        });
        assertFalse(new File(pics, "p19.png").exists());
        assertTrue(new File(pics, "p20.png").exists());
    }

    @Test
    public void appDialogsKeepOneGradeCloseAndIgnoreBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReserveDialog reserve = new ReserveDialog(activity, R.style.PopupDialog);
        reserve.show();
        // Choosing a second grade hides the first grade's mark, so only one mark stays visible.
        reserve.findViewById(R.id.rl_kindergarten_senior_grade).performClick();
        reserve.findViewById(R.id.rl_others).performClick();
        assertEquals(View.INVISIBLE, reserve.findViewById(R.id.imv_kindergarten_senior_grade).getVisibility());
        assertEquals(View.VISIBLE, reserve.findViewById(R.id.imv_others).getVisibility());
        reserve.findViewById(R.id.imv_close).performClick();
        assertFalse(reserve.isShowing());
        Dialog image = new ImageDialog(activity, R.style.PopupDialog);
        image.show();
        image.findViewById(R.id.imv_close).performClick();
        assertFalse(image.isShowing());
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setTextView("正在登录");
        progress.show();
        // Back is ignored, so the progress dialog stays showing with the text set before show.
        progress.onBackPressed();
        assertTrue(progress.isShowing());
        assertEquals("正在登录", ((TextView) progress.findViewById(R.id.dialog_progress_text)).getText().toString());
    }

    @Test
    public void utilitiesHashLogSplitAndCheck() throws Exception {
        // Md5Util returns the lowercase hex MD5 digest of its input.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", Md5Util.md5Password("123456"));
        // Clearing the log first leaves only this call's pieces under TAG.
        ShadowLog.clear();
        char[] text = new char[4500];
        Arrays.fill(text, 'x');
        LongLogUtil.Log("TAG", new String(text));
        List<Integer> parts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            parts.add(item.msg.length());
        }
        // A 4500-character message is split into pieces of at most 1998 characters: 1998 + 1998 +
        // 504 = 4500.
        assertEquals("[1998, 1998, 504]", parts.toString());
        MyAnalyticsUtil.log("pay", "failed", "timeout");
        // The three arguments are joined with no separator and logged under the ALog tag.
        assertEquals("payfailedtimeout", ShadowLog.getLogsForTag("ALog").get(0).msg);

        assertTrue(NetworkUtil.isNetworkAvailable(RuntimeEnvironment.getApplication()));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the check reports the network as unavailable.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isNetworkAvailable(RuntimeEnvironment.getApplication()));

        assertTrue(PermissionUtil.hasPermissions(Manifest.permission.READ_PHONE_STATE));
        // READ_PHONE_STATE is held and CAMERA is not, so requiring both fails. The following
        // request carries code 5 unchanged.
        assertFalse(PermissionUtil.hasPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtil.checkAndRequestPermission(activity, 5, Manifest.permission.CAMERA);
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
