package com.tf.drawing;

import java.util.EventObject;
import java.util.Map;

/**
 * A property change of a shape. A single change carries the key and the previous value; a change
 * of several properties at once carries their previous values in {@link #hints} (a map from key to
 * old value) or in {@link #oldFormat} (a format holding the old values), with a null key.
 */
public class DrawingModelEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** the key of the changed property, or null when several properties changed */
    public final IShape.Key key;

    /** the previous value of the property; null if it was not defined */
    public final Object oldValue;

    /** previous values by key, when several properties changed */
    public final Map<Object, Object> hints;

    /** a format holding the previous values, when the properties of another format were put */
    public final Format oldFormat;

    public DrawingModelEvent(Object source, IShape.Key key, Object oldValue) {
        super(source);
        this.key = key;
        this.oldValue = oldValue;
        this.hints = null;
        this.oldFormat = null;
    }

    public DrawingModelEvent(Object source, Map<Object, Object> hints) {
        super(source);
        this.key = null;
        this.oldValue = null;
        this.hints = hints;
        this.oldFormat = null;
    }

    public DrawingModelEvent(Object source, Format oldFormat) {
        super(source);
        this.key = null;
        this.oldValue = null;
        this.hints = null;
        this.oldFormat = oldFormat;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[source=" + getSource() + ", key=" + key + ", oldValue=" + oldValue + "]";
    }
}
