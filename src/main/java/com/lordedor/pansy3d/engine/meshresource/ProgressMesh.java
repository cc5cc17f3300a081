/*
 * Builds a square progress fill on the z=0 plane. A walk steps around the square with corners at
 * (±1,±1), starting at top centre (0,1), and each pair of neighbouring walk points forms a
 * triangle with the origin, so only the swept part has area. sweepForward and sweepBackward walk
 * the perimeter in opposite directions, sweepSymmetric grows two mirrored halves from the top
 * toward (0,-1), and initialize draws the whole loop. Every method sets segmentCount, vertexCount
 * and indexCount itself before rebuilding positions and texture coordinates through setPositions
 * and setTexCoords, so the methods may be called in any order.
 */
package com.lordedor.pansy3d.engine.meshresource;

import android.content.Context;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;

public final class ProgressMesh extends VertexBuffer
{
    /**
     * Number of fan triangles. Each method overwrites it before use (500, or 1100 in
     * sweepSymmetric), so it only reflects the latest rebuild.
     */
    private int segmentCount =500;

    public ProgressMesh()
    {

    }

    /**
     * Walk points are made for steps 0 through floor(progress), capped at 500 points, and 360
     * steps close the loop: progress 90 ends at the right-edge midpoint (1,0). The method returns
     * {second-to-last x, y, last x, y}. Progress 0 returns {-2,-2,0,1}, and a negative progress
     * returns all -2.
     */
    public float[] sweepForward(float progress)
    {
        segmentCount = 500;
        vertexCount = segmentCount*3*3;
        indexCount = segmentCount;

        int vertex = 0;
        // -2 lies outside the [-1,1] square, so it marks a slot that no walk point has filled.
        float prev[] = {-2.0f,-2.0f,-2.0f,-2.0f};
        float[] circlePoints = new float[(segmentCount + 1) * 3];
        float x=0, y=0;
        for(int i=3;i<(segmentCount + 1) * 3;i+=3)
        {
            // vertex only advances inside this branch, so once progress falls below it, every
            // later point is skipped and stays at the origin. Those points turn the rest of the
            // fan into zero-area triangles.
            if(progress>=vertex)
            {
                int direction = 0;
                int distance = 0;
                if(vertex<=0)
                {
                    // 0, 0
                }
                else
                {
                    // Eight runs of 45 steps each cover half an edge. For example, step 100 gives
                    // direction 2 and distance 10, which maps to (1,-0.22).
                    direction = vertex/45;
                    distance = vertex%45;
                }

                // The runs go along the top edge toward +x, down x=1, back along y=-1, up x=-1,
                // and along y=1 to step 360, which returns to (0,1). Steps 361 to 404 repeat
                // (0,1), and later steps fall to the origin.
                switch(direction)
                {
                    case 0: x= distance*0.022f;    y=1; break;
                    case 1: x=1;                    y=1-distance*0.022f; break;
                    case 2: x=1;                    y=0-distance*0.022f; break;
                    case 3: x=1-distance*0.022f;       y=-1; break;
                    case 4: x=0-distance*0.022f;       y=-1; break;
                    case 5: x=-1;                   y=-1+distance*0.022f; break;
                    case 6: x=-1;                   y=distance*0.022f; break;
                    case 7: x=-1+distance*0.022f;      y=1; break;
                    case 8: x=0;                    y=1; break;
                    default: x=0;                   y=0; break;
                }

                {

                    // Values beyond ±0.95 snap to ±1. At distance 44, the 0.022 steps reach only
                    // 0.968, which becomes 1, so each run ends on a corner. The first steps after
                    // a corner, such as 1-0.022 = 0.978, snap onto that corner too.
                    if (x > +0.95) {
                        x = 1.0f;
                    } else if (x < -0.95) {
                        x = -1.0f;
                    }

                    if (y > +0.95) {
                        y = 1.0f;
                    } else if (y < -0.95) {
                        y = -1.0f;
                    }
                }

                circlePoints[i]   = x;
                circlePoints[i+1] = y;
                circlePoints[i+2] = 0.0f;
                vertex++;


                // The first point has no predecessor; each later point first moves the last point
                // into slots 0 and 1. The -2 written there is replaced on the next two lines.
                if(prev[2]==-2.0f)
                {

                }
                else
                {
                    prev[0]=prev[2];
                    prev[1]=prev[3];

                    prev[2]=-2.000f;//x
                    prev[3]=-2.000f;//y
                }
                prev[2]=x;
                prev[3]=y;
            }
        }


        //Make triangles.
        float[] circleVertex = new float[segmentCount*3*3];
        for(int i = 0 ; i < segmentCount ; i++)
        {
            // Triangle i is the origin plus points i+1 and i+2, and point 0 is never read. The
            // last triangle stays all zeros because its third vertex would be point 501 at index
            // 1503, past the 1503-float array.
            if(segmentCount-1 == i) {

            }
            else{
                circleVertex[i * 9 ] = 0.0f;
                circleVertex[(i * 9) + 1] = 0.0f;
                circleVertex[(i * 9) + 2] = 0.0f;
                circleVertex[(i * 9) + 3] = circlePoints[(i+1) * 3];
                circleVertex[(i * 9) + 4] = circlePoints[(i+1) * 3 + 1];
                circleVertex[(i * 9) + 5] = circlePoints[(i+1) * 3 + 2];
                circleVertex[(i * 9) + 6] = circlePoints[(i+1) * 3 + 3 ];
                circleVertex[(i * 9) + 7] = circlePoints[(i+1) * 3 + 3 + 1];
                circleVertex[(i * 9) + 8] = circlePoints[(i+1) * 3 + 3 + 2];
            }
        }

        //step 3. Calculate UV for texture mapping.
        float[] texCoorForTexture = new float[segmentCount*3*3 * 2 / 3];
        for(int i=0;i<texCoorForTexture.length;i+=2)
        {
            // The vertex number times 3 gives the x offset. u=(x+1)/2 and v=(1-y)/2, so the corner
            // (1,1) gets (1,0) and the origin gets (0.5,0.5).
            int pointIndex = (int)( ( (i * 0.5) *3 )   );
            texCoorForTexture[i] = (float)((circleVertex[pointIndex] + 1) * 0.5);
            texCoorForTexture[i + 1] = (float)((1 - circleVertex[pointIndex + 1]) * 0.5);
        }

        setPositions(circleVertex);
        setTexCoords(texCoorForTexture);
        return prev;
    }

    /**
     * Works like sweepForward with x negated in every case, so the walk leaves (0,1) toward -x and
     * goes round the square the other way; progress 90 ends at (-1,0). The returned four values
     * use the same layout.
     */
    public float[] sweepBackward(float progress)
    {
        segmentCount = 500;
        vertexCount = segmentCount*3*3;
        indexCount = segmentCount;

        int vertex = 0;
        float prev[] = {-2.0f,-2.0f,-2.0f,-2.0f};
        float[] circlePoints = new float[(segmentCount + 1) * 3];
        float x=0, y=0;
        for(int i=3;i<(segmentCount + 1) * 3;i+=3)
        {
            if(progress>=vertex)
            {
                int direction = 0;
                int distance = 0;
                if(vertex<=0)
                {

                }
                else
                {
                    direction = vertex/45;
                    distance = vertex%45;
                }

                // Each case mirrors the matching sweepForward case across x=0; y is unchanged.
                switch(direction)
                {
                    case 0: x= -(float)distance*0.022f;    y=1; break;
                    case 1: x=-1;  y=1-distance*0.022f; break;
                    case 2: x=-1;  y=0-distance*0.022f; break;
                    case 3: x= -1+distance*0.022f;y=-1; break;
                    case 4: x= distance*0.022f;  y=-1; break;
                    case 5: x= 1;                   y=-1+distance*0.022f; break;
                    case 6: x= 1;                   y=distance*0.022f; break;
                    case 7: x= 1-distance*0.022f;y=1; break;
                    case 8: x=0;                    y=1; break;
                    default: x=0;                   y=0; break;
                }

                {

                    if (x > +0.95) {
                        x = 1.0f;
                    } else if (x < -0.95) {
                        x = -1.0f;
                    }

                    if (y > +0.95) {
                        y = 1.0f;
                    } else if (y < -0.95) {
                        y = -1.0f;
                    }
                }

                circlePoints[i]   = x;
                circlePoints[i+1] = y;
                circlePoints[i+2] = 0.0f;
                vertex++;


                // Same bookkeeping as sweepForward: slots 0 and 1 hold the previous point and
                // slots 2 and 3 the latest one.
                if(prev[2]==-2.0f)
                {

                }
                else
                {
                    prev[0]=prev[2];
                    prev[1]=prev[3];

                    prev[2]=-2.000f;//x
                    prev[3]=-2.000f;//y
                }
                prev[2]=x;
                prev[3]=y;
            }
        }


        //Make triangles.
        float[] circleVertex = new float[segmentCount*3*3];
        for(int i = 0 ; i < segmentCount ; i++)
        {
            // As in sweepForward, the final triangle stays zero so that no read goes past point
            // 500.
            if(segmentCount-1 == i) {

            }
            else{
                circleVertex[i * 9 ] = 0.0f;
                circleVertex[(i * 9) + 1] = 0.0f;
                circleVertex[(i * 9) + 2] = 0.0f;
                circleVertex[(i * 9) + 3] = circlePoints[(i+1) * 3];
                circleVertex[(i * 9) + 4] = circlePoints[(i+1) * 3 + 1];
                circleVertex[(i * 9) + 5] = circlePoints[(i+1) * 3 + 2];
                circleVertex[(i * 9) + 6] = circlePoints[(i+1) * 3 + 3 ];
                circleVertex[(i * 9) + 7] = circlePoints[(i+1) * 3 + 3 + 1];
                circleVertex[(i * 9) + 8] = circlePoints[(i+1) * 3 + 3 + 2];
            }
        }


        //step 3. Calculate UV for texture mapping.
        float[] texCoorForTexture = new float[segmentCount*3*3 * 2 / 3];
        for(int i=0;i<texCoorForTexture.length;i+=2)
        {
            int pointIndex = (int)( ( (i * 0.5) *3 )   );
            texCoorForTexture[i] = (float)((circleVertex[pointIndex] + 1) * 0.5);
            texCoorForTexture[i + 1] = (float)((1 - circleVertex[pointIndex + 1]) * 0.5);
        }

        //Bind the vertices to their new VBOs
        setPositions(circleVertex);
        setTexCoords(texCoorForTexture);

        // Entries are still -2 when fewer than two points were generated.
        return prev;
    }

    /**
     * Grows two mirrored halves from the top centre (0,1). Step k writes (-x,y) to point 548-k and
     * (x,y) to point 551+k, so points 549, 550 and 1100 stay at the origin. Each half spends 90
     * steps on every half edge, so at progress 360 both halves reach (0,-1) and the square is
     * full. The method returns the left half's second-to-last and last points in slots 0 to 3 and
     * the right half's in slots 4 to 7, with -2 marking unset.
     */
    public float[] sweepSymmetric(float progress)
    {
        segmentCount = 1100;
        vertexCount = segmentCount*3*3;
        indexCount = segmentCount;

        int vertex = 0;
        float prev[] = {-2.0f,-2.0f,-2.0f,-2.0f,-2.0f,-2.0f,-2.0f,-2.0f};
        float[] circlePoints = new float[(segmentCount + 1) * 3];
        float x=0, y=0;
        for(int i=3;i<(segmentCount + 1) * 3;i+=3)
        {
            // The loop stops once i reaches 1650, half the float count, after 549 iterations.
            // Without this stop, the left-half index 1650-i-3 would go negative.
            if(segmentCount*3/2<=i)
            break;
            if(progress>=vertex)
            {
                int direction = 0;
                int distance = 0;
                if(vertex<=0)
                {

                }
                else
                {
                    // Runs are 90 steps of exactly 1/90, so each run ends one step short of the
                    // next corner and the following run starts on it; no snapping is needed. The
                    // largest step, 548, gives direction 6, so every step matches a case.
                    direction = vertex/90;
                    distance = vertex%90;
                }

                // The right half runs along the top edge toward +x, down x=1 and back along y=-1
                // to (0,-1) at step 360; for example, step 135 gives (1,0.5). Steps 361 to 449
                // stay at (0,-1), and steps from 450 on fall to the origin.
                switch(direction)
                {
                    case 0: x= 0+1/90.0f*distance;    y=1; break;//00~90
                    case 1: x=1;  y=0+(1-1/90.0f*distance); break;
                    case 2: x=1;  y=0-(1/90.0f*distance); break;
                    case 3: x=1-(1/90.0f*distance);y=-1; break;
                    case 4: x= 0;  y=-1; break;
                    case 5: x= 0;                   y=0; break;
                    case 6: x= 0;                   y=0; break;

                }

                // both halves are mirrored around the middle of the point array
                circlePoints[segmentCount*3/2-i-3]   = -x;
                circlePoints[segmentCount*3/2-i-2] = y;
                circlePoints[segmentCount*3/2-i-1] = 0.0f;

                // The right half fills upward from point 551, with x and y kept as computed, which
                // mirrors the left half across the vertical axis.
                circlePoints[segmentCount*3/2+i]   = x;
                circlePoints[segmentCount*3/2+i+1] = y;
                circlePoints[segmentCount*3/2+i+2] = 0.0f;
                vertex++;

                // Slots 0 to 3 track the left half, holding the values just written with x
                // negated.
                if(prev[2]==-2.0f)
                {

                }
                else
                {
                    prev[0]=prev[2];
                    prev[1]=prev[3];

                    prev[2]=-2.0f;//x
                    prev[3]=-2.0f;//y
                }
                prev[2]=circlePoints[segmentCount*3/2-i-3];
                prev[3]=circlePoints[segmentCount*3/2-i-2];

                // Slots 4 to 7 track the right half the same way, keyed on the last right-half y.
                if(prev[7]==-2.0f)
                {

                }
                else
                {
                    prev[4]=prev[6];
                    prev[5]=prev[7];

                    prev[6]=-2.0f;//x
                    prev[7]=-2.0f;//y
                }
                prev[6]=circlePoints[segmentCount*3/2+i];
                prev[7]=circlePoints[segmentCount*3/2+i+1];

            }
        }


        float[] circleVertex = new float[segmentCount*3*3];
        for(int i = 0 ; i < segmentCount ; i++)
        {
            // Triangle 1099 stays zero because point 1101 would pass the 3303-float array.
            // Triangles 547 to 549 touch the unwritten points 549 and 550 and have no area, so the
            // two halves meet only where both hold (0,1).
            if(segmentCount-1 == i) {

            }
            else{
                circleVertex[i * 9 ] = 0.0f;
                circleVertex[(i * 9) + 1] = 0.0f;
                circleVertex[(i * 9) + 2] = 0.0f;
                circleVertex[(i * 9) + 3] = circlePoints[(i+1) * 3];
                circleVertex[(i * 9) + 4] = circlePoints[(i+1) * 3 + 1];
                circleVertex[(i * 9) + 5] = circlePoints[(i+1) * 3 + 2];
                circleVertex[(i * 9) + 6] = circlePoints[(i+1) * 3 + 3 ];
                circleVertex[(i * 9) + 7] = circlePoints[(i+1) * 3 + 3 + 1];
                circleVertex[(i * 9) + 8] = circlePoints[(i+1) * 3 + 3 + 2];
            }
        }

        //step 3. Calculate UV for texture mapping.
        float[] texCoorForTexture = new float[segmentCount*3*3 * 2 / 3];
        for(int i=0;i<texCoorForTexture.length;i+=2)
        {
            // The mapping is the same as in the other sweeps, applied to 3300 vertices.
            int pointIndex = (int)( ( (i * 0.5) *3 )   );
            texCoorForTexture[i] = (float)((circleVertex[pointIndex] + 1) * 0.5);
            texCoorForTexture[i + 1] = (float)((1 - circleVertex[pointIndex + 1]) * 0.5);
        }

        //Bind the vertices to their new VBOs
        setPositions(circleVertex);
        setTexCoords(texCoorForTexture);
        return prev;
    }

    /**
     * Draws the full square once, walking as sweepBackward does with progress fixed at 360. Steps
     * 0 to 360 fill points 1 to 361, the last one back at (0,1), and points 362 to 500 stay at the
     * origin. The Context argument is not read.
     */
    @Override
    public void initialize(Context context)
    {

        //Start drawing a circle
        segmentCount = 500;
        vertexCount = segmentCount*3*3;
        indexCount = segmentCount;

        int vertex = 0;
        float prev[] = {-2.0f,-2.0f,-2.0f,-2.0f};
        float[] circlePoints = new float[(segmentCount + 1) * 3];
        float x=0, y=0;
        for(int i=3;i<(segmentCount + 1) * 3;i+=3)
        {
            // 360 is the step count of one complete loop, so every run of the walk is drawn.
            if(360>=vertex)
            {
                int direction = 0;
                int distance = 0;
                if(vertex<=0)
                {
                    // 0, 0
                }
                else
                {
                    direction = vertex/45;
                    distance = vertex%45;
                }

                switch(direction)
                {
                    case 0: x= -(float)distance*0.022f;    y=1; break;
                    case 1: x=-1;  y=1-distance*0.022f; break;
                    case 2: x=-1;  y=0-distance*0.022f; break;
                    case 3: x= -1+distance*0.022f;y=-1; break;
                    case 4: x= distance*0.022f;  y=-1; break;
                    case 5: x= 1;                   y=-1+distance*0.022f; break;
                    case 6: x= 1;                   y=distance*0.022f; break;
                    case 7: x= 1-distance*0.022f;y=1; break;
                    case 8: x=0;                    y=1; break;
                    default: x=0;                   y=0; break;
                }

                {

                    if (x > +0.95) {
                        x = 1.0f;
                    } else if (x < -0.95) {
                        x = -1.0f;
                    }

                    if (y > +0.95) {
                        y = 1.0f;
                    } else if (y < -0.95) {
                        y = -1.0f;
                    }
                }

                circlePoints[i]   = x;
                circlePoints[i+1] = y;
                circlePoints[i+2] = 0.0f;
                vertex++;


                if(prev[2]==-2.0f)
                {

                }
                else
                {
                    prev[0]=prev[2];
                    prev[1]=prev[3];

                    prev[2]=-2.000f;//x
                    prev[3]=-2.000f;//y
                }
                prev[2]=x;
                prev[3]=y;
            }
        }


        //Make triangles.
        float[] circleVertex = new float[segmentCount*3*3];
        for(int i = 0 ; i < segmentCount ; i++)
        {
            // As in the sweeps, the last triangle stays zero so that no read goes past point 500.
            if(segmentCount-1 == i) {

            }
            else{
                circleVertex[i * 9 ] = 0.0f;
                circleVertex[(i * 9) + 1] = 0.0f;
                circleVertex[(i * 9) + 2] = 0.0f;
                circleVertex[(i * 9) + 3] = circlePoints[(i+1) * 3];
                circleVertex[(i * 9) + 4] = circlePoints[(i+1) * 3 + 1];
                circleVertex[(i * 9) + 5] = circlePoints[(i+1) * 3 + 2];
                circleVertex[(i * 9) + 6] = circlePoints[(i+1) * 3 + 3 ];
                circleVertex[(i * 9) + 7] = circlePoints[(i+1) * 3 + 3 + 1];
                circleVertex[(i * 9) + 8] = circlePoints[(i+1) * 3 + 3 + 2];
            }
        }

        //step 3. Calculate UV for texture mapping.
        float[] texCoorForTexture = new float[segmentCount*3*3 * 2 / 3];
        for(int i=0;i<texCoorForTexture.length;i+=2)
        {
            int pointIndex = (int)( ( (i * 0.5) *3 )   );
            texCoorForTexture[i] = (float)((circleVertex[pointIndex] + 1) * 0.5);
            texCoorForTexture[i + 1] = (float)((1 - circleVertex[pointIndex + 1]) * 0.5);
        }

        //Bind the vertices to their new VBOs
        setPositions(circleVertex);
        setTexCoords(texCoorForTexture);
    }

    /**
     * Does nothing; this mesh provides only positions and texture coordinates.
     */
    @Override
    public void onProgramBound(ShaderProgram program)
    {
    }
}
