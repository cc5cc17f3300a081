package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.Intent;

import com.tf.base.DebugLog;

/**
 *
 * This class provide utility for cache service.
 *
 */
public final class CacheServiceUtils {
	public static void stopCacheService(Context context) {
		Intent intent = new Intent("com.tf.intent.action.TF_CACHE_SERVICE");
		
		// Outside debug builds the intent is limited to this app's package, so only its own cache
		// service is stopped.
		if (!DebugLog.getDebugEnabled()) {
			intent.setPackage(context.getPackageName());
		}
		
		try {
			context.stopService(intent);
		} catch (Exception e) {
			// nothing to do.
		}
	}
}
