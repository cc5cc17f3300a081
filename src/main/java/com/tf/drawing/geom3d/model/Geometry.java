package com.tf.drawing.geom3d.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds vertex lists and point list paths.
 */
public final class Geometry {

    /**
     * Primary vertices.
     */
    public List<Vertex> primaryVertices;

    /**
     * All vertices added through <code>addVertex()</code>.
     */
    public List<Vertex> vertices;

    /**
     * Point lists of the paths.
     */
    public List<PointList> paths;

    /**
     * Constructor.
     */
    public Geometry() {
        this.primaryVertices = new ArrayList<Vertex>();
        // Only vertices is filled by addVertex(); primaryVertices is populated directly by
        // callers.
        this.vertices = new ArrayList<Vertex>();
        this.paths = new ArrayList<PointList>();
    }

    /**
     * Adds a new vertex.
     *
     * @param newVertex the vertex to be added.
     */
    public final void addVertex(Vertex newVertex) {
        this.vertices.add(newVertex);
    }
}
