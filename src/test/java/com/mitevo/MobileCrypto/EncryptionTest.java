/*
 * Tests Session's ciphers after registering alice with passcode 1111. It covers DES and AES round
 * trips, and a server decrypting what a client session encrypted after key exchange and sign-in.
 * It also checks that an encrypted ID is recovered only under the matching pre-key, and that
 * crypto is refused once the session timer expires until signIn succeeds again.
 */
package com.mitevo.MobileCrypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class EncryptionTest {
	private Session client;
	private String preKey;

	@Before
	public void register() {
		client = new Session();
		preKey = client.genSessPreKey("alice", "1111");
	}

	@Test
	public void desRoundTripPadsToBlocks() throws Exception {
		String cipher = client.encryptData("hello world");
		assertNotEquals("hello world", cipher);
		// DES output comes back space-padded to whole 8-byte blocks, so 11 characters plus 5
		// spaces make 16; an invalid ciphertext such as AAAA gives INVDATA.
		assertEquals("hello world     ", client.decryptData(cipher));
		assertEquals("INVDATA", client.decryptData("AAAA"));
	}

	@Test
	public void aesRoundTripUsesFreshIv() {
		String secret = "this_is_secret_and_must_be_encrypted";
		String first = client.encryptDataAES(secret);
		// Each AES encryption uses a new IV, so the same plaintext gives different ciphertexts
		// that still decrypt.
		assertNotEquals(first, client.encryptDataAES(secret));
		assertEquals(secret, client.decryptDataAES(first));
		assertEquals("", client.decryptDataAES(client.encryptDataAES("")));
	}

	@Test
	public void serverDecryptsWhatClientEncrypted() {
		Session server = new Session();
		Session operating = new Session();
		operating.generateSessionTOTP("alice", "1111", client.getSessBundledKey());
		String cipher = operating.encryptDataAES("pay 100");
		String serverKey = server.regSessPreKey("alice", preKey);
		// The 70-character server key is split as svrSignIn takes it here: its first 48
		// characters, then the next 6.
		server.svrSignIn("alice", serverKey.substring(0, 48), serverKey.substring(48, 54));
		assertEquals("pay 100", server.decryptDataAES(cipher));

		Session stranger = new Session();
		stranger.genSessPreKey("bob", "1111");
		assertFalse("pay 100".equals(stranger.decryptDataAES(cipher)));
	}

	@Test
	public void encryptedIdRoundTripsOnlyWithItsPreKey() throws Exception {
		String encrypted = client.getEncryptedID();
		assertEquals("alice", Session.getClearID(encrypted, preKey));
		Session other = new Session();
		String otherPreKey = other.genSessPreKey("alice", "1111");
		assertFalse("alice".equals(Session.getClearID(encrypted, otherPreKey)));

		byte[] key = "0123456789abcdef".getBytes("UTF-8");
		byte[] iv = "fedcba9876543210".getBytes("UTF-8");
		String text = tfosAES.encrypt("x", key, iv);
		assertEquals(text, tfosAES.encrypt("x", key, iv));
		assertEquals("x", tfosAES.decrypt(text, key, iv));
	}

	@Test
	public void expiredSessionRefusesCryptoUntilSignedInAgain() throws Exception {
		// With a 200 ms timeout and the timer just reset, sleeping 400 ms puts the session past
		// expiry.
		client.setKernelParamSessTimoutInMilliSecond(200);
		client.sessionManager.reset();
		assertTrue(client.isValidStates());
		Thread.sleep(400);
		assertFalse(client.isValidStates());
		assertEquals("INVSTATE", client.generateTOTP());
		assertNull(client.encryptDataAES("x"));
		assertEquals("INVSTATE", client.encryptData("x"));
		assertEquals(98, client.verifyPasscode("1111"));

		assertEquals(0, client.signIn("alice", "1111", client.getKCVkeyEncryptionKey(),
				client.getEncryptedSharedSecretKey(), client.getKCVSharedSecretKey()));
		assertTrue(client.generateTOTP().matches("\\d{8}"));
	}

	@Test
	public void sessionTimerRefreshesOnUseAndZeroNeverExpires() throws Exception {
		SessionManager timer = new SessionManager(600);
		Thread.sleep(350);
		assertTrue(timer.isValid(true));
		Thread.sleep(350);
		// Worked timing: the check with true at 350 ms restarts the 600 ms window, so at 700 ms
		// only 350 ms have passed. This plain check does not restart it, so at 1100 ms 750 ms have
		// passed and the next check fails.
		assertTrue(timer.isValid());
		Thread.sleep(400);
		assertFalse(timer.isValid(true));
		assertEquals(0, timer.getRemainingSessionTimeInSecond());
		timer.reset();
		assertTrue(timer.isValid());

		timer.setTimeout(0);
		Thread.sleep(10);
		assertTrue(timer.isValid());
	}
}
