/*
 * BillingHelper calls onFinished from setup and onQueryFinished from queryInventory, within the
 * same call that made the request.
 */
package ru.rennolix.antitow.billing;

/**
 * Hears the end of setup (onFinished) and of an inventory query (onQueryFinished); each
 * implementor overrides only the one it waits for.
 */
public interface BillingListener {
    default void onFinished(BillingResult result) {
    }

    default void onQueryFinished(OperationResult result, Inventory inventory) {
    }
}
