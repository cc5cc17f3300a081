/*
 * Imports the spreadsheet drawing part of an xlsx package into the sheet's shape tree. The
 * constructor registers handlers for the DrawingML main, chart and diagram namespaces, and it maps
 * element names to tag actions, partly in a fixed table and partly on demand. initShape reads
 * anchor data already gathered in `property`, finds the shape for a drawing id and gives it an ID.
 * It then attaches the shape either to the enclosing group or to the sheet. Only shapes attached
 * to the sheet get bounds from their anchor. The remaining helpers pass a host shape's size to a
 * chart importer and swap one shape for another inside nested groups.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.common.framework.context.ContextItem;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.CVDrawingMLBlipStore;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLConvertImpl;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBaseStyles;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.seltatec.io.DocumentSession;

import com.tf.awt.Rectangle;

/**
 * A class for drawingML spreadsheet.
 */
public class DrawingMLSpreadsheetImporter extends DrawingMLGeneralDrawingImporter {
	
	protected int chartHeight;
	protected int chartWidth;
	
	/**
	 * One shared no-op action serves every element whose own tag is ignored. Sharing works because
	 * the base TagAction methods do nothing.
	 */
	private TagAction dummyAction = new TagAction();

	/**
	 * super sets up sheet, archive, path, parent and session before initializeCustomHandlers uses
	 * them, so handler registration must stay after the super call.
	 */
	public DrawingMLSpreadsheetImporter(XMLPartImporter parent, CachedZipFile fileHandler,
			String path, SpreadsheetSheet sheet, DocumentSession session) throws PartNotFoundException {
		super(parent, fileHandler, path, sheet, session);
		initializeCustomHandlers();
	}
	
	@Override
	protected void init(String path) throws PartNotFoundException {
		// For a path such as xl/drawings/drawing1.xml, path keeps the directory part and name
		// keeps the base name. Relationships are loaded only after both are set.
		this.path = TextUtil.getDirectoryPart(path);
		this.name = TextUtil.getBaseName(path);
		
		initRelationships();
	}
	
	@Override
	public String getURI() {
		// The spreadsheetDrawing namespace that this importer itself handles.
		return "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing";
	}
	
	/**
	 * Registers the handlers for the DrawingML, chart and diagram namespaces.
	 */
	private void initializeCustomHandlers() {
		DrawingMLCTOfficeStyleSheet ctOfficeStyleSheet = new DrawingMLCTOfficeStyleSheet();
		ctOfficeStyleSheet.themeElements = new DrawingMLCTBaseStyles();
		DrawingMLConvertImpl styleResolver = new DrawingMLConvertImpl();
	
		// One picture-type context, whose blip store is bound to this importer and the workbook,
		// is shared by the fallback handler and the main-namespace handler.
		DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, new CVDrawingMLBlipStore(this, sheet.getWorkbook()));
		// Passed to the main-namespace handler as its fallback, with this importer as its parent.
		DrawingMLAnyTagHandler fallbackHandler = new DrawingMLAnyTagHandler(context);
		fallbackHandler.setParentImporter(this);
		addCustomHandler("http://schemas.openxmlformats.org/drawingml/2006/main", 
			new CalcDrawingMLImportHandler(context, fallbackHandler, styleResolver, this));
		
		// Both importers share one try block, so if the chart importer's constructor throws
		// PartNotFoundException, the diagram handler is never registered either. The failure is
		// only logged.
		try {
			DrawingMLChartElementImporter importer = new DrawingMLChartElementImporter(parent, archive, path, session);
			addCustomHandler("http://schemas.openxmlformats.org/drawingml/2006/chart", importer);
			importer.setPrecedingImporter(this);
			
			DrawingMLDiagramElementImporter importer2 = new DrawingMLDiagramElementImporter(parent, archive, path, session);
			addCustomHandler("http://schemas.openxmlformats.org/drawingml/2006/diagram", importer2);
			importer2.setPrecedingImporter(this);
		} catch (PartNotFoundException e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
		}
	}
	
	/**
	 * Prepares one shape for import. Callers must fill property.fromRow and property.fromCol
	 * first, because the default font comes from that cell's format.
	 */
	void initShape(int drawingId) {
		// Clears the style, fill and line state so that nothing carries over from the previous
		// shape.
		styleMap = null;
		fillContext = null;
		lineContext = null;
		defaultFont = sheet.getFont(sheet.getCellFormat(property.fromRow, property.fromCol));
		
		shape = sheet.findShape(drawingId, false, true);

		// The shape's ID is taken from the sheet's container id, not from drawingId.
		long shapeId = sheet.getContainerId();
		shape.setShapeID(shapeId);
		
		// A shape is grouped when its parent is grpSp or spTree. It is also grouped when it sits
		// in an AlternateContent Choice whose element four places back in trace is grpSp or
		// spTree. The size check keeps index size-4 non-negative. Only Choice is accepted here, so
		// a shape under Fallback takes the sheet branch.
		if ((getParent().equals("grpSp") || getParent().equals("spTree")) || ( trace.size() >= 4 && getParent().equals("Choice") && getAncestor().equals("AlternateContent") && (trace.get(trace.size()-4).equals("grpSp") || trace.get(trace.size()-4).equals("spTree")) )) {
			// Grouped shapes get no anchor bounds here; they are only linked both ways to the
			// group.
			GroupShape gShape = getGroupShape();
			shape.setContainer(gShape);
			gShape.addChild(shape);
		} else{
			// Top-level shapes get their bounds from the anchor element that encloses them before
			// they are added to the sheet's children.
			setShapeBounds(getParent());
			shape.setContainer(sheet);
			sheet.getChildContainer().add(shape);
		}
		
		// The object position only applies to auto shapes; other shape types skip it.
		if (shape instanceof CVAutoShape) {
			((CVAutoShape)shape).setIntProperty(CVAutoShape.OBJECT_POSITION, property.objectPos);
		}
	}

	/**
	 * Switching on the first character limits the string comparisons to a few names. A name with
	 * no match, including every name starting with 'f', yields null. An empty name makes charAt(0)
	 * throw.
	 */
	@Override
	protected TagAction createTagAction(String name) {
		switch (name.charAt(0)) {
		case 'a':
			if (name.equals("absoluteAnchor"))
				return new TagAbsoluteAnchorAction(this);
			break;
		case 'b':
			if (name.equals("blipFill"))
				return new TagBlipFillAction(this);
			else if (name.equals("brightnessContrast")) {
				// The unsupported feature is recorded, and then the element is ignored through the
				// shared no-op action.
				fillUnsupportedList(ContextItem.BRIGHTNESS_CONTRAST);
				return dummyAction;
			}
			break;
		case 'c':
			if (name.equals("cNvCxnSpPr"))
				return new TagCNvCxnSpPrAction(this);
			else if (name.equals("cNvGrpSpPr"))
				return dummyAction;
			else if (name.equals("cNvPicPr"))
				return dummyAction;
			else if (name.equals("cNvSpPr"))
				return dummyAction;
			else if (name.equals("cxnSp"))
				return new TagCxnSpAction(this);
			break;
		case 'e':
			if (name.equals("ext"))
				return new TagExtAction(this);
			break;
		case 'f':
			break;
		case 'g':
			if (name.equals("grpSp"))
				return new TagGrpSpAction(this);
			else if (name.equals("grpSpPr"))
				return dummyAction;
			break;
		case 'n':
			if (name.equals("nvCxnSpPr"))
				return dummyAction;
			else if (name.equals("nvGrpSpPr"))
				return dummyAction;
			else if (name.equals("nvPicPr"))
				return dummyAction;
			else if (name.equals("nvSpPr"))
				return dummyAction;
			break;
		case 'o':
			if (name.equals("oneCellAnchor"))
				return new TagOneCellAnchorAction(this);
			break;
		case 'p':
			if (name.equals("pic"))
				return new TagPicAction(this);
			else if (name.equals("pos"))
				return new TagPosAction(this);
			break;
		case 's':
			if (name.equals("sp"))
				return new TagSpAction(this);
			else if (name.equals("spPr"))
				return new TagSpPrAction(this);
			else if (name.equals("spTree"))
				return new TagGrpSpAction(this);
			else if (name.equals("style"))
				return new TagStyleAction(this);
			break;
		case 't':
			if (name.equals("txBody"))
				return new TagTxBodyAction(this);
			else if (name.equals("txXfrm")) {
				return new TagTxXfrmAction(this);
			}
			break;
		case 'x':
			if (name.equals("xfrm")) {
				return new TagXfrmAction(this);
			}
			break;
		}
		
		return null;
	}
	
	/**
	 * Fixed actions for anchor and frame elements. from and to are ignored themselves, while their
	 * col, colOff, row and rowOff children carry the values. wsDr and drawing each get their own
	 * TagWsDrAction instance.
	 */
	@Override
	protected void initTagActions() {
		actions.put("clientData", new TagClientDataAction(this));
		actions.put("cNvGraphicFramePr", dummyAction);
		actions.put("cNvPr", new TagCNvPrAction(this));
		actions.put("col", new TagColAction(this));
		actions.put("colOff", new TagColOffAction(this));
		actions.put("from", dummyAction);
		actions.put("graphicFrame", new TagGraphicFrameAction(this));
		actions.put("nvGraphicFramePr", dummyAction);
		actions.put("row", new TagRowAction(this));
		actions.put("rowOff", new TagRowOffAction(this));
		actions.put("to", dummyAction);
		actions.put("twoCellAnchor", new TagTwoCellAnchorAction(this));
		actions.put("wsDr", new TagWsDrAction(this));
		actions.put("drawing", new TagWsDrAction(this));
	}

	/**
	 * Sets the bounds of the current shape from the anchor named by the given tag.
	 * 
	 * @param actionName
	 */
	private void setShapeBounds(String actionName) {
		// Under AlternateContent, the anchor is the element that encloses AlternateContent, which
		// is four places back in trace, not Choice or Fallback.
		if( (actionName.equals("Choice") || actionName.equals("Fallback")) && getAncestor().equals("AlternateContent")){
			actionName = trace.get(trace.size()-4);
		}
		// A two-cell anchor keeps both corners, each given as a row and column plus offsets.
		if (actionName.equals("twoCellAnchor")) {					
			CellAnchor anchor = new CellAnchor(
				property.fromRow, property.fromRowOff, property.fromCol, 
				property.fromColOff, property.toRow, property.toRowOff, 
				property.toCol, property.toColOff);
			ShapeBounds bounds = new ShapeBounds(anchor);
			shape.setBounds(bounds);
		} else if (actionName.equals("oneCellAnchor")) {
			com.tf.drawing.ShapeBounds bounds = sheet.createBounds(
				property.fromRow, property.fromRowOff, property.fromCol, 
				property.fromColOff, property.extX, property.extY);
			shape.setBounds(bounds);
		} else if (actionName.equals("absoluteAnchor")) {
			// An absolute anchor is an offset plus an extent, mapped by the sheet onto bounds
			// within it.
			Rectangle rect = new Rectangle(property.offX, property.offY, property.extX, property.extY);
			com.tf.drawing.ShapeBounds bounds = sheet.getBoundsWithin(rect);
			shape.setBounds(bounds);
		}
	}

	/**
	 * Only host-control shapes pass on a size. The last registered child importer gets the shape's
	 * width and height, and only when it is a chart importer.
	 */
	void setShapeDimensionToChartImporter() {
		if (shape instanceof CVHostControlShape) {
	    	try {
		    	XMLPartImporter importer = childImporters.get(childImporters.size()-1);
				if (importer instanceof DrawingMLChartImporter) {
					
					// The shape's bounds are converted to a rectangle in the sheet's terms; only
					// its width and height are used.
					Rectangle bounds = XlsxReadUtil.convertChildBoundsToRect(shape, sheet);
					
					((DrawingMLChartImporter)importer).setChartHeight(bounds.height);
					((DrawingMLChartImporter)importer).setChartWidth(bounds.width);
				}
	    	} catch (ArrayIndexOutOfBoundsException e) { // no child importer has been registered
	    		TFLog.debug(TFLog.Category.CALC, "\n");
	    	}
		}
	}

	/**
	 * Depth-first search through nested groups that stops at the first match and returns true.
	 * Child groups are searched before they are compared themselves, so a group equal to oldShape
	 * is replaced only if nothing inside it matched.
	 */
	boolean replaceShapeInGroup(GroupShape group, IShape oldShape, IShape newShape) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChild(i) instanceof GroupShape) {
				if (replaceShapeInGroup((GroupShape)group.getChild(i), oldShape, newShape)) {
					return true;
				}
			}
			if (group.getChild(i).equals(oldShape)) {
				// The new shape is appended at the end of the group, not put at index i, so the
				// order of the children changes.
				group.getChildContainer().removeAt(i);
				group.addChild(newShape);
				return true;
			}
		}
		return false;
	}
}
