/*
 * Derives a file extension from the last path segment and decides whether a path can be written
 * to, searching ancestor directories when the path has no extension.
 */
package com.tf.thinkdroid.common.service;

import java.io.File;

public final class FilePathUtil {
	public static String getFileExtension(String fullName) {
		if(fullName == null)
			return null;
		
		String fileName;
		int dotIndex = -1;
		
		fileName = fullName.substring(fullName.lastIndexOf('/')+ 1);
		if (fileName == null)
		  return null;

		dotIndex = fileName.lastIndexOf('.');
		// A dot at index 0 is not an extension: ".nomedia" gives "" while "doc.pdf" gives "pdf".
		if (dotIndex > 0) {
			return fileName.substring(dotIndex + 1);
		} else {
			return "";
		}
	}
	
	public static boolean isWritablePath(String path) {
		if (path == null || path.length() == 0) 
			return false;

		File parent = new File(path);
		
		if (parent.isDirectory() && parent.canWrite())
			return true;
		
		// Paths without an extension are checked for a writable ancestor directory.
		String ext = getFileExtension(path);
		if (ext == null || ext.length() == 0) {
			for(parent = parent.getParentFile(); parent != null; parent = parent.getParentFile()) {
				if (parent.isDirectory() && parent.canWrite())
					return true;
			}
				return false;
		}
			
		// Any path with an extension is accepted without a filesystem check.
		return true;
	}
}
