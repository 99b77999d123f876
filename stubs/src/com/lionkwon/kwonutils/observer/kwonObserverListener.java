/*
 * Stand-in for the kwonutils utility library (not served by any registry).
 */
package com.lionkwon.kwonutils.observer;

public interface kwonObserverListener {
	void request(kwonObserver observer);

	String requestWithResponse(kwonObserver observer);
}
