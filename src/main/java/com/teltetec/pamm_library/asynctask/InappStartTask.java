/*
 * Reports the start of an in-app purchase. doInBackground reads the base URL stored under
 * "loadUrl" in shared preferences, appends the inappstart path and POSTs id, product id and oid as
 * a form body. The HTTP status is not checked, so the outcome stays "success" unless an exception
 * is thrown. onPostExecute passes the outcome to the VersionListener with the version field, which
 * is never assigned and stays empty.
 */
package com.teltetec.pamm_library.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.lionkwon.kwonutils.http.RESTHttpConnection;
import com.lionkwon.kwonutils.log.Logger;
import com.lionkwon.kwonutils.preference.SharedPreference;
import com.teltetec.pamm_library.listener.VersionListener;

public class InappStartTask  extends AsyncTask<String, Void, String> {
	String id	 						= "";
	String productId	 				= "";
	String oid	 						= "";
	String orderId	 					= "";
	String packageName	 				= "";
	String purchaseTime	 				= "";
	String purchaseState	 			= "";
	String developerPayload	 			= "";
	String purchaseToken	 			= "";
	String version	 					= "";
	String responseString 				= "";
	Context context;
	VersionListener result;
	
	public InappStartTask(Context context, VersionListener result) {
		this.context = context;
		this.result = result;
	} 
	@Override
	protected String doInBackground(String... params) { 
		// Only the first three params are read; the other purchase fields keep their empty
		// defaults in this task.
		id = params[0];
		productId	= params[1];
		oid			= params[2];  
		String result = "success";
		
		try { 
			// A base URL must already be stored under "loadUrl". The path is appended as it
			// stands, so the stored value should not end in a slash.
			String loadUrl = SharedPreference.getInstance(context).getString("loadUrl");
			String url =  loadUrl + "/sub/cscenter/inappstart.asp"; 
			RESTHttpConnection restCon = new RESTHttpConnection(url);
			restCon.setTimeOut(5000); 
			restCon.setMethod("POST"); 
			restCon.setInOutput(true, true); 
			restCon.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
			restCon.requestData( "id="+id+"&productid="+productId+"&oid="+oid );
			restCon.sendExecute();
			responseString = restCon.responseDataEncoding();
			Logger.debug("응답값 " + responseString);
		} catch (Exception e) {
			result = "fail";
			Logger.error(e); 
		}
		
		return result;
	}  	
	/*
	 * 전송 완료후 결과값 처리
	 */
	@Override
	protected void onPostExecute(String results) {
		result.onTransactionResult(results, version);
		
	} 
	@Override
	protected void onPreExecute() { 
		super.onPreExecute();
	}
}
