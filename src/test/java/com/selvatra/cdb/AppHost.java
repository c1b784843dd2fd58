package com.selvatra.cdb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.selvatra.cdb.utils.CustomDialog;

import org.conscrypt.Conscrypt;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.Security;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * Host settings for the tests and the start: what a device gives and the MobileFirst SDK reads
 * (ANDROID_ID, the "AndroidOpenSSL" provider, http.agent), the app's server settings pointed at
 * this machine, and the stand-in server on the port of assets/mfpclient.properties.
 */
public final class AppHost {
    public static final int PORT = 9080;

    private AppHost() {
    }

    public static StandInServer start() {
        String base = "http://127.0.0.1:" + PORT;
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
        System.setProperty("cdb.rest.base", base);
        System.setProperty("cdb.commodities.url", base + "/markets/commodities?c=guest:guest&format=json");
        System.setProperty("cdb.fcm.url", base + "/fcm/send");
        if (Security.getProvider("AndroidOpenSSL") == null) {
            Security.insertProviderAt(Conscrypt.newProviderBuilder().setName("AndroidOpenSSL").build(), 1);
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a3f0c1e9b7d2468");
        // The device's Downloads store (MediaStore), where saved receipts are also written: its new rows take the bytes.
        for (int i = 1; i <= 20; i++) shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(
                android.net.Uri.parse(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/" + i), java.io.ByteArrayOutputStream::new);
        return StandInServer.start(PORT);
    }

    /** Waits until the app's shared loading overlay is closed: loaders close it from their own threads. */
    public static void overlayClosed() {
        assertTrue(waitFor(() -> {
            try {
                Field overlay = CustomDialog.class.getDeclaredField("overlayDialog");
                overlay.setAccessible(true);
                return overlay.get(CustomDialog.getInstance()) == null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }, 20000));
    }

    /**
     * Waits until the app has no server call in flight and the main looper has run what their
     * answers posted: the MobileFirst SDK sends token requests from its sender pool and resource
     * requests through its OkHttp dispatcher, whose calls end only after the app's listener ran;
     * RestClient's loopj calls run in its client's pool.
     */
    public static void settled() {
        assertTrue("server calls still in flight", waitFor(() -> {
            if (callsInFlight() > 0) return false;
            shadowOf(Looper.getMainLooper()).idle();
            return callsInFlight() == 0;
        }, 30000));
    }

    private static long callsInFlight() {
        try {
            Field f = com.worklight.wlclient.AsynchronousRequestSender.class.getDeclaredField("pool");
            f.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor tokens = (java.util.concurrent.ThreadPoolExecutor) f.get(null);
            Field c = com.selvatra.cdb.restful.RestClient.class.getDeclaredField("client");
            c.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor rest = (java.util.concurrent.ThreadPoolExecutor) ((com.loopj.android.http.AsyncHttpClient) c.get(null)).getThreadPool();
            long n = tokens.getTaskCount() - tokens.getCompletedTaskCount() + rest.getTaskCount() - rest.getCompletedTaskCount();
            try {
                okhttp3.Dispatcher calls = com.worklight.wlclient.HttpClientManager.getInstance().getOkHttpClient().dispatcher();
                n += calls.runningCallsCount() + calls.queuedCallsCount();
            } catch (IllegalStateException e) {
                // the SDK makes its client at the app's first start: a test that starts no screen has no call there
            }
            return n;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; false if it never does within the time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
