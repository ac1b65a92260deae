/*
 * Carries a single lastCode string, with a plain getter and setter; nothing is checked.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.app;

public class LastCodeData {

    /**
     * lastCode : UN00001
     */

    private String lastCode;

    public String getLastCode() {
        return lastCode;
    }

    public void setLastCode(String last_code) {
        this.lastCode = last_code;
    }
}
