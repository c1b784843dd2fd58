/*
 * Static helpers that delegate to the session held by SingletonUPASS: one returns the session's
 * encrypted ID and the other encrypts a query string.
 */
package com.selvatra.cdb.restful.restutils;

import com.selvatra.cdb.upass.utils.SingletonUPASS;

public class EncryptRestful {


    public static String encryptUsername(String username) {
            return SingletonUPASS.getInstance().getSession().getEncryptedID();
    }

    public static String encryptRestful(String queryData) {
        return SingletonUPASS.getInstance().getSession().encryptData(queryData);
    }


}
