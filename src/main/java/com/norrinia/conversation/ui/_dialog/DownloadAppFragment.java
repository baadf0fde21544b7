/*
 * Shows a dialog that promotes another app. Tapping either download view opens that app's store
 * page through AppHelper and closes the dialog, while the close button only closes it. The layout
 * style passed to the constructor picks the download frame's background when the dialog is
 * created.
 */
package com.norrinia.conversation.ui._dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversationfrench.R;

public class DownloadAppFragment extends AppCompatDialog {

    @BindView(R.id.layout_down)
    FrameLayout layout_down;

    private Activity activity;
    /**
     * Read only in onCreate. Values 1 to 3 pick a background; any other value leaves the layout's
     * own background, because the switch has no default.
     */
    private int layoutStyle = 1;

    public DownloadAppFragment(Activity activity, int layoutStyle) {
        super(activity);
        this.activity = activity;
        this.layoutStyle = layoutStyle;
    }

    @OnClick({R.id.btn_down, R.id.btn_down_bg})
    protected void ClickDown() {

        AppHelper.openInPlayStore(activity, AppHelper.translatorPackage);

        // Dismisses only while the dialog is still visible.
        if (isShowing()) {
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
        setContentView(R.layout.dialog_fragment_down_app_translator);

        // Binding must follow setContentView, because the views it looks up come from that layout;
        // layout_down stays null before this.
        ButterKnife.bind(this);

        switch (layoutStyle){
            case 1:
                layout_down.setBackgroundResource(R.drawable.shape_unit_one_border_button);
                break;
            case 2:
                layout_down.setBackgroundResource(R.drawable.shape_unit_two_border_button);
                break;
            case 3:
                layout_down.setBackgroundResource(R.drawable.shape_unit_three_border_button);
                break;
        }
    }


}
