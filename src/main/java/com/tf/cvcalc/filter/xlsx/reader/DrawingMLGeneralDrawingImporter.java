/*
 * Shared base for the DrawingML drawing importers of a spreadsheet. It holds the per-shape parsing
 * state that tag actions fill in: the current shape, anchor values, fill, line and shadow
 * contexts, style references, and stacks of open groups and transforms. applyContextsToShape then
 * merges that state onto the current shape. registerImporter resolves a relationship id to a part
 * importer, wires it to the current shape as a chart, an embedded drawing or SmartArt data, and
 * queues it. doImport parses this part first and then runs each queued importer.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.common.framework.context.ContextItem;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.doc.ChartControlModel;
import com.tf.cvchart.doc.ChartModel;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.Rule;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.EffectFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.seltatec.io.DocumentSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

/**
 * Base class of the DrawingML drawing importers of a spreadsheet, such as
 * DrawingMLChartDrawingImporter.
 */
public abstract class DrawingMLGeneralDrawingImporter extends XMLPartImporter {

	public SpreadsheetSheet sheet;
	/**
	 * Anchor values of the element being read (from cell, fractions, extents). Subclasses use them
	 * for bounds and fonts, and registerImporter uses them for the chart font.
	 */
	protected DrawingProperty property;
	/** The current shape. */
	public IShape shape;
	protected FontDescriptor defaultFont;
	
	/** The theme for the spreadsheet. */
	public DrawingMLImpl theme;
	
	/**
	 * Explicit shape contexts set through the setters while parsing. applyContextsToShape applies
	 * them after the theme styles, so they override those styles.
	 */
	protected FillFormatContext fillContext;
	protected LineFormatContext lineContext;
	protected ShadowFormatContext shadowContext;
	/**
	 * References from the shape's style element, keyed by fill, line and effect. Null means the
	 * shape has no style element.
	 */
	protected HashMap<StyleType, StyleRef> styleMap;
	/**
	 * Importers queued by registerImporter; doImport runs them after this part.
	 */
	protected ArrayList<XMLPartImporter> childImporters;
	/**
	 * Top of the stack is the innermost open group shape.
	 */
	protected Stack<GroupShape> groupShape;
	/**
	 * Top is the current shape's transform; the entry below it belongs to the parent (see
	 * getParentCoordinate).
	 */
	protected Stack<TransformCoordinate> shapeCoordinate;
	protected Hashtable<Integer, Long> idMap;
	protected Hashtable<Integer, Rule.ConnectorRule> ruleXmlIdMap;
	/**
	 * Chart created by the latest registerImporter call for a chart part; getChartDoc returns it.
	 */
	protected ChartModel lastChartDoc;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            the parent importer
	 * @param filePart
	 *            the cached zip file of this part
	 * @param partPath
	 *            the path of this part
	 * @param sheet
	 *            the spreadsheet
	 * @param session
	 *            the document session
	 */
	public DrawingMLGeneralDrawingImporter(XMLPartImporter parent, CachedZipFile filePart,
			String partPath, SpreadsheetSheet sheet, DocumentSession session) throws PartNotFoundException {
		super(parent, filePart, partPath, session);

		this.sheet = sheet;
		// Every collection starts empty, never null, so stack and list calls are always valid.
		childImporters = new ArrayList<XMLPartImporter>();
		property = new DrawingProperty();
		groupShape = new Stack<GroupShape>();
		shapeCoordinate = new Stack<TransformCoordinate>();
		idMap = new Hashtable<Integer, Long>();
		ruleXmlIdMap = new Hashtable<Integer, Rule.ConnectorRule>();
	}

	@Override
	public boolean doImport() {
		// ret &= still calls each child's doImport (no short-circuit), so every child runs, and
		// one false result makes the overall result false.
		boolean ret = super.doImport();
		for (int i = 0; i < childImporters.size(); i++) {
			XMLPartImporter childImporter = childImporters.get(i);
			ret &= childImporter.doImport();
		}
		return ret;
	}
	
	/**
	 * Makes the current shape, of the given type, for the drawing element being read and places it by
	 * the anchor read so far (or in the open group).
	 */
	abstract void initShape(int shapeType);

	ChartModel getChartDoc() {
		return lastChartDoc;
	}

	/**
	 * register a image partImporter.
	 * 
	 * @param rId
	 *            the relationship id of the image
	 */
	public void registerImage(String rId) {
		// The picture is appended to the workbook's picture list, and its index is stored in the
		// current shape's blip format. A null picture leaves the shape unchanged.
		TFPicture picture = getPictureBoard(rId);
		
		if ( picture != null ){
			int index = this.sheet.getWorkbook().pictures.addPicture(picture);
			shape.getBlipFormat().setBlipIndex(index);
		}
	}

	/**
	 * register a partImporter. 
	 */
	public void registerImporter( String rId ){		    
	    XMLPartImporter importor = null;
	    // A missing part is logged at debug level, and nothing is queued.
	    try{
	    	importor = (XMLPartImporter) getPartImporter( null, rId, sheet );
	    }catch ( PartNotFoundException e) {
	    	TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
	    	return;
		}
	    if (importor == null) {
	    	return;
	    }
	    
		if ( importor instanceof DrawingMLChartImporter ){
			DrawingMLChartImporter chartImportor = (DrawingMLChartImporter) importor;
			ChartControlModel chartDoc = null;
			
			// A chart document is created only when the parent is a sheet importer.
			if (parent instanceof CVSheetImporter) {
				chartDoc = ((CVSheetImporter)parent).createChartDoc(sheet);
			}
			
			lastChartDoc = chartDoc;
			chartImportor.setChartDoc(chartDoc);
			chartImportor.setHostControlShape((CVHostControlShape)shape);
			
			// the chart font takes the cell's font name and family at 10pt
			FontDescriptor fontDesc = sheet.getFont(sheet.getCellFormat(property.fromRow,
					property.fromCol));
			// Only the cell font's name and family are kept, at 10 pt. Example: an 11 pt cell font
			// becomes a 10 pt descriptor with the same name. indexOrAdd reuses an equal table
			// entry or adds one.
			fontDesc = new FontDescriptor(fontDesc.fontName, 10.0F, (byte) 0, false, false, (byte) 0,
					false, (byte) 0, fontDesc.family);

			short defaultFont = (short) sheet.getWorkbook().fontTable.indexOrAdd(fontDesc);
			chartDoc.dataLabels.format.dataInfo.fontIndex = defaultFont;
			
			((CVHostControlShape)shape).setControlModel(chartDoc);
			
			// Copies the host shape's id into the chart so the two stay linked.
			chartDoc.shapeId = shape.getShapeID();
			
		}else if ( importor instanceof DrawingMLSpreadsheetImporter ){
			
			((DrawingMLSpreadsheetImporter)importor).shape = shape;
			((DrawingMLSpreadsheetImporter)importor).theme = theme;
			
			// the extent is scaled by fixed factors
			if( !shapeCoordinate.isEmpty() ){
				((DrawingMLSpreadsheetImporter)importor).property.extX = ((int)(shapeCoordinate.peek().cx * 0.782));
				((DrawingMLSpreadsheetImporter)importor).property.extY = ((int)(shapeCoordinate.peek().cy * 0.836));
			}			
		}else if (importor instanceof SmartArtDataImporter) {
			// SmartArt data adds the current shape, when present, directly to the sheet's child
			// container.
			if (shape != null) {
				this.sheet.getChildContainer().add(shape);
			}
		}
		// Every resolved importer is queued for doImport, whatever its type.
		childImporters.add(importor);
	}
	
	/**
	 * applied 4 contexts to the shape
	 */
	protected void applyContextsToShape() {
		// Extended shape types are reported as unsupported, and none of the formats below are
		// applied to them.
		if (ShapeTypeUtil.isExtendedType(shape.getShapeType())) {
			this.fillUnsupportedList(ContextItem.EXTENDED_SHAPE);
			return;
		}

		// fill format
		FillFormat fillFormat = shape.getFillFormat();
		// Records whether the fill was a pattern (key 12) before it is reset.
		boolean isPatternFill = fillFormat != null && fillFormat.getIntProperty(FillFormat.intKey1) == 12;

		// A missing or constant fill is replaced by a new FillFormat(false) owned by the shape, so
		// the block below runs on it.
		if (fillFormat == null || fillFormat.isConstant()) {
			shape.setFillFormat(new FillFormat(false));
			fillFormat = shape.getFillFormat();
		}
		if (!fillFormat.isConstant()) {
			boolean needReset = true;
			// Order matters: the theme fill style at refIdx is applied first, then the style color
			// fills unset colors, and then fillContext is applied last so explicit fill wins. With
			// neither a style reference nor a context, the fill is turned off.
			if (styleMap != null && styleMap.containsKey(StyleType.fillRef)) {
				needReset = false;
				StyleRef target = styleMap.get(StyleType.fillRef);
				DrawingMLMSOColor styleColor = target.color;
				if (theme != null) {
					int idx = target.refIdx;
					theme.getFillStyle(idx).applyTo(fillFormat);
				}
				applyFillPgColor(fillFormat, styleColor); // apply the style color change
				shape.setFillFormat(fillFormat);
			}
			if (fillContext != null) {
				fillContext.applyTo(fillFormat);
				needReset = false;
			}
			if (needReset) {
				fillFormat.setFilled(false);
			}
			
			//when pattern type and style is not defined. then the type should be kept as pattern.
			if (isPatternFill) {
				fillFormat.setIntKey1(12);
			}
		}

		// line format
		LineFormat lineFormat = shape.getLineFormat();
		// Same pattern as the fill: theme line style, then style color, then lineContext. With
		// neither, the line becomes invisible.
		if (lineFormat == null || lineFormat.isConstant()) {
			shape.setLineFormat(new LineFormat(false));
			lineFormat = shape.getLineFormat();
		}
		if (!lineFormat.isConstant()) {
			int needLineReset = 1;
			if (styleMap != null && styleMap.containsKey(StyleType.lnRef)) {
				needLineReset = 0;
				StyleRef target = styleMap.get(StyleType.lnRef);
				DrawingMLMSOColor styleColor = target.color;
				if (theme != null) {
					int idx = target.refIdx;
					theme.getLineStyle(idx).applyTo(lineFormat);
				}
				applyLinePgColor(lineFormat, styleColor);
			}
			if (lineContext != null) {
				lineContext.applyTo(lineFormat);
				needLineReset = 0;
			}
			if (needLineReset != 0) {
				lineFormat.setVisible(false);
			}
		}

		// shadow format
		OuterShadowFormat shadow = shape.getOuterShadowFormat();
		// The shadow from the theme effect style is applied first, then the field shadowContext.
		// The local of the same name inside the theme branch hides the field only within that
		// branch. With neither, rotate-with-shape is cleared.
		if (shadow == null || shadow.isConstant()) {
			shadow = new OuterShadowFormat(false);
			shape.setOuterShadowFormat(shadow);
		}
		if (!shadow.isConstant()) {
			boolean needShadowReset = true;
			if (styleMap != null && styleMap.containsKey(StyleType.effectRef)) {
				needShadowReset = false;
				StyleRef ref = styleMap.get(StyleType.effectRef);
				if (theme != null) {
					int idx = ref.refIdx;
					EffectFormatContext context = theme.getEffectStyle(idx);
					if (context != null) {
						ShadowFormatContext shadowContext = context.shadowFormatContext;
						if (shadowContext != null) {
							shadowContext.applyTo(shadow);
						}
					}
				}
			}
			if (shadowContext != null) {
				shadowContext.applyTo(shadow);
				needShadowReset = false;
			}
			if (needShadowReset) {
				shadow.setRotateWithShape(false);
			}
		}
	}

	/**
	 * Apply the style color change to the fill format.
	 * 
	 * @param fillFormat
	 * @param styleColor
	 */
	private void applyFillPgColor(FillFormat fillFormat, DrawingMLMSOColor styleColor) {
		// A color of type -1 takes the style color. For DrawingML colors, the new color has type
		// 8, the style's value and a deep copy of the original color operations, so the operations
		// are not shared.
		if (styleColor == null) {
			return;
		}
		if (fillFormat.getColor().type == -1) {
			if (fillFormat.getColor() instanceof DrawingMLMSOColor) {
				DrawingMLMSOColor k = new DrawingMLMSOColor();
				k.type = 8;
				k.value = styleColor.value;
				k.colorOperation = ((DrawingMLMSOColor)fillFormat.getColor()).colorOperation.deepCopy();
				fillFormat.setColor(k);
			} else {
				fillFormat.setColor(new MSOColor(styleColor));
			}
		}
		if (fillFormat.getBackColor().type == -1) {
			if (fillFormat.getColor() instanceof DrawingMLMSOColor) {
				DrawingMLMSOColor k = new DrawingMLMSOColor();
				k.type = 8;
				k.value = styleColor.value;
				k.colorOperation = ((DrawingMLMSOColor)fillFormat.getColor()).colorOperation.deepCopy();
				fillFormat.setBackColor(k);
			} else {
				fillFormat.setBackColor(new MSOColor(styleColor));
			}
		}
		if (fillFormat.getGradient() != null && fillFormat.getGradient().colorList != null) {
			List<GradientColorElement> gradCol = fillFormat.getGradient().colorList;
			// The gradient list is rebuilt in order with the same positions. Stops of type -1 get
			// the style color, and other stops keep their color object.
			List<GradientColorElement> adjGradCol = new ArrayList<GradientColorElement>(gradCol.size());
			for (int i = 0; i < gradCol.size(); i++) {
				GradientColorElement gce = gradCol.get(i);
				if (gce.color.type == -1) {
					if (gce.color instanceof DrawingMLMSOColor) {
						DrawingMLMSOColor k = new DrawingMLMSOColor();
						k.type = 8;
						k.value = styleColor.value;
						k.colorOperation = ((DrawingMLMSOColor)gce.color).colorOperation.deepCopy();
						adjGradCol.add(new GradientColorElement(k, gce.pos));
					} else {
						adjGradCol.add(new GradientColorElement(new MSOColor(styleColor), gce.pos));
					}
				} else {
					adjGradCol.add(new GradientColorElement(gce.color, gce.pos));
				}
			}
			fillFormat.getGradient().setColorList(adjGradCol);
		}
	}

	/**
	 * Apply the style color change to the line format.
	 * 
	 * @param lineFormat
	 * @param styleColor
	 */
	private void applyLinePgColor(LineFormat lineFormat, DrawingMLMSOColor styleColor) {
		if (styleColor == null) {
			return;
		}
		// The style color is converted once to an RGB color using the sheet. That same object is
		// set on whichever of the line and back colors has type -1.
		MSOColor clrChangeColor = XlsxReadUtil.getMSORGBColor(styleColor, sheet);
		if (lineFormat.getLineColor().type == -1) {
			lineFormat.setLineColor(clrChangeColor);
		}
		if (lineFormat.getBackColor().type == -1) {
			lineFormat.setBackColor(clrChangeColor);
		}
	}

	/**
	 * Get the last group shape
	 * @return the last group shape
	 */
	GroupShape getGroupShape() {
		// Null when no group is open.
		if (groupShape.isEmpty())
			return null;
		return groupShape.peek();
	}

	/**
	 * Get the drawing property
	 * @return the drawing property
	 */
	public DrawingProperty getDrawingProperty() {
		return property;
	}

	/**
	 * Covert an XML schema boolean definition into a Java boolean. Since false is not permitted by
	 * the enumberation, only the values true, on or 1 are accepted. All other values convert to
	 * false.
	 * 
	 * @param xmlBoolean
	 *            Definition of a Boolean.
	 * @return Boolean value.
	 */
	protected boolean convertXMLSchemaBooleanToBoolean(String xmlBoolean) {
		// Case-sensitive: "1", "on" and "true" give true, and "TRUE", "0" and null give false.
		if (xmlBoolean != null && (xmlBoolean.equals("true") || xmlBoolean.equals("on") || xmlBoolean.equals("1")))
			return true;
		return false;
	}
	
	public TransformCoordinate getParentCoordinate() {
		// The entry below the top. Example: with 3 entries it returns index 1; with fewer than 2
		// entries it returns null.
		return (shapeCoordinate.size() < 2) ? null : shapeCoordinate.get(shapeCoordinate.size() - 2);
	}

	/**
	 * @see com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter#fillUnsupportedList(
	 *		com.tf.common.framework.context.ContextItem)
	 */
	@Override
	public void fillUnsupportedList(ContextItem item) {
		// Unsupported items are reported through the parent importer, so parent must be set.
		this.parent.fillUnsupportedList(item);
	}

	@Override
	public void fillCriticalUnsupportedList(ContextItem item) {
		this.parent.fillCriticalUnsupportedList(item);
	}

	/**
	 * @see com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter#getURI()
	 */
	@Override
	public String getURI() {
		// The base importer has no namespace; subclasses return theirs.
		return null;
	}

	/**
	 * Set by the style tag action; the chart drawing subclass clears it in initShape before each
	 * shape.
	 */
	public void setStyleMap(HashMap<StyleType, StyleRef> map) {
		this.styleMap = map;
	}

	/**
	 * Font taken from the anchor cell when the current shape is set up; null until then.
	 */
	public FontDescriptor getDefaultFont() {
		return defaultFont;
	}

	public void setLineContext(LineFormatContext context) {
		this.lineContext = context;
	}

	public void setFillContext(FillFormatContext context) {
		this.fillContext = context;
	}

	/**
	 * The shadow context is applied in applyContextsToShape after the theme effect style. Unlike
	 * fill and line, initShape in the chart drawing subclass does not clear it.
	 */
	public void setShadowContext(ShadowFormatContext context) {
		this.shadowContext = context;
	}
	
}
