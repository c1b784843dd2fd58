/*
 * Starts the server through AppHost, builds the launcher activity under Robolectric, and prints
 * its class name and visible texts. It then waits up to 30 seconds for the activity the launcher
 * starts and prints that one the same way. The server is stopped in a finally block, so a failing
 * build or class lookup still frees the port.
 */
package com.selvatra.cdb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvatra.cdb.activity.start.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/**
 * The start (see README): the stand-in server, then the launcher under Robolectric, and the
 * screen it leads to, printed as the activity and its visible texts. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = AppHost.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            print(splash);
            Intent[] next = new Intent[1];
            // The one-element array lets the lambda hand out the intent it polled.
            // getNextStartedActivity takes the intent off the queue, so it is kept on the first
            // non-null read. If nothing starts in time, only the launcher is printed.
            if (AppHost.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 30000)) {
                Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
                print(Robolectric.buildActivity(type, next[0]).setup().get());
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk that prints each non-empty TextView text. A view that is not shown returns
     * at once, so its whole subtree is skipped.
     */
    private static void texts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
