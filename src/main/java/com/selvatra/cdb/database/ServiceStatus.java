package com.selvatra.cdb.database;

/**
 * Converted from integers by declaration order, so new constants must go at the end.
 */
public enum ServiceStatus {
    // Success codes
    SUCCESS,

    // Error codes
    ERROR_NOT_FOUND,            // Specified record not found in database
    ERROR_DATABASE_CORRUPT,     // Database corrupted
    ERROR_UNKNOWN;              // Unknown/unspecified error

    /**
     * Converts an Integer to a value of the ServiceStatus enumeration.
     *
     * @param ordinal The Integer representing a certain value of enumeration
     * @return Enumeration value of given Integer ordinal
     */
    public static ServiceStatus fromInteger(Integer ordinal) {
        // Null, or an ordinal at or beyond the count, maps to ERROR_UNKNOWN. For example, 4 gives
        // ERROR_UNKNOWN.
        return ((ordinal != null) && (ordinal >= 0) && (ordinal < values().length)) ?
                values()[ordinal] : ERROR_UNKNOWN;
    }
}
