package com.tf.thinkdroid.common.widget.actionbar;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Wraps Activity.isDestroyed, which exists only from API level 17, so older platforms fall back to
 * false.
 */
public final class ActivityDestroyedChecker {
	protected Activity        activity;

	// =========================================================================
	// Constructor
	// =========================================================================
	public ActivityDestroyedChecker(Activity activity) {
		super();
		this.activity = activity;
	}

	/** Calls Activity.isDestroyed() through reflection; returns false when it is not available */
    public final boolean isActivityDestroyed() {
		Method method = null;
		boolean isDestroyed = false;
		try {
			method = activity.getClass().getMethod("isDestroyed", (Class[]) null);
		} catch (Exception e) {
			Log.d("AndroidAPILevel11", "NoSuchMethodException : isDestroyed");
			return false;
		}

		try {
			// A failure while invoking still leaves the result as false.
			isDestroyed = (Boolean) method.invoke(activity, (Object[]) null);
		} catch (Exception e) {
			Log.d("AndroidAPILevel11", "NoSuchMethodException : isDestroyed");
		}

		return isDestroyed;
    }

    /*
     * The viewers call the same test under older names. Every one of them answers
     * isActivityDestroyed(): the callers skip their work when it is true (and WriteEventController
     * redraws when isSupported() is false, i.e. while the activity is alive).
     */

    /** Same as {@link #isActivityDestroyed()}. */
    public final boolean isDestroyed() {
        return isActivityDestroyed();
    }

    /** Same as {@link #isActivityDestroyed()}. */
    public final boolean isUnsupported() {
        return isActivityDestroyed();
    }

    /** Same as {@link #isActivityDestroyed()}. */
    public final boolean isSupported() {
        return isActivityDestroyed();
    }

    /** Same as {@link #isActivityDestroyed()}. */
    public final boolean isRestricted() {
        return isActivityDestroyed();
    }
}
