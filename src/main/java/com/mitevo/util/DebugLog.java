package com.mitevo.util;

/**
 * Trace lines go to the ErrorLog only while its debug mode is on.
 */
public final class DebugLog {
	private static final DebugLog INSTANCE = new DebugLog();

	public static DebugLog getInstance() {
		return INSTANCE;
	}

	public void log(String message) {
		ErrorLog log = ErrorLog.getInstance();
		if (log.isDebugMode())
			log.add(message);
	}
}
