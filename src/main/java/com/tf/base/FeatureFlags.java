package com.tf.base;

/**
 * This class describes the status of the feature. 
 */
public final class FeatureFlags {

    /** the flag of whether the feature is suppressed for all contexts  */
    private static boolean suppressed;

    public static boolean getSuppressed() { 
    	return suppressed; 
	}

    public static void setSuppressed(boolean suppressed) { 
    	FeatureFlags.suppressed = suppressed; 
    }

    
    /** the flag of whether the feature is enabled */
    private static boolean enabled = true;

    public static boolean getEnabled() { 
    	return enabled;
	}

    public static void setEnabled(boolean enabled) { 
    	FeatureFlags.enabled = enabled; 
    }

    /** Android 7 (API 24) and later refuse file: URIs passed to other apps; a content URI is needed. */
    public static boolean isFileProviderRequired() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
    }
}
