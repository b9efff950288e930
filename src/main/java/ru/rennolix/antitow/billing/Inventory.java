/*
 * Filled by BillingHelper.queryInventory; getPurchase returns null for any SKU the user does not
 * own.
 */
package ru.rennolix.antitow.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by SKU.
 */
public class Inventory {
    final Map<String, BillingResult> purchases = new HashMap<String, BillingResult>();

    public BillingResult getPurchase(String sku) {
        return purchases.get(sku);
    }
}
