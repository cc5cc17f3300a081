/*
 * Subclasses say how to build the buffer; vertexBuffer starts null.
 */
package com.lordedor.pansy3d.engine.resourcemanager;

/** A named mesh of MeshCache: builds its vertex buffer once, on first request. */
public abstract class MeshSource {
    public VertexBuffer vertexBuffer;

    public abstract VertexBuffer createBuffer();
}
