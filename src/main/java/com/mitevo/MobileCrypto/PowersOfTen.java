/*
 * Lookup table where entry n equals ten to the power n.
 */
package com.mitevo.MobileCrypto;

public final class PowersOfTen {
	static final int[] powersOfTen = { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000 };
}
