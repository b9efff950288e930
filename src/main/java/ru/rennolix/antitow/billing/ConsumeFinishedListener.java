/*
 * BillingHelper.consume calls this once, with the purchase it was given and the service's outcome.
 */
package ru.rennolix.antitow.billing;

public interface ConsumeFinishedListener {
    void onConsumeFinished(BillingResult purchase, OperationResult result);
}
