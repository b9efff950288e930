/*
 * Runs when billing setup finishes. Only if setup succeeded, a billing helper exists and the user
 * is not pro does it query the inventory with the activity's setup listener.
 */
package ru.rennolix.antitow;

import ru.rennolix.antitow.billing.BillingListener;
import ru.rennolix.antitow.billing.BillingResult;

class ServiceStatusListener implements BillingListener {
    final MainActivity activity;

    ServiceStatusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(BillingResult result) {
        if (result.isSuccess() && this.activity.billingHelper != null && !this.activity.settings.isPro()) {
            this.activity.billingHelper.queryInventory(this.activity.setupListener);
        }

    }
}
