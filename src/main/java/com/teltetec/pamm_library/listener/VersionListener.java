/*
 * Callback receiving a result string and a pammInfo string.
 */
package com.teltetec.pamm_library.listener;

public interface VersionListener {

	void onTransactionResult(String result, String pammInfo);
	
}
