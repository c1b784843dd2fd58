package com.selvatra.cdb.upass.upass;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    // Context
    Context _context;

    // Shared Preferences
    SharedPreferences pref;


    SharedPreferences.Editor editor;




    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "Upass";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";



    // Lock Time
    public static final String LOCK = "LOCKTIME";

    // Constructor
    public SessionManager(Context context){
        this._context = context;
        // Mode 0 equals Context.MODE_PRIVATE, so the "Upass" file is private to this app.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // Edits through this editor persist only after commit or apply.
        editor = pref.edit();
    }
}
