package com.tf.thinkdroid.calc.view;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.thinkdroid.calc.util.IndexedRangeBuffer;

/**
 * A buffer implementation used for loading the rows of a sheet.
 */
public final class RowLoader extends IndexedRangeBuffer {
    /** The sheet containing the info to load */
    private CVSheet sheet;

    
    /**
     * Fills an array using the sheet as a source.
     *
     * @param  array   the array to fill
     * @param  idx     the first row index to load from the sheet
     * @param  count   the requested count
     */
    @Override
    protected final void fill(Object[] array, int idx, int count) {
        RowInfo[] buf = (RowInfo[])array;
        // Loads size() consecutive rows from idx, not the count argument; missing rows are stored
        // as findRow returns them.
        for (int i = 0, cnt = size(); i < cnt; i++) {            
            buf[i] = sheet.findRow(idx++);            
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
        return new RowInfo[size];
    }
}
