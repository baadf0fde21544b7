/*
 * Robolectric tests of PracticeActivity's role play, with the learner speaking every odd-numbered
 * line. Pronunciation mode is driven through the shadow speech recognizer, and recording mode
 * through the shadow MediaRecorder and MediaPlayer. Further tests cover a microphone that cannot
 * start and a refused microphone permission. start() opens category 1, grants the microphone and
 * picks a speaker and mode. say() and record() then answer each learner line, and finished() waits
 * for the timeline and the category's saved flags. run() advances the main looper and real time,
 * reports every new sound pool as loaded, and appends each played sound's name to sounds, whose
 * order the tests compare.
 */
package com.norrinia.conversation.ui.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.norrinia.conversation.AppHost;
import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.data.datahelper.ConversationDataHelper;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.custom.speech.SpeechManager;
import com.norrinia.conversation.ui.practice.adapter.ConversationAdapter;
import com.norrinia.conversationfrench.R;

import app.data.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Role play of category 1 (Marie, then Paul) as the timeline opens it, the learner playing Paul. */
@RunWith(AppTestRunner.class)
public class PracticeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds pools by identity, so each SoundPool instance gets its load notification exactly once,
     * on the first run() pass that sees it.
     */
    private final Set<SoundPool> loaded = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Names of the sounds played, in order. run() fills it with sound-pool sounds, and the
     * media-info provider adds "recording" for each recording played.
     */
    private final List<String> sounds = new ArrayList<>();
    /**
     * Kept so leave() can take the screen through pause, stop and destroy.
     */
    private ActivityController<PracticeActivity> controller;
    private PracticeActivity activity;

    @Before
    public void setUp() {
        new PreferenceStore(app).setLanguageMeanCode("en");
        // Installed before each test. start() and finished() read category 1 from it.
        AppHost.installLesson(1, 1);
    }

    @After
    public void leave() {
        // The screen leaves as the device closes it: EventBus outlives a test.
        controller.pause().stop().destroy();
    }

    @Test
    public void pronunciationScoresEachAnswerAndMarksTheCategoryAtTheEnd() {
        start(R.id.btnPronunciation);
        // Case and punctuation are not required: this answer is scored as right and shown in the
        // correct-line colour.
        say(1, "très bien merci et toi");
        say(3, "Je m'appelle Pierre, enchanté de te rencontrer");
        // Silence: one retry, then the system recognizer, whose empty answer is a missed line.
        say(5, null);
        run(() -> ShadowToast.showedToast(activity.getString(R.string.message_say_again)));
        // Counted here so the check below proves the second silence raised no new toast.
        int toasts = ShadowToast.shownToastCount();
        say(5, null);
        // The second silence launches the system recognizer instead of retrying again.
        run(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent offered = AppHost.nextStarted(activity);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, offered.getAction());
        // The prompt ends with a newline followed by the expected line.
        assertTrue(offered.getStringExtra(RecognizerIntent.EXTRA_PROMPT).endsWith("\nJe viens de Lyon, mais j'habite à Paris."));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Pausing before the result and resuming after matches a device returning from another
        // activity.
        controller.pause();
        // An empty answer from the system recognizer is scored as a missed line.
        shadowOf(activity).receiveResult(offered, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, list("")));
        controller.resume();
        finished();
        assertEquals(activity.getString(R.string.btn_finish), activity.btn_next_lesson.getText().toString());
        // Four sounds in all, one for each of the seven lines not played by the learner (indexes
        // 0, 2, 4 and 6), in order. The learner's own lines play nothing.
        assertEquals(list("c1_01.wav", "c1_03.wav", "c1_05.wav", "c1_07.wav"), sounds);

        View right = row(1);
        assertEquals("Très bien, merci. Et toi?", text(right, R.id.messageRight));
        assertEquals(0xFF4CAF50, ((TextView) right.findViewById(R.id.messageRight)).getCurrentTextColor());
        assertEquals(View.GONE, right.findViewById(R.id.viewCheckResultVoice).getVisibility());

        View wrong = row(3);
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.viewCheckResultVoice).getVisibility());
        // The error text keeps the heard words with punctuation dropped ("m'appelle" becomes
        // "mappelle").
        assertEquals("Je mappelle Pierre enchanté de te rencontrer", text(wrong, R.id.textError));
        // Because the wrong name and the right one share the first letter, the struck-through part
        // starts at "ierre" rather than at "P".
        assertTrue(marked(wrong, R.id.textError, StrikethroughSpan.class).startsWith("ierre"));
        assertEquals("Je mappelle Paul enchanté de te rencontrer", text(wrong, R.id.textMiss));
        // The underline marks the expected part that was not heard, starting at "aul".
        assertTrue(marked(wrong, R.id.textMiss, UnderlineSpan.class).startsWith("aul"));

        View missed = row(5);
        // A missed line shows only the miss view, holding the full expected line.
        assertEquals(View.VISIBLE, missed.findViewById(R.id.viewMiss).getVisibility());
        assertEquals(View.GONE, missed.findViewById(R.id.viewError).getVisibility());
        assertEquals("Je viens de Lyon, mais j'habite à Paris.", text(missed, R.id.textMiss));
        assertEquals(0xFFFFAD1A, ((TextView) missed.findViewById(R.id.textMiss)).getCurrentTextColor());

        // Replay goes back to the speaker choice.
        AppHost.click(activity.findViewById(R.id.btn_replay));
        assertEquals(View.VISIBLE, activity.overlapLayout.getVisibility());
        // Replay empties the conversation list along with showing the speaker choice.
        assertEquals(0, adapter().getItemCount());
    }

    @Test
    public void recordingModeRecordsEachLineAndListenPlaysTheDialogueWithTheRecordings() throws InterruptedException {
        // The player takes each sound as half a second long: the recordings, opened by file descriptor, are
        // counted as played; the cues are only measured.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Cue sounds come from android.resource URIs. Only the recordings, opened by file
            // descriptor, are counted here as "recording".
            if (!ReflectionHelpers.getField(source, "dataSource").toString().startsWith("android.resource:")) {
                sounds.add("recording");
            }
            // Every sound lasts 500 ms with no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        start(R.id.btnRecord);
        // The line is recorded once its start cue has played to the end, not before.
        run(() -> sounds.contains("voice_start"));
        // 400 ms of looper time is still short of the 500 ms cue. The real-time sleep also lets
        // the Rx timers fire, so the recorder still being null proves recording waits for the cue
        // to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recorder());
        record(1, false);
        record(3, true);
        record(5, true);
        finished();
        assertEquals(activity.getString(R.string.btn_listen), activity.btn_next_lesson.getText().toString());
        // Each learner line is framed by the start and stop cues. No recording is played while
        // recording.
        assertEquals(list("c1_01.wav", "voice_start", "voice_stop", "c1_03.wav", "voice_start", "voice_stop",
                "c1_05.wav", "voice_start", "voice_stop", "c1_07.wav"), sounds);

        // Cleared so the listen playback is compared on its own.
        sounds.clear();
        AppHost.click(activity.btn_next_lesson);
        assertEquals(View.VISIBLE, activity.layoutHeader.getVisibility());
        finished();
        // On playback, each learner line is replaced by its recording, played through the media
        // player.
        assertEquals(list("c1_01.wav", "recording", "c1_03.wav", "recording", "c1_05.wav", "recording", "c1_07.wav"), sounds);
    }

    /** A microphone that another app holds: starting a recording throws, as the device's recorder does. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException("microphone busy");
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void recordingThatCannotStartMarksTheLineMissedAndGoesOn() {
        start(R.id.btnRecord);
        finished();
        for (int index : new int[]{1, 3, 5}) {
            // A line whose recording never started keeps "------" as its record message and is
            // shown as missed.
            assertEquals("------", line(index).getRecordMessage());
            assertEquals(View.VISIBLE, row(index).findViewById(R.id.viewMiss).getVisibility());
        }
    }

    @Test
    public void deniedMicrophoneOffersSettingsOrQuit() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // An empty Category is enough, since only the permission flow is tested.
        controller = Robolectric.buildActivity(PracticeActivity.class, PracticeActivity.createIntent(app, new Category(), 1)).setup();
        activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(list(Manifest.permission.RECORD_AUDIO), list(request.requestedPermissions));
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Cleared so nextStarted returns the settings intent and not an earlier start.
        shadowOf(activity).clearNextStartedActivities();

        // On a refusal, the positive button opens this app's details page in settings and leaves
        // the screen open.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AppHost.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = AppHost.nextStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(activity.isFinishing());

        // A second refusal, answered with the negative button, closes the screen.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AppHost.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
    }

    private void start(int modeButton) {
        // blockingFirst reads the category synchronously, with its data in English.
        Category category = ConversationDataHelper.getInstance(app).getCategoryAsync("en", 1).blockingFirst();
        controller = Robolectric.buildActivity(PracticeActivity.class, PracticeActivity.createIntent(app, category, 1)).setup();
        activity = controller.get();
        // The speaker list must hold both speakers before the permission step.
        run(() -> activity.listPersons.getChildCount() == 2);
        // A first visit: the system's microphone request pauses the screen, which resumes granted, before a speaker is chosen.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granted before the result is delivered, so the screen's own permission check agrees with
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller.pause();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        // Child 1 is the second speaker, as its name check confirms.
        TextView paul = activity.listPersons.getChildAt(1).findViewById(R.id.click);
        assertEquals("Paul", paul.getText().toString());
        paul.performClick();
        AppHost.click(activity.findViewById(modeButton));
    }

    /** Waits until the recognizer listens for the line, then gives it the text heard (null: silence). */
    private void say(int index, String heard) {
        // Results must arrive only once the line is shown, marked as recording and SpeechManager's
        // listening flag is set. Earlier results would not be taken as the answer to this line.
        run(() -> adapter().getItemCount() == index + 1 && line(index).isRecording() && ReflectionHelpers.<Boolean>getField(SpeechManager.getInstance(), "listening"));
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The recognizer is always asked for French.
        assertEquals("fr", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        if (heard == null) {
            // A speech timeout is how silence is fed to the screen.
            recognizer.triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        } else {
            Bundle results = new Bundle();
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, list(heard));
            recognizer.triggerOnResults(results);
        }
    }

    /** Waits for the line's recording, writes what the microphone gives, and stops it by the button or lets its time run out. */
    private void record(int index, boolean button) {
        // The line is recorded only once the adapter's recorder reaches the recording state.
        run(() -> adapter().getItemCount() == index + 1 && recorder() != null && shadowOf(recorder()).getState() == ShadowMediaRecorder.STATE_RECORDING);
        assertEquals(View.VISIBLE, activity.speechButton.getVisibility());
        MediaRecorder recorder = recorder();
        // Writes an AMR header and 320 zero bytes to the recorder's output path, so a file exists
        // for the listen playback.
        try (FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath())) {
            out.write("#!AMR\n".getBytes());
            out.write(new byte[320]);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        if (button) {
            AppHost.click(activity.speechButton);
        }
        // A finished recording sets the line's record message to the line's own content.
        run(() -> line(index).getContentWord().equals(line(index).getRecordMessage()));
        // After each line, the recorder has been released.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    /** Waits for the end of the dialogue, then checks the category is practised, learned and read. */
    private void finished() {
        // The timeline appears when all seven lines are done.
        run(() -> activity.layoutTimeLine.getVisibility() == View.VISIBLE);
        assertEquals(7, adapter().getItemCount());
        // The flags are saved after the timeline appears, so this waits for them too.
        run(() -> {
            Category c = ConversationDataHelper.getInstance(app).getCategoryAsync("en", 1).blockingFirst();
            return c.getIsPractice() && c.getIsLearn() && c.getIsRead();
        });
    }

    /**
     * Runs the screen in looper and real time (its delays are Rx timers) until the condition holds,
     * the sound pool reporting each sound loaded as the device does; the sounds played are kept.
     */
    private void run(BooleanSupplier condition) {
        // Fails with a message after 20 seconds of real time.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not reached", System.currentTimeMillis() < end);
            // Each pass advances 50 ms of looper time. The 5 ms sleep below lets Rx timers run in
            // real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The player is null until the screen plays its first sound.
            Object player = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "soundPlayer"), "player");
            if (player != null && loaded.add(ReflectionHelpers.getField(player, "soundPool"))) {
                ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(player, "soundPool"));
                SparseIntArray resources = ReflectionHelpers.getField(pool, "idToRes");
                String path = ReflectionHelpers.getField(player, "audioPath");
                // Cues are loaded by resource id and named by their resource entry. Lesson audio
                // is loaded by path and named by its file name.
                if (resources.size() > 0) {
                    pool.notifyResourceLoaded(resources.valueAt(0), true);
                    // Checked right after the load notification, in the same pass, so a sound
                    // counts only if it plays as soon as it is loaded.
                    if (pool.wasResourcePlayed(resources.valueAt(0))) {
                        sounds.add(app.getResources().getResourceEntryName(resources.valueAt(0)));
                    }
                } else {
                    pool.notifyPathLoaded(path, true);
                    if (pool.wasPathPlayed(path)) {
                        sounds.add(new File(path).getName());
                    }
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private ConversationAdapter adapter() {
        return ReflectionHelpers.getField(activity, "conversationAdapter");
    }

    private Conversation line(int index) {
        return adapter().getConversations().get(index);
    }

    private MediaRecorder recorder() {
        Object audioRecorder = ReflectionHelpers.getField(adapter(), "audioRecorder");
        // Null until the adapter has made an audio recorder, so callers can wait on it.
        return audioRecorder == null ? null : ReflectionHelpers.getField(audioRecorder, "recorder");
    }

    private View row(int index) {
        // Scrolling and then idling binds the row, because findViewHolderForAdapterPosition sees
        // only bound rows.
        activity.listConversations.scrollToPosition(index);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.listConversations.findViewHolderForAdapterPosition(index).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The characters of the view's text under spans of the given kind. */
    private static String marked(View row, int id, Class<?> kind) {
        CharSequence text = ((TextView) row.findViewById(id)).getText();
        StringBuilder marked = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Text without spans gives an empty string.
            if (text instanceof Spanned && ((Spanned) text).getSpans(i, i + 1, kind).length > 0) {
                marked.append(text.charAt(i));
            }
        }
        return marked.toString();
    }

    /**
     * Returns an ArrayList because putStringArrayListExtra and putStringArrayList require one.
     */
    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
