/*
 * Stand-in for Fast Android Networking's DownloadListener (com.androidnetworking), a library that
 * no package registry this build reaches serves.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** Told on the main thread when a download has been written to its file, or has failed. */
public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError anError);
}
