/*
 * Keeps one direction flag per bar index. On each animate call it steps every bar, clamps it to
 * its range and reverses the bar at either end.
 */
package com.norrinia.conversation.ui.custom.speech.animators;

import com.norrinia.conversation.ui.custom.speech.Bar;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves each bar gently up and down between twice its radius and its greatest height, by step
 * pixels a frame; neighbouring bars start in opposite directions, so the row ripples. The list is
 * read on every frame, so bars added after construction are animated too.
 */
public class DefaultBarAnimator implements BarAnimator {
    private final List<Bar> bars;
    private final int step;
    /**
     * Indexed like bars and grown lazily; if a bar is removed from the list, its flag stays for
     * whichever bar takes its index.
     */
    private final List<Boolean> growing = new ArrayList<>();
    private boolean running;

    public DefaultBarAnimator(List<Bar> bars, int step) {
        this.bars = bars;
        // A step of 0 or less becomes 1, so running bars always move.
        this.step = Math.max(1, step);
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void animate() {
        if (!running) {
            return;
        }
        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            if (growing.size() <= i) {
                // With bars at height 40, radius 4 and step 3, bar 0 goes to 37. Bar 1 computes
                // 43, is held at 40 and turns downward.
                growing.add(i % 2 == 1);
            }
            int minHeight = bar.getRadius() * 2;
            int height = bar.getHeight() + (growing.get(i) ? step : -step);
            if (height >= bar.getMaxHeight()) {
                height = bar.getMaxHeight();
                growing.set(i, false);
            } else if (height <= minHeight) {
                height = minHeight;
                growing.set(i, true);
            }
            bar.setHeight(height);
            bar.update();
        }
    }
}
