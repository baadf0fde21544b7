/*
 * Sends Log2 output to the Android log under one fixed tag, the simple class name of
 * SpeechManager. The caller's tag is folded into the message as "tag - message".
 */
package com.norrinia.conversation.ui.custom.speech;

import android.util.Log;

public class AndroidLogPrinter implements Log2.LogPrinter {
    private static final String TAG = SpeechManager.class.getSimpleName();

    @Override
    public void debug(final String tag, final String message) {
        Log.d(TAG, tag + " - " + message);
    }

    @Override
    public void error(final String tag, final String message) {
        Log.e(TAG, tag + " - " + message);
    }

    @Override
    public void errorWithThrowable(final String tag, final String message, final Throwable throwable) {
        Log.e(TAG, tag + " - " + message, throwable);
    }

    @Override
    public void info(final String tag, final String message) {
        Log.i(TAG, tag + " - " + message);
    }
}
