/*
 * Read-only bean parsed from the page; action and data stay null when absent.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.app;

/**
 * An action code from the page, with its data.
 */
public class CodeData {

    private String action;
    private String data;

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }
}
