/*
 * Plain SKU details row whose string fields start as empty strings, not null.
 */
package app.billing.model;

public class SkuDetailsRecord {
    public String skuId = "";
    public String skuType = "";
    public String skuPrice = "";
    public String originalJson = "";
}
