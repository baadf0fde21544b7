/*
 * Shows one News item's icon, English name and English description in a centred dialog, and opens
 * the Play Store page for that item's package when either download view is tapped. The caller must
 * call setNews before the dialog is first shown: onCreate fills the views from news only once, and
 * ClickDown reads the package name from it. Any close or download tap dismisses the dialog.
 */
package com.norrinia.conversation.ui._dialog.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.data.model.News;
import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversationfrench.R;
import com.squareup.picasso.Picasso;

public class DownloadOurProductFragment extends AppCompatDialog {
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.desc)
    TextView desc;

    private News news;
    private Context context;

    public DownloadOurProductFragment(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The download button and its background view both route here, so tapping either opens the
     * store and then dismisses the dialog.
     */
    @OnClick({R.id.btn_down, R.id.btn_down_bg})
    protected void ClickDown() {
        AppHelper.openInPlayStore(context, news.getPackage_name());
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

    /**
     * Returns this so the calls chain, as in new
     * DownloadOurProductFragment(ctx).setNews(item).show().
     */
    public DownloadOurProductFragment setNews(News news) {
        this.news = news;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fragment_down_our_product);
        ButterKnife.bind(this);

        // Makes the window full width and centred and gives it a transparent background, so only
        // the inflated layout's own shapes are visible.
        Window window = getWindow();
        WindowManager.LayoutParams params = window != null ? window.getAttributes() : null;
        if (params != null) {
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // The views are filled only here, so calling setNews after onCreate does not change what
        // is shown.
        if (news != null) {
            title.setText(news.getName_english());
            desc.setText(news.getDesc_english());
            Picasso.get().load(news.getIcon()).into(icon);
        }
    }
}
