/*
 * Parses a SUPBOOK record into an ExternalBook and appends it to the book's reference system when
 * its sheet count is positive; otherwise externalBook is left null. After the count, the short at
 * the current position is examined: 0x0401 marks internal references and 0x3A01 marks add-in
 * functions. Only in neither case are an encoded virtual path and sheetCount sheet names read. The
 * flags map onto linked, hidden and deleted the same way as in the BIFF7 branch of
 * ExternSheetRecord.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.RichTextRef;

/**
 * External book list record.
 *
 */
public final class SupBookRecord extends BiffRecord {

    // Boolean fields
    private boolean internalRefs; // this book contains internal references only
    private boolean addInFunctions; // this book contains add-in function names
    // (external references only)

    /**
     * Number of sheet names in this external referenced book excluding BIFF8
     * internal refs or add-in functions
     */
    private int sheetCount = 0;

    private RichTextRef virtualPath;
    private String[] sheetNames;
    public ExternalBook externalBook;

    /**
     * Constructor
     * @param reader BiffReader
     */
    public SupBookRecord(BiffReader reader) {
        super(reader);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void parse() {
        BiffReader reader = getReader();
        sheetCount = reader.readShort();
        externalBook = new ExternalBook(reader.getBook(), sheetCount);

        int first = reader.readShort(reader.getPos());
        boolean isAnalysis = true;
        internalRefs = first == 0x0401;
        addInFunctions = first == 0x3A01;

        // normal external book
        if( !internalRefs && !addInFunctions ) {
            // Java evaluates arguments left to right, so the length short is read before the flag
            // byte.
            virtualPath =  reader.readEncodedUnicode( reader.readShort(), reader.readByte() );
            sheetNames = new String[ sheetCount ];
            for( int i=0; i<sheetCount ; i++ ) {
                int length = reader.readShort();
                // A sheet name longer than 31 characters aborts the parse with a RuntimeException.
                if( length > 31 )
                    throw new RuntimeException();
                sheetNames[i] = reader.readUnicode( length );
            }

            String str = virtualPath.text;
            // deleted ends up true only for a path longer than 8 characters that begins with
            // "Analysis".
            if( str == null || str.length() <= 8 || !str.substring(0, 8).equals("Analysis") )
                isAnalysis = false;
        }
        else {
            isAnalysis = false;
        }

        externalBook.linked = internalRefs;
        externalBook.hidden = addInFunctions;
        externalBook.deleted = isAnalysis;
        if( !internalRefs && !addInFunctions ) {
            // Internal-reference and add-in books get no sheet names and no owner.
            externalBook.setStrings(sheetNames);
            externalBook.owner = virtualPath;
        }

        // With a count of 0 nothing is appended, whatever kind of book the record described.
        if( sheetCount > 0 ) {
            reader.getBook().refSystem.append(externalBook);
        }
        else
            externalBook = null;            
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        StringBuffer sbBuf = new StringBuffer();

        sbBuf.append("[SUPBOOK]\n");
        if (internalRefs) sbBuf.append("    Internal references\n");
        if (addInFunctions) sbBuf.append("    Add-in functions\n");

        if ( !internalRefs && !addInFunctions ) {
            
            sbBuf.append("    Ctabs = ");
            sbBuf.append(sheetCount);
            sbBuf.append('\n');

            if( virtualPath != null ) {
                sbBuf.append("    StVirtPath = ");
                sbBuf.append(virtualPath.toString());
                sbBuf.append('\n');
            }
            if( sheetNames != null ) {
                for (int i = 0; i < sheetNames.length; i++) {
                    sbBuf.append("    ");
                    sbBuf.append(sheetNames[i]);
                    sbBuf.append('\n');
                }
            }
        }

        sbBuf.append("[/SUPBOOK]\n");

        return sbBuf.toString();
    }
}
