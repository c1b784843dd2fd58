/*
 * Wraps the inherited crypto engine in string-based session calls for two sides. A client calls
 * genSessPreKey to register and get a pre-key, then getSessBundledKey for a bundle it stores;
 * later it builds a Session from id and bundle and calls generateSessionTOTP. A server passes the
 * pre-key to regSessPreKey, which returns a server key that carries the clock offset, and later
 * checks codes with verifySessOTP. Every path slices fixed-width fields out of these strings.
 */
package com.mitevo.MobileCrypto;

/**
 * UMSession apps facade.
 */
public final class Session extends UMCrypto {
	private String sessionId = null;
	private String bundleKey = null;

	public Session() {
		super();
		resetState();
	}

	public Session(final String id, final String bundledKey) {
		super();
		resetState();
		sessionId = id;
		bundleKey = bundledKey;
	}

	final public void setId(final String id) {
		sessionId = id;
	}

	final public void setBundleKey(final String key) {
		bundleKey = key;
	}

    /**
     * Both constructors apply the same fixed settings before any id or bundle is stored.
     */
    private void resetState()
	{
		setKernelOTPLength(8);
		setKernelParamSessTimoutInMilliSecond(1000 * 60 * 5);
		setKernelTimeStep(1000 * 60 * 5, 1000 * 60 * 5, 1000 * 60 * 5);
	}

	public static void clearLastErrorReasons() {
		clearErrorLog();
	}

	final public void close()
	{
		signOut();
	}


	/**
	 * The bundle splits into 48 characters of encrypted key, 6 of registration check and 6 that
	 * signIn takes as ppc. A code is produced only when signIn returns 0; otherwise the result is
	 * null.
	 */
	final public String generateSessionTOTP(String userID, String passcode, String sessBundledKey) {
		if (sessBundledKey.length() != 60) {
			recordError("X generateSessionTOTP(%s) len %d is NOT 60.", userID, sessBundledKey.length());
			return null;
		}

		String b48 = sessBundledKey.substring(0, 48);
		String regCode = sessBundledKey.substring(48, 54);
		String ppc = sessBundledKey.substring(54, 60);
		int iRet = signIn(userID, passcode, ppc, b48, regCode);
		if (iRet == 0) {
			String otp = generateTOTP();

			recordError("## generateSessionTOTP(%s) 60-byte-bundleKey, len:%d", userID, sessBundledKey.length());
			return otp;
		}
		else {
			return null;
		}
	}

	/**
	 * Without a passcode, the one derived from the id alone is used, with the id as both inputs of
	 * derivedPasscode, the same as genSessPreKey(id).
	 */
	final public String generateSessionTOTP(String userID, String sessBundledKey) {
		if (sessBundledKey.length() != 60) {
			recordError("generateSessionTOTP bundleKey.length() != 60. len=%d", sessBundledKey.length());
			return null;
		}

		try {
			String passcode = CommonCrypto.derivedPasscode(userID, userID);
			return generateSessionTOTP(userID, passcode, sessBundledKey);
		}
		catch (Exception ex) {
			recordError("generateSessionTOTP(%s) exception %s", userID, ex.toString());
			return null;
		}
	}

	final public String generateSessionTOTP() {
		// Needs both fields set, either by the two-argument constructor or by the setters.
		if (sessionId == null || bundleKey == null || bundleKey.length() != 60) {
			recordError("generateSessionTOTP() %s", "_id or _bundleKey is invalid");
			return null;
		}

		return generateSessionTOTP(sessionId, bundleKey);
	}

	/**
	 * Returns 2 for a key that is not 70 characters long, svrSignIn's code when it fails, and
	 * otherwise the result of verifyTOTP.
	 */
	final public int verifySessOTP(final String id, final String svrSessKey, final String sOtp) {
		if (svrSessKey.length() != 70)
			return 2;

		String bd48 = svrSessKey.substring(0, 48);
		String rc_ck = svrSessKey.substring(48, 54);
		String polar = svrSessKey.substring(54, 55);
		String sTimeOffset = svrSessKey.substring(55, 70);

		int iRet = svrSignIn(id, bd48, rc_ck);
		if (iRet != 0) {
			return iRet;
		}

		// Characters 55 to 69 hold the offset's size and character 54 its sign, "1" meaning
		// negative: "000000000000003" with "1" gives -3.
		int offset = Integer.valueOf(sTimeOffset);
		if (polar.equals("1")) {
			offset = -offset;
		}

		return verifyTOTP(sOtp, offset);
	}

	/**
	 * Reads a 14-character seed, an 8-character registration code and a 16-character hex time step
	 * from the pre-key; a shorter pre-key throws StringIndexOutOfBoundsException.
	 */
	final public String regSessPreKey(final String id, final String sessPreKey) {
		if (id == null || sessPreKey == null)
			return null;

		String sharedSecretKeySeed = sessPreKey.substring(0, 14);
		String registerationCode = sessPreKey.substring(14, 22);
		String sTimeStampHex = sessPreKey.substring(22, 38);

		// The offset is worked out from the client's hex step at the same 60-second step size
		// genSessPreKey used to write it.
		int timeOffset = (int) this.getTimeStepsOffset(sTimeStampHex, 60000L);
		int createServerKeyResult = svrRegSharedSecretKeyWithRegCode(id, sharedSecretKeySeed, registerationCode, timeOffset);
		if (createServerKeyResult != 0) {
			return null;
		}

		String result = null;
		// The sign goes into one flag character and the size is zero-padded to 15 digits, so an
		// offset of -3 is sent as "1" then "000000000000003", the form verifySessOTP parses.
		String polar = "0";
		if (timeOffset < 0) {
			timeOffset = -timeOffset; // pass in positive
			polar = "1";
		}

		String xTimeOffset = Integer.toString(timeOffset);
		while (xTimeOffset.length() < 15)
			xTimeOffset = "0" + xTimeOffset;
		result = this.getEncryptedSharedSecretKey() + this.getKCVSharedSecretKey() + polar + xTimeOffset;

		return result;
	}

	final public String genSessPreKey(final String id) {
		try {
			String passcode = CommonCrypto.derivedPasscode(id, id);
			return genSessPreKey(id, passcode);
		}
		catch (Exception ex) {
			recordError("genSessPreKey(%s) exception %s", id, ex.toString());
			return null;
		}
	}

	/**
	 * The steps run in order: register with a fresh seed, make a registration code, fold it into
	 * the shared key, then append the current minute step. Any non-zero result or any exception
	 * gives null.
	 */
	final public String genSessPreKey(final String id, final String passcode) {
		String sharedSecretKeySeed;
		try {
			sharedSecretKeySeed = timeBasePasswordGenerator.generateShareSecretKeySeed(id);
			int regResult = 0;

			regResult = registerBySSKeySeed(id, passcode, sharedSecretKeySeed);
			if (regResult == 0) {
				String registrationCode = this.generateRegistrationCode(0);

				int createServerKey = this.updateSSKwithRegCode(registrationCode);
				if (createServerKey == 0) {
					String hexTimeStep = TimeBasePassword.timeStepHex(0, 60000L, 0);
					String sessPreKey = sharedSecretKeySeed + registrationCode + hexTimeStep;
					this.setSessionPreKey(sessPreKey);
					this.setUserID(id);
					return sessPreKey;
				}
			}

		}
		catch (Exception ex) {
			System.out.println(" genSessPreKey -- Exception  " + ex);
		}

		return null;
	}

	/**
	 * Valid only after a successful registration in this object; generateSessionTOTP later splits
	 * this concatenation into 48, 6 and 6 characters.
	 */
	final public String getSessBundledKey() {
		return this.getEncryptedSharedSecretKey() + this.getKCVSharedSecretKey() + this.getKCVkeyEncryptionKey();
	}
}
