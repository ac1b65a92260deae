/*
 * Unchecked exception carrying the server's business code and message for a failed answer.
 */
package com.i61.base.exception;

/**
 * The server answered, but with a business code other than 200.
 */
public class HttpReqFailException extends RuntimeException {

    private int errorCode;

    private String msg;

    public HttpReqFailException(int errorCode, String msg) {
        // The message also goes to super, so getMessage and getMsg return the same text.
        super(msg);
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
