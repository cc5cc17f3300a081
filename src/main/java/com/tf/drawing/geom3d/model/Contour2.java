package com.tf.drawing.geom3d.model;

import java.util.List;

/**
 * A point list of vertices together with its triangles.
 */
public final class Contour2 extends PointList { // should contain only Vertex

    /**
     * A list of inner triangles.
     */
    public List<Triangle> triangles;

    /**
     * Convenience method.
     *
     * @return a deep copy of this Contour2.
     */
    @Override
    public final PointList copy() {
        return this.deepCopy();
    }

    /**
     * Convenience method to get a clone of this object.
     *
     * @return a deep copy of this object.
     */
    @Override
    public final Object clone() {
        return this.deepCopy();
    }

    /** Appends a vertex. */
    public final void addVertex(Vertex vertex) {
        this.points.add(vertex);
    }

    /**
     * @param position the place in the list (wraps around, as get)
     * @return the vertex there
     */
    public final Vertex getVertex(int position) {
        return (Vertex) get(position);
    }

    /** Removes the vertex (the same instance). */
    public final void removeVertex(Vertex vertex) {
        for (int i = 0, n = this.points.size(); i < n; i++) {
            if (this.points.get(i) == vertex) {
                this.points.remove(i);
                return;
            }
        }
    }

    /** Puts the vertex at the given place, in place of the one there. */
    public final void replaceVertex(int position, Vertex vertex) {
        this.points.set(position, vertex);
    }

    /**
     * Convenience method.
     *
     * @param index of Vertex to find.
     * @return Vertex with the specified index within this Contour2, or null if there is none.
     */
    public final Vertex findVertex(int index) {

        for (int i = 0, n = this.points.size(); i < n; i++) {
            // The cast throws ClassCastException if a point that is not a Vertex was added.
            Vertex v = (Vertex) this.points.get(i);
            // Returns the first match, so duplicate indices hide later vertices.
            if (v.index == index) {
                return v;
            }
        }

        return null;
    }

    /**
     * Returns a deep copy of this Contour2.
     *
     * @return a deep copy of this Contour2.
     */
    private Contour2 deepCopy() {

        Contour2 another = new Contour2();

        for (int i = 0, n = this.points.size(); i < n; i++) {
            // The triangles list is not copied; it stays null in the copy.
            another.add(this.points.get(i).duplicate());
        }

        return another;
    }
}
