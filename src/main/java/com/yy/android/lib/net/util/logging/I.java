/*
 * Logs a message through java.util.logging: Android INFO maps to Level.INFO and every other level
 * to WARNING, and triEnabled adds an alternating prefix to the logger name.
 */
package com.yy.android.lib.net.util.logging;

import java.util.logging.Level;

/**
 * 
 *  A Mapping of Android to Java native logging system
 * 
 */
class I {
	private static String[] prefix = { ". ", " ." };
	private static int index = 0;

	protected I() {
		throw new UnsupportedOperationException();
	}

	static void log(int level, String type, String msg, boolean triEnabled) {
		String methodType = getFinalTag(type, triEnabled);
		java.util.logging.Logger l = java.util.logging.Logger.getLogger(triEnabled ?  methodType: type);
		switch (level) {
		case android.util.Log.INFO:
			l.log(Level.INFO, msg);
			break;
		default:
			l.log(Level.WARNING, msg);
			break;
		}

	}

	private static String getFinalTag(String tag,  boolean triEnabled) {
		String rtn = tag;
		if (triEnabled) {
			// Flips the shared index between 0 and 1 on each enabled call, so successive tags
			// alternate the two prefixes.
			index = (index ^ 1);
			rtn = prefix[index] + rtn;
		}
		return rtn;
	}

}
