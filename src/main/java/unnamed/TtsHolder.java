package unnamed;

import android.speech.tts.TextToSpeech;

/** Holds the engine that is asked for the device's voices until it has answered. */
public final class TtsHolder {
    public TextToSpeech tts;
}
