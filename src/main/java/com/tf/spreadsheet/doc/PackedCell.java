package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.BooleanLiterals;

/**
 * A cell whose value (number, string, boolean or error) is packed into a long,
 * together with its raw bytes.
 */
public final class PackedCell extends com.tf.spreadsheet.doc.AbstractFormatValue {

	/**
	 * Kept as given by the public constructor and setBytes; only the copy constructor duplicates
	 * it.
	 */
	protected byte[] rawData;

	/**
	 * The bits of a number, or a value tagged with 0xFFFF in the top 16 bits
	 * for strings, booleans and errors.
	 */
	protected long packedValue;

	protected String stringValue;
	protected int auxInt;
	protected short auxShort;
	/** The sheet of the cell (auxInt its row, auxShort its column), set by CellFormatRun.setBytes; -1 unknown. */
	protected int sheetIndex = -1;
	/** The book of the cell, set with sheetIndex: the kind of a formula's value is asked without one (getType, isNumber ...). */
	protected Workbook book;

	protected PackedCell(){
	}
	/**
	 * Copies rawData into a new array so the clone does not share it; throws if rawData is null.
	 */
	private PackedCell(PackedCell packedCell){
		super(packedCell);
		rawData  = new byte[packedCell.rawData.length];
		System.arraycopy(packedCell.rawData, 0, rawData, 0, packedCell.rawData.length);
		packedValue = packedCell.packedValue;
		stringValue = packedCell.stringValue;
		auxInt = packedCell.auxInt;
		auxShort = packedCell.auxShort;
		sheetIndex = packedCell.sheetIndex;
		book = packedCell.book;
	}
	/**
	 * Always starts as a string-tagged value, since setStringValue sets the tag.
	 */
	public PackedCell(
			Workbook book,
			byte[] rawData,
			String result,
			short format){
		super(book,format);
		this.rawData = rawData;
		setStringValue(result);
	}
	@Override
	public final short getType(){
		// Type codes come from getPackedType: 33 number, 2 string, 3 boolean, 4 error, 0 empty, 8
		// other.
		ensureResult(book);
		return getPackedType(packedValue);
	}
	@Override
	final public boolean isError(){
		ensureResult(book);
		return getPackedType(packedValue)==4;
	}
	@Override
	final public boolean isBoolean(){
		ensureResult(book);
		return getPackedType(packedValue)==3;
	}
	@Override
	public final boolean isNumber(){
		ensureResult(book);
		return getPackedType(packedValue)==33;
	}
	@Override
	public final boolean isText(){
		ensureResult(book);
		return getPackedType(packedValue)==2;
	}
	@Override
	public final Object clone(){
		return new PackedCell(this);
	}
	@Override
	public final Object getValue(Workbook book) {
		ensureResult(book);
		// The cases follow the codes from getPackedType, e.g. 3 is a boolean read from bits 16 to
		// 23.
		switch (getPackedType(packedValue)) {
		case 33:
			return new Double(getNumber());
		case 2:
			return stringValue;
		case 3:
			return unpackBool(packedValue) ? Boolean.TRUE : Boolean.FALSE;
		case 4:
			return com.tf.spreadsheet.doc.formula.ErrorValue.fromCode(unpackByte(packedValue));
		case 0:
			return null;
		}
		return null;
	}
	@Override
	public final String getString(Workbook book) {
		ensureResult(book);
		
		switch (getPackedType(packedValue)) {
		case 33:
			return String.valueOf(getNumber());
		case 2:
			return stringValue;
		case 3:
			return unpackBool(packedValue) ? BooleanLiterals.trueString(): BooleanLiterals.falseString();
		case 4:
			return new String(com.tf.spreadsheet.doc.formula.ErrorValue.getChars(unpackByte(packedValue)));
		case 0:
			return "";
		}
		return "";
	}
	@Override
	final public double getNumber(){
		// Any non-number tag reads as 0.
		ensureResult(book);
		if (getPackedType(packedValue)==33)
			return Double.longBitsToDouble(packedValue);
		else
			return 0;
	}
	@Override
	final public String getDisplayText(com.tf.spreadsheet.doc.Workbook book) {
		ensureResult(book);
		if(getPackedType(packedValue) == 2)
			return stringValue;
		return super.getDisplayText(book);
	}
	@Override
	final public String getFormattedText(com.tf.spreadsheet.doc.Workbook book, boolean canonical) {
		ensureResult(book);
		if(getPackedType(packedValue) == 2)
			return stringValue;
		return super.getFormattedText(book,canonical);
	}
	@Override
	final public byte getByte(){
		return unpackByte(packedValue);
	}
	/**
	 * Takes bits 16 to 23 as the code when tagged type 4; returns -1 otherwise.
	 */
	public final static byte unpackByte(long v){
		if (getPackedType(v) == 4){
			return (byte)((v & 0xFF0000)>>16);
		}else{
			return -1;
		}
	}
	@Override
	public final boolean getBoolean(){
		// Reuses the boolean payload, so it is true only for a boolean cell holding true.
		return unpackBool(packedValue);
	}
	/**
	 * True only when bits 16 to 23 equal 1, e.g. 0xFFFF000000010001.
	 */
	public final static boolean unpackBool(long v){
		if(getPackedType(v)==3)
			return (v&0xFF0000)==0x10000;
		else
			return false;
	}
	@Override
	public final void setBytes(Workbook book,byte[] bytes,String shrfmla,short ixfe){
		super.setFormatIndexIn(book,ixfe);
		this.rawData = bytes;
		if (shrfmla!=null){
			setStringValue(shrfmla);
		}
	}
	public final byte[] getRawData(){
		return rawData;
	}
	private void setStringValue(String s){
		// The tag with low nibble 0 marks a string; the text itself is kept in stringValue.
		packedValue = 0xFFFF000000000000L;
		stringValue = s;
	}
	@Override
	final public char[] toChars(Workbook book){
		ensureResult(book);
		switch(getPackedType(packedValue)){
		case 33:
		{
			com.tf.spreadsheet.doc.format.NamedData nd = (com.tf.spreadsheet.doc.format.NamedData)book.styleSheet.get(getFormatAttribute(book));
			return book.defaultCellFormats.formatNumberWithDefaults(nd.data,getNumber(),book.getSettings().getFormatOptions());
		}
		case 2:{
			com.tf.spreadsheet.doc.format.NamedData nd = (com.tf.spreadsheet.doc.format.NamedData)book.styleSheet.get(getFormatAttribute(book));
			return book.defaultCellFormats.formatText(nd.data,stringValue);
		}
		case 3:{
			com.tf.spreadsheet.doc.format.NamedData nd = (com.tf.spreadsheet.doc.format.NamedData)book.styleSheet.get(getFormatAttribute(book));
			return book.defaultCellFormats.formatBoolean(nd.data,unpackBool(packedValue));
		}
		case 4:
			return com.tf.spreadsheet.doc.formula.ErrorValue.getChars(unpackByte(packedValue));
		case 0:
			return new char[0];
		}
		return new char[0];
	}
	/**
	 * A formula stored without its result (a null result text, as the loaders give it) is evaluated
	 * at its cell the first time its value is read, and the result kept. It reads as empty while it
	 * is being evaluated, so a formula that refers to itself sees no value.
	 */
	private void ensureResult(Workbook book) {
		if (getPackedType(packedValue) != 2 || stringValue != null || rawData == null || sheetIndex < 0 || book == null) {
			return;
		}
		packedValue = 0xFFFF000000000003L;
		try {
			// an evaluator of its own: this may run while another formula is being evaluated
			Object result = new com.tf.spreadsheet.doc.formula.FormulaEvaluator(book).evaluateKind(100, rawData, sheetIndex);
			if (result instanceof Number) {
				packedValue = Double.doubleToLongBits(((Number) result).doubleValue());
			} else if (result instanceof String) {
				setStringValue((String) result);
			} else if (result instanceof Boolean) {
				packedValue = 0xFFFF000000000001L | (((Boolean) result).booleanValue() ? 0x10000L : 0L);
			} else if (result instanceof com.tf.spreadsheet.doc.formula.ReferenceToken) {
				packedValue = 0xFFFF000000000002L | ((((com.tf.spreadsheet.doc.formula.ReferenceToken) result).getSubType() & 0xFFL) << 16);
			}
		} catch (RuntimeException e) {
			com.tf.base.TFLog.debugWithThrowable(com.tf.base.TFLog.Category.CALC, e.getMessage(), e);
		}
	}
	final public int getAuxInt(){
		return auxInt;
	}
	final public int getAuxShort(){
		return auxShort;
	}
	@Override
	final public boolean isFormula(){
		return true;
	}

	/**
	 * With the top 16 bits all ones the low four bits select the kind; low nibbles 4 to 15 give 8.
	 */
	final static public short getPackedType(long packed){
		if ((packed&0xFFFF000000000000L)==0xFFFF000000000000L) {
			switch ((int)(packed&0xF)) {
			case 0 : return 2;
			case 1 : return 3;
			case 2 : return 4;
			case 3 : return 0;
			default : return 8;
			}
		}else{
			return 33;
		}
	}
}
