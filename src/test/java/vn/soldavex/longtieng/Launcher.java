package vn.soldavex.longtieng;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The README's start command: does the host's part only. It starts the stand-in server, points
 * the app at it, launches MainActivity as Android would, lets the main looper run, and prints the
 * screen top to bottom. Not part of `mvn test`; run with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        HttpServer server = StandInServer.start(0);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("longtieng.server", base);
            System.setProperty("longtieng.dateUrl", base + "/generate_204");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
            }
            StringBuilder screen = new StringBuilder("----- screen -----\n");
            print(activity.findViewById(android.R.id.content), screen);
            System.out.println(screen);
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            out.append("[").append(((Button) view).getText()).append(view.isEnabled() ? "]\n" : "] (disabled)\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
