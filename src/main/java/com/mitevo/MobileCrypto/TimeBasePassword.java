/*
 * Makes time-step strings and the seed that starts a shared-secret registration, and checks such
 * seeds. formatTimeStep turns a clock reading into a 16-digit hex step count, and hmacOtp feeds
 * that to CommonCrypto.hMACSHA256. The seed methods combine a random 6-digit salt, the zero-block
 * code of a key derived from id and salt, and a shortened HMAC code over the kernel's time window.
 * Instances need a KernelParam for the window and digit count.
 */
package com.mitevo.MobileCrypto;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;

import com.mitevo.util.DebugLog;
import com.mitevo.util.HexUtil;

/**
 * Time-base password.
 */

public class TimeBasePassword {

	private KernelParam kernelParam = null;

	public void setKernelParam(final KernelParam kp) {
		kernelParam = kp;
	}

	public TimeBasePassword(KernelParam kp) {
		kernelParam = kp;
	}

	protected static String hmacOtp(final SecretKey sKey, final long baseTime, final long timeStep, final int timeOffset, final int otpLength) throws InvalidKeyException, NoSuchAlgorithmException {

		String sTimeStampHex = timeStepHex(baseTime, timeStep, timeOffset);
		return CommonCrypto.hMACSHA256(sKey, sTimeStampHex, otpLength);
	}

	protected static String formatTimeStep(final long baseTimeMillis, final long stepMillis, final int numOffsetSteps, final long nowMillis) {

		// Integer division drops the remainder: with base 0, step 60000 and now 179999, rawSteps
		// is 2, and offset -1 makes 1, written as "0000000000000001".
		long rawSteps = (nowMillis - baseTimeMillis) / stepMillis;
		long timeSteps = rawSteps + numOffsetSteps;
		String sTimeStampHex = Long.toHexString(timeSteps).toUpperCase();

		while (sTimeStampHex.length() < 16) {
			sTimeStampHex = "0" + sTimeStampHex;
		}

		String java8Comment = String.format("UTC=%d | TS=%03d | T=%08d  | TimeStep=%s | Offset=%+02d", nowMillis / 10000L, stepMillis / 1000, timeSteps, sTimeStampHex, numOffsetSteps);
		DebugLog.getInstance().log(java8Comment);
		return sTimeStampHex;
	}

	protected static String timeStepHex(final long baseTimeMillis, final long stepMillis, final int numOffsetSteps) {

		long nowMillis = System.currentTimeMillis();
		return formatTimeStep(baseTimeMillis, stepMillis, numOffsetSteps, nowMillis);
	}

	protected static String generateSalt() {

		// Stays empty if SHA1PRNG is missing; otherwise nextInt(999999) gives 0 to 999998, padded
		// to six digits, so 42 becomes "000042".
		String mobileSalt = "";
		try {
			SecureRandom randomSalt = SecureRandom.getInstance("SHA1PRNG");
			byte seedB[] = randomSalt.generateSeed(6);
			randomSalt.setSeed(seedB);
			mobileSalt = String.format("%06d", randomSalt.nextInt(999999));

		} catch (NoSuchAlgorithmException ex) {
			System.out.println("mobileSalt :: No Such Algorithm exists " + ex);
		}
		return mobileSalt;
	}

	public String generateShareSecretKeySeed(final String id) {

		String salt = generateSalt();
		String otpCheck, ck, serverOtpRand;
		String sharedSecretKeySeed = "";
		try {
			// The derived key's zero-block code supplies four check characters, and the HMAC code
			// for the current time-window step is shortened to ck. The seed is therefore the
			// 6-character salt, the 4-character check, then ck; any failure returns an empty
			// string.
			SecretKey desKeyR = CommonCrypto.deriveKey(id, salt);
			otpCheck = CommonCrypto.generateOtp(desKeyR);

			serverOtpRand = hmacOtp(desKeyR, 0, kernelParam.timeWindowMillis, 0, kernelParam.digits);
			ck = HexUtil.shorten(serverOtpRand, 4);

			sharedSecretKeySeed = salt + otpCheck.substring(0, 4) + ck;

			DebugLog.getInstance().log("generateShareSecretKeySeed (" + id + ") - SharedSecretKeySeed generated");

		} catch (Exception ex) {
			System.out.println(" generateShareSecretKeySeed -- Exception  " + ex);
			sharedSecretKeySeed = "";
		}

		return sharedSecretKeySeed;

	}

	/**
	 * Reads characters 6 to 9 as the check and the rest as ck. Returns 12 if the key's zero-block
	 * code disagrees, 0 if ck matches the current, previous or next time window, 15 if none match,
	 * and 99 on a crypto error.
	 */
	final protected int verifyShareSecretKeySeed(final SecretKey SKeyme, final String b62) {
		try {
			String rc_ck = b62.substring(6, 10);
			String ck = b62.substring(10);

			String otp = CommonCrypto.generateOtp(SKeyme);
			if (!otp.substring(0, 4).equals(rc_ck))
				return 12;

			String serverOtpRand = hmacOtp(SKeyme, 0, kernelParam.timeWindowMillis, 0, kernelParam.digits);
			if (ck.equals(HexUtil.shorten(serverOtpRand, 4)))
				return 0;

			// Trying the neighbouring windows allows up to one window of clock difference either
			// way.
			serverOtpRand = hmacOtp(SKeyme, 0, kernelParam.timeWindowMillis, -1, kernelParam.digits);
			if (ck.equals(HexUtil.shorten(serverOtpRand, 4)))
				return 0;

			serverOtpRand = hmacOtp(SKeyme, 0, kernelParam.timeWindowMillis, 1, kernelParam.digits);
			if (ck.equals(HexUtil.shorten(serverOtpRand, 4)))
				return 0;

		} catch (GeneralSecurityException ex) {
			System.out.println("verifyShareSecretKeySeed :: " + ex);
			return 99;
		}

		return 15;
	}

}
