/*
 * Write-only bean: channel has a setter and no getter.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.app;

/**
 * Channel reported with a sign-up.
 */
public class ChannelData {

    private String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
