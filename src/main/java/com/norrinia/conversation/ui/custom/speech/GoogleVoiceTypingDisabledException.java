package com.norrinia.conversation.ui.custom.speech;

/**
 * <p>The exception class thrown when Google voice typing is disabled.</p>
 */
public class GoogleVoiceTypingDisabledException extends Exception {
    /**
     * The message is fixed, and no custom text or cause can be supplied.
     */
    public GoogleVoiceTypingDisabledException() {
        super("Google voice typing must be enabled");
    }
}
