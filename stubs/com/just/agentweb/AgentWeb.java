package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the AgentWeb library (its support flavour is not served): hosts a page in the
 * Android WebView of an IWebLayout, adds Java objects to the page, and calls the page's functions.
 */
public class AgentWeb {

    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {

        private final Activity activity;

        private ViewGroup parent;

        private ViewGroup.LayoutParams layoutParams;

        private IWebLayout webLayout;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder setWebLayout(IWebLayout webLayout) {
            this.webLayout = webLayout;
            return this;
        }

        @SuppressLint("SetJavaScriptEnabled")
        public AgentWeb createAgentWeb() {
            WebView webView = webLayout == null ? new WebView(activity) : webLayout.getWebView();
            ViewGroup layout = webLayout == null ? webView : webLayout.getLayout();
            parent.addView(layout, layoutParams);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // A plain WebViewClient keeps every link inside this WebView, while AgentWeb's own
            // client also hands some links, such as tel:, to other apps.
            webView.setWebViewClient(new WebViewClient());
            return new AgentWeb(webView);
        }
    }

    /**
     * Loads the page.
     */
    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    /**
     * Goes back in the page's history; false when there is nowhere to go back to.
     */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return new JsAccessEntrace();
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public class JsInterfaceHolder {
        /**
         * Makes object's @JavascriptInterface methods callable from the page as name.method().
         */
        @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public class JsAccessEntrace {
        /**
         * Calls the page's function method with the params as quoted string arguments.
         */
        public void quickCallJs(String method, String... params) {
            StringBuilder script = new StringBuilder("javascript:").append(method).append('(');
            for (int i = 0; params != null && i < params.length; i++) {
                if (i > 0) {
                    script.append(',');
                }
                script.append('\'').append(params[i] == null ? "" : params[i].replace("\\", "\\\\").replace("'", "\\'")).append('\'');
            }
            script.append(')');
            webView.evaluateJavascript(script.toString(), null);
        }
    }

    public class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }
}
