/*
 * Connects LearnView's text fields, icons and favourite checkbox to the inflated card and routes
 * each tap to the matching click method. Every view with a listener is also kept here so unbind
 * can detach it. After unbind, the card's fields are null, and a second unbind throws.
 */
package com.norrinia.conversation.ui.learn.viewhodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversationfrench.R;

public class LearnView_ViewBinding implements Unbinder {
  private LearnView target;

  private View imgMicroRecordView;

  private View imgMicroSpeakView;

  private View imgVolumeView;

  private View cbLoveView;

  private View btnTranslateView;

  /**
   * Runs once per card after the layout is inflated into it; if any of the seven ids is absent
   * from source, the lookup throws with a message naming the field or method.
   */
  public LearnView_ViewBinding(final LearnView target, View source) {
    this.target = target;

    target.txtMean = Utils.findRequiredViewAsType(source, R.id.txtMean, "field 'txtMean'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    View view;
    // One lookup serves both the record field, which castView checks is an ImageView, and its
    // click listener.
    view = Utils.findRequiredView(source, R.id.img_micro_record, "field 'record' and method 'onClickRecord'");
    target.record = Utils.castView(view, R.id.img_micro_record, "field 'record'", ImageView.class);
    imgMicroRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_volume, "field 'volume' and method 'onClickVolume'");
    target.volume = Utils.castView(view, R.id.img_volume, "field 'volume'", ImageView.class);
    imgVolumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVolume();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_micro_speak, "field 'mic' and method 'onClickSpeak'");
    target.mic = Utils.castView(view, R.id.img_micro_speak, "field 'mic'", ImageView.class);
    imgMicroSpeakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSpeak();
      }
    });
    // The checkbox still flips its own checked state on a tap; this listener only tells the card,
    // which forwards the tap to its LearnListener.
    view = Utils.findRequiredView(source, R.id.cbLove, "field 'cbLove' and method 'onClickLove'");
    target.cbLove = Utils.castView(view, R.id.cbLove, "field 'cbLove'", AppCompatCheckBox.class);
    cbLoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLove();
      }
    });
    // The translate button has no field, only a listener, so this reference is kept just for
    // unbind.
    view = Utils.findRequiredView(source, R.id.btn_translate, "method 'onClickTranslate'");
    btnTranslateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTranslate();
      }
    });
  }

  @Override
  public void unbind() {
    LearnView target = this.target;
    // Bindings are cleared only once; the view references below would be null on a second pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMean = null;
    target.txtTitle = null;
    target.record = null;
    target.volume = null;
    target.mic = null;
    target.cbLove = null;

    imgMicroRecordView.setOnClickListener(null);
    imgMicroRecordView = null;
    imgVolumeView.setOnClickListener(null);
    imgVolumeView = null;
    imgMicroSpeakView.setOnClickListener(null);
    imgMicroSpeakView = null;
    cbLoveView.setOnClickListener(null);
    cbLoveView = null;
    btnTranslateView.setOnClickListener(null);
    btnTranslateView = null;
  }
}
