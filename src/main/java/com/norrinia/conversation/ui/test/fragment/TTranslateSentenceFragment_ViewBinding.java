/*
 * Binds TTranslateSentenceFragment's five view fields and wires the volume icon and btn_check to
 * its handlers through debounced click listeners. unbind clears the fields and detaches both
 * listeners.
 */
package com.norrinia.conversation.ui.test.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversationfrench.R;
import com.google.android.flexbox.FlexboxLayout;

public class TTranslateSentenceFragment_ViewBinding implements Unbinder {
  private TTranslateSentenceFragment target;

  private View imgVolumeView;

  private View btnCheckView;

  public TTranslateSentenceFragment_ViewBinding(final TTranslateSentenceFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout, before any listener is set.
    view = Utils.findRequiredView(source, R.id.img_volume, "field 'imgVolume' and method 'onClickAudio'");
    target.imgVolume = Utils.castView(view, R.id.img_volume, "field 'imgVolume'", ImageView.class);
    imgVolumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onClickAudio throws a NullPointerException before returning, so that exception is the
        // one that leaves doClick.
        target.onClickAudio();
        throw null;
      }
    });
    target.layoutCheck = Utils.findRequiredViewAsType(source, R.id.layout_check, "field 'layoutCheck'", FrameLayout.class);
    target.txtMean = Utils.findRequiredViewAsType(source, R.id.txtMean, "field 'txtMean'", TextView.class);
    target.flexboxLayoutResult = Utils.findRequiredViewAsType(source, R.id.flexbox_layout_result, "field 'flexboxLayoutResult'", FlexboxLayout.class);
    target.flexboxLayout = Utils.findRequiredViewAsType(source, R.id.flexbox_layout, "field 'flexboxLayout'", FlexboxLayout.class);
    // btn_check has no field in the fragment. Only its click is bound, and the view is kept so
    // unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.btn_check, "method 'onCheck'");
    btnCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheck();
        throw null;
      }
    });
  }

  /**
   * Clears the five fields and both listeners, and leaves this.target as it was.
   */
  @Override
  public void unbind() {
    TTranslateSentenceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgVolume = null;
    target.layoutCheck = null;
    target.txtMean = null;
    target.flexboxLayoutResult = null;
    target.flexboxLayout = null;

    imgVolumeView.setOnClickListener(null);
    imgVolumeView = null;
    btnCheckView.setOnClickListener(null);
    btnCheckView = null;
  }
}
