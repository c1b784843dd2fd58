/*
 * Holds one user's key material and session state and builds every code and cipher operation on
 * top of it. A sign-in or registration method derives or unwraps a key-encryption key and a shared
 * secret key, checks them against supplied check values, and sets two authorization flags. After
 * that, the encryption, TOTP, challenge-response and registration-code methods each first call
 * isValidStates(true) and then use the shared secret key or the PBKDF2-derived session key. Step
 * lengths, digit counts and retry counts come from one KernelParam instance, and every step number
 * is shifted by stateOffset. Failures come back as integer codes (98 invalid state, 99 exception)
 * or sentinel strings such as "INVSTATE", and messages go to the process-wide ErrorLog through
 * recordError.
 */
package com.mitevo.MobileCrypto;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import com.mitevo.util.DataUtil;
import com.mitevo.util.ErrorLog;

import lombok.SneakyThrows;

/**
 * Each instance carries mutable state for one signed-in user; operatingMode records whether the
 * last sign-in or registration path was the client path (0) or the server path (1).
 */
public class UMCrypto {
	

	/**
	 * On the client this is derived from userID plus passcode plus uniqueTerminalID; on the server
	 * it comes from Base64Codec.loadMasterKey. It wraps sharedSecretKey into
	 * encryptedSharedSecretKey.
	 */
	private SecretKey kekKey;
	/**
	 * Check value produced by CommonCrypto.generateOtp over kekKey; changePasscode and
	 * verifyPasscode test a freshly derived key against it.
	 */
	private String kcvKeyEncryptionKey;

	/**
	 * PBKDF2 result over the shared secret key bytes and userID; only encryptDataAES and
	 * decryptDataAES use it.
	 */
	private SecretKey sessionKey;

	/**
	 * Key for the DESede data methods and for every TOTP, challenge-response and registration-code
	 * calculation.
	 */
	private SecretKey sharedSecretKey;

    /**
     * Hex form of the shared secret key wrapped under kekKey; a caller stores it with the two
     * check values and passes all three back into signIn.
     */
    private String encryptedSharedSecretKey;
	private String kcvSharedSecretKey;

	/**
	 * getEncryptedID passes the first 16 characters of this value to tfosAES.encrypt, so it must
	 * be at least 16 characters long or the substring call throws.
	 */
	private String sessionPreKey;

	private String userID;

	/**
	 * Each flag is 0 or 1; isValidStates needs both at 1, and every successful sign-in or
	 * registration path sets both together.
	 */
	private int stateUserAuthorized = 0;
	private int stateSSKAuthorized = 0;

    /**
     * Added to the step argument of every code-generating call, so a caller can shift the
     * time-step counter without changing the clock.
     */
    private int stateOffset = 0;

    /**
     * Must be declared before the fields below: Java runs field initializers in source order, and
     * those fields read from it.
     */
    protected KernelParam kernelParam = new KernelParam();

	/**
	 * Cached copies taken when the object is built. setKernelTimeStep refreshes them, but calling
	 * kernelParam.setTimeSteps directly would leave them stale.
	 */
	private long totpTimeStep = kernelParam.stepMillis;
	private long bigTOTPTimeStep = kernelParam.timeoutMillis;
	private long registrationTimeStep = kernelParam.timeWindowMillis;
	
	/**
	 * Holds the most recent message formatted by recordError.
	 */
	private String lastError = "Error Not Set";
	private int operatingMode = 0; // 0 = Client, 1 = Server

	/**
	 * The timeout is copied in at construction, which is why setKernelParamSessTimoutInMilliSecond
	 * also updates this manager.
	 */
	SessionManager sessionManager = new SessionManager(kernelParam.getSessionTimeout());

    TimeBasePassword timeBasePasswordGenerator = new TimeBasePassword(kernelParam);
    
    /**
     * A per-instance value from TimeBasePassword.generateSalt, exposed through getObjectID.
     */
    private String objectID = TimeBasePassword.generateSalt();
    
    private Base64Codec encoder = new Base64Codec();

    /**
     * Appended to the passcode in every KEK derivation, so the same passcode yields a different
     * KEK on a different terminal ID; it defaults to empty.
     */
    private String uniqueTerminalID = "";
    
    /**
     * Returns the TOTP step length in milliseconds.
     */
    public long get_stateTimeStep() {
    	return this.totpTimeStep;
    }

    public UMCrypto(){
        // Default Constructor
	}

	public UMCrypto(String uniqueTerminalID){
        // Constructor
		this.uniqueTerminalID = uniqueTerminalID;
	}

    /**
     * Writes a static CryptoConstants field, so the value applies to every instance in the
     * process, not only this one.
     */
    public void setOrgName(String orgName) {
		CryptoConstants.orgName = orgName;
		CryptoConstants.orgName.getBytes();
	}

	public void setDomainName(String domainName) {
		CryptoConstants.domainName = domainName;
	}

	public void setSerialNumber(String serialNumber) {
		CryptoConstants.serialNumber = serialNumber;
	}
    
    public String getObjectID() {
    	return objectID;
    }
   
    public static String getVersion() {
    	// The serial number is read from the static CryptoConstants field that setSerialNumber
    	// writes.
    	return "UPMCrypto Ver4.12 Rel:20191015" + " Serial#" + CryptoConstants.serialNumber;
    }

	/**
	 * A method for setting the session pre-key within the UMCrypto object
	 * @param sessionPreKey String
	 */
	public void setSessionPreKey(String sessionPreKey) {
		this.sessionPreKey = sessionPreKey;
	}

	/**
	 * A method for setup userID With in UMCrypto object
	 * @param userID String
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}

    /**
     * A Method for signing in a user
     * @param userID String
     * @param userPasscode String
     * @param kcvKEK String
     * @param eSSK String
     * @param kcvSSK String
     * @return int Error Number
     */
	public int signIn(String userID, String userPasscode, String kcvKEK, String eSSK, String kcvSSK){
        // Stays 0 on success. A KEK check-value mismatch returns 14, a shared-key check-value
        // mismatch returns 12, and any exception returns 99.
        int RC = 0;
        try {

			// Clearing first means a failed sign-in leaves the object unauthorized rather than
			// still holding the previous user's keys.
			resetState();
			this.operatingMode = 0;

			// This derivation must match the ones in registerBySSKeySeed and changePasscode, or
			// kcvKEK produced there will not verify here.
			this.kekKey = CommonCrypto.deriveKey(userID, userPasscode + uniqueTerminalID);
			// Because the passcode is checked before eSSK is unwrapped, a wrong passcode returns
			// 14 without touching the wrapped key.
			if(!CommonCrypto.verifyOtp(this.kekKey, kcvKEK)){
				recordError("signIn(...%s...) KCVkeyEncryptionKeyForVerification Mismatched. id=[%s]", kcvKEK, userID);
				return 14;
			}
			
			this.sharedSecretKey = CommonCrypto.decryptKeyFromHex(eSSK, this.kekKey);
			
			// This second check catches an eSSK that unwraps without an exception but does not
			// belong with kcvSSK.
			if(!CommonCrypto.verifyOtp(this.sharedSecretKey, kcvSSK)){
			     recordError("signIn(...%s...) KCVSharedSecretKey Mismatched. id=[%s]", kcvSSK, userID);
				 return 12;
	       	}
			
			byte[] sskBinary = this.sharedSecretKey.getEncoded();
			
			// The same pbkdf2 call, with the same inputs, appears in svrSignIn and in both
			// registration paths, so every side holding the same shared key and userID feeds it
			// identical input.
			this.sessionKey = CommonCrypto.pbkdf2(DataUtil.bytesToString(sskBinary), userID);

			this.encryptedSharedSecretKey = eSSK;
			this.kcvSharedSecretKey = kcvSSK;
			this.kcvKeyEncryptionKey = kcvKEK;
			
			// The flags are set only after every check has passed, so any early return leaves the
			// object unauthorized.
			stateUserAuthorized = 1;
			stateSSKAuthorized = 1;

			this.userID = userID;
			
        } catch (Exception ex) {
        	// The array is spread as varargs to fill the two placeholders in the format string.
        	Object[] args = new Object[2];
        	args[0] = userID;
        	args[1] = ex;
            System.out.println("signIn -- Exception  "+ex);
            recordError("signIn uid=[%s] Exception %s", args);
            recordError("signIn uid=[%s] RC=[%d] kcv_ssk=[%s]", userID, 99, this.kcvSharedSecretKey);
            return 99;
        }
        
        // Successful sign-ins are also recorded in ErrorLog, next to the failure messages.
        recordError("## signIn(userID:%s, pwd:***, kcvKEK:%s, eSSK:%s, kcvSSK:%s) RC=%d", userID,kcvKEK,eSSK,kcvSSK,RC);
        
        return RC;
        
	}

	public void signOut() {

		// Clears the flags and resets the session manager; userID and stateOffset are kept.
		resetState();

		this.kekKey = null;

	    this.sharedSecretKey = null;

	}
	
    /**
     * A Method for registering a user by a shared secret key seed
     * @param userID String
     * @param userPasscode String
     * @param sharedSecretKeySeed String
     * @return int Error Number
     */
	public int registerBySSKeySeed(String userID, String userPasscode, String sharedSecretKeySeed){
        // Returns 2 for a seed of the wrong length, passes through any nonzero code from
        // verifyShareSecretKeySeed, and returns 99 for exceptions, including a null seed failing
        // on length().
        int rc = 0;
        try {
			
			resetState();
			this.operatingMode = 0; // client
			
			  int seedLength = kernelParam.seedLength;
			  // The length must equal kernelParam.seedLength exactly. The substring(0,6) below
			  // throws on anything shorter than six characters, and the catch turns that into 99.
			  if (sharedSecretKeySeed.length()!= seedLength) {
			    	recordError("registerBySSKeySeed(...***...) Seed Length [%d] Mismatched ", sharedSecretKeySeed.length());
					rc = 2;
					return rc;
				}
			  
            // The shared key comes from userID and only the first six seed characters. The whole
            // seed then goes with that key to verifyShareSecretKeySeed, and a nonzero result
            // aborts the registration.
            SecretKey userSharedKey = CommonCrypto.deriveKey(userID, sharedSecretKeySeed.substring(0,6));

			int RC = this.timeBasePasswordGenerator.verifyShareSecretKeySeed(userSharedKey, sharedSecretKeySeed);
			if(RC!=0){
				recordError("registerBySSKeySeed(...***...) return ErrorCode=%d", RC);
				return RC;
			}
			
			// A fresh KEK and check value are created here. The caller must read
			// getKCVkeyEncryptionKey, getEncryptedSharedSecretKey and getKCVSharedSecretKey
			// afterwards to be able to call signIn later.
			this.kekKey = CommonCrypto.deriveKey(userID, userPasscode + uniqueTerminalID);
			this.kcvKeyEncryptionKey = CommonCrypto.generateOtp(this.kekKey);

			this.sharedSecretKey = userSharedKey;

	 		byte[] sskBinary = this.sharedSecretKey.getEncoded();
			
			this.sessionKey = CommonCrypto.pbkdf2(DataUtil.bytesToString(sskBinary), userID);

			this.encryptedSharedSecretKey = CommonCrypto.encryptKeyToHex(userSharedKey, this.kekKey);
			
            this.kcvSharedSecretKey = CommonCrypto.generateOtp(this.sharedSecretKey);
            
            stateUserAuthorized = 1;
            stateSSKAuthorized = 1;
            
            this.userID = userID;

        } catch (Exception ex) {
            // Unlike signIn, this exception is printed but not added to ErrorLog.
            System.out.println(" registerBySSKeySeed -- Exception  "+ex);
            rc=99;
        }
        
        return rc;
        
    }
	
	/**
	 * Replaces the shared key with one derived from the current key bytes and the registration
	 * code, then rewraps it and recomputes its check value. This repeats the final step of
	 * svrRegSharedSecretKeyWithRegCode, so both sides reach the same key when given the same code.
	 * Returns 98 when the object is not authorized and 99 on exception.
	 */
	public int updateSSKwithRegCode(String registrationCode){
		
		try {
			
			if(!isValidStates(true)){
				return 98;
			}
			
			SecretKey ssk = CommonCrypto.deriveKey(DataUtil.bytesToString(sharedSecretKey.getEncoded()), registrationCode);
			
			this.sharedSecretKey = ssk;
			
			this.encryptedSharedSecretKey = CommonCrypto.encryptKeyToHex(ssk, this.kekKey);
			
			this.kcvSharedSecretKey = CommonCrypto.generateOtp(ssk);
			
		}catch(Exception ex) {
            System.out.println(" updateSSKwithRegCode -- Exception  "+ex);
            return 99;
		}
		
		return 0;
		
	}
	
	/**
     * A Method for signing in on the server side
     * @param userID String
     * @param encryptedSSK String
     * @param kcvSSK String
     * @return int Error Number
     */
	public int svrSignIn(String userID, String encryptedSSK, String kcvSSK){
        // Returns 12 for a check-value mismatch and 99 for any exception, including a failing
        // loadMasterKey.
        int RC = 0;
        try {

			resetState();
			this.operatingMode = 1; // Server

			// The server takes its KEK from a stored master key instead of a passcode, so there is
			// no kcvKEK check on this path.
			this.kekKey = Base64Codec.loadMasterKey(userID);

			this.sharedSecretKey = CommonCrypto.decryptKeyFromHex(encryptedSSK, this.kekKey);

	 		byte[] sskBinary = this.sharedSecretKey.getEncoded();
			
			// The session key is computed before the kcvSSK check. A mismatch still returns 12
			// with both flags at 0, because the flags are set only afterwards.
			this.sessionKey = CommonCrypto.pbkdf2(DataUtil.bytesToString(sskBinary), userID);

			if(!CommonCrypto.verifyOtp(this.sharedSecretKey, kcvSSK)){
				recordError("X svrSignIn(...%s...) KCVSharedSecretKey Mismatched", kcvSSK);
				return 12;
			}
			
			this.encryptedSharedSecretKey = encryptedSSK;
			this.kcvSharedSecretKey = kcvSSK;
			
			stateUserAuthorized = 1;
			stateSSKAuthorized = 1;
			
			this.userID = userID;
			
        } catch (Exception ex) {
        	recordError("X svrSignIn -- Exception [...%s...]", ex);
            System.out.println("X svrSignIn -- Exception  "+ex);
            return 99;
        }
        
        recordError("## svrSignIn(userID:%s, eSSK:%s, kcvSSK:%s) RC=%d", userID, encryptedSSK, kcvSSK,RC);

        return RC;
        
	}
	
    /**
     * A Method for the server side for registering Share Secret Key
     * @param userID String
     * @param SSK String
     * @param registrationCode String
     * @return int Error Number
     */
	public int svrRegSharedSecretKeyWithRegCode(String userID, String SSK, String registrationCode){
		
		// Uses a step offset of 0, so the registration code is matched around the current
		// registration window.
		return svrRegSharedSecretKeyWithRegCode(userID, SSK, registrationCode, 0);
		
	}

	/**
     * A Method for the server side for registering Share Secret Key
     * @param userID String
     * @param sharedSecretKeySeed String
     * @param registrationCode String
     * @param offsetStep int
     * @return int Error Number
     */
	public int svrRegSharedSecretKeyWithRegCode(String userID, String sharedSecretKeySeed, String registrationCode, int offsetStep){
		
		try {
			
			// Returns 81 for null input, 2 for a wrong seed length, the verifier's code for a bad
			// seed, a code from checkRegistrationCode for a bad registration code, and 99 for
			// exceptions.
			resetState();
			this.operatingMode = 1; // Server

			if((userID==null) || sharedSecretKeySeed==null || registrationCode==null){
				recordError("svrRegSharedSecretKeyWithRegCode userID Or SharedSecretKeySeed Or registrationCode is null");
				return 81;	
			}

			recordError(":: svrRegSharedSecretKeyWithRegCode: userID:%s SharedSecretKeySeed:*** registrationCode:%s offset:%d", userID, registrationCode, offsetStep);

			
			int seedLength = kernelParam.seedLength;
			if (sharedSecretKeySeed.length()!= seedLength) {
				recordError("X svrRegSharedSecretKeyWithRegCode(...***...) Seed Length [%d] Mismatched ", sharedSecretKeySeed.length());
				return 2;
		    }
			  
			// Same derivation as registerBySSKeySeed, so client and server reach an identical
			// shared key from the same seed and userID.
			SecretKey userSharedKey = CommonCrypto.deriveKey(userID, sharedSecretKeySeed.substring(0,6));

			int RC = this.timeBasePasswordGenerator.verifyShareSecretKeySeed(userSharedKey, sharedSecretKeySeed);
			if(RC!=0){
				recordError("X svrRegSharedSecretKeyWithRegCode(...***...), verifyShareSecretKeySeed return ErrorCode=%d", RC);
				return RC;
			}
			
			this.sharedSecretKey = userSharedKey;

	 		byte[] sskBinary = this.sharedSecretKey.getEncoded();
			
			// The session key is derived from the seed-based shared key; when the shared key is
			// replaced further down, this session key is not recomputed.
			this.sessionKey = CommonCrypto.pbkdf2(DataUtil.bytesToString(sskBinary), userID);
			
			this.kekKey = Base64Codec.loadMasterKey(userID);
			
            this.kcvKeyEncryptionKey = CommonCrypto.generateOtp(this.kekKey);
			
			this.encryptedSharedSecretKey = CommonCrypto.encryptKeyToHex(userSharedKey, this.kekKey);
			
			this.kcvSharedSecretKey = CommonCrypto.generateOtp(this.sharedSecretKey);

			// The flags must be set before checkRegistrationCode runs, because that method returns
			// 98 unless isValidStates(true) holds.
			stateUserAuthorized = 1;
			stateSSKAuthorized = 1;
			
			this.userID = userID;

            /************************************************************************************************/
			/*
			 * From registrationCode to check the veracity of SSK.
			 */

			RC = this.checkRegistrationCode(registrationCode, offsetStep);
			// resetState undoes the partly built authorization, so a wrong registration code does
			// not leave the object signed in.
			if(RC!=0){
				recordError("X verifyRegistrationCode(...%s...) return ErrorCode=%d", registrationCode,RC);
				resetState();
				return RC;
			}
			
			// Matches the derivation in updateSSKwithRegCode. The registered key therefore depends
			// on both the seed and the registration code, and the returned kcvSSK and eSSK
			// describe this final key.
			SecretKey ssk = CommonCrypto.deriveKey(DataUtil.bytesToString(sharedSecretKey.getEncoded()), registrationCode);
			
			this.sharedSecretKey = ssk;
			
			this.encryptedSharedSecretKey = CommonCrypto.encryptKeyToHex(ssk, this.kekKey);

            this.kcvSharedSecretKey = CommonCrypto.generateOtp(ssk);
		
            /************************************************************************************************/
            
    		recordError("## svrRegSharedSecretKeyWithRegCode Return Success OK. kcvSSK=[%s]", this.kcvSharedSecretKey);

		}catch(Exception ex) {
        	recordError(" svrRegSharedSecretKeyWithRegCode -- Exception [...%s...]", ex);
            System.out.println(" svrRegSharedSecretKeyWithRegCode -- Exception "+ex);
            return 99;
		}
		
		return 0;
		
	}

    /**
     * A Method for changing the user passcode
     * @param userPasscode String
     * @param newPasscode String
     * @return int Error Number
     */
	public int changePasscode(String userPasscode, String newPasscode){
		
        try {

    		// isValidStates(true) also asks the session manager to update its time, so a
    		// successful call keeps the session alive.
    		if(!isValidStates(true)){
    			return 98;
    		}

	        // The old passcode is re-derived and tested against the stored check value. A mismatch
	        // calls resetState, which signs the object out, and returns 14.
	        SecretKey KEK = CommonCrypto.deriveKey(userID, userPasscode + uniqueTerminalID);
	        
			if(!CommonCrypto.verifyOtp(KEK, this.kcvKeyEncryptionKey)){
				resetState();
				recordError("changePIN(...***...) userPasscode Mismatched");
				return 14;
			}
	
			// Only the KEK and its wrapping change. The shared key and session key stay the same,
			// so codes and ciphertexts are unaffected. The caller must store the new check value
			// and eSSK.
			this.kekKey = CommonCrypto.deriveKey(userID, newPasscode + uniqueTerminalID);
			this.kcvKeyEncryptionKey = CommonCrypto.generateOtp(this.kekKey);
			this.encryptedSharedSecretKey = CommonCrypto.encryptKeyToHex(this.sharedSecretKey, this.kekKey);
			
        } catch (Exception ex) {
            System.out.println(" changePasscode -- Exception  "+ex);
            return 99;
        }
         
        return 0;
        
	}

    /**
     * A Method for verifying the user passcode
     * @param userPasscode String
     * @return int Error Number
     */
	public int verifyPasscode(String userPasscode) {
		
		boolean pass;
		
		// Uses the no-argument isValidStates, which does not pass the updateTime flag. Unlike
		// changePasscode, a mismatch returns 14 without signing the object out.
		if(!isValidStates()){
			return 98;
		}

		try {
		    SecretKey KEK = CommonCrypto.deriveKey(userID, userPasscode + uniqueTerminalID);
		    pass = CommonCrypto.verifyOtp(KEK, this.kcvKeyEncryptionKey);
		} catch (Exception ex) {
		     System.out.println(" verifyPasscode -- Exception  "+ex);
		     return 99;
		}

       if (pass) {
           return 0;
       } else {
           return 14;
       }

	}

	/**
	 * Reset for UMCrypto Class
	 */
	private void resetState() {
		// userID, sessionKey, sessionPreKey, stateOffset and operatingMode are not touched here.
		stateUserAuthorized = 0;
		stateSSKAuthorized = 0;
        encryptedSharedSecretKey =  null;
        kcvSharedSecretKey = null;
		sharedSecretKey = null;
		this.kekKey = null;
		kcvKeyEncryptionKey = null;
		sessionManager.reset();
	}

	/**
	 * Check valid status of states object
	 * @return True or False
	 */
	public boolean isValidStates() {
		return (stateSSKAuthorized == 1) && (stateUserAuthorized == 1) && sessionManager.isValid();
	}

	/**
	 * Check valid status and update current time of states object
	 * @param updateTime boolean
	 * @return True or False
	 */
	public boolean isValidStates(boolean updateTime) {
		return (stateSSKAuthorized == 1) && (stateUserAuthorized == 1) && sessionManager.isValid(updateTime);
	}

	//	Input : Text
	//	Output : Base64 Encoded
	
    @SneakyThrows
    public String encryptData(String data){

			// Failures come back as the string "INVSTATE" rather than an exception, so callers
			// must test for it before treating the result as Base64.
			if(!isValidStates(true)){
				return "INVSTATE";
			}

			// Pad with spaces to a multiple of the 8-byte block size
			int dataSize = data.getBytes("UTF-8").length;
			// Each appended space is one UTF-8 byte. For example, 13 bytes gives 13 % 8 = 5 and 3
			// spaces, reaching 16 bytes. NoPadding needs whole 8-byte blocks, and decryptData does
			// not strip these spaces.
			int spaceNeeded = 0;
			if (dataSize % 8 > 0) {
				spaceNeeded = 8 - dataSize % 8;
			}

			for (int i = 0; i < spaceNeeded; i++) {
				data += " ";
			}

			// The text is re-encoded after padding, so the byte count is now a multiple of 8.
			byte[] dataBytes = data.getBytes("UTF-8");

			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");

			cipher.init(Cipher.ENCRYPT_MODE, this.sharedSecretKey);

			return Base64Codec.encodeBase64ToString(cipher.doFinal(dataBytes));

	}

    // Input: Base64 Encoded
    // Output: Clear text

    public String decryptData(String data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
	    
		// Returns "INVSTATE" when not authorized and "INVDATA" when the decoded length is not a
		// multiple of 8; the cipher's own exceptions are thrown to the caller.
		if(!isValidStates(true)){
			return "INVSTATE";
		}

        byte[] decFinal;
		byte[] dataBytes = Base64Codec.decodeBase64(data);

        int decSize = dataBytes.length;
        if (decSize % 8 !=0){
            recordError("decryptData(%s): data size=[%d] : IllegalBlockSize",data,decSize);
            return "INVDATA";
        }

	    Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");

		cipher.init(Cipher.DECRYPT_MODE, this.sharedSecretKey);

    	decFinal = cipher.doFinal(dataBytes);
    
    	// Any trailing spaces added by encryptData are still present; a caller who wants the
    	// original text must remove them.
    	return new String(decFinal, StandardCharsets.UTF_8);

	}

    /**
     * A Method for encrypting data with AES; the IV is prepended and the result is Base64 encoded
     * @param data String
     * @return String Encrypted data
     */
    public String encryptDataAES(String data){

		if(!isValidStates(true)){
			return null;
		}

		String base64encryptedData=null;

		try {

	        byte[] clearData = data.getBytes("UTF-8");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// No IV is supplied, so the provider generates one. That IV has to be read back from
			// the cipher's parameters so it can travel with the ciphertext.
			cipher.init(Cipher.ENCRYPT_MODE, this.sessionKey);
			byte[] encryptedData = cipher.doFinal(clearData);
	        byte[] iv = cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
	        // Output layout is IV followed by ciphertext, encoded as Base64; decryptDataAES splits
	        // at byte 16. Any exception leaves the result null.
	        base64encryptedData = Base64Codec.encodeBase64ToString(DataUtil.concat(iv, encryptedData));
	        
		} catch (Exception ex) {
            System.out.println(" encryptDataAES -- Exception  "+ex);
        }
		
	    return base64encryptedData;
				
	}
	
    /**
     * A Method for Decrypt Data which Is already base64 encoded
     * @param base64data String
     * @return String Clear data
     */
	public String decryptDataAES(String base64data){

		if(!isValidStates(true)){
			return null;
		}

		String clearData=null;

		try {
			byte combinedData[] = Base64Codec.decodeBase64(base64data);

			// The first 16 bytes are the AES IV written by encryptDataAES; the rest is ciphertext.
			// Any failure, such as a wrong key or bad padding, results in null.
			byte[] iv = DataUtil.subArray(combinedData,0,16);
			byte[] encryptedData = DataUtil.subArray(combinedData,16,combinedData.length-16);

		    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		    cipher.init(Cipher.DECRYPT_MODE, this.sessionKey, new IvParameterSpec(iv));
			clearData = new String(cipher.doFinal(encryptedData), "UTF-8");

		} catch (Exception e) {
            System.out.println(" encryptDataAES -- Exception  "+e);
        }
        
        return clearData;
	}

	public String getEncryptedID(){

		String eSessionKey;
		String kSessionKey;

		// Returns null when either sessionPreKey or userID has not been set.
		if ((null==this.sessionPreKey) || (null==this.userID)){
			return null;
		}

		// The second key input is the first 16 characters of the shared constant aesKeySource, the
		// same value getClearID uses.
		kSessionKey = CryptoConstants.aesKeySource.substring(0,16);

		try {

				eSessionKey = this.sessionPreKey.substring(0,16);

				// An exception, such as a too-short sessionPreKey, is printed with its stack trace
				// and turns into null.
				return tfosAES.encrypt(this.userID, eSessionKey.getBytes("UTF-8"),kSessionKey.getBytes("UTF-8"));

		} catch(Exception e) {
				e.printStackTrace();
				return null;
		}

	}

	/**
	 * Takes the same two 16-character inputs, in the same order, as getEncryptedID. Passing that
	 * object's sessionPreKey as sessionID therefore pairs the two calls. A null or too-short
	 * sessionID prints the exception and returns null.
	 */
	public static String getClearID(String eID, String sessionID){

		String eSessionKey;
		String kSessionKey;
		
		kSessionKey = CryptoConstants.aesKeySource.substring(0,16);

		try {
			eSessionKey = sessionID.substring(0,16);
			return tfosAES.decrypt(eID, eSessionKey.getBytes("UTF-8"), kSessionKey.getBytes("UTF-8"));
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}

	//---------------------------
	// UMCrypto Parameter
	//---------------------------

	public void setKernelTimeStep(int totpTimeStep, int totpExpiryTimeStep, int registrationTimeStep) {

		// The three cached step fields copy their values from kernelParam, so they must be
		// refreshed right after it changes; the session timeout is not touched here.
		this.kernelParam.setTimeSteps(totpTimeStep, totpExpiryTimeStep, registrationTimeStep);

		this.totpTimeStep = kernelParam.stepMillis;
		this.bigTOTPTimeStep = kernelParam.timeoutMillis;
		this.registrationTimeStep = kernelParam.timeWindowMillis;
		
	}

	public void setKernelOTPLength(int otpLength) {
		// The value set here is the kernelParam.digits read by every hmacOtp and hMACSHA256 call
		// in this class.
		this.kernelParam.setDigits(otpLength);
	}

	public void setKernelVerificationInternalRetry(int retryValue) {
		this.kernelParam.setOtpLength(retryValue);
	}
	
	/**
	 * Both places need the new timeout, because the session manager received its own copy when the
	 * object was built.
	 */
	public void setKernelParamSessTimoutInMilliSecond(int timeoutMillis){
		this.kernelParam.setSessionTimeout(timeoutMillis);
		this.sessionManager.setTimeout(timeoutMillis);
	}
	
    public void setStateOffset(int stateOffsetInt){
        // The new offset affects every later generate or verify call on this object.
        this.stateOffset=stateOffsetInt;
    }

    public int getStateOffset(){
        return(this.stateOffset);
    }

    public int getOperatingMode(){
		return (this.operatingMode);
	}

	public String getKCVkeyEncryptionKey() {
		return this.kcvKeyEncryptionKey;
	}
	public String getEncryptedSharedSecretKey() {
		return this.encryptedSharedSecretKey;
	}
	
	public String getKCVSharedSecretKey() {
		return this.kcvSharedSecretKey;
	}

	public int getStateUserAuthorized() {
		return stateUserAuthorized;
	}

	public int getStateSSKAuthorized() {
		return stateSSKAuthorized;
	}

	public String getUserID() {
		return userID;
	}
	
	public String getUniqueTerminalID(){
		return this.uniqueTerminalID;
	}

	public void setUniqueTerminalID(String uniqueTerminalID){
		this.uniqueTerminalID = uniqueTerminalID;
	}

	public void getLastErrorReason(){

		// Prints the accumulated ErrorLog messages and then empties the log.
		ErrorLog errorLog = ErrorLog.getInstance();
		errorLog.printErrors();
		errorLog.clear();
	}
	
	public String getLastErrorReasons(){
		
		ErrorLog errorLog = ErrorLog.getInstance();
		
		String errorString;
		
		/* Memory Objects */
		ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped for an in-memory stream so that whatever printErrors writes to
        // System.out can be returned as a string. The swap is process-wide, so output from other
        // threads during the window is captured too.
        PrintStream outStream = new PrintStream(out);

        //Save our System.out here
        PrintStream old = System.out;

		System.setOut(outStream);

		errorLog.printErrors();

		System.out.flush();

		// Restore to make sure that everything still works
		System.setOut(old);

		errorString = out.toString();
		
		// Clearing after capture means each message is returned only once.
		errorLog.clear();
		
		return errorString;
		
	}

	
	/**
	 *  Generate Time-based One-time Password
	 * @return String Time-based One-time Password
	 */
	public String generateTOTP() {
		
		// Step offset 0 gives the code for the current TOTP window, shifted by stateOffset.
		return generateTOTP(0);
		
	}
	
	/**
	 *  Generate Time-based One-time Password
	 * @param steps int
	 * @return String Time-based One-time Password
	 */
	public String generateTOTP(int steps) {
		
	    String totpString;
	    
        try {
    			if(!isValidStates(true)){
    			    return "INVSTATE";
    			}
    			
    			// Counting starts from time 0 with totpTimeStep as the window length, so steps =
    			// -1 gives the previous window's code and 1 the next.
    			totpString = TimeBasePassword.hmacOtp(this.sharedSecretKey, 0, this.totpTimeStep, this.stateOffset + steps, this.kernelParam.digits);

    			recordError("## generateTOTP: %s, kcvSSK:%s",totpString,this.kcvSharedSecretKey);

		} catch (GeneralSecurityException ex) {
	            System.out.println("Generate TOTP :: " + ex);
	            // Returns null here, not "INVSTATE", so callers comparing the result with a string
	            // can hit a null.
	            return null;
	     }
        
        return totpString;
	}

	public int getReminingTOTPTimeInSec() {
		long currentTime = System.currentTimeMillis();
		// For example, with a 30000 ms step and currentTime % step = 12345, 17655 ms remain, which
		// integer division reports as 17 seconds.
		long remainMilliSeconds = this.totpTimeStep - (currentTime % this.totpTimeStep);
		int remainSeconds = (int)(remainMilliSeconds/1000);
		return(remainSeconds);
	}

	public int getTOTPTimeOutValueInSec(){
		// Reads kernelParam directly instead of the cached totpTimeStep; the two agree as long as
		// steps are changed through setKernelTimeStep.
		int expiryTimeoutInSec= (int)(this.kernelParam.stepMillis/1000);
		return(expiryTimeoutInSec);
	}

	public int getReminingBigTOTPTimeInSec() {
    	// The big TOTP and the challenge-response codes share the bigTOTPTimeStep window, so both
    	// report the same remaining time.
    	return getReminingCRTOTPTimeInSec();
	}
	
	public int getStateTimeOutValueInSec() {
		int stateTimeout = (int)(this.kernelParam.sessionTimeoutMillis/1000);
		return(stateTimeout);
	}
	
	public int getBigTOTPTimeOutValueInSec(){
		int expiryTimeoutInSec= (int)(this.kernelParam.timeoutMillis/1000);
		return(expiryTimeoutInSec);
	}

	public int getLargeTOTPTimeOutValueInSec(){
		// Same registration window as getSSKTimeOutValueInSec and
		// getRegistrationTimeOutValueInSec.
		int expiryTimeoutInSec= (int)(this.kernelParam.timeWindowMillis/1000);
		return(expiryTimeoutInSec);
	}

	public int getSSKTimeOutValueInSec(){
		int expiryTimeoutInSec= (int)(this.kernelParam.timeWindowMillis/1000);
		return(expiryTimeoutInSec);
	}
	
	public int getCRTOTPTimeOutValueInSec(){
		
		int expiryTimeoutInSec= (int)(this.kernelParam.timeoutMillis/1000);
		
		return(expiryTimeoutInSec);
	}
	
	public int getReminingCRTOTPTimeInSec() {
		
		long currentTime = System.currentTimeMillis();
		// Same arithmetic as the TOTP version, applied to the longer window used by
		// generateBigTOTP and generateCR.
		long remainMilliSeconds = this.bigTOTPTimeStep - (currentTime % this.bigTOTPTimeStep);
		int remainSeconds = (int)(remainMilliSeconds/1000);
		return(remainSeconds);
		
	}

	public int getReminingRegistrationTimeInSec() {
		long currentTime = System.currentTimeMillis();
		long remainMilliSeconds = this.registrationTimeStep - (currentTime % this.registrationTimeStep);
		int remainSeconds = (int)(remainMilliSeconds/1000);
		return(remainSeconds);
	}
	
	public int getRegistrationTimeOutValueInSec(){
		int expitrationTimeoutInSec= (int)(this.kernelParam.timeWindowMillis/1000);
		return(expitrationTimeoutInSec);
	}

	/**
	 *  Generate Big Time Based One-time Handshake Password
	 * @return String Big Time-based One-time Handshake Password as a base-6 code (9 digits)
	 */
	public String generateBigTOTP69(){

	    // generateBigTOTP returns either a numeric code or "INVSTATE"; only numeric codes are
	    // converted into the 9-character base-6 form, and sentinels pass through unchanged.
	    String rulesString = generateBigTOTP(0, this.bigTOTPTimeStep, 0);

        if((!rulesString.equals("INVSTATE")) && (!rulesString.equals("INVDATA")) && (!rulesString.equals("ERRUNEXP"))){
            return encodeBase6Code(rulesString);
        }

        return rulesString;
        
	}

	public String generateBigTOTP(){

		return generateBigTOTP(0, this.bigTOTPTimeStep, 0);

	}

    public String generateBigTOTP(long initialTime, long timeStep, int steps){

    	// Starts as "INVSTATE" so any path that does not produce a code reports an invalid state.
    	String result="INVSTATE";

    	try{

    			if(!isValidStates(true)){
				return "INVSTATE";
			}

            // initialTime and timeStep come from the caller, so this overload can produce codes
            // for any window length, not only bigTOTPTimeStep.
            result = TimeBasePassword.hmacOtp(this.sharedSecretKey, initialTime, timeStep, this.stateOffset + steps, this.kernelParam.digits);

		} catch (GeneralSecurityException ex) {
	            System.out.println("Generate Big TOTP :: " + ex);
	            return "INVSTATE";
	     }

    	return result;

    }

    /**
     * Needs no signed-in state. The key comes from userID and passCode alone, with no terminal ID,
     * so anyone holding those inputs gets the same value for a given big-TOTP window. Exceptions
     * return "ERRUNEXP".
     */
    public String generateSecImgColorCode(String userID, String passCode,int steps){

        String scic;

        try {
        
        	SecretKey secretKey = CommonCrypto.deriveKey(userID, passCode);

			scic = TimeBasePassword.hmacOtp(secretKey, 0, this.bigTOTPTimeStep, this.stateOffset + steps, this.kernelParam.digits);

            scic = encodeBase6Code(scic);
            
        } catch (Exception ex) {
            System.out.println("generateSecImgColorCode :: " + ex);
            return "ERRUNEXP";
        }
        
        return scic;
        
    }
    
    /**
     * Turns a decimal code string into exactly nine base-6 digits. Non-numeric input returns
     * "ERRUNEXP", and zero returns nine zeros.
     */
    private static String encodeBase6Code(String scBig) {
    	
        long l;
        char[] currentHex;
        String sB6 = null;
        int sBSize;
        
    	try {
			
            l = Long.parseLong(scBig);
            
            if ( l==0 ){
            	sB6 = "000000000";
            	return sB6;
            }

            currentHex = new char[]{'0', '1', '2', '3', '4', '5'};
            
            sB6 = "";
            
            // For example, "12" gives 12 × 997 = 11964, which is 131220 in base 6 and pads to
            // "000131220". If the product overflows to a negative value, the loop never runs and
            // the result is nine zeros.
            l = (l * 997);

            while ( l > 0 ) {
                sB6 = currentHex[(int)(l % 6)] + sB6;
                l = (l / 6);
            }
            
            sBSize = sB6.length();
            
            // When there are more than nine digits, the least significant nine are kept; when
            // there are fewer, zeros are added on the left.
            if ( sBSize>=9 ){
                sB6 = sB6.substring(sBSize - 9);
            }else {
                while( sBSize<9 ) {
                    sB6 = "0" + sB6;
                    sBSize = sB6.length();
                }
            }
            
		} catch (NumberFormatException e) {
            return "ERRUNEXP";
		}
    	
    	return sB6;
    	
    }

    /**
     *  Generate Registration Code
     * @return String Registration Code (3 characters + 4 digits + 1 check digit)
     */
	public String generateRegistrationCode() {
		return generateRegistrationCode(0);
	}
	
	public String generateRegistrationCode(int steps) {

		String numericPart = "INVSTATE";

		try {

			if(!isValidStates(true)){
				return "INVSTATE";
			}

			// Generate HOTP Code based on Registration Time Window and Shared Secret Key

			String hotp = TimeBasePassword.hmacOtp(this.sharedSecretKey, 0, this.kernelParam.timeWindowMillis, this.stateOffset + steps, this.kernelParam.digits);

			// checkRegistrationCode compares the first three characters of a received code against
			// this same shortCode result, recomputed from the same window and digits.
			hotp = DataUtil.shortCode(hotp, 3);

			// Derive 4 digits from the SHA-1 hash of UniqueTerminalID

			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(this.uniqueTerminalID.getBytes("UTF-8"));
			byte[] hotb = digest.digest();

			int offset = 0;
			// The first three digest bytes form an unsigned 24-bit value from 0 to 16777215. For
			// example, bytes 01 02 03 give 66051.
			int binary = ((hotb[offset++] & 0xff) << 16) | ((hotb[offset++] & 0xff) << 8) | (hotb[offset++] & 0xff);

			numericPart = Integer.toString(binary);

			// Keeps the leading four decimal digits, so 66051 becomes "6605". A value such as 123
			// is left-padded to "0123".
			if (numericPart.length() >= 4) {
				numericPart = numericPart.substring(0, 4);
			}

			while (numericPart.length() < 4) {
				numericPart = "0" + numericPart;
			}

			numericPart = hotp + numericPart;
			
			// The check digit covers the first seven characters, giving the 8-character layout
			// checkRegistrationCode expects. checkRegistrationCode verifies the four terminal
			// digits only through this check digit.
			return numericPart+DataUtil.checkDigit(numericPart);
			
		} catch (Exception ex) {
			System.out.println("Generate Registration Code :: " + ex);
		}
		
		return "INVSTATE";
		
	}

	public String generateCR(String challengeMessage) {
		
		return generateCR(challengeMessage, 0);
		
	}

	public String generateCR(String challengeMessage, int steps) {
	    
	    String hmac;
	    
	    try {

			if(!isValidStates(true)){
				return "INVSTATE";
			}
	    
            // The hex step count comes from the big-TOTP window, so the response changes whenever
            // that window rolls over.
            String tsHex = TimeBasePassword.timeStepHex(0, this.bigTOTPTimeStep, this.stateOffset + steps);
            
            int cmLen = challengeMessage.length();
            
            // Messages shorter than 256 characters are padded with '0', so a 10-character message
            // gains 246 zeros; longer messages are used as given.
            while ( cmLen < 256 )
            {
            	challengeMessage = challengeMessage + "0";
                cmLen = challengeMessage.length();
            }
            // A null challengeMessage fails on length() with an exception that is not caught here,
            // because only GeneralSecurityException is handled.
            String saltedCm = challengeMessage + tsHex;

            hmac=CommonCrypto.hMACSHA256(this.sharedSecretKey,saltedCm, this.kernelParam.digits);
	    
        } catch (GeneralSecurityException ex) {
            System.out.println("generateCR :: "+ex);
            return null;
        }
        
        return hmac;
	    
	}

	public int verifyTOTP(String totCode){
		return verifyTOTP(totCode, 0);
	}
	
	public int verifyTOTP(String totCode, int matchStep) {
		
		int k;
		int j,m,n;
		String kcv;

		int RC=0;

		if (totCode==null) {
			return 1;
		}

		// Each generateTOTP call also refreshes the session time and writes the generated code to
		// ErrorLog.
		kcv = this.generateTOTP(matchStep);
		if(kcv.equals("INVSTATE")){
			RC=98;
			recordError("verifyTOTP RC=%d", RC);
			return RC;
		}

		if (totCode.equals(kcv)) {
			return 0;
		}

		// The search checks matchStep first and then moves outward, alternating below and above.
		// With otpLength 3 the order is 0, -1, +1, -2, +2: 2 × (otpLength − 1) + 1 steps in all.
		j = matchStep;

		m=j+1;
		n=j-1;

		for(k = 0; k < (kernelParam.otpLength-1); k++) {

			j = n;
			n = j - 1;

			kcv = this.generateTOTP(j);
			if (totCode.equals(kcv)) {
				return 0;
			}

			j = m;
			m = j + 1;

			kcv = this.generateTOTP(j);
			if (totCode.equals(kcv)) {
				return 0;
			}

		}

		// Returns 1 when no step in the window matches; a null code returns 1 straight away, and
		// an unauthorized object returns 98.
		RC = 1;
		recordError("verifyTOTP(%s) RC=%d --Exceeded Retry--", totCode, RC);

		return RC;

	}

	public int verifyCR(String hashOfChallengeMessage,String challengeMessage ) {
		return verifyCR(hashOfChallengeMessage, challengeMessage, 0);
	}
	
	public int verifyCR(String hashOfChallengeMessge, String challengeMessage, int matchStep) {

		int k;
		int j,m,n;
		String kcv;

	    int RC=0;

	    if (hashOfChallengeMessge==null) {
	    	return 1;
	    }

	    // The candidate responses come from generateCR, so the same padding and big-TOTP window
	    // rules apply to both sides.
	    kcv = this.generateCR(challengeMessage, matchStep);
		if(kcv.equals("INVSTATE")){
			RC=98;
			recordError("verifyCR RC=%d", RC);
			return RC;
		}

		if (kcv.equals(hashOfChallengeMessge)) {
			return 0;
		}

		// Same outward search as verifyTOTP: matchStep, then -1 and +1 relative to it, and so on,
		// for otpLength − 1 rounds.
		j = matchStep;
		m=j+1;
		n=j-1;

		for(k = 0; k < (kernelParam.otpLength-1); k++) {

			j = n;
			n = j - 1;

			kcv = this.generateCR(challengeMessage, j);
			if (hashOfChallengeMessge.equals(kcv)) {
				return 0;
			}

			j = m;
			m = j + 1;
			
			kcv = this.generateCR(challengeMessage, j);
			if (hashOfChallengeMessge.equals(kcv)) {
				return 0;
			}

		}

		RC = 1;
		recordError("verifyCR(%s, %s) RC=%d --Exceeded Retry--", hashOfChallengeMessge, challengeMessage, RC);

		return RC;

	}

	/**
	 * Returns 98 for an unauthorized object or a generation error, 81 for a null code or one that
	 * is not 8 characters, 13 for a bad check digit, 1 when no step in the window matches, and 0
	 * on a match.
	 */
	private int checkRegistrationCode(String registrationCode, int step){

		int j, k, m, n;
		int regLen;
        String currentHOTP;

		if(!isValidStates(true)){
			return 98;
		}

        /*
		 * The Registration Code occupies 8 characters:
		 * 3 characters HOTP + 4 digits + 1 check digit
		*/

		if (registrationCode==null){
			return 81;
		}
		else if (registrationCode.length()!=8) {				// 8 characters in total
			return 81;
		}

		/*
		 * Check for Parity
		 */

		regLen = registrationCode.length();

		// The last character must equal DataUtil.checkDigit over the first seven, which is exactly
		// how generateRegistrationCode appends it.
		String tmpClrReg = registrationCode.substring(0,regLen-1);

		String compVal = DataUtil.checkDigit(tmpClrReg);

		if (!registrationCode.equals(tmpClrReg+compVal)) {
			return 13;
		}

		/*
		 *  Check the matching of OTP Registration Code
		 */

		try {

				if(!isValidStates(true)){
					return 98;
				}

				// Only these three characters are tested against the HOTP. The four terminal
				// digits are covered only by the check digit above.
				String tpin = registrationCode.substring(0,3);		// extract the first 3 characters

				currentHOTP = TimeBasePassword.hmacOtp(this.sharedSecretKey, 0, this.kernelParam.timeWindowMillis, this.stateOffset + step, this.kernelParam.digits);

				if(currentHOTP.equals("INVSTATE")){
					return(98);
				}

				k = step;
				String kcv = DataUtil.shortCode(currentHOTP,3);

				if (kcv.equals(tpin)){						// check whether the registration code is matching with the coming one.

				    return 0;								// if yes, return 0

				} else {										// if not match, check the HOTP in error correction

				    m=k+1;
				    n=k-1;

				    // This loop runs otpLength times, not otpLength − 1 as in verifyTOTP. With
				    // otpLength 3 it tests step, then -1, +1, -2, +2, -3 and +3: seven windows.
				    for(j = 0; j < kernelParam.otpLength; j++) {

				        k = n;
				        n = k - 1;

				        currentHOTP = TimeBasePassword.hmacOtp(this.sharedSecretKey, 0, this.kernelParam.timeWindowMillis, this.stateOffset + k,this.kernelParam.digits);
						kcv = DataUtil.shortCode(currentHOTP,3);
						if (kcv.equals(tpin)) {
							return 0;
						}

						k = m;
						m = k + 1;

						currentHOTP = TimeBasePassword.hmacOtp(this.sharedSecretKey, 0, this.kernelParam.timeWindowMillis, this.stateOffset + k,this.kernelParam.digits);
						kcv = DataUtil.shortCode(currentHOTP,3);
						if (kcv.equals(tpin)) {
							return 0;
						}

					}

				    return 1;                  // no step within the retry window matches
				}

		} catch (GeneralSecurityException ex) {
            System.out.println("Verify Registration Code :: " + ex);
            return 98;
		}
	
	}

    public long getTimeStepsOffset(String regTimes, long totpUnits){ 
    	// Both values are read as hex step counts. For example, a current count of "1A" (26) and
    	// regTimes "18" (24) give an offset of 2.
    	return Long.parseLong(TimeBasePassword.timeStepHex(0, totpUnits, 0), 16) - Long.parseLong(regTimes, 16);
	}

	public String getTimeSteps(){
		return TimeBasePassword.timeStepHex(0, this.totpTimeStep, 0);
	}

    public String getTimeSteps(String myData) throws ParseException{

    	long toUnixTime;

		// SimpleDateFormat reads the text in the JVM's default time zone. Text that does not parse
		// raises ParseException to the caller.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date localTime = formatter.parse(myData);
		toUnixTime = localTime.getTime();

    	return TimeBasePassword.formatTimeStep(0, this.totpTimeStep, 0, toUnixTime);
    }

	public int getReminingTOTPTimeInSec(int codeType) {

		long currentTime = System.currentTimeMillis();

		long stepTime=this.kernelParam.stepMillis;	// short time code (TOTP) unit

		// codeType 1 selects the big-TOTP window, 2 the registration window, and any other value
		// keeps the TOTP step.
		switch(codeType){
			case 1:    // for BIG TOTP
				stepTime=this.kernelParam.timeoutMillis;
				break;
			case 2:  // for Registration Code
				stepTime=this.kernelParam.timeWindowMillis;
				break;
		}

		long remainMilliSeconds = stepTime - (currentTime % stepTime);
		int remainSeconds = (int)(remainMilliSeconds/1000);
		return(remainSeconds);
	}

    /**
     * A Method for generating the Share Secret Key Seed
     * @param userID String
     * @return String The shared secret key seed
     */
    public String generateShareSecretKeySeed(String userID){
    	// Produces a seed in the format registerBySSKeySeed and svrRegSharedSecretKeyWithRegCode
    	// check for length and validity.
    	return timeBasePasswordGenerator.generateShareSecretKeySeed(userID);
    }

 	public static String generateCQ(String challengeQuest){

 		// Uses the default length of 6 digits.
 		return generateCQ(challengeQuest, 6);
		
 	}
    
    /**
     * A Method for the challengeQuest Rules Code, derived from the SHA-1 hash of the challengeQuest
     * @param challengeQuest The cq to be used to generate the code
     * @param digits number of digits (4 to 8, otherwise 6)
     * @return String The rules code
     */
	public static String generateCQ(String challengeQuest, int digits) {
		
		String rulesString = null;
		
		try {
		
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
	
			digest.update(challengeQuest.getBytes("UTF-8"));
	
			byte[] hotb = digest.digest();
	
			digest.reset();
	
			// The low four bits of the last digest byte pick an offset from 0 to 15. A SHA-1
			// digest is 20 bytes, so offset + 3 never goes past index 18.
			int offset  = hotb[hotb.length - 1] & 0xf;
			
			// Masking the top byte with 0x7f clears the sign bit, keeping binary non-negative
			// before the modulo.
			int binary =
					((hotb[offset] & 0x7f) << 24) |
					((hotb[offset + 1] & 0xff) << 16) |
					((hotb[offset + 2] & 0xff) << 8) |
					(hotb[offset + 3] & 0xff);
	
	        // Any length outside 4 to 8 falls back to 6.
	        if ((digits<=3) || (digits>=9)){
	        	digits=6;
	        }
	        
	        int pin = binary % PowersOfTen.powersOfTen[digits];
		
			rulesString = Integer.toString(pin);
			
			// Zeros are added on the left to reach the requested length, so with 6 digits a pin of
			// 4821 becomes "004821". A null challengeQuest is caught and returns null.
			while (rulesString.length() < digits ){
				rulesString = "0" + rulesString;
			}
			
		} catch (Exception ex) {
            System.out.println("generateCQ :: " + ex);
            return null;
        }
        
        return rulesString;
        
	}
	
	protected final void recordError(String format, Object... args){
		// ErrorLog is a single shared instance, so messages from every UMCrypto object in the
		// process go into one log.
		lastError=String.format(format, args);
		ErrorLog.getInstance().add(lastError);
	}

	protected static void clearErrorLog(){
		ErrorLog.getInstance().clear();
	}

	public void setDebugModeOn(boolean isDebug){
    	// Debug mode is set on the shared ErrorLog, so it affects every instance.
    	ErrorLog.getInstance().setDebugMode(isDebug);
    }

}
