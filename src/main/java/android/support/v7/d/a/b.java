package android.support.v7.d.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.c.a_2;
import android.support.v7.widget.m;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class b {
   private static final ThreadLocal<TypedValue> a_3 = new ThreadLocal();
   /**
    * Keyed weakly by Context, so a context's cached lists can be collected along with it and are
    * never shared between contexts.
    */
   private static final WeakHashMap<Context, SparseArray<a>> b = new WeakHashMap(0);
   private static final Object c = new Object();

   /**
    * From API 23 the framework call is used directly. Below that, the order is cache, then XML
    * inflation, then the a_2.b fallback, and only inflated lists are cached.
    */
   public static ColorStateList a(Context context, int resId) {
      ColorStateList result;
      if(Build.VERSION.SDK_INT >= 23) {
         result = context.getColorStateList(resId);
      } else {
         ColorStateList cached = d(context, resId);
         result = cached;
         if(cached == null) {
            ColorStateList inflated = c(context, resId);
            result = inflated;
            if(inflated != null) {
               a(context, resId, inflated);
               result = inflated;
            } else {
               // Reached when the resource is a plain color or inflation failed, so nothing is
               // cached for it.
               result = a_2.b(context, resId);
            }
         }
      }

      return result;
   }

   public static Drawable b(Context context, int resId) {
      return m.a().a(context, resId);
   }

   private static ColorStateList c(Context context, int resId) {
      ColorStateList result = null;
      // Color integer values are not XML, so parsing is skipped for them and null is returned.
      if(!e(context, resId)) {
         Resources resources = context.getResources();
         XmlResourceParser parser = resources.getXml(resId);

         try {
            ColorStateList inflated = android.support.v7.d.a.a.a(resources, parser, context.getTheme());
            result = inflated;
         } catch (Exception ex) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", ex);
         }
      }

      return result;
   }

   private static ColorStateList d(Context context, int resId) {
      // WeakHashMap and SparseArray are not thread-safe, so every read and write goes through the
      // lock c.
      synchronized(c) {
         SparseArray<a> entries = b.get(context);
         if(entries != null && entries.size() > 0) {
            a entry = entries.get(resId);
            if(entry != null) {
               // a cached entry is only valid for the configuration it was created with
               if(entry.b.equals(context.getResources().getConfiguration())) {
                  return entry.a;
               }

               // A stale entry is dropped, so the caller re-inflates and stores one for the
               // current configuration.
               entries.remove(resId);
            }
         }

         return null;
      }
   }

   private static void a(Context context, int resId, ColorStateList list) {
      synchronized(c) {
         SparseArray<a> entries = b.get(context);
         if(entries == null) {
            entries = new SparseArray<>();
            b.put(context, entries);
         }

         entries.append(resId, new a(list, context.getResources().getConfiguration()));
      }
   }

   private static boolean e(Context context, int resId) {
      Resources resources = context.getResources();
      TypedValue value = a();
      // With resolveRefs true, references are followed, so the type checked is the final value's
      // type.
      resources.getValue(resId, value, true);
      // value types 28..31 are the color integer types
      boolean isColor = false;
      if(value.type >= 28) {
         isColor = false;
         if(value.type <= 31) {
            isColor = true;
         }
      }

      return isColor;
   }

   /**
    * Each thread gets one reusable TypedValue. Its contents are overwritten on the next call from
    * that thread.
    */
   private static TypedValue a() {
      TypedValue cached = a_3.get();
      TypedValue value = cached;
      if(cached == null) {
         value = new TypedValue();
         a_3.set(value);
      }

      return value;
   }

   private static class a {
      final ColorStateList a;
      final Configuration b;

      a(ColorStateList value, Configuration configuration) {
         this.a = value;
         this.b = configuration;
      }
   }
}
