/*
 * Runs one French recognition attempt per sendText call and turns its ending into a listener call:
 * onResult with the score and the top result, or onError with a message. The recognizer is created
 * on first use and reused, and stop destroys it. Scoring goes through similarity, which cleans
 * both strings with TextNormalizer, lowercases them and drops spaces before TextDiff compares
 * them.
 */
package com.norrinia.conversation.ui.speech.recognition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.norrinia.conversation.common.TextNormalizer;
import com.norrinia.conversation.utils.TextDiff;

import java.util.List;
import java.util.Locale;

/**
 * Listens for French speech with the platform SpeechRecognizer and scores the most likely result
 * against the expected text. The score is the share of the expected letters (case, spaces and
 * ? ' . , ! ignored) that TextDiff finds in common with the result, from 0 to 1.
 */
public class SpeechRecognitionHandler implements RecognitionListener {
    private final Context context;
    private final SpeechListener listener;
    private SpeechRecognizer recognizer;
    /**
     * Read when results arrive, so the score uses the text from the latest sendText.
     */
    private String expected = "";

    public SpeechRecognitionHandler(Context context, SpeechListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Starts one recognition attempt for expected; an attempt still running is cancelled first.
     * Must be called on the main thread.
     */
    public void sendText(String expected) {
        this.expected = expected != null ? expected : "";
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        } else {
            // Reusing the recognizer keeps this handler as its listener; only the attempt is
            // restarted.
            recognizer.cancel();
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Both language extras are fixed to French; no locale is taken from settings.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fr-FR");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "fr-FR");
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        recognizer.startListening(intent);
    }

    /**
     * Cancels the attempt and releases the recognizer, so no callback follows; the next sendText
     * creates a new one.
     */
    public void stop() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * Letters of expected found, in order, in actual, divided by the letters of expected.
     */
    static double similarity(String expected, String actual) {
        String first = clean(expected);
        String second = clean(actual);
        // Expected "?" cleans to empty, so the score is 1 only if the heard text also cleans to
        // empty.
        if (first.isEmpty()) {
            return second.isEmpty() ? 1 : 0;
        }
        // Without spaces in the input, every non-space character of diff's first part is a letter
        // of expected outside the common part.
        String missed = TextDiff.diff(first, second).first.replace(" ", "");
        // Expected "Merci beaucoup!" cleans to 13 letters; if 3 of them are missed, the score is
        // 10/13, about 0.77.
        return (double) (first.length() - missed.length()) / first.length();
    }

    private static String clean(String text) {
        // Lowercasing with the French locale makes "À" and "à" equal; null counts as empty text.
        return text == null ? "" : TextNormalizer.normalize(text).toLowerCase(Locale.FRENCH).replace(" ", "");
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        listener.onStart();
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        listener.onRmsChanged(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
        // Every platform error code becomes one message with the number appended; the code itself
        // is not interpreted.
        listener.onError("Recognition error " + error);
    }

    @Override
    public void onResults(Bundle results) {
        List<String> texts = results != null ? results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION) : null;
        if (texts == null || texts.isEmpty()) {
            // An OK answer with no text is reported as an error and never scored as 0.
            listener.onError("No match");
            return;
        }
        // Only the first hypothesis is scored; any other entries are ignored.
        String mostLikely = texts.get(0);
        listener.onResult(similarity(expected, mostLikely), mostLikely);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
