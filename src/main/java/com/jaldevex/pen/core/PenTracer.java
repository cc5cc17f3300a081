/*
 * Implementers get coordinates as floats and the elapsed time as an int, in the order
 * PenShape.trace calls them.
 */
package com.jaldevex.pen.core;

/**
 * Receives a shape's strokes as PenShape.trace replays them: a pen down at the start of each
 * stroke, then a move per line, each with the time elapsed since the shape began.
 */
public interface PenTracer {
    void penDown(float x, float y, int elapse);

    void penMove(float x, float y, int elapse);
}
