/*
 * Wraps a hyperlink and exposes its target as a URI, read either from the action string or from
 * the hyperlink's custom object. Equality and cloning go through the wrapped hyperlink, and clone
 * builds a new wrapper around a cloned hyperlink.
 */
package com.tf.show.doc.external;

import com.tf.base.TFLog;
import com.tf.show.doc.anim.CTHyperlink;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

public class ExternalHyperlinkObject extends ExternalObject implements Serializable, Cloneable {

	private static final long serialVersionUID = -5099871877379645844L;
	public CTHyperlink hyperlink;

    public ExternalHyperlinkObject(CTHyperlink hyperlink) {

        this.hyperlink = hyperlink;
    }

    /**
     * Returns the URI from the action
     */
    public final URI getUri() {
    	
    	String action = hyperlink.getAction();
    	
    	// A missing action yields null; an action that is not valid URI syntax is logged and also
    	// yields null instead of throwing.
    	if(action != null){
			try {
				return new URI(action);
			} catch (URISyntaxException e) {
	            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
			}
    	}
    	
        return null;
    }
    
    /**
     * Returns the URI from the custom object of the hyperlink
     */
    public final URI getCustomUri() {
    	
    	final Object customObject = hyperlink.getCustomObject();
    	
    	// Any custom object that is not a URI, including null, gives null.
    	if (customObject instanceof URI) {
        	return (URI) customObject;
        }
    	
        return null;
    }

    public boolean equals(Object obj) {

        if (obj instanceof ExternalHyperlinkObject) {

            ExternalHyperlinkObject that = (ExternalHyperlinkObject) obj;
            return hyperlink.equals(that.hyperlink);

        } else {
            return false;
        }
    }

    public int hashCode() {

        // A constant hash keeps hashCode consistent with equals for any two equal wrappers.
        return ExternalHyperlinkObject.class.hashCode();
    }

    public Object clone() {

        return new ExternalHyperlinkObject((CTHyperlink) hyperlink.clone());
    }
}
