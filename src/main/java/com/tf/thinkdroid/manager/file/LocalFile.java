/*
 * Adapts java.io.File to FileEntry and uses the path as the id. On KitKat and later, except on
 * Samsung devices, canWrite and isAccessible limit access inside extra storages. A path under an
 * extra storage path counts only when it also lies under that storage's volume directory from
 * StorageFacade.getVolumeFiles.
 */
package com.tf.thinkdroid.manager.file;

import android.os.Build;

import com.tf.thinkdroid.common.util.DeviceBrandChecks;
import com.tf.thinkdroid.manager.StorageFacade;

import java.io.File;

public class LocalFile extends File implements FileEntry {
    public LocalFile(String path) {
        super(path);
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public String getPath() {
        return super.getPath();
    }

    @Override
    public long getSize() {
        return super.length();
    }

    @Override
    public boolean isDirectory() {
        return super.isDirectory();
    }

    @Override
    public FileEntry getParentItem() {
        File f = super.getParentFile();
        if (f != null) {
            // The parent is wrapped in a new LocalFile; at the filesystem root there is none and
            // null is returned.
            return new LocalFile(f.getPath());
        }
        return null;
    }

    
    @Override
    public long getLastModified() {
        return super.lastModified();
    }

    @Override
    public boolean isHidden() {
        return super.isHidden();
    }

    @Override
    public boolean canWrite() {
        boolean r = super.canWrite();
        // On Samsung devices the answer from File.canWrite is returned unchanged.
        if (DeviceBrandChecks.isSamsung()) {
            return r;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && StorageFacade.getExtraStoragePaths() != null && StorageFacade.getExtraStoragePaths().size() > 0) {
            String path = this.getPath();
            // Each matching extra path resets the result, and the volume-directory test replaces
            // File's answer, so false can become true. A match without a volume entry leaves the
            // result as it is. Example: under storage "/ext" with volume directory "/ext/v",
            // "/ext/v/f" gives true and "/ext/f" gives false.
            for (String extraPath : StorageFacade.getExtraStoragePaths()) {
                if (path.startsWith(extraPath)) {
                    LocalFile extraFile = StorageFacade.getVolumeFiles().get(extraPath);
                    if (extraFile != null) {
                        r = false;
                        if (path.startsWith(extraFile.getPath())) {
                            r = true;
                        }
                    }
                }
            }
        }
        return r;
    }

    /**
     * Within an extra storage, only paths under its registered volume directory count as accessible.
     *
     * @return true if the path is accessible
     */
    @Override
    public final boolean isAccessible() {
        if (DeviceBrandChecks.isSamsung()) {
            return true;
        }

        // A path outside every extra storage stays accessible.
        boolean contained = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && StorageFacade.getExtraStoragePaths() != null && StorageFacade.getExtraStoragePaths().size() > 0) {
            String path = this.getPath();
            for (String extraPath : StorageFacade.getExtraStoragePaths()) {
                if (path.startsWith(extraPath)) {
                    LocalFile extraFile = StorageFacade.getVolumeFiles().get(extraPath);
                    if (extraFile != null) {
                        contained = false;
                        if (path.startsWith(extraFile.getPath())) {
                            contained = true;
                        }
                    }
                }
            }
        }
        return contained;
    }

    @Override
    public String getStorageType() {
        // Plain local files report no storage type; LocalRoot's entries report "internal" or
        // "extra".
        return null;
    }

    @Override
    public String getId() {
        return getPath();
    }
}
