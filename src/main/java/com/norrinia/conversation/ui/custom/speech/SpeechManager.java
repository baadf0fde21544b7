/*
 * Wraps one platform SpeechRecognizer behind a static instance that init replaces and getInstance
 * returns. Setters only change the next attempt's settings; setListener cancels any attempt in
 * progress without reporting it and starts a new one. While listening is true, readiness and
 * volume are relayed and the latest non-blank partial text is kept. Every way an attempt can end
 * (final results, recognizer error, failed start, inactivity timer) goes through finish, which
 * clears listening so only the first ending reports.
 */
package com.norrinia.conversation.ui.custom.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One shared speech recognizer (android.speech.SpeechRecognizer). Each setListener starts one
 * recognition attempt for that listener; the attempt ends with exactly one onPartialResult: the
 * recognized text, or "" when nothing was heard or recognition failed. After a partial result the
 * attempt also ends when nothing more is heard within the timeout, with the text heard so far.
 */
public class SpeechManager {
    private static final String TAG = SpeechManager.class.getSimpleName();
    private static SpeechManager instance;

    /**
     * Holds the application context, so the static instance keeps no Activity alive.
     */
    private final Context context;
    private final String callingPackage;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechRecognizer recognizer;
    private SpeechListener listener;
    private Locale locale = Locale.getDefault();
    private long silenceTimeout = 0;
    private int timeout = 0;
    /**
     * True from startListening until finish or stop; recognizer callbacks that arrive while it is
     * false are ignored.
     */
    private boolean listening = false;
    private String partialText = "";
    /**
     * A single Runnable instance, so removeCallbacks can find it; it reads partialText when it
     * runs, not when it is posted.
     */
    private final Runnable finishAfterInactivity = () -> finish(partialText);

    private SpeechManager(Context context, String callingPackage) {
        this.context = context.getApplicationContext();
        this.callingPackage = callingPackage;
    }

    /**
     * Creates the shared instance; an earlier one is released first.
     */
    public static SpeechManager init(Context context, String callingPackage) {
        // The old recognizer is destroyed and its listener dropped, so a replaced instance reports
        // nothing more.
        if (instance != null) {
            instance.release();
        }
        instance = new SpeechManager(context, callingPackage);
        return instance;
    }

    public static SpeechManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SpeechManager.init must be called first");
        }
        return instance;
    }

    /**
     * Takes effect at the next attempt; the attempt in progress keeps its intent.
     */
    public SpeechManager setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    /**
     * The silence, in milliseconds, after which the recognizer takes the speech as complete.
     */
    public SpeechManager setSilenceTimeout(long silenceTimeout) {
        this.silenceTimeout = silenceTimeout;
        return this;
    }

    /**
     * The time, in milliseconds, after the last partial result with no new speech that ends the
     * attempt with the text heard so far; 0 waits for the recognizer's final result.
     */
    public SpeechManager setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Starts one recognition attempt whose callbacks go to this listener.
     */
    public void setListener(SpeechListener listener) {
        // The previous listener gets no onPartialResult for its cancelled attempt.
        stop();
        this.listener = listener;
        startListening();
    }

    private void startListening() {
        // The recognizer is created lazily and reused across attempts. release leaves the static
        // instance in place, so the next attempt after it creates a fresh recognizer.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(recognitionListener);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, callingPackage);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        // Both silence extras get the same value; 0 or less adds neither, which leaves the
        // recognizer's defaults.
        if (silenceTimeout > 0) {
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, silenceTimeout);
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, silenceTimeout);
        }
        // Cleared first so no text from an earlier attempt can end this one.
        partialText = "";
        // Set before starting so the guard in finish lets the catch block report "".
        listening = true;
        try {
            recognizer.startListening(intent);
        } catch (Exception e) {
            Log2.errorWithThrowable(TAG, "startListening", e);
            finish("");
        }
    }

    /**
     * Ends the attempt in progress without reporting it.
     */
    public void stop() {
        // The timer is removed even when no attempt is running.
        handler.removeCallbacks(finishAfterInactivity);
        if (listening) {
            listening = false;
            if (recognizer != null) {
                recognizer.cancel();
            }
        }
    }

    public void release() {
        stop();
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        listener = null;
    }

    private void finish(String text) {
        // Makes ending happen once: after results end an attempt, a later error or timer run does
        // nothing.
        if (!listening) {
            return;
        }
        handler.removeCallbacks(finishAfterInactivity);
        listening = false;
        if (recognizer != null) {
            recognizer.cancel();
        }
        if (listener != null) {
            // Null becomes "" and the text is trimmed, so listeners never see surrounding spaces.
            listener.onPartialResult(text == null ? "" : text.trim());
        }
    }

    private static List<String> resultsOf(Bundle bundle) {
        // A missing bundle or key gives an empty list, never null.
        List<String> results = bundle == null ? null : bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return results == null ? new ArrayList<>() : results;
    }

    private final RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
            if (listening && listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            if (listening && listener != null) {
                listener.onVolumeChanged(rmsdB);
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            Log2.debug(TAG, "recognition error " + error);
            // The attempt ends with whatever partial text was heard, or "" if none was.
            finish(partialText);
        }

        @Override
        public void onResults(Bundle bundle) {
            if (!listening) {
                return;
            }
            List<String> results = resultsOf(bundle);
            if (listener != null) {
                // The listener sees the raw list, which may be empty, before the attempt's single
                // onPartialResult.
                listener.onResults(results);
            }
            // If there are no final results but the partial text "bonjour" was heard, the listener
            // gets onPartialResult("bonjour").
            finish(results.isEmpty() ? partialText : results.get(0));
        }

        @Override
        public void onPartialResults(Bundle bundle) {
            if (!listening) {
                return;
            }
            List<String> results = resultsOf(bundle);
            // Blank partials neither replace the kept text nor restart the timer.
            if (!results.isEmpty() && !results.get(0).trim().isEmpty()) {
                partialText = results.get(0);
                handler.removeCallbacks(finishAfterInactivity);
                if (timeout > 0) {
                    // With a timeout of 1500, a partial at 0 ms schedules finish at 1500 ms;
                    // another partial at 1000 ms moves it to 2500 ms.
                    handler.postDelayed(finishAfterInactivity, timeout);
                }
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };
}
