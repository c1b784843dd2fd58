// Stand-in for Google Play services' OnCompleteListener (play-services-tasks; the ML Kit stand-in needs it).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
