/*
 * Parses a NAME record: fixed header fields, then the name text. When the formula size is
 * positive, the rest of the record body is copied and split into formula bytes and the extra data
 * that follows them. The results are left in public fields for a later loader, with formulaLength,
 * localSheet and options mirroring cce, itab and grbit.
 */
package com.tf.spreadsheet.filter.biff;

/**
 * Name Record.<br>
 * 
 */
public final class NameRecord extends BiffRecord {

    /** chKey : keyboard shortcut */
    private int shortcutKey;

    /** cch : length of name */
    private int nameLength;

    /** grbit : option flags */
    public int flags;

    /** ixals : index into EXTERNSHEET record */
    public int externSheetIndex;

    /** Name string */
    public String name;

    /** record array */
    public byte[] recordData;
    /** What the loader parses later: cce, the rgce bytes (formulaBytes, ptgSize long), the extra data that follows them. */
    public int formulaLength, ptgSize, extraSize;
    public byte[] formulaBytes, extraData;
    /** The parsed formula tokens. */
    public byte[] ptgs;
    /** itab (one-based sheet index or 0 for a global name) and grbit, as the loader reads them. */
    public int localSheet, options;
    /** record length */
    public int recordLength;
    /** size to move to read data */
    public int offset;
    /** size of record data */
    public int dataSize;
    
        
    // itab : one-based index of a worksheet or zero
    // cchCustMenu, cchDescription, cchHelptopic, cchStatustext : lengths of the optional texts
    private  int sheetIndex, menuTextLength, descriptionLength, helpTopicLength, statusTextLength;

    /**
     * Constructor
     * @param reader BiffReader
     */
    public NameRecord(BiffReader reader) {
        super(reader);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void parse() {
        BiffReader reader = getReader();

        // Flags and Attributes
        flags = reader.readShort();

        // The shortcut key of Record
        shortcutKey = reader.readByte();

        // Length of name
        nameLength = reader.readByte();

        // size of data in rgce token array
        formulaSize = reader.readShort();
        
        // index into EXTERNSHEET record
        externSheetIndex = reader.readShort();

        // itab : one-based index of a worksheet or zero
        sheetIndex = reader.readShort();

        // A larger itab overrides ixals: ixals 0 and itab 2 leave externSheetIndex at 2.
        if(sheetIndex > externSheetIndex)
            externSheetIndex = sheetIndex;

        // lengths of the optional texts
        menuTextLength = reader.readByte();
        descriptionLength = reader.readByte();
        helpTopicLength = reader.readByte();
        statusTextLength = reader.readByte();

        // label
        if (reader.isBiff7()) {
            name = reader.readString(nameLength);
        }
        else {
            name = reader.readUnicode(nameLength);
        }

        // With a formula size of 0 the byte arrays stay null and the size fields keep their
        // defaults.
        if (formulaSize > 0) {

            byte[] record = reader.getRecord();
            
            // rgce
            recordLength = reader.getRecordLength() - menuTextLength - descriptionLength - helpTopicLength - statusTextLength;
            int available = Math.max(0, record.length - reader.getPos());
            // Clamps to the bytes left in the record buffer and to no less than 0, so the copy
            // below stays inside the array; 25 wanted with 12 available gives 12.
            recordLength = Math.max(0, Math.min(recordLength, available));
            recordData = new byte[recordLength];                
            System.arraycopy(record, reader.getPos(), recordData, 0, recordLength);

            dataSize = formulaSize - 2;
            offset = 2;
            // The formula bytes are the first formulaSize bytes, or all copied bytes if there are
            // fewer. Continuing the example, formulaSize 7 gives ptgSize 7 and extraSize 5, and
            // extraData holds bytes 7 to 11.
            formulaBytes = java.util.Arrays.copyOfRange(recordData, 0, Math.min(formulaSize, recordLength));
            ptgSize = Math.min(formulaSize, recordLength);
            extraSize = recordLength - ptgSize;
            extraData = java.util.Arrays.copyOfRange(recordData, ptgSize, recordLength);
        }
        // Set even when no formula was copied.
        formulaLength = formulaSize;
        localSheet = sheetIndex;
        options = flags;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[NAME]\n");
        sb.append("    Name = ");
        sb.append(name);
        sb.append('\n');
        sb.append("    grbit = ");
        sb.append(flags);
        sb.append('\n');
        sb.append("    chKey = ");
        sb.append(shortcutKey);
        sb.append('\n');
        sb.append("    cch = ");
        sb.append(nameLength);
        sb.append('\n');
        sb.append("    cce = ");
        sb.append(formulaSize);
        sb.append('\n');
        sb.append("    ixals = ");
        sb.append(externSheetIndex);
        sb.append('\n');
        sb.append("    itab = ");
        sb.append(sheetIndex);
        sb.append('\n');
        sb.append("    cchCustMenu = ");
        sb.append(menuTextLength);
        sb.append('\n');
        sb.append("    cchDescription = ");
        sb.append(descriptionLength);
        sb.append('\n');
        sb.append("    cchHelptopic = ");
        sb.append(helpTopicLength);
        sb.append('\n');
        sb.append("    cchStatustext = ");
        sb.append(statusTextLength);
        sb.append('\n');
        sb.append("    rgch = ");
        sb.append(name);
        sb.append('\n');
        sb.append("    rgce = ");
        sb.append(formulaTokens);
        sb.append('\n');

        sb.append("[/NAME]\n");

        return sb.toString();
    }

    public byte[] formulaTokens;
    /**
     * cce as read from the record; it bounds the formula slice and is copied to formulaLength.
     */
    public int formulaSize;
}
