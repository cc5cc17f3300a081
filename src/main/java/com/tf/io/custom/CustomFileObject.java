/*
 * A java.io.File subclass whose objects always report being an existing, readable, writable,
 * absolute, ordinary file of length 0. It uses the absolute path wherever File would use the path
 * or the canonical path. A parent FileObject, when one is given, is used only by getParent and
 * getParentFile.
 */
package com.tf.io.custom;

import java.io.File;

public abstract class CustomFileObject extends File implements FileObject {

	protected FileObject parent;
	
	public CustomFileObject(String pathname) {
		
		super(pathname);
	}
	
	public CustomFileObject(FileObject parent , String child) {
		
		// Only child becomes the File path. The parent is kept separately and does not change
		// getAbsolutePath.
		super(child);
		this.parent = parent;
	}
	
    public String getCanonicalPath(){
        return this.getAbsolutePath();
    }
    
    public String getParent() {
    	
    	String parentPath = "";
    	if(parent == null) {
    		String thisPath = this.getAbsolutePath();
			// Cuts at the last '/' or the last platform separator, whichever comes later. For
			// example, the absolute path /a/b/c.txt gives /a/b.
			parentPath = thisPath.substring(0, Math.max(thisPath.lastIndexOf('/'), thisPath.lastIndexOf(File.separatorChar)));
    	} else {
    		parentPath = parent.getAbsolutePath();
    	}
    	return parentPath;
    }
    
    public File getParentFile() {
    	
    	// Returns null when the object was built from a path alone. The parent must also be a
    	// File, or the cast fails.
    	return (File) parent;
    }
    
    public String getPath(){
        return this.getAbsolutePath();
    }
    public int compareTo(File anotherPathName) {
    	    	
    	// A null argument sorts after this object. Otherwise the two absolute paths are compared
    	// as strings.
    	if(anotherPathName == null) return -1;
        return getAbsolutePath().compareTo(anotherPathName.getAbsolutePath());
    }

    public boolean canRead(){
    	
    	return true;
    }
    
    public boolean canWrite(){
    	
    	return true;
    }
    
    
	public boolean exists() {
		
		return true;
	}
	
	public File getAbsoluteFile() {
		
		return this;
	}
	
	public File getCanonicalFile(){
		
		return this;
	}
	
	public boolean isAbsolute() {
		
		return true;
	}
	
	public boolean isDirectory() {
		
		return false;
	}
	
	public boolean isFile() {
		
		return true;
	}
	
	public boolean isHidden() {
		
		return false;
	}
	
	public long length() {
		
		return 0;
	}
	
	/** The path as a URL when it is one (a remote file), else the file: URL of the path. */
	public java.net.URL toURL() {
		try {
			return new java.net.URL(getAbsolutePath());
		} catch (java.net.MalformedURLException e) {
			try {
				return toURI().toURL();
			} catch (java.net.MalformedURLException e2) {
				throw new IllegalStateException(e2);
			}
		}
	}

	public boolean renameTo(File dest){
		
		return false;
	}
}
