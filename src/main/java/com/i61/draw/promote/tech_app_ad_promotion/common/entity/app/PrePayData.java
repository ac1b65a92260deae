/*
 * Holds a channel and a phone number as plain strings, read and set through accessors with no
 * checks, and null until set.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.app;

public class PrePayData {

    private String channel;
    private String phone;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getChannel() {
        return channel;
    }

    public String getPhone() {
        return phone;
    }
}
