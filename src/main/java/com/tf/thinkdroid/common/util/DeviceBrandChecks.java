/*
 * Tests the device's Build brand, manufacturer and model strings against fixed names, ignoring
 * case, and tests the SDK level against a platform version. A null string never matches.
 */
package com.tf.thinkdroid.common.util;

import android.os.Build;

import java.util.ArrayList;

public final class DeviceBrandChecks {
    /**
     * Read once when the class loads and kept for the life of the process.
     */
    private static String brand = Build.BRAND;
    private static String manufacturer = Build.MANUFACTURER;
    private static String model = Build.MODEL;
    
    public static boolean isSamsung(){
        return (brand != null && brand.equalsIgnoreCase("Samsung")) || (manufacturer != null && manufacturer.equalsIgnoreCase("Samsung"));
    }
    
    public static boolean isPantech(){
        return (brand != null && brand.equalsIgnoreCase("VEGA")) || (manufacturer != null && manufacturer.equalsIgnoreCase("PANTECH"));
    }
    
    public static boolean isValuePlus() {
        ArrayList valueplusModels = new ArrayList();
        valueplusModels.add("SSB-12LSYA20");
        valueplusModels.add("CV-SSB-12LSYA20");
        boolean isValuePlusPhone = false;
        if (model != null) {
            for (String currentModel : (ArrayList<String>) valueplusModels) {
                // The loop stops at the first listed model that matches. The list is rebuilt on
                // each call.
                isValuePlusPhone = model.equalsIgnoreCase(currentModel);
                if (isValuePlusPhone) {
                    break;
                }
            }

        }
       // A manufacturer match counts even when the model is not in the list, so either test alone
       // is enough.
       isValuePlusPhone = isValuePlusPhone || (manufacturer != null && manufacturer.equalsIgnoreCase("valueplus"));

        return isValuePlusPhone;
    }


    /** @return whether the platform still has Android Beam (it was dropped in API 34) */
    public static boolean isBeamSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }
}
