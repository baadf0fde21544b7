/*
 * Connects FavoriteActivity's annotated fields and its Done-button handler to views found in a
 * given root view, and undoes that on unbind. The constructor resolves each required id, assigns
 * the view to the matching activity field and installs a click listener on the Done button that
 * calls onClickDoneTutorial. unbind clears the same fields and that listener.
 */
package com.norrinia.conversation.ui.favorite;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversation.ui.base.BaseActivity_ViewBinding;
import com.norrinia.conversationfrench.R;
import com.tubb.smrv.SwipeMenuRecyclerView;

public class FavoriteActivity_ViewBinding extends BaseActivity_ViewBinding {
    private FavoriteActivity target;

    private View btnDoneView;

    public FavoriteActivity_ViewBinding(FavoriteActivity target, View source) {
        super(target, source);
        this.target = target;
        // Each required lookup fails when the id is absent from the layout, and the quoted text
        // names the field, or the field and method, that needed it.
        target.rvFavorite = Utils.findRequiredViewAsType(source, R.id.rvFavorite, "field 'rvFavorite'", SwipeMenuRecyclerView.class);
        target.unitLoading = Utils.findRequiredViewAsType(source, R.id.unitLoading, "field 'unitLoading'", FrameLayout.class);
        target.viewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
        target.viewTutorial = Utils.findRequiredView(source, R.id.view_tutorial, "field 'viewTutorial'");
        target.imgTutorial = Utils.findRequiredViewAsType(source, R.id.img_tutorial, "field 'imgTutorial'", ImageView.class);
        // The Done view is looked up once, cast into its field and kept in btnDoneView so that
        // unbind can detach its listener. The debouncing listener filters closely repeated taps
        // before they reach the handler.
        View view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnTutorialDone' and method 'onClickDoneTutorial'");
        target.btnTutorialDone = Utils.castView(view, R.id.btn_done, "field 'btnTutorialDone'", Button.class);
        btnDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickDoneTutorial();
            }
        });
    }

    @Override
    public void unbind() {
        FavoriteActivity target = this.target;
        // Clearing target first makes a second unbind call throw instead of running twice. The
        // base class's bindings are released last, after this class's own fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvFavorite = null;
        target.unitLoading = null;
        target.viewEmpty = null;
        target.viewTutorial = null;
        target.imgTutorial = null;
        target.btnTutorialDone = null;

        btnDoneView.setOnClickListener(null);
        btnDoneView = null;

        super.unbind();
    }
}
