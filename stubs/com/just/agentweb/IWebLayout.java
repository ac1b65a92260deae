package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Stand-in for AgentWeb's web layout interface (the support flavour is not served): the layout to
 * show and the WebView inside it.
 */
public interface IWebLayout {

    ViewGroup getLayout();

    WebView getWebView();
}
