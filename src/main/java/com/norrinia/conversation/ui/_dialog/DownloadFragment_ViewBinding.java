/*
 * Looks up the progress TextView by id and stores it in the DownloadFragment, throwing if the
 * layout lacks it. unbind clears that field and can run only once, because it throws when the
 * target is already null.
 */
package com.norrinia.conversation.ui._dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrinia.conversationfrench.R;

public class DownloadFragment_ViewBinding implements Unbinder {
  private DownloadFragment target;

  public DownloadFragment_ViewBinding(DownloadFragment target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", TextView.class);
  }

  @Override
  public void unbind() {
    DownloadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
  }
}
