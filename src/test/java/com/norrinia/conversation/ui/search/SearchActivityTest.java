/*
 * Robolectric tests that open the search screen over an installed phrasebook, with the meaning
 * language set in preferences first. They wait until loading ends and the first row is bound, then
 * drive the search field, the two direction toggles and the row icons. The checks cover the bound
 * row texts, the text given to the shadowed TextToSpeech, and the favorite flag read back from the
 * database file. Every helper reads the shared activity and list fields, so open must run before
 * any of them, and each later open replaces both.
 */
package com.norrinia.conversation.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrinia.conversation.AppHost;
import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversationfrench.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.data.prefs.PreferenceStore;

/** The phrasebook search as Home opens it, over the downloaded phrasebook in place. */
@RunWith(AppTestRunner.class)
public class SearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SearchActivity activity;
    private RecyclerView list;

    @Before
    public void open() {
        // The phrasebook has to be in place before the activity starts, because the list is filled
        // from it when the screen loads.
        AppHost.installPhrasebook();
        open("en");
    }

    private void open(String language) {
        // The language is stored before the activity is created, so switching it later needs a new
        // open.
        new PreferenceStore(app).setLanguageMeanCode(language);
        activity = AppHost.start(SearchActivity.class, SearchActivity.createIntent(app));
        list = activity.listSentences;
        // The wait covers both conditions because findViewHolderForAdapterPosition returns null
        // for a position that is not laid out, and the row helpers would then throw.
        AppHost.idleUntil(() -> activity.layoutLoading.getVisibility() == View.GONE && list.findViewHolderForAdapterPosition(0) != null);
        // Twelve is the unfiltered phrase count that the clearing test also expects.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    private View row(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    private void type(String query, int count, String first) {
        activity.edtSearch.setText(query);
        shows(count, first);
    }

    /**
     * A count of zero skips the row check, which is why type("xyz", 0, null) passes. Otherwise row
     * 0 must also show first, so a list still holding the previous filter's rows is not accepted.
     */
    private void shows(int count, String first) {
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == count
                && (count == 0 || list.findViewHolderForAdapterPosition(0) != null && text(0, R.id.tv_item_text).equals(first)));
    }

    private TextToSpeech speech() {
        // The test fires the init listener with SUCCESS itself, so the screen treats the engine as
        // ready before any speaker click.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void listsAllPhrasesWithMeaningsAndTypingFilters() {
        assertEquals("Bonjour", text(0, R.id.tv_item_text));
        assertEquals("Hello", text(0, R.id.tv_item_mean));
        // The query is uppercase and still matches "Avez-vous", so the filter ignores case.
        type("AVEZ-VOUS", 2, "Avez-vous une chambre libre?");
        assertEquals("Do you have a free room?", text(0, R.id.tv_item_mean));
        assertEquals("Avez-vous le wifi?", text(1, R.id.tv_item_text));

        // One of the other languages, which the phrasebook has no text in: the phrases come with no meaning.
        open("de");
        type("merci", 1, "Merci beaucoup");
        assertEquals("", text(0, R.id.tv_item_mean));
    }

    @Test
    public void noMatchEmptiesTheListAndClearingRestoresAll() {
        type("xyz", 0, null);
        type("", 12, "Bonjour");
    }

    @Test
    public void radioButtonsSwapTheDirectionAndSpeakFrench() {
        TextToSpeech tts = speech();
        // After this toggle the English meaning becomes the row text and the French becomes the
        // meaning, yet the speaker still speaks the French.
        activity.cb_language.performClick();
        shows(12, "Hello");
        assertEquals("Bonjour", text(0, R.id.tv_item_mean));
        AppHost.click(row(0, R.id.img_item_icon_right));
        assertEquals("Bonjour", shadowOf(tts).getLastSpokenText());

        // The other toggle is looked up by id, and clicking it restores French as the row text.
        activity.findViewById(R.id.cb_main_language).performClick();
        shows(12, "Bonjour");
        assertEquals("Hello", text(0, R.id.tv_item_mean));
    }

    @Test
    public void pinSavesTheFlagAndSpeakerSpeaksTheFrenchText() {
        TextToSpeech tts = speech();
        AppHost.click(row(1, R.id.img_item_icon_right));
        assertEquals("Merci beaucoup", shadowOf(tts).getLastSpokenText());

        // Row 1's pin starts as ic_pin_enable. After the click the test polls for ic_pin_disable,
        // because the icon does not change at once.
        assertEquals(R.drawable.ic_pin_enable, shadowOf(((ImageView) row(1, R.id.img_item_icon_left)).getDrawable()).getCreatedFromResId());
        AppHost.click(row(1, R.id.img_item_icon_left));
        AppHost.idleUntil(() -> shadowOf(((ImageView) row(1, R.id.img_item_icon_left)).getDrawable()).getCreatedFromResId() == R.drawable.ic_pin_disable);
        // The file is read directly rather than through the screen, so the test sees what was
        // persisted. Phrase 1002 is the one shown in row 1.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppHelper.getDatabasesDir(app) + "phrasebook.db", null, SQLiteDatabase.OPEN_READONLY);
        assertEquals("1", DatabaseUtils.stringForQuery(db, "select isFavorite from PhrasebookPhrase where phraseId = ?", new String[]{"1002"}));
        db.close();
    }
}
