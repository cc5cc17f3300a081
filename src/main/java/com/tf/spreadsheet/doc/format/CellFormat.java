/*
 * Holds one cell's formatting: font and fill table indices, alignment, border, pattern and
 * protection bytes, and an int of packed flag bits. The public constructor packs booleans and
 * small values into flags, and the getters and setters read or change single bits through masks.
 * clone and copy both rebuild the format through the private constructor, which takes flags
 * already packed. clone also carries over locked and extension, while copy leaves them at false
 * and null.
 */
package com.tf.spreadsheet.doc.format;

public final class CellFormat extends FillFormat implements PropertySource {
    public byte horizontal;
    public byte vertical;
    public byte rotation;
    public byte indent;
    public byte borderLeft;
    public byte borderRight;
    public byte borderTop;
    public byte borderBottom;
    public byte borderDiagonal;
    public byte pattern;
    public byte protection;
    public boolean locked;
    public ShapeBounds extension = null;
    public short fontIndex;
    public short fillIndex;
    public int flags;

    /**
     * Takes flags already packed, so clone and copy reproduce a format bit for bit without
     * unpacking it.
     */
    private CellFormat(short fontIndex, short fillIndex, int flags, byte horizontal, byte vertical, byte rotation, byte indent, byte borderLeft, byte borderRight, byte borderTop, byte borderBottom, byte borderDiagonal, byte pattern, byte protection, byte fillForeground, byte fillPattern, byte fillBackground) {
        super(fillForeground, fillPattern, fillBackground);
        this.fontIndex = fontIndex;
        this.fillIndex = fillIndex;
        this.flags = flags;
        this.setAttributes(horizontal, vertical, rotation, indent, borderLeft, borderRight, borderTop, borderBottom, borderDiagonal, pattern, protection);
    }

    public CellFormat(short fontIndex, short fillIndex, int baseFlags, int extraFlags, boolean wrapText, byte indentLevel, short styleIndex, boolean bit17, boolean hidden, byte horizontal, byte vertical, byte rotation, byte indent, byte borderLeft, byte borderRight, byte borderTop, byte borderBottom, byte borderDiagonal, byte pattern, byte protection, byte fillForeground, byte fillPattern, byte fillBackground, boolean simpleStyle, boolean bit14, boolean bit30, int moreFlags) {
        super(fillForeground, fillPattern, fillBackground);
        this.fontIndex = fontIndex;
        this.fillIndex = fillIndex;
        // Layout: indentLevel in bits 0-4 (read back with mask 31), styleIndex from bit 5, then
        // bit14, simpleStyle 15, hidden 16, bit17 17, wrapText 18 and bit30 30. baseFlags,
        // extraFlags and moreFlags are ORed in unchanged. Each value must fit its field, so
        // indentLevel must stay within 0-31.
        this.flags = (bit30 ? 1073741824 : 0) | baseFlags | extraFlags | (wrapText ? 262144 : 0) | (bit17 ? 131072 : 0) | (hidden ? 65536 : 0) | (simpleStyle ? 32768 : 0) | (bit14 ? 16384 : 0) | styleIndex << 5 | indentLevel | moreFlags;
        this.setAttributes(horizontal, vertical, rotation, indent, borderLeft, borderRight, borderTop, borderBottom, borderDiagonal, pattern, protection);
    }

    @Override
    public final String toString() {
        return "[CellFormat] - " + this.fontIndex + "," + this.fillIndex + "," + this.flags + "," + this.horizontal + "," + this.vertical + "," + this.rotation + "," + this.indent + "," + this.borderLeft + "," + this.borderRight + "," + this.borderTop + "," + this.borderBottom + "," + this.borderDiagonal + "," + this.pattern + "," + this.protection;
    }

    public static final CellFormat createDefault() {
        // Every index and byte is zero except the fill bytes 57 and 56. flags = 524288 (bit 19) |
        // 32768 (simpleStyle) = 557056.
        return new CellFormat((short)0, (short)0, 0, 524288, false, (byte)0, (short)0, false, false, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)57, (byte)0, (byte)56, true, false, false, 0);
    }

    @Override
    public final Object clone() {
        // locked and extension are set after construction because the private constructor does not
        // take them. The extension reference is shared, not copied.
        CellFormat copy = new CellFormat(this.fontIndex, this.fillIndex, this.flags, this.horizontal, this.vertical, this.rotation, this.indent, this.borderLeft, this.borderRight, this.borderTop, this.borderBottom, this.borderDiagonal, this.pattern, this.protection, this.fillForeground, this.fillPattern, this.fillBackground);
        copy.locked = this.locked;
        copy.extension = this.extension;
        return copy;
    }

    public final void setAttributes(byte horizontal, byte vertical, byte rotation, byte indent, byte borderLeft, byte borderRight, byte borderTop, byte borderBottom, byte borderDiagonal, byte pattern, byte protection) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.rotation = rotation;
        this.indent = indent;
        this.borderLeft = borderLeft;
        this.borderRight = borderRight;
        this.borderTop = borderTop;
        this.borderBottom = borderBottom;
        this.borderDiagonal = borderDiagonal;
        this.pattern = pattern;
        this.protection = protection;
    }

    public final byte getIndentLevel() {
        // Keeps the low five bits; for example, flags 0x8003 gives indent level 3.
        return (byte)(this.flags & 31);
    }

    public final boolean isWrapText() {
        return (this.flags & 262144) == 262144;
    }

    public final boolean isHidden() {
        return (this.flags & 65536) == 65536;
    }

    /** The cell lies in a merged range (bit 13, free in the flag layout above). */
    public final boolean isMerged() {
        return (this.flags & 8192) == 8192;
    }

    public final void setMerged(boolean merged) {
        // Only bit 13 changes; every other bit keeps its value.
        this.flags = merged ? this.flags | 8192 : this.flags & ~8192;
    }

    public final boolean isSimpleStyle() {
        return (this.flags & 32768) == 32768;
    }

    public final void setHiddenFlag(boolean hidden) {
        this.flags = hidden ? this.flags | 65536 : this.flags & ~65536;
    }

    public final void setBorderBits(int bits) {
        // -7864321 is ~0x780000, so bits 19-22 are cleared first and then bits is ORed in. Bits of
        // the argument outside 19-22 are set too and never cleared. Example: flags 0x80000 with
        // bits 0x100000 gives 0x100000.
        this.flags = bits | this.flags & -7864321;
    }

    public final CellFormat copy() {
        // Unlike clone, this leaves locked false and extension null.
        return new CellFormat(this.fontIndex, this.fillIndex, this.flags, this.horizontal, this.vertical, this.rotation, this.indent, this.borderLeft, this.borderRight, this.borderTop, this.borderBottom, this.borderDiagonal, this.pattern, this.protection, this.fillForeground, this.fillPattern, this.fillBackground);
    }

    @Override
    public final boolean equals(Object other) {
        // A non-CellFormat argument throws ClassCastException here; the fill bytes are left to
        // super.equals.
        CellFormat that = (CellFormat)other;
        // Every field is compared directly.
        return super.equals(other) && this.fontIndex == that.fontIndex && this.fillIndex == that.fillIndex && this.flags == that.flags && this.horizontal == that.horizontal && this.vertical == that.vertical && this.rotation == that.rotation && this.indent == that.indent && this.borderLeft == that.borderLeft && this.borderRight == that.borderRight && this.borderTop == that.borderTop && this.borderBottom == that.borderBottom && this.borderDiagonal == that.borderDiagonal && this.pattern == that.pattern && this.protection == that.protection && this.locked == that.locked && (this.extension == null ? that.extension == null : this.extension.equals(that.extension));
    }

    @Override
    public final int hashCode() {
        // Folds each field into a multiply-by-31 chain, the three fill bytes included; extension
        // is not hashed.
        return (((((((((((((((((this.fontIndex + 31) * 31 + this.fillIndex) * 31 + this.flags) * 31 + this.fillForeground) * 31 + this.fillPattern) * 31 + this.fillBackground) * 31 + this.horizontal) * 31 + this.vertical) * 31 + this.borderLeft) * 31 + this.borderRight) * 31 + this.borderTop) * 31 + this.borderBottom) * 31 + this.rotation) * 31 + this.indent) * 31 + this.borderDiagonal) * 31 + this.pattern) * 31 + this.protection) * 31 + (this.locked ? Boolean.TRUE : Boolean.FALSE).hashCode();
    }

    public static final boolean isValidIndex(int index) {
        // Rejects only 0 and 255: 1 and 254 pass, and so do negatives and values above 255.
        return index != 0 && index != 255;
    }
}
