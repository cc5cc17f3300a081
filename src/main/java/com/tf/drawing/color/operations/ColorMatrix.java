/*
 * Applies an affine transform to a color through a 5 x 5 matrix, held in the inherited mat array,
 * multiplied against the components padded with a constant 1.
 */
package com.tf.drawing.color.operations;

/**
 * A 5 x 5 matrix acting on the column (first, second, third, alpha, 1): rows 0 to 3 give the new
 * components, column 4 holds the constant terms.
 */
public class ColorMatrix extends Matrix {

    private static final long serialVersionUID = 1L;

    public ColorMatrix() {
        super(5, 5);
    }

    /**
     * Makes this the identity, which leaves a color as it is.
     */
    public final void setIdentity() {
        // Sets 1 on the diagonal and 0 elsewhere, so each output equals its input and every
        // constant term is 0.
        for (int r = 0; r < 5; r++) {
            for (int c = 0; c < 5; c++) {
                mat[r][c] = (r == c) ? 1f : 0f;
            }
        }
    }

    /**
     * @return a new color, this matrix times the given one
     */
    public final RgbColor transform(RgbColor color) {
        float[] in = {color.first, color.second, color.third, color.alpha, 1f};
        float[] out = new float[4];
        // Only rows 0 to 3 are read. The sums are not clamped, so a result can leave 0..1; for
        // example, mat[3][4] = -0.5 on an identity lowers alpha by 0.5.
        for (int r = 0; r < 4; r++) {
            float sum = 0f;
            for (int c = 0; c < 5; c++) {
                sum += mat[r][c] * in[c];
            }
            out[r] = sum;
        }
        // The input color is left unchanged and a new one is returned.
        return new RgbColor(out[0], out[1], out[2], out[3]);
    }
}
