package vn.soldavex.longtieng;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import unnamed.IntegrityChecker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubtitleAnalysisTest {
    MockedStatic<IntegrityChecker> integrity;
    MainActivity a;
    com.sun.net.httpserver.HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = standin.StandInServer.start(0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("longtieng.server", base);
        System.setProperty("longtieng.dateUrl", base + "/generate_204");
        integrity = Mockito.mockStatic(IntegrityChecker.class);
        integrity.when(() -> IntegrityChecker.signature(any())).thenReturn("665f3276a1a2a801303ed5cb1e8d502e1b6a516c7ebc97d0a63b2aa2d20e0b3f");
        integrity.when(IntegrityChecker::checkRuntime).thenReturn(false);
        RuntimeEnvironment.getApplication().getSharedPreferences("lt_lic", 0).edit().putString("phone", "0911").commit();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (!a.btnPick.isEnabled() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
    }

    @After
    public void tearDown() {
        integrity.close();
        server.stop(0);
    }

    /** A 3 s video, one frame a second, each with the given subtitle (null: none), and a video track its fake decoder can't turn into frames. */
    void pickVideo(String name, String... subtitles) {
        Uri uri = Uri.parse("content://media/external/video/media/" + name);
        DataSource ds = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaExtractor.addTrack(ds, MediaFormat.createVideoFormat("video/avc", 640, 360), new byte[4096]);
        for (int i = 0; i < subtitles.length; i++) {
            Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            canvas.drawColor(Color.BLACK);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(80);
            if (subtitles[i] != null) canvas.drawText(subtitles[i], 20, 300, paint);
            ShadowMediaMetadataRetriever.addFrame(ds, i * 1_000_000L, frame);
        }
        a.onActivityResult(a.REQ_PICK, -1, new Intent().setData(uri));
    }

    void analyse() throws Exception {
        a.btnStart.performClick();
        long end = System.currentTimeMillis() + 60000;
        while (a.busy && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void subtitlesBecomeCuesThroughTheSlowPathWhenTheDecoderGivesNoFrames() throws Exception {
        pickVideo("subs", "Xin chào bạn", "Xin chào bạn", "Trời đẹp quá", null);
        analyse();
        String log = a.logView.getText().toString();
        assertTrue(log, log.contains("Cách nhanh lỗi"));
        assertEquals(log, "1. [00:00] Xin chào bạn\n2. [00:02] Trời đẹp quá\n", a.cuesView.getText().toString());
        assertEquals("2. Lồng tiếng 2 câu", a.btnDub.getText().toString());
    }

    @Test
    public void aVideoWithoutTextIsReported() throws Exception {
        pickVideo("blank", null, null, null, null);
        analyse();
        assertTrue(a.logView.getText().toString().contains("Không tìm thấy chữ phụ đề"));
        assertTrue(a.btnStart.isEnabled());
    }
}
