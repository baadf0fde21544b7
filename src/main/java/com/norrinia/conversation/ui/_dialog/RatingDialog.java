/*
 * Asks the user for a star rating in two steps, shown at the bottom of the screen at full width. A
 * rating of 3 or more marks the rating as shown on the repository, opens the app's store page and
 * closes. A lower rating hides the first step and shows a feedback step. There, submit marks the
 * rating as shown and closes, and the keyboard's send action only closes. Views are found and
 * listeners attached in onCreate, so the handlers work only after the dialog is created.
 */
package com.norrinia.conversation.ui._dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.norrinia.conversationfrench.R;

import app.conversation.repository.ConversationRepository;

public class RatingDialog extends Dialog {

    private TextView btnLater, btnSubmit;
    private EditText feedbackInput;
    private AppCompatRatingBar ratingBar;
    private View stepOneView, stepTwoView;
    private Context context;
    /**
     * May be null; every use is guarded, so without it the dialog still works but records nothing.
     */
    private ConversationRepository repository;

    public RatingDialog(Context context, ConversationRepository repository) {
        super(context);
        this.context = context;
        this.repository = repository;
    }

    private void onLaterClick(View view) {
        dismiss();
    }

    /**
     * Submit flags the rating as shown on the repository, the same call a high rating makes, then
     * closes the dialog.
     */
    private void onSubmitClick(View view) {
        if (repository != null) {
            repository.setShowRating(true);
        }
        dismiss();
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only IME_ACTION_SEND is consumed, and the feedback text is never read. Returning false
        // for other actions leaves them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            dismiss();
            return true;
        }
        return false;
    }

    // Low ratings switch to the feedback step, higher ones open the store page
    private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // For example, 2.5 stars is below 3 and shows the feedback step, while exactly 3 counts as
        // high and opens the store.
        if (rating < 3) {
            // INVISIBLE keeps step one's space in the layout while step two is shown.
            stepOneView.setVisibility(View.INVISIBLE);
            stepTwoView.setVisibility(View.VISIBLE);
        } else {
            if (repository != null) {
                repository.setShowRating(true);
            }
            openStoreUrl("market://details?id=" + context.getPackageName());
            dismiss();
        }
    }

    private void openStoreUrl(String url) {
        Uri uri = Uri.parse(url);
        // Failures to start the view intent, such as no app handling the market scheme, are
        // swallowed, and the caller still dismisses afterwards.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rating);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        feedbackInput = findViewById(R.id.edtFeedback);
        ratingBar = findViewById(R.id.rating);
        stepOneView = findViewById(R.id.step_one);
        stepTwoView = findViewById(R.id.step_two);
        btnLater = findViewById(R.id.btnLater);
        btnSubmit = findViewById(R.id.btnSubmit);

        btnLater.setOnClickListener(this::onLaterClick);
        btnSubmit.setOnClickListener(this::onSubmitClick);
        feedbackInput.setOnEditorActionListener(this::onEditorAction);
        ratingBar.setOnRatingBarChangeListener(this::onRatingChanged);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        if (repository != null) {
            repository.incrementRatingCounter();
        }
    }
}
