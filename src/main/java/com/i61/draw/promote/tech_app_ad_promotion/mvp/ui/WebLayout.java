/*
 * Supplies AgentWeb with a layout inflated from fragment_twk_web and the WebView inside it. Both
 * are built once, in the constructor, and every getter call returns the same instances.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.ui;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.i61.draw.promote.tech_app_ad_promotion.R;
import com.just.agentweb.IWebLayout;

public class WebLayout implements IWebLayout {
    private Activity mActivity;
    private FrameLayout mFrameLayout;
    private WebView mWebView = null;

    public WebLayout(Activity mActivity) {
        this.mActivity = mActivity;
        // Inflating with a null parent returns the root FrameLayout itself; AgentWeb attaches it
        // later.
        this.mFrameLayout = (FrameLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_twk_web,null);
        this.mWebView = mFrameLayout.findViewById(R.id.webView);
    }

    /**
     * 返回mFrameLayout
     * @return
     */
    @NonNull
    @Override
    public ViewGroup getLayout() {
        return mFrameLayout;
    }

    /**
     * 返回布局中的WebView
     * @return
     */
    @Nullable
    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
