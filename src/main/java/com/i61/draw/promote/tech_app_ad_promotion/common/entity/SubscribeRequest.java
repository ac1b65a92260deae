/*
 * Bean serialized as the request body; openid and scene are sent as the caller set them and are
 * null otherwise.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity;

/**
 * Body of the WeChat subscribe request.
 */
public class SubscribeRequest {

    private String openid;
    private String scene;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
