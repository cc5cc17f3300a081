/*
 * Converts a drawing anchor record into shape bounds. Client anchors use a layout where dx values
 * are 4-byte ints and column and dy values are divided by 32. Other anchors become a rectangle
 * read from four ints, with no clamping of negative left or top, unlike the parent class.
 */
package com.tf.cvcalc.filter;

import com.tf.cvcalc.doc.CellAnchor;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.RectangularBounds;
import com.seltatec.io.DocumentSession;

import com.tf.awt.Rectangle;

public class CVNxl8RecordConverter extends CVRecordConverter {

    public CVNxl8RecordConverter(DocumentSession docSession) {
        super(docSession);
    }
    
    @Override
    public ShapeBounds createBounds(MsofbtAnchor anchor, IShape shape) {
        byte[] anchorBytes = anchor.m_anchor;
        ShapeBounds sb;

        if (anchor instanceof MsofbtClientAnchor) {

            int anchor_Byte0_Flag = readShort(anchorBytes, 0);
            int anchor_Row1 = readShort(anchorBytes, 2);
            int anchor_Col1 = readShort(anchorBytes, 4);
            // Dx1 spans offsets 6 to 9, so no row-offset short is read at offset 8 as the parent
            // does.
            int anchor_Dx1 = readInt(anchorBytes, 6);

            int anchor_Col2 = readShort(anchorBytes, 10);
            int anchor_Row2 = readShort(anchorBytes, 12);
            int anchor_Col2Spillover = readShort(anchorBytes, 14);
            int anchor_Dx2 = readInt(anchorBytes, 16);
            int anchor_Dy2 = readShort(anchorBytes, 20);

            // These values are stored in units of 32.
            int EXTRA_SPACING_OF_COLUMNS = 1 << 5;
            // Integer division truncates, so a stored 100 becomes column 3.
            anchor_Col1 = (anchor_Col1 / EXTRA_SPACING_OF_COLUMNS);
            anchor_Col2Spillover = (anchor_Col2Spillover / EXTRA_SPACING_OF_COLUMNS);
            anchor_Col2 = (anchor_Col2 / EXTRA_SPACING_OF_COLUMNS);

            int EXTRA_SPACING_OF_ROWS = 1 << 5;
            anchor_Dy2 = (anchor_Dy2 / EXTRA_SPACING_OF_ROWS);

            // Col2 goes in the second argument and Col2Spillover in the last, an order unlike the
            // parent's call.
            sb = new com.tf.cvcalc.doc.ShapeBounds(new CellAnchor(anchor_Dx1,
                    anchor_Col2, anchor_Row1, anchor_Col1, anchor_Dx2, anchor_Dy2, anchor_Row2,
                    anchor_Col2Spillover));

            shape.put(IShape.ANCHOR_FLAG, new Integer(anchor_Byte0_Flag));

        } else {
            int nStrA = readInt(anchorBytes, 0);
            int nStrB = readInt(anchorBytes, 4);
            int nStrC = readInt(anchorBytes, 8);
            int nStrD = readInt(anchorBytes, 12);
            // Offsets 0 to 12 hold left, top, right and bottom, so (10, 20, 110, 70) gives a 100
            // by 50 rectangle at (10, 20).
            sb = new RectangularBounds(new Rectangle(nStrA, nStrB, nStrC - nStrA, nStrD - nStrB));
        }
        return sb;
    }

}
