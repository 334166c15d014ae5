/*
 * Checks a plain start without a Harness: the real integrity check puts its warning first on the
 * screen, and the launcher intent for the app's package resolves to MainActivity.
 */
package vn.soldavex.longtieng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void unsignedBuildShowsTheIntegrityWarning() {
        // No server and no stubs here, so the first text collected from the content view is the
        // integrity warning.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Harness.texts(activity.findViewById(android.R.id.content)).startsWith("Ứng dụng không hợp lệ hoặc đã bị chỉnh sửa."));
    }

    @Test
    public void theAppsOwnManifestIsRead() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertEquals("vn.soldavex.longtieng", app.getPackageName());
        // The main launcher intent, limited to this package, must resolve to MainActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo found = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), found.activityInfo.name);
    }
}
