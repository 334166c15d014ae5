/*
 * Runs once the short-lived engine in TtsHolder has started. It rebuilds the voice list from the
 * existing entries plus the device's voices, then gives the spinner one label per entry.
 */
package unnamed;

import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import vn.soldavex.longtieng.MainActivity;

/** Adds the device's Vietnamese and English voices to the voice spinner, then releases the engine. */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final TtsHolder holder;
    public final MainActivity activity;

    public TtsInitListener(TtsHolder holder, MainActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onInit(int status) {
        TextToSpeech tts = holder.tts;
        // Working on a copy keeps the entries already present first, and the activity's list is
        // replaced in one step.
        List voices = new ArrayList<>(activity.voiceList);
        try {
            if (status == TextToSpeech.SUCCESS && tts != null && tts.getVoices() != null) {
                for (Voice voice : tts.getVoices()) {
                    String language = voice.getLocale().getLanguage();
                    if (language.equals("vi") || language.equals("en")) {
                        // Each entry pairs the engine's voice name with the label shown; the
                        // prefix follows the voice's language code.
                        voices.add(new Pair(voice.getName(), (language.equals("vi") ? "Tiếng Việt: " : "English: ") + voice.getName()));
                    }
                }
            }
        } finally {
            // The engine is shut down even if reading its voices throws. On a failed start the
            // spinner is rebuilt from the old entries alone.
            if (tts != null) {
                tts.shutdown();
            }
        }
        activity.voiceList = voices;
        List labels = new ArrayList<>();
        for (Object voice : voices) {
            labels.add(((Pair) voice).getSecond());
        }
        activity.spVoice.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, labels));
    }
}
