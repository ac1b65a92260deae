package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's register result (the push service is not served here).
 */
public class XGPushRegisterResult {

    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
