/*
 * Builds new slide tables. createTable registers the chosen table style with the document and
 * splits the target rectangle evenly into equal column widths and row heights. It fills every cell
 * with properties, optional border lines and an empty text document, then attaches the table to
 * the slide, gives it a shape ID and bounds, and applies the style last, once every part is in
 * place. createDefaultTableBounds supplies a centred rectangle sized by page ratios when no
 * rectangle is passed.
 */
package com.tf.show.doc.table;

import com.tf.base.TFLog;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.Master;
import com.tf.show.doc.PageSetup;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributeListener;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextElement;
import com.tf.show.util.ShapeStyles;

import com.tf.awt.Dimension;
import com.tf.awt.Rectangle;

public class ShowTableFactory {

	/**
	 * Fractions of the page width and, in the next constant, the page height that
	 * createDefaultTableBounds uses when no ratios are passed.
	 */
	public static final float RATIO_TABLE_WIDTH_TO_CONTAINER = 0.66666667f;

	public static final float RATIO_TABLE_HEIGHT_TO_CONTAINER = 0.18518518f;

	private ShowTableFactory() {
	}

	/**
	 * Gives a styled, horizontal table with no border line context; a null bounds falls back to
	 * createDefaultTableBounds.
	 */
	public static ShowTableShape createTable(int row, int col, Rectangle bounds, Slide parent) {
		return createTable(row, col, bounds, parent, true, false);
	}

	public static ShowTableShape createTable(int row, int col, Rectangle rect, Slide parent, boolean isStyle, boolean isVertical) {
		return createTable(row, col, rect, parent, null, isStyle, isVertical);
	}

	/**
	 * row and col must be positive because both are divisors below, so zero throws
	 * ArithmeticException; parent must be non-null because its doc is read at once.
	 */
	public static ShowTableShape createTable(int row, int col, Rectangle rect, Slide parent, 
			TableLineContext lineContext, boolean isStyle, boolean isVertical) {
		// default styles
		ShowDoc doc = parent.doc;
		// With isStyle the document's default table style is used; otherwise it is Theme_1, and
		// the first-row and banded-row flags below stay unset.
		TableStyleIDList tableStyle = isStyle ? doc.getTableStyles().defaultTableStyleID : TableStyleIDList.Theme_1;

		Master master = ShapeStyles.resolveMaster(doc, parent);

		// The style is built against the slide's master and registered with the document on every
		// call, before any cell exists, so the applyAllStyle call at the end can use it.
		doc.getTableStyles().addTableStyle(tableStyle, TableStyleFactory.createTableStyle(ShowTableShape.class.getClassLoader(), tableStyle, master));

		ShowTableShape drawingTable = new ShowTableShape();

		TableProperties ctTableProperties = new TableProperties("tblPr");

		ctTableProperties.setTableStyleId(tableStyle);

		if (isStyle) {
			ctTableProperties.setFirstRow(true);
			ctTableProperties.setBandedRows(true);
		}

		drawingTable.setTableProperties(ctTableProperties); 

		if (rect == null) {
			rect = createDefaultTableBounds(parent);
		}

		// Integer division drops the remainder: width 1000 over 3 columns gives 333 each, so the
		// grid totals 999.
		long gridWidth = Integer.valueOf(rect.width / col).longValue();

		TableGrid ctGrid = new TableGrid("tblGrid");
		for (int j = 0; j < col; j++) {
			TableGridColumn ctGridCol = new TableGridColumn("gridCol");
			ctGridCol.setWidth(STCoordinate.valueOf(gridWidth));
			ctGrid.addGridColumn(ctGridCol);
		}
		drawingTable.tableGrid = ctGrid;

		TableElementList<TableRow> ctTableRowList = new TableElementList<TableRow>();
		// Rows are truncated the same way: height 100 over 3 rows gives 33, and the final bounds
		// use rowHeight * row, so the table comes out 99 high rather than 100.
		long rowHeight = rect.height / row;

		for (int i = 0; i < row; i++) {
			TableRow ctTableRow = new TableRow("tr");

			ctTableRow.setRowHeight(STCoordinate.valueOf(rowHeight));

			for (int j = 0; j < col; j++) {
				TableCell ctTableCell = new TableCell("tc");

				// TableCellProperties
				TableCellProperties ctTableCellProperties = new TableCellProperties("tcPr");;
				ctTableCellProperties.setAnchor(0);

				// LineContext
				if (lineContext != null) {
					// Each of the four borders gets its own copy() of the given context instead of
					// one shared object.
					TableLineProperties ctlnT = new TableLineProperties("lnT");
					ctlnT.lineContext = lineContext.copy();
					ctTableCellProperties.setTopBorderLineProperties(ctlnT);

					TableLineProperties ctlnR = new TableLineProperties("lnR");
					ctlnR.lineContext = lineContext.copy();
					ctTableCellProperties.setRightBorderLineProperties(ctlnR);

					TableLineProperties ctlnL = new TableLineProperties("lnL");
					ctlnL.lineContext = lineContext.copy();
					ctTableCellProperties.setLeftBorderLineProperties(ctlnL);

					TableLineProperties ctlnB = new TableLineProperties("lnB");
					ctlnB.lineContext = lineContext.copy();
					ctTableCellProperties.setBottomBorderLineProperties(ctlnB);
				}

				ctTableCell.setTableCellProperties(ctTableCellProperties);

				// TextBody
				TextBody ctTextBody = new TextBody("txBody");
				// Each cell gets a separate text document pointed at this table shape;
				// ShowTableShape.copyTable repoints these documents when it copies a whole table.
				DefaultStyledDocument defaultStyledDocument = ShowTableFactory.createDefaultStyledDocument(parent, isVertical);
				defaultStyledDocument.setShapeObject(drawingTable);
				ctTextBody.doc = defaultStyledDocument;

				ctTableCell.setTextBody(ctTextBody);

				ctTableRow.addTableCell(ctTableCell);
			}

			ctTableRowList.add(ctTableRow);
		}

		drawingTable.setTableRowList(ctTableRowList);

		// Set parent to created table
		drawingTable.setContainer(parent);

		// Set shapeID
		parent.prepareShapeId();
		drawingTable.setShapeID(parent.nextShapeId());

		// Set Bounds
		drawingTable.setBounds(new RectangularBounds(new Rectangle(rect.x, rect.y, rect.width, (int) rowHeight * row)));

		// Apply Table Style
		TableStyleHandler.applyAllStyle(drawingTable);

		return drawingTable;
	}

	public static final Rectangle createDefaultTableBounds(Slide parent) {
		return createDefaultTableBounds(parent, RATIO_TABLE_WIDTH_TO_CONTAINER, RATIO_TABLE_HEIGHT_TO_CONTAINER);
	}

	/**
	 * Page size comes from the slide's document, or from a fresh PageSetup when parent is null.
	 * The table is centred horizontally and its top sits at the leftover height divided by 4.5: a
	 * 960 by 540 page gives width 640, height 100, x 160 and y round(440 / 4.5) = 98.
	 */
	public static final Rectangle createDefaultTableBounds(Slide parent, float ratioWidth, float ratioHeight) {
		Dimension containerDimension = PageSetup.create()._paperSize;

		if (parent != null) {
			containerDimension = parent.doc.getPageSetup()._paperSize;
		}

		int width = Math.round(containerDimension.width * ratioWidth);
		int height = Math.round(containerDimension.height * ratioHeight);

		// TO DO : 여러 단 정렬!! 어떻게?
		int x = Math.round((containerDimension.width - width) / 2.0f);
		int y = Math.round((containerDimension.height - height) / 4.5f);

		return new Rectangle(x, y, width, height);
	}

	/**
	 * Builds one empty cell document, with the vertical text number attribute set when isVertical
	 * is true. A failure while inserting or styling is only logged, and the document is still
	 * returned.
	 */
	private static DefaultStyledDocument createDefaultStyledDocument(ShapeContainer parnet, boolean isVertical) {
		DefaultStyledDocument defaultStyledDocument = new DefaultStyledDocument();

		StringBuilder tempText = new StringBuilder();

		try {
			SimpleAttributeSet attrs = AttributeSetCache.obtain();
			if (isVertical){
				TextAttributes.setVerticalTextNumber(attrs, true);
			}
			// Empty text is inserted with the attributes, which are then applied over getLength()
			// + 1 characters, one past the text length.
			defaultStyledDocument.insertString(0, tempText.toString(), attrs);
			defaultStyledDocument.setCharacterAttributes2(0, defaultStyledDocument.getLength() + 1, attrs, false);
			// attrs goes back to the cache here, so it must not be touched after this point.
			AttributeSetCache.recycle(attrs);

		} catch (Exception e) {
			TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
		}

		// parnet's model is cast to ShowDoc, so it must be one or a ClassCastException follows.
		ShowDoc showDoc = (ShowDoc)parnet.getModel();
		Master master = ShapeStyles.resolveMaster(showDoc, parnet);
		TextElement root = defaultStyledDocument.getDefaultRootTextElement();
		for (int i = 0; i < root.getIndex(); i++) {
			TextElement paragraph = root.getChild(i);
			int count = paragraph.getElementCount();
			// Each paragraph gets a master text style looked up with 6 and the paragraph's element
			// count, set as its logical style at the paragraph's start offset.
			TextAttributeListener style = master.getMasterTextStyle(6, count);

			defaultStyledDocument.setLogicalStyle(paragraph.getStartOffset(), style);
		}

		return defaultStyledDocument;
	}

}
