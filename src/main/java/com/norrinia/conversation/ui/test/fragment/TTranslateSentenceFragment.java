/*
 * Declares the bound views of a translate-sentence screen: a volume icon, a check frame, a meaning
 * label and two flexbox containers. It also declares click handlers for the volume icon and for
 * btn_check.
 */
package com.norrinia.conversation.ui.test.fragment;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norrinia.conversation.ui.base.BaseFragment;
import com.norrinia.conversationfrench.R;
import com.google.android.flexbox.FlexboxLayout;

public class TTranslateSentenceFragment extends BaseFragment {
    @BindView(R.id.img_volume)
    ImageView imgVolume;
    @BindView(R.id.layout_check)
    FrameLayout layoutCheck;
    @BindView(R.id.txtMean)
    TextView txtMean;
    @BindView(R.id.flexbox_layout_result)
    FlexboxLayout flexboxLayoutResult;
    @BindView(R.id.flexbox_layout)
    FlexboxLayout flexboxLayout;

    // No implementation; always throws.
    @OnClick(R.id.img_volume)
    protected void onClickAudio() {
        throw null;
    }

    // No implementation; always throws.
    @OnClick(R.id.btn_check)
    protected void onCheck() {
        throw null;
    }
}
