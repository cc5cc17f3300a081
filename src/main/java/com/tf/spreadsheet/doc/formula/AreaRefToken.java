package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SheetCellRange;

/**
 * Area reference token for a range on another sheet; getEncodedSize reports 19.
 */
public final class AreaRefToken extends AreaTokenBase implements ExternSheetRef, VolatileValue {
    public AreaRefToken(SheetCellRange sheetCellRange) {
        super((byte) 59, sheetCellRange);
    }

    @Override
    public final void writeTo(ByteReadWriter byteReadWriter) {
        byteReadWriter.writeByte(this.valueClass);
        SheetCellRange sheetCellRange = (SheetCellRange) getRange();
        // The range's sheet index is written as the extern sheet index ahead of the bounds.
        short normalizeRows = sheetCellRange.getSheetIndex();
        byteReadWriter.writeShort(normalizeRows);
        byteReadWriter.writeIntWithFlag(sheetCellRange.firstRow, sheetCellRange.isFirstRowRel());
        byteReadWriter.writeIntWithFlag(sheetCellRange.lastRow, sheetCellRange.isFirstColRel());
        byteReadWriter.writeIntWithFlag(sheetCellRange.firstCol, sheetCellRange.isLastRowRel());
        byteReadWriter.writeIntWithFlag(sheetCellRange.lastCol, sheetCellRange.isLastColRel());
    }

    @Override
    public final int getExternIndex() {
        // Reads the index back through getSheetIndex, while setExternIndex writes it through
        // setSheetIndex.
        return ((SheetCellRange) getRange()).getSheetIndex();
    }

    @Override
    public final void setExternIndex(int index) {
        ((SheetCellRange) getRange()).setSheetIndex(index);
    }

    @Override
    public final short getEncodedSize() {
        return 19;
    }
}
