/*
 * Stand-in for the kwonutils utility library (not served by any registry): a device id made once
 * and kept for the install.
 */
package com.lionkwon.kwonutils.etc;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UUID_Create {
	public static String getDeviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("kwonutils_uuid", Context.MODE_PRIVATE);
		String id = prefs.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("device_id", id).commit();
		}
		return id;
	}
}
