/*
 * Places VML shapes from a sheet's drawing part onto that sheet. New shapes are obtained from the
 * sheet itself. After the base handler applies the common shape attributes, the CSS size and
 * margins in the shape's style are turned into a cell anchor. The anchor names the start and end
 * cells plus offsets inside them, in 1/1024 of a column width and 1/256 of a row height, and is
 * set on the current shape as its ShapeBounds.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;
import com.tf.drawing.openxml.vml.parse.VmlCallback;
import com.tf.drawing.openxml.vml.parse.VmlShapeHandler;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Calc VMLShapeHandler.
 *
 * @see		com.tf.drawing.openxml.vml.parse.VmlShapeHandler
 */
public class CalcVmlHandler extends VmlShapeHandler {

	/** sheet object */
	private SpreadsheetSheet sheet;
	
	/**
	 * Constructor for CalcVmlHandler class
	 * 
	 * @param callback	VmlCallback object
	 * @param tagContext	colon(:) separated tag context
	 * @param sheet		destination sheet
	 */
	public CalcVmlHandler(VmlCallback callback, Stack<String> tagContext, SpreadsheetSheet sheet) {
		super(callback, tagContext);
		this.sheet = sheet;
	}
	
	/**
	 * Creates a new shape on sheet.
	 *  
	 * @see 	com.tf.drawing.openxml.vml.parse.VmlShapeHandler#newShape(int)
	 */
	public IShape newShape(int shapeType) {
		return sheet.findShape(shapeType, false, false) ;
	}
	
	
	/**
	 * tag(v:shape, v:line, ect) 내부의 id, style, type 정보를 설정한다.
	 *   
	 * @param attrs		Attributes object
	 * @param style		a map objects of <property, value> pairs 
	 * @see com.tf.drawing.openxml.vml.parse.VmlShapeHandler#setCommonShapeAttrs(org.xml.sax.Attributes, java.util.HashMap, boolean)
	 */
	public void setCommonShapeAttrs(Attributes attrs, HashMap<String, String> style, boolean isGroup) throws SAXException {
		super.setCommonShapeAttrs(attrs, style, isGroup);
		// setBounds writes to getCurrentShape(), so a current shape must already exist when this
		// method is called.
		setBounds(attrs, style);
	}

	/**
	 * Sets all the position info.
	 * 
	 * @param attrs	attributes object.
	 * @param style	a map objects of <property, value> pairs 
	 */
	private void setBounds(Attributes attrs, HashMap<String, String> style) {
		getCurrentShape().getFillFormat();
		
		String imgid = attrs.getValue("id");
		// A shape with no id attribute, or whose style gives no size, gets no cell anchor from this method.
		if (imgid == null || !(style.containsKey("width") || style.containsKey("height"))) {
			return;
		}
		
		short width = 0;
		short height = 0;
		short marginLeft = 0;
		short marginTop = 0;
		if(style.containsKey("width")){
			// Each CSS length is converted to pixels with pt as the unit argument and then
			// narrowed to short, so a value beyond 32767 pixels wraps around.
			int val = (int)CSS2UnitValue.toPixels(style.get("width").toLowerCase(), CSS2UnitValue.Unit.pt);
			width = (short)val;
		}
		if(style.containsKey("height")){
			int val = (int)CSS2UnitValue.toPixels(style.get("height").toLowerCase(), CSS2UnitValue.Unit.pt);
			height = (short)val;
		}
		if(style.containsKey("margin-left")){
			int val = (int)CSS2UnitValue.toPixels(style.get("margin-left").toLowerCase(), CSS2UnitValue.Unit.pt);
			marginLeft = (short)val;
		}
		if(style.containsKey("margin-top")){
			int val = (int)CSS2UnitValue.toPixels(style.get("margin-top").toLowerCase(), CSS2UnitValue.Unit.pt);
			marginTop = (short)val;
		}

		// Both scale factors stay at 1, matching the fixed 1f in getRowColSize, so the sums of
		// preceding sizes and the size of the located cell use the same scale.
		float columnScaleFactor = 1;
		float rowScaleFactor = 1;
		
		int[] dummyIndex = new int[2];
		int startColumn = 0;
		int startColumnRemainder = 0;
		int tempSum = 0;
		int tempColumnSize = 0;
		// locateColumn writes the index of the column containing marginLeft into dummyIndex[0];
		// the same array is reused for the other three lookups.
		ShapeBounds.locateColumn(sheet, columnScaleFactor, 0, marginLeft, dummyIndex);
		startColumn = dummyIndex[0]; 

		if(startColumn != 0) {
			for(int i = 0; i < startColumn; i++) {
				tempSum += sheet.getDefaultFormatHolder().getColumnPixelWidth(i, columnScaleFactor);
			}
			tempColumnSize = getRowColSize(startColumn, false);
			// The remainder is the offset inside the start column in 1/1024 of its width. With
			// 64-pixel columns and marginLeft 100, if column 1 is located, tempSum is 64 and the
			// remainder is (36*1024)/64 = 576. A zero-width column gives 0 instead of dividing by
			// zero.
			startColumnRemainder = (tempColumnSize != 0)? ((marginLeft - tempSum)*1024)/tempColumnSize:0;
		} else {
			tempColumnSize = getRowColSize(startColumn, false);
			// Column 0 has no preceding widths, so marginLeft itself is the offset.
			startColumnRemainder = (tempColumnSize != 0)? (marginLeft*1024)/tempColumnSize:0;
		}
		
		int endColumn = 0;
		int endColumnRemainder = 0;
		
		// The right edge is marginLeft plus width, narrowed to short again, and it is anchored the
		// same way as the left edge.
		short endCol = (short)(marginLeft + width);
		ShapeBounds.locateColumn(sheet, columnScaleFactor, 0, endCol, dummyIndex);
		endColumn = dummyIndex[0];

		if(endColumn != 0) {
			// tempSum must be reset here because it still holds the sum from the start column.
			tempSum = 0;
			for(int i = 0; i < endColumn; i++) {
				tempSum += sheet.getDefaultFormatHolder().getColumnPixelWidth(i, columnScaleFactor);
			}
			tempColumnSize = getRowColSize(endColumn, false);
			endColumnRemainder = (tempColumnSize != 0)? ((endCol - tempSum)*1024)/tempColumnSize:0;
		} else {
			tempColumnSize = getRowColSize(endColumn, false);
			endColumnRemainder = (tempColumnSize != 0)? (endCol*1024)/tempColumnSize:0;
		}
		
		int startRow = 0;
		int startRowRemainder = 0;
		tempSum = 0;
		int tempRowSize = 0;
		ShapeBounds.locateRow(sheet, rowScaleFactor, 0, marginTop, dummyIndex);
		startRow = dummyIndex[0];
		if(startRow != 0) {
			for(int i = 0; i < startRow; i++) {
				tempSum += sheet.getRowHeightPixels(i, rowScaleFactor, false);
			}
			tempRowSize = getRowColSize(startRow, true);
			// Row offsets use 256 steps instead of 1024. With 20-pixel rows and marginTop 50, if
			// row 2 is located, tempSum is 40 and the remainder is (10*256)/20 = 128.
			startRowRemainder = (tempRowSize != 0)? ((marginTop - tempSum)*256)/tempRowSize:0;
		} else {
			tempRowSize = getRowColSize(startRow, true);
			startRowRemainder = (tempRowSize != 0)? (marginTop*256)/tempRowSize:0;
		}
		int endRow = 0;
		int endRowRemainder = 0;
		// The bottom edge is marginTop plus height, narrowed to short, and tempSum is reset below
		// before the rows above it are summed.
		short endRw = (short)(marginTop + height);
		ShapeBounds.locateRow(sheet, rowScaleFactor, 0, endRw, dummyIndex);
		endRow = dummyIndex[0];

		if(endRow != 0) {
			tempSum = 0;
			for(int i = 0; i < endRow; i++) {
				tempSum += sheet.getRowHeightPixels(i, rowScaleFactor, false);
			}
			int tempp = endRw - tempSum;
			tempRowSize = getRowColSize(endRow, true);
			endRowRemainder = (tempRowSize != 0)? (tempp*256)/tempRowSize:0;
		} else {
			tempRowSize = getRowColSize(endRow, true);
			endRowRemainder = (tempRowSize != 0)? (endRw*256)/tempRowSize:0;
		}

		// The arguments are ordered start row, its offset, start column, its offset, then the same
		// four for the end cell.
		CellAnchor anchor = new CellAnchor(
				startRow, startRowRemainder, startColumn, startColumnRemainder, 
				endRow, endRowRemainder, endColumn, endColumnRemainder);
		ShapeBounds bound = new ShapeBounds(anchor);
		getCurrentShape().setBounds(bound);
		getCurrentShape().getBounds();
	}
	
	/**
	 * Returns the pixel size of a row when isRow is true, or of a column otherwise, at scale 1; in
	 * the column case the parameter holds a column index.
	 */
	private int getRowColSize(int row, boolean isRow) {
		if(isRow) {
			return sheet.getRowHeightPixels(row, 1f, false);
		} else {
			return sheet.getDefaultFormatHolder().getColumnPixelWidth(row, 1f);
		}
	}
}
