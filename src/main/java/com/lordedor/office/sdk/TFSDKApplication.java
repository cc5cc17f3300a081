/*
 * Application subclass that publishes itself through static fields and prepares asset fonts. It
 * then reflectively writes its context into the static applicationContext field of another named
 * application class, so code reading that field gets this app's context.
 */
package com.lordedor.office.sdk;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.tf.thinkdroid.common.util.AssetFontCache;

import java.lang.reflect.Field;

public class TFSDKApplication extends MultiDexApplication {
    public static Context applicationContext;
    public static boolean debug = false;
    private static final String TAG = "TFApplication";
    public static TFSDKApplication instance;

    public TFSDKApplication() {
    }

    public void onCreate() {
        // Assigned before setContextToTFApplication runs, so the value copied over is non-null.
        applicationContext = this;
        instance = this;
        AssetFontCache.prepareAssetsFont(this.getApplicationContext());
        super.onCreate();
        this.setContextToTFApplication();
    }

    public void onTerminate() {
        super.onTerminate();
    }

    private void setContextToTFApplication() {
        Class tfApplicationClass = null;

        try {
            tfApplicationClass = Class.forName("com.tf.thinkdroid.common.app.TFApplication");
        } catch (ClassNotFoundException e) {
            // If the class cannot be loaded, nothing is copied and startup continues.
            e.printStackTrace();
        }

        if(tfApplicationClass != null) {
            try {
                Field field = tfApplicationClass.getDeclaredField("applicationContext");
                field.setAccessible(true);
                // For a static field the receiver argument is ignored, so get reads and set writes
                // the class-wide value whatever object is passed.
                Object object = field.get(tfApplicationClass);
                field.set(object, applicationContext);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
    }
}
