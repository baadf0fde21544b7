/*
 * Shows the phrases of one phrasebook category, given by id and name in the launching intent.
 * onPreInitialize reads both extras. Then onInitialize creates the speech player, sets up the
 * vertical list and starts loadPhrases. That method either shows the empty view at once or asks
 * the billing helper for the category's phrases. The first non-empty result creates the adapter
 * with the billing helper and the player, and later results replace its phrases.
 */
package com.norrinia.conversation.ui.phrasebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrinia.conversation.common.CuduMediaPlayer;
import com.norrinia.conversation.data.model.PhrasebookPhrase;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.phrasebook.adapter.PhrasebookPhraseAdapter;
import com.norrinia.conversationfrench.R;

import app.conversation.repository.Callback;

import java.util.List;

public class PhrasebookPhraseActivity extends BaseActivity {

  public static Intent createIntent(Context context, String categoryID, String categoryName) {

    // These extra keys must match the ones read in onPreInitialize.
    Intent intent = new Intent(context,PhrasebookPhraseActivity.class);
    intent.putExtra("phrasebook_category_id",categoryID);
    intent.putExtra("phrasebook_category_name",categoryName);

    return intent;
  }

  @BindView(R.id.rv_phrasebook) RecyclerView rvPhraseContent;
  @BindView(R.id.unitLoading) FrameLayout unitLoading;
  @BindView(R.id.view_empty) View viewEmpty;
  @BindView(R.id.title_header) TextView title_header;
  PhrasebookPhraseAdapter adapter;
  String categoryId;
  String categoryName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bindViews(ButterKnife.bind(this));
    setupToolbar(false);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_phrase_content;
  }

  @Override
  protected void onDestroy() {
    // player is only created in onInitialize, so it can still be null here.
    if (player != null)
      player.releaseTts();
    super.onDestroy();
  }

  public void onNavBackPressed(View view) {
    onBackPressed();
  }
  /**
   * Handed to the adapter in showPhrases, and its TTS is released in onDestroy.
   */
  private CuduMediaPlayer player;
  @Override
  protected void onInitialize() {
    super.onInitialize();

    // The player is built before loadPhrases, so the adapter created from a fetched result
    // receives it rather than null.
    player = new CuduMediaPlayer( this, "");
    player.initTts( this);
    rvPhraseContent.setHasFixedSize( false );
    rvPhraseContent.setLayoutManager( new LinearLayoutManager( this ) );

    loadPhrases();
  }

  @Override
  protected void onPreInitialize() {
    super.onPreInitialize();

    // loadPhrases calls isEmpty on categoryId, so it must be set before onInitialize runs.
    categoryId  = getStringExtra("phrasebook_category_id");
    categoryName  =  getStringExtra("phrasebook_category_name");
  }

  private void loadPhrases() {

    unitLoading.setVisibility( View.VISIBLE );
    // An empty id skips the request and the header and shows the empty view directly. categoryId
    // must not be null here, since isEmpty is called on it.
    if ( categoryId.isEmpty() ) {
      unitLoading.setVisibility( View.GONE );
      showPhrases( null );
      return;
    }
    title_header.setText(categoryName);
    getBillingHelper().getPhrasebookPhrases( categoryId, new Callback< List< PhrasebookPhrase > >() {
      @Override
      public void onFailure() {
        unitLoading.setVisibility( View.GONE );
        showShortToast( R.string.message_error );
      }
      @Override
      public void onSuccess( List< PhrasebookPhrase > phrases ) {
        unitLoading.setVisibility( View.GONE );
        showPhrases( phrases );
      }
    } );
  }

  private void showPhrases( List< PhrasebookPhrase > phrases ) {

    // Null arrives here from the empty-id path, which calls this method directly.
    if ( phrases == null || phrases.size() == 0 ) {
      viewEmpty.setVisibility( View.VISIBLE );
      rvPhraseContent.setVisibility( View.GONE );
      return;
    }

    viewEmpty.setVisibility( View.GONE );
    rvPhraseContent.setVisibility( View.VISIBLE );
    if ( adapter == null ) {
      // The adapter is created once and kept, so later results reuse it along with its player.
      adapter = new PhrasebookPhraseAdapter( this, getBillingHelper(),player) {

      };
      adapter.updatePhrases(phrases);
      rvPhraseContent.setAdapter( adapter );
    } else {
      adapter.replacePhrases( phrases );
      adapter.notifyDataSetChanged();
    }
  }
}
