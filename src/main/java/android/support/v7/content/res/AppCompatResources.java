/*
 * Resolves colour state lists and drawables for a Context on both old and new platform versions.
 * From API 23, getColorStateList goes straight to the framework. Below that, it checks a
 * per-context cache, then inflates the XML itself with the context's theme, and falls back to
 * ContextCompat when the resource is a colour integer or the parse fails. Each cache entry keeps
 * the Configuration it was made under, so a lookup after a configuration change drops the entry
 * and inflates again. All cache access goes through one lock object, isColorInt reuses one
 * TypedValue per thread, and drawables are passed entirely to AppCompatDrawableManager.
 */
package android.support.v7.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ColorStateListInflaterCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class AppCompatResources {
   /**
    * Holds one TypedValue per thread, created lazily by getTypedValue, so isColorInt does not
    * allocate on every call and no thread shares a mutable object with another.
    */
   private static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<>();
   /**
    * Keyed weakly by Context, so a context's cached lists can be collected along with it and are
    * never shared between contexts.
    */
   private static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> sColorStateCaches = new WeakHashMap<>(0);
   /**
    * Guards sColorStateCaches and every SparseArray inside it; getCachedColorStateList and
    * addColorStateListToCache hold it for their whole body.
    */
   private static final Object sColorStateCacheLock = new Object();

   /**
    * From API 23 the framework call is used directly. Below that, the order is cache, then XML
    * inflation, then the ContextCompat fallback, and only inflated lists are cached.
    */
   public static ColorStateList getColorStateList(Context context, int resId) {
      ColorStateList result;
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         // Context.getColorStateList exists from API 23 and resolves themed lists itself, so the
         // cache in this class is never touched on those versions.
         result = context.getColorStateList(resId);
      } else {
         result = getCachedColorStateList(context, resId);
         if(result == null) {
            result = inflateColorStateList(context, resId);
            if(result != null) {
               // Two threads that both miss can each inflate a list; the cache keeps whichever one
               // is stored last for that resId.
               addColorStateListToCache(context, resId, result);
            } else {
               // Reached when the resource is a plain color or inflation failed, so nothing is
               // cached for it.
               result = ContextCompat.getColorStateList(context, resId);
            }
         }
      }

      return result;
   }

   public static Drawable getDrawable(Context context, int resId) {
      // Nothing in this class caches drawables; every lookup is passed to the
      // AppCompatDrawableManager singleton.
      return AppCompatDrawableManager.get().getDrawable(context, resId);
   }

   private static ColorStateList inflateColorStateList(Context context, int resId) {
      ColorStateList result = null;
      // Color integer values are not XML, so parsing is skipped for them and null is returned.
      if(!isColorInt(context, resId)) {
         Resources resources = context.getResources();
         // An unknown resId already throws from getValue in isColorInt, before this point; only
         // the parse itself is inside the try below.
         XmlResourceParser parser = resources.getXml(resId);

         try {
            // Passing the context's theme lets theme attribute references in the XML resolve.
            result = ColorStateListInflaterCompat.createFromXml(resources, parser, context.getTheme());
         } catch (Exception ex) {
            // Any parse failure leaves result null, so getColorStateList falls through to
            // ContextCompat.
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", ex);
         }
      }

      return result;
   }

   private static ColorStateList getCachedColorStateList(Context context, int resId) {
      // WeakHashMap and SparseArray are not thread-safe, so every read and write goes through the
      // lock sColorStateCacheLock.
      synchronized(sColorStateCacheLock) {
         SparseArray<ColorStateListCacheEntry> entries = sColorStateCaches.get(context);
         // An empty array is treated the same as a missing one.
         if(entries != null && entries.size() > 0) {
            ColorStateListCacheEntry entry = entries.get(resId);
            if(entry != null) {
               // a cached entry is only valid for the configuration it was created with
               if(entry.configuration.equals(context.getResources().getConfiguration())) {
                  return entry.value;
               }

               // A stale entry is dropped, so the caller re-inflates and stores one for the
               // current configuration.
               entries.remove(resId);
            }
         }

         return null;
      }
   }

   private static void addColorStateListToCache(Context context, int resId, ColorStateList list) {
      synchronized(sColorStateCacheLock) {
         SparseArray<ColorStateListCacheEntry> entries = sColorStateCaches.get(context);
         // The per-context array is created on the first store for that context.
         if(entries == null) {
            entries = new SparseArray<>();
            sColorStateCaches.put(context, entries);
         }

         // The entry keeps the Configuration returned at insertion time; every later read compares
         // it with the current one using equals.
         entries.append(resId, new ColorStateListCacheEntry(list, context.getResources().getConfiguration()));
      }
   }

   private static boolean isColorInt(Context context, int resId) {
      Resources resources = context.getResources();
      TypedValue value = getTypedValue();
      // With resolveRefs true, references are followed, so the type checked is the final value's
      // type.
      resources.getValue(resId, value, true);
      // Covers every colour integer type, from the short RGB forms to full ARGB, so a plain colour
      // resource is never handed to the XML parser.
      return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
   }

   /**
    * Each thread gets one reusable TypedValue. Its contents are overwritten on the next call from
    * that thread.
    */
   private static TypedValue getTypedValue() {
      TypedValue value = TL_TYPED_VALUE.get();
      if(value == null) {
         value = new TypedValue();
         TL_TYPED_VALUE.set(value);
      }

      return value;
   }

   /**
    * Pairs a cached list with the configuration it was inflated under.
    */
   private static class ColorStateListCacheEntry {
      final ColorStateList value;
      final Configuration configuration;

      ColorStateListCacheEntry(ColorStateList value, Configuration configuration) {
         this.value = value;
         this.configuration = configuration;
      }
   }
}
