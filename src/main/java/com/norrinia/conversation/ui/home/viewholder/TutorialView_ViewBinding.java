/*
 * Sets TutorialView's imageView from the layout and clears it again on unbind.
 */
package com.norrinia.conversation.ui.home.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrinia.conversationfrench.R;

public class TutorialView_ViewBinding implements Unbinder {
  private TutorialView target;

  public TutorialView_ViewBinding(TutorialView target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_tutorial, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    TutorialView target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
