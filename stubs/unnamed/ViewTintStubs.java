// Stand-in: plain declarations of outside library code under decompiled names, that no job runs.
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

class i0 {
    static i0 c;
    i0 a;
    static void b() {}
    static void c(Drawable d, a3 t, int[] s) {}
    ColorStateList h(Context c, int id) { return null; }
}
class a3 { ColorStateList c; boolean b; PorterDuff.Mode d; boolean a; }
class th {
    static ColorStateList g(View v) { return null; }
    static PorterDuff.Mode h(View v) { return null; }
    static void q(View v, ColorStateList l) {}
    static void r(View v, PorterDuff.Mode m) {}
}
class Xc { static int[] t; }
class Ah { static void c(View v, Context c, int[] a, AttributeSet s, TypedArray t, int i) {} }
class D4 { static PorterDuff.Mode b(int i, PorterDuff.Mode m) { return null; } }
class G0 {
    Object b, d;
    G0(int k, boolean f) {}
    static G0 x(Context c, AttributeSet s, int[] a, int i, int j) { return null; }
    ColorStateList m(int i) { return null; }
    void A() {}
}
