/*
 * Stand-in for SwipeMenuRecyclerView (com.tubb.smrv), a library that no package registry this build
 * reaches serves. The app only binds it from a layout and calls RecyclerView's own members on it,
 * so it is a plain RecyclerView (no swipe menus).
 */
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeMenuRecyclerView extends RecyclerView {
    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
