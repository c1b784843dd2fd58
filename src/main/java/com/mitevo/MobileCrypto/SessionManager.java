package com.mitevo.MobileCrypto;

/**
 * Session timer: valid until the timeout passes without a refresh. A timeout of 0 never expires.
 */
public class SessionManager {
	private long timeoutMillis;
	private long lastAccess = System.currentTimeMillis();

	public SessionManager(long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	public synchronized boolean isValid() {
		return timeoutMillis <= 0 || System.currentTimeMillis() - lastAccess < timeoutMillis;
	}

	public synchronized boolean isValid(boolean refresh) {
		boolean valid = isValid();
		if (valid && refresh)
			lastAccess = System.currentTimeMillis();
		return valid;
	}

	public synchronized void reset() {
		lastAccess = System.currentTimeMillis();
	}

	public void setTimeout(int millis) {
		setStateTimeOutValueInMilliSec(millis);
	}

	public synchronized void setStateTimeOutValueInMilliSec(long millis) {
		timeoutMillis = millis;
	}

	public long getTimeout() {
		return timeoutMillis;
	}

	public synchronized int getRemainingSessionTimeInSecond() {
		if (timeoutMillis <= 0)
			return 0;
		long left = timeoutMillis - (System.currentTimeMillis() - lastAccess);
		return left > 0 ? (int) (left / 1000) : 0;
	}
}
