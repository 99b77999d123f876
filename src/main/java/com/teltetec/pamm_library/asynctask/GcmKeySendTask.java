/*
 * Registers a push key with a server off the UI thread. doInBackground POSTs the site id,
 * registration id and device id as a form body to a URL the caller passes in, with os fixed to
 * Android. Only an HTTP 200 status keeps "success"; any other status or an exception gives "fail".
 * onPostExecute passes that outcome to the VersionListener together with the version field, which
 * nothing here sets, so it stays empty.
 */
package com.teltetec.pamm_library.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.lionkwon.kwonutils.http.RESTHttpConnection;
import com.lionkwon.kwonutils.log.Logger;
import com.teltetec.pamm_library.listener.VersionListener;

public class GcmKeySendTask extends AsyncTask<String, Void, String> {
	String site_id	 						= "";
	String reg_id	 						= "";
	String device_id	 					= "";
	String send_url	 						= "";
	String version	 						= "";
	VersionListener result;
	String responseString = "";
	public GcmKeySendTask(Context context, VersionListener result) {
		this.result = result;
	} 
	@Override
	protected String doInBackground(String... params) { 
		// Needs four params in this order: site id, registration id, device id and target URL.
		site_id = params[0];
		reg_id	= params[1];
		device_id	= params[2];
		send_url = params[3];
		String url = ""; 
		String result = "success";
		
		Logger.error("site_id="+site_id+"&reg_id="+reg_id+"&dvic_id="+device_id);
		try {  
			url = send_url;
			RESTHttpConnection restCon = new RESTHttpConnection(url);
			restCon.setTimeOut(5000); 
			restCon.setMethod("POST"); 
			restCon.setInOutput(true, true); 
			restCon.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
			// The body keys are site_id, reg_id, os and dvic_id, and the caller's device id goes
			// out under dvic_id.
			restCon.requestData( "site_id="+site_id+"&reg_id="+reg_id+"&os=Android&dvic_id="+device_id );
			restCon.sendExecute();
			responseString = restCon.responseDataEncoding();
			Logger.debug("응답값 " + responseString);
				
			// The inner try only logs, so the status check alone decides the outcome.
			if(restCon.getStatus() == 200){ 
				try {
					Logger.debug("성공 200 떨어짐.");
					
				} catch (Exception e) {
					result = "fail";
					Logger.error(e);
				} 
			} else { 
				result = "fail";
			}	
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
