/*
 * Callback contract that hands one string message to its implementer.
 */
package com.teltetec.pamm_library;

public interface JavaScriptCallBack {
	
	public void callJavaScript(String message);
	
}
