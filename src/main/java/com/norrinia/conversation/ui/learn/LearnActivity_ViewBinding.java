/*
 * Wires the learning screen's views to fields of LearnActivity and routes their events to its
 * handler methods, on top of the bindings the base activity class sets up. The constructor looks
 * up each view by id and stores it on the target. It also keeps its own reference to every view
 * that got a listener, so unbind can detach that listener later. Construction must happen once the
 * layout is in place, and unbind must run only once; after it, the target's fields are null and
 * the listeners are gone.
 */
package com.norrinia.conversation.ui.learn;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversation.ui.base.BaseActivity_ViewBinding;
import com.norrinia.conversationfrench.R;

public class LearnActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LearnActivity target;

  /**
   * These seven view references exist only so unbind can remove their listeners; they are non-null
   * from construction until unbind.
   */
  private View switchAutoPlayView;

  private View switchHideScriptionView;

  private View btnDoneView;

  private View btnReplayView;

  private View btnLearnView;

  private View btnSettingView;

  private View btnCloseView;

  /**
   * Any id missing from source makes Utils.findRequiredView throw, with a message naming the field
   * or method from its description string, so a layout without one of these ids fails here rather
   * than later with a null field.
   */
  public LearnActivity_ViewBinding(final LearnActivity target, View source) {
    super(target, source);

    this.target = target;

    target.listConversation = Utils.findRequiredViewAsType(source, R.id.listConversation, "field 'listConversation'", ViewPager.class);
    target.viewFinish = Utils.findRequiredView(source, R.id.viewFinish, "field 'viewFinish'");
    target.menu = Utils.findRequiredView(source, R.id.menu, "field 'menu'");
    target.progressOne = Utils.findRequiredViewAsType(source, R.id.progress_one, "field 'progressOne'", ProgressBar.class);
    target.progressTwo = Utils.findRequiredViewAsType(source, R.id.progress_two, "field 'progressTwo'", ProgressBar.class);
    target.progressThree = Utils.findRequiredViewAsType(source, R.id.progress_three, "field 'progressThree'", ProgressBar.class);
    target.progressFour = Utils.findRequiredViewAsType(source, R.id.progress_four, "field 'progressFour'", ProgressBar.class);
    View view;
    // The view is looked up once and used both for the field, via castView, which checks that it
    // is a Switch, and for the listener.
    view = Utils.findRequiredView(source, R.id.switch_auto_play, "field 'switch_auto_play' and method 'onCheckChanged'");
    target.switch_auto_play = Utils.castView(view, R.id.switch_auto_play, "field 'switch_auto_play'", Switch.class);
    switchAutoPlayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Both switches call the same onCheckChanged, so the activity tells them apart by the
        // button it receives.
        target.onCheckChanged(button, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_hide_scription, "field 'switch_hide_scription' and method 'onCheckChanged'");
    target.switch_hide_scription = Utils.castView(view, R.id.switch_hide_scription, "field 'switch_hide_scription'", Switch.class);
    switchHideScriptionView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckChanged(button, checked);
      }
    });
    target.viewTutorial = Utils.findRequiredView(source, R.id.view_tutorial, "field 'viewTutorial'");
    target.imgTutorial = Utils.findRequiredViewAsType(source, R.id.img_tutorial, "field 'imgTutorial'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnTutorialDone' and method 'onClickDoneTutorial'");
    target.btnTutorialDone = Utils.castView(view, R.id.btn_done, "field 'btnTutorialDone'", Button.class);
    btnDoneView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap calls onClickDoneTutorial
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDoneTutorial();
      }
    });
    // These four buttons have no field; they all call onClicked with the clicked view, so the
    // activity must branch on its id.
    view = Utils.findRequiredView(source, R.id.btnReplay, "method 'onClicked'");
    btnReplayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLearn, "method 'onClicked'");
    btnLearnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'onClicked'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onClicked'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LearnActivity target = this.target;
    // A second unbind throws instead of running again, since the listener references below are
    // already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listConversation = null;
    target.viewFinish = null;
    target.menu = null;
    target.progressOne = null;
    target.progressTwo = null;
    target.progressThree = null;
    target.progressFour = null;
    target.switch_auto_play = null;
    target.switch_hide_scription = null;
    target.viewTutorial = null;
    target.imgTutorial = null;
    target.btnTutorialDone = null;

    ((CompoundButton) switchAutoPlayView).setOnCheckedChangeListener(null);
    switchAutoPlayView = null;
    ((CompoundButton) switchHideScriptionView).setOnCheckedChangeListener(null);
    switchHideScriptionView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    btnReplayView.setOnClickListener(null);
    btnReplayView = null;
    btnLearnView.setOnClickListener(null);
    btnLearnView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;

    // The base bindings are cleared last, after this class's own fields.
    super.unbind();
  }
}
