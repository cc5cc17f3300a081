package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * DrawingML ST_TextVerticalType: the direction of the text of a text body.
 */
public enum DrawingMLSTTextVerticalType {
    horz("horz", 0),
    vert("vert", 1),
    vert270("vert270", 2),
    wordArtVert("wordArtVert", 3),
    eaVert("eaVert", 4),
    mongolianVert("mongolianVert", 5),
    wordArtVertRtl("wordArtVertRtl", 6);

    /** the XML value */
    public final String xmlValue;

    /** the number of the direction */
    public final Integer value;

    DrawingMLSTTextVerticalType(String xmlValue, int value) {
        this.xmlValue = xmlValue;
        this.value = value;
    }

    /**
     * @return the type of the XML value, or null if it is none of them
     */
    public static DrawingMLSTTextVerticalType fromXmlValue(String val) {
        for (DrawingMLSTTextVerticalType type : values()) {
            if (type.xmlValue.equals(val)) {
                return type;
            }
        }
        return null;
    }

    /**
     * @return the type of the XML value, or null if it is none of them
     */
    public static DrawingMLSTTextVerticalType fromValue(String val) {
        return fromXmlValue(val);
    }

    /**
     * @return the type of the XML value, or null if it is none of them
     */
    public static DrawingMLSTTextVerticalType parse(String val) {
        return fromXmlValue(val);
    }
}
