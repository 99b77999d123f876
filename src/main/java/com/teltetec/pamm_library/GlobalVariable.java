/*
 * Process-wide mutable statics shared by Comm and other code; they return to these values whenever
 * the process restarts.
 */
package com.teltetec.pamm_library;

import java.util.HashSet;

public class GlobalVariable {
	
	public static HashSet<Integer> notiIds = new HashSet<Integer>();
	public static String dvicId = "";
	public static int cnt = 0;
	
	public static boolean state = false;

    public static String activity_state = "NoActitive";
}
