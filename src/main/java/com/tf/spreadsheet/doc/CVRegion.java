package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.VolatileValue;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A list of cell ranges tied to one external-sheet index, carrying a two-bit state (none, some,
 * all) in bits 0x60 of its flags.
 */
public class CVRegion extends TokenList implements VolatileValue {
    public int sheetIndex;

    @Override
    public Object clone() {
        return this.copyRegion();
    }

    @Override
    public TokenList copy() {
        return this.copyRegion();
    }

    private byte flags;

    public CVRegion() {
        // -1 means no sheet; resolveIndex then returns -1 without touching the workbook.
        this.sheetIndex = -1;
    }

    public CVRegion(int n) {
        this.sheetIndex = n;
    }

    public CVRegion(int n, CellRange cellRange) {
        this(n);
        this.reset();
        this.add(cellRange);
    }

    private CVRegion(int n, CellRange[] arrcellRange) {
        super(arrcellRange);
        this.sheetIndex = n;
    }

    public final int resolveIndex(Workbook workbook) {
        if (this.sheetIndex < 0) {
            return -1;
        }
        // sheetIndex indexes workbook.externSheets, not the sheet list; the entry's firstSheet is
        // the real sheet index.
        return ((ExternSheetEntry)workbook.externSheets.get(this.sheetIndex)).firstSheet;
    }

    public CVRegion copyRegion() {
        CellRange[] arrcellRange = this.toArray();
        return new CVRegion(this.sheetIndex, arrcellRange);
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof CVRegion && ((CVRegion)object).sheetIndex == this.sheetIndex) {
            return super.equals(object);
        }
        return false;
    }

    @Override
    public String toString() {
        String string = "CVRegion::, Sheet=" + this.sheetIndex + "ItemCount=" + this.countVisible() + "\n";
        Iterator iterator = this.tokens.iterator();
        while (iterator.hasNext()) {
            string = string + ((CellRange)iterator.next()).toString() + "\n";
        }
        return string;
    }

    private static RowColComparator rowColComparator;
    private static RowComparator rowComparator;
    private static ExtentComparator extentComparator;
    private static ColComparator colComparator;

    /**
     * The sort works on the array from toVisibleArray, so the order of the returned region's own
     * token list depends on whether that array is shared with it.
     */
    public final CVRegion sortedCopy() {
        CVRegion cVRegion = new CVRegion();
        this.copyTo(cVRegion);
        CellRange[] arrcellRange = cVRegion.toVisibleArray();
        if (CVRegion.extentComparator == null) {
            CVRegion.extentComparator = new ExtentComparator();
        }
        Arrays.sort(arrcellRange, CVRegion.extentComparator);
        return cVRegion;
    }

    @Override
    public final void mergeFlag(byte by) {
        // A zero flags byte counts as unset, so the first merge copies the incoming byte whole,
        // including bits outside 0x60.
        if (this.flags == 0) {
            this.flags = by;
            return;
        }
        // 96 or more means the 0x60 bits are both set (all); 64 to 95 means only 0x40 (some).
        // Negative bytes fall through to none.
        if (by - 96 >= 0) {
            this.setStateAll();
            return;
        }
        if (by - 64 >= 0) {
            this.setStateSome();
            return;
        }
        this.setStateNone();
    }

    @Override
    public final void setStateAll() {
        // -97 is ~0x60: clear the state bits, keep the rest, then set the new state. Each range
        // gets the same state.
        this.flags = (byte)(this.flags & -97 | 96);
        int n = 0;
        while (n < this.countVisible()) {
            this.getVisible(n).setStateAll();
            ++n;
        }
    }

    @Override
    public final void setStateSome() {
        this.flags = (byte)(this.flags & -97 | 64);
        int n = 0;
        while (n < this.countVisible()) {
            this.getVisible(n).setStateSome();
            ++n;
        }
    }

    @Override
    public final void setStateNone() {
        this.flags = (byte)(this.flags & -97 | 32);
        int n = 0;
        while (n < this.countVisible()) {
            this.getVisible(n).setStateNone();
            ++n;
        }
    }

    @Override
    public final boolean isStateNone() {
        return (this.flags & 96) == 32;
    }

    @Override
    public final boolean isStateSome() {
        return (this.flags & 96) == 64;
    }

    @Override
    public final boolean isStateAll() {
        return (this.flags & 96) == 96;
    }

    @Override
    public final byte getFlags() {
        return this.flags;
    }
}
