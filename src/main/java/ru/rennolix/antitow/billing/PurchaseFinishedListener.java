/*
 * Called once per purchase result; the purchase argument is null unless the response is OK and its
 * data parsed.
 */
package ru.rennolix.antitow.billing;

public interface PurchaseFinishedListener {
    void onPurchaseFinished(OperationResult result, BillingResult purchase);
}
