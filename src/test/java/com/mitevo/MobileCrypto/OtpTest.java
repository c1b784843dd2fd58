/*
 * Tests one-time codes from a Session registered as alice. It covers the 8-digit HMAC-SHA256 code
 * against fixed time vectors, time-step formatting, TOTP stability and the verification window,
 * and challenge-response codes. It also checks that codes differ per user, generation is refused
 * after signOut, OTP length is limited, and the challenge-question code is stable.
 */
package com.mitevo.MobileCrypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;

public class OtpTest {
	private Session client;

	@Before
	public void register() {
		client = new Session();
		client.genSessPreKey("alice", "pass1");
	}

	@Test
	public void hmacOtpMatchesRfc6238Sha256Vectors() throws Exception {
		SecretKeySpec key = new SecretKeySpec("12345678901234567890123456789012".getBytes("US-ASCII"), "RAW");
		long[] seconds = {59L, 1111111109L, 1111111111L, 1234567890L, 2000000000L, 20000000000L};
		String[] expected = {"46119246", "68084774", "67062674", "91819424", "90698825", "77737706"};
		for (int i = 0; i < seconds.length; i++) {
			// Seconds become milliseconds against a 30000 ms step, so 59 s is step 1, formatted as
			// 16 hex digits before it is fed to the HMAC code.
			String step = TimeBasePassword.formatTimeStep(0, 30000, 0, seconds[i] * 1000);
			assertEquals(expected[i], CommonCrypto.hMACSHA256(key, step, 8));
		}
	}

	@Test
	public void timeStepCountsWholeStepsPlusOffset() {
		assertEquals("0000000000000000", TimeBasePassword.formatTimeStep(0, 60000, 0, 59999));
		assertEquals("0000000000000001", TimeBasePassword.formatTimeStep(0, 60000, 0, 60000));
		// The third argument is added to the step count: 60000 ms over a 60000 ms step is 1, plus
		// 9 is 10, printed as 000000000000000A.
		assertEquals("000000000000000A", TimeBasePassword.formatTimeStep(0, 60000, 9, 60000));
	}

	@Test
	public void totpIsStableWithinAStepAndChangesAcrossSteps() {
		String now = client.generateTOTP(0);
		String again = client.generateTOTP(0);
		assertTrue(now.matches("\\d{8}"));
		// The two calls may straddle a step boundary, in which case the first code equals the code
		// one step back instead.
		assertTrue(now.equals(again) || now.equals(client.generateTOTP(-1)));
		assertNotEquals(client.generateTOTP(5), client.generateTOTP(6));
	}

	@Test
	public void verifyTotpAcceptsCurrentAndNearbyStepsOnly() {
		assertEquals(0, client.verifyTOTP(client.generateTOTP(0)));
		// A code two steps back still verifies, one 50 steps ahead does not, and null also gives
		// 1.
		assertEquals(0, client.verifyTOTP(client.generateTOTP(-2)));
		assertEquals(1, client.verifyTOTP(client.generateTOTP(50)));
		assertEquals(1, client.verifyTOTP(null));
	}

	@Test
	public void otpLengthFollowsKernelSetting() {
		client.setKernelOTPLength(6);
		assertTrue(client.generateTOTP().matches("\\d{6}"));
		client.setKernelOTPLength(12);
		// A length of 12 is not applied and codes stay 8 digits, just as generateCQ keeps 6 digits
		// when asked for 9.
		assertTrue(client.generateTOTP().matches("\\d{8}"));
	}

	@Test
	public void challengeResponseVerifiesOnlyTheSameChallenge() {
		String response = client.generateCR("4506180011112222000000888850");
		assertEquals(0, client.verifyCR(response, "4506180011112222000000888850"));
		assertEquals(1, client.verifyCR(response, "4506180011112222000000888851"));
		assertEquals(1, client.verifyCR("00000000", "4506180011112222000000888850"));
		// A challenge with no digits still yields an 8-digit response.
		assertTrue(client.generateCR("-").matches("\\d{8}"));
	}

	@Test
	public void otherUsersKeyGivesOtherCodes() {
		Session other = new Session();
		other.genSessPreKey("bob", "pass1");
		assertEquals(1, other.verifyTOTP(client.generateTOTP()));
		assertEquals(1, other.verifyCR(client.generateCR("1234"), "1234"));
	}

	@Test
	public void signedOutSessionRefusesToGenerate() {
		client.signOut();
		assertEquals("INVSTATE", client.generateTOTP());
		assertEquals("INVSTATE", client.generateCR("1234"));
		assertEquals(98, client.verifyTOTP("12345678"));
		assertEquals(98, client.verifyCR("12345678", "1234"));
	}

	@Test
	public void challengeQuestionCodeIsDeterministic() {
		assertEquals(UMCrypto.generateCQ("hello"), UMCrypto.generateCQ("hello"));
		assertTrue(UMCrypto.generateCQ("hello").matches("\\d{6}"));
		assertTrue(UMCrypto.generateCQ("hello", 8).matches("\\d{8}"));
		assertTrue(UMCrypto.generateCQ("hello", 9).matches("\\d{6}"));
	}
}
