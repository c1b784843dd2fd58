/*
 * Declares a public class with no fields and no methods.
 */
package com.selvatra.cdb.utils;

public class WalletThemes {

}
