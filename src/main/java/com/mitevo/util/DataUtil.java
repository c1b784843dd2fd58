package com.mitevo.util;

public final class DataUtil {

	public static String bytesToString(byte[] bytes) {
		return HexUtil.toHex(bytes);
	}

	/**
	 * Luhn check digit of a digit string; "" when it holds anything else.
	 */
	public static String checkDigit(String digits) {
		int d = ByteUtils.luhnCheckDigit(digits);
		return d < 0 ? "" : Integer.toString(d);
	}

	public static byte[] concat(byte[] a, byte[] b) {
		byte[] out = new byte[a.length + b.length];
		System.arraycopy(a, 0, out, 0, a.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	public static byte[] subArray(byte[] src, int offset, int length) {
		byte[] out = new byte[length];
		System.arraycopy(src, offset, out, 0, length);
		return out;
	}

	/**
	 * The last len characters of a code, left-padded with 0 when shorter.
	 */
	public static String shortCode(String code, int len) {
		StringBuilder sb = new StringBuilder(code);
		while (sb.length() < len)
			sb.insert(0, '0');
		return sb.substring(sb.length() - len);
	}
}
