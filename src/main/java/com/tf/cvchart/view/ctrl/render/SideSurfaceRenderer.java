package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.chart3d.Polygon3D;
import com.tf.cvchart.view.ctrl.coordinates.CellBounds;
import java.util.ArrayList;

/**
 * SideSurfaceRenderer.
 */
public final class SideSurfaceRenderer extends Chart3DRenderer {

    /**
     * Constructor.
     */
    public SideSurfaceRenderer(HitTestNode view) {
        super(view);
    }

    /**
     * Creates cell according to its shape type.
     * @param idx    category index
     * @param sIdx   series index
     * @param shape  the number of shape points
     */
    private void createShape(int idx, int sIdx, int shape) {
        cells[idx][sIdx] = new Polygon3D(shape);
    }

    /**
     * Each row with data becomes one strip of cells, one per series, and each cell is a band whose
     * front half and back half are offset by scaleY in depth. Rows marked missing are skipped, and
     * so is every row when there are fewer than two series, which leaves those cells null.
     */
    @Override
    public final void fillCells() {
        for (int idx = 0; idx < getCategoryCount(); idx++) {
            if (getDataFrame().isRowMissing(idx) || getSeriesCount() < 2) {
                continue;
            }

            // fills each cell
            for (int sIdx = 0; sIdx < getSeriesCount(); sIdx++) {
                // An index of -1 or seriesCount is out of range, and isSameSide reports it as same
                // side. The first and last cells therefore never get an edge toward the missing
                // neighbour.
                int left = sIdx - 1;
                boolean leftSide = isSameSide(idx, sIdx, left);
                int right = sIdx + 1;
                boolean rightSide = isSameSide(idx, sIdx, right);

                // creates cell according to its shape type using shape point number;
                // each neighbour on the other side of the baseline adds an edge
                if (sIdx == 0) {
                    // first cell has no left neighbour
                    if (!rightSide) {
                        createShape(idx, sIdx, 8);
                    } else {
                        createShape(idx, sIdx, 4);
                    }
                } else if (sIdx == getSeriesCount() - 1) {
                    // last cell has no right neighbour
                    if (!leftSide) {
                        createShape(idx, sIdx, 8);
                    } else {
                        createShape(idx, sIdx, 4);
                    }
                } else {
                    if (!leftSide && !rightSide) {
                        createShape(idx, sIdx, 12);
                    } else if (leftSide && rightSide) {
                        createShape(idx, sIdx, 4);
                    } else {
                        createShape(idx, sIdx, 8);
                    }
                }

                // The point order is: left edge pair if any, then the cell's own pair, then the
                // right edge pair. Each pair is mirrored halfCount points later for the back face.
                int start = 0;

                // fills all cells edge
                if (!leftSide) {
                    fillSideEdge(idx, sIdx, left, start);
                    cells[idx][sIdx].leftJoined = false;
                    start += 2;
                }

                CellBounds plainRect = getCoordinate(idx, sIdx);

                // first up
                double valLeft = plainRect.x;
                double valFront = getValueAxis().y;
                double valDepth = plainRect.z;
                double scaleY = getScaleY();

                Polygon3D poly = cells[idx][sIdx];

                // halfCount is the front/back split. For an 8-point cell it is 4, so front points
                // 0..3 map to back points 4..7.
                int halfCount = poly.size() / 2;

                // first up
                poly.setPoint(start, valLeft, valFront, valDepth);
                poly.setPoint(start + 1, valLeft, plainRect.y, valDepth);

                // down
                poly.setPoint(start + halfCount, valLeft, valFront, valDepth + scaleY);
                poly.setPoint(start + halfCount + 1, valLeft, plainRect.y, valDepth + scaleY);

                // The own pair takes two slots, so the right edge pair, if there is one, starts
                // after it.
                start += 2;

                if (!rightSide) {
                    fillSideEdge(idx, sIdx, right, start);
                    cells[idx][sIdx].rightJoined = false;
                }

                // make visible
                updateVisibility(idx, sIdx);
            }
        }
    }

    /**
     * Fills a side surface edge.
     * @param idx  category index
     * @param dataIdx  data index
     * @param subIdx  sub index
     * @param start  start point
     */
    private void fillSideEdge(int idx, int dataIdx, int subIdx, int start) {
        CellBounds plainRect = getCoordinate(idx, dataIdx);

        double valLeft = plainRect.x;
        double valFront = getValueAxis().y;
        double valDepth = plainRect.z;
        double scaleY = getScaleY();

        // The edge moves toward the neighbour, which is to the left when the neighbour has a
        // smaller index. Reversing axis 0 flips that direction.
        if (getChart().getAxisView((byte) 0).isReversed() ^ dataIdx > subIdx) {
            valLeft -= computeOffset(idx, dataIdx, subIdx);
        } else {
            valLeft += computeOffset(idx, dataIdx, subIdx);
        }

        Polygon3D poly = cells[idx][dataIdx];

        int halfCount = poly.size() / 2;

        // Both points of the edge pair sit on the value axis at the same spot. That collapses the
        // edge to the baseline point where the line between the two values crosses zero.
        poly.setPoint(start, valLeft, valFront, valDepth);
        poly.setPoint(start + 1, valLeft, valFront, valDepth);

        // down
        poly.setPoint(start + halfCount, valLeft, valFront, valDepth + scaleY);
        poly.setPoint(start + halfCount + 1, valLeft, valFront, valDepth + scaleY);
    }

    /**
     * Returns offset.
     * @param idx  category index
     * @param dataIdx  data index
     * @param subIdx  sub index
     * @return offset
     */
    private double computeOffset(int idx, int dataIdx, int subIdx) {
        // Linear interpolation of the zero crossing. For values 3 and -1 the ratio is 3/(3+1)=0.75
        // of scaleX from this cell. If both values are 0 the division gives NaN.
        double valLeft = Math.abs(getDataFrame().getDoubleValue(idx, dataIdx, false));
        double base = Math.abs(getDataFrame().getDoubleValue(idx, subIdx, false)) + valLeft;
        return valLeft / base * getScaleX();
    }

    /**
     * Returns whether its neighbor is same side or not.
     * @param idx the number of category
     * @param dataIdx the number of data
     * @param subIdx the number of sub index
     */
    private boolean isSameSide(int idx, int dataIdx, int subIdx) {
        // Neighbours outside 0..seriesCount-1 count as same side, so they never add an edge.
        if (subIdx < 0 || subIdx > getSeriesCount() - 1) {
            return true;
        } else  {
            double self = getCoordinate(idx, dataIdx).y;
            double sub = getCoordinate(idx, subIdx).y;
            double zero = getValueAxis().y;
            // A value exactly on the baseline counts as both above and below, so it is the same
            // side as any neighbour.
            boolean upperZero = self >= zero && sub >= zero;
            boolean underZero = self <= zero && sub <= zero;
            return upperZero || underZero;
        }
    }

    @Override
    protected final void notifyCellsReady() {
        // Makes polygon shape areas.
        Polygon3D[][] faces = cells;
        for (int idx = 0; idx < faces.length; idx++) {
            if (Chart3dFaceBuilder.isEmptyColumn(faces, idx)) {
                continue;
            }
            ArrayList list = view.getChildren();
            list.addAll(Chart3dFaceBuilder.createStripItems(idx,
                    faces[idx], this, (byte) 4));
            list.addAll(Chart3dFaceBuilder.createStripItems(idx,
                    faces[idx], this, (byte) 5));
            list.addAll(Chart3dFaceBuilder.createBandItems(idx,
                    faces[idx], this, (byte) 2));
            list.addAll(Chart3dFaceBuilder.createBandItems(idx,
                    faces[idx], this, (byte) 3));

            // Creates outline.
            Polygon3D[] array = faces[idx];
            ArrayList subList = new ArrayList<>();
            // Only the first and last cell of a row can carry the closing outline faces (types 0
            // and 1). Each is added only when not hidden.
            int lastCell = array.length - 1;
            if (!Chart3dFaceBuilder.isHidden(Chart3dFaceBuilder.outlineIndices(array[0], true), array[0], this)) {
                subList.add(Chart3dFaceBuilder.createItem(idx, -1, array[0],
                        Chart3dFaceBuilder.outlineIndices(array[0], true), this, (byte) 0));
            }

            if (!Chart3dFaceBuilder.isHidden(Chart3dFaceBuilder.outlineIndices(array[lastCell], false),
                    array[lastCell], this)) {
                subList.add(Chart3dFaceBuilder.createItem(idx, -1, array[lastCell],
                        Chart3dFaceBuilder.outlineIndices(array[lastCell], false), this, (byte) 1));
            }

            list.addAll(subList);
        }
    }
}
