/*
 * Stand-in for the store's billing helper (not rebuilt): one purchase, read from the store's
 * purchase data (JSON) and its signature.
 */
package com.android.vending.billing.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	final JSONObject data;
	final String signature;

	public Purchase(String purchaseData, String signature) throws JSONException {
		this.data = new JSONObject(purchaseData);
		this.signature = signature;
	}

	public String getOrderId() {
		return data.optString("orderId");
	}

	public String getPackageName() {
		return data.optString("packageName");
	}

	public String getSku() {
		return data.optString("productId");
	}

	public long getPurchaseTime() {
		return data.optLong("purchaseTime");
	}

	public int getPurchaseState() {
		return data.optInt("purchaseState");
	}

	public String getDeveloperPayload() {
		return data.optString("developerPayload");
	}

	public String getSignature() {
		return signature;
	}
}
