/*
 * Mirrors UserInfoManager for UserInfoData2: the user is held in memory and as Gson JSON under its
 * own key in shared preferences. The lazily built singleton loads any stored entry when it is
 * constructed. Saving updates memory, writes the JSON and reloads it. Deleting removes the entry
 * and clears the static instance, so the next getInstance builds an empty one.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.manager;

import com.google.gson.Gson;
import com.i61.base.util.SharedPreferencesUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData2;

/**
 * 保存用户数据管理单例类
 */
public class UserInfoManager2 {

    private static UserInfoManager2 mInstance;

    private UserInfoData2 mUserData;

    /**
     * The WeChat user is kept apart from UserInfoManager's phone user, whose entry has another
     * shape.
     */
    public final String USER_INFO_KEY = "KEY_USER2";

    private SharedPreferencesUtil spInstance;

    private Gson mGson;

    private UserInfoManager2() {
        spInstance = SharedPreferencesUtil.getInstance();
        mGson = new Gson();
        syncUserDate();
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static UserInfoManager2 getInstance() {
        if (mInstance == null) {
            synchronized (UserInfoManager2.class) {
                if (mInstance == null) {
                    mInstance = new UserInfoManager2();
                }
            }
        }
        return mInstance;
    }

    private void syncUserDate() {
        if (spInstance != null) {
            if (spInstance.exists(USER_INFO_KEY)) {
                // Skipped when the key is absent, so mUserData keeps its previous value, which may
                // be null.
                mUserData = mGson.fromJson(spInstance.getString(USER_INFO_KEY), UserInfoData2.class);
            }
        }
    }

    /***
     * 保存或者更新用户信息
     */
    public void saveOrUpdateUserInfo(UserInfoData2 data){
        mUserData = data;
        spInstance.putString(USER_INFO_KEY, mGson.toJson(data));
        // Reloading swaps in a copy parsed from storage, so the caller's object and the held one
        // become separate objects.
        syncUserDate();
    }

    /***
     * 删除用户信息
     */
    public void deleteUserInfo(){
        spInstance.remove(USER_INFO_KEY);
        // The key has just been removed, so this reload changes nothing, and the old instance
        // still returns the removed data from getUserInfo.
        syncUserDate();

        // 将实例置空，下次获取时重新创建
        mInstance = null;

    }

    /***
     * 获取用户信息的数据
     */
    public UserInfoData2 getUserInfo(){
        return mUserData;
    }
}
