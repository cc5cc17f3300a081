/*
 * A plain mutable point record: x and y are view coordinates and time is the sample time in
 * milliseconds, with no checks on any of them.
 */
package com.tf.thinkdroid.recognize.gesture.graphic;

/**
 * One point of a pen stroke: its position in the view and the time it was taken (ms).
 */
public class GraphicGroup {
    public float x;
    public float y;
    public long time;

    public GraphicGroup(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
