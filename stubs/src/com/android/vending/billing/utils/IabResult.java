/*
 * Stand-in for the store's billing helper (not rebuilt): the result of a billing operation.
 */
package com.android.vending.billing.utils;

public class IabResult {
	final int response;
	final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (" + response + ")";
	}
}
