/*
 * Routes SAX start events for DrawingML elements to tag handlers. With no handler working, the
 * element is top-level: a handler is chosen by local name, falling back to the catch-all handler,
 * and given the result handler as parent so its outcome reaches the current shape when the element
 * ends. Nested elements get their handler from the handler on top of workingHandlers. Each handler
 * is started and then pushed, so the stack follows the open elements.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.framework.context.ContextItem;
import com.tf.cvcalc.filter.xlsx.CVDrawingMLBlipStore;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLConvertImpl;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLSaxHandler;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.EffectListTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.FontReferenceHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GradientFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GraphicalObjectTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GroupShapePropertiesTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GroupTransform2DTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.LinePropertiesTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.NonVisualConnectorPropertiesHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.PatternFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.PictureLockingHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.Point2DHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.PositiveSize2DHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.RelativeRectHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.Scene3DHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.Shape3DHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ShapePropertiesHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ShapeStyleHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.SolidColorFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.StretchInfoHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.StyleMatrixReferenceHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.TextBodyHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ListStyleHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.Transform2DHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.BlipFillPropertiesHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.BlipHandler;

import org.xml.sax.Attributes;

public class CalcDrawingMLImportHandler extends DrawingMLSaxHandler
{
    // the coordinator to supply the scheme color
    DrawingMLConvertImpl schemeColorGetter = null;

    /** 
     * Context to fill the properties.
     */
    private DrawingMLImportContext pictureContext = null;
    
    /** The context that will contains the raw data and property of a shape */
    private DrawingMLImportContext holderContext = null;
    
    /**
     * The result handler set as parent of each top-level handler; it applies each finished element
     * to precedingImporter's shape.
     */
    private TagHandler<?> parentHandler = null;
    /**
     * Catch-all handler for elements without a dedicated handler; it also takes the content of
     * noFill and grpFill after their effect is applied directly.
     */
    private TagHandler<?> anyTagHandler = null;
    
    /** The importer that owns the shape being built */
    DrawingMLGeneralDrawingImporter precedingImporter = null;

    public CalcDrawingMLImportHandler(DrawingMLImportContext pictureContext, TagHandler<?> anyTagHandler, DrawingMLConvertImpl schemeColorGetter, DrawingMLGeneralDrawingImporter precedingImporter) {
        super(pictureContext, anyTagHandler);
        this.pictureContext = pictureContext;
        this.precedingImporter = precedingImporter;
        // holderContext is a separate element-holder context with a blip store tied to the
        // importer and its workbook; only connector properties and text bodies are parsed into it,
        // while the other handlers use pictureContext. precedingImporter and its sheet must be
        // set.
        holderContext = new DrawingMLImportContext(DrawingMLImportContext.Type.ELEMENT_HOLDER, new CVDrawingMLBlipStore(this.precedingImporter, this.precedingImporter.sheet.getWorkbook()));
        parentHandler = new CalcDrawingMLImportHandler$CalcDrawingMLResultHandler(this);
        this.schemeColorGetter = schemeColorGetter;
        if(anyTagHandler != null) {
            this.anyTagHandler = anyTagHandler;
        } else {
            // Without a given catch-all handler, one is created on the picture context.
            this.anyTagHandler = new DrawingMLAnyTagHandler(pictureContext);
        }
    }
    
    /**
     * The handler is started before it is pushed, so during its start the enclosing handler is
     * still on top of the stack.
     */
    @Override
	public void start(String namespaceURI, String localname,
			Attributes atts) {
    	
        TagHandler tagHandler = null;
        // An empty stack means no handled element is open, so this element starts a new top-level
        // handler.
        if(workingHandlers.size() == 0) { 
            // pick the handler for a top-level element
            if(localname.charAt(0) < 'm') {
                // Uses the same split at the letter m as the result handler; both tables must pair
                // the same names with the same handler classes.
                if(localname.compareTo("blip") == 0) {
                    tagHandler = new BlipHandler(pictureContext);
                } else if(localname.compareTo("blipFill") == 0) {
                    tagHandler = new BlipFillPropertiesHandler(pictureContext);
                } else if(localname.compareTo("cNvCxnSpPr") == 0) {
                    tagHandler = new NonVisualConnectorPropertiesHandler(holderContext);
                } else if(localname.compareTo("effectLst") == 0) {
                    tagHandler = new EffectListTagHandler(pictureContext);
                } else if(localname.compareTo("ext") == 0) {
                    tagHandler = new PositiveSize2DHandler(pictureContext);
                } else if(localname.compareTo("fontRef") == 0) {
                    tagHandler = new FontReferenceHandler(pictureContext);
                } else if(localname.compareTo("gradFill") == 0) {
                    tagHandler = new GradientFillHandler(pictureContext);
                } else if(localname.compareTo("graphic") == 0) {
                    tagHandler = new GraphicalObjectTagHandler(pictureContext, anyTagHandler);
                } else if(localname.compareTo("grpSpPr") == 0) {
                    tagHandler = new GroupShapePropertiesTagHandler(pictureContext);
                } else if(localname.compareTo("lstStyle") == 0) {
                    tagHandler = new ListStyleHandler(pictureContext);
                } else if(localname.compareTo("ln") == 0) {
                    tagHandler = new LinePropertiesTagHandler(pictureContext);
                } else if(localname.compareTo("lnRef") == 0 || localname.compareTo("fillRef") == 0 || localname.compareTo("effectRef") == 0) {
                	tagHandler = new StyleMatrixReferenceHandler(pictureContext);
                } else if("grpFill".equals(localname)){
                	// A top-level grpFill marks the shape to use its group's fill at once.
                	tagHandler = anyTagHandler;
                	FillFormat f = new FillFormat();
                	f.setBooleanProperty(IShape.USE_GROUP_FILL, true);
                    precedingImporter.shape.setFillFormat(f);
                }
            } else {
                if(localname.compareTo("noFill") == 0) {
                	// noFill sets an unfilled format directly, since the result handler has no
                	// branch for it.
                	tagHandler = anyTagHandler;
                	FillFormat f = new FillFormat();
                	f.setFilled(false);
                    precedingImporter.shape.setFillFormat(f);
                } else if(localname.compareTo("off") == 0) {
                    tagHandler = new Point2DHandler(pictureContext);
                } else if(localname.compareTo("pattFill") == 0) {
                    tagHandler = new PatternFillHandler(pictureContext);
                } else if(localname.compareTo("picLocks") == 0) {
                    tagHandler = new PictureLockingHandler(pictureContext);
                } else if(localname.compareTo("scene3d") == 0) {
                    tagHandler = new Scene3DHandler(pictureContext);
                } else if(localname.compareTo("solidFill") == 0) {
                    tagHandler = new SolidColorFillHandler(pictureContext);
                } else if(localname.compareTo("sp3d") == 0) {
                    tagHandler = new Shape3DHandler(pictureContext);
                } else if(localname.compareTo("spPr") == 0) {
                    tagHandler = new ShapePropertiesHandler(pictureContext);
                } else if(localname.compareTo("srcRect") == 0) {
                    tagHandler = new RelativeRectHandler(pictureContext);
                } else if(localname.compareTo("stretch") == 0) {
                    tagHandler = new StretchInfoHandler(pictureContext);
                } else if(localname.compareTo("style") == 0) {
                    tagHandler = new ShapeStyleHandler(pictureContext);
                } else if(localname.compareTo("txBody") == 0) {
                    tagHandler = new TextBodyHandler(holderContext);
                } else if(localname.compareTo("xfrm") == 0) {
                	// An xfrm under grpSpPr gets the group transform handler, and processXfrm in
                	// the result handler branches on that handler class; getParent must not return
                	// null here.
                	if(precedingImporter.getParent().equals("grpSpPr")) {
                		tagHandler = new GroupTransform2DTagHandler(pictureContext);
                	} else {
                		tagHandler = new Transform2DHandler(pictureContext);
                	}
                }
            }
            // Unknown top-level names go to the catch-all handler, which still gets the result
            // handler as parent.
            if(tagHandler == null) {
                tagHandler = anyTagHandler;
            }
            tagHandler.setParent(parentHandler);
        } else {
        	// A nested grpFill instead sets a new fill with key 12 on the shape, and the enclosing
        	// handler is then asked for a child handler as usual.
        	if("grpFill".equals(localname)){
        		FillFormat f = new FillFormat();
        		f.setIntKey1(12);
        		precedingImporter.shape.setFillFormat(f);
        	}
            // The handler on top of the stack supplies the child handler; when it has none, the
            // catch-all handler is used.
            tagHandler = workingHandlers.lastElement().getHandler(localname);
            if(tagHandler == null) {
                tagHandler = anyTagHandler;
            }
        }
        
        // A duotone element at any depth is reported as unsupported, and parsing continues with
        // the chosen handler.
        if(localname.compareTo("duotone") == 0) {
	       	 precedingImporter.fillUnsupportedList(ContextItem.UNSUPPORTED_DUOTONE);
        }
        
        //pass the element to next handler.
        tagHandler.start(localname, atts);
        //push that handler to the stack
        workingHandlers.push(tagHandler);
	}
}
