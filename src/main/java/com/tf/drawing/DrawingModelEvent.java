/*
 * Carries one change as a key and an old value. Both multi-property constructors reduce to
 * MULTI_PROPERTY with a new HashMap, built either from the given map or from a format's keys.
 * Later changes to the source map or format therefore do not show in the event.
 */
package com.tf.drawing;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

/**
 * A property change of a shape: the key of the changed property and its previous value (null if
 * it was not defined). A change of several properties at once has the key
 * {@link IShape#MULTI_PROPERTY} and, as old value, a map from each changed key to its previous
 * value.
 */
public class DrawingModelEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** the key of the changed property */
    public final IShape.Key key;

    /** the previous value of the property */
    public final Object oldValue;

    public DrawingModelEvent(Object source, IShape.Key key, Object oldValue) {
        super(source);
        this.key = key;
        this.oldValue = oldValue;
    }

    /**
     * A change of several properties.
     *
     * @param hints the previous values by key
     */
    public DrawingModelEvent(Object source, Map<Object, Object> hints) {
        // The hints are copied into a new map, so later puts on the caller's map do not reach the
        // event, though the values themselves are shared.
        this(source, IShape.MULTI_PROPERTY, new HashMap<Object, Object>(hints));
    }

    /**
     * A change of several properties.
     *
     * @param oldFormat a format holding the previous values of the changed keys
     */
    public DrawingModelEvent(Object source, Format oldFormat) {
        this(source, IShape.MULTI_PROPERTY, toMap(oldFormat));
    }

    /**
     * Each key in the format's key set maps to its getOwnValue, and an empty format gives an empty
     * map.
     */
    private static HashMap<Object, Object> toMap(Format format) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        for (IShape.Key key : format.getKeySet()) {
            map.put(key, format.getOwnValue(key));
        }
        return map;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[source=" + getSource() + ", key=" + key + ", oldValue=" + oldValue + "]";
    }
}
