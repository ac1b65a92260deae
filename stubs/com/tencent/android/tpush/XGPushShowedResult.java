package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's XGPushShowedResult (the push service is not served here): a title and content.
 */
public class XGPushShowedResult {

    private final String title;

    private final String content;

    public XGPushShowedResult(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
