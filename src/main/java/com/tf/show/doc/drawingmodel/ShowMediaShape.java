package com.tf.show.doc.drawingmodel;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeClientData;
import com.tf.show.doc.binaryrecord.ExObjRefAtom;
import com.tf.show.doc.media.MediaType;
import com.tf.show.util.HeaderFactory;

/**
 * A media shape.
 * 
 * @see com.tf.drawing.IShape
 * 
 */
public class ShowMediaShape extends ShowAutoShape {

    public int startOption = 0;
    /**
     * -1 is the default stop option; copy() carries both options over to the copied shape.
     */
    public int stopOption = -1;
    
    /**
     * set media file type & properties, fill color & line color.
     */
    public final void setupMediaShape(MediaType mediaType) {
        setMediaType(mediaType);
        setShapeType(75);
        FillFormat fillFormat = new FillFormat();
        fillFormat.setFilled(false);
        LineFormat lineFormat = new LineFormat();
        lineFormat.setVisible(false);
        setFillFormat(fillFormat);
        setLineFormat(lineFormat);
    }

    public boolean isRotateOK() {

        // Video shapes can never be rotated, whatever the hidden flag says.
        if (getMediaType() == MediaType.Video) {
            return false;
        }
        
        // Only when the hidden property is defined does the inherited rule decide; otherwise
        // rotation is allowed.
        if (isDefined_BooleanProperty(propHash_hidden)) {
            return super.isRotateOK();
        }
        
        return true;
    }

    /**
     * get ole index if exists.
     */
    public final int getOleIndex() {
        ShapeClientData clientData = getClientData();
        // Client data of any other type is treated like no reference, giving -1.
        if (clientData != null && clientData instanceof ShowClientData) {
            ExObjRefAtom oleRef = ((ShowClientData) clientData).oleRef;
            if (oleRef != null) {
                return oleRef.index;
            }
        }

        return -1;
    }
    
    /**
     * set ole index for the shape.
     * 
     * @param index
     */
    public final void setOleIndex(int index) {
        ShowClientData clientData;
        // Existing client data is cast without a check, so a non-ShowClientData value throws
        // ClassCastException here.
        if (getClientData() == null) {
            clientData = new ShowClientData();
            setClientData(clientData);
        } else {
            clientData = (ShowClientData) getClientData();
        }

        ExObjRefAtom oleRef;
        // The reference record is created once and then reused, so repeated calls only overwrite
        // its index.
        if (clientData.oleRef == null) {
            // 3009 is the record type of ExObjRefAtom
            oleRef = (ExObjRefAtom) HeaderFactory.createRecord(3009);
            clientData.oleRef = oleRef;
        } else {
            oleRef = clientData.oleRef;
        }

        oleRef.index = index;
    }

    /**
     * set MediaType.
     * 
     */
    public final void setMediaType(MediaType value) {
        setObjectProperty(propHash_mediaType, value);
    }

    /**
     * get MediaType.
     * 
     */
    public final MediaType getMediaType() {
        return (MediaType) getObjectProperty(propHash_mediaType);
    }

    /**
     * set a boolean value FLAG.
     * 
     * @param value
     */
    public final void setFlagProperty(boolean value) {
        setBooleanProperty(propHash_flag, value);
    }

    /**
     * set a int value Play-back Property.
     * 
     * @param value
     */
    public final void setPlaybackProperty(int value) {
        setIntProperty(propHash_playBackProperty, value);
    }
    
    /**
     * Copies the shape including its start and stop options.
     */
    @Override
    public IShape copy() {
        // The superclass copy is cast back, so it must return a ShowMediaShape for this to work.
        ShowMediaShape copy = (ShowMediaShape) super.copy();
        copy.startOption = startOption;
        copy.stopOption = stopOption;
       
        return copy;
    }
}
