/*
 * Wires a DownloadAppFragment to its views. The layout_down frame goes into the target's field,
 * and the close button calls ClickLate. Both btn_down and btn_down_bg call ClickDown, so either
 * view starts the same download action. Each clickable view is kept in its own field so unbind can
 * detach its listener. unbind clears the target first and throws if it runs a second time.
 */
package com.norrinia.conversation.ui._dialog;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversationfrench.R;

public class DownloadAppFragment_ViewBinding implements Unbinder {
  private DownloadAppFragment target;

  private View viewClose;

  private View viewDown;

  private View viewDownBg;

  public DownloadAppFragment_ViewBinding(DownloadAppFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no layout_down view or if that view is not a FrameLayout.
    target.layout_down = Utils.findRequiredViewAsType(source, R.id.layout_down, "field 'layout_down'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'ClickLate'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickLate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_down, "method 'ClickDown'");
    viewDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickDown();
      }
    });
    // A second view sharing the ClickDown handler, with its own debounced listener and its own
    // stored reference for unbind.
    view = Utils.findRequiredView(source, R.id.btn_down_bg, "method 'ClickDown'");
    viewDownBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickDown();
      }
    });
  }

  @Override
  public void unbind() {
    DownloadAppFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_down = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewDown.setOnClickListener(null);
    viewDown = null;
    viewDownBg.setOnClickListener(null);
    viewDownBg = null;
  }
}
