package com.i61.draw.promote.tech_app_ad_promotion.mvp.ui;

import com.i61.draw.promote.tech_app_ad_promotion.common.application.Server;

/**
 * The buy page.
 */
public class BuyCourseActivity extends WebActivity {

    @Override
    protected String getPageUrl() {
        return Server.getBaseUrl() + Server.BUY_COURSE_PAGE;
    }
}
