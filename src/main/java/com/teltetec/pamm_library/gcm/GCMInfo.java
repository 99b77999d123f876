/*
 * Public constants for a GCM project ID and API key.
 */
package com.teltetec.pamm_library.gcm;

public class GCMInfo {

	public static final String PROJECT_ID_OCEAN = "YOUR_GCM_PROJECT_ID";
	public static final String API_KEY_OCEAN = "YOUR_GCM_API_KEY";
	
	
}
