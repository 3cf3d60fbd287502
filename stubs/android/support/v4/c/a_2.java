package android.support.v4.c;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Stand-in for the support library's ContextCompat: b(context, id) the colour state list of a
 * resource id.
 */
public class a_2 {
    public static ColorStateList b(Context context, int resId) {
        return context.getResources().getColorStateList(resId);
    }
}
