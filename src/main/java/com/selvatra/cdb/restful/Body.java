/*
 * Collects request body parameters by key and turns them into a JSONObject on demand. Setting a
 * key twice keeps the last value, and each getBody call builds a fresh object from the map's
 * current contents.
 */
package com.selvatra.cdb.restful;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Body {
    public static String TAG_REQ = "bodyRequest";
    public static String TAG_RES = "bodyResponse";
    public static String TAG_IMAGES = "images";
    public static String TAG_RECORDS = "records";
    public static String TAG_CONTRACTOR_LIST = "contractorList";
    public static String TAG_CONTRACT_LIST = "contractList";

    private Map<String, Object> parameter = new HashMap<String, Object>();

    JSONObject body = null;

    public void setParameter(String paramKey, Object paramValue){
        parameter.put(paramKey, paramValue);
    }

    public JSONObject getBody(){
        return new JSONObject(parameter);
    }
}
