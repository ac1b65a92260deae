/*
 * Carries one entranceId string from a web response, with a plain getter and setter.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity;

public class EntranceWebResponse {
    /**
     * entranceId : 1
     */

    private String entranceId;

    public String getEntranceId() {
        return entranceId;
    }

    public void setEntranceId(String entranceId) {
        this.entranceId = entranceId;
    }
}
