package vn.soldavex.longtieng;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: does the host's part only. It starts the stand-in server, points
 * the app at it, launches MainActivity as Android would, lets the main looper run, and prints the
 * screen top to bottom. Not part of `mvn test`; run with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        HttpServer server = Harness.serve();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
            }
            System.out.println("----- screen -----\n" + Harness.texts(activity.findViewById(android.R.id.content)));
        } finally {
            server.stop(0);
        }
    }
}
