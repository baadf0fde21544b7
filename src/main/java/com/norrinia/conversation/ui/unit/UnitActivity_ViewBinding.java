/*
 * Wires UnitActivity's view fields to views found by id under the given root, and clears them
 * again on unbind; each lookup is required, so a missing id or a wrong view type fails at bind
 * time.
 */
package com.norrinia.conversation.ui.unit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.norrinia.conversation.ui.base.BaseActivity_ViewBinding;
import com.norrinia.conversationfrench.R;

public class UnitActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UnitActivity target;

  public UnitActivity_ViewBinding(UnitActivity target, View source) {
    super(target, source);

    this.target = target;

    target.listCategories = Utils.findRequiredViewAsType(source, R.id.listCategories, "field 'listCategories'", RecyclerView.class);
    target.unitLoading = Utils.findRequiredViewAsType(source, R.id.unitLoading, "field 'unitLoading'", FrameLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.sub = Utils.findRequiredViewAsType(source, R.id.sub, "field 'sub'", TextView.class);
  }

  @Override
  public void unbind() {
    UnitActivity target = this.target;
    // A second unbind throws, because the target is dropped first and this path can run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listCategories = null;
    target.unitLoading = null;
    target.mainLayout = null;
    target.title = null;
    target.sub = null;

    // This class's fields are cleared before the base class releases its own bindings.
    super.unbind();
  }
}
