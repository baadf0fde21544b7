/*
 * Shows one conversation line as a pager card: the word, its meaning, a favourite checkbox, and
 * buttons to play audio, record, speak and translate. Construction inflates the layout, picks
 * icons by unit, and fills the texts from the conversation. Taps on favourite and translate go to
 * a LearnListener, as does the permission question for record and speak. Record and speak also
 * need network and open a dialog. While attached to a window, the card is subscribed to EventBus
 * and updates its meaning text from ItemState events.
 */
package com.norrinia.conversation.ui.learn.viewhodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.common.ConversationAudioPlayer;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui._dialog.DialogRecordFragment;
import com.norrinia.conversation.ui._dialog.DialogSpeakFragment;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.utils.AppPrefs;
import com.norrinia.conversation.utils.NetworkUtils;
import com.norrinia.conversationfrench.R;

import app.data.holder.ItemState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearnView extends FrameLayout {

    @BindView(R.id.txtTitle)
    TextView     txtTitle;
    @BindView(R.id.txtMean)
    TextView     txtMean;
    @BindView(R.id.img_micro_record)
    ImageView    record;
    @BindView(R.id.img_volume)
    ImageView    volume;
    @BindView(R.id.img_micro_speak)
    ImageView    mic;
    @BindView(R.id.cbLove)
    AppCompatCheckBox cbLove;

    private Conversation conversation;
    private Context context;

    private Animation animation;
    /**
     * Unit number that selects the icon set and is passed on to the record and speak dialogs.
     */
    private int unitIndex = 1;
    private LearnListener listener;
    /**
     * Page index, compared against ItemState positions so that text updates reach only the
     * matching card.
     */
    private int position;
    private ConversationAudioPlayer audioPlayer;
    private Category category;

    public LearnView(BaseActivity activity, Conversation conversation, ConversationAudioPlayer audioPlayer, Category category, int unitIndex) {
        super(activity);
        this.conversation = conversation;
        this.context = activity;
        this.audioPlayer = audioPlayer;
        this.category = category;
        this.unitIndex =unitIndex;
        initViews();
    }

    private void initViews(){
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.item_view_learn, this, true));
        // Units 1 to 4 each set three icons, with unit 4 reusing the unit-one record selector; any
        // other value keeps the images from the layout.
        switch (unitIndex){
            case 1:
                volume.setImageResource(R.drawable.selector_btn_audio_one);
                mic.setImageResource(R.drawable.selector_btn_mic);
                record.setImageResource(R.drawable.selector_btn_record_one);
                break;
            case 2:
                volume.setImageResource(R.drawable.selector_btn_audio_two);
                mic.setImageResource(R.drawable.selector_btn_mic_two);
                record.setImageResource(R.drawable.selector_btn_record_two);
                break;
            case 3:
                volume.setImageResource(R.drawable.selector_btn_audio_three);
                mic.setImageResource(R.drawable.selector_btn_mic_three);
                record.setImageResource(R.drawable.selector_btn_record_three);
                break;
            case 4:
                volume.setImageResource(R.drawable.selector_btn_audio_four);
                mic.setImageResource(R.drawable.selector_btn_mic_four);
                record.setImageResource(R.drawable.selector_btn_record_one);
                break;
        }
        if(animation == null)
            animation = AnimationUtils.loadAnimation(context,R.anim.alpha_scale_animation);
        // With a null conversation, the texts and checkbox keep their layout values, and
        // onClickVolume does nothing.
        if(conversation != null) {
            txtMean.setText(conversation.getContentMean());
            txtTitle.setText(conversation.getContentWord());
            cbLove.setChecked(conversation.isFavorite());
            // Cards made after the switch last changed follow its saved state.
            txtMean.setVisibility(AppPrefs.isHideTranscription(context) ? View.GONE : View.VISIBLE);
        }
    }


    public LearnView setLifecycle(com.trello.rxlifecycle3.components.support.RxAppCompatActivity mLifecycle) {
        return this;
    }

    public LearnView setListener(LearnListener listener) {
        this.listener = listener;
        return this;
    }

    public LearnView setPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * Subscribing on attach and unsubscribing on detach means only cards currently in a window
     * receive ItemState events.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @OnClick(R.id.cbLove)
    protected void onClickLove() {
        if(listener != null) listener.onLoveClicked(conversation);
    }

    /**
     * Order matters: the network check comes first and shows a toast. Next, a card with no
     * listener, or whose context is not a BaseActivity, does nothing. Only when the listener
     * allows recording does the dialog open; otherwise the listener is asked for permission.
     */
    @OnClick(R.id.img_micro_record)
    protected void onClickRecord() {
        if(!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.message_no_internet, Toast.LENGTH_SHORT).show();
            return;
        }

        if(context instanceof BaseActivity && listener != null){
            if(listener.isRecordAllowed()){
                // Any exception while building or showing the dialog is printed and dropped, so
                // the tap simply has no effect.
                try {
                    DialogRecordFragment dialog = new DialogRecordFragment(context, conversation, category, unitIndex);
                    // The record dialog gets the shared player, which is null if the adapter's
                    // setAudioPlayer was not called before this card was built.
                    dialog.setPlayer(audioPlayer);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                listener.onPermissionRequired();
            }
        }
    }

    /**
     * Follows the same checks as onClickRecord but opens the speak dialog, which receives no
     * category or player.
     */
    @OnClick(R.id.img_micro_speak)
    protected void onClickSpeak() {
        if(!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.message_no_internet, Toast.LENGTH_SHORT).show();
            return;
        }

        if(context instanceof BaseActivity && listener != null){
            if(listener.isRecordAllowed()){
                try {
                    final DialogSpeakFragment dialog = new DialogSpeakFragment(context, conversation, unitIndex);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                if (listener != null) {
                    listener.onPermissionRequired();
                }
            }

        }
    }

    @OnClick(R.id.btn_translate)
    protected void onClickTranslate(){
        if(listener != null){
            listener.onTranslateClicked(conversation);
        }
    }

    @OnClick(R.id.img_volume)
    protected void onClickVolume(){
        // Playback uses the category along with the conversation; nothing happens without both a
        // player and a conversation.
        if(audioPlayer != null && conversation != null){
            audioPlayer.playLesson(conversation, category);

        }

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any failure while unsubscribing is printed, so detaching the card never throws.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface LearnListener {
        void onLoveClicked(Conversation conversation);
        void onPermissionRequired();
        boolean isRecordAllowed();
        void onTranslateClicked(Conversation conversation);
    }

    /**
     * Delivered on the main thread, so the TextView can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateView(ItemState state){
        try {
            // A non-null text targets one card: an event with text and position 2 changes only the
            // card whose position is 2. A null text is a visibility toggle that every attached
            // card acts on, and enabled means hide, so enabled true sets txtMean to GONE on all of
            // them.
            if (state.getText() != null) {
                if (state.getPosition() == position) {
                    txtMean.setText(state.getText());
                }
            } else {
                txtMean.setVisibility(state.isEnabled() ? View.GONE : View.VISIBLE);
            }
        }catch (Exception re){

        }
    }
}
