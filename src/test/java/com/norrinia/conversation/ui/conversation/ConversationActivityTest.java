/*
 * Plays the dialogue of unit 1, category 1 with its lesson installed and checks the bubbles, the
 * end panel, marking as read, the next-step intent, replay, translating a missing meaning and
 * resuming after the screen is left. The test keeps the ActivityController so it can pause, stop,
 * restart and destroy the screen. Lines advance on the paused main looper only when the test moves
 * its clock with idleFor, and each line's sound plays only after the test tells the shadow
 * SoundPool its file loaded; playLine does both and returns the line's bubble.
 */
package com.norrinia.conversation.ui.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norrinia.conversation.AppHost;
import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.data.datahelper.ConversationDataHelper;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.learn.LearnActivity;
import com.norrinia.conversationfrench.R;

import app.conversation.repository.Callback;
import app.conversation.repository.ConversationRepository;
import app.data.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The dialogue of category 1 (unit 1) as the timeline opens it, its lesson downloaded. */
@RunWith(AppTestRunner.class)
public class ConversationActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder the lesson was unpacked into; line n's sound is c1_NN.wav there.
     */
    private File lesson;
    /**
     * Set by open; tearDown and the resume test drive the screen's lifecycle through it.
     */
    private ActivityController<ConversationActivity> screen;

    @Before
    public void setUp() {
        AppHost.server();
        lesson = AppHost.installLesson(1, 1);
    }

    /** Leaves the screen as Android would, so that it stops listening for lines before the next test. */
    @After
    public void tearDown() {
        // Every test calls open, so screen is set by the time this runs.
        screen.pause().stop().destroy();
    }

    private ConversationActivity open(String language) {
        new PreferenceStore(app).setLanguageMeanCode(language);
        // The stored meaning language and the category both follow the language argument, so the
        // screen shows that language's meaning.
        Category category = ConversationDataHelper.getInstance(app).getCategoryAsync(language, 1).blockingFirst();
        screen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity.createIntent(app, category, 1)).setup();
        ConversationActivity activity = screen.get();
        // The adapter is set once the screen's data has loaded, so its presence marks the dialogue
        // ready.
        AppHost.idleUntil(() -> activity.adapter != null);
        return activity;
    }

    /** Lets the countdown or the pause before line n (from 1) run out, then its sound load and start: returns its bubble. */
    private View playLine(ConversationActivity activity, int n) {
        AppHost.idleUntil(() -> {
            // Each round moves the looper's clock one second, running countdown or pause messages
            // due in that time, until line n's bubble is added.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return activity.adapter.getItemCount() == n;
        });
        // Reaches the SoundPool inside the screen's player through two private fields, both named
        // player.
        Object sound = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "player"), "player");
        SoundPool pool = ReflectionHelpers.getField(sound, "soundPool");
        String path = new File(lesson, String.format("c1_%02d.wav", n)).getAbsolutePath();
        // Reports the load as done, which the player waits for before playing; wasPathPlayed then
        // checks it started.
        shadowOf(pool).notifyPathLoaded(path, true);
        assertTrue(shadowOf(pool).wasPathPlayed(path));
        // Adapter positions start at 0, so line n sits at n - 1.
        return activity.listConversations.findViewHolderForAdapterPosition(n - 1).itemView;
    }

    private static String text(View bubble, int id) {
        return ((TextView) bubble.findViewById(id)).getText().toString();
    }

    /** Plays every line, checking each bubble's text, meaning and side; then waits for the end panel. */
    private void playThrough(ConversationActivity activity) {
        // The expected lines come from the en data for category 1, in playing order.
        List<Conversation> lines = ConversationDataHelper.getInstance(app).getConversationsAsync("en", 1).blockingFirst();
        for (int n = 1; n <= lines.size(); n++) {
            View bubble = playLine(activity, n);
            boolean left = n % 2 == 1; // Marie speaks first, then Paul
            assertEquals(left, bubble.findViewById(R.id.contentLeft).getVisibility() == View.VISIBLE);
            assertEquals(!left, bubble.findViewById(R.id.contentRight).getVisibility() == View.VISIBLE);
            assertEquals(lines.get(n - 1).getContentWord(), text(bubble, left ? R.id.messageLeft : R.id.messageRight));
            assertEquals(lines.get(n - 1).getContentMean(), text(bubble, left ? R.id.meanLeft : R.id.meanRight));
        }
        // Fixed values also pin the data itself: the first line's French text and seven lines in
        // all.
        assertEquals("Bonjour, comment ça va?", lines.get(0).getContentWord());
        assertEquals(7, lines.size());
        // Moves the clock 500 ms so messages due after the last line run before waiting for the
        // end panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppHost.idleUntil(() -> activity.layoutTimeLine.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.layoutHeader.getVisibility());
    }

    @Test
    public void playsTheWholeDialogueInOrderThenMarksItReadAndOpensTheNextStep() {
        ConversationActivity activity = open("en");
        assertEquals(View.VISIBLE, activity.prepareLayout.getVisibility());
        playThrough(activity);
        // Marking as read runs in the background, so the category is read again until it reports
        // read.
        AppHost.idleUntil(() -> ConversationDataHelper.getInstance(app).getCategoryAsync("en", 1).blockingFirst().getIsRead());

        AppHost.click(activity.findViewById(R.id.btn_next_lesson));
        Intent next = AppHost.nextStarted(activity);
        assertEquals(LearnActivity.class.getName(), next.getComponent().getClassName());
        // The next step carries the same category, id 1.
        assertEquals(1, ((Category) next.getParcelableExtra(LearnActivity.EXTRA_CATEGORY)).getId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void meaningWithNoColumnIsTranslatedAndCached() {
        ConversationActivity activity = open("de");
        playLine(activity, 1);
        AppHost.idleUntil(() -> "Hallo, wie es geht?".equals(text(activity.listConversations.findViewHolderForAdapterPosition(0).itemView, R.id.meanLeft)));
        String[] cached = new String[1];
        new ConversationRepository(app).setActivity(activity).translate("1", "?", 0, new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                cached[0] = s;
            }

            @Override
            public void onFailure() {
            }
        });
        assertEquals("Hallo, wie es geht?", cached[0]);
    }

    @Test
    public void replayStartsAgainFromTheFirstLine() {
        ConversationActivity activity = open("en");
        playThrough(activity);
        AppHost.click(activity.findViewById(R.id.btn_replay));
        // Replay empties the list and shows the header again before the first line plays once
        // more.
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.layoutHeader.getVisibility());
        assertEquals("Bonjour, comment ça va?", text(playLine(activity, 1), R.id.messageLeft));
        assertEquals(1, activity.adapter.getItemCount());
    }

    @Test
    public void leavingDuringTheCountdownOrALineResumesWithTheNextLine() {
        ConversationActivity activity = open("en");
        // Left during the countdown: five seconds of clock pass while stopped and no line is
        // added.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, activity.adapter.getItemCount());
        screen.restart().resume();
        playLine(activity, 1);

        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppHost.idleUntil(() -> activity.currentIndex == 1);
        screen.restart().resume();
        assertEquals("Très bien, merci. Et toi?", text(playLine(activity, 2), R.id.messageRight));
    }
}
