/*
 * Feeds drawn strokes to a PenWise gesture recognizer loaded from a raw resource. getInstance
 * hands out one shared object. initialize loads the recognizer and creates a RecognitionResult and
 * an empty PenGesture. feedStrokes then copies every point of a Gesture2 into that PenGesture, so
 * initialize must succeed before feedStrokes is called. normalizeCode is a separate static mapping
 * of gesture codes.
 */
package com.tf.thinkdroid.recognize.gesture;

import android.content.Context;

import com.tf.thinkdroid.recognize.R$raw;
import com.tf.thinkdroid.recognize.gesture.graphic.Gesture2;
import com.tf.thinkdroid.recognize.gesture.graphic.GraphicGroup;
import com.tf.thinkdroid.recognize.gesture.graphic.Stroke;
import com.jaldevex.pen.core.PenGesture;
import com.jaldevex.pen.core.PenWiseRecognizer;
import com.jaldevex.pen.core.RecognitionResult;

import java.io.IOException;

public final class PenGestureRecognizer
{
    static final Object LOCK = new Object();
    private static PenGestureRecognizer instance;
    public PenGesture gesture;
    PenWiseRecognizer recognizer = null;
    RecognitionResult result;
    int index = -1;

    public static PenGestureRecognizer getInstance()
    {
        synchronized (LOCK)
        {
            if (instance == null)
            {
                instance = new PenGestureRecognizer();
            }
        }
        return instance;
    }

    public final boolean initialize(Context context)
    {
        boolean result = false;
        try
        {
            recognizer = PenWiseRecognizer.createRecognizer(context.getResources().openRawResource(R$raw.penwise_gesture));
            // Success means only that createRecognizer returned non-null; the result and gesture
            // objects are created either way, but an IOException skips them and the method returns
            // false.
            result = recognizer != null;

            this.result = new RecognitionResult(5);
            gesture = new PenGesture();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Points accumulate in the one PenGesture across calls, one stroke per Stroke, with each
     * point's x, y and time.
     */
    public final void feedStrokes(Gesture2 gesture2)
    {
        for (Stroke stroke : gesture2.strokes)
        {
            for (GraphicGroup point : stroke.points)
            {
                this.gesture.addPoint(point.x, point.y, point.time);
            }
            // Ending each stroke keeps the stroke boundaries, so two strokes are not read as one
            // continuous line.
            this.gesture.endStroke();
        }
    }

    // Codes 0..24 map to themselves, except 23 which maps to 10; anything else gives -1.
    static int normalizeCode(int code)
    {
        if (code == 0) return 0;
        if (code == 1) return 1;
        if (code == 2) return 2;
        if (code == 3) return 3;
        if (code == 4) return 4;
        if (code == 5) return 5;
        if (code == 6) return 6;
        if (code == 7) return 7;
        if (code == 8) return 8;
        if (code == 9) return 9;
        if (code == 10) return 10;
        if (code == 11) return 11;
        if (code == 12) return 12;
        if (code == 13) return 13;
        if (code == 14) return 14;
        if (code == 15) return 15;
        if (code == 16) return 16;
        if (code == 17) return 17;
        if (code == 18) return 18;
        if (code == 19) return 19;
        if (code == 20) return 20;
        if (code == 21) return 21;
        if (code == 22) return 22;
        // For example, 23 and 10 both come out as 10, while 25 or -3 come out as -1.
        if (code == 23) return 10;
        if (code == 24) return 24;
        return -1;
    }
}
