/*
 * Binds TimeLineActivity's title, meaning and four timeline blocks to views in its layout, after
 * the base binding has run. Each lookup is required, so a layout missing any of these ids fails
 * while binding. unbind clears the same fields and then delegates to the base unbind.
 */
package com.norrinia.conversation.ui.timeline;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.norrinia.conversation.ui.base.BaseActivity_ViewBinding;
import com.norrinia.conversation.ui.timeline.view.TimeLineBlockView;
import com.norrinia.conversationfrench.R;

public class TimeLineActivity_ViewBinding extends BaseActivity_ViewBinding {
    private TimeLineActivity target;

    public TimeLineActivity_ViewBinding(TimeLineActivity target, View source) {
        super(target, source);

        this.target = target;

        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.txtMean = Utils.findRequiredViewAsType(source, R.id.txtMean, "field 'txtMean'", TextView.class);
        target.blockConversation = Utils.findRequiredViewAsType(source, R.id.blockConversation, "field 'blockConversation'", TimeLineBlockView.class);
        target.blockLearning = Utils.findRequiredViewAsType(source, R.id.blockLearning, "field 'blockLearning'", TimeLineBlockView.class);
        target.blockTesting = Utils.findRequiredViewAsType(source, R.id.blockTesting, "field 'blockTesting'", TimeLineBlockView.class);
        target.blockPractice = Utils.findRequiredViewAsType(source, R.id.blockPractice, "field 'blockPractice'", TimeLineBlockView.class);
    }

    @Override
    public void unbind() {
        TimeLineActivity target = this.target;
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtTitle = null;
        target.txtMean = null;
        target.blockConversation = null;
        target.blockLearning = null;
        target.blockTesting = null;
        target.blockPractice = null;

        // The base class clears its own bindings last, after this class's fields are set to null.
        super.unbind();
    }
}
