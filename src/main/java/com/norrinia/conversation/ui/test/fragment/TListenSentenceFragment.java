/*
 * Listening test that plays one Conversation's audio through the hosting activity and asks the
 * user which of three displayed sentences was heard. onViewCreated reads three conversations and a
 * unit number from the arguments. bindTexts shows the sentences with the heard one at a random
 * slot recorded in answerIndex, and the three option buttons record a choice in selectedIndex. The
 * check button compares the two slot numbers and reports the result, with the normalized sentence,
 * to the BaseFragment listener.
 */
package com.norrinia.conversation.ui.test.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.common.TextNormalizer;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.base.BaseFragment;
import com.norrinia.conversation.ui.test.TestActivity;
import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversationfrench.R;

public class TListenSentenceFragment extends BaseFragment {
    @BindView(R.id.img_volume_slow)
    ImageView imgVolumeSlow;
    @BindView(R.id.img_volume)
    ImageView imgVolume;
    @BindView(R.id.layout_check)
    FrameLayout layoutCheck;
    @BindView(R.id.btn1)
    View btn1;
    @BindView(R.id.btn2)
    View btn2;
    @BindView(R.id.btn3)
    View btn3;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.text2)
    TextView text2;
    @BindView(R.id.text3)
    TextView text3;

    private Conversation conversation;
    /**
     * Sentences for the wrong choices. Only conversation is null-checked before binding, so these
     * two arguments are expected whenever it is present.
     */
    private Conversation secondConversation;
    private Conversation thirdConversation;

    /**
     * Selects the colour set in applyUnitImages. The arguments overwrite it, with 0 when the key
     * is absent.
     */
    private int unitIndex = 1;
    /**
     * Slot 1, 2 or 3 that holds the heard sentence; -1 until bindTexts runs.
     */
    private int answerIndex = -1;
    /**
     * Slot chosen through onClickBtn1 to onClickBtn3; -1 until then. Because -1 matches no slot,
     * checking with no choice reports incorrect.
     */
    private int selectedIndex = -1;

    /**
     * Empty or null text gives an empty string; otherwise the text is trimmed, passed through
     * TextNormalizer and lowercased. It is used only for the sentence sent with the result.
     */
    private String normalizeText(String text) {
        return !TextUtils.isEmpty(text) ? TextNormalizer.normalize(text.trim()).toLowerCase() : "";
    }

    // Places the correct sentence at a random one of the three slots
    private void bindTexts() {
        applyUnitImages();
        answerIndex = AppHelper.randomInt(1, 3);
        // The other two sentences keep their order, second before third, in the remaining slots;
        // for example, answerIndex 2 gives second, heard, third.
        switch (answerIndex) {
            case 1:
                text1.setText(conversation.getContentWord());
                text2.setText(secondConversation.getContentWord());
                text3.setText(thirdConversation.getContentWord());
                break;
            case 2:
                text1.setText(secondConversation.getContentWord());
                text2.setText(conversation.getContentWord());
                text3.setText(thirdConversation.getContentWord());
                break;
            case 3:
                text1.setText(secondConversation.getContentWord());
                text2.setText(thirdConversation.getContentWord());
                text3.setText(conversation.getContentWord());
                break;
        }
    }

    private void applyUnitImages() {
        // Units 1 to 3 get their own images; any other value, such as 0 or 5, uses the unit-four
        // set.
        switch (unitIndex) {
            case 1:
                imgVolume.setImageResource(R.drawable.selector_btn_audio_one);
                imgVolumeSlow.setImageResource(R.drawable.selector_btn_audio_slow_one);
                layoutCheck.setBackgroundResource(R.drawable.shape_unit_one_border_button);
                break;
            case 2:
                imgVolume.setImageResource(R.drawable.selector_btn_audio_two);
                imgVolumeSlow.setImageResource(R.drawable.selector_btn_audio_slow_two);
                layoutCheck.setBackgroundResource(R.drawable.shape_unit_two_border_button);
                break;
            case 3:
                imgVolume.setImageResource(R.drawable.selector_btn_audio_three);
                imgVolumeSlow.setImageResource(R.drawable.selector_btn_audio_slow_three);
                layoutCheck.setBackgroundResource(R.drawable.shape_unit_three_border_button);
                break;
            default:
                imgVolume.setImageResource(R.drawable.selector_btn_audio_four);
                imgVolumeSlow.setImageResource(R.drawable.selector_btn_audio_slow_four);
                layoutCheck.setBackgroundResource(R.drawable.shape_unit_four_border_button);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            conversation = arguments.getParcelable("conversation");
            secondConversation = arguments.getParcelable("conversation1");
            thirdConversation = arguments.getParcelable("conversation2");
            unitIndex = arguments.getInt("unitIndex");
        }
        // Bound only when the main conversation arrived; otherwise the texts keep their layout
        // contents.
        if (conversation != null) {
            bindTexts();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_t_listen_sentense, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        return view;
    }

    @OnClick(R.id.img_volume)
    protected void onClickAudio() {
        // getActivity is null once the fragment is detached. The cast requires the host to be a
        // TestActivity.
        if (getActivity() != null) {
            ((TestActivity) getActivity()).playConversation(conversation);
        }
    }

    @OnClick(R.id.img_volume_slow)
    protected void onClickAudioSlow() {
        // Works like onClickAudio but asks the activity for slow playback, again of the heard
        // conversation only.
        if (getActivity() != null) {
            ((TestActivity) getActivity()).playConversationSlow(conversation);
        }
    }

    @OnClick(R.id.btn1)
    protected void onClickBtn1() {
        // The chosen button always gets the unit-four border, whatever the unit, and the other two
        // are reset to the plain border so only one looks selected.
        btn1.setBackgroundResource(R.drawable.shape_unit_four_border_button);
        btn2.setBackgroundResource(R.drawable.shape_border);
        btn3.setBackgroundResource(R.drawable.shape_border);
        selectedIndex = 1;
    }

    @OnClick(R.id.btn2)
    protected void onClickBtn2() {
        btn2.setBackgroundResource(R.drawable.shape_unit_four_border_button);
        btn1.setBackgroundResource(R.drawable.shape_border);
        btn3.setBackgroundResource(R.drawable.shape_border);
        selectedIndex = 2;
    }

    @OnClick(R.id.btn3)
    protected void onClickBtn3() {
        btn3.setBackgroundResource(R.drawable.shape_unit_four_border_button);
        btn1.setBackgroundResource(R.drawable.shape_border);
        btn2.setBackgroundResource(R.drawable.shape_border);
        selectedIndex = 3;
    }

    @OnClick(R.id.btn_check)
    protected void onCheck() {
        // Compares slot numbers, not texts, so two options with identical text are still told
        // apart by position.
        boolean isCorrect = selectedIndex == answerIndex;
        if (getListener() != null) {
            // The heard sentence is sent normalized, whether the answer was right or wrong.
            getListener().onResult(isCorrect, false, normalizeText(conversation.getContentWord()));
        }
    }
}
