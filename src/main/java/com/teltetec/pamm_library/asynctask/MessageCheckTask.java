/*
 * Polls a SOAP service for messages addressed to a shop and device, then shows each new one as a
 * popup. doInBackground calls pammMsgGet with the shop id and device id and turns each complex
 * child of the reply into a map of msg_no, shop_text and shop_content. onPostExecute walks that
 * list from last to first. It uses the shared GlobalVariable.notiIds set to skip message numbers
 * already shown, and starts AlertPopup for the rest, marking whether the app's activity state was
 * onResume.
 */
package com.teltetec.pamm_library.asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lionkwon.kwonutils.log.Logger;
import com.teltetec.pamm_library.AlertPopup;
import com.teltetec.pamm_library.GlobalVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MessageCheckTask extends
		AsyncTask<String, Void, List<HashMap<String, String>>> {
	List<HashMap<String, String>> rtn;
	String result_msg = "";
	String shop_id = "";
	String dvicId = "";

	Context context;

	public MessageCheckTask(Context context) {
		this.context = context;
	}

	@Override
	protected List<HashMap<String, String>> doInBackground(String... params) {
		shop_id = params[0];
		dvicId = params[1];

		// Create soap object
		SoapObject request = new SoapObject("http://tempuri.org/",// Soap namespace
				"pammMsgGet"); // web service method

		request.addProperty("shop_id", shop_id);
		// The device id goes out under the to_dvic key.
		request.addProperty("to_dvic", dvicId);
		Logger.error("soap object -> " + request.toString());
		// Create SoapSerializationEnvelope object
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.dotNet = true; // Important!
		envelope.setOutputSoapObject(request);

		// Create HttpTransportSE object
		HttpTransportSE aht = new HttpTransportSE(
				System.getProperty("pamm.message.url", "http://203.0.113.10:9090/Service1.svc")); // URL

		// Created before the call, so an error still returns an empty list rather than null;
		// onPostExecute depends on this when it calls size.
		List<HashMap<String, String>> lst = new ArrayList<HashMap<String, String>>();

		try {
			// Send SOAP request using HTTP
			aht.call("http://tempuri.org/IService1/pammMsgGet", envelope);// SOAP_ACTION
			SoapObject result = (SoapObject) envelope.getResponse();
			
			  Logger.error("result.getName() -> "+result.getName());
			  Logger.error("result.getNamespace() -> "+result.getNamespace());
			  Logger.error("result.getAttributeCount() -> "+result.getAttributeCount());
			// 리턴 값     
			HashMap<String, String> hMap = null;

			for (int i = 0; i < result.getPropertyCount(); i++) {
				Object property = result.getProperty(i);
				// Only complex children become entries and simple values are skipped. An exception
				// while reading any child ends the loop through the catch, keeping the entries
				// already added.
				if (property instanceof SoapObject) {
					hMap = new HashMap<String, String>();
					hMap.put("msg_no", 
						((SoapObject) property).getProperty("msg_no").toString());
					hMap.put("shop_text", ((SoapObject) property).getProperty(
							"shop_text").toString());
					hMap.put("shop_content", ((SoapObject) property)
							.getProperty("shop_content").toString());
					lst.add(hMap);
					hMap = null;
				}
			}

		} catch (Exception e) {
			Logger.error(e);
		}
		return lst;
	}

	/*
	 * 전송 완료후 결과값 처리
	 */
	@Override
	protected void onPostExecute(List<HashMap<String, String>> rtn) {
		if (rtn.size() > 0) {
			Logger.error("값이있어요 : " + rtn.size());
			int pamm_State = 0;
			// Counts down from size to 1 and reads index i - 1. With three messages, the entries
			// are handled as 2, 1, 0, so the last message in the reply opens its popup first.
			for (int i = rtn.size(); i > 0; i--) {
				int msgNo = Integer.parseInt(rtn.get(i - 1).get("msg_no"));
				// add returns false for a number already in the set, so each message number opens
				// at most one popup while the set holds it.
				if (GlobalVariable.notiIds.add(msgNo)) {
					String shop_text = rtn.get(i - 1).get("shop_text");
					String shop_content = rtn.get(i - 1).get("shop_content");

					// pamm_State is 1 only when activity_state equals "onResume", otherwise 0; it
					// is sent to AlertPopup along with the text, content and message number.
					if (GlobalVariable.activity_state.equals("onResume")) {
						pamm_State = 1;
					} else {
						pamm_State = 0;
					}

					Logger.error("알림 띄어");
					Intent Alert_Intent = new Intent(context, AlertPopup.class);
					Alert_Intent.putExtra("shop_text", shop_text);
					Alert_Intent.putExtra("shop_content", shop_content);
					Alert_Intent.putExtra("msgNo", msgNo);
					Alert_Intent.putExtra("pamm_State", pamm_State);
					// FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an
					// Activity, and Android refuses to start an activity from a non-Activity
					// context without it.
					Alert_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(Alert_Intent);

				}

			}

		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
