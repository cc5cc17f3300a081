/*
 * Holds one chart series as up to three parallel lists of Double rows (primary, secondary,
 * tertiary), selected by the byte index 0, 1 or 2. Callers add rows, set the flag bits, and then
 * call compute. compute counts rows and the widest row, builds a stacked PointGrid when bit 1 is
 * set, and then fills the min/max fields, widening them for bubbles when bit 0x10 is set. The
 * accessors then serve those results. For a stacked series, reads of primary values with the
 * factor option return grid tops, so they need compute to have run first.
 */
package com.tf.cvchart.view.ctrl.data;

import com.tf.cvchart.view.ctrl.render.BubbleRenderer;
import java.util.ArrayList;

/**
 * A class that stores the data for one dataseries.
 */
public final class ChartSeriesData {
    /**
     * Bit flags read by the is* helpers and compute: 1 stacked, 2 percent stacked, 4 positive and
     * negative stacked separately, 8 absolute values in ordinary stacking, 0x10 bubble padding of
     * the extremes.
     */
    public byte flags;
    // current number of rows and columns
    protected int rowCount, columnCount;
    // grid, if stacked
    public PointGrid grid;

    // primary values (min and max)
    protected double minPrimary = Double.POSITIVE_INFINITY;
    /**
     * Extremes start at opposite infinities, so the first value compared replaces them;
     * computeExtremes turns any that no value touched into 0 and 1.
     */
    protected double maxPrimary = Double.NEGATIVE_INFINITY;
    // secondary values (min and max)
    protected double minSecondary = Double.POSITIVE_INFINITY;
    protected double maxSecondary = Double.NEGATIVE_INFINITY;
    // tertiary values (min and max)
    protected double minTertiary = Double.POSITIVE_INFINITY;
    protected double maxTertiary = Double.NEGATIVE_INFINITY;

    // factor flags, to compute the area
    public double factor = 1;
    /**
     * Chooses BubbleRenderer.computeAreaSize over computeScale for the reference bubble size in
     * compute.
     */
    public boolean logarithmic = false;
    /**
     * Only the bubble pass in compute reads this field, to take tertiary values as absolute;
     * stacking reads flag bit 8 instead.
     */
    public boolean absoluteValues = false;

    // min/max positive values
    protected double minPositive = Double.POSITIVE_INFINITY;
    /**
     * Covers positive primary values only; any value of zero or below widens this range to include
     * 1.
     */
    protected double maxPositive = Double.NEGATIVE_INFINITY;

    /**
     * Row and column of the lowest primary value found, or of the lowest padded value in the
     * bubble pass.
     */
    private int minRowIndex = 0;
    private int minColumnIndex = 0;

    /**
     * One entry per row; an entry may be null for a missing row, and rows may differ in length.
     */
    protected ArrayList<Double[]> primaryValues;
    protected ArrayList<Double[]> secondaryValues;
    protected ArrayList<Double[]> tertiaryValues;

    // indicates when data needs to be recomputed
    public boolean pending;

    /**
     * Creates a new <code>ChartSeriesData</code> instance.
     *  
     */
    public ChartSeriesData(int capacity) {
        // The capacity only sizes the lists initially; rows are appended later through addValues.
        primaryValues = new ArrayList<Double[]>(capacity);
        secondaryValues = new ArrayList<Double[]>(capacity);
        tertiaryValues = new ArrayList<Double[]>(capacity);
        // Stays true until compute runs.
        pending = true;
    }

    /**
     * Adds a set of values for a dataseries.
     */
    public final void addValues(byte index, Double[] values) {
        // An index other than 0, 1 or 2 is ignored, and the row is dropped.
        switch (index) {
        case 0:
            primaryValues.add(values);
            break;
        case 1:
            secondaryValues.add(values);
            break;
        case 2:
            tertiaryValues.add(values);
            break;
        }
    }

    /**
     * Returns the values for one dataseries.
     */
    public final Double[] getValues(byte type, int row) {
        return getValues(type, row, true);
    }

    /**
     * Returns the values for one dataseries.
     * @param useFactor return the stacked grid values when the series is
     *            stacked
     */
    public final Double[] getValues(byte type, int row, boolean useFactor) {
        // For type 0 on a stacked series, a new array is built from the grid row. Each entry holds
        // the cell's value field, and null cells stay null. The grid only exists after compute,
        // and any type other than 0 to 2 yields null.
        switch (type) {
        case 0:
            if (isStacked() && useFactor) {
                GridPoint list[] = grid.cells[row];
                Double res[] = new Double[list.length];
                for (int i = 0; i < res.length; i++) {
                    if (list[i] != null) {
                        res[i] = list[i].value;
                    }
                }
                return res;
            }
            // May be null for a missing row; a row index past the list size throws from
            // ArrayList.get.
            return primaryValues.get(row);
        case 1:
            return secondaryValues.get(row);
        case 2:
            return tertiaryValues.get(row);
        }
        return null;
    }

    /**
     * Returns a value from a series.
     *  
     */
    public final Double getValue(byte index, int row, int position) {
        return getValue(index, row, position, true);
    }

    /**
     * Returns a value from a series.
     *  
     */
    public final Double getValue(byte index, int row, int position, boolean op) {
        Double[] values = getValues(index, row, op);
        // A position past the end of the row gives null instead of an exception.
        if (values != null && values.length > position) {
            return values[position];
        }
        return null;
    }

    /**
     * Returns a value from a series.
     *  
     */
    public final double getDoubleValue(int row, int position) {
        return getDoubleValue(row, position, true);
    }

    /**
     * Returns a value from a series.
     *  
     */
    public final double getDoubleValue(int row, int position, boolean op) {
        // Always reads the primary type; null cells and positions past the row end both give 0.
        Double[] values = getValues((byte) 0, row, op);
        if (values != null && values.length > position) {
            return values[position] == null ? 0 : values[position];
        }
        return 0;
    }

    /**
     * Returns a value from the grid.
     *  
     */
    public final Double getGridValue(int row, int position) {
        // Only a stacked series has a grid; every other series gets null here.
        if (isStacked()) {
            GridPoint point = grid.cells[row][position];
            return point == null ? null : point.base;
        }
        return null;
    }

    /**
     * Returns the number of used rows.
     *  
     */
    public final int getRowCount() {
        return rowCount;
    }

    /**
     * Returns the maximum of used columns.
     *  
     */
    public final int getColumnCount() {
        return columnCount;
    }

    /**
     * Returns the number of values in this row.
     *  
     */
    public final int getRowLength(int row) {
        // Reads the raw primary row, not the grid, so the length is the row's own length rather
        // than columnCount.
        Double[] values = primaryValues.get(row);
        return values == null ? 0 : values.length;
    }

    /**
     * Computes information about the data in this series (minimum and maximum
     * values, if it's empty...)
     */
    public final void compute() {
        // Cleared first, so the series counts as computed even if a later step throws.
        pending = false;

        // columnCount becomes the length of the longest primary row; grid rows are sized to it,
        // and positions past a short row are read as missing.
        rowCount = primaryValues.size();
        for (int row = 0; row < rowCount; row++) {
            Double[] values = primaryValues.get(row);
            if (values != null && columnCount < values.length) {
                columnCount = values.length;
            }
        }

        // put the data into the grid
        if (isStacked()) {
            grid = new PointGrid();
            
            // Positive values pile upward in posSum and negative values downward in negSum, each
            // per column. For a column of 3, -2, 4 the cells get (top, bottom) ranges (3,0),
            // (-2,0) and (7,3).
            if (isSymmetric()) {
                grid.cells = new GridPoint[rowCount][columnCount];
                double[] posSum = new double[columnCount];
                double[] negSum = new double[columnCount];
                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        // The raw values are read, with the factor off, because the grid is still
                        // being filled.
                        Double value = getValue((byte) 0, row, col, false);
                        // A missing value counts as 0, so it still gets a zero-height cell at the
                        // current running total.
                        double nb = value == null ? 0 : value.doubleValue();
                        double oldRange[] = new double[2];
                        if (nb >= 0) {
                            oldRange[0] = posSum[col];
                            oldRange[1] = posSum[col] += nb;
                        } else {
                            oldRange[0] = negSum[col];
                            oldRange[1] = negSum[col] += nb;
                        }
                        // The sum of absolute values over the whole column, so percent heights are
                        // shares of it. With 3, -2, 4 the sum is 9, and the third cell spans 33.3
                        // to 77.8.
                        double absSum = getColumnAbsSum(col);
                        if (isPercentStacked()) {
                            // An all-zero column gets cells of 0 and 0, so nothing is divided by
                            // zero.
                            if (absSum == 0) {
                                grid.cells[row][col] = new GridPoint(grid, 0, 0);
                            } else {
                                grid.cells[row][col] = new GridPoint(grid, oldRange[1] / absSum * 100,
                                    oldRange[0] / absSum * 100);
                            }
                        } else {
                            grid.cells[row][col] = new GridPoint(grid, oldRange[1], oldRange[0]);
                        }
                    }
                }
            } else {
                grid.cells = new GridPoint[rowCount][columnCount];
                double sum[] = new double[columnCount];
                // This local copy of bit 8 governs only this stacking branch.
                boolean absoluteValues = (flags & 8) == 8;
                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        Double value = getValue((byte) 0, row, col, false);
                        double nb = value == null ? 0 : value.doubleValue();
                        if (absoluteValues) {
                            nb = Math.abs(nb);
                        }
                        double oldValue = sum[col];
                        // A single running total per column holds both signs. Values 2 and -1 give
                        // cells (2,0) and (1,2); with bit 8 set they give (2,0) and (3,2).
                        double oldRange[] = new double[] { oldValue, sum[col] += nb };
                        double absSum = getColumnAbsSum(col);
                        if (isPercentStacked()) {
                            double newVal = sum[col] / absSum * 100;
                            double oldVal = oldValue / absSum * 100;
                            // Only an all-zero column makes absSum 0, and then 0/0 is NaN, which
                            // becomes 0.
                            if (Double.isNaN(newVal)) newVal = 0.0;
                            if (Double.isNaN(oldVal)) oldVal = 0.0;
                            grid.cells[row][col] = new GridPoint(grid, newVal, oldVal);
                        } else {
                            grid.cells[row][col] = new GridPoint(grid, sum[col], oldRange[0]);
                        }
                    }
                }
            }
            // compute the minimum and maximum indices and values
            int length1 = grid.cells.length;
            // The grid-wide extremes are folded over every non-null cell's value, starting from
            // whatever PointGrid holds initially.
            if (length1 != 0) {
                int length2 = grid.cells[0].length;
                grid.minIndices = new int[length2];
                grid.maxIndices = new int[length2];

                for (int i = 0; i < length1; i++) {
                    for (int j = 0; j < length2; j++) {
                        if (grid.cells[i][j] == null) {
                            continue;
                        }
                        if (grid.minValue > grid.cells[i][j].value) grid.minValue = grid.cells[i][j].value; 
                        if (grid.maxValue < grid.cells[i][j].value) grid.maxValue = grid.cells[i][j].value;
                    }
                }
                
                // For each column, this records the row of the lowest and the highest cell value.
                // The strict comparisons keep the first row on ties, and a column with no cells
                // leaves index 0.
                for (int j = 0; j < length2; j++) {
                    double max = Double.NEGATIVE_INFINITY;
                    double min = Double.POSITIVE_INFINITY;
                    for (int i = 0; i < length1; i++) {
                        if (grid.cells[i][j] == null) {
                            continue;
                        }
                        double value = grid.cells[i][j].value;
                        if (min > value) {
                            min = value;
                            grid.minIndices[j] = i;
                        }
                        if (max < value) {
                            max = value;
                            grid.maxIndices[j] = i;
                        }
                    }
                }
            }
        }

        // recompute min and max
        if ( (flags & 0x10) == 0x10) {
            computeExtremes();

            // use the bubble size depending on if it's a logarithmic scale or
            // not
            double bubbleSize;
            if (logarithmic) {
                // The reference size comes from the largest tertiary value, so other bubbles are
                // sized against it.
                bubbleSize = BubbleRenderer.computeAreaSize(1, maxTertiary);
            } else {
                bubbleSize = BubbleRenderer.computeScale(1, maxTertiary);
            }

            // the padding keeps its last value when a bubble has no size
            double val = 0, valToAdd = 0;
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < columnCount; col++) {
                    // These reads use the factor, so a stacked series is padded around its grid
                    // tops.
                    Double primary = getValue((byte) 0, row, col);
                    Double tertiary = getValue((byte) 2, row, col);
                    Double secondary = getValue((byte) 1, row, col);
                    val = primary == null ? 0 : primary.doubleValue();
                    double thirdValue = tertiary == null ? 0 : tertiary.doubleValue();
                    secondary = (secondary == null) ? new Double(0) : secondary;
                    
                    if (absoluteValues) {
                        thirdValue = Math.abs(thirdValue);
                    }

                    if (thirdValue > 0) {
                        // The padding is half the bubble size times the primary span, and the span
                        // is at least 1. minPrimary and maxPrimary change inside this loop, so
                        // later cells see a span already widened by earlier ones.
                        double diff = Math.max(1, Math.abs(this.maxPrimary - this.minPrimary));
                        valToAdd = BubbleRenderer.computeBubbleSize(thirdValue, factor, bubbleSize, logarithmic, 1.0F) / 2 * diff;
                    }
                    // A lower padded value replaces minPrimary and moves the recorded min row and
                    // column to this cell.
                    double d = val - valToAdd;
                    if (minPrimary > d) {
                        minPrimary = d;
                        minRowIndex = row;
                        minColumnIndex = col;
                    }
                    d = val + valToAdd;
                    if (maxPrimary < d) {
                        maxPrimary = d;
                    }

                    if (thirdValue > 0) {
                        Math.max(1, Math.abs(this.maxSecondary - this.minSecondary));
                        // The secondary padding scales with the current secondary span, so a zero
                        // span adds no padding.
                        valToAdd = Math.abs(this.maxSecondary - this.minSecondary)
                            * (BubbleRenderer.computeBubbleSize(thirdValue, factor, bubbleSize, logarithmic, 1.0F) / 2);
                    }
                    // A missing secondary value was replaced by 0 above, so it still widens the
                    // secondary range around 0.
                    d = secondary.doubleValue() - valToAdd;
                    if (minSecondary > d) {
                        minSecondary = d;
                    }
                    d = secondary.doubleValue() + valToAdd;
                    if (maxSecondary < d) {
                        maxSecondary = d;
                    }
                }
            }
        } else {
            computeExtremes();
        }
    }

    /**
     * Returns the sum of the absolute primary values in a column.
     */
    public final double getColumnAbsSum(int columnIndex) {
    	// Raw values are used, and null counts as 0; a column of -3, null, 2 gives 5. Before
    	// compute has set rowCount, the result is 0.
    	double sum = 0;
        for (int i = 0; i < rowCount; i++) {
            Double value = getValue((byte) 0, i, columnIndex, false);
            sum += (value == null ? 0 : Math.abs(value));
        }
        return sum;
    }

    public final double getRowAbsSum(int rowIndex) {
        // A missing row gives 0, and null cells add nothing.
        Double[] values = getValues((byte) 0, rowIndex, false);
        double sum = 0;
        for (int k = 0; values != null && k < values.length; k++) {
            sum += (values[k] == null) ? 0 : Math.abs(values[k]);
        }
        return sum;
    }

    /**
     * This compute minimums an maximums of normal charts
     */
    private void computeExtremes() {
        double val;
        // Each non-null value is folded into the running extremes; null cells are skipped rather
        // than read as 0.
        for (int row = 0; row < rowCount; row++) {
            int width = getRowLength(row);
            for (int col = 0; col < width; col++) {
                // don't take into account invalid values
                Double currentValue = getValue((byte) 0, row, col);
                if (currentValue == null) {
                    continue;
                }
                val = currentValue.doubleValue();
                if (minPrimary > val) {
                    minPrimary = val;
                    minRowIndex = row;
                    minColumnIndex = col;
                }
                if (maxPrimary < val) {
                    maxPrimary = val;
                }
                if (val > 0) {
                    if (maxPositive < val) {
                        maxPositive = val;
                    }
                    if (minPositive > val) {
                        minPositive = val;
                    }
                } else {
                    if (maxPositive < 1) {
                        maxPositive = 1;
                    }
                    if (minPositive > 1) {
                        minPositive = 1;
                    }
                }
            }
        }
        // secondary axis
        for (int row = 0; row < rowCount; row++) {
            int width = getRowLength(row);
            for (int col = 0; col < width; col++) {
                // don't take into account invalid values
                Double currentValue = getValue((byte) 1, row, col);
                if (currentValue == null) {
                    continue;
                }
                val = currentValue.doubleValue();
                if (minSecondary > val) {
                    minSecondary = val;
                }
                if (maxSecondary < val) {
                    maxSecondary = val;
                }
            }
        }
        // tertiary axis
        for (int row = 0; row < rowCount; row++) {
            // The tertiary pass scans up to columnCount, and getValue returns null past a shorter
            // row.
            for (int col = 0; col < columnCount; col++) {
                // don't take into account invalid values
                Double currentValue = getValue((byte) 2, row, col);
                if (currentValue == null) {
                    continue;
                }
                val = currentValue.doubleValue();
                if (minTertiary > val) {
                    minTertiary = val;
                }
                if (maxTertiary < val) {
                    maxTertiary = val;
                }
            }
        }

        // set min/max if the chart is empty
        if (minPrimary == Double.POSITIVE_INFINITY) {
            minPrimary = 0;
        }
        if (maxPrimary == Double.NEGATIVE_INFINITY) {
            maxPrimary = 1;
        }
        if (minSecondary == Double.POSITIVE_INFINITY) {
            minSecondary = 0;
        }
        if (maxSecondary == Double.NEGATIVE_INFINITY) {
            maxSecondary = 1;
        }
        if (minTertiary == Double.POSITIVE_INFINITY) {
            minTertiary = 0;
        }
        if (maxTertiary == Double.NEGATIVE_INFINITY) {
            maxTertiary = 1;
        }

        // empty range fix
        if (!isSymmetric() && Math.abs(minSecondary - maxSecondary) == 0) {
            maxSecondary = minSecondary + 1;
        }
        if (Math.abs(minTertiary - maxTertiary) == 0) {
            maxTertiary = minTertiary + 1;
        }
    }

    /**
     * Returns the minimum value of the gaven type.
     *  
     */
    public final double getMin(byte type) {
        // Type 0 is primary, 2 is tertiary and 3 is the positive-only range; every other type,
        // including 1, returns the secondary minimum.
        if (type == 0)
            return minPrimary;
        else if (type == 3)
            return minPositive;
        else if (type == 2)
            return minTertiary;
        else
            return minSecondary;
    }

    /**
     * Returns the maximum value of the gaven type.
     *  
     */
    public final double getMax(byte type) {
        // Uses the same type mapping as getMin.
        if (type == 0)
            return maxPrimary;
        else if (type == 3)
            return maxPositive;
        else if (type == 2)
            return maxTertiary;
        else
            return maxSecondary;
    }

    public final double getColumnMin(int column) {
        return computeColumnExtreme(column, false);
    }

    public final double getColumnMax(int column) {
        return computeColumnExtreme(column, true);
    }

    /**
     * Missing cells count as 0, so a column of 4, null, 7 gives a min of 0 and a max of 7. With no
     * rows, the infinities are returned unchanged.
     */
    private double computeColumnExtreme(int column, boolean findMax) {
        
        double max =  Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        for (int i = 0; i < rowCount; i++) {
            // The factor is on, so a stacked series yields extremes of its grid tops.
            Double value = getValue((byte) 0, i, column);
            double val = value == null ? 0 : value;
            if (min > val)  min = val ;
            if (max < val) max = val;
            
        }
        return findMax ? max : min;
    }
    
    
    /**
     * Returns true if there is no values in this dataseries.
     *  
     */
    public final boolean isEmpty() {
        // Counts added rows, null ones included, whether or not compute has run.
        return primaryValues.size() == 0;
    }

    /**
     * Returns true if the values of the dataseries are zero.
     *  
     */
    public final boolean isRowZero(int row) {
        // A missing row counts as zero, and null cells are skipped; the check against 0 unboxes
        // each value and compares it numerically.
        Double[] values = getValues((byte) 0, row, false);
        if (values == null) return true;
        
        int iLength = values.length;
        for (int i = 0; i < iLength; i++) {
            if (values[i] != null && values[i] != 0) return false;
        }
        return true;
    }

    /**
     * Returns ture if this row is missing.
     *  
     */
    public final boolean isRowMissing(int row) {
        // Reads the raw primary list, so it works before compute and on stacked series alike.
        return getValues((byte) 0, row, false) == null;
    }

    /**
     * Returns true if the stacked flag is set.
     *  
     */
    public final boolean isStacked() {
        return (flags & 1) == 1;
    }

    /**
     * Returns true if the percent stacked flag is set.
     *  
     */
    public final boolean isPercentStacked() {
        return (flags & 2) == 2;
    }

    /**
     * Returns true if positive and negative values are stacked separately.
     *  
     */
    private boolean isSymmetric() {
        // Selects the branch in compute that keeps positive and negative sums apart, and keeps a
        // flat secondary range in computeExtremes from being widened.
        return (flags & 4) == 4;
    }

    /**
     * Returns true if the value stored in the gaven position is missing.
     *  
     */
    public final boolean isCellMissing(int row, int position) {
        // Reads raw primary values; a position past the end of the row also counts as missing.
        return getValue((byte) 0, row, position, false) == null;
    }
}
