/*
 * Full-screen dialog that asks the user to say one conversation phrase and scores the attempt with
 * one to five stars. Tapping the speaker frame creates a SpeechController once, sends it the
 * phrase stripped of punctuation and puts a MicIndicator into its speaking state. A tap while
 * already speaking resends the phrase and counts an attempt. The listener maps a result score to
 * stars and nudges the indicator level as volume changes. On errors it resends the phrase until
 * the count passes three, then goes idle. style picks the indicator style and the star colour, and
 * leaving the window stops recognition.
 */
package com.norrinia.conversation.ui._dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.speech.recognition.MicIndicator;
import com.norrinia.conversation.ui.speech.recognition.SpeechController;
import com.norrinia.conversation.ui.speech.recognition.SpeechListener;
import com.norrinia.conversationfrench.R;

public class DialogSpeakFragment extends AppCompatDialog {
    private Context context;
    private Conversation conversation;
    /**
     * Passed to MicIndicator in onCreate, where values 1 to 3 also pick the star drawable; other
     * values keep shape_oval_one.
     */
    private int style = 1;
    /**
     * Drawable for lit stars; unlit stars always use shape_oval_gray.
     */
    private int shapeResId = R.drawable.shape_oval_one;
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

    @BindView(R.id.txtTitleBack)
    TextView txtTitleBack;
    /**
     * Counts resends since the last result or give-up, shared by speaker taps and error retries.
     */
    int attemptCount =0;
    /**
     * The level last sent to the indicator; onStart resets it to -2, the same value the indicator
     * is given there.
     */
    double lastVolume = -2;

    SpeechController speechRecognizer;
    MicIndicator speakerAnimator;

    public DialogSpeakFragment(Context context, Conversation conversation, int style) {
        super(context);
        this.context = context;
        this.conversation = conversation;
        this.style = style;
    }


    /**
     * Drops ? ' . , and ! and trims the ends, keeping inner spaces: " C'est bien, non ? " becomes
     * "Cest bien non". It calls into conversation without a null check, so the dialog needs a
     * conversation.
     */
    private String cleanContentWord() {
        return conversation.getContentWord().trim().replace("?", "").replace("'", "").trim().
                replace(".", "").trim().trim().replace(",", "").
                trim().trim().replace("!", "").trim();
    }


    /**
     * Lights the first n dots with shapeResId and greys the rest, so 3 gives three lit and two
     * grey. Any value outside 1 to 5 greys all five, and exceptions are swallowed.
     */
    private void showStars(int nbr_stars) {
        try {
            switch (nbr_stars) {
                case 1:
                    imgStar1.setImageResource(shapeResId);
                    imgStar2.setImageResource(R.drawable.shape_oval_gray);
                    imgStar3.setImageResource(R.drawable.shape_oval_gray);
                    imgStar4.setImageResource(R.drawable.shape_oval_gray);
                    imgStar5.setImageResource(R.drawable.shape_oval_gray);
                    break;
                case 2:
                    imgStar1.setImageResource(shapeResId);
                    imgStar2.setImageResource(shapeResId);
                    imgStar3.setImageResource(R.drawable.shape_oval_gray);
                    imgStar4.setImageResource(R.drawable.shape_oval_gray);
                    imgStar5.setImageResource(R.drawable.shape_oval_gray);
                    break;
                case 3:
                    imgStar1.setImageResource(shapeResId);
                    imgStar2.setImageResource(shapeResId);
                    imgStar3.setImageResource(shapeResId);
                    imgStar4.setImageResource(R.drawable.shape_oval_gray);
                    imgStar5.setImageResource(R.drawable.shape_oval_gray);
                    break;
                case 4:
                    imgStar1.setImageResource(shapeResId);
                    imgStar2.setImageResource(shapeResId);
                    imgStar3.setImageResource(shapeResId);
                    imgStar4.setImageResource(shapeResId);
                    imgStar5.setImageResource(R.drawable.shape_oval_gray);
                    break;
                case 5:
                    imgStar1.setImageResource(shapeResId);
                    imgStar2.setImageResource(shapeResId);
                    imgStar3.setImageResource(shapeResId);
                    imgStar4.setImageResource(shapeResId);
                    imgStar5.setImageResource(shapeResId);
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

    @OnClick(R.id.btn_close)
    protected void ClickLate() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Relies on speakerAnimator from onCreate, so it works only after the dialog has been created.
     * If the indicator is already speaking, the phrase is resent and counted as an attempt;
     * otherwise listening starts.
     */
    public void startListening() {
        if (speakerAnimator.isSpeaking()) {
            if (speechRecognizer != null){
                speechRecognizer.sendText(cleanContentWord());
                attemptCount = attemptCount +1;
            }
        } else {
            // The controller and its listener are built on the first tap only and reused
            // afterwards.
            if (speechRecognizer == null){
                speechRecognizer = new SpeechController(context, new SpeechListener() {
                    @Override
                    public void onStart() {
                        try {
                            speakerAnimator.setSpeaking(true);
                            lastVolume = -2;
                            speakerAnimator.setVolume(-2);
                        }catch (Exception e){

                        }
                    }

                    // Each bound is strictly greater than: 0.93 gives 5, 0.85 gives 4, exactly 0.8
                    // gives 3 and exactly 0.4 gives 1.
                    @Override
                    public void onResult(double points, String result) {
                        int nbr_stars = 1;
                        if (points > 0.92) {
                            nbr_stars = 5;
                        } else if (points > 0.8) {
                            nbr_stars = 4;
                        } else if (points > 0.6) {
                            nbr_stars = 3;
                        } else if (points>0.4){
                            nbr_stars = 2;
                        }else {
                            nbr_stars = 1;
                        }
                        try {
                            showStars(nbr_stars);
                            // A result ends the session: recognition stops, the attempt count is
                            // cleared and the indicator returns to idle.
                            speechRecognizer.stop();
                            attemptCount = 0;
                            speakerAnimator.showIdleState();
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onError(String error) {
                        try {
                            // Give up after more than three retries
                            if (attemptCount > 3){
                                attemptCount = 0;
                                // The recognizer is stopped only while the indicator still shows
                                // speaking.
                                if (speakerAnimator.isSpeaking()) {
                                    speakerAnimator.showIdleState();
                                    speechRecognizer.stop();
                                }
                            }else {
                                speechRecognizer.sendText(cleanContentWord());
                                attemptCount = attemptCount + 1;
                            }

                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onRmsChanged(double amplitude) {
                        double amp;
                        try {
                            // Move the indicator level a step up or down towards the new volume
                            if (amplitude > lastVolume){
                                amp = lastVolume + 0.9;
                            }else {
                                amp = lastVolume - 0.4;
                            }
                            speakerAnimator.setVolume(amp);
                            lastVolume = amp;
                        }catch (Exception e){

                        }
                    }
                });
            }
            // Each fresh start sends the cleaned phrase before switching the indicator to its
            // speaking state.
            speechRecognizer.sendText(cleanContentWord());
            speakerAnimator.showSpeakingState();
        }
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.fr_speaker)
    protected void onClickSpeaker() {
        startListening();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fragment_speak);
        ButterKnife.bind(this);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window != null ? window.getAttributes() : null;

        if (wlp != null) {
            wlp.gravity = Gravity.CENTER;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
            window.setBackgroundDrawableResource(android.R.color.transparent);

        }

        speakerAnimator = new MicIndicator(context, frameSpeaker, style);
        speakerAnimator.setTint(0xC7DDAEFA);
        // Only styles 1 to 3 change the star colour; the indicator itself was already given style
        // above.
        switch (style) {
            case 1:
                shapeResId = R.drawable.shape_oval_one;
                break;

            case 2:
                shapeResId = R.drawable.shape_oval_two;
                break;
            case 3:
                shapeResId = R.drawable.shape_oval_three;
                break;

            default:
                break;
        }
        // The title shows the phrase with its punctuation, while the recognizer receives the
        // cleaned form.
        txtTitleBack.setText(conversation.getContentWord());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // speechRecognizer stays null until the first tap, and speakerAnimator until onCreate
        // runs, hence the null checks.
        if (speechRecognizer != null){
            speechRecognizer.stop();
        }
        if (speakerAnimator != null){
            speakerAnimator.showIdleState();
        }
    }
}
