/*
 * Shows a searchable phrase list. Setup starts the debounced search input and audio, takes the
 * meaning language from the stored preference, then loads phrases through the repository; the
 * callback hands them to showPhrases, which creates or refreshes the adapter and reapplies any
 * typed query. The two language radio buttons swap which language is the phrase side and which is
 * the meaning side, then reload. The adapter always receives copies of the loaded list, so its own
 * clearing never empties `phrases`, which filtering uses as its unfiltered source.
 */
package com.norrinia.conversation.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import app.conversation.repository.Callback;
import app.data.prefs.PreferenceStore;

import com.norrinia.conversation.common.Audio;
import com.norrinia.conversation.data.model.PhrasebookPhrase;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.search.adapter.PhraseAdapter;
import com.norrinia.conversationfrench.R;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchActivity extends BaseActivity {
  private List<PhrasebookPhrase> phrases;
  private PhraseAdapter adapter;
  private String phraseLanguage, displayLanguage;
  private Audio audio;

  @BindView(R.id.edtSearch) EditText edtSearch;
  @BindView(R.id.listSentences) RecyclerView listSentences;
  @BindView(R.id.layoutLoading) View layoutLoading;
  @BindView(R.id.cb_language) RadioButton cb_language;

  /**
   * The first load builds the adapter and list layout; later loads only swap the adapter's data,
   * keeping it bound to the RecyclerView.
   */
  private void showPhrases(List<PhrasebookPhrase> list) {
    phrases = list;
    if (adapter == null) {
      adapter = new PhraseAdapter(this, new ArrayList<>(phrases), audio)
          .setRepository(getBillingHelper());
      listSentences.setHasFixedSize(false);
      listSentences.setLayoutManager(new LinearLayoutManager(this));
      listSentences.setAdapter(adapter);
    } else {
      adapter.updateList(new ArrayList<>(phrases));
    }
    layoutLoading.setVisibility(View.GONE);
    // Reapplies the current query so a reload after a language switch doesn't show the whole list
    // while search text is still typed.
    if (!TextUtils.isEmpty(edtSearch.getText().toString().trim())) {
      filterPhrases(edtSearch.getText().toString().trim());
    }
  }

  /**
   * The loading view stays up until the success callback reaches showPhrases, which hides it;
   * failure only shows an error message.
   */
  private void loadPhrases() {
    layoutLoading.setVisibility(View.VISIBLE);
    getBillingHelper().loadPhrasesWithMeaning(phraseLanguage, displayLanguage, new Callback<List<PhrasebookPhrase>>() {
      @Override public void onSuccess(List<PhrasebookPhrase> result) {
        showPhrases(result);
      }

      @Override public void onFailure() {
        showErrorMessage();
      }
    });
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, SearchActivity.class);
  }

  /**
   * Blank or whitespace-only text restores a full copy of the list, and other text is trimmed and
   * handed to the adapter's filter. Before the first load there is no adapter, so nothing happens;
   * showPhrases reapplies the query once data arrives.
   */
  @SuppressLint("CheckResult") private void filterPhrases(CharSequence charSequence) {
    if (TextUtils.isEmpty(charSequence.toString().trim())) {
      if (adapter != null) adapter.updateList(new ArrayList<>(phrases));
    } else if (adapter != null) {
      adapter.filter(phrases, charSequence.toString().trim());
    }
  }

  // Filters the list as the search text changes, debounced and bound to the activity lifecycle
  @SuppressLint("CheckResult") private void bindSearchInput() {
    RxTextView.textChanges(edtSearch)
        .debounce(500L, TimeUnit.MILLISECONDS)
        .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(charSequence -> filterPhrases(charSequence));
  }

  /**
   * Search input is bound before loading starts, so text typed during the load is picked up by
   * showPhrases afterwards.
   */
  @Override protected void onInitialize() {
    super.onInitialize();
    bindSearchInput();
    audio = new Audio(this);
    audio.initialize(this);

    // Language codes other than "en" and "vi" leave the label from the layout unchanged.
    switch (new PreferenceStore(this).getLanguageMeanCode()) {
      case "en":
        cb_language.setText(R.string.label_english);
        break;
      case "vi":
        cb_language.setText(R.string.label_vietnamese);
        break;
    }
    phraseLanguage = "fr";
    displayLanguage = new PreferenceStore(this).getLanguageMeanCode();
    loadPhrases();
  }

  /**
   * Checking cb_language with a stored code of "vi" gives displayLanguage "fr" and phraseLanguage
   * "vi"; checking cb_main_language restores the opposite. An uncheck event keeps both languages
   * but still reloads. The adapter gets phraseLanguage because it decides which text is spoken.
   */
  @OnCheckedChanged({ R.id.cb_language, R.id.cb_main_language }) public void onChange(
      CompoundButton compoundButton, boolean isCheck) {
    switch (compoundButton.getId()) {
      case R.id.cb_language:
        if (isCheck) {
          displayLanguage = "fr";
          phraseLanguage = new PreferenceStore(this).getLanguageMeanCode();
        }
        break;
      case R.id.cb_main_language:
        if (isCheck) {
          phraseLanguage = "fr";
          displayLanguage = new PreferenceStore(this).getLanguageMeanCode();
        }
        break;
    }
    if (adapter != null) {
      adapter.setLanguage(phraseLanguage);
    }
    loadPhrases();
  }

  @Override protected int getLayoutResId() {
    return R.layout.activity_search;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The BindView fields stay null until this binding call.
    bindViews(ButterKnife.bind(this));
    setupToolbar(false);
  }

  @Override protected void onDestroy() {
    // Audio is null if the activity is destroyed before onInitialize ran.
    if (audio != null) audio.shutdown();
    super.onDestroy();
  }

  public void onNavBackPressed(View view) {
    onBackPressed();
  }
}
