/*
 * Connects OtherAppActivity's three view fields and two button handlers to the inflated layout,
 * and disconnects them in unbind. The constructor looks up each id in the given root view and
 * casts the image and text views to their field types. It wraps each handler in a
 * DebouncingOnClickListener, so several taps in quick succession trigger one call. The button
 * views are kept in fields so unbind can detach their listeners.
 */
package com.norrinia.conversation.ui.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversationfrench.R;

public class OtherAppActivity_ViewBinding implements Unbinder {
    private OtherAppActivity target;
    private View btnCloseView;
    private View btnDownloadView;

    public OtherAppActivity_ViewBinding(OtherAppActivity target, View view) {
        this.target = target;
        target.imgIconApp = Utils.findRequiredViewAsType(view, R.id.img_icon_app, "field 'imgIconApp'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name_app, "field 'tvName'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(view, R.id.tv_decs_app, "field 'tvDesc'", TextView.class);
        // The description string names the handler, so a missing id produces an error that says
        // which binding failed.
        View closeView = Utils.findRequiredView(view, R.id.btn_close, "method 'OnClickBtnClose'");
        btnCloseView = closeView;
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickBtnClose();
            }
        });
        View downloadView = Utils.findRequiredView(view, R.id.btn_download_now, "method 'OnClickBtnDownLoad'");
        btnDownloadView = downloadView;
        downloadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickBtnDownLoad();
            }
        });
    }

    @Override
    public void unbind() {
        OtherAppActivity target = this.target;
        // unbind may run only once; clearing target on the first call makes any second call throw
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.imgIconApp = null;
        target.tvName = null;
        target.tvDesc = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer reference it.
        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
        btnDownloadView.setOnClickListener(null);
        btnDownloadView = null;
    }
}
