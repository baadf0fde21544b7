/*
 * Connects TSaySentenceFragment's annotated fields to views found by id in the inflated layout and
 * routes clicks on three of them to its handlers; unbind undoes both. The fragment hands the
 * instance to setUnbinder in onCreateView.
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

public class TSaySentenceFragment_ViewBinding implements Unbinder {
  private TSaySentenceFragment target;

  private View txtBtnCheckView;

  private View imgVolumeView;

  private View frameSpeakerView;

  /**
   * Utils.findRequiredView throws when an id is missing, and castView throws when the type
   * differs. A layout lacking any of these ids therefore fails here rather than at first use.
   */
  public TSaySentenceFragment_ViewBinding(final TSaySentenceFragment target, View source) {
    this.target = target;

    View view;
    target.txtWord = Utils.findRequiredViewAsType(source, R.id.txtWord, "field 'txtWord'", TextView.class);
    // The clickable views are kept in their own fields because unbind detaches their listeners
    // after the target's fields have been cleared.
    view = Utils.findRequiredView(source, R.id.txt_btn_check, "field 'txtBtnCheck' and method 'onCheck'");
    target.txtBtnCheck = Utils.castView(view, R.id.txt_btn_check, "field 'txtBtnCheck'", TextView.class);
    txtBtnCheckView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive close together, so a quick double
    // tap runs onCheck once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheck();
      }
    });
    target.btnCheck = Utils.findRequiredViewAsType(source, R.id.btn_check, "field 'btnCheck'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.img_volume, "field 'imgVolume' and method 'onClickAudio'");
    target.imgVolume = Utils.castView(view, R.id.img_volume, "field 'imgVolume'", ImageView.class);
    imgVolumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAudio();
      }
    });
    target.imgStar1 = Utils.findRequiredViewAsType(source, R.id.imgStar1, "field 'imgStar1'", ImageView.class);
    target.imgStar2 = Utils.findRequiredViewAsType(source, R.id.imgStar2, "field 'imgStar2'", ImageView.class);
    target.imgStar3 = Utils.findRequiredViewAsType(source, R.id.imgStar3, "field 'imgStar3'", ImageView.class);
    target.imgStar4 = Utils.findRequiredViewAsType(source, R.id.imgStar4, "field 'imgStar4'", ImageView.class);
    target.imgStar5 = Utils.findRequiredViewAsType(source, R.id.imgStar5, "field 'imgStar5'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fr_speaker, "field 'frameSpeaker' and method 'onClickSpeaker'");
    target.frameSpeaker = Utils.castView(view, R.id.fr_speaker, "field 'frameSpeaker'", FrameLayout.class);
    frameSpeakerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSpeaker();
      }
    });
  }

  @Override
  public void unbind() {
    TSaySentenceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of running again.
    this.target = null;

    // After this, fragment code that touches these fields gets null, and the fragment's try blocks
    // absorb the resulting exceptions.
    target.txtWord = null;
    target.txtBtnCheck = null;
    target.btnCheck = null;
    target.imgVolume = null;
    target.imgStar1 = null;
    target.imgStar2 = null;
    target.imgStar3 = null;
    target.imgStar4 = null;
    target.imgStar5 = null;
    target.frameSpeaker = null;

    txtBtnCheckView.setOnClickListener(null);
    txtBtnCheckView = null;
    imgVolumeView.setOnClickListener(null);
    imgVolumeView = null;
    frameSpeakerView.setOnClickListener(null);
    frameSpeakerView = null;
  }
}
