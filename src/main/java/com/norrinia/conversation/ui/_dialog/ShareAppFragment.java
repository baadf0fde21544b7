/*
 * Asks the user to rate or share the app in a centered, full-width dialog. The bottom view opens
 * the app's own store page, and the share button sends a plain-text store link through a chooser.
 * The close button just closes. Each of these actions ends by dismissing the dialog.
 */
package com.norrinia.conversation.ui._dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversationfrench.R;

public class ShareAppFragment extends AppCompatDialog {


    private Activity activity;

    public ShareAppFragment(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @OnClick(R.id.view_bottom)
    protected void ClickDown() {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        // The dialog is dismissed on both paths, so failing to open the store still closes it.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            dismiss();
        }catch (Exception ignored){
            dismiss();
        }
    }

    @OnClick(R.id.btn_close)
    protected void ClickLate() {
        if (isShowing()) {
            dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fragment_share_app);
        ButterKnife.bind(this);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window!=null?window.getAttributes():null;
        if (layoutParams!=null){
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

    }
    @OnClick(R.id.btn_share)
    protected void shareClick() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getResources().getString(R.string.app_name));
        // The link is built from the running package name, so each build shares its own store
        // page.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
        // createChooser always shows the system picker with the localized title, even when the
        // user has set a default sharing app.
        getContext().startActivity(Intent.createChooser(intent, getContext().getResources().getString(R.string.share_via_social)));
        dismiss();
    }



}
