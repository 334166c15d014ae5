// Stand-in: plain declarations of outside library code, for the view tint that no job runs.
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

class DrawableManager {
    static DrawableManager INSTANCE;
    TintResources resources;
    static void preload() {}
    static void tintDrawable(Drawable d, TintInfo t, int[] state) {}
}
class TintResources { ColorStateList getTintList(Context c, int id) { return null; } }
class TintInfo { ColorStateList tintList; boolean hasTintList; PorterDuff.Mode tintMode; boolean hasTintMode; }
class ViewBackgroundTint {
    static ColorStateList getTintList(View v) { return null; }
    static PorterDuff.Mode getTintMode(View v) { return null; }
    static void setTintList(View v, ColorStateList l) {}
    static void setTintMode(View v, PorterDuff.Mode m) {}
}
class Styleables { static int[] VIEW_BACKGROUND_HELPER; }
class AttributeData { static void save(View v, Context c, int[] a, AttributeSet s, TypedArray t, int i) {} }
class TintModes { static PorterDuff.Mode parse(int value, PorterDuff.Mode defaultMode) { return null; } }
class StyledAttributes {
    TypedArray typedArray;
    static StyledAttributes obtain(Context c, AttributeSet s, int[] a, int i, int j) { return null; }
    ColorStateList getColorStateList(int i) { return null; }
    void recycle() {}
}
