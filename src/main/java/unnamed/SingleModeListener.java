package unnamed;

import android.widget.CompoundButton;

import vn.soldavex.longtieng.MainActivity;

/** "Xuất 1 video duy nhất" changed: the parts shown for the video are worked out again. */
public final class SingleModeListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public SingleModeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.updateVideoInfo();
    }
}
