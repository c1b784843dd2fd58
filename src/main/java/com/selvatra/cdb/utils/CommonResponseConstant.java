/*
 * Lists the client-side errors, each holding the service name, error code and user message that a
 * CommonException constructor takes, so one can be built from a constant's three getters.
 */
package com.selvatra.cdb.utils;

/**
 * Local (client side) errors raised as CommonException.
 */
public enum CommonResponseConstant {
    /**
     * Each code here is distinct, and its prefix follows the service: UP for UPASS, SM for
     * SESSION.
     */
    UPASS_USER_MISMATCH("UPASS", "UP01", "The scanned user does not match the current user"),
    USERNAME_ALREDY_EXIST("SESSION", "SM01", "Username already exists"),
    USERNAME_NOT_EXIST("SESSION", "SM02", "Username does not exist");

    private final String serviceName;
    private final String errorCode;
    private final String errorMessage;

    CommonResponseConstant(String serviceName, String errorCode, String errorMessage) {
        this.serviceName = serviceName;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
