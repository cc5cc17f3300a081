package com.tf.show.doc.table;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.context.TableFillContext.FillType;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.type.STCompoundLine;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.table.type.STPresetLineDashVal;
import com.tf.show.util.UnitConverter;

import com.tf.awt.Insets;

/**
 * The utilities for the table.
 *
 */
public class TableUtils {
	/** the minimum width of the text in a cell */
	private static Integer MinimumTextWidth = UnitConverter.convertUnitsWithRounding(25400, 3, 2);

	/**
	 * Returns a default text margin.
	 *
	 * @return the default text margin.
	 */
	public static Insets getDefaultTextMargin() {
		return new Insets(72, 144, 72, 144);
	}

	/**
	 * Returns the minimum text width.
	 *
	 * @return the minimum text width
	 */
	public static Integer getMinimumTextWidth() {
		return MinimumTextWidth;
	}

	/**
	 * Returns the maximum size in a columnIdx of a passed table.
	 *
	 * @param shape
	 * @param columnIndex
	 * @return the maximum size in the columnIdx
	 */
	public static int getMaximumCellWidth(ShowTableShape shape, int columnIndex ) {

		// Every row contributes the same minimum text width, so only the left and right margins
		// vary the result; a cell with no margin set falls back to 144 on each side.
		Integer minimumTextWidth = getMinimumTextWidth();
		// Stays -1 when the table has no rows; callers get -1 rather than a width in that case.
		int columnWidth = -1;
		for(TableRow row : shape.getTableRowList()){
			// Assumes every row holds a cell at columnIndex, including merged placeholders; a
			// shorter row makes get throw.
			TableCellProperties cellProp = row.getTableCellList().get(columnIndex).getTableCellProperties();
			// A fresh Insets for each cell, because the margin fields are overwritten below and
			// must not leak into the next cell.
			Insets textMargin = TableUtils.getDefaultTextMargin();

			STCoordinate leftMargin = cellProp.getLeftMargin();
			if(leftMargin != null){
				textMargin.left = leftMargin.getValue().intValue();
			}
			STCoordinate rightMargin = cellProp.getRightMargin();
			if(rightMargin != null){
				textMargin.right = rightMargin.getValue().intValue();
			}

			// Example: with both default margins this is 144 + MinimumTextWidth + 144.
			int cellWidth = textMargin.left + minimumTextWidth + textMargin.right;
			if(columnWidth < cellWidth){
				columnWidth = cellWidth;
			}
		}

		return columnWidth;
	}

	/**
	 * Returns the maximum size in a rowIdx of a passed table.
	 *
	 * @param shape
	 * @param rowIdx
	 * @return the maximum size in the rowIdx of a passed table.
	 */
	public static int getMaximumCellHeight(ShowTableShape shape, int rowIdx) {
		// Stays -1 when the row has no cells.
		int rowHeight = -1;
		TableRow row = shape.getTableRowList().get(rowIdx);
		for(TableCell cell : row.getTableCellList()) {
			TableCellProperties cellProp = cell.getTableCellProperties();
			Insets textMargin = TableUtils.getDefaultTextMargin();

			STCoordinate topMargin = cellProp.getTopMargin();
			if(topMargin != null){
				textMargin.top = topMargin.getValue().intValue();
			}
			STCoordinate bottomMargin = cellProp.getBottomMargin();
			if(bottomMargin != null){
				textMargin.bottom = bottomMargin.getValue().intValue();
			}

			// No text height is added, unlike the width case; with default margins this gives 72 +
			// 72 = 144.
			int cellHeight = textMargin.top + textMargin.bottom;
			if(rowHeight < cellHeight){
				rowHeight = cellHeight;
			}
		}

		return rowHeight;
	}

	/**
	 * Applies the passed FillFormat to the passed table.
	 *
	 * @param shape
	 * @param fillFormat
	 */
	public static void applyFillFormat(ShowTableShape shape, FillFormat fillFormat) {
		TableFillContext context = TableUtils.fillFormatToFillContext(fillFormat);
		TableSelectionModel selectionModel = TableSelectionModel.createSelectionModel(shape);
		TableElementList<TableRow> tableRowList = shape.getTableRowList();
		for(TableRow row : tableRowList){
			TableElementList<TableCell> cellList = row.getTableCellList();
			for(TableCell cell : cellList) {
				// With no selection every cell is filled; with a selection, only the selected
				// cells are.
				if(selectionModel.hasSelection()){
					if(!cell.isSelected()){
						continue;
					}
				}
				// The same context instance is shared by every target cell rather than copied per
				// cell.
				cell.getTableCellProperties().setFillContext(context);
			}
		}
	}

	/**
	 * Returns the FillFormat which is applied to all the selected cells. If the
	 * fill contexts of the selected cells are not equal to each other, then,
	 * the fill format, which has the -1 int key1 value, will be returned.
	 *
	 * @param shape the table shape
	 * @return the FillFormat of the table
	 */
	public static FillFormat getFillFormat(ShowTableShape shape) {
		TableSelectionModel selectionModel = TableSelectionModel.createSelectionModel(shape);
		TableElementList<TableRow> tableRowList = shape.getTableRowList();
		TableFillContext context = null;
		boolean sameFillContext = true;
		for(TableRow row : tableRowList){
			TableElementList<TableCell> cellList = row.getTableCellList();
			for(TableCell cell : cellList){
				if(selectionModel.hasSelection()){
					if(!cell.isSelected() ){
						continue;
					}
				}

				TableCellProperties cellProp = cell.getTableCellProperties();
				TableFillContext currentContext = cellProp.getFillContext();
				// The first visited cell sets the reference context; a cell whose context is null
				// resets it, so the next cell becomes the reference.
				if (context == null) {
					context = currentContext;
					continue;
				}
				if (!context.equals(currentContext)) {
					sameFillContext = false;
					// Clearing the context sends the mixed case to the -1 branch below; the break
					// only leaves the inner loop, so the flag stops the outer one.
					context = null;
					break;
				}
			}
			if (!sameFillContext) {
				break;
			}
		}
		FillFormat fillFormat = new FillFormat();
		if(context != null){
			fillFormat = TableUtils.fillContextToFillFormat(context);
		} else {
			// -1 in intKey1 means "mixed fills", as the method documentation states; it matches no
			// fill type in fillFormatToFillContext.
			fillFormat.setIntKey1(-1);
		}
		return fillFormat;
	}

	/**
	 * Converts the BlipFormat to the TableFillContext. 
	 * @param blipFormat
	 * @return
	 */
	public static TableFillContext blipFormatToFillContext(BlipFormat blipFormat) {
		TableFillContext context = new TableFillContext();
		context.fillType = FillType.PictureFill;
		context.setBlipIndex(blipFormat.getIntProperty(BlipFormat.blipIndex));
		return context;
	}
	
	/**
	 * Converts the FillFormat to the TableFillContext.
	 *
	 * @param fillFormat
	 * @return the TableFillContext
	 */
	public static TableFillContext fillFormatToFillContext(FillFormat fillFormat) {
		TableFillContext context = new TableFillContext();

		// When unfilled, only the type is set; colors, alpha and blip index keep TableFillContext
		// defaults.
		if(!fillFormat.getBooleanProperty(FillFormat.filled)) {
			context.fillType = FillType.NoFill;
			return context;
		}
		context.firstColor = fillFormat.getColor();
		context.secondColor = fillFormat.getBackColor();
		// doubleKey1 and doubleKey2 hold alpha as a fraction scaled to 0..255; 1.0 gives 255 and
		// 0.5 gives 127 because the cast truncates.
		context.setAlpha((int)(fillFormat.getDoubleProperty(FillFormat.doubleKey1)*0xff));
		context.setSecondAlpha((int)(fillFormat.getDoubleProperty(FillFormat.doubleKey2)*0xff));
		context.setBlipIndex(fillFormat.getIntProperty(FillFormat.intKey2));
		// Any intKey1 value not listed, such as -1, leaves fillType at its TableFillContext
		// default. Numbers here must stay in step with fillContextToFillFormat.
		switch(fillFormat.getIntProperty(FillFormat.intKey1)) {
		case 0:
			context.fillType = FillType.SolidFill;
			break;
		case 3:
			context.fillType = FillType.PictureFill;
			break;
		case 1:
			context.fillType = FillType.PatternFill;
			break;
		case 2:
			context.fillType = FillType.TextureFill;
			break;
		case 10:
			context.fillType = FillType.GradientFill;
			context.gradientProperty = fillFormat.getGradient();
			break;
		}
		return context;
	}

	/**
	 * Converts the TableFillContext to the FillFormat.
	 *
	 * @param context
	 * @return the FillFormat
	 */
	public static FillFormat fillContextToFillFormat(TableFillContext context) {
		FillFormat fillFormat = new FillFormat();
		fillFormat.setColor(context.firstColor);
		fillFormat.setBackColor(context.secondColor);

		// Only the first alpha is written back; the second alpha is not carried into the
		// FillFormat.
		fillFormat.setDoubleKey1(context.getAlpha()/(double)0xff);

		switch(context.fillType) {
		case NoFill:
		// Table style fills have no FillFormat form, so they map to unfilled and cannot be
		// restored by a round trip.
		case TableStyleFill:
			fillFormat.setFilled(false);
			break;
		case SolidFill:
			fillFormat.setIntKey1(0);
			break;
		case PictureFill:
			fillFormat.setIntKey1(3);
			fillFormat.setIntKey2(context.getBlipIndex());
			break;
		case PatternFill:
			fillFormat.setIntKey1(1);
			fillFormat.setIntKey2(context.getBlipIndex());
			break;
		case TextureFill:
			fillFormat.setIntKey1(2);
			fillFormat.setIntKey2(context.getBlipIndex());
			break;
		case GradientFill:
			fillFormat.setIntKey1(10);
			fillFormat.setGradient(context.gradientProperty);
			break;
		}
		return fillFormat;
	}

	/**
	 * Converts the LineFormat to TableLineContext.
	 *
	 * @param lineFormat
	 * @return the TableLineContext
	 */
	public static TableLineContext lineFormatToLineContext(LineFormat lineFormat) {
		// Returns null for an invisible line; lineContextToLineFormat treats null as invisible, so
		// the pair round-trips.
		TableLineContext ret = null;
		if(lineFormat.getBooleanProperty(LineFormat.visible)) {
			ret = new TableLineContext();
			ret.setLineColor(lineFormat.getLineColor());

			// set the compound line
			switch (lineFormat.getIntProperty(LineFormat.compoundType)) {
			case 0:
				ret.compoundLine = STCompoundLine.SingleLine;
				break;
			case 3:
				ret.compoundLine = STCompoundLine.ThinThickDoubleLines;
				break;
			case 2:
				ret.compoundLine = STCompoundLine.ThickThinDoubleLines;
				break;
			case 1:
				ret.compoundLine = STCompoundLine.DoubleLines;
				break;
			case 4:
				ret.compoundLine = STCompoundLine.ThinThickThinTripleLines;
				break;
			}

			// set the line dash type
			STPresetLineDashVal lineDashVal = STPresetLineDashVal.getValue(lineFormat.getIntProperty(LineFormat.dashType));
			ret.setLineDashVal(lineDashVal);
			// set the width
			ret.setLineWidth(lineFormat.getDoubleProperty(LineFormat.lineWidth));
		}
		return ret;
	}

	/**
	 * Converts the TableLineContext to LineFormat.
	 *
	 * @param context
	 * @return
	 */
	public static LineFormat lineContextToLineFormat(TableLineContext context) {
		LineFormat lineFormat = new LineFormat();
		if(context != null) {
			// set the compound line
			STCompoundLine compoundLine = context.compoundLine;
			// A null compoundLine makes this switch throw a NullPointerException.
			switch (compoundLine) {
			case SingleLine:
				lineFormat.setCompoundType(0);
				break;
			case ThickThinDoubleLines:
				lineFormat.setCompoundType(2);
				break;
			case ThinThickDoubleLines:
				lineFormat.setCompoundType(3);
				break;
			case ThinThickThinTripleLines:
				lineFormat.setCompoundType(4);
				break;
			case DoubleLines:
				lineFormat.setCompoundType(1);
				break;
			}

			// set the line dash type
			STPresetLineDashVal presetLineDashVal = context.getLineDashVal();
			lineFormat.setDashType(presetLineDashVal.toDrawingConstantValue());
			// set the width
			lineFormat.setLineWidth(context.getLineWidth(null));
			// set the color
			lineFormat.setLineColor((MSOColor)context.getLineColorObject());
		}else {
			lineFormat.setVisible(false);
		}
		return lineFormat;
	}

	/**
	 * Checks the grid span value of the specified cell.
	 * @param shape the table shape to be checked
	 * @param rowIndex the row index of the cell to be checked
	 * @param columnIndex the column index of the cell to be checked
	 * @return the result of checking the grid span value
	 */
	public static boolean hasSameGridSpanValue(ShowTableShape shape, int rowIndex, int columnIndex) {
		TableElementList<TableRow> tableRows = shape.getTableRowList();
		TableElementList<TableCell> tableCells = tableRows.get(rowIndex).getTableCellList();
		// Scans leftward with no lower bound, so a row with no spanning cell left of columnIndex
		// runs past index 0 and get throws; callers must pass a column inside a horizontal merge.
		for (int i = columnIndex - 1; ; i--) {
			TableCell tableCell = tableCells.get(i);
			if (tableCell.getGridSpan() > 1) {
				int gridSpan = tableCell.getGridSpan();
				int rowIdx2 = rowIndex - 1;
				if (rowIdx2 >= 0) {
					TableElementList<TableCell> tableCells2 = tableRows.get(rowIdx2).getTableCellList();
					// the search in the upper row starts at the same column
					for (int j = columnIndex; ; j--) {
						TableCell tableCell2 = tableCells2.get(j);
						if (tableCell2.getGridSpan() > 1) {
							return (gridSpan == tableCell2.getGridSpan());
						} else if (!tableCell2.isHorizontalMerge() && tableCell2.getGridSpan() == 1) {
							return false;
						}
					}
				}
				// The first row has nothing above it to compare, so it always gives false.
				break;
			}
		}
		return false;
	}

	/**
	 * Checks the row span value of the specified cell.
	 * @param shape the table shape to be checked
	 * @param rowIndex the row index of the cell to be checked
	 * @param columnIndex the column index of the cell to be checked
	 * @return the result of checking the row span value
	 */
	public static boolean hasSameRowSpanValue(ShowTableShape shape, int rowIndex, int columnIndex) {
		TableElementList<TableRow> tableRows = shape.getTableRowList();
		// Scans upward with no lower bound; the target cell must lie inside a vertical merge so a
		// spanning cell is found first.
		for (int i = rowIndex - 1; ; i--) {
			TableCell tableCell = tableRows.get(i).getTableCellList().get(columnIndex);
			if (tableCell.getRowSpan() > 1) {
				int rowSpan = tableCell.getRowSpan();
				int colIdx2 = columnIndex - 1;
				if (colIdx2 >= 0) {
					// the search in the left column starts at the same row
					for (int j = rowIndex; ; j--) {
						TableCell tableCell2 = tableRows.get(j).getTableCellList().get(colIdx2);
						if (tableCell2.getRowSpan() > 1) {
							return (rowSpan == tableCell2.getRowSpan());
						} else if (!tableCell2.isVerticalMerge() && tableCell2.getRowSpan() == 1) {
							return false;
						}
					}
				}
				// The first column has nothing to its left to compare, so it always gives false.
				break;
			}
		}
		return false;
	}

}
