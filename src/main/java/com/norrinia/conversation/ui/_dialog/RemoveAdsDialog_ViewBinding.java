/*
 * Connects the close and download buttons of a RemoveAdsDialog to its ClickLate and ClickDown
 * methods. No view is stored in the target, so unbind only detaches the two listeners. It clears
 * the target first, so a second call throws.
 */
package com.norrinia.conversation.ui._dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversationfrench.R;

public class RemoveAdsDialog_ViewBinding implements Unbinder {
  private RemoveAdsDialog target;

  private View viewClose;

  private View viewDown;

  public RemoveAdsDialog_ViewBinding(RemoveAdsDialog target, View source) {
    this.target = target;

    View view;
    // A missing btn_close makes the lookup throw with a message naming ClickLate.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'ClickLate'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickLate();
      }
    });
    // If btn_down is missing from the layout, the lookup throws with a message naming ClickDown.
    view = Utils.findRequiredView(source, R.id.btn_down, "method 'ClickDown'");
    viewDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickDown();
      }
    });
  }

  @Override
  public void unbind() {
    RemoveAdsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewDown.setOnClickListener(null);
    viewDown = null;
  }
}
