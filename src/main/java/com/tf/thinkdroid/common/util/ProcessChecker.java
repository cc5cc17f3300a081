package com.tf.thinkdroid.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Utilities for checking running processes.
 * 
 */
public final class ProcessChecker {
    /**
     * Matched with contains(), so a process name holding this text anywhere counts, not only ones
     * that start with it.
     */
    private static String packagePrefix = "com.tf.thinkdroid";

    /**
     * Checks whether any of the txt, calc, show or write processes is running.
     * 
     * @param context
     *            the context
     * @return true if any process is running. otherwise false.
     */
    public static boolean isAnyTfAppRunning(Context context) {
        // Each check runs only while nothing has been found yet, so the order txt, calc, show,
        // write decides which lookups happen; a txt match is killed inside that call and reports
        // false, so the search goes on.
        boolean isAnyAppRunning = isAppProcessRunning(context, "txt");
        if (!isAnyAppRunning) {
            isAnyAppRunning = isAppProcessRunning(context, "calc");
        }

        if (!isAnyAppRunning) {
            isAnyAppRunning = isAppProcessRunning(context, "show");
        }

        if (!isAnyAppRunning) {
            isAnyAppRunning = isAppProcessRunning(context, "write");
        }

        return isAnyAppRunning;
    }

    /**
     * Checks whether a specified process is running or not.
     * 
     * @param context
     *            the context
     * @param appName
     *            the application name
     * @return true if the process is running. otherwise false. A running txt
     *         process is killed and false is returned.
     */
    public static boolean isAppProcessRunning(Context context, String appName) {
        boolean isRunning = false;
        String apkName = appName;

        // The name is lowercased before the suffix is added, so "TXT" and "txt" both become
        // "txtdroid"; only "tfp" keeps no suffix.
        apkName = apkName.toLowerCase();

        if (!apkName.equals("tfp")) {
            apkName += "droid";
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

        // A process name such as "com.tf.thinkdroid:calcdroid" is split at its last colon and only
        // the part after it is compared; a name with no colon is compared whole.
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).processName.contains(packagePrefix)) {
                int indexOfString = procInfos.get(i).processName.lastIndexOf(":");
                String processApkName = procInfos.get(i).processName.substring(indexOfString + 1);
                if (processApkName.equals(apkName)) {
                    /* The txt process is killed instead of being reported as running. */
                    if (appName.toLowerCase().equals("txt")) {
                        // The list is read a second time to find the pid; if the process is gone
                        // by then, 0 is passed.
                        android.os.Process.killProcess(findProcessPid(context, procInfos.get(i).processName));
                        break;
                    }
                    isRunning = true;
                    break;
                }
            }
        }

        return isRunning;
    }

    /**
     * Finds a PID with a specified process name.
     * 
     * @param context
     *            the context
     * @param processName
     *            the process name
     * @return a process ID, or 0 if none is found.
     */
    private static int findProcessPid(Context context, String processName) {
        // Stays 0 when no entry has exactly this name.
        int pid = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).processName.equals(processName)) {
                pid = procInfos.get(i).pid;
                break;
            }
        }

        return pid;
    } // End of function findProcessPid() definition.

} // End of class ProcessChecker definition.
