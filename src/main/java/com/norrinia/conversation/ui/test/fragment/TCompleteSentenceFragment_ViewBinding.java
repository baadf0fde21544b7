/*
 * Connects TCompleteSentenceFragment's annotated fields and click methods to views in an inflated
 * layout, and removes those links again in unbind. The constructor looks up each view by ID,
 * assigns the fragment fields and attaches click listeners that forward to onRadioButtonClicked or
 * onCheck. Each view that carries a listener is also kept here so unbind can detach it. unbind may
 * run only once per instance.
 */
package com.norrinia.conversation.ui.test.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversationfrench.R;

public class TCompleteSentenceFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which nulls it so that a second unbind call is detected.
   */
  private TCompleteSentenceFragment target;

  /**
   * Kept only so unbind can clear this view's click listener.
   */
  private View radio0View;

  private View radio1View;

  private View radio2View;

  private View radio3View;

  private View checkView;

  public TCompleteSentenceFragment_ViewBinding(TCompleteSentenceFragment target, View source) {
    this.target = target;

    target.layoutCheck = Utils.findRequiredViewAsType(source, R.id.layout_check, "field 'layoutCheck'", FrameLayout.class);
    target.txtWord = Utils.findRequiredViewAsType(source, R.id.txtWord, "field 'txtWord'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup1, "field 'radioGroup'", RadioGroup.class);
    View view;
    // findRequiredView throws if the ID is missing, and this string names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.radio0, "field 'radio0' and method 'onRadioButtonClicked'");
    target.radio0 = Utils.castView(view, R.id.radio0, "field 'radio0'", RadioButton.class);
    radio0View = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
    // the previous one, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to RadioButton. If the view is of another type, it
        // fails with a message naming doClick and onRadioButtonClicked.
        target.onRadioButtonClicked(Utils.castParam(p0, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radio1, "field 'radio1' and method 'onRadioButtonClicked'");
    target.radio1 = Utils.castView(view, R.id.radio1, "field 'radio1'", RadioButton.class);
    radio1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClicked(Utils.castParam(p0, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radio2, "field 'radio2' and method 'onRadioButtonClicked'");
    target.radio2 = Utils.castView(view, R.id.radio2, "field 'radio2'", RadioButton.class);
    radio2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClicked(Utils.castParam(p0, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radio3, "field 'radio3' and method 'onRadioButtonClicked'");
    target.radio3 = Utils.castView(view, R.id.radio3, "field 'radio3'", RadioButton.class);
    radio3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClicked(Utils.castParam(p0, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
      }
    });
    // The check button has no field in the fragment, only a click method, so only the listener is
    // attached.
    view = Utils.findRequiredView(source, R.id.btn_check, "method 'onCheck'");
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheck();
      }
    });
  }

  @Override
  public void unbind() {
    TCompleteSentenceFragment target = this.target;
    // A second call throws instead of running on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the view tree be released while the fragment
    // instance lives on.
    target.layoutCheck = null;
    target.txtWord = null;
    target.radioGroup = null;
    target.radio0 = null;
    target.radio1 = null;
    target.radio2 = null;
    target.radio3 = null;

    // Each listener captures the fragment, so removing it drops the views' reference to the
    // fragment.
    radio0View.setOnClickListener(null);
    radio0View = null;
    radio1View.setOnClickListener(null);
    radio1View = null;
    radio2View.setOnClickListener(null);
    radio2View = null;
    radio3View.setOnClickListener(null);
    radio3View = null;
    checkView.setOnClickListener(null);
    checkView = null;
  }
}
