/*
 * Wraps the billing service's static calls and hands each answer to a listener as result objects.
 * Setup, queryInventory and consume call their listener before returning. A purchase records its
 * request code and listener, then feeds the service's answer into the result method; an activity
 * may also call that method with its own results, and codes other than the recorded one are
 * refused. Debug logging under the IabHelper tag stays off until a(true).
 */
package ru.rennolix.antitow.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-app billing through Google Play's billing service: setup, owned-items query, purchase and
 * consume. Every answer comes back to the caller's listener.
 */
public class BillingHelper {
    /**
     * Store response codes: 0 is success and 1 is user cancel; BAD_RESPONSE marks purchase data
     * that is not valid JSON.
     */
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int BAD_RESPONSE = -1002;

    boolean debug;
    /**
     * Stays -1 until a purchase starts; the result method compares incoming request codes with it.
     */
    int requestCode = -1;
    PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** Turns debug logging on or off. */
    public void a(boolean debug) {
        this.debug = debug;
    }

    void log(String msg) {
        if (debug) Log.d("IabHelper", msg);
    }

    /** Setup: asks whether the store sells in-app items. */
    public void a(BillingListener listener) {
        int response = InAppBillingService.isBillingSupported("inapp");
        log("Setup finished, response " + response);
        listener.onFinished(new BillingResult(response, new JSONObject()));
    }

    public void queryInventory(BillingListener listener) {
        Bundle owned = InAppBillingService.getPurchases("inapp");
        // Bundle.getInt yields 0 when the key is missing, so a bundle without RESPONSE_CODE counts
        // as OK.
        int response = owned.getInt("RESPONSE_CODE");
        Inventory inventory = new Inventory();
        try {
            if (response == OK) {
                for (String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                    BillingResult purchase = new BillingResult(OK, new JSONObject(data));
                    // Keyed by productId, so a second entry for the same SKU replaces the first.
                    inventory.purchases.put(purchase.getSku(), purchase);
                }
            }
        } catch (JSONException e) {
            // One malformed entry fails the whole query, yet the purchases parsed before it stay
            // in the inventory passed to the listener.
            response = BAD_RESPONSE;
        }
        log("Owned items: " + inventory.purchases.keySet());
        listener.onQueryFinished(new OperationResult(response, response == OK
                ? "Inventory refresh successful." : "Error refreshing inventory."), inventory);
    }

    /** Purchase: the store's purchase screen answers at once, the way an activity result comes back. */
    public void a(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener,
            String payload) {
        log("Launching purchase flow for " + sku);
        this.requestCode = requestCode;
        purchaseListener = listener;
        // The service's buy answer is used as the activity result code, with an empty Intent, so
        // purchase data is parsed only when buy returns Activity.RESULT_OK.
        a(requestCode, InAppBillingService.buy(sku, payload), new Intent());
    }

    /** Returns true when the result answers this helper's own purchase request. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) return false;
        // RESULT_OK defers to the RESPONSE_CODE extra, which counts as OK when absent; any other
        // result code becomes USER_CANCELED.
        int response = resultCode == Activity.RESULT_OK ? data.getIntExtra("RESPONSE_CODE", OK) : USER_CANCELED;
        BillingResult purchase = null;
        try {
            if (response == OK) {
                purchase = new BillingResult(OK, new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")));
            }
        } catch (JSONException e) {
            response = BAD_RESPONSE;
        }
        purchaseListener.onPurchaseFinished(new OperationResult(response, response == OK
                ? "Purchase successful." : "Purchase not completed."), purchase);
        return true;
    }

    public void consume(BillingResult purchase, ConsumeFinishedListener listener) {
        // The purchase's purchaseToken identifies it to the service.
        int response = InAppBillingService.consumePurchase(purchase.getToken());
        listener.onConsumeFinished(purchase, new OperationResult(response, response == OK
                ? "Consumed " + purchase.getSku() : "Error consuming " + purchase.getSku()));
    }
}
