/*
 * Holds three floats per grid cell for StepContext to fill and read; it has no behaviour of its
 * own.
 */
package com.jaldevex.pen.core;

/**
 * One cell of StepContext's step grid: the error of matching a reference position with a compared
 * position (rad_err), and the least error accumulated from there to the path's end (reverse_error,
 * or speed_error when speed is compared).
 */
final class PenStep {
    float rad_err;
    float reverse_error;
    float speed_error;
}
