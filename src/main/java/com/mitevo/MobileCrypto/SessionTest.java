/*
 * Runs both sides of the session protocol in one process and prints each value produced. The
 * client registers and keeps the pre-key and bundle, then reopens a session from the bundle to
 * make a code and encrypt a string. The server registers the same pre-key, signs out, verifies the
 * client's code, and decrypts the data and the id. A final block makes a code from a fixed id and
 * bundle and decrypts a fixed encrypted id.
 */
package com.mitevo.MobileCrypto;

public class SessionTest {

	public static void main(String[] Args) {

		String clientSessID = "127.0.0.1";
		String clientPreKey = null;
		String clientBundle = null;
		String clientOTP = null;
		String clientEncID = null;
		String clientEncData = null;

		// Both sides must use the same id, because the client derives its passcode and seed from
		// it and the server registers under it.
		String serverSessID = "127.0.0.1";
		String svrSessKey = null;
		String clientSecretData = "this_is_secret_and_must_be_encrypted";

		System.out.println("In this case, id is refers to IP address : [" + clientSessID + "]\n");

		System.out.println("Client Site: \nIn Registration Mode, Generate and perform Keys exchange.");
		System.out.println("Invoke genSessPreKey(id), getSessBundledKey()");
		Session sess = new Session();
		// The bundle can be read only after genSessPreKey has registered this session; close then
		// signs it out.
		clientPreKey = sess.genSessPreKey(clientSessID);
		clientBundle = sess.getSessBundledKey();
		sess.close();
		System.out.println("sessPreKey : [" + clientPreKey + "] @for server site regSessPreKey(id,sessPreKey).");
		System.out.println("bundleKey  : [" + clientBundle + "] @save for oper mode, usage: Session(id,bundleKey).");

		try {
			clientEncID = sess.getEncryptedID();
		} catch (Exception exid) {
		}
		System.out.println("encryptID  : [" + clientEncID + "] @invoke from method getEncryptedID()");

		System.out.println("\nIn Client Operation Mode:\nInit new session with id : [" + clientSessID + "] & bundleKey : [" + clientBundle + "]");

		System.out.println("Invoke new Session(id, bundleKey), generateSessionTOTP()");
		// A fresh session built from id and bundle alone is enough to produce a code, with no
		// pre-key or passcode.
		sess = new Session(clientSessID, clientBundle);
		clientOTP = sess.generateSessionTOTP();

		try {
			clientEncData = sess.encryptDataAES(clientSecretData);
		} catch (Exception exen) {
		}

		sess.close();

		System.out.println("sessOTP    : [" + clientOTP + "]");
		System.out.println("Invoke encryptDataAES(opensecret) for encrypt sensitive info in the payload.");
		System.out.println("encryptData: [" + clientEncData + "]");

		System.out.println("\nAt Server Site:");
		Session svr = new Session();
		System.out.println("Generate Server serverSessKey for id : [" + serverSessID + "] with sessPreKey : [" + clientPreKey + "]");
		System.out.println("Invoke regSessPreKey(id, sessPreKey)");
		// A null return means the pre-key did not split or register, and the verification steps
		// are skipped.
		svrSessKey = svr.regSessPreKey(serverSessID, clientPreKey);
		System.out.println("serverSessKey : [" + svrSessKey + "] @save for oper mode.");

		int RC = -2;
		if (svrSessKey == null) {
			System.out.println("Invalid SessPreKey!");
		}
		else {
			// Signs out before verifying; verifySessOTP signs in again through svrSignIn using the
			// server key.
			svr.signOut();

			System.out.println("\nIn Server Operation Mode:\nGet id : [" + serverSessID + "], ie IP from incoming HTTPS header XFF.");
			System.out.println("Get {serverSessKey} from store, get {sessOTP} from payload.");
			System.out.println("Invoke verifySessOTP(id, serverSessKey, sessOTP)");
			// RC is whatever verifySessOTP returns: 2 for a wrongly sized server key, otherwise
			// the code from svrSignIn or verifyTOTP.
			RC = svr.verifySessOTP(serverSessID, svrSessKey, clientOTP);
			System.out.println("verifySessOTP : [" + clientOTP + "] RC=" + RC);

			System.out.println("Invoke decryptDataAES(opensecret) for decrypt sensitive info from the payload.");

			try {
				String clearData = svr.decryptDataAES(clientEncData);
				System.out.println("decryptData: [" + clearData + "]");
			} catch (Exception exdz) {
			}

			try {
				// Decrypts the id captured in registration mode, passing the client's pre-key as
				// the second argument.
				String clearID = Session.getClearID(clientEncID, clientPreKey);
				System.out.println("decryptID:   [" + clearID + "] @Invoke Session.getClearID(encryptedid, sessPreKey)");
			} catch (Exception exid1) {
			}
		}

		System.out.println("+------------------------------------------------------------------------------+");
		System.out.println("| Std test UID:[127.0.0.1] & bundlekey:[442B5445A6A8CFFF0815E1E74FC8CCC1FE0116FE926863E4120698583072]");
		System.out.println("+------------------------------------------------------------------------------+");
		// A fixed id and bundle exercise the bundle path with no registration step at all.
		Session stdSess = new Session("127.0.0.1", "442B5445A6A8CFFF0815E1E74FC8CCC1FE0116FE926863E4120698583072");
		clientOTP = stdSess.generateSessionTOTP();
		stdSess.close();
		System.out.println("sessOTP    : [" + clientOTP + "]");

		// This fixed encrypted id and key pair go through the same static call; unlike the earlier
		// steps, a failure here prints its stack trace.
		String encid = "1NkOCNUpjNTsqBk9GsHu7g==";
		String idkey = "2263567680135935";
		try {
			String clearID = Session.getClearID(encid, idkey);
			System.out.println("decryptID:   [" + clearID + "] @from decrypted from iOS");
		} catch (Exception idex) {
			idex.printStackTrace();
		}
	}
}
