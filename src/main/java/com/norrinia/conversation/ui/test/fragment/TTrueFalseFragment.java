/*
 * Runs a true-or-false item: the word of one conversation is shown with either its own meaning or
 * another conversation's meaning, and the user says whether they match. onViewCreated reads
 * conversation, conversation1 and unitIndex from the arguments and then calls setupQuestion.
 * setupQuestion styles the screen, picks correctIndex at random and fills the labels, fetching a
 * missing meaning asynchronously. The True and False buttons set selectedIndex, and onCheck
 * compares it with correctIndex and reports the result with the main conversation's normalized
 * meaning.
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

public class TTrueFalseFragment extends BaseFragment {
    @BindView(R.id.img_volume)
    ImageView imgVolume;
    @BindView(R.id.txtWord)
    TextView txtWord;
    @BindView(R.id.txtMean)
    TextView txtMean;
    @BindView(R.id.btnTrue)
    View btnTrue;
    @BindView(R.id.btnFalse)
    View btnFalse;
    @BindView(R.id.layout_check)
    FrameLayout layoutCheck;

    private Conversation conversation;
    private Conversation conversation1;
    private int unitIndex = 1;
    /**
     * 1 when the shown meaning is conversation's own, so True is right. Any other value means
     * conversation1's meaning is shown, so False is right.
     */
    private int correctIndex = -1;
    /**
     * -1 until a button is tapped, then 1 for True and 0 for False, the same encoding as
     * correctIndex.
     */
    private int selectedIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_t_choose_true_false, container, false);
        setUnbinder(ButterKnife.bind(this, rootView));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            conversation = bundle.getParcelable("conversation");
            conversation1 = bundle.getParcelable("conversation1");
            unitIndex = bundle.getInt("unitIndex");
        }
        if (conversation != null) {
            setupQuestion();
        }
    }

    /**
     * Needs conversation set. It also needs conversation1 whenever correctIndex is not 1, because
     * that branch reads conversation1 without a null check.
     */
    private void setupQuestion() {
        updateUnitStyle();
        correctIndex = AppHelper.randomInt(0, 1);
        txtWord.setText(conversation.getContentWord());
        if (correctIndex == 1) {
            txtMean.setText(conversation.getContentMean());
            if (TextUtils.isEmpty(conversation.getContentMean())) {
                // When no meaning is stored it is fetched with the word's id and text. The view
                // and model are updated only if isDetached() is false when the callback runs. Failure
                // leaves the label empty.
                getBillingHelper().translate(
                        String.format("%s", conversation.getId()),
                        conversation.getContentWord(),
                        0,
                        new app.conversation.repository.Callback<String>() {
                            // The txtMean check matters because the field is null once the view is
                            // unbound. The catch covers anything else the update throws.
                            @Override
                            public void onSuccess(String value) {
                                try {
                                    if (!isDetached()) {
                                        if (conversation != null) {
                                            conversation.setContentMean(value);
                                        }
                                        if (txtMean != null) {
                                            txtMean.setText(value);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFailure() {
                            }
                        }
                );
            }

        } else {
            // Branch for a false pairing: conversation's word is shown beside conversation1's
            // meaning.
            txtMean.setText(conversation1.getContentMean());
            if (TextUtils.isEmpty(conversation1.getContentMean())) {
                // Same fetch as above, keyed by conversation1. The result is stored in
                // conversation1 and does not change what onCheck reports.
                getBillingHelper().translate(
                        String.format("%s", conversation1.getId()),
                        conversation1.getContentWord(),
                        0,
                        new app.conversation.repository.Callback<String>() {
                            @Override
                            public void onSuccess(String value) {
                                try {
                                    if (!isDetached()) {
                                        if (conversation1 != null) {
                                            conversation1.setContentMean(value);
                                        }
                                        if (txtMean != null) {
                                            txtMean.setText(value);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFailure() {
                            }
                        }
                );
            }
        }
    }

    private void updateUnitStyle() {
        switch (unitIndex) {
            case 1:
                imgVolume.setImageResource(R.drawable.selector_btn_audio_one);
                layoutCheck.setBackgroundResource(R.drawable.shape_unit_one_border_button);
                break;
            case 2:
                imgVolume.setImageResource(R.drawable.selector_btn_audio_two);
                layoutCheck.setBackgroundResource(R.drawable.shape_unit_two_border_button);
                break;
            case 3:
                imgVolume.setImageResource(R.drawable.selector_btn_audio_three);
                layoutCheck.setBackgroundResource(R.drawable.shape_unit_three_border_button);
                break;
            default:
                imgVolume.setImageResource(R.drawable.selector_btn_audio_four);
                layoutCheck.setBackgroundResource(R.drawable.shape_unit_four_border_button);
                break;
        }
    }

    /**
     * Null or empty input gives an empty string. Otherwise the word is trimmed, passed through
     * TextNormalizer, then lowercased with toLowerCase, which uses the default locale.
     */
    private String normalizeWord(String word) {
        String normalized = "";
        if (!TextUtils.isEmpty(word)) {
            normalized = TextNormalizer.normalize(word.trim());
            normalized = normalized.toLowerCase();
        }
        return normalized;
    }

    @OnClick(R.id.img_volume)
    protected void onClickAudio() {
        if (getActivity() != null) {
            ((TestActivity) getActivity()).playConversation(conversation);
        }
    }

    /**
     * The chosen button gets the unit-four border whatever unitIndex is, and the other button goes
     * back to the plain border.
     */
    @OnClick(R.id.btnTrue)
    protected void onClickBtnTrue() {
        btnTrue.setBackgroundResource(R.drawable.shape_unit_four_border_button);
        btnFalse.setBackgroundResource(R.drawable.shape_border);
        selectedIndex = 1;
    }

    @OnClick(R.id.btnFalse)
    protected void onClickBtnFalse() {
        btnFalse.setBackgroundResource(R.drawable.shape_unit_four_border_button);
        btnTrue.setBackgroundResource(R.drawable.shape_border);
        selectedIndex = 0;
    }

    /**
     * Example: with correctIndex 1, tapping True gives 1 == 1 and reports true, while tapping
     * False gives 0 and reports false. The third argument is always conversation's normalized
     * meaning, even when conversation1's meaning was shown. That meaning includes one filled in by
     * the translate callback.
     */
    @OnClick(R.id.btn_check)
    protected void onCheck() {
        boolean result = false;
        if (selectedIndex == correctIndex) {
            result = true;
        }
        if (getListener() != null) {
            getListener().onResult(result, false, normalizeWord(conversation.getContentMean()));
        }
    }
}
