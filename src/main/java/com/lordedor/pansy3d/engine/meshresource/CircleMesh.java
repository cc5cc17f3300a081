/*
 * Builds a filled unit circle in the z=0 plane as 500 separate triangles, each made of two
 * neighbouring rim points and the origin. Every vertex gets a texture coordinate taken from its x
 * and y, so a square texture is cut to a disc. initialize fills the position and texture arrays
 * and hands them to setPositions and setTexCoords. onProgramBound does nothing.
 */
package com.lordedor.pansy3d.engine.meshresource;

import android.content.Context;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;

public final class CircleMesh extends VertexBuffer
{

    public CircleMesh()
    {

    }


    @Override
    public void initialize(Context context)
    {

        //Start drawing a circle
        int numberOfFan = 500;
        // 500 triangles of 3 vertices each; indexCount holds the triangle count, and no index
        // array is set.
        vertexCount = 500*3;
        indexCount = numberOfFan;

        /***
         * Generate a circle by concatenating triangles that share the center.
         * */

        //step 1. Generate points for circle.
        float[] circlePoints = new float[(numberOfFan + 1) * 3];
        // Starting at 3 leaves point 0 at the origin, and it is never read below. Point k lands at
        // k*0.72 degrees before conversion, so point 125 sits at 90 degrees.
        for(int i=3;i<(numberOfFan + 1) * 3;i+=3)
        {
            // degrees to radians
            double rad = (i / 3.0) * 360.0 / numberOfFan * 0.017444444444444446;

            circlePoints[i]   = (float)Math.cos(rad);
            circlePoints[i+1] = (float)Math.sin(rad);
            circlePoints[i+2] = 0.0f;
        }

        //step 2. Make triangles.
        float[] circleVertex = new float[vertexCount * 3];
        for(int i = 0 ; i < numberOfFan ; i++)
        {
            // Triangle i uses points i+1, i+2 and the origin. For i=499, point 501 would start at
            // index 1503, past the end of the 1503-float array, which is why this triangle wraps.
            if(499 == i) { // the last triangle closes the circle with the first point
                circleVertex[i * 9 ] = circlePoints[(i+1) * 3];
                circleVertex[(i * 9) + 1] = circlePoints[(i+1) * 3 + 1];
                circleVertex[(i * 9) + 2] = circlePoints[(i+1) * 3 + 2];
                circleVertex[(i * 9) + 3] = circlePoints[3];
                circleVertex[(i * 9) + 4] = circlePoints[3 + 1];
                circleVertex[(i * 9) + 5] = circlePoints[3 + 2];
                circleVertex[(i * 9) + 6] = 0.0f;
                circleVertex[(i * 9) + 7] = 0.0f;
                circleVertex[(i * 9) + 8] = 0.0f;
            }
            else{
                circleVertex[i * 9 ] = circlePoints[(i+1) * 3];
                circleVertex[(i * 9) + 1] = circlePoints[(i+1) * 3 + 1];
                circleVertex[(i * 9) + 2] = circlePoints[(i+1) * 3 + 2];
                circleVertex[(i * 9) + 3] = circlePoints[(i+1) * 3 + 3];
                circleVertex[(i * 9) + 4] = circlePoints[(i+1) * 3 + 1 + 3 ];
                circleVertex[(i * 9) + 5] = circlePoints[(i+1) * 3 + 2 + 3 ];
                circleVertex[(i * 9) + 6] = 0.0f;
                circleVertex[(i * 9) + 7] = 0.0f;
                circleVertex[(i * 9) + 8] = 0.0f;
            }
        }

        //step 3. Calculate UV for texture mapping.
        float[] texCoorForTexture = new float[circleVertex.length * 2 / 3];
        for(int i=0;i<texCoorForTexture.length;i+=2)
        {
            // i/2 is the vertex number and times 3 its x offset (i=6 gives vertex 3, index 9).
            // u=(x+1)/2 and v=(1-y)/2 put the origin at (0.5,0.5) and the rim point (0,1) at
            // (0.5,0).
            int pointIndex = (int)( ( (i * 0.5) *3 )   );
            texCoorForTexture[i] = (float)((circleVertex[pointIndex] + 1) * 0.5);
            texCoorForTexture[i + 1] = (float)((1 - circleVertex[pointIndex + 1]) * 0.5);
        }

        //Bind the vertices to their new VBOs
        setPositions(circleVertex);
        setTexCoords(texCoorForTexture);
    }

    @Override
    public void onProgramBound(ShaderProgram program) { }
}
