/*
 * Gives the start, partial-result, volume and final-result speech callbacks empty bodies, so a
 * subclass overrides only the ones it uses.
 */
package app.ui.listener;

import com.norrinia.conversation.ui.custom.speech.SpeechListener;

import java.util.List;

public class SpeechCallbackAdapter implements SpeechListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onPartialResult(String text) {
    }

    @Override
    public void onVolumeChanged(float db) {
    }

    @Override
    public void onResults(List<String> results) {
    }
}
