package com.mitevo.MobileCrypto;

/**
 * Added in this build: the first commit uses these fixed values (salts, iteration count,
 * organisation, domain, serial number, AES key source) but does not hold the maker's, so the
 * values here are this build's own. Data made with the maker's values does not verify with them.
 */
public final class CryptoConstants {
	public static String salt = "MobileCryptoSalt";
	public static String firstSalt = "UPassFirstSalt";
	public static String secondSalt = "UPassSecondSalt";
	public static int iterations = 1000;
	public static String orgName = "demo";
	public static String domainName = "demo.local";
	public static String defaultDomain = "demo.local";
	public static String serialNumber = "0000000001";
	public static String aesKeySource = "UPassAesKeySource0123456789ABCDEF";

	private CryptoConstants() {
	}
}
