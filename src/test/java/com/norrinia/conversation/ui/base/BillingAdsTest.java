/*
 * Drives the billing and ad code of BaseActivity screens, with AboutActivity as the screen, on a
 * Robolectric host where the billing service is unavailable and no ad ever finishes loading.
 * Purchases are written straight into the Room database by buy, and purchased reads the screen's
 * own answer from queryPurchased by waiting on the main looper. back swaps in a fresh
 * InterstitialAd and reads isLoading afterwards, since a request for a new ad is the trace the
 * screen leaves of going for one. All IO work shares one thread, so a query made after an insert
 * sees it.
 */
package com.norrinia.conversation.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.InterstitialAd;
import com.norrinia.conversation.AppHost;
import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.billing.room.database.BillingRoomDatabase;
import com.norrinia.conversation.ui._dialog.RemoveAdsDialog;
import com.norrinia.conversation.ui.about.AboutActivity;
import com.norrinia.conversation.ui.home.HomeActivity;
import com.norrinia.conversationfrench.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.billing.model.PurchaseRecord;
import app.conversation.core.billing.BillingListener;
import app.conversation.core.billing.BillingManager;
import app.conversation.repository.Callback;
import app.conversation.repository.ConversationRepository;
import io.reactivex.Completable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Billing on a host without a billing service, the remove-ads button, and the interstitial rules. */
@RunWith(AppTestRunner.class)
public class BillingAdsTest {
    /**
     * The SKU used by the stored purchase, the repository queries and the purchase json.
     */
    private static final String SKU = "com.norrinia.conversation.french.product";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // One thread for the database work, so a later query answers after an earlier one.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.single());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void managerReportsNoServiceStoresNothingAndRefreshAsksAgain() {
        List<String> errors = new ArrayList<>();
        // The missing service must already be reported through onBillingError when getInstance
        // returns.
        BillingManager.getInstance(app, new BillingListener() {
            public void onPurchaseUpdated(Purchase purchase) {
            }

            public void onBillingError(String error) {
                errors.add(error);
            }
        });
        assertEquals(Collections.singletonList("Billing service unavailable on device."), errors);
        ConversationRepository repository = new ConversationRepository(app);
        // subscribeOn puts the read on the single IO thread; blockingFirst waits for its first
        // answer.
        assertFalse(repository.observeExists(SKU).subscribeOn(Schedulers.io()).blockingFirst());
        buy();
        // refresh asks the billing client again, which fails a second time and must not wipe the
        // purchase buy stored.
        repository.refresh();
        assertEquals(2, errors.size());
        assertTrue("a failed re-read keeps the stored purchase", repository.observeExists(SKU).subscribeOn(Schedulers.io()).blockingFirst());
    }

    @Test
    public void purchaseUpdateIsConfirmedAndStoredOnlyWhenPaid() throws Exception {
        AboutActivity about = open();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // Purchase json up to the purchaseState; each call appends a state and closes the object,
        // with an empty signature.
        String json = "{\"orderId\":\"o1\",\"productId\":\"" + SKU + "\",\"purchaseTime\":1,\"purchaseToken\":\"t1\",\"purchaseState\":";
        // The first update's state must leave nothing stored and show no toast; the second, with
        // state 0, must toast and store.
        BillingManager.getInstance(app, null).onPurchasesUpdated(ok, Collections.singletonList(new Purchase(json + "4}", "")));
        assertFalse(purchased(about));
        assertNull(ShadowToast.getLatestToast());
        BillingManager.getInstance(app, null).onPurchasesUpdated(ok, Collections.singletonList(new Purchase(json + "0}", "")));
        assertEquals(about.getString(R.string.string_app_purchased), ShadowToast.getTextOfLatestToast());
        assertTrue(purchased(about));
    }

    @Test
    public void removeAdsWithoutStoredDetailsShowsTheErrorAndLaunchesNothing() {
        AboutActivity about = open();
        RemoveAdsDialog dialog = new RemoveAdsDialog(about);
        dialog.show();
        // With no product details stored, the dialog's button must end in the error toast, close
        // the dialog and start nothing.
        AppHost.click(dialog.findViewById(R.id.btn_down));
        // The toast follows background work, hence the wait.
        AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(about.getString(R.string.message_error), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertNull(AppHost.nextStarted(about));
    }

    /** Back goes for the ad only online, not from Home, and more than 90 s after the last one. */
    @Test
    public void backShowsAnAdOnlyOnlineNotFromHomeAndPast90Seconds() {
        AboutActivity about = open();
        loadedAd(about);
        // A previous screen of HomeActivity keeps back from going for the ad whatever the time.
        about.setPreviousClass(HomeActivity.class);
        assertFalse(back(about));
        about.setPreviousClass(null);
        // 89 s ago is inside the 90 s window and 91 s ago past it.
        about.getBillingHelper().setLastAdTime(new Date().getTime() - 89_000);
        assertFalse(about.shouldShowAd());
        assertFalse(back(about));
        about.getBillingHelper().setLastAdTime(new Date().getTime() - 91_000);
        assertTrue(about.shouldShowAd());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network counts as offline; the saved network is put back for the final
        // press.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(back(about));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Every condition now holds: not from Home, past 90 s, online and unpaid, so the screen
        // requests an ad.
        assertTrue(back(about));
    }

    @Test
    public void purchaseRowSuppressesLoadingAndShowing() {
        AboutActivity about = open();
        loadedAd(about);
        // With the purchase stored, back must skip the ad even though one was loading.
        buy();
        assertFalse(back(about));
        // A screen opened after the purchase is stored must never create an interstitial;
        // purchased(paid) waits for its purchase check first.
        AboutActivity paid = open();
        purchased(paid);
        assertNull(ReflectionHelpers.getField(paid, "interstitialAd"));
    }

    private AboutActivity open() {
        return AppHost.start(AboutActivity.class, AboutActivity.newIntent(app));
    }

    /** The screen loaded its ad (unpaid); none loads here. */
    private static void loadedAd(BaseActivity screen) {
        // A second purchase query on the same single IO thread answers after the screen's own one,
        // so its ad is set up by then.
        purchased(screen);
        assertTrue(((InterstitialAd) ReflectionHelpers.getField(screen, "interstitialAd")).isLoading());
    }

    /**
     * Gives the screen an idle ad (none loads here), presses back and tells whether the screen went
     * for it: an ad that is not loaded is requested again where a loaded one would be shown.
     */
    private static boolean back(BaseActivity screen) {
        InterstitialAd ad = new InterstitialAd(screen);
        // The fresh ad keeps the screen's ad unit id, which loading one needs.
        ad.setAdUnitId(((InterstitialAd) ReflectionHelpers.getField(screen, "interstitialAd")).getAdUnitId());
        ReflectionHelpers.setField(screen, "interstitialAd", ad);
        screen.onBackPressed();
        // Waits for the purchase check the press started on the same IO thread before isLoading is
        // read.
        purchased(screen);
        return ad.isLoading();
    }

    private static boolean purchased(BaseActivity screen) {
        // A one-slot array lets the anonymous callback hand back the answer; null means not
        // answered yet.
        Boolean[] answer = new Boolean[1];
        screen.queryPurchased(new Callback<Boolean>() {
            public void onSuccess(Boolean isPurchased) {
                answer[0] = isPurchased;
            }

            public void onFailure() {
            }
        });
        AppHost.idleUntil(() -> answer[0] != null);
        // Unboxing a null would throw, but idleUntil returns only once the answer is set.
        return answer[0];
    }

    private void buy() {
        PurchaseRecord record = new PurchaseRecord();
        record.skuId = SKU;
        record.purchaseToken = "token";
        // Inserted on the IO thread and awaited, so later queries on that thread see the row.
        Completable.fromAction(() -> BillingRoomDatabase.getInstance(app).billingDao().insertPurchases(Collections.singletonList(record)))
                .subscribeOn(Schedulers.io()).blockingAwait();
    }
}
