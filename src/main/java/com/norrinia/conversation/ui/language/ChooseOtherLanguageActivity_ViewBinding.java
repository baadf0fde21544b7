/*
 * Binds ChooseOtherLanguageActivity's one RecyclerView field from the inflated layout, and fails
 * when that view is missing or has the wrong type. unbind clears the field and throws if called a
 * second time, then lets the base binding release its own views.
 */
package com.norrinia.conversation.ui.language;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.norrinia.conversation.ui.base.BaseActivity_ViewBinding;
import com.norrinia.conversationfrench.R;

public class ChooseOtherLanguageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ChooseOtherLanguageActivity target;

  public ChooseOtherLanguageActivity_ViewBinding(ChooseOtherLanguageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rvLanguage = Utils.findRequiredViewAsType(source, R.id.rvLanguage, "field 'rvLanguage'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChooseOtherLanguageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLanguage = null;

    super.unbind();
  }
}
