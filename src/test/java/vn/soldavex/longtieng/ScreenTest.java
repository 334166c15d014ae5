/*
 * Covers what MainActivity shows before a run and across restarts: the picker intent and its
 * result, the length text and part count, the voice spinner filled from the text-to-speech engine,
 * the volume label, and the crash log kept between starts. Videos come in as file URIs whose
 * duration is registered with Robolectric's metadata retriever; leaving the duration out makes the
 * video unreadable. Each test starts from a fresh Harness with a stored phone. The crash tests
 * close and rebuild it to see what the next start does with the log file.
 */
package vn.soldavex.longtieng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Picking a video, the choices on the screen, the crash log. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    private Harness app;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        app = new Harness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * The duration string is registered as metadata for the URI's data source. A null duration
     * registers nothing, so the pick finds no length.
     */
    private Uri video(String name, String durationMs) {
        Uri uri = Uri.parse("file:///sdcard/" + name);
        if (durationMs != null) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, uri), 9, durationMs);
        }
        return uri;
    }

    @Test
    public void aPickedVideoShowsItsPartsAndTheSingleBoxRecountsThem() {
        MainActivity activity = app.startWithPhone();
        activity.btnPick.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());

        // 300000 ms is 5 minutes 0 seconds, which the info text splits into 2 parts of about 3-4
        // minutes each; the duration is kept in milliseconds and Start becomes enabled.
        app.pick(video("clip.mp4", "300000"));
        assertEquals("Video dài 5 phút 0 giây. App sẽ chia thành 2 phần (khoảng 3-4 phút mỗi phần), cắt ở chỗ nghỉ giữa hai câu.",
                activity.info.getText().toString());
        assertEquals(300000L, activity.videoDurationMs);
        assertTrue(activity.btnStart.isEnabled());

        // Checking the single box recomputes the text at once, now one output video, without a new
        // pick.
        activity.cbSingle.setChecked(true);
        assertEquals("Video dài 5 phút 0 giây. App sẽ xuất 1 video đã lồng tiếng.", activity.info.getText().toString());
    }

    @Test
    public void unreadableAndTooLongVideosAreRefused() {
        MainActivity activity = app.startWithPhone();
        // With no duration the video is refused as unreadable. 1800001 ms is one millisecond over
        // 30 minutes, so it is refused as too long. Neither pick leaves a videoUri or enables
        // Start.
        app.pick(video("broken.mp4", null));
        assertEquals("Không đọc được video này", ShadowToast.getTextOfLatestToast());
        app.pick(video("long.mp4", "1800001"));
        assertEquals("Vui lòng chọn video ngắn hơn 30 phút", ShadowToast.getTextOfLatestToast());
        assertNull(activity.videoUri);
        assertFalse(activity.btnStart.isEnabled());
    }

    @Test
    public void theDevicesVietnameseAndEnglishVoicesFillTheSpinner() {
        // A Vietnamese and a French voice are registered before the start creates its engine. The
        // voices load only when onInit is called by hand.
        ShadowTextToSpeech.addVoice(new Voice("vi-vn-1", new Locale("vi", "VN"), 400, 200, false, null));
        ShadowTextToSpeech.addVoice(new Voice("fr-fr-1", Locale.FRANCE, 400, 200, false, null));
        MainActivity activity = app.startWithPhone();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The voice list and the spinner both hold two entries, and position 1 is the Vietnamese
        // voice, whose name reaches the settings.
        assertEquals(2, activity.voiceList.size());
        assertEquals(2, activity.spVoice.getAdapter().getCount());
        activity.spVoice.setSelection(1);
        assertEquals("vi-vn-1", activity.buildSettings().voiceName);
        // The engine has been shut down once its voices were read.
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void theVolumeLabelFollowsTheSeekBar() {
        MainActivity activity = app.startWithPhone();
        // Progress 25 shows as 25% and becomes 0.25 in the settings, that is, progress divided by
        // 100.
        activity.seekVol.setProgress(25);
        assertEquals("Âm lượng tiếng gốc khi đang đọc: 25%", activity.tvVol.getText().toString());
        assertEquals(0.25f, activity.buildSettings().originalVolume, 0.0001f);
    }

    @Test
    public void aCrashIsLoggedAndShownAtTheNextStart() throws Exception {
        // The array catches what the earlier default handler receives, showing that the app's
        // handler passes the crash on after logging it.
        Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn[0] = error);
        MainActivity activity = app.startWithPhone();
        RuntimeException crash = new RuntimeException("hỏng giữa chừng");
        // Invoking the default handler the activity installed simulates an uncaught crash without
        // ending the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(crash, handedOn[0]);
        File log = activity.getLogFile();
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("RuntimeException: hỏng giữa chừng"));
        app.close();

        // At the next start the log is shown under a heading with its stack lines and the file is
        // deleted. Because the log does not end in the fast reader step, fast_broken stays off.
        app = new Harness();
        activity = app.startWithPhone();
        String shown = activity.logView.getText().toString();
        assertTrue(shown.startsWith("Lần trước app bị tắt khi đang lồng tiếng."));
        assertTrue(shown.contains("\tat "));
        assertFalse(log.exists());
        assertFalse(context.getSharedPreferences("lt_cfg", 0).getBoolean("fast_broken", false));
    }

    @Test
    public void aCrashInTheFastReaderTurnsItOff() throws Exception {
        // A log left by a run whose last step was the fast text reader sets fast_broken in lt_cfg
        // at start, and the log text is still shown.
        File log = new File(context.getFilesDir(), "run_log.txt");
        Files.write(log.toPath(), "Đang phân tích video...: video 10 giây\nĐọc chữ: cách nhanh...\n\n".getBytes("UTF-8"));
        MainActivity activity = app.startWithPhone();
        assertTrue(context.getSharedPreferences("lt_cfg", 0).getBoolean("fast_broken", false));
        assertTrue(activity.logView.getText().toString().contains("Đọc chữ: cách nhanh..."));
    }
}
