/*
 * User role codes are held as strings, and no constant has the value "4".
 */
package com.selvatra.cdb.constant;

public class UserRole {
    public static final String CORPORATE_ADMIN = "0";
    public static final String SINGLE_USER = "1";
    public static final String INITIATOR = "2";
    public static final String APPROVER = "3";
    public static final String VERIFIER = "5";
}
