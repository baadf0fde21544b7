/*
 * Plain purchase row; its strings start empty and purchaseTime starts at 0.
 */
package app.billing.model;

public class PurchaseRecord {
    public String purchaseToken = "";
    public String orderId = "";
    public String skuId = "";
    public long purchaseTime;
}
