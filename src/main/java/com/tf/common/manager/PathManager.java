/*
 * Resolves the system package directory and the user config directory from system properties,
 * creating directories as needed. A single instance is chosen at class load from os.name.
 * MacPreferencesDirectory overrides only the user config lookup. The property-based fields are
 * read once at class initialization.
 */
package com.tf.common.manager;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class PathManager {

    public static final String packagePath = System.getProperty("tfo.pkg.path", "package");
    public static final String libPath = System.getProperty("tfo.lib.path");
    public static final String configFolder = System.getProperty("tfo.configfolder", ".tfo4");
    
	private static PathManager instance;
	protected String userConfigDirectory = null;
	
	static {
        String osName = System.getProperty("os.name");
        
        // Lower-casing with Locale.US keeps the "mac" test independent of the default locale.
        if (osName != null && osName.toLowerCase(Locale.US).indexOf("mac") >= 0) {
            instance = new MacPreferencesDirectory();
        } else {
        	instance = new PathManager();
        }
    }
	
	PathManager() {
	}
	
	public static PathManager getInstance(){
		return instance;
	}
	
	public final String getSystemDirectory(){
		// When tfo.lib.path is set it is returned as is, without creating or checking the
		// directory.
		if (null != libPath)
			return libPath;
		
		String sysRootPath = System.getProperty("tfo.home", ".");
        
        // With tfo.home "/opt/app" and default properties, this builds "/opt/app/.seltatec", and
        // later "/opt/app/.seltatec/package".
        String sysPath = sysRootPath
                + (sysRootPath.endsWith(File.separator + "") ? "" : File.separator)
                + System.getProperty("tfo.sysfolder", ".seltatec");
        
        File sysDir = new File(sysPath);
        
        sysPath = sysDir.getAbsolutePath();
        
        // The result is ignored here; the later mkdirs on the package path also creates missing
        // parents.
        ensureDirectory(sysPath);
        
        sysPath += File.separator + packagePath;
        
        if (!ensureDirectory(sysPath)) {
            return null;
        }
        
        return sysPath;
	}
	
	public String getUserConfigDirectory() {
		if (userConfigDirectory != null)
			return userConfigDirectory;

		File configFolderFile = null;
		String dirPath = System.getProperty("tfo.user-config-directory");

		if (null != dirPath) {
			configFolderFile = new File(dirPath);

			// When the property's directory cannot be created, the lookup falls back to
			// user.home/configFolder.
			if (!ensureDirectory(configFolderFile))
				configFolderFile = new File(System.getProperty("user.home"), configFolder);
			else
				configFolderFile = new File(configFolderFile, configFolder);
		} else {
			configFolderFile = new File(System.getProperty("user.home"), configFolder);
		}

		if (!ensureDirectory(configFolderFile)) {
			return null;
		}

		try {
			userConfigDirectory = configFolderFile.getCanonicalPath();
			return userConfigDirectory;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return null;
	}
	
	private static boolean ensureDirectory(String dirPath) {
		return ensureDirectory(new File(dirPath));
	}
	
	/**
	 * Returns true for any existing path, even one that is a file rather than a directory.
	 */
	protected static boolean ensureDirectory(File f) {
		if (f.exists())
			return true;
		else
			return f.mkdirs();
	}

}
