/*
 * Holds one reducer step as a type code and up to three vertices. The record is mutable and is
 * refilled through init, as RecordPool does.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.Vertex;

/**
 * One step of the outline reduction: for an edge collapse (type 1) v1 is the vertex that goes,
 * v2 the one that stays and v3 the third corner of the collapsing triangle.
 */
final class CollapseEvent {
    static final int EDGE_COLLAPSE = 1;
    static final int SPLIT = 2;
    /** the time limit was reached and the remaining outline was written out */
    static final int FINISHED = 5;

    int type;
    Vertex v1;
    Vertex v2;
    Vertex v3;

    CollapseEvent(int type) {
        this.type = type;
    }

    /**
     * Overwrites every field, so nothing from the previous use survives.
     */
    void init(int type, Vertex v1, Vertex v2, Vertex v3) {
        this.type = type;
        this.v1 = v1;
        this.v2 = v2;
        this.v3 = v3;
    }

    @Override
    public String toString() {
        return "CollapseEvent[type=" + type + ", " + v1 + ", " + v2 + ", " + v3 + "]";
    }
}
