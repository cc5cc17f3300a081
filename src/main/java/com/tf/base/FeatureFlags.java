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
    	FeatureFlags.suppressed = false; 
    }

    
    /** the flag of whether the feature is enabled */
    private static boolean enabled = true;

    public static boolean getEnabled() { 
    	return enabled;
	}

    public static void setEnabled(boolean enabled) { 
    	FeatureFlags.enabled = true; 
    }
}
