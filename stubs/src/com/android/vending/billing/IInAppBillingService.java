/*
 * Stand-in for the store's billing service (not rebuilt): Stub.asInterface hands back a service
 * that answers unpaid for whatever binder the host gives. Billing is unavailable: no purchases,
 * no buy intent, no details, nothing to consume.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.utils.IabHelper;

import java.util.ArrayList;

public interface IInAppBillingService {
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	class Stub {
		/**
		 * Ignores the binder and always returns Unpaid, unlike the AIDL Stub, which proxies calls
		 * to the store's service; Unpaid reports OK with no purchases, and code 3 for everything
		 * else.
		 */
		public static IInAppBillingService asInterface(IBinder binder) {
			return new Unpaid();
		}
	}

	class Unpaid implements IInAppBillingService {
		static final int BILLING_UNAVAILABLE = IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;

		static Bundle unavailable() {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
			return bundle;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return BILLING_UNAVAILABLE;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			return unavailable();
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			return unavailable();
		}
	}
}
