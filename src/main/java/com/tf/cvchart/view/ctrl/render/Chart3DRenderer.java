/*
 * Gives each data cell of a 3D chart a polygon slot, then orders the child views. prepareLayout
 * runs three steps in order. findMaxSeriesValue allocates cells with one row per category, and
 * rows flagged missing stay null. fillCells creates an 8-point polygon per present cell, sets its
 * beyondOrigin flag and passes it to drawCell or drawCellSurface; both are empty here, so a
 * subclass can override them. sortSeries hands the renderer to Chart3dFaceBuilder and may sort the
 * views by series and then point.
 */
package com.tf.cvchart.view.ctrl.render;

import java.util.ArrayList;

import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.coordinates.CellBounds;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;

/**
 * Base renderer for 3D charts. Every data cell gets an 8-point polygon and
 * the created views can be sorted by depth.
 */
public class Chart3DRenderer extends AbstractChartRenderer {


    /**
     * Cell polygon store
     *
     * @see com.tf.cvchart.view.ctrl.chart3d.Polygon3D
     */
    public com.tf.cvchart.view.ctrl.chart3d.Polygon3D[][] cells;

    protected int subdivisions = 4;

    protected int depthOffset = 0;

    public Chart3DRenderer(HitTestNode parentView) {
        super(parentView);
    }

    @Override
    public void prepareLayout() {
        // The order matters: fillCells writes into the rows allocated here, and sortSeries reads
        // the filled cells.
        findMaxSeriesValue();
        fillCells();
        sortSeries();
    }

    /**
     * Prepares information about Cells used in 3D graphs
     */
    protected void findMaxSeriesValue() {
        // Each present row gets one slot per series; the slots stay null until createCell fills
        // them.
        this.cells = new com.tf.cvchart.view.ctrl.chart3d.Polygon3D[getCategoryCount()][];

        ChartSeriesData series = getChartModel().data2;
        for (int i = 0; i < cells.length; i++) {
            if (!series.isRowMissing(i)) {
                cells[i] = new com.tf.cvchart.view.ctrl.chart3d.Polygon3D[getSeriesCount()];
            }
        }
    }

    public void fillCells() {
        ChartSeriesData series = getChartModel().data2;
        final int categories = getCategoryCount();
        final int series2 = getSeriesCount();
        for (int c = 0; c < categories; c++) {
            if (!series.isRowMissing(c)) {
                for (int s = 0; s < series2; s++) {
                    if (!series.isCellMissing(c, s)) {
                        // createCell must run first, because updateVisibility writes beyondOrigin
                        // into the polygon it creates.
                        createCell(c, s);
                        updateVisibility(c, s);
                        updateCell(c, s);
                    }
                }
            }
        }
    }

     protected final void sortSeries() {
         // Nothing is built or sorted when there are no rows or the first category row is missing.
         if (this.cells == null || this.cells.length == 0 || this.cells[0] == null) {
             return;
         }
         notifyCellsReady();

         // stacked and category charts need their views sorted by depth
         if (getChartModel().data2.isPercentStacked()
               || getChartModel().hasCategoryData()
                 || getChartModel().data2.isStacked()) {
             // Sorts every child of the view, from index 0 to the last.
             quickSort(0, view.childCount() - 1);
         }
     }

     protected void createCell(int c, int s) {
         cells[c][s] = new com.tf.cvchart.view.ctrl.chart3d.Polygon3D(8);
     }

     protected void updateCell(int c, int s) {
         if (getChartDoc().isHorizontal()) {
             drawCellSurface(c, s);
         } else {
             drawCell(c, s);
         }
    }

     protected void drawCell(int c, int s) {
     }
    protected void drawCellSurface(int c, int s) {
    }

    protected byte getDefaultAlpha() {
        return 100;
    }

    protected int[][] getShadeTable() {
        if (getChartDoc().isHorizontal()) {
            return com.tf.cvchart.doc.constant.ChartConstants.RATIO_SIDE_TABLE;
        } else {
            return com.tf.cvchart.doc.constant.ChartConstants.SIDE_TABLE;
        }
    }

    protected void notifyCellsReady() {
        Chart3dFaceBuilder.addSurfaces(this);
    }

    protected void updateVisibility(int c, int s) {
        boolean isSeriesInBounds;
        if (getChartDoc().isHorizontal()) {
            // beyondOrigin is true when the cell's point lies at or past the value axis, using x
            // for horizontal charts and y otherwise. For example, a point y of 120 against an axis
            // y of 100 gives true.
            isSeriesInBounds = getPoint(c, s).x >= getValueAxis().x;
        } else {
            isSeriesInBounds = getPoint(c, s).y >= getValueAxis().y;
        }
        cells[c][s].beyondOrigin = isSeriesInBounds;
    }

    /**
     * In-place quicksort of the view's children by compareNodes. Each pass partitions around the
     * middle node and recurses into the left part. The right part is handled by looping rather
     * than recursing. Swaps write into the list returned by getChildren.
     */
    private void quickSort(int left, int right) {
        while (view.childCount() != 0) {
            int index = (left + right) / 2;
            com.tf.cvchart.view.ctrl.Chart3DView key = getNodeAt(index);
            int lhold = left;
            int rhold = right;

            do {
                // Each scan stops at the key node at the latest, because compareNodes returns 0
                // for it.
                while (compareNodes(getNodeAt(lhold), key) < 0) {
                    lhold++;
                }

                while (compareNodes(getNodeAt(rhold), key) > 0) {
                    rhold--;
                }

                if (lhold < rhold) {
                	com.tf.cvchart.view.ctrl.Chart3DView temp = getNodeAt(lhold);
                	ArrayList<com.tf.cvchart.view.ctrl.ViewNode> list = view.getChildren();
                	list.set(lhold, getNodeAt(rhold));
                	list.set(rhold, temp);
                	lhold++;
                	rhold--;
                } else if (lhold == rhold) {
                    lhold++;
                    rhold--;
                }
            } while (lhold <= rhold);

            if (left < rhold) {
            	quickSort(left, rhold);
            }

            // The right part becomes the next loop iteration; the loop ends once that part has at
            // most one node.
            if (lhold < right) {
                left = lhold;
            } else {
                break;
            }
        }
    }

    /**
     * Orders by series (layer) first, then by point within a series. A reversed axis 1 flips only the
     * point comparison.
     */
    private byte compareNodes(com.tf.cvchart.view.ctrl.Chart3DView i, com.tf.cvchart.view.ctrl.Chart3DView j) {

        if (i.index>j.index) {
            return 1;
        } else if (i.index<j.index) {
            return -1;
        } else if (i.pointIndex>j.pointIndex) {
            return isReversed() ? (byte) -1 : (byte) 1;
        } else if (i.pointIndex<j.pointIndex) {
            return isReversed() ? (byte) 1 : (byte) -1;
        }

        return 0;
    }

    private com.tf.cvchart.view.ctrl.Chart3DView getNodeAt(int idx) {
    	return (com.tf.cvchart.view.ctrl.Chart3DView) view.getChildren().get(idx);
    }

    protected final boolean isRatioMode() {
        return getChartDoc().isHorizontal();
    }
    protected final boolean isSparse() {
        return getChartModel().data2.isStacked();
    }
    protected final boolean hasDataRange() {
        return getChartModel().data2.isPercentStacked();
    }
    private boolean isReversed() {
        // Reads the reverse flag of axis slot 1's title on the chart plot; compareNodes uses it to
        // flip point order.
        return ((ChartPlot) getChartModel().parent.data).getAxisSlot((byte) 1).title.reverse;
    }
    protected final ChartSeriesData getDataFrame() {
        return getChartModel().data2;
    }

    protected final CellBounds getCoordinate(final int x, final int y) {
        // Entries of the points table are read back as CellBounds.
        return (CellBounds) this.points[x][y];
    }

}
