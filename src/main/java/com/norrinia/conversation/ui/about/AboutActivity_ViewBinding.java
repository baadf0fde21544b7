/*
 * Adds the about screen's back-button click to the base screen's field bindings. The constructor
 * lets the base binding fill the shared fields first, then attaches a debounced listener that
 * calls onNavBackPressed. unbind clears this class's listener before the base clears its fields.
 */
package com.norrinia.conversation.ui.about;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversation.ui.base.BaseActivity_ViewBinding;
import com.norrinia.conversationfrench.R;

public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AboutActivity target;

  private View btnOnBackView;

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    // The base binding throws if any shared view is missing, so the about layout must sit inside
    // the base layout.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnOnBack, "method 'onNavBackPressed'");
    btnOnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnOnBackView.setOnClickListener(null);
    btnOnBackView = null;

    // Base fields are released only after this class's own listener has been removed.
    super.unbind();
  }
}
