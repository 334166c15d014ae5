package vn.soldavex.longtieng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import unnamed.AacFileEncoder;
import unnamed.Registry;

/** Speech mode and the dub, from the buttons, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SpeechDubTest {
    Harness h;
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        h = new Harness();
        a = h.startWithPhone();
    }

    @After
    public void tearDown() {
        h.close();
    }

    /** Picks a video of durMs with an 8 kHz mono sound track, loud over each [from, to) pair of seconds in voiced. */
    void pick(long durMs, boolean withPicture, int... voiced) {
        // The path ends with the duration followed by the count of numbers in voiced, so different
        // videos get different URIs; for example, 40000 with four numbers gives .../400004.
        Uri uri = Uri.parse("content://media/external/video/media/" + durMs + voiced.length);
        DataSource ds = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durMs));
        // 8 samples per millisecond at 2 bytes each is 16 bytes per ms; for example, 5000 ms gives
        // 40000 samples in 80000 bytes.
        ByteBuffer pcm = ByteBuffer.allocate((int) durMs * 16).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < durMs * 8; i++) {
            boolean loud = false;
            // Sample i is loud when it falls inside some [from, to) pair in seconds; for example,
            // the pair 1, 3 marks samples 8000 through 23999.
            for (int k = 0; k < voiced.length; k += 2) loud |= i >= voiced[k] * 8000 && i < voiced[k + 1] * 8000;
            // Loud samples follow a sine of amplitude 8000 advancing 0.3 radians per sample, and
            // the rest are 0.
            pcm.putShort((short) (loud ? 8000 * Math.sin(i * 0.3) : 0));
        }
        ShadowMediaExtractor.addTrack(ds, MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1), pcm.array());
        // The picture track is 4096 zero bytes and only tells the extractor that the video has a
        // picture.
        if (withPicture) ShadowMediaExtractor.addTrack(ds, MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[4096]);
        h.pick(uri);
    }

    void analyse() {
        // The mode is chosen by its button id before Start, and runStage waits until busy clears.
        a.rgMode.check(202);
        h.runStage(a.btnStart);
    }

    String log() {
        return a.logView.getText().toString();
    }

    int secondsLeft() throws Exception {
        // con is read from the status the registry fetches for the stored phone; the tests compare
        // it with seconds, for example 7 * 60 = 420.
        return Registry.fetchStatus("0912345678", null).getInt("con");
    }

    /** Dubs with the device's voice; its engine (Robolectric's, which writes no sound) starts once the dub asks for it. */
    void dub(Runnable beforeEngineStarts) {
        // With the online voice unchecked, the dub uses the device's engine.
        a.cbOnline.setChecked(false);
        // The activity's own engine is remembered so the wait below can detect the new one the dub
        // creates.
        TextToSpeech own = ShadowTextToSpeech.getLastTextToSpeechInstance();
        a.btnDub.performClick();
        Harness.waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != own);
        // The hook runs before the new engine is initialised, so the cancel test can press Cancel
        // while the dub is waiting on it.
        beforeEngineStarts.run();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The synthesis result is set before onInit, so file requests made after initialisation
        // report success.
        shadowOf(engine).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Harness.waitFor(() -> !a.busy);
    }

    List<ShadowContentResolver.InsertStatement> saved() {
        return shadowOf(a.getContentResolver()).getInsertStatements();
    }

    @Test
    public void speechModeListsOneCuePerSentenceAndChargesTheMinutes() throws Exception {
        // Voiced at 1-3 s and 35-37 s, so the 40 s clip gives two sentences, and at least the 40
        // seconds sent are charged: at most 420 - 40 = 380 remain.
        pick(40_000, false, 1, 3, 35, 37); // two chunks: the second one's answer is shifted by its start
        analyse();
        assertEquals(log(), "2. Lồng tiếng 2 câu", a.btnDub.getText().toString());
        assertTrue(a.cuesView.getText().toString().contains("2. [00:35] Lời nói lúc 35 giây"));
        assertTrue(secondsLeft() <= 7 * 60 - 40);
    }

    @Test
    public void videoLongerThanTheMinutesLeftSendsNoAudio() throws Exception {
        // 8 minutes exceeds the 7 left, so the stage stops before sending and the count stays at
        // 420 seconds.
        pick(8 * 60_000, false);
        analyse();
        assertTrue(log(), log().contains("Không đủ phút dịch lời nói: video dài 8 phút 0 giây, hôm nay còn 7 phút 0 giây."));
        assertEquals(7 * 60, secondsLeft());
    }

    @Test
    public void silentTrackHasNoSpeech() {
        pick(5_000, false);
        analyse();
        assertTrue(log(), log().contains("Không nghe được lời nói nào trong video."));
    }

    @Test
    public void serverDownIsReported() {
        pick(5_000, false, 1, 3);
        // Stopping the server after the pick makes the request fail; the dub button then stays
        // hidden.
        h.server.stop(0);
        analyse();
        assertTrue(log(), log().contains("Không kết nối được máy chủ nghe lời nói"));
        assertFalse(a.btnDub.isShown());
    }

    @Test
    public void dubSavesOneVideoAndCountsATrialUse() {
        // A 10 s video with a picture and two sentences is dubbed into one video, saved under
        // Movies/LongTiengVideo, and the trial count rises from 0 to 1.
        pick(10_000, true, 1, 3, 5, 7);
        analyse();
        dub(() -> { });
        assertEquals(log(), "Hoàn thành 1 video!", a.stageLabel.getText().toString());
        assertEquals(1, a.license.usedCount());
        ContentValues values = saved().get(0).getContentValues();
        assertEquals("Movies/LongTiengVideo", values.getAsString(MediaStore.Video.Media.RELATIVE_PATH));
        assertEquals(1, saved().size());
    }

    @Test
    public void longVideoIsSavedInTwoParts() {
        // 250 s with three voiced stretches is saved as two videos, the second named
        // video_phan2.mp4.
        pick(250_000, true, 10, 20, 120, 130, 200, 210);
        analyse();
        dub(() -> { });
        assertEquals(log(), "Hoàn thành 2 video!", a.stageLabel.getText().toString());
        assertEquals("video_phan2.mp4", saved().get(1).getContentValues().getAsString(MediaStore.Video.Media.DISPLAY_NAME));
    }

    @Test
    public void cancelDuringTheDubCountsNoUse() {
        pick(10_000, true, 1, 3);
        analyse();
        // Cancel is pressed while the engine is still waiting, so nothing is saved and the trial
        // count stays at 0.
        dub(() -> a.btnCancel.performClick());
        assertEquals("Đã hủy.", a.stageLabel.getText().toString());
        assertEquals(0, a.license.usedCount());
        assertTrue(saved().isEmpty());
    }

    /** The dub's encoder takes sound in whole frames: a trailing part of one is left out, not waited for. */
    @Test
    public void encoderLeavesOutAPartialFrame() throws Exception {
        // At 2 channels, three samples make one whole frame plus one leftover sample, so
        // sampleCount ends at 1.
        AacFileEncoder encoder = new AacFileEncoder(8000, 2, new File(a.getCacheDir(), "part.mp4"));
        // The call runs on another thread with a 10 s limit, so an encoder that waited for the
        // rest of the frame would fail the test by timeout instead of hanging it.
        CompletableFuture.runAsync(() -> encoder.encodeSamples(new short[] {100, 200, 300})).get(10, TimeUnit.SECONDS);
        assertEquals(1, encoder.sampleCount);
        encoder.finish();
    }
}
