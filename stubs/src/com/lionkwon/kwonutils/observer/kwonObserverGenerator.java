/*
 * Stand-in for the kwonutils utility library (not served by any registry): one per process; a
 * request sent under a name reaches every listener added under that name.
 */
package com.lionkwon.kwonutils.observer;

import java.util.ArrayList;
import java.util.List;

public class kwonObserverGenerator {
	static final kwonObserverGenerator instance = new kwonObserverGenerator();
	final List<String> names = new ArrayList<String>();
	final List<kwonObserverListener> listeners = new ArrayList<kwonObserverListener>();

	public static kwonObserverGenerator getInstance() {
		return instance;
	}

	public synchronized void addListener(String name, kwonObserverListener listener) {
		names.add(name);
		listeners.add(listener);
	}

	public void setRequest(String name, Object parameter) {
		List<kwonObserverListener> targets = new ArrayList<kwonObserverListener>();
		synchronized (this) {
			for (int i = 0; i < names.size(); i++) {
				if (names.get(i).equals(name)) {
					targets.add(listeners.get(i));
				}
			}
		}
		for (kwonObserverListener listener : targets) {
			listener.request(new kwonObserver(name, parameter));
		}
	}
}
