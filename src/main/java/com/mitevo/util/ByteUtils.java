package com.mitevo.util;

public final class ByteUtils {

	/**
	 * Strict hex parse: null for null, odd-length or non-hex input.
	 */
	public static byte[] fromHex(String hex) {
		if (hex == null || hex.length() % 2 != 0)
			return null;
		for (int i = 0; i < hex.length(); i++)
			if (Character.digit(hex.charAt(i), 16) < 0)
				return null;
		return HexUtil.fromHex(hex);
	}

	/**
	 * Luhn (mod 10) check digit for a string of digits, or -1 when it is empty or holds a non-digit.
	 */
	public static int luhnCheckDigit(String digits) {
		if (digits == null || digits.isEmpty())
			return -1;
		int sum = 0;
		boolean dbl = true;
		for (int i = digits.length() - 1; i >= 0; i--, dbl = !dbl) {
			char c = digits.charAt(i);
			if (c < '0' || c > '9')
				return -1;
			int d = c - '0';
			if (dbl && (d *= 2) > 9)
				d -= 9;
			sum += d;
		}
		return (10 - sum % 10) % 10;
	}

	public static void printBytes(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++)
			sb.append(String.format("[%02d] %02X %4d%n", i, bytes[i], bytes[i]));
		System.out.print(sb);
	}

	public static void printComparison(byte[] before, byte[] after) {
		for (int i = 0; i < before.length; i++)
			System.out.printf("[%02d] %02X -> %02X%s%n", i, before[i], after[i], before[i] == after[i] ? "" : " *");
	}
}
