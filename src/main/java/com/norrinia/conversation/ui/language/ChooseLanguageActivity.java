/*
 * Shows a list of languages and saves the one the user picks as the meaning language. Loading
 * starts from the base class's late-initialize hook and goes through the billing helper behind a
 * loading overlay. The result fills a RecyclerView adapter, which reports taps back to this
 * activity. If the code from AppHelper.getLanguageCode matches a listed language, that language is
 * preselected and shown at the top, and the OK button confirms it. Picking a language stores it in
 * settings and opens the home screen; picking the 'other' entry opens the full list.
 */
package com.norrinia.conversation.ui.language;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.data.model.Language;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.home.HomeActivity;
import com.norrinia.conversation.ui.language.adapter.LanguageAdapter;
import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversationfrench.R;

import app.conversation.repository.Callback;

import java.util.List;

public class ChooseLanguageActivity extends BaseActivity implements LanguageAdapter.LanguageSelectListener {

    /**
     * Static, so a value set by one instance carries over to the next one. Empty means nothing is
     * preselected, and then the OK button does nothing.
     */
    private static String selectedLanguageId = "";
    @BindView(R.id.txtTitleLanguage)
    TextView txtTitleLanguage;
    @BindView(R.id.top)
    RelativeLayout viewTop;

    @BindView(R.id.rvLanguage)
    RecyclerView rvLanguage;
    @BindView(R.id.btnOk)
    TextView btnOk;

    @BindView(R.id.unitLoading)
    FrameLayout unitLoading;

    LanguageAdapter adapter;

    /**
     * The first call builds and attaches the adapter and runs preselection once. Later calls only
     * swap the list, so preselection is not repeated on a refresh.
     */
    private void showLanguages(List<Language> languages) {
        if (adapter == null) {
            adapter = new LanguageAdapter(this);
            adapter.setLanguages(languages);
            adapter.setListener(this);
            rvLanguage.setHasFixedSize(false);
            rvLanguage.setLayoutManager(new LinearLayoutManager(this));
            rvLanguage.setAdapter(adapter);

            // get language selected
            if (languages == null || languages.size() <= 0) return;

            // The match ignores case, so a code "fr" matches an id "FR". The first match wins and
            // reveals the top banner with its name; with no match the banner keeps its layout
            // state.
            String languageCode = AppHelper.getLanguageCode();
            for (Language language : languages) {
                if (languageCode.equalsIgnoreCase(language.getLanguageId())) {
                    selectedLanguageId = language.getLanguageId();
                    txtTitleLanguage.setText(language.getLanguageName());
                    viewTop.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else {
            adapter.updateLanguages(languages);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadLanguages() {
        // The overlay is hidden in both callbacks, so either outcome of the load clears it.
        unitLoading.setVisibility(View.VISIBLE);
        getBillingHelper().loadLanguages(new Callback<List<Language>>() {
            @Override
            public void onSuccess(List<Language> data) {
                unitLoading.setVisibility(View.GONE);
                showLanguages(data);
            }

            @Override
            public void onFailure() {
                unitLoading.setVisibility(View.GONE);
                showShortToast(R.string.message_error);
            }
        });
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ChooseLanguageActivity.class);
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

    @OnClick(R.id.btnOk)
    protected void onClickBtnOK() {
        // This acts only when a preselection was found, and then follows the same path as tapping
        // that language in the list.
        if (!selectedLanguageId.isEmpty()) {
            onLanguageSelected(selectedLanguageId);
        }
    }

    // endregion


    // region language adapter select listener

    @Override
    public void onLanguageSelected(String languageId) {
        getBillingHelper().getSettings().setLanguageMeanCode(languageId);
        Intent intent = HomeActivity.createIntent(this);
        // finish() removes this screen, so back from home does not return to the language list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onOtherLanguageSelected() {
        // This hands over to the full-list screen and finishes this one, so back from there does
        // not come here.
        Intent intent = ChooseOtherLanguageActivity.createIntent(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    // endregion

    // region override methods

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_language;
    }

    // endregion


}
