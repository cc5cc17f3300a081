/*
 * Collects the gs children of a gradient stop list, each parsed by a GradientStopTagHandler. The
 * model DrawingMLCTGradientStopList is created in both modes but filled only outside picture
 * import. In picture import each stop is instead converted by toGradientColorElement and appended
 * to colors in document order. GradientFillHandler reads that list when gsLst ends.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStopList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/** CT_GradientStopList */
public final class GradientStopListHandler extends TagHandler<DrawingMLCTGradientStopList> {
    /**
     * Null unless start ran in picture mode. XML order is kept, so index 0 holds the first gs and
     * the last index holds the last gs.
     */
    ArrayList<GradientColorElement> colors = null;
    public GradientStopListHandler(DrawingMLImportContext context) {
        super(context);
    }

    public void start(final String name, final Attributes atts) {
        super.start(name, atts);
        object = new DrawingMLCTGradientStopList();
        // Only the picture branch needs this list; the model object above is still created but
        // stays empty in that mode.
        if(getContext().type==Type.PICTURE){
            colors = new ArrayList<GradientColorElement>();
        }
    }

    public TagHandler getNewHandler(final String localName) {
        TagHandler handler = null;
        if (localName.equals("gs")) {
            // There is no limit on the number of stops; each gs gets its own handler.
            handler = new GradientStopTagHandler(getContext());
            handler.setParent(this);
        }
        return handler;
    }

    @SuppressWarnings("unchecked")
    public void notifyElementEnd(final String localName, final TagHandler handler) {
        if(getContext().type == Type.PICTURE){
            if(localName.equals("gs")){
                // Each stop is converted when it ends, so colors grows one element per gs.
                GradientColorElement colorElement = ((GradientStopTagHandler)handler).toGradientColorElement();
                colors.add(colorElement);
                
            }
        }else{
            if (localName.equals("gs")) {
                object
                        .addGradientStop((DrawingMLCTGradientStop) handler
                                .getObject());
            }
        }
    }
    

}
