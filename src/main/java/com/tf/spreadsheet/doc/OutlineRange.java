/*
 * Column-range record holding an inclusive first and last index, stored as short, plus the level
 * and flag bits inherited from FormatInfo. Each setter here switches one bit of flags (0x40, 0x80,
 * 0x400 or 0x800). Ranges are ordered, and tested for equality, by their bounds alone.
 */
package com.tf.spreadsheet.doc;

public final class OutlineRange 
    extends FormatInfo
    implements Indexable, Comparable {
    
	protected short first;
    protected short last;

    public transient boolean collapsed = true;
    /** False when the width differs from the sheet's default column width. */
    public boolean defaultWidth = true;

    /*
     * costruct/destruct
     */
    public OutlineRange(int first, int last, short level, short bits){
        super(level, bits);
        // Indices above 32767 wrap in the cast, so 40000 is stored as -25536.
        this.first = (short)first;
        this.last = (short)last;
    }

    private OutlineRange(OutlineRange ii){
        super(ii);
        first = ii.first;
        last = ii.last;
        collapsed = ii.collapsed;
        defaultWidth = ii.defaultWidth;
    }
    
    public final Object clone(){
        return new OutlineRange(this);
    }

    /*
     * overrides/implementations
     */
    public final String toString(){
        return "[outline : " + getOutlineLevel() + "]" + first + ":" + last;
    }

    /**
     * Bit 0x400 follows level. The collapsed field is cleared only when level is true and off is
     * false; otherwise it keeps its value.
     */
    public final void setCollapsed(boolean level, boolean off){
        flags = (short)(level ? flags | 0x400 : flags & ~0x400);
        if (level && !off) collapsed = off;
    }
    
    /** fUserSet of COLINFO (0x40): the width was set by the user. */
    public final void setUserSet(boolean b) {
        flags = (short)(b ? flags | 0x40 : flags & ~0x40);
    }

    /** fBestFit of COLINFO (0x80): the width fits the contents. */
    public final void setBestFit(boolean b) {
        flags = (short)(b ? flags | 0x80 : flags & ~0x80);
    }

    public final void setHidden2(boolean b) {
    	flags = (short)(b ? flags | 0x800 : flags & ~0x800);
    }

    public final int getFirst() {
        return first;
    }
    public final int getLast() {
        return last;
    }
    public final void setFirst(int first) {
        this.first = (short)first;
    }
    public final void setLast(int last) {
        this.last = (short)last;
    }
    
    public final int getCount(){
        // The count is inclusive: first 3 and last 7 give 5.
        return last - first + 1;
    }
    /**
     * The test is inclusive: range 3..7 overlaps 7..9 but not 8..9.
     */
    public final boolean overlaps(int f, int l){
        return first <= l && last >= f;
    }
    
    /**
     * Ranges are ordered by first, descending: this.first 2 against other.first 5 returns 1. Any
     * argument that is not an OutlineRange gives -1.
     */
    public final int compareTo(Object o) {
        return (o instanceof OutlineRange)
            ? ((((OutlineRange)o).first > first)
                ? 1
                : (((OutlineRange)o).first < first)
                    ? -1
                    : 0)
            : -1;
    }
    /**
     * Only first and last are compared; flags, level, collapsed and defaultWidth play no part.
     */
    public final boolean equals(Object o) {
        return (o instanceof OutlineRange)
            && (((OutlineRange)o).first == first)
            && (((OutlineRange)o).last == last);
    }

    public final void setLevel(short level, boolean off){
        // When off is true, the level is halved by integer division, so 5 is stored as 2.
        super.setValue(off ? (short)(level/2) : level);
    }
}
