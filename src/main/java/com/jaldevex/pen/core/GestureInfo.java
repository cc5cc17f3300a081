/*
 * A plain holder of a gesture's end points and bounding box, kept in public int fields that
 * callers fill and read.
 */
package com.jaldevex.pen.core;

/**
 * Where a pen gesture was drawn (PenGesture.getInfo): its start and end points and its bounds, in
 * the view's pixels.
 */
public class GestureInfo {
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int left;
    public int top;
    public int right;
    public int bottom;
}
