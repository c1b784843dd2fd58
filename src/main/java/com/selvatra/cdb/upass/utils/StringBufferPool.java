package com.selvatra.cdb.upass.utils;

/**
 * One reusable StringBuffer per thread, handed out empty on each call.
 */
public final class StringBufferPool {
    private static final ThreadLocal<StringBuffer> BUFFER = new ThreadLocal<StringBuffer>() {
        @Override
        protected StringBuffer initialValue() {
            return new StringBuffer();
        }
    };

    private StringBufferPool() {
    }

    public static StringBuffer getStringBuffer() {
        StringBuffer buffer = BUFFER.get();
        buffer.setLength(0);
        return buffer;
    }
}
