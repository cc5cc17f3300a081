package com.tf.drawing;

import java.io.Serializable;

/**
 * This pairs a color scheme with a color map. Both are compared by value and deep-copied together.
 */
public class ExtraColorScheme implements Serializable, Cloneable {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = -4676100858213268789L;

    /** The color scheme. */
    private ColorScheme colorScheme = null;

    /** The color map. */
    private ColorMap colorMap = null;

    /**
     * The Constructor.
     *
     * @param colorSche the color scheme
     * @param colorMapParam the color map param
     */
    public ExtraColorScheme(ColorScheme colorSche, ColorMap colorMapParam) {
        colorScheme = colorSche;
        colorMap = colorMapParam;
    }

    
    /**
     * Clone.
     *
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        // This returns a fresh copy built by copy(), not a result from Object.clone.
        return copy();
    }

    /**
     * Returns a copy of this object.
     */
    public final ExtraColorScheme copy() {
        // Both parts are copied, so the copy shares no scheme or map with this object. A null part
        // throws NullPointerException.
        ExtraColorScheme copy = new ExtraColorScheme(colorScheme.copy(), colorMap.copy());
        return copy;
    }


    /**
     * Returns true if the two objects are the same.
     */
    public boolean equals(Object obj) {
        // A null argument fails this check and returns false.
        if (!(obj instanceof ExtraColorScheme)) {
            return false;
        }

        ExtraColorScheme strobj = (ExtraColorScheme) obj;

        // A null colorScheme on this side throws NullPointerException, even though hashCode
        // accepts nulls.
        return colorScheme.equals(strobj.colorScheme) && colorMap.equals(strobj.colorMap);
    }

    /**
     * Hash code.
     *
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        int hash = 1;

        // Fields combine with factor 31, so swapping the order changes every hash. Hashes for
        // equal objects stay consistent with equals.
        hash = hash * 31 + (colorMap == null ? 0 : colorMap.hashCode());
        hash = hash * 31 + (colorScheme != null ? colorScheme.hashCode() : 0);

        return hash;
    }
}
