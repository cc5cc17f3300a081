/*
 * Gives one entry point for storage roots and picks the backend by API level. On M and later it
 * builds a LocalRoot from the system volume list through VolumeList. On earlier versions it
 * delegates to LegacyStorageRoots. Path editing exists only on the older backend and returns null
 * on M and later. getExtraStoragePaths and getVolumeFiles expose the static state of whichever
 * backend is active, so getStorageRoot should run first to fill it.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.LocalRoot;
import com.tf.thinkdroid.manager.file.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class StorageFacade
{
    /**
     * Fixed when the class loads, and used by every method here to choose the backend.
     */
    public static final boolean SUPPORTS_VOLUME_LIST = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    public static FileEntry getStorageRoot(Context context)
    {
        if (SUPPORTS_VOLUME_LIST)
        {
            // The cached list is filled only once, but the root below comes from a fresh query. So
            // after a mount change, getVolumePaths can differ from the volumes held by the root.
            if (VolumeList.volumes == null)
            {
                VolumeList.volumes = VolumeList.queryVolumes(context);
            }
            ArrayList<StorageVolume> volumes = VolumeList.queryVolumes(context);
            LocalRoot root = new LocalRoot(volumes.toArray(new StorageVolume[volumes.size()]));

            // The map is rebuilt on every call, so entries for volumes that are gone do not
            // linger.
            if (VolumeList.volumeFiles == null)
            {
                VolumeList.volumeFiles = new HashMap<String, LocalFile>();
            } else
            {
                VolumeList.volumeFiles.clear();
            }

            // 앱 전용 외부 디렉터리의 상위 폴더를 각 볼륨에 연결한다
            if (VolumeList.volumes.size() > 0)
            {
                File[] externalFilesDirs = context.getExternalFilesDirs(null);
                // getVolumePaths returns only removable volumes, so only those can get an entry.
                for (String volumePath : VolumeList.getVolumePaths())
                {
                    for (File externalFilesDir : externalFilesDirs)
                    {
                        // Null entries, which getExternalFilesDirs can return for an unavailable
                        // volume, are skipped. The first directory under the volume is used.
                        if (externalFilesDir != null && externalFilesDir.getPath().startsWith(volumePath))
                        {
                            String parent = externalFilesDir.getParent();
                            VolumeUtils$VolumeFolder volumeFile = new VolumeUtils$VolumeFolder(parent, root);
                            VolumeList.volumeFiles.put(volumePath, volumeFile);
                            break;
                        }
                    }
                }
            }
            return root;
        } else
        {
            return LegacyStorageRoots.getRoot(context);
        }
    }

    public static FileEntry removeStoragePath(Context context, String path)
    {
        if (SUPPORTS_VOLUME_LIST)
        {
            // Callers on M and later get null and must handle it.
            return null;
        } else
        {
            return LegacyStorageRoots.removeStoragePath(context, path);
        }
    }

    public static FileEntry addStoragePath(Context context, String extraPath)
    {
        if (SUPPORTS_VOLUME_LIST)
        {
            return null;
        } else
        {
            return LegacyStorageRoots.addStoragePath(context, extraPath);
        }
    }

    public static ArrayList<String> getExtraStoragePaths()
    {
        if (SUPPORTS_VOLUME_LIST)
        {
            return VolumeList.getVolumePaths();
        } else
        {
            // Can be null if getStorageRoot has not run yet.
            return LegacyStorageRoots.extraStoragePaths;
        }
    }

    public static HashMap<String, LocalFile> getVolumeFiles()
    {
        if (SUPPORTS_VOLUME_LIST)
        {
            return VolumeList.volumeFiles;
        } else
        {
            return LegacyStorageRoots.rootsByPath;
        }
    }

    public static void relabelInternalStorage(Context context)
    {
        // Has no effect on M and later.
        if (!SUPPORTS_VOLUME_LIST)
        {
            LegacyStorageRoots.relabelInternalStorage(context);
        }
    }

    /**
     * Only read and written through the two accessors below; nothing else here uses it.
     */
    private static String innerStoragePath;

    public static String getStoragePath()
    {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getInnerStoragePath()
    {
        return innerStoragePath;
    }

    public static void setInnerStoragePath(String path)
    {
        innerStoragePath = path;
    }

    public static boolean isAvailableExternalStorage(Context context)
    {
        // True only for the fully mounted state; a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
