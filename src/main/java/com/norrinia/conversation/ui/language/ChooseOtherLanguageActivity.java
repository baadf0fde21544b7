/*
 * Shows the secondary list of languages and saves the one tapped as the meaning language before
 * opening the home screen. Loading starts from the base class's late-initialize hook through the
 * billing helper's other-language list. A failure only shows an error toast, and the list then has
 * no adapter. The adapter reports taps through LanguageSelectListener; here only
 * onLanguageSelected acts.
 */
package com.norrinia.conversation.ui.language;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrinia.conversation.data.model.Language;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.home.HomeActivity;
import com.norrinia.conversation.ui.language.adapter.LanguageAdapter;
import com.norrinia.conversationfrench.R;

import app.conversation.repository.Callback;

import java.util.List;

/**
 * Same flow as ChooseLanguageActivity, but it uses loadOtherLanguages and has no loading overlay,
 * no preselection and no OK button.
 */
public class ChooseOtherLanguageActivity extends BaseActivity implements LanguageAdapter.LanguageSelectListener {

    @BindView(R.id.rvLanguage)
    RecyclerView rvLanguage;

    LanguageAdapter adapter;

    /**
     * Builds the adapter on the first result and only replaces its data afterwards, so the
     * RecyclerView keeps a single adapter and listener.
     */
    private void showLanguages(List<Language> languages) {
        if (adapter == null) {
            adapter = new LanguageAdapter(this);
            adapter.setLanguages(languages);
            adapter.setListener(this);
            rvLanguage.setHasFixedSize(false);
            rvLanguage.setLayoutManager(new LinearLayoutManager(this));
            rvLanguage.setAdapter(adapter);
        } else {
            adapter.updateLanguages(languages);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadLanguages() {
        getBillingHelper().loadOtherLanguages(new Callback<List<Language>>() {
            @Override
            public void onSuccess(List<Language> data) {
                showLanguages(data);
            }

            @Override
            public void onFailure() {
                showShortToast(R.string.message_error);
            }
        });
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ChooseOtherLanguageActivity.class);
    }

    // region lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews(ButterKnife.bind(this));
        setupToolbar(false);
    }

    @Override
    protected void onLateInitialize() {
        super.onLateInitialize();
        loadLanguages();
    }

    // endregion

    // region click

    public void onNavBackPressed(View view) {
        onBackPressed();
    }


    // endregion


    // region language adapter select listener

    @Override
    public void onLanguageSelected(String languageId) {
        // LearnActivity later reads this stored code as the target language for its translate
        // dialog.
        getBillingHelper().getSettings().setLanguageMeanCode(languageId);
        Intent intent = HomeActivity.createIntent(this);
        // finish() drops this screen, so back from home does not return to the list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * An 'other' entry tapped on this screen has no effect.
     */
    @Override
    public void onOtherLanguageSelected() {

    }

    // endregion

    // region override methods

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_other_language;
    }

    // endregion

}
