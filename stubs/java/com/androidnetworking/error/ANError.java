/*
 * Stand-in for Fast Android Networking's ANError (com.androidnetworking), a library that no package
 * registry this build reaches serves.
 */
package com.androidnetworking.error;

/**
 * A failed request: "responseFromServerError" with the HTTP status for an answer of 400 or more,
 * "connectionError" when no answer came, "parseError" when the body could not be read as asked.
 */
public class ANError extends Exception {
    public ANError(String detail, Throwable cause) {
        super(detail, cause);
    }
}
