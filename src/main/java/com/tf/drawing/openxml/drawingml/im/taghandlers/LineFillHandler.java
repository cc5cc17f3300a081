/*
 * Handles the fill of a line, where one of noFill, solidFill, gradFill or pattFill is chosen, and
 * only the first of these children gets a handler. For picture imports, notifyElementEnd turns the
 * child's result into stroke settings on a LineFormatContext made in start. These settings are
 * either no stroke, a color with alpha, gradient stops and geometry, or pattern colors with a
 * pattern image index. For other imports, the child's model object, or a new empty no-fill object,
 * is stored in the DrawingMLEGLineFillProperties container.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPatternFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * An element handler which handles mutually exclusive properties;
 * &lt;xsd:choice&gt; in XML schema. 
 */
public final class LineFillHandler extends NamedElementHandler<DrawingMLEGLineFillProperties> {
    
	/**
	 * Exists only for picture imports and is created in start; every write to it in
	 * notifyElementEnd happens on that path.
	 */
	LineFormatContext lineFormat = null;
	
    /**
     * Set when the first of the four fill children is seen; later fill children get null from
     * getNewHandler.
     */
    private boolean childHandled = false;
    
    public LineFillHandler(DrawingMLImportContext importer) {
        super(importer);
    }
    
    @Override
    public final void start(String tagName, Attributes attrs) {
        super.start(tagName, attrs);

        object = new DrawingMLEGLineFillProperties();
        if (getContext().type == Type.PICTURE) {
        	lineFormat = new LineFormatContext();
        }
    } 
    
    @Override
    public final TagHandler getNewHandler(String tagName) {
        
        if (!childHandled) {
            if (tagName.equals("noFill")) {
                // noFill carries no data, so a pass-through handler only consumes the element, and
                // its result is not read later.
                PassThroughTagHandler handler = new PassThroughTagHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
                
            } else if (tagName.equals("solidFill")) {
                SolidColorFillHandler handler = new SolidColorFillHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
                
            } else if (tagName.equals("gradFill")) {
                GradientFillHandler handler = new GradientFillHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
                
            } else if (tagName.equals("pattFill")) {
                PatternFillHandler handler = new PatternFillHandler(getContext());
                handler.setParent(this);
                childHandled = true;
                return handler;
            } 
        }
        return null;
    }
    	
    @Override
    public final void notifyElementEnd(String tagName, TagHandler childHandler) {
        
        if (getContext().type == Type.PICTURE) {
        	if(tagName.equals("noFill")){
        		// Only noStroke is set; the other fields of the fresh context keep the values they
        		// had when it was constructed.
        		lineFormat.noStroke = true;
        	} else if (tagName.equals("solidFill")){
        		SolidColorFillHandler solidFillhandler = (SolidColorFillHandler)childHandler;
        		// Alpha is rescaled from the 0–255 range to 0.0–1.0; for example, alphaValue 51
        		// gives 51/255 = 0.2. The double cast makes this a floating-point division.
        		lineFormat.color = solidFillhandler.pictureContext.toDrawingColor();
        		lineFormat.alpha = ((double) solidFillhandler.pictureContext.alphaValue())/255d;
            }  else if (tagName.equals("gradFill")) {
            	GradientFillHandler gradIlleader = (GradientFillHandler) childHandler;
	            FillFormatContext fillFormat = gradIlleader.fillContext;
	
	            // a line can't draw a gradient by itself, so the first stop gives its color
	            List<GradientColorElement> gradClrs = fillFormat.gradClrs;
	            // With two or more stops, the first stop's color becomes the line color and the
	            // whole stop list is kept; for example, with three stops the color comes from stop
	            // 0 and gradClrs holds all three. With a null list or a single stop, only
	            // fillColor is used.
	            if (gradClrs != null && gradClrs.size() > 1) {
	                lineFormat.color = new DrawingMLMSOColor(gradClrs.get(0).color);
	                lineFormat.gradClrs = gradClrs;
	            } else {
	                lineFormat.color = gradIlleader.fillContext.fillColor;
	            }
	            
	            // The angle, scaling, path, fill-to rectangle, tile rectangle, flip mode and
	            // rotate-with-shape values are copied from the child's fill context in either
	            // branch above.
	            lineFormat.gradientAngle  = fillFormat.gradientAngle;
	            lineFormat.gradientScaled = fillFormat.gradientScaled;
	            
	            lineFormat.gradientPath        = fillFormat.gradientPath;
	            lineFormat.gradientFillToRect  = fillFormat.gradientFillToRect;
	            
	            lineFormat.tileRect   = fillFormat.tileRect;    
	            lineFormat.flipMode = fillFormat.flipMode;
	            lineFormat.rotWithShape = fillFormat.rotWithShape; 
        	} else if (tagName.equals("pattFill")) {
            	PatternFillHandler pattFillHandler = (PatternFillHandler) childHandler;
            	
            	FillFormatContext fillFormat = pattFillHandler.fillFormat;
                // The first and second colors both come from the pattern handler's fill context.
                lineFormat.color = fillFormat.fillColor;
                lineFormat.secondColor = fillFormat.secondColor;
                Integer _patternIndex = fillFormat.imageIndex;
                
                // no pattern image given: fall back to pattern 10
                if (_patternIndex == null) {
                	// The relation mapper turns the pattern number into an image index, and that
                	// index is what patternIndex stores.
                	_patternIndex = getContext().relationMapper.getImageIndexFromPatternIndex(10);
                }
                lineFormat.patternIndex = _patternIndex;
            }
        } else {
	        if (tagName.equals("noFill")) {            
	            // The child was a pass-through handler, so an empty no-fill object is built here
	            // instead of reading the child's result.
	            object.object =  new DrawingMLCTNoFillProperties();
	            
	        } else if (tagName.equals("solidFill")) {
	            // The other three fills take the child's parsed object, cast to the type that
	            // matches the tag.
	            object.object = (DrawingMLCTSolidColorFillProperties) childHandler.getObject();
	            
	        } else if (tagName.equals("gradFill")) {
	            object.object = (DrawingMLCTGradientFillProperties) childHandler.getObject();
	            
	        } else if (tagName.equals("pattFill")) {
	            object.object = (DrawingMLCTPatternFillProperties) childHandler.getObject();
	        }
        }
        
        super.notifyElementEnd(tagName, childHandler);
    }
    	
}
