/*
 * Encodes a name as an extern sheet index plus a name index, and works out the index only when the
 * token is written. writeTo puts the class byte, then externIndex, then the result of nameIndex,
 * and getEncodedSize must count the same 4 bytes. nameIndex goes through the workbook's extern
 * sheet table to the ExternalBook, whose flags pick the name list to search.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.ExternName;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.NameIndexList;
import com.tf.spreadsheet.doc.Workbook;

/**
 * Name of another book or of an add-in function (token class 0x39, ptgNameX): after the class
 * byte, the extern sheet index and the index of the name, where FormulaEvaluator looks it up.
 * That is the workbook's own defined names for a linked (this) book, the workbook's add-in
 * names for a hidden book, and the book's own names otherwise (Workbook.lookupValue). A name not
 * there yet is added when the token is written.
 */
public class AreaNode extends FormulaNode3 {
	/** the extern sheet entry of the book (and sheet) */
	public short externIndex;
	/** the sheet a sheet-level name belongs to, -1 for a book-level one */
	public int firstSheet;
	/** the name */
	public String text;
	/** the name belongs to the whole book (no sheet was given) */
	public boolean workbookScope;

	public AreaNode(int externIndex, String text) {
		this(externIndex, -1, text);
	}

	public AreaNode(int externIndex, int firstSheet, String text) {
		super((byte) 0x39);
		this.externIndex = (short) externIndex;
		this.firstSheet = firstSheet;
		this.text = text;
	}

	@Override
	public void writeTo(ByteReadWriter buffer) {
		super.writeTo(buffer);
		buffer.writeShort(externIndex);
		buffer.writeShort((short) nameIndex(buffer.workbook));
	}

	@Override
	public short getEncodedSize() {
		// the 2-byte extern sheet index and the 2-byte name index
		return (short) (super.getEncodedSize() + 4);
	}

	/** The index of the name in the list FormulaEvaluator reads it from, added when missing. */
	private int nameIndex(Workbook workbook) {
		// The checks run in order: hidden wins over deleted, and deleted over linked. They pick
		// globalNames, localNames, the helper's defined names or the book's extra list.
		ExternSheetEntry entry = workbook.evaluator.getExternSheet(externIndex);
		ExternalBook book = (ExternalBook) workbook.refSystem.get(entry.supBookIndex);
		if (book.hidden) {
			return indexIn(workbook.globalNames);
		}
		if (book.deleted) {
			return indexIn(workbook.localNames);
		}
		if (book.linked) {
			// A book-level name is looked up with sheet -1. When the helper finds no match, a
			// linked book falls through to its extra list instead of adding a defined name.
			int index = workbook.getHelper().indexOfName(text, workbookScope ? -1 : firstSheet);
			if (index >= 0) {
				return index;
			}
		}
		return indexIn(book.getExtra());
	}

	private int indexIn(NameIndexList names) {
		int index = names.indexOfName(text);
		// A missing name is appended with null and 0 for its other fields, and the value append
		// returns becomes the index written.
		return index >= 0 ? index : names.append(new ExternName(text, null, (short) 0));
	}
}
