/*
 * Mac OS X variant of PathManager that places the user config directory under the home folder's
 * Library/Preferences unless the tfo.user-config-directory property names one. PathManager's
 * static initializer picks it when os.name contains "mac". The result is cached in the inherited
 * userConfigDirectory field.
 */
package com.tf.common.manager;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;

import java.io.File;
import java.io.IOException;

/**
 * 
 *          Mac OS X specific path manager.
 */
public final class MacPreferencesDirectory extends PathManager {

    /**
     * This class constructor.
     */
    MacPreferencesDirectory() {
    }

    /**
     * @see com.tf.common.manager.PathManager#getUserConfigDirectory()
     */
    @Override
    public final String getUserConfigDirectory() {
        if (userConfigDirectory != null)
            return userConfigDirectory;

        File configFolderFile = null;
        String dirPath = System.getProperty("tfo.user-config-directory");

        if (null != dirPath) {
            configFolderFile = new File(dirPath);
            // If the property's directory can be created, configFolder is nested inside it;
            // otherwise the lookup falls back to user.home/configFolder, not to Preferences.
            if (!ensureDirectory(configFolderFile))
                configFolderFile = new File(System.getProperty("user.home"), configFolder);
            else
                configFolderFile = new File(configFolderFile, configFolder);
        } else {
        	String userHome = System.getProperty("user.home", ".");
        	// With user.home "/Users/a" and the default configFolder, this gives
        	// "/Users/a/Library/Preferences/.tfo4".
        	dirPath = userHome + (userHome.endsWith(File.separator) ? "" : File.separator) + "Library" + File.separator + "Preferences" + File.separator + configFolder;
            configFolderFile = new File(dirPath);
        }
        
        if (!ensureDirectory(configFolderFile))
            return null;
        
        try {
            // Nothing is cached on failure, so a later call repeats the lookup.
            userConfigDirectory = configFolderFile.getCanonicalPath();
            return userConfigDirectory;
        } catch (IOException ioe) {
            TFLog.debugWithThrowable(Category.COMMON, ioe.getMessage(), ioe);
        }
        
        return null;
    }

}
