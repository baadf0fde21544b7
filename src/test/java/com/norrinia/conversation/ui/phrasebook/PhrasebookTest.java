/*
 * Robolectric tests of the phrasebook screens: the category list and the phrase list it opens,
 * including the pinned-phrases list. setUp sets the meaning language to English and installs the
 * phrasebook database. The row, text and icon helpers read views from bound view holders, and
 * phrases() starts a phrase screen and waits until loading ends with the expected number of rows
 * or the empty view. flag() reads isFavorite straight from phrasebook.db, so a pin can be checked
 * where it is stored and not only on screen.
 */
package com.norrinia.conversation.ui.phrasebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrinia.conversation.AppHost;
import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.ui.search.SearchActivity;
import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversationfrench.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.data.prefs.PreferenceStore;

/** The phrasebook screens as Home opens them, over the downloaded phrasebook in place. */
@RunWith(AppTestRunner.class)
public class PhrasebookTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The English meaning code is why the meanings read "Where is the train station?".
        new PreferenceStore(app).setLanguageMeanCode("en");
        // Installed fresh before each test, so a pin made in one test is gone in the next.
        AppHost.installPhrasebook();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not bound, so callers
     * first wait until the row exists.
     */
    static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    static int icon(RecyclerView list, int position) {
        // Compares the resource id the drawable was created from, which is how the pin state is
        // told apart on screen.
        return shadowOf(((ImageView) row(list, position, R.id.img_item_icon_left)).getDrawable()).getCreatedFromResId();
    }

    private PhrasebookPhraseActivity phrases(String categoryId, String name, int rows) {
        PhrasebookPhraseActivity activity = AppHost.start(PhrasebookPhraseActivity.class,
                PhrasebookPhraseActivity.createIntent(app, categoryId, name));
        // A rows value of 0 means the list is expected empty, so the wait is for viewEmpty instead
        // of a row count.
        AppHost.idleUntil(() -> activity.unitLoading.getVisibility() == View.GONE
                && (rows == 0 ? activity.viewEmpty.getVisibility() == View.VISIBLE : activity.rvPhraseContent.getChildCount() == rows));
        return activity;
    }

    private String flag(String phraseId) {
        // Opens its own read-only connection and closes it in finally, leaving the app's
        // connection untouched.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppHelper.getDatabasesDir(app) + "phrasebook.db", null, SQLiteDatabase.OPEN_READONLY);
        try {
            // Returns the stored flag as text, "1" when pinned and "0" when not, as the pin test
            // asserts.
            return DatabaseUtils.stringForQuery(db, "select isFavorite from PhrasebookPhrase where phraseId = ?", new String[]{phraseId});
        } finally {
            db.close();
        }
    }

    private static void pin(RecyclerView list, int position, int expectedIcon) {
        AppHost.click(row(list, position, R.id.img_item_icon_left));
        // The icon may change only after the looper runs, so this waits for it instead of checking
        // at once.
        AppHost.idleUntil(() -> icon(list, position) == expectedIcon);
    }

    @Test
    public void categoriesFollowSearchAndPinnedAndOpenTheirScreens() {
        PhraseCategoryActivity activity = AppHost.start(PhraseCategoryActivity.class, PhraseCategoryActivity.createIntent(app));
        RecyclerView list = activity.rvPhraseCate;
        // Waiting for position 3 makes sure rows 0 to 3 are bound before they are read.
        AppHost.idleUntil(() -> activity.unitLoading.getVisibility() == View.GONE && list.findViewHolderForAdapterPosition(3) != null);
        // Eight items: the fixed Search and Pinned entries, followed by the categories from the
        // database.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Search", text(list, 0, R.id.tv_item_text));
        assertEquals("Pinned phrases", text(list, 1, R.id.tv_item_text));
        assertEquals("L'essentiel", text(list, 2, R.id.tv_item_text));
        assertEquals("Voyage", text(list, 3, R.id.tv_item_text));
        // The category icons are set as backgrounds, not as image sources.
        assertEquals(R.drawable.ic_search_circle, shadowOf(row(list, 0, R.id.img_item_icon_left).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_travel, shadowOf(row(list, 3, R.id.img_item_icon_left).getBackground()).getCreatedFromResId());

        AppHost.click(row(list, 0, R.id.phrasebook_category_view_item));
        assertEquals(SearchActivity.class.getName(), AppHost.nextStarted(activity).getComponent().getClassName());
        AppHost.click(row(list, 1, R.id.phrasebook_category_view_item));
        // The Pinned entry opens the phrase screen with category id "1111", the same id phrases()
        // is given for the pinned list below.
        assertEquals("1111", AppHost.nextStarted(activity).getStringExtra("phrasebook_category_id"));
        AppHost.click(row(list, 3, R.id.phrasebook_category_view_item));
        Intent next = AppHost.nextStarted(activity);
        assertEquals(PhrasebookPhraseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("phrasebook_category_id"));
        assertEquals("Voyage", next.getStringExtra("phrasebook_category_name"));
    }

    @Test
    public void phrasesShowMeaningAndPronunciationOneOpenAtATime() {
        PhrasebookPhraseActivity activity = phrases("102", "Voyage", 2);
        RecyclerView list = activity.rvPhraseContent;
        assertEquals("Voyage", activity.title_header.getText().toString());
        assertEquals("Où est la gare?", text(list, 0, R.id.tv_item_text));
        assertEquals("Where is the train station?", text(list, 0, R.id.tv_item_mean));
        assertEquals("oo eh lah gahr", text(list, 0, R.id.tv_item_proun));
        // A phrase's meaning block stays hidden until its row is clicked.
        assertEquals(View.GONE, row(list, 0, R.id.layout_mean_phrasebook_phrase).getVisibility());

        AppHost.click(row(list, 0, R.id.phrasebook_phrase_view_item));
        AppHost.idleUntil(() -> row(list, 0, R.id.layout_mean_phrasebook_phrase).getVisibility() == View.VISIBLE);
        AppHost.click(row(list, 1, R.id.phrasebook_phrase_view_item));
        AppHost.idleUntil(() -> row(list, 1, R.id.layout_mean_phrasebook_phrase).getVisibility() == View.VISIBLE);
        // Opening the second row closed the first, so only one meaning is shown at a time.
        assertEquals(View.GONE, row(list, 0, R.id.layout_mean_phrasebook_phrase).getVisibility());
    }

    @Test
    public void speakerSpeaksTheFrenchText() {
        RecyclerView list = phrases("101", "L'essentiel", 2).rvPhraseContent;
        // The screen's speech engine only speaks after its init listener is given SUCCESS.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AppHost.click(row(list, 1, R.id.img_item_icon_right));
        assertEquals("Merci beaucoup", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void pinAndUnpinRoundTripShowsInPinned() {
        RecyclerView list = phrases("102", "Voyage", 2).rvPhraseContent;
        // An unpinned phrase shows ic_pin_enable. Pinning it turns the icon to ic_pin_disable.
        assertEquals(R.drawable.ic_pin_enable, icon(list, 0));
        pin(list, 0, R.drawable.ic_pin_disable);
        // The first Voyage phrase is stored as phraseId "1003", so its flag becomes "1" once
        // pinned.
        assertEquals("1", flag("1003"));

        // The pinned list now holds exactly the one phrase just pinned, with its text and meaning.
        RecyclerView pinned = phrases("1111", "Pinned phrases", 1).rvPhraseContent;
        assertEquals("Où est la gare?", text(pinned, 0, R.id.tv_item_text));
        assertEquals("Where is the train station?", text(pinned, 0, R.id.tv_item_mean));
        assertEquals(R.drawable.ic_pin_disable, icon(pinned, 0));
        pin(pinned, 0, R.drawable.ic_pin_enable);
        assertEquals("0", flag("1003"));
        // After unpinning, the pinned list shows its empty view.
        phrases("1111", "Pinned phrases", 0);
    }
}
