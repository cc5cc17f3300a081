/*
 * Wraps one text run choice, a regular run (r), a line break (br) or a field (fld), in a
 * DrawingMLEGTextRun. getNewHandler builds the handler for the first of these tags and uses one
 * shared flag to refuse later ones. notifyElementEnd places the finished child object in
 * object.object and then calls NamedElementHandler. Each instance therefore holds exactly one run
 * element.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRegularTextRun;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextField;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextLineBreak;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextRun;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

public final class TextRunHandler extends NamedElementHandler<DrawingMLEGTextRun> {

    /**
     * the flag whether or not the child handler has been created already.
     */
    private boolean childCreated = false;

    public TextRunHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        // A new group object per start, so each run gets its own wrapper.
        object = new DrawingMLEGTextRun();
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(java.lang.String)
     */
    @Override
    public final TagHandler getNewHandler(String tagName) {
        // The shared childCreated flag lets only one of r, br or fld get a handler. For example, a
        // br after an r gets null.
        TagHandler handler = null;
        
        if (!childCreated) {
            if (tagName.equals("r")) {
                // Each run kind has its own handler, parented to this one so its end comes back to
                // notifyElementEnd.
                handler = new RegularTextRunHandler(getContext());
                handler.setParent(this);
                childCreated = true;
            } else if (tagName.equals("br")) {
                handler = new LineBreakHandler(getContext());
                handler.setParent(this);
                childCreated = true;
            } else if (tagName.equals("fld")) {
                handler = new TextFieldHandler(getContext());
                handler.setParent(this);
                childCreated = true;
            }
        }
        
        // Null for unknown tags and for any run tag once the single choice has been made.
        return handler;
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#notifyElementEnd(java.lang.String, com.tf.drawing.openxml.drawingml.im.TagHandler)
     */
    @Override
    public final void notifyElementEnd(String tagName, TagHandler handler) {
        if (tagName.equals("r")) {
            // The casts match getNewHandler's pairing: RegularTextRunHandler for r,
            // LineBreakHandler for br, and TextFieldHandler for fld.
            object.object = (DrawingMLCTRegularTextRun) handler.getObject();
        } else if (tagName.equals("br")) {
            object.object = (DrawingMLCTTextLineBreak) handler.getObject();
        } else if (tagName.equals("fld")) {
            object.object = (DrawingMLCTTextField) handler.getObject();
        }
        // The base class is notified after the run is stored, including for tag names not matched
        // above.
        super.notifyElementEnd(tagName, handler);
    }

}
