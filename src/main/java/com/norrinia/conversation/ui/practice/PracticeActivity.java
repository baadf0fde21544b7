/*
 * Runs a timed dialogue practice screen: it loads a category's lines, lets the learner pick which
 * speaker to play, then reveals the lines one at a time. IntBox events carrying the next line
 * index drive the sequence: the prepare countdown posts the first one, autoRun shows or cues each
 * line, and the playback and recording callbacks post the following index after short Rx timers.
 * In record mode the learner's own lines sit between start and stop cues, and isStartPending and
 * isStopPending tell the shared player's completion callback which cue ended. After the last line
 * the lesson is marked done, and the learner can replay, switch to listen mode, or leave. Events
 * are received only between onStart and onStop and are dropped while paused, so onResume reposts
 * an index to carry on.
 */
package com.norrinia.conversation.ui.practice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.common.ConversationAudioPlayer;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.custom.speech.SpeechManager;
import com.norrinia.conversation.ui.practice.adapter.ConversationAdapter;
import com.norrinia.conversation.ui.practice.adapter.PersonAdapter;
import com.norrinia.conversation.utils.PermissionHelper;
import com.norrinia.conversationfrench.R;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import app.conversation.repository.Callback;
import app.data.holder.IntBox;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the player callback so that the end of its own cue sounds, and of sounds played
 * through the adapter (which gets this activity as its listener), lands in onPlaybackComplete.
 */
public class PracticeActivity extends BaseActivity implements ConversationAudioPlayer.PlaybackListener {

    /**
     * Request code that onActivityResult matches to pick out replies from the recognizer launched
     * by startSpeechRecognition.
     */
    private static final int REQUEST_CODE_SPEECH_INPUT = 1111;
    /**
     * Extra keys written by createIntent; loadConversations reads the category back under
     * KEY_CATEGORY.
     */
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_UNIT_INDEX = "unitIndex";
    @BindView(R.id.listPersons)
    RecyclerView listPersons;

    @BindView(R.id.listConversations)
    RecyclerView listConversations;

    @BindView(R.id.titlePractice)
    TextView titlePractice;

    @BindView(R.id.layout_next_lesson)
    FrameLayout layout_next_lesson;
    @BindView(R.id.header)
    FrameLayout layoutHeader;
    @BindView(R.id.view_time_line)
    LinearLayout layoutTimeLine;
    @BindView(R.id.ic_reward)
    ImageView ic_reward;
    @BindView(R.id.txt_reward)
    TextView txt_reward;
    @BindView(R.id.btn_next_lesson)
    TextView btn_next_lesson;
    @BindView(R.id.overlap_layout)
    View overlapLayout;

    @BindView(R.id.prepare_layout)
    View prepareLayout;
    @BindView(R.id.timer)
    TextView timer;

    @BindView(R.id.speechButton)
    View speechButton;

    @BindView(R.id.speechRecording)
    View speechRecording;

    @BindView(R.id.speechLoading)
    ProgressBar speechLoading;
    /**
     * Name of the speaker the learner plays; it is null until updateTitle runs, and autoRun
     * ignores every event while it is null.
     */
    private String currentPerson;

    /**
     * currentIndex is the line last handed to autoRun, -1 before a run starts; recordIndex is the
     * adapter position whose text was sent to the recognizer, read back in onActivityResult.
     */
    private int currentIndex = -1, recordIndex = -1;
    /**
     * Record mode makes the learner's own lines wait for a spoken attempt; listen mode is set when
     * the learner moves on from a record run and replays the dialogue without recording.
     */
    private boolean isListenMode = false, isRecordMode = false;
    /**
     * One player shared with the adapter for cues and lines alike; it is released in onDestroy.
     */
    private ConversationAudioPlayer soundPlayer;
    /**
     * Set from the intent by loadConversations; onLateInitialize reads its level right after the
     * load call.
     */
    private Category category;
    private CountDownTimer prepareTimer;
    /**
     * Pending automatic stop of a recording; it is disposed before being replaced, on a speech
     * button tap, and in onStop and onDestroy.
     */
    private Disposable speechTimeout;
    /**
     * All lines of the category in dialogue order, set only when loading succeeds; indexes here
     * match adapter positions.
     */
    private List<Conversation> conversations;
    private PersonAdapter personAdapter;
    private ConversationAdapter conversationAdapter;
    private PermissionHelper permissionHelper;
    /**
     * isStartPending and isStopPending tell onPlaybackComplete which sound just ended: the
     * start cue, the stop cue, or a conversation line.
     */
    private boolean isStartPending = false, isStopPending = false;

    /**
     * Builds the launch intent; the category travels as a Parcelable extra, which is how
     * loadConversations reads it back.
     */
    public static Intent createIntent(Context context, Category category, int unitIndex) {
        Intent intent = new Intent(context, PracticeActivity.class);
        intent.putExtra(KEY_CATEGORY, category);
        intent.putExtra(KEY_UNIT_INDEX, unitIndex);
        return intent;
    }

    /**
     * Starts loading the lines, then creates the shared player with this activity as its listener.
     * The border shape follows the level: levels 1, 2 and 3 each get their own shape, and any
     * other level gets the fourth.
     */
    @Override
    protected void onLateInitialize() {
        super.onLateInitialize();

        loadConversations();

        soundPlayer = new ConversationAudioPlayer(this);
        soundPlayer.setPlaybackListener(this);

        switch (category.getLevel()) {
            case 1:
                layout_next_lesson.setBackgroundResource(R.drawable.shape_unit_one_border_button);
                break;
            case 2:
                layout_next_lesson.setBackgroundResource(R.drawable.shape_unit_two_border_button);
                break;
            case 3:
                layout_next_lesson.setBackgroundResource(R.drawable.shape_unit_three_border_button);
                break;
            default:
                layout_next_lesson.setBackgroundResource(R.drawable.shape_unit_four_border_button);
                break;
        }
    }


    /**
     * Reads the chosen speaker from the person list, so it must run after showPersons has created
     * personAdapter. Levels 2 and 3 get their own colour; level 1 and every other level get
     * colourOne.
     */
    private void updateTitle() {
        currentPerson = personAdapter.getSelected();

        titlePractice.setText(String.format("%s %s", getString(R.string.label_choose_person), currentPerson));

        switch (category.getLevel()) {
            case 2:
                titlePractice.setTextColor(ContextCompat.getColor(this, R.color.colourTwo));
                break;
            case 3:
                titlePractice.setTextColor(ContextCompat.getColor(this, R.color.colourThree));
                break;
            default:
                titlePractice.setTextColor(ContextCompat.getColor(this, R.color.colourOne));
                break;
        }

    }

    /**
     * Restores the running-lesson view: header shown, end-of-lesson timeline hidden.
     */
    private void showHeader() {
        layoutHeader.setVisibility(View.VISIBLE);
        layoutTimeLine.setVisibility(View.INVISIBLE);

    }

    /**
     * Switches to the end-of-lesson view. After a record run the next button reads listen, because
     * pressing it then starts listen mode; otherwise it reads finish and closes the screen. Each
     * of the three progress marks is written only if the category does not already have it.
     */
    private void finishLesson() {
        layoutHeader.setVisibility(View.INVISIBLE);
        layoutTimeLine.setVisibility(View.VISIBLE);

        if (isRecordMode)
            btn_next_lesson.setText(R.string.btn_listen);
        else
            btn_next_lesson.setText(R.string.btn_finish);

        if (!category.getIsPractice()) {
            getBillingHelper().markPracticed(category.getId());
        }
        if (!category.getIsLearn()) {
            // complete learning
            getBillingHelper().markLearned(category.getId());
        }
        if (!category.getIsRead()) {
            // complete reading
            getBillingHelper().markRead(category.getId());
        }
    }


    /**
     * Launches the system recognizer for free-form French speech, with the line text as the
     * prompt; the reply comes to onActivityResult under REQUEST_CODE_SPEECH_INPUT. Devices without
     * a recognizer get a toast and nothing else changes.
     */
    private void startSpeechRecognition(String record) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "fr");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fr");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.message_say_again) + "\n" + record);

        try {
            startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Sorry! Speech recognition is not supported in this device.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The first call builds the adapter, wiring it to the shared player and to this activity as
     * playback listener; tapping a line stores its position in recordIndex and opens the
     * recognizer. Later calls only remap the speaker. Either way the adapter gets the current
     * mode, the speaker chooser is hidden, and the three-second countdown starts the sequence.
     */
    private void showConversations(List<Conversation> items) {
        if (conversationAdapter == null) {
            conversationAdapter = new ConversationAdapter(this);
            conversationAdapter.setActivity(this);
            conversationAdapter.setPlaybackListener(this);
            conversationAdapter.setAudioPlayer(soundPlayer);
            conversationAdapter.setCategory(category);
            conversationAdapter.setConversations(items, currentPerson);
            conversationAdapter.setClickListener(new ConversationAdapter.ConversationClickListener() {
                @Override
                public void onItemClick(String record, int pos) {
                    recordIndex = pos;

                    startSpeechRecognition(record);
                }
            });

            RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
            listConversations.setItemAnimator(animator);
            listConversations.setHasFixedSize(false);
            listConversations.setLayoutManager(new LinearLayoutManager(this));
            listConversations.setAdapter(conversationAdapter);
        } else {
            conversationAdapter.updatePersonMap(currentPerson);
        }

        conversationAdapter.setRecordMode(isRecordMode);

        overlapLayout.setVisibility(View.GONE);


        startPrepareCountdown();
    }

    /**
     * One handler for all buttons. Record and pronunciation differ only in isRecordMode; both read
     * the chosen speaker and start the lesson.
     */
    @OnClick(value = {
            R.id.btnRecord,
            R.id.btnPronunciation,
            R.id.speechButton,
            R.id.btn_next_lesson,
            R.id.btn_replay,
            R.id.btn_back_time_line})
    @SuppressLint("CheckResult")
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.btnRecord:
                isRecordMode = true;

                updateTitle();
                showConversations(conversations);
                break;
            case R.id.btnPronunciation:
                isRecordMode = false;

                updateTitle();
                showConversations(conversations);
                break;
            case R.id.speechButton:

                // The learner ends a recording early: the button is disabled against repeat taps,
                // and the pending automatic stop is cancelled so that the two stop paths cannot
                // both run.
                speechButton.setEnabled(false);

                if (speechTimeout != null && !speechTimeout.isDisposed()) {
                    speechTimeout.dispose();
                }

                if (conversationAdapter != null) {
                    conversationAdapter.stopRecording();

                    // The short pause lets the recording stop before the stop cue starts.
                    Observable.timer(100, TimeUnit.MILLISECONDS)
                            .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                            .onErrorReturn(err -> -1L)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onManualRecordingStopped);
                }
                break;
            case R.id.btn_next_lesson:
                if (isRecordMode) {
                    isListenMode = true;
                    currentIndex = -1;
                    conversationAdapter.clearConversations();
                    conversationAdapter.setListenMode(isListenMode);
                    showHeader();
                    startPrepareCountdown();
                } else {
                    finish();
                }
                break;
            // Replay clears both modes, the index and the shown lines, and brings the speaker
            // chooser back, so the learner picks a person and a mode before the next run.
            case R.id.btn_replay:
                isRecordMode = false;
                isListenMode = false;
                currentIndex = -1;

                conversationAdapter.clearConversations();
                conversationAdapter.setRecordMode(isRecordMode);
                conversationAdapter.setListenMode(isListenMode);
                showHeader();
                overlapLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_time_line:
                finish();
                break;
        }
    }


    /**
     * Negative button of the permission dialog: quitting closes the screen.
     */
    private void closeOnDenied(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Opens this app's system details page, where microphone access can be granted;
     * FLAG_ACTIVITY_NEW_TASK starts it as its own task.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        appSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        appSettings.setData(Uri.fromParts("package", getPackageName(), null));

        startActivity(appSettings);
    }

    /**
     * Cancels any running countdown. It is called before a new countdown starts and in onStop, so
     * only the latest countdown can post an index.
     */
    private void cancelPrepareTimer() {
        try {
            if (prepareTimer != null)
                prepareTimer.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a three-second countdown that ticks each second, then posts currentIndex + 1, which is
     * 0 on a fresh run where currentIndex is -1.
     */
    @SuppressLint("CheckResult")
    public void startPrepareCountdown() {
        cancelPrepareTimer();

        prepareTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millis) {
                if (!isFinishing()) {
                    prepareLayout.setVisibility(View.VISIBLE);

                    // Rounds the remaining time up to whole seconds: 2400 ms left gives 2 + 1 = 3.
                    timer.setText(getString(R.string.label_prepare_start, String.valueOf((millis / 1000) + 1)));
                }
            }

            @Override
            public void onFinish() {
                if (!isFinishing()) {
                    prepareLayout.setVisibility(View.GONE);

                    // Posting through EventBus instead of calling autoRun directly means the
                    // paused and no-speaker checks there also apply.
                    EventBus.getDefault().post(new IntBox(currentIndex + 1));
                }
            }
        };

        prepareTimer.start();
    }

    /**
     * Collects each speaker once, in order of first appearance, so lines by A, B, A, C give A, B,
     * C, and shows them on the overlay for the learner to pick.
     */
    private void showPersons() {
        overlapLayout.setVisibility(View.VISIBLE);

        List<String> persons = new ArrayList<>();

        for (Conversation conversation : conversations) {
            if (!persons.contains(conversation.getPerson()))
                persons.add(conversation.getPerson());
        }

        personAdapter = new PersonAdapter(this);
        personAdapter.setItems(persons);
        listPersons.setHasFixedSize(false);
        listPersons.setLayoutManager(new LinearLayoutManager(this));
        listPersons.setAdapter(personAdapter);
    }

    /**
     * Arms the automatic end of a recording, scaled to the line length counted by splitting on
     * single spaces: one word gives 3 s, 2 to 5 words give 5 s, 6 to 10 give 8 s, 11 to 14 give 12
     * s, and 15 or more give 15 s. A 7-word line therefore stops after 8 s. Any earlier timeout is
     * disposed first, so only the latest one reaches onConversationTimeout.
     */
    @SuppressLint("CheckResult")
    public void scheduleSpeechTimeout(Conversation conversation) {
        String[] words = conversation.getContentWord().split(" ");
        int seconds = 15;

        if (words.length <= 1)
            seconds = 3;
        else if (words.length < 6)
            seconds = 5;
        else if (words.length < 11)
            seconds = 8;
        else if (words.length < 15)
            seconds = 12;


        if (speechTimeout != null && !speechTimeout.isDisposed())
            speechTimeout.dispose();

        speechTimeout = Observable.timer(seconds, TimeUnit.SECONDS)
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .onErrorReturn(err -> {
                    return -1L;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onConversationTimeout, Throwable::printStackTrace);

    }

    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoRun(IntBox index) {
        // Events arriving while finishing or paused, or before a person is chosen, are ignored.
        // onResume posts a fresh index to continue.
        if (isFinishing() || paused || currentPerson == null)
            return;

        // The posted value becomes the current line; 0 starts the dialogue.
        currentIndex = index.getValue();

        if (currentIndex < conversations.size()) {
            int adapterPosition = currentIndex;
            Conversation conversation = conversations.get(adapterPosition);

            // Lines of other speakers are simply revealed and scrolled to; the sequence moves on
            // only when onPlaybackComplete later posts the next index.
            if (!currentPerson.equalsIgnoreCase(conversation.getPerson())) {
                conversationAdapter.addConversation(conversation, adapterPosition);

                listConversations.smoothScrollToPosition(adapterPosition);
            } else {
                // In listen or pronunciation mode the learner's own lines are shown like any other
                // line, with the speech button hidden.
                if (isListenMode || !isRecordMode) {
                    speechButton.setVisibility(View.GONE);
                    conversationAdapter.addConversation(conversation, adapterPosition);

                    listConversations.smoothScrollToPosition(adapterPosition);
                } else {
                    // record mode: play the start cue first, the line is shown once it finishes
                    isStartPending = true;

                    soundPlayer.playResourceAtNormalRate(R.raw.voice_start);
                }
            }
        } else {
            // Past the last line, the end view appears after a one-second pause.
            finishLessonDelayed();
        }
    }

    private void advanceConversation(Long i) throws Exception {
        if (i == -1 || isFinishing())
            return;

        EventBus.getDefault().post(new IntBox(++currentIndex));
    }

    /**
     * Runs 100 ms after the start cue ends. For the learner's own line it shows the recording
     * indicator and, in a record run, enables the speech button; for other speakers it hides the
     * button. Then it reveals the line at currentIndex.
     */
    private void showCurrentConversation(Long i) throws Exception {
        if (i == -1 || isFinishing())
            return;

        Conversation conversation = conversations.get(currentIndex);
        if (currentPerson.equalsIgnoreCase(conversation.getPerson())) {
            speechRecording.setVisibility(View.VISIBLE);

            speechLoading.setVisibility(View.GONE);
            if (isRecordMode && !isListenMode) {
                speechButton.setEnabled(true);
                speechButton.setVisibility(View.VISIBLE);
            }
        } else {
            speechButton.setVisibility(View.GONE);
        }

        conversationAdapter.addConversation(conversation, currentIndex);

        listConversations.smoothScrollToPosition(currentIndex);
    }

    /**
     * Routes each completion of the shared player. After the start cue, the learner's line appears
     * 100 ms later; after the stop cue nothing happens here, because the recording callbacks post
     * the next index themselves; after any other sound, the next line follows one second later.
     * Both flags are cleared at the end, so each one covers a single sound.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onPlaybackComplete() {
        if (isStartPending) {
            Observable.timer(100, TimeUnit.MILLISECONDS)
                    .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                    .onErrorReturn(err -> {
                        return -1L;
                    })
                    .onErrorResumeNext(error -> {
                        if (error instanceof CancellationException)
                            return Observable.empty();
                        return Observable.error(error);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showCurrentConversation);
        } else if (isStopPending) {
            // the stop cue finished; the recording flow moves on by itself
        } else {
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                    .onErrorReturn(err -> {
                        return -1L;
                    })
                    .onErrorResumeNext(error -> {
                        if (error instanceof CancellationException)
                            return Observable.empty();
                        return Observable.error(error);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::advanceConversation, Throwable::printStackTrace);
        }

        isStopPending = false;
        isStartPending = false;
    }

    /**
     * Stores the recognizer's first result on the tapped line: an empty result becomes a dash
     * placeholder, the line's recording flag is cleared and its row is redrawn. A cancelled
     * recognition, or one with no data, leaves the line unchanged.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    String spokenMessage = result.get(0);

                    if (TextUtils.isEmpty(spokenMessage))
                        spokenMessage = "------";

                    if (conversationAdapter != null) {
                        conversationAdapter.getConversations().get(recordIndex).setRecordMessage(spokenMessage);
                        conversationAdapter.getConversations().get(recordIndex).setRecording(false);

                        conversationAdapter.notifyItemChanged(recordIndex);
                    }
                }
                break;
            }
        }
    }

    /**
     * Keeps the screen on during the timed lesson, asks for microphone access with request code 3
     * if it is missing, tints the loading spinner white, and sets up the shared SpeechManager for
     * French with a 3-second silence timeout.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews(ButterKnife.bind(this));
        setupToolbar(false);

        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        permissionHelper = new PermissionHelper(this, Manifest.permission.RECORD_AUDIO);

        if (!permissionHelper.hasPermissions())
            permissionHelper.requestPermissions(3);


        ProgressBar progress = findViewById(R.id.speechLoading);
        progress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        SpeechManager speechManager = SpeechManager.init(this, getPackageName());
        speechManager.setLocale(new Locale("fr"));
        speechManager.setSilenceTimeout(3000L);
    }

    /**
     * Any denied permission, whatever the request code, brings up a non-cancelable dialog whose
     * only ways out are the settings page or quitting.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (!permissionHelper.allGranted(permissions, grantResults)) {
            new AlertDialog.Builder(this).setTitle(R.string.title_message_permission)
                    .setMessage(R.string.content_message_permission)
                    .setPositiveButton(R.string.action_settings, (dialog, which) -> {
                        openAppSettings(dialog, which);
                    })

                    .setNegativeButton(R.string.label_quit, (dialog, which) -> {
                        closeOnDenied(dialog, which);
                    })

                    .setCancelable(false)
                    .show();
        }
    }


    /**
     * Releases the player, the pending timeout, any live recording and the SpeechManager
     * singleton; if one step throws, the error is printed and the steps after it are skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (soundPlayer != null)
                soundPlayer.release();

            if (speechTimeout != null && !speechTimeout.isDisposed())
                speechTimeout.dispose();

            if (conversationAdapter != null)
                conversationAdapter.stopRecording();

            SpeechManager.getInstance().release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Click handler that takes a View so that a layout can bind it; it behaves like the system
     * back press.
     */
    public void onNavBackPressed(View view) {
        onBackPressed();
    }

    /**
     * Second step of the automatic stop, 100 ms after the recording was stopped: it flags the stop
     * cue so that onPlaybackComplete ignores its end, plays the cue, swaps the recording indicator
     * for the spinner, and waits one second.
     */
    private void onRecordingStopped(Long i) throws Exception {
        if (i == -1 || isFinishing())
            return;

        isStopPending = true;
        soundPlayer.playResourceAtNormalRate(R.raw.voice_stop);

        speechRecording.setVisibility(View.GONE);
        speechLoading.setVisibility(View.VISIBLE);

        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .onErrorReturn(err -> {
                    return -1L;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRecordingComplete);
    }

    /**
     * Last step of the automatic stop: it writes the line's own text as its recorded message,
     * redraws that row and posts the next index.
     */
    private void onRecordingComplete(Long i) throws Exception {
        if (i == -1 || isFinishing())
            return;

        speechButton.setVisibility(View.GONE);

        conversations.get(currentIndex).setRecordMessage(conversations.get(currentIndex).getContentWord());

        conversationAdapter.notifyItemChanged(currentIndex);

        EventBus.getDefault().post(new IntBox(currentIndex + 1));
    }


    /**
     * Fires when scheduleSpeechTimeout elapses. It disables the speech button so that a late tap
     * cannot start a second stop, then carries on after 100 ms.
     */
    private void onConversationTimeout(Long i) throws Exception {
        if (i == -1 || isFinishing())
            return;

        speechButton.setEnabled(false);

        if (conversationAdapter == null)
            return;

        // Stops the recording first, so the stop cue is the only sound that plays.
        conversationAdapter.stopRecording();

        Observable.timer(100, TimeUnit.MILLISECONDS)
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .onErrorReturn(err -> {
                    return -1L;
                })
                .onErrorResumeNext(error -> {
                    if (error instanceof CancellationException)
                        return Observable.empty();
                    return Observable.error(error);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRecordingStopped);
    }

    /**
     * Same sequence as onRecordingStopped, reached from the speech button instead of the timeout.
     */
    private void onManualRecordingStopped(Long i) throws Exception {
        if (i == -1 || isFinishing())
            return;

        isStopPending = true;
        soundPlayer.playResourceAtNormalRate(R.raw.voice_stop);

        speechRecording.setVisibility(View.GONE);
        speechLoading.setVisibility(View.VISIBLE);

        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .onErrorReturn(err -> {
                    return -1L;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onManualRecordingComplete);
    }

    /**
     * Last step of the manual stop, matching onRecordingComplete: the line's text becomes its
     * record message and the next index is posted.
     */
    private void onManualRecordingComplete(Long i) throws Exception {
        if (i == -1 || isFinishing())
            return;

        speechButton.setVisibility(View.GONE);

        conversations.get(currentIndex).setRecordMessage(conversations.get(currentIndex).getContentWord());

        conversationAdapter.notifyItemChanged(currentIndex);

        EventBus.getDefault().post(new IntBox(currentIndex + 1));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_practice;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (prepareTimer != null && currentIndex == -1) {
            loadConversations();
        } else if (conversations != null && currentIndex < conversations.size()) {
            // If currentIndex ran past the rows actually added, it is pulled back to the last
            // added row: with 4 rows it becomes 4, then 3 is posted.
            if (conversationAdapter != null && currentIndex >= conversationAdapter.getItemCount()) {
                currentIndex = conversationAdapter.getItemCount();

                EventBus.getDefault().post(new IntBox(--currentIndex));
            } else {
                EventBus.getDefault().post(new IntBox(currentIndex + 1));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Registers for IntBox events before onResume posts one; onStop unregisters, so no events
     * arrive while the screen is stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();

        EventBus.getDefault().register(this);
    }

    /**
     * Stops the countdown, the automatic-stop timer and any live recording, so nothing advances
     * while the screen is hidden; onResume picks up again later.
     */
    @Override
    protected void onStop() {
        super.onStop();

        try {
            EventBus.getDefault().unregister(this);
            cancelPrepareTimer();
        } catch (Exception ignored) {
        }

        if (speechTimeout != null && !speechTimeout.isDisposed())
            speechTimeout.dispose();

        if (conversationAdapter != null)
            conversationAdapter.stopRecording();
    }

    /**
     * Timer callback of finishLessonDelayed; it skips the end view if the timer failed or the
     * screen is closing.
     */
    private void finishLessonOnTick(Long i) throws Exception {
        if (i == -1 || isFinishing())
            return;

        finishLesson();
    }

    @SuppressLint("CheckResult")
    private void finishLessonDelayed() {
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .onErrorReturn(err -> {
                    return -1L;
                })
                .onErrorResumeNext(error -> {
                    if (error instanceof CancellationException)
                        return Observable.empty();
                    return Observable.error(error);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::finishLessonOnTick);
    }

    /**
     * Reads the category from the launch intent and fetches its lines; without a category nothing
     * loads. On success the lines are stored and the speaker chooser is shown; on failure only a
     * toast appears, and conversations keeps its previous value.
     */
    private void loadConversations() {
        category = getIntent().getParcelableExtra(KEY_CATEGORY);

        if (category == null)
            return;

        getBillingHelper().getConversations(category.getId(), new Callback<List<Conversation>>() {
            @Override
            public void onFailure() {
                showShortToast(R.string.message_error);
            }

            @Override
            public void onSuccess(List<Conversation> items) {
                conversations = items;

                showPersons();
            }

        });
    }
}
