/*
 * Connects the dialog's fields and click handlers to the views of its inflated layout. The
 * constructor looks up each required view by id, stores icon, title and desc into the dialog's
 * fields, and attaches a debounced listener to each of the three buttons that calls back into the
 * dialog. unbind reverses all of this and may run only once.
 */
package com.norrinia.conversation.ui._dialog.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DownloadOurProductFragment_ViewBinding implements Unbinder {
  private DownloadOurProductFragment target;

  private View btnCloseView;

  private View btnDownView;

  private View btnDownBgView;

  /**
   * Each findRequiredView lookup throws if its id is missing from source, so the layout must
   * contain all six views.
   */
  public DownloadOurProductFragment_ViewBinding(DownloadOurProductFragment target, View source) {
    this.target = target;

    View view;
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, com.norrinia.conversationfrench.R.id.desc, "field 'desc'", TextView.class);
    view = Utils.findRequiredView(source, com.norrinia.conversationfrench.R.id.btn_close, "method 'ClickLate'");
    btnCloseView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls ClickLate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickLate();
      }
    });
    view = Utils.findRequiredView(source, com.norrinia.conversationfrench.R.id.btn_down, "method 'ClickDown'");
    btnDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickDown();
      }
    });
    // This second listener also calls ClickDown, so the download button and its background behave
    // the same.
    view = Utils.findRequiredView(source, com.norrinia.conversationfrench.R.id.btn_down_bg, "method 'ClickDown'");
    btnDownBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickDown();
      }
    });
  }

  @Override
  public void unbind() {
    DownloadOurProductFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.desc = null;

    // Listeners are removed so the views no longer reference the dialog once bindings are cleared.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnDownView.setOnClickListener(null);
    btnDownView = null;
    btnDownBgView.setOnClickListener(null);
    btnDownBgView = null;
  }
}
