/*
 * Keeps one object id both in memory and in MMKV storage, through a singleton created when the
 * class loads.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.manager;

import android.text.TextUtils;

import com.i61.draw.promote.tech_app_ad_promotion.common.util.MMKVUtil;

public class AppManager {
    public static final String KEY_OBJ_ID = "obj_id";
    private static AppManager mManager = new AppManager();

    public static AppManager getInstance() {
        return mManager;
    }

    private String objectId;

    public void setObjectId(String obj_id) {
        // Written to storage before memory, so the value survives a restart.
        MMKVUtil.write(KEY_OBJ_ID, obj_id);
        this.objectId = obj_id;
    }

    public String getObjectId() {
        // An empty cached value triggers a storage read that falls back to an empty string, so an
        // empty id reads storage again on every call.
        if (TextUtils.isEmpty(objectId)) {
            objectId = MMKVUtil.readString(KEY_OBJ_ID, "");
        }
        return objectId;
    }
}
