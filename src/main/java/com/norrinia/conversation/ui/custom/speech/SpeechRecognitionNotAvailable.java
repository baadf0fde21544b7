package com.norrinia.conversation.ui.custom.speech;

/**
 * <p>The exception class thrown when speech recognition is not
 * available on the device.</p>
 */
public class SpeechRecognitionNotAvailable extends Exception {
    /**
     * The message is fixed, and no custom text or cause can be supplied.
     */
    public SpeechRecognitionNotAvailable() {
        super("Speech recognition not available");
    }
}
