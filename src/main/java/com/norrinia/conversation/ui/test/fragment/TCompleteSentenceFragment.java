/*
 * Shows a sentence from a Conversation with one word blanked out and offers four radio-button
 * choices, one of which is the removed word. createBlankSentence splits the sentence into the
 * shared words list and records blankIndex and answer. pickOptions then draws distractors from
 * what remains, so the two must run in that order. Radio clicks store the chosen text in
 * selectedAnswer, and the check button compares it with answer and reports the outcome through the
 * BaseFragment listener.
 */
package com.norrinia.conversation.ui.test.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.base.BaseFragment;
import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversationfrench.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TCompleteSentenceFragment extends BaseFragment {
    @BindView(R.id.layout_check)
    FrameLayout layoutCheck;
    @BindView(R.id.txtWord)
    TextView txtWord;
    @BindView(R.id.radioGroup1)
    RadioGroup radioGroup;
    @BindView(R.id.radio0)
    RadioButton radio0;
    @BindView(R.id.radio1)
    RadioButton radio1;
    @BindView(R.id.radio2)
    RadioButton radio2;
    @BindView(R.id.radio3)
    RadioButton radio3;

    /**
     * Cleaned-up form of the blanked word, set by createBlankSentence and written into one option
     * slot by pickOptions.
     */
    private String answer = "";
    /**
     * Text of the last checked radio button. It stays empty until a choice is made, so checking
     * with nothing chosen reports incorrect unless answer is itself empty.
     */
    private String selectedAnswer = "";
    private int blankIndex = 0;
    private static String blankMarker = "_____";
    private Conversation conversation;
    private int unitIndex = 1;

    /**
     * Words of the current sentence. After pickOptions runs it no longer holds the blanked entry.
     */
    private List<String> words = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    private void bindContent() {
        txtWord.setText(createBlankSentence());
        // getInt returns 0 when the key is absent, and applyUnitBackground handles 0 like any
        // value above 3.
        if (getArguments() != null) {
            unitIndex = getArguments().getInt("unitIndex");
        }
        applyUnitBackground();
        // Must follow createBlankSentence, which fills the words, blankIndex and answer that
        // pickOptions reads.
        String[] options = pickOptions();
        radio0.setText(options[0]);
        radio1.setText(options[1]);
        radio2.setText(options[2]);
        radio3.setText(options[3]);
    }

    // Picks four distinct other words of the sentence, then puts the answer at a random position
    private String[] pickOptions() {
        String[] options = new String[4];
        // Removing the blanked slot keeps the marker out of the distractors and shrinks words by
        // one; for example, an eight-word line leaves seven candidates.
        words.remove(blankIndex);
        Set<Integer> set = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            // The cast truncates toward zero. With 5 words left, the product lies in [0, 5), giving
            // indices 0 to 4.
            int generateIndex = (int) (Math.random() * words.size());
            // Redraws until an unused index comes up; once every word is used (a line of fewer
            // than five words) the word drawn is offered again.
            while (true) {
                if (!set.contains(generateIndex) || set.size() >= words.size())
                    break;
                generateIndex = (int) (Math.random() * words.size());
            }
            set.add(generateIndex);
            options[i] = words.get(generateIndex);
        }
        // Overwrites one of the four drawn words, so the buttons show three distractors and the
        // answer.
        int answerSlot = AppHelper.randomInt(0, 3);
        options[answerSlot] = answer;
        return options;
    }

    private void applyUnitBackground() {
        switch (unitIndex) {
            case 1:
                layoutCheck.setBackgroundResource(R.drawable.shape_unit_one_border_button);
                break;
            case 2:
                layoutCheck.setBackgroundResource(R.drawable.shape_unit_two_border_button);
                break;
            case 3:
                layoutCheck.setBackgroundResource(R.drawable.shape_unit_three_border_button);
                break;
            default:
                layoutCheck.setBackgroundResource(R.drawable.shape_unit_four_border_button);
                break;
        }
    }

    // Replaces a random word (never the first) with the blank marker and keeps it as the answer
    private String createBlankSentence() {
        words = new ArrayList<>(Arrays.asList(conversation.getContentWord().split(" ")));
        int size = words.size();
        blankIndex = AppHelper.randomInt(1, size - 1);
        String word = words.get(blankIndex);
        // Strips every character that is not a letter, digit, space or one of the listed
        // punctuation marks; for example, «bonjour» becomes bonjour. The %s format returns the
        // cleaned string unchanged.
        answer = String.format("%s", word.replaceAll("[^\\p{L}0-9'?!@#$%^&*,. ]", ""));
        // The marker replaces the word in place, so the joined sentence keeps the original word
        // order with single spaces between words.
        words.set(blankIndex, blankMarker);
        return TextUtils.join(" ", words);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            conversation = arguments.getParcelable("conversation");
        }
        // Without a conversation argument nothing is bound, and the views keep their layout
        // contents.
        if (conversation != null) {
            bindContent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_t_complete_sentense, container, false);
        // Views are bound here, before onViewCreated fills them. The unbinder is handed to
        // BaseFragment through setUnbinder.
        setUnbinder(ButterKnife.bind(this, view));
        return view;
    }

    @OnClick(R.id.btn_check)
    protected void onCheck(){
        // Case is ignored, so "Maison" matches "maison". The comparison uses the button's text,
        // which is the exact answer string on the button that got the answer slot.
        boolean isCorrect = answer.equalsIgnoreCase(selectedAnswer);
        if (getListener() != null) {
            getListener().onResult(isCorrect, false, answer);
        }
    }

    @OnClick({R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3})
    public void onRadioButtonClicked(RadioButton radioButton) {
        // Only a click that leaves the button checked updates selectedAnswer.
        boolean checked = radioButton.isChecked();
        switch (radioButton.getId()) {
            case R.id.radio0:
                if (checked)
                    selectedAnswer = radio0.getText().toString();
                break;
            case R.id.radio1:
                if (checked)
                    selectedAnswer = radio1.getText().toString();
                break;
            case R.id.radio2:
                if (checked)
                    selectedAnswer = radio2.getText().toString();
                break;
            case R.id.radio3:
                if (checked)
                    selectedAnswer = radio3.getText().toString();
                break;
            default:
                break;
        }
    }
}
