/*
 * Write-only bean with only the token, which is null until set.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.app;

/**
 * WeChat user handed to the page.
 */
public class WebUserData2 {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
