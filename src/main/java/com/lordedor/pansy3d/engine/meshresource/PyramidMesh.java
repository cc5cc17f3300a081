/*
 * Builds a four-faced pyramid with its apex at (0,30,0) and a triangular base at y=-30. Each face
 * has its own three vertices, so the indices run 0 to 11 in order. Each face normal comes from the
 * cross product of two edges and is copied to all three vertices of that face. Positions, normals,
 * texture coordinates and indices are uploaded together at the end of initialize.
 */
package com.lordedor.pansy3d.engine.meshresource;

import android.content.Context;
import com.lordedor.pansy3d.engine.common.Vector3;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;

public final class PyramidMesh extends VertexBuffer
{


    public PyramidMesh()
    {

    }

    @Override
    public void initialize(Context context)
    {
        final int numberOfSides = 4;
        final int numberOfVertices = 3*numberOfSides;
        final int face_vertices = 3;

        //four triangles of three vertices each
        vertexCount = numberOfVertices;
        // indexCount is the face count (4), not the 12 entries of pyramidIndices. The normal loop
        // counts faces with it, so a value of 5 would read index 12 and overrun the array.
        indexCount = numberOfSides;

        //Four triangular faces
        final float pyramidVertex[] =
                {
                        0.0f,   30.0f, 0.0f,
                        -30.0f, -30.0f, -30.0f,
                        0.0f, -30.0f, 30.0f,

                        0.0f,   30.0f, 0.0f,
                        0.0f, -30.0f, 30.0f,
                        30.0f, -30.0f, -30.0f,

                        0.0f,   30.0f, 0.0f,
                        -30.0f, -30.0f, -30.0f,
                        30.0f, -30.0f, -30.0f,

                        0.0f, -30.0f, 30.0f,
                        30.0f, -30.0f, -30.0f,
                        -30.0f, -30.0f, -30.0f,
                };

        //Per-vertex normals, each has 3 coordinates
        float[] normals = new float[vertexCount * 3];

        //One UV pair per vertex.
        float uvs[] =  {0.5f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f,
                        0.5f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f,
                        0.5f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f,
                        0.5f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

        //four triangles of a pyramid, each having three indices
        final short pyramidIndices[] = {
                0, 1, 2,
                3, 4, 5,
                6, 7, 8,
                9, 10, 11,
        };

        //Generate and set per-vertex normals for each face
        for (int i = 0; i < indexCount; ++i)
        {
            // The vertex index times 3 (face_vertices) gives that vertex's x offset in the flat
            // position array.
            Vector3 v1 = new Vector3(pyramidVertex[pyramidIndices[i * 3 + 0] * face_vertices + 0], pyramidVertex[pyramidIndices[i * 3 + 0] * face_vertices + 1], pyramidVertex[pyramidIndices[i * 3 + 0] * face_vertices + 2]);
            Vector3 v2 = new Vector3(pyramidVertex[pyramidIndices[i * 3 + 1] * face_vertices + 0], pyramidVertex[pyramidIndices[i * 3 + 1] * face_vertices + 1], pyramidVertex[pyramidIndices[i * 3 + 1] * face_vertices + 2]);
            Vector3 v3 = new Vector3(pyramidVertex[pyramidIndices[i * 3 + 2] * face_vertices + 0], pyramidVertex[pyramidIndices[i * 3 + 2] * face_vertices + 1], pyramidVertex[pyramidIndices[i * 3 + 2] * face_vertices + 2]);
            Vector3 vec1 = new Vector3();
            Vector3 vec2 = new Vector3();
            Vector3 normal = new Vector3();
            // The normal is (v2-v1) x (v3-v1), so it follows the winding: swapping two vertices of
            // a face flips it. Face 0 gives (-3600, 900, 1800) before normalizing.
            Vector3.subtract(vec1, v2, v1);
            Vector3.subtract(vec2, v3, v1);
            Vector3.cross(normal, vec1, vec2);
            normal.normalize();
            for (int vertex = 0; vertex < 3; vertex++) {
                // The slot (i*3+vertex)*3 matches the position layout, so each vertex of face i
                // gets that face's unit normal.
                normals[(i * 3) * 3 + vertex * 3 + 0] = normal.x;
                normals[(i * 3) * 3 + vertex * 3 + 1] = normal.y;
                normals[(i * 3) * 3 + vertex * 3 + 2] = normal.z;
            }
        }

        //Bind the vertices to their new VBOs
        setPositions(pyramidVertex);
        setNormals(normals);
        // Each face's first vertex gets (0.5,0) and the other two get (0,1) and (1,1), so all four
        // faces show the same texture triangle.
        setTexCoords(uvs);
        setIndices(pyramidIndices);
    }

}
