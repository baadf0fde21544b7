/*
 * Binds the practice screen's views and click handlers onto a PracticeActivity, and undoes that
 * binding later. The constructor looks up each required view in the source view and writes it into
 * a field of the target. It routes the six buttons through debouncing listeners to the activity's
 * single onClicked method. unbind must run at most once, after the constructor; it clears the
 * activity's fields and detaches every listener before handing over to the base binding.
 */
package com.norrinia.conversation.ui.practice;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversation.ui.base.BaseActivity_ViewBinding;
import com.norrinia.conversationfrench.R;

public class PracticeActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind; a null value tells unbind that the bindings are
   * already gone.
   */
  private PracticeActivity target;

  /**
   * The six clickable views are kept here only so unbind can remove their listeners; four of them
   * have no field on the activity.
   */
  private View speechButtonView;
  private View btnNextLessonView;
  private View btnReplayView;
  private View btnBackTimeLineView;
  private View btnPronunciationView;
  private View btnRecordView;

  public PracticeActivity_ViewBinding(PracticeActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each findRequiredView call fails at once with an exception quoting the given description if
    // the id is missing from the layout, so the layout must contain every id used below.
    target.listConversations = Utils.findRequiredViewAsType(source, R.id.listConversations, "field 'listConversations'", RecyclerView.class);
    target.overlapLayout = Utils.findRequiredView(source, R.id.overlap_layout, "field 'overlapLayout'");
    target.prepareLayout = Utils.findRequiredView(source, R.id.prepare_layout, "field 'prepareLayout'");
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    target.ic_reward = Utils.findRequiredViewAsType(source, R.id.ic_reward, "field 'ic_reward'", ImageView.class);
    target.txt_reward = Utils.findRequiredViewAsType(source, R.id.txt_reward, "field 'txt_reward'", TextView.class);
    target.listPersons = Utils.findRequiredViewAsType(source, R.id.listPersons, "field 'listPersons'", RecyclerView.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'layoutHeader'", FrameLayout.class);
    target.layoutTimeLine = Utils.findRequiredViewAsType(source, R.id.view_time_line, "field 'layoutTimeLine'", LinearLayout.class);
    target.layout_next_lesson = Utils.findRequiredViewAsType(source, R.id.layout_next_lesson, "field 'layout_next_lesson'", FrameLayout.class);
    View view;
    // The same view goes to the activity field and to the local field; the local copy outlives the
    // activity field being cleared in unbind.
    view = Utils.findRequiredView(source, R.id.speechButton, "field 'speechButton' and method 'onClicked'");
    target.speechButton = view;
    speechButtonView = view;
    // All six buttons call the same onClicked, so the activity has to tell them apart by the
    // clicked view. The debouncing listener filters rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    target.speechLoading = Utils.findRequiredViewAsType(source, R.id.speechLoading, "field 'speechLoading'", ProgressBar.class);
    target.speechRecording = Utils.findRequiredView(source, R.id.speechRecording, "field 'speechRecording'");
    target.titlePractice = Utils.findRequiredViewAsType(source, R.id.titlePractice, "field 'titlePractice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_next_lesson, "field 'btn_next_lesson' and method 'onClicked'");
    // castView checks the type for the TextView field, while the listener below is attached to the
    // uncast view.
    target.btn_next_lesson = Utils.castView(view, R.id.btn_next_lesson, "field 'btn_next_lesson'", TextView.class);
    btnNextLessonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    // These buttons are bound only for their click; the activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.btn_replay, "method 'onClicked'");
    btnReplayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back_time_line, "method 'onClicked'");
    btnBackTimeLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPronunciation, "method 'onClicked'");
    btnPronunciationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRecord, "method 'onClicked'");
    btnRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PracticeActivity target = this.target;
    // A second call to unbind fails here instead of clearing fields on an activity that is no
    // longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that the guard above trips on any later call.
    this.target = null;

    target.listConversations = null;
    target.overlapLayout = null;
    target.prepareLayout = null;
    target.timer = null;
    target.ic_reward = null;
    target.txt_reward = null;
    target.listPersons = null;
    target.layoutHeader = null;
    target.layoutTimeLine = null;
    target.layout_next_lesson = null;
    target.speechButton = null;
    target.speechLoading = null;
    target.speechRecording = null;
    target.titlePractice = null;
    target.btn_next_lesson = null;

    // Removing each listener drops the anonymous class's reference to the activity, so the views
    // no longer hold it.
    speechButtonView.setOnClickListener(null);
    speechButtonView = null;
    btnNextLessonView.setOnClickListener(null);
    btnNextLessonView = null;
    btnReplayView.setOnClickListener(null);
    btnReplayView = null;
    btnBackTimeLineView.setOnClickListener(null);
    btnBackTimeLineView = null;
    btnPronunciationView.setOnClickListener(null);
    btnPronunciationView = null;
    btnRecordView.setOnClickListener(null);
    btnRecordView = null;

    // The base class clears its own bindings last, after this class's bindings are gone.
    super.unbind();
  }
}
