/*
 * Holds constant corner-index tables for the faces of 3D chart cells. Each inner array lists
 * indices into a cell's corner list in the order the face is traced. The ratio and flip tables are
 * built when the class loads, through reversed, which keeps each face's first corner and walks the
 * others backwards, so the face turns to look the other way. The class has no instances and no
 * state beyond these arrays.
 */
package com.tf.cvchart.doc.constant;

/**
 * Vertex orders of the faces of 3D chart cells. Each face lists its corners so that they turn
 * counter-clockwise seen from outside the cell (the first three decide which way the face looks).
 * A ratio (horizontal) cell swaps the x and y roles, which mirrors it, so its tables list the same
 * faces the other way round.
 * <p>
 * Box cells: 0..3 the base ring (x0,z0) (x1,z0) (x1,z1) (x0,z1), 4..7 the same at the value's end.
 * Pyramid cells: 0..3 the base ring, 4 the apex. Panel cells (one per category of a 3D line or
 * area ribbon): 0 (y0,z0), 1 (y0,z1), 2 (y1,z0), 3 (y1,z1); the quads between two panels are
 * 0 and 3 on the first panel, 1 and 2 on the next.
 */
public final class ChartConstants {

    private ChartConstants() {
    }

    private static final int[] BOX_BASE = {0, 1, 2, 3};
    /**
     * The base ring at the value's end, walked the other way round from BOX_BASE, so this face
     * looks away from the base.
     */
    private static final int[] BOX_END = {4, 7, 6, 5};
    /**
     * Each side face pairs a base edge with its end edge; FRONT joins corners 0 and 1 through 4
     * and 5.
     */
    private static final int[] BOX_FRONT = {0, 4, 5, 1};
    private static final int[] BOX_BACK = {3, 2, 6, 7};
    private static final int[] BOX_LEFT = {0, 3, 7, 4};
    private static final int[] BOX_RIGHT = {1, 5, 6, 2};

    /** All six faces of a box cell. */
    public static final int[][] SIDE_TABLE = {BOX_BASE, BOX_END, BOX_FRONT, BOX_BACK, BOX_LEFT, BOX_RIGHT};

    /** All six faces of a ratio (horizontal) box cell. */
    public static final int[][] RATIO_SIDE_TABLE = reversed(SIDE_TABLE);

    /** A stacked box that shows its caps: all six faces. */
    public static final int[][] SHADE_HIGH = SIDE_TABLE;

    /** A stacked box between others: its four sides only. */
    public static final int[][] SHADE_LOW = {BOX_FRONT, BOX_BACK, BOX_LEFT, BOX_RIGHT};

    /**
     * Same face order as RATIO_SIDE_TABLE but a separate array, since SHADE_HIGH is the same
     * object as SIDE_TABLE.
     */
    public static final int[][] SHADE_HIGH_FLIP = reversed(SHADE_HIGH);

    /**
     * The four sides of a stacked box between others, turned the other way: FRONT {0,4,5,1}
     * becomes {0,1,5,4}.
     */
    public static final int[][] SHADE_LOW_FLIP = reversed(SHADE_LOW);

    /** The base and the four sides of a pyramid cell. */
    public static final int[][] SHADE_TABLE = {{0, 1, 2, 3}, {0, 4, 1}, {1, 4, 2}, {2, 4, 3}, {3, 4, 0}};

    /** The faces of a ratio (horizontal) pyramid cell. */
    public static final int[][] RATIO_SHADE_TABLE = reversed(SHADE_TABLE);

    /** Ribbon quads: front (z0), back (z1), floor (y0) and top (y1). */
    public static final int[] FACE_2 = {0, 3, 2, 1};
    /**
     * FACE_3 and FACE_4 hold the same order, and FACE_2 and FACE_5 hold that order reversed, so
     * each pair of opposite quads looks in opposite directions.
     */
    public static final int[] FACE_3 = {0, 1, 2, 3};
    public static final int[] FACE_4 = {0, 1, 2, 3};
    public static final int[] FACE_5 = {0, 3, 2, 1};

    /** The panel closing a ribbon at its first and at its last category. */
    public static final int[] LEFT_END = {0, 1, 3, 2};
    /**
     * LEFT_END reversed: {0,1,3,2} becomes {0,2,3,1}, so the two closing panels look out of
     * opposite ends.
     */
    public static final int[] RIGHT_END = {0, 2, 3, 1};

    /**
     * Builds new arrays and leaves the input untouched: a pyramid side {0,4,1} becomes {0,1,4},
     * and BOX_BASE {0,1,2,3} becomes {0,3,2,1}.
     */
    private static int[][] reversed(int[][] faces) {
        int[][] out = new int[faces.length][];
        for (int i = 0; i < faces.length; i++) {
            int n = faces[i].length;
            out[i] = new int[n];
            // keep the first corner, walk the others the other way round
            out[i][0] = faces[i][0];
            // For j = 1 this takes the last corner, n-1, and for j = n-1 it takes corner 1, so
            // every corner but the first is visited once in reverse.
            for (int j = 1; j < n; j++) {
                out[i][j] = faces[i][n - j];
            }
        }
        return out;
    }
}
