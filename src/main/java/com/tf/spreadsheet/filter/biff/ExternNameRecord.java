/*
 * Parses one external name record, builds an ExternName and files it according to the flags of the
 * ExternalBook key it was read under. For ordinary names, the name string is read and the formula
 * is rewritten by the reader's extern formula parser. OLE names instead yield a storage id, a hex
 * code name and an OLE name. Names under hidden or deleted keys are appended to the book's global
 * or local names, and their positions are recorded in the formula parser's sheetNameIds or
 * bookNameIds, where BiffFormulaParser maps name-token numbers to them.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.ExternName;
import com.tf.spreadsheet.doc.ExternalBook;

public final class ExternNameRecord extends BiffRecord {
    private boolean builtin; // BUILTIN
    private boolean wantAdvise; // WANTADVISE
    private boolean wantPict; // WANTPICT
    private boolean ole;
    private boolean oleLink;
    private String externName;
    private byte[] formulaBytes;
    private ExternalBook externNameKey;
    
    public String codeName = null;

    public ExternNameRecord (BiffReader reader, ExternalBook key) {
        super(reader);
        this.externNameKey = key;
    }

    @Override
    public final void parse () {
        BiffReader reader = getReader();
        int grbit = reader.readShort();
        int cch;
        // Bits 0 to 4 of the option word give the five flags.
        builtin = (grbit & 1) == 1; // 0x01;
        wantAdvise = (grbit & 0x02) >> 1 == 1; // 0x02;
        wantPict = (grbit & 0x04) >> 2 == 1; // 0x04;
        ole = (grbit & 0x08) >> 3 == 1; // 0x08;
        oleLink = (grbit & 0x10) >> 4 == 1; // 0x10;
        boolean isOle = ole || oleLink;
        String sOleName = null;
        int iStorageId = 0;
        if (isOle == false) {
            cch = reader.readShort();
            reader.skip(2);
            externName = reader.isBiff7() ? reader.readString() : reader.readUnicode();
            // currentSheet is set to the key's reference-system index before parsing, because
            // BiffFormulaParser compares name-token sheet indexes with it; the formula runs from
            // the current read position to the end of the record.
            BiffFormulaParser extFormulaParser = reader.getExternFormulaParser();
            int sheetNumber = reader.getBook().refSystem.indexOf(externNameKey);
            extFormulaParser.currentSheet = sheetNumber;
            formulaBytes = extFormulaParser.parseFormula(reader.getRecord(), reader.getPos(), reader.getRecordLength());
        } else {
            String s1, s2, s3, s4;
            // Four bytes are turned into hex in reverse order for codeName: bytes 01 02 03 04 give
            // 04030201.
            s1 = FormulaRecordScanner.toHexByte( reader.readByte() );
            s2 = FormulaRecordScanner.toHexByte( reader.readByte() );
            s3 = FormulaRecordScanner.toHexByte( reader.readByte() );
            s4 = FormulaRecordScanner.toHexByte( reader.readByte() );
            // re-read the same four bytes as the storage id
            reader.setPos(reader.getPos() - 4);
            iStorageId = reader.readInt();
            this.codeName = s4 + s3 + s2 + s1 ;
            
            sOleName = reader.readUnicode();
            reader.readByte();
            // OLE names leave externName and formulaBytes unset, and cch becomes 0.
            cch = 0;
        }
        ExternName externNameEntry = new ExternName(externName, formulaBytes, (short) grbit);
        if (isOle) {
            externNameEntry.storageId = iStorageId;
            externNameEntry.oleName = sOleName;
        }
        // The lists in reader.getFormulaParser() are appended in record order, which fixes the
        // positions that name tokens later refer to.
        if(externNameKey.hidden) {
            int nameIndex = reader.getBook().globalNames.append(externNameEntry);
            if(reader.getFormulaParser() != null) {
                  reader.getFormulaParser().sheetNameIds.add(new Integer(nameIndex));
            }
        } else if(externNameKey.deleted) {
            int nameIndex = reader.getBook().localNames.append(externNameEntry);
            if(reader.getFormulaParser() != null) {
                reader.getFormulaParser().bookNameIds.add(new Integer(nameIndex));
            }
        } else if (!externNameKey.linked){  
            externNameEntry.sheetIndex = (short) cch;
            externNameKey.getExtra().append(externNameEntry);
        }

    }

    @Override
    public final String toString () {
        StringBuffer buf = new StringBuffer();

        buf.append("[EXTERNNAME]\n");
        buf.append("    Builtin = ").append(builtin).append('\n');
        buf.append("    WantAdvise = ").append(wantAdvise).append('\n');
        buf.append("    WantPict = ").append(wantPict).append('\n');
        buf.append("    Ole = ").append(ole).append('\n');
        buf.append("    OleLink = ").append(oleLink).append('\n');
        buf.append("    External Name = ").append(externName).append('\n');
        buf.append("[/EXTERNNAME]\n");

        return buf.toString();
    }

}
