/*
 * For one attempt, calls come in order: onStart when ready, onVolumeChanged while listening,
 * onResults with any final list, then onPartialResult.
 */
package com.norrinia.conversation.ui.custom.speech;

import java.util.List;

/**
 * Callbacks of one SpeechManager recognition attempt. onPartialResult carries the recognized text
 * of the attempt, or "" when nothing was heard or recognition failed.
 */
public interface SpeechListener {
    void onStart();

    void onPartialResult(String text);

    void onVolumeChanged(float db);

    void onResults(List<String> results);
}
