/*
 * Shows one conversation's word and scores the user's spoken attempt at it as one to five stars,
 * colored by unit. onViewCreated reads the conversation and unitIndex from the arguments. When a
 * conversation is present, setupSpeaker builds the MicIndicator, fills the word and applies unit
 * styling. A mic tap passes network and permission checks before startRecording, which builds one
 * SpeechController on first use and reuses it; its listener callbacks share micIndicator, micLevel
 * and attemptCount with the fragment. onCheck and onDestroyView stop recognition, and onCheck also
 * reports to the listener returned by getListener.
 */
package com.norrinia.conversation.ui.test.fragment;

import android.annotation.SuppressLint;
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
import com.norrinia.conversation.ui.speech.recognition.MicIndicator;
import com.norrinia.conversation.ui.speech.recognition.SpeechController;
import com.norrinia.conversation.ui.speech.recognition.SpeechListener;
import com.norrinia.conversation.ui.test.TestActivity;
import com.norrinia.conversation.utils.NetworkUtils;
import com.norrinia.conversationfrench.R;

public class TSaySentenceFragment extends BaseFragment {
    @BindView(R.id.txtWord)
    TextView txtWord;
    @BindView(R.id.txt_btn_check)
    TextView txtBtnCheck;
    @BindView(R.id.btn_check)
    FrameLayout btnCheck;
    @BindView(R.id.img_volume)
    ImageView imgVolume;
    @BindView(R.id.imgStar1)
    ImageView imgStar1;
    @BindView(R.id.imgStar2)
    ImageView imgStar2;
    @BindView(R.id.imgStar3)
    ImageView imgStar3;
    @BindView(R.id.imgStar4)
    ImageView imgStar4;
    @BindView(R.id.imgStar5)
    ImageView imgStar5;
    @BindView(R.id.fr_speaker)
    FrameLayout frameSpeaker;

    private Conversation conversation;
    /**
     * Created lazily by startRecording and kept after stop, so later sessions reuse the same
     * controller and the same listener.
     */
    SpeechController recognizer;
    MicIndicator micIndicator;
    /**
     * Resends made during the current session; onError compares it against 3 to decide whether to
     * retry.
     */
    int attemptCount = 0;
    /**
     * Last volume sent to micIndicator. onRmsChanged moves it in fixed steps, and onStart puts it
     * back to -2.
     */
    double micLevel = -2;
    /**
     * Stays 1 only when there are no arguments. Bundle.getInt returns 0 for a missing key, and 0
     * falls to the default branches of getStarDrawable and updateUnitStyle.
     */
    private int unitIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_t_say_sentense, container, false);
        setUnbinder(ButterKnife.bind(this, rootView));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            conversation = bundle.getParcelable("conversation");
            unitIndex = bundle.getInt("unitIndex");

        }
        // micIndicator is created only in setupSpeaker. startRecording dereferences it, so
        // the mic button needs conversation to have been supplied.
        if (conversation != null) {
            setupSpeaker();
        }
    }

    /**
     * Fills the first numberStar circles with the unit color and grays the rest. For 3, circles
     * one to three are colored and four and five are gray. Any value outside 1 to 5 grays all
     * five. Exceptions are swallowed, so a call after the views are unbound and nulled does
     * nothing visible.
     */
    private void showStars(int numberStar) {
        try {
            switch (numberStar) {
                case 1:
                    imgStar1.setImageResource(getStarDrawable());
                    imgStar2.setImageResource(R.drawable.shape_oval_gray);
                    imgStar3.setImageResource(R.drawable.shape_oval_gray);
                    imgStar4.setImageResource(R.drawable.shape_oval_gray);
                    imgStar5.setImageResource(R.drawable.shape_oval_gray);
                    break;
                case 2:
                    imgStar1.setImageResource(getStarDrawable());
                    imgStar2.setImageResource(getStarDrawable());
                    imgStar3.setImageResource(R.drawable.shape_oval_gray);
                    imgStar4.setImageResource(R.drawable.shape_oval_gray);
                    imgStar5.setImageResource(R.drawable.shape_oval_gray);
                    break;
                case 3:
                    imgStar1.setImageResource(getStarDrawable());
                    imgStar2.setImageResource(getStarDrawable());
                    imgStar3.setImageResource(getStarDrawable());
                    imgStar4.setImageResource(R.drawable.shape_oval_gray);
                    imgStar5.setImageResource(R.drawable.shape_oval_gray);
                    break;
                case 4:
                    imgStar1.setImageResource(getStarDrawable());
                    imgStar2.setImageResource(getStarDrawable());
                    imgStar3.setImageResource(getStarDrawable());
                    imgStar4.setImageResource(getStarDrawable());
                    imgStar5.setImageResource(R.drawable.shape_oval_gray);
                    break;
                case 5:
                    imgStar1.setImageResource(getStarDrawable());
                    imgStar2.setImageResource(getStarDrawable());
                    imgStar3.setImageResource(getStarDrawable());
                    imgStar4.setImageResource(getStarDrawable());
                    imgStar5.setImageResource(getStarDrawable());
                    break;
                default:
                    imgStar1.setImageResource(R.drawable.shape_oval_gray);
                    imgStar2.setImageResource(R.drawable.shape_oval_gray);
                    imgStar3.setImageResource(R.drawable.shape_oval_gray);
                    imgStar4.setImageResource(R.drawable.shape_oval_gray);
                    imgStar5.setImageResource(R.drawable.shape_oval_gray);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Units 1 and 2 get their own star shape. Every other value, including 3, 4 and 0, uses the
     * third shape.
     */
    private int getStarDrawable() {
        switch (unitIndex) {
            case 1:
                return R.drawable.shape_oval_one;
            case 2:
                return R.drawable.shape_oval_two;
            default:
                return R.drawable.shape_oval_three;
        }
    }

    /**
     * Passes the conversation field as it stands, which is null when no arguments were given.
     */
    @OnClick(R.id.img_volume)
    protected void onClickAudio() {
        if (getActivity() != null) {
            ((TestActivity) getActivity()).playConversation(conversation);
        }
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.fr_speaker)
    protected void onClickSpeaker() {
        // Network is checked first, so without a connection neither the permission check nor
        // recording is reached.
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            showToast(R.string.message_no_internet);
            return;
        }
        // getActivity() must return a TestActivity or null. Any other type fails this cast.
        TestActivity activity = (TestActivity) getActivity();
        if (activity != null) {
            if (activity.getAudioPermission().hasPermissions()) {
                startRecording();
            } else {
                // Only requests the permission. Recording does not start here, so the user taps
                // again after granting.
                activity.requestRecordPermission();
            }
        }
    }

    /**
     * Called only with conversation set. A missing record permission is requested here, but setup
     * goes on either way so the screen is filled before the grant. requireContext throws if the
     * fragment is not attached.
     */
    private void setupSpeaker() {
        TestActivity activity = (TestActivity) getActivity();
        if (activity != null) {
            if (!activity.getAudioPermission().hasPermissions()) {
                activity.requestRecordPermission();
            }
        }
        micIndicator = new MicIndicator(requireContext(), frameSpeaker, unitIndex);
        micIndicator.setTint(-941773062);
        txtWord.setText(conversation.getContentWord());
        updateUnitStyle();
    }

    /**
     * Returns an empty string for a null or empty word. Otherwise the word is trimmed before
     * TextNormalizer sees it. The same text goes out on the first send and on every resend.
     */
    private String getWordToRecognize() {
        String word = "";
        if (!TextUtils.isEmpty(conversation.getContentWord())) {
            word = TextNormalizer.normalize(conversation.getContentWord().trim());
        }
        return word;
    }

    /**
     * While the indicator shows speaking, a tap resends the word and counts an attempt instead of
     * starting over; if the recognizer was never built, that tap does nothing. Otherwise the
     * recognizer is built once, the word is sent and the indicator switches to speaking.
     */
    public void startRecording() {
        if (micIndicator.isSpeaking()) {
            if (recognizer != null) {
                recognizer.sendText(getWordToRecognize());
                attemptCount++;
            }
            return;
        }

        if (recognizer == null) {
            recognizer = new SpeechController(requireContext(), new SpeechListener() {
                // Marks the session as speaking and restarts the level animation from -2, so each
                // session starts from the same floor.
                @Override
                public void onStart() {
                    try {
                        micIndicator.setSpeaking(true);
                        micLevel = -2;
                        micIndicator.setVolume(micLevel);
                    } catch (Exception e) {
                    }
                }

                // Thresholds are strict. 0.95 gives 5, exactly 0.92 gives 4, 0.7 gives 3 and 0.5
                // gives 2. A value of 0.4 or below, even a negative one, gives 1, so a result
                // never shows zero stars.
                @Override
                public void onResult(double percentage, String originWord) {
                    int numberStar = 1;
                    if (percentage > 0.92) {
                        numberStar = 5;
                    } else if (percentage > 0.8) {
                        numberStar = 4;
                    } else if (percentage > 0.6) {
                        numberStar = 3;
                    } else if (percentage > 0.4) {
                        numberStar = 2;
                    }

                    // All steps share one try. If txtBtnCheck has already been unbound, the stop,
                    // the counter reset and the idle state above it have still run.
                    try {
                        showStars(numberStar);
                        recognizer.stop();
                        // attemptCount returns to 0 here and when the retries give up.
                        attemptCount = 0;
                        micIndicator.showIdleState();
                        txtBtnCheck.setText(getString(R.string.string_go));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(String message) {
                    try {
                        // From attemptCount 0, errors retry at counts 0 to 3, so there are four
                        // resends before giving up. Giving up resets attemptCount, so the next
                        // session retries again.
                        if (attemptCount > 3) {
                            attemptCount = 0;
                            if (micIndicator.isSpeaking()) {
                                micIndicator.showIdleState();
                                recognizer.stop();
                            }
                            return;
                        }
                        // attempt again
                        recognizer.sendText(getWordToRecognize());
                        attemptCount++;
                    } catch (Exception e) {
                    }
                }

                // Smooths the indicator: the level rises by 0.9 while the input is above it and
                // falls by 0.4 otherwise. From -2 with rmsdB 5 it goes -1.1, -0.2, 0.7 and so on
                // until it passes 5, then swings around it. With rmsdB -10 it drops to -2.4, then
                // -2.8.
                @Override
                public void onRmsChanged(double rmsdB) {
                    try {
                        double volume;
                        if (rmsdB > micLevel) {
                            volume = micLevel + 0.9;
                        } else {
                            volume = micLevel - 0.4;
                        }
                        micIndicator.setVolume(volume);
                        micLevel = volume;
                    } catch (Exception e) {
                    }
                }
            });
        }

        // Reached on the first tap and on any tap made while the indicator is not speaking.
        recognizer.sendText(getWordToRecognize());
        micIndicator.showSpeakingState();
    }

    /**
     * Stops any session and idles the indicator, then reports true, true, null whatever the stars
     * showed. The recognizer stays non-null and is reused by the next startRecording.
     */
    @OnClick(R.id.txt_btn_check)
    protected void onCheck() {
        if (recognizer != null) {
            recognizer.stop();
        }

        if (micIndicator != null) {
            micIndicator.showIdleState();
        }

        if (getListener() != null) {
            getListener().onResult(true, true, null);
        }
    }

    @Override
    public void onDestroyView() {
        // Recognition is stopped with the view, so no callback outlives the unbind.
        if (recognizer != null) {
            recognizer.stop();
        }
        super.onDestroyView();
    }

    /**
     * Units 1 to 3 map to their own audio icon and check-button border. Any other value, including
     * 0, uses the fourth set.
     */
    private void updateUnitStyle() {
        switch (unitIndex) {
            case 1:
                imgVolume.setImageResource(R.drawable.selector_btn_audio_one);
                btnCheck.setBackgroundResource(R.drawable.shape_unit_one_border_button);
                break;
            case 2:
                imgVolume.setImageResource(R.drawable.selector_btn_audio_two);
                btnCheck.setBackgroundResource(R.drawable.shape_unit_two_border_button);
                break;
            case 3:
                imgVolume.setImageResource(R.drawable.selector_btn_audio_three);
                btnCheck.setBackgroundResource(R.drawable.shape_unit_three_border_button);
                break;
            default:
                imgVolume.setImageResource(R.drawable.selector_btn_audio_four);
                btnCheck.setBackgroundResource(R.drawable.shape_unit_four_border_button);
                break;
        }
    }
}
