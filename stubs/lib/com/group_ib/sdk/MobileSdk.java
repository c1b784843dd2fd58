// Stand-in for Group-IB's MobileSdk (not served; a fraud-protection service is not rebuilt): keeps settings, capabilities, attributes and session id in memory; run() marks it running.
package com.group_ib.sdk;

import android.content.Context;
import android.util.Log;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance per process, made from the application context. Settings, capabilities,
 * attributes and session id only sit in its maps and fields. run and the attribute and session
 * setters send nothing; they log that state only after enableDebugLogs.
 */
public class MobileSdk {
    public enum Capability {
        LocationCapability, CellsCollectionCapability, AccessPointsCollectionCapability, ActivityCollectionCapability,
        PackageCollectionCapability, CloudIdentificationCapability, MotionCollectionCapability, GlobalIdentificationCapability
    }

    private static final String TAG = "MobileSdk";
    private static boolean debugLogs;
    private static MobileSdk instance;

    private final Context context;
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, String> attributes = new HashMap<>();
    private final EnumSet<Capability> capabilities = EnumSet.noneOf(Capability.class);
    private String sessionId;
    private boolean running;

    private MobileSdk(Context context) {
        this.context = context;
    }

    public static void enableDebugLogs() {
        debugLogs = true;
    }

    public static synchronized MobileSdk init(Context context) {
        if (instance == null) {
            instance = new MobileSdk(context.getApplicationContext());
        }
        return instance;
    }

    private MobileSdk set(String key, String value) {
        settings.put(key, value);
        return this;
    }

    public MobileSdk setTargetURL(String url) {
        return set("targetURL", url);
    }

    public MobileSdk setCustomerId(String customerId) {
        return set("customerId", customerId);
    }

    public MobileSdk setLogURL(String url) {
        return set("logURL", url);
    }

    public MobileSdk setGlobalIdURL(String url) {
        return set("globalIdURL", url);
    }

    public MobileSdk enableCapability(Capability capability) {
        capabilities.add(capability);
        return this;
    }

    public MobileSdk setAttribute(String name, String value) {
        attributes.put(name, value);
        log();
        return this;
    }

    public MobileSdk setSessionId(String sessionId) {
        this.sessionId = sessionId;
        log();
        return this;
    }

    public void run() {
        running = true;
        log();
    }

    private void log() {
        if (debugLogs) {
            Log.d(TAG, "running=" + running + " package=" + context.getPackageName() + " settings=" + settings
                    + " capabilities=" + capabilities + " attributes=" + attributes + " session=" + sessionId);
        }
    }
}
