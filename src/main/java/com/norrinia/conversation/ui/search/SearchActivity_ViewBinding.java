/*
 * Connects SearchActivity's view fields and its onChange handler to views in the given layout, and
 * undoes this in unbind. The constructor finds each required view by id, casting it where a field
 * type is declared, and attaches a checked-change listener on both radio buttons that forwards to
 * target.onChange. The two button views are kept so unbind can remove those listeners. Only one
 * unbind is allowed, because it clears target and a second call throws.
 */
package com.norrinia.conversation.ui.search;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.norrinia.conversation.ui.base.BaseActivity_ViewBinding;
import com.norrinia.conversationfrench.R;

public class SearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchActivity target;

  private View viewCbMainLanguage;

  private View viewCbLanguage;

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    target.listSentences = Utils.findRequiredViewAsType(source, R.id.listSentences, "field 'listSentences'", RecyclerView.class);
    target.layoutLoading = Utils.findRequiredView(source, R.id.layoutLoading, "field 'layoutLoading'");
    // cb_language serves both as a field and as a listener source, so the one lookup is cast for
    // the field and also kept in viewCbLanguage.
    view = Utils.findRequiredView(source, R.id.cb_language, "field 'cb_language' and method 'onChange'");
    target.cb_language = Utils.castView(view, R.id.cb_language, "field 'cb_language'", RadioButton.class);
    viewCbLanguage = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChange(p0, p1);
      }
    });
    // cb_main_language has no activity field; it is looked up only to attach the listener.
    view = Utils.findRequiredView(source, R.id.cb_main_language, "method 'onChange'");
    viewCbMainLanguage = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChange(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local so target can be cleared before the views and listeners are
    // released.
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtSearch = null;
    target.listSentences = null;
    target.layoutLoading = null;
    target.cb_language = null;

    ((CompoundButton) viewCbLanguage).setOnCheckedChangeListener(null);
    viewCbLanguage = null;
    ((CompoundButton) viewCbMainLanguage).setOnCheckedChangeListener(null);
    viewCbMainLanguage = null;

    super.unbind();
  }
}
