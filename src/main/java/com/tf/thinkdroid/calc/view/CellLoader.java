package com.tf.thinkdroid.calc.view;

import com.tf.cvcalc.doc.CVColumnSizes;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.thinkdroid.calc.util.IndexedRangeBuffer;

/**
 * A buffer implementation used for loading the column outline ranges of a sheet.
 */
public final class CellLoader extends IndexedRangeBuffer {
    /** The sheet containing the info to load */
    private CVSheet sheet;

    
    /**
     * Fills an array using the sheet as a source.
     *
     * @param  array   the array to fill
     * @param  idx     the first index to load from the sheet
     * @param  length  the requested length
     */
    @Override
    protected final void fill(Object[] array, int idx, int length) {
        OutlineRange[] buf = (OutlineRange[])array;
        CVColumnSizes d = sheet.getFormatSet();
        // Loads size() entries from idx upward, not the length argument; a column with no outline
        // gets whatever getOutlineRange returns.
        for (int i = 0, cnt = size(); i < cnt; i++) {
            buf[i] = d.getColumn(idx++);
        }
    }

    /**
     * Sets the buffer sheet.
     */
    public final void load(CVSheet sheet, int startIdx, int cnt) {
        // The sheet must be set before setRange, since filling reads from it.
        this.sheet = sheet;
        super.setRange(startIdx, cnt);
    }

    /*
     * @see com.tf.thinkdroid.calc.util.IndexedRangeBuffer#createArray(int)
     */
    @Override
    protected final Object[] createArray(int size) {
        return new OutlineRange[size];
    }
}
