/*
 * Routes clicks from a ShareAppFragment's three views to its methods: btn_close to ClickLate,
 * view_bottom to ClickDown and btn_share to shareClick. No field of the target is set, and each
 * view is kept here only so unbind can remove its listener. unbind clears the target first and
 * throws on a repeated call, so each binding can be released once.
 */
package com.norrinia.conversation.ui._dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversationfrench.R;

public class ShareAppFragment_ViewBinding implements Unbinder {
  private ShareAppFragment target;

  private View viewClose;

  private View viewBottom;

  private View viewShare;

  public ShareAppFragment_ViewBinding(ShareAppFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'ClickLate'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickLate();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_bottom, "method 'ClickDown'");
    viewBottom = view;
    // view_bottom is looked up as a plain View, since any view can take this listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickDown();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'shareClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShareAppFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are set in the constructor, so detaching here assumes unbind follows a completed
    // binding.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewBottom.setOnClickListener(null);
    viewBottom = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
