package com.norrinia.conversation.ui.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import com.norrinia.conversation.AppHost;
import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.data.datahelper.ConversationDataHelper;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.conversation.ConversationActivity;
import com.norrinia.conversation.utils.AppPrefs;
import com.norrinia.conversationfrench.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import app.data.prefs.PreferenceStore;

/** The favourites screen as Home opens it, over favourites set the way the Learn screen's heart sets them. */
@RunWith(AppTestRunner.class)
public class FavoriteActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test and only stores "en" as the meanings' language, which every tv_mean
     * assertion here depends on.
     */
    @Before
    public void freshDatabase() {
        new PreferenceStore(app).setLanguageMeanCode("en");
    }

    /**
     * The writes finish before the screen starts, because each setFavoriteAsync is awaited with
     * blockingFirst. The providers are created after the writes and before the start.
     */
    private FavoriteActivity open(int... lineIds) {
        for (int id : lineIds) {
            ConversationDataHelper.getInstance(app).setFavoriteAsync(id).blockingFirst();
        }
        AppHost.createProviders();
        FavoriteActivity activity = AppHost.start(FavoriteActivity.class, FavoriteActivity.createIntent(app));
        // Both conditions are needed. A hidden loading view alone can come before the rows are
        // laid out, and the row count alone can match before loading ends. For open(1, 13) the
        // wait ends at two children; with no ids it ends at zero.
        AppHost.idleUntil(() -> activity.unitLoading.getVisibility() == View.GONE && activity.rvFavorite.getChildCount() == lineIds.length);
        return activity;
    }

    /**
     * The index is the laid-out child of the RecyclerView, not an adapter position, which matches
     * only while every row fits on screen.
     */
    private static View row(FavoriteActivity activity, int index, int id) {
        return activity.rvFavorite.getChildAt(index).findViewById(id);
    }

    private static String text(FavoriteActivity activity, int index, int id) {
        return ((TextView) row(activity, index, id)).getText().toString();
    }

    @Test
    public void listsEveryFavouriteWithItsMeaningAndTheTutorialOnce() {
        FavoriteActivity activity = open(1, 13);
        assertEquals("Bonjour, comment ça va?", text(activity, 0, R.id.tv_title));
        assertEquals("Hello, how are you?", text(activity, 0, R.id.tv_mean));
        assertEquals("Un billet pour Lyon, s'il vous plaît.", text(activity, 1, R.id.tv_title));
        assertEquals("A ticket to Lyon, please.", text(activity, 1, R.id.tv_mean));
        assertEquals(View.GONE, activity.viewEmpty.getVisibility());

        assertEquals(View.VISIBLE, activity.viewTutorial.getVisibility());
        activity.btnTutorialDone.performClick();
        assertEquals(View.GONE, activity.viewTutorial.getVisibility());
        // The stored flag is true once the tutorial has been seen, so it is not shown again.
        assertTrue(AppPrefs.isShowTutorialFav(app));
        assertEquals(View.GONE, open(1, 13).viewTutorial.getVisibility());
    }

    @Test
    public void soundButtonPlaysTheLessonAudio() {
        String path = new File(AppHost.installLesson(1, 1), "c1_01.wav").getAbsolutePath();

        FavoriteActivity activity = open(1);
        row(activity, 0, R.id.img_sound).performClick();
        // The screen's "player" field holds a wrapper whose own "player" is filled in after the
        // tap, so the test waits for it before taking its SoundPool.
        Object audio = ReflectionHelpers.getField(activity, "player");
        AppHost.idleUntil(() -> ReflectionHelpers.getField(audio, "player") != null);
        SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(audio, "player"), "soundPool");
        // The shadow SoundPool plays nothing until a load is reported, so the test reports this
        // path loaded and then checks that it was played.
        shadowOf(pool).notifyPathLoaded(path, true);
        assertTrue(shadowOf(pool).wasPathPlayed(path));
    }

    @Test
    public void deleteRemovesTheFavouriteFromDatabaseAndList() {
        FavoriteActivity activity = open(1, 2);
        row(activity, 0, R.id.btnDelete).performClick();
        AppHost.idleUntil(() -> activity.rvFavorite.getChildCount() == 1);
        assertEquals("Très bien, merci. Et toi?", text(activity, 0, R.id.tv_title));
        List<Conversation> left = ConversationDataHelper.getInstance(app).getFavoritesAsync("en").blockingFirst();
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getId());
    }

    @Test
    public void deletingTheLastFavouriteShowsTheEmptyView() {
        FavoriteActivity activity = open(1);
        row(activity, 0, R.id.btnDelete).performClick();
        // With no favourites left, the empty view replaces the list itself, not just an empty
        // list.
        AppHost.idleUntil(() -> activity.viewEmpty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.rvFavorite.getVisibility());
    }

    @Test
    public void rowOpensTheConversationOfItsCategory() {
        FavoriteActivity activity = open(13);
        row(activity, 0, R.id.smContentView).performClick();
        AppHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = AppHost.nextStarted(activity);
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, ((Category) next.getParcelableExtra("category")).getId());
        assertEquals(2, next.getIntExtra("unitIndex", 0));
    }
}
