/*
 * Callbacks for recognition start, sound level changes, a scored best result, or an error.
 */
package com.norrinia.conversation.ui.speech.recognition;

public interface SpeechListener {
    public void onResult(double similarity, String mostLikely);
    public void onError(String message);
    void onStart();
    void onRmsChanged(double rmsdB);
}
