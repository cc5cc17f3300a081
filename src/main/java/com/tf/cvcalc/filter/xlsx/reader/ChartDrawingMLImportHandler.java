/*
 * Routes the SAX events for DrawingML elements inside a chart to DrawingML tag handlers. When no
 * handler is open, the element name chooses a new handler, with the any-tag handler as the
 * fallback, and the result handler becomes its parent so the outcome is applied to the chart shape
 * when the element ends. Nested elements get their handler from the top of the working-handler
 * stack, and each handler is pushed after it receives the start event. Text body and paragraph
 * handlers use an element-holder context with a blip store tied to the chart importer and its
 * workbook; the other handlers use the picture context passed in.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.CVDrawingMLBlipStore;
import com.tf.drawing.FillFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLConvertImpl;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLSaxHandler;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.EffectContainerHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.EffectListTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GradientFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GraphicalObjectTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.LinePropertiesTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.PatternFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.PositiveSize2DHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.Scene3DHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.Shape3DHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.SolidColorFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.TextBodyPropertiesHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ListStyleHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ParagraphHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.BlipFillPropertiesHandler;

import org.xml.sax.Attributes;

/**
 * Dispatches the DrawingML elements of a chart to tag handlers.
 */
public class ChartDrawingMLImportHandler extends DrawingMLSaxHandler {

	/**
	 * Passed by the result handler to XlsxReadUtil when it builds fonts from text run properties.
	 */
	DrawingMLConvertImpl schemeColorGetter = null;
	
	public ChartDrawingMLImportHandler(DrawingMLImportContext picImportCtx, TagHandler handlerCTTag, 
			DrawingMLConvertImpl colorGetter, DrawingMLChartImporter chartImporter) {	
		super(picImportCtx, handlerCTTag);

		anyTagHandler = handlerCTTag;
		pictureContext = picImportCtx;
		precedingImporter = chartImporter;
		// The holder context needs the importer and its sheet already set, so it must be built
		// after precedingImporter is assigned.
		holderContext = new DrawingMLImportContext(DrawingMLImportContext.Type.ELEMENT_HOLDER, new CVDrawingMLBlipStore(precedingImporter, precedingImporter.sheet.getWorkbook()));
		parentHandler = new ChartDrawingMLImportHandler$ChartDrawingMLResultHandler(this);
		schemeColorGetter = colorGetter;
		// A null tag handler argument is replaced by a DrawingMLAnyTagHandler on the picture
		// context, so start always has a fallback handler.
		if(handlerCTTag != null){
			anyTagHandler = handlerCTTag;
		}else{
			anyTagHandler = new DrawingMLAnyTagHandler(pictureContext);
		}
	}

	@Override
	public void start(String nameSpace, String lName, Attributes attrs) {
		TagHandler tagHandler = null;
		// pick the delegated CT Tag Handlers for the specified tag
		// this is the first time to delegate the event from Sax to handlers
		if(workingHandlers.size() == 0) {
			if(lName.charAt(0) < 'l') {
				if(lName.compareTo("blipFill") == 0) {
					tagHandler = new BlipFillPropertiesHandler(pictureContext);
				} else if(lName.compareTo("bodyPr") == 0) {
					tagHandler = new TextBodyPropertiesHandler(holderContext);
				} else if(lName.compareTo("effectDag") == 0) {
					tagHandler = new EffectContainerHandler(pictureContext);
				} else if(lName.compareTo("effectLst") == 0) {
					tagHandler = new EffectListTagHandler(pictureContext);
				} else if(lName.compareTo("extLst") == 0) {
					tagHandler = new PositiveSize2DHandler(pictureContext);
				} else if(lName.compareTo("gradFill") == 0) {
					tagHandler = new GradientFillHandler(pictureContext);
				} else if(lName.compareTo("graphic") == 0) {
					tagHandler = new GraphicalObjectTagHandler(pictureContext, anyTagHandler);
				} else if(lName.compareTo("grpFill") == 0) {
					tagHandler = anyTagHandler;
				}
			} else if(lName.compareTo("lstStyle") == 0) {
				tagHandler = new ListStyleHandler(pictureContext);
			} else if(lName.compareTo("ln") == 0) {
				tagHandler = new LinePropertiesTagHandler(pictureContext);
			} else if(lName.compareTo("noFill") == 0) {
				tagHandler = anyTagHandler;
				// No-fill is applied as soon as the element starts, unless the importer reports a
				// pivot: the shape gets an unfilled FillFormat and the importer records this.
				if (!precedingImporter.isPivot()) {
					// record that the shape has no fill
					FillFormat ffmt = new FillFormat();
					ffmt.setFilled(false);
					precedingImporter.shape.setFillFormat(ffmt);
					precedingImporter.setHasNoFillInformation(true);
				}
			} else if(lName.compareTo("p") == 0) {
				tagHandler = new ParagraphHandler(holderContext);
			} else if(lName.compareTo("pattFill") == 0) {
				tagHandler = new PatternFillHandler(pictureContext);
			} else if(lName.compareTo("scene3d") == 0) {
				tagHandler = new Scene3DHandler(pictureContext);
			} else if(lName.compareTo("solidFill") == 0) {
				tagHandler = new SolidColorFillHandler(pictureContext);
			} else if(lName.compareTo("sp3d") == 0) {
				tagHandler = new Shape3DHandler(pictureContext);
			}
				
			// Unlisted names use the shared any-tag handler, so every top-level element still gets
			// a handler and a parent.
			if(tagHandler == null) {
				tagHandler = anyTagHandler;
			}
				
			// set parent handler. it's the result handler.
			tagHandler.setParent(parentHandler);
		} else {
			// A nested element asks the innermost open handler for its child handler and falls
			// back to the any-tag handler if it gets none.
			tagHandler = workingHandlers.lastElement().getHandler(lName);
			if(tagHandler == null) {
				tagHandler = anyTagHandler;
			}
		}

		// move the event to the sub handler
		tagHandler.start(lName, attrs);
		// push the handler into the stack
		workingHandlers.push(tagHandler);
	}
	
	/**
	 * Context for handlers that build picture, fill, line and effect formats.
	 */
	private DrawingMLImportContext pictureContext = null;
	/**
	 * Element-holder context used only by the bodyPr and paragraph handlers.
	 */
	private DrawingMLImportContext holderContext = null;
	private TagHandler parentHandler = null;
	private TagHandler anyTagHandler = null;
	/**
	 * Chart importer that owns the shape and sheet; the result handler reads and updates it.
	 */
	DrawingMLChartImporter precedingImporter = null;
}
