/*
 * Callback interface through which BillingManager hands on completed purchases and the debug
 * message of any failed billing call.
 */
package app.conversation.core.billing;

import com.android.billingclient.api.Purchase;

/**
 * Told by BillingManager of each purchase the billing client reports as made, and of its errors.
 */
public interface BillingListener {
    void onPurchaseUpdated(Purchase purchase);

    void onBillingError(String error);
}
