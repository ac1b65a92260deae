/*
 * Update-check answer: the common code and message, plus a DataBean with the update flags, the
 * version and the download address.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.app;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;

/**
 * Answer of the update check.
 */
public class CheckUpdateBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Fields absent from the answer keep Java defaults, so both flags read false and the strings
     * read null.
     */
    public static class DataBean {
        private boolean needForceUpdate;
        private boolean needNotifyUser;
        private String version;
        private String downloadUrl;

        public boolean isNeedForceUpdate() {
            return needForceUpdate;
        }

        public boolean isNeedNotifyUser() {
            return needNotifyUser;
        }

        public String getVersion() {
            return version;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
