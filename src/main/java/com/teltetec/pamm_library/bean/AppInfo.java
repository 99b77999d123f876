package com.teltetec.pamm_library.bean;

/**
 * The upgrade check's answer, mapped from JSON such as {"versionCode":2,"isForce":"n"}.
 */
public class AppInfo {

	private int versionCode;
	private String isForce = "";

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getIsForce() {
		return isForce;
	}

	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}
}
