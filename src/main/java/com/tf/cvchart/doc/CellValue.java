/*
 * Holds one cell's value, a Double or a String in an Object field, along with a short style id.
 * getNumber and getText read the value back, giving 0 or an empty string when it is the other type
 * or null. clone copies only the value, so the copy's style stays 0.
 */
package com.tf.cvchart.doc;

public final class CellValue {
	
	public Object value = null;
	public short style = 0;
	
	public CellValue() {	
	}
		
	public CellValue(double unclassedNumber, short xfId) {
		value = new Double(unclassedNumber);
		style = xfId;
	}
	
	public CellValue(String unclassedText, short xfId) {	
		value = unclassedText;
		style = xfId;
	}
	
	public CellValue(String unclassedText){
		this(unclassedText, (short) 0);
	}
	
	public final double getNumber() {
		return ((value instanceof Double) ? ((Double)value).doubleValue() : 0);
	}
	
	public final String getText() {
		return ((value instanceof String) ? ((String)value) : "");
	}
	
	public final void setNumber(double d) {
		value = new Double(d);
	}

	@Override
	public final Object clone() {
	
		final CellValue bal = new CellValue();
		if (value instanceof Double) {	
			bal.setNumber(this.getNumber());
		} else {
			bal.value = this.getText();
		}
		
		return bal;
	}
}
