/*
 * Holds the tunable timing and length settings read by the OTP code, with defaults, a few setters
 * and clamping of the digit count.
 */
package com.mitevo.MobileCrypto;

/**
 * OTP kernel parameters.
 */
public class KernelParam {

	protected long stepMillis = 60000;
	protected long timeoutMillis = 1000 * 90; // lookup ahead
	protected long timeWindowMillis = 1000 * 60 * 5; // 5min
	protected long sessionTimeoutMillis = 1000 * 60 * 5;

	protected int otpLength = 5, seedLength = 14, digits = 8;

	final protected void setTimeSteps(int value, int lookAhead, int timeWindow) {
		stepMillis = value;
		timeoutMillis = lookAhead;
		timeWindowMillis = timeWindow;
	}

	final protected void setSessionTimeout(int millis) {
		sessionTimeoutMillis = millis;
	}

	final protected long getSessionTimeout() {
		return sessionTimeoutMillis;
	}

	final protected void setOtpLength(int len) {
		otpLength = len;
	}

	/**
	 * Clamps the count to the range 4 to 8 so digits always indexes PowersOfTen: 3 becomes 4 and
	 * 10 becomes 8.
	 */
	final protected void setDigits(int digit) {
		if (digit < 4)
			digit = 4;
		digits = digit > 8 ? 8 : digit; // policy cap  to 8 digits.
	}

}
