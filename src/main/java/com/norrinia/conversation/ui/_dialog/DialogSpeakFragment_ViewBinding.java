/*
 * Connects a DialogSpeakFragment to its views: the constructor looks up the title text, five star
 * images and the speaker frame by id and stores them in the target's fields. It then attaches
 * click listeners that forward taps on the speaker frame and the close button to the target's
 * methods. unbind reverses all of this and can run only once, because it clears target first and a
 * second call finds it null.
 */
package com.norrinia.conversation.ui._dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversationfrench.R;

public class DialogSpeakFragment_ViewBinding implements Unbinder {
  private DialogSpeakFragment target;

  /**
   * Kept only so unbind can detach the listener; the same frame is also held as
   * target.frameSpeaker.
   */
  private View viewSpeaker;

  private View viewClose;

  public DialogSpeakFragment_ViewBinding(DialogSpeakFragment target, View source) {
    this.target = target;

    View view;
    target.txtTitleBack = Utils.findRequiredViewAsType(source, R.id.txtTitleBack, "field 'txtTitleBack'", TextView.class);
    target.imgStar1 = Utils.findRequiredViewAsType(source, R.id.imgStar1, "field 'imgStar1'", ImageView.class);
    target.imgStar2 = Utils.findRequiredViewAsType(source, R.id.imgStar2, "field 'imgStar2'", ImageView.class);
    target.imgStar3 = Utils.findRequiredViewAsType(source, R.id.imgStar3, "field 'imgStar3'", ImageView.class);
    target.imgStar4 = Utils.findRequiredViewAsType(source, R.id.imgStar4, "field 'imgStar4'", ImageView.class);
    target.imgStar5 = Utils.findRequiredViewAsType(source, R.id.imgStar5, "field 'imgStar5'", ImageView.class);
    // One lookup serves both the frameSpeaker field and the click handler, and a missing id throws
    // with this description naming both uses.
    view = Utils.findRequiredView(source, R.id.fr_speaker, "field 'frameSpeaker' and method 'onClickSpeaker'");
    target.frameSpeaker = Utils.castView(view, R.id.fr_speaker, "field 'frameSpeaker'", FrameLayout.class);
    viewSpeaker = view;
    // The debounced listener ignores taps repeated in quick succession, so a fast double tap
    // reaches onClickSpeaker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSpeaker();
      }
    });
    // The close button is bound only to a method, so its view is kept in viewClose rather than in
    // a target field.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'ClickLate'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickLate();
      }
    });
  }

  @Override
  public void unbind() {
    DialogSpeakFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeated unbind fail at the check above instead
    // of clearing twice.
    this.target = null;

    target.txtTitleBack = null;
    target.imgStar1 = null;
    target.imgStar2 = null;
    target.imgStar3 = null;
    target.imgStar4 = null;
    target.imgStar5 = null;
    target.frameSpeaker = null;

    viewSpeaker.setOnClickListener(null);
    viewSpeaker = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
