/*
 * Holds shared constants for database tracing, the log tag prefix, HTTP timeout and retries, and
 * TCP timeouts and intervals.
 */
package com.selvatra.cdb.database;

public class Settings {
    public static final boolean ENABLED_DATABASE_TRACE = true;

    /**
     * DatabaseHelper appends "Database" to this prefix to form its log tag.
     */
    public static final String LOG_TAG = "DEMO_UPASS_APP_";

    // HTTP Connection Settings
    public static final int HTTP_CONNECTION_TIMEOUT = 30000;
    public static final int HTTP_MAX_RETRY_COUNT = 3;

    // General parameter
    public static final int TCP_SOCKET_READ_TIMEOUT = 600000;

    public static final long TCP_RETRY_BROKEN_CONNECTION_INTERVAL = 1800000;
    public static final long TCP_VF_HEARTBEAT_INTERVAL = 600000;
}
