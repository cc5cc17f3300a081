/*
 * Measures load time and scroll frame rate while a recording flag is on, and reports them to test
 * tools as broadcast intents. All state is static and shared by every method. setEnabled turns
 * recording on. startLoadingTimer records a start time and resets the frame counters, and
 * stopLoadingTimer sends the elapsed milliseconds once. onScrollEvent feeds reportFpsIfInRange,
 * which counts frames between reports.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.Intent;

/**
 * This class sends intent for testing by using broadcast. 
 *
 */
public final class AutoTestMonitor {
	/**
	 * A isRecording flag to enable the auto test
	 */
	private static boolean isRecording = false;
	
	private static long startTimeMillis;
	
	/**
	 * -1 means no frame has been seen yet, so the next reportFpsIfInRange call only records the
	 * time.
	 */
	private static long lastFrameTimeMillis = -1;
	
	private static long frameCount;
	
	private static boolean isTiming = false;
	
	private static boolean loggingEnabled = false;
	
	/**
	 * Set recording mode
	 */
	public static void setEnabled(boolean isRecording) {
		AutoTestMonitor.isRecording = isRecording;
	}
	
	/**
	 * Disable recorder
	 */
	public static void disable() {
		isRecording = false;
	}
	
	/**
	 * Start timing the file loading and reset the frame counters
	 */
	public static void startLoadingTimer() {
		if (isRecording) {
			isTiming = true;
			lastFrameTimeMillis = -1;
			frameCount = 0;
			startTimeMillis = System.currentTimeMillis();
		}
	}
	
	/**
	 * Stop timer and broadcast the elapsed time
	 */
	public static void stopLoadingTimer(Context context) {
		// Needs an earlier startLoadingTimer made while recording; turning recording off in
		// between suppresses the broadcast and leaves isTiming true.
		if (isTiming && isRecording) {
			isTiming = false;
			
			long loadingTimeMillis = System.currentTimeMillis() - startTimeMillis;
			Intent intent = new Intent("android.action.auto.test.loading.time");
			intent.putExtra("loading", loadingTimeMillis);
			context.sendBroadcast(intent);
		}
	}
	
	public static boolean isLoadingTiming() {
		return isTiming;
	}
	
	/**
	 * Monitor the scroll state, and broadcast the scroll fps
	 */
	public static void onScrollEvent(Context context, int scrollState) {
		// Each listed state picks a time window and fps bounds; any other state is ignored and
		// counts no frame.
		switch (scrollState) {
			case 800:
				reportFpsIfInRange(context, 700, 800, 15, -1);
				break;
			case 700:
				reportFpsIfInRange(context, 500, 600, 30, -1);
				break;
			case 600:
				reportFpsIfInRange(context, 500, 600, 30, -1);
				break;
			case 500:
				reportFpsIfInRange(context, 500, 600, 20, -1);
				break;
			case 400:
				reportFpsIfInRange(context, 200, 300, 15, 35);
				break;
			case 300:
				reportFpsIfInRange(context, 500, 600, 15, -1);
				break;
			case 210:
				reportFpsIfInRange(context, 80, 160, 10, -1);
				break;
			case 200:
				reportFpsIfInRange(context, 400, 500, 15, -1);
				break;
			case 100:
				reportFpsIfInRange(context, 400, 500, 25, -1);
				break;
			default:
				break;
		}
	}
	
	private static void reportFpsIfInRange(Context context, int lowMillis, int highMillis, int lowFps, int highFps) {
		if (isRecording) {
			long currentTimeMillis = System.currentTimeMillis();
			// The first call after a reset only seeds the timestamp and counts nothing.
			if (lastFrameTimeMillis < 0) {
				lastFrameTimeMillis = currentTimeMillis;
				frameCount = 0;
				return;
			}
			
			frameCount++;
			long elapsedMillis = currentTimeMillis - lastFrameTimeMillis;
			// At or below lowMillis the frames keep accumulating, and at or above highMillis the
			// window is dropped unreported. Because every lowMillis is at least 80, the division
			// never sees zero. Example with 500–600 ms and lowFps 30: 20 frames over 550 ms gives
			// 20000 / 550 = 36 by integer division, which exceeds 30 and is broadcast.
			if (elapsedMillis > lowMillis && elapsedMillis < highMillis) {
				long fps = (frameCount * 1000) / elapsedMillis;
				// highFps < 0 : no upper bound, highFps == 0 : never report, otherwise an upper bound
				if (fps > lowFps && (highFps < 0 || (highFps > 0 && fps < highFps))) {
					Intent intent = new Intent("android.action.auto.test.scroll.fps");
					intent.putExtra("fps", fps);
					context.sendBroadcast(intent);
				}
				lastFrameTimeMillis = currentTimeMillis;
				frameCount = 0;
			} else if (elapsedMillis >= highMillis) {
				lastFrameTimeMillis = currentTimeMillis;
				frameCount = 0;
			}
		}
	}
}
