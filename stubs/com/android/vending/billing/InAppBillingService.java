// Stand-in for Google Play's in-app billing service (IInAppBillingService), which is not rebuilt.
// It takes no payment: the user owns nothing and every purchase ends unpaid. Only a test's own
// call to setOwned gives the user purchases; nothing in the app calls it.
package com.android.vending.billing;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Owned purchases: purchase token to purchase data (JSON). */
    private static final Map<String, String> owned = new LinkedHashMap<String, String>();

    /** Test only: the user now owns exactly these SKUs (none when called without any). */
    public static void setOwned(String... skus) {
        owned.clear();
        for (String sku : skus) {
            Map<String, String> purchase = new HashMap<String, String>();
            String token = UUID.randomUUID().toString();
            purchase.put("productId", sku);
            purchase.put("purchaseToken", token);
            purchase.put("developerPayload", "");
            owned.put(token, new JSONObject(purchase).toString());
        }
    }

    /** Only one-time in-app items ("inapp") are sold. */
    public static int isBillingSupported(String type) {
        return "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    public static Bundle getPurchases(String type) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", isBillingSupported(type));
        // Only the data list is filled, unlike Play's getPurchases, which also returns
        // INAPP_PURCHASE_ITEM_LIST and INAPP_DATA_SIGNATURE_LIST and whose purchase JSON carries
        // fields such as orderId and purchaseTime that setOwned leaves out.
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
        return bundle;
    }

    /** The purchase screen takes no payment: the user always leaves it unpaid (its activity result code). */
    public static int buy(String sku, String developerPayload) {
        return Activity.RESULT_CANCELED;
    }

    public static int consumePurchase(String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
