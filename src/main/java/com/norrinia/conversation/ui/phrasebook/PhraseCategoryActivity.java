/*
 * Shows phrasebook categories in a vertical list, fetched through the billing helper's
 * getPhrasebookCategories. A loading overlay stays visible until the callback arrives. A failure
 * hides it and shows an error toast, while a result goes to showCategories. That method shows the
 * empty view for a null or empty result. Otherwise it puts two fixed entries in front of the
 * fetched ones and either creates the adapter or hands the new list to the existing one.
 */
package com.norrinia.conversation.ui.phrasebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrinia.conversation.data.model.PhrasebookCategory;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.phrasebook.adapter.PhrasebookCategoryAdapter;
import com.norrinia.conversationfrench.R;

import app.conversation.repository.Callback;

import java.util.List;

public class PhraseCategoryActivity extends BaseActivity {

  public static Intent createIntent(Context context) {
    return new Intent(context,PhraseCategoryActivity.class);
  }

  @BindView(R.id.rv_phrasebook) RecyclerView rvPhraseCate;
  @BindView(R.id.unitLoading) FrameLayout unitLoading;
  @BindView(R.id.view_empty) View viewEmpty;
  PhrasebookCategoryAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bindViews(ButterKnife.bind(this));
    setupToolbar(false);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_phrase_category;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  public void onNavBackPressed(View view) {
    onBackPressed();
  }

  @Override
  protected void onInitialize() {
    super.onInitialize();

    rvPhraseCate.setHasFixedSize( false );
    rvPhraseCate.setLayoutManager( new LinearLayoutManager( this ) );

    loadCategories();
  }

  private void loadCategories() {
    unitLoading.setVisibility( View.VISIBLE );
    getBillingHelper().getPhrasebookCategories( new Callback< List< PhrasebookCategory > >() {
      @Override
      public void onFailure() {
        unitLoading.setVisibility( View.GONE );
        showShortToast( R.string.message_error );
      }

      @Override
      public void onSuccess( List< PhrasebookCategory > categories ) {
        unitLoading.setVisibility( View.GONE );
        showCategories( categories );
      }
    } );
  }

  private void showCategories( List< PhrasebookCategory > categories ) {

    // This check runs before the fixed entries are added, so the empty view appears only when the
    // fetch itself returned nothing.
    if ( categories == null || categories.size() == 0 ) {
      viewEmpty.setVisibility( View.VISIBLE );
      rvPhraseCate.setVisibility( View.GONE );
      return;
    }

    // Both inserts go to index 0, so the later one ends up first: fetched [A, B] becomes [search,
    // pin, A, B]. The list is changed in place, so it must accept add, and a fixed-size or
    // unmodifiable list would throw here.
    categories.add( 0, new PhrasebookCategory( "1111", getString( R.string.label_pin ), "0" ) );
    categories.add( 0, new PhrasebookCategory( "0000", getString( R.string.label_search ), "-1" ) );
    viewEmpty.setVisibility( View.GONE );
    rvPhraseCate.setVisibility( View.VISIBLE );
    if ( adapter == null ) {
      adapter = new PhrasebookCategoryAdapter( this, categories ) {};
      rvPhraseCate.setAdapter( adapter );
    } else {
      adapter.updateCategories( categories );
      adapter.notifyDataSetChanged();
    }
  }

}
