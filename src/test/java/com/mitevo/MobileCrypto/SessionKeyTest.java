/*
 * Tests session key exchange and registration between a client Session or UMCrypto and a server
 * instance. It covers key and bundle lengths, server checks of client OTPs, and rejection of wrong
 * ids, passcodes and altered keys. It also covers passcode change, terminal binding and seed
 * checks. Last comes the registration code, whose server-side use must yield the same shared key
 * as the client's.
 */
package com.mitevo.MobileCrypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.mitevo.util.DataUtil;

import org.junit.Test;

public class SessionKeyTest {

	@Test
	public void sessionKeyExchangeLetsServerVerifyClientOtp() {
		Session client = new Session();
		String preKey = client.genSessPreKey("10.0.0.1");
		String bundle = client.getSessBundledKey();
		// Expected lengths: the pre-key is 38 characters, the bundle 60, and the server key from
		// regSessPreKey 70.
		assertEquals(38, preKey.length());
		assertEquals(60, bundle.length());

		String otp = new Session("10.0.0.1", bundle).generateSessionTOTP();
		assertNotNull(otp);

		Session server = new Session();
		String serverKey = server.regSessPreKey("10.0.0.1", preKey);
		assertEquals(70, serverKey.length());
		// Codes the test expects: 0 for the matching OTP, 1 for a different OTP, 12 for another id
		// and 2 for a server key one character short.
		assertEquals(0, server.verifySessOTP("10.0.0.1", serverKey, otp));
		// Picks a wrong code that cannot equal the real one.
		assertEquals(1, server.verifySessOTP("10.0.0.1", serverKey, otp.equals("00000000") ? "00000001" : "00000000"));
		assertEquals(12, server.verifySessOTP("10.0.0.2", serverKey, otp));
		assertEquals(2, server.verifySessOTP("10.0.0.1", serverKey.substring(1), otp));
	}

	@Test
	public void eachPreKeyGivesANewSessionKey() {
		Session client = new Session();
		client.genSessPreKey("alice");
		String first = client.getSessBundledKey();
		client.genSessPreKey("alice");
		// Each genSessPreKey call yields a new bundle, even for the same id.
		assertNotEquals(first, client.getSessBundledKey());
	}

	@Test
	public void badBundleOrPasscodeGivesNoOtp() {
		Session client = new Session();
		client.genSessPreKey("alice", "1111");
		String bundle = client.getSessBundledKey();
		assertNotNull(new Session().generateSessionTOTP("alice", "1111", bundle));
		assertNull(new Session().generateSessionTOTP("alice", "2222", bundle));
		assertNull(new Session().generateSessionTOTP("alice", "1111", bundle.substring(1)));
		assertNull(new Session("bob", bundle).generateSessionTOTP());
	}

	@Test
	public void signInRejectsWrongPasscodeAndTamperedKeys() {
		Session client = new Session();
		client.genSessPreKey("alice", "1111");
		String eSsk = client.getEncryptedSharedSecretKey();
		String kcvSsk = client.getKCVSharedSecretKey();
		String kcvKek = client.getKCVkeyEncryptionKey();

		// signIn gives 0 with the right inputs, 14 for a wrong passcode, and 12 when the
		// shared-key check value or the encrypted key is altered.
		assertEquals(0, client.signIn("alice", "1111", kcvKek, eSsk, kcvSsk));
		assertEquals(14, client.signIn("alice", "9999", kcvKek, eSsk, kcvSsk));
		assertEquals(12, client.signIn("alice", "1111", kcvKek, eSsk, "000000".equals(kcvSsk) ? "000001" : "000000"));
		// Changes only the first character of the encrypted key, to A, or to B if it already is A.
		String tampered = (eSsk.charAt(0) == 'A' ? "B" : "A") + eSsk.substring(1);
		assertEquals(12, client.signIn("alice", "1111", kcvKek, tampered, kcvSsk));
	}

	@Test
	public void passcodeVerifyAndChange() {
		Session client = new Session();
		client.genSessPreKey("alice", "1111");
		assertEquals(0, client.verifyPasscode("1111"));
		assertEquals(14, client.verifyPasscode("2222"));

		assertEquals(0, client.changePasscode("1111", "2222"));
		assertEquals(0, client.verifyPasscode("2222"));
		assertEquals(14, client.verifyPasscode("1111"));
		assertEquals(0, client.signIn("alice", "2222", client.getKCVkeyEncryptionKey(),
				client.getEncryptedSharedSecretKey(), client.getKCVSharedSecretKey()));

		// Changing from a passcode that is no longer current gives 14, after which verifyPasscode
		// with the current passcode gives 98.
		assertEquals(14, client.changePasscode("1111", "3333"));
		assertEquals(98, client.verifyPasscode("2222"));
	}

	@Test
	public void terminalIdBindsTheKey() {
		UMCrypto client = new UMCrypto("terminal-1");
		String seed = client.generateShareSecretKeySeed("alice");
		assertEquals(0, client.registerBySSKeySeed("alice", "1111", seed));
		UMCrypto elsewhere = new UMCrypto("terminal-2");
		// The same user, passcode and keys on another terminal id give 14, so the key depends on
		// the terminal id.
		assertEquals(14, elsewhere.signIn("alice", "1111", client.getKCVkeyEncryptionKey(),
				client.getEncryptedSharedSecretKey(), client.getKCVSharedSecretKey()));
	}

	@Test
	public void seedRegistrationChecksLengthAndChecksum() {
		UMCrypto client = new UMCrypto();
		String seed = client.generateShareSecretKeySeed("alice");
		assertEquals(14, seed.length());
		// The seed is 14 characters; dropping one gives 2, and moving its seventh character by one
		// digit gives 12.
		assertEquals(2, client.registerBySSKeySeed("alice", "1111", seed.substring(1)));
		String badCheck = seed.substring(0, 6) + (seed.charAt(6) == '9' ? '0' : (char) (seed.charAt(6) + 1)) + seed.substring(7);
		assertEquals(12, client.registerBySSKeySeed("alice", "1111", badCheck));
		assertNotEquals(0, client.registerBySSKeySeed("bob", "1111", seed));
		assertEquals(0, client.registerBySSKeySeed("alice", "1111", seed));
	}

	@Test
	public void registrationCodeCarriesLuhnDigitAndServerDerivesTheSameKey() {
		UMCrypto client = new UMCrypto("terminal-1");
		String seed = client.generateShareSecretKeySeed("alice");
		client.registerBySSKeySeed("alice", "1111", seed);
		String regCode = client.generateRegistrationCode();
		assertEquals(8, regCode.length());
		// The eighth character of the registration code is the Luhn check digit of its first
		// seven.
		assertEquals(DataUtil.checkDigit(regCode.substring(0, 7)), regCode.substring(7));
		assertEquals(0, client.updateSSKwithRegCode(regCode));

		UMCrypto server = new UMCrypto();
		assertEquals(0, server.svrRegSharedSecretKeyWithRegCode("alice", seed, regCode));
		assertEquals(client.getKCVSharedSecretKey(), server.getKCVSharedSecretKey());
		// Given the same seed and code, the server reaches the client's check value and accepts
		// the client's TOTP.
		assertEquals(0, server.verifyTOTP(client.generateTOTP()));

		int last = regCode.charAt(7) - '0';
		// A wrong last digit gives 13, and a 7-character code gives 81.
		assertEquals(13, server.svrRegSharedSecretKeyWithRegCode("alice", seed, regCode.substring(0, 7) + (last + 1) % 10));
		assertEquals(81, server.svrRegSharedSecretKeyWithRegCode("alice", seed, regCode.substring(1)));
	}
}
