/*
 * Configures the inherited web activity for this shop app through its setters, passing a device id
 * from UUID_Create and this class's own name, and calls start() only after every setting is in
 * place.
 */
package com.teltetec.pamm_light;

import android.os.Bundle;

import com.lionkwon.kwonutils.etc.UUID_Create;
import com.teltetec.pamm_library.PammWebAcitivity;

public class MainActivity extends PammWebAcitivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLoadingImg("drawable/loading");
		setUrl("http://shop.example/");
		setShop_id("light");
		setDevice_id(UUID_Create.getDeviceId(this));
		setNoti_id("drawable/icon144");
		setPolling(false);
		setStoreApp(true);
		setUpdateId("light");
		setPackageName(this.getClass().getName());
		setMainFullScreen(false);
		setPush(true,"YOUR_PUSH_SENDER_ID","");
		start();
	}

}
