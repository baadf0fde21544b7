/*
 * Binds a PreviewConversationFragment. The conversation list, the get-conversation frame and the
 * title text are found by id and placed in the target's fields, throwing if any is missing or of
 * the wrong type. The get-conversation and close buttons forward clicks to the matching target
 * methods. The two button views are held only here so unbind can remove their listeners after
 * nulling the target's fields. The target is cleared first, so a second unbind throws.
 */
package com.norrinia.conversation.ui._dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversationfrench.R;

public class PreviewConversationFragment_ViewBinding implements Unbinder {
  private PreviewConversationFragment target;

  private View viewGetConversation;

  private View viewClose;

  public PreviewConversationFragment_ViewBinding(PreviewConversationFragment target,
      View source) {
    this.target = target;

    View view;
    target.listConversations = Utils.findRequiredViewAsType(source, R.id.listConversations, "field 'listConversations'", RecyclerView.class);
    target.layout_get_conversation = Utils.findRequiredViewAsType(source, R.id.layout_get_conversation, "field 'layout_get_conversation'", FrameLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    // btn_get_conversation is a separate view from the layout_get_conversation frame bound above,
    // and only the button receives the click handler.
    view = Utils.findRequiredView(source, R.id.btn_get_conversation, "method 'onClickGetConversation'");
    viewGetConversation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGetConversation();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    PreviewConversationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listConversations = null;
    target.layout_get_conversation = null;
    target.txtTitle = null;

    viewGetConversation.setOnClickListener(null);
    viewGetConversation = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
