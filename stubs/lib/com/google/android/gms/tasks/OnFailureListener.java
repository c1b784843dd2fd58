// Stand-in for Google Play services' OnFailureListener (play-services-tasks; the ML Kit stand-in needs it).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
