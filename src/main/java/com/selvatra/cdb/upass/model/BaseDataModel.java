/*
 * Base for data models that report one of the integer type codes below.
 */
package com.selvatra.cdb.upass.model;

public abstract class BaseDataModel {

    public static final int UNKNOWN_DATA_TYPE = 0;
    public static final int NOTIFICATION_MESSAGE_DATA_TYPE = 1;


    public abstract int getType();

}
