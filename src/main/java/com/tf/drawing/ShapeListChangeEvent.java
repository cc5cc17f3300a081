/*
 * Carries one change of a ShapeCollection to its listeners: the shape that went in or out, its
 * index, and whether it was an insertion (INSERTED) or a removal (REMOVED). The collection itself
 * is the event source.
 */
package com.tf.drawing;

import java.util.EventObject;

/**
 * A shape inserted into (type 0) or removed from (type 1) a {@link ShapeCollection}.
 */
public class ShapeListChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** type of an inserted shape */
    public static final int INSERTED = 0;
    /** type of a removed shape */
    public static final int REMOVED = 1;

    /** the shape inserted or removed */
    public final IShape oldShape;
    /** the position of the shape in the collection */
    public final int index;
    /** 0 inserted, 1 removed */
    public final int type;

    /**
     * type is stored as given and is not checked against INSERTED or REMOVED.
     */
    public ShapeListChangeEvent(ShapeCollection source, IShape shape, int index, int type) {
        super(source);
        this.oldShape = shape;
        this.index = index;
        this.type = type;
    }

    /**
     * @return the collection that changed
     */
    public ShapeCollection getCollection() {
        return (ShapeCollection) getSource();
    }
}
