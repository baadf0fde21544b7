/*
 * Full-screen transparent dialog for practising one conversation line: the user plays the lesson
 * audio through the supplied player, records their own voice into a file named after the
 * conversation id and plays that recording back. The record and stop images swap visibility. The
 * playback image for the recording stays hidden, with its disabled image shown, until a recording
 * has been stopped. mode picks one of four drawable sets for the buttons in onCreate, and leaving
 * the window stops any recording.
 */
package com.norrinia.conversation.ui._dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.common.AudioRecorder;
import com.norrinia.conversation.common.ConversationAudioPlayer;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversationfrench.R;

public class DialogRecordFragment extends AppCompatDialog {

    @BindView(R.id.img_micro_active)
    ImageView imgActive;

    @BindView(R.id.img_micro_stop)
    ImageView imgStop;

    @BindView(R.id.img_volume)
    ImageView imgVolume;

    @BindView(R.id.img_volume_active)
    ImageView imgVolumeActive;


    @BindView(R.id.img_volume_disable)
    ImageView imgVolumeDisable;


    @BindView(R.id.img_wave)
    ImageView imgWave;

    private Context context;
    private Conversation conversation;
    private ConversationAudioPlayer player;
    private AudioRecorder recorder;
    /**
     * Overwritten by the constructor. Values 1 to 4 select a drawable set in onCreate, and any
     * other value keeps the layout's own images.
     */
    private int mode = 1;


    private Category category;

    /**
     * The player is not passed here; it must be set through setPlayer before the volume button can
     * play anything.
     */
    public DialogRecordFragment(Context context, Conversation conversation, Category category, int mode) {
        super(context);
        this.context = context;
        this.conversation = conversation;
        this.category = category;
        this.mode = mode;
    }

    /**
     * Each call replaces any earlier recorder with a new one. If creating or starting it throws,
     * the exception is only printed and the icons stay in their idle state, because the visibility
     * changes come after the start call.
     */
    @SuppressLint("CheckResult")
    private void startRecording(String captureFile) {
        try {
            recorder = new AudioRecorder(context, captureFile.trim());
            recorder.startRecording();
            imgVolumeDisable.setVisibility(View.VISIBLE);
            imgVolumeActive.setVisibility(View.GONE);
            imgActive.setVisibility(View.GONE);
            imgStop.setVisibility(View.VISIBLE);

            imgWave.setImageResource(R.drawable.ic_wave_none);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icons are reset even when no recorder exists, which leaves the recording's playback
     * image showing. onClickVolumeRecord null-checks the recorder, so a tap on it then does
     * nothing.
     */
    private void stopRecording() {
        try {
            if (recorder != null) {
                recorder.stopRecording();
            }


            imgVolumeDisable.setVisibility(View.GONE);
            imgVolumeActive.setVisibility(View.VISIBLE);
            imgActive.setVisibility(View.VISIBLE);
            imgStop.setVisibility(View.GONE);
            imgWave.setImageResource(R.drawable.ic_wave_active);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.btn_close)
    protected void ClickLate() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public DialogRecordFragment setPlayer(ConversationAudioPlayer player) {
        this.player = player;

        return this;
    }


    @OnClick(R.id.img_micro_active)
    protected void onClickMicro() {
        if (conversation != null) {
            // The capture name is the id as text, so an id of 42 gives "42"; nothing happens when
            // no conversation was given.
            String captureFile = String.format("%s", conversation.getId());
            startRecording(captureFile);
        }
    }


    @OnClick(R.id.img_micro_stop)
    protected void onClickMicroStop() {
        stopRecording();
    }


    @OnClick(R.id.img_volume)
    protected void onClickVolume() {
        if (player != null && conversation != null) {
            player.playLesson(conversation, category);
        }
    }


    @OnClick(R.id.img_volume_active)
    protected void onClickVolumeRecord() {
        // Plays the last recording made in this dialog; before the first recording the recorder is
        // null and the tap is ignored.
        if (recorder != null) {
            recorder.playRecording();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and bindings must be in place before the window and image setup below touches
        // the views.
        setContentView(R.layout.dialog_fragment_recording);
        ButterKnife.bind(this);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window != null ? window.getAttributes() : null;

        // Stretches the dialog to the whole window, centred, with a transparent background behind
        // the layout.
        if (wlp != null) {
            wlp.gravity = Gravity.CENTER;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
            window.setBackgroundDrawableResource(android.R.color.transparent);

        }

        // Mode 4 reuses mode 1's record and stop images but has its own audio images.
        switch (mode) {
            case 1:
                imgStop.setImageResource(R.drawable.selector_btn_stop_one);
                imgActive.setImageResource(R.drawable.selector_btn_record_one);
                imgVolumeActive.setImageResource(R.drawable.selector_btn_audio_one);
                imgVolume.setImageResource(R.drawable.selector_btn_audio_one);
                break;
            case 2:
                imgStop.setImageResource(R.drawable.selector_btn_stop_two);
                imgActive.setImageResource(R.drawable.selector_btn_record_two);
                imgVolumeActive.setImageResource(R.drawable.selector_btn_audio_two);
                imgVolume.setImageResource(R.drawable.selector_btn_audio_two);
                break;
            case 3:
                imgStop.setImageResource(R.drawable.selector_btn_stop_three);
                imgActive.setImageResource(R.drawable.selector_btn_record_three);
                imgVolumeActive.setImageResource(R.drawable.selector_btn_audio_three);
                imgVolume.setImageResource(R.drawable.selector_btn_audio_three);
                break;
            case 4:
                imgStop.setImageResource(R.drawable.selector_btn_stop_one);
                imgActive.setImageResource(R.drawable.selector_btn_record_one);
                imgVolumeActive.setImageResource(R.drawable.selector_btn_audio_four);
                imgVolume.setImageResource(R.drawable.selector_btn_audio_four);
                break;
            default:
                break;
        }
        // Starts with the recording's playback disabled, as no recording exists yet.
        imgVolumeDisable.setVisibility(View.VISIBLE);
        imgVolumeActive.setVisibility(View.GONE);
    }

    /**
     * Stops any ongoing recording when the dialog leaves the screen, whether it was closed or
     * dismissed.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRecording();
    }

}
