/*
 * Loads a native library for the HWP code. A non-empty name is loaded directly with a fixed "-18"
 * suffix. An empty name instead loads a graphics module chosen by the device's API level and, for
 * API 19, its release string.
 */
package com.lordedor.office.service.hwp;

import android.os.Build;

import com.tf.common.util.NativeLibraryLoader;

public class HwpJniLibraryLoader {
    /**
     * libraryName must be non-null, since isEmpty is called on it first. With "foo",
     * System.loadLibrary receives "foo-18" whatever the API level.
     */
    public static void load(String libraryName) {
        if (!libraryName.isEmpty()) {
            System.loadLibrary(libraryName + "-18");
            return;
        }

        // This check must come before the general API 19 branch. Otherwise 4.4.3 and 4.4.4 would
        // load the "-19" module. Levels above 19 fall to that branch, and 4.4.2 does too.
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
                && ((Build.VERSION.RELEASE.equals("4.4.3")) || (Build.VERSION.RELEASE.equals("4.4.4")))) {
            NativeLibraryLoader.loadModuleLibrary("hancomgraphics-4.4.3", Boolean.valueOf(true));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            NativeLibraryLoader.loadModuleLibrary("hancomgraphics-19", Boolean.valueOf(true));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Each branch takes the highest level the device meets. For example, API 17 fails the
            // three checks above and loads "hancomgraphics-17".
            NativeLibraryLoader.loadModuleLibrary("hancomgraphics-18", Boolean.valueOf(true));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            NativeLibraryLoader.loadModuleLibrary("hancomgraphics-17", Boolean.valueOf(true));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            NativeLibraryLoader.loadModuleLibrary("hancomgraphics-16", Boolean.valueOf(true));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            NativeLibraryLoader.loadModuleLibrary("hancomgraphics-14", Boolean.valueOf(true));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            NativeLibraryLoader.loadModuleLibrary("hancomgraphics-11", Boolean.valueOf(true));
        } else {
            NativeLibraryLoader.loadModuleLibrary("hancomgraphics-9", Boolean.valueOf(true));
        }
    }
}
