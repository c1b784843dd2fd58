// Stand-in for Google Play services' OnSuccessListener (play-services-tasks; the ML Kit stand-in needs it).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
