/*
 * Strips punctuation before text is compared with speech. Inner spaces stay as they are, so "a ,
 * b" gives "a  b", and null text throws NullPointerException.
 */
package com.norrinia.conversation.common;

/**
 * Normalises a line before it is compared with recognized speech: the same rule that
 * DialogSpeakFragment.cleanContentWord applies, so "  Bonjour, ça va ?" becomes "Bonjour ça va".
 */
public class TextNormalizer {

    /**
     * Removes ? ' . , and ! and trims the result.
     */
    public static String normalize(String text) {
        return text.trim().replace("?", "").replace("'", "").replace(".", "")
                .replace(",", "").replace("!", "").trim();
    }
}
