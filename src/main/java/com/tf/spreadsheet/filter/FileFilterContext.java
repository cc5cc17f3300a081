/*
 * Carries what an import filter needs about its input: the file as binary data, path, name, type
 * code and an XFile, plus a map of extra properties. The fields are public and set directly by
 * callers; only the XFile can be given through a constructor.
 */
package com.tf.spreadsheet.filter;

import com.seltatec.io.RoBinary;
import com.tf.io.XFile;

import java.util.Hashtable;

/**
 * This class is a token for interface between application and filter.
 *
 */
public final class FileFilterContext {

    /** binary data of the file */
    public RoBinary binary;
    
    /** file path on file system */
    public String path;

    /** file name */
    public String name;    

    /** for extracting way */
    public int type = -1;

    /** it is a XFile instance for XFile. */    
    public XFile stream;
    
    /** for filter properties */
    protected Hashtable properties = new Hashtable(3);
    
	/**
	 * basic constructor
	 */
    public FileFilterContext() {
		super();
	}

	public FileFilterContext(XFile xs) {
		super();
		this.stream = xs;
	}

	/**
	 * Returns a text which represents a file.
	 * @return String representation
	 */
    public final String getText() {
    	// With no XFile set, the text is an empty string.
    	if (stream != null) {
    		return stream.getAbsolutePath();
    	} else {
    		return "";
    	}
    }

    /**
     * sets the property.
     * @param key   property name
     * @param val   the value for property
     */
    public final void setProperty(Object key, Object val) {
        // Hashtable throws NullPointerException for a null key or value, so a property cannot be
        // cleared by storing null.
        properties.put(key, val);
    }

    /**
     * gets the property.
     * @param key   property name
     * @return  the value for the property, associated with the name.
     * If the value is not exists, returns null.
     */
    public final Object getProperty(Object key) {
        // A key that was never set gives null.
        return properties.get(key);
    }

}
