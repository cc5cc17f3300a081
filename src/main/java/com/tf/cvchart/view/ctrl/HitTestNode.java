/*
 * Container of series views that maps a series index and point index to the view or coordinate
 * drawn for them. Coordinates come from renderData, which must be set before findCoordinate or
 * findCoordinateAt is called.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.view.ContainerPainter2;
import com.tf.cvchart.view.ctrl.coordinates.DataCell;
import com.tf.cvchart.view.ctrl.render.AbstractChartRenderer;
import com.tf.awt.Rectangle;

/**
 * Used to find index of selected data 
 */
public final class HitTestNode extends CompositeController {

    public AbstractChartRenderer renderData;
    public Rectangle bounds = new Rectangle();

    public HitTestNode(ChartDocument document, ViewNode parentNode) {
        super(document, parentNode);
        renderer = new ContainerPainter2(this);
    }

    /**
     * Children are scanned from last to first, so the most recently added match wins, and a
     * negative pointIndex matches any point of the series. Pie slices are returned only for slice
     * kinds 4 and 5, and other matching views are returned directly.
     */
    public final SeriesView findItem(int seriesIndex, int pointIndex) {
        int count = childCount();

        for (int i = count - 1; i >= 0; i--) {
            SeriesView view = (SeriesView) getChild(i);

            if (view.index == seriesIndex) {
                // A line series also matches on markerIndex. If markerIndex differs, it can still
                // match on pointIndex below.
                if (view instanceof LineSeriesController) {
                    if (pointIndex < 0) {
                        return view;
                    }
                    if (((LineSeriesController) view).markerIndex == pointIndex) {
                        return view;
                    }
                }
                
                if (pointIndex < 0 || view.pointIndex == pointIndex) {
                    if (view instanceof PieSliceView) {
                        PieSliceView slice = (PieSliceView) view;
                        switch (slice.sliceKind) {
                        case 4:
                        case 5:
                            return view;
                        }

                    } else {
                        return view;
                    }
                }
            }
        }

        return null;
    }

    public final DataCell findCoordinate(int seriesIndex, int pointIndex, boolean isStacked) {
        DataCell result;

        // A stacked lookup takes the series total and ignores pointIndex.
        if (isStacked) {
            result = renderData.getTotalPoint(seriesIndex);
        } else {
            result = renderData.getPoint(seriesIndex, pointIndex);
        }

        // Callers get the result of copy() rather than the renderer's own cell, or null when the
        // renderer has none.
        return (result != null) ? result.copy() : null;
    }

    public final DataCell findCoordinateAt(int seriesIndex, int pointIndex) {
        DataCell value = renderData.getAuxPoint(seriesIndex, pointIndex);

        return (value != null) ? value.copy() : null;
    }

    @Override
    public final Rectangle getBounds2() {
        // Returns the bounds field itself, which is kept separately from x, y, width and height.
        return bounds;
    }

    /**
     * Children are not rebuilt here.
     */
    @Override
    public final void computeAbsoluteOrigin() {
    }
}
