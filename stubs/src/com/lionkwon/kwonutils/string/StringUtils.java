/*
 * Stand-in for the kwonutils utility library (not served by any registry).
 */
package com.lionkwon.kwonutils.string;

public class StringUtils {
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
