/*
 * Decodes a FONT record into a FontDescriptor and stores it in the caller's map under the index
 * given at construction; the font with index 0 is also written into the book's font table. The
 * record is read in a fixed order: height in twentieths of a point, flag byte, color index,
 * boldness, script type, underline, family, charset, then the name. The name is a byte string in
 * BIFF7 and Unicode otherwise. Family and charset are kept only for toString.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.filter.FormulaTables;

import java.util.HashMap;

/**
 * Font Record.<br>
 * 
 */
public final class FontRecord extends BiffRecord {

    /** index of font */
    private int index;

    /** Size of font */
    private int size;

    /** Family type */
    private int family;

    /** Charset of font */
    private int charset;

    /** HashMap to store fonts */
    private HashMap<Integer, com.tf.spreadsheet.doc.format.FontDescriptor> fonts;

    /** Font name */
    public String name;

    /**
     * Constructor
     * @param reader BiffReader
     * @param fonts HashMap
     * @param index font's index
     */
    public FontRecord(BiffReader reader, HashMap<Integer, com.tf.spreadsheet.doc.format.FontDescriptor> fonts, int index) {
        super(reader);

        this.fonts = fonts;
        this.index = index;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void parse() {
        BiffReader reader = getReader();
        FormulaTables formulaTables = reader.getFormatMgr();

        int tempSize = reader.readShort(); // Font height in 1/20 points
        int flags = reader.readByte();
        // Bit 1 of the flag byte is italic and bit 3 is strikeout, each shifted down to 0 or 1.
        int italic = (flags & 0x02) >> 1; // 0x0002
        int strike = (flags & 0x08) >> 3;// 0x0008
        reader.skip(1); // reserved

        // color index
        int color = reader.readShort();
        int boldness = reader.readShort();
        int special = reader.readShort(); // type : super script, sub script
        // .etc
        int underline = reader.readByte();
        family = reader.readByte();
        charset = reader.readByte();
        reader.skip(1); // reserved

        if (formulaTables.biff7) {
            name = reader.readString();
        } else {
            name = reader.readUnicode();
        }
        // Integer division drops the fraction, so height 230 gives size 11.
        size = tempSize / 20;

        byte mac_family = formulaTables.mapCharacter(color);
        // Bold only when boldness is exactly 700; both 400 and 800 give not bold.
        com.tf.spreadsheet.doc.format.FontDescriptor fontDesc = new com.tf.spreadsheet.doc.format.FontDescriptor(name, (short)size, mac_family, boldness == 700,
            FormulaTables.isOne(italic), (byte)underline, FormulaTables.isOne(strike), (byte)special);

        if(index==0){
            reader.getBook().fontTable.set(index, fontDesc);
        }
        
        // A later record with the same index replaces the earlier entry.
        fonts.put(new Integer(index), fontDesc);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append("[" + index + " FONT]\n");
        sb.append("    Name = ");
        sb.append(name);
        sb.append('\n');
        sb.append("    Size = ");
        sb.append(size);
        sb.append('\n');
        sb.append("    Family = ");
        sb.append(family);
        sb.append('\n');
        sb.append("    Charset = ");
        sb.append(charset);
        sb.append('\n');

        sb.append("[/FONT]\n");
        return sb.toString();
    }
}
