/*
 * Holds one connection site of a custom geometry as two coordinate values that are kept as given,
 * not evaluated.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLValueConverter;

/**
 * A connection site of a custom geometry (a:cxn): its position as constants or guide references.
 */
public class ConnectionSite {

    /** the x coordinate */
    public final DrawingMLValueConverter x;
    /** the y coordinate */
    public final DrawingMLValueConverter y;

    public ConnectionSite(DrawingMLValueConverter x, DrawingMLValueConverter y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        // Prints both values by their own toString, joined by a comma.
        return x + "," + y;
    }
}
