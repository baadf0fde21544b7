/*
 * Wires RatingAppActivity's three buttons to their handlers through debounced listeners, and
 * removes the listeners in unbind. No view fields of the activity are set, because it declares
 * none; the button views are kept here only so unbind can reach them.
 */
package com.norrinia.conversation.ui.other;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversationfrench.R;

public class RatingAppActivity_ViewBinding implements Unbinder {
    private RatingAppActivity target;
    private View btnCloseView;
    private View btnFeedbackView;
    private View btnNoView;

    public RatingAppActivity_ViewBinding(RatingAppActivity target, View view) {
        this.target = target;
        // A missing id fails here with a message naming OnClickBtnClose, because the view is
        // required.
        View closeButton = Utils.findRequiredView(view, R.id.btn_close, "method 'OnClickBtnClose'");
        this.btnCloseView = closeButton;
        // DebouncingOnClickListener drops taps that arrive in quick succession, so one burst of
        // taps causes a single call.
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickBtnClose();
            }
        });
        // The feedback button maps to OnClickBtnRatting, the handler that stores the rating flag.
        View feedbackButton = Utils.findRequiredView(view, R.id.btn_feedback, "method 'OnClickBtnRatting'");
        this.btnFeedbackView = feedbackButton;
        feedbackButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickBtnRatting();
            }
        });
        View noButton = Utils.findRequiredView(view, R.id.btn_no, "method 'OnClickBtnNo'");
        this.btnNoView = noButton;
        noButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickBtnNo();
            }
        });
    }

    @Override
    public void unbind() {
        RatingAppActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first means a repeated unbind throws at the check above.
        this.target = null;
        // Each listener is cleared before its field is nulled, so the button no longer holds the
        // activity.
        this.btnCloseView.setOnClickListener(null);
        this.btnCloseView = null;
        this.btnFeedbackView.setOnClickListener(null);
        this.btnFeedbackView = null;
        this.btnNoView.setOnClickListener(null);
        this.btnNoView = null;
    }
}
