/*
 * Keeps the current user as a UserInfoData object in memory and as JSON under KEY_USER in shared
 * preferences. The first getInstance call builds the singleton, and its constructor loads any
 * stored JSON. Saving updates memory and storage, then reloads from storage. Deleting removes the
 * stored entry and drops the singleton, so the next getInstance starts empty.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.manager;

import com.google.gson.Gson;
import com.i61.base.util.SharedPreferencesUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData;

/**
 * 保存用户数据管理单例类
 */
public class UserInfoManager {

    private static UserInfoManager mInstance;

    private UserInfoData mUserData;

    public final String USER_INFO_KEY = "KEY_USER";

    private SharedPreferencesUtil spInstance;

    private Gson mGson;

    private UserInfoManager() {
        spInstance = SharedPreferencesUtil.getInstance();
        mGson = new Gson();
        syncUserDate();
    }

    public static UserInfoManager getInstance() {
        if (mInstance == null) {
            synchronized (UserInfoManager.class) {
                if (mInstance == null) {
                    mInstance = new UserInfoManager();
                }
            }
        }
        return mInstance;
    }

    private void syncUserDate() {
        if (spInstance != null) {
            if (spInstance.exists(USER_INFO_KEY)) {
                // Runs only when the key exists, so a missing entry leaves mUserData unchanged
                // rather than clearing it.
                mUserData = mGson.fromJson(spInstance.getString(USER_INFO_KEY), UserInfoData.class);
            }
        }
    }

    /***
     * 保存或者更新用户信息
     */
    public void saveOrUpdateUserInfo(UserInfoData data){
        mUserData = data;
        spInstance.putString(USER_INFO_KEY, mGson.toJson(data));
        // The reload replaces the held object with a copy parsed from the stored JSON, so later
        // changes to the caller's object are not seen here.
        syncUserDate();
    }

    /***
     * 删除用户信息
     */
    public void deleteUserInfo(){
        spInstance.remove(USER_INFO_KEY);
        // The key is gone, so this reload leaves mUserData untouched; callers still holding this
        // instance keep seeing the old user, and only a new getInstance comes back empty.
        syncUserDate();

        // 将实例置空，下次获取时重新创建
        mInstance = null;

    }

    /***
     * 获取用户信息的数据
     */
    public UserInfoData getUserInfo(){
        return mUserData;
    }
}
