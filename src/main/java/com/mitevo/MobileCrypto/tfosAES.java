package com.mitevo.MobileCrypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with a caller-given key and IV; cipher text is Base64.
 */
public final class tfosAES {

	private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	public static String encrypt(String data, byte[] key, byte[] iv) throws Exception {
		return Base64Codec.encodeBase64ToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes("UTF-8")));
	}

	public static String decrypt(String data, byte[] key, byte[] iv) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64Codec.decodeBase64(data)), "UTF-8");
	}
}
