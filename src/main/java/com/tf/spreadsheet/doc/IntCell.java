/*
 * Cell holding a whole number as an int, with the format index kept by NumericOperand. getValue
 * and getNumber widen it to double, while setNumber truncates toward zero, so 2.9 becomes 2 and
 * -2.9 becomes -2.
 */
package com.tf.spreadsheet.doc;

/**
 * Instances of this class contain an integer number.
 */
public final class IntCell extends com.tf.spreadsheet.doc.NumericOperand {

	private int number;

	public IntCell(Workbook book,int number,short format){
		super(book,format);
		this.number = number;
	}
	private IntCell(IntCell intCell){
		super(intCell);
		this.number = intCell.number;
	}
	@Override
	public final Object clone(){
		return new IntCell(this);
	}
	@Override
	public final Object getValue(Workbook book) {
		return new Double(number);
	}
	@Override
	public final short getType(){
		return 17;
	}
	@Override
	final public double getNumber(){
		return number;
	}
	@Override
	final public void setNumber(Workbook book,double number,short format){
		super.setFormatIndexIn(book,format);
		this.number=(int)number;
	}
	@Override
	final public char[] toChars(com.tf.spreadsheet.doc.Workbook book){
			// Formats through the style sheet entry for this cell's format attribute, using the
			// workbook's format options.
			com.tf.spreadsheet.doc.format.NamedData style = (com.tf.spreadsheet.doc.format.NamedData)book.styleSheet.get(getFormatAttribute(book));
			return book.defaultCellFormats.formatNumberWithDefaults(style.data,number,book.getSettings().getFormatOptions());
	}
}
