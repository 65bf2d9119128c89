package com.ixbetec.studeasepallavi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the replacement server (started once on the port of the setting, its data reset before each test) and helpers that act as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static SchoolServer server;

    static {
        try {
            // The build sets the setting (studease.server) to a free port before the app starts.
            server = SchoolServer.start(URI.create(System.getProperty("studease.server")).getPort(), Paths.get("stubs/server/school.txt"));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Before
    public void resetServer() throws Exception {
        server.reset();
        // a new process: the app's static notice list starts empty
        ClsGlb.notificationList.clear();
    }

    /** Lets the app's last answers arrive (200 ms without a request or a task for the main thread), so that none reaches the next test's screens. */
    @After
    public void letLastAnswersArrive() throws InterruptedException {
        for (int quiet = 0, tries = 0; quiet < 10 && tries < 1500; tries++, Thread.sleep(20)) {
            boolean idle = server.answering.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
        }
    }

    /** Runs the main looper until the condition holds (the app's tasks run on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** The message of the newest alert showing (not a progress dialog), once one shows; the alert is then closed. */
    public static String alertMessage() {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                Dialog d = shown.get(i);
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                        && d.findViewById(android.R.id.message) != null) found[0] = (AlertDialog) d;
            }
            return found[0] != null;
        });
        found[0].dismiss();
        return ((TextView) found[0].findViewById(android.R.id.message)).getText().toString();
    }

    /** The activity the app started last, once it has started one. */
    public static Intent nextActivity() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens Login as a user who allows the permissions it asks for and agrees to the EULA. */
    public static Login openLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // forget what earlier screens started
        Login login = start(Login.class, null);
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        if (eula != null && eula.isShowing()) eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return login;
    }

    /** Signs in on the Login screen as a user would and returns the Intent of the screen it opens. */
    public static Intent signIn(String user, String password) {
        Login login = openLogin();
        type(login, R.id.et1, user);
        type(login, R.id.et2, password);
        click(login, R.id.lb1);
        return nextActivity();
    }

    /** Taps a view and starts the screen it opens, which must be of the given type. */
    public static <T extends Activity> T tapOpens(Activity from, int id, Class<T> screen) {
        click(from, id);
        Intent next = nextActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger tap on a view (the spinners that fill their list when touched). */
    public static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Waits until no request of the screen is under way (no progress dialog showing). */
    public static void settle() {
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return false;
            return true;
        });
    }

    /** Sets the date picker showing to the day (month from 0, as the picker counts) and presses OK. */
    public static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("not clickable: " + a.getResources().getResourceEntryName(id), v.performClick());
    }
}
