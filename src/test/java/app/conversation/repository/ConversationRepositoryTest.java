/*
 * Exercises ConversationRepository in a Robolectric-run app, with AboutActivity as its screen, and
 * reads everything back through the callback API. Each test builds a repository the way screens
 * do, sets the meaning language in its settings, and waits in result until the callback has a
 * value. The tests check the order and meanings of units, categories and lines per language, and
 * that a favourite survives a Parcel round trip. They also check that a server translation is
 * served from the cache afterwards, and that translation falls back to the second service when the
 * first address fails.
 */
package app.conversation.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.norrinia.conversation.AppHost;
import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.data.datahelper.ConversationDataHelper;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.data.model.Unit;
import com.norrinia.conversation.ui.about.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import stub.server.StandInServer;

@RunWith(AppTestRunner.class)
public class ConversationRepositoryTest {
    /**
     * Started fresh before each test; every repository is bound to it both as its context and as
     * its activity.
     */
    private AboutActivity screen;

    /** A repository as BaseActivity makes one for its screen. */
    private ConversationRepository repository() {
        return new ConversationRepository(screen).setActivity(screen);
    }

    @Before
    public void startScreen() {
        screen = AppHost.start(AboutActivity.class, AboutActivity.newIntent(RuntimeEnvironment.getApplication()));
    }

    /** What the call hands its callback, once the background work has reached the main thread. */
    private static <T> T result(Consumer<Callback<T>> call) {
        // The AtomicReference lets the anonymous callback publish its value back to this method.
        AtomicReference<T> result = new AtomicReference<>();
        call.accept(new Callback<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
            }

            @Override
            public void onFailure() {
                // A failure callback throws AssertionError instead of leaving the result unset.
                throw new AssertionError("onFailure");
            }
        });
        // The condition needs a non-null value, so a call that hands null to onSuccess never
        // satisfies it.
        AppHost.idleUntil(() -> result.get() != null);
        return result.get();
    }

    private static String categories(List<Category> list) {
        // One entry per category as "id/level word = meaning", joined with "; "; a null meaning
        // prints as "null".
        return list.stream().map(c -> c.getId() + "/" + c.getLevel() + " " + c.getWord() + " = " + c.getMean())
                .collect(Collectors.joining("; "));
    }

    private static String lines(List<Conversation> list) {
        // One row per line as "id person: word = meaning (audio file name)", joined with newlines.
        return list.stream().map(c -> c.getId() + " " + c.getPerson() + ": " + c.getContentWord() + " = " + c.getContentMean()
                + " (" + c.getMp3Name() + ")").collect(Collectors.joining("\n"));
    }

    @Test
    public void unitsCategoriesAndLinesComeDecryptedInOrderWithTheChosenLanguagesMeaning() {
        ConversationRepository repository = repository();
        // The language is changed on the same repository between calls, which shows that each call
        // reads the current setting.
        repository.getSettings().setLanguageMeanCode("en");
        List<Unit> units = result(repository::getUnits);
        // Unit ids and levels both run 1 and 2; the second unit's id is what getCategories takes
        // next.
        assertEquals("1/1 2/2", units.stream().map(u -> u.getId() + "/" + u.getLevel()).collect(Collectors.joining(" ")));
        assertEquals("3/2 À la gare = At the train station; 4/2 À l'hôtel = At the hotel",
                categories(result(cb -> repository.getCategories(units.get(1).getId(), cb))));
        assertEquals("13 Thomas: Un billet pour Lyon, s'il vous plaît. = A ticket to Lyon, please. (c3_01.wav)\n"
                        + "14 Julie: Aller simple ou aller-retour? = One way or return? (c3_02.wav)\n"
                        + "15 Thomas: Aller-retour. = Return. (c3_03.wav)\n"
                        + "16 Julie: Le train part à dix heures du quai trois. = The train leaves at ten o'clock from platform three. (c3_04.wav)\n"
                        + "17 Thomas: Merci beaucoup! = Thank you very much! (c3_05.wav)",
                lines(result(cb -> repository.getConversations(3, cb))));

        repository.getSettings().setLanguageMeanCode("vi");
        assertEquals("1/1 Se présenter = Giới thiệu bản thân; 2/1 Au café = Ở quán cà phê",
                categories(result(cb -> repository.getCategories(1, cb))));
        assertEquals("Một chiều hay khứ hồi?", result((Callback<List<Conversation>> cb) -> repository.getConversations(3, cb))
                .get(1).getContentMean());

        // With "de", words stay French while every meaning is null, because the data has no column
        // for that language.
        repository.getSettings().setLanguageMeanCode("de");
        List<Category> categories = result(cb -> repository.getCategories(2, cb));
        assertEquals("À la gare", categories.get(0).getWord());
        assertNull(categories.get(1).getMean());
        List<Conversation> lines = result(cb -> repository.getConversations(4, cb));
        assertEquals("De sept heures à dix heures.", lines.get(5).getContentWord());
        assertEquals(0, lines.stream().filter(c -> c.getContentMean() != null).count());
    }

    @Test
    public void aFavouriteLineKeepsItsUnitAndCategoryThroughAParcel() {
        // blockingFirst waits for the favourite to be written before the repository reads the
        // favourites.
        ConversationDataHelper.getInstance(screen).setFavoriteAsync(13).blockingFirst();
        ConversationRepository repository = repository();
        repository.getSettings().setLanguageMeanCode("en");
        Conversation line = result((Callback<List<Conversation>> cb) -> repository.getFavorites(cb)).get(0);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(line, 0);
        // The position is rewound so readParcelable starts where writeParcelable began.
        parcel.setDataPosition(0);
        Conversation copy = parcel.readParcelable(Conversation.class.getClassLoader());
        parcel.recycle();
        // Row 13 belongs to category 3 of unit 2, so the copy must carry "2/3" along with its
        // text.
        assertEquals("2/3 Un billet pour Lyon, s'il vous plaît.", copy.getLevel() + "/" + copy.getCatId() + " " + copy.getContentWord());
    }

    @Test
    public void aLineInALanguageWithNoColumnIsTranslatedByTheServerThenServedFromTheCache() {
        AppHost.server();
        ConversationRepository repository = repository();
        repository.getSettings().setLanguageMeanCode("de");
        // The second line of category 1 is the one that gets translated.
        Conversation line = result((Callback<List<Conversation>> cb) -> repository.getConversations(1, cb)).get(1);
        assertEquals("Très bien, merci. Et toi?", line.getContentWord());
        // as LearnActivity asks: the line's id is the cache key; each sentence comes back as its own segment
        assertEquals("Sehr gut, danke. Und du?", result((Callback<String> cb) -> repository.translate(String.valueOf(line.getId()), line.getContentWord(), 4, cb)));

        // a later screen's repository has it at once: no request could answer before the main looper runs
        AtomicReference<String> cached = new AtomicReference<>();
        // A new repository instance, so the cache this call hits outlives the repository that
        // filled it.
        repository().translate(String.valueOf(line.getId()), line.getContentWord(), 4, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                cached.set(result);
            }

            @Override
            public void onFailure() {
            }
        });
        assertEquals("Sehr gut, danke. Und du?", cached.get());
    }

    @Test
    public void whenGoogleFailsTheTranslationComesFromYandex() {
        String google = AppHost.server().baseUrl() + StandInServer.GOOGLE;
        // Pointing the first translation address at a missing path makes that request fail, so the
        // German text can only come from the other service.
        System.setProperty("translate.google.url", AppHost.server().baseUrl() + "missing");
        try {
            ConversationRepository repository = repository();
            repository.getSettings().setLanguageMeanCode("de");
            assertEquals("Danke vielmals!", result((Callback<String> cb) -> repository.translate("17", "Merci beaucoup!", 4, cb)));
        } finally {
            // Restored in finally so later tests in the same JVM reach the working address again.
            System.setProperty("translate.google.url", google);
        }
    }
}
