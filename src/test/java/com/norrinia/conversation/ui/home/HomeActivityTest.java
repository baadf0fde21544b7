/*
 * Exercises the home screen over the bundled database, with the phrasebook installed and "en" as
 * the meanings' language. setUp routes every io() scheduler to a single thread, so settle can wait
 * for background work: it queues an empty task behind whatever is already queued, waits for it,
 * then drains the main looper. Many tests call open several times to act as successive app starts.
 * Preferences, dialogs recorded by ShadowDialog, and the database all persist across those starts
 * within a test. This lets the tests check counter-driven behaviour: the remove-ads offer, the
 * rating prompt and the first-run tutorial. Other tests cover the unit list, the favourites
 * teaser, the phrasebook card, the menu and the reminder alarms.
 */
package com.norrinia.conversation.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.norrinia.conversation.AppHost;
import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.billing.room.database.BillingRoomDatabase;
import com.norrinia.conversation.data.datahelper.ConversationDataHelper;
import com.norrinia.conversation.receiver.Alarm24hReceiver;
import com.norrinia.conversation.receiver.AlarmFavoriteReceiver;
import com.norrinia.conversation.ui._dialog.RatingDialog;
import com.norrinia.conversation.ui._dialog.RemoveAdsDialog;
import com.norrinia.conversation.ui._dialog.ShareAppFragment;
import com.norrinia.conversation.ui.about.AboutActivity;
import com.norrinia.conversation.ui.favorite.FavoriteActivity;
import com.norrinia.conversation.ui.language.ChooseLanguageActivity;
import com.norrinia.conversation.ui.other.OurProductActivity;
import com.norrinia.conversation.ui.phrasebook.PhraseCategoryActivity;
import com.norrinia.conversation.ui.search.SearchActivity;
import com.norrinia.conversation.ui.unit.UnitActivity;
import com.norrinia.conversation.utils.AppPrefs;
import com.norrinia.conversation.utils.FileStorage;
import com.norrinia.conversation.utils.LessonDownloader;
import com.norrinia.conversationfrench.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.billing.model.PurchaseRecord;
import app.data.prefs.PreferenceStore;
import io.reactivex.Completable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Home as the app opens it once a language is chosen, over the bundled database and the phrasebook in place. */
@RunWith(AppTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(app);

    /**
     * The scheduler handler must be set before anything subscribes, or work already placed on the
     * real io pool would escape settle.
     */
    @Before
    public void setUp() {
        // Background work in order, so settle() can tell when what Home asked for has answered.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
        prefs.setLanguageMeanCode("en");
        // The phrasebook goes in before the providers are created, so Home's phrasebook card has
        // data on its first query.
        AppHost.installPhrasebook();
        AppHost.createProviders();
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the single-thread routing does not leak into other
        // test classes.
        RxJavaPlugins.reset();
    }

    private HomeActivity open() {
        return settle(AppHost.start(HomeActivity.class, HomeActivity.createIntent(app)));
    }

    /** Waits until the background work queued so far has reached the screen. */
    private static HomeActivity settle(HomeActivity home) {
        // With io() routed to one thread, this empty task runs only after every task queued before
        // it. Work that main-thread callbacks queue during the idle below is not awaited, so tests
        // that click something needing background work call settle again.
        Completable.complete().subscribeOn(Schedulers.io()).blockingAwait();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static Intent started(HomeActivity home) {
        // The storage permission request Home makes at start has no component: wait past it.
        AppHost.idleUntil(() -> {
            Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && next.getComponent() != null;
        });
        return AppHost.nextStarted(home);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Dialog onlyDialog() {
        // ShadowDialog keeps every dialog shown during the test, across several opens, so this
        // also checks that no other dialog appeared earlier.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void unitsInOrderAndATapOpensTheUnit() {
        HomeActivity home = open();
        // Two units in order; the second row must start UnitActivity with index 2 and unitId 2, so
        // the index passed is one-based: child 1 gives 2.
        assertEquals(2, home.listUnits.getChildCount());
        assertEquals("Level 1", text(home.listUnits.getChildAt(0), R.id.chapter));
        assertEquals("Level 2", text(home.listUnits.getChildAt(1), R.id.chapter));
        home.listUnits.getChildAt(1).findViewById(R.id.tap).performClick();
        Intent unit = started(home);
        assertEquals(UnitActivity.class.getName(), unit.getComponent().getClassName());
        assertEquals(2, unit.getIntExtra("index", 0));
        assertEquals(2, unit.getIntExtra("unitId", 0));
    }

    @Test
    public void favouriteTeaserOrEmptyViewPlaysAndOpensFavourites() {
        // A controller is kept so that the same Home instance can be paused and resumed, rather
        // than a new start.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent(app)).setup();
        HomeActivity home = settle(controller.get());
        // With no favourites yet, the empty view shows and the favourites list is hidden.
        assertEquals(View.VISIBLE, home.view_empty.getVisibility());
        assertEquals(View.GONE, home.listFavorite.getVisibility());

        // A favourite set on another screen shows when Home comes back.
        ConversationDataHelper.getInstance(app).setFavoriteAsync(1).blockingFirst();
        // Only the resume reloads the teaser; settle then waits for the query it queues.
        controller.pause().resume();
        settle(home);
        assertEquals(View.GONE, home.view_empty.getVisibility());
        View row = home.listFavorite.getChildAt(0);
        assertEquals("Bonjour, comment ça va?", text(row, R.id.tv_title));
        assertEquals("Hello, how are you?", text(row, R.id.tv_mean));

        File lesson = FileStorage.getDirWithSpace(app, ".cudu.conversationfrench/audio/1/1/lesson-001", 1024 * 1024 * 5, true);
        assertTrue(LessonDownloader.unzip("stubs/data/lessons/1/1/lesson-001.zip", lesson.getAbsolutePath()));
        String path = new File(lesson, "c1_01.wav").getAbsolutePath();
        // Registers the file with the shadow MediaPlayer, giving it a 500 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(new File(path))), new ShadowMediaPlayer.MediaInfo(500, 0));
        row.findViewById(R.id.img_sound).performClick();
        Object audio = ReflectionHelpers.getField(home, "player");
        AppHost.idleUntil(() -> ReflectionHelpers.getField(audio, "player") != null);
        SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(audio, "player"), "soundPool");
        // As in the favourites test, the shadow SoundPool must be told the path has loaded before
        // the play can be observed.
        shadowOf(pool).notifyPathLoaded(path, true);
        assertTrue(shadowOf(pool).wasPathPlayed(path));

        row.findViewById(R.id.smContentView).performClick();
        assertEquals(FavoriteActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void phrasebookCardShowsACategoryAndItsButtonsOpenTheirScreens() {
        HomeActivity home = open();
        assertEquals(View.VISIBLE, home.layout_phrase.getVisibility());
        // The card shows one of these six categories. The two lists are parallel, so the position
        // of the shown title selects the icon it must carry.
        List<String> names = Arrays.asList("L'essentiel", "Voyage", "Hébergement", "Au restaurant", "Date et heure", "Technologie");
        List<Integer> icons = Arrays.asList(R.drawable.ic_essentials, R.drawable.ic_travel, R.drawable.ic_lodging,
                R.drawable.ic_dining, R.drawable.ic_date_time, R.drawable.ic_technology);
        int order = names.indexOf(home.txtTitlePhrase.getText().toString());
        assertTrue(order >= 0);
        // getCreatedFromResId compares the drawable's resource id, not its pixels.
        assertEquals((int) icons.get(order), shadowOf(home.imgPhrase.getBackground()).getCreatedFromResId());

        AppHost.click(home.findViewById(R.id.view_all_phrasebook));
        assertEquals(PhraseCategoryActivity.class.getName(), AppHost.nextStarted(home).getComponent().getClassName());
        AppHost.click(home.findViewById(R.id.view_search_phrasebook));
        assertEquals(SearchActivity.class.getName(), AppHost.nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void menuEntriesOpenTheirScreensShareAndOfferRemoveAds() {
        HomeActivity home = open();
        // Each pair is a menu entry id and the activity it must start.
        Object[][] entries = {{R.id.menu_favorite, FavoriteActivity.class}, {R.id.menu_language, ChooseLanguageActivity.class},
                {R.id.menu_our_product, OurProductActivity.class}, {R.id.menu_about, AboutActivity.class}};
        for (Object[] entry : entries) {
            // The menu has to be opened again for every entry, because each click on an entry
            // closes it.
            AppHost.click(home.findViewById(R.id.btnMenu));
            assertEquals(View.VISIBLE, home.layoutMenu.getVisibility());
            AppHost.click(home.findViewById((int) entry[0]));
            assertEquals(View.GONE, home.layoutMenu.getVisibility());
            assertEquals(((Class<?>) entry[1]).getName(), AppHost.nextStarted(home).getComponent().getClassName());
        }

        AppHost.click(home.findViewById(R.id.menu_share_this_app));
        Dialog share = onlyDialog();
        assertTrue(share instanceof ShareAppFragment);
        AppHost.click(share.findViewById(R.id.btn_share));
        // The share button starts a chooser; the ACTION_SEND intent it wraps carries the app's
        // store link as its text.
        Intent sent = AppHost.nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.norrinia.conversationfrench", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing also dismisses the dialog.
        assertFalse(share.isShowing());
        AppHost.click(home.findViewById(R.id.menu_share_this_app));
        // A fresh share dialog is opened, and its bottom view sends the user to the store through
        // a market: link.
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.view_bottom));
        assertEquals("market://details?id=com.norrinia.conversationfrench", AppHost.nextStarted(home).getDataString());

        AppHost.click(home.findViewById(R.id.menu_remove_ads));
        // The purchase check behind the remove-ads entry runs in the background, so the dialog is
        // shown only after settle.
        settle(home);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RemoveAdsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void purchasedAppGetsNoRemoveAdsOffer() {
        PurchaseRecord purchase = new PurchaseRecord();
        purchase.skuId = "com.norrinia.conversation.french.product";
        // The purchase is written on the io scheduler because Room refuses main-thread queries by
        // default; blockingAwait makes it land before Home starts.
        Completable.fromAction(() -> BillingRoomDatabase.getInstance(app).billingDao().insertPurchases(Collections.singletonList(purchase)))
                .subscribeOn(Schedulers.io()).blockingAwait();
        // A count of 5 would otherwise bring up the offer at start, as the next test shows.
        prefs.setRemoveAdsCount(5);
        HomeActivity home = open();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // Because the app is purchased, no offer is shown and the counter is not reset to 1.
        assertEquals(5, prefs.getRemoveAdsCount());
        AppHost.click(home.findViewById(R.id.menu_remove_ads));
        settle(home);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // The menu entry answers with a toast instead of a dialog.
        assertEquals(app.getString(R.string.string_app_purchased), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAdsOfferOnResumeOnlyPastFourThenCounterBackToOne() {
        // At 4 a start neither offers nor changes the counter; at 5 the offer shows and the
        // counter goes back to 1, so the offer needs a count above 4.
        prefs.setRemoveAdsCount(4);
        open();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(4, prefs.getRemoveAdsCount());
        prefs.setRemoveAdsCount(5);
        open();
        assertTrue(onlyDialog() instanceof RemoveAdsDialog);
        assertEquals(1, prefs.getRemoveAdsCount());
    }

    @Test
    public void tutorialOnFirstRunOnlyNextThenDoneSavesIt() {
        HomeActivity home = open();
        assertEquals(View.VISIBLE, home.viewTutorial.getVisibility());
        // Four tutorial pages, 0 to 3: Next moves forward one page each time, and Done stays
        // hidden until the last page.
        for (int page = 1; page < 4; page++) {
            assertEquals(View.GONE, home.btnDone.getVisibility());
            AppHost.click(home.btnNext);
            assertEquals(page, home.viewPager.getCurrentItem());
        }
        assertEquals(View.GONE, home.btnNext.getVisibility());
        AppHost.click(home.btnDone);
        assertEquals(View.GONE, home.viewTutorial.getVisibility());
        // The flag is true once the tutorial has been completed, so the next start hides it.
        assertTrue(AppPrefs.isShowTutorial(app));
        assertEquals(View.GONE, open().viewTutorial.getVisibility());
    }

    @Test
    public void ratingPromptOnTheThirdStartThenEveryFourthUntilRatedOnItsStarThreshold() {
        // Starts 1 and 2 show nothing, start 3 shows the prompt, starts 4 to 6 show nothing and
        // start 7 shows it again: every fourth start after the third.
        open();
        open();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        open();
        Dialog rating = onlyDialog();
        assertTrue(rating instanceof RatingDialog);
        ((AppCompatRatingBar) rating.findViewById(R.id.rating)).setRating(2);
        // Two stars keep the user in the dialog on its second step instead of sending them to the
        // store.
        assertEquals(View.VISIBLE, rating.findViewById(R.id.step_two).getVisibility());
        assertEquals(View.INVISIBLE, rating.findViewById(R.id.step_one).getVisibility());
        AppHost.click(rating.findViewById(R.id.btnLater));
        // Later dismisses the dialog without turning the prompt off, which is why it comes back.
        assertFalse(rating.isShowing());
        for (int i = 0; i < 3; i++) {
            open();
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        HomeActivity home = open();
        // The count is 2 because ShadowDialog still holds the first prompt.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        rating = ShadowDialog.getLatestDialog();
        ((AppCompatRatingBar) rating.findViewById(R.id.rating)).setRating(3);
        // Three stars close the dialog, open the store page and turn the prompt off for good.
        assertFalse(rating.isShowing());
        assertEquals("market://details?id=com.norrinia.conversationfrench", AppHost.nextStarted(home).getDataString());
        assertFalse(prefs.shouldShowRating());
    }

    @Test
    public void bothRemindersScheduled() {
        open();
        // Home must schedule exactly two repeating reminders.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            // The 24-hour receiver must repeat every 86,400,000 ms (one day), and the favourites
            // receiver every 10,800,000 ms (three hours). Any other receiver maps to -1, which
            // fails the check.
            long interval = receiver.equals(Alarm24hReceiver.class.getName()) ? 86_400_000L
                    : receiver.equals(AlarmFavoriteReceiver.class.getName()) ? 10_800_000L : -1;
            assertEquals(interval, alarm.getIntervalMs());
        }
    }
}
