/*
 * Connects ConversationActivity to its layout. The constructor looks up each required view by id
 * into the activity's fields and routes three buttons through debounced listeners to onClicked.
 * unbind reverses this and then hands off to the base binding, which the constructor calls first.
 */
package com.norrinia.conversation.ui.conversation;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversation.ui.base.BaseActivity_ViewBinding;
import com.norrinia.conversationfrench.R;

public class ConversationActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ConversationActivity target;

  private View viewReplay;

  private View viewNextLesson;

  private View viewBackTimeLine;

  public ConversationActivity_ViewBinding(final ConversationActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // message.
    target.listConversations = Utils.findRequiredViewAsType(source, R.id.listConversations, "field 'listConversations'", RecyclerView.class);
    target.overlapLayout = Utils.findRequiredView(source, R.id.overlap_layout, "field 'overlapLayout'");
    target.prepareLayout = Utils.findRequiredView(source, R.id.prepare_layout, "field 'prepareLayout'");
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'layoutHeader'", FrameLayout.class);
    target.layout_next_lesson = Utils.findRequiredViewAsType(source, R.id.layout_next_lesson, "field 'layout_next_lesson'", FrameLayout.class);
    target.layoutTimeLine = Utils.findRequiredViewAsType(source, R.id.view_time_line, "field 'layoutTimeLine'", LinearLayout.class);
    viewReplay = Utils.findRequiredView(source, R.id.btn_replay, "method 'onClicked'");
    // The debounced listener drops a quick repeated tap. All three buttons forward the tapped
    // view, so onClicked switches on its id.
    viewReplay.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    viewNextLesson = Utils.findRequiredView(source, R.id.btn_next_lesson, "method 'onClicked'");
    viewNextLesson.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    viewBackTimeLine = Utils.findRequiredView(source, R.id.btn_back_time_line, "method 'onClicked'");
    viewBackTimeLine.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ConversationActivity target = this.target;
    // A second unbind fails, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is what the activity's null check on listConversations detects after
    // unbinding.
    target.listConversations = null;
    target.overlapLayout = null;
    target.prepareLayout = null;
    target.timer = null;
    target.layoutHeader = null;
    target.layout_next_lesson = null;
    target.layoutTimeLine = null;

    // Listeners are detached before the references are dropped, so the buttons no longer call into
    // the activity.
    viewReplay.setOnClickListener(null);
    viewReplay = null;
    viewNextLesson.setOnClickListener(null);
    viewNextLesson = null;
    viewBackTimeLine.setOnClickListener(null);
    viewBackTimeLine = null;

    super.unbind();
  }
}
