/*
 * Binds the category screen's list, loading overlay and empty view from the given root, after the
 * superclass constructor has bound the base activity's views. A missing view, or one of the wrong
 * type, throws. unbind clears these three fields before handing over to the superclass, and a
 * second call throws because target is already null.
 */
package com.norrinia.conversation.ui.phrasebook;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.norrinia.conversation.ui.base.BaseActivity_ViewBinding;
import com.norrinia.conversationfrench.R;

public class PhraseCategoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PhraseCategoryActivity target;

  public PhraseCategoryActivity_ViewBinding(PhraseCategoryActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rvPhraseCate = Utils.findRequiredViewAsType(source, R.id.rv_phrasebook, "field 'rvPhraseCate'", RecyclerView.class);
    target.unitLoading = Utils.findRequiredViewAsType(source, R.id.unitLoading, "field 'unitLoading'", FrameLayout.class);
    target.viewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
  }

  @Override
  public void unbind() {
    PhraseCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPhraseCate = null;
    target.unitLoading = null;
    target.viewEmpty = null;

    super.unbind();
  }
}
