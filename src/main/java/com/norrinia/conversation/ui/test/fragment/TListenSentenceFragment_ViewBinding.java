/*
 * Connects TListenSentenceFragment's annotated fields and click methods to views in its inflated
 * layout, and disconnects them in unbind. Each clickable view is looked up by ID, stored in the
 * fragment field where one exists, and given a click listener that calls the matching fragment
 * method. The same view is kept in a field of this class so unbind can remove the listener. The
 * text views and the check layout are only looked up and assigned.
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

public class TListenSentenceFragment_ViewBinding implements Unbinder {
  private TListenSentenceFragment target;

  private View volumeSlowView;

  private View volumeView;

  private View btn1View;

  private View btn2View;

  private View btn3View;

  private View checkView;

  public TListenSentenceFragment_ViewBinding(TListenSentenceFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_volume_slow, "field 'imgVolumeSlow' and method 'onClickAudioSlow'");
    // castView throws if the view found under this ID is not an ImageView.
    target.imgVolumeSlow = Utils.castView(view, R.id.img_volume_slow, "field 'imgVolumeSlow'", ImageView.class);
    volumeSlowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAudioSlow();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_volume, "field 'imgVolume' and method 'onClickAudio'");
    target.imgVolume = Utils.castView(view, R.id.img_volume, "field 'imgVolume'", ImageView.class);
    volumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAudio();
      }
    });
    target.layoutCheck = Utils.findRequiredViewAsType(source, R.id.layout_check, "field 'layoutCheck'", FrameLayout.class);
    // btn1 to btn3 are plain View fields, so the found view is assigned directly without a cast.
    view = Utils.findRequiredView(source, R.id.btn1, "field 'btn1' and method 'onClickBtn1'");
    target.btn1 = view;
    btn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtn1();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "field 'btn2' and method 'onClickBtn2'");
    target.btn2 = view;
    btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtn2();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn3, "field 'btn3' and method 'onClickBtn3'");
    target.btn3 = view;
    btn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtn3();
      }
    });
    // These three views get no listener and are only assigned.
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
    // btn_check backs a method only, so the view is kept for unbind but not stored in the
    // fragment.
    view = Utils.findRequiredView(source, R.id.btn_check, "method 'onCheck'");
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheck();
      }
    });
  }

  @Override
  public void unbind() {
    TListenSentenceFragment target = this.target;
    // Guards against a second unbind, which would otherwise run on fields that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are cleared so it no longer holds the destroyed view tree.
    target.imgVolumeSlow = null;
    target.imgVolume = null;
    target.layoutCheck = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btn3 = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;

    // Each listener captures the fragment, so removing it drops the views' reference to the
    // fragment.
    volumeSlowView.setOnClickListener(null);
    volumeSlowView = null;
    volumeView.setOnClickListener(null);
    volumeView = null;
    btn1View.setOnClickListener(null);
    btn1View = null;
    btn2View.setOnClickListener(null);
    btn2View = null;
    btn3View.setOnClickListener(null);
    btn3View = null;
    checkView.setOnClickListener(null);
    checkView = null;
  }
}
