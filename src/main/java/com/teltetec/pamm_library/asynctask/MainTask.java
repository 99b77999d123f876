/*
 * Fetches software info for a site with a GET request to a fixed endpoint, passing the site id as
 * a query parameter. doInBackground keeps the raw reply body in responseString and returns "fail"
 * on a non-200 status or an exception. onPostExecute passes the outcome and that raw body, rather
 * than a version, to the VersionListener.
 */
package com.teltetec.pamm_library.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.lionkwon.kwonutils.http.RESTHttpConnection;
import com.lionkwon.kwonutils.log.Logger;
import com.teltetec.pamm_library.listener.VersionListener;

import java.io.InputStream;

public class MainTask extends AsyncTask<String, Void, String> {
	String site_id	 						= "";
	String version	 						= "";
	VersionListener result;
	String responseString = "";
	public MainTask(Context context, VersionListener result) {
		this.result = result;
	} 
	@Override
	protected String doInBackground(String... params) { 
		site_id = params[0];
		String url = ""; 
		InputStream is = null;
		String result = "success";
		try { 
			url =  "http://test.mobilehost.example/info/softInfo.asp?site_id="+site_id;
			RESTHttpConnection restCon = new RESTHttpConnection(url);
			restCon.setTimeOut(5000); 
			restCon.setMethod("GET"); 
			restCon.setInOutput(true, true); 
			restCon.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
			restCon.sendExecute();
			// Kept in a field because onPostExecute reads it later on the UI thread. When an
			// exception occurs earlier in the request, it keeps its empty default.
			responseString = restCon.responseDataEncoding();
			Logger.debug("응답값 " + responseString);
				
			if(restCon.getStatus() != 200){
				result = "fail";
			}
		} catch (Exception e) {
			result = "fail";
			Logger.error(e);
		}finally{
			if(is != null)
				try{
					is.close();
				}catch(Exception e){}
		}
		return result;
	} 	
	/*
	 * 전송 완료후 결과값 처리
	 */
	@Override
	protected void onPostExecute(String results) {
		result.onTransactionResult(results, responseString);
		
	} 
	@Override
	protected void onPreExecute() { 
		super.onPreExecute();
	}
}
