/*
 * Maps each DrawingML text vertical token to the PPT2003 integer taken from the matching
 * DrawingMLSTTextVerticalType constant. Callers turn a token into a constant with either
 * getValue(String), which returns null when nothing matches, or fromValue, which throws; toString
 * gives the token back, so it round-trips through either lookup.
 */
package com.tf.show.doc.table.type;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextVerticalType;

/**
 * DrawingML type of text vertical
 */
public enum STTextVerticalType {
    /**
     * East Asian Vertical Text
     */
    EastAsianVertical("eaVert", DrawingMLSTTextVerticalType.eaVert.value),
    /**
     * Horizontal Text
     */
    Horizontal("horz", DrawingMLSTTextVerticalType.horz.value),
    /**
     * Mongolian Vertical Text
     */
    MongolianVertical("mongolianVert", DrawingMLSTTextVerticalType.mongolianVert.value),
    /**
     * Vertical
     */
    Vertical("vert", DrawingMLSTTextVerticalType.vert.value),
    /**
     * Rotated Vertical Text
     */
    Vertical270("vert270", DrawingMLSTTextVerticalType.vert270.value),
    /**
     * WordArt Vertical Text
     */
    WordArtVertical("wordArtVert", DrawingMLSTTextVerticalType.wordArtVert.value),
    /**
     * WordArt Vertical Text which is rotated from Right to Left 
     */
    VerticalWordArtRighttoLeft("wordArtVertRtl", DrawingMLSTTextVerticalType.wordArtVertRtl.value);

    private String value;
    /**
     * Integer read from the matching DrawingMLSTTextVerticalType constant's value and returned by
     * getPPT2003Value.
     */
    private Integer pptValue;

    STTextVerticalType(String value, Integer pptValue) {
        this.value = value;
        this.pptValue = pptValue;
    }

    public final String getValue() {
        return value;
    }

    public final Integer getPPT2003Value() {
        return pptValue;
    }

    /**
     * Scans all seven constants in order comparing tokens, e.g. "vert270" yields Vertical270; an
     * unknown or null token returns null.
     */
    public static STTextVerticalType getValue(String value) {
        for (STTextVerticalType c : values()) {
            if (c.getValue().equals(value)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Same scan as getValue(String), but an unmatched token throws IllegalArgumentException
     * carrying the token, for callers where absence is an error.
     */
    public static STTextVerticalType fromValue(String v) {
        for (STTextVerticalType c : STTextVerticalType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    @Override
    public final String toString() {
        return value;
    }
}
