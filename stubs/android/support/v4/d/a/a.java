package android.support.v4.d.a;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's DrawableCompat: g(drawable) its layout direction.
 */
public class a {
    public static int g(Drawable drawable) {
        return drawable.getLayoutDirection();
    }
}
