package com.selvatra.cdb.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selvatra.cdb.GlobalVariable;

/**
 * Keeps GlobalVariable.isForeground up to date: true while one of the app's activities is
 * resumed, false shortly after the last one pauses (a short delay so switching between two
 * activities does not count as leaving the app).
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    private static final long CHECK_DELAY = 500;
    private static Foreground instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean paused = true;

    /**
     * Registers the tracker once; later calls return the same instance.
     */
    public static synchronized Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        handler.removeCallbacksAndMessages(null);
        GlobalVariable.getInstance().setForeground(true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            if (paused) {
                GlobalVariable.getInstance().setForeground(false);
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
