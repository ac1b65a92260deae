package com.i61.draw.promote.tech_app_ad_promotion.mvp.ui;

import android.view.LayoutInflater;
import android.view.View;

import com.i61.base.base.BaseActivity;
import com.i61.draw.promote.tech_app_ad_promotion.R;

/**
 * Help for a failed connection, opened from NetErrorDialog.
 */
public class ViewHelpActivity extends BaseActivity {

    @Override
    protected View initRootView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_view_help, null, false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }
}
