/*
 * Stand-in for Fast Android Networking's entry point (com.androidnetworking.AndroidNetworking), a
 * library that no package registry this build reaches serves. The requests it builds do real HTTP
 * (see ANRequest).
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    private AndroidNetworking() {
    }

    /** A request that saves what url answers as the file fileName in the folder dirPath. */
    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** A GET request; "{name}" in url is replaced by the path parameter of that name. */
    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    /** Stops every request with this tag that has not called back yet: it calls back no more. */
    public static void cancel(Object tag) {
        ANRequest.cancelWhere(tag, false);
    }

    /** Stops every request that has not called back yet: none of them calls back. */
    public static void cancelAll() {
        ANRequest.cancelWhere(null, true);
    }

    /**
     * Same as cancelAll here: a stopped request of this stand-in never calls back, whether it was
     * waiting, connecting or downloading.
     */
    public static void forceCancelAll() {
        ANRequest.cancelWhere(null, true);
    }
}
