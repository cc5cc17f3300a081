/*
 * Parses an EXTERNSHEET record and registers the reference it describes with the book. In BIFF7
 * the record holds one encoded name: either "[path]sheet" for another workbook or a bare sheet
 * name for this one. That sheet is resolved against this book's sheet names or by loading the
 * external workbook, and the result is left in the public externalBook and sheetIndex fields. In
 * BIFF8 the record is a count followed by that many triples of supporting-book index, first sheet
 * and last sheet, each stored in the book's ExternNameTable at its position.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.ExternNameTable;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.RichTextRef;
import com.tf.spreadsheet.filter.BookLoader;

/**
 * EXTERNSHEET record.
 *
 */
public final class ExternSheetRecord extends BiffRecord {

    // index count
    private int count = 0;

    private ExternSheetEntry[] entries;
    private int parseMode;
    public ExternalBook externalBook;
    public int sheetIndex;

    /**
     * Constructor
     * @param reader BiffReader
     */
    public ExternSheetRecord(BiffReader reader, int parseMode) {
        super(reader);
        this.parseMode = parseMode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void parse() {
        BiffReader reader = getReader();
        if (reader.isBiff7()) {

            // Reads the short at the current position to classify the entry before the name itself
            // is read; 0x3A01 marks the book hidden and 0x0401 marks it linked.
            int nextSheetNameType = reader.readShort(reader.getPos());
            externalBook = new ExternalBook(reader.getBook());
            boolean isAddIn = nextSheetNameType == 0x3A01;
            boolean isLinked = nextSheetNameType == 0x0401;

            String sheetName;
            RichTextRef owner = reader.readEncodedUnicode(reader.readByte());
            String str = owner.text;
            if (str.indexOf("]") != -1) {

                // file path inside the brackets
                owner.text = str.substring(1, str
                    .lastIndexOf(']'));

                sheetName = str
                    .substring(str.lastIndexOf(']') + 1);
            } else {
                // Without brackets the name is a sheet of this book, so the entry is treated as
                // linked whatever the leading short was.
                isLinked = true;
                sheetName = str;
            }

            // Analysis Add-in
            boolean isDeleted = str != null && str.length() > 8
                            && str.substring(0, 8).equals("Analysis");
            // deleted is set only when the name is longer than 8 characters and starts with
            // "Analysis".
            externalBook.hidden = isAddIn;
            externalBook.linked = isLinked;
            externalBook.deleted = isDeleted;
            int idx = externalBook.indexOfOrAdd(sheetName);

            ExternNameTable externNameTable = reader.getBook().evaluator;

            if (isLinked) {
                // Only in parse mode 1 is idx replaced by the first matching position in this
                // book's sheet names. With no match it keeps the indexOfOrAdd result, and the
                // sheet is then resolved as a one-sheet range.
                if (parseMode == 1) {
                    String[] names = reader.getBook().getSheetNames();
                    for (int i = 0; i < names.length; i++) {
                        if (names[i].equals(sheetName)) {
                            idx = i;
                            break;
                        }
                    }
                    sheetIndex = reader.getBook().resolveSheetRef(idx, idx);
                }
            } else {
                externalBook.owner = owner;

                int sheetIndex = -1;

                // set external book sheet name
                try {
                    String[] names = BookLoader.loadBook(reader.getBook().getDocumentInfo(), externalBook)
                        .getSheetNames();
                    externalBook.setStrings(names);
                    externalBook.count = names.length;
                    int prevIdx = -1;
                    // There is no break, so the last matching name wins. With no match, idx
                    // becomes -1 and the local sheetIndex stays -1.
                    for (int i = 0; i < names.length; i++) {
                        if (names[i].equals(sheetName)) {
                            prevIdx = i;
                            sheetIndex = prevIdx;
                        }
                    }
                    idx = prevIdx;
                } catch (Exception e) {
                    // If loading the external workbook fails for any reason, both indices fall
                    // back to the indexOfOrAdd position.
                    sheetIndex = idx;
                }

                this.sheetIndex = externNameTable.addEntry(reader.getBook().refSystem.indexOrAdd(externalBook), idx,
                                                                  sheetIndex);
            }
        } else {
            count = reader.readShort();
            entries = new ExternSheetEntry[count];
            ExternNameTable externNameTable = reader.getBook().evaluator;
            // The entry count is set first, then each entry is stored at its position i.
            externNameTable.setEntryCount(count);
            for (int i = 0; i < count; ++i) {
                int supbookTableIndex = reader.readShort();
                int firstSheetIndex = reader.readShort();
                int lastSheetIndex = reader.readShort();

                ExternSheetEntry entry = new ExternSheetEntry(supbookTableIndex, firstSheetIndex, lastSheetIndex);
                entries[i] = entry;
                externNameTable.setEntry(i, entry);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        // In the BIFF7 path count stays 0 and entries stays null, so only the header and count
        // lines are written.
        sb.append("[EXTERNSHEET]\n");
        sb.append("    Count of XTI : ");
        sb.append(count);
        sb.append('\n');

        if (entries != null) for (int i = 0; i < entries.length; ++i) {
            sb.append("    ");
            sb.append(entries[i].toString());
            sb.append('\n');
        }

        sb.append("[/EXTERNSHEET]\n");
        return sb.toString();
    }
}
