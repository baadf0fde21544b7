/*
 * Draws five rounded bars side by side and keeps animating them while animating is set. The bar
 * list starts empty, is handed to the animator during construction, and is filled once on the
 * first measure from density-scaled heights. Each draw lets the animator step the bars, paints
 * them, then invalidates to schedule the next frame. Setters replace heights and colors, padding
 * or trimming input to five entries.
 */
package com.norrinia.conversation.ui.custom.speech;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norrinia.conversation.ui.custom.speech.animators.BarAnimator;
import com.norrinia.conversation.ui.custom.speech.animators.DefaultBarAnimator;

import java.util.ArrayList;
import java.util.List;

public class SpeechProgressWhiteView extends View {

    /**
     * Heights in dp, used only when barMaxHeights is null.
     */
    private static final int[] defaultBarHeights = {60, 46, 70, 54, 64};
    private final List<Bar> bars = new ArrayList<>();
    private Paint paint;
    private BarAnimator animator;
    private int barMaxHeights[];
    private int barRadius;
    private int barGap;
    private int animatorStep;
    private float density;

    private int colors[];
    private int singleColor = Color.WHITE;
    private boolean animating;

    public SpeechProgressWhiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels, truncating fractions; at density 2.0 the radius is 8px, the gap
        // 16px and the step 6px.
        barRadius = (int) (4 * density);
        barGap = (int) (8 * density);
        animatorStep = (int) (3 * density);
        // Example at density 1.5: the step is (int) 4.5 = 4, doubled here to 8.
        if (density <= 1.5) {
            animatorStep = animatorStep * 2;
        }
        // Animate bars
        startAnimator();
        animating = true;

        // Colors for bars
        this.colors = new int[]{
                Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff")
        };

        this.barMaxHeights = new int[]{60, 76, 58, 80, 55};
    }

    private void createBars() {
        List<Integer> barHeights = computeBarHeights();
        // Example at density 1 in a 200px wide view: the start is 100 - 16 - 16 = 68, so the five
        // 8px wide bars begin at 68, 84, 100, 116 and 132.
        final int startPoint = (getMeasuredWidth() / 2) - (barGap * 2) - (barRadius * 4);
        for (int i = 0; i < 5; i++) {
            int left = startPoint + (i * ((barRadius * 2) + barGap));
            // Passes the left edge, half the measured height, twice the radius as width, the
            // scaled height and the radius.
            Bar bar = new Bar(left, getMeasuredHeight() / 2, barRadius * 2, barHeights.get(i), barRadius);
            bars.add(bar);
        }
    }

    private List<Integer> computeBarHeights() {
        List<Integer> barHeights = new ArrayList<>();
        if (this.barMaxHeights == null) {
            for (int i = 0; i < 5; i++) {
                barHeights.add((int) (defaultBarHeights[i] * density));
            }
        } else {
            for (int i = 0; i < 5; i++) {
                // Example at density 2: a 60dp entry becomes 120px.
                barHeights.add((int) (this.barMaxHeights[i] * density));
            }
        }
        return barHeights;
    }

    /**
     * Runs while the bars list is still empty. The animator still sees the bars later, because
     * createBars fills this same final list in place.
     */
    private void startAnimator() {
        animator = new DefaultBarAnimator(bars, this.animatorStep);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until onMeasure has built the bars.
        if (bars.isEmpty()) {
            return;
        }
        if (animating) {
            animator.animate();
        }
        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            // A color array, when present, takes priority. setSingleColor clears it so the single
            // color applies, unless that color equals -1.
            if (this.colors != null) {
                paint.setColor(this.colors[i]);
            } else if (this.singleColor != -1) {
                paint.setColor(this.singleColor);
            }
            canvas.drawRoundRect(bar.getRect(), barRadius, barRadius, paint);
        }
        if (animating) {
            // Requesting another draw from inside onDraw keeps the animation running frame after
            // frame.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bars are built only on the first measure, so later size changes or new heights do not
        // move or resize them.
        if (bars.isEmpty()) {
            createBars();
        }

    }

    /**
     * Sets bar max heights
     *
     * @param barMaxHeights The bar heights in dp
     */
    public void setBarMaxHeightsInDp(int[] barMaxHeights) {
        // Copies into a fresh five-entry array; extra values are ignored and shorter input is
        // padded with its first value, e.g. {40, 50} becomes {40, 50, 40, 40, 40}. An empty array
        // throws when its first entry is read. New heights only take effect if set before the
        // first measure.
        if (barMaxHeights == null) return;
        this.barMaxHeights = new int[5];
        if (barMaxHeights.length < 5) {
            System.arraycopy(barMaxHeights, 0, this.barMaxHeights, 0, barMaxHeights.length);

            //Fill the rest of the bars array with the first given height
            for (int i = barMaxHeights.length; i < 5; i++) {
                this.barMaxHeights[i] = barMaxHeights[0];
            }
        } else {
            System.arraycopy(barMaxHeights, 0, this.barMaxHeights, 0, 5);
        }
    }

    /**
     * Sets colors to be used
     *
     * @param colors The colors for the bars
     */
    public void setColors(int[] colors) {
        // Pads and trims like the height setter, so {red} colors all five bars red. New colors
        // show on the next frame.
        if (colors == null) return;
        this.colors = new int[5];

        if (colors.length < 5) {
            System.arraycopy(colors, 0, this.colors, 0, colors.length);
            //Fill the rest of the colors array with the first given color
            for (int i = colors.length; i < 5; i++) {
                this.colors[i] = colors[0];
            }
        } else {
            System.arraycopy(colors, 0, this.colors, 0, 5);
        }
    }

    /**
     * Sets a single color to be used for all bars
     *
     * @param color The color to set
     */
    public void setSingleColor(int color) {
        this.singleColor = color;
        this.colors = null;
    }

}
