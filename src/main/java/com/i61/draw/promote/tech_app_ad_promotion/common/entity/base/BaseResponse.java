/*
 * Parent of the typed answers; subclasses add their own data field beside code and msg.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.base;

/**
 * Common answer shape: a business code (200 is success) and a message.
 */
public class BaseResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
