/*
 * Stand-in for Fast Android Networking's DownloadProgressListener (com.androidnetworking), a
 * library that no package registry this build reaches serves.
 */
package com.androidnetworking.interfaces;

/** Told on the main thread how far a download has come; totalBytes is -1 when the server names no length. */
public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
