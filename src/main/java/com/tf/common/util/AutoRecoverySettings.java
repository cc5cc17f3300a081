/*
 * Classifies the runtime and the operating system once, in the static initializer, from the system
 * properties os.name, os.version, java.version, java.vendor and java.vm.name, and answers platform
 * questions from the cached results. The initializer sets platformId (1 Windows, 2 Mac OS, 3
 * Linux, 9 one further name, 0 when nothing matches) and osVersionFlags, which isWindowsMe and
 * isMacOSXRecent test. It also holds process-wide static settings for auto recovery, saving, file
 * locking, border adjustment and mode, which the setters store and the getters return unchanged.
 */
package com.tf.common.util;

import java.util.Locale;

/**
 *
 * Detects the Java runtime and the operating system platform.
 * 
 */
public final class AutoRecoverySettings {
	public static boolean isAndroid() {
		// isAndroidV2 is true only when isDalvik is, so the result is the same as isDalvik().
		return isAndroidV2() || isDalvik();
	}

	private static boolean isDalvik() {
		// dalvikState caches the check: it is -1 until the first call, then 1 when the VM name is
		// exactly "dalvik" and 0 otherwise, including a null name.
		if (dalvikState == -1) {
			dalvikState = (byte) (vmName != null && vmName.toLowerCase().equals("dalvik") ? 1 : 0);
		}

		return dalvikState == 1;
	}

	public static boolean isAndroidV2() {
		// compareTo is a string comparison, so "2.1.0" passes and "1.6.0" fails; the version is
		// read only once isDalvik is true.
		return isDalvik() && System.getProperty("java.vm.version").compareTo("2.0.0") >= 0;
	}

	public static boolean isWindowsMe() {
		// 512 is the flag the initializer sets for Windows names containing "95", "98" or "me".
		return isWindows() && osVersionFlags == 512;
	}

	public static boolean isMacOSXRecent() {
		// Each of the three flags the initializer sets for Mac OS (3145728, 3211264, 1048576)
		// shares bits with the mask, so this holds whenever platformId is 2.
		return isMacOS() && (osVersionFlags & 3145728) != 0;
	}

	public static int getPlatform() {
		return platformId;
	}

	public static boolean isMac() {
		return isMacOS();
	}

	/**
	 * Whether the feature set of this build is on (com.tf.common.util.FeatureFlags); the filters of
	 * the other version ask FeatureFlags.isEnabled() at the same places.
	 */
	public static boolean isEnabled() {
		return FeatureFlags.isEnabled();
	}

	/** Runs as the Android application: on Dalvik/ART, or on a JVM hosting the Android framework. */
	public static boolean isAndroidMode() {
		if (isAndroid()) {
			return true;
		}
		try {
			// Touching android.os.Build throws an error such as NoClassDefFoundError when those
			// classes are absent, and the catch turns that into false.
			return android.os.Build.VERSION.SDK_INT > 0;
		} catch (Throwable e) {
			return false;
		}
	}

	// settings of auto recovery, saving and display; set by the application at start
	private static boolean autoRecoveryEnabled;
	private static boolean saveToOriginal;
	private static boolean fileLockEnabled;
	private static boolean borderAdjusted;
	/** 1: standard/alternate choice; other values: first or second alternate mode, or neither. */
	private static int mode;
	/**
	 * It defaults to 0, so isStandardMode is true until setMode is called.
	 */
	private static int alternateMode;

	public static boolean isAutoRecoveryEnabled() {
		return autoRecoveryEnabled;
	}

	public static void setAutoRecoveryEnabled(boolean enabled) {
		autoRecoveryEnabled = enabled;
	}

	public static boolean isSaveToOriginal() {
		return saveToOriginal;
	}

	public static void setSaveToOriginal(boolean toOriginal) {
		saveToOriginal = toOriginal;
	}

	public static boolean isFileLockEnabled() {
		return fileLockEnabled;
	}

	public static void setFileLockEnabled(boolean enabled) {
		fileLockEnabled = enabled;
	}

	public static boolean adjustsBorder() {
		return borderAdjusted;
	}

	public static void setAdjustsBorder(boolean adjusts) {
		borderAdjusted = adjusts;
	}

	public static int getMode() {
		return mode;
	}

	/** alternate: 0 standard, 1 first alternate, 2 second alternate. */
	public static void setMode(int newMode, int alternate) {
		// getMode returns mode as is, while alternate drives the three is...Mode tests; a value
		// outside 0 to 2 makes all three false.
		mode = newMode;
		alternateMode = alternate;
	}

	public static boolean isStandardMode() {
		return alternateMode == 0;
	}

	public static boolean isFirstAlternateMode() {
		return alternateMode == 1;
	}

	public static boolean isSecondAlternateMode() {
		return alternateMode == 2;
	}

	public static boolean isWindows() {
		return platformId == 1;
	}

	public static boolean isMacOS() {
		return platformId == 2;
	}

	public static boolean isLinux() {
		return platformId == 3;
	}

	static boolean traceEnabled;
	static boolean debugEnabled;
	private static byte dalvikState = -1;
	/**
	 * Static initializers run in textual order, so this is set before the static block lowercases
	 * it.
	 */
	private static String vmName = System.getProperty("java.vm.name");
	private static String osName;
	private static int osVersionFlags;
	private static int platformId;
	private static final boolean isJava13;
	private static final boolean isJava14;
	private static final boolean atLeastJava14;
	private static final boolean atLeastJava141;
	private static final boolean atLeastJava142;
	private static final boolean atLeastJava15;
	private static final boolean atLeastJava16;
	private static final boolean atLeastJava17;
	private static final boolean isSunVendor;
	private static final boolean isAppleVendor;
	private static final boolean isSunOS;
	private static final boolean isMacOSX;
	private static boolean isWindowsNewer;

	static {
		if (vmName != null) {
			// Locale.US keeps lowercasing independent of the default locale, such as the Turkish
			// dotless i.
			vmName = vmName.toLowerCase(Locale.US);
		}

		osName = System.getProperty("os.name");
		osName = osName.toLowerCase(Locale.US);
		if (osName.indexOf("windows") >= 0) {
			platformId = 1;
			// The first matching substring wins. For example, "windows xp" contains none of 95,
			// 98, me, nt or 2000, so it reaches the xp branch.
			if (osName.indexOf("95") >= 0 || osName.indexOf("98") >= 0 || osName.indexOf("me") >= 0) {
				osVersionFlags = 512;
			} else if (osName.indexOf("nt") >= 0 || osName.indexOf("2000") >= 0) {
				osVersionFlags = 256;
			} else if (osName.indexOf("xp") >= 0) {
				osVersionFlags = 272;
			} else if (osName.indexOf("vista") >= 0) {
				osVersionFlags = 273;
			} else if (osName.indexOf("windows 7") >= 0) {
				osVersionFlags = 274;
			} else if (osName.indexOf("windows 8") >= 0) {
				osVersionFlags = 275;
			} else {
				// Other Windows names, such as "windows 10", get flag 0.
				osVersionFlags = 0;
			}
		} else if (osName.indexOf("mac os") >= 0) {
			platformId = 2;
			if (osName.indexOf("x") >= 0) {
				String ver = System.getProperty("os.version");
				// This is an exact match, so "10.5" sets 3211264, while "10.5.8" or "10.6" get
				// 3145728.
				if (ver != null && ver.compareTo("10.5") == 0) {
					osVersionFlags = 3211264;
				} else {
					osVersionFlags = 3145728;
				}
			} else {
				osVersionFlags = 1048576;
			}
		} else if (osName.indexOf("linux") >= 0) {
			// This branch and the next set only platformId, and osVersionFlags stays 0.
			platformId = 3;
		} else if (osName.indexOf("savaje") >= 0) {
			platformId = 9;
		}

		isJava13 = System.getProperty("java.version").startsWith("1.3");
		isJava14 = System.getProperty("java.version").startsWith("1.4");
		// The comparison is by string, not number: "1.6.0_45" is at least "1.4" since '6' > '4',
		// and "1.4.0" passes because it extends "1.4".
		atLeastJava14 = System.getProperty("java.version").compareTo("1.4") >= 0;
		atLeastJava141 = System.getProperty("java.version").compareTo("1.4.1") >= 0;
		atLeastJava142 = System.getProperty("java.version").compareTo("1.4.2") >= 0;
		atLeastJava15 = System.getProperty("java.version").compareTo("1.5") >= 0;
		atLeastJava16 = System.getProperty("java.version").compareTo("1.6") >= 0;
		atLeastJava17 = System.getProperty("java.version").compareTo("1.7") >= 0;
		isSunVendor = System.getProperty("java.vendor").startsWith("Sun Microsystems");
		isAppleVendor = System.getProperty("java.vendor").startsWith("Apple Computer");
		isSunOS = System.getProperty("os.name").startsWith("SunOS");
		isMacOSX = System.getProperty("os.name").equals("Mac OS X");
		// This stays true on Windows when os.version is absent.
		isWindowsNewer = true;
		if (isWindows()) {
			float version;
			try {
				String osVersion = System.getProperty("os.version");
				if (osVersion != null) {
					// "5.1" parses to 5.1 and gives true, while "5.0" gives false; a non-numeric
					// value throws and lands on true below.
					version = Float.valueOf(osVersion).floatValue();
					if (version <= 5.0F) {
						isWindowsNewer = false;
					} else {
						isWindowsNewer = true;
					}
				}
			} catch (NumberFormatException e) {
				isWindowsNewer = true;
			}
		} else {
			isWindowsNewer = false;
		}

	}

}
