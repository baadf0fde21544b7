/*
 * Connects FinishView's frame field and its two buttons to the inflated view; both buttons call
 * the same onClick, which branches on the view id.
 */
package com.norrinia.conversation.ui.learn.viewhodel;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversationfrench.R;

public class FinishView_ViewBinding implements Unbinder {
  private FinishView target;

  private View btnFinishView;

  private View btnNextLessonView;

  /**
   * A layout missing layout_next_lesson, btn_finish or btn_next_lesson makes the lookup throw,
   * with a message naming the field or method.
   */
  public FinishView_ViewBinding(final FinishView target, View source) {
    this.target = target;

    target.layout_next_lesson = Utils.findRequiredViewAsType(source, R.id.layout_next_lesson, "field 'layout_next_lesson'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'onClick'");
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_lesson, "method 'onClick'");
    btnNextLessonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FinishView target = this.target;
    // Unbinding twice throws, since the button references are already null after the first pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_next_lesson = null;

    // Clearing the click listeners drops the anonymous classes that hold the FinishView.
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
    btnNextLessonView.setOnClickListener(null);
    btnNextLessonView = null;
  }
}
