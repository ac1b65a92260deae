/*
 * Mutable bean holding the page's update message; all six fields are strings kept as received,
 * null when absent, and each has a getter and a setter.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.response;

/**
 * Newest published version as the page passes it to checkUpdate.
 */
public class CheckUpdateResponse {

    /**
     * action carries the page's action code alongside the update facts.
     */
    private String action;
    /**
     * build is text, not a number, so any numeric comparison needs parsing first.
     */
    private String build;
    private String publishState;
    /**
     * updateMode and publishState are free text; no values are fixed here.
     */
    private String updateMode;
    private String version;
    private String downloadUrl;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public String getPublishState() {
        return publishState;
    }

    public void setPublishState(String publishState) {
        this.publishState = publishState;
    }

    public String getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(String updateMode) {
        this.updateMode = updateMode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
