/*
 * Shows the slider's value as the percent label for the original sound's volume while a voice
 * speaks. Only the label changes here; touch start and stop do nothing.
 */
package unnamed;

import android.widget.SeekBar;

import vn.soldavex.longtieng.MainActivity;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;

    public SeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.tvVol.setText("Âm lượng tiếng gốc khi đang đọc: " + progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
