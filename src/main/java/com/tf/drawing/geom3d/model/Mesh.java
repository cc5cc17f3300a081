package com.tf.drawing.geom3d.model;

import com.tf.drawing.geom3d.collection.IntList;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of vertices and index triples.
 */
public final class Mesh {

    /**
     * How the indices should be interpreted.
     */
    private int kind;

    /**
     * The Index&apos;s meaning depends on its kind.
     */
    public int index;

    /**
     * The list of vertices.
     */
    public List<Point3D> points;

    /**
     * A list of indices to be matched against the vertices.
     */
    public IntList indices;

    /** the depth (z extent) the mesh takes up in front of or behind the extrusion */
    public int depth;

    /**
     * Empty constructor.
     */
    public Mesh() {
        // Kind and index both default to 0.
        this(0, 0);
    }

    /**
     * Constructor.
     *
     * @param newKind kind of indices.
     * @param newIndex The Index&apos;s meaning depends on its kind.
     */
    public Mesh(int newKind, int newIndex) {

        this.kind = newKind;
        this.index = newIndex;

        this.points = new ArrayList<Point3D>();
        this.indices = new IntList();
    }

    /**
     * Adds three new indices to this Mesh.
     *
     * @param newIndex0 first index.
     * @param newIndex1 second index.
     * @param newIndex2 third index.
     */
    public final void addIndices(int newIndex0, int newIndex1, int newIndex2) {
        // Indices are stored flat, so triangle t occupies entries 3t, 3t+1 and 3t+2 of the list.
        indices.add(newIndex0);
        indices.add(newIndex1);
        indices.add(newIndex2);
    }
}
