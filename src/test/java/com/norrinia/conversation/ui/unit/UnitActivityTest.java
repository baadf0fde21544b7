/*
 * Robolectric tests of UnitActivity, the list of one unit's categories, and of what a tap on a
 * category starts. A tap on a category whose lesson audio is missing downloads and unpacks its
 * archive behind a DownloadFragment dialog, then opens TimeLineActivity. A lesson already on disk
 * opens the timeline even offline. A failed download, or having no network, leaves the user on
 * this screen with a toast.
 */
package com.norrinia.conversation.ui.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrinia.conversation.AppHost;
import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.data.datahelper.ConversationDataHelper;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui._dialog.DownloadFragment;
import com.norrinia.conversation.ui.timeline.TimeLineActivity;
import com.norrinia.conversation.utils.FileStorage;
import com.norrinia.conversation.utils.LessonDownloader;
import com.norrinia.conversationfrench.R;

import app.conversation.repository.ConversationRepository;
import app.data.prefs.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.server.StandInServer;

/** The unit screen as Home opens it, and the lesson download a tap on a category starts. */
@RunWith(AppTestRunner.class)
public class UnitActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Lesson folder formatted with the unit number and then the category id. Unit 1 row 0 gives
     * audio/1/1/lesson-001; unit 2 row 1 gives audio/2/4/lesson-001.
     */
    private static final String LESSON = ".cudu.conversationfrench/audio/%d/%d/lesson-001";

    @Before
    public void setUp() {
        AppHost.server();
    }

    private UnitActivity open(String language, int index, int unitId) {
        new PreferenceStore(app).setLanguageMeanCode(language);
        UnitActivity activity = AppHost.start(UnitActivity.class, UnitActivity.createIntent(app, index, unitId));
        // Every unit opened here has exactly two categories, so the wait ends only when loading is
        // hidden and both rows exist.
        AppHost.idleUntil(() -> activity.unitLoading.getVisibility() == View.GONE && activity.listCategories.getChildCount() == 2);
        return activity;
    }

    private static View row(UnitActivity activity, int index) {
        return activity.listCategories.getChildAt(index);
    }

    private static String text(UnitActivity activity, int index, int id) {
        return ((TextView) row(activity, index).findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id the row's finish icon was created from, so icons are
     * compared by resource id.
     */
    private static int check(UnitActivity activity, int index) {
        return shadowOf(((ImageView) row(activity, index).findViewById(R.id.icFinish)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheUnitsCategoriesWithMeaningAndDoneMark() {
        // Category 1 has only the tested flag and shows ic_check_one; category 2 has no flag and
        // shows ic_check_grey.
        ConversationDataHelper.getInstance(app).setTestedAsync(1).blockingFirst();
        UnitActivity activity = open("en", 1, 1);
        assertEquals("Level 1", activity.title.getText().toString());
        assertEquals("Lesson 1", text(activity, 0, R.id.txtLevel));
        assertEquals("Se présenter", text(activity, 0, R.id.txtTitle));
        assertEquals("Introducing yourself", text(activity, 0, R.id.txtHint));
        assertEquals(R.drawable.ic_check_one, check(activity, 0));
        assertEquals("Lesson 2", text(activity, 1, R.id.txtLevel));
        assertEquals("Au café", text(activity, 1, R.id.txtTitle));
        assertEquals("At the café", text(activity, 1, R.id.txtHint));
        assertEquals(R.drawable.ic_check_grey, check(activity, 1));
    }

    @Test
    public void otherLanguageShowsTheCachedCategoryTranslation() {
        // Category 3 gets only the practiced flag, shown as ic_check_two, plus a cached German
        // meaning. Category 4 has no cached meaning, so its hint stays empty while its French
        // title still shows.
        ConversationDataHelper.getInstance(app).setPracticedAsync(3).blockingFirst();
        new PreferenceStore(app).setLanguageMeanCode("de");
        new ConversationRepository(app).cacheCategoryTranslation("3", "Am Bahnhof");
        UnitActivity activity = open("de", 2, 2);
        // The hint can appear after the rows do, so the test waits for the cached text.
        AppHost.idleUntil(() -> text(activity, 0, R.id.txtHint).equals("Am Bahnhof"));
        assertEquals("À la gare", text(activity, 0, R.id.txtTitle));
        assertEquals(R.drawable.ic_check_two, check(activity, 0));
        assertEquals("", text(activity, 1, R.id.txtHint));
    }

    @Test
    public void missingLessonIsDownloadedUnpackedThenTheTimelineOpens() {
        UnitActivity activity = open("en", 1, 1);
        // Category 1's lesson is not on disk here, so the tap opens the download dialog instead of
        // the timeline.
        row(activity, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadFragment);
        // The assertions below run only once a screen has been started, which the test expects
        // after downloading and unpacking.
        AppHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("100 / 100", ((TextView) dialog.findViewById(R.id.progress)).getText().toString());
        assertFalse(dialog.isShowing());
        for (Conversation line : ConversationDataHelper.getInstance(app).getConversationsAsync("en", 1).blockingFirst()) {
            // Every line's mp3 must exist in the unpacked folder; the mp3 name doubles as the
            // failure message.
            assertNotNull(line.getMp3Name(), FileStorage.findFile(app, String.format(LESSON, 1, 1), line.getMp3Name()));
        }
        // The downloaded archive is gone once it has been unpacked.
        assertFalse(new File(LessonDownloader.getAudioPath(app, "1", "1"), "lesson-001.zip").exists());
        Intent next = AppHost.nextStarted(activity);
        assertEquals(TimeLineActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(TimeLineActivity.EXTRA_CATEGORY_ID, 0));
        assertEquals(1, next.getIntExtra(TimeLineActivity.EXTRA_INDEX, 0));
    }

    @Test
    public void lessonOnDiskOpensTheTimelineAtOnceEvenOffline() {
        // Unpacks the stub archive for unit 2, category 4 into its lesson folder before the screen
        // opens, asking for 5 × 1024 × 1024 = 5,242,880 bytes of space.
        File lesson = FileStorage.getDirWithSpace(app, String.format(LESSON, 2, 4), 1024 * 1024 * 5, true);
        assertTrue(LessonDownloader.unzip("stubs/data/lessons/2/4/lesson-001.zip", lesson.getAbsolutePath()));
        UnitActivity activity = open("en", 2, 2);
        // The network is removed only after the list has loaded, so only the tap runs offline.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        row(activity, 1).performClick();
        AppHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(4, AppHost.nextStarted(activity).getIntExtra(TimeLineActivity.EXTRA_CATEGORY_ID, 0));
    }

    @Test
    public void failedDownloadAndOfflineStayOnTheUnitScreenWithAMessage() {
        UnitActivity activity = open("en", 1, 1);
        // A broken archive: no half-unpacked lesson is left to pass for a downloaded one.
        StandInServer broken = AppHost.serverWithCut("lessons/1/2/lesson-001.zip");
        // Points downloads at the server that cuts this archive. The finally block stops it and
        // restores the regular settings, so the later taps in this test reach a working server.
        System.setProperty("nav.root", broken.baseUrl());
        try {
            row(activity, 1).performClick();
            // The download dialog closing marks the end of the failed attempt.
            AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            broken.stop();
            AppHost.server().useAsSettings();
        }
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertNull(FileStorage.findFile(app, ".cudu.conversationfrench/audio/1/2", "lesson-001"));

        String url = System.getProperty("nav.url");
        // A nav.url that leads nowhere makes the download fail; the old value is restored even if
        // the wait throws.
        System.setProperty("nav.url", "missing/");
        try {
            row(activity, 1).performClick();
            AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("nav.url", url);
        }
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertNull(FileStorage.findFile(app, String.format(LESSON, 1, 2), "c2_01.wav"));

        // With no active network, the tap shows the offline message instead of starting a
        // download.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        row(activity, 1).performClick();
        AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Xin hãy kiểm tra internet", ShadowToast.getTextOfLatestToast());
        // No screen was started, and the unit screen is still open.
        assertNull(AppHost.nextStarted(activity));
        assertFalse(activity.isFinishing());
    }
}
