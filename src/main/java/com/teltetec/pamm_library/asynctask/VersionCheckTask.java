package com.teltetec.pamm_library.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.lionkwon.kwonutils.log.Logger;
import com.teltetec.pamm_library.bean.AppInfo;
import com.teltetec.pamm_library.listener.TransactionListener;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class VersionCheckTask extends AsyncTask<String, Void, AppInfo> {
	String result_msg	 					= "";
	String packageName						= "";
	String packageVersion					= "";
	String upgradeUrl_Check					= "";
	TransactionListener result;
			
	public VersionCheckTask(Context context, TransactionListener result) {
		this.result = result;
	}
 
	@Override
	protected AppInfo doInBackground(String... params) {
		
		packageName 	 = params[0];
		packageVersion   = params[1];
		upgradeUrl_Check = params[2];
		
		HttpHeaders requestHeaders = new HttpHeaders();
        List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
        acceptableMediaTypes.add(MediaType.ALL);
        requestHeaders.setAccept(acceptableMediaTypes);
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
         
        // Instantiate a new RestTemplate.
        RestTemplate restTemplate = new RestTemplate();
 
        // RestTemplate의 기본 컨버터에 Jackson Message 컨버터를 추가해 준다.
        // Spring Android Rest Template을 사용하면 아래와 같은 오류를 피할 수 있다.
        // No suitable HttpMessageConverter found for response type
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
 
        // Make the HTTP GET request and map the response to an AppInfo instance.
        // A failed request or an empty body gives an empty AppInfo, which goes on to the main page.
        try {
        ResponseEntity<AppInfo> responseEntity = restTemplate.exchange(upgradeUrl_Check, HttpMethod.GET, requestEntity, AppInfo.class);
 
       
        AppInfo appInfo = responseEntity.getBody();
        
		return appInfo != null ? appInfo : new AppInfo();
        } catch (Exception e) {
        	Logger.error(e);
        	return new AppInfo();
        }
	}
	
	@Override
	protected void onPostExecute(AppInfo result_msg) { 
		
		if(result_msg.getVersionCode() > Integer.parseInt(packageVersion)){
			result.onTransactionResult("upgrade", result_msg);
		}else{
			result.onTransactionResult("main", result_msg);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
