/*
 * Checks the Luhn check digit, hex encoding and decoding, and DES key parity helpers against fixed
 * inputs.
 */
package com.mitevo.MobileCrypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitevo.util.ByteUtils;
import com.mitevo.util.DataUtil;
import com.mitevo.util.HexUtil;

import org.junit.Test;

public class CheckDigitTest {

	@Test
	public void luhnCheckDigit() {
		assertEquals(3, ByteUtils.luhnCheckDigit("7992739871"));
		assertEquals(0, ByteUtils.luhnCheckDigit("0"));
		// Worked case: the single digit 1 is doubled to 2, and (10 - 2) % 10 gives 8.
		assertEquals(8, ByteUtils.luhnCheckDigit("1"));
		assertEquals(1, ByteUtils.luhnCheckDigit("411111111111111"));
		assertEquals("3", DataUtil.checkDigit("7992739871"));
		// Input with a non-digit, or empty input, gives -1 from ByteUtils and an empty string from
		// DataUtil.
		assertEquals(-1, ByteUtils.luhnCheckDigit("12a4"));
		assertEquals(-1, ByteUtils.luhnCheckDigit(""));
		assertEquals("", DataUtil.checkDigit("12a4"));
	}

	@Test
	public void hexConversions() {
		byte[] bytes = {0, 1, (byte) 0xAB, (byte) 0xFF};
		assertEquals("0001ABFF", HexUtil.toHex(bytes));
		assertArrayEquals(bytes, HexUtil.fromHex("0001abff"));
		// HexUtil reads an odd-length string as if it had a leading zero, whereas ByteUtils
		// returns null for odd length or non-hex characters.
		assertArrayEquals(new byte[] {0x0A}, HexUtil.fromHex("A"));
		assertArrayEquals(bytes, ByteUtils.fromHex("0001ABFF"));
		assertNull(ByteUtils.fromHex("ABC"));
		assertNull(ByteUtils.fromHex("ZZ"));
		assertEquals(HexUtil.toHex(bytes), DataUtil.bytesToString(bytes));
	}

	@Test
	public void desKeyParityMakesEveryByteOdd() {
		byte[] key = CommonCrypto.desKeyParityAdjustment(ByteUtils.fromHex("FD07293AD08796F7F705CB70F1A43BFA3DB896CD29924CD5"));
		for (byte b : key)
			assertEquals(1, Integer.bitCount(b & 0xFF) % 2);
	}
}
