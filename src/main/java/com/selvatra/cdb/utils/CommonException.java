package com.selvatra.cdb.utils;

/**
 * A failure reported with the service it came from, an error code and a message for the user.
 */
public class CommonException extends Exception {
    private final String serviceName;
    private final String errorCode;

    public CommonException(String serviceName, String errorCode, String errorMessage) {
        super(errorMessage);
        this.serviceName = serviceName;
        this.errorCode = errorCode;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
