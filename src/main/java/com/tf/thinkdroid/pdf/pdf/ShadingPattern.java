/*
 * Pairs a shading with a pattern matrix. The constructor copies the first six numbers, which means
 * the array needs at least six; clone also clones the shading.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Shading pattern (pattern type 2): a shading painted through the pattern matrix.
 */
final class ShadingPattern extends Pattern2 {
    Shading shading;
    float[] matrix;

    ShadingPattern(Shading shading, float[] matrix) {
        super(2);
        this.shading = shading;
        this.matrix = new float[6];
        System.arraycopy(matrix, 0, this.matrix, 0, 6);
    }

    @Override
    public final Object clone() {
        return new ShadingPattern((Shading) shading.clone(), matrix);
    }
}
