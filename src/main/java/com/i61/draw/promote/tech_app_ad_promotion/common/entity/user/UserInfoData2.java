/*
 * Holds a user's token, openid, channel, app type, app id and numeric uid as plain fields with
 * getters and setters.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.user;

public class UserInfoData2 {

    private String token;
    private String openid;
    private String channel;
    private String appType;
    private String appid;
    /**
     * An int, so it reads 0 until set.
     */
    private int uid;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * The parameter is named in snake case, but Gson in UserInfoManager2 writes the field names,
     * appType and appid, not these parameter names.
     */
    public void setAppType(String app_type) {
        this.appType = app_type;
    }

    public void setAppid(String app_id) {
        this.appid = app_id;
    }

    public String getToken() {
        return token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppType() {
        return appType;
    }

    public String getAppid() {
        return appid;
    }

    public int getUid() {
        return uid;
    }
}
