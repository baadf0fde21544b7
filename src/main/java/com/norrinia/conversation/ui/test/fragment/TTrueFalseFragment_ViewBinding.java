/*
 * Wires a TTrueFalseFragment to its layout. The constructor looks up each required view by id,
 * stores it in the fragment's fields and attaches debounced click listeners that forward to the
 * fragment's handlers. unbind reverses this by clearing the fragment's fields and detaching the
 * listeners. It may run once per binding, because a second call throws.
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

public class TTrueFalseFragment_ViewBinding implements Unbinder {
    private TTrueFalseFragment target;

    /**
     * These views hold the listeners and are kept so unbind can detach them; btn_check is held
     * only here, since the fragment has no field for it.
     */
    private View viewImgVolume;
    private View viewBtnTrue;
    private View viewBtnFalse;
    private View viewBtnCheck;

    public TTrueFalseFragment_ViewBinding(final TTrueFalseFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from source, and the quoted description
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.img_volume, "field 'imgVolume' and method 'onClickAudio'");
        target.imgVolume = Utils.castView(view, R.id.img_volume, "field 'imgVolume'", ImageView.class);
        viewImgVolume = view;
        // DebouncingOnClickListener drops a click that arrives right after one it has just
        // handled, so rapid taps run onClickAudio once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAudio();
            }
        });
        target.txtWord = Utils.findRequiredViewAsType(source, R.id.txtWord, "field 'txtWord'", TextView.class);
        target.txtMean = Utils.findRequiredViewAsType(source, R.id.txtMean, "field 'txtMean'", TextView.class);
        target.layoutCheck = Utils.findRequiredViewAsType(source, R.id.layout_check, "field 'layoutCheck'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.btnTrue, "field 'btnTrue' and method 'onClickBtnTrue'");
        target.btnTrue = view;
        viewBtnTrue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnTrue();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFalse, "field 'btnFalse' and method 'onClickBtnFalse'");
        target.btnFalse = view;
        viewBtnFalse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnFalse();
            }
        });
        // btn_check is bound only for its click, so there is no cast and no fragment field.
        view = Utils.findRequiredView(source, R.id.btn_check, "method 'onCheck'");
        viewBtnCheck = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheck();
            }
        });
    }

    @Override
    public void unbind() {
        TTrueFalseFragment target = this.target;
        // A second unbind throws here before it can dereference the listener views that the first
        // call set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgVolume = null;
        target.txtWord = null;
        target.txtMean = null;
        target.layoutCheck = null;
        target.btnTrue = null;
        target.btnFalse = null;

        // Removing the listeners stops the views from keeping the fragment reachable through the
        // anonymous listener classes.
        viewImgVolume.setOnClickListener(null);
        viewImgVolume = null;
        viewBtnTrue.setOnClickListener(null);
        viewBtnTrue = null;
        viewBtnFalse.setOnClickListener(null);
        viewBtnFalse = null;
        viewBtnCheck.setOnClickListener(null);
        viewBtnCheck = null;
    }
}
