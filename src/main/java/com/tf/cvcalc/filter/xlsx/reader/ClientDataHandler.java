/*
 * Collects values from client data elements through SAX events and turns the anchor text into
 * cell-based shape bounds. Element names are pushed on start and popped on end, and character data
 * is read according to the innermost open element. Row, Column and Anchor text must be integers;
 * TextHAlign and TextVAlign text is kept as it is. The Visible flag turns on when a Visible
 * element ends, whatever its content, and is never cleared.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.openxml.OpenXmlContentHandler;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.util.Stack;

import org.xml.sax.Attributes;

public class ClientDataHandler implements OpenXmlContentHandler {
	
	// variables
	private Stack<String> stack = new Stack<String>();
	private SpreadsheetSheet sheet;
	
	// parsed data
	private int col;
	private int row;
	private boolean visible;
	private ShapeBounds shapeBounds;
	public String textHAlign, textVAlign;
	
	public ClientDataHandler(SpreadsheetSheet sheet) {
		this.sheet = sheet;
	}
	
	@Override
	public void start(String namespace, String name, Attributes atts) {
		stack.push(name);
	}
	
	@Override
	public void end(String namespace, String name) {
		
		// Visibility is set by the end of the element itself, so an empty Visible element still
		// counts as visible.
		if (name.equals("Visible")) {
			visible = true;
		}
		
		stack.pop();
		
	}
	
	@Override
	public void charactersForNsHandler(char[] ch, int start, int length) {
		
		String chars = new String(ch, start, length);
		
		if (stack.peek().equals("Row")) {
			row = Integer.parseInt(chars);
			
		} else if (stack.peek().equals("Column")) {
			col = Integer.parseInt(chars);
			
		} else if (stack.peek().equals("TextHAlign")){
			textHAlign = chars;
			
		} else if (stack.peek().equals("TextVAlign")) {
			textVAlign = chars;
			
		} else if(stack.peek().equals("Anchor")) {
			createBounds(chars);
		}
		
	}
	
	public int getCol() {
		return col;
	}

	public int getRow() {
		return row;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public ShapeBounds getShapeBouds(){
		return shapeBounds;
	}

	/**
	 * The anchor holds eight comma-separated integers in the order: start column, start column
	 * offset, start row, start row offset, end column, end column offset, end row, end row offset.
	 * Offsets become fractions of the cell's pixel size: 1024 units per column width and 256 units
	 * per row height. For example, an offset of 32 in a 64-pixel column gives 32*1024/64 = 512.
	 */
	private void createBounds(String chars) {
		try{
		// Newlines and spaces are removed so that split gives bare numbers.
		chars = chars.replaceAll("\n", "").replaceAll(" ", "");
		String[] value = chars.split(",");
		
		int rowFrom = Integer.parseInt(value[2]);
		int rowTo = Integer.parseInt(value[6]);
		int colFrom = Integer.parseInt(value[0]);
		int colTo = Integer.parseInt(value[4]);

		int startColSize = getRowColSize(colFrom, false);
		int offsetDX1 = Integer.parseInt(value[1]) * 1024 / startColSize;
		int endColSize = getRowColSize(colTo, false);
		int offsetDX2 = Integer.parseInt(value[5]) * 1024 / endColSize;
		
		int startRowSize = getRowColSize(rowFrom, true);
		int offsetDY1 = Integer.parseInt(value[3]) * 256 / startRowSize;
		int endRowSize = getRowColSize(rowTo, true);
		int offsetDY2 = Integer.parseInt(value[7]) * 256 / endRowSize;
		
		CellAnchor anchor = new CellAnchor(rowFrom, offsetDY1, colFrom,
				offsetDX1, rowTo, offsetDY2, colTo, offsetDX2);
		
		// Any parse error, missing field or zero cell size throws before this line; the exception
		// is caught, and shapeBounds keeps its previous value, which is null if no anchor was ever
		// parsed.
		shapeBounds = new ShapeBounds(anchor);
		} catch (Exception e) {
			// malformed anchors leave the bounds unset
		}
	}

	/**
	 * Both sizes are measured in pixels at a scale of 1.0.
	 */
	private int getRowColSize(int index, boolean isRow) {
		if(isRow)
			return sheet.getRowHeightPixels(index, 1.0f, false);
		else
			return sheet.getDefaultFormatHolder().getColumnPixelWidth(index, 1.0f);
	}

}
