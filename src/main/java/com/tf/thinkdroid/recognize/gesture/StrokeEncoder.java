/*
 * Packs a Gesture2's strokes into a fixed static short buffer of x, y pairs, which
 * GestureRecognizer2 passes to its engine. clearBuffer marks the buffer empty, and encodeStrokes
 * overwrites it from the start.
 */
package com.tf.thinkdroid.recognize.gesture;

import com.tf.thinkdroid.recognize.gesture.graphic.Gesture2;
import com.tf.thinkdroid.recognize.gesture.graphic.GraphicGroup;
import com.tf.thinkdroid.recognize.gesture.graphic.Stroke;

public final class StrokeEncoder
{
    /**
     * Shared by all callers and sized so that the cap below fits: the last possible writes land at
     * indices 1020 and 1021.
     */
    protected static short[] buffer = new short[1022];

    // Writes x, y pairs; each stroke ends with (-1, 0) and the data ends with (-1, -1).
    public static boolean encodeStrokes(Gesture2 gesture)
    {
        if (gesture != null)
        {
            if (gesture.strokes.size() > 0)
            {
                int count = 0;
                for (Stroke stroke : gesture.strokes)
                {
                    for (GraphicGroup point : stroke.points)
                    {
                        // Coordinates are truncated to int and then narrowed to short, so 12.7
                        // becomes 12.
                        buffer[(count++)] = ((short)(int)point.x);
                        buffer[(count++)] = ((short)(int)point.y);
                        // Trace of the cap: a point that leaves count at 1018 breaks the inner
                        // loop, the stroke marker fills 1018 and 1019, the outer check breaks, and
                        // the end marker fills 1020 and 1021.
                        if (count > 1016) break;
                    }
                    buffer[(count++)] = -1;
                    buffer[(count++)] = 0;
                    if (count > 1016) break;
                }
                buffer[count] = -1;
                buffer[(count + 1)] = -1;
                return true;
            }
            // With no strokes nothing is written, so the buffer keeps what it held before, such as
            // clearBuffer's end marker.
            return true;
        }
        return false;
    }

    public static void clearBuffer()
    {
        buffer[0] = -1;
        buffer[1] = -1;
    }
}
