package com.selvatra.cdb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.selvatra.cdb.activity.LogoutActivity;

/**
 * Inactivity logout. getInstance(...).start() runs it after login, screens call resetTimer on
 * every user interaction, and SessionManager.execLogOut cancels it. When it runs out the session
 * ends through LogoutActivity with tag "timer_logout".
 */
public class LogoutTimer extends CountDownTimer {
    public static final long LOGOUT_TIME = 5 * 60 * 1000;
    public static final long COUNTDOWN_INTERVAL = 1000;

    private static LogoutTimer instance;
    private Context context;

    private LogoutTimer(Context context, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context.getApplicationContext();
    }

    /**
     * Replaces (and cancels) any running timer; the caller starts the new one.
     */
    public static synchronized LogoutTimer getInstance(Activity activity, long millisInFuture, long countDownInterval) {
        cancelTimer();
        instance = new LogoutTimer(activity, millisInFuture, countDownInterval);
        return instance;
    }

    /**
     * Restarts the countdown while a session timer exists; does nothing when logged out.
     */
    public static synchronized void resetTimer(Context context) {
        if (instance != null) {
            instance.context = context.getApplicationContext();
            instance.cancel();
            instance.start();
        }
    }

    public static synchronized void cancelTimer() {
        if (instance != null) {
            instance.cancel();
            instance = null;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        synchronized (LogoutTimer.class) {
            if (instance != this) {
                return;
            }
            instance = null;
        }
        Intent intent = new Intent(context, LogoutActivity.class);
        try {
            intent.putExtra("username", SessionManager.getInstance(context).getCurrentUsername());
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("tag", "timer_logout");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
