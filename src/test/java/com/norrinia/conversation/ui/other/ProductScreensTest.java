/*
 * Robolectric tests for three product screens: OurProductActivity, OtherAppActivity and
 * RatingAppActivity. Each test first fills the Realm news store through store(), which empties it
 * before writing. It then starts a screen with AppHost, clicks its views, and checks the intent
 * that was started or the preference that was saved. section() forces the rvProduct list through a
 * layout pass so its section rows exist before the test looks inside them.
 */
package com.norrinia.conversation.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrinia.conversation.AppHost;
import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.data.model.News;
import com.norrinia.conversation.utils.AppPrefs;
import com.norrinia.conversationfrench.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ProductScreensTest {
    /**
     * Robolectric's application object. It is the context for intents, AppPrefs, Realm and the
     * package manager in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, ahead of every screen start below.
        AppHost.createProviders();
    }

    /** Provider, channel (opening its link) and the category sections; a product's dialog opens its store page. */
    @Test
    public void ourProductsShowsStoredNews() {
        // The priority "1" entry fills the provider and banner views. The Channel entry supplies
        // the channel title and link. The Language entry has a null banner and makes up the single
        // item of the first section.
        store(news(1, "Top", "1", "Provider app", "com.example.provider", "file:///banner.png"),
                news(2, "Channel", "0", "Our channel", "", "file:///channel.png"),
                news(3, "Language", "0", "Lang app", "com.example.lang", null));
        OurProductActivity screen = AppHost.start(OurProductActivity.class, OurProductActivity.createIntent(app));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_product_provider).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_banner).getVisibility());
        assertEquals("Our channel", ((TextView) screen.findViewById(R.id.titleChannel)).getText().toString());
        AppHost.click(screen.findViewById(R.id.img_channel));
        assertEquals("https://link.example/2", AppHost.nextStarted(screen).getDataString());

        // Index 0 is the Language section, as its title shows. Index 1 has no stored entry, so its
        // title is hidden.
        ViewGroup language = section(screen, 0);
        assertEquals(screen.getString(R.string.string_Language), ((TextView) language.findViewById(R.id.title)).getText().toString());
        RecyclerView items = language.findViewById(R.id.rvItemProduct);
        assertEquals(1, items.getChildCount());
        assertEquals(View.GONE, section(screen, 1).findViewById(R.id.title).getVisibility());
        AppHost.click(items.getChildAt(0));
        // getRootView climbs from the dialog's title to the whole dialog tree, so btn_down can be
        // found in it.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.title).getRootView();
        assertEquals("Lang app", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        AppHost.click(dialog.findViewById(R.id.btn_down));
        // The store page is built from the entry's package name, not from its link.
        assertEquals("market://details?id=com.example.lang", AppHost.nextStarted(screen).getDataString());
    }

    /** Shows a stored app, counts it and opens its store page. */
    @Test
    public void otherAppOffersStoredApp() {
        // The only stored entry, so it is the one the dialog offers.
        store(news(3, "Language", "0", "Lang app", "com.example.lang", null));
        OtherAppActivity dialog = AppHost.start(OtherAppActivity.class, new Intent(app, OtherAppActivity.class));
        assertEquals("Lang app", ((TextView) dialog.findViewById(R.id.tv_name_app)).getText().toString());
        // Showing the dialog once raises the offer counter to 1.
        assertEquals(1, AppPrefs.getNumberOtherApp(app));
        AppHost.click(dialog.findViewById(R.id.btn_download_now));
        assertEquals("market://details?id=com.example.lang", AppHost.nextStarted(dialog).getDataString());
        // After sending the user to the store, the dialog closes itself.
        assertTrue(dialog.isFinishing());
    }

    /** Rate now saves key_rating_app and opens the app's store page. */
    @Test
    public void ratingOpensStoreAndRemembers() {
        // Needs no stored data: the rating page uses the app's own package name.
        RatingAppActivity dialog = AppHost.start(RatingAppActivity.class, new Intent(app, RatingAppActivity.class));
        AppHost.click(dialog.findViewById(R.id.btn_feedback));
        // The default is false, so true proves the click wrote the flag.
        assertTrue(AppPrefs.getBoolean(app, "key_rating_app", false));
        assertEquals("market://details?id=" + app.getPackageName(), AppHost.nextStarted(dialog).getDataString());
        assertTrue(dialog.isFinishing());
    }

    /**
     * With nothing stored, every part of the product screen is hidden, and the offer dialog closes
     * as soon as it starts.
     */
    @Test
    public void emptyStoreHidesEverySection() {
        // Called with no entries, it still empties the store.
        store();
        OurProductActivity screen = AppHost.start(OurProductActivity.class, OurProductActivity.createIntent(app));
        assertEquals(View.GONE, screen.findViewById(R.id.view_product_provider).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.channel).getVisibility());
        // Both section rows are still laid out and bound, only with their contents hidden.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, section(screen, i).findViewById(R.id.title).getVisibility());
            assertEquals(View.GONE, section(screen, i).findViewById(R.id.rvItemProduct).getVisibility());
        }
        assertTrue(AppHost.start(OtherAppActivity.class, new Intent(app, OtherAppActivity.class)).isFinishing());
    }

    @Test
    public void installedPackageIsNotOffered() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Registers the package with the shadow package manager, so the screens see it as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Even with priority "1", this entry is dropped because its package is installed. The
        // provider view stays hidden, the dialog finishes, and the counter stays at 0.
        store(news(1, "Language", "1", "Installed app", "com.example.installed", null));
        OurProductActivity screen = AppHost.start(OurProductActivity.class, OurProductActivity.createIntent(app));
        assertEquals(View.GONE, screen.findViewById(R.id.view_product_provider).getVisibility());
        assertTrue(AppHost.start(OtherAppActivity.class, new Intent(app, OtherAppActivity.class)).isFinishing());
        assertEquals(0, AppPrefs.getNumberOtherApp(app));
    }

    /**
     * getChildAt counts only attached rows. A 5000-pixel exact height leaves room for every
     * section to attach, so index 1 exists even when that section is empty.
     */
    private static ViewGroup section(OurProductActivity screen, int index) {
        RecyclerView list = screen.findViewById(R.id.rvProduct);
        // Lays the list out tall enough for every section to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, list.getWidth(), 5000);
        return (ViewGroup) list.getChildAt(index);
    }

    private static News news(int id, String category, String priority, String name, String pkg, String banner) {
        News news = new News();
        news.setId(id);
        news.setCategory(category);
        news.setPriority(priority);
        news.setName_english(name);
        news.setPackage_name(pkg);
        news.setBanner(banner);
        news.setLink("https://link.example/" + id);
        return news;
    }

    /** Replaces the news store's content, through the configuration RealmNewsDataSource reads. */
    private void store(News... entries) {
        // Realm must be initialised before any getInstance call.
        Realm.init(app);
        // Opening the store at another schema version empties it, as deleteRealmIfMigrationNeeded does.
        Realm.getInstance(config(1));
        // Version 2 differs from the version 1 opened just above, so deleteRealmIfMigrationNeeded
        // wipes the file before this instance writes to it.
        Realm realm = Realm.getInstance(config(2));
        realm.beginTransaction();
        for (News news : entries) {
            // copyToRealmOrUpdate replaces a stored object that has the same primary key, so
            // repeated keys leave the last entry passed.
            realm.copyToRealmOrUpdate(news);
        }
        // Entries become visible to the screens' own Realm instances only once this commit runs.
        realm.commitTransaction();
    }

    private static RealmConfiguration config(long schemaVersion) {
        return new RealmConfiguration.Builder().name("acme_conversation.realm").schemaVersion(schemaVersion)
                .deleteRealmIfMigrationNeeded().build();
    }
}
