package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.formula.ArrayValue;

public final class MatrixUtil {

    /**
     * Calculates and returns the determinant.
     *
     * @param array The target array
     * @return The determinant for {@code array}
     * @exception FunctionException Thrown if the array is not square or the
     *                              determinant is infinite or NaN.
     */
    public static double determinant(ArrayValue array) {
        try {
            int xSize = array.getRowCount();
            int ySize = array.getColumnCount();
            // A matrix that is not square fails with error code 2 before any work is done.
            if (xSize != ySize)
                throw new FunctionException((byte) 2);

            double[][] mat = toMatrix(array);
            int size = mat.length;

            // Gaussian elimination, turning to upper triangular matrix.
            for (int i = 0; i < size; ++i) {
                // When a pivot is near zero, the first lower row that is non-zero in this column is
                // added to the pivot row. Adding rows keeps the determinant the same, where
                // swapping rows would flip its sign.
                if (isZero(mat[i][i])) {
                    // add the first row below that has a non-zero entry in this column
                    for (int r = i + 1; r < size; r++) {
                        if (!isZero(mat[r][i])) {
                            for (int c = 0; c < size; ++c) {
                                mat[i][c] += mat[r][c];
                            }
                            break;
                        }
                    }

                    // If no row can supply a pivot, elimination stops here. The zero diagonal
                    // entry then makes the product below zero.
                    if (isZero(mat[i][i]))
                        break;
                }

                double d = mat[i][i];
                for (int r = i + 1; r < size; r++) {
                    // This check is exact, while the pivot test uses the isZero tolerance, so tiny
                    // non-zero entries are still eliminated.
                    if (mat[r][i] != 0) {
                        double b = mat[r][i];
                        for (int c = 0; c < size; c++) {
                            mat[r][c] -= mat[i][c] / d * b;
                        }
                    }
                }
            }

            // The determinant of a triangular matrix is the product of its diagonal. For example,
            // a diagonal of 2, 3 and 0.5 gives 3.
            double det = 1;
            size = mat.length;
            for (int i = 0; i < size; ++i) {
                det *= mat[i][i];
            }

            // A product that overflows or becomes NaN is reported as error code 5 rather than
            // returned.
            if (Double.isInfinite(det) || Double.isNaN(det))
                throw new FunctionException((byte) 5);

            return det;
        } catch (FunctionException e) {
            // The checked FunctionException is passed on unchanged even though this method does
            // not declare it.
            throw rethrow(e);
        }
    }

    /**
     * Converts the array to a Matrix.
     */
    public static double[][] toMatrix(ArrayValue array) throws FunctionException {
        int ySize = array.getRowCount();
        int xSize = array.getColumnCount();
        double[][] mat = new double[ySize][xSize];

        for (int y = 0; y < ySize; y++) {
            for (int x = 0; x < xSize; x++) {
                mat[y][x] = array.getDouble(y, x);
            }
        }
        return mat;
    }

    public static boolean isZero(double value) {
        // Values strictly inside plus or minus 1e-9 count as zero, so 1e-9 itself does not.
        return -1e-9 < value && value < 1e-9;
    }

    /**
     * Throws {@code thrown} without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
