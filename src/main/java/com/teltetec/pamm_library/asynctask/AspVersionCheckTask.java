/*
 * Checks an app's version on a remote server off the UI thread. doInBackground takes an app id and
 * a type and sends them as query parameters in a GET request. It then parses the XML reply: a
 * result child sets the status string and a version child fills the version field. onPostExecute
 * then passes the status and version to the VersionListener on the UI thread. Any exception or a
 * non-200 status gives "fail".
 */
package com.teltetec.pamm_library.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.lionkwon.kwonutils.http.RESTHttpConnection;
import com.lionkwon.kwonutils.log.Logger;
import com.lionkwon.kwonutils.xml.Node;
import com.lionkwon.kwonutils.xml.kXML2Parser;
import com.teltetec.pamm_library.listener.VersionListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class AspVersionCheckTask  extends AsyncTask<String, Void, String> {
	String app_id	 						= "";
	String type		 						= "";
	/**
	 * Written on the background thread and read later in onPostExecute; it stays empty unless the
	 * reply has a version node.
	 */
	String version	 						= "";
	VersionListener result;
	String responseString = "";
	public AspVersionCheckTask(Context context, VersionListener result) {
		this.result = result;
	} 
	@Override
	protected String doInBackground(String... params) { 
		// Expects params[0] as the app id and params[1] as the type; these reads sit outside the
		// try block.
		app_id = params[0];
		type = params[1];		
		String url = ""; 
		InputStream is = null;
		// Starts as "success" and changes only to "fail" or to the text of the server's result
		// node.
		String result = "success";
		try { 
			url =  "http://api.versionhost.example/version/app_version_check.asp?app_id="+app_id+"&type="+type;
			RESTHttpConnection restCon = new RESTHttpConnection(url);
			restCon.setTimeOut(5000); 
			restCon.setMethod("GET"); 
			restCon.setInOutput(true, true); 
			restCon.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
			restCon.sendExecute();
			responseString = restCon.responseDataEncoding();
			Logger.debug("응답값 " + responseString);
				
			if(restCon.getStatus() != 200){
				result = "fail";
			}else{

				try {
					is= new ByteArrayInputStream(responseString.getBytes("UTF-8"));

					Node root = new kXML2Parser().parse(is);
					Node anode = null;
			 		// Scans only the root's direct children. When several nodes share a name the
			 		// last one wins, so two result nodes leave the second one's value.
			 		for(int i =0; i<root.getNNodes();i++){
			 			anode = root.getNode(i);
			 			if(anode.getName().equals("result")){
			 				result = anode.getValue(); 
			 			}else if(anode.getName().equals("version")){
			 				version = anode.getValue(); 
			 			}
			 		} 	
				} catch (Exception e) {
					result = "fail";
					Logger.error(e);
				}
				is.close();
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
		result.onTransactionResult(results, version);
		
	} 
	@Override
	protected void onPreExecute() { 
		super.onPreExecute();
	}
}
