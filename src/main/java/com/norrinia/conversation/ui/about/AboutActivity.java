/*
 * Screen that shows the app's about content inside the shared base layout. onCreate binds views,
 * which makes the base class run its initialize hooks; onInitialize then builds an AboutScreen,
 * applies its theme and shows it. The toolbar is hidden, and the on-screen back button acts like
 * the system back key.
 */
package com.norrinia.conversation.ui.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.common.AboutScreen;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversationfrench.R;

public class AboutActivity extends BaseActivity {
    /**
     * Callers start this screen with the intent built here rather than constructing one
     * themselves.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews runs onInitialize before setupToolbar, so the AboutScreen is already showing
        // when the toolbar is hidden.
        bindViews(ButterKnife.bind(this));
        setupToolbar(false);
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        AboutScreen aboutScreen = AboutScreen.create(this);
        aboutScreen.applyTheme();
        aboutScreen.show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @OnClick(R.id.btnOnBack)
    protected void onNavBackPressed() {
        onBackPressed();
    }
}
