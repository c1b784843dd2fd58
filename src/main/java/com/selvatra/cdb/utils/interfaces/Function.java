/*
 * Callback type with one no-argument, no-result method, usable as a lambda target.
 */
package com.selvatra.cdb.utils.interfaces;

public interface Function {
    void function();
}
