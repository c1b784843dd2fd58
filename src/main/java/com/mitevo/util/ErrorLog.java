package com.mitevo.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide record of the crypto library's last messages, newest last.
 */
public final class ErrorLog {
	private static final int MAX = 100;
	private static final ErrorLog INSTANCE = new ErrorLog();

	private final List<String> errors = new ArrayList<>();
	private boolean debugMode;

	public static ErrorLog getInstance() {
		return INSTANCE;
	}

	public synchronized void add(String message) {
		if (errors.size() == MAX)
			errors.remove(0);
		errors.add(message);
	}

	public synchronized void clear() {
		errors.clear();
	}

	public synchronized void printErrors() {
		for (String e : errors)
			System.out.println(e);
	}

	public synchronized void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public synchronized boolean isDebugMode() {
		return debugMode;
	}
}
