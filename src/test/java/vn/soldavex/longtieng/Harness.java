package vn.soldavex.longtieng;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import unnamed.CancelFlags;
import unnamed.IntegrityChecker;

/** Test-only start of the app: the stand-in server, and the integrity check given its expected answer. */
public final class Harness implements AutoCloseable {
    public final HttpServer server;
    public final MockedStatic<IntegrityChecker> integrity;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    public Harness() throws Exception {
        server = serve();
        // CALLS_REAL_METHODS keeps every other static method of IntegrityChecker running its real
        // code; only the two stubs below change behaviour.
        integrity = mockStatic(IntegrityChecker.class, CALLS_REAL_METHODS);
        // signature returns the expected answer whatever argument it gets, and checkRuntime
        // reports false. The start check therefore goes on to the licence or phone step instead of
        // the warning that StartTest sees without a Harness.
        integrity.when(() -> IntegrityChecker.signature(any())).thenReturn("665f3276a1a2a801303ed5cb1e8d502e1b6a516c7ebc97d0a63b2aa2d20e0b3f");
        integrity.when(IntegrityChecker::checkRuntime).thenReturn(false);
        // These fields are static and outlive any activity, so a pause or cancel left over from an
        // earlier test would otherwise carry into this one.
        CancelFlags.paused = false;
        CancelFlags.cancelled = false;
    }

    /** Starts the stand-in server and points the app's settings at it. */
    public static HttpServer serve() throws java.io.IOException {
        // Port 0 lets the system choose a free port; the chosen port is read back from the bound
        // address.
        HttpServer server = StandInServer.start(0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // System properties are process-wide, so every later app start in this process reaches
        // this server, and its date request goes to the server's /generate_204 path.
        System.setProperty("longtieng.server", base);
        System.setProperty("longtieng.dateUrl", base + "/generate_204");
        return server;
    }

    /** Starts the activity and waits for the start check to reach the licence or the phone step. */
    public MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The status text starts with "Đang kiểm tra" while the check runs, and any other text
        // means it has finished, whatever the outcome.
        waitFor(() -> !activity.status.getText().toString().startsWith("Đang kiểm tra"));
        return activity;
    }

    /** Starts with a phone number already stored. */
    public MainActivity startWithPhone() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the number is stored before start reads the preferences.
        app.getSharedPreferences("lt_lic", 0).edit().putString("phone", "0912345678").commit();
        return start();
    }

    public void pick(Uri uri) {
        // -1 is Activity.RESULT_OK. The result is delivered straight to onActivityResult, as a
        // picker would answer, with the uri as the intent data.
        activity.onActivityResult(activity.REQ_PICK, -1, new Intent().setData(uri));
    }

    /** Clicks a button and waits until the stage it starts has ended. */
    public void runStage(View button) {
        button.performClick();
        // busy is polled after each looper pass, so the wait also covers work the stage runs off
        // the main thread.
        waitFor(() -> !activity.busy);
    }

    public static void waitFor(BooleanSupplier condition) {
        // Each pass idles the main looper, tests the condition, then sleeps 20 ms, so callbacks
        // posted from other threads run between checks; after 60 seconds the test fails.
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts the screen shows, top to bottom; buttons in brackets, with their state. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden or gone groups
        // add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button extends TextView, so this test must come first; otherwise a button would print as
        // plain text without brackets or its enabled state.
        if (view instanceof android.widget.Button) {
            out.append("[").append(((TextView) view).getText()).append(view.isEnabled() ? "]\n" : "] (disabled)\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Override
    public void close() {
        try {
            // controller is null when start was never called. The finally block still releases the
            // static mock and stops the server if a lifecycle call throws.
            if (controller != null) {
                controller.pause().stop().destroy();
            }
        } finally {
            integrity.close();
            server.stop(0);
        }
    }
}
