/*
 * Read-only bean; url is null when the message lacks it.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.app;

/**
 * Address of the page that has loaded.
 */
public class WebUrlData {

    private String url;

    public String getUrl() {
        return url;
    }
}
