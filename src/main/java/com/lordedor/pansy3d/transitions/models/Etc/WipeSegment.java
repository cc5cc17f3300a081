/*
 * Holds one triangle of the clock wipe: its position and texture buffers, the alpha that
 * ClockWipeModel.setScale sets, and a draw step that uses the owning model's program and attribute
 * handles. computeTexCoords supplies the edge points from which setViewport builds each triangle.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;

import java.nio.FloatBuffer;

final class WipeSegment
{
    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;
    ModelTransform transform;
    public float alpha;
    int vertexCount;
    int texCoordCount;
    int index;
    final ClockWipeModel owner;

    WipeSegment(final ClockWipeModel owner) {
        super();
        this.owner = owner;
        this.transform = new ModelTransform();
        this.vertexCount = 12;
        this.texCoordCount = 12;
        this.index = 0;
    }

    // point on the edge of the unit square for the given segment, walking clockwise from the top centre
    static float[] computeTexCoords(final int segment) {
        final float[] array = { 0.0f, 0.0f };
        // With 360 segments each of eight runs has 45 points and step 1/45; runs 0 and 7 cover the
        // top edge, 1 and 2 the right, 3 and 4 the bottom, 5 and 6 the left. Segment 50 is run 1,
        // offset 5, giving (1, 1 - 5/45, about 0.889).
        final int perSide = ClockWipeModel.segmentCount / 8;
        // x starts at 1, so runs 1 and 2, which set only y, stay on the right edge.
        float x = 1.0f;
        final float step = 1.0f / perSide;
        int side;
        int offset;
        // A negative segment skips the switch and returns (0, 0), the centre.
        if (segment < 0) {
            side = -1;
            offset = 0;
        }
        else {
            side = segment / perSide;
            offset = segment % perSide;
        }
        if (side >= 0) {
            float y;
            switch (side) {
                case -1: {
                    y = 0.0f;
                    x = 0.0f;
                    break;
                }
                case 0: {
                    x = offset * step;
                    y = 1.0f;
                    break;
                }
                case 1: {
                    y = 1.0f - offset * step;
                    break;
                }
                case 2: {
                    y = 0.0f - offset * step;
                    break;
                }
                case 3: {
                    x = 1.0f - offset * step;
                    y = -1.0f;
                    break;
                }
                case 4: {
                    x = 0.0f - offset * step;
                    y = -1.0f;
                    break;
                }
                case 5: {
                    y = -1.0f + offset * step;
                    x = -1.0f;
                    break;
                }
                case 6: {
                    y = offset * step;
                    x = -1.0f;
                    break;
                }
                case 7: {
                    x = offset * step + -1.0f;
                    y = 1.0f;
                    break;
                }
                // Segment 360 (run 8) lands here at (0, 1), the start point, closing the ring for
                // the last triangle.
                default: {
                    y = 1.0f;
                    x = 0.0f;
                    break;
                }
            }
            array[0] = x;
            array[1] = y;
        }
        return array;
    }

    final void draw(final Texture texture) {
        // Expects the owner's primaryProgram to be begun with its uniforms set, as
        // ClockWipeModel.applyScene does.
        this.owner.primaryProgram.bindTexture(texture, 0);
        ShaderProgram.setVertexAttribPointer(this.owner.positionHandle, 3, this.vertexBuffer);
        ShaderProgram.setVertexAttribPointer(this.owner.texCoordHandle, 2, this.texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, this.vertexCount);
    }
}
