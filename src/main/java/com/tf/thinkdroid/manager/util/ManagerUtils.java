/*
 * Static helpers for the file manager UI: building summary lines (size and modified date) for file
 * entries and list items, sending file paths to a cache service by intent, measuring screen,
 * status bar and visible window areas, and debouncing taps. The tap debounce keeps shared static
 * state in lastTapTime and tapBlocked, which isTapAllowed, blockTaps and resetTapState all read or
 * change.
 */
package com.tf.thinkdroid.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.bridge.wrapper.BridgeDebug;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ParentDirectoryItem;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

import java.util.ArrayList;
import java.util.Date;

public final class ManagerUtils {
    /**
     * Elapsed-realtime millisecond stamp of the last tap isTapAllowed accepted, or of the last
     * ignored tap while blocked; 0 after a reset.
     */
    private static long lastTapTime;
    /**
     * When set, isTapAllowed uses a 1000 ms window instead of 300 ms; cleared by the next accepted
     * tap or by resetTapState.
     */
    private static boolean tapBlocked;
    private static String logTag = "ManagerUtils";

    public static String getFileSummary(Context context, FileEntry fileEntry) {
        if(fileEntry == null) {
            return context.getString(R.string.directory);
        }

        String fileSizeStr;

        if (!fileEntry.isDirectory()){
            // A size of -1 yields an empty size part, so only the date is shown below.
            if(fileEntry.getSize() == -1)
                fileSizeStr = "";
            else
                fileSizeStr = Formatter.formatFileSize(context, fileEntry.getSize());

        } else {
            fileSizeStr = context.getString(R.string.directory);
        }

        // Gives "size, date" (for example "1.2 MB, date") or just the date when the size part is
        // empty.
        if (TextUtils.isEmpty(fileSizeStr)) {
            fileSizeStr = DeviceUtils.formatDateTime(context, new Date(fileEntry.getLastModified()));
        } else {
            fileSizeStr += ", " + DeviceUtils.formatDateTime(context, new Date(fileEntry.getLastModified()));
        }

        return fileSizeStr;
    }

	public static String getEntrySummary(Context context, FileItem mgrFile) {
		if(mgrFile == null) {
			return context.getString(R.string.directory);
		}

    	// Virtual root items get no summary at all, not even a date.
    	if (mgrFile.file instanceof VirtualLocalRootFile) {
			return "";
		}

		String fileSizeStr;

		if (!mgrFile.file.isDirectory()){
			if(mgrFile.file.getSize() == -1)
                fileSizeStr = "";
            else
                fileSizeStr = Formatter.formatFileSize(context, mgrFile.file.getSize());

		} else {
			// A parent-directory item returns its own description without a date, unlike other
			// directories.
			if (mgrFile instanceof ParentDirectoryItem) {
				return context.getString(R.string.up_directory_des);
            }else {
                fileSizeStr = context.getString(R.string.directory);
            }

		}

		if (TextUtils.isEmpty(fileSizeStr)) {
			fileSizeStr = DeviceUtils.formatDateTime(context, new Date(mgrFile.file.getLastModified()));
		} else {
			fileSizeStr += ", " + DeviceUtils.formatDateTime(context, new Date(mgrFile.file.getLastModified()));
		}

		return fileSizeStr;
    }

	public static final void notifyCacheService(Context context, ArrayList<FileEntry> entryList) {
		if(context == null || entryList == null) {
			return;
		}

		ArrayList<String> filePathList = new ArrayList<String>();
        // Only non-directory paths are collected; an empty or all-directory list still sends one
        // TYPE 1 intent, with an empty array, and no TYPE 2 intents.
        for (FileEntry entry : entryList) {
            // 폴더는 제외한다.
            if(!entry.isDirectory()) {
                String path = entry.getPath();
                filePathList.add(path);
            }
        }

		// 경로 목록을 한번에 전달한다.
		String[] stringArray = filePathList.toArray(new String[filePathList.size()]);
		Intent cacheIntent = new Intent("com.tf.intent.action.TF_CACHE_SERVICE");
		cacheIntent.putExtra("PATH", stringArray);
		cacheIntent.putExtra("TYPE", (byte) 1);
		// The intent is limited to this app's package unless debug logging is on.
		if(!DebugLog.getDebugEnabled()){
			cacheIntent.setPackage(context.getPackageName());
		}
		try {
			// Any exception from starting the service is swallowed, so a failure never reaches the
			// caller.
			context.startService(cacheIntent);
		}catch (Exception e) {
		}


		// 경로마다 TYPE 2 요청을 따로 보낸다.
		for (String path : filePathList) {
            Intent cacheDeleteIntent = new Intent("com.tf.intent.action.TF_CACHE_SERVICE");
            cacheDeleteIntent.putExtra("PATH", path);
            cacheDeleteIntent.putExtra("TYPE", (byte) 2);
            if(!DebugLog.getDebugEnabled()){
            	cacheDeleteIntent.setPackage(context.getPackageName());
			}
            try {
            	context.startService(cacheDeleteIntent);
			}catch (Exception e) {
			}
        }
	}

    /** 파일 아이콘 크기를 반환 한다. */
    public static int getIconSize(Context context, int screenSize) {
    	// Converts 33 dp to pixels, rounding to nearest: at density 1.5, 33 * 1.5 + 0.5 = 50.
    	return (int) (33 * context.getResources().getDisplayMetrics().density + 0.5);
    }

	/** 스크린 사이즈를 반환 */
	public static Point getScreenSize(Context context) {
	    Resources resources = context.getResources();

		int screenWidth = resources.getDisplayMetrics().widthPixels;
		int screenHeight = resources.getDisplayMetrics().heightPixels;

		return new Point(screenWidth, screenHeight);
	}

	/** 상태바의 높이 반환 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");

		// getIdentifier returns 0 when the resource is not found, so the height stays 0.
		if (resourceId > 0) {
			statusBarHeight = resources.getDimensionPixelSize(resourceId);
		}

		return statusBarHeight;
	}

	/** 보이는 영역(상태바 포함)이 스크린 사이즈보다 작으면 true 를 반환 */
	public static boolean isSoftKeyboardVisible(Activity activity) {
		try {
		    Point screenSize = ManagerUtils.getScreenSize(activity);

		    Rect currentSize = new Rect();
		    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(currentSize);

		    int statusBarHeight = ManagerUtils.getStatusBarHeight(activity);

		    int width = currentSize.width();
		    // The status bar height is added back because the visible frame excludes it; with a
		    // 1920 px screen, 63 px status bar and a 1857 px frame, height is 1920, not smaller,
		    // so the result is false.
		    int height = statusBarHeight + currentSize.height();

		    if( (width < screenSize.x) || (height < screenSize.y) ) {
		        return true;
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/** 윈도가 밀려 있는지 여부 */
	public static boolean isWindowShifted(Activity activity) {
	    View decorView = (activity.getWindow()).getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = ManagerUtils.getStatusBarHeight(activity);

        // Shifted means the visible frame does not start at the left edge just below the status
        // bar.
        return (rect.left != 0) || (rect.top != statusBarHeight);
	}

	/** 같은 이벤트가 2-3번 들어오는 경우가 있어서
	 * 빠른 속도로 연속적으로 눌렀을때 재시작되는 현상이 있음
	 * 그래서 멀티탭처럼 빠른 속도로 누를시 실행 안되도록함.
	 * 무시해야 할 연속 탭이면 true 를 반환한다.
	 */
	public static boolean isTapAllowed() {
	    // Window is 300 ms normally and 1000 ms after blockTaps.
	    int interval = (!tapBlocked) ? 300 : 1000;
		long currentTime = SystemClock.elapsedRealtime();
        // Accepted tap: for example last 10000 and now 10400 with 300 ms gives 10100 > 10000, so
        // it is recorded and false is returned; at 10200, 9900 is not greater, so it falls through
        // and true is returned.
        if( (currentTime - interval) > lastTapTime ) {
            lastTapTime = currentTime;
            tapBlocked = false;
            return false;
        }

        if(tapBlocked) {
            // While blocked, each ignored tap restarts the 1000 ms window, so taps must pause a
            // full second before one is accepted.
            lastTapTime = currentTime;
        }

        if(BridgeDebug.isDebug()){
        	Log.d(logTag, "checkPreventingMultiTap...");
        }

        return true;
	}

	public static void blockTaps() {
        tapBlocked = true;
    }

	public static void resetTapState() {
	    lastTapTime = 0;
	    tapBlocked = false;
	}
}
