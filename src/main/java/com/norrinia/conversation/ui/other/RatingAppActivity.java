/*
 * Shows a dialog-style prompt asking the user to rate the app. The feedback button records in
 * AppPrefs that rating was done and opens this app's own store page; close and no simply finish.
 * Back is swallowed, so only the buttons or a touch outside the window close it.
 */
package com.norrinia.conversation.ui.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversation.utils.AppPrefs;
import com.norrinia.conversationfrench.R;

public class RatingAppActivity extends Activity {

    @OnClick(R.id.btn_close)
    void OnClickBtnClose() {
        finish();
    }

    @OnClick(R.id.btn_feedback)
    void OnClickBtnRatting() {
        // The flag is stored before the store is opened, so it is set even if the user never
        // completes a rating there.
        AppPrefs.setRatingApp(getBaseContext(), true);
        AppHelper.openInPlayStore(this, getPackageName());
        finish();
    }

    @OnClick(R.id.btn_no)
    void OnClickBtnNo() {
        finish();
    }

    public void finish() {
        super.finish();
    }

    /**
     * Left empty so the back key does nothing and the prompt stays until a button or outside touch
     * closes it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dialog_rating_app);
        getWindow().setLayout(AppHelper.getWidthPercent(this, 0.9), WindowManager.LayoutParams.WRAP_CONTENT);

        ButterKnife.bind(this);
        setFinishOnTouchOutside(true);
    }
}
