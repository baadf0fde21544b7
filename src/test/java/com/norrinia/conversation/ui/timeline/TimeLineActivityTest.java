/*
 * Robolectric tests of TimeLineActivity, the screen that walks one category through four steps:
 * conversation, learning, testing and practice. Each test sets the step flags through
 * ConversationDataHelper's blocking calls before it opens the screen, so the screen loads with
 * those flags. The helpers below read each step block's state straight from its views. openStep
 * also checks that exactly the expanded step carries the pulse animation.
 */
package com.norrinia.conversation.ui.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrinia.conversation.AppHost;
import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.data.datahelper.ConversationDataHelper;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.ui._dialog.HelpDialog;
import com.norrinia.conversation.ui._dialog.PreviewConversationFragment;
import com.norrinia.conversation.ui.conversation.ConversationActivity;
import com.norrinia.conversation.ui.learn.LearnActivity;
import com.norrinia.conversation.ui.practice.PracticeActivity;
import com.norrinia.conversation.ui.test.TestActivity;
import com.norrinia.conversation.ui.timeline.view.TimeLineBlockView;
import com.norrinia.conversationfrench.R;

import app.conversation.repository.Callback;
import app.conversation.repository.ConversationRepository;
import app.data.prefs.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The lesson's timeline as the unit screen opens it, with its help and preview dialogs. */
@RunWith(AppTestRunner.class)
public class TimeLineActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.server();
    }

    /**
     * Stores the meaning language before starting the screen for categoryId and unitIndex, because
     * that language decides the meaning text. Returns only once both title and meaning are
     * non-empty, so no test asserts on a screen that has not finished loading.
     */
    private TimeLineActivity open(String language, int categoryId, int unitIndex) {
        new PreferenceStore(app).setLanguageMeanCode(language);
        TimeLineActivity activity = AppHost.start(TimeLineActivity.class, TimeLineActivity.newIntent(app, categoryId, unitIndex));
        AppHost.idleUntil(() -> activity.txtTitle.length() > 0 && activity.txtMean.length() > 0);
        return activity;
    }

    /**
     * Blocks in step order, so index i is step i + 1: conversation 1, learning 2, testing 3,
     * practice 4.
     */
    private static TimeLineBlockView[] blocks(TimeLineActivity a) {
        return new TimeLineBlockView[]{a.blockConversation, a.blockLearning, a.blockTesting, a.blockPractice};
    }

    /** The 1-based step that is open and pulses, or 0. */
    private static int openStep(TimeLineActivity activity) {
        int open = 0;
        for (int i = 0; i < 4; i++) {
            TimeLineBlockView block = blocks(activity)[i];
            boolean expanded = block.findViewById(R.id.bottomLayout).getVisibility() == View.VISIBLE;
            View pulse = block.findViewById(R.id.viewAnimation);
            // Fails the test unless the pulse view is visible and animating exactly when its block
            // is expanded.
            assertEquals(expanded, pulse.getVisibility() == View.VISIBLE && pulse.getAnimation() != null);
            if (expanded) {
                // A second expanded block fails here, because open is no longer 0. With only
                // learning expanded, the loop sets open to 2 and returns it.
                assertEquals(0, open);
                open = i + 1;
            }
        }
        return open;
    }

    /**
     * A step counts as done when its round text marker is gone; the first test pairs the read flag
     * with a done conversation step.
     */
    private static boolean done(TimeLineBlockView block) {
        return block.findViewById(R.id.view_round_text).getVisibility() == View.GONE;
    }

    @Test
    public void showsTheCategoryItsStepsAndOpensEachStepsScreen() {
        // Only the read flag is set, so the conversation step is done and learning, the first step
        // not done, is open as step 2.
        ConversationDataHelper.getInstance(app).setReadAsync(1).blockingFirst();
        TimeLineActivity activity = open("en", 1, 3);
        assertEquals("Se présenter", activity.txtTitle.getText().toString());
        assertEquals("Introducing yourself", activity.txtMean.getText().toString());
        assertTrue(done(activity.blockConversation));
        assertFalse(done(activity.blockLearning) || done(activity.blockTesting) || done(activity.blockPractice));
        assertEquals(2, openStep(activity));

        // Parallel arrays in block order: the screen each Go button starts, and the extra key that
        // carries the unit index. TestActivity uses its EXTRA_INDEX constant; the others use the
        // literal "unitIndex".
        Class<?>[] screens = {ConversationActivity.class, LearnActivity.class, TestActivity.class, PracticeActivity.class};
        String[] unitKeys = {"unitIndex", "unitIndex", TestActivity.EXTRA_INDEX, "unitIndex"};
        for (int i = 0; i < 4; i++) {
            TimeLineBlockView block = blocks(activity)[i];
            // Tapping the header expands any block, not only the open one, so each Go button
            // becomes reachable.
            block.findViewById(R.id.btn_get_practice).performClick();
            assertEquals(View.VISIBLE, block.findViewById(R.id.bottomLayout).getVisibility());
            block.findViewById(R.id.btnGo).performClick();
            Intent next = AppHost.nextStarted(activity);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(1, ((Category) next.getParcelableExtra("category")).getId());
            assertEquals(3, next.getIntExtra(unitKeys[i], 0));
        }
    }

    @Test
    public void otherLanguageMeaningIsTranslatedAndCached() {
        // With de as the meaning language, the German meaning shown must also be the value cached
        // under category key "2".
        TimeLineActivity activity = open("de", 2, 1);
        assertEquals("Im Kaffee", activity.txtMean.getText().toString());
        String[] cached = new String[1];
        // cached is a one-slot array so the anonymous callback can write to it. The assertion
        // right after the call passes only if onSuccess ran before getCachedCategoryTranslation
        // returned.
        new ConversationRepository(app).getCachedCategoryTranslation("2", new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                cached[0] = s;
            }

            @Override
            public void onFailure() {
            }
        });
        assertEquals("Im Kaffee", cached[0]);
    }

    @Test
    public void theOpenStepFollowsTheFlags() {
        // The screen is opened afresh after each flag change. No flags gives step 1 open; read
        // plus learned gives step 3; all four flags give no open step and every block done.
        assertEquals(1, openStep(open("en", 3, 2)));
        ConversationDataHelper data = ConversationDataHelper.getInstance(app);
        data.setReadAsync(3).blockingFirst();
        data.setLearnedAsync(3).blockingFirst();
        assertEquals(3, openStep(open("en", 3, 2)));
        data.setTestedAsync(3).blockingFirst();
        data.setPracticedAsync(3).blockingFirst();
        TimeLineActivity activity = open("en", 3, 2);
        assertEquals(0, openStep(activity));
        for (TimeLineBlockView block : blocks(activity)) {
            assertTrue(done(block));
        }
    }

    @Test
    public void helpOpensTheHelpDialog() {
        TimeLineActivity activity = open("en", 1, 1);
        ArrayList<View> help = new ArrayList<>();
        // Finds the help control by its visible text anywhere in the window, not by id, and taps
        // the first match.
        activity.getWindow().getDecorView().findViewsWithText(help, activity.getString(R.string.help), View.FIND_VIEWS_WITH_TEXT);
        help.get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HelpDialog);
        assertEquals(activity.getString(R.string.help_timeline), ((TextView) dialog.findViewById(R.id.txt_help)).getText().toString());
        dialog.findViewById(R.id.btn_close_help).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void previewShowsAtMostFourLinesAndOpensTheConversation() {
        TimeLineActivity activity = open("en", 1, 2);
        activity.blockConversation.findViewById(R.id.btnPreview).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PreviewConversationFragment);
        RecyclerView list = dialog.findViewById(R.id.listConversations);
        // The preview list is filled after the dialog shows, so the test waits for an adapter and
        // at least one laid-out row.
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(4, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Bonjour, comment ça va?", ((TextView) first.findViewById(R.id.messageLeft)).getText().toString());
        assertEquals("Hello, how are you?", ((TextView) first.findViewById(R.id.meanLeft)).getText().toString());
        // Lines alternate sides: the first row fills only its left message and meaning with its
        // right content gone, while the second row shows its right content.
        assertEquals(View.GONE, first.findViewById(R.id.contentRight).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.contentRight).getVisibility());

        // Tapping this starts ConversationActivity with the same category and unit index, and it
        // also closes the dialog.
        AppHost.click(dialog.findViewById(R.id.btn_get_conversation));
        Intent next = AppHost.nextStarted(activity);
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((Category) next.getParcelableExtra("category")).getId());
        assertEquals(2, next.getIntExtra("unitIndex", 0));
        assertFalse(dialog.isShowing());
    }
}
