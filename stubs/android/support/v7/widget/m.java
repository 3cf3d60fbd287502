package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's AppCompatDrawableManager: m.a() the shared one, a(context,
 * id) the drawable of a resource id.
 */
public final class m {
    private static final m INSTANCE = new m();

    public static m a() {
        return INSTANCE;
    }

    public Drawable a(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
