/*
 * Recognizes a drawn gesture with the GestureRecog engine and turns the engine's class id into a
 * gesture code. The static feedStrokes clears StrokeEncoder's shared static buffer and fills it
 * from a Gesture2. recognize then hands that buffer to the engine and stores the mapped code in
 * the result field, so feedStrokes must run first. The public recognizer field must hold an engine
 * before recognize is called.
 */
package com.tf.thinkdroid.recognize.gesture;

import com.sinovoice.GestureRecog.GestureRecog;
import com.tf.thinkdroid.recognize.gesture.graphic.Gesture2;

public final class GestureRecognizer2
{
    private static GestureRecognizer2 instance;
    public boolean ready = false;
    public GestureRecog recognizer;
    static final Object LOCK = new Object();
    byte[] buffer;
    int result = -1;

    /**
     * Creates the instance on the first call; the block locks on LOCK, so two threads making that
     * first call at the same time cannot each build one.
     */
    public static GestureRecognizer2 getInstance()
    {
        synchronized (LOCK)
        {
            if (instance == null)
            {
                instance = new GestureRecognizer2();
            }
        }
        return instance;
    }

    // Maps the recognizer's class id to a gesture type code.
    public final boolean recognize()
    {
        // Room for 51 candidate ids; this local hides the result field, which is why the mapping
        // below writes this.result.
        short[] result = new short[51];
        int count = recognizer.HZCharacterRecognize(StrokeEncoder.buffer, result);
        if (count > 0)
        {
            // Only the first candidate is used, and it is compared as text: an id of 12 becomes
            // "12" and sets this.result to 24, while 35 and 36 both give 13.
            String code = "" + result[0];
            if ((code.equals("1")) || (code.equals("2"))) this.result = 0;
            else if ((code.equals("3")) || (code.equals("4"))) this.result = 2;
            else if ((code.equals("5")) || (code.equals("6"))) this.result = 5;
            else if ((code.equals("7")) || (code.equals("8"))) this.result = 4;
            else if ((code.equals("9")) || (code.equals("10"))) this.result = 8;
            else if ((code.equals("11"))) this.result = 19;
            else if ((code.equals("12")) || (code.equals("13"))) this.result = 24;
            else if ((code.equals("14"))) this.result = 21;
            else if ((code.equals("15")) || (code.equals("16")) || (code.equals("17")) || (code.equals("18"))) this.result = 1;
            else if ((code.equals("19")) || (code.equals("20"))) this.result = 3;
            else if ((code.equals("21")) || (code.equals("22"))) this.result = 6;
            else if ((code.equals("23")) || (code.equals("24"))) this.result = 7;
            else if ((code.equals("25")) || (code.equals("26")) || (code.equals("27")) || (code.equals("28"))) this.result = 9;
            else if ((code.equals("29")) || (code.equals("30"))) this.result = 10;
            else if ((code.equals("31")) || (code.equals("32"))) this.result = 11;
            else if ((code.equals("33")) || (code.equals("34"))) this.result = 12;
            else if ((code.equals("35"))) this.result = 13;
            else if ((code.equals("36"))) this.result = 13;
            else if ((code.equals("37")) || (code.equals("38"))) this.result = 15;
            else if ((code.equals("39")) || (code.equals("40"))) this.result = 14;
            else if ((code.equals("41")) || (code.equals("42"))) this.result = 16;
            else if ((code.equals("43")) || (code.equals("44"))) this.result = 17;
            else if ((code.equals("45")) || (code.equals("46"))) this.result = 18;
            else if ((code.equals("47")) || (code.equals("48"))) this.result = 20;
            else if ((code.equals("49"))) this.result = 22;
            else if ((code.equals("50"))) this.result = -1;
            else
            {
                this.result = -1;
            }
            // Returns true whenever the engine found any candidate, even when the id mapped to -1
            // (id 50, or any id outside 1 to 50).
            return true;
        }
        else
            return false;
    }

    public static void reset()
    {
    }

    /**
     * Static, so it writes the one buffer shared by every caller; clearing first puts the end
     * marker at the start, so a gesture with no strokes encodes as empty rather than leaving the
     * previous gesture in the buffer.
     */
    public static void feedStrokes(Gesture2 gesture2)
    {
        StrokeEncoder.clearBuffer();
        StrokeEncoder.encodeStrokes(gesture2);
    }
}
