/*
 * Callback receiving a result string and an AppInfo bean.
 */
package com.teltetec.pamm_library.listener;

import com.teltetec.pamm_library.bean.AppInfo;

public interface TransactionListener {

	void onTransactionResult(String result, AppInfo bean);
	
}
