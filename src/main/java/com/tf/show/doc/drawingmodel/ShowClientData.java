/*
 * Carries per-shape client data: an optional placeholder property, an optional OLE reference atom
 * and two hyperlink ids. A flag records use of the hyperlink setters. clone copies the placeholder
 * property and the atom through their own clone methods.
 */
package com.tf.show.doc.drawingmodel;

import com.tf.drawing.ShapeClientData;
import com.tf.show.doc.binaryrecord.ExObjRefAtom;

import java.io.Serializable;

public class ShowClientData implements ShapeClientData, Serializable, Cloneable {

    /**
	 * for serialization.
	 */
	private static final long serialVersionUID = -1759616386903751562L;
    
	/**
	 * Null unless set through the one-argument constructor or assigned directly.
	 */
	public PlaceholderProperty phProp = null;
    
    public ExObjRefAtom oleRef = null;
    
    public Integer hlinkClickID;
    
    public Integer hlinkHoverID;
    
    /**
     * Raised by both hyperlink setters even when the id passed is null, and carried over by clone.
     */
    public boolean bInteractiveInfo = false;
    
    public ShowClientData() {}
    
    public ShowClientData(PlaceholderProperty prop) {
        phProp = prop;
    }

    public Object clone() {
        ShowClientData cd = new ShowClientData();
        if (phProp != null) {
            cd.phProp = (PlaceholderProperty)phProp.clone();
        }
        if (oleRef != null) {
            cd.oleRef = (ExObjRefAtom)oleRef.clone();
        }
        cd.bInteractiveInfo = bInteractiveInfo;
        // Integer.valueOf rebuilds an equal value, and a null id stays null.
        cd.hlinkClickID = hlinkClickID != null ? Integer.valueOf(hlinkClickID.intValue()) : null;
        cd.hlinkHoverID = hlinkHoverID != null ? Integer.valueOf(hlinkHoverID.intValue()) : null;

        return cd;
    }
    
    /////////////////////////////////////////////////////////////////////////////////
    //  ######  UTILITY METHOD  ######
    /////////////////////////////////////////////////////////////////////////////////
    
    /**
     * <p><b>Method Summary</b></p>
     *  <p style='margin-left:20'>clicking ID setting.</p>
     * @param hlinkClickID
     */
    public final void setHlinkClickID(Integer hlinkClickID) {
        this.hlinkClickID = hlinkClickID;
        bInteractiveInfo = true;
    }
    
    /**
     * <p><b>Method Summary</b></p>
     *  <p style='margin-left:20'>hovering ID setting.</p>
     * @param hlinkHoverID
     */
    public final void setHlinkHoverID(Integer hlinkHoverID) {
        this.hlinkHoverID = hlinkHoverID;
        bInteractiveInfo = true;
    }
    
}
