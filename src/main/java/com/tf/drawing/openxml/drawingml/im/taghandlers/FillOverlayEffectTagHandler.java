/*
 * Imports a fill overlay effect, made of the blend attribute plus one fill-properties group
 * handled through a FillPropertiesTagHandler. For PICTURE imports the group's FillFormatContext is
 * turned into a shadow color on shadowFormat, which EffectListTagHandler reads, instead of filling
 * _EG_FillProperties. Other imports store the group's model object. Only the first matching child
 * starts a group.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillOverlayEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * An Adapter to import FillOverlayEffect element.
 */
public final class FillOverlayEffectTagHandler extends TagHandler<DrawingMLCTFillOverlayEffect> {
   
	/**
	 * Package-private so EffectListTagHandler can read it. It is created in start only for PICTURE
	 * imports and is null otherwise.
	 */
	ShadowFormatContext shadowFormat = null;
	
    private boolean hasFillProperties = false;
    
    public FillOverlayEffectTagHandler(DrawingMLImportContext context) {
        super(context);
    }
    
    @Override
    public void start(String uri, Attributes attrs) {
        super.start(uri, attrs);
        object = new DrawingMLCTFillOverlayEffect();
        // blend is kept as raw text and only overwrites the model when present.
        String blend = attrs.getValue("blend");
        if (blend != null) {
            object.blend = blend;
        }
        if(getContext().type == Type.PICTURE) {
        	shadowFormat = new ShadowFormatContext();
        }
    }
    @Override
    public void notifyElementEnd(String uri, TagHandler adapter) {
        if(getContext().type == Type.PICTURE) {
        	if(uri.equals("_EG_FillProperties")) {
        		// In the PICTURE branch the adapter is the group handler itself, cast so that its
        		// fillFormat field can be read.
        		FillPropertiesTagHandler handler = (FillPropertiesTagHandler) adapter;
        		FillFormatContext fillFormatContext = handler.fillFormat;
        		// A fill with no gradient list uses its fill color, if there is one, as the shadow
        		// color. A null fill color leaves shadowColor unchanged.
        		if(fillFormatContext.gradClrs == null) {
        			if(fillFormatContext.fillColor != null) {
        				shadowFormat.shadowColor = fillFormatContext.fillColor;
        			}
        			return;
        		}
        		// the first gradient stop's color becomes the shadow color
        		MSOColor c = fillFormatContext.gradClrs.get(0).color;
        		// shadowColor holds a DrawingMLMSOColor, so any other MSOColor is wrapped through
        		// the DrawingMLMSOColor constructor before the cast.
        		if(!(c instanceof DrawingMLMSOColor)) {
        			c = new DrawingMLMSOColor(c);
        		}
        		shadowFormat.shadowColor = (DrawingMLMSOColor) c;
        	}
        } else {
        	if (uri.equals("_EG_FillProperties")) {
        		object._EG_FillProperties = ((DrawingMLEGFillProperties)(adapter.getObject()));
        	}
        }
        
    }
    @Override
    public TagHandler getNewHandler(String uri) {
        if (!hasFillProperties) {
            FillPropertiesTagHandler egHandler = new FillPropertiesTagHandler(getContext());
            
            TagHandler resultHandler = egHandler.getHandler(uri);
            if (resultHandler != null) {
                egHandler.setParent(this);
                egHandler.start("_EG_FillProperties",  null);
                hasFillProperties = true;
                return resultHandler;
            }
        }
        return null;
    }
}
