/*
 * Reads a chart's drawing part (the chartDrawing namespace) and turns each anchored shape into a
 * shape placed over the chart. createTagAction and initTagActions map element names to tag
 * actions, and a single shared do-nothing action absorbs the non-visual property, xfrm, grpSpPr,
 * from and to elements. When a shape element starts, initShape resets the per-shape style state,
 * finds the shape by id and either adds it to the open group or places it by the current anchor
 * through setShapeBounds. The drawing container and the chart width and height are read during
 * that step, so they should be set before parsing.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.doc.ChartControlModel;
import com.tf.cvcalc.filter.xlsx.CVDrawingMLBlipStore;
import com.tf.cvchart.doc.ChartModel;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLConvertImpl;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBaseStyles;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.seltatec.io.DocumentSession;

import com.tf.awt.Rectangle;

/**
 * Chart Drawing.xml importer
 *
 */
public class DrawingMLChartDrawingImporter extends DrawingMLGeneralDrawingImporter {

	/**
	 * Chart width and height used by setShapeBounds. They turn relative anchor fractions into an
	 * absolute rectangle, and absolute extents into fractions.
	 */
	protected int chartWidth;
	protected int chartHeight;
	/**
	 * Container searched by id in initShape; shapes that are not inside a group are added to its
	 * child list.
	 */
	protected ShapeContainer drawingContainer;
	/**
	 * Assigned through setChartDoc, which casts, so a ChartModel that is not a ChartControlModel
	 * throws ClassCastException there.
	 */
	protected ChartControlModel chartDoc;
	/** Dummy action to handle the ignorable xml elements. */
	private TagAction dummyAction = new TagAction();
	
	/**
	 * Constructor
	 * 
	 * @param parent
	 *            the parent part importer
	 * @param filePart
	 *            the cached zip file of the part
	 * @param partPath
	 *            the path of the part
	 * @param sheet
	 *            the sheet of the drawings
	 * @param session
	 *            the document session
	 */
	public DrawingMLChartDrawingImporter(XMLPartImporter parent, CachedZipFile filePart,
			String partPath, SpreadsheetSheet sheet, DocumentSession session)
			throws PartNotFoundException {
		// The superclass constructor must run first because initializeCustomHandlers uses sheet,
		// archive, path, parent and session, which it sets up.
		super(parent, filePart, partPath, sheet, session);
		initializeCustomHandlers();
	}

	/**
	 * Initialize all custom handlers.
	 */
	private void initializeCustomHandlers() {
		DrawingMLCTOfficeStyleSheet def = new DrawingMLCTOfficeStyleSheet();
		def.themeElements = new DrawingMLCTBaseStyles();
		
		DrawingMLConvertImpl blipProcessor = new DrawingMLConvertImpl();
		
		// One PICTURE-type context, whose blip store is bound to this importer and the sheet's
		// workbook, is shared by the any-tag handler and the main-namespace handler so both work
		// on the same import state.
		DrawingMLImportContext importContext = new DrawingMLImportContext(
			DrawingMLImportContext.Type.PICTURE, new CVDrawingMLBlipStore(this, sheet.getWorkbook()));
		DrawingMLAnyTagHandler handler = new DrawingMLAnyTagHandler(importContext);
		handler.setParentImporter(this);
		// Elements in the main DrawingML namespace go to this handler instead of the tag actions
		// below.
		addCustomHandler("http://schemas.openxmlformats.org/drawingml/2006/main",
			new CalcDrawingMLImportHandler(importContext, handler, blipProcessor, this));
		
		// If the diagram importer cannot find its part, the failure is only logged at debug level
		// and construction goes on without diagram handling.
		try {
			DrawingMLDiagramElementImporter diagramElementImporter = 
				new DrawingMLDiagramElementImporter(parent, archive, path, session);
			addCustomHandler("http://schemas.openxmlformats.org/drawingml/2006/diagram", diagramElementImporter);
			diagramElementImporter.setPrecedingImporter(this);
		} catch (PartNotFoundException e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
		}
	}
	
	/**
	 * set a new chart
	 * 
	 * @param doc
	 */
	public void setChartDoc(ChartModel doc) {
		chartDoc = (ChartControlModel) doc;
	}

	/**
	 * Set the drawings container.
	 * 
	 * @param container
	 *            the drawings container.
	 */
	public void setDrawingContainer(ShapeContainer container) {
		drawingContainer = container;
	}

	/**
	 * @return the drawingContainer
	 */
	public ShapeContainer getDrawingContainer() {
		return drawingContainer;
	}

	/**
	 * Create {@link TagAction} for the specified tag name.
	 * 
	 * @param name the tag name.
	 * @return a newly created {@link TagAction}
	 */
	@Override
	protected TagAction createTagAction(String name) {
		// A null or empty name yields no action.
		if (name == null || name.length() == 0) {
			return null;
		}
		
		// Dispatch on the first letter and then compare whole names; any name that does not match
		// returns null. Example: "spPr" enters case 's', fails "sp", then matches "spPr".
		switch (name.charAt(0)) {
		case 'a':
			if (name.equals("absSizeAnchor"))
				return new TagChartDrawingAbsSizeAnchorAction(this);
			return null;
		case 'b':
			if (name.equals("blipFill"))
				return new TagChartDrawingBlipFillAction(this);
			return null;
		case 'c':
			if (name.equals("cNvCxnSpPr"))
				return new TagChartDrawingCNvCxnSpPrAction(this);
			// Non-visual property elements all return the same dummyAction instance, so they are
			// accepted but produce nothing.
			if (name.equals("cNvGraphicFramePr"))
				return dummyAction;
			if (name.equals("cNvGrpSpPr")) {
				return dummyAction;
			}
			if (name.equals("cNvPicPr")) {
				return dummyAction;
			}
			if (name.equals("cNvPr")) {
				return dummyAction;
			}
			if (name.equals("cNvSpPr")) {
				return dummyAction;
			}
			if (name.equals("cxnSp")) {
				return new TagChartDrawingCxnSpAction(this);
			}
			return null;
		case 'e':
			if (name.equals("ext"))
				return new TagChartDrawingExtAction(this);
			return null;
		case 'g':
			if (name.equals("graphicFrame"))
				return new TagChartDrawingGraphicFrameAction(this);
			if (name.equals("grpSp")) {
				return new TagChartDrawingGrpSpAction(this);
			}
			if (name.equals("grpSpPr")) {
				return dummyAction;
			}
			return null;
		case 'n':
			if (name.equals("nvCxnSpPr")) {
				return dummyAction;
			}
			if (name.equals("nvGraphicFramePr")) {
				return dummyAction;
			}
			if (name.equals("nvGrpSpPr")) {
				return dummyAction;
			}
			if (name.equals("nvPicPr")) {
				return dummyAction;
			}
			if (name.equals("nvSpPr")) {
				return dummyAction;
			}
			return null;
		case 'p':
			if (name.equals("pic"))
				return new TagChartDrawingPicAction(this);
			return null;
		case 's':
			if (name.equals("sp"))
				return new TagChartDrawingSpAction(this);
			if (name.equals("spPr"))
				return new TagChartDrawingSpPrAction(this);
			if (name.equals("style"))
				return new TagChartDrawingStyleAction(this);
			return null;
		case 't':
			if (name.equals("txBody"))
				return new TagChartDrawingTxBodyAction(this);
			return null;
		case 'x':
			// xfrm gets the dummy action; setShapeBounds places shapes from the anchor values held
			// in property instead.
			if (name.equals("xfrm"))
				return dummyAction;
			return null;
		default:
			return null;
		}
	}

	/**
	 * These names are registered once in the actions map rather than created per lookup; from and
	 * to only wrap the x and y children, which have their own actions.
	 */
	@Override
	protected void initTagActions() {
		actions.put("relSizeAnchor", new TagChartDrawingRelSizeAnchorAction(this));
		actions.put("from", dummyAction);
		actions.put("to", dummyAction);
		actions.put("x", new TagChartDrawingXAction(this));
		actions.put("y", new TagChartDrawingYAction(this));
	}

	/**
	 * Set the shape bounds.
	 * 
	 * @param tagName the tag name of the property anchor.
	 * @param shape the shape to set the bounds.
	 */
	void setShapeBounds(String tagName, IShape shape) {
		// Relative anchor: the from/to values are fractions of the chart size. Example: chartWidth
		// 1000, fromX 0.1, toX 0.4 gives x 100 and width 300. Group shapes store the rectangle
		// under GROUP_BOUNDS, other shapes under ANCHOR_BOUNDS. Any other tag name sets no bounds.
		if (tagName.equals("relSizeAnchor")) { // relSizeAnchor
			shape.put(IShape.ANCHOR_FLAG, 3);
			RatioBounds cb = new RatioBounds(property.fromX, property.fromY,
					property.toX, property.toY);
			shape.setBounds(new ChildBounds(cb));
			Rectangle rect = new Rectangle();
			rect.x = (int) (this.chartWidth * property.fromX);
			rect.y = (int) (this.chartHeight * property.fromY);
			rect.width = (int) (this.chartWidth * (property.toX - property.fromX));
			rect.height = (int) (this.chartHeight * (property.toY - property.fromY));
			shape.put(shape instanceof GroupShape ? IShape.GROUP_BOUNDS : IShape.ANCHOR_BOUNDS, rect);
		} else if (tagName.equals("absSizeAnchor")) { // absSizeAnchor
			shape.put(IShape.ANCHOR_FLAG, 3);
			// Absolute anchor: the extent becomes a fraction of the chart size and is capped at
			// 1.0. Example: chartWidth 1000, fromX 0.2, extX 300 gives toX 0.5, while extX 900
			// gives 1.1, which is capped to 1.0. The rectangle keeps the uncapped extX as its
			// width.
			double toX = property.fromX + ((double) property.extX / this.chartWidth);
			double toY = property.fromY + ((double) property.extY / this.chartHeight);
			toX = toX > 1.0f ? 1.0f : toX;
			toY = toY > 1.0f ? 1.0f : toY;
			RatioBounds cb = new RatioBounds(property.fromX, property.fromY, toX,
					toY);
			shape.setBounds(new ChildBounds(cb));
			Rectangle rect = new Rectangle();
			rect.x = (int) (this.chartWidth * property.fromX);
			rect.y = (int) (this.chartHeight * property.fromY);
			rect.width = property.extX;
			rect.height = property.extY;
			shape.put(shape instanceof GroupShape ? IShape.GROUP_BOUNDS : IShape.ANCHOR_BOUNDS, rect);
		}
	}

	/**
	 * Clears the style map and the fill and line contexts so the previous shape's styling does not
	 * carry over. The default font comes from the format of the cell at the anchor's fromRow and
	 * fromCol.
	 */
	void initShape(int shapeId) {

		this.styleMap = null;
		this.fillContext = null;
		this.lineContext = null;
		defaultFont = sheet.getFont(sheet.getCellFormat(property.fromRow, property.fromCol));

		// create a new shape.
		shape = drawingContainer.findShape(shapeId, false, true);
		
		// the shape id is the same to the shape container id.
		long shapeContainerId = drawingContainer.getContainerId();
		shape.setShapeID(shapeContainerId);

		String parent = this.getParent();
		// Inside a group, the shape becomes a child of the innermost open group and gets no anchor
		// bounds here.
		if (parent.equals("grpSp")) { // group shape
			GroupShape groupShape = this.getGroupShape();
			shape.setContainer(groupShape);
			groupShape.addChild(shape);
		} else {
			// Outside a group, the parent element name selects the anchor kind in setShapeBounds,
			// and the shape joins the drawing container.
			setShapeBounds(getParent(), shape);
			shape.setContainer(drawingContainer); // set shape parent.
			drawingContainer.getChildContainer().add(shape);
		}
	}

	/**
	 * @param width the chartWidth to set
	 */
	public void setChartWidth(int width) {
		this.chartWidth = width;
	}

	/**
	 * @param height the chartHeight to set
	 */
	public void setChartHeight(int height) {
		this.chartHeight = height;
	}

	@Override
	public String getURI() {
		// Namespace that this importer's tag actions handle.
		return "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing";
	}
}
