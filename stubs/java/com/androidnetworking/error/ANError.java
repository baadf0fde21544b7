/*
 * Stand-in for Fast Android Networking's ANError (com.androidnetworking), a library that no package
 * registry this build reaches serves. Written from the app's callers.
 */
package com.androidnetworking.error;

/**
 * A failed request: the HTTP status and body for an answer of 400 or more (detail
 * "responseFromServerError"), status 0 when no answer came ("connectionError") or the body could
 * not be read as asked ("parseError").
 */
public class ANError extends Exception {
    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(errorDetail + (errorCode != 0 ? " " + errorCode : ""), cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
