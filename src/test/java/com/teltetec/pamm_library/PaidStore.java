/*
 * Extends IInAppBillingService.Unpaid so that getPurchases reports one owned j3 purchase, with
 * order GPA.1 and token token-1, for the package asked about. consumePurchase records each token
 * and returns 0.
 */
package com.teltetec.pamm_library;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

/** A store that holds one paid, unconsumed purchase: set in by the tests alone. */
public class PaidStore extends IInAppBillingService.Unpaid {
    /**
     * Consumed tokens in call order; PageCommandsTest expects exactly [token-1].
     */
    final List<String> consumed = new ArrayList<>();

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // The base bundle must already hold both lists, or add would throw. The two lists are
        // appended together so item and data stay at the same index.
        Bundle bundle = super.getPurchases(apiVersion, packageName, type, continuationToken);
        bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add("j3");
        bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add("{\"orderId\":\"GPA.1\",\"packageName\":\"" + packageName
                + "\",\"productId\":\"j3\",\"purchaseTime\":1,\"purchaseState\":0,\"developerPayload\":\"pamm_inapp\",\"purchaseToken\":\"token-1\"}");
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        consumed.add(purchaseToken);
        return 0;
    }
}
