/*
 * Drives the practice conversation list: lines are appended one at a time, and each new line
 * either plays audio or captures the user's speech. A person-to-side map splits speakers into
 * other people, shown on the left and played from lesson audio, and the practising user, shown on
 * the right. In listen mode the user's earlier recording is played back. Otherwise the user's line
 * is either recorded to a file (record mode) or sent to speech recognition, after a one-second
 * pause when the same speaker talks twice in a row. Recognised text is stored on the line and
 * diffed against the expected text when the line is bound. Finishing a user line posts an IntBox
 * with the next box index on EventBus.
 */
package com.norrinia.conversation.ui.practice.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.holder.IntBox;
import app.ui.listener.SpeechCallbackAdapter;

import com.norrinia.conversation.common.AudioRecorder;
import com.norrinia.conversation.common.ConversationAudioPlayer;
import com.norrinia.conversation.common.TextNormalizer;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.custom.speech.SpeechProgressWhiteView;
import com.norrinia.conversation.ui.custom.speech.SpeechManager;
import com.norrinia.conversation.ui.practice.PracticeActivity;
import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversation.utils.LessonDownloader;
import com.norrinia.conversation.utils.TextDiff;
import com.norrinia.conversationfrench.R;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder> {

    private List<Conversation> conversations = new ArrayList<>();
    private RxAppCompatActivity activity;
    private AudioRecorder audioRecorder;
    // true: the person's lines are shown on the left, false: they belong to the practising user
    private Map<String, Boolean> personIsLeft = new HashMap<>();
    /**
     * listenMode is checked before recordMode, so recordMode only matters when listenMode is
     * false.
     */
    private boolean listenMode = false;
    private boolean recordMode = false;
    /**
     * Counts recognition retries for the current line; it is reset to 0 for each new user line,
     * which allows exactly one retry.
     */
    private int retryCount = 0;
    private ConversationAudioPlayer audioPlayer;
    private Category category;
    private ConversationAudioPlayer.PlaybackListener playbackListener;
    private ConversationClickListener clickListener;
    /**
     * The full lesson script, kept so updatePersonMap can rebuild the side map; conversations
     * holds only the lines shown so far.
     */
    private List<Conversation> allConversations;
    /**
     * Used for inflating views, toasts, the recorder and the speech timeout, while activity
     * supplies the lifecycle for the timers.
     */
    private PracticeActivity activityRef;

    public ConversationAdapter(PracticeActivity activity) {
        this.activityRef = activity;
    }

    public ConversationAdapter setActivity(RxAppCompatActivity activity) {
        this.activity = activity;
        return this;
    }

    public ConversationAdapter setAudioPlayer(ConversationAudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
        return this;
    }

    public ConversationAdapter setPlaybackListener(ConversationAudioPlayer.PlaybackListener listener) {
        this.playbackListener = listener;
        return this;
    }

    public ConversationAdapter setCategory(Category category) {
        this.category = category;
        return this;
    }

    public void clearConversations() {
        conversations.clear();
        notifyDataSetChanged();
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    @Override
    public void onBindViewHolder(@NonNull ConversationViewHolder holder, int position) {
        Conversation conversation = conversations.get(position);
        if (personIsLeft.get(conversation.getPerson())) {
            holder.personLeft.setVisibility(View.VISIBLE);
            holder.contentLeft.setVisibility(View.VISIBLE);
            holder.personRight.setVisibility(View.GONE);
            holder.contentRight.setVisibility(View.GONE);
            holder.layoutActive.setVisibility(View.GONE);
        } else {
            holder.personLeft.setVisibility(View.GONE);
            holder.contentLeft.setVisibility(View.GONE);
            holder.personRight.setVisibility(View.VISIBLE);
            holder.contentRight.setVisibility(View.VISIBLE);
            holder.layoutActive.setVisibility(View.VISIBLE);
            holder.recording.setVisibility(conversation.isRecording() ? View.VISIBLE : View.GONE);
        }


        // A record message of six dashes shows the whole line as missed, in amber, with no error
        // panel.
        if (conversation.getRecordMessage().equalsIgnoreCase("------")) {
            holder.messageRight.setText(conversation.getContentWord());
            holder.messageRecording.setVisibility(View.GONE);
            holder.viewCheckResultVoice.setVisibility(View.VISIBLE);
            holder.viewMiss.setVisibility(View.VISIBLE);
            holder.viewError.setVisibility(View.GONE);
            holder.textMiss.setTextColor(Color.parseColor("#FFFFAD1A"));
            holder.textMiss.setText(conversation.getContentWord());
        } else {
            // Both texts are normalised before a case-insensitive compare, so differences that
            // normalisation removes still count as a match and turn the line green.
            String conversationText = TextNormalizer.normalize(conversation.getContentWord());
            String recordText = TextNormalizer.normalize(conversation.getRecordMessage());

            if (conversationText.equalsIgnoreCase(recordText)) {
                holder.messageRight.setText(conversation.getContentWord());
                holder.messageRight.setTextColor(Color.parseColor("#4CAF50"));
                holder.messageRecording.setVisibility(View.GONE);
                holder.viewCheckResultVoice.setVisibility(View.GONE);
            } else {
                holder.messageRight.setText(conversation.getContentWord());
                holder.messageRight.setTextColor(Color.parseColor("#424242"));
                // An empty record message means nothing was heard yet, so the expected text is
                // blanked and no result panel shows.
                if (!TextUtils.isEmpty(conversation.getRecordMessage())) {
                    holder.messageRecording.setVisibility(View.GONE);
                    showDiff(holder, conversationText, recordText);
                } else {
                    holder.messageRight.setText("");
                    holder.messageRecording.setVisibility(View.GONE);
                    holder.viewCheckResultVoice.setVisibility(View.GONE);
                }
            }
        }

        holder.personLeft.setText(conversation.getPerson());
        holder.personRight.setText(conversation.getPerson());
        holder.messageLeft.setText(conversation.getContentWord());
        holder.meanLeft.setText(conversation.getContentMean());
        holder.meanRight.setText(conversation.getContentMean());
    }

    /**
     * The diff pair is read by position. Words in second are struck through in the recognised text
     * under the error panel. Words in first are underlined in the expected text under the miss
     * panel. Each side is split on single spaces and is handled one word at a time.
     */
    private void showDiff(ConversationViewHolder holder, String conversation, String record) {
        holder.viewCheckResultVoice.setVisibility(View.VISIBLE);
        TextDiff.Pair<String> reference = TextDiff.diff(conversation, record);
        if (!reference.second.isEmpty()) {
            holder.textError.setText(record);
            for (String diff : reference.second.split(" ")) {
                AppHelper.strikeDifferences(holder.textError, conversation, diff);
            }

            holder.viewError.setVisibility(View.VISIBLE);
        } else {
            holder.viewError.setVisibility(View.GONE);
        }
        if (!reference.first.isEmpty()) {
            holder.viewMiss.setVisibility(View.VISIBLE);
            holder.textMiss.setText(conversation);
            for (String miss : reference.first.split(" ")) {
                AppHelper.underlineDifferences(holder.textMiss, record, miss);
            }
        } else {
            holder.viewMiss.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ConversationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ConversationViewHolder(LayoutInflater.from(activityRef).inflate(R.layout.item_practice, parent, false));
    }

    public void addConversation(Conversation conversation, int lessonBoxIndex) {
        // The previous line's speaker, or empty for the first line, decides further down whether a
        // user line waits one second before listening.
        String latest = conversations.size() > 0 ? conversations.get(conversations.size() - 1).getPerson() : "";

        boolean isNew = true;
        // The scan both detects a line already shown (same id) and clears the active and recording
        // flags on every earlier line; the full refresh after it redraws them.
        for (Conversation c : conversations) {
            if (c.getId() == conversation.getId()) {
                isNew = false;
            }
            c.setActive(false);
            c.setRecording(false);
        }
        notifyDataSetChanged();
        // A repeated line is not added again. Reporting playback complete lets the caller's flow
        // move on as if the line had played.
        if (!isNew) {
            if (playbackListener != null) {
                playbackListener.onPlaybackComplete();
            }
            return;
        }

        if (listenMode) {
            // Listen mode: lines are played back instead of being recorded
            conversation.setActive(true);
            conversations.add(conversation);
            notifyItemInserted(conversations.size() - 1);

            if (personIsLeft.get(conversation.getPerson())) {
                if (audioPlayer != null) {
                    audioPlayer.playLesson(conversation, category);
                }
            } else {
                if (audioRecorder != null) {
                    // Plays the user's earlier recording of this line, looked up by the same
                    // record name used when recording, then advances to the next box.
                    audioRecorder.playRecordingThen(LessonDownloader.getRecordName(conversation), () -> {
                        // Event for turn lessonBoxIndex to lessonBoxIndex+1
                        org.greenrobot.eventbus.EventBus.getDefault().post(new IntBox(lessonBoxIndex + 1));
                    });
                } else {
                    // Without a recorder there is nothing to replay, so the line counts as
                    // finished at once.
                    if (playbackListener != null) {
                        playbackListener.onPlaybackComplete();
                    }
                }
            }
        } else {
            // E đang dùng mic để luyện nói
            conversation.setRecordMessage("");
            conversation.setRecording(true);
            conversation.setActive(true);
            conversations.add(conversation);
            notifyItemInserted(conversations.size() - 1);
            if (personIsLeft.get(conversation.getPerson())) {
                if (audioPlayer != null) {
                    audioPlayer.playLesson(conversation, category);
                }
            } else {
                retryCount = 0;
                // For example, if two user lines follow each other, the second waits one second so
                // the user's turns stay apart; after another speaker's line, capture starts
                // immediately.
                if (latest.equalsIgnoreCase(conversation.getPerson())) {
                    if (recordMode) {
                        delayThenRecord(conversations.size() - 1, lessonBoxIndex);
                    } else {
                        delayThenRecognize(conversations.size() - 1, lessonBoxIndex);
                    }
                } else {
                    if (recordMode) {
                        startRecordingAudio(conversations.size() - 1, lessonBoxIndex);
                    } else {
                        startSpeechRecognition(conversations.size() - 1, lessonBoxIndex);
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private void delayThenRecognize(int index, int lessonBoxIndex) {
        // The timer is tied to the activity lifecycle. onErrorReturn turns any upstream error into
        // -1, which onListenDelayed treats as cancelled and ignores.
        Single.timer(1000, TimeUnit.MILLISECONDS).compose(RxLifecycleAndroid.bindActivity(activity.lifecycle())).onErrorReturn(ignored -> -1L).observeOn(AndroidSchedulers.mainThread()).subscribe(n -> onListenDelayed(index, lessonBoxIndex, n), e -> onDelayError(index, e));
    }

    @SuppressLint("CheckResult")
    private void delayThenRecord(int index, int lessonBoxIndex) {
        // Same one-second pause as delayThenRecognize, but it ends in audio recording, and an
        // error on subscribe is only logged.
        Single.timer(1000, TimeUnit.MILLISECONDS).compose(RxLifecycleAndroid.bindActivity(activity.lifecycle())).onErrorReturn(ignored -> -1L).observeOn(AndroidSchedulers.mainThread()).subscribe(n -> onRecordDelayed(index, lessonBoxIndex, n), error -> {
            error.printStackTrace();
            Log.d("recordDelay", "on throwable");
        });
    }

    private void onListenDelayed(int index, int lessonBoxIndex, Long n) {
        // -1 is the sentinel from onErrorReturn; a real timer value from Single.timer is 0.
        if (n == -1) {
            return;
        }
        // Starting capture is also skipped if the activity is closing when the pause ends.
        if (activity != null && !activity.isFinishing()) {
            startSpeechRecognition(index, lessonBoxIndex);
        }
    }

    private void onRecordDelayed(int index, int lessonBoxIndex, Long n) {
        if (n == -1) {
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            startRecordingAudio(index, lessonBoxIndex);
        }
    }

    private void startRecordingAudio(int index, int lessonBoxIndex) {
        try {
            // A failure in building the name or starting the recorder lands in the catch. The line
            // is then marked with the six-dash marker, shown as fully missed, and the lesson still
            // advances to the next box.
            String recordName = LessonDownloader.getRecordName(conversations.get(index));
            startRecorder(recordName, conversations.get(index));
        } catch (Exception e) {
            e.printStackTrace();
            conversations.get(index).setRecordMessage("------");
            conversations.get(index).setRecording(false);
            notifyItemChanged(index);

            // Event for turn lessonBoxIndex to lessonBoxIndex+1
            org.greenrobot.eventbus.EventBus.getDefault().post(new IntBox(lessonBoxIndex + 1));
        }
    }

    private void onDelayError(int index, Throwable e) {
        // In recognition mode the line is handed to the click listener with its text and position.
        // In record mode nothing happens.
        if (!recordMode) {
            if (clickListener != null) {
                clickListener.onItemClick(conversations.get(index).getContentWord(), index);
            }
        }
    }

    private void startSpeechRecognition(int index, int lessonBoxIndex) {
        try {
            // SpeechManager is a shared instance, so this listener replaces whatever listener the
            // previous line installed.
            SpeechManager.getInstance().setTimeout(2000);
            SpeechManager.getInstance().setListener(new SpeechCallbackAdapter() {
                @SuppressLint("CheckResult")
                @Override
                public void onPartialResult(String result) {
                    super.onPartialResult(result);
                    // Listening stops on the first partial result, so that result is taken as the
                    // whole answer.
                    stopListening();
                    if (TextUtils.isEmpty(result)) {
                        // For example, if the first empty result arrives with retryCount 0, a
                        // retry follows one second later and the count becomes 1. A second empty
                        // result falls to the else branch and gives up on the line.
                        if (retryCount < 1) {
                            Observable.timer(1000, TimeUnit.MILLISECONDS).compose(RxLifecycleAndroid.bindActivity(activity.lifecycle())).onErrorReturn(ignored -> -1L).observeOn(AndroidSchedulers.mainThread()).subscribe(n -> retry(index, lessonBoxIndex, n), e -> onRecognitionError(index, e));
                            Log.d("TRACKING", "on retry");
                        } else {
                            conversations.get(index).setRecording(false);
                            notifyItemChanged(index);
                            if (!recordMode) {
                                if (clickListener != null) {
                                    clickListener.onItemClick(conversations.get(index).getContentWord(), index);
                                }
                            }
                        }
                    } else {
                        // The heard text is stored for bind to diff against the expected text; the
                        // line then counts as done and the next box is signalled.
                        conversations.get(index).setRecordMessage(result);
                        conversations.get(index).setRecording(false);
                        notifyItemChanged(index);

                        // Event for turn lessonBoxIndex to lessonBoxIndex+1
                        org.greenrobot.eventbus.EventBus.getDefault().post(new IntBox(lessonBoxIndex + 1));
                    }
                }

                private void retry(int index, int lessonBoxIndex, Long n) {
                    if (n == -1) {
                        return;
                    }
                    if (activity != null && !activity.isFinishing()) {
                        // The toast asks the user to repeat before recognition restarts for the
                        // same line and box.
                        Toast.makeText(activityRef, R.string.message_say_again, Toast.LENGTH_SHORT).show();
                        retryCount++;
                        startSpeechRecognition(index, lessonBoxIndex);
                    }
                }

                private void onRecognitionError(int index, Throwable e) {
                    if (!recordMode) {
                        if (clickListener != null) {
                            clickListener.onItemClick(conversations.get(index).getContentWord(), index);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            conversations.get(index).setRecording(false);
            // Setup failure stops the indicator flag and, outside record mode, passes the line to
            // the click listener.
            if (!recordMode) {
                if (clickListener != null) {
                    clickListener.onItemClick(conversations.get(index).getContentWord(), index);
                }
            }
        }
    }

    private void startRecorder(String recordName, Conversation conversation) {
        try {
            // A new recorder replaces the field on each call, so stopRecording and later playback
            // always use the latest one. The trimmed name must match what playRecordingThen
            // receives.
            audioRecorder = new AudioRecorder(activityRef, recordName.trim());
            audioRecorder.startRecording();
            // The activity schedules its own timeout for this line.
            activityRef.scheduleSpeechTimeout(conversation);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown so that startRecordingAudio's catch marks the line missed and advances the
            // lesson.
            throw e;
        }
    }

    private void stopListening() {
        SpeechManager.getInstance().stop();
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    public void setListenMode(boolean listenMode) {
        this.listenMode = listenMode;
    }

    public ConversationAdapter setClickListener(ConversationClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public void setRecordMode(boolean recordMode) {
        this.recordMode = recordMode;
    }

    /**
     * Only people not yet in the map are added, and nothing is removed, so an earlier mapping
     * wins. For example, with person "Anna", lines by "anna" go right (false) and lines by "Ben"
     * go left (true).
     */
    public ConversationAdapter setConversations(List<Conversation> conversations, String person) {
        this.allConversations = conversations;

        for (Conversation c : conversations) {
            if (!personIsLeft.containsKey(c.getPerson())) {
                if (c.getPerson().equalsIgnoreCase(person)) {
                    personIsLeft.put(c.getPerson(), false);
                } else {
                    personIsLeft.put(c.getPerson(), true);
                }
            }
        }
        return this;
    }

    public void stopRecording() {
        // Errors from stopping are printed and swallowed, so callers can stop unconditionally.
        try {
            if (audioRecorder != null) {
                audioRecorder.stopRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setConversations, this clears the map first, so the user's role can move to another
     * person; it needs setConversations to have supplied allConversations.
     */
    public void updatePersonMap(String person) {
        personIsLeft.clear();
        for (Conversation c : allConversations) {
            if (!personIsLeft.containsKey(c.getPerson())) {
                if (c.getPerson().equalsIgnoreCase(person)) {
                    personIsLeft.put(c.getPerson(), false);
                } else {
                    personIsLeft.put(c.getPerson(), true);
                }
            }
        }
    }

    public interface ConversationClickListener {
        /**
         * Called with the line's expected text and position when recognition gives up or fails
         * outside record mode.
         */
        void onItemClick(String lessonContent, int position);
    }

    public class ConversationViewHolder extends RecyclerView.ViewHolder {
        View layoutActive;
        View item;
        View contentLeft;
        View contentRight;
        TextView personLeft;
        TextView personRight;
        TextView messageLeft;
        TextView messageRight;
        TextView meanLeft;
        TextView meanRight;
        TextView messageRecording;
        SpeechProgressWhiteView recording;
        View viewCheckResultVoice;
        View viewError;
        View viewMiss;
        TextView textError;
        TextView textMiss;

        private ConversationViewHolder(View item) {
            super(item);
            this.item = item.findViewById(R.id.item);
            layoutActive = item.findViewById(R.id.layoutActive);
            contentLeft = item.findViewById(R.id.contentLeft);
            contentRight = item.findViewById(R.id.contentRight);
            personLeft = item.findViewById(R.id.personLeft);
            personRight = item.findViewById(R.id.personRight);
            messageLeft = item.findViewById(R.id.messageLeft);
            messageRight = item.findViewById(R.id.messageRight);
            meanLeft = item.findViewById(R.id.meanLeft);
            meanRight = item.findViewById(R.id.meanRight);
            messageRecording = item.findViewById(R.id.messageRecording);
            recording = item.findViewById(R.id.recording);
            viewCheckResultVoice = item.findViewById(R.id.viewCheckResultVoice);
            textError = item.findViewById(R.id.textError);
            textMiss = item.findViewById(R.id.textMiss);
            viewError = item.findViewById(R.id.viewError);
            viewMiss = item.findViewById(R.id.viewMiss);
        }
    }
}
