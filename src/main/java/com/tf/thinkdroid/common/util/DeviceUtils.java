package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.Window;

import com.tf.base.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Date;

/**
 * Utility class for determine size of device, and other handy task done with Context 
 */
public final class DeviceUtils {
	private static DateFormat dateFormat = null;
	private static DateFormat timeFormat = null;
	private static String cachedLanguage = null;
	
	/**
	 * Returns a size class from the screen diagonal: 65536 under 4 inches, 1048576 for 4 to 7,
	 * 16777216 above 7 and under 12, 268435456 from 12. Non-Activity contexts give -1.
	 */
	private static int getScreenSizeClass(Context ctx) {
		int size = 0;
		
		if (ctx instanceof Activity) {
			Activity activity = (Activity) ctx;
			
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			Resources res = activity.getResources();
			DisplayMetrics dm2 = res.getDisplayMetrics();
			
			float ppi = 160 * dm2.density;
			
			// For example, 1080x1920 pixels at density 3 gives a ppi of 480 and a diagonal of
			// sqrt(4852800)/480, about 4.6 inches, which is the normal class.
			double inch = Math.sqrt((double) (dm.heightPixels * dm.heightPixels) + (dm.widthPixels * dm.widthPixels)) / ppi;
			
			// size classes grow with the screen diagonal
			if (inch > 7.0) {
				if (inch >= 12.0) {
					size = 268435456;
				} else {
					size = 16777216;
				}
			} else if (inch < 4.0) {
				size = 65536;
			} else {
				size = 1048576;
			}
			
		} else {
			size = -1;
		}
		
		return size;
	}

	/**
	 * @return true if and only if the screen diagonal is larger than 7 inches and smaller than 12 inches.
	 */
	public static boolean isLargeScreen(Context ctx) {
		return (getScreenSizeClass(ctx) == 16777216);
	}
	
	/**
	 * @return true if and only if the screen diagonal is between 4 and 7 inches.
	 */
	public static boolean isNormalScreen(Context ctx) {
		return (getScreenSizeClass(ctx) == 1048576);
	}
	
	/**
	 * @return true if the screen diagonal is 7 inches or smaller, or the Context is not an Activity.
	 */
	public static boolean isSmallOrNormalScreen(Context ctx) {
		// Because -1 also passes this test, a non-Activity context counts as small or normal.
		return (getScreenSizeClass(ctx) <= 1048576);
	}
	
	/**
	 * converts dp to pixels for layout
	 * @param context
	 * @param dp
	 * @return the pixels for the argument dp
	 */
	public static int dpToPx(Context context, int dp) {
	    // Get the screen's density scale
	    float scale = context.getResources().getDisplayMetrics().density;
	    // Convert the dps to pixels, based on density scale
	    return (int) (dp * scale + 0.5);
	}
	
	/**
	 * converts dp to pixel for layout
	 * @param context
	 * @param dp
	 * @return the pixels for float arg dp
	 */
	public static float dpToPxFloat(Context context, float dp) {
	    // Get the screen's density scale
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Convert the dps to pixels, based on density scale
	    return dp * scale;
	}
	
	public static float[] getScreenSizePixels(Context ctx) {
		float[] screenSize = null;
		
		// Returns null for a non-Activity context.
		if (ctx instanceof Activity) {
			Activity activity = (Activity) ctx;
			
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenSize = new float[] { dm.widthPixels, dm.heightPixels };
		}
		
		return screenSize;		
	}
	
	public static Rect measureView(View view) {
		view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		
		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		
		return new Rect(0, 0, width, height);
	}

	/**
	 * Check if current device is tablet device.<br>
	 * @return 1(yes) or 2(no)
	 */
	public static int isTabletDevice() {
		int isTablet = 2;
		
		try {
			// Reads the system build properties; any line for ro.build.characteristics containing
			// "tablet" makes the result 1.
			Process buildProp = Runtime.getRuntime().exec("cat /system/build.prop");
			BufferedReader reader = new BufferedReader (new InputStreamReader(buildProp.getInputStream(), Charset.defaultCharset()), 1024);
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("ro.build.characteristics") && line.contains("tablet")) {
					isTablet = 1;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return isTablet;
	}
	
	/**
	 * get status bar height
	 * @param context 
	 * @return top of the visible window frame for an activity, 25dp in pixels otherwise
	 */
	public static int getStatusBarHeight(Context context) {
		float scaledPixel = dpToPxFloat(context, 25.0f);
		
		if(context != null && context instanceof Activity) {
			Activity a = (Activity)context;
			Rect rect= new Rect();
			Window window= a.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rect);
			// For an Activity, the top of the visible frame replaces the 25 dp estimate.
			scaledPixel = rect.top;
		}
		
		return (int)scaledPixel;
	}
	
	/** 
	 * format datetime string for device
	 * @param context
	 * @param date 
	 * @return formatted Date & Time string
	 */
	public static String formatDateTime(Context context, Date date) {
		boolean languageChanged = false;
		// The formats are rebuilt only on first use or when the locale language changes.
		if (dateFormat == null || timeFormat == null || cachedLanguage == null) languageChanged = true;
		if (languageChanged == false) {
			String currentLanguage = context.getResources().getConfiguration().locale.getLanguage();
			languageChanged = !cachedLanguage.equals(currentLanguage);
		}
		if (languageChanged) {
			dateFormat = android.text.format.DateFormat.getDateFormat(context);
			timeFormat = android.text.format.DateFormat.getTimeFormat(context);
			cachedLanguage = context.getResources().getConfiguration().locale.getLanguage();
		}
		return dateFormat.format(date) + " " + timeFormat.format(date);
	}	
	
	/** 
	 * create a wakelock for acquire and release
	 * @param context
	 * @return Wakelock that not be acquired
	 */
	public static PowerManager.WakeLock createWakeLock(Context context) {
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		
		PowerManager.WakeLock wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK,
				"Document open");
		return wakeLock;
	}
	
	/** 
	 * acquire to avoid sleep mode
	 * @param wakeLock
	 */
	public static void acquireWakeLock(PowerManager.WakeLock wakeLock) {
		if (DebugLog.getDebugEnabled()) {
			Log.i("com.tf.thinkdroid", "acquire wakelock");
		}
		// The isHeld check makes repeated calls acquire the lock only once.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}
	
	/** 
	 * release the wakelock if it is held
	 * @param wakeLock
	 */
	public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
		if (DebugLog.getDebugEnabled()) {
			Log.i("com.tf.thinkdroid", "release wakelock");
		}
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
	
	/**
	 * return full sized display metrics including navigation bar area
	 * @param context must be activity context 
	 * @return array of display metrics [width, height, bottom inset, status bar height]
	 */
	public static int[] getDisplayMetricsWithInsets(Context context) {
		Rect rect= new Rect();
		Activity a = (Activity)context;
		Window window = a.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		
		Display display = a.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		try {
			// Raw screen size is read by reflection: getRawWidth and getRawHeight on API 14 to 16,
			// getRealSize from 17. On older APIs, or on failure, the metrics size is kept.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Method mGetWidth = Display.class.getMethod("getRawWidth");
				width = (Integer) mGetWidth.invoke(display);
				Method mGetHeight = Display.class.getMethod("getRawHeight");
			    height = (Integer) mGetHeight.invoke(display);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
				width = realSize.x;
				height = realSize.y;
			}
		} catch(Exception e) {
			// cannot get navigation bar position, forward SDK default bottom
		}

		int statusBarHeight = rect.top;
		// For example, a real height of 1920 with a visible bottom of 1776 gives a bottom inset of
		// 144.
		int navBarBottomOffset = (height != rect.bottom ? height - rect.bottom : 0);
		return new int[]{width, height, navBarBottomOffset, statusBarHeight};
	}
	
	/**
	 * @param context Application context
	 * @return if can not get name, returns model name instead
	 */
	public static String getDeviceName(Context context) {
		String name = Settings.System.getString(context.getContentResolver(), "device_name");
		return (name == null ? android.os.Build.MODEL : name);
	}

	/** @return true on a large or extra-large (tablet-sized) screen */
	public static boolean isTablet(Context ctx) {
		return (getScreenSizeClass(ctx) >= 16777216);
	}

	/**
	 * The author name written into new documents: the "author_name" preference when set,
	 * otherwise the device name.
	 */
	public static String getAuthorName(Context context) {
		String name = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
				.getString("author_name", null);
		if (name == null || name.trim().length() == 0) {
			name = getDeviceName(context);
		}
		return name;
	}
}
