/*
 * Records a shop log entry through a SOAP 1.1 call. doInBackground wraps the shop id and device id
 * in a shopLog request and sends it to the URL in the pamm.message.url system property, or to a
 * fixed default when that property is unset. The reply is not read, and failures are only logged.
 * The returned result_msg is always empty and onPostExecute only calls the base class, so callers
 * get no outcome.
 */
package com.teltetec.pamm_library.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.lionkwon.kwonutils.log.Logger;

import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LogSaveTask extends AsyncTask<String, Void, String> {
	List<HashMap<String, String>> rtn;
	String result_msg	 					= "";
	String shop_id							= "";
	String dvicId							= "";

	Context context;
	public LogSaveTask(Context context) {
		this.context = context;
	} 
	@Override
	protected String doInBackground(String... params) { 
		// Expects the shop id in params[0] and the device id in params[1].
		shop_id = params[0];
		dvicId	= params[1];

		// Create soap object
		    SoapObject request = new SoapObject(
		    		"http://tempuri.org/",			// Soap namespace
		    		"shopLog"); 		// web service method
		    
		request.addProperty("shop_id", shop_id);
		request.addProperty("dvic_id", dvicId);
		// Create SoapSerializationEnvelope object
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// Setting dotNet makes ksoap2 write the request in the form .NET web services expect.
		envelope.dotNet = true; // Important!
		envelope.setOutputSoapObject(request);

		// Create HttpTransportSE object
		HttpTransportSE aht = new HttpTransportSE(
				System.getProperty("pamm.message.url", "http://203.0.113.10:9090/Service1.svc")); // URL

		try {
			// Send SOAP request using HTTP
			aht.call("http://tempuri.org/IService1/shopLog", envelope);//SOAP_ACTION
			// The reply is cast but never used; any exception from the call or the cast is only
			// logged.
			SoapObject result = (SoapObject) envelope.getResponse();		  
			
		} catch (Exception e) {
			Logger.error(e);
		}
		return result_msg;
	}  	
	/*
	 * 전송 완료후 결과값 처리
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	} 
	@Override
	protected void onPreExecute() { 
		super.onPreExecute();
	}
}
