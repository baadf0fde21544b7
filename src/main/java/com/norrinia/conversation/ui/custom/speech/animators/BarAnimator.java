/*
 * The caller sets the pace by calling animate each frame; start and stop only switch movement on
 * and off.
 */
package com.norrinia.conversation.ui.custom.speech.animators;

/**
 * Moves the bars of SpeechProgressWhiteView: animate advances them by one frame while started.
 */
public interface BarAnimator {
    void start();

    void stop();

    void animate();
}
