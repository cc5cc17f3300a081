/*
 * Builds a cube spanning -1 to 1 on each axis as 36 unindexed vertices. One face at z=+1 is stored
 * once and copied six times through rotation matrices: four turns about Y give the sides, and two
 * about X give the top and bottom. Every face gets the same texture coordinates, so each shows the
 * whole texture.
 */
package com.lordedor.pansy3d.engine.meshresource;

import android.content.Context;
import android.opengl.Matrix;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;

final public class CubeMesh extends VertexBuffer {

    /**
     * The vertices below are computed from these values when the object is built: size sets the
     * half-edge length and offset shifts x, y and z equally.
     */
    final float size = 1, offset = 0;
    // Base face (z = +1) as two triangles, homogeneous coordinates
    float[] vertices = {
            -size + offset, +size + offset, +size + offset, 1, // 0
            +size + offset, +size + offset, +size + offset, 1, // 1
            -size + offset, -size + offset, +size + offset, 1, // 2
            +size + offset, +size + offset, +size + offset, 1, // 1
            +size + offset, -size + offset, +size + offset, 1, // 3
            -size + offset, -size + offset, +size + offset, 1, // 2
    };

    /**
     * One u,v pair per base vertex, in the same order: corner (-1,+1) gets (0,0) and corner
     * (+1,-1) gets (1,1), so v grows toward negative y.
     */
    float[] texCoords2 = { 0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 0, 1,};
    
    public CubeMesh() {
    }

    
    @Override
    public final void initialize(Context context) {
        this.vertexCount = 36;
        this.indexCount = 12;
        int i, y, z;
        // Each face fills 18 floats here and 12 in texCoords, so face f starts at f*18 and f*12.
        float[] positions = new float[this.vertexCount * 3];
        float[] texCoords = new float[this.vertexCount * 2];
        float[] rotations = new float[16];
        float[] rotated = new float[4];
        
        // Side faces: base face rotated around the Y axis
        for (y = 0; y < 4; ++y) {
            Matrix.setIdentityM(rotations, 0);
            Matrix.rotateM(rotations, 0, 90 * y, 0f, 1f, 0f);
            for (i = 0; i < 6; ++i) {
                Matrix.multiplyMV(rotated, 0, rotations, 0, vertices, i * 4);
                for (z = 0; z < 3; ++z) {
                    positions[y * 6 * 3 + i * 3 + z] = rotated[z];
                }
            }
        }

        // Top and bottom faces: base face rotated around the X axis
        for (y = 0; y < 2; ++y) {
            Matrix.setIdentityM(rotations, 0);
            // Angles 90 and 270 carry the z=+1 face to y=-1 and y=+1, which fill face slots 4 and
            // 5.
            Matrix.rotateM(rotations, 0, y * 180 + 90, 1f, 0f, 0f);
            for (i = 0; i < 6; ++i) {
                Matrix.multiplyMV(rotated, 0, rotations, 0, vertices, i * 4);
                for (z = 0; z < 3; ++z) {
                    positions[(y + 4) * 6 * 3 + i * 3 + z] = rotated[z];
                }
            }
        }


        for (z = 0; z < 6; ++z) {
            for (i = 0; i < 12; ++i) {
                texCoords[z * 6 * 2 + i] = texCoords2[i];
            }
        }
        setPositions(positions);
        setTexCoords(texCoords);
    }
    
    @Override
    public final void onProgramBound(ShaderProgram program) {
    }
    
}
