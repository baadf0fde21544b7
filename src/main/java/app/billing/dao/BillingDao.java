/*
 * Declares the billing store: look up cached SKU details by id, check whether a SKU has a
 * purchase, and clear or bulk-insert purchase rows.
 */
package app.billing.dao;

import app.billing.model.PurchaseRecord;
import app.billing.model.SkuDetailsRecord;

import java.util.List;

public interface BillingDao {

    SkuDetailsRecord getSkuDetails(String skuId);

    Boolean hasPurchase(String skuId);

    void insertSkuDetails(List<SkuDetailsRecord> skuDetails);

    void deleteAllPurchases();

    void insertPurchases(List<PurchaseRecord> purchases);
}
