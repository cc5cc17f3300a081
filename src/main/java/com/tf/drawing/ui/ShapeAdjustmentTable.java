package com.tf.drawing.ui;

/**
 * It's a adjustment value table for all shape characteristics.
 */
public final class ShapeAdjustmentTable implements AdjustmentConstants {

    /**
     * Returns the value of the adjustment.
     *
     * @param shapeType the type of shape
     * @return the value of the adjustment for the shape type
     */
    public static double getAdjustSign(int shapeType) {
        // Shape types pair up by sign: 3/7 and 11/15 give the positive constant, 4/8 and 12/16 its
        // negation, every other type 0.
        switch (shapeType) {
            case 3:
            case 7:
                return A;
            case 4:
            case 8:
                return -A;
            case 11:
            case 15:
                return B;
            case 12:
            case 16:
                return -B;
            default:
                return 0;
        }
    }

    /**
     * Returns the start distance for the adjustment.
     *
     * @param shapeType the type of shape
     * @return The start distance for the adjustment of the shape type
     */
    public static double[] getAdjustOffsets(int shapeType) {
        // Always returns a fresh two-element array, so callers may modify it; unlisted types get
        // {0, 0}.
        double[] off = new double[2];
        switch (shapeType) {
            case 3:
            case 4:
            case 7:
            case 8:
            case 19:
            case 20:
                off[0] = 0;
                off[1] = 1 / 2d;
                break;
            case 11:
            case 15:
                off[0] = -1 / 2d;
                off[1] = 1 / 2d;
                break;
            case 10:
            case 12:
            case 16:
                off[0] = 1 / 2d;
                off[1] = 1 / 2d;
                break;
            case 9:
                off[0] = -1 / 2d;
                off[1] = -1 / 2d;
                break;
            default:
                off[0] = 0;
                off[1] = 0;
        }
        return off;
    }

    /**
     * Returns the number of points.
     *
     * @param shapeType the type of shape
     * @return The number of points of the adjustment of the shape type
     */
    public static int getPointCount(int shapeType) {
        // Only 13 has one point and 17/18 have five; unlisted types report 0 points.
        switch (shapeType) {
            case 3:
            case 4:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 15:
            case 16:
            case 19:
            case 20:
                return 2;
            case 13:
                return 1;
            case 17:
            case 18:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Returns the scale factor. (Ratio of adjustment values.)
     *
     * @param shapeType the type of shape
     * @return The scale factor of the adjustment of the shape type
     */
    public static double getScaleFactor(int shapeType) {
        // Only types 9 and 10 scale, by 3/4 and 5/4; these match their ratios in getRatio.
        switch (shapeType) {
            case 9:
                return 3 / 4D;
            case 10:
                return 5 / 4D;
            default:
                return 1;
        }
    }

    /**
     * Returns the ratio to the original value.
     *
     * @param shapeType the type of shape
     * @return The ratio of the adjustment of the shape type
     */
    public static double getRatio(int shapeType) {
        // Types 7, 8, 15, 16 and 20 give a negative ratio; unlisted types keep the original value
        // with ratio 1.
        switch (shapeType) {
            case 3:
            case 4:
            case 19:
                return 1 / 2d;
            case 7:
            case 8:
                return -1 / 2d;
            case 9:
                return 3 / 4D;
            case 10:
                return 5 / 4D;
            case 15:
            case 16:
            case 20:
                return -1;
            default:
                return 1;
        }
    }

    /**
     * Returns the error correction value.
     *
     * @param shapeType the type of shape
     * @return The error correction value of the adjustment of the shape type
     */
    public static double getEpsilon(int shapeType) {
        // A small negative correction: -1/4096 (about -0.000244) for 11, 12, 15 and 16, and half
        // that for 19.
        switch (shapeType) {
            case 11:
            case 12:
            case 15:
            case 16:
                return -1 / 4096D;
            case 19:
                return -1 / 8192D;
            default:
                return 0;
        }
    }
}
