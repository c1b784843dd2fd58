/*
 * Supplies the shared key and one-time-code primitives. It turns raw bytes into parity-correct
 * DESede keys and derives keys from a password and user id by repeated SHA-256, or from a phrase
 * by PBKDF2. It wraps one DESede key under another as hex, and makes numeric codes either from a
 * DESede encryption of a zero block or from a truncated HMAC-SHA256 of a hex time step. deriveKey
 * and the PBKDF2 path in Base64Codec both end in toDesKey, which relies on desKeyParityAdjustment.
 * All methods are static and keep no state.
 */
package com.mitevo.MobileCrypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.mitevo.util.HexUtil;

public class CommonCrypto {

	/**
	 * The parity pass rewrites the caller's array in place. DESedeKeySpec then uses the first 24
	 * bytes, so the 32-byte SHA-256 digest from deriveKey loses its last 8, and fewer than 24
	 * bytes make the spec throw InvalidKeyException.
	 */
	protected static SecretKey toDesKey(final byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
		byte[] keyAdjustedByte = desKeyParityAdjustment(key);
		DESedeKeySpec keySpec = new DESedeKeySpec(keyAdjustedByte);

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
		SecretKey secretKey = keyFactory.generateSecret(keySpec);
		return secretKey;
	}

	/**
	 * Encrypts one all-zero 8-byte block, so the code depends only on the key and is the same on
	 * every call; it acts as a fixed fingerprint of the key.
	 */
	protected static String generateOtp(final SecretKey sKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, sKey);

		byte[] clearBytes = new byte[] { (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0 };

		byte[] cipherBytes = cipher.doFinal(clearBytes);
		// The first three cipher bytes form a 24-bit number from 0 to 16777215; a is always 0 and
		// adds nothing.
		int a = 0 << 8;
		int b = a | ((cipherBytes[0] & 0xFF) << 16);
		int c = b | ((cipherBytes[1] & 0xFF) << 8);
		int d = c | ((cipherBytes[2] & 0xFF));
		String sOTP = Integer.toString(d);

		// Long numbers keep their first six digits and short ones are left-padded: bytes 0x01,
		// 0x02, 0x03 give 66051, returned as "066051", while 16777215 becomes "167772".
		if (sOTP.length() >= 6)
			sOTP = sOTP.substring(0, 6);
		else {
			while (sOTP.length() < 6) {
				sOTP = "0" + sOTP;
			}
		}
		return sOTP;
	}

	protected static boolean verifyOtp(final SecretKey sKey, final String sOTPInput) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		String sOTP = generateOtp(sKey);
		// Recomputes the code from the key and compares the strings exactly, so a null input
		// throws NullPointerException.
		return sOTPInput.equals(sOTP);
	}

	/**
	 * Under NoPadding the encoded key length must be a multiple of 8, which a 24-byte DESede key
	 * meets.
	 */
	protected static String encryptKeyToHex(final SecretKey sKey, final SecretKey KEK) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		byte[] clearBytes = sKey.getEncoded();
		Cipher cKEK = Cipher.getInstance("DESede/ECB/NoPadding");
		cKEK.init(Cipher.ENCRYPT_MODE, KEK);

		byte[] cipherBytes = cKEK.doFinal(clearBytes);
		String sCipherHexKey = HexUtil.toHex(cipherBytes);
		return sCipherHexKey;
	}

	/**
	 * Reverses encryptKeyToHex under the same key-encryption key; the decrypted bytes go straight
	 * into a DESede key without the parity pass.
	 */
	protected static SecretKey decryptKeyFromHex(final String sCipherHexKey, final SecretKey KEK) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {

		byte[] cipherBytes = HexUtil.fromHex(sCipherHexKey);

		Cipher cKEK = Cipher.getInstance("DESede/ECB/NoPadding");
		cKEK.init(Cipher.DECRYPT_MODE, KEK);
		byte[] clearBytes = cKEK.doFinal(cipherBytes);
		DESedeKeySpec keySpec = new DESedeKeySpec(clearBytes);
		return SecretKeyFactory.getInstance("DESede").generateSecret(keySpec);
	}

	/**
	 * Hashes the password, user id and two fixed salts once, then rehashes the 32-byte digest
	 * iterationCount times from a reset digester before turning it into a DESede key. Any
	 * exception, checked or not, escapes unwrapped through sneakyThrow.
	 */
	public static SecretKey deriveKey(final String password, final String userId) {

		MessageDigest digester;
		try {
			String firstFixedSalt = CryptoConstants.firstSalt;
			String secondFixedSalt = CryptoConstants.secondSalt;
			int iterationCount = CryptoConstants.iterations;

			digester = MessageDigest.getInstance("SHA-256");

			byte[] seedBytes = password.getBytes("UTF-8");
			digester.update(seedBytes, 0, password.length());
			seedBytes = userId.getBytes("UTF-8");
			digester.update(seedBytes, 0, userId.length());

			seedBytes = firstFixedSalt.getBytes("UTF-8");
			digester.update(seedBytes, 0, firstFixedSalt.length());
			seedBytes = secondFixedSalt.getBytes("UTF-8");
			digester.update(seedBytes, 0, secondFixedSalt.length());

			byte[] digest1 = digester.digest();

			digester.reset();

			for (int i = 0; i < iterationCount; i++) {
				digester.update(digest1);
				digest1 = digester.digest();
				digester.reset();
			}
			SecretKey sk = toDesKey(digest1);
			return sk;
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}

	}

	/**
	 * Turns the HMAC-SHA256 of the decoded hex time step into a decimal code of length digits;
	 * length must lie between 0 and 8 to index PowersOfTen.
	 */
	public static String hMACSHA256(final SecretKey skRand, final String sTimeStampHex, final int length) throws InvalidKeyException, NoSuchAlgorithmException {

		byte[] keyBytes = skRand.getEncoded();
		byte[] dataBytes = HexUtil.fromHex(sTimeStampHex);
		Mac mac = Mac.getInstance("HmacSHA256");
		SecretKeySpec secretSpec = new SecretKeySpec(keyBytes, "RAW");
		// init the HMAC with the secret
		mac.init(secretSpec);
		// get the HMAC value with the data
		byte[] hmac = mac.doFinal(dataBytes);

		// determine the offset
		int offset = hmac[hmac.length - 1] & 0xf;
		// The low nibble of the last byte picks a start from 0 to 15, so the four bytes read never
		// pass index 18 of the 32-byte MAC.
		int truncatedHash = 0;
		// zero out the most significant (sign) bit
		truncatedHash = hmac[offset] & 0x7f;
		truncatedHash <<= 8;
		truncatedHash |= hmac[offset + 1] & 0xff;
		truncatedHash <<= 8;
		truncatedHash |= hmac[offset + 2] & 0xff;
		truncatedHash <<= 8;
		truncatedHash |= hmac[offset + 3] & 0xff;
		// Keeps the last length digits: a value of 1234567890 with length 8 becomes 34567890, and
		// shorter results are zero-padded below.
		truncatedHash %= PowersOfTen.powersOfTen[length];

		String OTPString = Integer.toString(truncatedHash);
		while (OTPString.length() < length) {
			OTPString = "0" + OTPString;
		}
		return OTPString;

	}

	/**
	 * Returns a 128-bit AES key from PBKDF2-HMAC-SHA1 with the shared iteration count, using the
	 * UTF-8 bytes of the salt.
	 */
	public static SecretKey pbkdf2(final String phrase, final String salt) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {

		byte[] saltBytes = salt.getBytes("UTF-8");
		char[] phraseChars = phrase.toCharArray();
		SecretKeyFactory secretFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");

		PBEKeySpec PBEKeyNew = new PBEKeySpec(phraseChars, saltBytes, CryptoConstants.iterations, 128);
		byte[] secret = secretFactory.generateSecret(PBEKeyNew).getEncoded();
		return new SecretKeySpec(secret, "AES");

	}

	/**
	 * uid goes in as deriveKey's password and pc as its user id; the result is the hex of the
	 * parity-adjusted key's encoding.
	 */
	public static String derivedPasscode(final String uid, final String pc) {

		SecretKey masterKey = deriveKey(uid, pc);
		return HexUtil.toHex(masterKey.getEncoded());

	}

	/**
	 * Forces every byte to odd parity by flipping its lowest bit when it has an even number of 1
	 * bits: 0x00 becomes 0x01, 0x03 becomes 0x02, and 0x01 stays. The input array itself is
	 * changed and returned.
	 */
	public static byte[] desKeyParityAdjustment(byte[] des3Key) {
		int parityBitCount;
		for (int ix = 0; ix < des3Key.length; ix++) { // DES3 keys are of multiple lengths, hence the key length is for
														// loop
			parityBitCount = 0;
			for (int bitIx = 0; bitIx < 8; bitIx++) { // Counting number of 1 bits in each byte of the key
				parityBitCount = parityBitCount + ((des3Key[ix] & (1 << bitIx)) > 0 ? 1 : 0);
			}
			if (parityBitCount % 2 == 0) { // Adjusting the parity of the byte
				if ((des3Key[ix] & 1) == 0) {
					des3Key[ix] = (byte) (des3Key[ix] | (1 << 0));
				} else {
					des3Key[ix] = (byte) (des3Key[ix] & ~(1 << 0));
				}
			}
		}
		return des3Key;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// Erasure makes this cast unchecked, so a checked exception leaves without a throws
		// clause; the RuntimeException return type only lets callers write throw sneakyThrow(ex).
		throw (T) thrown;
	}

}
