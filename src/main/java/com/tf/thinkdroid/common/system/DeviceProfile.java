/*
 * Provides a read-only, process-wide set of device properties built once in the static initializer
 * from fixed values and flagged as a fallback profile. isFallbackProfile() and the display getters
 * read that Properties object. The display values are stored as strings and converted by
 * getIntProperty(), which returns the caller's default for missing or malformed entries.
 */
package com.tf.thinkdroid.common.system;

import android.os.Build;
import android.util.Log;

import java.util.Properties;

/**
 * Holds device profile data; currently always the built-in fallback values.
 */
public final class DeviceProfile {

    /**
     * Prevents construction of this <em>utility</em> class.
     */
    private DeviceProfile() {}
    
    /**
     * Returns true if the current {@link Properties} represent
     * the built-in fall back configuration. 
     *
     * @return true if the current {@link Properties} represent the fall back
     *         configuration
     */
    public static boolean isFallbackProfile() {
        final Object value = profile.get("fallback");
        // The flag is stored as the string "true", so this returns true; a missing or non-string
        // entry yields false.
        return value instanceof String ? Boolean.parseBoolean((String) value) : Boolean.FALSE;
    }

    /**
     * Returns the display width, in pixels, from the profile.
     *
     * @return the profile display width, or 0 if unavailable
     */
    public static int getDisplayWidth() {
        // Resolves to 2556 from the built-in values.
        return getIntProperty("display.width", 0);
    }

    /**
     * Returns the display height, in pixels, from the profile.
     *
     * @return the profile display height, or 0 if unavailable
     */
    public static int getDisplayHeight() {
        // Resolves to 3840 from the built-in values.
        return getIntProperty("display.height", 0);
    }

    /** The {@link Properties} containing the currently loaded profile. */
    private static final Properties profile;

    // initialize the profile
    static {
        // The profile is assembled in a local and assigned to the final field only at the end, so
        // static methods see the complete set of keys.
        final Properties tempProfile = new Properties();
        final String device = Build.DEVICE;

        // use built-in values
        tempProfile.put("model.name", "UNKNOWN");
        tempProfile.put("display.width", "2556");
        tempProfile.put("display.height", "3840");
        tempProfile.put("trackball.exists", "true");
        tempProfile.put("keyboard.exists", "true");

        // mark the profile as "fallback"
        tempProfile.put("fallback", Boolean.toString(true));

        // no hardware profile id is known, so null is logged
        final String profileId = null;
        final StringBuilder sb = new StringBuilder(64);
        sb.append("HARDWARE_PROFILE_ID: ").append(profileId).append(" (FALLBACK)");

        Log.i(DeviceProfile.class.getSimpleName(), sb.toString());

        profile = tempProfile;
    }

    /**
     * Returns the {@link Integer} associated with the profile key, if possible.
     * <p>
     * If the value is not a {@link String} or if it cannot be cast to an
     * {@link Integer}, this method will return the specified default value.
     *
     * @param key the profile {@link String} key to be read
     * @param defaultValue the value returned when the key cannot be read
     * @return the profile value, cast to an integer, or the default value
     */
    private static Integer getIntProperty(final String key, final Integer defaultValue) {
        final Object value = profile.get(key);

        // A value stored with a non-String type is skipped here and yields the default.
        if (value instanceof String) {
            try {
                final String string = (String) value;
                // For example "2556" parses to 2556, while text such as "abc" throws
                // NumberFormatException and the default is returned.
                return Integer.parseInt(string);
            } catch (final NumberFormatException nfe) {
                // there was an error with the value
            }
        }

        return defaultValue;
    }
}
