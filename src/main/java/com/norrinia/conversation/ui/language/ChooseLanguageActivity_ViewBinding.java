/*
 * Connects ChooseLanguageActivity's view fields to views found in the inflated layout and wires
 * the OK button to onClickBtnOK. The constructor looks up each id and fails if a view is missing
 * or has the wrong type. unbind reverses the work: it nulls the fields and the click listener,
 * then hands over to the base binding's unbind.
 */
package com.norrinia.conversation.ui.language;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversation.ui.base.BaseActivity_ViewBinding;
import com.norrinia.conversationfrench.R;

public class ChooseLanguageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ChooseLanguageActivity target;

  private View btnOkView;

  public ChooseLanguageActivity_ViewBinding(final ChooseLanguageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rvLanguage = Utils.findRequiredViewAsType(source, R.id.rvLanguage, "field 'rvLanguage'", RecyclerView.class);
    target.unitLoading = Utils.findRequiredViewAsType(source, R.id.unitLoading, "field 'unitLoading'", FrameLayout.class);
    target.txtTitleLanguage = Utils.findRequiredViewAsType(source, R.id.txtTitleLanguage, "field 'txtTitleLanguage'", TextView.class);
    btnOkView = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onClickBtnOK'");
    target.btnOk = Utils.castView(btnOkView, R.id.btnOk, "field 'btnOk'", TextView.class);
    // A debouncing listener collapses rapid repeat taps on OK before it calls onClickBtnOK.
    btnOkView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtnOK();
      }
    });
    target.viewTop = Utils.findRequiredViewAsType(source, R.id.top, "field 'viewTop'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChooseLanguageActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLanguage = null;
    target.unitLoading = null;
    target.txtTitleLanguage = null;
    target.btnOk = null;
    target.viewTop = null;

    // The stored button reference is needed here because target.btnOk has just been set to null.
    btnOkView.setOnClickListener(null);
    btnOkView = null;

    super.unbind();
  }
}
