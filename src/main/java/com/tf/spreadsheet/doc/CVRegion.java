/*
 * Holds a list of cell ranges on one sheet and serves as a formula operand value. The ranges live
 * in the inherited TokenList, and sheetIndex ties them to an extern sheet entry that resolveIndex
 * turns into a real sheet index. A flags byte records the operand class (reference, value or
 * array). Setting a class rewrites the class bits and pushes the same class down to each visible
 * range. Copies, clones and sorted copies are built as new regions with the same sheet index.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.VolatileValue;
import java.util.Arrays;
import java.util.Iterator;

public class CVRegion extends TokenList implements VolatileValue {
    private boolean computed;
    /**
     * -1 means the region has no sheet; resolveIndex then returns -1 without touching the
     * workbook.
     */
    public int sheetIndex;

    /**
     * clone and copy both go through copyRegion, so a subclass that overrides copyRegion (as
     * CellSelection does) gets its own type back from either call.
     */
    @Override
    public Object clone() {
        return this.copyRegion();
    }

    @Override
    public TokenList copy() {
        return this.copyRegion();
    }

    /**
     * Token id byte. Bits 32 and 64 (mask 96) hold the operand class: 32 is reference, 64 is
     * value, 96 is array, and 0 is none of them.
     */
    private byte flags;

    public CVRegion() {
        this.sheetIndex = -1;
    }

    public CVRegion(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    public CVRegion(int sheetIndex, CellRange cellRange) {
        this(sheetIndex);
        this.reset();
        this.add(cellRange);
    }

    /**
     * Used only by copyRegion, which passes the range array to the TokenList constructor. flags is
     * not set here, so a copy starts with flags 0.
     */
    private CVRegion(int sheetIndex, CellRange[] ranges) {
        super(ranges);
        this.sheetIndex = sheetIndex;
    }

    public final int resolveIndex(Workbook workbook) {
        if (this.sheetIndex < 0) {
            return -1;
        }
        // sheetIndex indexes workbook.evaluator (the extern sheets), not the sheet list; the entry's firstSheet is
        // the real sheet index.
        return ((ExternSheetEntry)workbook.evaluator.get(this.sheetIndex)).firstSheet;
    }

    /**
     * The copy keeps the sheet index and ranges but not the class flags, so the first applyTokenId
     * on the copy stores its byte unchanged.
     */
    public CVRegion copyRegion() {
        CellRange[] arrcellRange = this.toArray();
        return new CVRegion(this.sheetIndex, arrcellRange);
    }

    @Override
    public boolean equals(Object object) {
        // Regions on different sheets are never equal. With the same sheet, the range comparison
        // is left to TokenList.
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
     * The comparator is created on first use and cached in a static field that is shared by all
     * regions.
     */
    public final CVRegion sortedCopy() {
        CVRegion cVRegion = new CVRegion(this.sheetIndex);
        this.copyTo(cVRegion);
        CellRange[] arrcellRange = cVRegion.toVisibleArray();
        if (CVRegion.extentComparator == null) {
            CVRegion.extentComparator = new ExtentComparator();
        }
        Arrays.sort(arrcellRange, CVRegion.extentComparator);
        return cVRegion;
    }

    /**
     * The first call, while flags is still 0, stores the whole byte. Later calls only switch the
     * class. For example, by = 100 gives 100 - 96 >= 0, so the class becomes array. by = 70 fails
     * the first test but 70 - 64 >= 0, so the class becomes value. Anything below 64, including a
     * negative byte, becomes reference.
     */
    @Override
    public final void applyTokenId(byte by) {
        if (this.flags == 0) {
            this.flags = by;
            return;
        }
        if (by - 96 >= 0) {
            this.setArrayClass();
            return;
        }
        if (by - 64 >= 0) {
            this.setValueClass();
            return;
        }
        this.setReferenceClass();
    }

    /**
     * -97 is ~96, so the mask clears bits 32 and 64 and keeps the rest of the token id before the
     * new class is ORed in. The same pattern is used by all three setters.
     */
    @Override
    public final void setArrayClass() {
        this.flags = (byte)(this.flags & -97 | 96);
        int n = 0;
        while (n < this.countVisible()) {
            this.getVisible(n).setArrayClass();
            ++n;
        }
    }

    @Override
    public final void setValueClass() {
        this.flags = (byte)(this.flags & -97 | 64);
        int n = 0;
        while (n < this.countVisible()) {
            this.getVisible(n).setValueClass();
            ++n;
        }
    }

    @Override
    public final void setReferenceClass() {
        this.flags = (byte)(this.flags & -97 | 32);
        int n = 0;
        while (n < this.countVisible()) {
            this.getVisible(n).setReferenceClass();
            ++n;
        }
    }

    /**
     * All three class tests read only the two class bits, so flags 0 answers false to each of
     * them.
     */
    @Override
    public final boolean isReferenceClass() {
        return (this.flags & 96) == 32;
    }

    @Override
    public final boolean isValueClass() {
        return (this.flags & 96) == 64;
    }

    @Override
    public final boolean isArrayClass() {
        return (this.flags & 96) == 96;
    }

    @Override
    public final byte getTokenId() {
        return this.flags;
    }

    /** The range at pos (the same as get). */
    public final CellRange getRange(int pos) {
        return get(pos);
    }

    public final CellRange getArea(int pos) {
        return get(pos);
    }

    /** The number of ranges (the same as size). */
    public final int getRangeCount() {
        return size();
    }

    public final int getAreaCount() {
        return size();
    }

    public final int getCount() {
        return size();
    }

    /** Marks a region made by a reference operator (union, range) rather than read from tokens. */
    public final void setComputed(boolean computed) {
        this.computed = computed;
    }
}
