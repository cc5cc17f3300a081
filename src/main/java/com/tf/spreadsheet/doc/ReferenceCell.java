/*
 * Text cell whose text comes from a StringEntry when one is set, otherwise from the workbook
 * string table at stringIndex. getValue and getString both go through getFormattedText. The
 * non-canonical form, used by display, getString and toChars, adds a leading apostrophe when the
 * cell format has flag bit 0x40000000 set, while the canonical form is returned bare.
 */
package com.tf.spreadsheet.doc;

/**
 * A text cell holding either an index into the workbook's string table or a
 * string entry of its own.
 */
public final class ReferenceCell extends com.tf.spreadsheet.doc.AbstractFormatValue {

	/**
	 * The string index.
	 */
	private int stringIndex;

	/** string entry used instead of the string index when set */
	private StringEntry formulaRef = null;
	
	/**
	 * The int argument is stored as the string-table index, and type is handed to the superclass
	 * as the format.
	 */
	public ReferenceCell(Workbook book,int ixfe,short type){
		super(book,type);
		stringIndex = ixfe;
	}
	
	public ReferenceCell(Workbook book,StringEntry ref,short type){
		super(book,type);
		formulaRef = ref;
	}
	private ReferenceCell(ReferenceCell referenseCell){
		super(referenseCell);
		this.stringIndex = referenseCell.stringIndex;
		this.formulaRef = referenseCell.formulaRef;
	}
	@Override
	public final Object clone(){
		return new ReferenceCell(this);
	}
	@Override
	public final Object getValue(Workbook book) {
		return getFormattedText(book,true);
	}
	@Override
	public final short getType(){
		return 2;
	}
	@Override
	public final int getInt() {
		return stringIndex;
	}
	@Override
	public final String getDisplayText(Workbook book) {
		return getFormattedText(book,false);
	}
	@Override
	public final String getFormattedText(Workbook book,boolean canonical) {
		// A set StringEntry wins over the index and skips the apostrophe rule, even for display.
		if(formulaRef != null)
			return formulaRef.text;
		// The index is resolved through the workbook string table.
		String text = book.stringTable.getText(stringIndex);
		if (canonical){
			return text;
		}else{
			// Looked up by formatIndex in formatStore, whereas toChars uses the style sheet.
			com.tf.spreadsheet.doc.format.CellFormat fe = (com.tf.spreadsheet.doc.format.CellFormat) (book.formatStore).get(formatIndex);
			boolean hasTwoLeadingQuotes = (fe.flags & 0x40000000) == 0x40000000;
			if (hasTwoLeadingQuotes)
				text = "'" + text;
			return text;
		}
	}
	@Override
	public final void setInt(Workbook book,int v,short ixfe) {
		super.setFormatIndexIn(book,ixfe);
		stringIndex = v;
	}
	@Override
	public final void setReference(Workbook book, StringEntry ref, short ixfe){
		// Uses setFormatIndex rather than setFormatIndexIn and leaves stringIndex untouched, so
		// setting a null entry falls back to the index.
		super.setFormatIndex(ixfe);
		this.formulaRef = ref;
	}
	@Override
	public final char[] toChars(Workbook book){
		com.tf.spreadsheet.doc.format.NamedData cell = (com.tf.spreadsheet.doc.format.NamedData)book.styleSheet.get(getFormatAttribute(book));
		return book.defaultCellFormats.formatText(cell.data,getFormattedText(book,false));
	}
	@Override
	public final String getString(Workbook book){
		return getFormattedText(book,false);
	}
	@Override
	public final boolean isText(){
		return true;
	}
}
