/*
 * Getters read fields with optString, so a missing key yields an empty string rather than an
 * exception.
 */
package ru.rennolix.antitow.billing;

import org.json.JSONObject;

/**
 * A purchase as the store describes it (its JSON purchase data), with the store's response code;
 * setup reports its outcome as one with empty data.
 */
public class BillingResult {
    final int response;
    final JSONObject data;

    BillingResult(int response, JSONObject data) {
        this.response = response;
        this.data = data;
    }

    public boolean isSuccess() {
        // Success means the response equals BillingHelper.OK, which is 0.
        return response == BillingHelper.OK;
    }

    public String getSku() {
        return data.optString("productId");
    }

    /** The developer payload sent with the purchase. */
    public String c() {
        return data.optString("developerPayload");
    }

    String getToken() {
        return data.optString("purchaseToken");
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
