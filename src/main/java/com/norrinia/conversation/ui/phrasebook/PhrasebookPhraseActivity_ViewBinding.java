/*
 * Binds the phrase screen's list, loading overlay, empty view and header text from the given root,
 * after the superclass constructor has bound the base activity's views. A missing view, or one of
 * the wrong type, throws. unbind clears these four fields and then calls the superclass unbind. A
 * second call throws, since target is already null.
 */
package com.norrinia.conversation.ui.phrasebook;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.norrinia.conversation.ui.base.BaseActivity_ViewBinding;
import com.norrinia.conversationfrench.R;

public class PhrasebookPhraseActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PhrasebookPhraseActivity target;

  public PhrasebookPhraseActivity_ViewBinding(PhrasebookPhraseActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rvPhraseContent = Utils.findRequiredViewAsType(source, R.id.rv_phrasebook, "field 'rvPhraseContent'", RecyclerView.class);
    target.unitLoading = Utils.findRequiredViewAsType(source, R.id.unitLoading, "field 'unitLoading'", FrameLayout.class);
    // The empty view is bound as a plain View, so no type check applies to it.
    target.viewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
    target.title_header = Utils.findRequiredViewAsType(source, R.id.title_header, "field 'title_header'", TextView.class);
  }

  @Override
  public void unbind() {
    PhrasebookPhraseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPhraseContent = null;
    target.unitLoading = null;
    target.viewEmpty = null;
    target.title_header = null;

    super.unbind();
  }
}
