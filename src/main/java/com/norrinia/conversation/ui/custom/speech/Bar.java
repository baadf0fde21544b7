/*
 * Holds one bar's fixed geometry and mutable height, plus a RectF the view can draw directly.
 * Callers set a height and then call update. getRect returns the same object each time, so it
 * reflects the last update.
 */
package com.norrinia.conversation.ui.custom.speech;

import android.graphics.RectF;

/**
 * One rounded bar of SpeechProgressWhiteView: its left edge x, its vertical centre y, its width,
 * its greatest height and its corner radius. The animator changes the height between twice the
 * radius and the greatest height; the rect follows after update.
 */
public class Bar {
    private final int x;
    private final int y;
    private final int width;
    private final int maxHeight;
    private final int radius;
    private int height;
    private final RectF rect = new RectF();

    public Bar(int x, int y, int width, int maxHeight, int radius) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.maxHeight = maxHeight;
        this.radius = radius;
        // A new bar starts at full height, and its rect is computed at once so it can be drawn
        // before any frame.
        this.height = maxHeight;
        update();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getRadius() {
        return radius;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Recomputes the rect from the current height, centred on y.
     */
    public void update() {
        // With x 10, y 50, width 8 and height 40, the rect is left 10, top 30, right 18, bottom
        // 70; an odd height such as 41 gives halves of 20.5.
        rect.set(x, y - height / 2f, x + width, y + height / 2f);
    }

    public RectF getRect() {
        return rect;
    }
}
