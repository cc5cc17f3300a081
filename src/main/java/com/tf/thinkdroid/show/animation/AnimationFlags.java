package com.tf.thinkdroid.show.animation;

import android.util.SparseBooleanArray;

import com.tf.common.util.NativeLibraryLoader;

/**
 * This class hold the variables for animation. To be easy to handle the
 * animation,  the variables are accessed by this instead.
 */
public final class AnimationFlags {

    /**
     * Whether the AndroidExport module could be loaded; null until checked.
     */
    private static Boolean androidExport = null;

    /**
     * Loads the module at most once; later calls return the cached result. A failure of any kind,
     * including a missing native library, is remembered as false and is not retried.
     */
    public static boolean isAndroidExport() {
        if (androidExport == null) {
            try {
                NativeLibraryLoader.loadModuleLibrary("AndroidExport", Boolean.TRUE);
                androidExport = Boolean.TRUE;
            } catch (Throwable t) {
                t.printStackTrace();
                androidExport = Boolean.FALSE;
            }
        }
        return androidExport;
    }

    /**
     * This map store the flags. the key is a type of flag.
     */
    private static SparseBooleanArray flags = new SparseBooleanArray();

    /**
     * Set a flag value.
     * 
     * @param flag the type of flag
     * @param value the flag value
     */
    public static void setFlag(int flag, boolean value) {
        flags.put(flag, value);
    }

    /**
     * Returns the flag value.
     * 
     * @param flag The type of flag
     * 
     * @return the flag value
     */
    public static boolean getFlag(int flag) {
        // An absent key yields null here, which is read as false, so an unset flag and a flag set
        // to false look the same; use isFlagUnset to tell them apart.
        Boolean b = flags.get(flag);
        return b != null ? b : false;
    }

    /**
     * Returns true if the flag is not set
     * 
     * @param flag The type of flag
     * 
     * @return true if the flag is not set
     */
    public static boolean isFlagUnset(int flag) {
        // indexOfKey is negative only when the key was never put.
        return flags.indexOfKey(flag) < 0;
    }
}
