/*
 * Keeps the application context in a static field, set in onCreate and passed to MediaUtils.init,
 * so code without an Activity can reach it.
 */
package com.veldarix.telugutv;

import android.app.Application;
import android.content.Context;

import com.veldarix.telugutv.media.MediaUtils;

public class MainApplication extends Application {
   private static Context appContext;

   public static Context getAppContext() {
      return appContext;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      appContext = this.getApplicationContext();
      MediaUtils.init(appContext);
   }
}
