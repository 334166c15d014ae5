/*
 * Exercises subtitle mode on frames drawn in the test. pickVideo registers a 3 s video whose
 * frames, one per second, carry white text on black, and the start stage reads them into cues.
 * Native graphics mode makes the Canvas calls produce real pixels for the text reader. The tests
 * check the log, the cue list and the dub button label, and they drive pause, resume and cancel
 * while the stage is busy.
 */
package vn.soldavex.longtieng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** A video analysed in subtitle mode, its frames read by tesseract. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubtitleAnalysisTest {
    private Harness app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = new Harness();
        activity = app.startWithPhone();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Picks a 3 s video with one frame a second, each showing its subtitle (null: none), and a
     * video track that the host's pass-through decoder cannot turn into frames.
     */
    private void pickVideo(String name, String... subtitles) {
        // The name keeps each test's URI distinct, since the duration, track and frames are
        // registered per data source.
        Uri uri = Uri.parse("content://media/external/video/media/" + name);
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // A video track of zero bytes, so the fast path gets no frames from it and the frames must
        // come from the retriever.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 640, 360), new byte[4096]);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // Text of size 80 with its baseline at y=300 sits in the lower part of the 360-pixel-high
        // frame.
        paint.setTextSize(80);
        for (int i = 0; i < subtitles.length; i++) {
            Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            canvas.drawColor(Color.BLACK);
            if (subtitles[i] != null) canvas.drawText(subtitles[i], 20, 300, paint);
            // Frame i is registered at i seconds in microseconds: 0, 1000000, 2000000, and 3000000
            // for a fourth entry, at the 3000 ms end.
            ShadowMediaMetadataRetriever.addFrame(source, i * 1_000_000L, frame);
        }
        app.pick(uri);
    }

    @Test
    public void subtitlesBecomeCuesThroughTheSlowPathWhenTheFastOneFails() {
        // Two identical frames make one cue at 00:00, the changed text makes cue 2 at 00:02, and
        // the empty last frame adds none.
        pickVideo("subs", "Xin chào bạn", "Xin chào bạn", "Trời đẹp quá", null);
        app.runStage(activity.btnStart);
        String log = activity.logView.getText().toString();
        assertTrue(log, log.contains("Cách nhanh lỗi"));
        assertEquals(log, "1. [00:00] Xin chào bạn\n2. [00:02] Trời đẹp quá\n", activity.cuesView.getText().toString());
        assertEquals("2. Lồng tiếng 2 câu", activity.btnDub.getText().toString());
    }

    @Test
    public void aVideoWithoutTextEndsInTheErrorAndGivesTheButtonsBack() {
        // All frames blank: the stage ends in the no-text error and Start and Pick are enabled
        // again.
        pickVideo("blank", null, null, null, null);
        app.runStage(activity.btnStart);
        assertTrue(activity.logView.getText().toString().contains("Không tìm thấy chữ phụ đề trong video."));
        assertTrue(activity.btnStart.isEnabled());
        assertTrue(activity.btnPick.isEnabled());
    }

    @Test
    public void aRunningStagePausesResumesAndCancels() throws Exception {
        pickVideo("long", "Xin chào bạn", "Trời đẹp quá", null);
        // Pause is pressed right after Start, so the stage is held almost at once, and its label
        // turns to the resume text.
        activity.btnStart.performClick();
        activity.btnPause.performClick();
        assertEquals("Tiếp tục", activity.btnPause.getText().toString());
        Thread.sleep(1500);
        // This condition is already true, so the call runs one looper pass, letting queued updates
        // reach the views before they are read.
        Harness.waitFor(() -> true);
        assertTrue(activity.busy);
        // While paused the clock stays at 00:00, though 1.5 s have passed.
        assertEquals("⏱ 00:00", activity.tvClock.getText().toString());

        activity.btnPause.performClick();
        assertEquals("Tạm dừng", activity.btnPause.getText().toString());
        // After resuming, elapsedMs counts at least the 1500 ms slept, so the paused time is
        // included in it.
        assertTrue(activity.elapsedMs >= 1500);
        // Paused again, then cancelled: the stage ends on the cancelled label, the control row is
        // gone and no cues are left.
        activity.btnPause.performClick();
        activity.btnCancel.performClick();
        Harness.waitFor(() -> !activity.busy);
        assertEquals("Đã hủy.", activity.stageLabel.getText().toString());
        assertEquals(android.view.View.GONE, activity.ctlRow.getVisibility());
        assertTrue(activity.cuesView.getText().toString().isEmpty());
    }
}
