package com.seltatec.ole;

import com.seltatec.io.RoBinary;

import java.util.Date;

public abstract class PropertySet {
    public static final String STREAM_NAME_SUMMARY_INFORMATION = "\u0005SummaryInformation";
    public static final String STREAM_NAME_DOCUMENT_SUMMARY = "\u0005DocumentSummaryInformation";
    
    public static final int OS_WINDOWS_98 = 0x00020004;
    public static final int OS_WINDOWS_NT = 0x00020005;
    public static final int OS_WINDOWS_XP = 0x00020105;  // 131333
    public static final int OS_WINDOWS_VISTA = 0x00020006;  // 131078
    public static final int OS_WINDOWS_7 = 0x00020106;  // 131334
    public static final int OS_DEFAULT = 0x00020A04;  // 133636
    
    public abstract RoBinary createRoBinary();
    
    public abstract int getOSVersion();
    public abstract void setOSVersion(int osVersion);
    
    public abstract Object getProperty(int key);
    public abstract void setProperty(int key, Object value);
    public abstract void removeProperty(int key);
    
    public abstract boolean isSummaryInformation();
    public abstract boolean isDocumentSummaryInformation();
    
    public Integer getPropertyInt(int key) {
    	final Object o = getProperty(key);
    	if (o == null) {
    		return null;
    	}
    	else if (o instanceof String) {
    		return Integer.parseInt(o.toString());
    	}
    	else if (o instanceof Integer) {
    		return (Integer)o;
    	}
    	else {
    		return null;
    	}
    }
 
    public Boolean getPropertyBoolean(int key) {
    	final Object o = getProperty(key);
    	if (o == null) {
    		return null;
    	}
    	else {
    		return (Boolean)o;
    	}
    }

    public Date getPropertyDate(int key) {
    	final Object o = getProperty(key);
    	if (o == null) {
    		return null;
    	}
    	else {
    		return (Date)o;
    	}
    }

    public String getPropertyString(int key) {
    	final Object o = getProperty(key);
    	if (o == null) {
    		return null;
    	}
    	else {
    		return o.toString();
    	}
    }
}
