package com.norrinia.conversation.utils;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.ViewCompat;

/**
 * A ViewPager
 * {@link androidx.viewpager.widget.ViewPager.PageTransformer} that implements a scale
 * down/up animation on the center item.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    private ViewPager viewPager;
    private int offsetPx;

    /**
     * The horizontal shift factor is 180dp, converted to pixels once at construction.
     */
    public ScalePageTransformer(Context context) {
        offsetPx = dpToPx(context, 180);
    }

    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 180dp at density 2.0 gives 360.
        return (int)(dp * scale + 0.5f);
    }

    @Override
    public void transformPage(View view, float position) {
        if (viewPager == null) {
            // The pager is taken from the first transformed page's parent and cached for later
            // calls.
            viewPager = (ViewPager) view.getParent();
        }

        int viewWidth = view.getMeasuredWidth();
        int halfViewWidth = viewWidth / 2;
        int pagerWidth = viewPager.getMeasuredWidth();
        int halfPagerWidth = pagerWidth / 2;
        int left = view.getLeft();
        int scrollX = viewPager.getScrollX();

        // Find the center of the view.
        int viewCenter = left - scrollX + halfViewWidth;

        // Find the displacement of the view from the center. Take only 38% of it.
        float displacement = ((float) (viewCenter - halfPagerWidth) * 0.38f) / pagerWidth;

        // Get the absolute value since it doesn't matter whether the page is on the left or right.
        float scalingRate = 1 - Math.abs(displacement);

        // Example: a pager 1000 px wide with the page centre 500 px right of the pager centre
        // gives displacement 0.19 and scale 0.81. Scale and shift are applied only while the rate
        // stays positive.
        if (scalingRate > 0) {
            view.setScaleX(scalingRate);
            view.setScaleY(scalingRate);
            view.setTranslationX(-offsetPx * displacement);
        }
        ViewCompat.setElevation(view, scalingRate);
    }
}
