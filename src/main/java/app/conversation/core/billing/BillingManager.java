/*
 * Keeps one billing connection for the app and copies the client's answers into the Room billing
 * database. Creating the instance connects, and a successful setup queries the one in-app
 * product's details and the owned purchases. Each answer is written on a single background thread,
 * and completed purchases are then acknowledged. Purchases made while the app runs arrive through
 * onPurchasesUpdated, are added to the table and passed to the current BillingListener. Every
 * failed answer, whatever its source, ends in notifyError.
 */
package app.conversation.core.billing;

import android.app.Application;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.norrinia.conversation.billing.room.database.BillingRoomDatabase;

import app.billing.model.PurchaseRecord;
import app.billing.model.SkuDetailsRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * The app's single BillingClient. On connection it stores the product's details and the purchases
 * the client reports in the billing database, which is what ConversationRepository's observeItem
 * and observeExists read. Only what the client reports is written, so nothing counts as purchased
 * without a purchase the client knows of.
 */
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * The only product whose details are queried; stored purchases are not filtered by it.
     */
    private static final String PRODUCT_ID = "com.norrinia.conversation.french.product";

    /**
     * Set once by getInstance and never cleared, so the client and its connection last as long as
     * the process.
     */
    private static BillingManager instance;

    private final BillingClient client;
    private final BillingRoomDatabase database;
    /**
     * Replaced through getInstance and may be null; with no listener, updates are still stored and
     * errors are dropped.
     */
    private BillingListener listener;

    private BillingManager(Application application, BillingListener listener) {
        this.listener = listener;
        database = BillingRoomDatabase.getInstance(application);
        // enablePendingPurchases lets pending purchases be reported; toRecords and the listener
        // loop skip them until they are reported as PURCHASED.
        client = BillingClient.newBuilder(application)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // Because connecting starts here, the first stored data comes from onBillingSetupFinished,
        // not from a queryPurchases call.
        client.startConnection(this);
    }

    /**
     * The listener given last receives the updates; a null listener keeps the current one.
     */
    public static synchronized BillingManager getInstance(Application application, BillingListener listener) {
        // Only the first call's Application builds the client and the database; later calls can
        // only swap the listener. The method is synchronized so two threads cannot each build a
        // client.
        if (instance == null) {
            instance = new BillingManager(application, listener);
        } else if (listener != null) {
            instance.listener = listener;
        }
        return instance;
    }

    public BillingClient getClient() {
        return client;
    }

    /**
     * Re-reads the purchases into the database, connecting first when the client is not connected
     * (a connection reads them itself).
     */
    public void queryPurchases() {
        // When ready, it queries now. When disconnected, it reconnects and onBillingSetupFinished
        // does the query. While connecting or closed, nothing happens and the call is not
        // repeated.
        if (client.isReady()) {
            storePurchases();
        } else if (client.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED) {
            client.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            storeSkuDetails();
            storePurchases();
        } else {
            notifyError(billingResult);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // The next queryPurchases connects again.
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A purchase flow the user cancels also gives a non-OK code, so it is reported here as an
        // error.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            notifyError(billingResult);
            return;
        }
        if (purchases == null) {
            return;
        }
        // Rows are added without clearing the table; the next storePurchases replaces the whole
        // set.
        final List<PurchaseRecord> records = toRecords(purchases);
        write(() -> database.billingDao().insertPurchases(records));
        // The insert is only queued, so the acknowledgements and listener calls below may run
        // before the rows are in the database.
        acknowledge(purchases);
        for (Purchase purchase : purchases) {
            // Pending purchases are neither stored nor announced here.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && listener != null) {
                listener.onPurchaseUpdated(purchase);
            }
        }
    }

    private void storeSkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(PRODUCT_ID))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        client.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                notifyError(billingResult);
                return;
            }
            // An OK answer with no details writes nothing, so details stored earlier stay.
            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                return;
            }
            final List<SkuDetailsRecord> records = new ArrayList<>();
            for (SkuDetails skuDetails : skuDetailsList) {
                SkuDetailsRecord record = new SkuDetailsRecord();
                record.skuId = skuDetails.getSku();
                record.skuType = skuDetails.getType();
                record.skuPrice = skuDetails.getPrice();
                record.originalJson = skuDetails.getOriginalJson();
                records.add(record);
            }
            write(() -> database.billingDao().insertSkuDetails(records));
        });
    }

    /**
     * Replaces the stored purchases with those the client reports; on an error answer the stored
     * ones stay as they are.
     */
    private void storePurchases() {
        client.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                notifyError(billingResult);
                return;
            }
            final List<PurchaseRecord> records = toRecords(purchases);
            // The delete and the insert share one transaction, so readers never see the empty
            // table in between. An OK answer with no purchases leaves the table empty.
            write(() -> database.runInTransaction(() -> {
                database.billingDao().deleteAllPurchases();
                database.billingDao().insertPurchases(records);
            }));
            // Every later query acknowledges again any purchase the client still reports as not
            // acknowledged.
            acknowledge(purchases);
        });
    }

    /**
     * Play Billing refunds a completed purchase that is not acknowledged within three days.
     */
    private void acknowledge(List<Purchase> purchases) {
        if (purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Pending or already acknowledged purchases send no request. Each remaining purchase
            // sends its own request, and a failure is only reported.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                client.acknowledgePurchase(params, billingResult -> {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        notifyError(billingResult);
                    }
                });
            }
        }
    }

    /**
     * One row per completed purchase; pending ones are not paid yet and are left out.
     */
    private List<PurchaseRecord> toRecords(List<Purchase> purchases) {
        List<PurchaseRecord> records = new ArrayList<>();
        if (purchases == null) {
            return records;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || purchase.getSkus().isEmpty()) {
                continue;
            }
            PurchaseRecord record = new PurchaseRecord();
            record.purchaseToken = purchase.getPurchaseToken();
            record.orderId = purchase.getOrderId();
            // Only the first product id is kept, so a purchase of several products yields one row.
            record.skuId = purchase.getSkus().get(0);
            record.purchaseTime = purchase.getPurchaseTime();
            records.add(record);
        }
        return records;
    }

    /**
     * Room refuses writes on the main thread, where the billing client answers; one background
     * thread keeps the writes in the order the answers came.
     */
    private void write(Runnable runnable) {
        Schedulers.single().scheduleDirect(runnable);
    }

    /**
     * Only the debug message is passed on, not the response code.
     */
    private void notifyError(BillingResult billingResult) {
        if (listener != null) {
            listener.onBillingError(billingResult.getDebugMessage());
        }
    }
}
