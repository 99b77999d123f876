/*
 * Stand-in for the kwonutils utility library (not served by any registry): one request sent under
 * a name.
 */
package com.lionkwon.kwonutils.observer;

public class kwonObserver {
	final String interFace;
	final Object parameter;

	kwonObserver(String interFace, Object parameter) {
		this.interFace = interFace;
		this.parameter = parameter;
	}

	public String getInterFace() {
		return interFace;
	}

	public Object getParameter() {
		return parameter;
	}
}
