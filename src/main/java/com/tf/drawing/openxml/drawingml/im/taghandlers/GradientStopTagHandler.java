/*
 * Reads one gradient stop element: start parses the pos attribute into a new model object,
 * getNewHandler hands the single color child to a ColorChoiceHandler, and notifyElementEnd
 * collects that handler's result when the color group ends. In picture imports the color is
 * resolved straight to an alpha color kept in colorChoice; otherwise the parsed color group is
 * stored on the model. toGradientColorElement then pairs the stored color with the stop position.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

import org.xml.sax.Attributes;

/**
 * Handler for the CT_GradientStop
 */
public final class GradientStopTagHandler extends TagHandler<DrawingMLCTGradientStop>{

    /**
     * Set only in picture imports, when the color group ends; it stays null otherwise, and
     * toGradientColorElement passes it on as it is.
     */
    private DrawingMLMSOColor colorChoice = null;
    
    //обработчики
    private boolean colorChoiceHandled = false;
    
    public GradientStopTagHandler(DrawingMLImportContext context){
        super(context);
    }

    @Override
    public void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        object = new DrawingMLCTGradientStop();
        
        String value = null;
        
        //атрибут pos
        value = attributes.getValue("pos");
        // Without pos the field keeps the model's default, while toGradientColorElement reads
        // pos.value, so that method expects a stop that carried this attribute.
        if (value != null) {
            object.pos = DrawingMLSTPositiveFixedPercentage.valueOf(value);
        }
        
    }

    @Override
    public void notifyElementEnd(String uri, TagHandler handler) {
        if(getContext().type == Type.PICTURE) {
            // The wrapper ColorChoiceHandler is started under the pseudo-tag '_EG_ColorChoice' in
            // getNewHandler, so it reports here under that name and its pictureContext holds the
            // color read from the child.
            if(uri.equals("_EG_ColorChoice")){
                colorChoice = ((ColorChoiceHandler)handler).pictureContext.toAlphaColor();
            }
        } else {
            if(uri.equals("_EG_ColorChoice")){
                object._EG_ColorChoice = (DrawingMLEGColorChoice)handler.getObject();
            }
        }
    }
    
    /**
     * Creates the handler for the given child tag, or returns null if the tag
     * is not handled here or has already been handled.
     */
    @Override
    public TagHandler getNewHandler(String uri) {
        TagHandler taghandler = null;
        
        // Only the first tag a ColorChoiceHandler recognises is taken; after that every child,
        // including a second color, gets null.
        if(!colorChoiceHandled) {
            ColorChoiceHandler handler = new ColorChoiceHandler(getContext());
            if (( taghandler = handler.getHandler(uri)) != null ){
                handler.setParent(this);
                ColorChoiceHandler colorChoiceHandler = handler;
                colorChoiceHandler.start("_EG_ColorChoice", null);

                colorChoiceHandled = true;
                return taghandler;
            }
        }
        return null;
    }

    /**
     * Преобразует в GradientColorElement
     */
    public GradientColorElement toGradientColorElement() {
        // The position becomes a fraction through the position type's own conversion; the color is
        // whatever the picture branch of notifyElementEnd stored.
        return new GradientColorElement(colorChoice, object.pos.value.toFraction());
    }

}
