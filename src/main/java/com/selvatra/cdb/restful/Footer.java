/*
 * Same as Body but for footer parameters, restricted to string values; getFooter builds a new
 * JSONObject from the map each time it is called.
 */
package com.selvatra.cdb.restful;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Footer {
    public static String TAG_REQ = "footerRequest";
    public static String TAG_RES = "footerResponse";

    private Map<String, String> parameter = new HashMap<String, String>();

    JSONObject footer = null;

    public void setParameter(String paramKey, String paramValue){
        parameter.put(paramKey, paramValue);
    }

    public JSONObject getFooter(){
        return new JSONObject(parameter);
    }
}
