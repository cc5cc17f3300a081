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

    // Media settings. IShape has no storage slots for them, so they live in the shape's
    // additional-property map under these keys (slot index out of range on purpose).
    public static final IShape.Key MEDIA_TYPE = new IShape.Key(0L, 0, Integer.MAX_VALUE);
    public static final IShape.Key MEDIA_FLAG = new IShape.Key(0L, 1, Integer.MAX_VALUE);
    public static final IShape.Key PLAYBACK_PROPERTY = new IShape.Key(0L, 2, Integer.MAX_VALUE);
    public static final IShape.Key FULL_SCREEN = new IShape.Key(0L, 1, Integer.MAX_VALUE);
    public static final IShape.Key HIDE_WHEN_STOPPED = new IShape.Key(0L, 1, Integer.MAX_VALUE);
    public static final IShape.Key LOOP = new IShape.Key(0L, 1, Integer.MAX_VALUE);
    /** Name of the embedded media object. */
    public static final IShape.Key MEDIA_NAME = new IShape.Key(0L, 0, Integer.MAX_VALUE);
    /** Name of the stream holding the media data. */
    public static final IShape.Key MEDIA_STREAM_NAME = new IShape.Key(0L, 0, Integer.MAX_VALUE);

    /** Path (String) of a linked media file. */
    public static final IShape.Key MEDIA_PATH = new IShape.Key(0L, 0, Integer.MAX_VALUE);
    /** Plays when the slide is shown. */
    public static final IShape.Key AUTO_PLAY = new IShape.Key(0L, 1, Integer.MAX_VALUE);
    /** The media data has been loaded ahead of playing. */
    public static final IShape.Key PRELOADED = new IShape.Key(0L, 1, Integer.MAX_VALUE);

    private static final IShape.Key[] MEDIA_KEYS = {
        MEDIA_TYPE, MEDIA_FLAG, PLAYBACK_PROPERTY, FULL_SCREEN, HIDE_WHEN_STOPPED, LOOP, MEDIA_NAME, MEDIA_STREAM_NAME,
        MEDIA_PATH, AUTO_PLAY, PRELOADED
    };

    private static boolean isMediaKey(IShape.Key key) {
        for (IShape.Key k : MEDIA_KEYS) {
            if (k == key) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setBooleanProperty(IShape.Key key, boolean value) {
        if (isMediaKey(key)) {
            putAdditionalProperty(key, Boolean.valueOf(value));
        } else {
            super.setBooleanProperty(key, value);
        }
    }

    @Override
    public boolean getBooleanProperty(IShape.Key key) {
        if (isMediaKey(key)) {
            return Boolean.TRUE.equals(getAdditionalProperty(key));
        }
        return super.getBooleanProperty(key);
    }

    @Override
    public boolean isDefined_BooleanProperty(IShape.Key key) {
        if (isMediaKey(key)) {
            return isAdditionalPropertyDefined(key);
        }
        return super.isDefined_BooleanProperty(key);
    }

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
        if (super.isDefined_BooleanProperty(IShape.HIDDEN)) {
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
        putAdditionalProperty(MEDIA_TYPE, value);
    }

    /**
     * get MediaType.
     * 
     */
    public final MediaType getMediaType() {
        return (MediaType) getAdditionalProperty(MEDIA_TYPE);
    }

    /**
     * set a boolean value FLAG.
     * 
     * @param value
     */
    public final void setFlagProperty(boolean value) {
        putAdditionalProperty(MEDIA_FLAG, Boolean.valueOf(value));
    }

    /**
     * set a int value Play-back Property.
     * 
     * @param value
     */
    public final void setPlaybackProperty(int value) {
        putAdditionalProperty(PLAYBACK_PROPERTY, Integer.valueOf(value));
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
        for (IShape.Key key : MEDIA_KEYS) {
            Object value = getAdditionalProperty(key);
            if (value != null) {
                copy.putAdditionalProperty(key, value);
            }
        }
       
        return copy;
    }
}
