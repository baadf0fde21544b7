/*
 * Offers ad removal in a centered, full-width dialog. The download button asks the hosting
 * BaseActivity to query product details and then closes, and the close button only closes.
 */
package com.norrinia.conversation.ui._dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversationfrench.R;

public class RemoveAdsDialog extends AppCompatDialog {

    private BaseActivity activity;

    public RemoveAdsDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @OnClick(R.id.btn_down)
    protected void ClickDown() {


        // With no activity the tap does nothing and the dialog stays open.
        if (activity != null){
            activity.queryProductDetails();
            if (isShowing()) {
                dismiss();
            }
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
        setContentView(R.layout.dialog_fragment_remove_ads);
        // Binding here attaches the two click handlers; before it runs, the buttons do nothing.
        ButterKnife.bind(this);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window!=null?window.getAttributes():null;
        // The window is centered, full width and as tall as its content, with a transparent
        // background so the layout's own shape shows.
        if (layoutParams!=null){
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

    }


}
