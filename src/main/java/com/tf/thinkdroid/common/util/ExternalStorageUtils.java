/*
 * The primary storage path always comes first in the list, and the mount table only adds more. The
 * memory figures come straight from Debug and Runtime.
 */
package com.tf.thinkdroid.common.util;

import android.os.Debug;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Where the device's storages are mounted, and how much memory the process uses.
 */
public final class ExternalStorageUtils {
    private ExternalStorageUtils() {
    }

    /**
     * @return the mount points of the device's storages (the primary one and removable ones) read
     *         from /proc/mounts: vfat, exfat, sdcardfs and fuse file systems under /storage or /mnt
     */
    public static ArrayList<String> getStoragePaths() {
        ArrayList<String> paths = new ArrayList<String>();
        // Added before the mount table is read, so a missing or unreadable table still leaves one
        // path.
        paths.add(Environment.getExternalStorageDirectory().getPath());
        BufferedReader r = null;
        try {
            r = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = r.readLine()) != null) {
                // A mount line such as "/dev/fuse /storage/ABCD-1234 fuse rw 0 0" splits into
                // device, mount point and type; lines with fewer than three fields are skipped.
                String[] parts = line.split(" ");
                if (parts.length < 3) {
                    continue;
                }
                String mountPoint = parts[1];
                String type = parts[2];
                // All four tests must pass: a storage folder, a removable-style file system, a
                // path not yet listed, and a directory that still exists. The example line
                // qualifies because fuse matches by prefix.
                if ((mountPoint.startsWith("/storage/") || mountPoint.startsWith("/mnt/"))
                        && (type.equals("vfat") || type.equals("exfat") || type.equals("sdcardfs") || type.startsWith("fuse"))
                        && !paths.contains(mountPoint) && new File(mountPoint).isDirectory()) {
                    paths.add(mountPoint);
                }
            }
        } catch (IOException e) {
            // no mount table: the primary storage only
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    // read already
                }
            }
        }
        return paths;
    }

    /** @return the bytes allocated on the native heap */
    public static long getNativeHeapAllocatedSize() {
        return Debug.getNativeHeapAllocatedSize();
    }

    /** @return the bytes the Java heap uses */
    public static long getUsedMemory() {
        Runtime rt = Runtime.getRuntime();
        // The heap allocated so far minus the free space within it, not the heap limit.
        return rt.totalMemory() - rt.freeMemory();
    }
}
