/*
 * Decodes an XF record into a CellFormat and stores it in the caller's map under an id derived
 * from the version value passed in. The font index, format index and protection word come first.
 * The alignment, border and pattern bits follow in either the BIFF7 or the BIFF8 layout, chosen by
 * the reader's format tables, and features BIFF7 lacks get zero or false. Raw fields are
 * translated through FormulaTables lookups, and color indexes through mapCharacter, before the
 * CellFormat is built.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.common.framework.context.ContextItem;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.filter.FormulaTables;

import java.util.HashMap;

/**
 * Xf Record object.<br>
 *
 */
public final class XfRecord extends BiffRecord {

    /** biff version */
    private int biffVersion = 0;
    
    /** HashMap to store format's data */
    private HashMap<Integer, CellFormat> formats;

    /**
     * Constructor
     * @param reader BiffReader
     * @param formats HashMap to store format's data
     * @param ver version of biff
     */
    public XfRecord(BiffReader reader, HashMap<Integer, CellFormat> formats, int ver) {
        super(reader);

        this.formats = formats;
        this.biffVersion = ver;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void parse() {
        BiffReader reader = getReader();

        // Returns before reading anything when ver is 0x14 or below, except 0x0f. Only 0x0f and
        // values above 0x14 produce an entry.
        if (biffVersion <= 0x14&& biffVersion != 0x0f) return;
        FormulaTables formulaTables = reader.getFormatMgr();

        // Masked to 16 bits, so indexes of 0x8000 and above stay positive.
        int kindIndex = reader.readShort() & 0xFFFF; // unsigned font index
        int format = reader.readShort() & 0xFFFF; // unsigned format index
        int text = reader.readShort();
        int cellLocked = text & 0x0001; // is cell locked?
        int isFormulaHidden = (text & 0x0002) >> 1; // is Formula hidden?
        int textJustification = (text & 0x0008) >> 3;
        // Any set bit from 4 to 15 marks the reader as holding an unsupported format, but parsing
        // continues.
        int reserved = (text & 0xfff0) >> 4;
        if (reserved != 0){
            reader.setUnsupport(ContextItem.UNSUPPORTED_FORMAT);
        }

        // layout of the remaining fields differs between BIFF7 and BIFF8
        int horizontalAlignment, wrapText, verticalAlignment, rotation,
            indent, shrinkToFit, merged, textDirection,
            leftStyle, rightStyle, topStyle, bottomStyle,
            leftColor, rightColor, topColor, bottomColor,
            diagonalFlags, diagonalColor, diagonalStyle, fillPattern,
            patternColor, patternBackColor;
        boolean locked;
        
        if (formulaTables.biff7) { // if excel ver < 8.0
            
            int alignment = reader.readShort();
            horizontalAlignment = alignment & 0x07;
            wrapText = (alignment & 0x08) >> 3;
            verticalAlignment = (alignment & 0x70) >> 4;
            // BIFF7 rotation is two bits, 0 to 3, while BIFF8 uses the whole high byte, 0 to 255.
            rotation = (alignment & 0x0300) >> 8;

            int patternColors = reader.readShort();
            patternColor = 0x7F & patternColors;
            // Foreground is bits 0 to 6 and background bits 7 to 12; 0x0448 gives pattern color 72
            // and background 8.
            patternBackColor = (0x1F80 & patternColors) >> 7;

            int fillAndBottom = reader.readShort();
            fillPattern = 0x003F & fillAndBottom;
            bottomStyle = (0x01C0 & fillAndBottom) >> 6;
            bottomColor = (0xFE00 & fillAndBottom) >> 9;

            int borders = reader.readShort();
            topStyle = 0x07 & borders;
            leftStyle = (0x38 & borders) >> 3;
            rightStyle = (0x01C0 & borders) >> 6;
            topColor = (0xFE00 & borders) >> 9;

            int sideColors = reader.readShort();
            rightColor = (sideColors & 0x3F80) >> 7;
            leftColor = 0x7F & sideColors;

            // BIFF7 has no fields for these, so they default to zero or false.
            merged = 0;
            shrinkToFit = 0;
            diagonalStyle = 0;
            diagonalColor = 0;
            diagonalFlags = 0;
            textDirection = 0;
            locked = false;
            indent = 0;
        }
        else { // if excel ver >= 8.0

            int alignment = reader.readShort();
            horizontalAlignment = alignment & 0x07;
            wrapText = (alignment & 0x08) >> 3;
            verticalAlignment = (alignment & 0x70) >> 4;
            // Example: 0x5A21 gives horizontal 1, wrap 0, vertical 2 and rotation 90.
            rotation = (alignment & 0xFF00) >> 8;

            int textAttributes = reader.readShort();
            indent = textAttributes & 0x000F; // index to indentation
            shrinkToFit = (textAttributes & 0x0010) >> 4;
            merged = (textAttributes & 0x0020) >> 5;
            textDirection = (textAttributes & 0xC0) >> 6;

            int borderStyles = reader.readShort();
            leftStyle = 0x0F & borderStyles;
            rightStyle = (0xF0 & borderStyles) >> 4;
            topStyle = (0x0F00 & borderStyles) >> 8;
            bottomStyle = (0xF000 & borderStyles) >> 12;

            int sideColors = reader.readShort();
            leftColor = 0x7F & sideColors;
            rightColor = (0x3F80 & sideColors) >> 7;
            // The top two bits of the side-color word carry the diagonal flags.
            diagonalFlags = (0xC000 & sideColors) >> 14;

            // Top color, bottom color, diagonal color, diagonal style and fill pattern share one
            // 32-bit word, in bits 0-6, 7-13, 14-20, 21-24 and 26-31.
            int otherColors = reader.readInt();
            topColor = 0x7F & otherColors;
            bottomColor = (0x3F80 & otherColors) >> 7;
            diagonalColor = (0x1FC000 & otherColors) >> 14;
            diagonalStyle = (0x1E00000 & otherColors) >> 21;
            fillPattern = (0xFC000000 & otherColors) >> 26;

            int patternColors = reader.readShort();
            // Bit 14 of the last short sets locked; bits 7-13 and 0-6 hold the background and
            // pattern colors.
            locked = (0x4000 & patternColors) >> 14 == 1;
            patternBackColor = (0x3F80 & patternColors) >> 7;
            patternColor = 0x7F & patternColors;
        }

        // create xf_record
        CellFormat format1 = new CellFormat( (short) format, (short) FormulaTables.decrementAbove4( kindIndex ),
                                             FormulaTables.getTableAValue( horizontalAlignment ),
                                             FormulaTables.getTableBValue( verticalAlignment ),
                                             FormulaTables.isOne( wrapText ),
                                             (byte) indent, (short) rotation,
                                             FormulaTables.isOne( shrinkToFit ),
                                             FormulaTables.isOne( merged ),
                                             FormulaTables.getByteFromD( topStyle ), formulaTables.mapCharacter( topColor ),
                                             FormulaTables.getByteFromD( bottomStyle ), formulaTables.mapCharacter( bottomColor ),
                                             FormulaTables.getByteFromD( leftStyle ), formulaTables.mapCharacter( leftColor ),
                                             FormulaTables.getByteFromD( rightStyle ), formulaTables.mapCharacter( rightColor ),
                                             FormulaTables.getByteFromD( diagonalStyle ), formulaTables.mapCharacter( diagonalColor ),
                                             (byte) diagonalFlags, formulaTables.mapCharacter( patternBackColor ),
                                             FormulaTables.getByteFromE( fillPattern ),
                                             formulaTables.mapCharacter( patternColor ), FormulaTables.isOne( cellLocked ),
                                             FormulaTables.isOne( isFormulaHidden ),
                                             FormulaTables.isOne( textJustification ),
                                             FormulaTables.getTableCValue( textDirection ) );
        
        // Set after construction, apart from the protection-word lock passed to the constructor;
        // it is always false in BIFF7.
        format1.locked = locked;
        // put the format to formats table
        int id = biffVersion != 0x000f? biffVersion - 0x0014: 0;
        // Example: ver 0x15 gives id 1, 0x20 gives 12, and 0x0f gives 0.
        formats.put(new Integer(id), format1);
        
    }
    
}
