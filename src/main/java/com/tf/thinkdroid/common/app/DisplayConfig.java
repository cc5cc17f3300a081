package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.tf.base.DebugLog;
import com.tf.base.measure.TimeChecker;
import com.tf.common.awt.AbstractToolkit;
import com.tf.thinkdroid.common.system.DeviceProfile;
import com.tf.thinkdroid.common.system.DisplayUtil;

import java.lang.reflect.Field;

/**
 * the utility class to configure display options
 * 
 */
public final class DisplayConfig
{
    private DisplayConfig()
    {
    }
    
    /**
     * determine large or small screen size
     */
    public static boolean isLargeScreen = true;

    /**
     * the horizontal dpi
     * 
     */
    public static float horizontalDpi;
    
    /**
     * the vertical dpi
     * 
     */
    public static float verticalDpi;
    
    /**
     * the averaged dpi
     * 
     */
    public static float averageDpi;

    /**
     * the averaged dpi under another name (same value as averageDpi)
     */
    public static float dpi;

    /**
     * the platform's density dpi (DisplayMetrics.densityDpi)
     */
    public static int densityDpi = 160;
    
    static
    {
        // 160 dpi until updateFromActivity runs (no toolkit is needed for these defaults).
        horizontalDpi = 160;
        verticalDpi = 160;
        averageDpi = 160;
        dpi = averageDpi;
    }
    
    /**
     * the configuration update method
     * it reads display configurations from the given activity to estimate a best fit
     * hardware profile and re-calculate some constants based on the profile.
     * 
     * @param activity the reference activity of calculation
     */
    public static void updateFromActivity(Activity activity)
    {
        if (DebugLog.getDebugEnabled())
            TimeChecker.log("INIT_OPEN", DisplayConfig.class.getName() + ".update-start");
        
        final Display display = DisplayUtil.getDisplay(activity);
        // Density is clamped to the range 1 to 914400, so a missing display (read as 0) still
        // yields a usable divisor of 1.
        horizontalDpi = Math.max(1.0f, Math.min((display != null) ? DisplayUtil.getDisplayDensity(display) : 0, 914400.0f));
        
        float dpi = 0;
        final Display disp = DisplayUtil.getDisplay(activity);
        if (disp != null)
        {
            // Fallback profiles have no known physical size, so the platform density is used
            // instead; a density of 1.5 gives 240 dpi.
            if (DeviceProfile.isFallbackProfile())
            {
                DisplayMetrics metrics = new DisplayMetrics();
                disp.getMetrics(metrics);
                dpi = metrics.density * 160;
            }
            else
            {
                // The profile length is divided by 1440 units per inch, so 2880 units gives 2
                // inches, and 800 pixels over 2 inches gives 400 dpi.
                int length = DisplayUtil.isPortrait(disp) ? DeviceProfile.getDisplayHeight() : DeviceProfile.getDisplayWidth();
                float inch = length / 1440.0f;
                DisplayMetrics metrics = new DisplayMetrics();
                disp.getMetrics(metrics);
                dpi = metrics.heightPixels / inch;
            }
        }
        verticalDpi = Math.max(1.0f, Math.min(dpi, 914400.0f));
        
        // With 160 and 240 dpi, the average is 200.
        averageDpi = (horizontalDpi + verticalDpi) * 0.5f;
        DisplayConfig.dpi = averageDpi;
        if (disp != null) {
            DisplayMetrics densityMetrics = new DisplayMetrics();
            disp.getMetrics(densityMetrics);
            if (densityMetrics.densityDpi > 0) {
                densityDpi = densityMetrics.densityDpi;
            }
        }
        
        // the screen counts as large when its width scaled by the averaged dpi exceeds 240
        float realWidth = (DisplayUtil.getDisplay(activity).getWidth() * averageDpi) / 160.0f;
        // For example, a width of 320 at 160 dpi scales to 320, which counts as large.
        isLargeScreen =  (realWidth > 240);
        
        // Every declared static field is logged, so fields added to this class appear in the log
        // automatically.
        logConfiguration();
        
        if (DebugLog.getDebugEnabled())
            TimeChecker.log("INIT_OPEN", DisplayConfig.class.getName() + ".update-end");
    }
    
    private static void logConfiguration()
    {
        final String tag = DisplayConfig.class.getSimpleName();
        Log.i(tag, "CONFIGURATION:");
        
        final Field[] fields = DisplayConfig.class.getDeclaredFields();
        for (Field field: fields)
        {
            String name = field.getName();
            Object value;
            
            try
            {
                value = field.get(null);
            }
            catch (Exception ex)
            {
                // A field that cannot be read is logged with the exception message instead of
                // stopping the dump.
                value = "(?) " + ex.getMessage();
            }
            Log.i(tag, name + "=" + value);
        }
    }
}
