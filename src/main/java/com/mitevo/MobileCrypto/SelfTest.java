/*
 * Runs an interactive console loop that exercises a Session object's client, server and common
 * operations, plus a few static crypto and byte helpers, by numeric option code. Each pass prints
 * a status line, reads an option through promptInput, runs one branch of a single if-else chain,
 * and prints return codes or generated values. Local strings such as uid, totp, response, regCode,
 * sskSeed and preKey live across passes, so a value produced by one option becomes the prompt
 * default of a related one, e.g. the TOTP from 03 is offered by 35. An Exception thrown inside an
 * option is printed and the loop goes on; "x" or "X" breaks the loop, and promptInput ends the
 * process at end of input.
 */
package com.mitevo.MobileCrypto;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

import com.mitevo.util.ByteUtils;
import net.tfos.qrcodegenerator.GenerateQRCodeImage;

/**
 * Holds only static members and is run through main; no instances are created.
 */
public class SelfTest {

	/**
	 * One reader wraps System.in for every prompt; creating a new BufferedReader on each call
	 * could read ahead and lose lines already buffered from piped input.
	 */
	private static final BufferedReader STDIN = new BufferedReader(
			new InputStreamReader(System.in));

	/**
	 * Prints the banner with the given version, user ID and terminal ID, then the option table.
	 * The codes shown must match the string comparisons in main. Entries drawn only as dashes or
	 * left blank, such as 13, 14 and 53, have no branch there, so choosing them prints "Invalid
	 * Option!".
	 */
	private static void printMenu(String version, String getUserID,
			String getUniqueTerminalID) {
		System.out
				.println("-----------------------------------------------------------------------------------------------------");
		System.out.println("UPass Tester " + version + " UID = " + getUserID
				+ " TermID = " + getUniqueTerminalID);
		System.out
				.println("-----------------------------------------------------------------------------------------------------");
		System.out.println("++ {Cryto Methods for Client} ++");
		System.out
				.println("[01]-SignIn                  [02]-SignOut            [03]-GenerateTOTP        [04]-Generate Big TOTP");
		System.out
				.println("[05]=GenerateCR              [06]-Register           [07]-GenRegistrationCode [08]=UpdSSKwithRegCode ");
		System.out
				.println("[09]-ChangePasscode          [10]-VerifyPasscode     [11]-GenSessPreKey       [12]-GenerateSessionOTP");
		System.out.println("++ {Cryto Methods for Client Session} ++");
		System.out
				.println("[13]---------------          [14]---------------     [15]-GenSessPreKey(id)   [16]-GenerateSessionOTP(id)");
		System.out.println("++ {Cryto Methods for Server} ++");
		System.out
				.println("[31]-SvrSignIn               [32]=Generate SSK Seed  [33]-svrRegSSKeyWRegCode [34]-Generate Big TOTP");
		System.out
				.println("[35]-VerifyTOTP              [36]=GenerateCR         [37]-VerifyCR            [--]-");
		System.out
				.println("[39]-RegSessPreKey           [40]-VerifySessOTP");
		System.out.println("++ {Common Cryto Methods} ++");
		System.out
				.println("[51]-SetStateTimeOutValu     [52]-SetStateOffset     [53]-                    [54]-DerivedPasscode");
		System.out
				.println("[55]-SetOTPLength            [56]-SetOTPTimeout      [57]-setDomainName       [58]-SetVerInternalRetry");
		System.out
				.println("[60]-DecryptData             [61]-EncryptData        [62]-genSecImgColorCode  [  ]-");
		System.out.println("[65]-DecryptDataAES          [66]-EncryptDataAES");
		System.out
				.println("++ {Utilities Static Methods Test} ++");
		System.out
				.println("[80]-Adjust DESKey Parity    [81]-TimeStep offset    [82]-Disp Version        [83]-Show TimeOut Mode");
		System.out
				.println("[90]-hexStr2Byte[]           [91]-generateCQ         [92]-CheckDigit          [93]-Session Show Case");
	};

	/**
	 * Shows the default in brackets only when it is non-null and non-empty, and returns the
	 * default when the user just presses Enter. For example, prompt "Enter userID " with default
	 * "demouser" and an empty line returns "demouser". With a null default and an empty line it
	 * returns null.
	 */
	private static String promptInput(String prompt, String defValue) {
		String input = "";
		String opt = (defValue != null && !defValue.equals("")) ? (" ["
				+ defValue + "] : ") : " : ";
		BufferedReader br = STDIN;
		System.out.print(prompt + opt);
		try {
			input = br.readLine();
		} catch (Exception e) {
			System.out.println("Caught an exception :: " + prompt + "! [null]");
			input = null;
		}
		// A read failure or end of input, where readLine returns null, ends the JVM with status 0,
		// so callers never see a failed read.
		if (input == null) {
			System.exit(0);
		}
		return (input.equals("") ? defValue : input);
	}

	public static void main(String[] args) {
		String domainName = CryptoConstants.defaultDomain;
		String uniqueTerminalUDOver = "";
		// Only when exactly two arguments are passed does args[1] become the default terminal ID;
		// args[0] is never read.
		uniqueTerminalUDOver = args.length == 2  ? args[1] : uniqueTerminalUDOver;
		String verion = "VER 4.11 20181227";
		String verDesc = String.format(
				"UPass Crypto Tester %s | Crypto Version:%s", verion,
				UMCrypto.getVersion());
		Session session = new Session();

		String uniqueTerminalUD = promptInput("Enter Test uniqueTerminalID ",
				uniqueTerminalUDOver);

		// promptInput returns null or an empty string only when both the input and the default are
		// null or empty. In that case the session keeps its own terminal ID.
		if (uniqueTerminalUD != null && !uniqueTerminalUD.equals("")) {
			session.setUniqueTerminalID(uniqueTerminalUD);
		}

		// Starts with 6-digit OTPs and time steps of 60 s normal, 90 s big and 300 s large, in the
		// same order as the three prompts of option 56.
		session.setKernelOTPLength(6);
		session.setKernelTimeStep(60 * 1000, 90 * 1000, 5 * 60 * 1000);
		session.setDebugModeOn(true);

		System.out
				.println("-----------------------------------------------------------------------------------------------------");
		System.out.println(verDesc);
		System.out
				.println("-----------------------------------------------------------------------------------------------------");
		printMenu(verion, session.getUserID(), session.getUniqueTerminalID());

		// The values below persist across menu passes and seed the prompt defaults; the key and
		// seed hex strings are sample inputs a user can accept by pressing Enter.
		String uid = "demouser";
		String offset = "0";
		// Starting at "x" means pressing Enter at the first option prompt exits. After that the
		// default is the last option entered, so Enter repeats it.
		String actual = "x";
		String verInternalRetry = "5";
		String encrypedSSKey = "5B7C162CE299265C9F1C3A2A22271698303E76590B71B2A8";
		String kcvSSKey = "747577";
		String kcvKEK = "100143";
		String sskSeed = "99816945254076";
		String rawSecretKey = "FD07293AD08796F7F705CB70F1A43BFA3DB896CD29924CD5";
		String cQ = "4506180011112222000000888850";
		String svrEncrypedSSKey = "A11DEB626F10E5E55C9B988D93CED17F78773A2A29501F1E";
		String returnErrorCode = null;
		String sessionPrekey = null;
		String preKey = null;
		String totp = null;
		String response = null;
		String otpLen = null;
		String data = null;

		// Content shown by the "q" option
		String qrcode = verDesc;
		// Shared by options 51 and 56, so a timeout typed in one becomes the default in the other;
		// it starts at 300000 ms.
		String timeStepms = "300000";
		String passCode = "123456";
		String regCode = "00000000";
		String nPasscode = "654321";
		while (true) {
			try {
				// Status line: remaining session seconds zero-padded to four digits, AUTH when
				// isValidStates is true and NOTA otherwise, then S when the operating mode is 1
				// and C for any other mode.
				System.out
						.printf("-[%04d][%s][%s]-------------------------------------------------------------------------------------\n",
								session.sessionManager.getRemainingSessionTimeInSecond(),
								(session.isValidStates() ? "AUTH" : "NOTA"),
								(session.getOperatingMode() == 1 ? "S"
										: "C"));
				actual = promptInput(
						"% \"x\"-exit | \"e\"-LastErr,\"ex\"-Clr | \"E\"-ErrText | \"s\"-State_Info | \"m\"-Menu",
						actual);

				if (actual.equals("x") || actual.equals("X")) {
					System.out.println("---- Exit Program ----");
					// The session's last error reasons are printed before leaving the loop, so a
					// run ends with its final error state shown.
					System.out.println(session.getLastErrorReasons());
					break;
				} else if (actual.equals("E")) { // Error text of a return code
					returnErrorCode = SelfTest.promptInput(
							"Enter ErrorReturn Code", returnErrorCode);
					// The lookup table is rebuilt on each use; a code not in it prints the text
					// "null" as its error text.
					HashMap<String, String> errorCode = new HashMap<String, String>();
					errorCode.put("0", "RC_SUCCESS");
					errorCode.put("1", "RC_NOT_SUCCESS");
					errorCode.put("2", "RC_DATA_LEGNTH_INVALID");
					errorCode.put("11", "RC_KCV_KEK_MISMATCHED");
					errorCode.put("12", "RC_KCV_SSK_MISMATCHED");
					errorCode.put("13", "RC_CHK_DGT_MISMATCHED");
					errorCode.put("14", "RC_CREDENTIAL_MISMATCHED");
					errorCode.put("15", "RC_EXPIRED");
					errorCode.put("81", "RC_DATAERROR");
					errorCode.put("98", "RC_INVALID_STATE");
					errorCode.put("99", "RC_UNEXPECTED_ERROR");
					// ERR Codes
					errorCode.put("INVSTATE", "ERR_INVALID_STATE");
					errorCode.put("INVDATA", "ERR_INVALID_DATA");
					errorCode.put("ERRUNEXP", "ERRUNEXP");
					System.out.println("RC=" + returnErrorCode
							+ " Error Text= " + errorCode.get(returnErrorCode));
				} else if (actual.equals("ex")) { // Clear last error
					Session.clearLastErrorReasons();
				} else if (actual.equals("e")) { // Last error
					System.out.println(session.getLastErrorReasons());
				} else if (actual.equals("s")) { // State info
					System.out.printf("User Authorized = %d | SSK Authorized = %d | ",
							session.getStateUserAuthorized(),
							session.getStateSSKAuthorized());
					System.out.printf("Session = %s | Remaining Sess Time = %ds\n",
							session.isValidStates() ? "Authorized" : "NoSess",
							session.sessionManager.getRemainingSessionTimeInSecond());
					System.out.printf("TimeStep:Normal/Big/Large [s] = %d/%d/%d | Session Timeout = %ds | KCV_SSK = %s | %s\n",
							session.getTOTPTimeOutValueInSec(),
							session.getBigTOTPTimeOutValueInSec(),
							session.getLargeTOTPTimeOutValueInSec(),
							session.getStateTimeOutValueInSec(),
							session.getKCVSharedSecretKey(), domainName);
					System.out.printf("eSSK=[%s] | kcvSSK=[%s] | kcvKEK=[%s]\n",
							session.getEncryptedSharedSecretKey(),
							session.getKCVSharedSecretKey(),
							session.getKCVkeyEncryptionKey());
					// When the session has no KCV for its shared key, the QR payload becomes the
					// literal text "Invalid State" instead of null.
					qrcode = session.getKCVSharedSecretKey() != null
							? session.getKCVSharedSecretKey()
							: "Invalid State";
					System.out.println("## Press \"q\" to pop up QRCode ##");
				} else if (actual.equals("q")) { // Show QR code
					// NoClassDefFoundError is an Error, not an Exception, so the outer catch would
					// not stop it; this inner catch keeps the loop running when the QR generator
					// library is missing from the classpath.
					try {
						GenerateQRCodeImage.genQR(qrcode);
						System.out.println("QR:" + qrcode);
					} catch (NoClassDefFoundError e) {
						System.out.println("-- QR Generator Not Loaded ... ");
						System.out.println("-- Usage: java -cp <path>\\QRCodeGenerator-1.0.jar;<this>.jar com.mitevo.MobileCrypto.SelfTest");
					}
				} else if (actual.equals("m")) {
					printMenu(verion, session.getUserID(),
							session.getUniqueTerminalID());
				} else if (actual.equals("01")) { // SignIn
					uid = SelfTest
							.promptInput("Enter userID ", uid);
					passCode = SelfTest.promptInput("Enter userPin ", passCode);
					kcvKEK = SelfTest.promptInput("Enter KCV-KEK ",
							kcvKEK);
					encrypedSSKey = SelfTest
							.promptInput("Enter eSSK ", encrypedSSKey);
					kcvSSKey = SelfTest
							.promptInput("Enter KCV-SSK ", kcvSSKey);
					// signIn receives the derived passcode, not the typed PIN, while options 06
					// and 11 pass the typed PIN unchanged.
					String hPasscode = CommonCrypto.derivedPasscode(uid, passCode);
					int rc = session.signIn(uid, hPasscode,
							kcvKEK, encrypedSSKey, kcvSSKey);
					System.out.printf("RC=%d\n", rc);
				} else if (actual.equals("02")) { // Sign Out
					System.out.printf("Sign Out!\n");
					session.signOut();
				} else if (actual.equals("03")) { // Generate TOTP
					// The generated code is kept in totp so that option 35 offers it as its
					// default.
					System.out.printf("TOTP Current   = %s\n",
							totp = session.generateTOTP(0));
					System.out
							.printf("Remaining Time = %d\n",
									session.getReminingTOTPTimeInSec());
				} else if (actual.equals("04") || actual.equals("34")) { // Generate Big TOTP
					// Codes 04 and 34 share this branch, and 05 and 36 share the next one, so the
					// client and server menu entries make the same session call.
					System.out.printf("Big OTP = %s\n",
							session.generateBigTOTP());
					System.out
							.printf("Remaining Time = %d\n",
									session.getReminingBigTOTPTimeInSec());
				} else if (actual.equals("05") || actual.equals("36")) { // Generate Challenge
																			// Response
					cQ = SelfTest.promptInput(
							"Enter Challenge Question :", cQ);
					System.out.printf("The Response = %s | %s\n",
							response = session.generateCR(cQ),
							"## Press \"q\" to pop up QRCode ##");
					System.out
							.printf("Remaining Time = %d\n",
									session.getReminingCRTOTPTimeInSec());
					// The QR payload pairs the response just generated with the version text;
					// response also becomes the default for option 37.
					qrcode = String.format("{\"cq\":\"%s\", \"Amount\":\"%s\"}", response, verDesc);
				} else if (actual.equals("06")) { // Register with SSK seed
					uid = SelfTest.promptInput("Enter userID ", uid);
					passCode = SelfTest.promptInput("Enter userPin ", passCode);
					sskSeed = SelfTest
							.promptInput("Enter SSK Seed ", sskSeed);
					// Registration passes the typed PIN and the seed, which defaults to the last
					// seed produced by option 32.
					int rc = session.registerBySSKeySeed(uid,
							passCode, sskSeed);
					System.out.printf("RC = %d\n", rc);
				} else if (actual.equals("07")) { // Generate Registration
													// Code.
					System.out
							.printf("generateRegistrationCode = %s\n",
									regCode = session
											.generateRegistrationCode(0));
					// The code generated above is stored in regCode and becomes the default for
					// options 08 and 33.
					System.out
							.printf("Remaining Time = %d\n",
									session.getReminingRegistrationTimeInSec());
				} else if (actual.equals("08")) { // Update SSK with registration code
					regCode = SelfTest.promptInput(
							"Enter Registration Code ", regCode);
					int rc = session.updateSSKwithRegCode(regCode);
					System.out.printf("RC = %d | KCV[SSK]=%s | %s\n", rc,
							session.getKCVSharedSecretKey(),
							"## Press \"q\" to pop up QRCode ##");
					// The QR payload becomes the shared-key KCV whatever rc is, so after a failed
					// update it may be null.
					qrcode = session.getKCVSharedSecretKey();
				} else if (actual.equals("09")) { // Change Passcode.
					passCode = SelfTest.promptInput(
							"Enter userPin ", passCode);
					nPasscode = SelfTest.promptInput(
							"Enter New userPin ", nPasscode);
					System.out.printf("Old KEK KCV=[%s]\n", session.getKCVkeyEncryptionKey());
					System.out.printf("Old SSK KCV=[%s]\n", session.getKCVSharedSecretKey());
					// Both PINs are derived with the uid from whichever earlier option last set
					// it, because this branch does not ask for a user ID.
					int rc = session.changePasscode(CommonCrypto.derivedPasscode(uid, passCode), CommonCrypto.derivedPasscode(uid, nPasscode));
					System.out.printf("RC=[%d]\n", rc);
					System.out.printf("New KEK KCV=[%s]\n", session.getKCVkeyEncryptionKey());
					System.out.printf("New SSK KCV=[%s]\n", session.getKCVSharedSecretKey());
					// The new PIN replaces the stored one only on success, so later prompts
					// default to the PIN that now works.
					if (rc == 0) {
						passCode = nPasscode;
					};
				} else if (actual.equals("10")) { // Verify Passcode
					passCode = SelfTest.promptInput(
							"Enter userPin ", passCode);
					String hPasscode = CommonCrypto.derivedPasscode(uid, passCode);
					System.out.printf("RC = %d\n", session.verifyPasscode(hPasscode));
				} else if (actual.equals("11")) { // Generate Session PreKey
					uid = SelfTest.promptInput("Enter userID ", uid);
					passCode = SelfTest.promptInput("Enter userPin ", passCode);
					// Both results are printed with their lengths; a null result makes length()
					// throw, and the loop's catch reports it.
					sessionPrekey = session.genSessPreKey(uid, passCode);
					System.out.printf("RC   = [%s][%d]\n", sessionPrekey,
							sessionPrekey.length());
					preKey = session.getSessBundledKey();
					System.out.printf("Keys = [%s][%d]\n", preKey,
							preKey.length());
				} else if (actual.equals("12")) { // Generate Session OTP
					uid = SelfTest.promptInput("Enter userID ", uid);
					passCode = SelfTest.promptInput("Enter userPin ", passCode);
					// The session's current bundle key is read only to serve as the prompt
					// default; whatever the user enters is what generateSessionTOTP receives.
					preKey = session.getSessBundledKey();
					preKey = SelfTest.promptInput("Enter Bundle Key ", preKey);
					System.out.printf("TOTP Current   = %s\n",
							totp = session.generateSessionTOTP(uid, passCode, preKey));
					System.out.printf("Remaining Time = %d\n", session.getReminingTOTPTimeInSec());
				} else if (actual.equals("15")) { // Generate Session PreKey by id
					uid = SelfTest.promptInput("Enter userID ", uid);
					sessionPrekey = session.genSessPreKey(uid);
					System.out.printf("RC   = [%s][%d] :: Session PreKey\n",
							sessionPrekey, sessionPrekey.length());
					preKey = session.getSessBundledKey();
					System.out.printf("Keys = [%s][%d] :: Session BundleKey\n",
							preKey, preKey.length());
				} else if (actual.equals("16")) { // Generate Session OTP by id
					uid = SelfTest.promptInput("Enter userID ", uid);
					preKey = session.getSessBundledKey();
					// The id and bundle key are set on the session before the no-argument
					// generateSessionTOTP call below; the printed line shows the equivalent
					// two-argument form.
					session.setId(uid);
					session.setBundleKey(preKey);
					System.out.printf("Init Session(\"%s\",\"%s\"); //Or use setter to set id&bundleKey\n",
							uid, preKey);
					System.out.printf("TOTP Current   = %s\n",
							totp = session.generateSessionTOTP());
					System.out
							.printf("Remaining Time = %d\n",
									session.getReminingTOTPTimeInSec());
				} else if (actual.equals("31")) { // Server Sign In
					uid = SelfTest.promptInput("Enter userID ", uid);
					svrEncrypedSSKey = SelfTest.promptInput("Enter eSSK ", svrEncrypedSSKey);
					kcvSSKey = SelfTest.promptInput("Enter KCV-SSK ", kcvSSKey);
					// Server sign-in keeps its own eSSK default in svrEncrypedSSKey, apart from
					// the client's encrypedSSKey, while the KCV value is shared with option 01.
					int rc = session.svrSignIn(uid, svrEncrypedSSKey, kcvSSKey);
					System.out.printf("svrSignIn RC = %d\n", rc);
				} else if (actual.equals("32")) { // Generate SSK Seed
					uid = SelfTest.promptInput("Enter userID ", uid);
					sskSeed = session.generateShareSecretKeySeed(uid);
					System.out.printf("Generate ShareSecretKey Seed = %s | %s\n",
							sskSeed, "## Press \"q\" to pop up QRCode ##");
					// The QR payload joins user ID and seed with a bar, e.g. "demouser|" followed
					// by the new seed.
					qrcode = String.format("%s|%s", uid, sskSeed);
				} else if (actual.equals("33")) { // Server register SSK with registration code
					uid = SelfTest.promptInput("Enter userID ", uid);
					sskSeed = SelfTest.promptInput("Enter SSK Seed ", sskSeed);
					regCode = SelfTest.promptInput("Enter Registration Code ", regCode);
					int rc = session.svrRegSharedSecretKeyWithRegCode(uid,
							sskSeed, regCode);
					System.out.printf("svrRegSharedSecretKeyWithRegCode RC = %d\n", rc);
					// The QR payload is replaced only when registration returns 0.
					if (rc == 0) {
						qrcode = session.getKCVSharedSecretKey();
					}
				} else if (actual.equals("35")) { // Verify TOTP
					totp = SelfTest.promptInput(
							"Enter TOTP ", totp);
					System.out.printf("RC = %d\n", session.verifyTOTP(totp));
				} else if (actual.equals("37")) { // Verify Challenge Response
					cQ = SelfTest.promptInput(
							"Enter Challenge Question :", cQ);
					response = SelfTest.promptInput(
							"Enter the Response :", response);
					System.out
							.printf("Challenge Response Verification RC=%d\n",
									session.verifyCR(response, cQ));
				} else if (actual.equals("39")) { // Reg Session Pre Key
					uid = SelfTest.promptInput("Enter userID ", uid);
					sessionPrekey = SelfTest.promptInput("Enter SessPreKey ", sessionPrekey);
					// The result of regSessPreKey is kept in preKey, so option 40 offers it as the
					// session key.
					System.out.printf("RC = %s\n", preKey = session.regSessPreKey(uid, sessionPrekey));
				}
				else if (actual.equals("40")) { // Verify Session OTP
					uid = SelfTest.promptInput("Enter userID ", uid);
					preKey = SelfTest.promptInput("Enter SessionKey  ", preKey);
					totp = SelfTest.promptInput("Enter TOTP ", totp);
					System.out.printf("RC = %d\n", session.verifySessOTP(uid, preKey, totp));
				} else if (actual.equals("60")) { // Test Decrypt
					data = SelfTest.promptInput(
							"enter data ", data);
					// The output overwrites data, so encrypting with 61 and then choosing 60 and
					// pressing Enter feeds the ciphertext straight back for decryption.
					System.out.printf(
							"Decrypted data under SSK = %s<\n",
							data = session.decryptData(data));
					System.out.printf("Length                   = %d\n", data.length());
				} else if (actual.equals("61")) { // Test Encrypt
					data = SelfTest.promptInput(
							"enter data ", data);
					System.out.printf(
							"Encrypted data under SSK = %s<\n",
							data = session.encryptData(data));
					System.out.printf("Length                   = %d\n", data.length());
				} else if (actual.equals("51")) { // timeout
					timeStepms = SelfTest.promptInput(
							"Enter Session/State time out value in mSec : ",
							timeStepms);
					// Non-numeric input makes the parse throw NumberFormatException, which the
					// loop prints; the session timeout is then unchanged, though the typed text
					// stays as the next default.
					long timeoutMock = Long.parseLong(timeStepms);
					session.sessionManager.setStateTimeOutValueInMilliSec(timeoutMock);
				} else if (actual.equals("52")) { // Value Offset
					offset = SelfTest.promptInput("Enter offset value :",
							offset);
					// The offset is read back from the session after setting it, so the printed
					// value is what the session holds.
					session.setStateOffset(Integer.parseInt(offset));
					System.out.printf("State Offset = %d\n",
							session.getStateOffset());
				} else if (actual.equals("54")) { // passcode Input
					uid = SelfTest.promptInput("Enter userID ", uid);
					passCode = SelfTest.promptInput("Enter userPin ", passCode);
					// The derived passcode is kept in data, so a following encrypt, decrypt or hex
					// option offers it as input.
					System.out.printf(
							"Derived Passcode hPasscode = %s\n",
							data = CommonCrypto.derivedPasscode(uid, passCode));
				} else if (actual.equals("55")) { // OTP Length
					otpLen = SelfTest.promptInput("Enter OTP Length ",
							otpLen);
					// The length is parsed before it is applied, so a bad value leaves the
					// session's OTP length as it was.
					int len = Integer.parseInt(otpLen);
					session.setKernelOTPLength(len);
					System.out.printf("OTP Length set to = %d\n", len);
				} else if (actual.equals("56")) { // OTP timeout
					timeStepms = SelfTest.promptInput(
							"Enter Normal OTP Timout Value in ms",
							timeStepms);
					// Each of the three prompts defaults to the value just typed, e.g. entering
					// 60000 for Normal makes 60000 the Big default; a parse failure on any prompt
					// skips setKernelTimeStep.
					int otpvalue_1 = Integer.parseInt(timeStepms);
					timeStepms = SelfTest.promptInput(
							"Enter Big OTP Timout Value in ms",
							timeStepms);
					int otpvalue_2 = Integer.parseInt(timeStepms);
					timeStepms = SelfTest.promptInput(
							"Enter Large OTP Timout Value in ms",
							timeStepms);
					int otpvalue_3 = Integer.parseInt(timeStepms);
					session.setKernelTimeStep(otpvalue_1, otpvalue_2,
							otpvalue_3);
					System.out
							.printf("OTP Time out value set, press [s] to verify.");
				} else if (actual.equals("57")) { // domain Name
					// domainName is assigned and passed in one expression, so option s prints the
					// new value afterwards.
					session.setDomainName(domainName = SelfTest
							.promptInput("Enter offset value :", domainName));
				} else if (actual.equals("58")) { // verifyInternalRetry
					verInternalRetry = SelfTest.promptInput(
							"Enter Verification Retry Value",
							verInternalRetry);
					session.setKernelVerificationInternalRetry(Integer
							.parseInt(verInternalRetry));
				} else if (actual.equals("63")) { // Key info dump
					// Copies the session's current key values into the local defaults, so a
					// following 01 sign-in offers them at its prompts.
					kcvKEK = session.getKCVkeyEncryptionKey();
					encrypedSSKey = session.getEncryptedSharedSecretKey();
					kcvSSKey = session.getKCVSharedSecretKey();
					System.out.printf("KCV=[%s] | EncryptedSharedSecret Key=[%s]\n",
							kcvSSKey, encrypedSSKey);
					System.out.printf("KCV=[%s] | KeyEncryptionKey - No Clear KEK to be displayed.\n",
							kcvKEK);
				} else if (actual.equals("62")) { // Secure Image Color Code
													// Generate.
					System.out.printf("SecImgColorCode = %s\n",
							session.generateSecImgColorCode(uid, kcvSSKey, 0));
					// The color code above uses the local uid and kcvSSKey, not values read from
					// the session; the remaining time shown is that of the big TOTP.
					System.out
							.printf("Remaining Time = %d\n",
									session.getReminingBigTOTPTimeInSec());
				} else if (actual.equals("65")) { // Test Decrypt AES Mode
					data = SelfTest.promptInput(
							"enter data ", data);
					System.out.printf(
							"Decrypted data under SSK = %s\n",
							data = session.decryptDataAES(data));
					// As with options 60 and 61, the result overwrites data, so 66 then 65
					// round-trips a value through the AES calls.
					System.out.printf("Length                   = %d\n", data.length());
				} else if (actual.equals("66")) { // Test Encrypt AES Mode.
					data = SelfTest.promptInput("enter data ", data);
					System.out.printf(
							"Encrypted data under SSK = %s\n",
							data = session.encryptDataAES(data));
					System.out.printf("Length                   = %d\n", data.length());
				} else if (actual.equals("83")) { // timeout show
					// Prints the session manager's timeout mode as a number.
					System.out
							.printf("TimeOut Mode = %d\nRefer to SetTimeOutValue() to set value or 0 to Off\n",
									session.sessionManager.getTimeout());
				} else if (actual.equals("81")) { // timeStep
													// Test
													// (Offset)
					String date1 = SelfTest.promptInput(
							"Enter Date in yyyyMMddHHmmss format ",
							"20160101000000 ");
					// The date string is first turned into a time-step value, then its offset is
					// computed against the normal TOTP timeout in seconds.
					String timeStep = session.getTimeSteps(date1);
					System.out.printf(
							"Timestep Offset for [%s] = %d\n",
							timeStep, session
									.getTimeStepsOffset(
											timeStep,
											session.getTOTPTimeOutValueInSec()));
				} else if (actual.equals("82")) { // Version
					System.out.printf("Version is %s\n",
							UMCrypto.getVersion());
				} else if (actual.equals("92")) { // Test Check Digit
					data = SelfTest.promptInput(
							"Enter 7-Digit ", data);
					// Prints the Luhn check digit that ByteUtils computes for the entered digits.
					System.out.println("Check Digit = "
							+ ByteUtils.luhnCheckDigit(data));
				} else if (actual.equals("91")) { // Test generateCQ
					data = SelfTest.promptInput("Enter String ",
							data);
					// The result is kept in response, so option 37 offers it as its default
					// response.
					response = UMCrypto.generateCQ(data);
					System.out.println("generateCQ = " + response);
				} else if (actual.equals("90")) { // Test
					// hexStr2Byte[]
					System.out
							.println("-BytesUtil.hexStringToByteArray(s) ");
					data = SelfTest.promptInput("Enter String ",
							data);
					byte[] dataIn = null;
					// A null return from fromHex takes the else branch instead of printing bytes.
					if ((dataIn = ByteUtils.fromHex(data)) != null) {
						ByteUtils.printBytes(dataIn);
					} else {
						System.out
								.println("-Null pointer return, must be Odd length string passed into -");
					}
				} else if (actual.equals("93")) { // Session Show Case
					System.out.println("\n.");
					// Runs SessionTest's main with null arguments in this process; an Exception it
					// throws is caught by the loop below.
					SessionTest.main(null);
				} else if (actual.equals("80")) { //Key Parity Test
					rawSecretKey = SelfTest.promptInput("Enter Raw Key ", rawSecretKey);
					// The hex input is parsed once for the adjustment and once more for display,
					// and the two byte arrays are printed side by side.
					byte[] adjustedKey = CommonCrypto.desKeyParityAdjustment(ByteUtils.fromHex(rawSecretKey));
					ByteUtils.printComparison(ByteUtils.fromHex(rawSecretKey), adjustedKey);
				} else {
					System.out.println("Invalid Option!");
					// The unrecognized text stays in actual, so pressing Enter at the next prompt
					// prints this message again.
					continue;
				}
			} catch (Exception e) {
				// Any Exception from an option, including a NumberFormatException from the numeric
				// prompts, is printed here and the menu loop continues.
				System.out.println(" SelfTest Exception : " + e + "  " + e.getMessage());
			}
		}
	}
}
