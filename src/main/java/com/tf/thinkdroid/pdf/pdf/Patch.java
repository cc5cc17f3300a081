/*
 * Plain holder for one patch's control-point grid and corner colours, filled in by the patch mesh
 * reader.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * One tensor-product patch of a patch mesh: its 4 x 4 control points (row, column) and the colour
 * values at its corners: colors[0][0] at (0,0), [0][1] at (0,3), [1][0] at (3,0), [1][1] at (3,3).
 */
final class Patch {
    float[][] xs = new float[4][4];
    float[][] ys = new float[4][4];
    double[][][] colors = new double[2][2][32];
}
