/*
 * Lays out one 3D cell per category and series for grouped plots. For each series, prepareLayout
 * records the rows of its extreme values (only when stacked) and a face flag for each side. It
 * then calls fillCells to create, show and shape the cells, and after that sortSeries. quickSort
 * returns the stored flag for those rows and -1 for any other row. Subclasses give the shape by
 * filling in layoutFront or layoutBack, or by overriding layoutShape.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.chart3d.ShapeTable;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;

public class GroupRenderer3D extends Chart3DRenderer {

    protected int lastIndex = -1;
    protected ShapeTable shapeTable;

    public GroupRenderer3D(HitTestNode view) {
        super(view);
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    @Override
    public final void prepareLayout() {
        findMaxSeriesValue();
        shapeTable = new ShapeTable(getSeriesCount());
        final ChartSeriesData frame = getDataFrame();
        for (int j = 0; j < getSeriesCount(); j++) {
            for (int i = 0; i < getCategoryCount(); i++) {
                if (frame.getValues((byte) 0, i) == null) {
                    continue;
                }
                frame.getValue((byte) 0, i, j, false);
            }
            // Unstacked frames store -1 for both rows, and since a row index is never -1,
            // quickSort matches no row.
            shapeTable.entries[j].firstIndex = frame.isStacked() ? frame.grid.maxIndices[j] : -1;
            shapeTable.entries[j].secondIndex = frame.isStacked() ? frame.grid.minIndices[j] : -1;
            byte face1 = computeFaceFlag(j, true);
            byte face2 = computeFaceFlag(j, false);
            // A series with no positive values gets -1 on that side and one with no negative
            // values gets -1 on the other, whatever computeFaceFlag said.
            if (frame.getColumnMax(j) <= 0) {
                face1 = -1;
            }
            if (frame.getColumnMin(j) >= 0) {
                face2 = -1;
            }
            shapeTable.entries[j].firstFlag = face1;
            shapeTable.entries[j].secondFlag = face2;
        }
        fillCells();
        sortSeries();
    }

    @Override
    public final void fillCells() {
        final int xlen = getCategoryCount();
        final int ylen = getSeriesCount();
        final ChartSeriesData frame = getDataFrame();
        final boolean hasSeriesData = getChartModel().hasSeriesData();
        for (int cl = 0; cl < ylen; cl++) {
            // left and grow start at lastIndex and carry the last row seen on each sign side, so a
            // cell is shaped against the previous cell on its own side.
            int left = lastIndex;
            int grow = lastIndex;
            for (int rw = 0; rw < xlen; rw++) {
                // With series data, rows holding a single value are skipped and get no cell.
                if (hasSeriesData && 
                		frame.getValues((byte) 0, rw, false).length == 1) {
                    continue;
                }
                final double n = getDataFrame().getDoubleValue(rw, cl);
                // positive and negative values each link to the previous cell on their own side
                final int nextLeft;
                final int nextGrow;
                // Which sign takes the first branch flips with isMajorVisible on axis 1.
                // Unflipped, values 3, -2, 4 in rows 0 to 2 are shaped with prev -1, -1 and 0.
                if (getChart().getAxisView((byte) 1).isMajorVisible() ?
                    n < 0 : n >= 0) {
                    nextGrow = grow;
                    nextLeft = rw;
                } else {
                    nextGrow = rw;
                    nextLeft = left;
                    left = grow;
                }
                createCell(rw, cl);
                updateVisibility(rw, cl);
                layoutShape(rw, cl, left);
                left = nextLeft;
                grow = nextGrow;
            }
        }
    }
    
    /**
     * Ratio mode uses layoutFront and any other mode uses layoutBack; both are empty in this
     * class.
     */
    protected void layoutShape(int i, int j, int last) {
        if (isRatioMode()) {
            layoutFront(i, j, last);
        } else {
            layoutBack(i, j, last);
        }
    }

    @Override
    protected final void updateVisibility(int rw, int cl) {
        final double crossAt = getChart().getAxisView((byte) 1)
            .getCrossAt();
        final double value = getDataFrame().getValue((byte) 0, rw, cl);
        // A cell is visible on either side of the value axis crossing; a value that compares with
        // neither side stays hidden.
        cells[rw][cl].visible = value >= crossAt || value < crossAt;
    }

    protected final boolean getNodeAt(int i) {
        return i == lastIndex;
    }
    
    /**
     * Gives 1 when the series' extreme on that side, in absolute value, is within the axis limit
     * and, when there is a data range, reaches the overall extreme; otherwise 0. With axis max 100
     * and overall max 80, a series max of 80 gives 1, 50 gives 0 when there is a range, and 120
     * gives 0.
     */
    private byte computeFaceFlag(int i, boolean aboveaxis) {
        if (aboveaxis) {
            final double axisLimit = Math.abs(getChart()
                .getAxisView((byte) 1).max);
            final double dataLimit = Math.abs(getDataFrame().getMax(
                        (byte) 0));
            final double columnLimit = Math.abs(getDataFrame().getColumnMax(i));
            if (isVisibleRange(axisLimit, columnLimit, dataLimit)) {
                return 1;
            } else {
                return 0;
            }
        } else {
            final double axisLimit = Math.abs(getChart()
                .getAxisView((byte) 1).min);
            final double dataLimit = Math.abs(getDataFrame().getMin(
                        (byte) 0));
            final double columnLimit = Math.abs(getDataFrame().getColumnMin(i));
            if (isVisibleRange(axisLimit, columnLimit, dataLimit)) {
                return 1;
            } else {
                return 0;
            }
        }
    }
    
    private boolean isVisibleRange(double margin, double col, double total) {
        boolean isRange = hasDataRange();
        if (col > margin) {
            return false;
        }
        if (isRange && col < total) {
            return false;
        }
        return true;
    }

    /**
     * The max row is checked first, so when one row is both max and min, firstFlag wins.
     */
    protected final byte quickSort(int i, int j) {
        if (i == shapeTable.entries[j].firstIndex) {
            return shapeTable.entries[j].firstFlag;
        }
        if (i == shapeTable.entries[j].secondIndex) {
            return shapeTable.entries[j].secondFlag;
        }
        return (byte) -1;
    }

    protected void layoutFront(int i, int j, int prev) {
    }

    protected void layoutBack(int i, int j, int prev) {
    }

    @Override
    protected final byte getDefaultAlpha() {
        return 101;
    }
}
