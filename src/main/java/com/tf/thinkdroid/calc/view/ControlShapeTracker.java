package com.tf.thinkdroid.calc.view;

import android.graphics.RectF;

import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ControlModel;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.widget.track.ShapeTrackHost;
import com.tf.thinkdroid.drawing.edit.ShapeBoundsAdapter;

/**
 * Provides shape targets and their view bounds for a sheet view.
 *
 */
public final class ControlShapeTracker extends ShapeBoundsAdapter implements ShapeTrackHost {

    protected SheetView sheetView;

    protected SheetScrollController sheetModel;

    private RectF tempRect = new RectF();

    /**
     * Get target shape at the given point.
     * @param x X coordinate.
     * @param y Y coordinate.
     * @return target shape if found, null otherwise or for auto filter controls.
     */
    @Override
    public final IShape findTargetAt(final float x, final float y) {
        IShape target = sheetView.findShapeAt((int) x, (int) y);
        // Auto filter dropdown controls cannot be tracked and are reported as no target.
        if (target instanceof CVHostControlShape) {
            CVHostControlShape cShape = (CVHostControlShape) target;
            ControlModel cm = cShape.getControlModel();
            if (cm != null) {
                if (cm instanceof AutoFilterColumn) {
                    target = null;
                }
            }
        }
        return target;
    }

    public ControlShapeTracker(SheetView drawingView) {
        super();
        this.sheetView = drawingView;
    }

    /**
     * Set the sheet scroll controller.
     */
    public final void setSheetModel(SheetScrollController sheetModel) {
        this.sheetModel = sheetModel;
    }

    @Override
    public final void trackShape(IShape target, float x, float y) {
        super.trackShape(target, x, y);
    }

    @Override
    public final RectF getTrackBounds(Object sh) {
        // The shape's bounds must be ShapeBounds; any other type throws ClassCastException.
        IShape s = (IShape) sh;
        ShapeBounds sb = (ShapeBounds) s.getBounds();
        CellAnchor cellAnchor = sb.anchor;
        final int sheet = sheetView.getSheetIndex();
        final int minRow = cellAnchor.firstRow;
        final int minCol = cellAnchor.firstCol;
        final int maxRow = cellAnchor.lastRow;
        final int maxCol = cellAnchor.lastCol;
        final RectF rect = tempRect;
        final int sleft = sheetModel.getColLeftInPane(sheet, minCol);
        final int stop = sheetModel.getRowTopInPane(sheet, minRow);
        // Cell size at the anchor's first cell, used to turn the fractional offsets into pixels.
        final int psleft = sheetModel.getColWidth(minCol, false);
        final int psheight = sheetModel.getRowHeight(minRow, false);
        // column offsets are in 1/1024 of the cell width, row offsets in 1/256 of the cell height
        rect.left = sleft + psleft * cellAnchor.firstColOffset / 1024.0F;
        rect.top = stop + psheight * cellAnchor.firstRowOffset / 256.0F;

        final int smaxCol = sheetModel.getColLeftInPane(sheet, maxCol);
        final int smaxRow = sheetModel.getRowTopInPane(sheet, maxRow);
        final int pmaxWidth = sheetModel.getColWidth(maxCol, false);
        final int pmaxHeight = sheetModel.getRowHeight(maxRow, false);

        rect.right = smaxCol + pmaxWidth * cellAnchor.lastColOffset / 1024.0F;
        rect.bottom = smaxRow + pmaxHeight * cellAnchor.lastRowOffset / 256.0F;

        // mirror horizontally for right-to-left documents
        boolean isReverse = sheetView.getDoc().isRightToLeft();
        if(isReverse) {
            // Left is saved first because right is overwritten from it; coordinates are truncated
            // to whole pixels here.
            int tmpLeft = (int) rect.left;
            rect.left = sheetView.getWidth() - ((int) rect.right + 0);
            rect.right = sheetView.getWidth() - (tmpLeft + 0);
        }

        // return a copy of the shared rect
        return new RectF(rect);
    }
}
