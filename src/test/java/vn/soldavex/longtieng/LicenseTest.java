/*
 * Checks the licence gate that MainActivity runs at start. Each test builds a fresh Harness, seeds
 * the lt_lic preferences through store, starts the activity and reads the status text, the lock
 * box and the controls added to root. Tests that need a second start with other stored values
 * close the first Harness and build a new one, because the values are read when the activity
 * starts. Dates are epoch-day numbers in the Asia/Ho_Chi_Minh zone.
 */
package vn.soldavex.longtieng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The network date, the phone number, the licence states and the unlock. */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    private Harness app;

    @Before
    public void setUp() throws Exception {
        app = new Harness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Writes straight into the lt_lic preferences with a synchronous commit, so the value is in
     * place before the next start reads it.
     */
    private static void store(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("lt_lic", 0).edit().putString(key, value).commit();
    }

    /**
     * Days are counted in the Asia/Ho_Chi_Minh zone, so near midnight this can differ by one from
     * the UTC day.
     */
    private static long today() {
        return LocalDate.now(ZoneId.of("Asia/Ho_Chi_Minh")).toEpochDay();
    }

    @Test
    public void withoutADateOnlyARetryIsOfferedAndTheRetryGoesOn() throws Exception {
        // The port is saved before the server stops, so a new server can later bind the same
        // address that the system properties already point at.
        int port = app.server.getAddress().getPort();
        app.server.stop(0);
        // With the server down the date request fails, so the start ends on the internet message
        // and picking stays disabled.
        MainActivity activity = app.start();
        assertEquals("Cần có internet để sử dụng. Hãy bật wifi/4G rồi thử lại.", activity.status.getText().toString());
        // Child 4 of root holds the control the start check adds: the retry button here, the phone
        // field once a date has been obtained.
        Button retry = (Button) activity.root.getChildAt(4);
        assertEquals("Thử lại", retry.getText().toString());
        assertFalse(activity.btnPick.isEnabled());

        com.sun.net.httpserver.HttpServer again = StandInServer.start(port);
        try {
            // Retry repeats the check. With a server up again and no stored phone, it moves on to
            // the phone step, which adds a field and a save button.
            retry.performClick();
            Harness.waitFor(() -> activity.status.getText().toString().startsWith("Nhập số điện thoại"));
            assertTrue(activity.root.getChildAt(4) instanceof EditText);
            assertEquals("Lưu số điện thoại", ((Button) activity.root.getChildAt(5)).getText().toString());
        } finally {
            again.stop(0);
        }
    }

    @Test
    public void aPhoneIsSavedAndAnEmptyOneRefused() {
        MainActivity activity = app.start();
        EditText field = (EditText) activity.root.getChildAt(4);
        Button save = (Button) activity.root.getChildAt(5);
        // Saving with an empty field is refused with a toast and stores nothing.
        save.performClick();
        assertEquals("Vui lòng nhập số điện thoại", ShadowToast.getTextOfLatestToast());
        assertNull(activity.license.getString("phone"));

        // The number is stored exactly as typed, spaces included. Once it is saved, the field and
        // button leave root and the trial status shows six of six videos left.
        field.setText("0912 345 678");
        save.performClick();
        assertEquals("0912 345 678", activity.license.getString("phone"));
        assertEquals(-1, activity.root.indexOfChild(field));
        assertEquals(-1, activity.root.indexOfChild(save));
        assertEquals("Dùng thử miễn phí: còn 6/6 video.", activity.status.getText().toString());
        assertTrue(activity.btnPick.isEnabled());
    }

    @Test
    public void theTrialCountsDownToTheLockBox() throws Exception {
        // used counts trial videos: at 5, one of six remains and the lock box stays hidden.
        store("used", "5");
        MainActivity activity = app.startWithPhone();
        assertEquals("Dùng thử miễn phí: còn 1/6 video.", activity.status.getText().toString());
        assertEquals(View.GONE, activity.lockBox.getVisibility());
        // Closing ends this activity, server and mock, so the next Harness starts clean with the
        // new count.
        app.close();

        // At 6, the limit, the status reports the trial as over and the lock box with its contact
        // message shows.
        store("used", "6");
        app = new Harness();
        activity = app.startWithPhone();
        assertEquals("Đã hết lượt dùng thử.", activity.status.getText().toString());
        assertEquals(View.VISIBLE, activity.lockBox.getVisibility());
        assertEquals("Đã hết 6 video dùng thử.\nLiên hệ 0900000000 để nhận mật khẩu.", activity.lockMsg.getText().toString());
        // Even with a video set, refreshLicenseState keeps Start disabled while the trial is used
        // up.
        activity.videoUri = android.net.Uri.parse("file:///v.mp4");
        activity.refreshLicenseState();
        assertFalse(activity.btnStart.isEnabled());
    }

    @Test
    public void anUnlockHoldsToItsLastDayThenExpires() throws Exception {
        // An unlock stored as today's epoch day still counts, because it holds to the end of that
        // day.
        store("unlock", String.valueOf(today()));
        MainActivity activity = app.startWithPhone();
        assertTrue(activity.status.getText().toString().startsWith("Đã mở khóa đến hết ngày"));
        app.close();

        // One day earlier is past the last day, so the start reports the 30-day period as expired
        // and shows the lock box with the renewal text.
        store("unlock", String.valueOf(today() - 1));
        app = new Harness();
        activity = app.startWithPhone();
        assertEquals("Đã hết hạn 30 ngày. Liên hệ 0900000000 để gia hạn.", activity.status.getText().toString());
        assertEquals("Đã hết hạn 30 ngày.\nLiên hệ 0900000000 để nhận mật khẩu gia hạn.", activity.lockMsg.getText().toString());
        assertEquals(View.VISIBLE, activity.lockBox.getVisibility());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        store("used", "6");
        MainActivity activity = app.startWithPhone();
        // The second child of the lock box is pressed with this password. A refused password
        // leaves no unlock stored, sends no unlock report to the server and keeps the lock box
        // open.
        activity.etPass.setText("123456");
        ((Button) activity.lockBox.getChildAt(2)).performClick();
        assertEquals("Mật khẩu chưa đúng hoặc đã hết hạn trong ngày", ShadowToast.getTextOfLatestToast());
        assertNull(activity.license.getString("unlock"));
        assertTrue(StandInServer.unlockReports.isEmpty());
        assertEquals(View.VISIBLE, activity.lockBox.getVisibility());
    }
}
