/*
 * One-field bean; type stays null if the page's message lacks it.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity;

/**
 * Where the page wants a picture from: "camera" or "album".
 */
public class TypeWebResponse {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
