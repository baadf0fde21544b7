/*
 * Builds a new Nav on every call and returns its phrase address; nothing is cached here.
 */
package com.norrinia.conversation.ui;

import com.norrinia.conversation.nav.Nav;

/**
 * Server addresses used by the screens of this package.
 */
public class ApiConfig {

    /**
     * The phrasebook's base address; SplashActivity appends the zip's file name to it.
     */
    public static String getBaseUrl() {
        return new Nav().getPhraseUrl();
    }
}
