/*
 * Fills the base screen's six shared fields from the inflated base layout, looking each view up by
 * its id. unbind sets all six back to null and may run only once.
 */
package com.norrinia.conversation.ui.base;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrinia.conversationfrench.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  /**
   * Every view is required, so a layout missing any of these ids makes the constructor throw, and
   * the cast lookups also check the view type.
   */
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.mOverLapLayout = Utils.findRequiredView(source, R.id.overlap_layout, "field 'mOverLapLayout'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mLayoutNoInternet = Utils.findRequiredView(source, R.id.layout_no_internet, "field 'mLayoutNoInternet'");
    target.btnTryAgain = Utils.findRequiredView(source, R.id.btn_try_again, "field 'btnTryAgain'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleActivity = Utils.findRequiredViewAsType(source, R.id.title_activity, "field 'mTitleActivity'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind throws instead of clearing them
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOverLapLayout = null;
    target.mProgressBar = null;
    target.mLayoutNoInternet = null;
    target.btnTryAgain = null;
    target.mToolbar = null;
    target.mTitleActivity = null;
  }
}
