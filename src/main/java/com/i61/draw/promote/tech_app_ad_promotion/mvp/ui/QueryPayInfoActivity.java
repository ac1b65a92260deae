package com.i61.draw.promote.tech_app_ad_promotion.mvp.ui;

import com.i61.draw.promote.tech_app_ad_promotion.common.application.Server;

/**
 * The order page, opened after a payment (QUERY_PAY) or for a user who has paid.
 */
public class QueryPayInfoActivity extends WebActivity {

    @Override
    protected String getPageUrl() {
        return Server.getBaseUrl() + Server.QUERY_PAY_INFO_PAGE;
    }
}
