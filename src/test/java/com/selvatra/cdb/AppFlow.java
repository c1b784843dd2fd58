package com.selvatra.cdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.activity.LoginActivity;
import com.selvatra.cdb.activity.LoginDialog;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.settings.AccountManagerActivity;
import com.selvatra.cdb.activity.start.SplashScreenActivity;
import com.selvatra.cdb.activity.start.WalkthroughActivity;
import com.selvatra.cdb.activity.start.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the app the way a user does, one screen at a time. Start the stand-in with
 * AppHost.start() first. Every activity the app starts is launched by next(); the caller of an
 * activity started for a result gets that result through result(activity).
 */
public final class AppFlow {
    public static final String PIN = "147258";
    private static final long WAIT = 30000;

    private static final List<Activity> launched = new ArrayList<>();
    private static final Map<Activity, Object[]> callers = new HashMap<>();

    private AppFlow() {
    }

    /** Fresh install → Welcome → Login → (PIN + pairing) → Walkthrough → the resumed DrawerActivity. */
    public static DrawerActivity firstLogin(String user, String password) {
        LoginActivity login = welcomeToLogin();
        submitLogin(login, user, password);
        Activity a = next();
        if (a instanceof com.selvatra.cdb.upass.activity.PinActivity) {
            enterPin(a, PIN);
            enterPin(a, PIN);
            okDialog();
            a = next();
        }
        assertTrue("expected the walkthrough, got " + a, a instanceof WalkthroughActivity);
        a.findViewById(R.id.btn_skip).performClick();
        return next(DrawerActivity.class);
    }

    /** Launcher on a fresh install, through WelcomeActivity (terms ticked, permissions granted), to LoginActivity. */
    public static LoginActivity welcomeToLogin() {
        return acceptWelcome(launcherTo(WelcomeActivity.class));
    }

    /** On WelcomeActivity: grants the permissions, ticks the terms, taps allow; returns the LoginActivity it opens. */
    public static LoginActivity acceptWelcome(WelcomeActivity welcome) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        welcome.findViewById(R.id.termsAndConditionCB).performClick();
        welcome.findViewById(R.id.btn_allow_permission).performClick();
        return next(LoginActivity.class);
    }

    /** Starts the app (new process, SplashScreenActivity) and launches the screen the version check opens. */
    public static <T extends Activity> T launcherTo(Class<T> expected) {
        newProcess();
        launched.clear();
        callers.clear();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        track(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        return next(expected);
    }

    /**
     * A new app process (launcherTo calls it). Robolectric gives each test a new Application and
     * empty files (a fresh install), but the app's static singletons (DB helper, sessions, dialogs,
     * the shared response header, login tags) live on in the shared class loader, also from
     * earlier tests; this clears them as a restart of the process would. Files stay as they are.
     */
    public static void newProcess() {
        try {
            ((android.database.sqlite.SQLiteOpenHelper) field("database.SQLiteCipherHelper", "instance").get(null)).close();
        } catch (Exception ignored) { // none open yet
        }
        for (String f : new String[]{"database.SQLiteCipherHelper.instance", "database.DatabaseHelper.instance",
                "utils.SessionManager.sessionManager", "utils.SessionManagerNoIB.sessionManagerNoIB",
                "utils.CustomDialog.customDialog", "utils.CustomDialog.dialog", "activity.LoginDialog.loginDialog",
                "activity.LoginDialog.dialog", "model.Promotion.instance", "restful.RestClientAdapter.client",
                "upass.upass.CountDownTimeNew.sSoleInstance", "utils.Security.loginPassword",
                "utils.FraudProtectionSdk.fraudAnswer"}) {
            set(f, null);
        }
        set("GlobalVariable.loginTag", "");
        set("GlobalVariable.pinActivityTag", "");
        set("GlobalVariable.isSuccessLogin", false);
        set("GlobalVariable.showQuickBalance", false);
        set("activity.LogoutActivity.isOpen", false);
        set("activity.drawer.DrawerActivity.navItemIndex", 0);
        set("activity.drawer.DrawerActivity.CURRENT_TAG", "home");
        set("upass.utils.SingletonUPASS.TIME_REMAINING", 0L);
        try { // TransferDetail makes its instance only in its static block: a fresh one, not null
            java.lang.reflect.Constructor<?> c = Class.forName("com.selvatra.cdb.model.TransferDetail").getDeclaredConstructor();
            c.setAccessible(true);
            set("model.TransferDetail.instance", c.newInstance());
            com.selvatra.cdb.restful.ResponseHeader header = com.selvatra.cdb.restful.ResponseHeader.Companion.getInstance();
            for (java.lang.reflect.Field f : header.getClass().getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                f.set(header, f.get(new com.selvatra.cdb.restful.ResponseHeader()));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app installed anew on the phone (another staff member's turn): a new process without the app's databases and preferences. */
    public static void reinstall() {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        for (String db : app.databaseList()) app.deleteDatabase(db);
        String[] prefs = new java.io.File(app.getDataDir(), "shared_prefs").list();
        for (String p : prefs == null ? new String[0] : prefs) app.deleteSharedPreferences(p.replace(".xml", ""));
    }

    private static java.lang.reflect.Field field(String cls, String name) throws Exception {
        java.lang.reflect.Field f = Class.forName("com.selvatra.cdb." + cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Sets a static field, "class.field" under com.selvatra.cdb (a Kotlin object's property too). */
    private static void set(String classAndField, Object value) {
        int dot = classAndField.lastIndexOf('.');
        try {
            field(classAndField.substring(0, dot), classAndField.substring(dot + 1)).set(null, value);
        } catch (Exception e) {
            throw new AssertionError("cannot reset " + classAndField, e);
        }
    }

    /** Types the user id and password on LoginActivity and submits them. */
    public static void submitLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.input_username)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_submit_login).performClick();
    }

    /** Taps a PIN on the keypad of either PIN screen (buttons R.id.button0..9). */
    public static void enterPin(Activity pinScreen, String pin) {
        int[] keys = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (char c : pin.toCharArray()) {
            pinScreen.findViewById(keys[c - '0']).performClick();
        }
        AppHost.waitFor(() -> true, 50);
    }

    /**
     * Waits for the app to start one of its own activities, launches the one it started last and
     * returns it. Older starts still queued and system intents (permission prompts) are dropped.
     */
    public static Activity next() {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        org.robolectric.shadows.ShadowApplication app =
                shadowOf(RuntimeEnvironment.getApplication());
        assertTrue("the app started no activity", AppHost.waitFor(() -> {
            ShadowActivity.IntentForResult s;
            while ((s = app.peekNextStartedActivityForResult()) != null && s.intent.getComponent() == null) {
                app.getNextStartedActivityForResult();
                app.getNextStartedActivity();
            }
            return (started[0] = s) != null;
        }, WAIT));
        app.clearNextStartedActivities();
        Intent intent = started[0].intent;
        Activity caller = current();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        if (started[0].requestCode >= 0 && caller != null) {
            callers.put(a, new Object[]{caller, intent, started[0].requestCode});
        }
        track(a);
        AppHost.waitFor(() -> true, 50);
        return a;
    }

    /** next(), checking the class of the activity the app started. */
    public static <T extends Activity> T next(Class<T> expected) {
        Activity a = next();
        assertEquals(expected.getName(), a.getClass().getName());
        return expected.cast(a);
    }

    /** Hands the result of a finished activity to the activity that started it for that result; returns the caller. */
    public static Activity result(Activity done) {
        Object[] c = callers.remove(done);
        assertNotNull(done + " was not started for a result", c);
        Activity caller = (Activity) c[0];
        shadowOf(caller).receiveResult((Intent) c[1], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        AppHost.waitFor(() -> true, 50);
        return caller;
    }

    /** Registers an activity the test built itself, so the next one started from it gets its results. */
    public static <T extends Activity> T track(T a) {
        launched.add(a);
        return a;
    }

    /** The latest launched activity that is not finishing. */
    public static Activity current() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            if (!launched.get(i).isFinishing()) {
                return launched.get(i);
            }
        }
        return null;
    }

    /** Waits for the upass result dialog (success / error alert) and presses its button R.id.btn_dialog. */
    public static Dialog okDialog() {
        Dialog d = dialogWith(R.id.btn_dialog);
        d.findViewById(R.id.btn_dialog).performClick();
        AppHost.waitFor(() -> true, 50);
        return d;
    }

    /** Waits until a showing dialog holds a view with this id, and returns the latest such dialog. */
    public static Dialog dialogWith(int viewId) {
        Dialog[] found = new Dialog[1];
        assertTrue("no dialog with view " + viewId, AppHost.waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                    found[0] = shown.get(i);
                    return true;
                }
            }
            return false;
        }, WAIT));
        return found[0];
    }

    /**
     * Logs in through the LoginDialog a landing tile showed (LoginPassword, LoginWelcome), and
     * waits for the "login success" toast. Returns false if no such toast came.
     */
    public static boolean loginDialog(String password) {
        assertTrue("no login dialog", AppHost.waitFor(
                () -> LoginDialog.dialog != null && LoginDialog.dialog.isShowing(), WAIT));
        Dialog d = LoginDialog.dialog;
        ((EditText) d.findViewById(R.id.input_password)).setText(password);
        d.findViewById(R.id.btn_login).performClick();
        String ok = RuntimeEnvironment.getApplication().getString(R.string.dialog_login_success);
        return AppHost.waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()), WAIT);
    }

    /** Taps the landing tile with this title (R.string.label_menu_*) on the drawer's home screen. */
    public static void tapTile(DrawerActivity drawer, int titleRes) {
        String title = drawer.getString(titleRes);
        clickRow(drawer.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.recycler_view),
                R.id.title, title, View.NO_ID);
        AppHost.waitFor(() -> true, 50);
    }

    /** Opens the account manager from the drawer's menu. */
    public static AccountManagerActivity accountManager(DrawerActivity drawer) {
        drawer.onNavigationItemSelected(DrawerActivity.navigationView.getMenu().findItem(R.id.nav_account_manager));
        return next(AccountManagerActivity.class);
    }

    /** Lays the list out and tells its scroll listeners it moved down: its end is in view. */
    public static void scrollToEnd(RecyclerView rv) throws Exception {
        java.lang.reflect.Method m = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        m.setAccessible(true);
        m.invoke(lay(rv), 0, 1);
    }

    /** Lays a list out tall enough for all its rows, as a screen shows them; returns it. */
    public static RecyclerView lay(View list) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** Clicks, in the list's row whose view textId reads text, the view clickId (View.NO_ID: the row). */
    public static void clickRow(View list, int textId, String text, int clickId) {
        RecyclerView rows = lay(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView t = row.findViewById(textId); // header rows lack it
            if (t != null && text.equals(t.getText().toString())) {
                (clickId == View.NO_ID ? row : row.findViewById(clickId)).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The text of the TextView with this id in an activity, a dialog or a view. */
    public static String text(Object in, int id) {
        View root = in instanceof View ? (View) in
                : in instanceof Dialog ? ((Dialog) in).getWindow().getDecorView() : ((Activity) in).getWindow().getDecorView();
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Takes the intent of the next activity the app started, or null (for screens a test builds itself). */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
